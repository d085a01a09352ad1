/*
 * Shows a list of images full screen in a ViewPager and lets the user delete the one on screen.
 * onCreate reads the start index and the "from" extra. It then finds the header views, loads the
 * list stored under the preference key that "from" selects, and builds one page view per image.
 * images and pageViews are kept index-aligned: a page at index i shows images[i], and deletion
 * removes the same index from both. Deleting writes the shortened list back under the same key.
 * Leaving through the back button, the back key or the last deletion sets result code 7 first.
 */
package com.beldetor.jingzhunfupin.com.ds.fupin;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.com.ds.fupin.bean.ImageBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.CommonUtils;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.Constants;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.PreferenceUtils;
import com.beldetor.jingzhunfupin.util.ApiUrls;

import java.util.ArrayList;
import java.util.List;

public class SeeImageActivity extends BaseActivity {
    private List<ImageBean> images = new ArrayList<ImageBean>();
    private ViewPager viewPager;
    private TextView titleText;
    private ImageView backButton;
    private Button deleteButton;
    private ArrayList<View> pageViews = new ArrayList<>();
    /**
     * Index of the page on screen; it starts from the intent and is updated by onPageSelected, and
     * deletion removes the image at this index.
     */
    private int currentIndex;
    /**
     * Values 7, 8 and 9 are also handled. They read their own keys and load paths prefixed with
     * ApiUrls.fileBaseUrl.
     */
    private int source;//为0时来自于日志，1来自于周报，2来自于月报，3来自于广场，4来自于圆梦,5来自于反馈
    private ImagePagerAdapter pagerAdapter;
    private String type;
    private DeleteDialog deleteDialog;
    /**
     * Overwritten for each page built in loadImages, so afterwards it refers to the last page's
     * image view.
     */
    ImageView currentImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.see_image_activity);
        type = getIntent().getStringExtra("type");
        currentIndex = getIntent().getIntExtra("current_img_position", 0);
        // "from" picks both the preference key to read and whether paths get the
        // ApiUrls.fileBaseUrl prefix. Values other than those handled in loadImages, such as 6,
        // leave images empty.
        source = getIntent().getIntExtra("from", 0);
        initViews4();
        loadImages();
        // Runs after initViews4, so the listeners set here replace the ones initViews4 attached to
        // the same buttons.
        bindListeners();
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 7 is also set by the back key and by deleting the last image, so the
                // caller gets the same code on every exit path shown here.
                setResult(7);
                finish();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
    }

    private void showDeleteDialog() {
        // A new dialog is made on each tap and stored in deleteDialog, whose buttons dismiss it
        // through that field.
        deleteDialog = new DeleteDialog(this, R.style.MyDialog, "是否删除该照片");
        deleteDialog.show();
    }

    private void loadImages() {
        if (source == 0) {
            // Each branch reads the key twice, once to test for empty and once to parse. An empty
            // value keeps the initial empty list.
            if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(this, "daily_image_list"))) {
                images = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(this, "daily_image_list"));
            }

        } else if (source == 1) {
            if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(this, "week_image_list"))) {
                images = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(this, "week_image_list"));
            }

        } else if (source == 2) {
            if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(this, "month_image_list"))) {
                images = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(this, "month_image_list"));
            }

        } else if (source == 3) {
            if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(this, "square_image_list"))) {
                images = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(this, "square_image_list"));
            }

        } else if (source == 4) {
            if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(this, "project_image_list"))) {
                images = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(this, "project_image_list"));
            }

        } else if (source == 5) {
            if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(this, "feedback_image_list"))) {
                images = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(this, "feedback_image_list"));
            }

        } else if (source == 7) {
            if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(this, "CUNRONGCUNMAO"))) {
                images = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(this, "CUNRONGCUNMAO"));
            }
        } else if (source == 8) {
            if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(this, "add_case"))) {
                images = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(this, "add_case"));
            }
        } else if (source == 9) {
            if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(this, Constants.CUNQING_EDIT_TYPE))) {
                images = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(this, Constants.CUNQING_EDIT_TYPE));
            }
        }
        pageViews = new ArrayList<View>();
        // The title is one-based: currentIndex 2 with five images shows "3/5", and an empty list
        // with index 0 shows "1/0".
        titleText.setText((currentIndex + 1) + "/" + images.size());
        for (int i = 0; i < images.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.image_detail, null);
            currentImage = (ImageView) view.findViewById(R.id.img);
            // Sources 7, 8 and 9 store paths that are prefixed with ApiUrls.fileBaseUrl. The
            // others are loaded as stored.
            if (source == 7 || source == 9 || source == 8) {
                Glide.with(this).load(ApiUrls.fileBaseUrl + images.get(i).getNativepath()).into(currentImage);
            } else {
                Glide.with(this).load(images.get(i).getNativepath()).into(currentImage);
            }
            currentImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });


            // Pages are added in list order, which keeps pageViews aligned with images.
            pageViews.add(view);
        }

        pagerAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // Set after setAdapter so the pager has pages to select.
        viewPager.setCurrentItem(currentIndex);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Updates the title while dragging, using the position the pager reports for the
                // page being scrolled.
                titleText.setText((position + 1) + "/" + images.size());
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentIndex in step with the pager so a delete removes the image now
                // shown.
                currentIndex = position;
                titleText.setText((position + 1) + "/" + images.size());
                // Reloads the selected page's image into the view stored for that index in
                // pageViews.
                if (source == 7 || source == 9 || source == 8) {
                    Glide.with(SeeImageActivity.this).load(ApiUrls.fileBaseUrl + images.get(position).getNativepath()).into((ImageView) pageViews.get(position).findViewById(R.id.img));
                } else {
                    Glide.with(SeeImageActivity.this).load(images.get(position).getNativepath()).into((ImageView) pageViews.get(position).findViewById(R.id.img));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * A non-static inner class, so its buttons read and change the activity's images, pageViews,
     * pager and source directly.
     */
    class DeleteDialog extends Dialog {

        Context context;
        String message;

        /**
         * This constructor leaves message null, so the content text is set to null.
         */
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
            TextView contentTextView = (TextView) findViewById(R.id.content_textview);
            Button cancelButton = (Button) findViewById(R.id.cancel_button);
            Button sureButton = (Button) findViewById(R.id.sure_button);
            cancelButton.setVisibility(View.VISIBLE);
            sureButton.setVisibility(View.VISIBLE);
            contentTextView.setText(message);
            cancelButton.setText("取消");
            sureButton.setText("确认");
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                }
            });
            sureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                    // Deleting the only image clears the list, stores an empty string under the
                    // source key so a later load starts empty, and closes the viewer with result
                    // 7.
                    if (images.size() == 1) {
                        images.clear();
                        if (source == 0) {
                            PreferenceUtils.putEncryptedString(SeeImageActivity.this, "daily_image_list", "");
                        } else if (source == 1) {
                            PreferenceUtils.putEncryptedString(SeeImageActivity.this, "week_image_list", "");
                        } else if (source == 2) {
                            PreferenceUtils.putEncryptedString(SeeImageActivity.this, "month_image_list", "");
                        } else if (source == 3) {
                            PreferenceUtils.putEncryptedString(SeeImageActivity.this, "square_image_list", "");
                        } else if (source == 4) {
                            PreferenceUtils.putEncryptedString(SeeImageActivity.this, "project_image_list", "");
                        } else if (source == 5) {
                            PreferenceUtils.putEncryptedString(SeeImageActivity.this, "feedback_image_list", "");
                        } else if (source == 7) {
                            PreferenceUtils.putEncryptedString(SeeImageActivity.this, "CUNRONGCUNMAO", "");
                        } else if (source == 8) {
                            PreferenceUtils.putEncryptedString(SeeImageActivity.this, "add_case", "");
                        } else if (source == 9) {
                            PreferenceUtils.putEncryptedString(SeeImageActivity.this, Constants.CUNQING_EDIT_TYPE, "");
                        }
                        setResult(7);
                        finish();
                    } else {
                        // images is shortened first because the pager adapter takes its count from
                        // images.size. Removing all views and returning POSITION_NONE from
                        // getItemPosition makes notifyDataSetChanged rebuild every page from the
                        // shortened pageViews.
                        removeImage(currentIndex);
                        viewPager.removeAllViews();
                        pagerAdapter.removeItem(currentIndex);
                        pagerAdapter.notifyDataSetChanged();
                        // Writes the shortened list back under the key it was read from, so
                        // reopening for the same source shows the deletion. Sources without a
                        // branch here are not saved.
                        if (source == 0) {
                            PreferenceUtils.putEncryptedString(SeeImageActivity.this, "daily_image_list", CommonUtils.listToString(images));
                        } else if (source == 1) {
                            PreferenceUtils.putEncryptedString(SeeImageActivity.this, "week_image_list", CommonUtils.listToString(images));
                        } else if (source == 2) {
                            PreferenceUtils.putEncryptedString(SeeImageActivity.this, "month_image_list", CommonUtils.listToString(images));
                        } else if (source == 3) {
                            PreferenceUtils.putEncryptedString(SeeImageActivity.this, "square_image_list", CommonUtils.listToString(images));
                        } else if (source == 4) {
                            PreferenceUtils.putEncryptedString(SeeImageActivity.this, "project_image_list", CommonUtils.listToString(images));
                        } else if (source == 5) {
                            PreferenceUtils.putEncryptedString(SeeImageActivity.this, "feedback_image_list", CommonUtils.listToString(images));
                        } else if (source == 7) {
                            PreferenceUtils.putEncryptedString(SeeImageActivity.this, "CUNRONGCUNMAO", CommonUtils.listToString(images));
                        } else if (source == 8) {
                            PreferenceUtils.putEncryptedString(SeeImageActivity.this, "add_case", CommonUtils.listToString(images));
                        } else if (source == 9) {
                            PreferenceUtils.putEncryptedString(SeeImageActivity.this, Constants.CUNQING_EDIT_TYPE, CommonUtils.listToString(images));
                        }
                    }
                }
            });
        }
    }

    /**
     * Finds the header views and makes the back and delete buttons visible; the "删除" label marks
     * the delete action.
     */
    private void initViews4() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        titleText = (TextView) findViewById(R.id.top_title_text);
        backButton = (ImageView) findViewById(R.id.top_back_button);
        deleteButton = (Button) findViewById(R.id.top_other_button);
        backButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);
        // These handlers use the activity itself; bindListeners replaces them right after.
        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        deleteButton.setText("删除");
    }

    /**
     * Serves pages straight from pageViews by index while getCount reads images.size, so both
     * lists must have the same length.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Removes the page only if pageViews still has that index, which may not hold after a
            // deletion has shortened the list.
            if (pageViews.size() >= position + 1) {
                ((ViewPager) container).removeView(pageViews.get(position));
            }
        }

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            // The view itself is the page key, which isViewFromObject relies on.
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view as its key.
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            // Returns no saved state, so the pager keeps nothing across a restore.
            return null;
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every page makes the pager drop and re-create all pages
            // on each notifyDataSetChanged.
            return POSITION_NONE;
        }

        public void removeItem(int position) {
            // Indexes outside pageViews are ignored.
            if (position + 1 <= pageViews.size()) {
                pageViews.remove(position);
            }
        }
    }

    private void removeImage(int index) {
        // Indexes outside images are ignored.
        if (index + 1 <= images.size()) {
            images.remove(index);
        }
    }

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        if (keyCoder == KeyEvent.KEYCODE_BACK) {
            // Sets result 7 before finishing; the key event still goes on to the superclass
            // afterwards.
            setResult(7);
            finish();
        }
        return super.onKeyDown(keyCoder, event);
    }
}
