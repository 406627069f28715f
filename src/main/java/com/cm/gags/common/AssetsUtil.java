/*
 * Reads files from the app's assets folder, either as text in an encoding the caller gives or
 * decoded as a Bitmap. The text reader turns every failure into a null result, while the bitmap
 * reader lets IOException reach the caller.
 */
package com.cm.gags.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * Desc：加载Assets文件夹资源
 */

public class AssetsUtil {
    private static final String TAG = "AssetsUtil";

    /**
     * 加载Assets文件夹配置文件
     */
    public static String readAssetText(Context context, String path, String encoding) {
        // Returns the full asset text, an empty string for an empty asset, and null when opening,
        // decoding or reading fails for any reason.
        String result = "";
        StringBuilder sb = new StringBuilder();
        int bufferSize = 512;
        InputStream is = null;
        BufferedReader bufReader = null;

        try {
            char[] buffer = new char[bufferSize];
            int readLength = -1;

            is = context.getResources().getAssets().open(path);
            bufReader = new BufferedReader(new InputStreamReader(is, encoding));
            while ((readLength = bufReader.read(buffer)) > 0) {
                sb.append(buffer, 0, readLength);
            }
            result = sb.toString();
        } catch (UnsupportedEncodingException e) {
            result = null;
        } catch (IOException e) {
            result = null;
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        } finally {
            // Errors while closing are ignored so they cannot replace the result already computed.
            try {
                if (null != is) {
                    is.close();
                }
                if (null != bufReader) {
                    bufReader.close();
                }
            } catch (IOException e) {
            }
        }
        return result;
    }

    public static Bitmap readAssetBitmap(Context context, String path) throws IOException {

        InputStream is = null;
        Bitmap bitmap = null;
        // A null context or empty path yields null without touching assets. Open or read errors
        // propagate after the stream is closed, and BitmapFactory returns null for data it cannot
        // decode.
        if (null == context || TextUtils.isEmpty(path)) {

            return null;
        }

        try {

            is = context.getAssets().open(path);
            bitmap = BitmapFactory.decodeStream(is);
        } finally {
            if (null != is) {
                is.close();
            }
        }

        return bitmap;
    }
}
