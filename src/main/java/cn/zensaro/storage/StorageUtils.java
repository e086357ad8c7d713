/*
 * Builds per-conversation storage paths and performs small file operations on them. The four build
 * methods and deleteStorageDir share one guard, a non-empty targetId and a non-null appKey. They
 * pass the prefix, username, conversationType and appKey joined directly to targetId into
 * joinPaths, which adds a fixed first segment and skips empty parts. The build methods differ only
 * in their trailing segments from STRINGS and return an empty string when the guard fails.
 * getCacheDir and getDataDir append suffixes computed once at class load.
 */
package cn.zensaro.storage;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cn.zensaro.common.log.Logger;

public final class StorageUtils {
    private static final String[] STRINGS;
    public static String externalRoot;
    private static final String dataDirSuffix;
    private static final String cacheDirSuffix;

    /**
     * Null arguments give null; otherwise the File is returned whether or not the write succeeded,
     * because IO errors are only logged.
     */
    public static File saveBitmapToFile(Bitmap bitmap, String filePath) {
        if (bitmap == null || filePath == null) {
            return null;
        }

        File file = new File(filePath);
        BufferedOutputStream bos = null;
        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            }

            bos = new BufferedOutputStream(new FileOutputStream(file));
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        } catch (IOException e) {
            Logger.warn(STRINGS[3], STRINGS[7], e);
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    Logger.debug(STRINGS[3], e.getMessage(), e);
                }
            }
        }
        return file;
    }

    /**
     * Creates only the directory, not the file, and returns a File naming imageUriBase inside it.
     */
    public static File getOrCreateFile(String cacheDir, String imageUriBase) {
        File cache = new File(cacheDir);
        if (!cache.exists()) {
            cache.mkdirs();
        }
        return new File(cacheDir, imageUriBase);
    }

    public static String getDataDir(String cacheDirPrefix) {
        return cacheDirPrefix + dataDirSuffix;
    }

    /**
     * Example: joinPaths("/sd", "u", "", "k42") yields /sd, then the STRINGS[0] segment, then u
     * and k42, each after File.separator; null and empty parts are skipped because
     * TextUtils.isEmpty treats both as empty.
     */
    private static String joinPaths(String root, String... parts) {
        String result = root + File.separator + STRINGS[0];
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                result += File.separator + part;
            }
        }
        return result;
    }

    /**
     * Children are removed first because a directory can only be deleted once it is empty; a
     * failed delete is logged and the walk goes on.
     */
    private static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursively(child);
            }
        }

        if (!file.delete()) {
            Logger.debug(STRINGS[3], STRINGS[2] + file);
        }
    }

    // 复制文件
    public static void copyFile(File source, File target) throws IOException {
        Logger.debug(STRINGS[3], STRINGS[8] + source + STRINGS[9] + target);

        // Parent directories are created only when the target does not exist yet.
        if (!target.exists()) {
            target.getParentFile().mkdirs();
        }

        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(source);
            outputStream = new FileOutputStream(target);
            byte[] buffer = new byte[1024];
            int n;
            // read returns -1 at end of stream, which stops the loop.
            while ((n = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, n);
            }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }

    /**
     * Removes the conversation directory that each build method's path sits under, so the paths
     * built for that conversation go with it.
     */
    public static void deleteStorageDir(String cacheDirPrefix, String username, String appKey,
                                        String targetId, String conversationType) {
        String cacheDir = "";
        if (!(TextUtils.isEmpty(targetId) || appKey == null)) {
            // appKey and targetId are joined with no separator, so k and 42 give k42.
            cacheDir = joinPaths(cacheDirPrefix, username, conversationType, appKey + "" + targetId);
        }
        StorageUtils.deleteRecursively(new File(cacheDir));
    }

    /**
     * Both directory suffixes start with File.separator, so a prefix ending in one gives a doubled
     * separator.
     */
    public static String getDataFilePath(String cacheDirPrefix, String filename) {
        return getDataDir(cacheDirPrefix) + File.separator + filename;
    }

    public static String buildStoragePath(String cacheDirPrefix, String username, String appKey,
                                           String targetId, String conversationType) {
        if (!(TextUtils.isEmpty(targetId) || appKey == null)) {
            // Storage and thumbnail paths share the STRINGS[5] segment, which also begins both
            // directory suffixes, and differ only in their last segment.
            return joinPaths(cacheDirPrefix, username, conversationType, appKey + "" + targetId, STRINGS[5], STRINGS[6]);
        }
        return "";
    }

    public static String getCacheFilePath(String cacheDirPrefix, String filename) {
        return getCacheDir(cacheDirPrefix) + File.separator + filename;
    }

    public static String buildThumbnailPath(String cacheDirPrefix, String username, String appKey,
                                            String targetId, String conversationType) {
        if (!(TextUtils.isEmpty(targetId) || appKey == null)) {
            return joinPaths(cacheDirPrefix, username, conversationType, appKey + "" + targetId, STRINGS[5], STRINGS[4]);
        }
        return "";
    }

    public static String buildOriginalPath(String cacheDirPrefix, String username, String appKey,
                                           String targetId, String conversationType) {
        if (!(TextUtils.isEmpty(targetId) || appKey == null)) {
            // Original and compressed paths end in a single segment directly under the
            // conversation directory.
            return joinPaths(cacheDirPrefix, username, conversationType, appKey + "" + targetId, STRINGS[10]);
        }
        return "";
    }

    public static String buildCompressedPath(String cacheDirPrefix, String username, String appKey,
                                              String targetId, String conversationType) {
        if (!(TextUtils.isEmpty(targetId) || appKey == null)) {
            return joinPaths(cacheDirPrefix, username, conversationType, appKey + "" + targetId, STRINGS[1]);
        }
        return "";
    }

    public static String getCacheDir(String cacheDirPrefix) {
        return cacheDirPrefix + cacheDirSuffix;
    }

    // Strings are stored XOR-masked; this restores them.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 1;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
        }
        return new String(chars).intern();
    }

    static {
        // Built once at class load; entry 3 is the first argument of every Logger call, and the
        // other entries are path segments and message fragments.
        STRINGS = new String[]{
                decode(""),
                decode(""),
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
        cacheDirSuffix = new StringBuilder().append(File.separator).append(STRINGS[5])
                .append(File.separator).append(decode("")).toString();
        dataDirSuffix = new StringBuilder().append(File.separator).append(STRINGS[5])
                .append(File.separator).append(decode("")).toString();
        // Read once when the class loads; the field is public and not final, so other code may
        // replace it.
        externalRoot = Environment.getExternalStorageDirectory() + "";
    }
}
