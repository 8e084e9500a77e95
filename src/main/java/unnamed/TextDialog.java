/*
 * A dialog with an input field and Done and Cancel buttons. attachTo picks the bubble and copies
 * its text into the field. Done sends the edited text and the bubble to the listener, then closes.
 * Cancel only closes.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melbera.photoeffects.R;

/**
 * Edits the text of a text bubble: shows the bubble's text in an input field, and Done hands the
 * new text to the listener together with the bubble.
 */
public class TextDialog extends Dialog {

    public interface Listener {
        void showTextBubble(View bubble, String text);
    }

    public Listener listener;
    public TextView target;
    public EditText input;

    public TextDialog(Activity activity) {
        super(activity);
        // The layout must be set before the findViewById calls; otherwise the views are null and
        // setting the click listeners throws.
        setContentView(R.layout.dialog_text_input);
        setTitle("Text");
        input = findViewById(R.id.edtBubbleText);
        Button done = findViewById(R.id.btnTextDone);
        Button cancel = findViewById(R.id.btnTextCancel);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, or without a bubble from attachTo, Done only closes the
                // dialog.
                if (listener != null && target != null) {
                    listener.showTextBubble(target, input.getText().toString());
                }
                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The bubble to edit; its current text fills the input field. */
    public void attachTo(TextView bubble) {
        target = bubble;
        input.setText(bubble.getText());
        // Puts the cursor after the last character so that typing appends.
        input.setSelection(input.getText().length());
    }
}
