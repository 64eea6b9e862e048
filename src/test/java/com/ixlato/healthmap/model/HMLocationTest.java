/*
 * Checks that an HMLocation parsed from JSON has a map point only when the JSON holds both lat and
 * lng.
 */
package com.ixlato.healthmap.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HMLocationTest {

	private static HMLocation place(String json) throws Exception {
		return new HMLocation(new JSONObject(json));
	}

	@Test
	public void onlyBothCoordinatesMakeAPoint() throws Exception {
		// 46.5 and 6.5 lie inside the LatLng ranges, so they are stored unchanged and compare
		// equal; dropping either key leaves getPoint null.
		assertEquals(new LatLng(46.5, 6.5), place("{\"place_name\":\"A\",\"lat\":46.5,\"lng\":6.5}").getPoint());
		assertNull(place("{\"place_name\":\"A\",\"lng\":6.5}").getPoint());
		assertNull(place("{\"place_name\":\"A\",\"lat\":46.5}").getPoint());
	}
}
