/*
 * Builds a form for adding a new shipping address or editing one passed in the intent extra
 * "AREAID", then submits it through UserProtocol. Province, city and area are picked in order from
 * PopupWindowAddress lists that SysProtocol loads one level at a time. CITYFLAG records which
 * level the next area response fills, and callBack chains each pick into loading the next level.
 * The right bar's tag (100 add, 101 edit) decides which request the save button sends. Both
 * protocols report back through OnMessageResponse, which dispatches on the URL suffix.
 */
package com.telleria.shopping.activity.user;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivitySupport;
import com.telleria.shopping.R;
import com.telleria.shopping.StateCode;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.utils.ToolsValidate;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.library.weiget.dialog.BaseDialog;
import com.telleria.shopping.library.weiget.dialog.FlippingLoadingDialog;
import com.telleria.shopping.model.AddressModel;
import com.telleria.shopping.model.BaseModel;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.UserAddressModel;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.SysProtocol;
import com.telleria.shopping.model.protocol.UserProtocol;
import com.telleria.shopping.widget.user.PopupWindowAddress;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Acts as the selection callback for the area popups and as the response listener for both
 * protocols.
 */
public class AddressEditActivity extends ActivitySupport implements PopupWindowAddress.AddressCallBack, BusinessResponse {
	
	/**
	 * Save button inflated into the right bar in initWidget, not bound by injection.
	 */
	TextView mAdd;
	
	@ViewInject(R.id.bar_right_layout)
	LinearLayout mRightBarLayout;
	
	/**
	 * Bound to the same view as mRightBarLayout; its tag (100 add, 101 edit) is read back from the
	 * clicked view in viewClick.
	 */
	@ViewInject(R.id.bar_right_layout)
	private LinearLayout mRightLinearLayout;
	
	@ViewInject(R.id.address_add_name)
	EditText mNameEditText;
	
	@ViewInject(R.id.address_add_mobile)
	EditText mPhoneEditText;
	
	@ViewInject(R.id.address_province_root)
	private LinearLayout mProvinceLinearLayout;
	
	@ViewInject(R.id.address_province)
	TextView mProvinceTextView;
	
	@ViewInject(R.id.address_city)
	TextView mCityTextView;
	
	@ViewInject(R.id.address_area)
	TextView mAreaTextView;
	
	
	@ViewInject(R.id.address_add_address_detail)
	EditText mAddressDetailEditText;
	
	@ViewInject(R.id.address_postal)
	EditText mPostalEditText;
	
	private SysProtocol mSysProtocol;
	private UserProtocol mUserProtocol;
	
	private PopupWindowAddress mPopupWindowProvince;
	private PopupWindowAddress mPopupWindowCity;
	private PopupWindowAddress mPopupWindowArea;
	
	/**
	 * Which list the next getBaseArea response belongs to: 1 province, 2 city, 3 area. It is set
	 * before each request and read in OnMessageResponse.
	 */
	private int CITYFLAG = 0;
	
	/**
	 * Last chosen province and city; their ids are the parent ids sent when the city or area list
	 * must be fetched.
	 */
	private BaseModel mProvinceBaseModel;
	private BaseModel mCityBaseModel;
	private FlippingLoadingDialog mFlippingLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_add);
		// Must run before initWidget, which uses the injected views.
		ViewUtils.inject(this);
		
		initWidget();
		initData();
	}
	
	@Override
	public void initWidget(){
		super.initWidget();
		mUserProtocol = new UserProtocol(this);
		mUserProtocol.addResponseListener(this);
		LayoutInflater inflater = getLayoutInflater();
		mAdd = (HandyTextView) inflater.inflate(R.layout.navigation_address_right,
		        mRightBarLayout).findViewById(R.id.bar_right_btn);
		mAdd.setText(getResources().getString(R.string.save));
		
		mSysProtocol = new SysProtocol(this);
		mSysProtocol.addResponseListener(this);
		
		// Defaults to add mode; updateAddress switches it to 101 when an existing address was
		// passed in.
		mRightLinearLayout.setTag(100);
		
		updateAddress();
		
		// Caps the detail field at 20 characters.
		mAddressDetailEditText.addTextChangedListener(new EditChangedListener(mAddressDetailEditText));
		
		
	}
	
	private void updateAddress(){
		// A non-null extra means edit mode; the form is prefilled from it.
		UserAddressModel userAddress = (UserAddressModel)getIntent().getSerializableExtra("AREAID");
		
		if(userAddress != null){
			mAdd.setText(getResources().getString(R.string.save));
			mRightLinearLayout.setTag(101);
			mNameEditText.setText(userAddress.getUserName());
			mPhoneEditText.setText(userAddress.getTel());
			mAddressDetailEditText.setText(userAddress.getAddress());
			String pos = userAddress.getPostalcode();
			if(!ToolsKit.isEmpty(pos)){
				mPostalEditText.setText(pos);
			}
			
			// Set first so the area id survives even if the list below lacks a level-3 entry.
			mAreaTextView.setTag(userAddress.getAreaId());
			
			// Each element maps level keys "1", "2" and "3" to a one-entry id-to-name map; a later
			// element overwrites values set by an earlier one.
			List<Map<String, Map<String, String>>> list = userAddress.getListMapArea();
			if(!ToolsKit.isEmpty(list)){
				for(Map<String, Map<String, String>>maps : list){
					
					Map<String, String>provinceMap = maps.get("1");
					if(provinceMap !=null){
						BaseModel mBaseModel = keyMap(provinceMap);
						if(mBaseModel !=null){
							mProvinceBaseModel = mBaseModel;
							mProvinceTextView.setText(mBaseModel.getName());
							mProvinceTextView.setTag(mBaseModel.getId());
						}
					}
					
					Map<String, String>cityMap = maps.get("2");
					if(cityMap != null){
						BaseModel mBaseModel = keyMap(cityMap);
						if(mBaseModel != null){
							mCityBaseModel = mBaseModel;
							mCityTextView.setText(mBaseModel.getName());
							mCityTextView.setTag(mBaseModel.getId());
						}
					}
					
					Map<String, String>areaMap = maps.get("3");
					if(areaMap != null){
						BaseModel mBaseModel = keyMap(areaMap);
						if(mBaseModel != null){
							mAreaTextView.setText(mBaseModel.getName());
							mAreaTextView.setTag(mBaseModel.getId());
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns null for an empty map. With several entries, each overwrites the last, so the final
	 * entry iterated wins; a non-numeric key throws NumberFormatException.
	 */
	private BaseModel keyMap(Map<String, String> map){
		BaseModel mBaseModel = null;
		if(!ToolsKit.isEmpty(map)){
			mBaseModel = new BaseModel();
			for (Map.Entry<String, String> entry : map.entrySet()) {
				mBaseModel.setId(Integer.parseInt(entry.getKey()));
				mBaseModel.setName(entry.getValue());
			}
		}
		return mBaseModel;
	}

	@Override
	public void initData(){
		super.initData();
		// The dialog is created here, after initWidget, and is reused for every request with its
		// message swapped per level.
		String loding = getResources().getString(R.string.loading);
		mFlippingLoadingDialog = new FlippingLoadingDialog(this, loding);
	}
	
	@OnClick({ R.id.bar_left_back, R.id.bar_right_layout, 
		R.id.address_province_root, R.id.address_city_root, R.id.address_area_root})
	public void viewClick(View v){
		String provinceLoading = getResources().getString(R.string.province_loading);
		String cityLoading = getResources().getString(R.string.city_loading);
		String areaLoading = getResources().getString(R.string.area_loading);
		switch (v.getId()) {
		//标题栏返回事件
		case R.id.bar_left_back:
			this.back();
			break;
		case R.id.bar_right_layout:
			closeInput();
			// The tag is an Integer set in initWidget or updateAddress; tag 100 sends an add
			// request, tag 101 an update.
			int tagInt  = (Integer)v.getTag();
			if(tagInt == 100){
				UserAddressModel mUserAddressModel = addressSave();
				if(mUserAddressModel != null){
					mFlippingLoadingDialog.show();
					mUserProtocol.requestAddressAdd(mUserAddressModel);
				}
				
			}else if(tagInt == 101){
				addressUpdate();
			}
			break;
			
		case R.id.address_province_root:
			closeInput();
			mFlippingLoadingDialog.setMessage(provinceLoading);
			mFlippingLoadingDialog.show();
			// Provinces are fetched with parent id 0, and a new popup is built from every
			// response.
			mSysProtocol.requestAddressCity(0);
			CITYFLAG = 1;
			break;
			
		case R.id.address_city_root:
			closeInput();
			// Set before the checks, so the flag changes even when no request is sent.
			CITYFLAG = 2;
			// The city popup is cached after the first load; callBack replaces it when a new
			// province triggers a fresh city list.
			if(mPopupWindowCity == null){
				if(mProvinceBaseModel == null){
					msg(getResources().getString(R.string.province_xz));
					break;
				}
				mFlippingLoadingDialog.setMessage(cityLoading);
				mFlippingLoadingDialog.show();
				mSysProtocol.requestAddressCity(mProvinceBaseModel.getId());
			}else{
				mPopupWindowCity.showAsDropDown(mCityTextView, 0, 20);
			}
			
			break;
			
		case R.id.address_area_root:
			CITYFLAG = 3;
			closeInput();
			if(mPopupWindowArea == null){
				if(mCityBaseModel == null){
					msg(getResources().getString(R.string.city_xz));
					break;
				}
				mFlippingLoadingDialog.setMessage(areaLoading);
				mFlippingLoadingDialog.show();
				mSysProtocol.requestAddressCity(mCityBaseModel.getId());
			}else{
				mPopupWindowArea.showAsDropDown(mAreaTextView, 0, 20);
			}
			
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Any non-UP back event opens the confirmation dialog and returns without calling super,
		// so the default back handling is skipped.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() != KeyEvent.ACTION_UP) {
			this.back();
			return false;
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * 返回
	 */
	private void  back(){
		Resources mResources = getResources();
		String title = mResources.getString(R.string.account_cancel_hint);
		String message = mResources.getString(R.string.address_edit_cancel);
		String ensure = mResources.getString(R.string.back);
		String cancel = mResources.getString(R.string.cancel);
		// Only the confirm button calls onBackPressed; cancel just closes the dialog.
		BaseDialog.getDialog(this, title, message, ensure, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				onBackPressed();
			}
		}, cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
	
	private void addressUpdate(){
		UserAddressModel userAddress = (UserAddressModel)getIntent().getSerializableExtra("AREAID");
		UserAddressModel mUserAddressModel = addressSave();
		if(mUserAddressModel != null){
			mFlippingLoadingDialog.show();
			// Keeps the original address id so the server updates that record rather than creating
			// one.
			mUserAddressModel.setAddressId(userAddress.getAddressId());
			mUserProtocol.requestAddressUpdate(mUserAddressModel);
		}
		
	}
	
	/**
	 * 验证手机号码
	 */
	private boolean checkData() {
		boolean value = false;
		// The phone must be non-empty and pass the mobile-number check.
		if (!ToolsValidate.isEmpty(mPhoneEditText, getString(R.string.mobile))
				&& ToolsValidate.isMobileNumber(mPhoneEditText))
			value = true;
		return value;
	}
	
	/**
	 * 添加新的收货地址
	 */
	private UserAddressModel addressSave(){
		String userNameNuNull = getResources().getString(R.string.userName_null);
		getResources().getString(R.string.phone_null);
		String addressNuNull = getResources().getString(R.string.address_null);
		
		// Validates in this order and stops at the first failure: name, phone, province, city,
		// area, then detail. Postal code is optional.
		int userId = getLoginConfig();
		String name = mNameEditText.getText().toString().trim();
		if(ToolsKit.isEmpty(name)){
			msg(userNameNuNull);
			return null;
		}
		String mobile = mPhoneEditText.getText().toString().trim();
		if(!checkData()){
			return null;
		}
		
		int province;
		// Tags hold Integer ids; callBack sets 0 when a level is cleared, so a value of 0 or less
		// counts as not chosen.
		Object provinceObj = mProvinceTextView.getTag();
		if(provinceObj == null){
			msg(getResources().getString(R.string.province_xz));
			return null;
		}else{
			province = (Integer)provinceObj;
			if(province <= 0){
				msg(getResources().getString(R.string.province_xz));
				return null;
			}
		}
		
		int city;
		Object cityObj = mCityTextView.getTag();
		if(cityObj == null){
			msg(getResources().getString(R.string.city_xz));
			return null;
		}else{
			city = (Integer)cityObj;
			if(city <= 0){
				msg(getResources().getString(R.string.city_xz));
				return null;
			}
		}
		
		int area;
		Object areaObj = mAreaTextView.getTag();
		if(areaObj == null){
			msg(getResources().getString(R.string.area_xz));
			return null;
		}else{
			area = (Integer)areaObj;
			if(area <= 0){
				msg(getResources().getString(R.string.area_xz));
				return null;
			}
		}
		
		String addressDetail =mAddressDetailEditText.getText().toString().trim();
		if(ToolsKit.isEmpty(addressDetail)){
			msg(addressNuNull);
			return null;
		}
		
		String postal = mPostalEditText.getText().toString().trim();
		
		UserAddressModel mUserAddressModel = new UserAddressModel();
		mUserAddressModel.setUserId(userId);
		mUserAddressModel.setAreaId(area);
		mUserAddressModel.setUserName(name);
		mUserAddressModel.setTel(mobile);
		mUserAddressModel.setAddress(addressDetail);
		mUserAddressModel.setPostalcode(postal);
		
		return mUserAddressModel;
	}

	/**
	 * 地址回调事件
	 */
	@Override
	public void callBack(BaseModel baseModel, int flag) {
		// flag is the id of the text view the popup was built for, so it names the level picked.
		switch (flag) {
		//省
		case R.id.address_province:
			CITYFLAG = 2;
			
			mProvinceBaseModel = baseModel;
			mProvinceTextView.setText(baseModel.getName());
			
			Object provinceObj = mProvinceTextView.getTag();
			if(provinceObj != null){
				int proId = (Integer)provinceObj;
				// Picking the same province again keeps the city and area; a different one clears
				// them to tag 0 and empty text.
				if(proId > 0 && baseModel.getId() == proId){
				}else{
					mAreaTextView.setTag(0);
					mAreaTextView.setText("");
					
					mCityTextView.setText("");
					mCityTextView.setTag(0);
					
				}
			}else{
				mAreaTextView.setTag(0);
				mAreaTextView.setText("");
				
				mCityTextView.setText("");
				mCityTextView.setTag(0);
			}
			
			mProvinceTextView.setTag(baseModel.getId());
			
			// With CITYFLAG now 2, the response opens a new city popup immediately, so the chooser
			// moves on to the next level.
			mSysProtocol.requestAddressCity(baseModel.getId());
			
			break;
		//城市
		case R.id.address_city:
			CITYFLAG = 3;
			
			mCityBaseModel = baseModel;
			mCityTextView.setText(baseModel.getName());
			
			Object cityObj = mCityTextView.getTag();
			if(cityObj != null){
				int city = (Integer)cityObj;
				if(city > 0 && baseModel.getId() == city){
				}else{
					
					mAreaTextView.setTag(0);
					mAreaTextView.setText("");
				}
			}else{
				mAreaTextView.setTag(0);
				mAreaTextView.setText("");
			}
			
			// The tag is replaced after the comparison above, which needs the old id.
			mCityTextView.setTag(baseModel.getId());
			
			mSysProtocol.requestAddressCity(baseModel.getId());
			
			break;
		//地区
		case R.id.address_area:
			mAreaTextView.setText(baseModel.getName());
			mAreaTextView.setTag(baseModel.getId());
			break;
		default:
			break;
		}
	}
	
	/**
	 * Trims added input so the field never exceeds charMaxNum characters, keeping the cursor where
	 * the kept text ends.
	 */
	class EditChangedListener implements TextWatcher {
		private CharSequence temp;// 监听前的文本
		private int beforeLength;// 监听前的文本长度
		private final int charMaxNum = 20;// 最大长度为20位
		private int editStart;// 光标开始位置
		private int editEnd;// 光标结束位置
		
		EditText mEditText;
		
		public EditChangedListener(EditText editText){
			mEditText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Captures the length before each edit, so afterTextChanged can tell growth from
			// deletion.
			temp = s;
			beforeLength = s.length();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = mEditText.getSelectionStart();
			editEnd = mEditText.getSelectionEnd();
			// beforeLength was taken in beforeTextChanged. Only when this edit grew the text past
			// 20 is the added input trimmed.
			if (s.length() > charMaxNum && s.length() > beforeLength) {
				// Removes no more than was just added. Example: 18 chars, paste 5 at the end gives
				// 23; excess = min(5, 3) = 3, so characters 20 to 23 go and the cursor lands at
				// 20.
				int excess = Math.min(s.length() - beforeLength, s.length() - charMaxNum);
				mEditText.setError(Html.fromHtml("<font color='red'>输入密码长度20个以下</font>"));
				mEditText.setFocusable(true);
				mEditText.requestFocus();
				// 删除多余输入的字（不会显示出来）
				int tempSelection = editStart - excess;
				s.delete(editStart - excess, editEnd);
				// setText triggers this watcher again, but the text is now at most 20 long, so it
				// stops there.
				mEditText.setText(s);
				mEditText.setSelection(tempSelection);
			}
		}
	}

	/**
	 * json成功回调事件
	 */
	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status)
			throws JSONException {
		try {
			// Area lists arrive as List<AddressModel>; an Entity carries a server message instead.
			if (url.endsWith("dic/getBaseArea")) {
				mFlippingLoadingDialog.dismiss();
				if(jo == null){
					msg(getString(R.string.rquest_data_exception));
				}else if(jo instanceof Entity){
					Entity mEntity = (Entity)jo;
					msg(mEntity.getMsg());
				}else{
					List<AddressModel> mBaseModels  = (List<AddressModel>)jo;
					// Each response builds a fresh popup for the level in CITYFLAG and shows it
					// under the matching text view.
					if(CITYFLAG == 1){
						mPopupWindowProvince = new PopupWindowAddress(this, mProvinceTextView.getId());
						mPopupWindowProvince.setAddressCallBack(this);
						mPopupWindowProvince.showAsDropDown(mProvinceTextView, 0, 20);
						mPopupWindowProvince.setAddressModels(mBaseModels);
						mPopupWindowProvince.setFocusable(true);
					}else if(CITYFLAG == 2){
						mPopupWindowCity = new PopupWindowAddress(this, mCityTextView.getId());
						mPopupWindowCity.setAddressCallBack(this);
						mPopupWindowCity.showAsDropDown(mCityTextView, 0, 20);
						mPopupWindowCity.setAddressModels(mBaseModels);
					}else if(CITYFLAG == 3){
						mPopupWindowArea = new PopupWindowAddress(this, mAreaTextView.getId());
						mPopupWindowArea.setAddressCallBack(this);
						mPopupWindowArea.showAsDropDown(mAreaTextView, 0, 20);
						mPopupWindowArea.setAddressModels(mBaseModels);
					}
					
				}
				
			}else if(url.endsWith("user/addUserAddress") || url.endsWith("user/updateUserAddress")){//编辑地址信息
				// An Entity with PHONE_USER_ADD_ADDRESS_FAIL shows the server message; any other
				// status code closes the screen.
				mFlippingLoadingDialog.dismiss();
				if(jo == null){
					msg(getString(R.string.rquest_data_exception));
				}else if(jo instanceof Entity){
					Entity mEntity = (Entity)jo;
					if(mEntity.getStatusCode() == StateCode.PHONE_USER_ADD_ADDRESS_FAIL){
						msg(mEntity.getMsg());
					}else{
						onBackPressed();
					}
				}
			}
		} catch (Exception e) {
			// Errors raised while handling the response are rethrown wrapped in
			// ChannelProgramException with this activity.
			throw new ChannelProgramException(this, e);
		}
	}
	
	
}
