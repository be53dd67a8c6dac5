/*
 * Logging contract with warn, debug, info and error levels, each with an optional Throwable.
 */
package com.newland.me11.mtype.log;

public interface DeviceLogger {

  void warn(String log, Throwable tr);

  void warn(String log);

  void debug(String log, Throwable tr);

  void debug(String log);

  void info(String log, Throwable tr);

  void info(String log);

  void error(String log);

  void error(String log, Throwable tr);
}
