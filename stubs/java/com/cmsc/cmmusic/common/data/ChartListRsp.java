// Stands in for China Mobile's cmmusic SDK (com.cmsc.cmmusic), which no registry serves; written from this
// project's callers (RBTApplication, MyWireLessPageAdapter, WirelessRbtPinnedAdapter, MyRentalActivity).
package com.cmsc.cmmusic.common.data;

import java.util.List;

/**
 * The answer of MusicQueryInterface.getChartInfo: a page of charts.
 */
public class ChartListRsp extends Result {
    private final List<ChartInfo> chartInfos;

    public ChartListRsp(String resCode, String resMsg, List<ChartInfo> chartInfos) {
        super(resCode, resMsg);
        this.chartInfos = chartInfos;
    }

    public List<ChartInfo> getChartInfos() {
        return chartInfos;
    }
}
