/*
 * Shows an AutoCompleteTextView that suggests from six fixed strings. All setup runs in onCreate
 * after super.onCreate, while initView, initData and handleResponse are left empty.
 */
package com.beldetor.jingzhunfupin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.beldetor.jingzhunfupin.R;

public class Newtext extends BaseActivity {
    private AutoCompleteTextView autoCompleteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edittext);

        String[] mStrings = {
                "dsfsdf", "dfsdf", "dddada", "adsfsdfds", "ddswsee", "ddsaffvgfa"
        };
        autoCompleteView = (AutoCompleteTextView) findViewById(R.id.au);
        //使用默认的Adapter
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, mStrings);
        autoCompleteView.setAdapter(adapter);
        //设置下拉菜单的样式
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //设置文本输入多少个字符后提示，默认为2
        autoCompleteView.setThreshold(1);
        // Sets the footer text shown under the suggestion drop-down.
        autoCompleteView.setCompletionHint("最近的5条记录");
        // Opens the drop-down as soon as the field gains focus, before the one-character threshold
        // is reached.
        autoCompleteView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                AutoCompleteTextView view = (AutoCompleteTextView) v;
                if (hasFocus) {
                    view.showDropDown();
                }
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
}
