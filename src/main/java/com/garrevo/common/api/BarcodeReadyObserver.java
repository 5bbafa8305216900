/*
 * Single-method callback that receives a code string through onBarcodeReady.
 */
package com.garrevo.common.api;

public interface BarcodeReadyObserver {
	void onBarcodeReady(String code);
}
