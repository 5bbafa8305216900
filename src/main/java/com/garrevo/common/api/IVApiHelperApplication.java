/*
 * Empty marker interface that declares no methods.
 */
package com.garrevo.common.api;

public interface IVApiHelperApplication {
}
