package com.garrevo.common.helpers;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

public class ImageHelper {

	private static final int MAX_SIZE = 1024;

	/**
	 * Returns the file path that the media store holds for the uri, or the uri's own path when the
	 * store has none.
	 */
	public static String getRealPathFromUri(Context context, Uri uri) {
		String[] projection = {MediaStore.Images.Media.DATA};
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		if (cursor != null) {
			try {
				int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				// A provider without the DATA column, an empty result or a null path falls back to
				// the uri's own path.
				if (columnIndex >= 0 && cursor.moveToFirst()) {
					String path = cursor.getString(columnIndex);
					if (path != null) {
						return path;
					}
				}
			} finally {
				cursor.close();
			}
		}
		return uri.getPath();
	}

	/**
	 * Decodes the image file, downsampled by a power of two so that neither side exceeds MAX_SIZE.
	 */
	public static Bitmap decodeBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		int sampleSize = 1;
		// Example: 4000x3000 gives 4 (1000x750); 1024x1024 stays at 1. An unreadable file decodes
		// to null.
		while (options.outWidth / sampleSize > MAX_SIZE || options.outHeight / sampleSize > MAX_SIZE) {
			sampleSize *= 2;
		}

		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
