// Stand-in for the reader API server (test code only): the content encryption shared with the app
// (stamp -> AES-128/ECB/PKCS5 key -> Base64) and the captcha JPEG, whose digits are drawn as
// seven-segment rectangles so no fonts are needed on a headless JVM.
package com.hi.stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

final class Codes {
    /** Shared with the app: key = first 16 hex chars of md5(stamp + APP_SECRET). */
    static final String APP_SECRET = "hr-content-2019";

    static final Random RANDOM = new SecureRandom();

    private Codes() {
    }

    static String stamp() {
        return String.valueOf(System.currentTimeMillis() / 1000L);
    }

    static String contentKey(String stamp) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest((stamp + APP_SECRET).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.substring(0, 16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String encrypt(String plain, String stamp) {
        return crypt(Cipher.ENCRYPT_MODE, plain, stamp);
    }

    static String decrypt(String base64, String stamp) {
        return crypt(Cipher.DECRYPT_MODE, base64, stamp);
    }

    private static String crypt(int mode, String text, String stamp) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            byte[] key = contentKey(stamp).getBytes(StandardCharsets.UTF_8);
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            if (mode == Cipher.ENCRYPT_MODE) {
                byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
                return Base64.getEncoder().encodeToString(out);
            }
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append((char) ('0' + RANDOM.nextInt(10)));
        }
        return sb.toString();
    }

    static String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", RANDOM.nextInt(256)));
        }
        return sb.toString();
    }

    // segments a,b,c,d,e,f,g as bits 0..6
    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    /** JPEG bytes of the given digits drawn with rectangles and a few noise lines. */
    static byte[] captchaJpeg(String code) {
        int w = 120;
        int h = 44;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(235, 240, 245));
        g.fillRect(0, 0, w, h);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(150 + RANDOM.nextInt(80), 150 + RANDOM.nextInt(80), 150 + RANDOM.nextInt(80)));
            g.drawLine(RANDOM.nextInt(w), RANDOM.nextInt(h), RANDOM.nextInt(w), RANDOM.nextInt(h));
        }
        int dw = 16;
        int dh = 28;
        int t = 3;
        for (int i = 0; i < code.length(); i++) {
            int mask = SEGMENTS[code.charAt(i) - '0'];
            int x = 12 + i * 27 + RANDOM.nextInt(4);
            int y = 6 + RANDOM.nextInt(5);
            g.setColor(new Color(20 + RANDOM.nextInt(80), 40 + RANDOM.nextInt(80), 90 + RANDOM.nextInt(100)));
            int half = dh / 2;
            if ((mask & 1) != 0) g.fillRect(x, y, dw, t);                        // a
            if ((mask & 2) != 0) g.fillRect(x + dw - t, y, t, half);              // b
            if ((mask & 4) != 0) g.fillRect(x + dw - t, y + half, t, half);       // c
            if ((mask & 8) != 0) g.fillRect(x, y + dh - t, dw, t);                // d
            if ((mask & 16) != 0) g.fillRect(x, y + half, t, half);               // e
            if ((mask & 32) != 0) g.fillRect(x, y, t, half);                      // f
            if ((mask & 64) != 0) g.fillRect(x, y + half - t / 2, dw, t);         // g
        }
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (!ImageIO.write(img, "jpg", out)) {
                throw new IllegalStateException("no JPEG writer");
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
