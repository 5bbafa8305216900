/*
 * A map cluster item that holds a position, title, snippet, description and icon, read through
 * getters by the renderers. It can also be cloned.
 */
package com.garrevo.common.map;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class VClusterItem
		implements ClusterItem, Cloneable
{

	private LatLng position;
	private String title;
	private String snippet;
	private String description;
	private BitmapDescriptor icon;

	public BitmapDescriptor getIcon()
	{
		return icon;
	}

	public String getDescription()
	{
		return description;
	}

	@Override
	public Object clone()
	{
		Object clonedObj;

		try {
			// Object.clone copies the field references, so the clone shares the same LatLng and
			// BitmapDescriptor objects.
			clonedObj = super.clone();
		} catch (CloneNotSupportedException ex) {
			// The class implements Cloneable, so in practice this branch is not reached.
			clonedObj = null;
		}

		return clonedObj;
	}

	public String g0()
	{
		return null;
	}

	public String getSnippet()
	{
		return snippet;
	}

	@Override
	public LatLng getPosition()
	{
		return position;
	}

	@Override
	public String getTitle()
	{
		return title;
	}

}
