/*
 * Holds an empty nested OnMessageReceived callback interface.
 */
package com.garrevo.common.api;

public class VTCPClient {

	public interface OnMessageReceived {
	}
}
