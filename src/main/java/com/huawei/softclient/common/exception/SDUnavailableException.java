/*
 * Checked exception for an unusable SD card; getMessage returns the msg field, set to a default
 * English text when no argument is given.
 */
package com.huawei.softclient.common.exception;

/**
 * 本地存储SD卡不可用异常
 */
public class SDUnavailableException extends Exception {

  private static final long serialVersionUID = -7050344933574345996L;

  private String msg = null;

  /**
   * 无字符串参数构造函数
   */
  public SDUnavailableException() {
    msg = "SD card cannot be used.";
  }

  /**
   * 有字符串参数构造函数
   * 
   * @param msg 异常描述
   */
  public SDUnavailableException(String msg) {
    this.msg = msg;
  }

  /**
   * 获取异常描述
   * 
   * @return 异常描述
   */
  @Override
  public String getMessage() {
    return msg;
  }
}
