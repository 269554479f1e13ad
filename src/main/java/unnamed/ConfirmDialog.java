/*
 * A two-button dialog whose title, message and button texts are set after construction. Because it
 * cannot be cancelled, the button listeners are the only way out. A click does not dismiss the
 * dialog, so each listener must call dismiss itself.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.xingqi.qlxzs.R;

/**
 * A question with two answers. It cannot be cancelled, so one of the buttons must be pressed; the
 * message's links are clickable.
 */
public class ConfirmDialog extends Dialog {

    public interface OnPositiveListener {
        void onClick();
    }

    public interface OnNegativeListener {
        void onClick();
    }

    private final TextView titleText;
    private final TextView messageText;
    private final TextView positiveButton;
    private final TextView negativeButton;

    public ConfirmDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_confirm);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        titleText = (TextView) findViewById(R.id.tv_confirm_title);
        messageText = (TextView) findViewById(R.id.tv_confirm_message);
        // LinkMovementMethod makes spans such as URLSpan or ClickableSpan in the message respond
        // to taps.
        messageText.setMovementMethod(LinkMovementMethod.getInstance());
        positiveButton = (TextView) findViewById(R.id.btn_confirm_positive);
        negativeButton = (TextView) findViewById(R.id.btn_confirm_negative);
    }

    /**
     * Takes a String, so it overloads Dialog.setTitle(CharSequence) rather than overriding it; a
     * CharSequence argument still reaches the window title.
     */
    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setMessage(CharSequence message) {
        messageText.setText(message);
    }

    public void setPositiveButton(String text, final OnPositiveListener listener) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so passing null fails on the first
                // click.
                listener.onClick();
            }
        });
    }

    public void setNegativeButton(String text, final OnNegativeListener listener) {
        negativeButton.setText(text);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
    }
}
