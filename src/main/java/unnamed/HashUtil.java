/*
 * Scrambles a hash by multiplying it with a fixed odd constant, then XORs the high 16 bits into
 * the low 16.
 */
package unnamed;

/** Spreads a hash code over all bits, so that low-bit masks of hash tables see its high bits too. */
public final class HashUtil {
    public static int mix(int hashCode) {
        int h = hashCode * 0x9E3779B9;
        return h ^ (h >>> 16);
    }
}
