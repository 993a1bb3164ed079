/*
 * Shows the logged-in user's shopping cart, grouped by shop. It loads the cart from the local
 * SQLite store on a background thread and lets the user switch between checkout and delete modes.
 * onResume runs queryLocalShopOrCar on a new thread. That method reads the shops and items for the
 * decoded user id, requests shipping prices, and posts SUBMIT_SHOPING with the list, or
 * DELETE_SHOPING, to mHandler, which updates the adapter and views. Integer tags on the host's
 * edit button and on the submit button decide what each click does. Checkout sends the selected
 * items for validation, and OnMessageResponse then opens payment, writes server changes back and
 * reloads, or shows an error.
 */
package com.telleria.shopping.fragment.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivityFragmentSupport;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.pay.PaymentActivity;
import com.telleria.shopping.activity.shop.ShopCarActivity;
import com.telleria.shopping.activity.user.HomeActivity;
import com.telleria.shopping.activity.user.LoginActivity;
import com.telleria.shopping.adapter.user.ShoppingCartAdatapter;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.fragment.FragmentSupport;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.utils.NSLog;
import com.telleria.shopping.library.utils.ToolsJson;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.utils.ToolsSecret;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.library.weiget.PinnedHeaderListView;
import com.telleria.shopping.library.weiget.dialog.BaseDialog;
import com.telleria.shopping.library.weiget.dialog.FlippingLoadingDialog;
import com.telleria.shopping.model.ShopBaseModel;
import com.telleria.shopping.model.ShopCarModel;
import com.telleria.shopping.model.ShopExpressModel;
import com.telleria.shopping.model.ShopModel;
import com.telleria.shopping.model.ShopOderModel;
import com.telleria.shopping.model.SupermarketModel;
import com.telleria.shopping.model.protocol.OrderProtocol;
import com.telleria.shopping.model.protocol.ShopsProtocol;
import com.telleria.shopping.util.SQLiteDataBaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Both protocols register this fragment as their listener in onAttach, so every request result
 * comes back through OnMessageResponse.
 */
public class TabShoppingCartFragment extends FragmentSupport {

	/**
	 * Set by the cast in onAttach; the edit button is reached only when the host is a HomeActivity
	 * or a ShopCarActivity.
	 */
	private ActivityFragmentSupport mActivity;

	/**
	 * Injected from the same id as mBottomView, so both fields refer to one layout; in the
	 * DELETE_SHOPING branch the later GONE replaces the earlier INVISIBLE.
	 */
	@ViewInject(R.id.cart_shopping_bottom)
	private RelativeLayout mBottomRootRelativeLayout;

	@ViewInject(R.id.cart_shopping_bottom)
	private View mBottomView;

	@ViewInject(R.id.view_null)
	private View mNullView;

	/**
	 * Its tag holds the Boolean select-all flag read by the toggle_layout click; initWithWidget
	 * sets it before any click can happen.
	 */
	@ViewInject(R.id.item_footer_shopping_cart_toggle)
	private ImageView mFooterImageView;

	@ViewInject(R.id.item_shopping_cart_thrift)
	private HandyTextView mThriftHandyTextView;

	@ViewInject(R.id.item_shopping_cart_total_value)
	private HandyTextView mTotalHandyTextView;

	@ViewInject(R.id.pinnedListView)
	private PinnedHeaderListView mPinnedHeaderListView;

	@ViewInject(R.id.cart_shopping_btn)
	private Button mSubmitPayBtn;

	private ShopsProtocol mShopsProtocol;

	private ShoppingCartAdatapter mShoppingCartAdatapter;

	/**
	 * Used as a message code, as a tag value on both buttons and as the value of editClickStatus.
	 */
	private final int SUBMIT_SHOPING = 100;

	private final int DELETE_SHOPING = 101;

	/**
	 * Stays 0 until the first load posts a message; the edit button acts only while it equals
	 * SUBMIT_SHOPING, that is, while the cart has items.
	 */
	private int editClickStatus = 0;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment; the
	 * worker thread in onResume posts here so views are changed on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUBMIT_SHOPING:
				// Only the footer icon and tag are set here; item selection states stay as loaded
				// from the database.
				setAllSelect(true);
				editClickStatus = msg.what;

				if (mActivity instanceof HomeActivity) {
					HomeActivity activity = (HomeActivity) mActivity;
					activity.notifyDataSetChanged();
				}
				@SuppressWarnings("unchecked")
				List<ShopModel> mShopModels = (List<ShopModel>) msg.obj;
				mShoppingCartAdatapter.setShopModels(mShopModels);
				mShoppingCartAdatapter.notifyDataSetChanged();
				mBottomRootRelativeLayout.setVisibility(View.VISIBLE);
				mBottomView.setVisibility(View.VISIBLE);
				mNullView.setVisibility(View.GONE);
				// The host's edit button is shown only when there is something to edit.
				hideRightBtn(View.VISIBLE);
				break;
			case DELETE_SHOPING:
				setAllSelect(false);
				editClickStatus = msg.what;
				// A fresh empty list means shopPrice and checkView loop over nothing until the
				// next load.
				mShoppingCartAdatapter.setShopModels(new ArrayList<ShopModel>());
				mShoppingCartAdatapter.notifyDataSetChanged();
				mBottomView.setVisibility(View.INVISIBLE);
				mNullView.setVisibility(View.VISIBLE);
				mBottomRootRelativeLayout.setVisibility(View.GONE);
				mFooterImageView.setImageResource(R.drawable.radio_unfocus);
				mFooterImageView.setTag(false);
				hideRightBtn(View.GONE);
				break;
			}
		}
	};

	private FlippingLoadingDialog mFlippingLoadingDialog;

	private OrderProtocol mOrderProtocol;

	/**
	 * True only after the list settles to idle; touch scrolling and flinging set it to false, and
	 * it starts out false.
	 */
	public boolean listViewScrollState = false;

	// 右上角编辑/完成按钮，切换结账与删除模式
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// setEditViewVal sets this tag to SUBMIT_SHOPING while the label reads edit and to
			// DELETE_SHOPING while it reads complete.
			int tag = (Integer) v.getTag();
			// Clicks are ignored before the first load finishes and while the cart is empty.
			if (editClickStatus == SUBMIT_SHOPING) {
				if (tag == SUBMIT_SHOPING) {
					// Entering delete mode: both buttons get DELETE_SHOPING, so the submit button
					// now opens the delete confirmation instead of checking out.
					v.setTag(DELETE_SHOPING);
					mSubmitPayBtn.setTag(DELETE_SHOPING);
					mSubmitPayBtn.setText(getResources().getString(R.string.remove));
					mShoppingCartAdatapter.setEdit(true);
					mShoppingCartAdatapter.setAnim(1);
					setEditViewVal(R.string.complete);
					mShoppingCartAdatapter.notifyDataSetChanged();
				} else if (tag == DELETE_SHOPING) {
					// Leaving delete mode restores the checkout label and tag, and the adapter
					// animates back with setAnim(-1).
					v.setTag(SUBMIT_SHOPING);
					if (mActivity instanceof HomeActivity) {
						HomeActivity activity = (HomeActivity) mActivity;
						activity.notifyDataSetChanged();
					}
					mSubmitPayBtn.setTag(SUBMIT_SHOPING);
					mSubmitPayBtn.setText(getResources().getString(R.string.shopping_cart_close_an_account));
					mShoppingCartAdatapter.setAnim(-1);
					mShoppingCartAdatapter.setEdit(false);
					setEditViewVal(R.string.edit);
					mShoppingCartAdatapter.notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * object is an inherited FragmentSupport field; obj is stored only when that field is still
	 * null.
	 */
	public static FragmentSupport newInstance(Object obj) {
		TabShoppingCartFragment fragment = new TabShoppingCartFragment();
		if (fragment.object == null) {
			fragment.object = obj;
		}
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that is not an ActivityFragmentSupport makes this cast throw ClassCastException.
		mActivity = (ActivityFragmentSupport) activity;
		mOrderProtocol = new OrderProtocol(mActivity);
		mOrderProtocol.addResponseListener(this);
		mShopsProtocol = new ShopsProtocol(mActivity);
		mShopsProtocol.addResponseListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab_shop_cart, container, false);
		// Injection must come first because initWithWidget and initWithData use the injected
		// views, and bindListener needs the adapter that initWithData creates.
		ViewUtils.inject(this, view);
		initWithWidget();
		initWithData();
		bindListener();
		return view;
	}

	private void initWithWidget() {
		setEditViewVal(R.string.edit);
		mSubmitPayBtn.setTag(SUBMIT_SHOPING);
		mFooterImageView.setImageResource(R.drawable.radio_unfocus);
		mFooterImageView.setTag(false);
	}

	private void initWithData() {
		// The adapter starts with no shipping prices; they arrive later through
		// notifyDataSetChanged(mExpress) in OnMessageResponse.
		mShoppingCartAdatapter = new ShoppingCartAdatapter(mActivity, this,
				new ArrayList<ShopExpressModel>());
		mPinnedHeaderListView.setAdapter(mShoppingCartAdatapter);
		mPinnedHeaderListView.setPinHeaders(false);

		String loding = getResources().getString(R.string.loading);
		mFlippingLoadingDialog = new FlippingLoadingDialog(mActivity, loding);
	}

	/**
	 * Collects the shop ids in list order, so shops with ids 7 and 12 give [7, 12]; an empty list
	 * sends an empty array.
	 */
	private void shopExpress(List<ShopModel> shopModels) {
		int[] shopIds = new int[shopModels.size()];
		for (int i = 0; i < shopIds.length; i++) {
			shopIds[i] = shopModels.get(i).getShopId();
		}
		mShopsProtocol.requestShopExpress(shopIds);
	}

	@Override
	public void onResume() {
		super.onResume();
		NSLog.e(this, "framment onResume");
		// Every resume reloads on a new thread, keeping the database reads off the calling thread.
		new Thread() {
			@Override
			public void run() {
				queryLocalShopOrCar();
			}
		}.start();
	}

	/**
	 * 查找本地购物车数据，若没有，显示购物车空数据图，若果数据，显示数据
	 */
	private void queryLocalShopOrCar() {
		// Any exception thrown while reading ends in DELETE_SHOPING, so the empty-cart view is
		// shown.
		try {
			Looper.getMainLooper();
			// 查询本地购物车数据
			SQLiteDataBaseHelper<ShopCarModel> dbase = SQLiteDataBaseHelper.getInstance(mActivity);

			SharedPreferences sf = mActivity.getLoginUserSharedPre();
			// The stored id is encoded and is decoded only when present; when it is absent, null
			// is passed to the query as is.
			String userId = sf.getString("userUId", null);
			if (!ToolsKit.isEmpty(userId)) {
				userId = ToolsSecret.decode(userId);
			}
			List<ShopModel> mShopModels = dbase.findAll(Selector.from(ShopModel.class).where(
					"userId", "=", userId));

			// Runs before the empty check, so a shipping-price request goes out on every load.
			shopExpress(mShopModels);

			if (ToolsKit.isEmpty(mShopModels)) {
				mHandler.sendEmptyMessage(DELETE_SHOPING);
			} else {
				// The cart is shown only when at least one shop has item rows; shop rows alone do
				// not count.
				boolean isShop = shopWithShopOrCar(dbase, userId, mShopModels);
				if (!isShop) {
					// 没有购物车商品
					mHandler.sendEmptyMessage(DELETE_SHOPING);
				} else {
					Message msg = new Message();
					msg.obj = mShopModels;
					msg.what = SUBMIT_SHOPING;
					mHandler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			mHandler.sendEmptyMessage(DELETE_SHOPING);
		}
	}

	/**
	 * For each shop it loads the item rows whose sId equals the shop's local getId, not getShopId,
	 * and attaches them with setValidateGood. It returns true if any shop had items. Example: shop
	 * A with 2 rows and shop B with none gives true; A gets 2 items, B is left as it was and stays
	 * in the list.
	 */
	private boolean shopWithShopOrCar(SQLiteDataBaseHelper<ShopCarModel> dbase, String userId,
			List<ShopModel> mShopModels) {
		boolean isShop = false;
		for (ShopModel shopModel : mShopModels) {
			List<ShopCarModel> mShopCarModels = dbase.findAll(Selector.from(ShopCarModel.class)
					.where("sId", "=", shopModel.getId()));
			if (!ToolsKit.isEmpty(mShopCarModels)) {
				isShop = true;
				shopModel.setValidateGood(mShopCarModels);
			}
		}
		return isShop;
	}

	/**
	 * 是否全选
	 * 
	 * @param ischeck
	 */
	public void setAllSelect(boolean ischeck) {
		// Changes only the icon and the Boolean tag; checkView is what changes the item states.
		if (ischeck) {
			mFooterImageView.setImageResource(R.drawable.radio_focus);
			mFooterImageView.setTag(ischeck);
		} else {
			mFooterImageView.setImageResource(R.drawable.radio_unfocus);
			mFooterImageView.setTag(ischeck);
		}
	}

	/**
	 * 实时刷新价格
	 */
	@SuppressLint("DefaultLocale")
	public void shopPrice() {

		// Adds count times price over items whose state is 1, that is, selected items. Example: 2
		// items at new 8.5 and old 10, plus 1 at new 5 and old 5, give a total of 22.0, an old
		// total of 25.0 and a thrift of 3.0.
		if (mShoppingCartAdatapter != null) {
			List<ShopModel> mShopModels = mShoppingCartAdatapter.getShopModels();
			float totalPrice = 0f;
			float totalOldPrice = 0f;
			for (ShopModel shopModel : mShopModels) {
				List<ShopCarModel> mShopCarModels = shopModel.getValidateGood();
				if (!ToolsKit.isEmpty(mShopCarModels)) {
					for (ShopCarModel shopCarModel : mShopCarModels) {
						if (shopCarModel.getState() == 1) {
							int count = shopCarModel.getCount();
							float price = shopCarModel.getNewPrice();
							float oldPrice = shopCarModel.getOldPrice();
							totalPrice += count * price;
							totalOldPrice += count * oldPrice;
						}
					}
				}
			}

			String thriftStr = getResources().getString(R.string.shopping_cart_thrift);
			String moneyStr = getResources().getString(R.string.money);

			float thriftPrice = totalOldPrice - totalPrice;
			String t_price = ToolsKit.stringPrice(totalPrice);
			String tf_price = ToolsKit.stringPrice(thriftPrice);
			// A total of zero or less shows a plain 0 instead of the stringPrice format; the
			// thrift line below works the same way.
			if (totalPrice > 0) {
				mTotalHandyTextView.setText(moneyStr + t_price);
			} else {
				mTotalHandyTextView.setText(moneyStr + 0);
			}

			if (thriftPrice > 0) {
				mThriftHandyTextView.setText(thriftStr + moneyStr + tf_price);
			} else {
				mThriftHandyTextView.setText(thriftStr + moneyStr + 0);
			}
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	public void bindListener() {

		// Hosts other than these two activities get no edit-button listener.
		if (mActivity instanceof HomeActivity) {
			HomeActivity mHomeActivity = (HomeActivity) mActivity;
			mHomeActivity.getCartEditBtn().setOnClickListener(mOnClickListener);
		} else if (mActivity instanceof ShopCarActivity) {
			ShopCarActivity mHomeActivity = (ShopCarActivity) mActivity;
			mHomeActivity.getCartEditBtn().setOnClickListener(mOnClickListener);
		}

		mPinnedHeaderListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mShoppingCartAdatapter != null) {
					// Any change of scroll state turns off the adapter's open and close animation;
					// in edit mode the toggle_layout click turns it back on.
					mShoppingCartAdatapter.setAnimOpenClose(false);
				}
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					NSLog.e(this, "空闲状态  ");
					listViewScrollState = true;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					NSLog.e(this, "触摸后滚动 ");
					listViewScrollState = false;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					NSLog.e(this, "滚动状态   ");
					listViewScrollState = false;
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {

			}
		});

	}

	/**
	 * Leaves edit mode only when the adapter is in it. No notifyDataSetChanged is issued here.
	 */
	public void rightBtnChangEdit() {
		if (mShoppingCartAdatapter.getEdit()) {
			mSubmitPayBtn.setTag(SUBMIT_SHOPING);
			mSubmitPayBtn.setText(getResources().getString(R.string.shopping_cart_close_an_account));
			mShoppingCartAdatapter.setEdit(false);
			mShoppingCartAdatapter.setAnim(-1);
			setEditViewVal(R.string.edit);
		}
	}

	/**
	 * Enters edit mode only when the adapter is not already in it. It mirrors rightBtnChangEdit
	 * and also issues no refresh.
	 */
	public void rightBtnChangDone() {
		if (!mShoppingCartAdatapter.getEdit()) {
			mSubmitPayBtn.setTag(DELETE_SHOPING);
			mSubmitPayBtn.setText(getResources().getString(R.string.remove));
			mShoppingCartAdatapter.setEdit(true);
			mShoppingCartAdatapter.setAnim(1);
			setEditViewVal(R.string.complete);
		}
	}

	/**
	 * The tag comes from the string id: R.string.complete gives DELETE_SHOPING and any other id
	 * gives SUBMIT_SHOPING. This keeps the edit button's label and tag in step for
	 * mOnClickListener.
	 */
	public void setEditViewVal(int stringId) {
		int tag = SUBMIT_SHOPING;
		if (stringId == R.string.complete) {
			tag = DELETE_SHOPING;
		}

		if (mActivity instanceof HomeActivity) {
			HomeActivity mHomeActivity = (HomeActivity) mActivity;
			mHomeActivity.getCartEditBtn().setText(getResources().getString(stringId));
			mHomeActivity.getCartEditBtn().setTag(tag);
		} else if (mActivity instanceof ShopCarActivity) {
			ShopCarActivity mHomeActivity = (ShopCarActivity) mActivity;
			mHomeActivity.getCartEditBtn().setText(getResources().getString(stringId));
			mHomeActivity.getCartEditBtn().setTag(tag);
		}
	}

	public void hideRightBtn(final int visib) {

		if (mActivity instanceof HomeActivity) {
			HomeActivity mHomeActivity = (HomeActivity) mActivity;
			mHomeActivity.getCartEditBtn().setVisibility(visib);
		} else if (mActivity instanceof ShopCarActivity) {
			ShopCarActivity mHomeActivity = (ShopCarActivity) mActivity;
			mHomeActivity.getCartEditBtn().setVisibility(visib);
		}
	}

	public void checkView(boolean isChecked) {
		if (mShoppingCartAdatapter != null) {
			List<ShopModel> mShopModel = mShoppingCartAdatapter.getShopModels();
			// Status 1 marks an item as selected and -1 as not. Because shopPrice counts only
			// state 1, unchecking all gives a total of 0.
			int status = isChecked ? 1 : -1;
			for (ShopModel shopModel : mShopModel) {
				shopModel.setState(status);
				List<ShopCarModel> mShopCarModels = shopModel.getValidateGood();
				for (ShopCarModel shopCarModel : mShopCarModels) {
					shopCarModel.setState(status);
				}
			}
			mShoppingCartAdatapter.notifyDataSetChanged();
		}
	}

	@OnClick({ R.id.cart_shopping_btn, R.id.goshopping, R.id.toggle_layout })
	public void viewClick(View v) {
		switch (v.getId()) {
		// 提交订单---删除选中的购物车商品
		case R.id.cart_shopping_btn:
			if (mShoppingCartAdatapter != null) {
				// The submit button's tag picks checkout or the delete confirmation.
				int tag = (Integer) v.getTag();
				if (tag == SUBMIT_SHOPING) {
					submitShop();
				} else if (tag == DELETE_SHOPING) {
					Resources mResources = getResources();
					String title = mResources.getString(R.string.account_cancel_hint);
					String message = mResources.getString(R.string.delete_ok);
					String ok = mResources.getString(R.string.ok);
					String cancel = mResources.getString(R.string.cancel);

					BaseDialog.getDialog(mActivity, title, message, ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// After the adapter deletes the selected items, onResume is called
							// directly to reload the cart from the database.
							mShoppingCartAdatapter.deleteShop();
							onResume();
						}
					}, cancel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				}
			}
			break;
		// 跳到首页
		case R.id.goshopping:
			// Inside HomeActivity it switches to the first page. Anywhere else it starts
			// HomeActivity with CLEAR_TOP and SINGLE_TOP, which reuses an existing instance and
			// clears the activities above it.
			if (mActivity instanceof HomeActivity) {
				HomeActivity mHomeActivity = (HomeActivity) mActivity;
				mHomeActivity.setCurrentItem(0);
			} else {
				Intent intent = new Intent(mActivity, HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
			break;
		// 选择购物车全选和取消全选
		case R.id.toggle_layout:
			// The new select-all state is the negation of this tag, applied to both the footer and
			// every item.
			boolean isCheck = (Boolean) mFooterImageView.getTag();
			if (mShoppingCartAdatapter != null && mShoppingCartAdatapter.getEdit()) {
				mShoppingCartAdatapter.setAnimOpenClose(true);
			}
			setAllSelect(!isCheck);
			checkView(!isCheck);

			break;
		default:
			break;
		}
	}

	// 结账
	private void submitShop() {
		try {
			// Set when any item, selected or not, has a changeType above 1; checkout is then
			// blocked with a message.
			boolean isShopChangle = false;
			List<ShopModel> mShopModels = mShoppingCartAdatapter.getShopModels();

			List<ShopBaseModel> mReqestShops = new ArrayList<ShopBaseModel>();

			if (!ToolsKit.isEmpty(mShopModels)) {
				for (ShopModel shopModel : mShopModels) {
					List<ShopCarModel> mShopCarModels = shopModel.getValidateGood();
					List<ShopCarModel> mRequestShopCars = new ArrayList<ShopCarModel>();
					if (!ToolsKit.isEmpty(mShopCarModels)) {
						for (ShopCarModel shopCarModel : mShopCarModels) {
							int sta = shopCarModel.getState();
							int changeFlag = 0;
							Integer changeType = shopCarModel.getChangeType();
							// Example: changeType null or 0 leaves the item eligible; 1 drops only
							// that item from the request; 2, 3 or 4 block the whole checkout.
							if (changeType != null && changeType > 0) {
								if (changeType == 1) {
									changeFlag = 1;
								} else {
									isShopChangle = true;
								}
							}
							if (sta == 1 && changeFlag != 1) {
								// The JSON round trip gives a separate object, so request fields
								// can be set without changing the adapter's model; numberCount
								// takes the cart count.
								ShopCarModel requestCar = ToolsJson.parseObjecta(ToolsJson.toJson(shopCarModel), ShopCarModel.class);
								requestCar.setNumberCount(shopCarModel.getCount());
								mRequestShopCars.add(requestCar);
							}
						}
						if (mRequestShopCars.size() > 0) {
							ShopModel requestShop = ToolsJson.parseObjecta(ToolsJson.toJson(shopModel), ShopModel.class);
							requestShop.setValidateGood(mRequestShopCars);
							// Display-only fields are nulled on the shop copy before sending.
							// Shops with no selected items are left out entirely.
							requestShop.setScore(null);
							requestShop.setTotalWeight(null);
							requestShop.setState(null);
							requestShop.setIsOpen(null);
							requestShop.setBigLogo(null);
							requestShop.setShopType(null);
							mReqestShops.add(requestShop);
						}
					}
				}

				int size = mReqestShops.size();

				// When no item is selected, a message is shown and nothing is sent.
				if (size <= 0) {
					mActivity.msg(mActivity.getResources().getString(R.string.shopping_add_not));
					return;
				}

				SharedPreferences mSharedPreferences = mActivity.getLoginUserSharedPre();
				// An empty id means no user is logged in: LoginActivity opens, and after 1000 ms
				// every item is selected again.
				String userId = mSharedPreferences.getString("userUId", "");
				if (ToolsKit.isEmpty(userId)) {
					mActivity.msg(getResources().getString(R.string.login_hint));
					Intent intent = new Intent(mActivity, LoginActivity.class);
					startActivity(intent);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							checkView(true);
						}
					}, 1000);
				} else {
					// Disabled until the validation response arrives. The blocked path and the
					// exception path enable it again.
					mSubmitPayBtn.setClickable(false);
					SupermarketModel mSupermarket = new SupermarketModel();
					// The decoded id must parse as an int; a NumberFormatException reaches the
					// catch below.
					mSupermarket.setUserId(Integer.parseInt(ToolsSecret.decode(userId)));
					mSupermarket.setVsiList(mReqestShops);
					if (!isShopChangle) {
						mFlippingLoadingDialog.show();
						mOrderProtocol.validateOrderGoods(mSupermarket);
					} else {
						mSubmitPayBtn.setClickable(true);
						mActivity.msg(getResources().getString(R.string.shopping_shop_chang));
					}
				}
			} else {
				mActivity.msg(mActivity.getResources().getString(R.string.shopping_add_not));
			}
		} catch (Exception e) {
			// The button is enabled again before the error is rethrown wrapped in
			// ChannelProgramException.
			mSubmitPayBtn.setClickable(true);
			throw new ChannelProgramException(getActivity(), e);
		}
	}

	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status) throws JSONException {
		try {
			// Responses are matched by URL suffix. Validation results enable the button again and
			// close the loading dialog first.
			if (url.endsWith("order/ValidateOrderGoods")) {
				mSubmitPayBtn.setClickable(true);
				mFlippingLoadingDialog.dismiss();

				ShopOderModel mShopOder = (ShopOderModel) jo;
				// A null result only reloads the cart from the database.
				if (mShopOder == null) {
					new Thread() {
						@Override
						public void run() {
							queryLocalShopOrCar();
						}
					}.start();
				} else {
					// Result 1 means local rows were updated, so the cart reloads; -1 shows an
					// error; 0 opens payment with the order and selects all items again after 1000
					// ms.
					int isShopChang = shopCarChang(mShopOder);
					if (isShopChang == 1) {
						new Thread() {
							@Override
							public void run() {
								queryLocalShopOrCar();
							}
						}.start();
					} else if (isShopChang == -1) {
						mActivity.msg(mActivity.getString(R.string.rquest_data_exception));
					} else {
						Intent intent = new Intent(mActivity, PaymentActivity.class);
						intent.putExtra("ORDER_INFO", mShopOder);
						mActivity.startActivity(intent);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								checkView(true);
							}
						}, 1000);
					}
				}
			} else if (url.endsWith("shop/getShopExpressPrice")) {
				// A shipping-price list is handed to the adapter; any other payload is ignored.
				if (jo != null && jo instanceof List<?>) {
					@SuppressWarnings("unchecked")
					List<ShopExpressModel> mExpress = (List<ShopExpressModel>) jo;
					mShoppingCartAdatapter.notifyDataSetChanged(mExpress);
				}
			}
		} catch (Exception e) {
			// Any failure, including a bad cast of jo, is logged and shown as a generic request
			// error.
			e.printStackTrace();
			mActivity.msg(mActivity.getString(R.string.rquest_data_exception));
		}
	}

	/**
	 * Returns -1 when the server sends no shops. Otherwise it returns 1 if any item has changeType
	 * 1 to 4, and 0 if none does. Each item row is updated where sId equals the local shop's id
	 * and goodsId matches. Type 1 writes changeType, type 2 adds goodsName, type 3 adds lib_count
	 * and count, and type 4 adds the price columns.
	 */
	private int shopCarChang(ShopOderModel mShopOder) throws Exception {
		int isShopChang = 0;
		List<ShopModel> mShopModels = mShopOder.getVsiList();

		if (ToolsKit.isEmpty(mShopModels)) {
			return -1;
		}
		for (ShopModel shopModel : mShopModels) {
			// The helper and the decoded user id are fetched again for each shop; the id is also
			// set on the server's shop model.
			SQLiteDataBaseHelper<ShopCarModel> dbase = SQLiteDataBaseHelper.getInstance(mActivity);
			SharedPreferences sf = mActivity.getLoginUserSharedPre();
			String userId = sf.getString("userUId", "");
			String uid = ToolsSecret.decode(userId);
			shopModel.setUserId(uid);
			List<ShopModel> shopModels = dbase.findAll(Selector.from(ShopModel.class)
					.where("userId", "=", uid).and("shopId", "=",
							shopModel.getShopId()));

			// A shop with no local row is skipped, so its items cannot trigger a reload.
			if (!ToolsKit.isEmpty(shopModels)) {
				ShopModel shop = shopModels.get(0);
				List<ShopCarModel> mShopCarModels = shopModel.getValidateGood();
				if (!ToolsKit.isEmpty(mShopCarModels)) {
					for (ShopCarModel shopCarModel : mShopCarModels) {
						Integer changType = shopCarModel.getChangeType();
						// Links each item to the first matching local shop before any update.
						shopCarModel.setShopModel(shop);
						if (changType != null) {
							if (changType.intValue() == 1) {
								isShopChang = 1;
								mActivity.msg(mActivity.getString(R.string.shopping_delete));
								dbase.update(shopCarModel,
										WhereBuilder.b("sId", "=", shop.getId()).and(
												"goodsId", "=", shopCarModel.getGoodsId()),
										"changeType");
							} else if (changType.intValue() == 2) {
								isShopChang = 1;
								mActivity.msg(mActivity.getString(R.string.shopping_name_chang));
								dbase.update(shopCarModel,
										WhereBuilder.b("sId", "=", shop.getId()).and(
												"goodsId", "=", shopCarModel.getGoodsId()),
										"changeType", "goodsName");
							} else if (changType.intValue() == 3) {
								isShopChang = 1;
								// Example: numberCount 2 from the server replaces the local count,
								// so the stored count becomes 2.
								shopCarModel.setCount(shopCarModel.getNumberCount());
								mActivity.msg(mActivity.getString(R.string.shopping_lib_chang));
								dbase.update(shopCarModel,
										WhereBuilder.b("sId", "=", shop.getId()).and(
												"goodsId", "=", shopCarModel.getGoodsId()),
										"changeType", "lib_count", "count");
							} else if (changType.intValue() == 4) {
								// 价格变化
								isShopChang = 1;
								mActivity.msg(mActivity.getString(R.string.shopping_price_chang));
								dbase.update(shopCarModel,
										WhereBuilder.b("sId", "=", shop.getId()).and(
												"goodsId", "=", shopCarModel.getGoodsId()),
										"changeType", "oldPrice",
										"newPirce");
							}
						}
					}
				}
			}
		}
		return isShopChang;
	}
}
