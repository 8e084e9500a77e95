// Stand-in for a type of the image loader Picasso (not served) that its loader classes only pass along.
package unnamed;

public interface ThumbnailDecoder {
}
