/*
 * Stand-in for the backend's pay-code generator: encodes a short text (at most 53 bytes) as a
 * standard QR code (version 3, error correction L, byte mode, mask 0) and renders it as a PNG.
 * Written from the QR code standard's algorithm; used by BackendServer for the pay QR code.
 */
package com.dorsatix.stubs.backend;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;

/**
 * Builds a 29-by-29 module grid by first drawing the timing lines, three finder patterns, the
 * alignment pattern at 22,22 and the format bits, marking each of those modules fixed. It then
 * fills every other module with the 55 data and 15 check codewords from codewords(), masking as it
 * goes. png() draws each module as 8 by 8 pixels inside a 4-module white margin, giving a
 * 296-pixel square. Text over 53 UTF-8 bytes throws IllegalArgumentException.
 */
final class QrCode {
    private static final int SIZE = 29, DATA = 55, EC = 15, SCALE = 8, QUIET = 4;
    private final boolean[][] dark = new boolean[SIZE][SIZE], fixed = new boolean[SIZE][SIZE];

    /** PNG of the QR code for text. */
    static byte[] png(String text) {
        QrCode q = new QrCode(text.getBytes(StandardCharsets.UTF_8));
        int px = (SIZE + 2 * QUIET) * SCALE;
        BufferedImage img = new BufferedImage(px, px, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < px; y++)
            for (int x = 0; x < px; x++) {
                int mx = x / SCALE - QUIET, my = y / SCALE - QUIET;
                boolean on = mx >= 0 && my >= 0 && mx < SIZE && my < SIZE && q.dark[my][mx];
                img.setRGB(x, y, on ? 0x000000 : 0xFFFFFF);
            }
        return BackendState.png(img);
    }

    private QrCode(byte[] text) {
        if (text.length > DATA - 2) throw new IllegalArgumentException("QR text too long: " + text.length);
        for (int i = 0; i < SIZE; i++) { set(6, i, i % 2 == 0); set(i, 6, i % 2 == 0); }
        finder(3, 3); finder(SIZE - 4, 3); finder(3, SIZE - 4);
        for (int dy = -2; dy <= 2; dy++) for (int dx = -2; dx <= 2; dx++) set(22 + dx, 22 + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
        format();
        place(codewords(text));
    }

    private void set(int x, int y, boolean on) { dark[y][x] = on; fixed[y][x] = true; }

    private void finder(int cx, int cy) {
        for (int dy = -4; dy <= 4; dy++)
            for (int dx = -4; dx <= 4; dx++) {
                int x = cx + dx, y = cy + dy, d = Math.max(Math.abs(dx), Math.abs(dy));
                if (x >= 0 && y >= 0 && x < SIZE && y < SIZE) set(x, y, d != 2 && d != 4);
            }
    }

    /** Format information for level L (01) and mask 0, BCH-protected, both copies. */
    private void format() {
        int data = 1 << 3, rem = data;
        for (int i = 0; i < 10; i++) rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
        int bits = (data << 10 | rem) ^ 0x5412;
        for (int i = 0; i <= 5; i++) set(8, i, bit(bits, i));
        set(8, 7, bit(bits, 6)); set(8, 8, bit(bits, 7)); set(7, 8, bit(bits, 8));
        for (int i = 9; i < 15; i++) set(14 - i, 8, bit(bits, i));
        for (int i = 0; i < 8; i++) set(SIZE - 1 - i, 8, bit(bits, i));
        for (int i = 8; i < 15; i++) set(8, SIZE - 15 + i, bit(bits, i));
        set(8, SIZE - 8, true);
    }

    private static boolean bit(int v, int i) { return ((v >>> i) & 1) != 0; }

    /** Byte-mode segment, terminator, padding, then the Reed-Solomon check bytes. */
    private static byte[] codewords(byte[] text) {
        byte[] all = new byte[DATA + EC];
        int[] pos = {0};
        put(all, pos, 0b0100, 4); put(all, pos, text.length, 8);
        for (byte b : text) put(all, pos, b & 0xFF, 8);
        put(all, pos, 0, Math.min(4, DATA * 8 - pos[0]));
        pos[0] = (pos[0] + 7) / 8 * 8;
        for (int i = pos[0] / 8, pad = 0xEC; i < DATA; i++, pad ^= 0xEC ^ 0x11) all[i] = (byte) pad;
        byte[] div = new byte[EC];
        div[EC - 1] = 1;
        for (int i = 0, root = 1; i < EC; i++, root = mul(root, 2))
            for (int j = 0; j < EC; j++) { div[j] = (byte) mul(div[j] & 0xFF, root); if (j + 1 < EC) div[j] ^= div[j + 1]; }
        byte[] r = new byte[EC];
        for (int k = 0; k < DATA; k++) {
            int f = (all[k] ^ r[0]) & 0xFF;
            System.arraycopy(r, 1, r, 0, EC - 1);
            r[EC - 1] = 0;
            for (int i = 0; i < EC; i++) r[i] ^= mul(div[i] & 0xFF, f);
        }
        System.arraycopy(r, 0, all, DATA, EC);
        return all;
    }

    private static void put(byte[] out, int[] pos, int v, int n) {
        for (int i = n - 1; i >= 0; i--, pos[0]++) if (((v >>> i) & 1) != 0) out[pos[0] >>> 3] |= (byte) (0x80 >>> (pos[0] & 7));
    }

    private static int mul(int x, int y) {
        int z = 0;
        for (int i = 7; i >= 0; i--) { z = (z << 1) ^ ((z >>> 7) * 0x11D); z ^= ((y >>> i) & 1) * x; }
        return z;
    }

    /** Zig-zag placement in two-module columns from the bottom right, then mask 0 ((x+y) even). */
    private void place(byte[] cw) {
        int i = 0;
        for (int right = SIZE - 1; right >= 1; right -= 2) {
            if (right == 6) right = 5;
            for (int v = 0; v < SIZE; v++)
                for (int j = 0; j < 2; j++) {
                    int x = right - j, y = ((right + 1) & 2) == 0 ? SIZE - 1 - v : v;
                    if (fixed[y][x]) continue;
                    if (i < cw.length * 8) { dark[y][x] = ((cw[i >>> 3] >>> (7 - (i & 7))) & 1) != 0; i++; }
                    if ((x + y) % 2 == 0) dark[y][x] = !dark[y][x];
                }
        }
    }
}
