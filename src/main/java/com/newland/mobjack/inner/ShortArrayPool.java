package com.newland.mobjack.inner;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * short[]对象池
 * </pre>
 */
final class ShortArrayPool {
  /**
   * 对象池.
   */
  private List pool = new ArrayList();

  /**
   * 锁对象
   */
  private Object lock = new Object();

  /**
   * <pre>
   * 取shortarray
   * </pre>
   *
   * @return short[] shortarray
   */
  public synchronized short[] take() {
    // Returns null when the pool is empty. Otherwise it hands out the oldest released array first.
    short[] temp = null;
    synchronized (lock) {
      if (!this.pool.isEmpty()) {
        temp = (short[]) this.pool.remove(0);
      }
    }
    return temp;
  }

  /**
   * <pre>
   * 放入shortArray
   * </pre>
   *
   * @param result short[]
   */
  public synchronized void release(short[] result) {
    synchronized (lock) {
      // Adds without checking for null or duplicates, so the same array can later be taken twice.
      this.pool.add(result);
    }
  }

  /**
   * <pre>
   * 清空队列
   * </pre>
   */
  public synchronized void clear() {
    synchronized (lock) {
      this.pool.clear();
    }
  }

  /**
   * <pre>
   * 队列大小
   * </pre>
   *
   * @return 队列大小
   */
  public synchronized int size() {
    // Reads the size without taking lock.
    if (this.pool != null) {
      return this.pool.size();
    } else {
      return 0;
    }
  }

}
