package com.garrevo.common;

public final class BuildConfig {
	public static final boolean DEBUG = true;
	public static final String[] HEADER_KEYS = new String[]{};
	public static final String[] HEADER_VALUES = new String[]{};
}
