/*
 * Abstract base keeping the CharSequence given to its constructor and returning it from getText.
 */
package unnamed;

public abstract class TextLabel {
    public final CharSequence text;

    public TextLabel(CharSequence t, float p) {
        this.text = t;
    }

    public CharSequence getText() {
        return this.text;
    }
}
