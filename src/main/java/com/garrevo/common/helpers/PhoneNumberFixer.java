package com.garrevo.common.helpers;

/**
 * Makes a stored phone number dialable from a tel: URI by removing spaces, dashes, dots and
 * parentheses; a leading '+' and the digits are kept.
 */
public class PhoneNumberFixer {

	public static String fix(String number) {
		if (number == null) {
			return "";
		}
		// Example: "+90 (532) 111-22.33" becomes "+905321112233".
		return number.trim().replaceAll("[\\s\\-().]", "");
	}
}
