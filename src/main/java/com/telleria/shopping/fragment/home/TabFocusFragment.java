/*
 * Shows the logged-in user's followed shops in a pull-to-refresh list on the home screen, loaded
 * one page at a time. Loading waits until the tab becomes visible. Then initData builds the
 * protocol, the row list and the adapter, registers this fragment for protocol replies and list
 * events, and calls requestFocus. requestFocus either opens the login screen or asks the protocol
 * for the current page. The reply arrives in OnMessageResponse, which uses the shared page counter
 * to decide whether to replace or append rows, and a null mAdapter makes the next visible tab
 * rebuild everything.
 */
package com.telleria.shopping.fragment.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.goods.FocusGoodsActivity;
import com.telleria.shopping.activity.shop.ShopNewActivity;
import com.telleria.shopping.activity.shop.ShopsActivity;
import com.telleria.shopping.activity.user.HomeActivity;
import com.telleria.shopping.activity.user.LoginActivity;
import com.telleria.shopping.adapter.shop.FocusShopAdapter;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.fragment.FragmentSupport;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.superlist.lib.OnMoreListener;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.xlistview.lib.XListView;
import com.telleria.shopping.model.BasePageModel;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.FocusShopModel;
import com.telleria.shopping.model.protocol.FocusProtocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 首页，关注Fragment
 */
public class TabFocusFragment extends FragmentSupport implements XListView.IXListViewListener, OnMoreListener {

    /**
     * Set only when the host is a HomeActivity, yet the other methods use it without a check, so
     * the fragment depends on being hosted by HomeActivity.
     */
    private HomeActivity mActivity;

    @ViewInject(R.id.group_list)
    private XListView mListView;
    @ViewInject(R.id.view_loading)
    private View mLoadView;
    @ViewInject(R.id.view_null)
    private View mNullView;

    private FocusProtocol mFocusProtocol;

    private FocusShopAdapter mAdapter;
    /**
     * The adapter is built on this exact list, and rows change by mutating it and then calling
     * notifyDataSetChanged, so replacing it also needs a new adapter.
     */
    private List<FocusShopModel> mEntity;
    @ViewInject(R.id.goshopping)
    private Button mGoShops;

    /**
     * The 1-based page last requested, read by the response handler to choose between replacing
     * and appending rows.
     */
    private int page = 1; // 分页页数索值，默认为第一页
    /**
     * Total page count from the latest reply, compared against page in onLoadMore; it stays 0
     * until the first paged reply arrives.
     */
    private int allPage;

    // 创建本Fragment对象
    public static FragmentSupport newInstance(Object obj) {
        TabFocusFragment fragment = new TabFocusFragment();
        // Stores the caller's object in the superclass field, which other code reads after
        // creation.
        if (fragment.object == null) {
            fragment.object = obj;
        }
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof HomeActivity) {
            this.mActivity = (HomeActivity) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_focus, container, false);
        ViewUtils.inject(this, view);
        initWithWidget();
        return view;
    }

    /**
     * @说明：当前界面是否执行主动加载方法
     *
     * @id: setUserVisibleHint 是否当前可见
     *
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Hidden-tab calls do nothing. With no stored "userUId", dropping the adapter makes
        // initData rebuild the list, so rows left from an earlier session are discarded.
        if (isVisibleToUser) {
            String userId = mActivity.getLoginUserSharedPre().getString("userUId", null);
            if (userId == null) {
                mAdapter = null;
            }
            initData();
        }
    }

    @SuppressLint("ResourceAsColor")
    private void initWithWidget() {
        LayoutInflater.from(getActivity());
    }

    @Override
    public void onResume() {
        // 如果已登录，数据更新
        if (mFocusProtocol != null) {
            // mFocusProtocol is set only once initData has run, so resume refreshes only after the
            // tab has been shown, and only when logged in, since requestFocus would otherwise open
            // the login screen. It asks for page 1 again, which replaces the rows.
            if (mActivity.getLoginConfig() != 0) {
                page = 1;
                requestFocus();
            }
        }
        super.onResume();
    }

    /**
     *
     * @说明：加载界面数据
     */
    private void initData() {
        // A null adapter is the only trigger. Once the list is built, later visible calls do
        // nothing, and reloading is left to onResume, pull-to-refresh and load-more.
        if (mAdapter == null) {
            mFocusProtocol = new FocusProtocol(mActivity);
            mEntity = new ArrayList<FocusShopModel>();
            mAdapter = new FocusShopAdapter(getActivity(), mEntity);
            mListView.setAdapter(mAdapter);
            bingListener();
            requestFocus();
        }
    }

    /**
     *
     * @说明：绑定所有界面事件
     */
    private void bingListener() {
        // Registering here sends the protocol's replies to OnMessageResponse.
        mFocusProtocol.addResponseListener(this);
        new MyItemClickListener();
        mListView.setXListViewListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at page 1, so the reply clears the old rows before adding the
        // new ones.
        page = 1;
        requestFocus();
    }

    /**
     * 请求关注的商家，未登录时跳转登录界面
     *
     * @id: requestFocus
     *
     */
    private void requestFocus() {
        // A config of 0 is treated as logged out and opens login with request code 11. Any other
        // value is passed as the first argument of the shop request.
        if (mActivity.getLoginConfig() == 0) {
            Intent intent = new Intent(mActivity, LoginActivity.class);
            startActivityForResult(intent, 11);
        } else {
            // 请求关注的商家列表
            mFocusProtocol.requestFocusShop(mActivity.getLoginConfig(), page);
        }
    }

    /**
     * 界面点击事件
     *
     * @id: viewClick(view)
     *
     */
    @OnClick({R.id.goshopping })
    public void viewClick(View view) {
        Intent intent;
        switch (view.getId()) {
        case R.id.goshopping:
            // 跳转商家列表
            intent = new Intent(mActivity, ShopsActivity.class);
            mActivity.startActivity(intent);
            break;

        default:
            break;
        }
    }

    /*
     * 网络请求回调
     */
    @Override
    public void OnMessageResponse(String url, Object jo, AjaxStatus status) throws JSONException {
        try {
            // Only replies from this endpoint are handled; for each of them, the loading view is
            // hidden and the refresh indicator stops before the payload is checked.
            if (url.endsWith("user/findPhoneUserFavorite")) {
                mLoadView.setVisibility(View.GONE);
                mListView.stopRefresh();
                // A null reply shows the empty view and leaves the current rows in place.
                if (jo == null) {
                    mAdapter.notifyDataSetChanged();
                    mNullView.setVisibility(View.VISIBLE);
                } else {
                    if (jo instanceof Entity) {
                        mAdapter.notifyDataSetChanged();
                    } else if (jo instanceof BasePageModel<?>) {
                        BasePageModel<FocusShopModel> mBasePageModel = (BasePageModel<FocusShopModel>) jo;
                        allPage = mBasePageModel.getAllPages();
                        // Only an exact count of 1 turns off pull-to-load. A count of 0 leaves it
                        // on, and onLoadMore then only shows the end marker.
                        if (allPage == 1) {
                            mListView.setPullLoadEnable(false);
                        } else {
                            mListView.setPullLoadEnable(true);
                        }
                        List<FocusShopModel> list = mBasePageModel.getResults();
                        if (!ToolsKit.isEmpty(list)) {
                            // Page 1 replaces the rows and a later page appends to them. For
                            // example, with allPage 3, two load-more calls leave pages 1 to 3 in
                            // the list.
                            if (page == 1) {
                                mEntity.clear();
                                if (ToolsKit.isEmpty(list)) {
                                    mNullView.setVisibility(View.VISIBLE);
                                } else {
                                    mNullView.setVisibility(View.GONE);
                                }
                            }
                            mEntity.addAll(list);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // An empty first page clears the rows and shows the empty view, while
                            // an empty later page keeps the rows already shown.
                            if (page == 1) {
                                mEntity.clear();
                                if (ToolsKit.isEmpty(list)) {
                                    mNullView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Every exception in the handler, including a bad cast, is rethrown wrapped with the
            // activity.
            throw new ChannelProgramException(getActivity(), e);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 11 retries the request. Any other result drops the adapter and switches
        // HomeActivity to item 0, so coming back to this tab rebuilds the list through initData.
        if (resultCode == 11) {
            requestFocus();
        } else {
            mAdapter = null;
            mActivity.setCurrentItem(0);
        }
    }

    /**
     * 功能：注册Item点击事件
     */
    class MyItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The click position is used directly as the adapter index. The intent carries the
            // shop id and name.
            FocusShopModel mFocusShopModel = mAdapter.getItem(position);
            Intent intent = new Intent();
            intent.putExtra("shopId", mFocusShopModel.getShopId());
            intent.putExtra("shopName", mFocusShopModel.getShopName());
            // When state is 1, isActivity 1 opens FocusGoodsActivity and any other value opens
            // ShopNewActivity.
            if (mFocusShopModel.getState() == 1) {
                if (mFocusShopModel.getIsActivity() == 1) {
                    intent.setClass(getActivity(), FocusGoodsActivity.class);
                } else {
                    intent.setClass(getActivity(), ShopNewActivity.class);
                }
            }
            startActivity(intent);
        }
    }


    @Override
    public void onLoadMore() {
        // Pages stop at allPage. With page 2 of 3, the counter becomes 3 and that page is
        // requested; the next call only shows the end marker.
        if (page < allPage) {
            page++;
            requestFocus();
        } else {
            mListView.showLoadEnd();
        }
    }

}
