package com.telleria.shopping.activity.user;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivitySupport;
import com.telleria.shopping.R;
import com.telleria.shopping.adapter.user.ContactsAdapter;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.UserProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 邀请通讯录好友: 已是用户的联系人可直接分享G码, 其他联系人发短信邀请
 */
public class ContactsActivity extends ActivitySupport implements BusinessResponse {

	@ViewInject(R.id.contacts_list)
	private ListView mListView;

	public String code;
	public String title;
	public String content;
	public String shareUrl;

	private ContactsAdapter mAdapter;
	private UserProtocol mUserProtocol;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);
		ViewUtils.inject(this);
		initWidget();
		initData();
	}

	@Override
	public void initData() {
		super.initData();
		code = getIntent().getStringExtra("str");
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		shareUrl = getIntent().getStringExtra("shareUrl");
		mUserProtocol = new UserProtocol(this);
		mUserProtocol.addResponseListener(this);

		List<Map<String, String>> data = readContacts();
		mAdapter = new ContactsAdapter(data, this);
		mListView.setAdapter(mAdapter);
		if (data.size() > 0) {
			StringBuilder phones = new StringBuilder();
			for (Map<String, String> row : data) {
				if (phones.length() > 0) {
					phones.append(",");
				}
				phones.append(row.get("pnum"));
			}
			showLoading();
			mUserProtocol.shareContacts(phones.toString());
		}
	}

	/**
	 * 读取手机联系人, 每行 pname, pnum, state("0")
	 */
	private List<Map<String, String>> readContacts() {
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		if (cursor == null) {
			return data;
		}
		while (cursor.moveToNext()) {
			String num = cursor.getString(1);
			if (num == null) {
				continue;
			}
			num = num.replaceAll("[\\s-]", "");
			if (num.startsWith("+86")) {
				num = num.substring(3);
			}
			Map<String, String> row = new HashMap<String, String>();
			row.put("pname", cursor.getString(0));
			row.put("pnum", num);
			row.put("state", "0");
			data.add(row);
		}
		cursor.close();
		return data;
	}

	@OnClick(R.id.bar_left_back)
	public void viewClick(View view) {
		switch (view.getId()) {
		case R.id.bar_left_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status) throws JSONException {
		if (url.endsWith("user/getIsMyShareUser")) {
			dismissLoading();
			if (jo == null) {
				msg(getString(R.string.rquest_data_exception));
			} else if (jo instanceof Entity) {
				msg(((Entity) jo).getMsg());
			} else if (jo instanceof List) {
				mAdapter.flush((List<Integer[]>) jo);
			}
		}
	}
}
