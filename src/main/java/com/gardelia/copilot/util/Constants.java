/*
 * An empty public class that declares no fields, constants or methods.
 */
package com.gardelia.copilot.util;

public class Constants {

}
