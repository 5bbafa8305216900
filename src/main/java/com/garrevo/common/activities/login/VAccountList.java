/*
 * Abstract account list screen whose onCreate only runs the parent activity's setup.
 */
package com.garrevo.common.activities.login;

import android.os.Bundle;

import com.garrevo.common.activities.VActivity;

public abstract class VAccountList extends VActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
