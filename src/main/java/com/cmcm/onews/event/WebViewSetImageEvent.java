/*
 * Event carrying an image URL, an image name and a cache flag, posted by
 * EventPoster.postWebViewSetImage.
 */
package com.cmcm.onews.event;

public class WebViewSetImageEvent extends BaseEvent {
    private String imageUrl;
    private String imageName;
    private boolean fromCache;
    /**
     * The parentNode argument is stored as imageName, and EventPoster passes its isFull argument
     * in as fromCache; toString logs only the URL and the name.
     */
    public WebViewSetImageEvent(String url, String parentNode, boolean fromCache) {
        this.imageUrl = url;
        this.imageName = parentNode;
        this.fromCache = fromCache;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageName() {
        return imageName;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    @Override
    public String toString() {
        return String.format("EventWebViewSetImage %s %s -> %s", super.toString(), imageUrl, imageName);
    }
}
