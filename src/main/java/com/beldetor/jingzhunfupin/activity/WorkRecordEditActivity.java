package com.beldetor.jingzhunfupin.activity;

import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.WorkRecord;
import com.beldetor.jingzhunfupin.bean.WorkRecord.FileInfo;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.Constants;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.ToastUtils;
import com.beldetor.jingzhunfupin.util.VoicePlayer;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**工作记录编辑
 * flag "1" 文字, "2" 拍照, "3" 录音, "4" 编辑已有记录(bean)
 */
public class WorkRecordEditActivity extends BaseActivity implements OnClickListener {

	private static final int REQUEST_CAMERA = 1;
	/** Photos a record may hold, as many as the picker allows for this screen. */
	private static final int MAX_PHOTOS = 9;

	private ImageButton btn_title_left;
	private TextView textview_title, tv_save;
	private EditText et_title, et_content;
	private LinearLayout ll_photos, ll_add_photo, ll_sound;
	private Button btn_record, btn_play;
	private SeekBar sb_sound;
	private TextView tv_sound_time;

	private String flag;
	/** The record being edited (flag "4"), else null. */
	private WorkRecord record;
	/** Attachments the record already has on the server. */
	private ArrayList<FileInfo> atachList = new ArrayList<>();
	/** Photos and the sound clip made on this screen, uploaded with the save. */
	private ArrayList<File> newFiles = new ArrayList<>();
	private int photoCount = 0;
	private String photoPath;
	private MediaRecorder recorder;
	private File soundFile;
	/** The clip recorded on this screen that the save uploads. */
	private File clip;
	/** What play plays: the clip just recorded, or the saved clip's address on the server. */
	private String soundPath;
	private VoicePlayer voicePlayer;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_workrecord_edit);
		btn_title_left = (ImageButton) findViewById(R.id.btn_title_left);
		btn_title_left.setOnClickListener(this);
		textview_title = (TextView) findViewById(R.id.textview_title);
		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_save.setOnClickListener(this);
		et_title = (EditText) findViewById(R.id.et_title);
		et_content = (EditText) findViewById(R.id.et_content);
		ll_photos = (LinearLayout) findViewById(R.id.ll_photos);
		ll_add_photo = (LinearLayout) findViewById(R.id.ll_add_photo);
		ll_add_photo.setOnClickListener(this);
		ll_sound = (LinearLayout) findViewById(R.id.ll_sound);
		btn_record = (Button) findViewById(R.id.btn_record);
		btn_record.setOnClickListener(this);
		btn_play = (Button) findViewById(R.id.btn_play);
		btn_play.setOnClickListener(this);
		sb_sound = (SeekBar) findViewById(R.id.sb_sound);
		tv_sound_time = (TextView) findViewById(R.id.tv_sound_time);
		voicePlayer = new VoicePlayer(sb_sound, tv_sound_time);
		voicePlayer.setListener(new VoicePlayer.PlayerCallback() {
			@Override
			public void onPrepared2() {
				btn_play.setText("播放中");
			}

			@Override
			public void onCompleted() {
				btn_play.setText("播放");
			}
		});
	}

	@Override
	protected void initData() {
		flag = getIntent().getStringExtra("flag");
		if ("4".equals(flag)) {
			textview_title.setText("编辑记录");
			record = (WorkRecord) getIntent().getSerializableExtra("bean");
			et_title.setText(record.getWorkRecTitleNm());
			et_content.setText(record.getWorkRecCntt());
			if (record.getAtachList() != null) {
				atachList.addAll(record.getAtachList());
			}
			for (FileInfo info : atachList) {
				if ("01".equals(info.getFileTypeCd())) {//图片
					addThumbnail(ApiUrls.fileBaseUrl + info.getFileStoPath());
				} else if ("02".equals(info.getFileTypeCd())) {//录音
					showSound(ApiUrls.fileBaseUrl + info.getFileStoPath());
				}
			}
		} else if ("2".equals(flag)) {
			textview_title.setText("拍照记录");
			takePhoto();
		} else if ("3".equals(flag)) {
			textview_title.setText("录音记录");
			ll_sound.setVisibility(View.VISIBLE);
		} else {
			textview_title.setText("文字记录");
		}
	}

	@Override
	protected void handleResponse(String result) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left://返回
			finish();
			break;
		case R.id.ll_add_photo://拍照
			if (photoCount >= MAX_PHOTOS) {
				ToastUtils.show(this, "最多" + MAX_PHOTOS + "张照片");
			} else {
				takePhoto();
			}
			break;
		case R.id.btn_record://录音/停止
			if (recorder == null) {
				startRecording();
			} else {
				stopRecording();
			}
			break;
		case R.id.btn_play://播放
			if (soundPath != null) {
				voicePlayer.load(soundPath);
			}
			break;
		case R.id.tv_save://保存
			save();
			break;
		default:
			break;
		}
	}

	/**
	 * The camera writes the photo to the file named in EXTRA_OUTPUT; its path is kept in
	 * photoPath because the result does not carry it.
	 */
	private void takePhoto() {
		File file = new File(Constants.FUPIN_DIR_PATH, System.currentTimeMillis() + ".jpg");
		file.getParentFile().mkdirs();
		photoPath = file.getPath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
			File file = new File(photoPath);
			if (file.length() > 0) {
				newFiles.add(file);
				addThumbnail(file.getPath());
			}
		}
	}

	private void addThumbnail(String path) {
		photoCount++;
		ImageView imageView = new ImageView(this);
		int size = getResources().getDimensionPixelSize(R.dimen.workrecord_photo_size);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
		lp.rightMargin = size / 10;
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ll_photos.addView(imageView, lp);
		x.image().bind(imageView, path);
	}

	private void showSound(String path) {
		soundPath = path;
		ll_sound.setVisibility(View.VISIBLE);
		btn_play.setVisibility(View.VISIBLE);
	}

	private void startRecording() {
		voicePlayer.release();
		soundFile = new File(Constants.FUPIN_DIR_PATH, System.currentTimeMillis() + ".amr");
		soundFile.getParentFile().mkdirs();
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(soundFile.getPath());
		try {
			recorder.prepare();
			recorder.start();
			btn_record.setText("停止");
		} catch (Exception e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
			ToastUtils.show(this, "无法录音");
		}
	}

	/**
	 * A new clip replaces the one recorded before it on this screen. A clip with no sound
	 * (stopped at once) is dropped.
	 */
	private void stopRecording() {
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		recorder.release();
		recorder = null;
		btn_record.setText("录音");
		if (soundFile.length() > 0) {
			newFiles.remove(clip);
			clip = soundFile;
			newFiles.add(clip);
			showSound(clip.getPath());
		} else {
			ToastUtils.show(this, "录音时间太短");
		}
	}

	/**
	 * Sends the text and the new files in one multipart request; the server keeps the record's
	 * earlier attachments. A record with no text and no attachment is refused.
	 */
	private void save() {
		if (recorder != null) {
			stopRecording();
		}
		String title = et_title.getText().toString().trim();
		String content = et_content.getText().toString().trim();
		if (title.equals("") && content.equals("") && atachList.size() == 0 && newFiles.size() == 0) {
			ToastUtils.show(this, "请输入记录内容");
			return;
		}
		showLoading();
		RequestParams params = new RequestParams(ApiUrls.saveWorkRecUrl);
		params.setMultipart(true);
		params.addBodyParameter("workRecId", record == null ? "" : record.getWorkRecId());
		params.addBodyParameter("clfcId", record == null ? "" : record.getClfcId());
		params.addBodyParameter("workRecTitleNm", title);
		params.addBodyParameter("workRecCntt", content);
		for (int i = 0; i < newFiles.size(); i++) {
			params.addBodyParameter("file" + i, newFiles.get(i));
		}
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				hideLoading();
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("returnCode").equals("0")) {
						if (jsonObject.getJSONObject("bean").getString("rtnCd").equals("00")) {
							ToastUtils.show(WorkRecordEditActivity.this, "保存成功");
							finish();
						} else {
							ToastUtils.show(WorkRecordEditActivity.this, "保存失败");
						}
					} else {
						ToastUtils.show(WorkRecordEditActivity.this, jsonObject.getString("returnMessage"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtils.show(WorkRecordEditActivity.this, "网络异常请稍后重试...");
				hideLoading();
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		voicePlayer.release();
	}
}
