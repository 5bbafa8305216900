/*
 * Empty class with no fields or methods.
 */
package com.garrevo.common.api;

public class VLocationResultHelper {
}
