/*
 * Lists the beneficiaries of the project held in the shared PersonDataBean singleton. initView
 * reads the ProjectDetail, titles the screen with the count and a unit picked by the beneficiary
 * type code, and attaches ShouYiAdapter. The adapter reads the activity's shouYiList and
 * projectDetail fields and uses the same type code to decide the row layout. Depending on the
 * code, a row shows a name only, a split address line, or a photo loaded with Glide.
 */
package com.beldetor.jingzhunfupin.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.bean.ProjectDetail;
import com.beldetor.jingzhunfupin.bean.ProjectDetail.ShouYi;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.StringUtils;

import java.util.ArrayList;

public class ProjectSyList extends BaseActivity implements View.OnClickListener
{

    private ImageButton backButton;
    private TextView titleView;
    private ListView listView;
    private ShouYiAdapter adapter;
    private ProjectDetail projectDetail;
    /**
     * This empty list is replaced in initView by the list from projectDetail, and the adapter
     * reads whatever this field holds at that time.
     */
    private ArrayList<ShouYi> shouYiList = new ArrayList<ShouYi>();

    @Override
    protected void initView()
    {
        setContentView(R.layout.activity_projectsylist);
        backButton = (ImageButton)findViewById(R.id.btn_title_left);
        backButton.setOnClickListener(ProjectSyList.this);
        titleView = (TextView)findViewById(R.id.textview_title);
        listView = (ListView)findViewById(R.id.list);

        // A ProjectDetail must already be stored in PersonDataBean before this screen opens,
        // because its type code and beneficiary list are read without a null check.
        projectDetail = PersonDataBean.getInstance().getProjectDetail();
        shouYiList = projectDetail.getBnftObj();

        // The type code chooses the unit after the count. For example, code 0003 with 12 entries
        // gives 受益对象(共12)户. A code outside 0001 to 0004 leaves the title unchanged.
        if(projectDetail.getBnftTypeCd().equals("0001")){
            titleView.setText("受益对象(共"+shouYiList.size()+")县");
        }else if(projectDetail.getBnftTypeCd().equals("0002")){
            titleView.setText("受益对象(共"+shouYiList.size()+")村");
        }else if(projectDetail.getBnftTypeCd().equals("0003")){
            titleView.setText("受益对象(共"+shouYiList.size()+")户");
        }else if(projectDetail.getBnftTypeCd().equals("0004")){
            titleView.setText("受益对象(共"+shouYiList.size()+")人");
        }


        // The adapter keeps no list of its own, so getCount and getView follow shouYiList
        // directly.
        adapter = new ShouYiAdapter(ProjectSyList.this);
        listView.setAdapter(adapter);

    }

    @Override
    protected void initData()
    {

    }

    @Override
    protected void handleResponse(String result)
    {

    }

    /**
     * Builds each row from shouYiList, with the layout chosen by projectDetail's type code.
     */
    class ShouYiAdapter extends BaseAdapter
    {
        private Context context;
        private LayoutInflater inflater; // 动态加载布局

        public ShouYiAdapter(Context context)
        {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }


        @Override
        public int getCount()
        {
            return shouYiList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return shouYiList.get(position);
        }


        public long getItemId(int position)
        {
            // The row position doubles as its id, so ids are stable only while the list order
            // stays the same.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            ItemHolder holder;

            // A fresh row is inflated on every call and convertView is not reused, so no state
            // carries over from a recycled row and views hidden by default start hidden again.
            View view = inflater.inflate(R.layout.item_project_sylist, null);

            holder = new ItemHolder();
            holder.photoView = (ImageView)view.findViewById(R.id.im_photo);
            holder.nameView = (TextView)view.findViewById(R.id.tv_name);
            holder.villageLayout = (LinearLayout)view.findViewById(R.id.ll_cun);
            holder.cityView = (TextView)view.findViewById(R.id.tv_shi);
            holder.countyView = (TextView)view.findViewById(R.id.tv_xian);
            holder.townshipView = (TextView)view.findViewById(R.id.tv_xiang);

            // The holder is filled for this call only and is not attached to the view.
            ShouYi shouYi = shouYiList.get(position);


            // Code 0001 shows only the region name. The photo and the address line keep their
            // layout defaults.
            if(projectDetail.getBnftTypeCd().equals("0001")){

                holder.nameView.setText(shouYi.getRegnName());

            }else if(projectDetail.getBnftTypeCd().equals("0002")){

                // Code 0002 shows the address line block.
                holder.villageLayout.setVisibility(View.VISIBLE);

                // A name containing spaces is expected to split into at least four parts, which
                // fill city, county, township and name in that order. For example, "A B C D" puts
                // D in the name view.
                if(shouYi.getRegnName().contains(" ")){
                    // 有县市乡村那个字段
                    String[] addr = shouYi.getRegnName().split(" ");
                    holder.cityView.setText(addr[0]);
                    holder.countyView.setText(addr[1]);
                    holder.townshipView.setText(addr[2]);
                    holder.nameView.setText(addr[3]);
                }else{
                    // 村数组里就只有村子的名字
                    holder.nameView.setText(shouYi.getRegnName());
                }

            }else if(projectDetail.getBnftTypeCd().equals("0003") || projectDetail.getBnftTypeCd().equals("0004")){

                // Codes 0003 and 0004 show the name next to a photo.
                holder.nameView.setText(shouYi.getRegnName());
                //加载头像
                holder.photoView.setVisibility(View.VISIBLE);

                // A non-empty URL is loaded from the file server. Otherwise the group drawable is
                // set as the photo background.
                if (StringUtils.isNotEmpty(shouYi.getUrl())){

                    String urlnew = shouYi.getUrl();

                    // A single leading slash is dropped before the path is appended to
                    // fileBaseUrl. For example, "/img/p.jpg" becomes "img/p.jpg".
                    String url = urlnew.substring(0, 1).equals("/") ? urlnew.substring(1) : urlnew;
                    Glide.with(ProjectSyList.this)
                            .load(ApiUrls.fileBaseUrl + url)
                            .into(holder.photoView);
                }else{
                    holder.photoView.setBackgroundResource(R.drawable.group);
                }

            }

            return view;
        }


        class ItemHolder
        {
            private ImageView photoView;
            private TextView nameView;
            private LinearLayout villageLayout;
            private TextView cityView;
            private TextView countyView;
            private TextView townshipView;
        }

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            // Only the title bar's back button is handled. Any other id falls through with no
            // effect.
            case R.id.btn_title_left:
                finish();
                break;
            default:
                break;
        }
    }

}
