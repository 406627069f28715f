/*
 * Lets a web page pick a local image and upload it. pickImage opens a system picker, and the host
 * activity passes the returned Intent to handleImageResult. That starts an ImageUploadTask
 * carrying the upload URL and two JavaScript function names given to the constructor. The task
 * resolves the Uri to a file path, downsamples the image, posts it as a multipart JPEG, and drives
 * the page through WebView.loadUrl: the progress function is called before sending and the result
 * function with the server reply. downloadImage is separate: it queues a URL with the system
 * DownloadManager.
 */
package com.cmcm.ad.market.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.cmcm.ad.AdSdkConstants;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebviewHelper
{
    private static final String TAG = "WebviewHelper";
    /**
     * The upload endpoint; postImage appends a timestamp query parameter to it.
     */
    private String uploadUrl;
    /**
     * Name of a page JavaScript function, called with no arguments when the upload begins.
     */
    private String progressCallback;
    /**
     * Name of a page JavaScript function, called with the server reply as its argument text.
     */
    private String resultCallback;

    public WebviewHelper(String uploadUrl, String progressCallback, String resultCallback)
    {
        this.uploadUrl = uploadUrl;
        this.progressCallback = progressCallback;
        this.resultCallback = resultCallback;
    }


    public static void downloadImage(Activity activity, String urlStr)
    {
        File downloadFolder = new File(Environment.getExternalStorageDirectory() + "/Skylark_Hub");
        if (!downloadFolder.exists())
        {
            downloadFolder.mkdirs();
        }

        DownloadManager dm = (DownloadManager) activity.getSystemService(Activity.DOWNLOAD_SERVICE);
        Uri downloadUri = Uri.parse(urlStr);
        Log.e("Corvin", "uri : " + downloadUri);

        File file = new File("" + downloadUri);
        String fileName = file.getName();

        Log.e("Corvin", "fileName : " + fileName);

        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
        // API 11 replaced setShowRunningNotification with setNotificationVisibility; this branch
        // keeps the notification shown on both.
        if (Build.VERSION.SDK_INT < 11)
        {
            request.setShowRunningNotification(true);
        }
        else
        {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        // The download may use Wi-Fi or mobile data, but not while roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        request.setTitle(fileName);
        request.setDescription("Skylark hub is downloading image.");
        request.setDestinationInExternalPublicDir("/Skylark_Hub", fileName);
        dm.enqueue(request);
        Toast.makeText(activity, "Image downloading!", Toast.LENGTH_SHORT).show();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void pickImage(Activity activity, int result)
    {
        // Below API 19 a GET_CONTENT chooser is used; from 19 on, the document picker is used.
        // getImagePath branches on the same level to parse the Uri each one returns.
        if (Build.VERSION.SDK_INT < 19)
        {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            activity.startActivityForResult(Intent.createChooser(intent, "Select Image"), result);
        }
        else
        {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The caller's request code comes back through onActivityResult, which must pass the
            // data to handleImageResult.
            activity.startActivityForResult(intent, result);
        }
    }

    public void handleImageResult(Activity activity, WebView webView, Intent data)
    {
        // A cancelled pick delivers null data, and then no upload starts.
        if (data == null || data.getData() == null)
        {
            return;
        }

        new ImageUploadTask(activity, data.getData(), webView, uploadUrl, progressCallback, resultCallback).execute();
    }


    /**
     * Runs the path lookup and upload off the UI thread; progress and result reach the WebView on
     * the UI thread.
     */
    private static class ImageUploadTask extends AsyncTask<Void, String, String>
    {
        private Uri imageUri;
        private Activity activity;
        private WebView webView;
        private String uploadUrl;
        private String progressCallback;
        private String resultCallback;

        public ImageUploadTask(Activity a, Uri uri, WebView v, String uploadUrl, String progressCallback, String resultCallback)
        {
            imageUri = uri;
            this.activity = a;
            this.webView = v;
            this.uploadUrl = uploadUrl;
            this.progressCallback = progressCallback;
            this.resultCallback = resultCallback;
        }

        // 后台执行，比较耗时的操作都可以放在这里。
        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        protected String doInBackground(Void... params)
        {

            if (AdSdkConstants.DEBUG)
            {
                Log.d(TAG, "UploadImgTask  start: " + imageUri.toString());
            }

            // Any failure in lookup or upload ends in an empty string, which onPostExecute still
            // sends to the result function.
            try
            {
                String pathString = getImagePath(activity, imageUri);

                String result = postImage(activity, uploadUrl, pathString);

                return result;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return "";
        }



        @Override
        protected void onProgressUpdate(String... values)
        {
            notifyProgress(values);
        }

        // 执行完成后台任务
        @Override
        protected void onPostExecute(String result)
        {

            // 更新UI
            notifyResult(result);
        }


        protected void notifyProgress(String... values)
        {
            // The progress strings carry no data; one non-empty call is enough to fire the
            // JavaScript function.
            if (values == null || values.length == 0) return;

            if (AdSdkConstants.DEBUG)
            {
                Log.d(TAG, "progress update : " + progressCallback);
            }

            webView.loadUrl("javascript: " + progressCallback + "()");
        }

        protected void notifyResult(String s)
        {
            // The reply is spliced in raw as argument text, so it must be a valid JavaScript
            // expression such as JSON. An empty reply with function "cb" loads "javascript:
            // cb();".
            if (s == null) s = "upload fail!";

            if (AdSdkConstants.DEBUG)
            {
                Log.d(TAG, "post reuslt:" + s);
            }

            webView.loadUrl("javascript: " + resultCallback + "(" + s + ");");
        }


        /**
         * Returns the response body, or "" when there is no connected network or the request
         * fails.
         */
        public String postImage(Activity a, String serverURL, String pathstr)
        {

            String attachmentName = "aws_upload_file";
            String attachmentFileName = "a.jpg";
            new File(pathstr).getName();

            Bitmap bitmap = decodeSampledBitmap(pathstr);

            serverURL += "&timestamp=" + System.currentTimeMillis();

            ConnectivityManager conMgr = (ConnectivityManager) a
                    .getSystemService(Activity.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
            String readString = "";

            try
            {

                if (networkInfo != null && networkInfo.isConnected())
                {
                    Log.i(TAG, "networkInfo isConnected  ");

                    // Fires the progress function once, only after the network is known to be
                    // connected.
                    publishProgress("");

                    String crlf = "\r\n";
                    String twoHyphens = "--";
                    // The body is written as "--*****", CRLF, the part headers, a blank line, the
                    // JPEG bytes, CRLF, then "--*****--" and CRLF, matching the boundary in the
                    // Content-Type header.
                    String boundary = "*****";

                    HttpURLConnection urlConnection = (HttpURLConnection) new URL(serverURL).openConnection();
                    urlConnection.setUseCaches(false);
                    urlConnection.setDoOutput(true);

                    urlConnection.setRequestMethod("POST");
                    urlConnection.setRequestProperty("Connection", "Keep-Alive");
                    urlConnection.setRequestProperty("Cache-Control", "no-cache");
                    urlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

                    DataOutputStream output = new DataOutputStream(urlConnection.getOutputStream());

                    output.writeBytes(twoHyphens + boundary + crlf);
                    output.writeBytes("Content-Disposition: form-data; name=\"" + attachmentName + "\";filename=\"" + attachmentFileName + "\"" + crlf);
                    output.writeBytes(crlf);

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // The downsampled bitmap is always re-encoded as JPEG at quality 100, whatever
                    // the source format was.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    byte[] data = stream.toByteArray();

                    output.write(data);

                    output.writeBytes(crlf);
                    output.writeBytes(twoHyphens + boundary + twoHyphens + crlf);
                    output.flush();
                    output.close();

                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    readString = readStream(in);
                    Log.i(TAG, "readString :  " + readString);

                    urlConnection.disconnect();
                }
                else
                {
                    Log.e(TAG, "networkInfo Error  ");
                }
            }
            catch (Exception e)
            {
                Log.e(TAG, "Error in http connection " + e.toString());
            }

            return readString;
        }


        /**
         * Reads one byte at a time until end of stream and decodes with the platform default
         * charset. On IOException any partial data is dropped and "" is returned.
         */
        private String readStream(InputStream is)
        {
            try
            {
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                int i = is.read();
                while (i != -1)
                {
                    bo.write(i);
                    i = is.read();
                }
                return bo.toString();
            }
            catch (IOException e)
            {
                return "";
            }
        }

 
        public Bitmap decodeSampledBitmap(String pathStr)
        {

            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pathStr, options);

            int width = options.outWidth;
            int height = options.outHeight;
            int inSampleSize = 1;

            // Halves until both sides are under 1024. For example, 4000x3000 becomes 2000x1500 and
            // then 1000x750, giving inSampleSize 4. If the bounds decode fails, the sizes are -1,
            // the loop is skipped, and the size stays 1.
            while (width >= 1024 || height >= 1024)
            {
                width /= 2;
                height /= 2;
                inSampleSize *= 2;
            }

            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = inSampleSize;

            Bitmap bitmap = BitmapFactory.decodeFile(pathStr, options2);
            return bitmap;
        }

        public String getImagePath(Activity a, Uri uri)
        {
            @SuppressWarnings("deprecation")
            String path = "";
            Cursor cursor = null;

            try
            {
                // Before API 19 the picker Uri is queried directly for its DATA column.
                if (Build.VERSION.SDK_INT < 19)
                {
                    String[] projection = {MediaStore.Images.Media.DATA};
                    cursor = a.getContentResolver().query(uri, projection, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(projection[0]);
                    path = cursor.getString(columnIndex);
                }
                else
                {
                    String wholeID = DocumentsContract.getDocumentId(imageUri);
                    // Document ids have the form "type:id"; for example, "image:42" yields "42",
                    // which is matched against the image _ID in MediaStore.
                    String id = wholeID.split(":")[1];
                    String[] column = {MediaStore.Images.Media.DATA};
                    String sel = MediaStore.Images.Media._ID + "=?";
                    cursor = activity.getContentResolver()
                            .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    column, sel, new String[]{id}, null);
                    int columnIndex = cursor.getColumnIndex(column[0]);

                    // If no row matches, the path stays "".
                    if (cursor.moveToFirst())
                    {
                        path = cursor.getString(columnIndex);
                    }
                }
            }
            finally
            {
                // The cursor is closed on every exit path, including exceptions.
                if (cursor != null)
                {
                    cursor.close();
                    cursor = null;
                }
            }

            return path;
        }

    }

}
