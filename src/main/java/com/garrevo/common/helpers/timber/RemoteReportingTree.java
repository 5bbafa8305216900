package com.garrevo.common.helpers.timber;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import k.a.a_2;

/**
 * Forwards only INFO and above to Crashlytics.
 */
public class RemoteReportingTree extends a_2.c_2
{
	@Override
	public boolean h(
			String tag,
			int priority)
	{
		return priority >= Log.INFO;
	}

	@Override
	protected void i(
			int priority,
			String tag,
			String message,
			Throwable t)
	{
		// Repeats the filter from h so direct calls with VERBOSE or DEBUG are also dropped.
		if (priority == Log.VERBOSE || priority == Log.DEBUG) {
			return;
		}

		FirebaseCrashlytics.a()
				.c(message);

		// The message is always sent; the throwable is recorded only when one is given.
		if (t != null) {
			FirebaseCrashlytics.a()
					.d(t);
		}
	}
}
