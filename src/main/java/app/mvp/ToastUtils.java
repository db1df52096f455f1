/*
 * Shows a string resource as a long-duration toast in the given context.
 */
package app.mvp;

import android.content.Context;
import android.widget.Toast;

public abstract class ToastUtils {
    public static void showToast(Context context, int message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
