/*
 * Opens the download page with a ShopInforModel naming a file, clicks download, and waits for
 * either the button's text or a toast. One test first uploads a file to the stub server with
 * UploadUtils so the server has it to serve. The other asks for a name that was never uploaded.
 */
package com.bratatix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.Environment;
import android.widget.Button;

import com.bratatix.R;
import com.bratatix.TestServer;
import com.bratatix.model.ShopInforModel;
import com.bratatix.util.UploadUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The download page fetches the item's file from the server into /sdcard/bisheonline. */
@RunWith(RobolectricTestRunner.class)
public class OrderInforActivityTest {

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /**
     * Sets only the item's name and file; the page reads the item from the msg extra.
     */
    private OrderInforActivity open(String file) {
        ShopInforModel shop = new ShopInforModel();
        shop.setShopName("图书管理系统源码");
        shop.setShopFile(file);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderInforActivity.class).putExtra("msg", shop);
        return Robolectric.buildActivity(OrderInforActivity.class, intent).setup().get();
    }

    @Test
    public void downloadWritesTheServersFile() throws Exception {
        TestServer.start("{}");
        // A fresh temp directory lets the file be named exactly book.zip, the name the page later
        // asks for.
        File code = new File(Files.createTempDirectory("up").toFile(), "book.zip");
        Files.write(code.toPath(), "source code".getBytes(StandardCharsets.UTF_8));
        // Uploading through the app's helper puts the file on the stub server for the page to
        // fetch.
        UploadUtils.uploadFile(code, "http://203.0.113.10/UniversityAdministration/servlet/ImageAction?action_flag=x");
        final OrderInforActivity activity = open("book.zip");

        activity.findViewById(R.id.downloadFile).performClick();
        final Button button = (Button) activity.findViewById(R.id.downloadFile);
        // The button's text changing to the done label marks the end of the download.
        TestServer.await(() -> "下载完成".equals(button.getText().toString()));
        File saved = new File(Environment.getExternalStorageDirectory(), "bisheonline/book.zip");
        // The saved copy must hold the uploaded bytes, which shows the file came from the server.
        assertEquals("source code", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aFileTheServerLacksFailsWithATip() {
        TestServer.start("{}");
        OrderInforActivity activity = open("missing.zip");

        activity.findViewById(R.id.downloadFile).performClick();
        // Waits for the missing-file toast, shown in place of the done label.
        TestServer.await(() -> "源码文件不存在".equals(ShadowToast.getTextOfLatestToast()));
        // No file may be left at the target path after the failure.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "bisheonline/missing.zip").exists());
    }
}
