/*
 * Runs a background check of the shelf's books for new chapters and posts a notification when some
 * have them. A start command drives a message loop on timerHandler that repeats every ten minutes;
 * each pass sends the shelf's chapter positions to BookApi.syncBookshelves and hands the returned
 * books to handleCheckResult. handleCheckResult reconciles each book with its local chapters and
 * bookmarks and saves it through BookShelfManager. The outcome is then posted to handler and
 * reaches SelfCheckBookUpdateCallBack, which builds the notification. Only one request is live at
 * a time, because compositeDisposable is cleared before each new one, and initialize tells the
 * server whether this is the first sync.
 */
package com.dordetra.sdk.service.check;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subscribers.DisposableSubscriber;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.google.gson.Gson;
import com.dordetra.sdk.AppConfig;
import com.dordetra.sdk.Initialise.Initialise;
import com.dordetra.sdk.R;
import com.dordetra.sdk.RxTransformers;
import com.dordetra.sdk.api.ApiFactory2;
import com.dordetra.sdk.api.BookApi;
import com.dordetra.sdk.bean.Book;
import com.dordetra.sdk.bean.CheckItem;
import com.dordetra.sdk.bean.CommunalResult;
import com.dordetra.sdk.chapterdb.BookmarkDao;
import com.dordetra.sdk.chapterdb.ChapterStore;
import com.dordetra.sdk.modules.read.worker.AdManager;
import com.dordetra.sdk.utils.BookShelfManager;
import com.dordetra.sdk.utils.DebugLog;
import com.dordetra.sdk.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CheckBookUpdateService extends Service {

    public static final String ACTION_CHECK_BOOK_UPDATE = "com.dordetra.sdk.action_check_update";
    public static final String ACTION_CHECK_BOOK_UPDATE_CLICK = "com.dordetra.sdk.action_check_update_click";
    public static final String ACTION_BOOK_UPDATE = "com.dordetra.sdk.action_book_update";
    /**
     * Notification id for the update notification. String.hashCode is fixed by the language, so
     * the id is the same on every run and each new notify replaces the last one.
     */
    public static final int CHECK_BOOK_UPDATE_NOTIFICATION = "青果阅读".hashCode();

    /**
     * Request code of the click PendingIntent. With FLAG_UPDATE_CURRENT, a later notification
     * rewrites the "id" extra of the earlier pending intent rather than adding a second one.
     */
    public static final int TYPE_CHECK_BOOK_UPDATE = 128;   //书籍更新

    private SharedPreferencesUtil sharedPreferencesUtil;
    private CheckBookUpdateBinder checkBookUpdateBinder;
    private NotificationManager notificationManager;
    private BookShelfManager bookShelfManager;
    private BookmarkDao bookmarkDao;

    private CompositeDisposable compositeDisposable;
    private Handler handler;

    /**
     * Sent to syncBookshelves as 1 while true and as 0 afterwards. It is cleared in the first
     * onNext, whatever the result code, but not in onError, so a failed first request keeps the
     * flag set.
     */
    private boolean initialize;
    private boolean isFirst;
    /**
     * Stays 0 until the first onStartCommand sets it. While it is 0, checks run with a null book
     * list and finish with an empty success and no network call.
     */
    private int checkBookUpdateRefreshTime;


    /**
     * Handler() binds to the looper of the thread that constructs the service, so every callback
     * posted by checkBookUpdateSuccess and checkBookUpdateException runs there.
     */
    public CheckBookUpdateService() {
        handler = new Handler();

        initialize = true;

        isFirst = false;
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {

        // A bound client uses the binder's getService to reach insertCheckBookUpdateTask.
        if (checkBookUpdateBinder == null) {
            return null;
        }

        return checkBookUpdateBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // On Android O and later the service moves itself to the foreground right away, using a
        // silent low-importance channel and a bare notification, so that a started background
        // service is not stopped by the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(new NotificationChannel("bd_qingguo", "bd", NotificationManager.IMPORTANCE_LOW));
            startForeground(Integer.MAX_VALUE, new Notification.Builder(Initialise.application.getApplicationContext()).setChannelId("bd_qingguo").build());
        }

        isFirst = true;

        checkBookUpdateBinder = new CheckBookUpdateBinder();

        if (bookShelfManager == null) {
            bookShelfManager = BookShelfManager.getInstance(this);
        }

        if (bookmarkDao == null) {
            bookmarkDao = BookmarkDao.getInstance(this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Only this action runs a check here. startChkUpdService sends no action, and a
        // START_STICKY restart delivers a null intent, so in those cases the first check comes
        // from timerHandler's message 0. On the very first start the refresh time is still 0, so
        // this call sends a null list and only the timer's check queries the server.
        if (intent != null && ACTION_CHECK_BOOK_UPDATE.equals(intent.getAction())) {
            checkBookUpdateIntent();
        }

        checkBookUpdateRefreshTime = 10 * 60 * 1000;
        // Message 0 runs a check at once and schedules the next one, so each start command also
        // triggers an immediate check; a pending one is dropped first, so one timer chain runs.
        timerHandler.removeMessages(0);
        timerHandler.sendEmptyMessage(0);

        // After the process is killed the service is restarted with a null intent, which restarts
        // the timer chain from onStartCommand.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the periodic FROM_SELF task from the read books on the shelf. Nothing happens when
     * AppConfig.acceptPush is off.
     */
    private void checkBookUpdateIntent() {

        if (checkAcceptPush()) {
            CheckBookUpdateTask checkBookUpdateTask = new CheckBookUpdateTask();

            if (bookShelfManager == null) {
                bookShelfManager = BookShelfManager.getInstance(this);
            }

            if (checkBookUpdateRefreshTime != 0) {
                checkBookUpdateTask.checkBooks = bookShelfManager.getReadBooks();
            } else {
                checkBookUpdateTask.checkBooks = null;
            }

            checkBookUpdateTask.checkBookUpdateFrom = CheckBookUpdateTask.CheckBookUpdateFrom.FROM_SELF;
            checkBookUpdateTask.checkBookUpdateCallBack = new SelfCheckBookUpdateCallBack();

            checkBookUpdate(checkBookUpdateTask);
        }
    }

    /**
     * Clears earlier subscriptions first, so a response still pending from a previous request is
     * dropped and only the newest request can reach the callbacks.
     */
    private void checkBookUpdate(final CheckBookUpdateTask checkBookUpdateTask) {

        if (checkBookUpdateTask == null) {
            return;
        }

        removeDisposables();

        ArrayList<Book> checkBooks = checkBookUpdateTask.checkBooks;
        // With no books there is nothing to ask the server, so the task completes at once with an
        // empty list, which handleCheckBookUpdateResult ignores.
        if (checkBooks == null || checkBooks.size() == 0) {
            checkBookUpdateSuccess(checkBookUpdateTask, new ArrayList<Book>());
            return;
        }

        // Sends only books that have an id and a chapter with a non-zero sn. For example, with
        // three shelf books of which one has sn 0, two items are sent. If every book is skipped,
        // an empty JSON array is still sent.
        ArrayList<CheckItem> checkItems = new ArrayList<>();
        for (Book book : checkBooks) {
            if (book == null || TextUtils.isEmpty(book.id) || book.chapter == null || book.chapter.sn == 0) {
                continue;
            }
            checkItems.add(new CheckItem(book.id, book.chapter.sn));
        }

            Gson gson = new Gson();
            DebugLog.error("Gson: " + gson.toJson(checkItems));
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(checkItems));
            insertDisposable(ApiFactory2.createService(BookApi.class).syncBookshelves(initialize ? 1 : 0, body).compose(RxTransformers.INSTANCE.<CommunalResult<ArrayList<Book>>>ioMainTransformer()).subscribeWith(new DisposableSubscriber<CommunalResult<ArrayList<Book>>>() {
                @Override
                public void onNext(CommunalResult<ArrayList<Book>> communalResult) {

                    if (communalResult != null) {
                        // Success requires code 0 and a non-empty model list. An empty list is
                        // treated as a failure, and a non-zero code is also passed to
                        // AdManager.reportError before failing.
                        if (communalResult.getCode() == 0) {
                            if (communalResult.getModel() != null && communalResult.getModel().size() > 0) {
                                handleCheckResult(checkBookUpdateTask,communalResult.getModel());
                            } else {
                                checkBookUpdateException(checkBookUpdateTask, new Exception("检查更新失败！"));
                            }
                        } else {
                            AdManager.INSTANCE.reportError(communalResult.getCode(), communalResult.getMessage());
                            checkBookUpdateException(checkBookUpdateTask, new Exception("检查更新失败！"));
                        }
                    } else {
                        checkBookUpdateException(checkBookUpdateTask, new Exception("检查更新失败！"));
                    }

                    initialize = false;
                }

                @Override
                public void onError(Throwable e) {
                    // The only failure listener, SelfCheckBookUpdateCallBack, ignores exceptions,
                    // so a failed check only logs and waits for the next timer tick.
                    checkBookUpdateException(checkBookUpdateTask, (Exception) e);

                    e.printStackTrace();
                    DebugLog.error("CheckBookUpdate onError: " + e.toString());
                }

                @Override
                public void onComplete() {
                    DebugLog.debug("CheckBookUpdate onComplete");
                }
        }));

    }

    /**
     * Stores each returned book after deciding how its local chapters must catch up. A book not on
     * the local shelf gets no update count. If flush_count differs, all local chapters and
     * bookmarks are wiped and the book is marked for a full refetch from index 1. Otherwise, when
     * the server's latest chapter id is not stored locally, the counts are compared. If the
     * server's latest chapter id is already stored, the server's fields are kept unchanged.
     */
    private void handleCheckResult(CheckBookUpdateTask checkBookUpdateTask, ArrayList<Book> books) {
        if(books !=null && books.size()>0){

            if (bookShelfManager == null) {
                bookShelfManager = BookShelfManager.getInstance(this);
            }
            if (bookmarkDao == null) {
                bookmarkDao = BookmarkDao.getInstance(this);
            }

            for (Book book : books) {

                if (book == null || TextUtils.isEmpty(book.id)) {
                    continue;
                }

                ChapterStore chapterStore = new ChapterStore(this, book.id);
                // A null result means the book is not on the local shelf, so it takes the last
                // else branch and is never counted as updated.
                Book local = bookShelfManager.getBook(book.id,0);

                if(local !=null){
                    if(local.flush_count != book.flush_count){  //书籍刷新重新下载
                        chapterStore.deleteChaptersFrom(0);
                        bookmarkDao.removeBookmarks(book.id);

                        book.update_count =  0;
                        book.update_status = 1;
                        book.repairBookMark = true;
                        book.chapters_update_index = 1;    //刷新标记重新获取章节信息
                        book.chapters_update_state = 2;

                    }else{
                        if(book.chapter != null && !TextUtils.isEmpty(book.chapter.id)) {
                            if(!chapterStore.containsChapter(book.chapter.id)){ //判断是否需要刷新章节信息
                                // Example: server sn 120 and local last sn 115 give update_count
                                // 5, with fetching resuming from index 115. If the server sn is
                                // not larger, the local chapters cannot be continued, so the count
                                // is 0 and chapters are refetched from index 1 with bookmark
                                // repair.
                                int chapterSN = book.chapter.sn;
                                int localChapterSN = chapterStore.getLastSn();
                                book.update_status = 1;
                                if (chapterSN > localChapterSN) {
                                    book.update_count = chapterSN - localChapterSN;
                                    book.repairBookMark = false;
                                    book.chapters_update_state = 1;
                                    book.chapters_update_index = localChapterSN;
                                } else {
                                    book.update_count = 0;
                                    book.repairBookMark = true;
                                    book.chapters_update_state = 2;
                                    book.chapters_update_index = 1;
                                }
                            }
                        }else{
                            book.update_count =  0;
                            book.update_status = 1;
                            book.repairBookMark = false;
                        }
                    }
                }else{
                    book.update_count =  0;
                    book.update_status = 1;
                    book.repairBookMark = false;
                }
                // Every returned book with an id is saved, whatever branch it took, before the
                // whole list is passed to the success callback.
                bookShelfManager.updateBook(book);
            }

            checkBookUpdateSuccess(checkBookUpdateTask,books);

        }
    }
    /**
     * Read both before a request and again before notifying, so turning the flag off between the
     * two suppresses the notification.
     */
    private boolean checkAcceptPush() {
        if (AppConfig.acceptPush) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Posting rather than calling directly makes the callback asynchronous even on the empty-list
     * path, which is reached synchronously from checkBookUpdate.
     */
    private void checkBookUpdateSuccess(final CheckBookUpdateTask checkBookUpdateTask, final ArrayList<Book> checkBooks) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (checkBookUpdateTask != null && checkBookUpdateTask.checkBookUpdateCallBack != null) {
                    checkBookUpdateTask.checkBookUpdateCallBack.onSuccess(checkBooks);
                }
            }
        });
    }

    private void checkBookUpdateException(final CheckBookUpdateTask checkBookUpdateTask, final Exception exception) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (checkBookUpdateTask != null && checkBookUpdateTask.checkBookUpdateCallBack != null) {
                    checkBookUpdateTask.checkBookUpdateCallBack.onException(exception);
                }
            }
        });
    }

    /**
     * Only books with update_count above zero count as updated. One book gets a single-book
     * message. Several get a message naming the first book plus the total, for example 3, and the
     * click carries the first book's id either way.
     */
    private void handleCheckBookUpdateResult(ArrayList<Book> checkBooks) {

        if (checkBooks != null && checkBooks.size() > 0) {
            ArrayList<Book> updateBooks = new ArrayList<>();

            if (bookShelfManager == null) {
                bookShelfManager = BookShelfManager.getInstance(this);
            }

            for (int i = 0; i < checkBooks.size(); i++) {
                Book book = checkBooks.get(i);

                if (book == null || TextUtils.isEmpty(book.id)) {
                    continue;
                }

                if (book.update_count > 0) {
                    updateBooks.add(book);
                }
            }

            if (updateBooks.size() > 0) {
                int updateNumber = updateBooks.size();
                Book book = updateBooks.get(0);

                if (updateNumber == 1) {
                    showNotification(initNotificationMessage(book), book.id);
                } else {
                    showNotification(initNotificationMessage(updateBooks), book.id);
                }
            }
        }
    }

    private CharSequence loadCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // "k" is the hour from 1 to 24, so 13:05 formats as "13:05" and midnight as "24:00".
        CharSequence sysTimeStr = DateFormat.format("k:mm", calendar);
        return sysTimeStr;
    }

    /**
     * Returns null without an id. It returns an empty string when the book is no longer on the
     * shelf or has no name, and showNotification then skips the notification.
     */
    private String initNotificationMessage(Book book) {
        if (book == null || TextUtils.isEmpty(book.id)) {
            return null;
        }

        if (bookShelfManager == null) {
            bookShelfManager = BookShelfManager.getInstance(this);
        }

        Book readBook = bookShelfManager.getBook(book.id,0);
        StringBuilder stringBuilder = new StringBuilder();
        if (readBook != null && !TextUtils.isEmpty(book.name)) {
            stringBuilder.append("《");
            stringBuilder.append(book.name);
            stringBuilder.append("》");
            stringBuilder.append("更新了");
            stringBuilder.append(book.update_count);
            stringBuilder.append("章，");
            stringBuilder.append("戳我立即阅读！");
        }

        return stringBuilder.toString();
    }

    private String initNotificationMessage(ArrayList<Book> updateBooks) {
        if (updateBooks == null || updateBooks.size() == 0) {
            return null;
        }

        StringBuilder stringBuilder = new StringBuilder();
        if (bookShelfManager == null) {
            bookShelfManager = BookShelfManager.getInstance(this);
        }

        Book book = updateBooks.get(0);
        // Only the first book is checked for shelf presence and name. If it fails, the message is
        // empty and no notification is shown, even when other books did update.
        if (book != null && !TextUtils.isEmpty(book.id)
                && bookShelfManager.getBook(book.id,0) != null && !TextUtils.isEmpty(book.name)) {
            stringBuilder.append("《");
            stringBuilder.append(book.name);
            stringBuilder.append("》");
            stringBuilder.append("等");
            stringBuilder.append(updateBooks.size());
            stringBuilder.append("本书有更新了，");
            stringBuilder.append("戳我立即阅读！");
        }

        return stringBuilder.toString();
    }

    /**
     * The message decides only whether a notification is posted. The title and text shown come
     * from string resources, and the click intent carries bookId.
     */
    private void showNotification(String message, String bookId) {

        if (!checkAcceptPush()) {
            return;
        }

        if (TextUtils.isEmpty(message)) {
            return;
        }

        if (TextUtils.isEmpty(bookId)) {
            return;
        }

        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (sharedPreferencesUtil == null) {
            sharedPreferencesUtil = new SharedPreferencesUtil(Initialise.application.getApplicationContext());
        }

        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(Initialise.application.getApplicationContext());
            // Counts notifications shown through KEY_NOTIFICATION_COUNT. Nothing in this class
            // resets it, so once it reaches AppConfig.maxPushNum no broadcast or
            // notification goes out.
            int notifiCount = sharedPreferencesUtil.getInt(SharedPreferencesUtil.KEY_NOTIFICATION_COUNT, 0);
            // When under the cap, an ACTION_BOOK_UPDATE broadcast goes out with no package set,
            // before the notification is built.
            if (notifiCount < AppConfig.maxPushNum) {
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction(ACTION_BOOK_UPDATE);
                broadcastIntent.putExtra("update", "书籍更新");
                Initialise.application.getApplicationContext().sendBroadcast(broadcastIntent);

                Intent intent = new Intent();
                intent.setAction(ACTION_CHECK_BOOK_UPDATE_CLICK);
                intent.putExtra("id", bookId);
                // Restricting the package keeps the click broadcast inside this app.
                intent.setPackage(Initialise.application.getApplicationContext().getPackageName());
                PendingIntent pendingIntent = PendingIntent.getBroadcast(Initialise.application.getApplicationContext(), TYPE_CHECK_BOOK_UPDATE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentTitle(Initialise.application.getResources().getString(R.string.qg_liebao_title))
                        .setContentText(Initialise.application.getResources().getString(R.string.qg_liebao_content))
                        .setSmallIcon(R.mipmap.qg_notice_icon)
                        .setLargeIcon(BitmapFactory.decodeResource(Initialise.application.getApplicationContext().getResources(),
                                R.mipmap.qg_notice_icon))
                        .setContentIntent(pendingIntent)
                        .setWhen(System.currentTimeMillis())
                        .setOngoing(true);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String id = "003";
                    // Recreating channel "003" on every notification is harmless, because creating
                    // an existing channel only updates its name, and its importance stays as first
                    // created.
                    NotificationChannel channel = new NotificationChannel(id, "qg_dudule", NotificationManager.IMPORTANCE_DEFAULT);
                    channel.enableLights(true);
                    channel.setLightColor(Color.RED);
                    channel.setShowBadge(true);
                    notificationManager.createNotificationChannel(channel);
                    builder.setChannelId(id);
                }

                Notification notification = builder.build();
                // Plain assignment replaces every flag the builder set, including the ongoing flag
                // from setOngoing(true), so the notification can be swiped away and is cleared
                // when tapped.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(CHECK_BOOK_UPDATE_NOTIFICATION, notification);
                // The counter rises only after notify returns. If an exception occurs earlier, the
                // catch skips the increment.
                sharedPreferencesUtil.putInt(SharedPreferencesUtil.KEY_NOTIFICATION_COUNT, notifiCount + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static form of showNotification for callers without a service instance. It shares the same
     * counter and cap, but it does not check AppConfig.acceptPush, the message or the book id.
     */
    public static void sendNotification(String message, String bookId) {
        NotificationManager notificationManager = (NotificationManager) Initialise.application.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(Initialise.application.getApplicationContext());
        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(Initialise.application.getApplicationContext());
        try {
            int notifiCount = sharedPreferencesUtil.getInt(SharedPreferencesUtil.KEY_NOTIFICATION_COUNT, 0);
            if (notifiCount < AppConfig.maxPushNum) {

                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction(ACTION_BOOK_UPDATE);
                broadcastIntent.putExtra("update", "书籍更新");
                Initialise.application.getApplicationContext().sendBroadcast(broadcastIntent);
                Intent intent = new Intent();
                intent.setAction(ACTION_CHECK_BOOK_UPDATE_CLICK);
                intent.putExtra("id", bookId);
                intent.setPackage(Initialise.application.getApplicationContext().getPackageName());
                PendingIntent pendingIntent = PendingIntent.getBroadcast(Initialise.application.getApplicationContext(), TYPE_CHECK_BOOK_UPDATE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentTitle(Initialise.application.getResources().getString(R.string.qg_liebao_title))
                        .setContentText(Initialise.application.getResources().getString(R.string.qg_liebao_content))
                        .setSmallIcon(R.mipmap.qg_notice_icon)
                        .setLargeIcon(BitmapFactory.decodeResource(Initialise.application.getApplicationContext().getResources(),
                                R.mipmap.qg_notice_icon))
                        .setContentIntent(pendingIntent)
                        .setWhen(System.currentTimeMillis())
                        .setOngoing(true);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String id = "003";
                    NotificationChannel channel = new NotificationChannel(id, "qg_dudule", NotificationManager.IMPORTANCE_DEFAULT);
                    channel.enableLights(true);
                    channel.setLightColor(Color.RED);
                    channel.setShowBadge(true);
                    notificationManager.createNotificationChannel(channel);
                    builder.setChannelId(id);
                }

                Notification notification = builder.build();
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(CHECK_BOOK_UPDATE_NOTIFICATION, notification);
                sharedPreferencesUtil.putInt(SharedPreferencesUtil.KEY_NOTIFICATION_COUNT, notifiCount + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Message 0 is the only one handled. Each run checks and then queues the next run ten minutes
     * later, using a fixed literal rather than checkBookUpdateRefreshTime.
     */
    @SuppressLint("HandlerLeak")
    Handler timerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0) {
                checkBookUpdateIntent();
                timerHandler.sendEmptyMessageDelayed(0, 10 * 60 * 1000);
            }
        }
    };

    /**
     * clear() disposes the current subscriptions but keeps the container usable for the next
     * insertDisposable.
     */
    private void removeDisposables() {

        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }

    protected void insertDisposable(Disposable disposable) {

        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    /**
     * Entry point for bound clients. Before the first onStartCommand the refresh time is 0, so the
     * caller's task has its books set to null and completes with an empty success without a
     * request. It also cancels any request already in flight.
     */
    public void insertCheckBookUpdateTask(CheckBookUpdateTask checkBookUpdateTask) {

        if (checkBookUpdateRefreshTime != 0) {
            checkBookUpdate(checkBookUpdateTask);
        } else {
            checkBookUpdateTask.checkBooks = null;
            checkBookUpdate(checkBookUpdateTask);
        }
    }

    /**
     * Starts the service without an action, so only the timer chain runs checks. Exceptions from
     * startService are caught and printed, including the one Android throws when a background app
     * may not start services.
     */
    public static void startChkUpdService(Context context) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, CheckBookUpdateService.class);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles results of the service's own checks. Successes may lead to a notification, and
     * exceptions are ignored.
     */
    private class SelfCheckBookUpdateCallBack implements CheckBookUpdateCallBack {

        @Override
        public void onSuccess(ArrayList<Book> checkBooks) {
            handleCheckBookUpdateResult(checkBooks);
        }

        @Override
        public void onException(Exception exception) {

        }
    }


    /**
     * Returns the service instance itself, so it works only for clients in the same process.
     */
    public class CheckBookUpdateBinder extends Binder {

        public CheckBookUpdateService getService() {
            return CheckBookUpdateService.this;
        }
    }
}
