/*
 * A map overlay item that carries an HMLocation alongside the point, title and snippet given to
 * its superclass. The location can be replaced later through the setter.
 */
package com.ixlato.healthmap;

import com.ixlato.healthmap.model.HMLocation;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.maps.OverlayItem;

public class HMOverlayItem extends OverlayItem {

	private HMLocation location;

	public HMOverlayItem(LatLng point, final String title, final String snippet,
			HMLocation loc) {
		super(point, title, snippet);
		location = loc;
	}

	public HMLocation getHMLocation() {
		return location;
	}

	public void setHMLocation(HMLocation l) {
		location = l;
	}

}
