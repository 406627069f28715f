/*
 * Registers, once per process, a receiver on the application that opens a shelf book in the reader
 * when the update notification is tapped. register checks a flag, so repeated calls add no second
 * receiver. The receiver looks up the book on the shelf by the intent's id and starts
 * ReaderActivity at the saved sequence and offset.
 */
package com.cmcm.news.business.novelsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.cmcm.news.business.novelsdk.NovelManager;
import com.dordetra.sdk.bean.Book;
import com.dordetra.sdk.modules.read.activity.ReaderActivity;
import com.dordetra.sdk.service.check.CheckBookUpdateService;
import com.dordetra.sdk.utils.BookShelfManager;

/**
 * Registers the receiver of the update notification's tap (CheckBookUpdateService
 * ACTION_CHECK_BOOK_UPDATE_CLICK, extra "id"): the shelf book opens in the reader where it was left.
 */
public class UpdateReceiverRegistry {

    private static final UpdateReceiverRegistry instance = new UpdateReceiverRegistry();

    private boolean registered;

    public static UpdateReceiverRegistry getInstance() {
        return instance;
    }

    public void register() {
        if (registered) {
            return;
        }
        registered = true;
        NovelManager.getInstance().getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String id = intent.getStringExtra("id");
                // An empty id, or a book not on the shelf, ends the tap with nothing opened.
                Book book = TextUtils.isEmpty(id) ? null : BookShelfManager.getInstance(context).getBook(id, 0);
                if (book == null) {
                    return;
                }
                Intent reader = new Intent(context, ReaderActivity.class);
                // The receiver's context is not an activity, so the reader has to start in a new
                // task.
                reader.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                reader.putExtra("book", book);
                // A negative sequence is raised to 0, so a saved -1 opens at sequence 0.
                reader.putExtra("sequence", Math.max(book.sequence, 0));
                reader.putExtra("offset", book.offset);
                context.startActivity(reader);
            }
        }, new IntentFilter(CheckBookUpdateService.ACTION_CHECK_BOOK_UPDATE_CLICK));
    }
}
