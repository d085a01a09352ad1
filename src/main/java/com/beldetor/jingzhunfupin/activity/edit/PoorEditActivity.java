/*
 * Shows a titled text and lets it be edited when the "type" extra is "1", returning the edited
 * text to the caller. Extras give the title, an optional hint and the starting content. Any other
 * or missing type makes the field read-only and hides both the save button and the counter. A text
 * watcher keeps the counter at 1000 minus the length and enables save only for non-empty text that
 * differs from the start. Save returns the text under "data" with result code 1, and in edit mode
 * both back paths ask for confirmation first.
 */
package com.beldetor.jingzhunfupin.activity.edit;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.util.StringUtils;

// 多行编辑
public class PoorEditActivity extends BaseActivity implements OnClickListener {

	private ImageView backButton;
	private TextView titleView, rightButton, numberView, contentHintView;
	private EditText contentEdit;
	/**
	 * editedContent is set only by the text watcher, so it stays null until the user changes the
	 * text.
	 */
	private String title="",name="",content="",editedContent,type="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_poor_edit);
		
		title=getIntent().getStringExtra("title");
		name=getIntent().getStringExtra("name");
		content=getIntent().getStringExtra("content");
		type=getIntent().getStringExtra("type");
		
		backButton=(ImageView)findViewById(R.id.poor_title_back);
		titleView=(TextView)findViewById(R.id.poor_title_content);
		rightButton=(TextView)findViewById(R.id.poor_title_right);
		contentHintView=(TextView)findViewById(R.id.poor_text_content);
		numberView=(TextView)findViewById(R.id.poor_edit_number);
		contentEdit=(EditText)findViewById(R.id.poor_edit_content);
		
		backButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		
		titleView.setText(title);
		
		// 相对应的提示信息
		if (StringUtils.isNotEmpty(name)) {
			contentHintView.setText(name);
		}else{
			contentHintView.setVisibility(View.GONE);
		}

		// 初始的字数
		if (StringUtils.isNotEmpty(content)) {
			// The count shows 1000 minus the length, e.g. 200 starting characters shows 800 left.
			numberView.setText("可输入 "+(1000-content.length())+" 个字");
		}
		
		// This runs before the watcher is attached, so it does not update the counter or the save
		// button.
		contentEdit.setText(content);

		// Only type "1" is editable; every other value, including a missing one, gets the same
		// read-only setup as the else branch.
		if (StringUtils.isNotEmpty(type)) {
			if (!type.equals("1")) {
				contentEdit.setClickable(false);  
				contentEdit.setCursorVisible(false); 
				contentEdit.setInputType(InputType.TYPE_NULL);
				rightButton.setVisibility(View.GONE);
				numberView.setVisibility(View.GONE);
			}
		}else{
			contentEdit.setClickable(false);  
			contentEdit.setCursorVisible(false); 
			contentEdit.setInputType(InputType.TYPE_NULL);
			rightButton.setVisibility(View.GONE);
			numberView.setVisibility(View.GONE);
		}

		// 监听编辑的字数
		contentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence text, int start, int count, int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Typing and then deleting back to the original text disables save again, since it
				// equals content.
				if (s.length() > 0) {
					// 文本信息和上一个不同
					if (!s.toString().equals(content)) {
						rightButton.setTextColor(Color.parseColor("#ffffff"));
						rightButton.setEnabled(true);
					} else {
						rightButton.setTextColor(Color.parseColor("#66ffffff"));
						rightButton.setEnabled(false);
					}
				} else {
					rightButton.setTextColor(Color.parseColor("#66ffffff"));
					rightButton.setEnabled(false);
				}

				numberView.setText("可输入 "+(1000-s.length())+" 个字");
				editedContent=s.toString();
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
	protected void handleResponse(String result) {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.poor_title_back:
			if (StringUtils.isNotEmpty(type)) {
				// Only edit mode asks before leaving; read-only screens close at once.
				if (type.equals("1")) {
					showExitDialog();
				}else{
					finish();
				}
			}else{
				finish();
			}

			break;
		case R.id.poor_title_right:
			// 获取编辑文本信息
			Intent intent=new Intent();
			// Sends the watcher's latest text, not the field read at tap time.
			intent.putExtra("data", editedContent);
			setResult(1, intent);
			finish();

			break;
		default:
			break;
		}
	}

	// 物理返回键
	@Override
	public void onBackPressed() {
		if (StringUtils.isNotEmpty(type)) {
			if (type.equals("1")) {
				showExitDialog();
			}else{
				finish();
			}
		}else{
			finish();
		}
	}

	// 退出确认
	private void showExitDialog() {
		// Cancel only closes the dialog; confirm also closes the activity without setting a
		// result.
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.dialog_update_version);
		dialog.show(); // 显示Dialog
		TextView contentTextView = (TextView) dialog
				.findViewById(R.id.content_textview);
		Button cancel_button = (Button) dialog
				.findViewById(R.id.cancel_button);
		Button sure_button = (Button) dialog.findViewById(R.id.sure_button);
		contentTextView.setText("是否退出编辑？");

		cancel_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		sure_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				finish();
			}
		});
	}
}
