/*
 * Edits an existing village-situation record. On start it clears the cached image list and the
 * pictures held by the shared CunqingBianjiBean singleton, then requests the record when
 * AppConstants.VLGSITU_ID is set. onDataLoaded copies the parsed detail into that singleton and
 * fills the place, description and visibility views and the image grid. The image list is kept as
 * an encrypted JSON string under IMAGES_KEY, which reloadImages and handleUploadResult re-read
 * whenever the list changes. Captured photos are shrunk, base64-encoded and posted, and each
 * uploaded image is appended to both the preference list and the singleton's picture list.
 */
package com.beldetor.jingzhunfupin.activity.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.bean.CunqingBianjiBean;
import com.beldetor.jingzhunfupin.bean.CunqingCunmaoDetiaBean;
import com.beldetor.jingzhunfupin.bean.CunqingCunmaoShow;
import com.beldetor.jingzhunfupin.bean.CunqingPicBean;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.common.ApiUrls;
import com.beldetor.jingzhunfupin.util.ImageEncoder;
import com.beldetor.jingzhunfupin.util.ToastUtils;
import com.beldetor.jingzhunfupin.com.ds.fupin.ImageGridAdapter;
import com.beldetor.jingzhunfupin.com.ds.fupin.widget.AppConstants;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.PreferenceUtils;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.CommonUtils;
import com.beldetor.jingzhunfupin.com.ds.fupin.bean.ImageBean;
import com.beldetor.jingzhunfupin.bean.ResultBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.widget.MyGridView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * bindListeners also gives the back button its own listener, so of the listeners set on it, the
 * one set last handles clicks.
 */
public class CunqingCunmaoChangeEdit extends BaseActivity implements
		OnClickListener {
	private TextView titleView;
	private ImageView backButton;
	private TextView localView;
	TextView hintView;
	private TextView placeView;
	private TextView openView;
	EditText descriptionEdit;
	private TextView extraView;
	private MyGridView imageGrid;
	private TextView imageHintView;
	private Button submitButton;
	private LinearLayout openLayout;
	private LinearLayout placeLayout;
	int maxImages = 9;
	/**
	 * Images shown by the grid. reloadImages and handleUploadResult replace this with a new list,
	 * so the adapter's items must be pointed at it again after each replacement.
	 */
	private List<ImageBean> imageBeans = new ArrayList<ImageBean>();
	private ImageGridAdapter imageAdapter;
	private LocationClient locationClient;
	PopupWindow popupWindow;
	private Button makePhotoButton;
	private Button selectPhotoButton;
	private Button cancelButton;
	/**
	 * Request code for the camera intent. The codes 3 and 5 checked in onActivityResult are
	 * written as literals.
	 */
	private static final int REQUEST_CAPTURE = 4;
	/**
	 * "1" means visible only to oneself and "2" means public, going by the labels set in
	 * onActivityResult. The default is "2".
	 */
	String visibilityCode = "2";
	private Bitmap thumbnail;
	private String addressZone;
	private String addressGroup;
	private String addressNumber;
	private String addressVillage;
	private String addressCounty;
	private TextWatcher textWatcher = new DescriptionWatcher(this);
	private double longitude;
	private double latitude;
	/**
	 * Path of the file the camera was told to write. It is empty until takePhoto runs, and
	 * onActivityResult skips the upload while it is empty.
	 */
	private String photoPath = "";
	private ArrayList<Object> objectList;
	private CunqingCunmaoDetiaBean.Bean detailBean;
	private List<CunqingCunmaoShow.Beans> beansList;
	private ArrayList<CunqingPicBean> picBeans;
	/**
	 * Read from the intent extra "id", or 0 when that extra is absent.
	 */
	private int editId;

	/**
	 * Formats the current time to minute precision in the default time zone and locale.
	 */
	public String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_cqcm_edit);
		// Empties the IMAGES_KEY preference and the singleton's picture list first, so the images
		// shown come only from what later steps add.
		clearCache();
		titleView = (TextView) this.findViewById(R.id.tv_title);
		editId = getIntent().getIntExtra("id", 0);
		backButton = (ImageView) this.findViewById(R.id.btn_left);
		backButton.setOnClickListener(this);
		descriptionEdit = (EditText) this.findViewById(R.id.et_body);
		titleView = (TextView) this.findViewById(R.id.tv_title);
		localView = (TextView) this.findViewById(R.id.tv_local);
		placeView = (TextView) this.findViewById(R.id.tv_place1);
		openView = (TextView) this.findViewById(R.id.tv_open);
		imageHintView = (TextView) findViewById(R.id.tv_imgs_hint);
		openLayout = (LinearLayout) findViewById(R.id.ll_open);
		placeLayout = (LinearLayout) this.findViewById(R.id.ll_place);
		hintView = (TextView) findViewById(R.id.tv_hint);
		submitButton = (Button) findViewById(R.id.tv_right);
		descriptionEdit.addTextChangedListener(textWatcher);
		imageGrid = (MyGridView) findViewById(R.id.gv_imgs);
		submitButton.setText("预览并提交");
		submitButton.setVisibility(View.VISIBLE);

		// Without a record id no request is made, and the views show only what the singleton
		// already holds.
		if (!TextUtils.isEmpty(AppConstants.VLGSITU_ID)) {
			RequestParams params = new RequestParams(ApiUrls.VILLAGE_SITUATION);
			CunqingBianjiBean.getInstance().setVlgsituId(AppConstants.VLGSITU_ID);
			params.addParameter("vlgsituId", AppConstants.VLGSITU_ID);
			loadData(params);
		}

		String images = PreferenceUtils.getEncryptedString(CunqingCunmaoChangeEdit.this, AppConstants.IMAGES_KEY);
		if (!TextUtils.isEmpty(images)) {
			imageBeans = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(
					CunqingCunmaoChangeEdit.this, AppConstants.IMAGES_KEY));
		}
		// The place text is the town name, followed by the village name when that is also set. For
		// example, town "A" and village "B" give "A B".
		if (!TextUtils.isEmpty(CunqingBianjiBean.getInstance().getTownNm())) {
			placeView.setText(CunqingBianjiBean.getInstance().getTownNm());
			if (!TextUtils.isEmpty(CunqingBianjiBean.getInstance()
					.getAdminVllgCodeNm())) {
				placeView.setText(CunqingBianjiBean.getInstance().getTownNm()
						+ " "
						+ CunqingBianjiBean.getInstance().getAdminVllgCodeNm());
			}
		}
		if (!TextUtils.isEmpty(CunqingBianjiBean.getInstance().getVlgsituDesc())) {
			descriptionEdit.setText(CunqingBianjiBean.getInstance().getVlgsituDesc());
		}
		if (!TextUtils.isEmpty(CunqingBianjiBean.getInstance().getVlgsituDesc())) {
			descriptionEdit.setText(CunqingBianjiBean.getInstance().getVlgsituDesc());
		}
	}

	@Override
	protected void bindListeners() {
		titleView.setText("编辑村情村貌");
		backButton.setOnClickListener(new BackClickListener(this));
		placeLayout.setOnClickListener(new PlaceClickListener(this));
		submitButton.setOnClickListener(new SubmitClickListener(this));
		openLayout.setOnClickListener(new OpenClickListener(this));
		imageGrid.setOnItemClickListener(new ItemClickListener(this));
	}

	/**
	 * Copies the record's codes, names, description, status and file URL into the
	 * CunqingBianjiBean singleton, then fills the views from the same detail.
	 */
	@Override
	protected void onDataLoaded(String jsonString) {
		Gson gson = new Gson();
		CunqingCunmaoDetiaBean beans = gson.fromJson(jsonString,
				CunqingCunmaoDetiaBean.class);
		detailBean = beans.bean;

		CunqingBianjiBean.getInstance().setProvCode(detailBean.provCode);
		CunqingBianjiBean.getInstance().setCityCode(detailBean.cityCode);
		CunqingBianjiBean.getInstance().setCntyCode(detailBean.cntyCode);
		CunqingBianjiBean.getInstance().setTownCode(detailBean.townCode);
		CunqingBianjiBean.getInstance().setAdminVllgCode(
				detailBean.adminVllgCode);
		CunqingBianjiBean.getInstance().setVlgsituDesc(detailBean.vlgsituDesc);
		CunqingBianjiBean.getInstance().setVlgsituStsCd(
				detailBean.vlgsituStsCd);
		CunqingBianjiBean.getInstance().setImgurl(detailBean.fileUrl);
		// CntyNm gets town and village, and AcctNm gets province, city and county, each joined
		// with single spaces. For example, "P", "C" and "N" give "P C N".
		CunqingBianjiBean.getInstance().setCntyNm(
				detailBean.townNm + " " + detailBean.adminVllgNm);
		CunqingBianjiBean.getInstance().setAdminVllgCodeNm(
				detailBean.adminVllgNm);
		CunqingBianjiBean.getInstance().setTownCodeNm(detailBean.townNm);
		CunqingBianjiBean.getInstance().setAcctNm(
				detailBean.provNm + " " + detailBean.cityNm + " "
						+ detailBean.cntyNm);

		placeView.setText(detailBean.townNm + " " + detailBean.adminVllgNm);
		descriptionEdit.setText(detailBean.vlgsituDesc);
		// Status "1" shows the only-oneself label and any other value shows public. vlgsituStsCd
		// must be non-null here.
		if (detailBean.vlgsituStsCd.equals("1")) {
			openView.setText("(仅自己可见)");
		} else {
			openView.setText("(公开)");
		}

		String imgurl = detailBean.fileUrl;
		if (!TextUtils.isEmpty(imgurl)) {
			// Clears the preference list and the singleton's picture list before rebuilding the
			// latter from fileUrl.
			clearCache();
			// For example, "a.jpg,b.jpg" adds two entries and "a.jpg," adds one, since split
			// drops trailing empty parts.
			if (imgurl.contains(",")) {
				String[] str = imgurl.split(",");
				// A value made only of commas, such as ",", splits to an empty array, so no entry
				// is added.
				if (str.length >= 1) {
					for (int i = 0; i < str.length; i++) {
						CunqingPicBean picbean = new CunqingPicBean();
						picbean.setNativepath(str[i]);
						CunqingBianjiBean.getInstance().getCunqingPicBeans()
								.add(picbean);
					}
				}
			} else {
				CunqingPicBean picbean = new CunqingPicBean();
				picbean.setNativepath(imgurl);
				CunqingBianjiBean.getInstance().getCunqingPicBeans()
						.add(picbean);
			}
		}

		// Each stored path becomes an ImageBean appended to imageBeans. The list is then saved as
		// JSON under IMAGES_KEY, which is where reloadImages reads it back.
		if (CunqingBianjiBean.getInstance().getCunqingPicBeans() != null
				&& CunqingBianjiBean.getInstance().getCunqingPicBeans().size() > 0) {
			for (int i = 0; i < CunqingBianjiBean.getInstance()
					.getCunqingPicBeans().size(); i++) {
				ImageBean imageBean = new ImageBean();
				imageBean.setNativepath(CunqingBianjiBean.getInstance()
						.getCunqingPicBeans().get(i).getNativepath());
				imageBeans.add(imageBean);

			}
		}
		PreferenceUtils.putEncryptedString(CunqingCunmaoChangeEdit.this,
				AppConstants.IMAGES_KEY, CommonUtils.toJson(imageBeans));

		imageHintView.setText("已添加" + imageBeans.size() + "张图片");
		// The adapter receives the list and a limit of 9.
		imageAdapter = new ImageGridAdapter(CunqingCunmaoChangeEdit.this,
				imageBeans, 9);
		imageGrid.setAdapter(imageAdapter);
	}

	/**
	 * Counts images, giving 0 when the list is null.
	 */
	final int imageCount() {
		return imageBeans == null ? 0 : imageBeans.size();
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled. It clears the cached images before finishing.
		switch (v.getId()) {
		case R.id.btn_left:
			this.clearCache();
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * The popup view and its buttons are inflated once and reused. Every call reapplies focus,
	 * outside-touch and background settings, shows the popup full-screen at the top, and attaches
	 * new listeners.
	 */
	private void showPhotoPopup(View parent) {
		if (popupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) CunqingCunmaoChangeEdit.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.work_pop_make_photo, null,
					true);
			makePhotoButton = (Button) view.findViewById(R.id.make_photo_btn);
			selectPhotoButton = (Button) view
					.findViewById(R.id.select_photo_btn);
			cancelButton = (Button) view.findViewById(R.id.cancel);
			popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(parent, Gravity.TOP, 0, 0);
		makePhotoButton.setOnClickListener(new MakePhotoListener(this));

		selectPhotoButton.setOnClickListener(new SelectPhotoListener(this));
		cancelButton.setOnClickListener(new CancelPhotoListener(this));
	}

	public void takePhoto() {
		Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The file is named by the current milliseconds inside a "fupin" folder on external
		// storage. The folder is created when the file is missing, and an existing file with the
		// same name is deleted.
		File file = new File(Environment.getExternalStorageDirectory() + "/fupin/" , System.currentTimeMillis() + ".jpg");
		if (!file.exists()) {
			file.getParentFile().mkdirs();
		} else if (file.exists()) {
			file.delete();
		}
		// The path is recorded before the camera starts, because onActivityResult reads the photo
		// back from photoPath.
		photoPath = file.getPath();
		Uri uri = Uri.fromFile(file);
		cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(cameraintent, REQUEST_CAPTURE);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Clears the cached images on back, as the back button does.
		clearCache();
		finish();
	}

	/**
	 * Resets both image stores this class keeps in step: the encrypted IMAGES_KEY list and the
	 * singleton's picture list.
	 */
	@SuppressWarnings("unchecked")
	private void clearCache() {
		PreferenceUtils.putEncryptedString(this,
				AppConstants.IMAGES_KEY, "");
		CunqingBianjiBean.getInstance().getCunqingPicBeans().clear();
	}

	/**
	 * Replaces imageBeans with a list parsed from the preference, or with an empty list when the
	 * preference is empty, and updates the hint. The loading indicator is hidden in both cases.
	 * Callers must hand the new list to the adapter themselves.
	 */
	public void reloadImages() {
		String images = PreferenceUtils.getEncryptedString(
				CunqingCunmaoChangeEdit.this, AppConstants.IMAGES_KEY);
		if (!TextUtils.isEmpty(images)) {

			imageBeans = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(
					CunqingCunmaoChangeEdit.this, AppConstants.IMAGES_KEY));

			imageHintView.setText("已添加" + imageBeans.size() + "张图片");
			hideLoading();
		} else {
			imageBeans = new ArrayList<ImageBean>();
			// The hint reads "up to 9 images" when nothing is cached.
			imageHintView.setText("最多添加9张图片");
			hideLoading();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 3 with result 2, and request 5 with result 7, reload the list from the
		// preference. The camera request triggers an upload.
		if (requestCode == 3 && resultCode == 2) {
			reloadImages();
			imageAdapter.items = imageBeans;
			imageAdapter.notifyDataSetChanged();
		} else if (requestCode == REQUEST_CAPTURE) {
			// The upload runs only with fewer than 9 images, a camera result of RESULT_OK (-1) and
			// a recorded path.
			if (imageBeans.size() < 9 && resultCode == -1
					&& !TextUtils.isEmpty(photoPath)) {
				// The captured file is overwritten with a version scaled by decodeScaledBitmap to
				// 300x300 and saved at JPEG quality 70 before it is encoded, so the upload carries
				// the smaller image.
				thumbnail = CommonUtils.decodeScaledBitmap(photoPath, 300, 300);
				saveBitmap(photoPath, thumbnail);
				String[] s = ImageEncoder.encodeToBase64(photoPath);
				uploadImage(s, photoPath);
			}
		} else if (requestCode == 5 && resultCode == 7) {
			reloadImages();
			imageAdapter.items = imageBeans;
			Log.d("hello", "img" + imageBeans.size());
			imageAdapter.notifyDataSetChanged();
			// An empty list means every picture was removed, so the singleton's list is cleared to
			// match.
			if(imageBeans.size()==0){
				CunqingBianjiBean.getInstance().getCunqingPicBeans().clear();
			}else{
				Boolean isEqual = false;
				// drop the uploaded pictures that are no longer in the image list
				if(CunqingBianjiBean.getInstance().getCunqingPicBeans().size() > imageBeans.size()){
					// After a removal at index i, i is stepped back so the element that moved into
					// slot i is checked next. For example, with singleton paths [a,b,c] and images
					// [c], a is removed, then b is removed, and c is kept. This runs only when the
					// singleton holds more entries than imageBeans.
					for(int i = 0; i < CunqingBianjiBean.getInstance().getCunqingPicBeans().size(); i++ ){
						String imgurl = CunqingBianjiBean.getInstance().getCunqingPicBeans().get(i).getNativepath();
						isEqual = false;
						for(int j = 0; j < imageBeans.size(); j++ ){
							if(imageBeans.get(j).getNativepath().equals(imgurl)){
								isEqual = true;
								break;
							}
						}
						if(isEqual == true)
						{

						}else if(isEqual == false){
							CunqingBianjiBean.getInstance().getCunqingPicBeans().remove(i);
							i--;
						}
					}

				}
			}
		} else if (resultCode == 8) {
			if (data != null) {
				placeView.setText(CunqingBianjiBean.getInstance().getTownNm());
			}
		} else if (resultCode == 9) {
			if (data != null) {
				// The "result" extra is stored locally and as the singleton's status. "1" shows
				// only-oneself, "2" shows public, and any other value leaves the label unchanged.
				String result = data.getStringExtra("result");
				visibilityCode = result;
				CunqingBianjiBean.getInstance().setVlgsituStsCd(result);
				if (visibilityCode.equals("1")) {
					openView.setText("仅自己可见");
				} else if (visibilityCode.equals("2")) {
					openView.setText("公开");
				}
			}

		}
	}

	/**
	 * 上传图片
	 * 
	 * @param rawData
	 */
	public void uploadImage(String[] rawData, String filename) {
		// rawData[0] is sent as data and rawData[1] as length, so the encoder's array needs at
		// least two entries. The type is always "01". Without a network a "no network detected"
		// toast is shown and nothing is posted. Otherwise UploadCallback receives the response
		// along with the local filename.
		RequestParams params = new RequestParams(ApiUrls.UPLOAD_IMAGE);
		params.addParameter("data", rawData[0]);
		params.addParameter("length", rawData[1]);
		params.addParameter("type", "01");
		params.addParameter("filename", filename);
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtils.show(this, "未检测到网络");
			hideLoading();
		} else {
			x.http().post(params, new UploadCallback(this, filename));

		}
	}

	/**
	 * 处理上传结果
	 * 
	 * @param json
	 * @param filename
	 */
	public void handleUploadResult(String json, String filename) {

		// Only a returnCode of "1" is handled. Any other code does nothing, and any exception is
		// printed and swallowed. In both of those paths hideLoading is not called.
		try {
			Logger.log("LedgerMyReceptAndSendListAcrivity", "parse==" + json);
			JSONObject jsonObject = new JSONObject(json);
			ResultBean bean = new ResultBean();
			Gson gson = new Gson();
			ResultBean resultBean = gson.fromJson(json, ResultBean.class);
			if (resultBean.getReturnCode().equals("1")) {
				if (jsonObject.has("bean")) {
					// The "bean" value is read as a string and parsed again as JSON. Its
					// contaxtPath and fileName are joined with "/" into the native path, so "dir"
					// and "x.jpg" give "dir/x.jpg". The local filename is kept as path.
					JSONObject beanString = new JSONObject(
							jsonObject.getString("bean"));
					ImageBean imagebean = new ImageBean();
					imagebean.setFileName(beanString.getString("fileName"));
					imagebean.setContaxtPath((String) beanString
							.get("contaxtPath"));
					imagebean
							.setNativepath(beanString.get("contaxtPath") + "/"
									+ beanString.getString("fileName"));
					imagebean
							.setSmallImgName((String) beanString
									.get("smallImgName"));
					imagebean.setPath(filename);
					// The list is rebuilt from the preference before the new image is appended, so
					// the image joins what is currently saved rather than the in-memory list.
					imageBeans = new ArrayList<>();
					if (!TextUtils.isEmpty(PreferenceUtils
							.getEncryptedString(CunqingCunmaoChangeEdit.this, AppConstants.IMAGES_KEY))) {
						imageBeans = CommonUtils.parseImageList(PreferenceUtils
								.getEncryptedString(CunqingCunmaoChangeEdit.this,
										AppConstants.IMAGES_KEY));
					}

					imageBeans.add(imagebean);

					CunqingPicBean bean1 = new CunqingPicBean();
					bean1.setNativepath(beanString.get("contaxtPath") + "/"
							+ beanString.getString("fileName"));
					bean1.setFileName(beanString.getString("fileName"));
					CunqingBianjiBean.getInstance().getCunqingPicBeans()
							.add(bean1);

					// Saving back grows the preference list and the singleton's picture list by
					// one entry each, keeping them in step.
					PreferenceUtils.putEncryptedString(CunqingCunmaoChangeEdit.this,
							AppConstants.IMAGES_KEY,
							CommonUtils.toJson(imageBeans));
				}
				// The "submitted successfully" toast and the adapter refresh run for any
				// returnCode "1", even when the response has no bean.
				ToastUtils.show(this, "提交成功");
				imageAdapter.items = imageBeans;
				imageAdapter.notifyDataSetChanged();
				hideLoading();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 保存图片
	 */
	public static void saveBitmap(String pathUrl, Bitmap bm) {
		// A null bitmap is only logged, and the file is left untouched. Otherwise any existing
		// file at the path is replaced by a JPEG at quality 70. Write errors are logged and
		// swallowed, so callers cannot tell whether the file changed.
		if (bm == null) {
			Log.d("TaAG", "the ____ bm is null____----- ");
			return;
		}
		File myCaptureFile = new File(pathUrl);

		if (myCaptureFile.exists()) {

			myCaptureFile.delete();
		}

		try {
			FileOutputStream fos = new FileOutputStream(myCaptureFile);
			bm.compress(Bitmap.CompressFormat.JPEG, 70, fos);

			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.d("TaAG", "FileNotFoundException here is the save bitmap error===>"
					+ e.toString());
		} catch (IOException e) {
			e.printStackTrace();
			Log.d("TaAG", "IOException here is the save bitmap error===>"
					+ e.toString());
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Hides the soft keyboard for any touch that no view consumed, and reports the touch as
		// handled.
		InputMethodManager inputMethodManager = (InputMethodManager) this
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(
				descriptionEdit.getWindowToken(), 0);
		return true;
	}

}
