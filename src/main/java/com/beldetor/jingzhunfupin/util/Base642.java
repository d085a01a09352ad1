/*
 * Converts bytes to standard Base64 text and back, with '=' padding. encode packs three bytes at a
 * time into a 24-bit int and writes four characters from ALPHABET, where index 64 is '='. decode
 * looks each character up in DECODE_TABLE, skips any that map to -1, and feeds 6 bits at a time
 * into an accumulator that releases a byte whenever 8 bits are ready.
 */
package com.beldetor.jingzhunfupin.util;

public abstract class Base642 {

    private static char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/="
                    .toCharArray();
    /**
     * Indexed by character code 0 to 255: A-Z give 0-25, a-z 26-51, 0-9 52-61, '+' 62, '/' 63, and
     * every other code, including '=', stays -1.
     */
    private static byte[] DECODE_TABLE = new byte[256];
    static {
        for (int i = 0; i < 256; i++) {
            DECODE_TABLE[i] = (byte) -1;
        }
        for (int i = 'A'; i <= 'Z'; i++) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }
        for (int i = 'a'; i <= 'z'; i++) {
            DECODE_TABLE[i] = (byte) ('Z' - 'A' + 1 + i - 'a');
        }
        for (int i = '0'; i <= '9'; i++) {
            DECODE_TABLE[i] = (byte) ('Z' - 'A' + 1 + 'z' - 'a' + 1 + i - '0');
        }
        DECODE_TABLE['+'] = 0x3E;
        DECODE_TABLE['/'] = 0x3F;
    }

    public static String encode(byte[] input) {
        int output = 0;
        // Four characters per started group of three bytes: 1 byte gives 4 chars, 4 bytes give 8.
        char[] buf = new char[((input.length + 2) / 3) * 4];
        for (int i = 0; i < input.length;) {
            boolean usecharA = false;
            boolean usecharB = false;
            boolean usecharC = false;
            int u = (input[i++] & 0xff);
            usecharA = true;
            u <<= 8;
            if (i < input.length) {
                u |= (0xff & input[i]);
                usecharB = true;
            }
            i++;
            u <<= 8;
            if (i < input.length) {
                u |= (0xff & input[i]);
                usecharC = true;
            }
            i++;
            // 缺少的字节用'='填充
            buf[output + 3] = ALPHABET[(usecharC ? (u & 0x3f) : 64)];
            u >>= 6;
            buf[output + 2] = ALPHABET[(usecharB ? (u & 0x3f) : 64)];
            u >>= 6;
            buf[output + 1] = ALPHABET[(usecharA ? (u & 0x3f) : 64)];
            u >>= 6;
            buf[output + 0] = ALPHABET[(usecharA ? (u & 0x3f) : 64)];
            output += 4;
        }
        return new String(buf);
    }

    public static byte[] decode(String base64) {
        int output = 0;
        char[] input = base64.toCharArray();
        // Three bytes per four characters, minus one per trailing '='; "TQ==" gives 3 - 2 = 1.
        int outlen = (3 * ((input.length + 3) / 4));
        if (input.length > 0) {
            if (input[input.length - 1] == '=') {
                outlen--;
            }
        }
        if (input.length > 1) {
            if (input[input.length - 2] == '=') {
                outlen--;
            }
        }
        byte[] out = new byte[outlen];
        int inputsOnGroup = 0;
        int u = 0;
        for (int i = 0; i < input.length; i++) {
            byte b = DECODE_TABLE[(0xff & input[i])];
            if (b >= 0) {
                inputsOnGroup += 6;
                u <<= 6;
                u |= (0xff & b);
                // Only the lowest pending bits are read, so bits shifted out of the top of u do no
                // harm.
                if (inputsOnGroup >= 8) {
                    inputsOnGroup -= 8;
                    out[output] = (byte) ((u >> inputsOnGroup) & 0xff);
                    output++;
                }
            }
        }
        // Input whose character count does not fit the computed length, such as "TQ" without
        // padding (3 expected, 1 decoded) or text with a trailing line break, ends here with an
        // Error rather than an exception.
        if (output != out.length) {
            throw new Error("miscalculated data length!");
        }
        return out;

    }
}
