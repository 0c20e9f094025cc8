/*
 * Unchecked exception that LogicBuilder throws when a logic class cannot be instantiated; its four
 * constructors just forward to RuntimeException.
 */
package com.huawei.softclient.common.framework.logic;

public class InvalidLogicClass extends RuntimeException {

  private static final long serialVersionUID = 3274265288601627007L;

  public InvalidLogicClass() {
    super();
  }

  public InvalidLogicClass(String detailMessage) {
    super(detailMessage);
  }

  public InvalidLogicClass(String detailMessage, Throwable throwable) {
    super(detailMessage, throwable);
  }

  public InvalidLogicClass(Throwable throwable) {
    super(throwable);
  }

}
