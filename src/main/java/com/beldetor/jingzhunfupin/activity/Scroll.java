/*
 * Runs a paged intro built on ScrollLayout, with a row of dots marking the current page, then
 * tries an automatic login. findViews wires the pages and dots and loads the stored token, phone
 * and push id. Tapping start or skip calls login, which posts a signed auto-login request. On
 * success it saves the returned account data into PersonDataBean and Constants, then calls
 * syncAreaAndOpenMain. Any failure sends the user to LoginActivityMain. syncAreaAndOpenMain
 * compares the new authCode with the one saved for the account, clears the saved city data when
 * they differ, re-sends a saved region code if a city name remains, and then opens MainActivity.
 */
package com.beldetor.jingzhunfupin.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.beldetor.jingzhunfupin.MainActivity;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.Constants;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.PreferenceUtils;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.CryptoUtil;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;
import com.beldetor.jingzhunfupin.view.ScrollLayout;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.x;

import java.net.HttpCookie;
import java.util.List;

public class Scroll extends BaseActivity implements View.OnClickListener
    {
    private ScrollLayout scroll;
    private RelativeLayout rl_1;
    private RelativeLayout rl_2;
    private RelativeLayout rl_3;
    private RelativeLayout rl_4;

    private Button btn_Start;
    private LinearLayout llPoint;

    private ImageView im_tiao;
    /**
     * One dot per page. A dot is disabled while its page is current, and enabled otherwise.
     */
    private ImageView[] dotViews;
    private int pageCount;
    private int currentPage;
        private String userToken = "";
        private String phone = "";
        private String jpushId = "";
        /**
         * Replaced by the authCode returned from a successful login. syncAreaAndOpenMain compares
         * this field against the stored copy.
         */
        private String initAuthCode = " ";

    @Override
    protected void initView()
        {
        // Sets a 32-bit window pixel format before the layout with its full-screen backgrounds is
        // inflated.
        getWindow().setFormat(PixelFormat.RGBA_8888);
       
        setContentView(R.layout.a_scroll);

        findViews();
    }

    @Override
    public void onResume()
        {
        super.onResume();
    }

    @Override
    public void onPause()
        {
        super.onPause();
    }
    
    /** 监听某个按键  */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
        {
        // The activity finishes on back, but the event is still passed to super.
        if(keyCode==KeyEvent.KEYCODE_BACK)
            {
            finish();
            }
        
        return super.onKeyDown(keyCode, event);
        }

    private void findViews()
        {
        scroll = (ScrollLayout) findViewById(R.id.ScrollLayout);
        rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
        rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
        rl_3 = (RelativeLayout) findViewById(R.id.rl_3);
        rl_4 = (RelativeLayout) findViewById(R.id.rl_4);

        rl_1.setBackgroundResource(R.mipmap.bg_scroll1);
        rl_2.setBackgroundResource(R.mipmap.bg_scroll2);
        rl_3.setBackgroundResource(R.mipmap.bg_scroll3);
        rl_4.setBackgroundResource(R.mipmap.bg_scroll4);

        btn_Start = (Button) findViewById(R.id.btn_start);
        btn_Start.setOnClickListener(this);

        llPoint = (LinearLayout) findViewById(R.id.ll_point);
        im_tiao = (ImageView)findViewById(R.id.im_tiao);
        im_tiao.setOnClickListener(this);



        // The page count comes from the ScrollLayout children, so ll_point must hold at least that
        // many ImageView children in the same order.
        pageCount = scroll.getChildCount();

        dotViews = new ImageView[pageCount];
        ImageView imageView = null;
        for (int i = 0; i < pageCount; i++) 
            {
            imageView = (ImageView) llPoint.getChildAt(i);
            imageView.setEnabled(true);
            imageView.setTag(i);
            dotViews[i] = imageView;
        }
        //默认第一个为选中状态
        currentPage = 0;
        // Page 0 starts selected, which is why setCurrentPage ignores a request for page 0 until
        // another page has been shown.
        dotViews[currentPage].setEnabled(false);
        
          // These stored values are read once here and later reused by login for the request
          // parameters.
          userToken = PreferenceUtils.getEncryptedString(Scroll.this,"userToken");
          phone = PreferenceUtils.getEncryptedString(Scroll.this,"phonenumber");
          jpushId = PreferenceUtils.getEncryptedString(Scroll.this,"JPushID");
        }

    /**
     * 监听点击事件
     */
    @Override
    public void onClick(View v)
        {
        switch (v.getId())
            {
            case R.id.btn_start:
              //进行登录
              login();
                break;
                
            // The skip image and the start button both run the same login.
            case R.id.im_tiao:
                login();
            break;
            default:
                break;
            }
        }

    /**
     * 设置当前页
     */
    public void setCurrentPage(int position)
        {
        // Out-of-range positions and the page already shown are ignored. With 4 pages, only 0 to 3
        // are accepted.
        if (position < 0 || position > pageCount - 1 || currentPage == position)
            {
            return;
            }
        //如果是最后一页 不显示跳过
        if (position == (pageCount - 1))
            {
            im_tiao.setVisibility(View.GONE);
            }
        else
            {
            im_tiao.setVisibility(View.VISIBLE);
            }

        // The old dot is re-enabled before the new one is disabled, so exactly one dot stays
        // marked.
        dotViews[currentPage].setEnabled(true);
        dotViews[position].setEnabled(false);

        currentPage = position;
        }

    @Override
    protected void initData()
        {

        }

    @Override
    protected void handleResponse(String result)
        {

        }


  /** 进行登录
   */
  private void login()
  {
    // Without a stored push id no auto-login is attempted, and the user goes straight to the login
    // screen.
    if (StringUtils.isNotEmpty(jpushId))
    {
      RequestParams params = new RequestParams(ApiUrls.cadreAutoLoginUrl);
      try
      {
        params.addParameter("userName", phone);
        // The sign is the uppercase hex MD5 of the phone number followed by "jzfp" and a fixed
        // suffix. The server receives the phone number alongside it to check the sign.
        String userNamemd5 = phone + "jzfp";
        String sign = CryptoUtil.bytesToHexUpper(CryptoUtil.md5((userNamemd5 + "YOUR_SIGN_SECRET").getBytes()));
        params.addParameter("sign", sign);
        params.addParameter("ryUserId", jpushId);
        params.addParameter("userToken", userToken);

      }catch (Exception e) 
      {
        e.printStackTrace();
      }

      // The post is asynchronous, so everything after it happens in these callbacks.
      x.http().post(params, new Callback.CommonCallback<String>()
      {
        @Override
        public void onSuccess(String result) 
        {

          try {
            JSONObject respBody = new JSONObject(result);
            String returnCode = respBody.getString("returnCode");
            // Only returnCode "0" counts as success. Any other code, or a parse error such as a
            // missing field, leads to gotoLogin.
            if ("0".equals(returnCode)) 
            {
              JSONObject beandata = respBody.getJSONObject("bean");
              initAuthCode = beandata.getString("authCode");
              PersonDataBean.getInstance().setInitAuthCode(beandata.getString("authCode"));
              PersonDataBean.getInstance().setAcctNm(beandata.getString("acctNm"));
              PersonDataBean.getInstance().setAcctTypeCd(beandata.getString("acctTypeCd"));
              PersonDataBean.getInstance().setServAcctId(beandata.getString("servAcctId"));
  
              // The authCode and the cookies now in the cookie store are kept in static Constants
              // fields so later requests can reuse the session.
              Constants.authCode=initAuthCode;
              List<HttpCookie> cookies= DbCookieStore.INSTANCE.getCookies();
              Constants.cookieList=cookies;
              // The new authCode is also saved encrypted under the key "city".
              PreferenceUtils.putEncryptedString(Scroll.this,"city", initAuthCode);
              // Called only after the account id is stored in PersonDataBean, because
              // syncAreaAndOpenMain builds its preference keys from it.
              syncAreaAndOpenMain();

            } else {
              gotoLogin();
            }

          } catch (Exception e) {
            gotoLogin();
            e.printStackTrace();
          }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) 
        {
          // A network or server error also falls back to manual login. A cancel does nothing.
          gotoLogin();
        }

        @Override
        public void onCancelled(CancelledException cex) 
        {

        }

        @Override
        public void onFinished() 
        {

        }
      });
    }
    else
    {
      gotoLogin();
    }
  }

  /**
   * Closes this screen after opening the login screen, so back does not return to the intro.
   */
  private void gotoLogin(){
    Intent intent = new Intent(Scroll.this, LoginActivityMain.class);
    startActivity(intent);
    finish();
  }

  /**
   * Preference keys are scoped by servAcctId, so different accounts on one device keep separate
   * city data.
   */
  public void syncAreaAndOpenMain() {

    String phone = PreferenceUtils.getEncryptedString(Scroll.this, "phonenumber");
    // The region code is read before any clearing below, but once it is cleared the city name is
    // empty too, so a stale code is never posted.
    String Regncode = PreferenceUtils.getEncryptedString(Scroll.this, PersonDataBean.getInstance().getServAcctId());
    String initAuthCode = PreferenceUtils.getEncryptedString(Scroll.this, PersonDataBean.getInstance().getServAcctId() + "authCode");  //上次保存的authcode

    //判断本次登录的authcode和上次保存的authcode是否一致
    if (!this.initAuthCode.equals(initAuthCode))
      {  //不一致时清空保存的城市信息
        // A changed authCode clears the city name, region code and last city, and stores the new
        // code so the next login matches.
        PreferenceUtils.putEncryptedString(Scroll.this, PersonDataBean.getInstance().getServAcctId() + "cityName", "");  // 当前城市名称
        PreferenceUtils.putEncryptedString(Scroll.this, PersonDataBean.getInstance().getServAcctId(), "");                   // 当前地区码
        PreferenceUtils.putEncryptedString(Scroll.this, PersonDataBean.getInstance().getServAcctId() + "authCode", this.initAuthCode);           // 本次登录的authcode
        PreferenceUtils.putEncryptedString(Scroll.this, phone + "lastCity", "");                                          // 上次选择的城市
      }


    String cityName = PreferenceUtils.getEncryptedString(Scroll.this, PersonDataBean.getInstance().getServAcctId() + "cityName");


    // The region update is sent only when a city name survived the check, which means the authCode
    // was unchanged.
    if (StringUtils.isNotEmpty(cityName))
      {
        //不为空就访问接口
        RequestParams params = new RequestParams(ApiUrls.updatePvrtRegnCodeUrl);
        params.addParameter("code", Regncode);

        x.http().post(params, new Callback.CommonCallback<String>()
        {
        
@Override
public void onSuccess(String result)
    {
    Logger.log(result);
    try
    {
        JSONObject respBody = new JSONObject(result);
        JSONObject bean = respBody.getJSONObject("bean");
        String flag =bean.getString("flag");
        // Success needs bean.flag equal to "0". Anything else, including a parse failure, shows a
        // network error toast.
        if(StringUtils.isNotEmpty(flag) && flag.equals("0"))
        {
            
        }
        else
        {
            ToastUtils.show(Scroll.this,"网络异常请稍后重试...");
        }
        
    }
    catch (Exception e)
    {
        e.printStackTrace();
        ToastUtils.show(Scroll.this,"网络异常请稍后重试...");
    }
    
}

@Override
public void onError(Throwable ex, boolean isOnCallback)
    {
    Logger.log(ex.getMessage());
    ToastUtils.show(Scroll.this,"网络异常请稍后重试...");
}

@Override
public void onCancelled(CancelledException cex)
    {
    
}

@Override
public void onFinished()
    {
    // MainActivity is opened here, after the request has finished, whether it succeeded, failed or
    // was cancelled. A failure only adds a toast.
    Intent intent = new Intent(Scroll.this, MainActivity.class);
    startActivity(intent);
    finish();
}
});
 
    } else {
      // With no saved city name, the main screen opens at once without a request.
      Intent intent = new Intent(Scroll.this, MainActivity.class);
      startActivity(intent);
      finish();
    }
  }
  
}
