/*
 * Keeps paging state for a model. It tracks the page index, the page size, the more-data flag and
 * the next offset, and it gathers list results across pages into one list. BaseModel resets the
 * offset on refresh, updates it and the flag on each success, and passes each page through
 * composesAllData.
 */
package com.cmcm.stimulate.knifegame.base;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页管理类
 */
public class PaginatedPin<E> {
    // 分页索引
    private int mCurrentPageIndex = 1;
    // 当前每页请求数据间隔
    private int mRequestDataCount = 0;
    // 是否有剩余的数据
    protected boolean mHasMoreData = true;
    // 下一次请求的offset，主要用于非刷新（加载更多的时候使用）
    protected int mNextOffset = 0;
    // 所有的数据集合
    private ArrayList mAllDataList;

    public PaginatedPin() {
        mAllDataList = new ArrayList();
    }

    public boolean hasMoreData() {
        return mHasMoreData;
    }

    public void setHasMoreData(int hasMoreData) {
        // The int form treats only 1 as true, so 0 or any other value means no more data.
        mHasMoreData = hasMoreData == 1;
    }

    public void setHasMoreData(boolean hasMoreData) {
        mHasMoreData = hasMoreData;
    }

    public int getCurrentPageIndex() {
        return mCurrentPageIndex;
    }

    public int getNextPageIndex() {
        if (hasMoreData()) {
            // The post-increment returns the current index and then advances it, so with index 1
            // this returns 1 and leaves 2.
            return mCurrentPageIndex++;
        }
        return mCurrentPageIndex;
    }

    public void setRequestCountPerPage(int perPageCount) {
        mRequestDataCount = perPageCount;
    }

    public int getRequestCountPerPage() {
        return mRequestDataCount;
    }

    /**
     * 得到下一个的偏移量，由于接口中的offset是后端返回的，所以这种情况将重新设置该值
     * @param isRefresh 是否刷新
     * @param offset 偏移值
     */
    public int setNextOffset(boolean isRefresh, int offset) {
        // A positive server offset is taken as is; otherwise the offset advances by one page, for
        // example from 40 to 60 with a page size of 20.
        if (offset > 0) {
            mNextOffset = offset;
        } else {
            mNextOffset += mRequestDataCount;
        }

        // On a refresh any server offset is discarded and the offset becomes exactly one page
        // size, for example 20.
        if (isRefresh) {
            mNextOffset = mRequestDataCount;
        }

        return mNextOffset;
    }

    public void resetNextOffset() {
        mNextOffset = 0;
    }

    public int getNextOffset() {
        return mNextOffset;
    }

    public E composesAllData(E result, boolean isRefresh, boolean isLastPageData) {
        // Non-list results pass through unchanged.
        boolean isList = result != null && result instanceof List;
        if (isList) {
            if (isRefresh) {
                mAllDataList.clear();
            }
            mAllDataList.addAll((List) result);
            // The same internal list object is returned each time, so callers keep a live view
            // that later pages and refreshes change.
            result = (E) mAllDataList;
        }
        return result;
    }
}
