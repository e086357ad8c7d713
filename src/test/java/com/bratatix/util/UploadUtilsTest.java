package com.bratatix.util;

import static org.junit.Assert.assertEquals;

import com.bratatix.TestServer;

import org.junit.After;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A file upload as the topic and avatar screens make it, read back from the server. */
public class UploadUtilsTest {

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void storesTheFileUnderItsNameAndAnswersOne() throws Exception {
        TestServer.start("{}");
        File file = File.createTempFile("img", ".jpg");
        Files.write(file.toPath(), "picture".getBytes(StandardCharsets.UTF_8));
        String url = "http://203.0.113.10/UniversityAdministration/servlet/TopicAction?action_flag=addTopicMessage";

        assertEquals("1", UploadUtils.uploadFile(file, url));
        InputStream in = new URL("http://203.0.113.10/university/" + file.getName()).openStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) buf.write(b);
        in.close();
        assertEquals("picture", buf.toString("UTF-8"));

        assertEquals("0", UploadUtils.uploadFile(null, url));
    }
}
