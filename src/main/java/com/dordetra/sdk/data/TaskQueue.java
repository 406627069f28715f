/*
 * Buffers QueueItems in an unbounded LinkedBlockingQueue and hands them out in batches, each a new
 * MessageQueue tagged with this queue's category and source. drainBatch removes items from the
 * head, and drainTo adds another MessageQueue's items at the tail.
 */
package com.dordetra.sdk.data;

import java.util.concurrent.LinkedBlockingQueue;

public class TaskQueue extends MessageQueue {

	private static final String TAG = "b";

	public static final int DEFAULT_SIZE = 10;

	private String category;
	private String source;
	private LinkedBlockingQueue<QueueItem> queue = new LinkedBlockingQueue<>();

	public TaskQueue(String category, String source) {
		this.category = category;
		this.source = source;
	}

	@Override
	public void setCategory(String category) {
		this.category = category;
	}

	@Override
	public void setSource(String source) {
		this.source = source;
	}

	public MessageQueue drainBatch(int size) {

		// An empty queue returns null rather than an empty batch, so callers must check for null.
		if (queue.size() == 0) {
			return null;
		}

		MessageQueue batchQueue = new MessageQueue(category, this.source);

		/* size 0 drains every queued item */
		if (size == 0) {
			while (true) {
				QueueItem item = queue.poll();
				if (item == null) {
					break;
				}
				batchQueue.enqueue(item);
			}
		} else {
			// Takes at most size items, in order: with 3 queued and size 10, the batch holds 3. A
			// negative size returns an empty batch.
			int counter = 0;
			while (counter < size) {
				QueueItem item = queue.poll();
				if (item == null) {
					break;
				}
				batchQueue.enqueue(item);
				counter++;
			}
		}

		return batchQueue;
	}

	public void drainTo(MessageQueue messageQueue) {
		// Copies every item of the given queue to the tail of this one; offer does not fail on an
		// unbounded queue.
		for (QueueItem item : messageQueue.items) {
			queue.offer(item);
		}
	}

	public int size() {
		return queue.size();
	}

	@Override
	public void enqueue(QueueItem item) {
		queue.offer(item);
	}
}
