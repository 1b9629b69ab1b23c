package cn.brivenix.activity;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * Nothing in this class creates checkQueue, so it must be set before addCheck or checkAll runs.
 */
public class BaseActivity extends Activity {
    /** The messages of the failed checks, in the order they were added. */
    protected ArrayBlockingQueue<String> checkQueue;

    protected void setupWindow(Window window, boolean resizeForKeyboard) {
        // False leaves the soft input mode as it was and does not undo an earlier call.
        if (resizeForKeyboard) window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    protected void setupStatusBar(Window window, boolean light) {
        // setSystemUiVisibility replaces every flag already set on the decor view instead of
        // adding to them.
        if (light) window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** The clear icon shows only while the field has text; typing hides the error. */
    protected void bindInputWatcher(EditText input, final TextView error, final ImageView clear) {
        // Text already in the field when this is bound leaves clear hidden until the next edit.
        clear.setVisibility(View.INVISIBLE);
        input.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            public void afterTextChanged(Editable s) {
                clear.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
                error.setVisibility(View.INVISIBLE);
            }
        });
    }

    protected void addCheck(String message, String value) {
        // ArrayBlockingQueue.add throws IllegalStateException when the queue is full, so its
        // capacity must hold every failing check.
        if (TextUtils.isEmpty(value)) checkQueue.add(message);
    }

    protected void addCheck(String message, Boolean value) {
        // A null value throws NullPointerException when it is unboxed.
        if (!value) checkQueue.add(message);
    }

    /** Shows the first failed check's message in error and returns false, else hides error. */
    protected boolean checkAll(TextView error) {
        // Only the head is taken, and later messages stay queued.
        String message = checkQueue.poll();
        error.setText(message);
        error.setVisibility(message == null ? View.INVISIBLE : View.VISIBLE);
        return message == null;
    }
}
