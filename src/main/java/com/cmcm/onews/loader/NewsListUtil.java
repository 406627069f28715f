/*
 * Places a single sticky news item at the head of a list whose entries are NewsItem or
 * NewsItemHolder objects. An item counts as sticky while isWithinWindow holds for it.
 * pickFirstValid chooses the first such item and resets the status of every other item it sees to
 * 0, and moveToTop then lifts the chosen item to index 0. prependNews and appendNews merge a newly
 * loaded page before or after the current list, and prependNews decides whether the old sticky
 * item or a new one leads.
 */
package com.cmcm.onews.loader;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.NewsItemHolder;

import java.util.List;

public class NewsListUtil {

    /**
     * Mutates the list in place, and a null or empty list is left alone. When no entry is within
     * its window nothing moves, but pickFirstValid has still reset every convertible entry to
     * status 0.
     */
    public static void prependTop(List items) {
        if (items == null || items.isEmpty()) {
            return;
        }

        moveToTop(items, pickFirstValid(items));
    }

    /**
     * Both lists must be non-null, because dst is read and src is scanned without checks. The src
     * entries always end up ahead of the old dst entries; only the choice of what sits at index 0
     * varies.
     */
    public static void prependNews(List dst, List src) {

        if (dst.isEmpty()) {
            dst.addAll(0, src);

            NewsItem top = pickFirstValid(src);
            moveToTop(dst, top);
        } else {

            // Only the current head is treated as the old sticky item, and a head that is neither
            // a NewsItem nor a holder gives null here.
            NewsItem oldTop = toNewsItem(dst.get(0));
            NewsItem newTop = pickFirstValid(src);

            if (newTop != null) {
                //启用新的置顶项目,原先置顶的现在变为普通,加入到队列中间
                if (oldTop != null) {
                    // Status 0 marks the old head as ordinary, and it stays where it falls, behind
                    // the newly added items.
                    oldTop.setStatus(0);
                }
                dst.addAll(0, src);
                moveToTop(dst, newTop);
            } else if (newTop == null && oldTop != null && isWithinWindow(oldTop)) {
                //旧的依然有效,没有新的退休的时候保持不变,在队列加入新的排在第二
                dst.addAll(0, src);
                // Example: dst [A, B] with A still in its window and src [C, D] with nothing valid
                // becomes [C, D, A, B] after the add and [A, C, D, B] after the move.
                moveToTop(dst, oldTop);
            } else {
                //第一条并非是置顶的话,直接添加到最上面
                dst.addAll(0, src);
            }
        }
    }

    /**
     * Every convertible src item is reset to status 0 before it is appended, so items arriving at
     * the end lose any sticky status. A null or empty src leaves dst unchanged.
     */
    public static void appendNews(List dst, List src) {
        if (src != null && !src.isEmpty()) {
            for (Object o : src) {
                NewsItem item = toNewsItem(o);
                if (item != null) {
                    item.setStatus(0);
                }
            }
            dst.addAll(src);
        }
    }

    /**
     * Unwraps a holder to its item, which may itself be null; any other object, including null,
     * gives null, and callers skip those entries.
     */
    private static NewsItem toNewsItem(Object item) {
        if (item instanceof NewsItem)
            return (NewsItem) item;
        else if (item instanceof NewsItemHolder) return ((NewsItemHolder) item).getItem();
        else return null;
    }


    /**
     * 如果列表中包含此item，则把item消息提到第一位
     */
    private static void moveToTop(List items, NewsItem topItem) {
        // Only the first entry with an equal id is moved; with no match the list stays as it was.
        if (topItem == null || items == null) {
            return;
        }
        try {
            for (int i = 0; i < items.size(); i++) {

                Object item = items.get(i);
                if (item != null && item instanceof NewsItem) {
                    if (((NewsItem) item).getId().equals(topItem.getId())) {
                        items.remove(i);
                        // A plain NewsItem entry is replaced by topItem itself, while a holder
                        // entry is replaced by a new holder that wraps topItem, so the moved entry
                        // keeps the shape of the one it replaces.
                        items.add(0, topItem);
                        break;
                    }
                } else if (item instanceof NewsItemHolder) {
                    NewsItemHolder holder = (NewsItemHolder) item;
                    if (holder.getItem() != null && holder.getItem().getId().equals(topItem.getId())) {
                        items.remove(i);
                        items.add(0, new NewsItemHolder() {
                            @Override
                            public NewsItem getItem() {
                                return topItem;
                            }
                        });
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception during the scan is printed and swallowed, leaving the list as it stood
            // at that point.
            ex.printStackTrace();
        }
    }

    private static NewsItem pickFirstValid(List newsItems) {
        NewsItem result = null;
        for (int i = 0; i < newsItems.size(); ++i) {
            NewsItem item = toNewsItem(newsItems.get(i));

            if (item != null) {
                // The first in-window item wins. Every later item, even one still in its window,
                // is reset to 0 along with all the expired ones.
                if (isWithinWindow(item) && result == null) {
                    result = item;
                } else {
                    item.setStatus(0);//被退休了
                }
            }
        }
        return result;
    }

    public static boolean isWithinWindow(NewsItem newsItem) {
        if (newsItem.getStickyType() == 1) {
            // Compares the current time in whole seconds with getStickyUntil, inclusive: with
            // stickyUntil 500, a clock reading of 500 s is still within the window and 501 s is
            // not. Any stickyType other than 1 is never within the window.
            return System.currentTimeMillis() / 1000 <= newsItem.getStickyUntil();
        } else {
            return false;
        }
    }
}
