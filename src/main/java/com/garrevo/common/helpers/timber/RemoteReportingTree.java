package com.garrevo.common.helpers.timber;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import timber.log.Timber;

/**
 * Forwards only INFO and above to Crashlytics.
 */
public class RemoteReportingTree extends Timber.Tree
{
	@Override
	public boolean isLoggable(
			String tag,
			int priority)
	{
		return priority >= Log.INFO;
	}

	@Override
	protected void log(
			int priority,
			String tag,
			String message,
			Throwable t)
	{
		// Repeats the filter from isLoggable so direct calls with VERBOSE or DEBUG are also dropped.
		if (priority == Log.VERBOSE || priority == Log.DEBUG) {
			return;
		}

		FirebaseCrashlytics.getInstance()
				.log(message);

		// The message is always sent; the throwable is recorded only when one is given.
		if (t != null) {
			FirebaseCrashlytics.getInstance()
					.recordException(t);
		}
	}
}
