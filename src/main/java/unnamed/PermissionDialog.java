/*
 * Dialog fragment with two buttons that call back into the screen through listeners set before it
 * is shown. Confirm always closes the dialog and then calls its listener. Cancel leaves closing to
 * its listener when one is set, so the dialog stays open unless that listener dismisses it;
 * without a listener, cancel just closes the dialog.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xingqi.qlxzs.R;

/**
 * Tells that deep boost needs the accessibility service. Confirm boosts without it; cancel goes on
 * to turn it on.
 */
public class PermissionDialog extends DialogFragment {
    /**
     * The listeners are plain fields and are not saved with the fragment. After the fragment is
     * recreated both are null, and each button then only closes the dialog.
     */
    private DialogListeners.OnConfirmListener confirmListener;
    private DialogListeners.OnCancelListener cancelListener;

    public void setOnConfirmListener(DialogListeners.OnConfirmListener listener) {
        confirmListener = listener;
    }

    public void setOnCancelListener(DialogListeners.OnCancelListener listener) {
        cancelListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_boost_permission, container, false);
        view.findViewById(R.id.btn_permission_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener runs, so the dialog is already closing when the
                // listener acts.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
        view.findViewById(R.id.btn_permission_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                } else {
                    dismiss();
                }
            }
        });
        return view;
    }
}
