/*
 * Shows contacts as maps keyed pname, pnum, state and userId, one item_contacts row each. A row
 * with state "0" offers an SMS invite built from the hosting ContactsActivity's title, content and
 * shareUrl. Other rows offer a share that sends the activity's code to that contact's userId
 * through UserProtocol. The adapter registers itself for the protocol's replies and reports each
 * one as a toast, while flush reorders the rows as contacts are marked with state "1".
 */
package com.telleria.shopping.adapter.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telleria.shopping.R;
import com.telleria.shopping.activity.user.ContactsActivity;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.weiget.ToastView;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.UserProtocol;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ContactsAdapter extends BaseAdapter implements BusinessResponse {
	private List<Map<String, String>> data;
	private ContactsActivity context;
	private LayoutInflater inflater;
	 private UserProtocol mUserProtocol;

	public ContactsAdapter(List<Map<String, String>> data,
			ContactsActivity context) {
		this.data = data;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mUserProtocol = new UserProtocol(context);
		mUserProtocol.addResponseListener(this);
	}

	@Override
	public int getCount() {

		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemView itemView = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_contacts, null);
			itemView = new ItemView();
			itemView.name = (TextView) convertView.findViewById(R.id.name);
			itemView.tel = (TextView) convertView.findViewById(R.id.tel);
			itemView.share = (ImageView) convertView.findViewById(R.id.share);
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}
		itemView.name.setText(data.get(position).get("pname"));
		itemView.tel.setText(data.get(position).get("pnum"));
		// Because the check uses "0".equals, rows with no state also go to the share branch.
		if ("0".equals(data.get(position).get("state"))) {
			itemView.share.setImageResource(R.drawable.btn_gmsg);
			itemView.share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
	                // The smsto: URI with the number opens an SMS composer addressed to that
	                // contact, with sms_body filled in beforehand.
	                Uri uri = Uri.parse("smsto:"+data.get(position).get("pnum"));  
	                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);  
	                intent.putExtra("sms_body", context.title + context.content + context.shareUrl);
	                context.startActivity(intent); 
				}
			});
		} else {
			itemView.share.setImageResource(R.drawable.btn_gshare);
			itemView.share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String userIdStr = data.get(position).get("userId");
					// Share is skipped when no userId is stored, and a non-numeric value makes
					// parseInt throw NumberFormatException. Loading is shown only when a request
					// is actually sent, and OnMessageResponse dismisses it.
					if (userIdStr != null) {
						int userId = Integer.parseInt(userIdStr);
						mUserProtocol.shareGcode(context.code, userId, 3);
						context.showLoading();
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Each Integer[] gives a row index at [0] and, optionally, a userId at [1]. Those rows are
	 * marked state "1" and placed first in the given order, followed by rows still at "0" in their
	 * old order; rows with any other state are dropped. Example: states ["0","1","0"] with
	 * positions [{2,7}] give [row 2 with userId "7", row 0], and row 1 is not kept. The maps are
	 * changed in place, and the adapter then holds a new list.
	 */
	public void flush(List<Integer[]> positions) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < positions.size(); i++) {
			data.get(positions.get(i)[0]).put("state", "1");
			if (positions.get(i).length > 1) {
				data.get(positions.get(i)[0]).put("userId", positions.get(i)[1] + "");
			}
			list.add(data.get(positions.get(i)[0]));
		}

		for (int i = 0; i < data.size(); i++) {
			if ("0".equals(data.get(i).get("state"))) {
				list.add(data.get(i));
			}
		}
		data = list;
		notifyDataSetChanged();
	}
	
	static class ItemView {
		public TextView name;
		public TextView tel;
		public ImageView share;
	}

	/**
	 * 重写BusinessResponse响应加载数据
	 */
	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status)
			throws JSONException {
		// Loading is dismissed first, so it goes away whatever the reply contains.
		context.dismissLoading();
		if (jo == null) {
			ToastView.makeText(context,
					context.getString(R.string.rquest_data_exception)).show();
			return;
		}
		final Entity mEntity = (Entity) jo;
		mEntity.getStatusCode();
		// Every non-null reply shows the server's message as a toast, whatever its status code.
		ToastView.makeText(context, mEntity.getMsg()).show();
	}
}
