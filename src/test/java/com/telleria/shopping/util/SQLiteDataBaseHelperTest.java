package com.telleria.shopping.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.model.LocationModel;
import com.telleria.shopping.model.ShopCarModel;
import com.telleria.shopping.model.ShopModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.List;

/** The guest cart as the goods screens, the cart and the login keep it, through SQLiteDataBaseHelper. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SQLiteDataBaseHelperTest {

	// the database and the helper live as long as the test JVM, so this test keeps to its own rows
	private static final int SHOP = 90001;
	private static final String USER = "sqlite-helper-test";
	private static final long FUTURE = 4102444800000L;

	@SuppressWarnings("unchecked")
	@Test
	public void guestCartRoundTrip() {
		SQLiteDataBaseHelper<ShopCarModel> dbase = SQLiteDataBaseHelper.getInstance(RuntimeEnvironment.getApplication());
		// first add (FoodsDetailActivity): no guest shop yet, a new one is saved through the cart row
		assertTrue(ToolsKit.isEmpty(dbase.findAll(Selector.from(ShopModel.class).where("shopId", "=", SHOP).and("userId", "=", null))));
		ShopModel shop = new ShopModel();
		shop.setShopId(SHOP);
		shop.setShopName("超市");
		ShopCarModel item = new ShopCarModel();
		item.setGoodsId(11);
		item.setCount(1);
		item.setShopModel(shop);
		assertTrue(dbase.saveBindingId(item));
		assertTrue(item.getId() > 0 && shop.getId() > 0);

		// second add: the guest shop and its row are found, the row's count column updated
		List<ShopModel> shops = dbase.findAll(Selector.from(ShopModel.class).where("shopId", "=", SHOP).and("userId", "=", null));
		int sId = shops.get(0).getId();
		List<ShopCarModel> rows = dbase.findAll(Selector.from(ShopCarModel.class).where("sId", "=", sId).and("goodsId", "=", 11));
		assertEquals("超市", rows.get(0).getShopModel().getShopName());
		item.setCount(2);
		dbase.update(item, WhereBuilder.b("id", "=", rows.get(0).getId()).and("sId", "=", sId), "count");

		// the cart saves a loaded row again; it keeps its shop
		ShopCarModel row = dbase.<ShopCarModel>findAll(Selector.from(ShopCarModel.class).where("sid", "=", sId)).get(0);
		assertEquals(2, row.getCount());
		row.setCount(3);
		dbase.saveOrUpdate(row);

		// login (LoginFragment): the guest shop gets the user id
		ShopModel guest = shops.get(0);
		guest.setUserId(USER);
		dbase.update(guest, WhereBuilder.b("id", "=", guest.getId()), "userId");
		shops = dbase.findAll(Selector.from(ShopModel.class).where("userId", "=", USER));
		rows = dbase.findAll(Selector.from(ShopCarModel.class).where("sid", "=", shops.get(0).getId()));
		assertEquals(1, rows.size());
		assertEquals(3, rows.get(0).getCount());
		assertEquals(USER, rows.get(0).getShopModel().getUserId());

		// order paid (PaymentActivity): the rows and the shop go
		dbase.deleteAll(rows);
		dbase.delete(shops.get(0));
		assertTrue(dbase.findAll(Selector.from(ShopCarModel.class).where("sId", "=", sId)).isEmpty());
		assertTrue(dbase.findAll(Selector.from(ShopModel.class).where("userId", "=", USER)).isEmpty());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void lastLocationIsTheNewest() {
		SQLiteDataBaseHelper<LocationModel> dbase = SQLiteDataBaseHelper.getInstance(RuntimeEnvironment.getApplication());
		for (long t : new long[] { 1L, 3L, 2L }) {
			LocationModel location = new LocationModel();
			location.setCity("city" + t);
			location.setCityCode(USER);
			location.setDate(new Date(FUTURE + t));
			dbase.save(location);
		}
		List<LocationModel> last = dbase.findAll(Selector.from(LocationModel.class).orderBy("date", true).limit(1));
		assertEquals(1, last.size());
		assertEquals("city3", last.get(0).getCity());
		dbase.deleteAll(dbase.findAll(Selector.from(LocationModel.class).where("cityCode", "=", USER)));
		assertTrue(dbase.findAll(Selector.from(LocationModel.class).where("cityCode", "=", USER)).isEmpty());
	}
}
