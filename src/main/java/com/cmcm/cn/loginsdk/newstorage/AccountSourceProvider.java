/*
 * Serves the "userinfo" table to other apps through a content provider with two URI shapes: the
 * bare user path and the user path ending in a numeric account id. Query, update and delete pass
 * through to DataBaseOperation; on the id path an accountId condition is ANDed after any caller
 * selection. Inserts are accepted only on the bare path. The row is stamped with this provider's
 * package name and a login flag, then handed to a background task that may fetch an access token
 * over the network before writing. Each branch of that task ends in a single insert of the same
 * ContentValues.
 */
package com.cmcm.cn.loginsdk.newstorage;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.cmcm.download.util.NetworkUtils;
import com.cmcm.cn.loginsdk.cache.TaskExecutor;
import com.cmcm.cn.loginsdk.cache.crypto.TokenEncoder;
import com.cmcm.cn.loginsdk.callback.AccessTokenObtentionCallback;
import com.cmcm.cn.loginsdk.login.cloud.CloudDataProcess;

public class AccountSourceProvider extends ContentProvider {
    /**
     * Created in onCreate; every query, insert, update and delete goes through it.
     */
    private DataBaseOperation dbOperation = null;
    public static final String AUTHORITY = "com.cleanmaster.mguard_cn.accountshare";
    private static final int MATCH_USER_ID = 1;
    private static final int MATCH_USER = 2;
    public static final String USER_PATH = "user";
    public static final String USER_ID_PATH = USER_PATH + "/#";

    private static UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // The "#" segment matches only digits, so ".../user/42" maps to MATCH_USER_ID and
        // ".../user" maps to MATCH_USER; any other path matches neither.
        URI_MATCHER.addURI(AUTHORITY, USER_ID_PATH, MATCH_USER_ID);
        URI_MATCHER.addURI(AUTHORITY, USER_PATH, MATCH_USER);
    }

    @Override
    public boolean onCreate() {
        dbOperation = new DataBaseOperation(this.getContext());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] columns, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        switch (URI_MATCHER.match(uri)) {
            case MATCH_USER_ID:
                // parseId reads the last path segment, so "user/42" with selection "login=1"
                // becomes "login=1 and accountId=42". The appended clause has no placeholders, so
                // selectionArgs bind only to the caller's part.
                String where = "accountId=" + ContentUris.parseId(uri);
                if (!TextUtils.isEmpty(selection)) {
                    where = selection + " and " + where;
                }
                cursor = dbOperation.query(
                        "userinfo", columns,
                        where, selectionArgs,
                        null,
                        null,
                        sortOrder);
                break;
            case MATCH_USER:
                cursor = dbOperation.query("userinfo", columns, selection,
                        selectionArgs, null, null, sortOrder);
                break;
        }
        // An unmatched URI leaves the cursor null.
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case MATCH_USER_ID:
                return "vnd.android.cursor.dir/user";
            case MATCH_USER:
                return "vnd.android.cursor.item/user";
            default:
                throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
        }
    }

    @Override
    public Uri insert(Uri uri, final ContentValues values) {
        switch (URI_MATCHER.match(uri)) {
            case MATCH_USER:
                // With null values or no context nothing is written, yet the request URI is still
                // returned.
                if (values != null && getContext() != null) {
                    // Runs before the background task starts, so the flag is already in the values
                    // the task captures.
                    setLoginFlag(values);
                    values.put("userflag", getContext().getPackageName());
                    // Insert directly only when the asynchronous token fetch could not be scheduled
                    if (!fetchAccessTokenAsync(values)) {
                        dbOperation.insert("userinfo", null, values);
                    }
                }
                break;
            default:
                // Makes insert return null for any path other than the bare user path.
                uri = null;
        }
        // Returns the request URI, not a URI carrying a new row id, and the row may not be written
        // yet when this returns.
        return uri;
    }

    private void setLoginFlag(ContentValues values) {
        // No stored user info means this is the first account saved, so it is marked with login
        // "1"; otherwise the values are left as they are.
        boolean userInfo = (AccountStorage.getInstance(getContext()).getUserInfo() == null);
        if (userInfo && (values != null)) {
            values.put("login", "1");
        }
    }

    /**
     * Returns true as soon as TaskExecutor accepts the runnable. It returns false only when
     * execute throws, which makes insert write the row synchronously instead.
     */
    private boolean fetchAccessTokenAsync(final ContentValues values) {
        boolean result = false;
        try {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String token = null;
                    if (values != null) {
                        // The cast assumes any "accestoken" value is a String.
                        token = (String) values.get("accestoken");
                    }
                    // An access token already present, or no network, skips the fetch and stores
                    // the row as given.
                    if (TextUtils.isEmpty(token) && NetworkUtils.isNetworkAvailable(getContext())) {
                        CloudDataProcess dataProcess = new CloudDataProcess(getContext());
                        // The "token" column holds an encoded value, so it is decoded before being
                        // sent to obtainAccessToken.
                        String data = TokenEncoder.decode(values.getAsString("token"));
                        dataProcess.obtainAccessToken(data, new AccessTokenObtentionCallback() {
                            @Override
                            public void onObtention(String accessToken) {
                                saveAccessToken(accessToken, values);
                            }

                            @Override
                            public void onError() {
                                // On failure the row is still stored, without an access token.
                                dbOperation.insert("userinfo", null, values);
                            }
                        });
                    } else {
                        dbOperation.insert("userinfo", null, values);
                    }
                }
            });
            result = true;
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
        return result;
    }

    private void saveAccessToken(String accessToken, ContentValues values) {
        // An empty token leaves "accestoken" as it was; a non-empty one is stored encoded with
        // TokenEncoder.
        if (!TextUtils.isEmpty(accessToken)) {
            values.put("accestoken", TokenEncoder.encode(accessToken));
        }
        dbOperation.insert("userinfo", null, values);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int result = 0;
        switch (URI_MATCHER.match(uri)) {
            case MATCH_USER_ID:
                String where = "accountId=" + ContentUris.parseId(uri);
                if (!TextUtils.isEmpty(selection)) {
                    where = selection + " and " + where;
                }
                result = dbOperation.delete("userinfo", where, selectionArgs);
                break;
            case MATCH_USER:
                result = dbOperation.delete("userinfo", selection, selectionArgs);
                break;
        }

        // Unmatched URIs delete nothing and return 0.
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int result = 0;
        switch (URI_MATCHER.match(uri)) {
            case MATCH_USER_ID:
                // Same id-and-selection combination as query, e.g. "user/7" with selection
                // "login=1" gives "login=1 and accountId=7".
                String where = "accountId=" + ContentUris.parseId(uri);
                if (!TextUtils.isEmpty(selection)) {
                    where = selection + " and " + where;
                }
                result = dbOperation.update("userinfo", values, where, selectionArgs);
                break;
            case MATCH_USER:
                result = dbOperation.update("userinfo", values, selection, selectionArgs);
                break;
        }
        // Row count from DataBaseOperation, or 0 for an unmatched URI or a failed update.
        return result;
    }
}
