package com.beldetor.jingzhunfupin.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.Workmessagenowsend;
import com.beldetor.jingzhunfupin.bean.Workmessagesavebean;
import com.beldetor.jingzhunfupin.util.ApiUrls;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * SMS screen: receivers are picked from the phone contacts, their numbers are joined in phoneList,
 * and sending posts to sendSbkSmsUrl.
 */
public class WorkSendActivity extends BaseActivity implements View.OnClickListener{

	private EditText peopleEdit;
	private EditText themeEdit;
	private EditText countEdit;
	private ImageView rightIcon;
	private ImageView leftButton;
	private TextView titleView;
	private TextView rightView;
	private String taskName;
	private String contentText;
	private String previousText;
	private String peopleText = "";
	private List<Workmessagesavebean> personList;
	private ListView recipientList;
	/**
	 * 通讯录中所有联系人及电话.
	 */
	private String contactsDump;
	/**
	 * 现在在通讯录联系人中，选中的电话.
	 */
	private String phoneNumber;
	private String phoneList;
	private String contactName;

	/**
	 * 观察接收人输入框的文本变化
	 */
	private TextWatcher watcher = new TextWatcher() {
		//正准备改变时
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			previousText = s.toString();
			Log.d("hello", "s2" +s.toString());
		}
		//期间
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Log.d("hello", "s1" +s.toString());
		}
		//改变之后
		@Override
		public void afterTextChanged(Editable s) {
			String currentContentString = s.toString();
			int len = s.length();
			peopleEdit.setSelection(len);
		}
	};

	@Override
	protected void initView() {
		// The layout is set here, so initView must run before any findViewById.
		setContentView(R.layout.work_sendmessage_activity);
		titleView = (TextView) findViewById(R.id.tv_title);
		rightView = (TextView) findViewById(R.id.tv_right);
		leftButton = (ImageView) findViewById(R.id.btn_left);
		peopleEdit = (EditText) findViewById(R.id.et_people);
		themeEdit = (EditText) findViewById(R.id.et_theme);
		countEdit = (EditText) findViewById(R.id.et_count);
		leftButton.setOnClickListener(this);
		rightView.setOnClickListener(this);
		rightIcon.setOnClickListener(this);
		peopleEdit.addTextChangedListener(watcher);
		// Reads the whole contact book at startup and runs one phone query per contact; this needs
		// contact read permission.
		readContacts();
	}

	@Override
	protected void initData() {
		personList = new ArrayList<Workmessagesavebean>();
		rightView.setVisibility(View.VISIBLE);
		titleView.setText("发短信");
		rightView.setText("发送");
	}

	@Override
	protected void handleResponse(String result) {
		Gson gson = new Gson();
		Workmessagenowsend workmessagenowsend = gson.fromJson(result, Workmessagenowsend.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
			case R.id.tv_right:
				contentText = countEdit.getText().toString().trim();
				peopleText = peopleEdit.getText().toString().trim();
				taskName =  themeEdit.getText().toString().trim();
				if(!peopleText.isEmpty()){
					
				}
				RequestParams params = new RequestParams(ApiUrls.sendSbkSmsUrl);
				Log.d("hello","num"+phoneList);
				params.addParameter("senderPh", "");
				params.addParameter("taskName", taskName);
				// Numbers come only from contact picks; names typed into the receiver box add
				// nothing to phoneList.
				params.addParameter("receivePsns", phoneList);
				params.addParameter("publishContent", contentText); 
				// Sent with the fixed value "1001".
				params.addParameter("isTimely", "1001");
				postRequest(params);
			break;
		}
	
	}
	
	/**
	 * 获取通讯录联系人方法
	 */
	public  void readContacts() {
		ContentResolver cr = getContentResolver();
		// 取得电话本中开始一项的光标
		Cursor cursor = cr.query(Contacts.CONTENT_URI, null, null, null, null);
		while (cursor.moveToNext()) {
			int nameFieldColumnIndex = cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME);
			String contact = cursor.getString(nameFieldColumnIndex);//获取姓名
			contactsDump += (contact + ":/n");
			// 取得联系人的ID
			String contactId = cursor.getString(cursor.getColumnIndex(Contacts._ID));
			// ID联系人的电话号码的光标；
			Cursor phone = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = " + contactId, null, null);
			// 可能会有多个
			while (phone.moveToNext()) {
				String strPhoneNumber = phone.getString(phone.getColumnIndex(Phone.NUMBER));//获取电话号码
				contactsDump += (strPhoneNumber + "/n");
			}
			phone.close();
		}
		cursor.close();
	}

	/**
	 * Request code 0 carries a picked contact. The first pick starts fresh and later picks join
	 * with commas: A then B give "A,B" and "n1,n2".
	 */
	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		switch (reqCode) {
			case (0):
				if (resultCode == Activity.RESULT_OK) {
					Uri contactData = data.getData();
					@SuppressWarnings("deprecation")
					Cursor cursor = managedQuery(contactData, null, null, null, null);
					cursor.moveToFirst();
					// Rebuilt from the box, so hand edits to the names are kept, while phoneList
					// only grows.
					peopleText=peopleEdit.getText().toString().trim();
					// Must run before contactName is read below, because it sets contactName as a
					// side effect.
					phoneNumber = getLastPhoneNumber(cursor);// 调用函数获取指定联系人的号码！
					if(peopleText.equals("")){
						peopleText+=contactName;
						phoneList=""+phoneNumber;
					}else{
						peopleText+=","+ contactName;
						phoneList+=","+phoneNumber;
					}
					peopleEdit.setText(peopleText);
					Toast.makeText(WorkSendActivity.this, "所选手机号为" + phoneNumber, Toast.LENGTH_SHORT).show();// 显示指定联系人的号码
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Returns "" when HAS_PHONE_NUMBER is 0; otherwise returns the number and name from the
	 * contact's last phone row.
	 */
	private String getLastPhoneNumber(Cursor cursor) {
		String phoneNumber = "";
		int hasPhone = cursor.getInt(cursor.getColumnIndex(PhoneLookup.HAS_PHONE_NUMBER));
		if (hasPhone > 0) {
			String id = cursor.getString(cursor.getColumnIndex(PhoneLookup._ID));
			Cursor phones = WorkSendActivity.this.getContentResolver().query(
					Phone.CONTENT_URI, null, Phone.CONTACT_ID + "=" + id, null, null);
			if (phones.moveToFirst()) {
				while (!phones.isAfterLast()) {
					int numberField = phones.getColumnIndex(Phone.NUMBER);
					int typeField = phones.getColumnIndex(Phone.TYPE);
					contactName = phones.getString(phones.getColumnIndexOrThrow(Contacts.DISPLAY_NAME));
					Log.d("hello","name"+contactName);
					phoneNumber = phones.getString(numberField);// 获取号码，循环结束时为最后一个
					phones.moveToNext();
				}
				if (!phones.isClosed()) {
					phones.close();// 扫描完毕一个联系人的号码关闭游标
				}
			}
		}
		return phoneNumber;
	}
}
