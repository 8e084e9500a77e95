/*
 * Shared mutable state that encoders read from and append codewords to.
 */
package unnamed;

/**
 * The text being encoded, the position of the next character to encode, and the codewords
 * written so far. newMode is the mode an encoder has switched to, or -1 while none has.
 */
public final class EncoderContext {
    public final String text;
    public final StringBuilder codewords = new StringBuilder();
    public int position;
    public int newMode = -1;

    public EncoderContext(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /**
     * Requires position < text.length(); at the end of the text charAt throws.
     */
    public char currentChar() {
        return text.charAt(position);
    }

    public void writeChar(char codeword) {
        codewords.append(codeword);
    }

    /**
     * Only records the mode; position and codewords are left untouched.
     */
    public void switchMode(int mode) {
        newMode = mode;
    }
}
