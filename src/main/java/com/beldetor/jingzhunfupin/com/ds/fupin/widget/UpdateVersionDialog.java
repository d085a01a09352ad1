/*
 * Dialog that inflates the dialog_update_version layout and sets its content text to the fixed
 * string "提示".
 */
package com.beldetor.jingzhunfupin.com.ds.fupin.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;

class UpdateVersionDialog extends Dialog {


    Context context;
    String message;

    public UpdateVersionDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The theme id is passed to Dialog so the window uses that style; message is kept in a field.
     */
    public UpdateVersionDialog(Context context, int theme, String message) {
        super(context, theme);
        this.context = context;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, since the text view and buttons come from
        // it.
        this.setContentView(R.layout.dialog_update_version);
        TextView contentTextView = (TextView) this.findViewById(R.id.content_textview);
        Button cancelButton = (Button) this.findViewById(R.id.cancel_button);
        Button sureButton = (Button) this.findViewById(R.id.sure_button);
        contentTextView.setText("提示");
    }

}
