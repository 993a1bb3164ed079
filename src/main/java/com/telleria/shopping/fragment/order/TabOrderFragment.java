/*
 * Shows a paged list of orders for one order type, which is taken from the fragment's object, and
 * renders them through PayOrderAdapter. onAttach creates the OrderProtocol and registers this
 * fragment as its response listener, so every server reply arrives in OnMessageResponse, which
 * branches on the URL suffix. The page field is shared by all requests. Refresh, confirm, delete
 * and cancel reset it to 1, so the list response clears the adapter before adding rows. Load-more
 * raises it up to sumPage, which comes from the last list response. A SharedPreferences flag
 * "orderState", set elsewhere, makes onResume empty the list.
 */
package com.telleria.shopping.fragment.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telleria.shopping.ActivityFragmentSupport;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.pay.OptionPayActivity;
import com.telleria.shopping.adapter.order.PayOrderAdapter;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.fragment.FragmentSupport;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.superlist.lib.OnMoreListener;
import com.telleria.shopping.library.utils.NSLog;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.xlistview.lib.XListView;
import com.telleria.shopping.model.BasePageModel;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.PayOrderStateModel;
import com.telleria.shopping.model.ShopAlipayModel;
import com.telleria.shopping.model.protocol.OrderProtocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class TabOrderFragment extends FragmentSupport implements OnMoreListener, XListView.IXListViewListener {

	private ActivityFragmentSupport mActivity;

	private int page = 1;

	private List<PayOrderStateModel> mPayOrderStateModels;

	private PayOrderAdapter mPayOrderAdapter;

	/**
	 * obj must be an Integer order type, because requestPayOrder and onResume cast it with
	 * (Integer).
	 */
	public static FragmentSupport newInstance(Object obj) {
		TabOrderFragment mOrderFragment = new TabOrderFragment();
		if (mOrderFragment.object == null) {
			mOrderFragment.object = obj;
		}
		return mOrderFragment;
	}

	@ViewInject(R.id.view_null)
	private View mNullView;
	@ViewInject(R.id.view_load)
	public View mLoadView;
	@ViewInject(R.id.group_list)
	private XListView mListView;

	/**
	 * Reassigned from object inside requestPayOrder after it is logged, so the log line shows the
	 * previous value (0 on the first request).
	 */
	public int orderType; // 订单状态
	private OrderProtocol mOrderProtocol;

	/**
	 * Total page count from the latest list response; both load-more callbacks stop once page
	 * reaches it.
	 */
	private int sumPage;
	public static final int ORDER_LIST = 0x6E;
	public static final String ORDER_LIST_KEY = "orderKey";

	/**
	 * If the tab becomes visible before onAttach has created the protocol, this only marks
	 * isFirstFragment so that onResume does the first load; otherwise it requests the current page
	 * at once.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {// fragment可见
			if (this.mOrderProtocol == null) {
				this.isFirstFragment = true;
			} else {
				// 初始化数据;
				initData(this.page);
			}
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mOrderProtocol = new OrderProtocol(activity);
		this.mOrderProtocol.addResponseListener(this);
		this.mActivity = (ActivityFragmentSupport) activity;

	}

	/**
	 * 订单请求
	 * 
	 * @param curPage
	 *            当前页码
	 */
	private void requestPayOrder(int curPage) {
		// The user id from getLoginConfig is sent with the order type and page; when object is
		// null nothing is requested.
		int userId = this.mActivity.getLoginConfig();
		NSLog.e(this, "orderType:" + this.orderType);
		if (this.object != null) {
			this.orderType = (Integer) this.object;
			this.mOrderProtocol.requestOrderList(userId, this.orderType, curPage, 10);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mRoot = inflater.inflate(R.layout.fragment_tab_order, container, false);
		ViewUtils.inject(this, mRoot);
		initWithWidget();
		bindListener();
		return mRoot;
	}

	/**
	 * Set only in setUserVisibleHint and never cleared in this class, so once true every onResume
	 * reloads from page 1.
	 */
	private boolean isFirstFragment = false;

	@SuppressLint("ResourceAsColor")
	private void initWithWidget() {
		this.mPayOrderStateModels = new ArrayList<PayOrderStateModel>();
		this.mPayOrderAdapter = new PayOrderAdapter(this.mActivity, this.mPayOrderStateModels, this);
		this.mListView.setAdapter(this.mPayOrderAdapter);
		// Pull-to-load stays off until a list response reports a page count other than 1.
		this.mListView.setPullLoadEnable(false);
	}

	private void initData(int page) {
		requestPayOrder(page);
	}

	private void bindListener() {
		this.mListView.setXListViewListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (this.mActivity == null) {
			this.mActivity = (ActivityFragmentSupport) getActivity();
		}

		SharedPreferences mSharedPreferences = this.mActivity.getLoginUserSharedPre();
		// The flag is reset to false right after the adapter is cleared, so one change empties the
		// list once; the clear is skipped before onCreateView has built the adapter.
		boolean isOrderState = mSharedPreferences.getBoolean("orderState", false);

		if (isOrderState && this.mPayOrderAdapter != null) {//如果订单状态有变，则清空adapter
			this.mPayOrderAdapter.clear();

			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putBoolean("orderState", false);
			editor.commit();
		}

		if (this.object != null) {
			// Orders of type 5 reload on every resume, not only the first time.
			if (this.isFirstFragment || (Integer) this.object == 5) {//第一次打开fragment或者是类型为5的订单都刷新
				this.page = 1;
				initData(1);
			}
		}

	}

	/**
	 * The loading views are hidden first, so they disappear even when jo is null or the URL
	 * matches no branch.
	 */
	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status) throws JSONException {
		//隐藏加载框
		this.mLoadView.setVisibility(View.GONE);
		this.mActivity.dismissLoading();
		if (jo == null) {
			this.mActivity.msg(getString(R.string.rquest_data_exception));
			return;
		}
		try {
			if (url.endsWith("order/findOrderInfo")) { // 订单
				this.mListView.stopRefresh();
				if (jo instanceof Entity) {
					Entity entity = (Entity) jo;

				}
				if (jo instanceof BasePageModel<?>) {
					@SuppressWarnings("unchecked")
					BasePageModel<PayOrderStateModel> basePageModels = (BasePageModel<PayOrderStateModel>) jo;
					// A count of 1 leaves pull-load off; any other count, including 0, turns it
					// on.
					this.sumPage = basePageModels.getAllPages();
					if (this.sumPage == 1) {
						this.mListView.setPullLoadEnable(false);
					} else {
						this.mListView.setPullLoadEnable(true);
					}
					if (basePageModels != null) {
						List<PayOrderStateModel> payOrderStateModels = basePageModels.getResults();

						// Page 1 replaces the rows and shows the empty view if nothing came back;
						// later pages only append, e.g. a page 2 reply with 10 orders adds them
						// below the current rows.
						if (this.page == 1) {
							this.mPayOrderAdapter.clear();
							if (ToolsKit.isEmpty(payOrderStateModels)) {
								this.mNullView.setVisibility(View.VISIBLE);
							} else {
								this.mNullView.setVisibility(View.GONE);
							}
						}
						if (!ToolsKit.isEmpty(payOrderStateModels)) {
							// Rows go into mPayOrderStateModels, the list given to the adapter in
							// initWithWidget, and notifyDataSetChanged redraws it.
							this.mPayOrderStateModels.addAll(payOrderStateModels);
							this.mPayOrderAdapter.notifyDataSetChanged();
						}

					}

				}
			} else if (url.endsWith("order/getOrderInfoByOrderNo")) {//付款
				if (jo instanceof Entity) {
					Entity mEntity = (Entity) jo;
					this.mActivity.msg(mEntity.getMsg());
				}
				// A payment reply carrying a ShopAlipayModel opens OptionPayActivity in PAY_ORDER
				// mode with the model as an extra.
				if (jo instanceof ShopAlipayModel) {
					ShopAlipayModel mShopAlipayModel = (ShopAlipayModel) jo;
					Intent _intent = new Intent(this.mActivity, OptionPayActivity.class);
					_intent.putExtra("PAY_STATUS", OptionPayActivity.PAY_ORDER);
					_intent.putExtra("PAY_ALIPAY", mShopAlipayModel);
					startActivity(_intent);
				}
			} else if (url.endsWith("order/updateOrderaffirm")) {//确认订单
				if (jo instanceof Entity) {
					Entity mEntity = (Entity) jo;
					// Confirmation checks getStatusCode, while delete and cancel below check
					// getSuccess; in every case the server message is shown whatever the code.
					int code = mEntity.getStatusCode();

					// On success the list is requested again from page 1 to show the new order state.
					if (code == 1) {
						this.page = 1;
						requestPayOrder(this.page);
					}

					this.mActivity.msg(mEntity.getMsg());
				}
			} else if (url.endsWith("order/deleteOrderInfoById")) {//删除订单
				if (jo instanceof Entity) {
					Entity mEntity = (Entity) jo;
					int code = mEntity.getSuccess();
					if (code == 1) {
						this.page = 1;
						requestPayOrder(this.page);
					}
					this.mActivity.msg(mEntity.getMsg());
				}
			} else if (url.endsWith("order/updateCancelOrder")) {//取消订单
				if (jo instanceof Entity) {
					Entity mEntity = (Entity) jo;
					int code = mEntity.getSuccess();
					if (code == 1) {
						this.page = 1;
						requestPayOrder(this.page);
					}
					this.mActivity.msg(mEntity.getMsg());
				}
			}
		} catch (Exception e) {
			// Any failure while handling a reply is rethrown as ChannelProgramException with the
			// current activity.
			throw new ChannelProgramException(getActivity(), e);
		}

	}

	@Override
	public void onRefresh() {
		// Pull-down restarts at page 1, so the reply replaces the list rather than appending.
		this.page = 1;
		requestPayOrder(this.page);
	}

	@Override
	public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
		// With sumPage 3, pages 2 and 3 are requested, and then the calls stop; onLoadMore also
		// shows the list end at that point.
		if (this.page < this.sumPage) {
			this.page++;
			requestPayOrder(this.page);
		}
	}

	@Override
	public void onLoadMore() {

		if (this.page < this.sumPage) {
			this.page++;
			requestPayOrder(this.page);
		} else {
			this.mListView.showLoadEnd();
		}
	}

}
