package com.telleria.shopping.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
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

	@SuppressWarnings("unchecked")
	@Test
	public void guestCartRoundTrip() {
		SQLiteDataBaseHelper<ShopCarModel> dbase = SQLiteDataBaseHelper.getInstance(RuntimeEnvironment.getApplication());
		// no table yet: null, which the screens treat as empty
		assertNull(dbase.findAll(Selector.from(ShopModel.class).where("shopId", "=", 7).and("userId", "=", null)));

		// first add (FoodsDetailActivity): a new guest shop is saved through the cart row
		ShopModel shop = new ShopModel();
		shop.setShopId(7);
		shop.setShopName("超市");
		ShopCarModel item = new ShopCarModel();
		item.setGoodsId(11);
		item.setCount(1);
		item.setShopModel(shop);
		assertTrue(dbase.saveBindingId(item));
		assertTrue(item.getId() > 0 && shop.getId() > 0);

		// second add: the row is found by shop and goods, its count column updated
		List<ShopModel> shops = dbase.findAll(Selector.from(ShopModel.class).where("shopId", "=", 7).and("userId", "=", null));
		int sId = shops.get(0).getId();
		List<ShopCarModel> rows = dbase.findAll(Selector.from(ShopCarModel.class).where("sId", "=", sId).and("goodsId", "=", 11));
		assertEquals("超市", rows.get(0).getShopModel().getShopName());
		item.setCount(2);
		dbase.update(item, WhereBuilder.b("id", "=", rows.get(0).getId()).and("sId", "=", sId), "count");

		// the cart saves a loaded row again; it keeps its shop
		ShopCarModel row = dbase.findAll(Selector.from(ShopCarModel.class).where("sid", "=", sId)).get(0);
		row.setCount(3);
		dbase.saveOrUpdate(row);

		// login (LoginFragment): the guest shops get the user id
		for (ShopModel guest : dbase.<ShopModel>findAll(Selector.from(ShopModel.class).where("userId", "=", null))) {
			guest.setUserId("u1");
			dbase.update(guest, WhereBuilder.b("id", "=", guest.getId()), "userId");
		}
		shops = dbase.findAll(Selector.from(ShopModel.class).where("userId", "=", "u1"));
		rows = dbase.findAll(Selector.from(ShopCarModel.class).where("sid", "=", shops.get(0).getId()));
		assertEquals(1, rows.size());
		assertEquals(3, rows.get(0).getCount());
		assertEquals("u1", rows.get(0).getShopModel().getUserId());

		// order paid (PaymentActivity): the rows and the shop go
		dbase.deleteAll(rows);
		dbase.delete(shops.get(0));
		assertTrue(dbase.findAll(Selector.from(ShopCarModel.class)).isEmpty());
		assertTrue(dbase.findAll(Selector.from(ShopModel.class)).isEmpty());

		// the last location (HomeActivity): newest first
		for (long t : new long[] { 1000L, 3000L, 2000L }) {
			LocationModel location = new LocationModel();
			location.setCity("city" + t);
			location.setDate(new Date(t));
			dbase.save(location);
		}
		List<LocationModel> last = dbase.findAll(Selector.from(LocationModel.class).orderBy("date", true).limit(1));
		assertEquals(1, last.size());
		assertEquals("city3000", last.get(0).getCity());
	}
}
