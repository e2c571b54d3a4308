/*
 * Shows a dialog with exit and cancel buttons. Either tap closes the dialog, and exit then
 * finishes the activity passed in, which need not be the dialog's context.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zenveza.secure.pattern.lockscreen.screenlock.free.R;

/**
 * Asks whether to leave the app: exit finishes the given activity, cancel closes the dialog.
 */
public class Pattern_Lock_Exit_Dialog extends Dialog implements View.OnClickListener {

    private final Activity activity;

    public Pattern_Lock_Exit_Dialog(Context context, Activity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_lock_screen_exit_dialog);
        findViewById(R.id.btn_exit).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed first for both buttons, so it is gone before its activity finishes.
        dismiss();
        if (v.getId() == R.id.btn_exit) {
            activity.finish();
        }
    }
}
