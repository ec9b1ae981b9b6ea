package com.cyterex.driver;

/** WebSocket连接状态 */
public enum WsStatus {
  /**
   * Three states in this order: success, failure, and in progress.
   */
  CONNECT_SUCCESS, // 连接成功
  CONNECT_FAIL, // 连接失败
  CONNECTING   // 连接中
}
