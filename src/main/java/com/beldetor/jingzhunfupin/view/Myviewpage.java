/*
 * A ViewPager that shows one card per CunqingcunmaoEditBean, fills each card's text and images
 * with Glide, and keeps a row of dot ImageViews in step with the selected page. Callers must pass
 * the dot list and the bean list through the setters before resetAdapter installs a new
 * PageAdapter, because getCount, onPageSelected and the touch code all read them.
 * dispatchTouchEvent decides when the parent may take over a drag, and onTouchEvent turns a short,
 * still touch into an onItemClick call with the current page index.
 */
package com.beldetor.jingzhunfupin.view;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.cunqingcunmao.CunQingAddEdit;
import com.beldetor.jingzhunfupin.bean.CunqingcunmaoEditBean;
import com.beldetor.jingzhunfupin.util.ApiUrls;

import java.util.List;

public class Myviewpage extends ViewPager {
	/**
	 * Index of the dot that is currently focused; only onPageSelected and resetAdapter change it.
	 */
	private int currentPosition = 0;
	private int pendingPosition = 0;
	private List<ImageView> dotViews;
	private List<CunqingcunmaoEditBean> editBeans;
	private int touchDownX = 0;
	/**
	 * uptimeMillis cut down to int; it is used only as a difference against the release time.
	 */
	private int touchDownTime = 0;
	private int touchDownY = 0;
	private Context context;
	
	public Myviewpage(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	public Myviewpage(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init(){
		//设置监听
		setOnPageChangeListener( new PageChangeListener());
	}

	
	class PageChangeListener extends  SimpleOnPageChangeListener{

		@Override
		public void onPageSelected(int position) {
			super.onPageSelected(position);
			// Highlight the dot of the selected page and reset the previous one
			if(position!=0){
				dotViews.get(0).setImageResource(R.drawable.dot_normal);
			}
			dotViews.get(currentPosition).setImageResource(R.drawable.dot_normal);
			dotViews.get(position).setImageResource(R.drawable.dot_focus);
			currentPosition = position;
		}
	}

	class PageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The page count follows the bean list, so setEditBeans must run before the adapter is
			// set.
			return editBeans.size();
		}

		

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// The layout is inflated without a parent and added to the container below; the
			// returned view is the key that isViewFromObject compares by identity.
			LinearLayout layout = (LinearLayout) View.inflate(getContext(), R.layout.viewpage_item,null);
			TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
			TextView tv_place1 = (TextView) layout.findViewById(R.id.tv_place1);
			TextView tv_place2 = (TextView) layout.findViewById(R.id.tv_place2);
			TextView tv_desc = (TextView) layout.findViewById(R.id.tv_desc);
			TextView tv_name = (TextView) layout.findViewById(R.id.tv_name);
			TextView tv_time = (TextView) layout.findViewById(R.id.tv_time);
			LinearLayout ll_tu = (LinearLayout) layout.findViewById(R.id.ll_tu);
			ImageView img_edit = (ImageView) layout.findViewById(R.id.img_edit);
			ImageView img_1 = (ImageView) layout.findViewById(R.id.img_1);
			ImageView img_2 = (ImageView) layout.findViewById(R.id.img_2);
			ImageView img_3 = (ImageView) layout.findViewById(R.id.img_3);
			// A status code of "1" labels the entry as visible only to its author; any other value
			// labels it public.
			if(editBeans.get(position).getVlgsituStsCd().equals("1")){
				tv_place2.setText("(仅自己可见)");
			}else {
				tv_place2.setText("(公开)");
			}
			tv_title.setText(editBeans.get(position).getAdminVllgNm());
			tv_place1.setText(editBeans.get(position).getCntyNm()+"  "+editBeans.get(position).getTownNm());
			tv_desc.setText(editBeans.get(position).getVlgsituDesc());
			tv_time.setText("更新: "+editBeans.get(position).getIssueTime());
			String urls = editBeans.get(position).getFileUrl();
			tv_name.setText(editBeans.get(position).getAcctNm()+" 村情填写人");
			// A comma means several URLs, so the description shrinks to 2 lines to make room for
			// the image row; a value with no comma hides the row and allows 5 lines.
			if(urls.contains(",")){
				tv_desc.setLines(2);
				String[] s=urls.split(",");
				// With three or more URLs only the first three are shown: "a,b,c,d" puts a, b and
				// c into img_1 to img_3.
				if(s.length>=3){
					for(int i=0;i<s.length;i++){
						// The prefix of the first URL alone decides, for every image, whether
						// ApiUrls.fileBaseUrl is put in front.
						if(s[0].substring(0,4).equals("http")){
							Glide.with(context).load(s[0]).into(img_1);
						}else {
							Glide.with(context).load(ApiUrls.fileBaseUrl+s[0]).into(img_1);
						}
						if(s[0].substring(0,4).equals("http")){
							Glide.with(context).load(s[1]).into(img_2);
						}else {
							Glide.with(context).load(ApiUrls.fileBaseUrl+s[1]).into(img_2);
						}
						if(s[0].substring(0,4).equals("http")){
							Glide.with(context).load(s[2]).into(img_3);
						}else {
							Glide.with(context).load(ApiUrls.fileBaseUrl+s[2]).into(img_3);
						}
					}

				}else if(s.length == 2){
					if(s[0].substring(0,4).equals("http")){
						Glide.with(context).load(s[0]).into(img_1);
					}else {
						Glide.with(context).load(ApiUrls.fileBaseUrl+s[0]).into(img_1);
					}
					if(s[0].substring(0,4).equals("http")){
						Glide.with(context).load(s[1]).into(img_2);
					}else {
						Glide.with(context).load(ApiUrls.fileBaseUrl+s[1]).into(img_2);
					}
				}
			}else {
				tv_desc.setLines(5);
				ll_tu.setVisibility(GONE);
			}
			// The position is captured as final, so each card's edit button opens CunQingAddEdit
			// with type "1" and that card's vlgsituId.
			img_edit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, CunQingAddEdit.class);
					intent.putExtra("type", "1");
					intent.putExtra("vlgsituId", editBeans.get(position).getVlgsituId());
					context.startActivity(intent);
				}
			});
			container.addView(layout);
			return layout;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	public void setDotViews(List<ImageView> dotViews) {
		this.dotViews = dotViews;
	}
	public void setEditBeans(List<CunqingcunmaoEditBean> editBeans) {
		this.editBeans = editBeans;
	}

	public void resetAdapter(){
		// Resetting to 0 first keeps onPageSelected from reading an index that may be out of range
		// for the new bean list.
		currentPosition = 0;
		setAdapter(new PageAdapter());
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = (int) ev.getX();
			touchDownY = (int) ev.getY();
			// On touch down the parent is barred from intercepting, so the pager sees the gesture
			// first.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			int moveX = (int) ev.getX();
			int moveY = (int) ev.getY();
			// For a mostly horizontal drag, the parent may intercept only at the ends. For
			// example, on page 0 with a touch down at x=100 and a move to x=160 while y changes by
			// 10, 60 is greater than 10 and the drag is to the right, so the parent is released.
			if(Math.abs(moveX-touchDownX)>Math.abs(moveY-touchDownY)){
				if(getCurrentItem()==0&&moveX>touchDownX){
					getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}else if(getCurrentItem()==editBeans.size()-1&&touchDownX>moveX){
					getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}else{
					getParent().requestDisallowInterceptTouchEvent(true);
					break;
				}
			}else{
				// Mostly vertical drags are left to the parent.
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}
		}
		
		return super.dispatchTouchEvent(ev);
		
	}
	

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		System.out.println("onTouchEvent:"+ev.getAction());
		switch (ev.getAction()){
			case MotionEvent.ACTION_DOWN:
				// The touch-down point is stored here too, and dispatchTouchEvent also writes it.
				touchDownTime = (int) SystemClock.uptimeMillis();
				touchDownX = (int) ev.getX();
				touchDownY = (int) ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				int upTime = (int) SystemClock.uptimeMillis();
				int upX = (int) ev.getX();
				int upY = (int) ev.getY();  
				int moveX = Math.abs(upX-touchDownX);
				int moveY = Math.abs(upY-touchDownY);
				// A tap is shorter than 500 ms and moves less than 5 px on each axis. For example,
				// a touch down at (100,50) and an up at (103,52) after 200 ms calls
				// onItemClick(getCurrentItem()).
				if(upTime-touchDownTime<500&&moveX<5&&moveY<5&&itemClickListener!=null){
					itemClickListener.onItemClick(getCurrentItem());
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	public interface ItemClickListener{
		void onItemClick(int Position);
	}

	/**
	 * Stays null until setOnItemClickLstener is called; the tap check skips the call while it is
	 * null.
	 */
	private ItemClickListener itemClickListener;

	public void setOnItemClickLstener(ItemClickListener itemClickListener){
		this.itemClickListener = itemClickListener;
	}
}
