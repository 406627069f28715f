/*
 * Reads and writes cached news items and per-scenario header rows through the ONewsProvider
 * content provider, using the SDK application context that checkContext requires. Saving a page
 * first stamps each item with an x_seq position relative to what is already stored: prepended
 * items get seqs below the current smallest, and appended items get seqs above the current
 * largest. The write then updates the scenario header, optionally wipes the scenario, and
 * bulk-inserts the items. This runs either on the caller thread or on AsyncExecutor, with the
 * pageSave semaphore ordering asynchronous batches. Query helpers turn provider cursors into
 * NewsItem lists, and other methods update counters, item details, child items and body sizes.
 */
package com.cmcm.onews.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.cmcm.onews.loader.NewsRequest;
import com.cmcm.onews.model.NewsResponse;
import com.cmcm.onews.model.NewsHeaderTable;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.sdk.SdkLog;
import com.cm.olympic.util.AsyncExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

public class NewsDbManager
{
  private static NewsDbManager sInstance = null;

  // Held from a batch's seq read until its asynchronous write is done, so the next batch reads a
  // base that includes it.
  private final Semaphore pageSave = new Semaphore(1);
  
  private NewsDbManager()
  {
    // Provider URIs are static and set lazily; initialising them here ensures the URI-based calls
    // below have them before the first query.
    if (TextUtils.isEmpty(ONewsProvider.authority)) {
      ONewsProvider.initUris(ONewsSdk.INSTANCE.getAppContext());
    }
  }
  
  public static NewsDbManager getInstance()
  {
    // The unlocked check avoids synchronizing once the instance exists. The second check inside
    // the lock stops two threads that both saw null from each creating one.
    if (sInstance == null)
    {
      synchronized (NewsDbManager.class)
      {
        if (sInstance == null) {
          sInstance = new NewsDbManager();
        }
      }
    }
    return sInstance;
  }
  
  public NewsHeaderTable queryHeader(ONewsScenario scenario)
  {
    NewsHeaderTable header = new NewsHeaderTable();
    Context context = ONewsSdk.INSTANCE.getAppContext();
    // A missing scenario or SDK context yields a fresh, empty header rather than null.
    if ((scenario == null) || (context == null)) {
      return header;
    }
    Cursor cursor = null;
    try
    {
      cursor = context.getContentResolver().query(ONewsProvider.headerUri, null, "scenario=? ", new String[]{scenario.getScenarioKey()}, null);
      // Only the first matching row is read. With no row or a failed query, the empty header
      // created above is returned.
      if ((cursor != null) && (cursor.moveToFirst()))
      {
        header = header.fromCursor(cursor);
        if (SdkLog.DEBUG) {
          SdkLog.v(" HEADER QUERY : " + header.toString());
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
    return header;
  }
  
  private long updateHeader(NewsHeaderTable header)
  {
    checkContext();
    try
    {
      // The header row is matched by scenario key. If the update throws, the exception is logged
      // and 0 rows are reported.
      long updatedRows = ONewsSdk.INSTANCE.getAppContext().getContentResolver().update(ONewsProvider.headerUri, header.toContentValues(), "scenario=? ", new String[]{header.getScenario().getScenarioKey()});
      return updatedRows;
    }
    catch (Exception e)
    {
      SdkLog.logStackTrace(e.getStackTrace());
    }
    return 0L;
  }

  public int saveNewsPage(NewsResponse batch, NewsRequest request)
  {
    checkContext();
    // An invalid header returns before the permit is taken, so nothing is left to release.
    if (!batch.getHeader().isValid()) {
      return 0;
    }
    // Blocks the calling thread until any earlier asynchronous page write has finished and
    // released the permit.
    pageSave.acquireUninterruptibly();
    if (request.isInsertBefore())
    {
      // Prepend example: if the smallest stored seq is 10, three items get 7, 8 and 9, which keeps
      // batch order and sits just before the old first item. An empty scenario starts from 0 and
      // gives -3, -2, -1.
      int firstSeq = queryFirstSeq(batch.getScenario());
      int remaining = batch.getItems().size();
      for (NewsItem newsitem : batch.getItems())
      {
        newsitem.setSeq(firstSeq - remaining);
        remaining--;
      }
    }
    else
    {
      // Append example: if the largest stored seq is 10, three items get 11, 12 and 13. An empty
      // scenario gives 1, 2, 3.
      int seq = queryLastSeq(batch.getScenario());
      for (NewsItem newsitem : batch.getItems())
      {
        seq++;
        newsitem.setSeq(seq);
      }
    }
    // The permit is still held here and is released by the background task. The returned 0
    // therefore says nothing about whether the write succeeded.
    return saveNewsPageAsync(batch, request.isInsertBefore());
  }
  
  private int saveNewsPageAsync(final NewsResponse batch, final boolean before)
  {
    final int cntTotal = 0;
    final int cntReplace = 0;
    AsyncExecutor.executeLongTime(new Runnable()
    {
      @Override
      public void run()
      {
        try
        {
        // Runs on AsyncExecutor, writing the header before the items. updateHeader yields 0 on
        // failure, which passes the check below, so the item writes still run in that case.
        long updatedRows = NewsDbManager.this.updateHeader(batch.getHeader());
        if (SdkLog.DEBUG) {
          SdkLog.v("+ HEADER : " + updatedRows);
        }
        if (updatedRows >= 0L)
        {
          // A reset deletes this scenario and its related scenario before inserting. The seqs were
          // already assigned from the rows present before this delete.
          if (batch.getHeader().isNeedReset())
          {
            if (SdkLog.DEBUG) {
              SdkLog.v("isNeedReset");
            }
            NewsDbManager.this.deleteScenarioData(batch.getScenario());
          }
          // The batch goes to the scenario's before or after URI, matching the direction used when
          // seqs were assigned.
          if (before)
          {
            ContentValues[] values = NewsDbManager.this.toContentValues(batch);
            if ((values != null) && (values.length > 0)) {
              ONewsSdk.INSTANCE.getAppContext().getContentResolver().bulkInsert(batch.getScenario().getBeforeUri(), values);
            }
          }
          else
          {
            ContentValues[] values = NewsDbManager.this.toContentValues(batch);
            if ((values != null) && (values.length > 0)) {
              try
              {
                ONewsSdk.INSTANCE.getAppContext().getContentResolver().bulkInsert(batch.getScenario().getAfterUri(), values);
              }
              catch (Exception e) {
                // a failed append is ignored
              }
            }
          }
        }
        if (SdkLog.DEBUG) {
          SdkLog.v("+ NEWS : " + cntTotal + " ANCHOR=" + cntReplace + " " + (before ? "前插" : "后插"));
        }
        }
        finally
        {
          // Released in finally so that a throwing header update, delete or prepend insert cannot
          // leave the permit taken and block every later saveNewsPage call.
          NewsDbManager.this.pageSave.release();
        }
      }
    });
    return 0;
  }
  
  /**
   * Follows the same header, reset and insert sequence as the asynchronous path, but on the caller
   * thread and without taking pageSave. Here seqs are read after the optional reset delete rather
   * than before it.
   */
  public int saveNewsPageSync(NewsResponse batch, NewsRequest request)
  {
    checkContext();
    if (!batch.getHeader().isValid()) {
      return 0;
    }
    long updatedRows = updateHeader(batch.getHeader());
    if (SdkLog.DEBUG) {
      SdkLog.v("+ HEADER : " + updatedRows);
    }
    if (updatedRows >= 0L)
    {
      if (batch.getHeader().isNeedReset())
      {
        if (SdkLog.DEBUG) {
          SdkLog.v("isNeedReset");
        }
        deleteScenarioData(batch.getScenario());
      }
      if (request.isInsertBefore())
      {
        int firstSeq = queryFirstSeq(batch.getScenario());
        int remaining = batch.getItems().size();
        for (NewsItem item : batch.getItems())
        {
          item.setSeq(firstSeq - remaining);
          remaining--;
        }
        ContentValues[] values = toContentValues(batch);
        if ((values != null) && (values.length > 0)) {
          ONewsSdk.INSTANCE.getAppContext().getContentResolver().bulkInsert(batch.getScenario().getBeforeUri(), values);
        }
      }
      else
      {
        int seq = queryLastSeq(batch.getScenario());
        for (NewsItem item : batch.getItems())
        {
          seq++;
          item.setSeq(seq);
        }
        ContentValues[] values = toContentValues(batch);
        if ((values != null) && (values.length > 0)) {
          ONewsSdk.INSTANCE.getAppContext().getContentResolver().bulkInsert(batch.getScenario().getAfterUri(), values);
        }
      }
    }
    if (SdkLog.DEBUG) {
      SdkLog.v("+ NEWS : " + 0 + " ANCHOR=" + 0 + " " + (request.isInsertBefore() ? "前插" : "后插"));
    }
    // Returns 0 regardless of how many rows were written.
    return 0;
  }
  
  public List<NewsItem> queryStickyItems(ONewsScenario scenario)
  {
    // Sticky items are rows with stick = 1, in ascending seq order.
    return queryItems(scenario, null, "stick=?", new String[] { "1" }, null, null, "x_seq ASC", null);
  }
  
  public List<NewsItem> queryItem(ONewsScenario scenario, String contentId)
  {
    // An unknown content id yields an empty list.
    return queryItems(scenario, null, "contentid=?", new String[] { contentId }, null, null, null, null);
  }
  
  public List<NewsItem> queryItemsAfterSeq(ONewsScenario scenario, int startSeq, int count)
  {
    SdkLog.v("START---> " + startSeq);
    // startSeq is concatenated into the selection as a number, and a negative count passes a null
    // limit so every later item is returned. Example: startSeq 5 with count 20 returns up to 20
    // items with seq 6 or above, in ascending order.
    String selection = "x_seq>" + startSeq;
    return queryItems(scenario, null, selection, null, null, null, "x_seq ASC", count >= 0 ? String.valueOf(count) : null);
  }
  
  public List<NewsItem> queryItemsWithoutBody(ONewsScenario scenario, int count)
  {
    // Selects items whose body is the empty string, oldest seq first. The limit "0,count" starts
    // at offset 0.
    return queryItems(scenario, null, "body=?", new String[] { "" }, null, null, "x_seq ASC", "0," + count);
  }
  
  public List<NewsItem> queryChildItems(ONewsScenario scenario, String parentId)
  {
    return queryItems(scenario, null, "x_parent_cid=?", new String[] { parentId }, null, null, "x_seq ASC", null);
  }

  protected List<NewsItem> queryItems(ONewsScenario scenario, String[] projection,
                                      String selection, String[] selectionArgs, String groupBy,
                                      String having, String orderBy, String limit)
  {
    // Any failure is caught and printed, including a null cursor from the provider. Whatever was
    // read so far is returned, so the result is a list and not null.
    List<NewsItem> items = new ArrayList<>();
    Cursor cursor = null;
    try
    {
      cursor = queryCursor(scenario, selection, selectionArgs,
              groupBy, having, orderBy, limit);
      // On an empty cursor, moveToFirst leaves it after the last row, so the loop body never runs.
      cursor.moveToFirst();
      while (!cursor.isAfterLast())
      {
        items.add(new NewsItem().fromCursor(cursor));
        cursor.moveToNext();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
    return items;
  }

  private Cursor queryCursor(ONewsScenario scenario, String selection, String[] selectionArgs,
      String groupBy, String having, String orderBy, String limit)
  {
    checkContext();
    // Group, having, order and limit go to scenario.buildQueryUri because this
    // ContentResolver.query overload has no groupBy, having or limit arguments. The null
    // projection returns all columns for NewsItem.fromCursor.
    return ONewsSdk.INSTANCE.getAppContext().getContentResolver().query(scenario.buildQueryUri(groupBy, having, orderBy, limit), null, selection, selectionArgs, null);
  }

    /**
     * Queries the content ids of the given items stored for the scenario.
     * @param scenario the scenario whose table is queried
     */
    public Cursor queryItemCursors(ONewsScenario scenario, List<NewsItem> items){
        // Returns null for a null or empty list and for a failed query. Otherwise the caller owns
        // the returned cursor and must close it.
        if ((items != null) && (items.size() > 0)) {
            checkContext();
            ContentValues values = new ContentValues();
            values.put("isread", Integer.valueOf(1));
            StringBuilder selection = new StringBuilder();
            selection.append("contentid=?");
            String[] selectionArgs = new String[items.size()];
            int i = 0;
            while (i < items.size()) {
                selection.append(" OR ");
                selection.append("contentid=?");
                selectionArgs[i] = items.get(i).getContentId();
                i++;
            }
            try {
                ContentResolver nowResolver = ONewsSdk.INSTANCE.getAppContext().getContentResolver();
                Uri nowUri = scenario.getScenarioUri();
                return nowResolver.query(nowUri, new String[]{"contentid"}, selection.toString(), selectionArgs, null);
            } catch (Exception e) {

                SdkLog.logStackTrace(e.getStackTrace());
                return null;
            }
        }
        return null;
    }
  
  @WorkerThread
  public void updateNewsAsync(final NewsResponse batch)
  {
    // Runs updateItemDetails on AsyncExecutor and discards its result code.
    AsyncExecutor.executeLongTime(new Runnable()
    {
      @Override
      public void run()
      {
        NewsDbManager.this.updateItemDetails(batch);
      }
    });
  }

    /**
     * 更新帖子的详细内容
     * @param batch  帖子详细内容
     * 将帖子写入到数据库上
     */
    public int updateItemDetails(NewsResponse batch){
        checkContext();
        int resultCode = 0;

        // An invalid header writes nothing and reports 0, the same value as success.
        if (!batch.getHeader().isValid())
            return 0;
        try {
            for (NewsItem newsItem : batch.getItems())
            {
                ContentValues values = new ContentValues();
                values.put("body", newsItem.getBody()); // 帖子的实际内容
                values.put("likecount", newsItem.getLikeCount()); // 点赞数
                values.put("dislikecount", newsItem.getDislikeCount()); // 反对数
                // Optional fields are set only when non-empty, so a detail response without them
                // leaves the stored values alone. Body and the two counts are always overwritten.
                if (!TextUtils.isEmpty(newsItem.getHeadImage()))
                    values.put("headimage", newsItem.getHeadImage());
                if (!TextUtils.isEmpty(newsItem.getOriginalUrl()))
                    values.put("originalurl", newsItem.getOriginalUrl());
                if (!TextUtils.isEmpty(newsItem.getUrl()))
                    values.put("url", newsItem.getUrl());
                if (!TextUtils.isEmpty(newsItem.getBodyImages())) {

                    values.put("bodyimages", newsItem.getBodyImages());
                }
                if (!TextUtils.isEmpty(newsItem.getCpid())) {
                    values.put("cpid", newsItem.getCpid());
                }

                // Issues one update per item, matched by content id within the scenario.
                ONewsSdk.INSTANCE.getAppContext().getContentResolver().update(
                        batch.getScenario().getScenarioUri(),
                        values,
                        "contentid=?",
                        new String[] {newsItem.getContentId()}
                );
            }

        }
        catch (Exception e) {
            e.printStackTrace();
            // The first failure stops the loop and -1 is returned. Items updated before the
            // failure keep their new values.
            resultCode=-1;
        }
        return resultCode;
    }
  
  public void replaceChildItemsAsync(final NewsResponse batch, final String parentId)
  {
    AsyncExecutor.executeLongTime(new Runnable()
    {
      @Override
      public void run()
      {
        // Runs on AsyncExecutor; nothing reports completion back to the caller.
        NewsDbManager.this.replaceChildItems(batch, parentId);
      }
    });
  }
  
  public void replaceChildItems(NewsResponse batch, String parentId)
  {
    checkContext();
    // A batch with no items returns early, so existing children are not deleted when none arrive.
    if ((!batch.getHeader().isValid()) || (batch.getItems() == null) || (batch.getItems().isEmpty())) {
      return;
    }
    // The header's channel id becomes the parent header id on every inserted child.
    String headerId = String.valueOf(batch.getHeader().getChannelId());
    long updatedRows = updateHeader(batch.getHeader());
    if (SdkLog.DEBUG) {
      SdkLog.e("+ HEADER : " + updatedRows);
    }
    if (updatedRows >= 0L)
    {
      // Deleting and then inserting replaces the whole child set for this parent. These are
      // separate provider calls, so an insert failure after the delete leaves no children stored.
      deleteChildItems(batch.getScenario(), parentId);
      insertChildItems(batch, parentId, headerId);
    }
  }

  public int deleteChildItems(ONewsScenario scenario, String parentId)
  {
    // Returns the provider's count of deleted child rows whose x_parent_cid matches.
    return ONewsSdk.INSTANCE.getAppContext().getContentResolver().delete(scenario.getAlbumUri(), "x_parent_cid=?", new String[] { parentId });
  }

  public void insertChildItems(NewsResponse batch, String parentId, String headerId)
  {
    for (NewsItem item : batch.getItems()) {
      // Items are changed in place before conversion so that the parent links end up in the
      // inserted ContentValues.
      item.setParentContentId(parentId).setParentHeaderId(headerId);
    }
    ContentValues[] values = toContentValues(batch);
    if ((values != null) && (values.length > 0)) {
      ONewsSdk.INSTANCE.getAppContext().getContentResolver().bulkInsert(batch.getScenario().getAlbumUri(), values);
    }
  }

  public void markItemRead(ONewsScenario scenario, String contentId)
  {
    checkContext();
    ContentValues values = new ContentValues();
    values.put("isread", Integer.valueOf(1));
    try
    {
      // Sets isread to 1 for the matching content id; failures are only logged.
      ONewsSdk.INSTANCE.getAppContext().getContentResolver().update(scenario.getScenarioUri(), values, "contentid=?", new String[] { contentId });
    }
    catch (Exception e)
    {
      SdkLog.logStackTrace(e.getStackTrace());
    }
  }

  public void incrementShowTimes(ONewsScenario scenario, List<String> contentIds)
  {
    checkContext();
    if ((contentIds == null) || (contentIds.isEmpty()) || (scenario == null)) {
      return;
    }
    // Scenarios whose getByte3() is 3 or 5 are skipped without any write.
    if ((3 == scenario.getByte3()) || (5 == scenario.getByte3())) {
      return;
    }
    try
    {
      for (String contentId : contentIds)
      {
        ContentValues values = new ContentValues();
        // Each id gets its own update writing x_stimes = 1. An exception stops the remaining ids
        // and is logged.
        values.put("x_stimes", Integer.valueOf(1));
        ONewsSdk.INSTANCE.getAppContext().getContentResolver().update(scenario.getScenarioUri(), values, "contentid=?", new String[] { contentId });
      }
    }
    catch (Exception e)
    {
      SdkLog.logStackTrace(e.getStackTrace());
    }
  }

  public void incrementClickTimes(ONewsScenario scenario, List<String> contentIds)
  {
    checkContext();
    if ((contentIds == null) || (contentIds.isEmpty()) || (scenario == null)) {
      return;
    }
    if ((3 == scenario.getByte3()) || (5 == scenario.getByte3())) {
      return;
    }
    try
    {
      for (String contentId : contentIds)
      {
        ContentValues values = new ContentValues();
        // Same pattern as incrementShowTimes, writing x_ctimes = 1 for each content id.
        values.put("x_ctimes", Integer.valueOf(1));
        ONewsSdk.INSTANCE.getAppContext().getContentResolver().update(scenario.getScenarioUri(), values, "contentid=?", new String[] { contentId });
      }
    }
    catch (Exception e)
    {
      SdkLog.logStackTrace(e.getStackTrace());
    }
  }

  private int queryLastSeq(ONewsScenario scenario)
  {
    // Loads every item in descending seq order and takes the first item's seq. Returns 0 when the
    // scenario holds no items.
    List<NewsItem> list = queryItems(scenario, null, null, null, null, null, "x_seq DESC", null);
    if ((list == null) || (list.isEmpty())) {
      return 0;
    }
    return list.get(0).getSeq();
  }

  public NewsItem queryFirstItem(ONewsScenario scenario)
  {
    // Returns null when the scenario holds no items.
    List<NewsItem> list = queryItems(scenario, null, null, null, null, null, "x_seq ASC", null);
    if ((list == null) || (list.isEmpty())) {
      return null;
    }
    return list.get(0);
  }

  private int queryFirstSeq(ONewsScenario scenario)
  {
    // Mirror of queryLastSeq in ascending order. It returns 0 when the scenario is empty, which
    // makes a prepended batch's seqs negative.
    List<NewsItem> list = queryItems(scenario, null, null, null, null, null, "x_seq ASC", null);
    if ((list == null) || (list.isEmpty())) {
      return 0;
    }
    return list.get(0).getSeq();
  }

  public long getTotalBodySize(ONewsScenario scenario)
  {
    checkContext();
    // The cache URI's result is read as a single sum(bodysize) value by readSumBodySize.
    Cursor cursor = ONewsSdk.INSTANCE.getAppContext().getContentResolver().query(scenario.getCacheUri(), null, null, null, null);
    return readSumBodySize(cursor);
  }

  public long getBodySize(int messageId, ONewsScenario scenario)
  {
    checkContext();
    Cursor cursor = ONewsSdk.INSTANCE.getAppContext().getContentResolver().query(scenario.getBodyUri(messageId), null, null, null, null);
    return readSumBodySize(cursor);
  }

  /**
   * Takes ownership of the cursor and closes it. A null cursor, zero rows or a read failure all
   * give 0.
   */
  private long readSumBodySize(Cursor cursor)
  {
    long bodySize = 0L;
    if (cursor == null) {
      return bodySize;
    }
    try
    {
      if (cursor.getCount() != 0)
      {
        cursor.moveToFirst();
        // Reads the aggregate column by its literal name from the first row.
        bodySize = cursor.getLong(cursor.getColumnIndex("sum(bodysize)"));
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      cursor.close();
    }
    return bodySize;
  }
  
  public int deleteAllItems()
  {
    checkContext();
    // Deletes through the shared news URI and returns the provider's row count.
    return ONewsSdk.INSTANCE.getAppContext().getContentResolver().delete(ONewsProvider.newsUri, null, null);
  }

  public void clearScenario(ONewsScenario scenario)
  {
    checkContext();
    // Leaves the scenario's header row in place; clearScenarioFully also deletes that row.
    ONewsSdk.INSTANCE.getAppContext().getContentResolver().delete(scenario.getUserUri(), null, null);
  }

  public void clearScenarioFully(ONewsScenario scenario)
  {
    clearScenario(scenario);
    ONewsSdk.INSTANCE.getAppContext().getContentResolver().delete(scenario.getDeleteHeaderUri(), null, null);
  }

  public void deleteScenarioData(ONewsScenario scenario)
  {
    checkContext();
    try
    {
      // If the first delete throws, the related scenario's delete is skipped as well.
      ONewsSdk.INSTANCE.getAppContext().getContentResolver().delete(scenario.getScenarioUri(), null, null);
      ONewsSdk.INSTANCE.getAppContext().getContentResolver().delete(scenario.getRelatedScenario().getScenarioUri(), null, null);
    }
    catch (Exception e) {
      // deletion failures are ignored
    }
  }

  private ContentValues[] toContentValues(NewsResponse batch)
  {
    // Returns null rather than an empty array, and each caller in this class checks for null
    // before bulk-inserting.
    if ((batch.getItems() == null) || (batch.getItems().isEmpty())) {
      return null;
    }
    List<NewsItem> items = batch.getItems();
    int size = items.size();
    ContentValues[] values = new ContentValues[size];
    for (int i = 0; i < size; i++) {
      values[i] = items.get(i).toContentValues();
    }
    return values;
  }
  
  public void checkContext()
  {
    // Turns an uninitialised SDK into an immediate NullPointerException with a message, before any
    // resolver call is made.
    if (ONewsSdk.INSTANCE.getAppContext() == null) {
      throw new NullPointerException("NewsUISdk Context is null,you must init NewsUISdk");
    }
  }
}
