/*
 * Empty marker interface with no methods, so implementing it adds no behaviour.
 */
package com.garrevo.common.api.models.interfaces;

public interface KeyValuePair {
}
