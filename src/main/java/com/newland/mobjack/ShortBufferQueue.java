/*
 * A first-in, first-out list of short-sample arrays. poll removes from the head and returns null
 * when the list is empty. Every method is synchronized on the instance, and poll, offer and clear
 * also take an inner lock.
 */
package com.newland.mobjack;

import java.util.ArrayList;
import java.util.List;

/**
 * short buffer list for audio sample
 */
public final class ShortBufferQueue {
	private List<short[]> queue = new ArrayList<short[]>();
	private Object lock = new Object();

	public synchronized short[] poll() {
		short[] result = null;
		synchronized(this.lock) {
			if (!this.queue.isEmpty())
				result = this.queue.remove(0);
		}
		return result;
	}
	
	public synchronized void offer(short[] value) {
		synchronized(this.lock) {
			this.queue.add(value);
		}
	}
	
	public synchronized void clear() {
		synchronized(this.lock) {
			this.queue.clear();
		}
	}

	public synchronized int size() {
		if (this.queue != null)
			return this.queue.size();
		return 0;
	}
}
