/*
 * Static file helpers for app-private storage: they build and create the plugin directory tree
 * (plugin root plus ijkplayer, videoparser, emoji and encrypt subfolders), check for, locate and
 * delete the library files named in PluginConstants, unzip archives while keeping every entry
 * under the target, and copy, rename and delete files. Every directory getter returns a path
 * ending in "/" so callers append file names directly. Most helpers catch exceptions and report
 * failure as an empty string, null or false instead of throwing. Deletes go through
 * renameToUnique, so a file is first moved to a fresh name and only then removed.
 */
package com.cm.gags.common.io;

import android.os.Environment;
import android.util.Log;

import com.cm.gags.common.AppContext;
import com.cm.gags.common.IoUtil;
import com.cm.gags.common.PluginConstants;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**文件操作类
 *
 */
public class FileUtils2 {

    /**
     * Extracts every entry of the archive at filePath into pathTo and returns true only if all
     * entries were written; any exception is logged and yields false, and entries written before
     * the failure stay on disk. Directory entries are joined as pathTo + name, so pathTo must end
     * with a separator, e.g. "/a/b/" + "lib/" gives "/a/b/lib/".
     */
    public static boolean unzip(String filePath, String pathTo) {
        boolean state = false;
        try {
            ZipFile zip = new ZipFile(filePath);
            //获取jar/zip文件中的所有Entries
            Enumeration<? extends ZipEntry> entrys = zip.entries();
            // One 1 KB buffer is reused for every entry's copy loop.
            byte[] buf = new byte[1024];
            OutputStream bos = null;
            InputStream bis = null;
            //while循环中对所有entry逐个处理
            while (entrys.hasMoreElements()) {
                ZipEntry entry = entrys.nextElement();
                if (entry.isDirectory()) {
                    File entryDir = new File(pathTo + entry.getName());
                    // A directory entry such as "../x/" resolves outside pathTo, so extraction
                    // stops with an IOException instead of creating it.
                    if (!isInsideDir(new File(pathTo), entryDir)) {
                        throw new IOException("Invalid zip entry: " + entry.getName());
                    }
                    entryDir.mkdir();
                    continue;
                }
                // File entries go through resolveEntryFile, which creates missing parent folders
                // and returns null when the name would land outside pathTo.
                File entryFile = resolveEntryFile(pathTo, entry.getName());
                if (entryFile == null) {
                    throw new IOException("Invalid zip entry: " + entry.getName());
                }
                bos = new BufferedOutputStream(
                        new FileOutputStream(entryFile));
                bis = new BufferedInputStream(zip.getInputStream(entry));
                int readCount = 0;
                while ((readCount = bis.read(buf, 0, 1024)) != -1) {
                    bos.write(buf, 0, readCount);
                }
                bis.close();
                bos.close();
            }
            // Only set after the loop has finished every entry, so any thrown entry leaves the
            // result false.
            state = true;
            zip.close();
        } catch (Exception e) {
            Log.w("", "Exception", e);
        }
        return state;
    }


    public static String getCachePath() {
        return AppContext.getContext().getCacheDir().getAbsolutePath() + "/";
    }

    /**
     * Returns the app's internal files directory with a trailing "/", or "" if the context lookup
     * throws.
     */
    public static String getFilesPath() {
        String absolutePath = "";
        try {
            absolutePath = AppContext.getContext().getFilesDir().getAbsolutePath() + "/";
        }catch (Exception e) {
            e.printStackTrace();
        }
        return absolutePath;
    }

    /**
     * Only builds the string from the package name; unlike the plugin getters it never creates the
     * directory.
     */
    public static String getDataPath() {
        String path = "";
        try {
            path = String.format("/data/data/%s/data/", AppContext.getContext().getPackageName());
        }catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Builds on getPluginDir, so creating this subfolder with mkdirs also ensures the plugin root;
     * returns "" only if something throws.
     */
    public static String getIjkPlayerDir() {
        String path = "";
        try {
            path = String.format("%sijkplayer/", getPluginDir());
            File dir = new File(path);
            if(!dir.exists()) {
                dir.mkdirs();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    public static String getVideoParserDir() {
        String path = "";
        try {
            path = String.format("%svideoparser/", getPluginDir());
            File dir = new File(path);
            if(!dir.exists()) {
                dir.mkdirs();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    public static String getEmojiDir() {
        String path = "";
        try {
            path = String.format("%semoji/", getPluginDir());
            File dir = new File(path);
            if(!dir.exists()) {
                dir.mkdirs();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    public static String getEncryptDir() {
        String path = "";
        try {
            path = String.format("%sencrypt/", getPluginDir());
            File dir = new File(path);
            if(!dir.exists()) {
                dir.mkdirs();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Root of all plugin folders under the app's data directory; it is created on demand so every
     * later file path built from it has an existing parent.
     */
    public static String getPluginDir() {
        String path = "";
        try {
            path = String.format("/data/data/%s/app_data/plugin/", AppContext.getContext().getPackageName());
            File dir = new File(path);
            if(!dir.exists()) {
                dir.mkdirs();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Builds the destination File for an archive entry name by splitting on "/" and joining each
     * part under pathTo. Every part is re-encoded: its chars are turned back into ISO-8859-1 bytes
     * and read as GB2312, so GB2312 names that were decoded as Latin-1 get their original
     * characters back. If the name splits into no parts (as "/" does), pathTo itself is returned.
     */
    private static File resolveEntryFile(String pathTo, String filename) {
        String[] dirs = filename.split("/");
        File base = new File(pathTo);
        File res = base;
        if (dirs.length >= 1) {
            // All parts except the last are folders; the last part is the file name handled below.
            for (int i = 0; i < dirs.length - 1; i++) {
                String dirName = dirs[i];
                try {
                    dirName = new String(dirName.getBytes("8859_1"), "GB2312");
                } catch (UnsupportedEncodingException e) {
                }
                res = new File(res, dirName);
            }
            // Checked before mkdirs so a name like "../evil/f" (parent canonicalises to pathTo's
            // parent) returns null without creating anything outside the target.
            if (!isInsideDir(base, res)) {
                return null;
            }
            if (!res.exists()) {
                res.mkdirs();
            }
            String f = dirs[dirs.length - 1];
            try {
                f = new String(f.getBytes("8859_1"), "GB2312");
            } catch (UnsupportedEncodingException e) {
            }
            res = new File(res, f);
            // Checked again with the file name added, because the last part can itself be "..".
            if (!isInsideDir(base, res)) {
                return null;
            }
        }
        return res;
    }

    /**
     * Compares canonical paths, which resolve ".." and symlinks; the separator is appended to the
     * base so "/a/bc" is not counted as inside "/a/b", while the directory itself counts as
     * inside. Any IOException from canonicalisation is treated as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns false when the file is null, missing, cannot be renamed, or the renamed copy cannot
     * be deleted.
     */
    public static boolean deleteFile(File file) {
        file = renameToUnique(file);
        if (file == null)
            return false;
        boolean res = file.delete();
        if (res) {
            return true;
        }
        return false;
    }

    public static boolean deleteFile(String fileName) {
        return deleteFile(new File(fileName));
    }

    /**
     * Moves an existing file to "<absolute path><current millis>_<count>", raising count from 0
     * until a name is free, and returns the moved File. Null, a missing file or a failed rename
     * all give null.
     */
    public static File renameToUnique(File file) {
        if (file == null) {
            return null;
        }
        if (!file.exists()) {
            return null;
        }
        File newFile;
        int count;
        count = 0;

        do {
            String newName = file.getAbsolutePath()
                    + System.currentTimeMillis() + "_" + count;
            newFile = new File(newName);
            count++;
        } while (newFile.exists());
        boolean ret = file.renameTo(newFile);
        return ret ? newFile : null;
    }

    public static boolean fileExists(String path) {
        boolean exit = false;
        try {
            File file = new File(path);
            exit = file.exists();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return exit;
    }

    /**
     * The && chain short-circuits: if the first library cannot be deleted the other two are not
     * attempted, and true means all three were removed.
     */
    public static boolean deletePluginFiles() {
        String pathTo = FileUtils2.getIjkPlayerDir();
        return FileUtils2.deleteFile(pathTo + PluginConstants.ffmpegLib)
                && FileUtils2.deleteFile(pathTo + PluginConstants.ijkPlayerLib)
                && FileUtils2.deleteFile(pathTo + PluginConstants.ijkSdlLib);
    }

    /**
     * True only when all three player libraries are present in the ijkplayer folder.
     */
    public static boolean hasPluginFiles() {
        try {
            String pathTo = FileUtils2.getIjkPlayerDir();
            boolean flag1 = FileUtils2.fileExists(pathTo + PluginConstants.ffmpegLib);
            boolean flag2 = FileUtils2.fileExists(pathTo + PluginConstants.ijkPlayerLib);
            boolean flag3 = FileUtils2.fileExists(pathTo + PluginConstants.ijkSdlLib);
            return flag1 && flag2 && flag3;
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Renames only an existing regular file; directories and missing paths give false without an
     * attempt.
     */
    public static boolean renameFile(File file, File newFile) {
        // 判断文件是否存在
        if (file.exists() && file.isFile()) {
            return file.renameTo(newFile);
        }
        return false;
    }



    /**
     * Copies sourceFile over destFile, creating the destination's parent folders and the file
     * itself when absent. A null argument, a missing source or a failed createNewFile returns
     * silently; copy errors are only printed. The loop moves one byte per read call through
     * buffered streams, and both streams are closed in finally even on failure.
     */
    public static void copyFile(File sourceFile, File destFile) {
        if(sourceFile == null || destFile == null) {
            return;
        }
        if(!sourceFile.exists()) {
            return;
        }
        if(!destFile.exists()) {
            File parentDir = destFile.getParentFile();
            if(!parentDir.exists()) {
                parentDir.mkdirs();
            }
            try {
                destFile.createNewFile();
            } catch (IOException e) {
                return;
            }
        }
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(sourceFile));
            out = new BufferedOutputStream(new FileOutputStream(destFile));
            int len;
            while((len = in.read()) != -1) {
                out.write(len);
            }
            out.flush();
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            IoUtil.closeQuietly(in);
            IoUtil.closeQuietly(out);
        }
    }

    /**
     * True when the encrypt folder holds the videoUtilsLib file; false also when a lookup throws.
     */
    public static boolean hasEncryptFile() {
        boolean compareFlag = true;
        try {
            String encryptDir = getEncryptDir();

            boolean encryptFlag = fileExists(encryptDir + PluginConstants.videoUtilsLib);
            compareFlag = encryptFlag;
        }catch (Exception e) {
            e.printStackTrace();
            compareFlag = false;
        }
        return compareFlag;
    }

    /**
     * Deletes the videoUtilsLib file through deleteFile, so a missing file also gives false.
     */
    public static boolean deleteEncryptFile() {
        boolean encryptFlag = true;
        try {
            File itFile = new File(getEncryptDir() + PluginConstants.videoUtilsLib);
            encryptFlag = deleteFile(itFile);
        }catch (Exception e) {
            e.printStackTrace();
            encryptFlag = false;
        }
        return encryptFlag;
    }

    public static boolean deleteEmojiFile() {
        boolean flag = true;
        try {
            File itFile = new File(getEmojiDir() + PluginConstants.emojiApk);
            flag = deleteFile(itFile);
        }catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    public static boolean deleteVideoParserFile() {
        boolean flag = true;
        try {
            File itFile = new File(getVideoParserDir() + PluginConstants.videoParserLib);
            flag = deleteFile(itFile);
        }catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
     * 是否存在videoparser插件
     */
    public static boolean hasVideoParserFile() {
        boolean res = false;
        try{
            res = fileExists(String.format("%s%s", getVideoParserDir(), PluginConstants.videoParserLib));
        } catch(Exception e) {

        }
        return res;
    }

    /**
     * Returns the full path of the videoUtilsLib file only if it exists; otherwise null.
     */
    public static String getEncryptFilePath() {
        String path = null;
        try {
            String encryptDir = getEncryptDir();
            path = encryptDir + PluginConstants.videoUtilsLib;
            if (!fileExists(path)) {
                path = null;
            }
        }catch (Exception e) {
            e.printStackTrace();
            return path;
        }
        return path;
    }

    public static boolean hasEmojiFile() {
        return getEmojiFilePath() != null;
    }

    /**
     * Same pattern as getEncryptFilePath for the emoji APK in the emoji folder; hasEmojiFile
     * depends on the null result here.
     */
    public static String getEmojiFilePath() {
        String path = null;
        try {
            String encryptDir = getEmojiDir();
            path = encryptDir + PluginConstants.emojiApk;
            if (!fileExists(path)) {
                path = null;
            }
        }catch (Exception e) {
            e.printStackTrace();
            return path;
        }
        return path;
    }

    /**
     * Finds the SD card mount point by reading /proc/mounts through a shell command and falls back
     * to Environment.getExternalStorageDirectory when nothing matches or anything throws.
     */
    public static String getSdCardPath() {
        Process process = null;
        InputStream inputStream = null;
        String cmd = "cat /proc/mounts";
        Runtime runtime = Runtime.getRuntime();// 启动另一个进程来执行命令
        try {
            process = runtime.exec(cmd);
            inputStream = new BufferedInputStream(process.getInputStream());
            BufferedReader bufferReader = new BufferedReader(new InputStreamReader(inputStream));
            String lineStr;
            while ((lineStr = bufferReader.readLine()) != null) {
                Log.i("getSDCardPath01", lineStr);
                // A matching line such as "dev /mnt/sdcard/.android_secure vfat rw 0 0" splits on
                // spaces into at least 5 fields; field 1 is the mount point, and stripping
                // "/.android_secure" leaves "/mnt/sdcard".
                if(lineStr.contains("sdcard") && lineStr.contains(".android_secure")){
                    String[] strArray = lineStr.split(" ");
                    if(strArray != null && strArray.length >= 5){
                        return strArray[1].replace("/.android_secure", "");
                    }
                }
                // 检查命令是否执行失败。
                if (process.waitFor() != 0 && process.exitValue() == 1) {
                    Log.e("getSDCardPath02", "命令执行失败!");
                }
            }
            bufferReader.close();
            inputStream.close();
        } catch (Exception e) {
            Log.e("getSDCardPath03", e.toString());
            return Environment.getExternalStorageDirectory().getPath();
        }

        return Environment.getExternalStorageDirectory().getPath();
    }

}
