/*
 * Binds ShopCarModel items to item_foods rows showing image, name, current and old price and
 * norms. Tapping a row's cart button reads the row image and the button's window position, then
 * shopCarDataSavaOrUpdate checks stock and either adds a cart row with count 1 or raises the
 * existing row's count in SQLite, under a shop record keyed by shopId and the logged-in user.
 * After saving, it passes the drawable and position to the HolderClickListener, totals count and
 * price over all of that user's shops, and pushes both to the hosting activity on the UI thread.
 * The host must implement IActivitySupport and carry shopId and shopName intent extras.
 */
package com.telleria.shopping.adapter.goods;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.telleria.shopping.Constant;
import com.telleria.shopping.IActivitySupport;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.SearchActivity;
import com.telleria.shopping.activity.goods.FoodsListActivity;
import com.telleria.shopping.activity.goods.GoodsListActivity;
import com.telleria.shopping.activity.shop.ShopActivity;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.library.utils.NSLog;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.utils.ToolsSecret;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.model.ShopCarModel;
import com.telleria.shopping.model.ShopModel;
import com.telleria.shopping.util.SQLiteDataBaseHelper;

import java.util.List;

/**
 * 
 * @Description: 食品列表显示adapter
 * @File: FoodsListAdapter.java
 * @Package com.telleria.shopping.adapter.goods
 */
public class FoodsListAdapter extends ArrayAdapter<ShopCarModel> {
	
	private LayoutInflater mInflater;
	
	private BitmapUtils mBitmapUtils;
	
	private Activity mActivity;
	
	/**
	 * Null until SetOnSetHolderClickListener is called; while null, cart taps do nothing at all.
	 */
	private HolderClickListener mHolderClickListener;
	
	public FoodsListAdapter(Activity context, List<ShopCarModel> objects) {
		super(context,R.layout.item_foods,objects);
		init(context);
	}
	
	public FoodsListAdapter(Activity context) {
		super(context,R.layout.item_foods);
		init(context);
	}
	
	/**
	 * Shared by both constructors; images are cached under Constant.CACHE_DIR_PATH and the same
	 * fail_default drawable is shown while loading and on failure.
	 */
	private void init(Activity context){
		this.mInflater = LayoutInflater.from(context);
		this.mActivity = context;
		mBitmapUtils = new BitmapUtils(context, Constant.CACHE_DIR_PATH);
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.fail_default);
		mBitmapUtils.configDefaultLoadingImage(R.drawable.fail_default);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HodlerView mHodlerView = null;
		// findViewById runs only when a view is first inflated; recycled views reuse the looked-up
		// children through the holder tag.
		if(convertView == null) {
			mHodlerView = new HodlerView();
			convertView = mInflater.inflate(R.layout.item_foods, null);
			mHodlerView.mImg = (ImageView) convertView.findViewById(R.id.item_goods_img);
			mHodlerView.mTitle = (HandyTextView) convertView.findViewById(R.id.item_goods_info_title);
			mHodlerView.mPrice = (HandyTextView) convertView.findViewById(R.id.item_goods_price_now);
			mHodlerView.mOldPrice = (HandyTextView) convertView.findViewById(R.id.item_goods_price_old);
			mHodlerView.mNorm = (HandyTextView) convertView.findViewById(R.id.item_norm);
			mHodlerView.mOldPriceView = convertView.findViewById(R.id.view_price_old);
			mHodlerView.mCart = convertView.findViewById(R.id.item_goods_cart);
			convertView.setTag(mHodlerView);
		} else {
			mHodlerView = (HodlerView) convertView.getTag();
		}
		final ShopCarModel itemData =  getItem(position);
		
		// Rebound on every getView because a recycled view still holds a listener tied to the item
		// it showed before.
		viewClickData(mHodlerView,itemData);
		
		mBitmapUtils.display(mHodlerView.mImg, itemData.getImg());
		mHodlerView.mTitle.setText(itemData.getName());
		
		String sign = mActivity.getResources().getString(R.string.money);
		
		// "%.2f" rounds to two decimals, e.g. 3.5 becomes "3.50", prefixed by the money string
		// resource.
		mHodlerView.mPrice.setText(sign+String.format("%.2f", itemData.getNewPrice()));
		mHodlerView.mOldPrice.setText(sign+String.format("%.2f", itemData.getOldPrice()));
		mHodlerView.mNorm.setText(itemData.getNorms());
		
		// Compares the two price objects with equals; the old-price view is hidden only when they
		// are equal.
		if(itemData.getNewPrice().equals(itemData.getOldPrice())){
			mHodlerView.mOldPriceView.setVisibility(View.GONE);
		}else{
			mHodlerView.mOldPriceView.setVisibility(View.VISIBLE);
		}
		
		return convertView;  
	}
    
	/**
	 * 
	 * @param mHodlerView
	 * @param itemData 
	 * @Description: 点击加入到购物车的监听
	 * @Return void
	 */
	private void viewClickData(HodlerView mHodlerView,final ShopCarModel itemData){
		
		mHodlerView.mCart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(null!=mHolderClickListener){
					
					int[] start_location = new int[2];
					// Walks the view tree: the button's parent, that parent's first child, and its
					// first child is taken as the image, so this depends on the item_foods layout
					// order.
					ViewGroup v1 = (ViewGroup)v.getParent();
					ViewGroup v2 = (ViewGroup)v1.getChildAt(0);
					final ImageView imgView = (ImageView)v2.getChildAt(0);// 动画开始的view
						
					// Window coordinates of the tapped button, used together with the drawable as
					// the starting point of the animation.
					v.getLocationInWindow(start_location);
					Drawable startDrawable = imgView.getDrawable();
					
					shopCarDataSavaOrUpdate(itemData,startDrawable,start_location);
					
				}
			}
		});
		
	}
	
	/**
	 * 
	 * @param itemData
	 * @param startDrawable
	 * @param start_location 
	 * @Description: 购物车数据保存或者更新
	 * @Return void
	 */
	private void shopCarDataSavaOrUpdate(ShopCarModel itemData,Drawable startDrawable,int[] start_location) {
		if(null!=itemData){
			try {
				// Requires the host activity to implement IActivitySupport; if it does not, the
				// ClassCastException is wrapped below.
				IActivitySupport mIActivitySupport = (IActivitySupport)mActivity;
				SharedPreferences mSharedPreferences = mIActivitySupport.getLoginUserSharedPre();
				// The id is stored encoded under "userUId" and decoded only when non-empty; a
				// missing id stays null and is used as-is in the queries.
				String userId = mSharedPreferences.getString("userUId", null);
				if(!ToolsKit.isEmpty(userId)){
					userId = ToolsSecret.decode(userId);
				}
				
				Intent mIntent = mActivity.getIntent();
				// Defaults to 0 when the intent has no shopId extra.
				int shopId = mIntent.getIntExtra("shopId", 0);
				String shopName = mIntent.getStringExtra("shopName");
				
				SQLiteDataBaseHelper<ShopCarModel> dbase = (SQLiteDataBaseHelper<ShopCarModel>) SQLiteDataBaseHelper.getInstance(mActivity);
				List<ShopModel> mShopModels = dbase.findAll(Selector.from(ShopModel.class).where("shopId", "=", shopId).and("userId", "=", userId));
				
				// libCount is the stock. With stock below 1 the user gets the out-of-stock message
				// and nothing is saved or animated.
				int libCount = itemData.getNumberCount();
				int shopCount = 1;
				if(libCount < shopCount){
					
					shopLibNot(mIActivitySupport);
					return;
				}
				
				if(!ToolsKit.isEmpty(mShopModels)){
					
					// Only the first matching shop row is used.
					ShopModel shopModel = mShopModels.get(0);
					List<ShopCarModel> mShopCarModels = dbase.findAll(Selector.from(ShopCarModel.class).where("sId", "=", shopModel.getId()).and("goodsId", "=", itemData.getGoodsId()));
					if(!ToolsKit.isEmpty(mShopCarModels)){
						ShopCarModel shopCarModel = mShopCarModels.get(0);
						// Example: an existing count of 2 becomes 3; with stock 3 it is saved,
						// with stock 2 it is refused.
						shopCount = shopCarModel.getCount() + 1;
						if(libCount < shopCount){
							shopLibNot(mIActivitySupport);
							return;
						}
						
						itemData.setCount(shopCount);
						// Writes only the "count" column of the existing row, matched by its id
						// and shop id; itemData only carries the new value.
						dbase.update(itemData, WhereBuilder.b("id", "=", shopCarModel.getId()).and("sId", "=", shopModel.getId()), "count");
					}else{
						// First unit of this item for an existing shop: a new cart row with count
						// 1 bound to that shop.
						itemData.setCount(shopCount);
						itemData.setShopModel(shopModel);
						dbase.saveBindingId(itemData);
					}
					
				}else{
					
					// No shop record yet for this shop and user, so a new one with type 2 is
					// attached and saved with the item through saveBindingId.
					ShopModel shopModel = new ShopModel();
					shopModel.setShopId(shopId);
					shopModel.setUserId(userId);
					shopModel.setShopName(shopName);
					shopModel.setShopType(2);
					itemData.setShopModel(shopModel);
					itemData.setCount(shopCount);
					dbase.saveBindingId(itemData);
				}
				// Reached only after the database write succeeded; a refused or failed add skips
				// the animation callback.
				mHolderClickListener.onHolderClick(startDrawable, start_location);
				// Both totals cover every shop of the user, not only the current shopId.
				int count = shopCarNum(dbase,shopId,userId);
				
				float totalPrice = shopCarPrice(dbase, shopId, userId);
				
				shopCarNumber(count,totalPrice);
			
			}catch (Exception e) {
				// Any failure, including database errors and the cast above, is rethrown wrapped
				// in ChannelProgramException.
				throw new ChannelProgramException(mActivity, e);
			}
		}
	}
	
	/**
	 * 
	 * @Description: 库存不足
	 * @Return void
	 */
	public void shopLibNot(final IActivitySupport mIActivitySupport){
		// Posted to the UI thread so the message shows whatever thread calls this.
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mIActivitySupport.msg(mActivity.getResources().getString(R.string.shopping_car_not));
			}
		});
	}
	
	/**
	 * 
	 * @param count 
	 * @param totalPrice 
	 * @Description: 更新购物车数量/
	 * @Return void
	 */
	public void shopCarNumber(final int count,final float totalPrice){
		// Picks the setter by activity type: ShopActivity gets only the count, the other three get
		// count and total price, and any other activity gets nothing.
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					if(mActivity instanceof ShopActivity){
						ShopActivity mShopActivity = (ShopActivity)mActivity;
						mShopActivity.setShopCarNum(count);
					}else if(mActivity instanceof GoodsListActivity){
						GoodsListActivity mShopActivity = (GoodsListActivity)mActivity;
						mShopActivity.setShopCarNum(count);
						mShopActivity.setTotalPrice(totalPrice);
					}else if(mActivity instanceof SearchActivity){
						SearchActivity mShopActivity = (SearchActivity)mActivity;
						mShopActivity.setShopCarNum(count);
						mShopActivity.setTotalPrice(totalPrice);
					}else if(mActivity instanceof FoodsListActivity){
						FoodsListActivity mShopActivity = (FoodsListActivity)mActivity;
						mShopActivity.setShopCarNum(count);
						mShopActivity.setTotalPrice(totalPrice);
					}
				} catch (Exception e) {
					throw new ChannelProgramException(mActivity, e);
				}
			}
		});
	}
	
	/**
	 * 
	 * @param dbase
	 * @param shopId
	 * @param userId 
	 * @Description: 购物车数量的统计
	 * @Return int
	 */
	public int shopCarNum(SQLiteDataBaseHelper<ShopCarModel> dbase,int shopId,String userId){
		// Sums the count field of every cart row under every shop row of this user. Example:
		// counts 2 and 1 in one shop and 3 in another give 6; no shops gives 0.
		List<ShopModel> mShopModels = dbase.findAll(Selector.from(ShopModel.class).where("userId", "=", userId));
		if(!ToolsKit.isEmpty(mShopModels)){
			List<ShopCarModel> mShopCarModel;
			int count = 0;
			for(ShopModel shopModel:mShopModels){
				mShopCarModel = dbase.findAll(Selector.from(ShopCarModel.class).where("sid","=",shopModel.getId()));
				if(ToolsKit.isEmpty(mShopCarModel)){
					continue;
				}else{
					for(ShopCarModel shopCarModel:mShopCarModel){
						NSLog.d(this, shopCarModel.getCount() + "");
						count+=shopCarModel.getCount();
					}
				}
			}
			return count;
		}else{
			return 0;
		}
	}
	
	/**
	 * 
	 * @param dbase
	 * @param shopId
	 * @param userId 
	 * @Description 总的价格
	 * @Return float
	 */
	public float shopCarPrice(SQLiteDataBaseHelper<ShopCarModel> dbase,int shopId,String userId){
		// Sums new price times count over the same rows as shopCarNum. Example: 2 × 3.50 + 1 ×
		// 1.20 = 8.20, accumulated as a float.
		List<ShopModel> mShopModels = dbase.findAll(Selector.from(ShopModel.class).where("userId", "=", userId));
		if(!ToolsKit.isEmpty(mShopModels)){
			List<ShopCarModel> mShopCarModel;
			float totalPrice = 0;
			for(ShopModel shopModel:mShopModels){
				mShopCarModel = dbase.findAll(Selector.from(ShopCarModel.class).where("sid","=",shopModel.getId()));
				if(ToolsKit.isEmpty(mShopCarModel)){
					continue;
				}else{
					for(ShopCarModel shopCarModel:mShopCarModel){
						totalPrice+=(shopCarModel.getNewPrice()*shopCarModel.getCount());
					}
				}
			}
			return totalPrice;
		}else{
			return 0;
		}
	}
	
	
	/**
	 * @param holderClickListener the mHolderClickListener to set
	 */
	public void SetOnSetHolderClickListener(
			HolderClickListener holderClickListener) {
		mHolderClickListener = holderClickListener;
	}

	/**
	 * Child views of one row, looked up once when the row is inflated.
	 */
	private class HodlerView{
		HandyTextView mTitle;//商品名称
		HandyTextView mNorm;//规格
		HandyTextView mPrice;//现价
		HandyTextView mOldPrice;//旧价格
		ImageView mImg;//商品图片
		View mCart;//加入购物车
		View mOldPriceView;//旧价要是有就显示没有就不显示
	}
	
	/**
	 * Called after an item is added to the cart, with the row image and the window position of the
	 * tapped cart button as the starting point of the animation.
	 */
	public interface HolderClickListener{
		
		public void onHolderClick(Drawable startDrawable, int[] start_location);
	}
}
