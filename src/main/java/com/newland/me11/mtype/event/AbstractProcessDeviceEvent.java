/*
 * Device event carrying a process state and an optional Throwable, both fixed at construction.
 * Each is* method compares the state with one constant, so at most one of them returns true, and
 * all four return false when the state is null.
 */
package com.newland.me11.mtype.event;

public class AbstractProcessDeviceEvent extends AbstractDeviceEvent {
  public static enum ProcessState {
    /**
     * 处理中
     */
    PROCESSING,

    /**
     * 用户取消
     */
    USER_CANCELED,

    /**
     * 成功
     */
    SUCCESS,

    /**
     * 失败
     */
    FAILED;
  }

  private ProcessState state;
  private Throwable exception;

  /**
   * The throwable is stored whatever the state, so a SUCCESS event may still carry one and a
   * FAILED event may carry null.
   */
  public AbstractProcessDeviceEvent(String source,
                                    ProcessState state,
                                    Throwable throwable) {
    super(source);
    this.state = state;
    this.exception = throwable;
  }

  /**
   * 是否处理成功
   * 
   * @return true success的状态
   */
  public boolean isSuccess() {
    return (state == ProcessState.SUCCESS);
  }

  /**
   * 是否用户取消
   * 
   * @return true user_canceled的状态
   */
  public boolean isUserCanceled() {
    return (state == ProcessState.USER_CANCELED);
  }

  /**
   * 是否处理中
   * 
   * @return true processing的状态
   */
  public boolean isProcessing() {
    return (state == ProcessState.PROCESSING);
  }

  /**
   * 是否处理失败
   * 
   * @return true failed的状态
   */
  public boolean isFailed() {
    return (state == ProcessState.FAILED);
  }


  /**
   * 获取异常信息
   * 
   * @return throwable 失败时返回异常信息
   */
  public Throwable getException() {
    return exception;
  }
}
