/*
 * Writes each Timber log call as a timestamped line, with tag and message, to a text file for the
 * current day in a "vcommon/Log" folder on external storage. Every call opens the file in append
 * mode, writes, flushes and closes it, and any failure is dropped. The tag gets the caller's line
 * number appended.
 */
package com.garrevo.common.helpers.timber;

import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

public class FileLoggingTree extends Timber.DebugTree
{
	/**
	 * Returns null when external storage is not mounted or the folder cannot be created, and the
	 * caller then skips the write.
	 */
	@Nullable
	private static File createLogFile(
			@NonNull String folder,
			@NonNull String fileName)
	{
		if (isExternalStorageMounted()) {
			File logDir = new File(
					Environment.getExternalStorageDirectory()
							.getAbsolutePath() + File.separator +
							"vcommon" + File.separator + folder);

			boolean success = true;
			if (!logDir.exists()) {
				success = logDir.mkdirs();
			}

			if (success) {
				return new File(logDir, fileName);
			}
			return null;
		}
		else {
			return null;
		}
	}

	private static boolean isExternalStorageMounted()
	{
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state);
	}

	@Override
	protected void log(
			int priority,
			String tag,
			@NonNull String msg,
			Throwable t)
	{
		try {

			// Only the day, month and year are in the pattern, so all calls on one day append to
			// the same file.
			String dayName = new SimpleDateFormat(
					"dd-MM-yyyy",
					Locale.getDefault())
					.format(new Date());

			String processedMsg = new SimpleDateFormat(
					"dd-MM-yyyy HH:mm:ss:SSS",
					Locale.getDefault())
					.format(new Date())
					+ " : " + tag + " - " + msg;

			File logFile = createLogFile("Log", dayName + ".txt");

			if (logFile != null) {

				// The true flag opens in append mode, so earlier lines for that day are kept.
				FileWriter writer = new FileWriter(logFile, true);

				try {
					writer.append(processedMsg + "\n");

					writer.flush();
				} finally {
					// Closing in finally releases the file even when append or flush throws.
					writer.close();
				}
			}

		} catch (Exception ex) {
			// A failed write is dropped; logging never throws to the caller.
		}
	}

	@Override
	protected String createStackElementTag(StackTraceElement element)
	{
		return super.createStackElementTag(element)
				+ " - " + element.getLineNumber();
	}
}
