/*
 * Loads the user's coupons for one shop page by page and shows them in a list that grows as the
 * user scrolls. onAttach reads the shop id from the object passed to newInstance. initData
 * registers this fragment as UserProtocol's response listener and requests page 1.
 * OnMessageResponse shows a message for null or Entity replies. For a BasePageModel reply it
 * stores the total page count and appends the results. onMoreAsked requests the next page only
 * while page is below that total.
 */
package com.telleria.shopping.fragment.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telleria.shopping.ActivityFragmentSupport;
import com.telleria.shopping.R;
import com.telleria.shopping.adapter.user.CouponListAdapter;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.fragment.FragmentSupport;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.superlist.lib.OnMoreListener;
import com.telleria.shopping.library.superlist.lib.SuperListview;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.model.BasePageModel;
import com.telleria.shopping.model.CouponModel;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.protocol.UserProtocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CouponFragment extends FragmentSupport implements OnMoreListener {

	private ActivityFragmentSupport mActivity;
	/**
	 * 1-based page number; it starts at 1 and only increases.
	 */
	private int page = 1;
	/**
	 * Total page count from the latest reply. It stays 0 until the first page arrives, so a scroll
	 * before then requests nothing.
	 */
	private int sumPage;
	private String evaType;
	@ViewInject(R.id.group_list)
	private SuperListview mListView;
	private List<CouponModel> mEntity;
	private CouponListAdapter mAdapter;
	@ViewInject(R.id.view_null)
	private View mNullView;
	@ViewInject(R.id.view_load)
	private View mLoadView;
	private int shopId;
	private UserProtocol mUserProtocol;
	
	public static FragmentSupport newInstance(Object obj) {
		CouponFragment fragment = new CouponFragment();
		
		if (fragment.object == null) {
			fragment.object = obj;
		}
		
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (ActivityFragmentSupport) activity;
		// object must be an Integer here; null or any other type throws during attach.
		shopId = (Integer) object;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab_coupon, container, false);
		ViewUtils.inject(this, view);
		
		initWithWidget();
		initData();
		bindListener();
		
		return view;
	}

	@SuppressLint("ResourceAsColor")
	private void initWithWidget() {
		LayoutInflater.from(getActivity());
		mListView.setRefreshingColor(R.color.red, R.color.orange, R.color.red, R.color.orange);
	}

	private void initData() {
		mUserProtocol = new UserProtocol(mActivity);
		mUserProtocol.addResponseListener(this);
		mEntity = new ArrayList<CouponModel>();
		// The adapter wraps mEntity itself, so changing that list and calling notifyDataSetChanged
		// refreshes the view.
		mAdapter = new CouponListAdapter(getActivity(), mEntity);
		mListView.setAdapter(mAdapter);
		evaType = object.toString();
		mUserProtocol.requestCoupon(shopId, mActivity.getLoginConfig(), page);
	}
	
	private void bindListener() {
		mListView.setOnMoreListener(this);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status) throws JSONException {
		// The loading view is hidden for every reply, including failures.
		mLoadView.setVisibility(View.GONE);
		if (null == jo) {
			
			mActivity.msg(getString(R.string.rquest_data_exception));
			
		} else if (jo instanceof Entity) { 
			
			Entity mEntity = (Entity) jo;
			
			// An Entity reply carries a server message, which is shown to the user.
			mActivity.msg(mEntity.getMsg());
		} else if (jo instanceof BasePageModel) {
			
			try {
				@SuppressWarnings("unchecked")
				BasePageModel<CouponModel> mCouponConfig = (BasePageModel<CouponModel>) jo;
				sumPage = mCouponConfig.getAllPages();
				List<CouponModel> list = mCouponConfig.getResults();
				// Only the first page clears the list and decides the empty view. Example: page 1
				// with no results shows view_null, while later pages only append.
				if (1 == page) {
					mEntity.clear();
					if (ToolsKit.isEmpty(list)) {
						mNullView.setVisibility(View.VISIBLE);
					} else {
						mNullView.setVisibility(View.GONE);
					}
				}
				if (!ToolsKit.isEmpty(list)) {
					mEntity.addAll(mCouponConfig.getResults());
					mAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				// Any cast or update failure is rethrown wrapped in ChannelProgramException.
				throw new ChannelProgramException(getActivity(), e);
			}
			mListView.hideMoreProgress();
		}
	}

	@Override
	public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
		// Example: with sumPage 3, page 3 requests nothing. The more-progress spinner is hidden in
		// either case.
		if (page < sumPage) {
			page ++;
			mUserProtocol.requestCoupon(shopId, mActivity.getLoginConfig(), page);
		}
		mListView.hideMoreProgress();
	}

}
