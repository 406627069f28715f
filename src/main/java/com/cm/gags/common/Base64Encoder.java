/*
 * Implements standard Base64 with the A–Z, a–z, 0–9, '+', '/' alphabet and '=' padding, writing
 * output byte by byte to the caller's OutputStream. The constructor fills decodeTable from
 * encodeTable, and decode depends on that. encode handles whole 3-byte groups in a loop and then
 * the 1- or 2-byte remainder. decode strips trailing whitespace, decodes every whole quartet
 * before the last four characters, and hands those last four to decodeTail to resolve padding.
 */
package com.cm.gags.common;

import java.io.IOException;
import java.io.OutputStream;

public class Base64Encoder {
    protected final byte[] encodeTable = { (byte) 'A', (byte) 'B', (byte) 'C', (byte) 'D', (byte) 'E', (byte) 'F', (byte) 'G', (byte) 'H', (byte) 'I',
            (byte) 'J', (byte) 'K', (byte) 'L', (byte) 'M', (byte) 'N', (byte) 'O', (byte) 'P', (byte) 'Q', (byte) 'R', (byte) 'S', (byte) 'T', (byte) 'U',
            (byte) 'V', (byte) 'W', (byte) 'X', (byte) 'Y', (byte) 'Z', (byte) 'a', (byte) 'b', (byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f', (byte) 'g',
            (byte) 'h', (byte) 'i', (byte) 'j', (byte) 'k', (byte) 'l', (byte) 'm', (byte) 'n', (byte) 'o', (byte) 'p', (byte) 'q', (byte) 'r', (byte) 's',
            (byte) 't', (byte) 'u', (byte) 'v',
            (byte) 'w', (byte) 'x', (byte) 'y', (byte) 'z', (byte) '0', (byte) '1', (byte) '2', (byte) '3', (byte) '4', (byte) '5', (byte) '6', (byte) '7',
            (byte) '8', (byte) '9', (byte) '+', (byte) '/' };

    protected byte padding = (byte) '=';
    /**
     * Indexed by ASCII code; entries for characters outside the alphabet, including '=', stay 0.
     */
    protected final byte[] decodeTable = new byte[128];

    protected void initDecodeTable() {
        int i;
        for (i = 0; i < encodeTable.length; i++) {
            decodeTable[encodeTable[i]] = (byte) i;
        }
    }

    /**
     * Returns the number of characters written: 4 per whole group plus 4 for any remainder, so 5
     * input bytes give 4 + 4 = 8 characters, ending in one '='.
     */
    public int encode(byte[] data, int off, int length, OutputStream out) throws IOException {
        int a, b, c;
        int loopCount = length % 3;
        int end = (length - loopCount) + off;
        int i;

        for (i = off; i < end; i += 3) {
            a = data[i] & 0xff;
            b = data[i + 1] & 0xff;
            c = data[i + 2] & 0xff;
            out.write(encodeTable[(a >>> 2) & 0x3F]);
            out.write(encodeTable[((a << 4) | (b >>> 4)) & 0x3f]);
            out.write(encodeTable[((b << 2) | (c >>> 6)) & 0x3f]);
            out.write(encodeTable[c & 0x3f]);
        }

        // One leftover byte gives two characters followed by '=='; two leftover bytes give three
        // characters followed by '='.
        switch (loopCount) {
            case 1:
                a = data[end] & 0xff;
                out.write(encodeTable[(a >>> 2) & 0x3F]);
                out.write(encodeTable[(a << 4) & 0x3f]);
                out.write(padding);
                out.write(padding);
                break;
            case 2:
                a = data[end] & 0xff;
                b = data[end + 1] & 0xff;
                out.write(encodeTable[(a >>> 2) & 0x3F]);
                out.write(encodeTable[((a << 4) | (b >>> 4)) & 0x3f]);
                out.write(encodeTable[(b << 2) & 0x3f]);
                out.write(padding);
                break;
            default:
                break;
        }

        return (length / 3) * 4 + ((loopCount == 0) ? 0 : 4);
    }

    /**
     * Returns the number of bytes written; decode expects at least four non-whitespace characters
     * after trailing whitespace is trimmed, because the last four are always passed to decodeTail.
     */
    public int decode(byte[] data, int off, int length, OutputStream out) throws IOException {
        byte b1, b2, b3, b4;

        int end = off + length;

        while (end > off) {
            if (!isWhitespace((char) data[end - 1])) {
                break;
            }
            end--;
        }

        if (end == off) {
            return 0;
        }

        // end1 marks where the last quartet begins; for "TWFu" it is 0, so the loop is skipped and
        // decodeTail turns T, W, F and u into three bytes.
        int end1 = end - 4;
        int i = skipWhitespace(data, off, end1);
        int outLen = 0;

        while (i < end1) {
            b1 = decodeTable[data[i]];

            i = skipWhitespace(data, i + 1, end1);
            b2 = decodeTable[data[i]];

            i = skipWhitespace(data, i + 1, end1);
            b3 = decodeTable[data[i]];

            i = skipWhitespace(data, i + 1, end1);
            b4 = decodeTable[data[i]];
            i++;

            // Each quartet of 6-bit values packs into 24 bits, written as three bytes;
            // OutputStream.write keeps only the low 8 bits of each int.
            out.write((b1 << 2) | (b2 >> 4));
            out.write((b2 << 4) | (b3 >> 2));
            out.write((b3 << 6) | b4);
            outLen += 3;

            i = skipWhitespace(data, i, end1);
        }

        char p1 = (char) data[end1];
        char p2 = (char) data[end1 + 1];
        char p3 = (char) data[end - 2];
        char p4 = (char) data[end - 1];

        outLen += decodeTail(out, p1, p2, p3, p4);
        return outLen;
    }

    /**
     * Returns the first non-whitespace index before end, or end itself if there is none.
     */
    private int skipWhitespace(byte[] data, int i, int end) {
        while (i < end) {
            if (!isWhitespace((char) data[i])) {
                break;
            }
            i++;
        }

        return i;
    }

    /**
     * '=' in the third slot means one output byte, '=' only in the fourth slot means two, and no
     * padding means three; so "TWE=" yields two bytes.
     */
    private int decodeTail(OutputStream out, char p1, char p2, char p3, char p4) throws IOException {
        if (p3 == padding) {
            out.write((decodeTable[p1] << 2) | (decodeTable[p2] >> 4));
            return 1;
        } else if (p4 == padding) {
            byte b1, b2, b3;

            b1 = decodeTable[p1];
            b2 = decodeTable[p2];
            b3 = decodeTable[p3];

            out.write((b1 << 2) | (b2 >> 4));
            out.write((b2 << 4) | (b3 >> 2));
            return 2;
        } else {
            byte b1, b2, b3, b4;

            b1 = decodeTable[p1];
            b2 = decodeTable[p2];
            b3 = decodeTable[p3];
            b4 = decodeTable[p4];

            out.write((b1 << 2) | (b2 >> 4));
            out.write((b2 << 4) | (b3 >> 2));
            out.write((b3 << 6) | b4);
            return 3;
        }

    }

    private int skipWhitespace(String str, int i, int end) {
        while (i < end) {
            if (!isWhitespace(str.charAt(i))) {
                break;
            }
            i++;
        }
        return i;
    }

    private boolean isWhitespace(char ch) {
        return (ch == '\n' || ch == '\r' || ch == '\t' || ch == ' ');
    }

    public Base64Encoder() {
        initDecodeTable();
    }
}
