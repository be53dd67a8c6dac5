/*
 * Describes a connection: its DeviceConnType plus string parameters looked up by key.
 */
package com.newland.me11.mtype.conn;

import java.util.Set;

public interface DeviceConnParams {

  DeviceConnType getConnectType();

  Set<String> getParamKeys();

  String getParam(String key);
}
