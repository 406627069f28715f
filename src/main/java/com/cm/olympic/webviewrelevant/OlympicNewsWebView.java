/*
 * A WebView that reports its full scrollable width and height, keeps a flag that callers set to
 * record whether a URL has been loaded, and pauses the page's video elements whenever the view
 * becomes anything other than VISIBLE.
 */
package com.cm.olympic.webviewrelevant;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

public class OlympicNewsWebView extends WebView{
    private boolean urlLoaded = false;

    public OlympicNewsWebView(Context context) {
        super(context);
    }

    public OlympicNewsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getScrollWidth() {
        return computeHorizontalScrollRange();
    }

    public int getScrollHeight() {
        return computeVerticalScrollRange();
    }
    public void setUrlLoaded(boolean loaded) {
        urlLoaded = loaded;
    }
    public boolean getUrlLoaded() {
        return urlLoaded;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // INVISIBLE and GONE both pause playback, before the superclass handles the change.
        if (visibility != VISIBLE) {
            pauseVideos();
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    public void pauseVideos() {
        // Runs script in the current page through a javascript: URL, so it reaches only the video
        // elements in the DOM at that moment.
        loadUrl("javascript:var vs=document.getElementsByTagName('video');var i=0;for(i=0;i<vs.length;i++){var v=vs[i];if(v!=null){v.pause()}}");
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
