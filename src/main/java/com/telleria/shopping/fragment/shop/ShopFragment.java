/*
 * Shows a shop's home screen inside ShopNewActivity: a list whose header holds the logo, name,
 * address, fan count, follow and share buttons and a nested list of live scenes, while the list
 * body shows live templates. Loading runs in two steps: initData asks for the shop detail, and
 * only when OnMessageResponse receives a ShopDetailModel does it store that model on the activity,
 * fill the header and ask for scenes and templates. Follow and share stay unclickable until the
 * detail arrives. The activity's mShopDetailModel is shared state: follow responses change its
 * favourite flag and redraw the header, and onResume redraws from it. Scrolling the list fades in
 * the activity's action bar.
 */
package com.telleria.shopping.fragment.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telleria.shopping.Constant;
import com.telleria.shopping.R;
import com.telleria.shopping.StateCode;
import com.telleria.shopping.activity.shop.ShopNewActivity;
import com.telleria.shopping.activity.user.LoginActivity;
import com.telleria.shopping.adapter.shop.ShopModelAdapter;
import com.telleria.shopping.adapter.shop.ShopSceneAdapter;
import com.telleria.shopping.fragment.FragmentSupport;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.library.weiget.NoScrollListView;
import com.telleria.shopping.library.weiget.ToastView;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.ShopDetailModel;
import com.telleria.shopping.model.ShopHomeModel;
import com.telleria.shopping.model.ShopModelModel;
import com.telleria.shopping.model.ShopSceneModel;
import com.telleria.shopping.model.protocol.FocusProtocol;
import com.telleria.shopping.model.protocol.ShopsProtocol;
import com.telleria.shopping.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 直播营销店铺界面
 */
public class ShopFragment extends FragmentSupport{
    /**
     * Set in onAttach only when the host is a ShopNewActivity; every later step dereferences it,
     * so this fragment depends on that host.
     */
    private ShopNewActivity mActivity;

    /**
     * Hidden when the detail request fails, or once the scene and template response arrives; a
     * successful detail response leaves it showing.
     */
    @ViewInject(R.id.view_loading)
    private View mLoadView;

    @ViewInject(R.id.shop_home_list)
    private MyListView mListView;

    private BitmapUtils mBitmapUtils;

    /**
     * Body adapter for templates; the scene adapter below drives the nested list in the header.
     */
    private ShopModelAdapter mModelAdapter;  // 直播模板
    private ShopSceneAdapter mSceneAdapter;  // 直播场景

    /**
     * Both lists are handed to their adapters by reference and changed in place, followed by
     * notifyDataSetChanged; assigning a new list object would leave an adapter showing the old
     * one.
     */
    private List<ShopModelModel> mModelList = new ArrayList<>();  // 直播模板集合
    private List<ShopSceneModel> mSceneList = new ArrayList<>();  // 直播场景集合
    private ShopsProtocol mShopsProtocol;
    private FocusProtocol mFocusProtocol;

    private NoScrollListView mSceneView;

    private ImageView mShopImg;
    private HandyTextView mShopName;
    private HandyTextView mAddress;
    private HandyTextView fanNum;

    private View closeView;

    private Button mFocus ;
    private Button mShare;

    /**
     * Puts the argument into the inherited object field only when that field is still null on the
     * new instance; this class does not read it afterwards.
     */
    public static Fragment newInstance(Object object) {
        ShopFragment fragment = new ShopFragment();
        if(fragment.object == null){
            fragment.object = object;
        }
        return fragment;
    }

    public ShopFragment() {
        super();
    }

    /**
     * Keeps a typed reference to the host so the fragment can reach its shop id, login config,
     * popups and action bar.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ShopNewActivity) {
            mActivity = (ShopNewActivity) activity;
        }
    }

    /**
     * Injection must run before initWidget, which uses mListView, and initWidget must run before
     * initData, which uses the follow and share buttons that exist only inside the inflated
     * header.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_shop_, container,false);
        ViewUtils.inject(this, view);
        initWidget();
        initData();
        return view;

    }
    /**
     * Inflates the header against mListView without attaching it, then adds it with addHeaderView;
     * this happens before initData calls setAdapter.
     */
    private void initWidget() {
        // 显示店铺信息入口
        mActivity.mPopuWindowShopMore.shopInfo .setVisibility(View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View headerView=inflater.inflate(R.layout.item_shop_header_, mListView, false);
        // The scene list lives inside the header, so scenes scroll with the shop info above the
        // template rows.
        mSceneView = (NoScrollListView) headerView.findViewById(R.id.model_list);
        mSceneAdapter = new ShopSceneAdapter(mActivity,mSceneList);
        mSceneView.setAdapter(mSceneAdapter);

        mShopImg = (ImageView) headerView.findViewById(R.id.item_home_shop_img);
        mShopName = (HandyTextView) headerView.findViewById(R.id.shop_name);
        mAddress = (HandyTextView) headerView.findViewById(R.id.shop_info_top_address);
        fanNum = (HandyTextView) headerView.findViewById(R.id.shop_info_top_fan);

        mFocus = (Button) headerView.findViewById(R.id.btn_focus);
        mShare = (Button) headerView.findViewById(R.id.btn_share);

        closeView = headerView.findViewById(R.id.view_closed);
        mFocus.setOnClickListener(mOnClickListener);
        mShare.setOnClickListener(mOnClickListener);

        // The header is added once per view creation, and a new header is built each time
        // onCreateView runs.
        mListView.addHeaderView(headerView);
    }

    /**
     * 直播模板
     * 直播场景
     */
    public void initData() {
        // Both buttons stay inert until a ShopDetailModel arrives, because the follow click reads
        // mActivity.mShopDetailModel.
        mFocus .setClickable(false);
        mShare.setClickable(false);

        // Loading and failure use the same placeholder drawable.
        mBitmapUtils = new BitmapUtils(mActivity, Constant.CACHE_DIR_PATH);
        mBitmapUtils.configDefaultLoadFailedImage(R.drawable.shop_fail);
        mBitmapUtils.configDefaultLoadingImage(R.drawable.shop_fail);

        // This fragment listens to both protocols, so OnMessageResponse tells their replies apart
        // by URL suffix.
        mShopsProtocol = new ShopsProtocol(mActivity);
        mShopsProtocol.addResponseListener(this);

        mFocusProtocol = new FocusProtocol(mActivity);
        mFocusProtocol.addResponseListener(this);

        // The lists are fields and outlive a recreated view, while the response handler only
        // appends; clearing here keeps a second onCreateView from showing every scene and template
        // twice.
        mSceneList.clear();
        mModelAdapter = new ShopModelAdapter(mActivity,mModelList);
        mModelList.clear();
        mListView.setAdapter(mModelAdapter);

        // First request of the chain; the scene and template request is sent only from the detail
        // response.
        mShopsProtocol.requestShopDetail(mActivity.shopId ,mActivity.getLoginConfig());

        // 渐变色
        mListView.setOnScrollChangedListener(new MyListView.onScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // t为mListView的距离顶部的距离  下滑actionBar高度的两倍距离后actionBar完全不透明
                int h = mActivity.actionBar.getHeight() * 2 ;
                // Example: an action bar 48 px tall gives h = 96; t = 48 gives top = 0.5, so p =
                // (1 - cos(π/2)) / 2 = 0.5 and alpha = 127; any t of 96 or more clamps top to 1
                // and gives alpha 255.
                float top = (float) t / (float) h;
                if (top > 1) {
                    top = 1;
                }
                // Cosine easing, so the alpha changes slowly near the top and near full opacity
                // and fastest in between.
                float p = (1 - (float) Math.cos(top*Math.PI))/2f;
                mActivity.getFadingActionBarHelper().setActionBarAlpha((int)(p * 255));
            }
        });
    }


    /**
     *   初始化店铺信息UI
     * @param content
     */
    private void initShopInfo(ShopDetailModel content) {
        // Redraws the header from the given model. It is called after the detail response, after
        // each follow toggle and in onResume, so it must stay free of side effects beyond the
        // views.
        mBitmapUtils.display(mShopImg, content.getLogo());
        mShopName.setText(content.getName());
        mAddress.setText(content.getAddress());
        fanNum.setText(content.getFansCount());

        // 是否收藏
        if(content.getIsfavorite() == 1){
            // Only 1 counts as followed; any other value, including the 2 set after unfollowing,
            // shows the follow label and icon.
            mFocus.setText(mActivity.getResources().getString(R.string.shop_collected));
            mFocus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cssy_ygz_ico, 0, 0, 0);
        }else{
            mFocus.setText(mActivity.getResources().getString(R.string.shop_collect));
            mFocus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cssy_gz_ico, 0, 0, 0);
        }
        // 是否关闭
        if (content.getIsOpen() == 1) {
            // Only 1 means open; any other value shows the closed overlay over the header.
            closeView.setVisibility(View.GONE);
        } else {
            closeView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Dispatches on the URL suffix of three endpoints: shop detail, follow toggle, and scenes with
     * templates. Any exception thrown inside is rethrown as a RuntimeException.
     */
    @Override
    public void OnMessageResponse(String url, Object jo, AjaxStatus status)  throws JSONException {
        try{
            // A null reply and an Entity reply both hide the loader and show a toast; an Entity
            // carries the server's message instead of the model.
            if (url.endsWith("shop/findShopDetial")) {
                if (jo == null) {
                    mLoadView.setVisibility(View.GONE);
                    ToastView.makeText(mActivity, getString(R.string.rquest_data_exception)).show();
                    return;
                } else if (jo instanceof Entity) {
                    Entity mEntity = (Entity) jo;
                    mLoadView.setVisibility(View.GONE);
                    ToastView.makeText(mActivity, mEntity.getMsg()).show();
                } else if (jo instanceof ShopDetailModel) {
                    // Stored on the activity, not in this fragment, so ShopInfoFragment and
                    // onResume can draw from the same model.
                    mActivity.mShopDetailModel = (ShopDetailModel) jo;
                    initShopInfo(mActivity.mShopDetailModel);
                    // 请求直播模板和直播场景
                    mShopsProtocol.shopModelAndScene(mActivity.shopId);
                    // 开启搜索  更多
                    mActivity.mBtnSearch.setClickable(true);
                    mActivity.mBtnMore.setClickable(true);

                    mFocus .setClickable(true);
                    mShare.setClickable(true);
                }
            } else if (url.endsWith("user/changePhoneUserFavorite")) {
                // Dismisses the loading shown by the follow click before any other outcome. Only
                // the two known status codes change the flag, to 1 or 2, and redraw the header;
                // any other code just shows the message.
                mActivity.dismissLoading();
                if (jo == null) {
                    ToastView.makeText(mActivity, getString(R.string.rquest_data_exception)).show();
                    return;
                } else if (jo instanceof Entity) {
                    Entity mEntity = (Entity) jo;
                    if(mEntity.getStatusCode() == StateCode.PHONE_USER_ADD_FAVORITE_OK){
                        mActivity.mShopDetailModel.setIsfavorite(1);
                        initShopInfo(mActivity.mShopDetailModel);
                    }else if(mEntity.getStatusCode() == StateCode.PHONE_USER_CANCEL_FAVORITE_OK){
                        mActivity.mShopDetailModel.setIsfavorite(2);
                        initShopInfo(mActivity.mShopDetailModel);
                    }
                    ToastView.makeText(mActivity, mEntity.getMsg()).show();
                }
            }else if(url.endsWith("shop/getShopSeneAndTemplate")){
                // Hidden first, so the loader disappears whatever the reply is.
                mLoadView.setVisibility(View.GONE);
                if (jo == null) {
                    ToastView.makeText(mActivity, getString(R.string.rquest_data_exception)).show();
                    return;
                } else if (jo instanceof Entity) {
                    Entity mEntity = (Entity) jo;
                    ToastView.makeText(mActivity, mEntity.getMsg()).show();
                } else if (jo instanceof ShopHomeModel) {
                    ShopHomeModel homeModel = (ShopHomeModel) jo;
                    // Each list is appended only when the server sent it; the appends rely on
                    // initData having cleared both lists.
                    if (homeModel.getShopSceneList() != null) {
                        mSceneList.addAll(homeModel.getShopSceneList());
                        mSceneAdapter.notifyDataSetChanged();
                    }

                    if (homeModel.getShopTemplateList() != null) {
                        mModelList.addAll(homeModel.getShopTemplateList());
                        mModelAdapter.notifyDataSetChanged();
                    }
                }
            }

        }catch (Exception e){
            throw new RuntimeException(e);
        }

    }

    /**
     * Share opens the activity's share popup. Follow needs a non-zero login config; it then shows
     * loading and sends the shop id, login config and the current favourite flag, and the reply
     * lands in the changePhoneUserFavorite branch.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_share:  // 分享
                    mActivity.mPopupWindowShareApp.show();
                    break;
                case R.id.btn_focus:  //  收藏  可以取消收藏
                    if (mActivity.getLoginConfig() != 0) {
                        mActivity.showLoading();
                        mFocusProtocol.addShopFocus(mActivity.shopId, mActivity.getLoginConfig(),mActivity.mShopDetailModel.getIsfavorite());
                    } else {
                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        // Without a login, the login screen is opened with request code 11 and no
                        // follow request is sent.
                        startActivityForResult(intent, 11);
                    }
                    break;
            }
        }
    };

    /**
     * Redraws the header from the shared model when the fragment returns, which picks up a
     * favourite flag changed on another screen; before the detail response the model is null and
     * nothing is drawn.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(null != mActivity.mShopDetailModel){
            initShopInfo(mActivity.mShopDetailModel);
        }
    }

}
