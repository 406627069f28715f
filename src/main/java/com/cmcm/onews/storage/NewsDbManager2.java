/*
 * Keeps a single shared store of news on top of ONews_DbHelper: one item table per scenario, named
 * by NewsItem.getTableName, plus one header row per scenario in tbl_newsresponseheader, matched on
 * the scenario's hex value. Items are ordered by the integer x_seq column. A batch added at the
 * head gets seqs just below the current minimum, a batch added at the tail gets seqs just above
 * the current maximum, and list reads come back in ascending x_seq. Per-item updates, replacements
 * and deletes match rows on contentid. Most methods fetch the database through getWritableDb and
 * return an empty result or ERROR_CODE when it is null; most SQLite exceptions are caught and
 * logged. The Async variants run the same work on AsyncExecutor.
 */
package com.cmcm.onews.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.cmcm.onews.model.NewsResponse;
import com.cmcm.onews.model.NewsHeaderTable;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.sdk.SdkLog;
import com.cmcm.onews.util.TableNameQuery;
import com.cm.olympic.util.AsyncExecutor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NewsDbManager2 {

	/**
	 * Set once in the private constructor from the app context that ONewsSdk holds, so the SDK
	 * must have that context before the first getInstance call.
	 */
	ONews_DbHelper dbHelper = null;
	private static NewsDbManager2 instance;

	
	private NewsDbManager2() {
		dbHelper = ONews_DbHelper.getInstance(ONewsSdk.INSTANCE.getAppContext());
	}
	
	/**
	 * Returns null instead of throwing when the helper cannot open the database. Public entry
	 * points check for null and return an empty value or ERROR_CODE.
	 */
	protected SQLiteDatabase getWritableDb() {
		SQLiteDatabase d = null;
		try {
			d = dbHelper.getWritableDatabase();
		} catch (Exception e) {
		}
		return d;
	}

	/**
	 * Lazily creates the single instance. The second null check inside the class lock stops two
	 * threads that both saw null from each building one.
	 */
	public static NewsDbManager2 getInstance() {
		if(instance == null) {
			synchronized (NewsDbManager2.class) {
				if(instance == null) {
					instance = new NewsDbManager2();
				}
			}
		}
		return instance;
	}
	
	/**
	 * ERROR_NOT_FOUND has the same value, -1, that insertRow returns on failure, which is why
	 * insertItem compares against it. ERROR_FAILED (-2) cannot be a real delete count, so it marks
	 * a delete that threw.
	 */
	public static final int ERROR_CODE = -1;
	private static final int ERROR_NOT_FOUND=-1;
	private static final int ERROR_FAILED=-2;
	
	@WorkerThread
	public int saveResponse(final NewsResponse batch, final boolean fromHead) {
		final SQLiteDatabase db = getWritableDb();
		if (db == null)
			return ERROR_CODE;

		if (!batch.getHeader().isValid())
			return 0;

		long headId = saveHeader(db, batch.getHeader());
		if(SdkLog.DEBUG) SdkLog.debug("+ HEADER : " + headId);
		int seq = 0;
		int  result = 0;
		// saveHeader yields 0 after an update and a row id after an insert, so this branch is
		// taken in both cases. Only a failed insert (-1) skips storing the items.
		if(headId>=0) {
			// The reset runs before the anchor is read, so after a reset the anchor comes from the
			// rows that trimTable left in place.
			if(batch.getHeader().isNeedReset()) {
				if(SdkLog.DEBUG) SdkLog.info("isNeedReset");
				resetScenario(batch.getScenario());
			}
			if(fromHead){
				seq = queryMinSeq(db, batch.getScenario());
				result =insertNewsAt(db, batch.getScenario(), seq, batch.getNewsList(), false);
			}else{
				seq = queryMaxSeq(db, batch.getScenario());
				result =appendNewsAt(db, batch.getScenario(), seq, batch.getNewsList(), false);
			}
		}
		if(SdkLog.DEBUG) SdkLog.debug("+ NEWS : " + result+" ANCHOR="+seq+" "+(fromHead?"前插":"后插"));
		return result;
	}
	
	@WorkerThread
	public NewsHeaderTable getHeader(final ONewsScenario scene) {
		final SQLiteDatabase db = getWritableDb();
		if (db == null)
			return new NewsHeaderTable();
		return queryHeader(db, scene);
	}

	@WorkerThread
	public static NewsHeaderTable queryHeader(final SQLiteDatabase db, final ONewsScenario scene) {
		NewsHeaderTable headerData = new NewsHeaderTable();
		if(SdkLog.DEBUG) SdkLog.debug(" HEADER QUERY : " + scene);
		Cursor c = null;
		try {
			c = db.query("tbl_newsresponseheader", null, "scenario=?",
					new String[] { scene.getHexValue() }, null, null, null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				headerData.loadFromCursor(c);
				if(SdkLog.DEBUG) SdkLog.debug(" HEADER QUERY : " + headerData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		return headerData;
	}

	
	@WorkerThread
	public long saveHeader(SQLiteDatabase db, NewsHeaderTable headerData) {
		int rows = -1;
		long rowId = 0;
		try {
			rows = db.update(
					"tbl_newsresponseheader",
					headerData.forUpdate().toContentValues(),
					"scenario=?",
					new String[] { headerData.getScenario().getHexValue() });
			if (rows > 0) {
				if(SdkLog.DEBUG) SdkLog.debug(" HEADER UPDATE : " + headerData.getScenario());
			} else {
				rowId = db.insert("tbl_newsresponseheader", null,
						headerData.toContentValues());
				if(SdkLog.DEBUG) SdkLog.debug(" HEADER INSERT : " + headerData.getScenario());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowId;
	}

	/**
	 * 前插新闻列表
	 */
	public int insertNewsList(ONewsScenario scene, int anchorSeq, final List<NewsItem> list,
			boolean needTransaction) {
		SQLiteDatabase db = getWritableDb();
		return insertNewsAt(db, scene, anchorSeq, list, needTransaction);
	}

	/**
	 * 后插新闻列表
	 */
	public int appendNewsList(ONewsScenario scene, int anchorSeq, List<NewsItem> list,
			boolean needTransaction) {
		SQLiteDatabase db = getWritableDb();
		return appendNewsAt(db, scene, anchorSeq, list, needTransaction);
	}

	/**
	 * 获得当前点大的Seq
	 */
	public int getMaxSeq(ONewsScenario scene){
		SQLiteDatabase db = getWritableDb();
		return queryMaxSeq(db,scene);
	}
	
	/**
	 * Reads the single row with the highest x_seq (descending order, limit 1). It returns 0 when
	 * there is no database or the table is empty, so an empty scenario is numbered from 0.
	 */
	protected int queryMaxSeq(SQLiteDatabase db, ONewsScenario scene) {
		if (db == null)
			return 0;

		List<NewsItem> list = queryItems(db, scene,
				null, null, null, null, null, "x_seq DESC", "1");
		if (list.isEmpty())
			return 0;
		NewsItem item = list.get(0);
		return item.getSeq();
	}
	
	/**
	 * Mirror of queryMaxSeq using ascending order. Prepended seqs are placed below this value and
	 * may be negative; for example a minimum of 0 with two items gives -2 and -1.
	 */
	protected int queryMinSeq(SQLiteDatabase db, ONewsScenario scene) {
		if (db == null)
			return 0;

		List<NewsItem> list = queryItems(db, scene,
				null, null, null, null, null, "x_seq ASC", "1");
		if (list.isEmpty())
			return 0;
		NewsItem item = list.get(0);
		return item.getSeq();
	}

	/**
	 * Numbers the items so that they keep their list order and end just below anchorSeq. With
	 * anchor 10 and three items the seqs are 10-3=7, 10-2=8 and 10-1=9. With needTransaction false
	 * the caller controls any transaction. The method returns ERROR_CODE without a database and 0
	 * otherwise, whatever the insert outcomes were.
	 */
	protected int insertNewsAt(final SQLiteDatabase db, ONewsScenario scene, int anchorSeq,
			final List<NewsItem> list, boolean needTransaction)
	{
		if (db == null)
			return ERROR_CODE;
		int nextSeq = anchorSeq;
		try {
			if (needTransaction)
				db.beginTransaction();
			int number = list.size();
			for (NewsItem item : list) {
				item.setSeq(nextSeq - number);
				number-- ;
				long rowId = insertItem(db, scene, item);
				if (rowId < 0) {
					rowId = ERROR_CODE;
				}
			}
			if (needTransaction)
				db.setTransactionSuccessful();
		} catch (Exception e) {
			SdkLog.printStackTrace(e.getStackTrace());
		} finally {
			if (needTransaction)
				endTransaction(db);
		}
		return 0;
	}

	/**
	 * Inserts items with the seqs they already carry and counts the inserts that returned a row id
	 * of 0 or more. Inside its own transaction the count is replaced by list.size() when
	 * endTransaction succeeds, or by 0 when it throws.
	 */
	protected int insertNews(final SQLiteDatabase db, ONewsScenario scene,
			List<NewsItem> list, boolean needTransaction) {
		if (db == null)
			return ERROR_CODE;

		int rowNumber = 0;
		try {
			if (needTransaction)
				db.beginTransaction();
			Iterator<NewsItem> it = list.iterator();
			while (it.hasNext()) {
				NewsItem item = it.next();
				long rowId = insertItem(db, scene, item);
				if (rowId >= 0)
					rowNumber++;
			}
			if (needTransaction)
				db.setTransactionSuccessful();

		} catch (Exception e) {
			SdkLog.printStackTrace(e.getStackTrace());
		} finally {
			if (needTransaction)
				rowNumber = endTransaction(db) ? list.size() : 0;
		}
		return rowNumber;
	}

	/**
	 * Gives each item the next seq after anchorSeq, so anchor 10 with three items yields 11, 12
	 * and 13. Unlike insertNewsAt, it creates the scenario table first.
	 */
	protected int appendNewsAt(final SQLiteDatabase db, ONewsScenario scene, int anchorSeq,
			List<NewsItem> list, boolean needTransaction) {
		if (db == null)
			return ERROR_CODE;
		int nextSeq = anchorSeq;
		try {
			if (needTransaction)
				db.beginTransaction();
			ensureTable(db, scene);
			for (NewsItem item : list) {
				nextSeq++;
				item.setSeq(nextSeq);
				long rowId = insertItem(db, scene, item);
				if (rowId < 0) {
					rowId = ERROR_CODE;
				}
			}
			if (needTransaction)
				db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (needTransaction)
				endTransaction(db);
		}
		return 0;
	}

	/**
	 * Counterpart of insertNews for tail pages. It also runs ensureTable first, and it returns its
	 * count in the same way.
	 */
	protected int appendNews(final SQLiteDatabase db, ONewsScenario scene,
			List<NewsItem> list, boolean needTransaction) {
		if (db == null)
			return ERROR_CODE;

		int rowNumber = 0;
		try {
			if (needTransaction)
				db.beginTransaction();
			ensureTable(db, scene);
			Iterator<NewsItem> it = list.iterator();
			while (it.hasNext()) {
				NewsItem item = it.next();
				long rowId = insertItem(db, scene, item);
				if (rowId >= 0)
					rowNumber++;
			}
			if (needTransaction)
				db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (needTransaction)
				rowNumber = endTransaction(db) ? list.size() : 0;
		}
		return rowNumber;
	}

	@WorkerThread
	protected static long insertItem(final SQLiteDatabase db, ONewsScenario scene, final NewsItem item) {
		long rowId = insertRow(db, scene, item);
		// an existing row with the same content id is replaced
		if (rowId == ERROR_NOT_FOUND) {
			int deleteCount = deleteByContentId(db, scene, item);
			if (deleteCount != ERROR_FAILED)
				rowId = insertRow(db, scene, item);
		}
		
		return rowId;
	}

	@WorkerThread
	protected static long insertRow(final SQLiteDatabase db, ONewsScenario scene, final NewsItem item) {
		long rowId;
		try {
			rowId = db.insert(NewsItem.getTableName(scene), null, item.toContentValues());
		} catch (Exception e) {
			SdkLog.printStackTrace(e.getStackTrace());
			rowId = -1;
		}
		return rowId;
	}

	/**
	 * Removes every row in the scenario table with the item's content id. It returns the number
	 * removed, or ERROR_FAILED if SQLite threw.
	 */
	protected static int deleteByContentId(final SQLiteDatabase db, ONewsScenario scene,
			final NewsItem item) {
		int deleteCount;
		try {
			deleteCount = db.delete(
					NewsItem.getTableName(scene),
					"contentid=?",
					new String[] { item.getContentId() });
		} catch (Exception e) {
			SdkLog.printStackTrace(e.getStackTrace());
			deleteCount = ERROR_FAILED;
		}
		return deleteCount;
	}

	@WorkerThread
	protected static boolean endTransaction(SQLiteDatabase db) {
		boolean isTransactionEnd = true;
		try {
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			isTransactionEnd = false;
		}
		return isTransactionEnd;
	}

	@WorkerThread
	public List<NewsItem> getItemsByContentId(ONewsScenario scene, String cid) {
		SQLiteDatabase db = getWritableDb();
		if (db == null)
			return new ArrayList<NewsItem>();

		return queryItems(db, scene, null, "contentid=?", new String[] { cid }, null, null,
				null, null);
	}

	@WorkerThread
	public List<NewsItem> getItemsFrom(ONewsScenario scene, int from, int size) {
		SQLiteDatabase db = getWritableDb();
		if (db == null)
			return new ArrayList<NewsItem>();
		SdkLog.debug("START---> "+ from);
		return queryItems(db, scene, null, "x_seq>" + from, null, null, null,
				"x_seq ASC", size >= 0 ? String.valueOf(size) : null);
	}

	@WorkerThread
	protected static List<NewsItem> queryItems(SQLiteDatabase db, ONewsScenario scene,
			String[] columns, String selection, String[] whereArgs, String group, String having,
			String orderBy, String limited) {
		return queryItemsInternal(db, scene, columns, selection, whereArgs, group, having, orderBy,
				limited, true);
	}

	/**
	 * When retryWhenError is true, the table is created before the query so that a scenario with
	 * no table yet gives an empty list rather than a failed query. Any exception ends the read and
	 * returns the items collected so far.
	 */
	@WorkerThread
	protected static List<NewsItem> queryItemsInternal(SQLiteDatabase db, ONewsScenario scene,
			String[] columns, String selection, String[] whereArgs, String group, String having,
			String orderBy, String limited, boolean retryWhenError) {
		List<NewsItem> itemList = new ArrayList<NewsItem>();

		Cursor c = null;
		try {
			if (retryWhenError)
				ensureTable(db, scene);

			c = db.query(NewsItem.getTableName(scene), columns, selection, whereArgs, group,
					having, orderBy, limited);

			// moveToFirst on an empty cursor leaves it after the last row, so the loop does not
			// run and an empty list is returned.
			c.moveToFirst();
			while (!c.isAfterLast()) {
				NewsItem item = new NewsItem().fromCursor(c);
				itemList.add(item);
				c.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}

		return itemList;
	}

	/**
	 * Empties the body and sets x_bookmark to 0 on rows matching the item's content id. Returns
	 * the number of rows changed, or ERROR_CODE when the update threw.
	 */
	protected long clearBody(final SQLiteDatabase db, ONewsScenario scene, final NewsItem item) {
		ensureTable(db, scene);
		final ContentValues valueMap = new ContentValues();
		valueMap.put("x_bookmark", 0);
		valueMap.put("body", "");
		long nRet;
		try {
			nRet = db.update(
					NewsItem.getTableName(scene),
					valueMap,
					"contentid=?",
					new String[] { item.getContentId() });
		} catch (Exception e) {
			SdkLog.printStackTrace(e.getStackTrace());
			nRet = ERROR_CODE;
		}
		return nRet;
	}

	@WorkerThread
	public List<NewsItem> getItemsWithEmptyBody(ONewsScenario scene, int i) {
		SQLiteDatabase db = getWritableDb();
		if (db == null)
			return new ArrayList<NewsItem>();

		String orderBy = "x_seq ASC";
		// In SQLite "0,i" means offset 0 and i rows, so this returns the i lowest-seq items whose
		// body is the empty string.
		String limit = "0," + i;
		return queryItems(db, scene, null, "body=?", new String[] { "" }, null,
				null, orderBy, limit);
	}

	@WorkerThread
	public void updateDetailsAsync(final NewsResponse batch) {
		AsyncExecutor.executeLongTime(new Runnable() {
			@Override
			public void run() {
				updateDetails(batch);
			}
		});
	}

	@WorkerThread
	public int updateDetails(final NewsResponse batch) {
		SQLiteDatabase db = getWritableDb();
		int result = ERROR_CODE;
		if (db == null)
			return ERROR_CODE;

		if (!batch.getHeader().isValid())
			return 0;

		try {
			ensureTable(db, batch.getScenario());
			for (NewsItem item : batch.getNewsList()) {
				ContentValues map = new ContentValues();
				map.put("body", item.getBody());
				map.put("likecount", item.getLikeCount());
				map.put("dislikecount", item.getDislikeCount());
				if(!TextUtils.isEmpty(item.getHeadImage())){
					map.put("headimage", item.getHeadImage());
				}
				if (!TextUtils.isEmpty(item.getOriginalUrl())){
					map.put("originalurl", item.getOriginalUrl());
				}
				if (!TextUtils.isEmpty(item.getUrl())){
					map.put("url", item.getUrl());
				}
				if (!TextUtils.isEmpty(item.getBodyImages())){
					map.put("bodyimages", item.getBodyImages());
				}
				int rows = -1;
				rows = db.update(
							NewsItem.getTableName(batch.getScenario()), map, "contentid=?",
							new String[] { item.getContentId() });
				if (rows > 0) {
					if(SdkLog.DEBUG) SdkLog.debug(" ONEWS DETAIL UPDATE... ");
				} else {
					if(SdkLog.DEBUG) SdkLog.debug(" ONEWS DETAIL INSERT... ");
				}
			}
			result = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * 清除单个Scenario的数据所占用的空间
	 */
	public void clearScenarioData(ONewsScenario scene) {
		clearBodiesWhere(scene, null, null);
		trimToCount(scene, 20);
		
		trimToCount(scene.toType4(), ERROR_CODE);
	}
	/**
	 * Unlike the trim helpers, this runs an unconditional DELETE, so the scenario table is left
	 * with no rows.
	 */
	protected void deleteAllItems(ONewsScenario scene){
		SQLiteDatabase db = getWritableDb();
		if (db == null)
			return;
		ensureTable(db, scene);
		db.execSQL("DELETE FROM " + NewsItem.getTableName(scene));
		
	}
	protected void clearBodiesWhere(ONewsScenario scene, String condition, String[] args){
		SQLiteDatabase db = getWritableDb();
		if (db == null)
			return;
		ensureTable(db, scene);
		ContentValues values = new ContentValues();
		values.put("body", "");
		db.update(NewsItem.getTableName(scene), values, condition, args);
	}

	/**
	 * Passes ERROR_CODE, which trimTable raises to 1, for this scenario and its type4 twin. A null
	 * database is passed through, and trimTable returns ERROR_CODE for it.
	 */
	public void resetScenario(ONewsScenario scene) {
		SQLiteDatabase db = getWritableDb();
		trimTable(db, NewsItem.getTableName(scene), null, null, null, ERROR_CODE);
		trimToCount(scene.toType4(), ERROR_CODE);
	}

	/**
	 * Drops the header rows of the scenario and of its type4 twin. If the first delete throws, the
	 * second one is skipped.
	 */
	public void deleteHeaders(ONewsScenario scene) {
		SQLiteDatabase db = getWritableDb();
		try {
			db.delete("tbl_newsresponseheader", "scenario=?",
					new String[] { scene.getHexValue() });
			db.delete("tbl_newsresponseheader", "scenario=?",
					new String[] { scene.toType4().getHexValue() });
		} catch (Exception e) {
			SdkLog.printStackTrace(e.getStackTrace());
		}
	}

	/**
	 * Creates the table if needed, then trims it. Returns the number of deleted rows, or
	 * ERROR_CODE when no database is available.
	 */
	public int trimToCount(ONewsScenario scene, int count) {
		ensureTable(getWritableDb(), scene);
		int removeCount = trimTable(getWritableDb(), NewsItem.getTableName(scene), null,
				null, null, count);
		return removeCount;
	}

	/**
	 * A count below 0 becomes 1. When the cursor holds more than count rows, the rows from
	 * position count-1 to the end are deleted one by one by _id. For example, count 20 with 25
	 * rows removes positions 19 to 24 (six rows) and keeps 19; with one row or fewer after the
	 * count is set to 1, nothing is removed. The query has no ORDER BY, so which rows are kept
	 * follows the cursor's order. The result counts each delete that did not throw.
	 */
	protected static int trimTable(SQLiteDatabase db, String tableName, String[] columns, String selection,
			String[] selectionArgs, int count) {
		if (db == null)
			return ERROR_CODE;
		if (count < 0)
			count = 1;
		Cursor c = null;
		int n = 0;
		try {
			c = db.query(tableName, columns, selection, selectionArgs, null, null, null);
			ArrayList<Integer> removeRowIds = new ArrayList<Integer>();
			if (c != null && c.getCount() > count) {
				c.moveToPosition(count - 1);
				while (!c.isAfterLast()) {
					removeRowIds.add(c.getInt(c
							.getColumnIndex("_id")));
					c.moveToNext();
				}
			}
			if (removeRowIds.isEmpty() == false) {
				Iterator<Integer> i = removeRowIds.iterator();
				while (i.hasNext()) {
					if (db.delete(tableName, "_id=?",
							new String[] { String.valueOf(i.next()) }) >= 0) {
						n++;
					}
				}
			}
		} catch (Exception e) {
			SdkLog.error(e.getMessage());
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		return n;
	}

	/**
	 * With withBody, sums bodysize over rows whose body is not empty. Otherwise it sums bodysize
	 * over the imageNewNum lowest-seq rows whose body is empty. The result is read through the
	 * column label "sum(bodysize)", which is the expression text. It is 0 when no database is
	 * available or the query throws.
	 */
	public long sumBodySize(int imageNewNum, boolean withBody, ONewsScenario scene) {
		SQLiteDatabase db = getWritableDb();
		if (db == null)
			return 0;
		ensureTable(db, scene);
		
		String sql = null;
		if (withBody) {
			String sql1 = "select sum(bodysize) from ";
			String sql2 = " WHERE body != ''";
			sql = sql1 + NewsItem.getTableName(scene) + sql2;
		} else {

			String sql1 = "select sum(bodysize) from (";
			String sql2 = " select bodysize from ";
			String sql3 = " WHERE body = '' ORDER BY x_seq ASC ";
			String sql5 = " limit ";
			String sql6 = " )";
			sql = sql1 + sql2 + NewsItem.getTableName(scene) + sql3 + sql5 + imageNewNum + sql6;
		}
		Cursor cursor = null;
		long sum = 0;
		try {
			cursor = db.rawQuery(sql, null);
			if (cursor.getCount() != 0) {
				cursor.moveToFirst();
				sum = cursor.getLong(cursor.getColumnIndex("sum(bodysize)"));
			}
			cursor.close();
		} catch (Exception e) {
			if (null != cursor) {
				cursor.close();
			}
		}
		return sum;
	}

	public void markRead(ONewsScenario scene, String cid) {
		SQLiteDatabase db = getWritableDb();
		if (db == null)
			return;
		ensureTable(db, scene);
		ContentValues values = new ContentValues();
		values.put("isread", 1);
		try {
			db.update(NewsItem.getTableName(scene), values,
					"contentid=?", new String[] { cid });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@WorkerThread
	public void markShown(ONewsScenario scene, List<String> itemShownList) {
		
		if(itemShownList == null)
			return ;
		if(itemShownList.isEmpty())
			return;
		if(scene == null)
			return;
		if(3 == scene.getByte3())
			return ;
		if(5 == scene.getByte3())
			return ;
		SQLiteDatabase db = getWritableDb();
		ensureTable(db, scene);
		try{
			for (String cid : itemShownList) {
				addUpdateShowTimes(scene, cid, 1);
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Writes updateCount as the value of x_stimes, so each call from markShown stores 1.
	 */
	private void addUpdateShowTimes(ONewsScenario scene, String cid, int updateCount) {
		SQLiteDatabase db = getWritableDb();
		if (db == null)
			return;
		ContentValues values = new ContentValues();
		values.put("x_stimes", updateCount);
		try {
			db.update(NewsItem.getTableName(scene), values,
					"contentid=?", new String[] { cid });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@WorkerThread
	public void markClicked(ONewsScenario scene, List<String> clickedList) {
		if(clickedList == null)
			return ;
		if(clickedList.isEmpty())
			return;
		if(scene == null)
			return;
		if(3 == scene.getByte3())
			return ;
		if(5 == scene.getByte3())
			return ;
		SQLiteDatabase db = getWritableDb();
		ensureTable(db, scene);
		try{
			for (String cid : clickedList) {
				addUpdateClickTimes(scene, cid, 1);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Stores updateCount in x_ctimes, so a click sets the column to 1. Unlike addUpdateShowTimes,
	 * exceptions are not caught here; markClicked's loop catches them, and that ends the remaining
	 * updates.
	 */
	private void addUpdateClickTimes(ONewsScenario scene, String cid, int updateCount) {
		SQLiteDatabase db = getWritableDb();
		if (db == null)
			return;
		ensureTable(db, scene);
		ContentValues values = new ContentValues();
		values.put("x_ctimes", updateCount);
		db.update(NewsItem.getTableName(scene), values,
				"contentid=?", new String[] { cid });
	}

    /**
     * Null guard in front of NewsItem.ensureTable, so callers that got a null database from
     * getWritableDb can call this without checking.
     */
    private static void ensureTable(SQLiteDatabase db, ONewsScenario scene) {
    	if(db == null)
    		return;
    	NewsItem.ensureTable(db, scene);
    }

	/**
	 * Deletes the rows of every table that TableNameQuery lists; the tables themselves remain.
	 * Unlike clearAll, exceptions are not caught here.
	 */
	public void clearAllTables() {
		SQLiteDatabase db = getWritableDb();
		if (db == null)
			return;

		List<String> tables = TableNameQuery.getTableNames(db);
		
		if(tables == null || tables.isEmpty())
			return;
		
		for (String t : tables) {
			db.delete(t, null, null);
		}

	}

	public List<NewsItem> getStickyItems(ONewsScenario scene) {
		SQLiteDatabase db = getWritableDb();
		if (db == null)
			return new ArrayList<NewsItem>();

		return queryItems(db, scene, null, "stick=?", new String[] {"1"}, null,
				null, "x_seq ASC", null);
	}

	/**
	 * Returns true whenever the delete runs without throwing, including when no row had the
	 * content id.
	 */
	public boolean deleteItem(ONewsScenario scene, NewsItem item) {
		boolean success = false;
		SQLiteDatabase db = getWritableDb();
		if (db == null)
			return success;
		ensureTable(db, scene);
		if(db.delete(NewsItem.getTableName(scene), "contentid=?",
				new String[]{item.getContentId()}) >= 0)
			success = true;
		return success;
	}

	public List<NewsItem> getChildItems(ONewsScenario scene, String cid) {
		SQLiteDatabase db = getWritableDb();
		if (db == null)
			return new ArrayList<NewsItem>();

		return queryItems(db, scene, null, "x_parent_cid=?", new String[] {cid}, null,
				null, "x_seq ASC", null);
	}

	/**
	 * Requires a valid header and a non-empty list. It saves the header, removes the stored
	 * children of parentCid, then inserts the batch as the new children. A failed delete is only
	 * logged, so the insert still runs next to any old children.
	 */
	public void replaceChildItems(final NewsResponse batch, final String parentCid) {
		SQLiteDatabase db = getWritableDb();
		if (db == null)
			return ;

		if (!batch.getHeader().isValid())
			return ;
		if(batch.getNewsList() == null || batch.getNewsList().isEmpty())
			return ;
			
		String parentChannelId = String.valueOf(batch.getHeader().getChannelId());

		long headId = saveHeader(db, batch.getHeader());
		if(SdkLog.DEBUG) SdkLog.debug("+ HEADER : " + headId);
		if(headId>=0) {
			
			try{
				deleteChildren(batch.getScenario(), parentCid);
			}catch(Exception e){
				e.printStackTrace();
			}
			// Each child is tagged with parentCid as its parent content id and with the header's
			// channel id as its parent header id before it is inserted. Duplicates are handled as
			// in insertItem.
			insertChildItems(batch, parentCid, parentChannelId);//子类型频道ID和父类型的频道ID相同
		
		}
	}
	/**
	 * Runs the same steps as replaceChildItems on an AsyncExecutor thread; the caller gets no
	 * result.
	 */
	public void replaceChildItemsAsync(final NewsResponse batch, final String parentCid) {
		AsyncExecutor.executeLongTime(new Runnable() {
			@Override
			public void run() {
		
				SQLiteDatabase db = getWritableDb();
				if (db == null)
					return ;

				if (!batch.getHeader().isValid())
					return ;
				if(batch.getNewsList() == null || batch.getNewsList().isEmpty())
					return ;
					
				String parentChannelId = String.valueOf(batch.getHeader().getChannelId());

				long headId = saveHeader(db, batch.getHeader());
				if(SdkLog.DEBUG) SdkLog.debug("+ HEADER : " + headId);
				if(headId>=0) {
					
					try{
						deleteChildren(batch.getScenario(), parentCid);
					}catch(Exception e){
						e.printStackTrace();
					}
					insertChildItems(batch, parentCid, parentChannelId);//子类型频道ID和父类型的频道ID相同
				
				}
			}
		});
	}

	public int deleteChildren(ONewsScenario scene, String cid) {
		SQLiteDatabase db = getWritableDb();
		if (db == null)
			return ERROR_CODE;
		ensureTable(db, scene);
		return db.delete(NewsItem.getTableName(scene), "x_parent_cid=?",
				new String[] {cid});
	}

	/**
	 * Inserts without a transaction and without changing the seqs the items already carry. Each
	 * insert result is ignored.
	 */
	public void insertChildItems(NewsResponse batch,
			String parentCid, String parentChannelId) {
		SQLiteDatabase db = getWritableDb();
		if (db == null)
			return ;
		ensureTable(db, batch.getScenario());
		Iterator<NewsItem> it = batch.getNewsList().iterator();
		while(it.hasNext()) {
			NewsItem item = it.next();
			insertItem(db, batch.getScenario(), item.setParentContentId(parentCid).setParentHeaderId(parentChannelId));
		}
	}

	public void clearAll() {
		clearAllTablesInternal();
	}
	
	/**
	 * Empties every listed table with DELETE FROM. Any exception ends the loop without a log
	 * entry, which can leave later tables untouched.
	 */
	private void clearAllTablesInternal() {
		final SQLiteDatabase db = getWritableDb();
		if (db == null)
			return;

		try {
			List<String> tables = TableNameQuery.getTableNames(db);
			if(tables == null || tables.isEmpty())
				return;
			
			for (String t : tables) {
				db.execSQL("DELETE FROM " + t);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Assigns the seqs on the calling thread, reading the database for the current minimum or
	 * maximum. It then schedules the header and item writes on AsyncExecutor and returns 0 at
	 * once. An invalid header returns 0 before any seq is set.
	 */
	public int saveNewsPage(final NewsResponse batch, final boolean prePagination) {
		
		if (!batch.getHeader().isValid()) {
			return 0;
		}
		
		if(prePagination) {
			// Same numbering as insertNewsAt: with a minimum of 5 and two items the seqs are 3 and
			// 4.
			int seq = queryMinSeq(getWritableDb(),batch.getScenario());
			int number = batch.getNewsList().size();
			for (NewsItem item : batch.getNewsList()) {
				item.setSeq(seq- number);
				number-- ;
			}
			
		} else {
			int seq = getMaxSeq(batch.getScenario());
			for (NewsItem item : batch.getNewsList()) {
				seq++;
				item.setSeq(seq);
			}
		}
		return saveNewsPageAsync(batch, prePagination);
	}

	/**
	 * Always returns 0; the header save, the optional reset and the item writes happen later on
	 * the executor thread. insertNews and appendNews store the seqs already set by saveNewsPage,
	 * so a reset that runs here does not change the numbers.
	 */
	private int saveNewsPageAsync(final NewsResponse batch, final boolean prePagination) {
		AsyncExecutor.executeLongTime(new Runnable() {
			@Override
			public void run() {
				long headId = saveHeader(getWritableDb(), batch.getHeader());
				if (headId>=0) {
					final SQLiteDatabase db = getWritableDb();
					if(batch.getHeader().isNeedReset()) {
						if(SdkLog.DEBUG) SdkLog.info("isNeedReset");
						resetScenario(batch.getScenario());
					}
					if(prePagination) {
						insertNews(db, batch.getScenario(), batch.getNewsList(), false);
					} else {
						appendNews(db, batch.getScenario(), batch.getNewsList(), false);
					}
				}
	
			}
		});
		return 0;
	}


}
