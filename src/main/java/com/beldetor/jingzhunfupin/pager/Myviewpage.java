/*
 * ViewPager that pages through village-situation records, building each page from a layout and
 * filling in title, region, visibility, author, time, description and up to three images loaded
 * with Glide. Callers must call setItems and setDots before loadAdapter, because the adapter and
 * the page listener read both lists directly. Selecting a page moves the highlighted dot and
 * stores the selected record's id in AppConstants.currentVlgsituId. Touch handling keeps
 * horizontal drags inside the pager except at the first and last pages. A short, nearly still tap
 * reports the current page to the click listener.
 */
package com.beldetor.jingzhunfupin.pager;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.CunqingcunmaoEditBean;
import com.beldetor.jingzhunfupin.common.ApiUrls;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.com.ds.fupin.widget.AppConstants;

import java.util.List;

public class Myviewpage extends ViewPager {
    /**
     * Backing list for the pages; the adapter, the page listener and the edge-swipe check all
     * index into it by page position.
     */
    private List<CunqingcunmaoEditBean> items;
    /**
     * 上一个圆点的位置
     */
    private int currentDot = 0;

    /**
     * 小圆点s的集合
     */
    private List<ImageView> dots;
    /**
     * 角色
     */
    private String roleName = "";

    public interface OnItemClickListener {
        void onItemClick(int i);
    }

    /**
     * Called from onTouchEvent when a tap is detected; it stays null until setOnItemClickLstener
     * is used.
     */
    private OnItemClickListener itemClickListener;

    public Myviewpage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // 监听页面变化
        initListener();
    }

    public Myviewpage(Context context) {
        super(context);
        this.context = context;
        initListener();
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        // setOnPageChangeListener keeps only one listener, so a later call to it from outside
        // would stop the dot and id updates below.
        setOnPageChangeListener(new PageChangeListener());
    }

    /**
     * 页面监听器:用来反映所选的按钮
     *
     */
    class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // The previous dot is reset before the new one is lit; dots must hold at least as many
            // entries as items, or get(position) throws.
            dots.get(currentDot).setImageResource(R.drawable.dot_normal);
            dots.get(position).setImageResource(R.drawable.dot_focus);
            currentDot = position;
            AppConstants.currentVlgsituId = items.get(position).vlgsituId;
        }
    }

    /**
     * 设置小圆点的集合
     *
     * @param dots
     *            小圆点的集合
     */
    public void setDots(List<ImageView> dots) {
        this.dots = dots;
    }

    public void setItems(List<CunqingcunmaoEditBean> items){
        this.items = items;
    }
    public void loadAdapter(){
        // Each call creates a fresh adapter that reads the items field live, so calling this again
        // after setItems makes the pager show the replaced list.
        setAdapter(new ItemAdapter());
    }

    class ItemAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added; that view also serves as the page
            // key.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            Log.d("hello","ceshi"+items.toString());
            LinearLayout linearLayout = (LinearLayout) View.inflate(getContext(), R.layout.viewpage_item,null);
            TextView tv_title = (TextView) linearLayout.findViewById(R.id.tv_title);//询村标题
            TextView tv_place1 = (TextView) linearLayout.findViewById(R.id.tv_place1);//地点1
            TextView tv_place2 = (TextView) linearLayout.findViewById(R.id.tv_place2);//地点2
            TextView tv_desc = (TextView) linearLayout.findViewById(R.id.tv_desc);//描述
            LinearLayout ll_tu = (LinearLayout) linearLayout.findViewById(R.id.ll_tu);//图片区域
            TextView tv_name = (TextView) linearLayout.findViewById(R.id.tv_name);//名字
            TextView tv_time = (TextView) linearLayout.findViewById(R.id.tv_time);//时间
            ImageView img_edit = (ImageView) linearLayout.findViewById(R.id.img_edit);//修改
            ImageView img_1 = (ImageView) linearLayout.findViewById(R.id.img_1);//图片
            ImageView img_2 = (ImageView) linearLayout.findViewById(R.id.img_2);//图片
            ImageView img_3 = (ImageView) linearLayout.findViewById(R.id.img_3);//图片
            // Status code "1" shows the private label; any other value shows the public one.
            if (items.get(position).getVlgsituStsCd().equals("1")){
                tv_place2.setText("(仅自己可见)");
            }else {
                tv_place2.setText("(公开)");
            }
            tv_title.setText(items.get(position).getAdminVllgNm());
            tv_place1.setText(items.get(position).getCntyNm()+"  "+items.get(position).getTownNm());
            String filePath = items.get(position).getFileUrl();
            // An empty path hides the image area and sets the description, cut to its first 100
            // characters when longer: a 250-character text shows characters 0 to 99. When the path
            // is not empty, the description is not set here.
            if (filePath.equals("")){
                /**不显示图片*/
                ll_tu.setVisibility(View.INVISIBLE);
                if (StringUtils.isNotEmpty(items.get(position).getVlgsituDesc()) && items.get(position).getVlgsituDesc().length()>100){
                    tv_desc.setText(items.get(position).getVlgsituDesc().substring(0,100));
                }else {
                    tv_desc.setText(items.get(position).getVlgsituDesc());
                }

            }
            tv_time.setText(items.get(position).getIssueTime());
            // getRoleName maps the account type code to a role label and gives an empty string for
            // an unknown code.
            String rolename = getRoleName(items.get(position).getAcctTypeCd());
            tv_name.setText(items.get(position).getAcctNm()+" "+rolename);
            // Paths are comma-separated. Three or more entries fill the three image views from the
            // first three entries, two entries fill the first two views, and a path with no comma
            // goes to the first view. For example, "a.jpg,b.jpg,c.jpg,d.jpg" splits into four
            // entries, and only a, b and c are shown. An entry judged to start with http is loaded
            // as is; otherwise IMAGE_BASE_URL is prefixed.
            if (filePath.contains(",")){
                String[] split = filePath.split(",");
                if (split.length>=3){
                    for (int i=0;i<split.length;i++){
                        if (split[0].substring(0,4).equals("http")){
                            Glide.with(context).load(split[0]).into(img_1);
                        }else {
                            Glide.with(context).load(ApiUrls.IMAGE_BASE_URL+split[0]).into(img_1);
                        }
                        if (split[0].substring(0,4).equals("http")){
                            Glide.with(context).load(split[1]).into(img_2);
                        }else {
                            Glide.with(context).load(ApiUrls.IMAGE_BASE_URL+split[1]).into(img_2);
                        }
                        if (split[0].substring(0,4).equals("http")){
                            Glide.with(context).load(split[2]).into(img_3);
                        }else {
                            Glide.with(context).load(ApiUrls.IMAGE_BASE_URL+split[2]).into(img_3);
                        }

                    }

                }else if (split.length==2){
                    if (split[0].substring(0,4).equals("http")){
                        Glide.with(context).load(split[0]).into(img_1);
                    }else {
                        Glide.with(context).load(ApiUrls.IMAGE_BASE_URL+split[0]).into(img_1);
                    }
                    if (split[0].substring(0,4).equals("http")){
                        Glide.with(context).load(split[1]).into(img_2);
                    }else {
                        Glide.with(context).load(ApiUrls.IMAGE_BASE_URL+split[1]).into(img_2);
                    }
                }
            }else {
                if (StringUtils.isNotEmpty(filePath) && filePath.substring(0,4).equals("http")){
                    Glide.with(context).load(filePath).into(img_1);
                }else {
                    Glide.with(context).load(ApiUrls.IMAGE_BASE_URL+filePath).into(img_1);
                }

            }
            //修改
            img_edit.setOnClickListener(new EditButtonClickListener(this));
            container.addView(linearLayout);
            return linearLayout;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are keyed by their own view, so a view matches only the object instantiateItem
            // returned for it.
            return arg0 == arg1;
        }
    }
    /**
     * Overwrites the shared roleName field on each call and returns it; codes 6001, 7001, 8001 and
     * 5001 get labels, and any other code yields an empty string.
     */
    public String getRoleName(String s){
        roleName="";
        if (s.equals("6001")){
            roleName="扶贫系统管理员";
        }else if (s.equals("7001")){
            roleName="党员";
        }else if (s.equals("8001")){
            roleName="第一书记";
        }else if (s.equals("5001")){
            roleName="帮扶干部";
        }
        return roleName;
    }
    /**
     * Set by both constructors and used as the Glide load context for page images.
     */
    Context context;
    /**
     * dispatchTouchEvent and onTouchEvent both record the same down point in these fields; only
     * onTouchEvent sets the down time.
     */
    private int downX = 0;
    private int downTime = 0;
    private int downY = 0;
    /**
     * 处理父view的滑动事件的冲突
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 阻止父view截拦事件
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                // Claims the gesture from its start so the parent cannot take it before the drag
                // direction is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getX();
                int moveY = (int) ev.getY();
                // On a mostly horizontal move, the parent gets the gesture only when dragging
                // right on the first page or left on the last page; a mostly vertical move is
                // always released to the parent. E.g. on page 0, down at x=100 and a move to x=140
                // with a y change of 10 gives 40 > 10 and moveX > downX, so the parent may
                // intercept.
                if(Math.abs(moveX - downX) > Math.abs(moveY - downY)){
                    if(getCurrentItem() == 0 && moveX > downX ){
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else if (getCurrentItem() == items.size() - 1 && downX > moveX){
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        System.out.println("onTouchEvent:"+event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = (int) SystemClock.uptimeMillis();

                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:

                int upTime = (int) SystemClock.uptimeMillis();
                int offsetTime = upTime - downTime;
                int moveX = (int) event.getX();
                int moveY = (int) event.getY();
                int offsetX = Math.abs(moveX - downX);
                int offsetY = Math.abs(moveY - downY);

                // A tap is an up within 500 ms of the down that moved under 5 pixels on each axis.
                // E.g. down at (200,300) and up 120 ms later at (203,301) gives offsets 3 and 1,
                // which fires onItemClick with the current page.
                if (offsetTime < 500 && offsetX < 5 && offsetY < 5) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(getCurrentItem());
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }



    public void setOnItemClickLstener(OnItemClickListener itemClickListener2) {
        this.itemClickListener = itemClickListener2;
    }

}
