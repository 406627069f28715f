/*
 * Disk cache kept as one instance per process. Files live under a storage path, split into a data
 * directory for byte arrays and Serializable objects and an image directory for Bitmaps saved as
 * PNG. Each key becomes a file name by hashing its UTF-8 bytes with Md5Utils, so a key always maps
 * to the same file name in either directory. get, contains and remove touch only the image
 * directory, while readBytes reads the data directory; every operation first passes
 * isStorageReady, and the first getInstance call starts a background sweep of old image files.
 */
package com.cmcm.toupai.protocol.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.cm.gags.common.AppContext;
import com.cmcm.toupai.util.FileUtils;
import com.cmcm.toupai.util.Md5Utils;
import com.cmcm.toupai.util.StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;

public class FileCache implements Cache2 {

    /**
     * Assigned only inside the synchronized getInstance.
     */
    private static FileCache instance;

    private File dataDir;
    private File imageDir;
    private long expireMs = DEFAULT_EXPIRE_MS;
    /**
     * Computed in int arithmetic: 1000*60*60*24*7 = 604800000, under the int limit, then widened
     * to long.
     */
    private final static long DEFAULT_EXPIRE_MS = 1000 * 60 * 60 * 24 * 7; // 7 days
    
    /**
     * Prefers external storage and falls back to internal storage. If both paths are empty, the
     * directories stay null and every later operation fails early through isStorageReady.
     */
    private FileCache() {
        dataDir = null;
        imageDir = null;
        
        String path = StorageUtils.getExternalPath(AppContext.getContext());
        if (TextUtils.isEmpty(path)) {
            path = StorageUtils.getInternalPath(AppContext.getContext());
        }
        if (!TextUtils.isEmpty(path)) {
            dataDir = new File(path + "/CMOnews/" + ".data");
            imageDir = new File(path + "/CMOnews/" + ".image");
        }

        if (isStorageReady()) {
            if (!dataDir.exists()) {
                dataDir.mkdirs();
            }
            if (!imageDir.exists()) {
                imageDir.mkdirs();
            }
        }
    }
    
    public synchronized static FileCache getInstance() {
        if (instance == null) {
            // The sweep starts only right after the first construction, so it runs once per
            // process.
            instance = new FileCache();
            //async to delete expired 
            instance.cleanExpiredAsync();
        }
        return instance;
    }
    
    /**
     * Deletes image files whose last-modified time is older than expireMs: a file last touched
     * eight days ago is 691200000 ms old, more than 604800000, and is deleted. Data files are
     * never swept here.
     */
    private void cleanExpiredAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (imageDir == null) {
                    return;
                }
                if (imageDir.exists()) {
                    File[] files = imageDir.listFiles();
                    // listFiles returns null on an I/O error, and the sweep then just ends.
                    if (files == null) {
                        return;
                    }
                    for (File f : files) {
                        //删除过期的缓存
                        if (System.currentTimeMillis() - f.lastModified() > expireMs) {
                            f.delete();
                        }
                    }
                }
            }
        }, "KFileCacheManager.checkExpired").start();
    }

    @Override
    public Object get(String key) {
        if (TextUtils.isEmpty(key) || !isStorageReady()) {
            return null;
        }

        String string;
        try {
            string = Md5Utils.md5Bytes(key.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            return null;
        }

        try {
            File file = new File(imageDir, string);
            if (file.exists()) {
                return BitmapFactory.decodeFile(file.getAbsolutePath());
            }
        } catch (OutOfMemoryError e) {

        }
        return null;
    }
    
    @Override
    public boolean put(String key, Object value) throws IllegalArgumentException {
        return put(key, value, -1);
    }

    @Override
    public boolean put(final String key, final Object value, final long ttl) {
        if (TextUtils.isEmpty(key) || value == null || !isStorageReady()) {
            return false;
        }

        // 使用MD5保存文件名
        String string;
        try {
            string = Md5Utils.md5Bytes(key.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            return false;
        }

        if (value instanceof byte[]) {
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(new File(dataDir, string));
                outputStream.write((byte[]) value);
                outputStream.close();
                return true;
            } catch (FileNotFoundException e) {

            } catch (IllegalStateException e) {

            } catch (IOException e) {

            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {

                    }
                }
            }
            return false;
        }
        
        // Serializable
        if (value instanceof Serializable) {
            return com.cm.gags.common.io.FileUtils.writeObject((Serializable) value, new File(dataDir, string));
        }

        // Bitmap
        if (value instanceof Bitmap && !((Bitmap) value).isRecycled()) {
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(new File(imageDir, string));
                return ((Bitmap) value).compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            } catch (FileNotFoundException e) {

            } catch (IllegalStateException e) {

            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {

                    }
                }
            }

            return false;
        }
        // unknown
        return false;
    }
    
    @Override
    public boolean remove(String key) {
        if (TextUtils.isEmpty(key) || !isStorageReady()) {
            return false;
        }

        String string;
        try {
            string = Md5Utils.md5Bytes(key.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            return false;
        }
        
        File file = new File(imageDir, string);
        return file.delete();
    }

    @Override
    public void trim() {
        // 不做LRU，不需要实现

    }
    
    @Override
    public boolean clear() {
        if (!isStorageReady()) return false;
        return FileUtils.deleteRecursive(dataDir) && FileUtils.deleteRecursive(imageDir);
    }

    @Override
    public boolean contains(String key) {
        if (TextUtils.isEmpty(key) || !isStorageReady()) {
            return false;
        }

        String string;
        try {
            string = Md5Utils.md5Bytes(key.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            return false;
        }

        return new File(imageDir, string).exists();
    }

    /**
     * Both directories must exist or be creatable, and both must be directories. It creates any
     * that are missing on every call, so a directory deleted by clear is recreated on next use.
     */
    private boolean isStorageReady() {
        boolean isReady = false;
        boolean dirTest = false;
        if (dataDir != null) {
            dirTest = dataDir.exists() || dataDir.mkdirs();
            if (dirTest && dataDir.isDirectory()) {
                isReady = true;
            }
        }
        if (isReady) {
            isReady = false;
            if (imageDir != null) {
                dirTest = imageDir.exists() || imageDir.mkdirs();
                if (dirTest && imageDir.isDirectory()) {
                    isReady = true;
                }
            }
        }
        return isReady;
    }

    /**
     * Reads the raw bytes stored under the key in the data directory;
     * returns null if the file is missing or cannot be read.
     */
    public byte[] readBytes(String key) {
        if (TextUtils.isEmpty(key) || !isStorageReady()) {
            return null;
        }

        String string;
        try {
            string = Md5Utils.md5Bytes(key.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            return null;
        }

        ByteArrayOutputStream baos = null;
        FileInputStream in = null;
        byte[] result = null;

        try {
            File file = new File(dataDir, string);
            if (file.exists()) {
                baos = new ByteArrayOutputStream();
                in = new FileInputStream(file);
                // Copies in 10 KB chunks until read returns -1 at end of file. A missing file
                // leaves result null.
                byte[] tmp = new byte[1024 * 10];
                int n = 0;
                while ((n = in.read(tmp)) > 0) {
                    baos.write(tmp, 0, n);
                }
                result = baos.toByteArray();
            }
            return result;
        } catch (OutOfMemoryError e) {

        } catch (FileNotFoundException e) {

        } catch (IOException e) {

        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {

                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    @Override
    public byte[] getBytes(String key) {
        return null;
    }
}
