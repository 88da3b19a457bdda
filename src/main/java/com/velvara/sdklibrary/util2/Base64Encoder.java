/*
 * Encodes a byte array as Base64 text using lookup tables that a static initializer fills once,
 * when the class loads. encode turns each whole 3-byte group into four 6-bit indexes into
 * ENCODE_TABLE, then encodes a trailing one or two bytes with '=' padding. DECODE_TABLE holds the
 * inverse mapping and is not read by encode.
 */
package com.velvara.sdklibrary.util2;

public final class Base64Encoder {
    private static char PAD_CHAR = '=';
    private static byte[] DECODE_TABLE = new byte[128];
    private static char[] ENCODE_TABLE = new char[64];

    public Base64Encoder() {
    }

    public static String encode(byte[] data) {
        if(data == null) {
            return null;
        } else {
            int bitsLeft = data.length * 8;
            if(bitsLeft == 0) {
                return "";
            } else {
                int i = 0;
                int offset = 0;
                int lostBits = bitsLeft % 24;
                int sets = bitsLeft / 24;
                // The output length rounds up to a multiple of four: 4 bytes are 32 bits, giving
                // sets 1 and lostBits 8, so 8 chars.
                char[] encoded = new char[lostBits != 0?(sets + 1) * 4:sets * 4];

                int bits;
                for(int set = 0; set < sets; ++set) {
                    byte first = data[i++];
                    byte second = data[i++];
                    bits = data[i++];
                    byte low2 = (byte)(second & 15);
                    byte low1 = (byte)(first & 3);
                    // Java bytes are signed and >> copies the sign bit, so for a negative byte the
                    // XOR clears the extra high bits: first = -1 gives (-1 >> 2) ^ 192, which is
                    // 63 as a byte.
                    byte char1 = (first & -128) == 0?(byte)(first >> 2):(byte)(first >> 2 ^ 192);
                    byte char2 = (second & -128) == 0?(byte)(second >> 4):(byte)(second >> 4 ^ 240);
                    byte char3 = (bits & -128) == 0?(byte)(bits >> 6):(byte)(bits >> 6 ^ 252);
                    encoded[offset++] = ENCODE_TABLE[char1];
                    // low1 holds the last two bits of the first byte, shifted above the top four
                    // bits of the second byte to form the second index. The & 255 keeps the index
                    // non-negative.
                    encoded[offset++] = ENCODE_TABLE[(low1 << 4 | char2) & 255];
                    encoded[offset++] = ENCODE_TABLE[(low2 << 2 | char3) & 255];
                    encoded[offset++] = ENCODE_TABLE[bits & 63];
                }

                // lostBits 8 means one leftover byte, which yields two symbols and two pad chars.
                // lostBits 16 means two bytes, which yield three symbols and one pad.
                if(lostBits == 8) {
                    bits = data[i];
                    byte low = (byte)(bits & 3);
                    byte high = (bits & -128) == 0?(byte)(bits >> 2):(byte)(bits >> 2 ^ 192);
                    encoded[offset++] = ENCODE_TABLE[high];
                    encoded[offset++] = ENCODE_TABLE[low << 4 & 255];
                    encoded[offset++] = PAD_CHAR;
                    encoded[offset++] = PAD_CHAR;
                } else if(lostBits == 16) {
                    bits = data[i];
                    int next = data[i + 1];
                    byte nextLow = (byte)(next & 15);
                    byte low = (byte)(bits & 3);
                    byte high = (bits & -128) == 0?(byte)(bits >> 2):(byte)(bits >> 2 ^ 192);
                    byte nextHigh = (next & -128) == 0?(byte)(next >> 4):(byte)(next >> 4 ^ 240);
                    encoded[offset++] = ENCODE_TABLE[high];
                    encoded[offset++] = ENCODE_TABLE[(low << 4 | nextHigh) & 255];
                    encoded[offset++] = ENCODE_TABLE[nextLow << 2 & 255];
                    encoded[offset++] = PAD_CHAR;
                }

                return new String(encoded);
            }
        }
    }

    static {
        int i;
        // Every ASCII code starts at -1, so only the 64 alphabet symbols map to a value.
        for(i = 0; i < 128; DECODE_TABLE[i++] = -1) {
            ;
        }

        for(i = 65; i <= 90; ++i) {
            DECODE_TABLE[i] = (byte)(i - 65);
        }

        for(i = 97; i <= 122; ++i) {
            DECODE_TABLE[i] = (byte)(i - 97 + 26);
        }

        for(i = 48; i <= 57; ++i) {
            DECODE_TABLE[i] = (byte)(i - 48 + 52);
        }

        DECODE_TABLE[43] = 62;
        DECODE_TABLE[47] = 63;

        // ENCODE_TABLE gets uppercase letters at 0-25, lowercase at 26-51 and digits at 52-61,
        // then '+' and '/'. The next two loops advance i and index together.
        for(i = 0; i <= 25; ++i) {
            ENCODE_TABLE[i] = (char)(65 + i);
        }

        i = 0;

        for(int index = 26; i <= 25; ++index) {
            ENCODE_TABLE[index] = (char)(97 + i);
            ++i;
        }

        i = 0;

        for(int index = 52; i <= 9; ++index) {
            ENCODE_TABLE[index] = (char)(48 + i);
            ++i;
        }

        ENCODE_TABLE[62] = 43;
        ENCODE_TABLE[63] = 47;
    }
}
