/*
 * Opens the paper download page with a PaperModel built from JSON that names a paperFile, then
 * clicks download. One test uploads a temp file to the stub server first and expects the same
 * bytes under bisheonline on external storage. The other names a file that was never uploaded and
 * waits for the missing-file toast, read through ShownTexts.
 */
package com.bratatix.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.ShownTexts;
import com.bratatix.TestServer;
import com.bratatix.model.PaperModel;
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

/** The paper download page: the paper's file from the server into /sdcard/bisheonline. */
@RunWith(RobolectricTestRunner.class)
public class PaperDownloadInforActivityTest {

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /**
     * The file name is inserted into the JSON without escaping, so it must contain no quotes or
     * backslashes.
     */
    private static PaperDownloadInforActivity open(String paperFile) {
        PaperModel paper = new Gson().fromJson("{\"paperId\":3,\"paperTitle\":\"基于SSM的选课系统\",\"paperTime\":\"2019-05-01\","
                + "\"paperMoney\":\"20\",\"paperFile\":\"" + paperFile + "\"}", PaperModel.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaperDownloadInforActivity.class).putExtra("msg", paper);
        return Robolectric.buildActivity(PaperDownloadInforActivity.class, intent).setup().get();
    }

    @Test
    public void downloadsThePaperFile() throws Exception {
        TestServer.start("{}");
        // createTempFile adds a random part to the name, so the test passes upload.getName() on
        // instead of a fixed name.
        File upload = File.createTempFile("paper", ".doc");
        Files.write(upload.toPath(), "论文正文".getBytes(StandardCharsets.UTF_8));
        // Puts the file on the stub server under its temp name so the page can fetch it.
        UploadUtils.uploadFile(upload, "http://203.0.113.10/UniversityAdministration/servlet/VideoAction?action_flag=x");
        final PaperDownloadInforActivity activity = open(upload.getName());
        // The paper title appears in the orderName view, which shows the msg extra was read.
        assertEquals("基于SSM的选课系统", ((TextView) activity.findViewById(R.id.orderName)).getText().toString());

        final Button download = (Button) activity.findViewById(R.id.downloadFile);
        download.performClick();
        // The download finishes asynchronously, so the test polls until the button shows the done
        // label.
        TestServer.await(() -> "下载完成".equals(download.getText().toString()));
        File saved = new File(Environment.getExternalStorageDirectory(), "bisheonline/" + upload.getName());
        // The text is written and read back as UTF-8, so its non-ASCII content must come back byte
        // for byte.
        assertEquals("论文正文", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void missingFileToasts() {
        TestServer.start("{}");
        open("nothing.doc").findViewById(R.id.downloadFile).performClick();
        // No file was uploaded, so the page must report the missing paper in a toast.
        TestServer.await(() -> "论文文件不存在".equals(ShownTexts.toast()));
    }
}
