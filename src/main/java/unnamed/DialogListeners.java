/*
 * Two one-method callbacks, one for a confirm answer and one for a cancel answer.
 */
package unnamed;

public class DialogListeners {

    public interface OnConfirmListener {
        void onConfirm();
    }

    public interface OnCancelListener {
        void onCancel();
    }
}
