/*
 * Renders single cluster items as markers, using the item's own icon when it has one and the car
 * pin drawable otherwise. It also copies the item's snippet.
 */
package com.garrevo.common.map;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.garrevo.common.R;

public class CarIconItemClusterRenderer
		extends DefaultClusterRenderer<VClusterItem>
{
	/**
	 * The fallback marker drawable for items without their own icon.
	 */
	private int iconResource = R.drawable.carpin;

	public CarIconItemClusterRenderer(Context context,
	                                  GoogleMap map,
	                                  ClusterManager<VClusterItem> manager)
	{
		super(context,
				map,
				manager);
	}

	@Override
	protected void onBeforeClusterItemRendered(
			VClusterItem item,
			MarkerOptions markerOptions)
	{
		// A null item or null icon falls back to the car pin drawable.
		if (item != null && item.getIcon() != null) {
			markerOptions.icon(item.getIcon());

		} else {
			markerOptions.icon(BitmapDescriptorFactory.fromResource(iconResource));
		}

		// The snippet is set only when present, so a null snippet leaves the options unchanged.
		if (item != null && item.getSnippet() != null) {
			markerOptions.snippet(item.getSnippet());
		}

		// Runs after the icon and snippet are set, so the library works with the filled-in
		// options.
		super.onBeforeClusterItemRendered(item, markerOptions);
	}

	@Override
	protected void onClusterItemRendered(
			VClusterItem item,
			Marker marker)
	{
		super.onClusterItemRendered(item, marker);
	}
}
