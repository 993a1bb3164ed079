/*
 * Tests the delivery address list and editor against the server store, logged in as the demo user,
 * who starts with one address. pick taps an area popup row by name and returns false while the
 * popup or the row is absent, so it can be handed to waitUntil and retried as each area level
 * loads. The first test adds an address and makes it the default; the second edits a long detail
 * and checks that an appended character is not taken.
 */
package com.telleria.shopping.activity.user;

import static com.telleria.shopping.activity.user.Steps.answer;
import static com.telleria.shopping.activity.user.Steps.click;
import static com.telleria.shopping.activity.user.Steps.resume;
import static com.telleria.shopping.activity.user.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telleria.shopping.JobTestBase;
import com.telleria.shopping.R;
import com.telleria.shopping.model.AddressModel;
import com.telleria.shopping.model.UserAddressModel;
import com.telleria.shopping.server.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Delivery addresses, from Home tab 3. */
public class AddressJobTest extends JobTestBase {

	/** Taps the row of the area popup that shows this name, once the popup holds it. */
	private static boolean pick(String name) {
		// The application's latest popup is used; the null checks make a missing popup or list
		// count as not found yet.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = popup == null ? null : popup.getContentView().findViewById(R.id.listview);
		for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
			if (name.equals(((AddressModel) list.getAdapter().getItem(i)).getName())) {
				// performClick on the adapter's row view reaches a listener set on that view
				// itself, not the list's item click.
				list.getAdapter().getView(i, null, list).performClick();
				return true;
			}
		}
		return false;
	}

	/** Home tab 3 ▸ addresses, once the user's one address is listed. */
	private static AddressActivity addressList() throws Exception {
		HomeActivity home = homeWithTabs();
		click(home, R.id.tab_my);
		// A short settle lets the personal tab show before its address entry is clicked.
		settle(200);
		click(home, R.id.account_address);
		AddressActivity list = follow(home, AddressActivity.class);
		ListView rows = list.findViewById(R.id.address_list);
		// One row, the demo user's existing address.
		waitUntil(() -> rows.getAdapter().getCount() == 1);
		return list;
	}

	@Test
	public void anAddressAddedInTheEditorShowsInTheListAndBecomesTheDefault() throws Exception {
		loginAs(DEMO_PHONE, DEMO_PWD);
		AddressActivity list = addressList();
		ListView rows = list.findViewById(R.id.address_list);

		click(list, R.id.bar_right_layout);
		AddressEditActivity edit = follow(list, AddressEditActivity.class);
		type(edit, R.id.address_add_name, "小红");
		type(edit, R.id.address_add_mobile, "13800000002");
		click(edit, R.id.address_province_root);
		// Each level's list loads after the previous pick, so province, city and district are
		// awaited one by one.
		waitUntil(() -> pick("贵州省"));
		waitUntil(() -> pick("遵义市"));
		waitUntil(() -> pick("汇川区"));
		assertEquals("汇川区", ((TextView) edit.findViewById(R.id.address_area)).getText().toString());
		type(edit, R.id.address_add_address_detail, "大连路1号");
		click(edit, R.id.bar_right_layout);
		waitUntil(edit::isFinishing);
		// The list is resumed by hand after the editor finishes; the new row is awaited only after
		// that.
		resume(list);
		waitUntil(() -> rows.getAdapter().getCount() == 2);
		int added = -1;
		// Row order is not assumed; the new row is found by the name typed in the editor.
		for (int i = 0; i < 2; i++) {
			if ("小红".equals(((UserAddressModel) rows.getAdapter().getItem(i)).getUserName())) {
				added = i;
			}
		}
		UserAddressModel row = (UserAddressModel) rows.getAdapter().getItem(added);
		assertEquals("贵州省遵义市汇川区大连路1号", ((TextView) rows.getAdapter().getView(added, null, rows)
				.findViewById(R.id.item_address_address)).getText().toString());

		rows.getAdapter().getView(added, null, rows).findViewById(R.id.item_address_default_root).performClick();
		// Confirms the dialog that the default button raises.
		answer("确定");
		Store.Address stored = store().addresses.get(row.getAddressId());
		// Both the stored address and the client's row model must turn default, state 1 on the
		// client side.
		waitUntil(() -> stored.isDefault && row.getState() == 1);
		// Exactly one default is left for the user, so the previous default was cleared.
		assertEquals(1, store().addressesOf(stored.userId).stream().filter(a -> a.isDefault).count());
	}

	@Test
	public void aLongDetailKeepsItsTextWhenEditedAndSaved() throws Exception {
		String detail = "贵州省贵阳市南明区花果园大街三十六号五栋二单元";
		loginAs(DEMO_PHONE, DEMO_PWD);
		Store.Address stored = store().addressesOf(store().userByTel(DEMO_PHONE).id).get(0);
		// The store entry is changed in place before the list loads, so the editor opens with this
		// long detail.
		stored.address = detail;
		AddressActivity list = addressList();
		ListView rows = list.findViewById(R.id.address_list);

		rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_address_edit).performClick();
		AddressEditActivity edit = follow(list, AddressEditActivity.class);
		EditText field = edit.findViewById(R.id.address_add_address_detail);
		// The cursor moves to the end so the append goes after the text; the text staying equal to
		// detail shows the extra character was refused.
		field.setSelection(field.length());
		field.append("路");
		assertEquals(detail, field.getText().toString());
		click(edit, R.id.bar_right_layout);
		waitUntil(edit::isFinishing);
		assertEquals(detail, stored.address);
		// After saving, no dialog is left showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
