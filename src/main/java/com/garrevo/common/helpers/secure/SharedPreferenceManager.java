/*
 * Opens the app-private preferences store with the given name, so one name always reaches the same
 * store.
 */
package com.garrevo.common.helpers.secure;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceManager {

	public static SharedPreferences getPreferences(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}
