/*
 * Lets the user pick up to nine photos from the device's image folders and returns them to the
 * calling screen. onCreate counts images the caller already holds, builds the views and starts a
 * background MediaStore scan that groups images by parent directory. When the scan ends, the
 * handler fills the grid with the largest folder and builds the folder popup. Picking a folder in
 * the popup swaps the grid's adapter. The confirm button adds the selected paths to the
 * PersonDataBean singleton and returns them as a comma-joined string.
 */
package com.beldetor.jingzhunfupin.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.CaseInfor;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.bean.ImageBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.picture.ImageAdapter;
import com.beldetor.jingzhunfupin.com.ds.fupin.picture.ImageFolder;
import com.beldetor.jingzhunfupin.com.ds.fupin.picture.ImageFolderPopup;
import com.beldetor.jingzhunfupin.util.StringUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * 建档立卡相册界面
 */
public class CasePhotoActivity extends BaseActivity implements ImageFolderPopup.OnDirSelectedListener
{
	private ProgressDialog progressDialog;

	// 系统相册目录
	private File currentDir;

	// 记录某一张图片所在目录的图片数量，取最大张数目录展示。
	private int maxImageCount;

	private List<String> imageNames;
	
	// 相册展示的Gridview
	private GridView gridView;
	
	// Grid的适配器
	private ImageAdapter adapter;

	// 底部布局
	private RelativeLayout bottomLayout;
	
	// 记录已扫描过的目录
	private HashSet<String> scannedDirs=new HashSet<String>();
	
	/**
	 * One entry per distinct directory holding at least one scanned image; this list feeds the
	 * folder popup.
	 */
	private List<ImageFolder> folders=new ArrayList<ImageFolder>();

	private int screenHeight;
	
	// 弹出的相册目录
	private ImageFolderPopup dirPopup;
	
	private TextView chooseDirText;
	
	private TextView totalCountText;
	
	/**
	 * Includes images the caller already holds, so only maxSelectCount minus existingImages.size()
	 * new photos may be added.
	 */
	private int maxSelectCount=9;
	
	/**
	 * Entries here only count toward the selection limit and are passed to each ImageAdapter.
	 */
	private List<ImageBean> existingImages=new ArrayList<ImageBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_picker_activity);
    	doNothing();
    	
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenHeight =outMetrics.heightPixels;
        // getCallingActivity is set only when this screen was opened with startActivityForResult,
        // and its class decides which list seeds existingImages.
        String className= getCallingActivity().getClassName();

		if (className.equals(CaseAddActivity.class.getName())){
			if (PersonDataBean.getInstance().getBeansList().size()>0){
				for (int i=0;i<PersonDataBean.getInstance().getBeansList().size();i++){
					ImageBean imageBean=new ImageBean();
					imageBean.setNativepath(PersonDataBean.getInstance().getBeansList().get(i).getFileStoPath());
					existingImages.add(imageBean);
				}
			}

		}else {
			if (PersonDataBean.getInstance().getImageList().size()>0){
				for (int j = 0; j<PersonDataBean.getInstance().getImageList().size() ; j++){
					ImageBean imageBean1=new ImageBean();
					existingImages.add(imageBean1);
				}
			}
		}

    	// Views must be bound before the scan, because the handler that ends the scan writes into
    	// gridView and totalCountText.
    	initViews();
        scanImages();
        
        bindBottomClick();
    }

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void handleResponse(String responseJson) {

	}

	private void doNothing(){


	}

    /**
     * 扫描相册
     */
	private void scanImages() {
		// 判断SDCard存在否
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		// 显示进度条
		progressDialog = ProgressDialog.show(this, null, "正在加载...");
		// MediaStore queries and directory listings run off the main thread; results reach the UI
		// only through the handler message.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 查询条件：只查询jpeg，png
					Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					ContentResolver resolver = CasePhotoActivity.this.getContentResolver();
					// With ascending DATE_MODIFIED order, the first path seen in each directory is
					// its least recently modified image, which becomes that folder's cover.
					Cursor cursor = resolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or "
							+ MediaStore.Images.Media.MIME_TYPE + "=?", new String[] {"image/jpeg", "image/png" },
							MediaStore.Images.Media.DATE_MODIFIED);
					Log.e("TAG", cursor.getCount()+"");
					String firstImage = null;
					// 循环入库 遍历获取到的系统相册集合，从中查询出哪些目录包含图片。
					while (cursor.moveToNext()) {
						// 获取图片的路径
						String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
						if (StringUtils.isNotEmpty(path)) {
							Log.e("hello",path);
						}else {
							continue;
						}

						if (firstImage == null)
							firstImage = path;
						
						// 获取该图片的父路径名
						File parentFile = new File(path).getParentFile();
						if (parentFile == null)
							continue;
						String dirPath = parentFile.getAbsolutePath();
						// 利用一个HashSet防止多次扫描同一个文件夹，可以提高速度
						if (scannedDirs.contains(dirPath))
							continue;
						else
							scannedDirs.add(dirPath);
						ImageFolder imageFolder = new ImageFolder();
						imageFolder.setDir(dirPath);
						imageFolder.setFirstImagePath(path);
						if (parentFile == null)
							continue;
						// list()用于返回此对象表示的目录中的文件和目录名。（此方法返回只返回文件名，不是全路径）
						String[] imageNames = parentFile.list(new FilenameFilter() {
							@Override
							public boolean accept(File dir, String filename) {
								if (TextUtils.isEmpty(filename))
									return false;
								else if (filename.endsWith(".jpg") || filename.endsWith(".png")
										|| filename.endsWith(".jpeg"))
									return true;
								return false;
							}
						});
						
						int picSize = imageNames != null ? imageNames.length : 0;

						// Summed per directory. For folders with 12 and 30 images the footer shows
						// "42张".
						totalImageCount += picSize;

						imageFolder.setCount(picSize);
						folders.add(imageFolder);
						if (picSize > maxImageCount) {
							maxImageCount = picSize;
							currentDir = parentFile;
						}
					}
					cursor.close();
					// Sent on success and on any exception, so the progress dialog is dismissed
					// and the views are built either way.
					scannedDirs = null;
					// 通知Handler扫描文件夹完成
					handler.sendEmptyMessage(0x110);

				} catch (Exception e) {
					handler.sendEmptyMessage(0x110);
				}
			}
		}).start();

	}
	/**
	 * Filled on the scan thread and read in showImages after the handler message arrives.
	 */
	int totalImageCount = 0;
	/**
	 * 初始化布局
	 */
	private void initViews() {
		gridView=(GridView) findViewById(R.id.id_gridView);
		chooseDirText=(TextView) findViewById(R.id.id_choose_dir);
		totalCountText=(TextView) findViewById(R.id.id_total_count);
		bottomLayout=(RelativeLayout) findViewById(R.id.id_bottom_ly);
		((TextView)findViewById(R.id.top_title_text)).setText("相册");
		ImageView back_button=(ImageView) findViewById(R.id.top_back_button);
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adapter!=null){
					// Clears the picks so they don't carry into the next time the screen opens.
					// Result code 5 tells the caller nothing was chosen.
					adapter.selectedImages.clear();
				}
				setResult(5);
				finish();
			}
		});
		Button other_button=(Button) findViewById(R.id.top_other_button);
		other_button.setVisibility(View.VISIBLE);
		other_button.setText("确定");
		other_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adapter == null) {
					return;
				}
				// With 3 existing images, 6 more may be added. Selecting 7 shows "最多再选6张" and the
				// screen stays open.
				if (adapter.selectedImages.size() > maxSelectCount-existingImages.size()) {
					Toast.makeText(CasePhotoActivity.this, "最多再选" + (maxSelectCount-existingImages.size()) + "张", Toast.LENGTH_SHORT).show();
				} else {
				ArrayList<CaseInfor.BeansBean> beansList = PersonDataBean.getInstance().getBeansList();
				CaseInfor.BeansBean beansBean;
				StringBuilder sb=new StringBuilder();
				for (String path : adapter.selectedImages) {
					beansBean=new CaseInfor.BeansBean();
					beansBean.setFileNm(new File(path).getName());
					beansBean.setFileStoPath(path);
					beansList.add(beansBean);
					// Each path is followed by a comma, so two picks give "a.jpg,b.jpg," with a
					// trailing comma.
					sb.append(path).append(",");
				}
				adapter.selectedImages.clear();
				if (getCallingActivity().getClassName().equals(CaseAddActivity.class.getName())){
					PersonDataBean.getInstance().setBeansList(beansList);
				}

					// Tests the whole beans list, including entries present before this visit, not
					// just the new picks.
					if (beansList.size()<=0) {
						Toast.makeText(CasePhotoActivity.this,"请选择图片",Toast.LENGTH_SHORT).show();
					}else {
						Intent intent = new Intent();
						intent.putExtra("paths", sb.toString());
						// Result code 6 carries the "paths" extra and marks a confirmed selection.
						setResult(6, intent);
						finish();
					}
				}
			}
		});

	}

	/**
	 * 底部布局点击事件绑定
	 */
	private void bindBottomClick() {
        bottomLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup exists only after the scan finishes. Taps made earlier do nothing.
				if (dirPopup == null) {
					return;
				}
				dirPopup.setAnimationStyle(R.style.shareDialogAnimation);
				dirPopup.showAsDropDown(bottomLayout, 0, 0);
				WindowManager.LayoutParams params=getWindow().getAttributes();
				// Dims the activity while the popup shows. The popup's dismiss listener restores
				// full opacity.
				params.alpha=.3f;
				getWindow().setAttributes(params);
			}
		});
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs on the UI thread. It
	 * ignores the message code.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// 关闭进度条
			if (progressDialog != null)
				progressDialog.dismiss();
			// 为View绑定数据
			showImages();
			// 初始化展示文件夹的popwindw
			createDirPopup();
		}
	};

	/**
	 * 为View绑定数据
	 */
	/** Lists only names that end in .jpg, .png or .jpeg. */
	private final FilenameFilter imageFilter = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String filename) {
			// The match is case-sensitive, so names such as "IMG.JPG" are not listed.
			return filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg");
		}
	};

	private void showImages() {
		// Null when no scanned directory held any matching file or the scan failed. The adapter
		// then stays null, so the confirm button does nothing.
		if (currentDir == null) {
			Toast.makeText(this, "没有图片", Toast.LENGTH_SHORT).show();
			return;
		}
		imageNames = Arrays.asList(currentDir.list(imageFilter));
		adapter = new ImageAdapter(this, imageNames, R.layout.grid_item, currentDir.getAbsolutePath(), maxSelectCount,existingImages);
		gridView.setAdapter(adapter);
		adapter.selectedImages.clear();
		totalCountText.setText(totalImageCount + "张");
	}

	private void createDirPopup() {

		// The popup takes 70% of the screen height. On a 1920-pixel screen that is 1344 pixels.
		dirPopup=new ImageFolderPopup(WindowManager.LayoutParams.MATCH_PARENT, (int) (screenHeight*0.7), folders, LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_dir, null));
		dirPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params=getWindow().getAttributes();
				params.alpha=1f;
				getWindow().setAttributes(params);
			}
		});
		dirPopup.setOnDirSelectedListener(this);
	}

	@Override
	public void onDirSelected(ImageFolder folder) {
		// Rebuilds the grid from the chosen folder's current listing and clears the selection, so
		// picks from another folder are dropped.
		currentDir=new File(folder.getDir());
        imageNames = Arrays.asList(currentDir.list(imageFilter));
        adapter = new ImageAdapter(getApplicationContext(), imageNames, R.layout.grid_item, currentDir.getAbsolutePath(),maxSelectCount,existingImages);
		if (adapter != null) {
			adapter.selectedImages.clear();
		}
        gridView.setAdapter(adapter);
        totalCountText.setText(folder.getCount()+"张");
        chooseDirText.setText(folder.getName());
        
        dirPopup.dismiss();
	}

	@Override
	public void onBackPressed() {
		// The selection is cleared after the activity starts finishing, as the back button in the
		// title bar does.
		super.onBackPressed();
		if (adapter != null) {
			adapter.selectedImages.clear();
		}

	}
}
