/*
 * Runs Main.main with standard output captured in a UTF-8 buffer and splits the output at "---".
 * It checks the labelled plain text and that the labelled cipher part decrypts back to it with
 * StringEncrypt.
 */
package com.test;

import static org.junit.Assert.assertEquals;

import com.xci.encrypt.StringEncrypt;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class MainTest {

    @Test
    public void printsTheTextAndACipherThatDecryptsToIt() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try {
            Main.main(new String[0]);
        } finally {
            // Restoring System.out in finally stops a failure in main from leaving later tests
            // printing into the buffer.
            System.setOut(out);
        }
        String[] parts = buf.toString("UTF-8").trim().split("---");
        assertEquals("原文:我是一名程序员", parts[0]);
        assertEquals("我是一名程序员", StringEncrypt.decrypt(parts[1].substring("密文:".length())));
    }
}
