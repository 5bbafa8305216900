/*
 * Declares a public class that has no fields, methods or constructors of its own.
 */
package com.gardelia.copilot.util.helper;

public class ImageHelper {
}
