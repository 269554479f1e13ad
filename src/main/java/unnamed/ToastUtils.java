/*
 * Shows a short toast through the application context, so no activity is needed; like any toast,
 * it must be called on a thread with a Looper, such as the main thread.
 */
package unnamed;

import android.widget.Toast;

import com.lorvono.CustomApplication;

public class ToastUtils {

    public static void showToast(String text) {
        Toast.makeText(CustomApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
