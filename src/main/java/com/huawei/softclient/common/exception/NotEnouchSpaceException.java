/*
 * Checked exception whose getMessage returns exactly the string given to the constructor, null
 * included, instead of the Throwable detail message.
 */
package com.huawei.softclient.common.exception;

public class NotEnouchSpaceException extends Exception {

  private String msg = null;

  private static final long serialVersionUID = 59278839200569291L;

  public NotEnouchSpaceException(String msg) {
    this.msg = msg;
  }

  @Override
  public String getMessage() {
    return msg;
  }
}
