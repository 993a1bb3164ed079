/*
 * Lets the user pick a city from a list fetched with SysProtocol.citys(). initData installs an
 * empty adapter and sends the request, and the response callback keeps the returned list and
 * flushes it into the adapter. Tapping a row saves that city's id and name in the login-user
 * preferences and closes the screen with result code 10.
 */
package com.telleria.shopping.activity.user;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivitySupport;
import com.telleria.shopping.R;
import com.telleria.shopping.adapter.user.CitysAdapter;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.library.weiget.ToastView;
import com.telleria.shopping.model.CityModel;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.SysProtocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CitysActivity extends ActivitySupport implements BusinessResponse {

	private SysProtocol mSysProtocol;
	@ViewInject(R.id.view_loading)
	private View mLoading;
	@ViewInject(R.id.bar_left_text_layout_title)
	private HandyTextView mTitle;
	@ViewInject(R.id.list)
	private ListView mList;
	private CitysAdapter mAdapter;
	/**
	 * The list from the last response; it is null until one arrives. Row positions match it
	 * because the same list is flushed into the adapter.
	 */
	private List<CityModel> mEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_citys);
		ViewUtils.inject(this);

		initWidget();
		initData();
		BindListener();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void initWidget() {
		super.initWidget();
	}

	@Override
	public void initData() {
		super.initData();
		mTitle.setText(getResources().getString(R.string.city));
		mSysProtocol = new SysProtocol(this);
		mSysProtocol.addResponseListener(this);
		// Starts with an empty list so the ListView has an adapter before the request returns.
		mAdapter = new CitysAdapter(context, new ArrayList<CityModel>());
		mList.setAdapter(mAdapter);
		// The reply arrives later in OnMessageResponse.
		mSysProtocol.citys();
	}

	private void BindListener() {
		mList.setOnItemClickListener(mListener);
	}

	AdapterView.OnItemClickListener mListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			SharedPreferences.Editor editor = getLoginUserSharedPre().edit();
			// Indexes the last received list by the tapped row's position.
			editor.putString("cityId", mEntity.get(position)
					.getId());
			editor.putString("cityName",
					mEntity.get(position).getName());
			editor.commit();
			// The result is set before closing, so the caller receives code 10.
			CitysActivity.this.setResult(10);
			onBackPressed();
		}
	};

	@OnClick({ R.id.bar_left_back })
	public void viewClick(View view) {
		switch (view.getId()) {
		case R.id.bar_left_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status)
			throws JSONException {
		try {
			// The loading view is hidden on every reply, including failures.
			mLoading.setVisibility(View.GONE);
			if (jo == null) {
				ToastView
						.makeText(this, getString(R.string.rquest_data_exception)).show();
				return;
			}
			if (jo instanceof Entity) {
				// This local Entity shadows the city-list field, and the field is left unchanged
				// on this path.
				Entity mEntity = (Entity) jo;
				msg(mEntity.getMsg());
				return;
			}
			if (jo instanceof List) {
				try {
					// Unchecked cast: the elements are used as CityModel wherever the adapter or
					// the click listener reads them.
					mEntity = (List<CityModel>) jo;
					mAdapter.flush(mEntity);
				} catch (Exception e) {
					throw new ChannelProgramException(this, e);
				}
				return;
			}
		} catch (Exception e) {
			throw new ChannelProgramException(this, e);
		}
	}

}
