/*
 * Opens the paid-order page with an order parsed from JSON by Gson and checks how its amount is
 * shown. It then uploads a file to the stub server and downloads it through the page. The
 * fileInfor field names the file the page fetches, and the copy saved under bisheonline on
 * external storage must match the uploaded bytes.
 */
package com.bratatix.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.TestServer;
import com.bratatix.model.OrderFileModel;
import com.bratatix.util.UploadUtils;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The paid order shows its bill and downloads its file from the server. */
@RunWith(RobolectricTestRunner.class)
public class OrderLookActivityTest {

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void showsTheBillAndDownloadsTheFile() throws Exception {
        TestServer.start("{}");
        // A fresh temp directory lets the file carry the exact name shop.zip that fileInfor refers
        // to.
        File code = new File(Files.createTempDirectory("up").toFile(), "shop.zip");
        Files.write(code.toPath(), "paid code".getBytes(StandardCharsets.UTF_8));
        UploadUtils.uploadFile(code, "http://203.0.113.10/UniversityAdministration/servlet/ImageAction?action_flag=x");
        // Only the fields the page reads are given; Gson fills them the way the server's JSON
        // would.
        OrderFileModel order = new Gson().fromJson("{\"payOrderNo\":\"P2002\",\"payOrderTitle\":\"校园二手平台源码\","
                + "\"payOrderMoney\":\"19.9\",\"payOrderTime\":\"2026-11-20\",\"fileInfor\":\"shop.zip\"}", OrderFileModel.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderLookActivity.class).putExtra("msg", order);
        OrderLookActivity activity = Robolectric.buildActivity(OrderLookActivity.class, intent).setup().get();
        // The amount reads as a currency sign, a space, then the stored money string 19.9.
        assertEquals("￥ 19.9", ((TextView) activity.findViewById(R.id.orderMoney)).getText().toString());

        final Button button = (Button) activity.findViewById(R.id.downloadFile);
        button.performClick();
        // The download finishes asynchronously, so the test polls until the button shows the done
        // label.
        TestServer.await(() -> "下载完成".equals(button.getText().toString()));
        File saved = new File(Environment.getExternalStorageDirectory(), "bisheonline/shop.zip");
        // The saved copy must equal the uploaded text, so the bytes came from the server.
        assertEquals("paid code", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }
}
