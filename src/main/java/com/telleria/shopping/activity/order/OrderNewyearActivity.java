/*
 * Shows the order information returned for an event listing, under a title taken from the "title"
 * intent extra. The list is an ExpandableListView whose groups are all expanded and cannot be
 * collapsed. refresh requests the data through OrderProtocol using the login config. The reply
 * comes back through OnMessageResponse, which hands a list, or null for a non-list reply, to
 * initList. initList builds a fresh adapter each time and shows the empty view when there is
 * nothing to list.
 */
package com.telleria.shopping.activity.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivityFragmentSupport;
import com.telleria.shopping.R;
import com.telleria.shopping.adapter.order.OrderNewyearAdapter;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.model.OrderNewyearModel;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.OrderProtocol;

import java.util.List;

import org.json.JSONException;

public class OrderNewyearActivity extends ActivityFragmentSupport implements BusinessResponse{
	
	/** 中部标题 */	
	@ViewInject(R.id.bar_left_text_layout_title)
	HandyTextView mTitle;
	
	
	@ViewInject(R.id.orderlist)
	ExpandableListView mOrderList;
	@ViewInject(R.id.view_null)
	View mNullView;
	
	
	OrderNewyearAdapter mAdapter;
	OrderProtocol mOrderProtocol;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_newyear);
		ViewUtils.inject(this); // 注入view和事件
		initData();
	}

	@Override
	public void initData() {
		super.initData();
		String title = getIntent().getStringExtra("title");
		mTitle.setText(title);
		mOrderList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes group clicks, so groups cannot be collapsed by tapping.
				return true;
			}
		});
		mOrderProtocol = new OrderProtocol(this);
		mOrderProtocol.addResponseListener(this);
		
		// Triggers the first load. The result arrives later in OnMessageResponse.
		refresh();
		
	}
	
	public void refresh(){
		mOrderProtocol.requestOrderNewyear(getLoginConfig());
	}
	
	/**初始化**/
	public void initList(List<OrderNewyearModel> data){
		// A null or empty list shows the empty-state view. Any entries hide it.
		if(data != null && data.size()>0){
			mNullView.setVisibility(View.GONE);
		}else{
			mNullView.setVisibility(View.VISIBLE);
		}
		
		// The adapter is rebuilt on every call, even for null data.
		mAdapter = new OrderNewyearAdapter(this, data);
		mOrderList.setAdapter(mAdapter);
		// Removes the expand/collapse arrow, since groups always stay open.
		mOrderList.setGroupIndicator(null);
		if(mAdapter != null){
			// Expands every group so all child rows are visible at once.
			for (int i = 0; i < mAdapter.getGroupCount(); i++) {
				mOrderList.expandGroup(i);
			}
		}
		
		
	}
	
	@OnClick({ R.id.bar_left_back })
	public void viewClick(View view) {
		switch (view.getId()) {
		case R.id.bar_left_back:	
						
			// 后退
			onBackPressed();			
			
			break;

		}
	}

	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status)
			throws JSONException {
		// Only replies from the order-info endpoint are handled here.
		if(url.endsWith("activity2015/findOrderInfo")){
			// On a null reply only an error message is shown; the list keeps whatever it showed
			// before.
			if (jo == null) {
				msg(getString(R.string.rquest_data_exception));
				return ;
			}
			if(jo instanceof List){
				
				// The reply is assumed to hold OrderNewyearModel items; the cast is unchecked.
				List<OrderNewyearModel> mData = (List<OrderNewyearModel>) jo;
				initList(mData);
			}else{
				initList(null);
			}
		}
	}

}
