package com.cmcm.cmnews.commonlibrary.internal.sp;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.cmcm.cmnews.commonlibrary.internal.util.AppInfoHelper;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

/**
 * 将偏好访问者作为Android数据存储的一个类型，使用包括一些该类型特有的访问方法
 */
public class SharedPreferencesVisitor extends BaseContentProviderVisitor<PreferenceEntry> {

    public static final String ACTION_INSERT = "insert";
    public static final String ACTION_UPDATE = "update";
    public static final String ACTION_DELETE = "delete";


    public SharedPreferencesVisitor(Context context) {
        super(context);
    }

    @Override
    public Uri insert(PreferenceEntry item) {
        ContentResolver resolver = getContext().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(NewsProviderContract.KeyValueColumns.KEY, item.key);
        // A null value is stored as the text "null", and 5 is stored as "5".
        values.put(NewsProviderContract.KeyValueColumns.VALUE, String.valueOf(item.value));
        Uri notificationUri = resolver.insert(NewsProviderContract.SHARED_PREFERENCES_URI, values);
        if (notificationUri != null) {
            Uri.Builder builder = new Uri.Builder();
            builder.scheme("content").authority(NewsProviderContract.AUTHORITY).path(NewsProviderContract.PATH_SHARED_PREFERENCES);
            builder.appendPath(ACTION_INSERT);
            builder.appendQueryParameter(item.key, URLEncoder.encode(String.valueOf(item.value)));
            resolver.notifyChange(builder.build(), null, false);
        }
        return notificationUri;
    }


    @Override
    public List<PreferenceEntry> findByKey(String key) {
        return null;
    }

    @Override
    public int delete(PreferenceEntry item) {
        ContentResolver resolver = getContext().getContentResolver();
        int ret;
        // A null item deletes every row, and its notification carries no query parameter.
        if (item == null) {
            ret = resolver.delete(NewsProviderContract.SHARED_PREFERENCES_URI, null, null);
        } else {
            ret = resolver.delete(NewsProviderContract.SHARED_PREFERENCES_URI, NewsProviderContract.KeyValueColumns.KEY + "=?", new String[]{item.key});
        }
        if (ret > 0) {
            Uri.Builder builder = new Uri.Builder();
            builder.scheme("content").authority(NewsProviderContract.AUTHORITY).path(NewsProviderContract.PATH_SHARED_PREFERENCES);
            builder.appendPath(ACTION_DELETE);
            if (item != null) {
                // Only the key is reported, with an empty value.
                builder.appendQueryParameter(item.key, "");
            }
            resolver.notifyChange(builder.build(), null, false);
        }
        return ret;
    }

    @Override
    public int update(PreferenceEntry item) {
        ContentResolver resolver = getContext().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(NewsProviderContract.KeyValueColumns.KEY, item.key);
        values.put(NewsProviderContract.KeyValueColumns.VALUE, String.valueOf(item.value));
        // Stays -1 when the provider call throws, and becomes 0 when no row has the key; no
        // notification is sent in either case.
        int rowCount = -1;
        try {
            rowCount = resolver.update(NewsProviderContract.SHARED_PREFERENCES_URI, values,
                    NewsProviderContract.KeyValueColumns.KEY + "=?", new String[]{item.key});
        } catch (Exception e) {
        }
        if (rowCount > 0) {
            Uri.Builder builder = new Uri.Builder();
            builder.scheme("content").authority(NewsProviderContract.AUTHORITY).path(NewsProviderContract.PATH_SHARED_PREFERENCES);
            builder.appendPath(ACTION_UPDATE);
            builder.appendQueryParameter(item.key, URLEncoder.encode(String.valueOf(item.value)));
            resolver.notifyChange(builder.build(), null, false);
        }
        return rowCount;
    }

    /**
     * Returns null when the key is absent or the lookup fails, since entry.value then stays unset.
     */
    public String getValue(String key) {
        PreferenceEntry entry = new PreferenceEntry();
        entry.key = key;
        try {
            query2(entry);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (String) entry.value;
    }

    /**
     * Always returns null; the result is the side effect of setting item.value to the first
     * matching row's value column, which is left unchanged when nothing matches.
     */
    @Override
    public List<PreferenceEntry> query2(PreferenceEntry item) {
        ContentResolver resolver = getContext().getContentResolver();
        Cursor cursor = resolver.query(NewsProviderContract.SHARED_PREFERENCES_URI,
                null, NewsProviderContract.KeyValueColumns.KEY + "=?", new String[]{item.key}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                item.value = cursor.getString(cursor.getColumnIndex(NewsProviderContract.KeyValueColumns.VALUE));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return null;
    }

    /**
     * Uses queryCount, so a failed query counts as absent.
     */
    public boolean hasKey(String key) {
        int count = queryCount(getContext(), NewsProviderContract.SHARED_PREFERENCES_URI, NewsProviderContract.KeyValueColumns.KEY + "=?",
                new String[]{key}, null);
        return count > 0;
    }


    /**
     * The existence check and the write are two separate provider calls.
     */
    public void save(PreferenceEntry entry) {
        if (hasKey(entry.key)) {
            update(entry);
        } else {
            insert(entry);
        }
    }


    /**
     * Falls back to the context from AppInfoHelper when none was given, and returns null rather
     * than an empty map when the table has no rows or reading fails.
     */
    public HashMap<String, String> getAllEntries() {
        Context context = getContext();
        if (context == null) {
            context = AppInfoHelper.getContext();
        }
        if (context == null) {
            return null;
        }
        ContentResolver resolver = context.getApplicationContext().getContentResolver();
        if (resolver == null) {
            return null;
        }
        Cursor cursor = resolver.query(NewsProviderContract.SHARED_PREFERENCES_URI, null, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            int key = cursor.getColumnIndex(NewsProviderContract.KeyValueColumns.KEY);
            int value = cursor.getColumnIndex(NewsProviderContract.KeyValueColumns.VALUE);
            // Sized from the row count; if two rows share a key, the later row's value wins.
            HashMap<String, String> ret = new HashMap<>(cursor.getCount());
            do {
                ret.put(cursor.getString(key), cursor.getString(value));
            } while (cursor.moveToNext());
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return null;
    }
}
