// Stand-in for the player library's native-library loader hook (the player engine is served by no registry).
package com.drarivik.browser_fast.player_sdk.player;

public interface LibLoader {
    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
