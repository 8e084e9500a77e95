/*
 * Lets each encodation mode advance the same shared EncoderContext.
 */
package unnamed;

/** One DataMatrix encodation mode: each call encodes from the context's position on. */
public interface CodewordEncoder {
    void encode(EncoderContext context);
}
