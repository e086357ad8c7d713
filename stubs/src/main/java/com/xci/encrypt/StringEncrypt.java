package com.xci.encrypt;

import java.nio.charset.StandardCharsets;

/**
 * Stands in for the closed StringEncrypt library the app uses to hide its {@code action_flag} values.
 * A keyed XOR over the UTF-8 bytes written as lower-case hex, so the output can go into a URL query
 * as it is; {@link #decrypt} turns it back (the stub server uses it).
 */
public class StringEncrypt {

    private static final byte[] KEY = "xci-encrypt".getBytes(StandardCharsets.UTF_8);

    public static String encrypt(String plain) {
        byte[] b = plain.getBytes(StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            int v = (b[i] ^ KEY[i % KEY.length]) & 0xff;
            sb.append(Character.forDigit(v >> 4, 16)).append(Character.forDigit(v & 0xf, 16));
        }
        return sb.toString();
    }

    /** The plain text of an {@link #encrypt} result; IllegalArgumentException when it is not one. */
    public static String decrypt(String cipher) {
        if (cipher.length() % 2 != 0) {
            throw new IllegalArgumentException("odd length");
        }
        byte[] b = new byte[cipher.length() / 2];
        for (int i = 0; i < b.length; i++) {
            int hi = Character.digit(cipher.charAt(2 * i), 16);
            int lo = Character.digit(cipher.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex");
            }
            b[i] = (byte) (((hi << 4) | lo) ^ KEY[i % KEY.length]);
        }
        return new String(b, StandardCharsets.UTF_8);
    }
}
