/*
 * Static entry point that returns the same NovelManager singleton as NovelManager.getInstance().
 */
package com.cmcm.news.business.novelsdk;

public class NovelSdk {

    /**
     * 返回NovelManager单例
     *
     * @return NovelManager
     */
    public static NovelManager getInstance() {
        return NovelManager.getInstance();
    }
}
