/*
 * Listener interface with one no-argument callback signalling that a map is ready.
 */
package com.garrevo.common.api.interfaces.fm;

public interface MapReadyObserver {
    void onMapReady();
}
