/*
 * Ends a location request on timeout: it stops updates, then reports error code 1 and calls
 * onTimeout.
 */
package com.garrevo.common.api;

class VLocationTimeoutRunnable implements Runnable {

	VLocationManager manager;

	@Override
	public void run() {
		manager.stopUpdates();

		if (manager.listener != null) {
			manager.listener.onError("Timeout", 1);
			manager.listener.onTimeout();
		}
	}
}
