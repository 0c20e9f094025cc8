/*
 * One cut_ring_range row per ring_id, the primary key, storing a Float start and end plus the
 * integers lLeft, rLeft, rRight and width. Apart from ring_id, the fields have setters but no
 * getters here; the boxed types allow null columns.
 */
package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.database.Column;
import com.huawei.softclient.common.database.PrimaryKey;
import com.huawei.softclient.common.database.Table;

/**
 * 铃声截取范围，按歌曲id保存
 */
@Table(name = "cut_ring_range")
public class CutRingRange {
    @PrimaryKey
    private String ring_id;

    @Column
    private Float startRange;

    @Column
    private Float endRange;

    @Column
    private Integer lLeft;

    @Column
    private Integer rLeft;

    @Column
    private Integer rRight;

    @Column
    private Integer width;

    public String getRing_id() {
        return ring_id;
    }

    public void setRing_id(String ring_id) {
        this.ring_id = ring_id;
    }

    public void setStartRange(Float startRange) {
        this.startRange = startRange;
    }

    public void setEndRange(Float endRange) {
        this.endRange = endRange;
    }

    public void setlLeft(Integer lLeft) {
        this.lLeft = lLeft;
    }

    public void setrLeft(Integer rLeft) {
        this.rLeft = rLeft;
    }

    public void setrRight(Integer rRight) {
        this.rRight = rRight;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }
}
