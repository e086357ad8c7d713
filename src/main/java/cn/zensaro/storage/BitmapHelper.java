/*
 * Decodes image files at reduced resolution and writes bitmaps out as PNG files under a root the
 * caller gives. decodeSampledBitmap reads only the image bounds, passes them to
 * calculateInSampleSize to pick a sample factor, then decodes the file again with that factor.
 * saveBitmap, saveBitmapToCache and saveBitmapToTemp all go through writeBitmap and differ only in
 * the subdirectory name they take from STRINGS. scaleAndSaveBitmap chains a sampled decode at size
 * 150 with the temp save; decodeSampledBitmap and the writers are synchronized on the class, so
 * they run one at a time.
 */
package cn.zensaro.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.zensaro.common.log.Logger;

public final class BitmapHelper {
    private static final String[] STRINGS;

    /**
     * Returns the factor by which each side is shrunk: the larger of a pixel-count bound and a
     * side-length bound, then rounded. Example: size 100 and scale 1.5 give sideLength 150 and
     * maxPixels 22500; for a 1200x900 image the pixel bound is ceil(sqrt(1080000 / 22500)) = 7 and
     * the side bound is min(8, 6) = 6, so 7 is kept and rounded up to 8.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, float scale, int size) {
        Logger.debug(STRINGS[7], STRINGS[4] + scale + STRINGS[8] + size);
        int sideLength = (int) (size * scale);
        int maxPixels = (int) Math.pow(sideLength, 2.0D);
        double width = options.outWidth;
        double height = options.outHeight;
        int lowerBound;
        if (maxPixels == -1) {
            lowerBound = 1;
        } else {
            // Smallest factor f for which (width / f) * (height / f) stays within maxPixels.
            lowerBound = (int) Math.ceil(Math.sqrt(width * height / maxPixels));
        }

        int initialSize;
        if (sideLength == -1) {
            initialSize = 128;
        } else {
            // Largest factor that still leaves both sides at least sideLength pixels long.
            initialSize = (int) Math.min(Math.floor(width / sideLength), Math.floor(height / sideLength));
        }

        if (initialSize < lowerBound) {
            initialSize = lowerBound;
        } else if (maxPixels == -1 && sideLength == -1) {
            initialSize = 1;
        } else if (sideLength == -1) {
            initialSize = lowerBound;
        }

        // Round up to a power of two, or to a multiple of 8 above 8.
        int sampleSize;
        if (initialSize <= 8) {
            // Doubles from 1 until reaching initialSize, so 5 becomes 8 and 3 becomes 4.
            for (sampleSize = 1; sampleSize < initialSize; sampleSize <<= 1) {
                ;
            }
        } else {
            // Rounds up to the next multiple of 8, so 20 becomes 24 and 24 stays 24.
            sampleSize = (initialSize + 7) / 8 * 8;
        }

        Logger.debug(STRINGS[7], STRINGS[3] + options.outWidth + STRINGS[5] + options.outHeight);
        Logger.debug(STRINGS[7], STRINGS[6] + sampleSize);
        return sampleSize;
    }

    public static synchronized Bitmap decodeSampledBitmap(String path, BitmapFactory.Options options, int size, float scale) {
        BitmapFactory.Options boundsOptions = options;
        if (options == null) {
            boundsOptions = new BitmapFactory.Options();
        }

        // This bounds-only pass fills outWidth and outHeight without allocating pixels; an options
        // object passed in by the caller is left with inJustDecodeBounds set to true.
        boundsOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, boundsOptions);
        // A fresh options object is used for the real decode, so the caller's other settings do
        // not carry over into it.
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = calculateInSampleSize(boundsOptions, scale, size);
        decodeOptions.outWidth = boundsOptions.outWidth;
        decodeOptions.outHeight = boundsOptions.outHeight;
        decodeOptions.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, decodeOptions);
    }

    public static synchronized String saveBitmap(String root, Bitmap bitmap, String fileName) {
        return writeBitmap(root, bitmap, STRINGS[1], fileName);
    }

    /**
     * Builds paths by plain concatenation, root then dirName, then the directory's absolute path
     * then fileName, with no separator added, so the pieces must carry their own. Returns the
     * file's absolute path, or null when the bitmap is null or an IO error occurs.
     */
    private static synchronized String writeBitmap(String root, Bitmap bitmap, String dirName, String fileName) {
        String path = null;
        if (bitmap != null) {
            FileOutputStream stream = null;
            try {
                File dir = new File(root + "" + dirName);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                File file = new File(dir.getAbsoluteFile() + "" + fileName);
                file.createNewFile();
                stream = new FileOutputStream(file);
                // PNG is lossless, so the quality value 80 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
                stream.flush();
                path = file.getAbsolutePath();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return path;
    }

    /**
     * Returns null when decoding or writing fails; the decoded bitmap is recycled after the write
     * and is not handed to the caller.
     */
    public static String scaleAndSaveBitmap(String srcPath, BitmapFactory.Options options, float scale, String fileName, String root) {
        String path = null;
        Bitmap bitmap = decodeSampledBitmap(srcPath, options, 150, scale);
        if (bitmap != null) {
            path = saveBitmapToTemp(root, bitmap, fileName);
            bitmap.recycle();
        }
        return path;
    }

    public static synchronized String saveBitmapToCache(String root, Bitmap bitmap, String fileName) {
        return writeBitmap(root, bitmap, STRINGS[0], fileName);
    }

    private static synchronized String saveBitmapToTemp(String root, Bitmap bitmap, String fileName) {
        return writeBitmap(root, bitmap, STRINGS[2], fileName);
    }

    // Strings are stored XOR-masked; this restores them.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 74;
                    break;
                default:
                    key = 17;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
        }
        return new String(chars).intern();
    }

    static {
        // Built once at class load; entries 0, 1 and 2 are the subdirectory names for
        // saveBitmapToCache, saveBitmap and saveBitmapToTemp, entry 7 is the first argument of
        // every Logger.debug call, and the other entries used are message fragments.
        STRINGS = new String[]{
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };
    }
}
