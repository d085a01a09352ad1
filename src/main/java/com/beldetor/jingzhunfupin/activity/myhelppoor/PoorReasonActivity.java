/*
 * Lets the user pick a poverty reason and its sub-items from a two-level list, then hands the
 * choice back to the calling screen. loadReasons posts to the common-code endpoint, turns the
 * "1817" array into the reasons list and normalises each entry's subtypes. Only after that does it
 * attach the adapter. Group and child clicks update the shared fields selectedGroup and
 * selectedSubs, and detail text comes back from PoorEditActivity into the selected reason. The
 * right title button packs the selection into extras and finishes with result code 1001. While
 * initialLoad is true, the adapter's rows restore the choice passed in through the intent extras
 * instead of the user's clicks.
 */
package com.beldetor.jingzhunfupin.activity.myhelppoor;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.activity.edit.PoorEditActivity;
import com.beldetor.jingzhunfupin.bean.Single;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PoorReasonActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleText;
    private TextView rightButton;
    private ExpandableListView reasonList;

    /**
     * Reason entries shown as groups, replaced by the parsed server list; each entry's subtype
     * list is that group's children.
     */
    private ArrayList<Single> reasons = new ArrayList<>();
    /**
     * Index into reasons of the chosen group. It starts at 0 and is read by the result button, the
     * adapter and onActivityResult, so it must be set before the detail editor is opened.
     */
    private int selectedGroup;
    /**
     * Children chosen under selectedGroup. Entries are the same Single objects held in the subtype
     * lists, and their names are compared to decide which checkboxes show as ticked.
     */
    private ArrayList<Single> selectedSubs = new ArrayList<>();

    //传递过来的数据
    private String personId = "";
    /**
     * Name of the reason chosen earlier; the group whose name equals it is selected and expanded
     * on first draw.
     */
    private String selectedName = "";
    /**
     * Comma-separated child names chosen earlier, matched by exact name against each child while
     * initialLoad is true.
     */
    private String selectedItemNames = "";
    /**
     * Detail text copied onto the preselected group when it is first drawn.
     */
    private String initialContent = "";
    /**
     * True until the first group or child click. While true the adapter rebuilds ticks from the
     * intent extras; afterwards it uses selectedSubs.
     */
    private boolean initialLoad = true;
    /**
     * Whether selectedGroup is currently expanded, so a second click on the same group can toggle
     * it.
     */
    private boolean groupExpanded = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_poor_reason);

        // An absent extra makes getStringExtra return null, which replaces the empty-string
        // default.
        personId = getIntent().getStringExtra("id");
        selectedName = getIntent().getStringExtra("name");
        selectedItemNames = getIntent().getStringExtra("itemName");
        initialContent = getIntent().getStringExtra("content");

        backButton = (ImageView) findViewById(R.id.poor_title_back);
        titleText = (TextView) findViewById(R.id.poor_title_content);
        rightButton = (TextView) findViewById(R.id.poor_title_right);
        reasonList = (ExpandableListView) findViewById(R.id.poor_reason_list);

        // Removes the list's own expand indicator; the group layout supplies its own arrow and
        // checkbox images.
        reasonList.setGroupIndicator(null);
        // Group clicks are handled by hand so that only one group is open at a time. Returning
        // true stops the list's default toggle from undoing the expansion done here.
        reasonList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Any group click ends the restore phase and turns the result button white and
                // enabled.
                initialLoad = false;
                rightButton.setTextColor(Color.parseColor("#ffffff"));
                rightButton.setEnabled(true);

                // Switching groups collapses the old one, opens the new one and drops children
                // picked under the old group, so the result never mixes sub-items from two
                // reasons. Clicking the same group again only toggles it.
                if (selectedGroup != groupPosition) {
                    reasonList.collapseGroup(selectedGroup);
                    reasonList.expandGroup(groupPosition);
                    groupExpanded = true;
                    selectedSubs.clear();
                } else {
                    if (groupExpanded) {
                        reasonList.collapseGroup(selectedGroup);
                        groupExpanded = false;
                    } else {
                        groupExpanded = true;
                        reasonList.expandGroup(groupPosition);
                    }
                }
                selectedGroup = groupPosition;

                // For these codes the group row itself is the choice: it shows a checkbox instead
                // of an arrow, and a click opens the detail editor with request code 0. The edited
                // text is stored on selectedGroup, which was set just above.
                String val = reasons.get(groupPosition).getCdVal();
                if (val.equals("1006") || val.equals("1009") || val.equals("1010") || val.equals("1011")) {
                    Intent intent = new Intent(PoorReasonActivity.this, PoorEditActivity.class);
                    intent.putExtra("title", "详细情况(" + reasons.get(groupPosition).getCmnCdValNm() + ")");
                    intent.putExtra("content", reasons.get(groupPosition).getDetail());
                    intent.putExtra("type", "1");
                    startActivityForResult(intent, 0);
                }
                return true;
            }
        });
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        loadReasons();
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.poor_title_back:
                finish();
                break;
            // Builds the result from selectedGroup: its subtype code, code and name, the chosen
            // children's codes and names, and its detail text. setResult passes these extras back
            // to the caller with code 1001.
            case R.id.poor_title_right:
                Intent intent1=new Intent(PoorReasonActivity.this,PoorPersonEdit.class);
                intent1.putExtra("pvtattrCmnCd",reasons.get(selectedGroup).getSubtypecode());
                intent1.putExtra("cuspvtRsnCd",reasons.get(selectedGroup).getCdVal());
                intent1.putExtra("cuspvtRsnNm",reasons.get(selectedGroup).getCmnCdValNm());
                if(selectedSubs!=null&&selectedSubs.size()>0) {
                    // Each value is prefixed by a comma and the first character is cut off, so
                    // codes A and B give ",A,B" and then "A,B". The size check keeps substring(1)
                    // from running on an empty string.
                    String str="";
                    String strName="";
                    for (int j = 0; j < selectedSubs.size(); j++) {
                        str+=","+selectedSubs.get(j).getCdVal();
                        strName+=","+selectedSubs.get(j).getCmnCdValNm();
                    }
                    intent1.putExtra("pvtattrCdValNew",str.substring(1));
                    intent1.putExtra("pvtattrCdNM",strName.substring(1));
                }else {
                    // With no children chosen, both keys are still sent, as empty strings.
                    intent1.putExtra("pvtattrCdValNew","");
                    intent1.putExtra("pvtattrCdNM","");
                }
                intent1.putExtra("pvtattrDesc", reasons.get(selectedGroup).getDetail());
                setResult(1001,intent1);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * hideLoading runs first in both callbacks, so the spinner clears even if parsing fails. A
     * returnCode other than "0" shows the server's returnMessage. A JSONException is only printed,
     * which leaves the list without an adapter.
     */
    private void loadReasons() {
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.povertyCmnCdUrl);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("returnCode");
                    if (code.equals("0")) {
                        JSONObject object = json.getJSONObject("object");
                        Gson gson = new Gson();

                        // The reason array sits under key "1817" inside "object", and Gson builds
                        // the Single list from its JSON text.
                        String topString = object.getString("1817");
                        reasons = gson.fromJson(topString, new TypeToken<List<Single>>() {


                        }.getType());

                        //对其中数据内容检查,如果含有子类则需要在后面添加一个详细情况子类
                        if (reasons != null && reasons.size() > 0) {
                            // Normalises children. A missing subtype list becomes empty so that
                            // getChildrenCount can call size(). A non-empty list gets an extra
                            // "详细情况" entry with an empty code at its end, which the child row
                            // renders as the detail-editor link. An empty list is left as is, so
                            // that group shows no children.
                            for (int i = 0; i < reasons.size(); i++) {
                                ArrayList<Single> list = reasons.get(i).getSubtype();
                                if (list == null) {
                                    ArrayList<Single> temp = new ArrayList<>();
                                    reasons.get(i).setSubtype(temp);
                                } else if (reasons.get(i).getSubtype().size() > 0) {
                                    Single single=new Single("", "详细情况");
                                    reasons.get(i).getSubtype().add(single);
                                }
                            }

                        }

                        // The adapter reads the reasons field directly, so it is attached only
                        // once the list is parsed and normalised.
                        PoorReasonAdapter adapter=new PoorReasonAdapter();
                        reasonList.setAdapter(adapter);
                    } else {
                        String msg = json.getString("returnMessage");
                        ToastUtils.showToast(PoorReasonActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a network failure the user gets a toast, the message is logged and the
                // spinner clears; the list stays empty.
                ToastUtils.showToast(PoorReasonActivity.this, "网络异常请稍后重试...");
                Logger.log("失败原因:" + ex.getMessage());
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
    protected void handleResponse(String result) {
    }

    private void submit() {
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.partyHomeUpdateUrl);

        params.addParameter("pvtpsnId", personId);
        if(StringUtils.isNotEmpty(reasons.get(selectedGroup).getSubtypecode())){
            params.addParameter("pvtattrCmnCd", reasons.get(selectedGroup).getSubtypecode());
        }
        params.addParameter("cuspvtRsnCd", reasons.get(selectedGroup).getCdVal());
        if (selectedSubs != null && selectedSubs.size() > 0) {
            String itemCodes = "";
            for (int i = 0; i < selectedSubs.size(); i++) {
                itemCodes = itemCodes + "," + selectedSubs.get(i).getCdVal();
            }
            params.addParameter("pvtattrCdValNew", itemCodes.substring(1));
        }
        params.addParameter("pvtattrDesc", reasons.get(selectedGroup).getDetail());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("returnCode");
                    if (code.equals("0")) {
                        JSONObject js = json.getJSONObject("bean");
                        String flag = js.getString("flag");
                        if (flag.equals("1")) {
                            finish();
                        } else {
                            ToastUtils.showToast(PoorReasonActivity.this, "提交失败");
                        }
                    } else {
                        String msg = json.getString("returnMessage");
                        ToastUtils.showToast(PoorReasonActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showToast(PoorReasonActivity.this, "网络异常请稍后重试...");
                Logger.log("失败原因:" + ex.getMessage());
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 is the detail editor, opened from either a group or a "详细情况" child. Only
        // result code 1 counts: its "data" extra replaces the detail of selectedGroup, and any
        // other result leaves that detail untouched.
        if (requestCode == 0 && resultCode == 1) {
            reasons.get(selectedGroup).setDetail(data.getStringExtra("data"));
        }
    }

    /**
     * adapter
     */
    class PoorReasonAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return reasons.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Relies on loadReasons having replaced null subtype lists with empty ones.
            return reasons.get(groupPosition).getSubtype().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return reasons.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return reasons.get(groupPosition).getSubtype().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is ignored, so no image state
            // carries over from a recycled row.
            convertView = LayoutInflater.from(PoorReasonActivity.this).inflate(R.layout.group_poor_reason, null);
            TextView name = (TextView) convertView.findViewById(R.id.group_text_name);
            ImageView nextImage = (ImageView) convertView.findViewById(R.id.group_image_next);
            ImageView arrow = (ImageView) convertView.findViewById(R.id.group_image_arrow);
            ImageView checked = (ImageView) convertView.findViewById(R.id.group_image_checked);

            ArrayList<Single> list = reasons.get(groupPosition).getSubtype();
            // Rows with children hide the next icon and the checkbox, leaving the arrow; childless
            // rows show both.
            if (list != null && list.size() > 0) {
                nextImage.setVisibility(View.GONE);
                checked.setVisibility(View.GONE);
            } else {
                checked.setVisibility(View.VISIBLE);
                nextImage.setVisibility(View.VISIBLE);
            }

            String val = reasons.get(groupPosition).getCdVal();
            // Codes 1001–1004 and 1012 get " (多选)" appended to mark them as multi-choice. Codes
            // 1006 and 1009–1011 hide the arrow and tick their checkbox only when they are
            // selectedGroup.
            if (val.equals("1001") || val.equals("1002") || val.equals("1003") || val.equals("1004")|| val.equals("1012")) {
                name.setText(reasons.get(groupPosition).getCmnCdValNm() + " (多选)");
            } else if (val.equals("1006") || val.equals("1009") || val.equals("1010") || val.equals("1011")) {
                name.setText(reasons.get(groupPosition).getCmnCdValNm());
                arrow.setVisibility(View.GONE);
                if (groupPosition == selectedGroup) {
                    checked.setImageResource(R.mipmap.cb_choose_selected);
                } else {
                    checked.setImageResource(R.mipmap.cb_choose_normal);
                }
            } else {
                name.setText(reasons.get(groupPosition).getCmnCdValNm());
            }

            //初始化设置
            if (initialLoad && StringUtils.isNotEmpty(selectedName)) {
                if (selectedName.equals(reasons.get(groupPosition).getCmnCdValNm())) {
                    selectedGroup = groupPosition;
                    reasons.get(selectedGroup).setDetail(initialContent);
                    reasonList.expandGroup(groupPosition);
                    groupExpanded = true;
                    checked.setImageResource(R.mipmap.cb_choose_selected);
                }
            }
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Inflated fresh on every call, like the group row.
            convertView = LayoutInflater.from(PoorReasonActivity.this).inflate(R.layout.child_poor_reason, null);
            TextView name = (TextView) convertView.findViewById(R.id.child_text_name);
            ImageView nextImage = (ImageView) convertView.findViewById(R.id.child_image_next);
            final ImageView checked = (ImageView) convertView.findViewById(R.id.iv_quan);
            final String childName = reasons.get(groupPosition).getSubtype().get(childPosition).getCmnCdValNm();
            name.setText(childName);

            // The appended "详细情况" entry is recognised by its name alone and shows a next icon
            // instead of a checkbox.
            if (childName.equals("详细情况")) {
                nextImage.setVisibility(View.VISIBLE);
                nextImage.setImageResource(R.mipmap.icon_next);
                checked.setVisibility(View.GONE);
            } else {
                nextImage.setVisibility(View.GONE);
                checked.setVisibility(View.VISIBLE);

                //初始化设置
                if (initialLoad) {
                    if (StringUtils.isNotEmpty(selectedItemNames)) {
                        String[] array = selectedItemNames.split(",");
                        if (array != null && array.length > 0) {
                            for (int i = 0; i < array.length; i++) {
                                if (array[i].equals(childName)) {
                                    if (!selectedSubs.contains(reasons.get(groupPosition).getSubtype().get(childPosition))) {
                                        selectedSubs.add(reasons.get(groupPosition).getSubtype().get(childPosition));
                                    }
                                    checked.setImageResource(R.mipmap.cb_choose_selected);
                                }
                            }
                        }
                    } else {
                        checked.setImageResource(R.mipmap.cb_choose_normal);
                    }
                } else {
                    // After a click, a child is ticked when any entry in selectedSubs has the same
                    // name.
                    if (selectedSubs != null && selectedSubs.size() > 0) {
                        for (int m = 0; m < selectedSubs.size(); m++) {
                            if (childName.equals(selectedSubs.get(m).getCmnCdValNm())) {
                                checked.setImageResource(R.mipmap.cb_choose_selected);
                            }
                        }
                    }
                }
            }
            // The whole row takes the click, because isChildSelectable returns false. Each click
            // also makes this group selectedGroup, so the result button reports the group of the
            // last child touched.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initialLoad = false;
                    rightButton.setTextColor(Color.parseColor("#ffffff"));
                    rightButton.setEnabled(true);
                    selectedGroup = groupPosition;
                    if (childName.equals("详细情况")) {
                        Intent intent = new Intent(PoorReasonActivity.this, PoorEditActivity.class);
                        intent.putExtra("title", "详细情况(" + reasons.get(groupPosition).getCmnCdValNm() + ")");
                        intent.putExtra("content", reasons.get(groupPosition).getDetail());
                        intent.putExtra("type", "1");
                        startActivityForResult(intent, 0);
                    } else {
                        String val = reasons.get(groupPosition).getCdVal();
                        // Multi-choice codes toggle the child. The loop counts the entries
                        // scanned; a match is removed and index is set to -1. Otherwise index ends
                        // equal to the list size, the child is added and the list is redrawn to
                        // tick it. For example, with two entries and no match, index reaches 2,
                        // equals the size of 2, and the child is added.
                        if (val.equals("1001") || val.equals("1002") || val.equals("1003") || val.equals("1004")|| val.equals("1012")) {
                            if (selectedSubs.size() > 0) {
                                int index = 0;
                                for (int i = 0; i < selectedSubs.size(); i++) {
                                    index++;
                                    if (selectedSubs.get(i).getCmnCdValNm().equals(childName)) {
                                        selectedSubs.remove(i);
                                        checked.setImageResource(R.mipmap.cb_choose_normal);
                                        index = -1;
                                        break;
                                    }
                                }
                                if (index == selectedSubs.size()) {
                                    selectedSubs.add(reasons.get(groupPosition).getSubtype().get(childPosition));
                                    notifyDataSetChanged();
                                }
                            } else {
                                // With nothing selected yet, the child is added and this row is
                                // ticked directly, without a redraw.
                                selectedSubs.add(reasons.get(groupPosition).getSubtype().get(childPosition));
                                checked.setImageResource(R.mipmap.cb_choose_selected);
                            }
                        } else if (val.equals("1005") || val.equals("1007") || val.equals("1008")) {
                            selectedSubs.clear();
                            selectedSubs.add(reasons.get(groupPosition).getSubtype().get(childPosition));
                            notifyDataSetChanged();
                        }
                    }
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning false leaves child clicks to the row listener set in getChildView.
            return false;
        }
    }
}
