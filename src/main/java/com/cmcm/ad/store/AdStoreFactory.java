/*
 * Supplies one process-wide AdRecordStore that keeps records in an in-memory list, so nothing
 * survives the process. Records count as the same ad when position, ad id and source all match.
 * insert replaces such a record, while the mark methods add event counts to the record already
 * kept. The list is ordered oldest first, which trim relies on to keep each position's newest
 * records, and every list access goes through a synchronized method.
 */
package com.cmcm.ad.store;

import android.text.TextUtils;

import com.cmcm.ad.api.sdk.record.AdRecord;
import com.cmcm.ad.store.dao.AdRecordStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Hands out the process's ad record store, kept in memory.
 */
public class AdStoreFactory {
    private static final AdStoreFactory INSTANCE = new AdStoreFactory();
    /**
     * Created once with the factory, so every caller shares the same records.
     */
    private final AdRecordStore store = new MemoryRecordStore();

    public static AdStoreFactory getInstance() {
        return INSTANCE;
    }

    public AdRecordStore getRecordStore() {
        return store;
    }

    private static class MemoryRecordStore implements AdRecordStore {
        private final List<AdRecord> records = new ArrayList<>();

        /**
         * TextUtils.equals treats two nulls as equal, so records that lack an ad id still match
         * each other by position and source.
         */
        private static boolean same(AdRecord a, AdRecord b) {
            return TextUtils.equals(a.getPosId(), b.getPosId()) && TextUtils.equals(a.getAdId(), b.getAdId())
                    && TextUtils.equals(a.getSource(), b.getSource());
        }

        @Override
        public synchronized AdRecord find(AdRecord record) {
            // A linear scan that returns the kept instance, not the argument, so callers act on
            // the stored record.
            for (AdRecord r : records) {
                if (same(r, record)) {
                    return r;
                }
            }
            return null;
        }

        @Override
        public synchronized void insert(AdRecord record) {
            // Deleting first keeps one record per ad and moves a replaced ad to the end of the
            // list, which makes it the newest for trim.
            delete(record);
            records.add(record);
        }

        @Override
        public synchronized void insertAll(List<AdRecord> list) {
            // An empty list inserts nothing; when the list names the same ad twice, the later
            // record is kept.
            for (AdRecord record : list) {
                insert(record);
            }
        }

        @Override
        public void submit(AdRecord record) {
            // Stored at once; this store keeps no queue.
            insert(record);
        }

        @Override
        public synchronized void delete(AdRecord record) {
            // Removes every match, though insert and mark keep at most one per ad.
            Iterator<AdRecord> it = records.iterator();
            while (it.hasNext()) {
                if (same(it.next(), record)) {
                    it.remove();
                }
            }
        }

        @Override
        public synchronized void update(AdRecord record) {
            // Only replaces a record that is already kept; an unknown ad is not added.
            if (find(record) != null) {
                insert(record);
            }
        }

        private synchronized void mark(AdRecord record, int event) {
            // Counts go onto the kept record. A new ad's own record is added as is and then
            // counted; for example, markShown twice on a new ad leaves one record with a shown
            // count of 2.
            AdRecord kept = find(record);
            if (kept == null) {
                kept = record;
                records.add(kept);
            }
            kept.addEvent(event);
        }

        @Override
        public void markShown(AdRecord record) {
            mark(record, EVENT_SHOWN);
        }

        @Override
        public void markClicked(AdRecord record) {
            mark(record, EVENT_CLICKED);
        }

        @Override
        public void markLoaded(AdRecord record) {
            mark(record, EVENT_LOADED);
        }

        @Override
        public void markFailed(AdRecord record) {
            mark(record, EVENT_FAILED);
        }

        @Override
        public synchronized void insertWithRange(AdRecord record, int range, int fromUI) {
            // Trims only the inserted record's position.
            insert(record);
            trim(record.getPosId(), range);
        }

        @Override
        public synchronized void insertAllWithRange(List<AdRecord> list, int min, int max) {
            insertAll(list);
            // A position may be trimmed once per record in the list; repeating a trim changes
            // nothing.
            for (AdRecord record : list) {
                trim(record.getPosId(), max);
            }
        }

        /**
         * Drops the position's oldest records beyond max (none when max is 0 or less).
         */
        private void trim(String posId, int max) {
            // A zero or negative limit keeps everything.
            if (max <= 0) {
                return;
            }
            int count = 0;
            // Walks from the newest end, counting the position's records, and removes each one
            // past max. For example, with max 2 and records A1 B1 A2 A3 (oldest first), A1 is
            // removed. Going downward keeps the indices still to be visited valid after a removal.
            for (int i = records.size() - 1; i >= 0; i--) {
                if (TextUtils.equals(records.get(i).getPosId(), posId) && ++count > max) {
                    records.remove(i);
                }
            }
        }
    }
}
