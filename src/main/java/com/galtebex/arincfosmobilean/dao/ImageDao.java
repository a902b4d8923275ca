/*
 * Manages JPEG pictures in the app's private pictures directory. It names new files by timestamp,
 * saves bitmaps there, reads them back as a Bitmap or as Base64 text, counts them and deletes
 * them. A fixed temp file on external storage is offered separately. Each method catches its own
 * failures; most are logged through Log.logError, and methods that return a value report failure
 * as null, an empty string or -1.
 */
package com.galtebex.arincfosmobilean.dao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.galtebex.arincfosmobilean.Base64Coder;
import com.galtebex.arincfosmobilean.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ImageDao {

	private static ImageDao instance;
	private final static String DATE_FORMAT_NOW = "MMddyyHHmmss";

	/**
	 * The instance holds no state, and each method takes its own Context.
	 */
	public static ImageDao getInstance(Context context) {
		if (instance == null) {
			instance = new ImageDao(context);
		}
		return instance;
	}

	private ImageDao(Context context) {

	}

	public String ImageDirPath(Context context) {
		// getDir creates the directory if it is missing. The trailing slash lets callers append a
		// file name directly.
		File directory = context.getDir("pictures", Context.MODE_PRIVATE);
		return directory + "/";
	}

	public File getTempImageFile(Context context) {
		// The same fixed name is returned every time, so each use overwrites the previous temp
		// image.
		return new File(Environment.getExternalStorageDirectory(),
				"fostemp.jpg");
	}

	public String getImageFilePath(Context context) {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
		// The pattern gives two digits each for month, day, year, 24-hour hour, minute and second:
		// twelve digits followed by .jpg.
		String dateStamp = sdf.format(cal.getTime());
		return ImageDirPath(context) + dateStamp + ".jpg";
	}

	public String getBase64ImageFromStore(String imageFilePath, Context context) {
		try {
			if (imageFilePath != null && imageFilePath.length() > 0) {
				File file = new File(imageFilePath);
				// The buffer is sized to the whole file so the image is read in one piece. An
				// empty path or an empty encoding also yields null.
				byte buffer[] = new byte[(int) file.length()];
				FileInputStream input = new FileInputStream(imageFilePath);
				try {
					input.read(buffer);
				} finally {
					input.close();
				}
				String encodedImage = Base64Coder.encodeToString(buffer);
				if (encodedImage != null && encodedImage.length() > 0)
					return encodedImage;
			}
		} catch (Exception e) {
			Log.logError(e, context);
			return null;
		}
		return null;
	}

	public Bitmap getImageFromStore(String imageFilePath, Context context) {
		try {
			if (imageFilePath != null && imageFilePath.length() > 0) {
				// decodeFile returns null for a file it cannot decode, so callers must check for
				// null here too.
				Bitmap image = BitmapFactory.decodeFile(imageFilePath);
				return image;
			}
		} catch (Exception e) {
			Log.logError(e, context);
			return null;
		}
		return null;
	}

	public String saveImageToStore(Bitmap image, Context context) {
		FileOutputStream fos = null;
		try {
			String imageFilePath = getInstance(context)
					.getImageFilePath(context);
			// Quality 50 is passed to compress. If compress returns false the method returns an
			// empty string, and the stream opened here is still closed in finally.
			fos = new FileOutputStream(imageFilePath);
			// 0-100 level of compression
			if (!image.compress(Bitmap.CompressFormat.JPEG, 50, fos))
				return "";

			return imageFilePath;
		} catch (Exception e) {
			Log.logError(e, context);
		} finally {
			if (fos != null) {
				try {
					// Errors while flushing or closing are ignored, so a path that was already
					// returned still stands.
					fos.flush();
					fos.close();
				} catch (IOException e) {
				}
			}
		}

		return "";
	}

	public int getPicCount(Context context) {
		try {
			String imageDir = ImageDirPath(context);
			File dir = new File(imageDir);
			// Any exception, including a null listing for a missing directory, yields -1 without
			// logging.
			return dir.listFiles().length;
		} catch (Exception e) {
		}
		return -1;
	}

	public void deletePicture(String imageFilePath, Context context) {
		try {
			// File.delete reports failure by returning false, and that result is ignored here.
			new File(imageFilePath).delete();
		} catch (Exception e) {
			Log.logError(e, context);
		}
	}

	public int clearPictures(Context context) {

		try {
			String imageDir = ImageDirPath(context);

			File dir = new File(imageDir);
			File[] files = dir.listFiles();

			// Stops at the first file that cannot be removed and returns -1, leaving the earlier
			// files deleted. On success it returns the count, which is 0 for an empty directory.
			for (File file : files) {
				if (!file.delete()) {
					return -1;
				}
			}
			return files.length;
		} catch (Exception e) {
			Log.logError(e, context);
		}
		return -1;
	}
}
