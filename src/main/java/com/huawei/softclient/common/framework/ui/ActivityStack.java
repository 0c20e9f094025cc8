/*
 * Keeps one stack of activity ids per tab id, with the last list element as the top, plus a
 * currently selected tab. push adds to a tab's stack, creating it on first use, and makes that tab
 * selected; the SelectedTab variants forward to the per-tab methods using mSelectedTab. Reads on
 * an unknown or empty tab return null or zero instead of throwing.
 */
package com.huawei.softclient.common.framework.ui;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 管理activity stack，包括Tab切换后的activity stack.
 */
public class ActivityStack {
  /**
   * Tab id to stack; stacks are created lazily by push, and HashMap accepts a null key, so pushing
   * before any tab is selected stores under the null tab id.
   */
  private Map<String, LinkedList<String>> mStackMap = new HashMap<String, LinkedList<String>>();

  /**
   * 选择的Tab
   */
  private String mSelectedTab;

  /**
   * 清除某个tab的activity stack.
   */
  public void clear(String tabId) {
    // The emptied list stays in the map, so sizeOf then reports 0 and later pushes reuse it.
    LinkedList<String> stack = mStackMap.get(tabId);
    if (stack != null) {
      stack.clear();
    }
  }

  /**
   * 清除全部
   */
  public void clearAll() {
    mStackMap.clear();
  }

  /**
   * 获取某个tab中的activity，从底到顶，从0开始。
   * 
   * @param tabId
   * @param level
   * @return
   */
  public String get(String tabId, int level) {
    LinkedList<String> stack = mStackMap.get(tabId);
    if (stack == null || stack.isEmpty()) {
      return null;
    }
    // Level counts from the bottom: after pushing x then y on tab a, level 0 is x, level 1 is y
    // and level 2 gives null; a negative level is not checked and LinkedList.get throws.
    if (level >= stack.size()) {
      return null;
    }
    return stack.get(level);
  }

  /**
   * 获取当前选择的tab中的activity。
   * 
   * @param level
   * @return
   */
  public String getOfSelectedTab(int level) {
    return get(mSelectedTab, level);
  }

  public String getSelectedTab() {
    return mSelectedTab;
  }

  /**
   * 获取当前的tab的activity stack大小。
   * 
   * @return
   */
  public int getSizeOfSelectedTab() {
    return sizeOf(mSelectedTab);
  }

  public String peek(String tabId) {
    LinkedList<String> stack = mStackMap.get(tabId);
    if (stack == null || stack.isEmpty()) {
      return null;
    } else {
      return stack.getLast();
    }
  }

  public String peekSelectedTab() {
    return peek(mSelectedTab);
  }

  public String pop(String tabId) {
    LinkedList<String> stack = mStackMap.get(tabId);
    if (stack == null || stack.isEmpty()) {
      return null;
    } else {
      return stack.removeLast();
    }
  }

  public String popSelectedTab() {
    return pop(mSelectedTab);
  }

  public void push(String activityId) {
    push(getSelectedTab(), activityId);
  }

  public void push(String tabId, String activityId) {
    LinkedList<String> stack = mStackMap.get(tabId);
    if (stack == null) {
      stack = new LinkedList<String>();
      mStackMap.put(tabId, stack);
    }
    stack.add(activityId);
    // Pushing switches the selection, so push(activityId) keeps adding to this tab until
    // setSelectedTab or another push changes it.
    mSelectedTab = tabId;

  }

  public void setSelectedTab(String selectedTab) {
    mSelectedTab = selectedTab;
  }

  /**
   * 获取某个tab的activity stack大小。
   * 
   * @param tabId
   * @return
   */
  public int sizeOf(String tabId) {
    LinkedList<String> stack = mStackMap.get(tabId);
    if (stack == null)
      return 0;
    else
      return stack.size();
  }
}
