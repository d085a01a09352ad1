/*
 * Lets the user crop the image named by the "uri" extra and returns the result to the caller.
 * onCreate hands the parsed Uri and this activity to the cropView chain. The done button shows a
 * loading dialog, gets the output on a background thread and passes it to d.a with a fixed
 * cache-directory file. Back on the UI thread, it hides the dialog and returns that file's Uri as
 * the "uri" extra with RESULT_OK. Cancel finishes without setting a result, so the caller sees
 * RESULT_CANCELED.
 */
package com.beldetor.jingzhunfupin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.oginotihiro.cropview.CropView;
import com.oginotihiro.cropview.d;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.com.ds.fupin.widget.LoadingDialog;

import java.io.File;

public class CropPicActivity extends Activity implements View.OnClickListener {

    private CropView cropView;

    private LinearLayout buttonLayout;
    private Button cancelButton;
    private Button doneButton;
    private Bitmap outputBitmap;
    private LoadingDialog loadingDialog;
    public static final int REQUEST_CODE_CROP = 9162;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_pic);

        cropView = (CropView) findViewById(R.id.cropView);
        buttonLayout = (LinearLayout) findViewById(R.id.btnlay);
        doneButton = (Button) findViewById(R.id.doneBtn);
        cancelButton = (Button) findViewById(R.id.cancelBtn);
        doneButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        cropView.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.VISIBLE);
        Uri uri = Uri.parse(getIntent().getExtras().getString("uri"));

        cropView.a(uri).a().a(this);
    }

    /**
     * Creates the dialog lazily and shows it only when it is not already showing, so repeated
     * calls do not stack dialogs; errors are printed and swallowed.
     */
    public void showLoading() {
        try {
            if (this != null && !this.isFinishing()) {
                if (loadingDialog == null) {

                    loadingDialog = new LoadingDialog(this, "上传中...");
                }
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the dialog and drops it, so the next showLoading builds a fresh one.
     */
    public void hideLoading() {
        try {
            if (this != null && !this.isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(final View view) {

        switch (view.getId()) {
            case R.id.doneBtn:
                showLoading();
                // getOutput and d.a run off the UI thread. The result is posted back with
                // runOnUiThread because dialog and activity calls belong on the UI thread.
                new Thread() {
                    @Override
                    public void run() {
                        outputBitmap = cropView.getOutput();
                        // Every crop uses the same file name, "cropped", in getCacheDir().
                        final Uri croppedUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
                        d.a(CropPicActivity.this, croppedUri, outputBitmap, 90);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                Intent mIntent = new Intent();
                                mIntent.putExtra("uri", croppedUri.toString());
                                setResult(RESULT_OK, mIntent);
                                finish();
                            }
                        });

                    }
                }.start();

                break;
            case R.id.cancelBtn: {
                finish();
                break;
            }
            default:
                break;
        }

    }
}
