/*
 * Listener interface whose single method receives a boolean status when a cluster state change is
 * reported.
 */
package com.garrevo.common.api.interfaces.fm;

public interface ClusterObserver {
    void onClusterStateChanged(boolean status);
}
