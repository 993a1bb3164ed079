/*
 * Shows one paged list of a shop's evaluations inside EvaluateListActivity, filtered by the
 * evaluation type passed to newInstance. initData requests page 1. Each page reply replaces the
 * list when it is page 1 and is appended otherwise; it also enables pull-to-load from the total
 * page count and shows the empty view for an empty first page. Pull-to-refresh resets to page 1,
 * and loading more moves on a page only while page is below sumPage.
 */
package com.telleria.shopping.fragment.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.shop.EvaluateListActivity;
import com.telleria.shopping.adapter.order.EvaluateAdapter;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.fragment.FragmentSupport;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.superlist.lib.OnMoreListener;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.xlistview.lib.XListView;
import com.telleria.shopping.model.BasePageModel;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.EvaluateModel;
import com.telleria.shopping.model.protocol.ShopsProtocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class TabEvaFragment extends FragmentSupport implements  OnMoreListener , XListView.IXListViewListener {

	/**
	 * The cast in onAttach throws if the host is any other activity; the fragment reads mShopId
	 * and msg from it.
	 */
	private EvaluateListActivity mActivity;

	@ViewInject(R.id.group_list)
	private XListView mListView;

	@ViewInject(R.id.view_load)
	private View mLoadView;
	@ViewInject(R.id.view_null)
	private View mNullView;

	private EvaluateAdapter mAdapter;
	private ShopsProtocol mShopsProtocol;

	private List<EvaluateModel> mEntity;
	/**
	 * Page last requested. It is incremented before each request, so it tracks the request, not
	 * the last received page.
	 */
	private int page = 1 ;
	/**
	 * Total pages from the latest reply, 0 until then; before the first reply, onLoadMore finds 1
	 * < 0 false and only shows the load end.
	 */
	private int sumPage ;
	private String evaType;
	/**
	 * The argument becomes the evaluation type that initData reads with toString, so it must not
	 * be null.
	 */
	public static FragmentSupport newInstance(Object object) {
		TabEvaFragment fragment = new TabEvaFragment();
		if (fragment.object == null) {
			fragment.object = object;
		}
		return fragment;
	}

	public TabEvaFragment() {
		super();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (EvaluateListActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab_evaluate,container, false);
		ViewUtils.inject(this, view);
		initWithWidget();
		initData();
		bindListener();
		return view;
	}

	@SuppressLint("ResourceAsColor")
	private void initWithWidget() {
		LayoutInflater.from(getActivity());

	}

	private void initData() {
		mShopsProtocol = new ShopsProtocol(mActivity);
		mShopsProtocol.addResponseListener(this);

		mEntity = new ArrayList<EvaluateModel>();
		mAdapter = new EvaluateAdapter(getActivity() ,mEntity);
		mListView.setAdapter(mAdapter);
		evaType = object.toString();
		mShopsProtocol.requestEvaluate(mActivity.mShopId,evaType, page);
	}

	private void bindListener() {
		mListView.setXListViewListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@SuppressWarnings({ "unchecked"})
	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status) throws JSONException {
		// Every reply, even a failed one, hides the loader and ends a pull-to-refresh.
		mLoadView.setVisibility(View.GONE);
		mListView.stopRefresh();
		if (jo == null) {
			mActivity.msg(getString(R.string.rquest_data_exception));
			return;
		} else if (jo instanceof Entity) {
			Entity mEntity = (Entity) jo;
			mActivity.msg(mEntity.getMsg());
		} else if (jo instanceof BasePageModel ) {
			try {
				BasePageModel<EvaluateModel> mEvaConfig = (BasePageModel<EvaluateModel>) jo;
				sumPage = mEvaConfig.getAllPages();
				// Pull-to-load is disabled only when the total is exactly 1; any other total turns
				// it on.
				if(sumPage == 1){
					mListView.setPullLoadEnable(false);
				}else{
					mListView.setPullLoadEnable(true);
				}
				// On page 1, whether from the first load or a refresh, the old rows are dropped,
				// and only then is the empty view updated.
				if(page == 1){
					this.mEntity.clear();
					if (ToolsKit.isEmpty(mEvaConfig.getResults())){
						mNullView.setVisibility(View.VISIBLE);
					}else {
						mNullView.setVisibility(View.GONE);
					}
				}
				// Later pages are appended after the rows already shown, in the order the server
				// returned them.
				this.mEntity.addAll(mEvaConfig.getResults());
				mAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				// A failed cast or list update is rethrown wrapped in a ChannelProgramException.
				throw new ChannelProgramException(getActivity(), e);
			}
		}
	}

	@Override
	public void onRefresh(){
		// Resets paging, so the reply goes through the page-1 branch and replaces the list.
		page = 1;
		mShopsProtocol.requestEvaluate(mActivity.mShopId,evaType, page);
	}

	@Override
	public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
		if(page < sumPage){
			page++;
			mShopsProtocol.requestEvaluate(mActivity.mShopId,evaType, page);
		}
	}
	@Override
	public void onLoadMore() {
		// Example: with page 3 and sumPage 3 no request is sent and the list shows its end marker;
		// with page 2 it requests page 3.
		if(page < sumPage){
			page++;
			mShopsProtocol.requestEvaluate(mActivity.mShopId,evaType, page);
		}else{
			mListView.showLoadEnd();
		}
	}

}
