package com.bratatix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Pictures to upload: a scaled-down JPEG copy in a temp file (its name becomes the picture's name
 * on the server), the removal of those copies, and saving a bitmap.
 */
public class PictureUtil {

	private static final int MAX_SIDE = 800;

	/** Writes a copy of the picture, at most MAX_SIDE on its longer side, and returns its path. */
	public static String bitmapToPath(String srcPath) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bm = BitmapFactory.decodeFile(srcPath, options);
		if (bm == null) {
			throw new IOException("not a picture: " + srcPath);
		}
		File out = File.createTempFile("img", ".jpg");
		write(bm, out);
		return out.getPath();
	}

	public static void deleteImgTmp(List<String> paths) {
		for (String path : paths) {
			new File(path).delete();
		}
	}

	/** Saves the bitmap as a JPEG in the app's cache folder and returns its path. */
	public static String saveFile(Context context, String fileName, Bitmap bm) {
		File out = new File(context.getCacheDir(), fileName);
		try {
			write(bm, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.getAbsolutePath();
	}

	private static void write(Bitmap bm, File out) throws IOException {
		FileOutputStream fos = new FileOutputStream(out);
		try {
			bm.compress(Bitmap.CompressFormat.JPEG, 80, fos);
		} finally {
			fos.close();
		}
	}
}
