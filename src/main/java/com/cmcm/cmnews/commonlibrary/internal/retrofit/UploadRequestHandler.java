/*
 * Sends raw upload bodies and form posts through the shared RetrofitClient and turns the server's
 * reply into an UploadResponse. uploadAsync checks the request priority, builds an octet-stream
 * call and enqueues it. On a 2xx status its callback hands the body to handleResponse; otherwise
 * it notifies the request's UploadCallback with null and the ScrollListener of failure. uploadSync
 * runs the same call blocking and returns handleResponse's verdict. postForm sends text parts as a
 * form map and returns the raw body string.
 */
package com.cmcm.cmnews.commonlibrary.internal.retrofit;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cmcm.cn.loginsdk.model.data.UploadCallback;
import com.cmcm.cn.loginsdk.model.data.UploadResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadRequestHandler implements Uploader {

    public static final int PRIORITY_MIN = -1;
    public static final int PRIORITY_MAX = 1;

    public UploadRequestHandler() {
    }

    @Override
    public void uploadAsync(final UploadRequest request, String url, final ScrollListener listener) {
        // Only priority 0 passes because both bounds are exclusive, so -1 and 1 are themselves
        // rejected, with an unchecked exception thrown before any call is built.
        if (request.getPriority() <= PRIORITY_MIN || request.getPriority() >= PRIORITY_MAX) {
            throw new RuntimeException("server priority is out of range");
        }

        Call<ResponseBody> call;
        // Any failure while building the call ends the upload silently, so neither callback nor
        // listener is notified.
        try {
            call = RetrofitClient.getInstance().getApiService().uploadFile(url,
                    RequestBody.create(MediaType.parse("application/octet-stream"), request.getData()));
        } catch (Exception e) {
            return;
        }

        RetrofitClient.getInstance().enqueue(call, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    handleResponse(request, response.body(), listener);
                } else {
                    UploadCallback callback = request.getCallback();
                    if (callback != null) {
                        callback.onResponse(null);
                    }
                    if (listener != null) {
                        listener.onFailure(request);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (listener != null) {
                    listener.onFailure(request);
                }
            }
        });
    }

    @Override
    public boolean uploadSync(UploadRequest request, String url) {
        Call<ResponseBody> call;
        try {
            call = RetrofitClient.getInstance().getApiService().uploadFile(url,
                    RequestBody.create(MediaType.parse("application/octet-stream"), request.getData()));
        } catch (Exception e) {
            return false;
        }
        // execute yields null on an I/O error or a non-2xx status, and handleResponse turns that
        // into false without calling the request callback.
        return handleResponse(request, RetrofitClient.getInstance().execute(call), null);
    }

    private boolean handleResponse(@NonNull UploadRequest request,
                                   @NonNull ResponseBody response,
                                   ScrollListener listener) {
        // Reached from uploadSync when execute produced no body; the callback and listener are
        // skipped on this path.
        if (response == null) {
            return false;
        }

        boolean result = false;

        BufferedReader in = null;
        UploadResponse uploadResponse = null;
        try {
            if (response.byteStream() != null) {
                in = new BufferedReader(new InputStreamReader(response.byteStream()));
                String inputLine;
                String json1 = "";
                int count = 0;

                // Reads at most five lines: count reaches 5 on the fifth line and the loop breaks,
                // so longer bodies are cut there. Each kept line gets CRLF appended before
                // parsing.
                while ((inputLine = in.readLine()) != null) {
                    json1 += inputLine;
                    json1 += "\r\n";
                    // 最多读取5行
                    count++;
                    if (count <= 4) {
                        continue;
                    }
                    break;
                }

                uploadResponse = UploadResponse.parse(json1);

                if (uploadResponse != null) {
                    // Success requires a parsed response whose code is exactly 1; a parse that
                    // returns null leaves result false.
                    if (uploadResponse.code == 1) {
                        result = true;
                    } else {
                        result = false;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }

            // Runs in finally, so the callback and listener are notified even after an
            // IOException; the callback then receives whatever uploadResponse holds, possibly
            // null.
            UploadCallback callback = request.getCallback();
            if (callback != null) {
                callback.onResponse(uploadResponse);
            }

            if (listener != null) {
                if (result) {
                    // uploadResponse is non-null here because result becomes true only after a
                    // successful parse.
                    listener.onSuccess(uploadResponse.data, request);
                } else {
                    listener.onFailure(request);
                }
            }
        }

        return result;
    }

    /**
     * Returns null when url is empty or params or forms is null, and blocks on execute. Form parts
     * are added after params, so a part with the same name replaces the param entry.
     */
    public static String postForm(String url, Map<String, String> params, FormPart[] forms) throws IOException {
        if (TextUtils.isEmpty(url) || params == null || forms == null) {
            return null;
        }
        ApiService apiService = RetrofitClient.getInstance().getApiService();
        Map<String, RequestBody> requestMap = new HashMap<String, RequestBody>();

        for (Map.Entry<String, String> entry : params.entrySet()) {
            RequestBody body = textBody(entry.getValue());
            requestMap.put(entry.getKey(), body);
        }

        for (FormPart form : forms) {
            if (form != null) {
                RequestBody body = textBody(form.getContent());
                requestMap.put(form.getName(), body);
            }
        }

        Call<ResponseBody> call = apiService.postForm(url, requestMap);

        ResponseBody responseBody = RetrofitClient.getInstance().execute(call);
        String result = null;
        if (responseBody != null) {
            // string() reads the whole body, and an IOException here propagates to the caller as
            // declared.
            result = responseBody.string();
        }
        return result;
    }

    private static RequestBody textBody(String content) {
        return RequestBody.create(MediaType.parse("text/plain"), content);
    }

    private static RequestBody fileBody(File content) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), content);
    }

}
