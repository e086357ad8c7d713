/*
 * Thread-safe FIFO guarded by the instance lock; size mirrors the list length after each change,
 * so other threads can read it without locking.
 */
package cn.zensaro.storage;

import java.util.LinkedList;

/**
 * A first-in first-out queue of items waiting to be handled.
 */
public class MessageQueue {
    private final LinkedList<Object> items = new LinkedList<Object>();
    /** Items waiting. */
    public volatile int size;

    public synchronized void enqueue(Object item) {
        items.addLast(item);
        size = items.size();
    }

    public synchronized boolean hasNext() {
        return !items.isEmpty();
    }

    public synchronized Object dequeue() {
        // pollFirst returns null when the queue is empty.
        Object item = items.pollFirst();
        size = items.size();
        return item;
    }

    public synchronized void clear() {
        items.clear();
        size = 0;
    }
}
