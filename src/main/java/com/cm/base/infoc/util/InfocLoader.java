/*
 * Loads the "CMBaseInfoc" native library at most once per process through NativeLibraryLoader,
 * using double-checked locking on a volatile flag. It reports whether the library is available.
 */
package com.cm.base.infoc.util;

public class InfocLoader {
    public static final String LIBRARY_NAME = "CMBaseInfoc";

    private static Object lock = new Object();
    private static volatile boolean loaded = false;

    /**
     * Loads the native library once and returns whether it is loaded.
     *
     * @param ignoreNativeCheck
     * @return
     */
    public static boolean ensureLoaded(boolean ignoreNativeCheck) {
        if (loaded) {
            return true;
        }

        synchronized (lock) {
            if (loaded) {
                return true;
            }

            // Every Exception and Error, for example UnsatisfiedLinkError, is swallowed. loaded
            // then stays false, so the next call tries the load again.
            boolean result = false;
            try {
                NativeLibraryLoader.getInstance().load(LIBRARY_NAME);
                result = true;
            } catch (Exception e) {
            } catch (Error e) {
            }

            loaded = result;
            return result;
        }
    }
}
