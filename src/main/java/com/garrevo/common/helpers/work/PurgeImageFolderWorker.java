/*
 * A WorkManager job that deletes files in the app's internal "images" folder last modified more
 * than 12 hours ago. Each deletion, or failure to delete, is logged.
 */
package com.garrevo.common.helpers.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.File;

import timber.log.Timber;

import org.joda.time.DateTime;

public class PurgeImageFolderWorker extends Worker {
	public PurgeImageFolderWorker(@NonNull Context context, @NonNull WorkerParameters params) {
		super(context, params);
	}

	@NonNull
	@Override
	public Result doWork() {
		Timber.i("PurgeImageFolderWorker started");
		try {
			deleteOldImages(getApplicationContext());
		} catch (Throwable t) {
			Timber.w(t, "purgeImageFolder general error");
		}
		Timber.i("PurgeImageFolderWorker finished");
		// Success is reported even after an error, so WorkManager does not retry the work.
		return Result.success();
	}

	private void deleteOldImages(Context context) {
		File folder = new File(context.getFilesDir(), "images");
		if (!folder.exists()) {
			return;
		}

		File[] listOfFiles = folder.listFiles();
		// listFiles returns null when the path is not a directory or cannot be read.
		if (listOfFiles == null || listOfFiles.length <= 0) {
			return;
		}

		// A file modified 13 hours ago is before this threshold and is deleted, while one modified
		// 11 hours ago is kept.
		final DateTime threshold = DateTime.now().minusHours(12);

		for (File file : listOfFiles) {
			if (new DateTime(file.lastModified()).isBefore(threshold)) {
				try {
					if (file.delete()) {
						Timber.i("Deleted: %s", file.getName());
					} else {
						Timber.i("Unable to delete: %s", file.getName());
					}
				} catch (Throwable t) {
					Timber.e(t, "purgeImageFolder file delete error");
				}
			}
		}
	}

}
