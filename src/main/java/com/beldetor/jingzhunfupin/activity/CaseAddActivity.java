/*
 * Builds a case report draft from a title, a text description and up to nine photos, then opens a
 * preview screen for it. Photos come either from the camera, whose file path is kept in photoPath
 * before the capture starts, or from CasePhotoActivity. All of them live in the list held by the
 * PersonDataBean singleton, which the adapter, the delete dialog and the preview button all read
 * and change. Before the first photo the description is typed into detailEdit; once a photo
 * arrives that field is hidden and its text moves into the first list item, so later code reads
 * the description from item 0. The shared list is cleared whenever this screen closes itself, so a
 * draft does not carry over.
 */
package com.beldetor.jingzhunfupin.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.CaseInfor;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CaseAddActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private ImageView leftButton;
    private Button rightButton;
    private ListView listView;
    private CaseAddAdapter adapter;
    private static final int REQUEST_CODE_CAPTURE = 4;
    /**
     * Static so other screens can set it; onCreate resets it to 0 and onResume closes this screen
     * when it reads 1.
     */
    public static int finishFlag = 0;
    /**
     * Path the camera is told to write to; it is set in takePhoto before the capture starts,
     * because onActivityResult needs it to find the new file.
     */
    private String photoPath = "";
    private ImageView addImageView;
    private PopupWindow popupWindow;
    private TextView textCount;
    private TextView imgsHint;

    private EditText titleEdit;
    private EditText detailEdit;
    /**
     * True until the first photo result, which creates the adapter and copies the draft text;
     * later results only refresh the list.
     */
    private boolean isFirst = true;
    // the first list item takes over the text of detailEdit when shown
    private boolean pendingDesc = true;

    private Button makePhotoBtn = null;
    private Button selectPhotoBtn = null;
    private Button cancelBtn = null;

    public static void setFinishFlag(int flag) {
        finishFlag = flag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_case_add);
        // Resets the flag here so a 1 left from an earlier draft does not close this new screen at
        // its first onResume.
        setFinishFlag(0);
        CaseShareActivity.refreshFlag = 1;
        // Passes null for both the shared photo list and the case bean at the start of every
        // draft.
        PersonDataBean.getInstance().setBeansList(null);
        PersonDataBean.getInstance().setBean(null);
        // Taps on the root view go to the shared click handler, which hides the keyboard.
        findViewById(R.id.traceroute_rootview).setOnClickListener(this);
        titleView = (TextView)findViewById(R.id.tv_title);
        titleView.setText("编写案例");
        leftButton = (ImageView)findViewById(R.id.btn_left);
        rightButton = (Button)findViewById(R.id.tv_right);
        rightButton.setText("预览并提交");
        rightButton.setTextColor(Color.WHITE);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        listView = (ListView)findViewById(R.id.case_add_list);
        textCount = (TextView)findViewById(R.id.case_text_number);
        titleEdit = (EditText)findViewById(R.id.case_edit_add);
        detailEdit = (EditText)findViewById(R.id.case_et_detail);
        imgsHint = (TextView)findViewById(R.id.tv_imgs_hint);
        addImageView = (ImageView)findViewById(R.id.case_image_add);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        addImageView.setOnClickListener(this);
        detailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int count = s.length();
                // Shows how many characters are left out of 300; for example 120 typed characters
                // show 还可填写 180 字.
                textCount.setText("还可填写 " + (300-count) + " 字");
            }
        });
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void handleResponse(String response) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another screen sets the flag to 1 through setFinishFlag; when this one returns to the
        // front it clears the shared list and closes.
        if (finishFlag == 1) {
            if (PersonDataBean.getInstance().getBeansList() != null) {
                PersonDataBean.getInstance().getBeansList().clear();
            }
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera result: the image is at photoPath, since the capture intent was told to write
        // there through EXTRA_OUTPUT.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CAPTURE) {
            // Once a photo exists, the plain description field and its counter are swapped for the
            // list of photo rows.
            textCount.setVisibility(View.GONE);
            detailEdit.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            Bitmap photo = BitmapFactory.decodeFile(photoPath);
            // Re-encodes the camera file in place as JPEG at quality 70.
            saveBitmap(photoPath, photo);
            CaseInfor.BeansBean beansBean = new CaseInfor.BeansBean();
            beansBean.setFileNm(new File(photoPath).getName());
            beansBean.setFileStoPath(photoPath);
            PersonDataBean.getInstance().getBeansList().add(beansBean);
            // On the first photo the typed description becomes this item's text, because the
            // description field is hidden from now on; the adapter is set up here instead of
            // refreshed.
            if (isFirst) {
                beansBean.setFileDesc(detailEdit.getText().toString());
                isFirst = false;
                if (adapter == null) {
                    adapter = new CaseAddAdapter();
                    listView.setAdapter(adapter);
                }
            } else {
                adapter.notifyDataSetChanged();
            }
        } else if(resultCode == 6&&requestCode == 0){
            textCount.setVisibility(View.GONE);
            detailEdit.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            if(isFirst){
                PersonDataBean.getInstance().getBeansList().get(0).setFileDesc(detailEdit.getText().toString());
                isFirst = false;
                if (adapter == null) {
                    adapter = new CaseAddAdapter();
                    listView.setAdapter(adapter);
                }
            }else{
                adapter.notifyDataSetChanged();
            }

        }
        // Updates the remaining-photo hint; for example 3 photos give (最多 6 张). This runs for
        // every result, including cancelled ones.
        int num = PersonDataBean.getInstance().getBeansList().size();
        imgsHint.setText("(最多 " + (9-num) + " 张)");
    }

    /**
     * Overwrites the file at photoName with b compressed as JPEG at quality 70, deleting any
     * existing file first. A null bitmap is only logged and leaves the file alone; open or write
     * errors are logged and not rethrown.
     */
    public static void saveBitmap(String photoName, Bitmap b) {
        //参数photoName文件路径
        Log.d("TaAG", "here is the saveBitmap===>");
        if (b == null) {
            Log.d("TaAG", "the ____ bm is null____----- ");
        } else {

            File file = new File(photoName);
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream fout;
            try {
                fout = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.JPEG, 70, fout);
                fout.flush();
                fout.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Log.d("TaAG", "FileNotFoundException here is the save bitmap error===>" + e);
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("TaAG", "IOException here is the save bitmap error===>" + e);
            }
        }

    }

    /**
     * Shows one row per entry of the shared photo list, each with the photo, an editable
     * description and a remaining-character counter; edits are written straight back into the list
     * entry.
     */
    class CaseAddAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return PersonDataBean.getInstance().getBeansList().size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so each row gets
            // exactly one text watcher.
            ItemHolder holder = new ItemHolder();
            View view = LayoutInflater.from(CaseAddActivity.this).inflate(R.layout.item_case_add, null);
            holder.image = (ImageView) view.findViewById(R.id.item_case_image);
            holder.numView = (TextView) view.findViewById(R.id.item_case_num);
            holder.contentEdit = (EditText) view.findViewById(R.id.item_case_edit);
            view.setTag(holder);
            final CaseInfor.BeansBean b = PersonDataBean.getInstance().getBeansList().get(position);
            Glide.with(getApplicationContext()).load(b.getFileStoPath()).into(holder.image);
            // Right after the list first appears, or after the last photo was deleted, the first
            // row drawn takes the text from detailEdit, and that text is also stored in item 0;
            // the flag then drops so later calls show each item's own description.
            if (pendingDesc) {
                holder.contentEdit.setText(detailEdit.getText().toString());
                pendingDesc = false;
                PersonDataBean.getInstance().getBeansList().get(0).setFileDesc(detailEdit.getText().toString());
            } else {
                // The counter is only set when the item already has text; an empty item keeps
                // whatever counter text the inflated layout shows.
                if (StringUtils.isNotEmpty(b.getFileDesc())) {
                    holder.contentEdit.setText(b.getFileDesc());
                    int count = holder.contentEdit.getText().toString().length();
                    holder.numView.setText("还可填写 " + (300 - count) + " 字");
                } else {
                    holder.contentEdit.setText("");
                }
            }
            final TextView numText = holder.numView;
            holder.contentEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    int count = s.length();
                    numText.setText("还可填写 " + (300 - count) + " 字");
                    // Uses the position captured when the row was built, so each keystroke updates
                    // that entry's description.
                    PersonDataBean.getInstance().getBeansList().get(position).setFileDesc(s.toString());
                }
            });
            // A long press on the row asks before deleting the photo at this position.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDeleteDialog(position);
                    return true;
                }
            });
            return view;
        }
        class ItemHolder {
            ImageView image;
            TextView numView;
            EditText contentEdit;
        }
    }

    /**
     * Asks for confirmation and, on OK, removes the entry at position from the shared list, then
     * refreshes the list and the remaining-photo hint.
     */
    private void showDeleteDialog(final int position) {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.dialog_update_version);

        dialog.show();
        TextView content = (TextView) dialog.findViewById(R.id.content_textview);
        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);
        Button sureButton = (Button) dialog.findViewById(R.id.sure_button);
        content.setText("确定要删除吗");

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Deleting the only photo brings back the plain description field and sets
                // pendingDesc, so the next first row drawn picks up its text again.
                if (PersonDataBean.getInstance().getBeansList() != null && PersonDataBean.getInstance().getBeansList().size() == 1) {
                    detailEdit.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    pendingDesc = true;
                }
                PersonDataBean.getInstance().getBeansList().remove(position);
                int num = PersonDataBean.getInstance().getBeansList().size();
                imgsHint.setText("(最多 " + (9-num) + " 张)");
                adapter.notifyDataSetChanged();
            }
        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping outside the fields hides the soft keyboard using the tapped view's window
            // token.
            case R.id.traceroute_rootview:
                // 隐藏键盘
                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                break;
            case R.id.btn_left:
                confirmExit();
                break;
            case R.id.tv_right:
                // With no photos the description comes from detailEdit and the preview without
                // photos opens; with photos it comes from item 0 and the photo preview opens. Both
                // need a non-empty title and description, and both pass flag "2".
                if (PersonDataBean.getInstance().getBeansList().size() == 0) {
                    if (StringUtils.isNotEmpty(titleEdit.getText().toString()) && StringUtils.isNotEmpty(detailEdit.getText().toString())) {
                        PersonDataBean.getInstance().getBean().setNtcTitleNm(titleEdit.getText().toString());
                        PersonDataBean.getInstance().getBean().setNtcDesc(detailEdit.getText().toString());
                        // The issue time is the current local time formatted as yyyy-MM-dd
                        // HH:mm:ss and stored on the shared bean before the preview opens.
                        String issueTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                        PersonDataBean.getInstance().getBean().setIssueTime(issueTime);
                        Intent intent = new Intent(this, Casedetailwithoutphotos.class);
                        intent.putExtra("flag","2");
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, "请输入标题和案例详情后预览", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (StringUtils.isNotEmpty(titleEdit.getText().toString()) && StringUtils.isNotEmpty(PersonDataBean.getInstance().getBeansList().get(0).getFileDesc())) {
                        PersonDataBean.getInstance().getBean().setNtcTitleNm(titleEdit.getText().toString());
                        PersonDataBean.getInstance().getBean().setNtcDesc(PersonDataBean.getInstance().getBeansList().get(0).getFileDesc());
                        String issueTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                        PersonDataBean.getInstance().getBean().setIssueTime(issueTime);
                        Intent intent = new Intent(this, Casedetailwithphoto.class);
                        intent.putExtra("flag","2");
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, "请输入标题和案例详情后预览", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.case_image_add:
                hideKeyboard(this);
                // The picker is only offered while fewer than 9 photos are in the list, matching
                // the hint shown under the photos.
                if (PersonDataBean.getInstance().getBeansList().size() < 9) {
                    showPhotoPopup(getWindow().getDecorView());
                } else {
                    ToastUtils.show(CaseAddActivity.this, "最多添加9张图片");
                }
                break;
            default:
                break;

        }
    }

    //隐藏键盘
    public static void hideKeyboard(Context mContext) {
        // mContext must be an Activity with a focused view, since the window token comes from its
        // current focus.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * When the title or description has non-blank text, or any photo was added, a dialog asks
     * first; otherwise the screen closes at once. Both ways clear the shared photo list before
     * finishing.
     */
    private void confirmExit() {
        if (StringUtils.isNotEmpty(detailEdit.getText().toString().trim())
                || StringUtils.isNotEmpty(titleEdit.getText().toString().trim())
                || PersonDataBean.getInstance().getBeansList().size() > 0) {
            final Dialog dialog = new Dialog(CaseAddActivity.this, R.style.dialog);
            dialog.setContentView(R.layout.dialog_update_version);

            dialog.show();
            TextView content = (TextView) dialog.findViewById(R.id.content_textview);
            Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);
            Button sureButton = (Button) dialog.findViewById(R.id.sure_button);
            content.setText("是否退出编辑?");

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            sureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (PersonDataBean.getInstance().getBeansList() != null) {
                        PersonDataBean.getInstance().getBeansList().clear();
                    }
                    finish();
                }
            });
        } else {
            if (PersonDataBean.getInstance().getBeansList() != null) {
                PersonDataBean.getInstance().getBeansList().clear();
            }
            finish();
        }
    }
    //显示拍照popup
    private void showPhotoPopup(View v) {
        // The popup and its buttons are built once and reused; its settings and click listeners
        // are applied again on every show.
        if (popupWindow == null) {
            View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.work_pop_make_photo, null, true);
            makePhotoBtn = (Button) view.findViewById(R.id.make_photo_btn);
            selectPhotoBtn = (Button) view.findViewById(R.id.select_photo_btn);
            cancelBtn = (Button) view.findViewById(R.id.cancel);

            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        popupWindow.setFocusable(true);//设置取点击事件
        popupWindow.setOutsideTouchable(true);//设置点击外部区域能取消popupWindow
        // A background drawable is set so that touches outside the popup can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());//设置背景
        // Fills the whole window, anchored at the top of the decor view.
        popupWindow.showAtLocation(v, Gravity.TOP,0,0);

        makePhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
                popupWindow.dismiss();
            }
        });

        selectPhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens CasePhotoActivity with request code 0; onActivityResult expects result
                // code 6 from it.
                Intent intent = new Intent();
                intent.setClass(CaseAddActivity.this, CasePhotoActivity.class);
                startActivityForResult(intent, 0);
                popupWindow.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }
    /**
     * 拍照
     */
    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Each capture gets a new file named by the current time in milliseconds, in a fupin
        // folder on external storage.
        File file1 = new File(Environment.getExternalStorageDirectory() + "" + "/fupin/",
                System.currentTimeMillis() + ".jpg");
        // Creates the folder when the file is missing; an existing file of the same name is
        // deleted so the camera writes a fresh one.
        if (!file1.exists()) {
            file1.getParentFile().mkdirs();
        } else if (file1.exists()) {
            file1.delete();
        }
        // Stored before the camera starts, because the result intent does not carry the path.
        photoPath = file1.getPath();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file1));
        startActivityForResult(intent, REQUEST_CODE_CAPTURE);
    }

}
