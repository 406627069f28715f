/*
 * Loads a native library through one shared instance. It first asks a LibraryHandle to tryLoad,
 * falls back to System.loadLibrary, then calls onLoaded on the handle.
 */
package com.cm.base.infoc.util;

public class NativeLibraryLoader {
    private static NativeLibraryLoader INSTANCE = new NativeLibraryLoader();

    private LibraryHandle library = null;

    private boolean loading = false;

    public NativeLibraryLoader() {
    }

    public static NativeLibraryLoader getInstance() {
        return INSTANCE;
    }

    public void load(String name) {
        boolean remoteLoading = false;

        // Returns early when a previous load set the flag and either no handle is kept or the kept
        // handle reports it is loaded.
        if (loading
                && (library == null || library.isLoaded()))
            return;

        loading = false;
        library = new LibraryHandle(name);

        if (!library.tryLoad())
            System.loadLibrary(name);
        else
            remoteLoading = true;

        loading = true;

        library.onLoaded();

        // The handle is kept only when tryLoad succeeded.
        if (!remoteLoading)
            library = null;
    }
}
