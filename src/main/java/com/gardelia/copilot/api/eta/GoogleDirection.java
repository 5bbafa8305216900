/*
 * Empty class with no fields or methods.
 */
package com.gardelia.copilot.api.eta;

public class GoogleDirection {
}
