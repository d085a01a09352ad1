/*
 * Lets the user replace an image by taking a photo or choosing a JPEG or PNG from the gallery,
 * then sends it through CropPicActivity, which returns the cropped image's URI. The cropped bitmap
 * is shown in place, base64-encoded and posted to the image upload endpoint. handleResponse reads
 * the server path from the reply and, when the "type" extra names a record kind, posts that path
 * to the matching update endpoint. imagePath, imageUri, encodedImage and imageUrl are shared
 * across these steps, which run in order through onActivityResult. "完成" hands imageUrl back to the
 * caller.
 */
package com.beldetor.jingzhunfupin.activity.edit;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.activity.CropPicActivity;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.Constants;
import com.beldetor.jingzhunfupin.util.ImageLoader;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CaramsEdit extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes that let onActivityResult tell the camera, gallery and crop results apart.
	 */
	private static final int REQUEST_CAMERA = 1;

	private static final int REQUEST_GALLERY = 2;

	private static final int REQUEST_CROP = 3;

	/**
	 * Camera files always end in .jpg, and the gallery branch only crops paths ending in png or
	 * jpg, so encodeBitmap always finds a format here.
	 */
	private String imagePath;

	// 照片文件
	private File cameraFile, tempFile;

	private android.net.Uri imageUri;

	private TextView titleView, rightsView;

	private ImageView backButton, avatarView;

	/**
	 * Holds two elements: the base64 text and its length as a decimal string. It is null when the
	 * crop could not be read, which stops the upload.
	 */
	private String[] encodedImage;

	/**
	 * imageUrl starts as the "url" extra and is what "完成" returns.
	 */
	private String imageUrl, pendingName;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void initView() {
		setContentView(R.layout.carams_edit);
		Constants.imageEditing = true;
		LinearLayout llxc = (LinearLayout) findViewById(R.id.ll_xiangce);
		LinearLayout llc = (LinearLayout) findViewById(R.id.ll_carame);
		titleView = (TextView) findViewById(R.id.tv_title);
		rightsView = (TextView) findViewById(R.id.tv_rights);
		rightsView.setVisibility(View.VISIBLE);
		rightsView.setText("完成");
		rightsView.setOnClickListener(this);
		backButton = (ImageView) findViewById(R.id.btn_left);
		avatarView = (ImageView) findViewById(R.id.img_btn);
		// If no new image is uploaded, "完成" returns this unchanged URL.
		imageUrl = getIntent().getStringExtra("url");
		ImageLoader.load(avatarView, imageUrl);
		llxc.setOnClickListener(this);
		llc.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		titleView.setText("设置头像");
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void handleResponse(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// A reply without "bean" throws JSONException, so imageUrl keeps its old value and no
			// record update is sent.
			jsonObject = jsonObject.getJSONObject("bean");
			// The server's path replaces the starting URL, so "完成" returns the uploaded image
			// instead; it is also saved to the record the type names.
			imageUrl = jsonObject.getString("contaxtPath") + "/"
					+ jsonObject.getString("bigImgName");
			uploadByType();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.tv_rights:
			Intent intent = new Intent();
			intent.putExtra("data", imageUrl);
			// The caller receives result code 1008, with the image URL in the "data" extra.
			setResult(1008, intent);
			finish();
			break;
		case R.id.ll_xiangce:
			// 相册
			Intent intent2 = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent2, REQUEST_GALLERY);
			break;
		case R.id.ll_carame:
			// 照相机
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// 获取fupin文件夹目录下的文件
				cameraFile = new File(Environment.getExternalStorageDirectory()
						+ "/" + "fupin" + "/", System.currentTimeMillis() + ".jpg");
				// 如果该文件不存在，创建其所在文件夹；否则删除该文件
				if (!cameraFile.exists()) {
					// The fupin folder has to exist before the camera app can write to
					// EXTRA_OUTPUT.
					cameraFile.getParentFile().mkdirs();
				} else if (cameraFile.exists()) {
					cameraFile.delete();
				}
				imagePath = cameraFile.getPath();
				// The URI is kept in a field because the camera result is cropped from it, not
				// from the returned intent.
				imageUri = Uri.fromFile(cameraFile);
				// 创建拍照的intent
				Intent cameraintent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(cameraintent, REQUEST_CAMERA);
			} else {
				Toast.makeText(CaramsEdit.this, "请检查您的内存卡", Toast.LENGTH_LONG)
						.show();
			}
			break;
		default:
			break;
		}
	}

	// 请求之后回调方法
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CAMERA:
			if (resultCode == RESULT_OK) {
				startCrop(imageUri, 255);
			}
			break;
		case REQUEST_GALLERY:
			// Null data means nothing was picked; resultCode is not checked in this branch.
			if (data != null) {
				Uri uri = data.getData();
				ContentResolver cr = getContentResolver();
				// The MIME filter makes the cursor empty for other formats, such as a GIF, and
				// that case shows the format toast.
				Cursor cursor = cr.query(uri, null, MediaStore.Images.Media.MIME_TYPE + "=? or "
								+ MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png" },
						MediaStore.Images.ImageColumns.DATE_MODIFIED);
				Log.e("TAG", cursor.getCount() + "");
				if (!cursor.moveToFirst()) {
					cursor.close();
					ToastUtils.show(this,"图片格式不正确");
					break;
				}
				imagePath = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.DATA));
				cursor.close();
				// This second check uses the file-path extension, so a JPEG stored as .jpeg is
				// also rejected.
				if(imagePath.endsWith("png") || imagePath.endsWith("jpg")) {
					startCrop(data.getData(), 255);
				} else{
					ToastUtils.show(this,"图片格式不正确");
				}
			}
			break;
		case REQUEST_CROP:
			if (data != null) {
				// Order matters: loadCroppedImage fills encodedImage, and the upload reads it.
				loadCroppedImage(data);
				uploadCroppedImage();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 上传照片
	private void uploadCroppedImage() {
		// Nothing is sent after a failed bitmap read.
		if (encodedImage == null) {
			return;
		}
		RequestParams params = new RequestParams(ApiUrls.uploadImgUrl);
		params.addParameter("data", encodedImage[0]);
		params.addParameter("length", encodedImage[1]);
		postRequest(params);
	}

	private void uploadByType() {
		String type = getIntent().getStringExtra("type");
		// Without a "type" extra, the image is uploaded but no record is updated.
		if (TextUtils.isEmpty(type)) {
			return;
		}
		// Type "1" updates by sptpsnId, while "h1" and "r1" update by pvtpsnId on different
		// endpoints. Any other value sends nothing.
		if (type.equals("1")) {
			RequestParams requestParams = new RequestParams(
					ApiUrls.cadreInfoUpdateUrl);
			requestParams.addParameter("sptpsnId",
					getIntent().getStringExtra("sptpsnId"));
			requestParams.addParameter("filePath", imageUrl);
			uploadParams(requestParams);
		} else if (type.equals("h1")) {
			String pvtpsnId = getIntent().getStringExtra("pvtpsnId");
			RequestParams requestParams = new RequestParams(
					ApiUrls.partyHomeUpdateUrl);
			requestParams.addParameter("filePath", imageUrl);
			requestParams.addParameter("pvtpsnId", pvtpsnId);
			uploadParams(requestParams);
		} else if (type.equals("r1")) {
			String pvtpsnId = getIntent().getStringExtra("pvtpsnId");
			RequestParams requestParams = new RequestParams(
					ApiUrls.poorPersonUpdateUrl);
			requestParams.addParameter("filePath", imageUrl);
			requestParams.addParameter("pvtpsnId", pvtpsnId);
			uploadParams(requestParams);
		}
	}

	// 获取图片后，裁剪图片
	private void startCrop(Uri uri, int outputY) {
		Intent intent = new Intent();
		// The URI travels as a string extra, and the crop result comes back under the same "uri"
		// key.
		intent.putExtra("uri", uri.toString());
		intent.setClass(this, CropPicActivity.class);
		startActivityForResult(intent, REQUEST_CROP);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void loadCroppedImage(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Uri uri = Uri.parse(extras.getString("uri"));
			Bitmap cropped = null;
			try {
				cropped = MediaStore.Images.Media
						.getBitmap(getContentResolver(), uri);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// cropped is null here either after an IOException or when getBitmap returns no
			// bitmap.
			if (cropped == null) {
				encodedImage = null;
				ToastUtils.show(this, "图片读取失败");
				return;
			}
			BitmapDrawable drawable = new BitmapDrawable(cropped);
			encodedImage = encodeBitmap(cropped);
			// The foreground image is cleared so the cropped bitmap, set as the background, is
			// visible.
			avatarView.setImageDrawable(null);
			avatarView.setBackgroundDrawable(drawable);
		}
	}

	// base64编码
	public String[] encodeBitmap(Bitmap bitmap) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		// Both formats are compressed at quality 100. The extension of the source path, not the
		// crop result, picks the format.
		if (imagePath.endsWith("jpg"))
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
		else if (imagePath.endsWith("png"))
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
		byte[] byteArray = outputStream.toByteArray();
		String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
		// The length counts base64 characters, not image bytes, and Base64.DEFAULT adds line
		// breaks that also count; for example, 3 bytes encode to "AAAA" plus a newline, giving
		// "5".
		return new String[] { encoded, encoded.length() + "" };
	}

	private void uploadParams(RequestParams rParams) {
		// The post is asynchronous. Only onSuccess acts, showing a toast, and the other callbacks
		// do nothing.
		x.http().post(rParams, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String s) {
				ToastUtils.show(CaramsEdit.this, "修改成功");
			}

			@Override
			public void onError(Throwable throwable, boolean b) {

			}

			@Override
			public void onCancelled(Callback.CancelledException e) {

			}

			@Override
			public void onFinished() {

			}
		});
	}
}
