/*
 * Draws single cluster items as map markers, taking the icon and snippet from the item before the
 * library renders it.
 */
package com.garrevo.common.map;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

/**
 * Same icon and snippet rules as CarIconItemClusterRenderer, built with the caller's context, map
 * and manager.
 */
public class CarIconItem
		extends DefaultClusterRenderer<VClusterItem>
{
	/**
	 * Drawable resource id used as the marker icon when the item has no icon of its own.
	 */
	private int iconResource;

	/**
	 * Protected, so only subclasses or classes in this package can create it.
	 */
	protected CarIconItem(Context context,
	                      GoogleMap map,
	                      ClusterManager<VClusterItem> manager)
	{
		super(context,
				map,
				manager);
	}

	@Override
	protected void onBeforeClusterItemRendered(VClusterItem item, MarkerOptions markerOptions)
	{
		// An item's own icon wins, and a null item or null icon falls back to iconResource.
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
	protected void onClusterItemRendered(VClusterItem item, Marker marker)
	{
		super.onClusterItemRendered(item, marker);
	}
}
