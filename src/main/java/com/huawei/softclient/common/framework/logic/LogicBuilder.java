/*
 * Creates logic objects by reflection and wires each one to a shared Handler: every call makes a
 * fresh instance, adds the Handler, then runs init with the given Context.
 */
package com.huawei.softclient.common.framework.logic;

import android.content.Context;
import android.os.Handler;

/**
 * 业务逻辑对象构建器
 */
public class LogicBuilder {

  private Handler mHanderMediator;

  public LogicBuilder(Handler mHanderMediator) {
    super();
    this.mHanderMediator = mHanderMediator;
  }

  /**
   * cls needs an accessible no-argument constructor; reflection failures come back as the
   * unchecked InvalidLogicClass, and addHandler runs first so the Handler is attached when init
   * runs.
   */
  public <T extends BaseLogic> T buildLogicByClass(Class<T> cls, Context context) {
    T logic = null;
    try {
      logic = cls.newInstance();
      logic.addHandler(mHanderMediator);
      logic.init(context);
      return logic;
    } catch (IllegalAccessException e) {
      throw new InvalidLogicClass(e);
    } catch (InstantiationException e) {
      throw new InvalidLogicClass(e);
    }
  }
}
