package com.telleria.shopping.activity.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixintui.pushsdk.PushSdkApi;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivityFragmentSupport;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.SearchActivity;
import com.telleria.shopping.activity.sys.AboutActivity;
import com.telleria.shopping.adapter.home.HomeFragmentPagerAdapter;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.fragment.home.TabHomeFragment;
import com.telleria.shopping.fragment.home.TabNullFragment;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.utils.NSLog;
import com.telleria.shopping.library.utils.ToolsJson;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.utils.ToolsSecret;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.library.weiget.IndexViewPager;
import com.telleria.shopping.library.weiget.ToastView;
import com.telleria.shopping.model.CityModel;
import com.telleria.shopping.model.LocationModel;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.SysProtocol;
import com.telleria.shopping.model.protocol.UserProtocol;
import com.telleria.shopping.util.CollectUtil;
import com.telleria.shopping.util.SQLiteDataBaseHelper;
import com.telleria.shopping.util.UpdateManager;
import com.telleria.shopping.widget.user.PopupWindowCompat;
import com.telleria.shopping.widget.user.PopupWindowMore;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 首页商城
 * 
 */
public class HomeActivity extends ActivityFragmentSupport implements BusinessResponse {

    /**
     * True for 3000 ms after the first back press. A second press within that time exits.
     */
    private boolean isExit = false;
    @ViewInject(R.id.content_view)
    View               contentView;

    
    @ViewInject(R.id.view_tab)
    View               mTabView;

    @ViewInject(R.id.pager)
    public IndexViewPager        mViewPager;

    @ViewInject(R.id.bar_left_text_layout)
    LinearLayout mLinearlayout;

    @ViewInject(R.id.bar_left_text_layout_title)
    private HandyTextView          mAreaTextView;

    @ViewInject(R.id.bar_left_text_layout_next_arrows)
    private ImageView                    mImageView;

    @ViewInject(R.id.bar_right_search)
    private ImageView                    mSearchView;
    
    @ViewInject(R.id.bar_right_map)
    private ImageView                    mMap;
    
    @ViewInject(R.id.bar_right_scan)
    private ImageView                    mScan;
    
    public HandyTextView mAreaText;

    // 所有的协议类
    private SysProtocol                  mSysProtocol;
    private UserProtocol                 mUserProtocol;

    // 消息数量
    @ViewInject(R.id.msg_number)
    private TextView                  mMsgCoount;
    // 当前城市选择框
    private PopupWindowCompat        mPopupWindow;

    // HomePager Adapter
    public  HomeFragmentPagerAdapter mHomeFragmentPagerAdapter;
    
    /**
     * The last null fragment shown; removeNullFrag removes it.
     */
    Fragment fragment;

    // 当前定位城市是否已开通服务
    public boolean hasService;

    //购物车底部
    @ViewInject(R.id.bar_right_layout_cart)
    View                             mCartBarView;

    //我的底部
    @ViewInject(R.id.bar_right_layout_person)
    LinearLayout                     mPersonView;

    //开通区域提示加载框
    @ViewInject(R.id.view_loading)
    public View                             mNullView;
    
    //tab切换底部
    @ViewInject(R.id.tab_hint_number)
    TextView                     mTabCartNum;
    
    @ViewInject(R.id.tab_name_home)
    TextView                     mTabHome;

    @ViewInject(R.id.tab_name_focus)
    TextView                     mTabFocus;

    @ViewInject(R.id.tab_name_cart)
    TextView                     mTabCart;

    @ViewInject(R.id.tab_name_my)
    TextView                     mTabMy;

    @ViewInject(R.id.img_out_home)
    ImageView                    mTabImgHome;

    @ViewInject(R.id.img_out_focus)
    ImageView                    mTabImgFocus;

    @ViewInject(R.id.img_out_cart)
    ImageView                    mTabImgCart;

    @ViewInject(R.id.img_out_my)
    ImageView                    mTabImgMy;

    @ViewInject(R.id.bar_right_layout)
    LinearLayout mLinearRight;

    @ViewInject(R.id.bar_right_cart_edit)
    HandyTextView                mCartEdit;

    public HandyTextView getCartEditBtn() {
        return mCartEdit;
    }

    PopupWindowMore mMoreWindow;

    public String   mCameraImagePath; // 相机拍的当前原图的路径
    private String  IMG_KEY = "img_key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //关闭log日志
        LogUtils.allowE = false;

        // The update check starts on every creation, before the layout is set.
        new UpdateManager(this, true).update();
        //push推送，0 为推送服务应用 ID 的占位值
        PushSdkApi.register(this, 0, "goujin", "1.0");
        // The camera path survives recreation under IMG_KEY. Since it is only written when
        // non-empty, a missing key leaves the field null.
        if (savedInstanceState != null) {
            mCameraImagePath = savedInstanceState.getString(IMG_KEY);
        }
        // Order matters here. The layout must be set before ViewUtils.inject binds the fields, and
        // initWidget uses the injected mLinearlayout.
        setContentView(R.layout.activity_home);
        ViewUtils.inject(this);
        initWidget();
        initData();
        bindListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // An empty path is not saved, so the restore in onCreate sees no key.
        if (!ToolsKit.isEmpty(mCameraImagePath)) {
            outState.putString(IMG_KEY, mCameraImagePath);
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Uses the same id as the injected mAreaTextView, looked up inside the left bar layout.
        mAreaText = (HandyTextView) mLinearlayout.findViewById(R.id.bar_left_text_layout_title);
        areawindow();
    }

    @Override
    public void initData() {
        super.initData();
        // Listeners are registered before citys() is called, so the city response reaches
        // OnMessageResponse.
        mSysProtocol = new SysProtocol(this);
        mSysProtocol.addResponseListener(this);
        mUserProtocol = new UserProtocol(this);
        mUserProtocol.addResponseListener(this);
        
        mSysProtocol.citys();
    }
    
    /**
     * Builds the adapter only on the first call; later calls only refresh the home page.
     * initCartNum must stay after setAdapter, since it reads the adapter.
     */
    public void initTab(){
        if(mHomeFragmentPagerAdapter==null){
            mImageView.setVisibility(View.VISIBLE);
            // A limit of 4 keeps all four tab pages (0 to 3) alive when switching.
            mViewPager.setOffscreenPageLimit(4);
            mHomeFragmentPagerAdapter = new HomeFragmentPagerAdapter(this);
            mViewPager.setAdapter(mHomeFragmentPagerAdapter);
            
            initCartNum();
        }
        refreshHomeTab();
    }
    

    /**
     * @param resultCode 0表示城市接口无数据，1表示本地数据库没有定位记录，2表示定位城市不在已开通城市中
     */
     public void showNullFrag(int resultCode){
         
         mTabView.setVisibility(View.GONE);
         contentView.setVisibility(View.GONE);
         FragmentManager fragmentManager = getSupportFragmentManager();

         FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

         fragment = TabNullFragment.newInstance(resultCode);

         fragmentTransaction.replace(R.id.root, fragment);

         fragmentTransaction.commitAllowingStateLoss();
     }
     
    /**
     * Does nothing unless showNullFrag has run at least once. Restores the tabs and content that
     * showNullFrag hid.
     */
    public void removeNullFrag(){
        if(fragment!=null){
            FragmentManager fragmentManager = getSupportFragmentManager();
            
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            
            fragmentTransaction.remove(fragment);
            
            fragmentTransaction.commitAllowingStateLoss();
            mTabView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Does nothing until initTab has created the adapter, so onResume calls before that have no
     * effect.
     */
    public void notifyDataSetChanged(){
        if(mHomeFragmentPagerAdapter!=null){
            mViewPager.invalidate();
            mViewPager.requestLayout();
            initCartNum();
        }
    }
    
    /**
     * Needs a non-null adapter. A count of 0 or less hides the badge; a count of 3 shows "3".
     */
    private void initCartNum(){
        int cartNum = mHomeFragmentPagerAdapter.shopCarCount();
        if(cartNum>0){
            mTabCartNum.setText(cartNum+"");
            mTabCartNum.setVisibility(View.VISIBLE);
        }else{
            mTabCartNum.setVisibility(View.GONE);
        }  
    }
    
    @Override
    public void onResume() {
        super.onResume();
        notifyDataSetChanged();
    }

    /**
     * Returns null for a null context or key, for missing metadata, and for a missing key. A
     * missing package is rethrown as ChannelProgramException.
     */
    public String getMetaValue(Context context, String metaKey) {
        Bundle metaData = null;
        String apiKey = null;
        if (context == null || metaKey == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != ai) {
                metaData = ai.metaData;
            }
            if (null != metaData) {
                apiKey = metaData.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new ChannelProgramException(this, e);
        }
        return apiKey;
    }

    /**
     * 绑定监听
     */
    public void bindListener() {
        // 顶部页面切换监听
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page sets the top bar title and which bar buttons show. The bottom tab
                // icons and colors are set only in setCurrentItem.
                switch (position) {
                    case 0: // 首页
                        // 对当前页面进行反馈收集，保存
                        CollectUtil mCollectUtil= new CollectUtil();
                        mCollectUtil.collect();
                        // "附近" is shown alone. Otherwise city and area are joined with a dot: city
                        // A and area B give "A.B".
                        if (getAreaName().equals("附近")) {
                            mAreaTextView.setText(getAreaName());
                        } else {
                            mAreaTextView.setText(getCityName() + "." + getAreaName());
                        }

                        mSearchView.setVisibility(View.VISIBLE);
                        mMap.setVisibility(View.VISIBLE);
                        mImageView.setVisibility(View.VISIBLE);
                        mScan.setVisibility(View.VISIBLE);
                        mPersonView.setVisibility(View.GONE);
                        mCartBarView.setVisibility(View.GONE);
                        // Only the home page keeps the left area clickable, so the city popup can
                        // open only there.
                        mLinearlayout.setClickable(true);
                        HashMap<String,String> eventNameCity = new HashMap<String,String>();
                        String cityStr = "0";
                        eventNameCity.put("homeTab", cityStr);
                        break;

                    case 1: // 关注
                        // 对当前页面进行反馈收集，保存
                        CollectUtil collectUtilFocus= new CollectUtil();
                        collectUtilFocus.collect();
                        mAreaTextView.setText("关注");
                        mSearchView.setVisibility(View.GONE);
                        mMap.setVisibility(View.GONE);
                        mImageView.setVisibility(View.GONE);
                        mScan.setVisibility(View.GONE);
                        mPersonView.setVisibility(View.GONE);
                        mCartBarView.setVisibility(View.GONE);
                        mLinearlayout.setClickable(false);
                        HashMap<String,String> eventNameFocus = new HashMap<String,String>();
                        String str = "1";
                        eventNameFocus.put("homeTab", str);
                        break;
                    case 2:// 购物车
                        // 对当前页面进行反馈收集，保存
                        CollectUtil collectUtilCart= new CollectUtil();
                        collectUtilCart.collect();
                        mAreaTextView.setText("购物车");
                        mSearchView.setVisibility(View.GONE);
                        mMap.setVisibility(View.GONE);
                        mImageView.setVisibility(View.GONE);
                        mScan.setVisibility(View.GONE);
                        mPersonView.setVisibility(View.GONE);
                        mCartBarView.setVisibility(View.VISIBLE);
                        mLinearlayout.setClickable(false);
                        HashMap<String,String> eventNameCart = new HashMap<String,String>();
                        String shopCart = "2";
                        eventNameCart.put("homeTab", shopCart);
                        break;
                    case 3:// 我的设置
                        // 对当前页面进行反馈收集，保存
                        CollectUtil collectUtilMy= new CollectUtil();
                        collectUtilMy.collect();
                        mAreaTextView.setText("我的");
                        mSearchView.setVisibility(View.GONE);
                        mMap.setVisibility(View.GONE);
                        mImageView.setVisibility(View.GONE);
                        mScan.setVisibility(View.GONE);
                        mPersonView.setVisibility(View.VISIBLE);
                        mCartBarView.setVisibility(View.GONE);
                        mLinearlayout.setClickable(false);
                        HashMap<String,String> eventNameMy = new HashMap<String,String>();
                        String my = "3";
                        eventNameMy.put("homeTab", my);


                        break;

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    

    @Override
    protected void onStart() {
        super.onStart();
        // The service starts on every onStart and stops in the matching onStop.
        startService();

    }

    @Override
    protected void onStop() {
        super.onStop();
        stopService();

    }

    // 返回退出Application
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only non-UP back events count, so a press is counted on ACTION_DOWN. Holding the key
        // sends repeated ACTION_DOWN events, and these count as further presses. A second press
        // within 3000 ms of the first exits the application. Otherwise a toast is shown and the
        // window opens.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && event.getAction() != KeyEvent.ACTION_UP) {
            if (!isExit) {
                isExit = true;
                mToastView = ToastView.makeText(this, getResources().getString(R.string.home_exit)).setGravity(Gravity.CENTER,0,0);
                mToastView.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Closes the double-press window 3000 ms after the first press.
                        isExit = false;
                    }
                }, 3000);
            } else {
                CollectUtil mCollectUtil= new CollectUtil();
                mCollectUtil.collect();
                // mToastView is non-null here, because this branch is reached only after the first
                // press created it.
                mToastView.cancel();
                mApplication.exit();
                // Returning false after the exit leaves the event unconsumed.
                return false;
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }
    
    private ToastView mToastView;

    /**
     * 点击事件操作
     * 
     * @param view 被点击的控件
     */
    @OnClick({ R.id.bar_left_text_layout, R.id.bar_right_search, R.id.bar_right_scan, R.id.bar_right_map, R.id.bar_right_msg, R.id.tab_home, R.id.tab_focus, R.id.tab_cart, R.id.tab_my, R.id.bar_right_set })
    public void viewClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            // 左侧点击操作
            case R.id.bar_left_text_layout:
                NSLog.e(this, "bar_left_text_layout");
                // The popup is null until a city has matched or result code 10 has come back.
                // Until then the click does nothing.
                if (mPopupWindow != null) {
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    } else {
                        mPopupWindow.showAsDropDown(view);
                    }
                }
                break;
            // 搜索
            case R.id.bar_right_search:
                intent = new Intent(context, SearchActivity.class);
                startActivity(intent);
                break;
            // 地图
            case R.id.bar_right_map:
                NSLog.e(this, "bar_right_map");
                intent = new Intent(this,MapActivity.class);
                startActivity(intent);
                break;
                
            // 消息
            case R.id.bar_right_msg:
                // A login config of 0 sends the user to LoginActivity instead.
                if (getLoginConfig() != 0) {
                    intent = new Intent(this, MsgContentActivity.class);
                } else {
                    intent = new Intent(this, LoginActivity.class);
                }
                startActivity(intent);
                break;
            // 扫描
            case R.id.bar_right_scan:
                if (getLoginConfig() != 0) {
                    intent = new Intent(this, ScanActivity.class);

                    // The non-zero login config is passed to the scan screen as "uId".
                    intent.putExtra("uId", getLoginConfig());
                } else {
                    intent = new Intent(this, LoginActivity.class);
                }
                startActivity(intent);
                break;
            // 设置
            case R.id.bar_right_set:
                intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
            // 切换状态首页
            case R.id.tab_home:
                setCurrentItem(0);
                break;
            // 关注
            case R.id.tab_focus:
                setCurrentItem(1);
                break;
            // 购物车
            case R.id.tab_cart:
                setCurrentItem(2);

                break;
            // 我的
            case R.id.tab_my:
                setCurrentItem(3);
                break;
            default:
                break;
        }
    }

    public void areawindow() {
        mMoreWindow = new PopupWindowMore(this);

    }
    
    public void refrushMsg() {
        // Requests the unread count only when the login config is non-zero.
        if(getLoginConfig()!=0)
         mUserProtocol.requestMsgCounts(getLoginConfig());
    }
    
    @Override
    public void OnMessageResponse(String url, Object jo, AjaxStatus status) throws JSONException {
        try {
            if (url.endsWith("sys/getOpenArea")) {
                // The loading view is hidden for any city response, including a null one.
                mNullView.setVisibility(View.GONE);
                // A null city response shows the null fragment with code 0. The list branch below
                // is then skipped because it needs a non-null list.
                if(jo==null) {
                    showNullFrag(0);
                }
                
                if (jo != null && jo instanceof List<?>) {
                    List<CityModel> citys = (List<CityModel>) jo;
                    /* 查询数据库本地数据 */
                    // 取最近一条定位记录,没有则插入数据
                    SQLiteDataBaseHelper<LocationModel> dbase = (SQLiteDataBaseHelper<LocationModel>) SQLiteDataBaseHelper
                            .getInstance(this);
                    // Reads only the newest location record: rows are ordered by date descending
                    // and limited to one.
                    List<LocationModel> mLocationModels = dbase.findAll(Selector.from(LocationModel.class).orderBy("date", true).limit(1) );
                    if(mLocationModels!=null&&mLocationModels.size()>0){
                        LocationModel mLocation = mLocationModels.get(0);
                        mLocation.getCityCode();
                        String cityStr = mLocation.getCity();
                        // Matches the newest recorded city against the open-city list by name. The
                        // first match is stored and the method returns. If the last entry is
                        // reached without a match, hasService is cleared and the null fragment
                        // with code 2 is shown.
                        for(int i=0; i<citys.size();i++){
                            if(cityStr!=null && cityStr.equals(citys.get(i).getName())){
                                // The current and the local city keys get the same id and name.
                                // The popup below is built after the commit, from whatever
                                // getCityName() returns at that point.
                                SharedPreferences.Editor editor = getLoginUserSharedPre().edit();
                                editor.putString("cityId", citys.get(i).getId());
                                editor.putString("cityName", citys.get(i).getName());
                                editor.putString("localCityName", citys.get(i).getName());
                                editor.putString("localCityId", citys.get(i).getId());
                                editor.commit();
                                // 赋值地区

                                mPopupWindow = new PopupWindowCompat(this, getCityName());
                                //显示mTabView
                                mTabView.setVisibility(View.VISIBLE);
                                hasService = true;
                                // Returning here leaves the whole handler, so later cities are not
                                // checked and the null fragment is not shown.
                                return;
                                
                            }else if(i==citys.size()-1){
                                hasService=false;
                                showNullFrag(2);
                            }
                        }

                    }else{
                        //插入默认定位记录
                        
                        LocationModel mLocation = new LocationModel();
                        mLocation.setLatitude(106.712490f);
                        mLocation.setLongitude(26.584314f);
                        if (!citys.isEmpty()) {
                            mLocation.setCity(citys.get(0).getName());
                        }
                        mLocation.setDate(new Date());
                        dbase.save(mLocation );
                        showNullFrag(1);
                        
                    }
                }
            }else if (url.endsWith("user/getUserMessageCountNoRead")) {
                if(jo!=null && jo instanceof String){
                    String encoded = (String) jo;
                    // The unread count arrives as an encoded string. It is decoded with
                    // ToolsSecret and then parsed as a String.
                    String counts = ToolsJson.parseObjecta(ToolsSecret.decode(encoded), String.class);
                    // The text is set before the visibility check, so a hidden badge still holds
                    // the last value.
                    mMsgCoount.setText(counts);
                    if (!ToolsKit.isEmpty(counts) && !("0".endsWith(counts))) {
                        mMsgCoount.setVisibility(View.VISIBLE);
                    } else {
                        mMsgCoount.setVisibility(View.GONE);
                    }
                }
            }

        } catch (Exception e) {
            // Every failure in this handler, including JSONException, leaves as
            // ChannelProgramException.
            throw new ChannelProgramException(this, e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, not requestCode, so any started activity that returns 10
        // rebuilds the popup with the current city name.
        switch (resultCode) {
            // 设置的区域返回回来重新设置该地区
            case 10:
                NSLog.d(this, "----------onActivityResult---------");
                mPopupWindow = new PopupWindowCompat(this, getCityName());
                break;
        }
    }

    //刷新首页及响应事件
    public void refreshHomeTab(){
        mTabView.setVisibility(View.VISIBLE);
        if(mHomeFragmentPagerAdapter!=null){
            // Page 0 of the adapter must be a TabHomeFragment, or this cast fails.
            TabHomeFragment mTabHomeFragment = ((TabHomeFragment) mHomeFragmentPagerAdapter.getItem(0));
             if(mTabHomeFragment!=null){
                mTabHomeFragment.onRefresh();
             }
            }
    }
    
    /**
     * 设置当前子界面展示
     * 
     * @param position 要切换到的页面下标
     */
    public void setCurrentItem(int position) {
        // Positions outside 0 to 3 are ignored. Choosing the page already shown changes nothing,
        // icons included.
        switch (position) {
            // 切换状态首页
            case 0:
                if (!(mViewPager.getCurrentItem() == 0)) {
                    // 切换界面至首页
                    mTabImgHome.setImageResource(R.drawable.bottom_menu_zhuye_click);
                    // "#ff4141" marks the selected tab and "#505462" marks the others.
                    mTabHome.setTextColor(Color.parseColor("#ff4141"));
                    // 切换界面至关注
                    mTabImgFocus.setImageResource(R.drawable.bottom_menu_guanzhu_out);
                    mTabFocus.setTextColor(Color.parseColor("#505462"));
                    // 切换界面至购物车
                    mTabImgCart.setImageResource(R.drawable.bottom_menu_shopcart_out);
                    mTabCart.setTextColor(Color.parseColor("#505462"));
                    // 切换界面至我的
                    mTabImgMy.setImageResource(R.drawable.bottom_menu_wode_out);
                    mTabMy.setTextColor(Color.parseColor("#505462"));
                    // 真正切换界面
                    mViewPager.setCurrentItem(0);
                }
                break;
            // 切换状态关注
            case 1:
                if (!(mViewPager.getCurrentItem() == 1)) {
                    // 切换界面至首页
                    mTabImgHome.setImageResource(R.drawable.bottom_menu_zhuye_out);
                    mTabHome.setTextColor(Color.parseColor("#505462"));
                    // 切换界面至关注
                    mTabImgFocus.setImageResource(R.drawable.bottom_menu_guanzhu_click);
                    mTabFocus.setTextColor(Color.parseColor("#ff4141"));
                    // 切换界面至购物车
                    mTabImgCart.setImageResource(R.drawable.bottom_menu_shopcart_out);
                    mTabCart.setTextColor(Color.parseColor("#505462"));
                    // 切换界面至我的
                    mTabImgMy.setImageResource(R.drawable.bottom_menu_wode_out);
                    mTabMy.setTextColor(Color.parseColor("#505462"));
                    // 真正切换界面
                    mViewPager.setCurrentItem(1);
                }
                break;
            // 购物车
            case 2:
                if (!(mViewPager.getCurrentItem() == 2)) {
                    // 切换界面至首页
                    mTabImgHome.setImageResource(R.drawable.bottom_menu_zhuye_out);
                    mTabHome.setTextColor(Color.parseColor("#505462"));
                    // 切换界面至关注
                    mTabImgFocus.setImageResource(R.drawable.bottom_menu_guanzhu_out);
                    mTabFocus.setTextColor(Color.parseColor("#505462"));
                    // 切换界面至购物车
                    mTabImgCart.setImageResource(R.drawable.bottom_menu_shopcart_click);
                    mTabCart.setTextColor(Color.parseColor("#ff4141"));
                    // 切换界面至我的
                    mTabImgMy.setImageResource(R.drawable.bottom_menu_wode_out);
                    mTabMy.setTextColor(Color.parseColor("#505462"));
                    // 真正切换界面
                    mViewPager.setCurrentItem(2);
                }
                break;
            // 切换状态我的
            case 3:
                if (!(mViewPager.getCurrentItem() == 3)) {
                    // 切换界面至首页
                    mTabImgHome.setImageResource(R.drawable.bottom_menu_zhuye_out);
                    mTabHome.setTextColor(Color.parseColor("#505462"));
                    // 切换界面至关注
                    mTabImgFocus.setImageResource(R.drawable.bottom_menu_guanzhu_out);
                    mTabFocus.setTextColor(Color.parseColor("#505462"));
                    // 切换界面至购物车
                    mTabImgCart.setImageResource(R.drawable.bottom_menu_shopcart_out);
                    mTabCart.setTextColor(Color.parseColor("#505462"));
                    // 切换界面至我的
                    mTabImgMy.setImageResource(R.drawable.bottom_menu_wode_click);
                    mTabMy.setTextColor(Color.parseColor("#ff4141"));
                    // 真正切换界面
                    mViewPager.setCurrentItem(3);
                }
                break;
        }

    }

}
