/*
 * Drives the article page in a DetailWebview by loading "javascript:" URLs that call page
 * functions such as setTitleDiv, setArticle, setRelatedNews and setDomImg. Text arguments go
 * through escapeJs so they stay inside single-quoted JavaScript strings, and title, source and
 * related-news text is HTML-encoded before that. The showImgMode flag is set only by
 * setShowImgMode2 and gates both loadImageTitle and the images in setRelatedNews2, so the mode
 * should be set before those calls. Header images flow from loadTitleImage through the image
 * loader callback to sendImageToWebView, where ConvertImgTask Base64-encodes the bitmap off the
 * main thread and hands it to setDomImg.
 */
package com.cmcm.onews.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cmcm.cmnews.commonlibrary.internal.image.ImageLoader;
import com.cmcm.onews.loader.WorkerTask;
import com.cmcm.onews.model.Flags;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.sdk.SdkLog;
import com.cmcm.onews.ui.DetailWebview;
import com.cmcm.onews.util.AppUtils;
import com.cmcm.onews.util.StringUtils;
import com.cmcm.onews.util.TimeUtils;
import com.cmcm.onews.util.webview.DetailWebViewManager;

import java.io.ByteArrayOutputStream;

import org.json.JSONArray;

public class DetailWebviewHelper {    
    /**
     * DOM element id that loadImageTitle passes on, so setDomImg fills the header image element.
     */
    private String IMG_TITLE_ELEMENT_ID = "imgTitle_img";
    private Context context;
    private DetailWebview detailWebView;
    /**
     * Starts false, so header and related-news images stay off until setShowImgMode2(true) is
     * called.
     */
    private boolean showImgMode = false;

    public DetailWebviewHelper(final Context context, DetailWebview webView,Handler mainHandler) {
        this.detailWebView = webView;
        this.context = context;
    }
    
    private final int extraLevelOne = 3;
    private final int extraLevelTwo = 4;
    private final int extraLevelThree = 5;
    
    /**
     * Static, so the task holds only the WebView and element id and not the helper; it turns a
     * bitmap into a Base64 string on a WorkerTask pool thread and pushes it into the page on the
     * main thread.
     */
    private static class ConvertImgTask extends WorkerTask<Bitmap, String, String>{
        WebView webView;
        String imageId;
        public ConvertImgTask(WebView webView ,String imageId){
            this.webView = webView;
            this.imageId = imageId;
        }
        
        @Override
        protected String doInBackground(Bitmap... bmps) {
            // Compressing a large bitmap can exhaust memory, so OutOfMemoryError is caught
            // alongside exceptions; in either case the task yields null.
            try {
                return encodeBitmap(bmps[0]);
            } catch (Exception e) {
                SdkLog.debugDetail("ConvertImgTask - not finish");
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                SdkLog.debugDetail("ConvertImgTask - not finish");
                e.printStackTrace();
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result from a failed encoding makes trim() throw here; the catch logs it, so
            // setDomImg is not called for that image.
            try {
                webView.loadUrl("javascript:setDomImg('"+escapeJs(imageId) +"', 'data:image/jpeg;base64,"+escapeJs(result.trim())+"')");
            } catch (Exception e) {
                SdkLog.debugDetail("ConvertImgTask - not finish");
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                SdkLog.debugDetail("ConvertImgTask - not finish");
                e.printStackTrace();
            }
        }
        
        private String encodeBitmap(Bitmap bitmap) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Android's PNG encoder ignores the quality value of 100; NO_WRAP keeps the Base64
            // output free of line breaks, so the data URL is one unbroken string.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
        }
    }
    
    /**
     * Fills the page title block only while the view reports that it needs a reset. The flag is
     * cleared first and set again whenever title, source or publish time is empty, so a later call
     * retries once the item is complete; this call still goes out with "" in the missing slots.
     * Example: title "A & B" becomes "A &amp; B" through htmlEncode, and escapeJs leaves that
     * unchanged. Any exception, such as a missing news item, is printed and dropped.
     */
    public void loadTemplateTitle() {
        try {
            if (detailWebView.isNeedReSetTitle()) {
                detailWebView.setNeedReSetTitle(false);
                NewsItem item = detailWebView.getONews();
                String title = "";
                String source = "";
                String actiontime = "";
                SdkLog.debugWebview("[setTemplateTitle]");
                title = item.getTitle();

                if (TextUtils.isEmpty(title)) {
                    title = "";
                    detailWebView.setNeedReSetTitle(true);
                } else {
                    title = TextUtils.htmlEncode(title);
                }

                source = item.getSource();
                if (TextUtils.isEmpty(source)) {
                    source = "";
                    detailWebView.setNeedReSetTitle(true);
                } else {
                    source = TextUtils.htmlEncode(source);
                }

                actiontime = item.getPubTime();
                if (TextUtils.isEmpty(actiontime)) {
                    actiontime = "";
                    detailWebView.setNeedReSetTitle(true);
                } else {
                    // The publish time is not HTML-encoded but turned into display text by
                    // formatTitle.
                    actiontime = formatTitle(actiontime);
                }
                detailWebView.loadUrl("javascript:setTitleDiv('" + escapeJs(title) + "', '" + escapeJs(source) + "', '" + escapeJs(actiontime) + "')");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Converts the raw publish time to milliseconds, passing the current time as the second
     * argument of StringUtils.toMillis, then formats it with TimeUtils.formatNewsTime; empty input
     * returns "" without formatting.
     */
    protected String formatTitle(String actionTime) {
        if(TextUtils.isEmpty(actionTime)){
            return "";
        }
        long ms = StringUtils.toMillis(actionTime, System.currentTimeMillis());
        return TimeUtils.formatNewsTime(ms);
    }

    
    /**
     * The whole article body goes through escapeJs, so quotes, backslashes, newlines and percent
     * signs in the HTML reach setArticle intact; a null body becomes an empty string.
     */
    public void loadArticle(String contentString) {
        try {
            detailWebView.loadUrl("javascript:setArticle('" + escapeJs(contentString) + "')");
        } catch (Exception e) {
            SdkLog.debugWebview("[WebviewHelper] setTemplateArticle contentId should not be null - t");
            e.printStackTrace();
        }
    }
    
    /**
     * Runs only when image mode is on and the item has a non-empty head image URL: the placeholder
     * is sized first, then the bitmap is fetched and injected asynchronously.
     */
    public void loadImageTitle() {
        String imgUrl = detailWebView.getONews().getHeadImage();
        if (imgUrl != null && !"".equals(imgUrl) && true== showImgMode) {
            applyImageTitleSize(imgUrl);
            loadTitleImage(imgUrl, IMG_TITLE_ELEMENT_ID);
        }
    }

    // The image url carries width and height as the 4th and 5th "_"-separated parts
    public void applyImageTitleSize(String imageUrl) {
        // Example: "a_b_c_640_480.jpg" splits into five parts, giving width "640" and height "480"
        // once the extension is stripped; a URL with fewer than five parts sends nothing.
        String[] strArray = imageUrl.split("_");
        if (strArray.length>=5) {
            String width = strArray[3];
            String height = strArray[4].replace(".jpg", "").replace(".png", "");
            
            SdkLog.debugDetail("[setImgTitleOccupy] width : " + width);
            SdkLog.debugDetail("[setImgTitleOccupy] height : " + height);
            
            detailWebView.loadUrl("javascript:setImgTitleOccupy('" + escapeJs(width) + "', '" + escapeJs(height) + "')");
        }
    }
    
    /**
     * The image loader delivers asynchronously; a BitmapDrawable is unwrapped to its Bitmap, a
     * plain Bitmap is used directly and any other resource type is ignored. A null or empty URL
     * starts no load.
     */
    public void loadTitleImage(String imgUrl, final String imageId) {
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoader.loadInto(context, imgUrl, new SimpleTarget<Object>() {

                @Override
                public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                    if (resource instanceof BitmapDrawable) {
                        sendImageToWebView(imageId, ((BitmapDrawable) resource).getBitmap());
                    } else {
                        if (resource instanceof Bitmap) {
                            sendImageToWebView(imageId, (Bitmap) resource);
                        }
                    }
                }
            });
            
            
        }
    }

    /**
     * Shows the read-source link only when the view has a non-empty original news URL and the
     * network is reachable, and hides it otherwise, so calling this again after connectivity
     * changes keeps the link in step; a null view does nothing.
     */
    public void updateReadSource() {
        if (detailWebView != null) {
            boolean isNetAvilable  = AppUtils.isNetworkAvailable(context);
            boolean hasReadSource = detailWebView.getOrignalNewsUrl() != null && !"".equals(detailWebView.getOrignalNewsUrl());
            if ( hasReadSource && isNetAvilable) {
                showReadSource2();
            }else{
                hideReadSource2();
            }
        }
    }
    
    private void hideReadSource2() {
        try {
            SdkLog.debugDetail("[hideReadSource]");
            detailWebView.loadUrl("javascript:hideReadSource()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
   
    private void showReadSource2() {
        SdkLog.debugDetail("[showReadSource]");
        try {
            detailWebView.loadUrl("javascript:showReadSource()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Maps FONT_SMALL through FONT_XLARGE (1 to 4) onto the page's size names; any other value
     * only logs, e.g. 0 or 5 leaves the page font unchanged.
     */
    public void setFontStyle2(int fontSize) {
        SdkLog.debugDetail("[setFontStyle]" + fontSize);
        
        switch (fontSize) {
        case FONT_SMALL:
            detailWebView.loadUrl("javascript:setFontStyle('small')");
            break;
        case FONT_NORMAL:
            detailWebView.loadUrl("javascript:setFontStyle('normal')");
            break;
        case FONT_LARGE:
            detailWebView.loadUrl("javascript:setFontStyle('large')");
            break;
        case FONT_XLARGE:
            detailWebView.loadUrl("javascript:setFontStyle('xlarge')");
            break;

        default:
            break;
        }
        
    }

    public static final int FONT_SMALL = 1;
    public static final int FONT_NORMAL = 2;
    public static final int FONT_LARGE = 3;
    public static final int FONT_XLARGE = 4;
    
    /**
     * Chooses the card type from the item's display value: a match for Flags.formatHex(1), or no
     * match at all, gives no_image, while matches for 2, 4 and 8 give has_image with the first URL
     * from the item's image JSON array. Image mode off overrides this to no_image with no URL.
     * Items with a null or empty content id are logged but not sent to the page.
     */
    public void setRelatedNews2(NewsItem item) {
        try {
            String type = "no_image";
            String imgJsArrayString = "";
            if (Flags.formatHex(1).equals(item.getDisplay())) {
                type = "no_image";
            } else if (Flags.formatHex(2).equals(item.getDisplay())) {
                type = "has_image";
                String img = item.getImages();
                imgJsArrayString = firstArrayItem(img);
            } else if (Flags.formatHex(4).equals(item.getDisplay())) {
                type = "has_image";
                String img = item.getImages();
                imgJsArrayString = firstArrayItem(img);
            } else if (Flags.formatHex(8).equals(item.getDisplay())) {
                type = "has_image";
                String img = item.getImages();
                imgJsArrayString = firstArrayItem(img);
            } 

            if(!showImgMode){
                type = "no_image";
                imgJsArrayString = "";
            }
            
            String title = encodeHtml(item.getTitle());
            String source = encodeHtml(item.getSource());
            // The log line shows the HTML-encoded arguments before JS escaping.
            SdkLog.debugDetail("[setRelateNews] javascript:setRelatedNews('" + type + "','" + title + "','" + source + "','" + imgJsArrayString + "', '"
                    + item.getContentId() + "')");
            if(item.getContentId() != null && !item.getContentId().equals("")){
             detailWebView.loadUrl("javascript:setRelatedNews('" + type + "','" + escapeJs(title) + "','" + escapeJs(source) + "','" + escapeJs(imgJsArrayString) + "', '"
                    + escapeJs(item.getContentId()) + "')");
            }
        } catch (Exception e) {
            e.printStackTrace();
            SdkLog.debugDetail("[setRelatedNews] error");
        }
    }

    /**
     * Null or empty text becomes "" before encoding, e.g. "<b>" becomes "&lt;b&gt;".
     */
    private String encodeHtml(String source) {
        if (TextUtils.isEmpty(source)) {
            source = "";
        }
        return TextUtils.htmlEncode(source);
    }

    /**
     * Escapes the characters that would end or corrupt a single-quoted JavaScript string inside a
     * javascript: URL. '%' becomes \x25 so the URL loader cannot read it as a percent escape, and
     * U+2028 and U+2029 are escaped because JavaScript treats them as line terminators. Example:
     * it's 50% becomes it\'s 50\x25. Null yields "".
     */
    private static String escapeJs(String value) {
        if (value == null) {
            return "";
        }
        // Sixteen spare characters of capacity, because each escape lengthens the text.
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '\\': sb.append("\\\\"); break;
            case '\'': sb.append("\\'"); break;
            case '"': sb.append("\\\""); break;
            case '\n': sb.append("\\n"); break;
            case '\r': sb.append("\\r"); break;
            case '%': sb.append("\\x25"); break;
            case '\u2028': sb.append("\\u2028"); break;
            case '\u2029': sb.append("\\u2029"); break;
            default: sb.append(c); break;
            }
        }
        return sb.toString();
    }
    
    /**
     * Parses a JSON array string and returns its first element, e.g. ["a.jpg","b.jpg"] gives
     * "a.jpg"; malformed JSON, an empty array or a non-string first element throws inside the try
     * and yields "".
     */
    private String firstArrayItem(String array){
        String firstItem = "";
        try {
            JSONArray arr = new JSONArray(array);
            firstItem = (String) arr.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return firstItem;
    }
    
    /**
     * Each call builds a new ConvertImgTask, because a WorkerTask can be executed only once; it
     * runs on WorkerTask's current executor.
     */
    private void sendImageToWebView(final String imageId, Bitmap bmp){
        new ConvertImgTask(detailWebView, imageId).execute(bmp);
    }
    
    /**
     * Stores the mode before telling the page, so later loadImageTitle and setRelatedNews2 calls
     * follow it; when the mode is on and a view exists the page gets setShowImgMode, otherwise
     * setNoImgMode.
     */
    public void setShowImgMode2(boolean isMode){
        showImgMode = isMode;
       try {
           if (showImgMode && detailWebView != null) {
            detailWebView.loadUrl("javascript:setShowImgMode()");
           } else {
            detailWebView.loadUrl("javascript:setNoImgMode()");
           }
       } catch (Exception e) {
        e.printStackTrace();
       }
    }

    /**
     * Clears the shared DetailWebViewManager content only when this view's news item has the given
     * content id; any exception, such as a missing item, is printed and dropped.
     */
    public void clearReadCacheFor(String contentId){
        try {
            NewsItem item = detailWebView.getONews();
            if(item.getContentId().equals(contentId)){
                DetailWebViewManager.getInstance().clearContent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Clears the shared content whatever article is shown.
     */
    public void clearReadCache(){
        try {
            DetailWebViewManager.getInstance().clearContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The boolean is concatenated as the text 'true' or 'false', so the page function receives a
     * string, not a boolean.
     */
    public void setOnewDivVisible(boolean isVisible2) {
        detailWebView.loadUrl("javascript:displayONewDiv('" + isVisible2 + "')");    
    }
    
    /**
     * Reads four localized strings (tap hint, loading text, more-stories label, read-source label)
     * and passes them escaped to setLanguage; the debug log prints them unescaped.
     */
    public void setLanguage2() {
        try {
            String ontap = StringUtils.getString(context, R.string.onews__detail_hint_tap);
            String loading = StringUtils.getString(context, R.string.onews__detail_loading);
            String onews = StringUtils.getString(context, R.string.onews__detail_more_story);
            String readSource = StringUtils.getString(context, R.string.onews__detail_read_source);
            
            SdkLog.debugDetail("javascript:setLanguage('" + ontap + "', '" + loading + "', '" + onews + "', '" + readSource
                    + "')");
            detailWebView.loadUrl("javascript:setLanguage('" + escapeJs(ontap) + "', '" + escapeJs(loading) + "', '" + escapeJs(onews) + "', '"
                    + escapeJs(readSource) + "')");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    /**
     * Switches the page between setDefineMode and setDisableDefineMode; a null view sends nothing.
     */
    public void setDefineMode2(boolean isDefineMode) {
        try {
           if(detailWebView != null){
            if (isDefineMode) {
                detailWebView.loadUrl("javascript:setDefineMode()");
            } else {
                detailWebView.loadUrl("javascript:setDisableDefineMode()");
            }
           }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
