package com.lanretix.softclient.rbt.baseline.service;

/**
 * 增加默认振铃流程监听器。
 */
public interface AddDefaultRBTFlowListener {

    /**
     * 在自动增加默认振铃之前调用此接口。
     */
    public void onPreFlow();

    /**
     * 在自动增加默认振铃之后调用此接口。
     */
    public void onPostFlow();

}
