/*
 * Builds the home tab: a list of nearby shops whose header holds a banner carousel, a scrolling
 * notice pager, a horizontal foods row, a hot-shop list and links to the lottery and hot-shop
 * screens. onCreateView injects the views, builds the header and adapters, reads the newest stored
 * location (saving a default one when none exists), and then sends the shop, banner and notice
 * requests. Every reply comes back through OnMessageResponse, which tells replies apart by the URL
 * suffix. Shop requests run as a two-step chain keyed by shopModel. The shop-list reply fills
 * mShops and sends the foods request, whose reply fills mFoods and resets shopModel to 1 and
 * isLoading to false.
 */
package com.telleria.shopping.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.shop.HotShopsActivity;
import com.telleria.shopping.activity.shop.ShopsActivity;
import com.telleria.shopping.activity.sys.WebActivity;
import com.telleria.shopping.activity.user.HomeActivity;
import com.telleria.shopping.activity.user.LoginActivity;
import com.telleria.shopping.activity.user.LuckyActivity;
import com.telleria.shopping.adapter.FlowViewPageAdapter;
import com.telleria.shopping.adapter.TextViewPageAdapter;
import com.telleria.shopping.adapter.shop.FoodsAdapter;
import com.telleria.shopping.adapter.shop.HotShopAdapter;
import com.telleria.shopping.adapter.shop.TabHomeShopAdapter;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.fragment.FragmentSupport;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.superlist.lib.OnMoreListener;
import com.telleria.shopping.library.utils.NSLog;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.viewpage.CirclePageIndicator;
import com.telleria.shopping.library.weiget.ChildViewPager;
import com.telleria.shopping.library.weiget.ChildViewPager.OnSingleTouchListener;
import com.telleria.shopping.library.weiget.HorizontalListView;
import com.telleria.shopping.library.weiget.NoScrollListView;
import com.telleria.shopping.library.xlistview.lib.XListView;
import com.telleria.shopping.library.xlistview.lib.XListView.IXListViewListener;
import com.telleria.shopping.model.BannerModel;
import com.telleria.shopping.model.BasePageModel;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.HomeActivityModel;
import com.telleria.shopping.model.LocationModel;
import com.telleria.shopping.model.ShopModel;
import com.telleria.shopping.model.protocol.ShopsProtocol;
import com.telleria.shopping.model.protocol.SysProtocol;
import com.telleria.shopping.service.LocationService;
import com.telleria.shopping.util.SQLiteDataBaseHelper;
import com.telleria.shopping.util.TemplateUtil;
import com.telleria.shopping.widget.TextViewPager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

/**
 * Serves as the click handler for the header links and the empty-state view, the more-listener and
 * the list refresh listener, and it receives protocol replies because initData registers it with
 * both protocols.
 */
public class TabHomeFragment extends FragmentSupport implements OnClickListener,
		OnMoreListener, IXListViewListener {
	
	private CirclePageIndicator flowIndic;
	private TextViewPager mTextPager;
	private HomeActivity mActivity;
	private TextViewPageAdapter mTextViewPageAdapter;
	@ViewInject(R.id.group_list)
	private XListView mListView;
	private TabHomeShopAdapter mAdapter;
	/**
	 * Backing list shared with mAdapter; replies clear and refill it in place so the adapter keeps
	 * the same reference.
	 */
	private List<ShopModel> mShops = new ArrayList<ShopModel>();
	private List<ShopModel> mHotShops = new ArrayList<ShopModel>();
	
	private View mLucky;
	private View mHotShop;
	private View mNoticeView;
	private TextView mNullText;
	private ShopsProtocol mShopsProtocol;
	private SysProtocol mSysProtocol;
	LayoutInflater inflater;
	private View mNullView;
	private View mNullViewClick;
	@ViewInject(R.id.view_loading)
	private View mLoadView;
	/**
	 * Reset to 1 by onRefresh and incremented by onMoreAsked and onLoadMore.
	 */
	private int page = 1;
	private ViewGroup actView;
	private ChildViewPager innerPager;
	FlowViewPageAdapter mFlowViewPageAdapter = null;
	/**
	 * Latest banner list; the banner touch listener reads this field when the touch happens, not
	 * when the listener is built.
	 */
	List<BannerModel> mBanners;
	
	
	/**
	 * Set when the shop request chain starts and cleared when the foods (shopModel 2)
	 * response arrives or the shop list fails. While it is true, onRefresh does nothing.
	 */
	private boolean isLoading = false;
	// 1: the shop list is requested, 2: the foods row is requested
	private int shopModel = 1;
	/**
	 * Location behind every shop request, set by getLocation from the newest stored row or a newly
	 * saved default.
	 */
	LocationModel mLocation;
	private Button mBtnMoreShops;
	private HotShopAdapter mHotAdapter;
	private HorizontalListView mFoodsList;
	private FoodsAdapter mFoodsAdapter;
	/**
	 * Backing list of mFoodsAdapter; a non-empty foods reply is padded with empty ShopModel items
	 * so the row holds at least four entries.
	 */
	private List<ShopModel> mFoods = new ArrayList<ShopModel>();

	/**
	 * Hands obj to the new fragment through the inherited object field.
	 */
	public static FragmentSupport newInstance(Object obj) {
		TabHomeFragment fragment = new TabHomeFragment();
		if (fragment.object == null)
			fragment.object = obj;
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only a HomeActivity host is kept; later steps call its area, city, login and loading
		// methods.
		if (activity instanceof HomeActivity)
			mActivity = (HomeActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views must be injected first because initWithWidget adds the header to the injected
		// mListView; initData needs the header's mFoodsList and calls getLocation before
		// requestRecommendShop, which reads mLocation.
		View view = inflater.inflate(R.layout.fragment_tab_home, container,
				false);
		ViewUtils.inject(this, view);
		initWithWidget();
		initData();
		bindListener();
		return view;
	}

	private void initWithWidget() {

		inflater = LayoutInflater.from(getActivity());
		// The list is passed only for layout params with attach set to false; addHeaderView below
		// does the attaching.
		View headerView = inflater.inflate(R.layout.item_home_group_header,mListView, false);
		mLucky = headerView.findViewById(R.id.view_choujiang);
		mHotShop = headerView.findViewById(R.id.view_hotshop);
		mFoodsList = (HorizontalListView) headerView.findViewById(R.id.grid_food);
		mTextPager = (TextViewPager) headerView.findViewById(R.id.pager_msg);
		mNoticeView = headerView.findViewById(R.id.view_notice);
		actView = (ViewGroup) headerView.findViewById(R.id.item_header_act_layout);
		innerPager = (ChildViewPager) headerView.findViewById(R.id.inner_pager);
		flowIndic = (CirclePageIndicator) headerView.findViewById(R.id.flowindic);
		mListView.addHeaderView(headerView);
		
		headerView.findViewById(R.id.more_shops).setOnClickListener(this);
		NoScrollListView mHotShotsView= (NoScrollListView) headerView.findViewById(R.id.shop_hot_list);
		mHotShops.clear();
		mHotAdapter = new HotShopAdapter(mActivity,mHotShops);
		mHotShotsView.setAdapter(mHotAdapter);
		
		// The empty-state view is inflated once and kept; the shop-list reply adds it as a list
		// footer or removes it.
		mNullView = inflater.inflate(R.layout.view_home_null, mListView, false);
		mNullViewClick = mNullView.findViewById(R.id.view_null);
		mNullText = (TextView) mNullView.findViewById(R.id.null_text);
	}

	private void initData() {
		// Load-more pulling is switched off for the list.
		mListView.setPullLoadEnable(false);
		mShops.clear();
		mAdapter = new TabHomeShopAdapter(getActivity(), mShops);
		mListView.setAdapter(mAdapter);
		mFoodsAdapter = new FoodsAdapter(mActivity,mFoods);
		mFoodsList.setAdapter(mFoodsAdapter);
		mShopsProtocol = new ShopsProtocol(mActivity);
		// Both protocols report to this fragment's OnMessageResponse.
		mShopsProtocol.addResponseListener(this);
		mSysProtocol = new SysProtocol(mActivity);
		mSysProtocol.addResponseListener(this);
		getLocation();
		requestRecommendShop();
	}
	@SuppressWarnings("unchecked")
	private void getLocation() {
		SQLiteDataBaseHelper<LocationModel> dbase = (SQLiteDataBaseHelper<LocationModel>) SQLiteDataBaseHelper.getInstance(mActivity);        	
     	// Reads the single newest location row: the true flag orders by date descending and
     	// limit(1) keeps one row.
     	List<LocationModel> mLocationModels = dbase.findAll(Selector.from(LocationModel.class).orderBy("date", true).limit(1));
     	if (!ToolsKit.isEmpty(mLocationModels)){
     		mLocation = mLocationModels.get(0);
     	}
     	// no stored location yet: save a default one
     	if (mLocationModels == null || mLocationModels.size() < 1) {
     		// Reached when findAll returned null or an empty list; the saved default becomes
     		// mLocation, so requestRecommendShop has a location either way.
     		LocationModel mLocation = new LocationModel();
	    	mLocation.setLatitude(106.71249f);
	    	mLocation.setLongitude(26.584314f);
	    	mLocation.setDate(new Date());
	    	dbase.save(mLocation);
     		this.mLocation = mLocation;
     	}
	}

	private void bindListener() {
		mLucky.setOnClickListener(this);
		mHotShop.setOnClickListener(this);
		mNullViewClick.setOnClickListener(this);
		mListView.setXListViewListener(this);
	}
	
	private void requestRecommendShop() {
		// Sends the current shopModel step, which is 1 at the start of a chain, with the same
		// point as both coordinate pairs plus the host's area and city ids. isLoading is set right
		// after, so onRefresh ignores pulls until the chain ends. The banner and notice requests
		// go out alongside without that guard.
		mShopsProtocol.requestShops(mLocation.getLatitude(), mLocation.getLongitude(), mLocation.getLatitude(), 
				mLocation.getLongitude(), mActivity.getAreaId(), mActivity.getCityId(), shopModel, 1000);
		isLoading = true;
		mSysProtocol.getBanner(0, 0, mActivity.getCityId());
		mSysProtocol.getHomeNotice();
		NSLog.d("areaId","areaId:"+mActivity.getAreaId());
	}

	@Override
	public void onRefresh() {
		if (!isLoading) {
			page = 1;
			// startService returns at once, so the getLocation call below reads whatever row is
			// stored at that moment.
			Intent intent = new Intent(mActivity, LocationService.class);
			mActivity.startService(intent);
			getLocation();
			requestRecommendShop();
		}
	}
	
	@Override
	public void onMoreAsked(int numberOfItems, int numberBeforeMore,
			int currentItemPos) {
		// Advances page and resends the full set of requests, the same as onLoadMore.
		page += 1;
		requestRecommendShop();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// The empty-state view and the more-shops button both open the full shop list.
		case R.id.view_null:
			intent =new Intent(mActivity, ShopsActivity.class);
			startActivity(intent);
			break;
		case R.id.more_shops:
			intent =new Intent(mActivity, ShopsActivity.class);
			startActivity(intent);
			break;
		case R.id.view_choujiang:
			// A login config of 0 sends the user to LoginActivity instead of the lottery screen.
			if (mActivity.getLoginConfig()!=0) {
				intent =new Intent(mActivity, LuckyActivity.class);
			}else{
				intent =new Intent(mActivity, LoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.view_hotshop:
			intent =new Intent(mActivity, HotShopsActivity.class);
			startActivity(intent);
			break;
		}
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status)
			throws JSONException {
		super.OnMessageResponse(url, jo, status);
		// Every reply, whatever its URL, first asks the host to remove its null fragment.
		mActivity.removeNullFrag();
		if (url.endsWith("user/platformTemplate")) {
            // Entity replies are ignored; a HomeActivityModel is laid out into actView by
            // TemplateUtil, and any failure is rethrown as ChannelProgramException.
            if (jo instanceof Entity) {
            } else if (jo instanceof HomeActivityModel) {
                try {
                    HomeActivityModel mTemplateConfig = (HomeActivityModel) jo;
                    TemplateUtil util = new TemplateUtil(mActivity);
                    util.HomeActTemplate(actView, mTemplateConfig);
                } catch (Exception e) {
                    throw new ChannelProgramException(getActivity(), e);
                }
            }
        }else if (url.endsWith("shop/shopList")) {
        	// Phase 1 of the chain. It fills mShops, then sends the phase 2 foods request with
        	// the same location and area.
        	if (shopModel == 1) {
        		// A null reply ends the chain here: no foods request is sent, and isLoading is
        		// cleared so a refresh can start again.
        		if(jo == null){
        			mAdapter.notifyDataSetChanged();
        			mListView.stopRefresh();
        			mActivity.dismissLoading();
        			isLoading = false;
    			}else{
    				// An Entity reply is ignored but still falls through to the foods request
    				// below.
    				if (jo instanceof Entity) {
    				} else if (jo instanceof BasePageModel) {
    					try {
    						@SuppressWarnings("unchecked")
    						BasePageModel<ShopModel> shopPage = (BasePageModel<ShopModel>) jo;
    						if (shopPage != null
    								&& shopPage.getResults() != null) {
    							mShops.clear();
    							mShops.addAll(shopPage.getResults());
    							// An empty result shows the null footer; removing before adding
    							// keeps it from being attached twice. An area id of -1 selects the
    							// general message and any other id the area message.
    							if (shopPage.getResults().size() == 0) {
    								mListView.removeFooterView(mNullView);
    								mListView.addFooterView(mNullView);
    								if (mActivity.getAreaId() == -1) {
    									mNullText.setText(mActivity.getString(R.string.home_null));
    								}else {
    									mNullText.setText(mActivity.getString(R.string.home_area_null));
    								}
    							}else {
    								mListView.removeFooterView(mNullView);
    							}
    						} else {
    							// A page without results is treated like an empty one.
    							mShops.clear();
    							mListView.removeFooterView(mNullView);
    							mListView.addFooterView(mNullView);
    							if (mActivity.getAreaId() == -1) {
    								mNullText.setText(mActivity.getString(R.string.home_null));
    							}else {
    								mNullText.setText(mActivity.getString(R.string.home_area_null));
    							}
    						}
    					} catch (Exception e) {
    						// Stops the refresh spinner and the loading dialog before rethrowing.
    						mListView.stopRefresh();
    						mActivity.dismissLoading();
    						throw new ChannelProgramException(getActivity(), e);
    					}
    				}
    				// The adapter is refreshed before the foods request, so the shop list appears
    				// without waiting for step 2.
    				mAdapter.notifyDataSetChanged();
    				// the shop list is in, now request the foods row
    				shopModel = 2;
    				mShopsProtocol.requestShops(mLocation.getLatitude(), mLocation.getLongitude(), mLocation.getLatitude(), 
    						mLocation.getLongitude(), mActivity.getAreaId(), mActivity.getCityId(), shopModel, 1000);
        		}
			}else if (shopModel == 2) {
				// A null or Entity foods reply hides the row and resets the chain so the next
				// refresh starts again from step 1.
				if(jo == null){
					mListView.stopRefresh();
					mActivity.dismissLoading();
					shopModel = 1;
					isLoading = false;
					mFoodsList.setVisibility(View.GONE);
				}else if (jo instanceof Entity) {
					mListView.stopRefresh();
					mActivity.dismissLoading();
					shopModel = 1;
					isLoading = false;
					mFoodsList.setVisibility(View.GONE);
				} else if (jo instanceof BasePageModel) {
					try {
						@SuppressWarnings("unchecked")
						BasePageModel<ShopModel> shopPage = (BasePageModel<ShopModel>)jo;
						if (shopPage != null && shopPage.getResults() != null && shopPage.getResults().size() != 0 ) { 
							List<ShopModel> list = shopPage.getResults();
							// For example, a reply with 2 shops leaves mFoods with 2 real and 2
							// empty items, while 5 shops stay 5 with no padding.
							mFoods.clear();
							mFoods.addAll(list);
							// pad the row with empty items up to four
							if (list.size() == 1) {
								for (int i = 0; i < 3; i++) {
									mFoods.add(new ShopModel());
								}
							}else if (list.size() == 2) {
								for (int i = 0; i < 2; i++) {
									mFoods.add(new ShopModel());
								}
							}else if (list.size() == 3) {
								mFoods.add(new ShopModel());
							}
							mFoodsAdapter.notifyDataSetChanged();
							mFoodsList.setVisibility(View.VISIBLE);
						}else {
							// A page with null or empty results hides the foods row.
							mFoodsList.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						throw new ChannelProgramException(getActivity(), e);
					}
					// Reached after the foods row is filled or hidden; it ends the chain by
					// setting shopModel back to 1 and clearing isLoading.
					mListView.stopRefresh();
					mActivity.dismissLoading();
					shopModel = 1;
					isLoading = false;
				}
			}
		}else if (url.endsWith("index/getBannerByBannerType1")) {
		// A null banner reply only shows the request-failure message.
		if (jo == null) {
			mActivity.msg(mActivity
					.getString(R.string.rquest_data_exception));
		} else {
			if (jo instanceof Entity) {
			} else if (jo instanceof List) {
				try {
					@SuppressWarnings("unchecked")
					List<BannerModel> list = (List<BannerModel>) jo;
					mBanners = list;
					if (mBanners != null) {
						// The first banner list builds the adapter, the indicator, AutoFlow(4000)
						// and touch handling; later lists only update the page limit and refresh
						// the existing adapter.
						if (mFlowViewPageAdapter == null) {
							mFlowViewPageAdapter = new FlowViewPageAdapter(getActivity(), mBanners);
							innerPager.setAdapter(mFlowViewPageAdapter);
							flowIndic.setViewPager(innerPager);
							innerPager.AutoFlow(4000);
							innerPager.setSuperListView(mListView);
							innerPager.setOnSingleTouchListener(new OnSingleTouchListener() {
								@Override
								public void onSingleTouch() {
									Intent intent;
									NSLog.e(this, "curr=" + innerPager.getCurrentItem());
									int position = innerPager.getCurrentItem();
									// The position is read at touch time from the current
									// mBanners, which a later banner response may have
									// replaced.
									if (mBanners != null && mBanners.size() != 0) {
										BannerModel banner = mBanners.get(position);
										if (banner != null) {
											// Action type 1 opens the banner's URL and title in
											// WebActivity, and type 2 opens the lottery or login
											// screen like the header link; any other type does
											// nothing.
											switch (banner.getActionType()) {
											case 1:
												intent = new Intent(mActivity, WebActivity.class);
												intent.putExtra("url", mBanners.get(position).getUrl());
												intent.putExtra("title", mBanners.get(position).getTitle());
												mActivity.startActivity(intent);
												break;
											case 2:
												if (mActivity.getLoginConfig()!=0) {
													intent =new Intent(mActivity, LuckyActivity.class);
												}else{
													intent =new Intent(mActivity, LoginActivity.class);
												}
												mActivity.startActivity(intent);
												break;
											}
										}
									}
								}
							});
							if (mBanners != null) {
								// One offscreen page per banner keeps every banner page alive.
								innerPager.setOffscreenPageLimit(mBanners.size());
							}
						} else {
							innerPager.setOffscreenPageLimit(mBanners.size());
							mFlowViewPageAdapter.refresh(mBanners);
						}
					}else{
						innerPager.setOffscreenPageLimit(1);
						mFlowViewPageAdapter.refresh(mBanners);
					}
				} catch (Exception e) {
					throw new ChannelProgramException(getActivity(), e);
				}
			}
		}
		}else if (url.endsWith("sys/getSysNoticByType")) {
		if (jo == null) {
			// The notice strip is hidden for null or Entity replies and shown for a list of
			// strings.
			mNoticeView.setVisibility(View.GONE);
		} else {
			if (jo instanceof Entity) {
				mNoticeView.setVisibility(View.GONE);
			} else if (jo instanceof List) {
				@SuppressWarnings("unchecked")
				List<String> list = (List<String>) jo;
				mNoticeView.setVisibility(View.VISIBLE);
				// The first notice list creates the pager adapter and starts its auto-flow; later
				// lists refresh the same adapter.
				if (mTextViewPageAdapter == null) {
					mTextViewPageAdapter = new TextViewPageAdapter(getActivity(), list);
					mTextPager.setAdapter(mTextViewPageAdapter);
					mTextPager.AutoFlow(4000);
				} else {
					mTextViewPageAdapter.refresh(list);
				}
			}
		}
	}
	}
	@Override
	public void onLoadMore() {
		// Advances page and resends every request, banners and notices included, without checking
		// isLoading.
		page += 1;
		requestRecommendShop();
	}
}
