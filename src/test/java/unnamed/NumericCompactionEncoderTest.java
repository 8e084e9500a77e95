/*
 * Runs NumericCompactionEncoder over a fresh EncoderContext until all the text is consumed or the
 * encoder asks for another mode. It then checks three things: the codewords written (read back as
 * comma-separated integers), the requested mode with the position where encoding stopped, and the
 * digit-pair helper's result and its rejection of a non-digit.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumericCompactionEncoderTest {
    private static EncoderContext encodeAll(String text) {
        EncoderContext context = new EncoderContext(text);
        NumericCompactionEncoder encoder = new NumericCompactionEncoder();
        // Stopping as soon as newMode turns non-negative leaves position where the encoder asked
        // to switch, so a latch can be checked together with the text it left unread.
        while (context.position < text.length() && context.newMode < 0) {
            encoder.encode(context);
        }
        return context;
    }

    private static String codes(EncoderContext context) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < context.codewords.length(); i++) {
            out.append(i > 0 ? "," : "").append((int) context.codewords.charAt(i));
        }
        return out.toString();
    }

    @Test
    public void encodesDigitPairsCharactersAndLatches() {
        assertEquals("142,164,54", codes(encodeAll("12345")));
        assertEquals("98,34", codes(encodeAll("a!")));
        assertEquals("235,106", codes(encodeAll("\u00e9")));

        // Twelve capitals produce only the latch codeword 230 and newMode 1, and consume nothing,
        // so position stays 0.
        EncoderContext upper = encodeAll("ABCDEFGHIJKL");
        assertEquals("230", codes(upper));
        assertEquals(1, upper.newMode);
        assertEquals(0, upper.position);
        assertEquals(5, encodeAll("\u00e9\u00e8\u00ea\u00eb").newMode);
        assertEquals(2, encodeAll("abcdefghijkl").newMode);
        assertEquals(3, encodeAll("AB*CD>EF*GH>").newMode);
        assertEquals(229, NumericCompactionEncoder.encodeDigitPair('9', '9'));
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsAPairThatIsNotTwoDigits() {
        NumericCompactionEncoder.encodeDigitPair('1', 'x');
    }
}
