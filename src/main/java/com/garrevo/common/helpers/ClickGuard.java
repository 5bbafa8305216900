/*
 * Replaces each view's current click listener with a wrapper that drops taps coming within
 * GUARD_INTERVAL milliseconds of the last accepted tap. The current listener is read through
 * reflection on View's private listener holder. Views with no listener, or whose listener cannot
 * be read, are left unchanged, so guard must be called after the listener is set.
 */
package com.garrevo.common.helpers;

import android.os.SystemClock;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Wraps the click listener already set on each view so that taps within GUARD_INTERVAL of the last
 * accepted one are ignored. Call it after setOnClickListener.
 */
public class ClickGuard {

	public static final long GUARD_INTERVAL = 1000;

	public static void guard(View... views) {
		for (View view : views) {
			View.OnClickListener listener = getOnClickListener(view);
			// Skipping listeners that are already wrapped keeps repeated guard calls from nesting
			// wrappers inside each other.
			if (listener != null && !(listener instanceof GuardedClickListener)) {
				view.setOnClickListener(new GuardedClickListener(listener));
			}
		}
	}

	/**
	 * Any reflection failure returns null and the view stays unguarded. This includes a view that
	 * has never had a listener, whose holder is null.
	 */
	private static View.OnClickListener getOnClickListener(View view) {
		try {
			Method getListenerInfo = View.class.getDeclaredMethod("getListenerInfo");
			getListenerInfo.setAccessible(true);
			Object listenerInfo = getListenerInfo.invoke(view);
			Field onClickListener = listenerInfo.getClass().getDeclaredField("mOnClickListener");
			onClickListener.setAccessible(true);
			return (View.OnClickListener) onClickListener.get(listenerInfo);
		} catch (Exception e) {
			return null;
		}
	}

	private static class GuardedClickListener implements View.OnClickListener {
		private final View.OnClickListener listener;
		/**
		 * Starting at -GUARD_INTERVAL lets the first tap through. With taps at 5000, 5600 and 6000
		 * ms, the first and third run and the second is dropped. A dropped tap does not move the
		 * window forward.
		 */
		private long lastClickTime = -GUARD_INTERVAL;

		GuardedClickListener(View.OnClickListener listener) {
			this.listener = listener;
		}

		@Override
		public void onClick(View view) {
			// elapsedRealtime is monotonic, so changes to the wall clock cannot block or release
			// taps.
			long now = SystemClock.elapsedRealtime();
			if (now - lastClickTime < GUARD_INTERVAL) {
				return;
			}
			lastClickTime = now;
			listener.onClick(view);
		}
	}
}
