/*
 * Builds a dialog whose only content is a spinning progress bar; the caller shows and dismisses
 * it.
 */
package cn.brivenix.services.upload;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class PhotoService {
    /** A progress indicator that the user can't cancel. */
    public static Dialog createLoadingDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        return dialog;
    }
}
