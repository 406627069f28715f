/*
 * Converts between bytes and Base64 text using the A–Z, a–z, 0–9, '+', '/' alphabet with '='
 * padding. encodeBytes packs each 3 input bytes into 4 six-bit indexes. decodeChars reverses this
 * through DECODE_TABLE, skipping any character that is not one of the 64 alphabet symbols. The
 * string helpers use the platform default charset, and the file helpers read a whole file into
 * memory and overwrite that same file with the converted content.
 */
package com.dordetra.sdk.data;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

public class Base64Codec {

    /**
     * Holds 65 entries: the 64 digits at indexes 0–63, plus '=' at index 64, which encodeBytes
     * uses for padding.
     */
    private static char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
    private static byte[] DECODE_TABLE = new byte[256];

   	public static String encodeString(String string) {
        // String.getBytes() with no argument uses the platform default charset, so encodeString
        // and decodeString round-trip only under the same default.
        return new String(encodeBytes(string.getBytes()));
    }

    public static String decodeString(String string) {
        return new String(decodeChars(string.toCharArray()));
    }

    public static char[] encodeBytes(byte[] bytes) {
        // The output is rounded up to whole 4-character groups: 2 bytes give (2 + 2) / 3 * 4 = 4
        // characters, and 4 bytes give 8.
        char[] encoding = new char[(bytes.length + 2) / 3 * 4];

        int index = 0;
        int stage = 0;

        while (stage < bytes.length) {
            boolean hasSecond = false;
            boolean hasThird = false;

            // Builds a 24-bit group with the first byte in the top 8 bits; a missing second or
            // third byte leaves zero bits in its place. For {0x4D, 0x61} the group is 0x4D6100,
            // which encodes as "TWE=".
            int next = (bytes[stage] & 0xFF) << 8;

            if (stage + 1 < bytes.length) {
                next |= (bytes[stage + 1] & 0xFF);
                hasSecond = true;
            }

            next = next << 8;

            if (stage + 2 < bytes.length) {
                next |= (bytes[stage + 2] & 0xFF);
                hasThird = true;
            }

            /* Index 64 is the '=' padding character */
            encoding[index + 3] = ALPHABET[(hasThird ? next & 0x3F : 64)];
            next = next >> 6;

            encoding[index + 2] = ALPHABET[(hasSecond ? next & 0x3F : 64)];
            next = next >> 6;

            // The first two characters are always real digits, because each group holds at least
            // one input byte.
            encoding[index + 1] = ALPHABET[(next & 0x3F)];
            next = next >> 6;

            encoding[index + 0] = ALPHABET[(next & 0x3F)];

            stage += 3;
            index += 4;
        }

        return encoding;
    }

    public static byte[] decodeChars(char[] characters) {
        // Counts only characters with a table value of 0 or more; '=', whitespace and line breaks
        // reduce the count and are skipped in the loop below.
        int length = characters.length;

        for (char character : characters)	{
            if (character > 0xFF || DECODE_TABLE[character] < 0)  {
                length--;
            }
        }

        // Each full group of 4 digits gives 3 bytes. A leftover of 3 digits carries 18 bits,
        // enough for 2 bytes, and a leftover of 2 carries 12 bits for 1 byte. A single leftover
        // digit holds only 6 bits and adds nothing. For "TWE=", length 3 gives 0 * 3 + 2 = 2
        // bytes.
        int model = length / 4;
        int remainder = length % 4;

        int result = model * 3;
        if (remainder == 3) {
            result += 2;
        }
        if (remainder == 2) {
            result += 1;
        }

        byte[] output = new byte[result];

        int index = 0;
        int mask = 0;
        int location = 0;

        for (int position = 0; position < characters.length; position++) {
            // Characters above 0xFF are checked first because DECODE_TABLE has only 256 entries.
            int current = characters[position] > 0xFF ? -1 : DECODE_TABLE[characters[position]];
        	/* Skip characters outside the alphabet, including padding */
            if (current >= 0)	{
                mask += 6;
                // Bits accumulate in index, and mask counts how many low bits are not yet written.
                // Older bits shifted past 32 drop off, which does no harm because only the low
                // mask + 8 bits are read.
                index = (index << 6) | current;
                /* Complete bytes in buffer; write them out */
                if (mask >= 8)	{
                    mask -= 8;
                    output[location] = (byte) ((index >> mask) & 0xFF);
                    location++;
                }
            }
        }

        // Throws an Error, rather than returning a short or padded array, when the number of bytes
        // written differs from the size computed above.
        if (location != output.length) {
            throw new Error("Miscalculated data length (wrote " + location + " instead of " + output.length + ")");
        }

        return output;
    }

    /**
     * Replaces the file's content with its encoded text; the file must exist, or an IOException is
     * thrown.
     */
    public static void encodeFile(File file) throws IOException {
        if (!file.exists()) {
            throw new IOException("File not found: " + file);
        } else {
            writeChars(file, encodeBytes(readBytes(file)));
        }
    }

    /**
     * Treats the whole file as Base64 text and overwrites it with the decoded bytes.
     */
    public static void decodeFile(File file) throws IOException {
        if (!file.exists()) {
            throw new IOException("File not found: " + file);
        } else {
            writeBytes(file, decodeChars(readChars(file)));
        }
    }

    private static byte[] readBytes(File file) throws IOException {
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        byte[] bytes;
        try {
            int length;
            inputStream = new BufferedInputStream(new FileInputStream(file));
            outputStream = new ByteArrayOutputStream();
            byte[] chunk = new byte[16384];
            // Reads in 16 KB chunks until the end of the stream, so the whole file ends up in
            // memory.
            while ((length = inputStream.read(chunk)) != -1) {
                if (length > 0) {
                    outputStream.write(chunk, 0, length);
                }
            }
            bytes = outputStream.toByteArray();
        } finally {
            // Failures while closing are printed and swallowed, while read errors from the try
            // block still reach the caller.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception exception) {
                System.out.println(exception);
            }
        }
        return bytes;
    }

    private static char[] readChars(File file) throws IOException {
        Reader reader = null;
        CharArrayWriter writer = null;
        try {
            int chunk;
            reader = new BufferedReader(new FileReader(file));
            writer = new CharArrayWriter();

            char[] extract = new char[16384];

            while ((chunk = reader.read(extract)) != -1) {
                if (chunk > 0) {
                    writer.write(extract, 0, chunk);
                }
            }

            return writer.toCharArray();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception exception) {
                System.out.println(exception);
            }
        }
    }

    private static void writeBytes(File file, byte[] bytes) throws IOException {
        OutputStream outputStream = null;
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            outputStream.write(bytes);
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    private static void writeChars(File file, char[] chars) throws IOException {
        Writer writer = null;
        try {
            // FileWriter uses the default charset; Base64 characters are ASCII, so the written
            // text is the same under any ASCII-compatible charset.
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(chars);
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /* Decoding table: alphabet characters map to their 6-bit value, all others to -1 */
    static {
        // Every slot starts at -1, so '=' and any character not set by the loops below count as
        // outside the alphabet in decodeChars. The static fields above are initialised before this
        // block because they appear earlier in the class.
        for (int i = 0; i < 256; i++) {
            DECODE_TABLE[i] = -1;
        }

        for (int i = 'A'; i <= 'Z'; i++) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }
        for (int i = 'a'; i <= 'z'; i++) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '0'; i <= '9'; i++) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }

        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;
    }
}
