/*
 * Keeps at most one progress dialog in a static field shared by all callers. showDialog closes any
 * earlier dialog before showing a new, non-cancelable one.
 */
package jnv.cbse.com.acer.jnvrepresentative.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one progress dialog shown while a request is under way.
 */
public class ProgressHelper {
    private static ProgressDialog dialog;

    public static void showDialog(Context context, String message) {
        dismissDialog();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static boolean isDialogVisible() {
        return dialog != null && dialog.isShowing();
    }

    public static void dismissDialog() {
        if (isDialogVisible()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog had already closed, so isDialogVisible is false after any
        // dismissDialog call.
        dialog = null;
    }
}
