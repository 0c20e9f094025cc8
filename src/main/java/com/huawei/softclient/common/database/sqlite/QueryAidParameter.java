package com.huawei.softclient.common.database.sqlite;

/**
 * 查询、删除的辅助条件：附加的where部分与排序.<br>
 *
 */
public class QueryAidParameter {
    private String extraWherePart;

    private String orderBy;

    public String getExtraWherePart() {
        return extraWherePart;
    }

    /**
     * @param extraWherePart 与对象条件以and相连的SQL条件，如 "name like 'a%'"
     * @return this
     */
    public QueryAidParameter setExtraWherePart(String extraWherePart) {
        this.extraWherePart = extraWherePart;
        return this;
    }

    public String getOrderBy() {
        return orderBy;
    }

    /**
     * @param orderBy SQL的order by部分，如 "purchase asc"
     * @return this
     */
    public QueryAidParameter setOrderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }
}
