/*
 * Encrypts a string with the RC4 stream cipher and returns the result as hex: rc4 chooses the key
 * and formats the output, and crypt runs the key schedule and keystream over the bytes.
 */
package com.velviro.common.util;

import com.velviro.common.config.AppConfig;

import java.nio.charset.Charset;

/**
 * RC4 加密：明文按 UTF-8 取字节，用 key 做 RC4 流加密，结果为小写十六进制字符串。
 * key 为空时使用应用的 RC4 密钥 AppConfig.RC4_key。RC4 加解密相同，服务端将十六进制还原成字节后
 * 用同一密钥再做一次 RC4 即得明文。
 */
public class RC4 {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String rc4(String data, String key) {
        // A null input returns null without touching the key; an empty input skips the keystream
        // loop.
        if (data == null) {
            return null;
        }
        // A null, empty or whitespace-only key falls back to AppConfig.RC4_key.
        byte[] keyBytes = (StringUtils.isBlank(key) ? AppConfig.RC4_key : key).getBytes(UTF_8);
        byte[] output = crypt(data.getBytes(UTF_8), keyBytes);
        StringBuilder hex = new StringBuilder(output.length * 2);
        for (byte b : output) {
            // Masking each nibble with 0xF discards the sign extension of negative bytes. For
            // example, byte -1 gives 15 and 15, which is "ff", so every byte yields exactly two
            // hex digits.
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }

    private static byte[] crypt(byte[] input, byte[] key) {
        // 密钥调度（KSA）
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            // key[i % key.length] repeats the key across all 256 slots, and & 0xFF turns negative
            // key bytes into 128..255 before they are added.
            j = (j + s[i] + (key[i % key.length] & 0xFF)) & 0xFF;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        // 伪随机生成（PRGA），与明文逐字节异或
        byte[] output = new byte[input.length];
        for (int k = 0, i = 0, j = 0; k < input.length; k++) {
            i = (i + 1) & 0xFF;
            j = (j + s[i]) & 0xFF;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            output[k] = (byte) (input[k] ^ s[(s[i] + s[j]) & 0xFF]);
        }
        return output;
    }
}
