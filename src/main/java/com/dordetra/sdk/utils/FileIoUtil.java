/*
 * Keeps chapter text as UTF-8 files at files/books/bookId/chapterId, using the context from
 * ReadContextHolder. readTextFile gives null for a chapter not cached or a failed read, cacheText
 * writes or overwrites a chapter's file, and isTextCached only checks that the file exists.
 */
package com.dordetra.sdk.utils;

import com.dordetra.sdk.modules.read.ReadContextHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * The chapter text cache: one file per chapter under the app's files folder, books/BOOK/CHAPTER.
 */
public class FileIoUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static File file(String chapterId, String bookId) {
        // Chapter 12 of book b7 is files/books/b7/12.
        return new File(new File(ReadContextHolder.INSTANCE.getContext().getFilesDir(), "books/" + bookId), chapterId);
    }

    /**
     * The cached text, or null when the chapter is not cached.
     */
    public static String readTextFile(String chapterId, String bookId) {
        File file = file(chapterId, bookId);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized to the file; the loop is needed because a read may return fewer
            // bytes than asked.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                // At an early end of stream only the bytes read so far are decoded.
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, UTF8);
        } catch (IOException e) {
            DebugLog.error("read chapter cache: " + e);
            return null;
        }
    }

    public static boolean isTextCached(String chapterId, String bookId) {
        return file(chapterId, bookId).isFile();
    }

    public static boolean cacheText(String content, String chapterId, String bookId) {
        File file = file(chapterId, bookId);
        // Creates books/bookId on a book's first cached chapter.
        file.getParentFile().mkdirs();
        // Opening the stream truncates any earlier text for the chapter.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(UTF8));
            return true;
        } catch (IOException e) {
            DebugLog.error("cache chapter: " + e);
            return false;
        }
    }
}
