/*
 * Group query response, marked as the resp element and extending RbtCommonResp. It carries one
 * Groups wrapper whose groupList is tagged @ElementRef with name group.
 */
package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.xml.ElementRef;
import com.huawei.softclient.common.xml.RootElement;

import java.util.List;

/**
 * 查询分组返回数据对象
 */
@RootElement(name = "resp")
public class QueryGroupResp extends RbtCommonResp {
    private Groups groups;

    public Groups getGroups() {
        return groups;
    }

    /**
     * 分组列表
     */
    public static class Groups {
        @ElementRef(name = "group")
        private List<Group> groupList;

        public List<Group> getGroupList() {
            return groupList;
        }
    }
}
