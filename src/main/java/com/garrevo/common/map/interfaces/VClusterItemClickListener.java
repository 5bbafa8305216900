package com.garrevo.common.map.interfaces;

import com.garrevo.common.map.VClusterItem;

/**
 * Receives a tapped cluster item and the dismissal of the cluster view.
 */
public interface VClusterItemClickListener
{
	void onClusterItemClick(VClusterItem item);

	void onClusterDismissed();

}
