// Stands in for China Mobile's cmmusic SDK (com.cmsc.cmmusic), which no registry serves; written from this
// project's callers (RBTApplication, MyWireLessPageAdapter, WirelessRbtPinnedAdapter, MyRentalActivity).
package com.cmsc.cmmusic.common.data;

/**
 * A music chart: its code (for MusicQueryInterface.getMusicsByChartId) and name.
 */
public class ChartInfo {
    private final String chartCode;

    private final String chartName;

    public ChartInfo(String chartCode, String chartName) {
        this.chartCode = chartCode;
        this.chartName = chartName;
    }

    public String getChartCode() {
        return chartCode;
    }

    public String getChartName() {
        return chartName;
    }
}
