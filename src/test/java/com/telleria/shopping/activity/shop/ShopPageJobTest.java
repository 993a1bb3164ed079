/*
 * Drives the shop screens end to end against the test server. Each test opens the seed shop SHOP
 * from the tabbed home, reaches one screen through the shop's buttons or its More popup, and
 * checks what that screen shows. The static helpers more, text, page and list are shared by all
 * four tests. Lists fill after the screen opens, so every count or content check is preceded by a
 * wait. The favourite and complaint test logs in first because both of those actions change server
 * state tied to a user.
 */
package com.telleria.shopping.activity.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telleria.shopping.R;
import com.telleria.shopping.activity.goods.GoodsListActivity;
import com.telleria.shopping.activity.sys.OpinionsActivity;
import com.telleria.shopping.activity.user.HomeActivity;
import com.telleria.shopping.server.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A shop's home page, its details and complaint, its notices, its evaluations. */
public class ShopPageJobTest extends ShopJobBase {

	/**
	 * The shop name as the seed data holds it, also expected in the name header of the detail and
	 * notices screens.
	 */
	static final String SHOP = "惠民超市(中华北路店)";

	/**
	 * Taps More first so the popup is shown, then looks the item up inside the popup's content
	 * view; the item id would not be found in the activity's own view tree.
	 */
	static void more(ShopNewActivity shop, int item) {
		shop.mBtnMore.performClick();
		shop.mPopuWindowShopMore.getContentView().findViewById(item).performClick();
	}

	/**
	 * Casts to TextView, so the id must name a TextView or a subclass such as a Button (btn_focus
	 * is read this way); a missing id gives a NullPointerException and another view type a
	 * ClassCastException.
	 */
	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The shop page shows the shop, its scenes and templates; a scene opens its goods. */
	@Test
	public void shopHomePage() throws Exception {
		ShopNewActivity shop = openShop(homeWithTabs(), SHOP);
		assertEquals(SHOP, text(shop, R.id.shop_name));
		ListView scenes = shop.findViewById(R.id.model_list);
		ListView templates = shop.findViewById(R.id.shop_home_list);
		// The template list is filled asynchronously, so its two rows are awaited before anything
		// on the page is asserted.
		waitUntil(() -> rows(templates) == 2);
		assertEquals(2, rows(scenes));
		assertTrue(shows(scenes, "早餐必备"));
		tapRow(scenes, "早餐必备");
		GoodsListActivity goods = follow(shop, GoodsListActivity.class);
		// The goods screen receives the tapped scene through the sceneId extra; 0 is the default,
		// so a missing extra fails as 0 instead of 11.
		assertEquals(11, goods.getIntent().getIntExtra("sceneId", 0));
		shop.findViewById(R.id.btn_share).performClick();
		// The share popup is checked through the activity's field because a popup is not part of
		// the activity's view tree.
		waitUntil(shop.mPopupWindowShareApp::isShowing);
	}

	/** More → shop info shows the details; following there and a complaint reach the server. */
	@Test
	public void shopDetailsFollowAndComplain() throws Exception {
		loginAs(DEMO_PHONE, DEMO_PWD);
		ShopNewActivity shop = openShop(homeWithTabs(), SHOP);
		more(shop, R.id.shopinfo);
		ShopDetailActivity detail = follow(shop, ShopDetailActivity.class);
		assertEquals(SHOP, text(detail, R.id.shop_name));
		assertEquals("4.0", text(detail, R.id.shop_info_score_quality));
		assertEquals("惠民超市，社区身边的好邻居。满30元免配送费。", text(detail, R.id.shop_info_detail_introduce));
		detail.findViewById(R.id.btn_focus).performClick();
		// The user record is fetched once and its favourites are read after the tap, so the
		// assertion sees what the server stored.
		Store.User demo = store().userByTel(DEMO_PHONE);
		// Waiting on the button text rather than the store ties the check to the client having
		// received the answer.
		waitUntil(() -> text(detail, R.id.btn_focus).equals("已收藏"));
		// "[1]" is the list's toString, so it holds exactly one id, 1, the same shop id the
		// complaint below is filed under.
		assertEquals("[1]", demo.favourites.toString());

		detail.findViewById(R.id.shop_info_complain).performClick();
		OpinionsActivity opinions = follow(detail, OpinionsActivity.class);
		((EditText) opinions.findViewById(R.id.opinions_edit)).setText("配送太慢");
		opinions.findViewById(R.id.opinions_submit).performClick();
		// A successful submit closes the opinions screen; the store is read only after that.
		waitUntil(opinions::isFinishing);
		Store.Feedback f = store().feedback.get(0);
		assertEquals(1, f.shopId);
		assertEquals("配送太慢", f.message);
		// The feedback keeps the user id as a string, so the numeric id is converted before
		// comparing.
		assertEquals(String.valueOf(demo.id), f.userId);
		assertEquals("投诉已提交，我们会尽快处理", ShadowToast.getTextOfLatestToast());
	}

	/** More → notices lists the shop's notices under its name. */
	@Test
	public void shopNotices() throws Exception {
		ShopNewActivity shop = openShop(homeWithTabs(), SHOP);
		more(shop, R.id.broadcast);
		BroadcastActivity notices = follow(shop, BroadcastActivity.class);
		ListView list = notices.findViewById(R.id.broadcast_list);
		waitUntil(() -> rows(list) == 2);
		assertTrue(shows(list, "春节营业时间"));
		assertEquals(SHOP, text(notices, R.id.broadcast_shopname));
	}

	/** More → evaluations, one tab each for good, medium and bad. */
	@Test
	public void shopEvaluationsByKind() throws Exception {
		ShopNewActivity shop = openShop(homeWithTabs(), SHOP);
		more(shop, R.id.evaluate);
		EvaluateListActivity eva = follow(shop, EvaluateListActivity.class);
		ViewPager pager = eva.findViewById(R.id.pager);
		// Pages 0 and 1 are the good and medium tabs; each must show its single row before
		// contents are checked.
		waitUntil(() -> rows(list(pager, 0)) == 1 && rows(list(pager, 1)) == 1);
		assertTrue(shows(list(pager, 0), "送货很快"));
		assertTrue(shows(list(pager, 1), "一般般"));
		// The bad tab is chosen through the indicator by its label; its fragment view may not
		// exist before that.
		tap(eva.findViewById(R.id.page_indicator), "差评");
		// page(pager, 2) stays null until the third fragment's view is created, hence the null
		// check before looking up view_null, whose visibility marks an empty list.
		waitUntil(() -> page(pager, 2) != null && page(pager, 2).findViewById(R.id.view_null).getVisibility() == View.VISIBLE);
		assertEquals(0, rows(list(pager, 2)));
	}

	/**
	 * getView returns null until the fragment's view has been created, so callers on a
	 * not-yet-shown page must guard against null.
	 */
	static View page(ViewPager pager, int i) {
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
	}

	static ListView list(ViewPager pager, int i) {
		return page(pager, i).findViewById(R.id.group_list);
	}
}
