/*
 * Sets up a search screen: BaseActivity.onCreate calls initView, which inflates the search layout,
 * finds the list, the cancel icon and the text field, and gives the list a SearchAdapter. initData
 * and handleResponse, which the base class calls after initView and after a successful post, are
 * left empty here.
 */
package com.beldetor.jingzhunfupin.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;

/**
 * 村情村貌搜索
 */

public class ActivitycrcmSearch extends BaseActivity{
    private ListView listView;
    private TextView cancelIcon;
    private EditText contentEdit;

    @Override
    protected void initView() {
        setContentView(R.layout.cunqingcunmao_search);
        listView = (ListView) findViewById(R.id.listview);
        cancelIcon = (TextView) findViewById(R.id.ic_cancel);
        contentEdit = (EditText) findViewById(R.id.edit_content);
        // A new adapter is created each time initView runs, and only the list holds a reference to
        // it.
        SearchAdapter searchAdapter = new SearchAdapter();
        listView.setAdapter(searchAdapter);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void handleResponse(String result) {

    }

    public class SearchAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                // View.inflate with a null parent builds the row without applying layout params
                // from a parent to the XML root.
                convertView = View.inflate(ActivitycrcmSearch.this, R.layout.cunqingcunmao_search_list_item, null);
            }
            return null;
        }
    }
}
