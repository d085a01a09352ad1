/*
 * Shows a swipeable full-screen gallery of images whose paths are stored as an encrypted
 * preference string, and picks the preference key from the intent's "type" extra. initView binds
 * the header views that initData then uses. initData parses the stored list into images, installs
 * ImagePagerAdapter and shows the image count and a "current/total" title. PageChangeListener
 * keeps that title and currentPage in step as the user swipes. Each page is inflated when needed
 * and loaded by Glide from ApiUrls.imageBaseUrl plus the image's native path. The confirm listener
 * of the delete dialog acts on the shared currentPage index, and the images list backs both the
 * adapter count and the title text.
 */
package com.beldetor.jingzhunfupin.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.com.ds.fupin.widget.AppConstants;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.PreferenceUtils;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.CommonUtils;
import com.beldetor.jingzhunfupin.com.ds.fupin.bean.ImageBean;

import java.util.ArrayList;
import java.util.List;

//照片详情查看广场类
public class CunqingNewImgActivity extends BaseActivity {
	/**
	 * Value of the "type" extra; "1", "2" and "3" each select a preference key in initData, and
	 * any other value leaves images empty.
	 */
	String imageType;
	private Button rightButton;
	private ImageView backButton;
	/**
	 * Zero-based index of the page on screen; the title adds one, so page 0 of 5 reads 1/5.
	 */
	int currentPage = 0;
	ViewPager viewPager;
	private TextView countText;
	TextView pageCounter;
	ImagePagerAdapter pagerAdapter;
	private ArrayList<String> imagePaths;
	/**
	 * Replaced wholesale in initData by the parsed list; the adapter reads it live, so removing an
	 * entry changes getCount.
	 */
	List<ImageBean> images = new ArrayList<ImageBean>();// 村务广场图片
	ArrayList<View> views;
	DeleteDialog deleteDialog;
	/**
	 * Overwritten by every instantiateItem call, so it holds the ImageView of the page inflated
	 * most recently, which need not be the one on screen because ViewPager also builds
	 * neighbouring pages.
	 */
	ImageView currentImage;

	// 初始化
	@Override
	protected void initView() {
		setContentView(R.layout.cunqing_img);
		// Read once here; a missing extra leaves imageType null, and the equals calls in initData
		// and instantiateItem then throw.
		imageType = getIntent().getStringExtra("type");
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		pageCounter = (TextView) findViewById(R.id.tv_title);
		backButton = (ImageView) findViewById(R.id.btn_left);
		rightButton = (Button) findViewById(R.id.tv_right);
		rightButton.setVisibility(View.GONE);
		countText = (TextView) findViewById(R.id.tv_text);
	}

	@Override
	protected void handleResponse(String result) {
	}

	// 数据初始化，取出村务广场的图片的路径，把图片路径展示到界面上面来
	@Override
	protected void initData() {
		rightButton.setVisibility(View.GONE);
		// Example: type "2" reads the key held in AppConstants.CUNRONG_IMG_KEY, and with three
		// entries the text reads 共3张图片 and the title 1/3.
		if (imageType.equals("1")) {
			images = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(
					CunqingNewImgActivity.this, "CUNRONGCUNMAO"));
		} else if (imageType.equals("2")) {
			images = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(
					CunqingNewImgActivity.this, AppConstants.CUNRONG_IMG_KEY));
		} else if (imageType.equals("3")) {
			images = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(
					CunqingNewImgActivity.this, "CUNRONGIMGVIEW"));
		}
		countText.setText("共" + images.size() + "张图片");
		pagerAdapter = new ImagePagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		// currentPage is still 0 on first load, so an empty list shows the title 1/0.
		pageCounter.setText((currentPage + 1) + "/" + images.size());
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		backButton.setOnClickListener(new BackClickListener(this));

	}

	// 左上角的返回点击后的事件
	class BackClickListener implements View.OnClickListener {
		Context context;

		public BackClickListener(Context context) {
			this.context = context;
		}

		@Override
		public void onClick(View v) {

			finish();
		}

	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {
		Context context;

		public PageChangeListener(Context context) {
			this.context = context;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int index) {
			// Recording the index here is what lets the delete confirmation act on the page being
			// viewed.
			currentPage = index;
			pageCounter.setText((index + 1) + "/" + images.size());
		}

	}

	/**
	 * The bounds check compares against images.size(): for index 2 it passes only when images
	 * holds at least three entries.
	 */
	private void removeImage(int currentPage) {
		if (currentPage + 1 <= images.size()) {

			views.remove(currentPage);
		}
	}

	// 退出键被点击时间
	@Override
	public void onBackPressed() {

		finish();
	}

	// 显示是否删除广场图片的内容
	private void showDeleteDialog() {
		String m = "是否删除该照片";
		deleteDialog = new DeleteDialog(CunqingNewImgActivity.this,
				R.style.MyDialog, m);
		deleteDialog.show();
	}

	// 点击取消后的事件
	class CancelClickListener implements View.OnClickListener {
		DeleteDialog dialog;

		public CancelClickListener(DeleteDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View arg0) {
			dialog.dismiss();
		}

	}

	// 点击确定删除图片后的事件
	class ConfirmClickListener implements View.OnClickListener {
		DeleteDialog dialog;

		public ConfirmClickListener(DeleteDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View arg0) {
			removeImage(currentPage);

			pageCounter.setText((currentPage + 1) + "/" + images.size());

			viewPager.getAdapter().notifyDataSetChanged();
			// images.remove shifts later entries down by one, so reselecting currentPage on the
			// next line targets what was the following image; if the last one was removed,
			// ViewPager clamps the index.
			pagerAdapter.removeImage(currentPage);
			viewPager.setCurrentItem(currentPage);
			dialog.dismiss();
		}

	}

	// 广场图片删除的对话框
	class DeleteDialog extends Dialog {
		Context context;
		String message;

		public DeleteDialog(Context context) {
			super(context);
			this.context = context;
		}

		/**
		 * Only this constructor stores message; with the one-argument constructor message stays
		 * null and the dialog text is empty.
		 */
		public DeleteDialog(Context context, int theme, String message) {
			super(context, theme);
			this.context = context;
			this.message = message;
		}

		/**
		 * Reuses the update-version dialog layout, forces both buttons visible and relabels them;
		 * the dialog passes itself to both listeners so each can dismiss it.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_update_version);
			TextView contentTextView = (TextView) findViewById(R.id.content_textview);
			Button cancel = (Button) findViewById(R.id.cancel_button);
			Button sure = (Button) findViewById(R.id.sure_button);
			cancel.setVisibility(View.VISIBLE);
			sure.setVisibility(View.VISIBLE);
			contentTextView.setText(message);
			cancel.setText("取消");
			sure.setText("确认");
			cancel.setOnClickListener(new CancelClickListener(this));
			sure.setOnClickListener(new ConfirmClickListener(this));
		}

	}

	// 广场图片点击的类
	class ImagePagerAdapter extends PagerAdapter {
		private ImageView imageView;
		private Bitmap bitmap;

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each call inflates a fresh image_detail view and adds it to container; returning
			// that same view lets isViewFromObject match by identity and destroyItem remove it by
			// cast.
			View view = View.inflate(CunqingNewImgActivity.this,
					R.layout.image_detail, null);
			currentImage = (ImageView) view.findViewById(R.id.img);
			// All three types build the same URL; any other type still adds the page, with an
			// empty ImageView.
			if (imageType.equals("1")) {
				Glide.with(CunqingNewImgActivity.this)
						.load(ApiUrls.imageBaseUrl
								+ images.get(position).getNativepath())
						.into(currentImage);
			} else if (imageType.equals("2")) {
				Glide.with(CunqingNewImgActivity.this)
						.load(ApiUrls.imageBaseUrl
								+ images.get(position).getNativepath())
						.into(currentImage);
			} else if (imageType.equals("3")) {
				Glide.with(CunqingNewImgActivity.this)
						.load(ApiUrls.imageBaseUrl
								+ images.get(position).getNativepath())
						.into(currentImage);
			}
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Keeps the index inside images: with 3 images, index 2 is removed and index 3 is ignored.
		 */
		public void removeImage(int currentPage) {

			if (currentPage + 1 <= images.size()) {
				images.remove(currentPage);
			}
		}
	}

}
