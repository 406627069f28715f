/*
 * Describes one update check: the books to send, the origin of the request and the callback for
 * its outcome. Equality and hashing use only the origin, so tasks of the same origin match
 * whatever their books.
 */
package com.dordetra.sdk.service.check;

import com.dordetra.sdk.bean.Book;

import java.util.ArrayList;

public class CheckBookUpdateTask {

    private int hashCode;

    public ArrayList<Book> checkBooks;
    public CheckBookUpdateFrom checkBookUpdateFrom = null;
    public CheckBookUpdateCallBack checkBookUpdateCallBack;

    @Override
    public boolean equals(Object object) {
        if (object instanceof CheckBookUpdateTask) {
            CheckBookUpdateTask checkBookUpdateTask = (CheckBookUpdateTask) object;
            return checkBookUpdateFrom == checkBookUpdateTask.checkBookUpdateFrom;
        }

        return super.equals(object);
    }

    @Override
    public int hashCode() {
        int hash = this.hashCode;

        if (hash == 0) {
            // FROM_SHELF hashes to 1 << 30. FROM_SELF and null both give 0, so their hash is
            // recomputed on each call.
            hash = (checkBookUpdateFrom == null ? 0
                    : checkBookUpdateFrom.from() << 30);

            this.hashCode = hash;
        }

        return hash;
    }

    public enum CheckBookUpdateFrom {

        FROM_SELF(0x0),
        FROM_SHELF(0x1);

        private int from;

        public int from() {
            return from;
        }

        CheckBookUpdateFrom(int from) {
            this.from = from;
        }
    }
}
