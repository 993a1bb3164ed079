/*
 * Shows one food item's detail and lets the user add it to the local shopping cart. The item
 * arrives as a ShopCarModel intent extra; its id is sent through GoodsProtocol. OnMessageResponse
 * either closes the screen on a null or error reply or fills the banner pager, prices, sales count
 * and HTML description. Cart state lives in SQLite as shop rows per user, each with cart rows;
 * onResume and each buy recompute the badge count and total price from those rows, using the user
 * id read from the login preferences and decoded first.
 */
package com.telleria.shopping.activity.goods;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivityFragmentSupport;
import com.telleria.shopping.IActivitySupport;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.shop.ShopCarActivity;
import com.telleria.shopping.adapter.FlowViewPageAdapter;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.utils.NSLog;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.utils.ToolsSecret;
import com.telleria.shopping.library.viewpage.CirclePageIndicator;
import com.telleria.shopping.library.weiget.ChildViewPager;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.model.BannerModel;
import com.telleria.shopping.model.DetailImgModel;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.FoodsDetailModel;
import com.telleria.shopping.model.ShopCarModel;
import com.telleria.shopping.model.ShopModel;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.GoodsProtocol;
import com.telleria.shopping.util.CollectUtil;
import com.telleria.shopping.util.SQLiteDataBaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 食品详情
 */
public class FoodsDetailActivity extends ActivityFragmentSupport implements BusinessResponse {

	@ViewInject(R.id.price)
	private HandyTextView mPrice;

	@ViewInject(R.id.item_goods_price_old)
	private HandyTextView mOldPrice;

	@ViewInject(R.id.view_price_old)
	private View mOldPriceView;

	// 销量
	@ViewInject(R.id.is_sell)
	private HandyTextView mIsSell;

	@ViewInject(R.id.title)
	private HandyTextView mTitle;

	@ViewInject(R.id.flowindic)
	private CirclePageIndicator flowIndic;

	@ViewInject(R.id.inner_pager)
	private ChildViewPager innerPager;

	@ViewInject(R.id.content)
	private WebView mContent;

	@ViewInject(R.id.shop_car_number)
	public TextView mShopCarTextView;

	@ViewInject(R.id.total_price)
	private HandyTextView mTotalPrice;
	
	@ViewInject(R.id.view_loading)
	private View mLoadView;

	@ViewInject(R.id.view_bottom)
	private View mBottomView;

	private ShopCarModel mGoods;

	FlowViewPageAdapter mFlowViewPageAdapter;

	private GoodsProtocol mGoodsProtocol;

	private FoodsDetailModel mFoodsDetailModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foods_detail);
		ViewUtils.inject(this);
		initWidget();
		initData();
		bindListener();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// The loading view covers the page until a valid detail reply hides it.
		mLoadView.setVisibility(View.VISIBLE);
	}

	@Override
	public void initData() {
		super.initData();
		// The intent must carry a non-null "shopCarModel" extra; its goods id drives the request,
		// and the same object is what the buy button stores.
		mGoods = (ShopCarModel) getIntent().getSerializableExtra("shopCarModel");
		mGoodsProtocol = new GoodsProtocol(this);
		// Registering this activity as listener routes the reply to OnMessageResponse.
		mGoodsProtocol.addResponseListener(this);
		mGoodsProtocol.requestFoodsDetail((mGoods.getGoodsId()));
	}
	
	
	private void bindListener() {

	}

	public void setTotalPrice(float num) {
		// Formats to two decimals after the currency prefix, e.g. 12.5 becomes the money string
		// followed by 12.50.
		mTotalPrice.setText(new StringBuilder(getResources().getString(R.string.money))
				.append(String.format("%.2f", num)).toString());
	}

	@OnClick({ R.id.bar_left_back,R.id.gotocart, R.id.btn_buy })
	public void viewClick(View view) {
		switch (view.getId()) {
		case R.id.bar_left_back:
			onBackPressed();
			break;
		case R.id.gotocart:
			new CollectUtil().collect();
			getShopApplication().setShopIntent(true);
			// Reuses this activity's intent, so its extras such as shopCarModel, shopId and
			// shopName go along to ShopCarActivity.
			Intent intent = getIntent();
			intent.setClass(this, ShopCarActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_buy:
			// Each tap adds one unit of this item to the cart, within its stock.
			shopCarDataSavaOrUpdate(mGoods);
			break;

		default:
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			SQLiteDataBaseHelper<ShopCarModel> dbase = (SQLiteDataBaseHelper<ShopCarModel>) SQLiteDataBaseHelper.getInstance(this);
			// The stored id is decoded only when non-empty; otherwise the null value goes into the
			// queries unchanged.
			String userId = getLoginUserSharedPre().getString("userUId", null);
			if (!ToolsKit.isEmpty(userId)) {
				userId = ToolsSecret.decode(userId);
			}
			int shopCarNum = shopCarNum(dbase, userId);
			// A zero count hides the badge instead of showing 0.
			if (shopCarNum > 0) {
				setShopCarNum(shopCarNum);
			} else {
				mShopCarTextView.setVisibility(View.GONE);
			}

			float shopCarPrice = shopCarPrice(dbase, userId);
			setTotalPrice(shopCarPrice);
		} catch (Exception e) {
			// onResume declares no checked exceptions, so ChannelProgramException must be
			// unchecked; every failure here is rethrown wrapped with this activity.
			throw new ChannelProgramException(this, e);
		}
	}

	public void setShopCarNum(int count) throws ChannelProgramException {

		// Pads the number with spaces; counts over 99 show as 99+, e.g. 150 gives " 99+ ".
		String str = " " + count + " ";
		// 超过99显示99+
		if (count > 99) {
			str = " 99+ ";
		}

		mShopCarTextView.setVisibility(View.VISIBLE);
		mShopCarTextView.setText(str);

	}
	
	/**
	 * Sums counts over all of the user's shops. It returns 0 when the user has no shop rows; shops
	 * with no cart rows are skipped. E.g. counts 2 and 3 in one shop plus 1 in another give 6.
	 */
	public int shopCarNum(SQLiteDataBaseHelper<ShopCarModel> dbase, String userId) {
		int totalNum = 0;
		List<ShopModel> mShopModels = dbase.findAll(Selector.from(ShopModel.class).where("userId", "=", userId));
		if (!ToolsKit.isEmpty(mShopModels)) {
			for (ShopModel shopModel : mShopModels) {
				List<ShopCarModel> mShopCarModel = dbase.findAll(Selector.from(ShopCarModel.class).where("sid", "=",
						shopModel.getId()));
				if (!ToolsKit.isEmpty(mShopCarModel)) {
					for (ShopCarModel shopCarModel : mShopCarModel) {
						NSLog.d(this, shopCarModel.getCount() + "");
						totalNum = totalNum + shopCarModel.getCount();
					}
				} else {
					continue;
				}
			}

		} else {
			return 0;
		}
		return totalNum;
	}

	public float shopCarPrice(SQLiteDataBaseHelper<ShopCarModel> dbase, String userId) {
		// Sums newPrice times count over every cart row of every shop the user has, e.g. 2 at 3.5
		// and 1 at 4 give 11.0; no shop rows give 0.
		float totalPrice = 0;
		List<ShopModel> mShopModels = dbase.findAll(Selector.from(ShopModel.class).where("userId", "=", userId));

		if (!ToolsKit.isEmpty(mShopModels)) {
			for (ShopModel shopModel : mShopModels) {
				List<ShopCarModel> mShopCarModel = dbase.findAll(Selector.from(ShopCarModel.class).where("sid", "=", shopModel.getId()));
				if (!ToolsKit.isEmpty(mShopCarModel)) {
					for (ShopCarModel shopCarModel : mShopCarModel) {
						totalPrice = totalPrice + shopCarModel.getNewPrice() * shopCarModel.getCount();
					}
				} else {
					continue;
				}
			}

		} else {
			return 0;
		}
		return totalPrice;
	}

	@Override
	public void OnMessageResponse(String urlString, Object jo, AjaxStatus status) throws JSONException {
		try {
			// Only the detail reply is handled, matched by URL suffix; replies for other URLs are
			// ignored.
			if (urlString.endsWith("goods/getGoodsDetial")) {
				// No data: show the generic error message and close, since the page cannot be
				// shown without the item.
				if (jo == null) {
					msg(getString(R.string.rquest_data_exception));
					finish();
				} else {
					// An Entity in place of the model carries the server's message, which is shown
					// before closing.
					if (jo instanceof Entity) {
						Entity mEntity = (Entity) jo;
						msg(mEntity.getMsg());
						finish();
					} else if (jo instanceof FoodsDetailModel) {
						mLoadView.setVisibility(View.GONE);
						mFoodsDetailModel = (FoodsDetailModel) jo;
						List<DetailImgModel> imgList = mFoodsDetailModel.getBannerImg();
						// Each detail image becomes a banner with action type 0; a null image list
						// leaves the banner list empty.
						List<BannerModel> mBanner = new ArrayList<BannerModel>();
						if (imgList != null) {
							for (DetailImgModel mDetailImgModel : imgList) {
								BannerModel mBannerModel = new BannerModel();
								mBannerModel.setImg(mDetailImgModel.getImg());
								mBannerModel.setActionType(0);
								mBanner.add(mBannerModel);
							}
						}

						// The dots indicator is shown only for two or more images.
						if (mBanner.size() > 1) {
							flowIndic.setVisibility(View.VISIBLE);
						} else {
							flowIndic.setVisibility(View.GONE);
						}

						mFlowViewPageAdapter = new FlowViewPageAdapter(this, mBanner);
						innerPager.setAdapter(mFlowViewPageAdapter);
						flowIndic.setViewPager(innerPager);

						mPrice.setText(new StringBuilder(getString(R.string.money)).append(mFoodsDetailModel.getNewPrice())
								.toString());
						mOldPrice.setText(new StringBuilder(getString(R.string.money)).append(mFoodsDetailModel.getOldPrice())
								.toString());
						// The old price row is shown only when the new price is lower, e.g. 8
						// against 10 shows it, 10 against 10 hides it.
						if (mFoodsDetailModel.getNewPrice() < mFoodsDetailModel.getOldPrice()) {
							mOldPriceView.setVisibility(View.VISIBLE);
						} else {
							mOldPriceView.setVisibility(View.GONE);
						}
						mIsSell.setText(mFoodsDetailModel.getSaleCount()+"");
						mTitle.setText(mFoodsDetailModel.getGoodsName());
						// The description is HTML text, loaded as UTF-8 with no base URL.
						mContent.loadDataWithBaseURL(null, mFoodsDetailModel.getGoodsDetial(), "text/html", "utf-8", null);

					}
				}
			}
		} catch (Exception e) {
			throw new ChannelProgramException(this, e);
		}
	}

	/**
	 * 存储购物车数据
	 * 
	 * @param itemData
	 */
	private void shopCarDataSavaOrUpdate(ShopCarModel itemData) {

		if (itemData != null) {
			try {
				SharedPreferences mSharedPreferences = getLoginUserSharedPre();
				String userId = mSharedPreferences.getString("userUId", null);
				if (!ToolsKit.isEmpty(userId)) {
					userId = ToolsSecret.decode(userId);
				}
				Intent intent = getIntent();
				int shopId = intent.getIntExtra("shopId", 0);
				String shopName = intent.getStringExtra("shopName");

				SQLiteDataBaseHelper<ShopCarModel> dbase = (SQLiteDataBaseHelper<ShopCarModel>) SQLiteDataBaseHelper.getInstance(this);
				List<ShopModel> mShopModels = dbase.findAll(Selector.from(ShopModel.class).where("shopId", "=", shopId).and("userId", "=", userId));
				// geCount is the count the cart row would have after this tap and libCount the
				// item's stock; the add is refused with a toast whenever geCount would exceed the
				// stock, so a stock below 1 refuses at once.
				int geCount = 1;
				int libCount = itemData.getNumberCount();
				if (libCount < geCount) {
					shopLibNot(this);
				} else {
					// The user already has a row for this shop: raise the item's existing cart row
					// by one, or add a new row bound to that shop.
					if (!ToolsKit.isEmpty(mShopModels)) {
						ShopModel shopModel = mShopModels.get(0);
						List<ShopCarModel> mShopCarModels = dbase.findAll(Selector.from(ShopCarModel.class)
								.where("sId", "=", shopModel.getId()).and("goodsId", "=", itemData.getGoodsId()));
						if (!ToolsKit.isEmpty(mShopCarModels)) {
							ShopCarModel shopCarModel = mShopCarModels.get(0);
							// E.g. stock 3 and an existing count of 3 give 4, so the tap is
							// refused and nothing is written.
							geCount = shopCarModel.getCount() + 1;
							if (libCount < geCount) {
								shopLibNot(this);
								return;
							}
							itemData.setCount(geCount);
							// Only the count column is written, on the row found above, with the
							// new value carried by itemData.
							dbase.update(itemData, WhereBuilder.b("id", "=", shopCarModel.getId()).and("sId", "=", shopModel.getId()), "count");
						} else {
							itemData.setCount(geCount);
							itemData.setShopModel(shopModel);
							dbase.saveBindingId(itemData);
						}

					} else {
						// No shop row yet: a new ShopModel with the intent's shopId and shopName
						// and type 2 is attached, and the item is passed to saveBindingId at count
						// 1.
						ShopModel shopModel = new ShopModel();
						shopModel.setShopId(shopId);
						shopModel.setUserId(userId);
						shopModel.setShopName(shopName);
						shopModel.setShopType(2);
						itemData.setShopModel(shopModel);
						itemData.setCount(geCount);
						dbase.saveBindingId(itemData);
					}
					//计算总数量
					int shopCarNum = shopCarNum(dbase, userId);
					float totalPrice = shopCarPrice(dbase, userId);
					shopCarNumber(shopCarNum, totalPrice);
				}

			} catch (Exception e) {
				throw new ChannelProgramException(this, e);
			}

		}

	}
	
	private void shopCarNumber(int shopCarNum, float shopCarPrice) {
		setShopCarNum(shopCarNum);
		setTotalPrice(shopCarPrice);
	}
	

	/**
	 * Posts the out-of-stock toast through runOnUiThread, which runs it at once when already on
	 * the UI thread.
	 */
	public void shopLibNot(final IActivitySupport mIActivitySupport) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mIActivitySupport.msg(getResources().getString(R.string.shopping_car_not));
			}
		});
	}

}
