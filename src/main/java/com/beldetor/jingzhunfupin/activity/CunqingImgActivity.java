/*
 * Full-screen pager over a list of record images. The "type" extra chooses which preference the
 * list is parsed from: "1" gives the detail screen's list, "2" a new record's draft list, and "3"
 * the edited record's list under AppConstants.selectedVlgsituId. Any other value keeps the initial
 * empty list. The adapter builds one page per ImageBean, and the title shows the 1-based position,
 * kept in currentIndex by the page listener. DeleteDialog removes the current entry from this
 * in-memory list only and closes the screen when none remain.
 */
package com.beldetor.jingzhunfupin.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.com.ds.fupin.bean.ImageBean;
import com.beldetor.jingzhunfupin.util.ImageLoader;
import com.beldetor.jingzhunfupin.com.ds.fupin.widget.AppConstants;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.PreferenceUtils;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.CommonUtils;
import com.beldetor.jingzhunfupin.com.ds.fupin.widget.PhotoLoader;

import java.util.ArrayList;
import java.util.List;

public class CunqingImgActivity extends BaseActivity {
    /**
     * Zero-based index of the visible page, used by the counter and by deletion.
     */
    int currentIndex = 0;
    ViewPager viewPager;
    TextView pageCounter;
    ArrayList<View> views;
    ImageView currentImage;
    private TextView hintView;
    private ImageView leftButton;
    private Button rightButton;
    PhotoPagerAdapter pagerAdapter;
    private ArrayList<String> pagePaths;
    List<ImageBean> images = new ArrayList<>();
    DeleteDialog deleteDialog;
    String mode;

    @Override
    protected void initView() {
        setContentView(R.layout.cunqing_img);
        mode = getIntent().getStringExtra("type");
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        pageCounter = (TextView) findViewById(R.id.tv_title);
        leftButton = (ImageView) findViewById(R.id.btn_left);
        rightButton = (Button) findViewById(R.id.tv_right);
        rightButton.setVisibility(View.GONE);
        hintView = (TextView) findViewById(R.id.tv_text);
    }

    @Override
    protected void initData() {
        rightButton.setVisibility(View.GONE);
        if(mode.equals("1")){
            //详情页的图片
            images = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(CunqingImgActivity.this,"CUNRONGIMGVIEW"));
            Log.d("hello","测试"+images.toString());
        }else if(mode.equals("2")){
            //预览页的图片
            images = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(CunqingImgActivity.this,"CUNRONGCUNMAO"));
            Log.i("hello",images.toString());
        }else if(mode.equals("3")){
            //编辑预览页的图片
            images = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(CunqingImgActivity.this,AppConstants.selectedVlgsituId));
        }
        // The hint and counter use the list size at load time: three images give "共3张图片" and
        // "1/3", and an empty list gives "1/0".
        hintView.setText("共" + images.size() + "张图片");
        // 初始化viewpager
        pagerAdapter = new PhotoPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        pageCounter.setText((currentIndex + 1) + "/" + images.size());
        viewPager.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Keeps currentIndex in step with swipes so the counter and deletion act on the
                // visible page.
                currentIndex = arg0;
                pageCounter.setText((currentIndex + 1) + "/" + images.size());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // 返回
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void removeViewAt(int paramInt) {
        if ((paramInt + 1) <= images.size()) {
            views.remove(paramInt);
        }
    }

    /**
     * Each position is inflated afresh and removed again in destroyItem. The inflated view itself
     * is the page key, so isViewFromObject compares identity.
     */
    class PhotoPagerAdapter extends PagerAdapter {
        private ImageView pageImage;
        private Bitmap pageBitmap;

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = View.inflate(CunqingImgActivity.this, R.layout.image_detail, null);
            currentImage = (ImageView) view.findViewById(R.id.img);
            // Preview images outside edit mode go through PhotoLoader. Detail images, the edited
            // record's preview, and any opened while AppConstants.isEditing is true, use ImageLoader.
            if(mode.equals("2") && !AppConstants.isEditing) {
                PhotoLoader.getInstance(CunqingImgActivity.this).display(currentImage, "", images.get(position).getNativepath());
            }else {
                ImageLoader.load(currentImage,images.get(position).getNativepath());
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * Removes only when the index is below the list size; with two images, index 2 is ignored.
         */
        public void removeImage(int paramInt) {
            if ((paramInt + 1) <= images.size()) {
                images.remove(paramInt);
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void showDeleteDialog() {
        deleteDialog = new DeleteDialog(this, R.style.MyDialog, "是否删除该照片");
        deleteDialog.show();
    }

    /**
     * This screen sends no requests, so the response hook does nothing.
     */
    @Override
    protected void handleResponse(String result) {

    }

    /**
     * Same two-button layout as the detail screen's confirmation; confirm deletes the picture on
     * the current page.
     */
    class DeleteDialog extends Dialog {
        Context context;
        String message;

        public DeleteDialog(Context context) {
            super(context);
            this.context = context;
        }

        public DeleteDialog(Context context, int theme, String message) {
            super(context, theme);
            this.context = context;
            this.message = message;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_update_version);
            TextView messageView = (TextView) findViewById(R.id.content_textview);
            Button cancelButton = (Button) findViewById(R.id.cancel_button);
            Button okButton = (Button) findViewById(R.id.sure_button);
            cancelButton.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.VISIBLE);
            messageView.setText(message);
            cancelButton.setText("取消");
            okButton.setText("确认");
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // After removal an empty list closes the viewer. Otherwise the counter shows
                    // currentIndex + 1 over the new size before the adapter is notified; deleting
                    // the first of three images shows "1/2".
                    pagerAdapter.removeImage(currentIndex);
                    if (images.size() == 0) {
                        finish();
                    } else if (currentIndex >= 1) {
                        int count = currentIndex + 1;
                        pageCounter.setText(count + "/" + images.size());
                    } else {
                        pageCounter.setText(1 + "/" + images.size());
                    }
                    pagerAdapter.notifyDataSetChanged();
                }
            });
        }
    }
}
