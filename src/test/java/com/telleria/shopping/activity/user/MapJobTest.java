package com.telleria.shopping.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.route.WalkRouteResult;
import com.telleria.shopping.JobTestBase;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.shop.ShopNewActivity;
import com.telleria.shopping.model.ShopModel;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Home's map shows the shops; a shop's window opens it, its route button gives a walking route from here. */
public class MapJobTest extends JobTestBase {

	@Test
	public void shopsOnTheMapAndWalkingRoute() throws Exception {
		HomeActivity home = homeWithTabs();
		home.findViewById(R.id.bar_right_map).performClick();
		MapActivity map = follow(home, MapActivity.class);
		MapView view = map.findViewById(R.id.map_view);
		AMap amap = view.getMap();
		waitUntil(() -> amap.getMapScreenMarkers().size() == 3); // the shops (shopType 1) of the city
		Marker shop = null;
		for (Marker m : amap.getMapScreenMarkers()) {
			if (((ShopModel) m.getObject()).getShopId() == 1) shop = m;
		}
		map.onMarkerClick(shop); // the map SDK hands a marker tap to the listener
		ViewGroup window = (ViewGroup) view.getChildAt(0);
		assertEquals("惠民超市(中华北路店)", ((android.widget.TextView) window.findViewById(R.id.map_shopname)).getText().toString());
		window.performClick();
		assertEquals(1, follow(map, ShopNewActivity.class).shopId);

		// "my location" centres the map on the fix, in the markers' coordinate order
		map.findViewById(R.id.location).performClick();
		LatLng here = amap.getCamera().target;
		assertEquals(106.71249, here.latitude, 1e-4);
		assertEquals(26.584314, here.longitude, 1e-4);

		window.findViewById(R.id.route).performClick();
		waitUntil(() -> ReflectionHelpers.getField(map, "walkRouteResult") != null);
		WalkRouteResult route = ReflectionHelpers.getField(map, "walkRouteResult");
		assertEquals(here.latitude, route.getStartPos().getLatitude(), 1e-4);
		assertEquals(shop.getPosition().latitude, route.getTargetPos().getLatitude(), 1e-4);
		float metres = route.getPaths().get(0).getDistance();
		assertTrue(metres + " m", metres > 50 && metres < 300);
	}
}
