/*
 * Null is invalid; any other string is valid only if all of it matches Android's email pattern.
 */
package com.garrevo.common.helpers;

import android.util.Patterns;

public class EmailChecker {

	public static boolean isValid(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
