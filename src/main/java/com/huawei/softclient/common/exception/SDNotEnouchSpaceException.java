/*
 * Checked exception for a lack of SD card space; getMessage returns its own msg field, which the
 * no-argument constructor fills with a fixed English text.
 */
package com.huawei.softclient.common.exception;

/**
 * SD不足空间异常
 */
public class SDNotEnouchSpaceException extends Exception {

  private static final long serialVersionUID = -3598409705163457832L;

  private String msg = null;

  /**
   * 无字符串参数构造函数
   */
  public SDNotEnouchSpaceException() {
    msg = "Insufficient SD card space.";
  }

  /**
   * 有字符串参数构造函数
   * 
   * @param msg 异常描述
   */
  public SDNotEnouchSpaceException(String msg) {
    this.msg = msg;
  }

  /**
   * 异常转换构造函数
   * 
   * @param pe 原始异常
   */
  public SDNotEnouchSpaceException(String msg, Throwable pe) {
    // Only this constructor passes the text and cause on to Throwable, so getCause works here; the
    // other constructors leave the superclass message unset.
    super(msg, pe);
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
