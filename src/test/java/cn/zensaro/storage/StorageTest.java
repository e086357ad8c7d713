/*
 * Tests three storage helpers. JsonUtils.parseList runs with a parser that fails on some items,
 * StorageUtils.copyFile copies into a folder that does not yet exist, and
 * BitmapHelper.calculateInSampleSize is checked for an ordinary photo and a very large picture.
 * Files live in a TemporaryFolder, which is removed after each test.
 */
package cn.zensaro.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.BitmapFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void listStopsAtAnItemItCannotReadAndKeepsWhatItReadBeforeAFailure() {
        // The parser receives each item's JSON text: "3" throws, "0" yields null, and any other
        // item becomes a number.
        JsonUtils.ItemParser<Integer> parser = new JsonUtils.ItemParser<Integer>() {
            @Override
            public Integer fromJson(String json) {
                if ("3".equals(json)) {
                    throw new IllegalStateException("bad item");
                }
                return "0".equals(json) ? null : Integer.valueOf(json);
            }
        };
        Collection<Integer> partial = JsonUtils.parseList("[1,2,3,4]", parser);
        // Parsing stops at 3, which throws, and keeps the two items before it; 4 is never reached.
        assertEquals(Arrays.asList(1, 2), partial);
        // A null item makes the whole result null rather than a shorter list.
        assertNull(JsonUtils.parseList("[1,0,2]", parser));
    }

    @Test
    public void copyMakesTheTargetFolderAndCopiesTheBytes() throws Exception {
        File source = folder.newFile("voice.amr");
        FileOutputStream out = new FileOutputStream(source);
        out.write(new byte[]{1, 2, 3});
        out.close();
        // The im/cache folders are not created here, so copyFile must make them.
        File target = new File(folder.getRoot(), "im/cache/voice.amr");
        StorageUtils.copyFile(source, target);
        assertEquals(Arrays.toString(new byte[]{1, 2, 3}), Arrays.toString(Files.readAllBytes(target.toPath())));
    }

    @Test
    public void sampleSizeIsAPowerOfTwoUpToEightThenAMultipleOfEight() {
        BitmapFactory.Options photo = new BitmapFactory.Options();
        photo.outWidth = 4000;
        photo.outHeight = 3000;
        // 4000 over 500 is 8, a power of two.
        assertEquals(8, BitmapHelper.calculateInSampleSize(photo, 1f, 500));
        BitmapFactory.Options huge = new BitmapFactory.Options();
        huge.outWidth = 20500;
        huge.outHeight = 20500;
        // 20500 over 100 is 205, which is above eight, and 208 is the multiple of eight just above
        // it (26 × 8).
        assertEquals(208, BitmapHelper.calculateInSampleSize(huge, 1f, 100));
    }
}
