/*
 * Holds fixed values shared by InfocStore: the log tag, the fallback upload endpoint, the cache
 * folder under the app's files directory, the batch threshold, and the network timeouts used for
 * every upload.
 */
package com.cm.base.infoc;

/**
 * Constants of the data-reporting store: log tag, upload endpoint and where kept rows live.
 */
public class InfocConstants {
    public static final String TAG = "infoc";

    /**
     * Upload endpoint used when InfocConfig holds none. Each row is POSTed here, its table and the
     * session id in the query, the row itself as a form body.
     */
    public static final String DEFAULT_ENDPOINT = "http://report.example/c/";

    /**
     * Rows waiting for upload, one file each, under the app's files directory.
     */
    public static final String CACHE_DIR = "infoc/cache";

    /**
     * Kept rows are uploaded once this many are waiting.
     */
    public static final int BATCH_SIZE = 20;

    /**
     * 10 * 1000 = 10000 ms, ten seconds, set on each connection by InfocStore.post for connecting
     * and for reading the reply; a timeout surfaces as an IOException that ends the upload pass
     * with the rows kept.
     */
    public static final int CONNECT_TIMEOUT_MS = 10 * 1000;
    public static final int READ_TIMEOUT_MS = 10 * 1000;
}
