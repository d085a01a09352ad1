/*
 * Shows a centred, titleless progress dialog using the loading_dialog style and
 * work_dialog_progress layout. It replaces the pd_tips text only when a non-empty message was
 * given. The back key cancels it but touches outside do not, and the cancel callback it registers
 * on itself does nothing more.
 */
package com.beldetor.jingzhunfupin.com.ds.fupin.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;

public class LoadingDialog extends Dialog implements android.content.DialogInterface.OnCancelListener {
    private String message;
    private Context context;

    public LoadingDialog(Context context, String message) {
        super(context, R.style.loading_dialog);
        this.message = message;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature has to be requested before the content view is set, so this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_dialog_progress);
        if (!TextUtils.isEmpty(this.message)) {
            TextView pd_tips_tview = (TextView) findViewById(
                    R.id.pd_tips);
            pd_tips_tview.setText(this.message);
        }
        // Cancelling closes the dialog through the back key only; onCancel below adds no further
        // action.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(this);

        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(wl);
    }

    /**
     * 居中显示对话框
     */
    public void showCentered() {

        // Gravity is set on the window before show(), and onCreate, which runs on the first show,
        // centres the window again.
        WindowManager.LayoutParams wm = getWindow().getAttributes();
        wm.gravity = Gravity.CENTER;
        getWindow().setAttributes(wm);

        show();

    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
