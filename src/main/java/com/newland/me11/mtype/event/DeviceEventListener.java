package com.newland.me11.mtype.event;

import android.os.Handler;

/**
 * Receives events of type T together with a Handler passed in by the caller.
 */
public interface DeviceEventListener<T extends DeviceEvent> {

  /**
   * 实现事件的处理逻辑
   * 
   * @param event 事件
   * @param handler handler
   */
  void onEvent(T event, Handler handler);

  /**
   * 获取用于UI操作的handler
   * 
   * @return handler
   */
  @Deprecated
  Handler getUIHandler();
}
