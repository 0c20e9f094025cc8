// Stands in for China Mobile's cmmusic SDK (com.cmsc.cmmusic), which no registry serves; written from this
// project's callers (RBTApplication, MyWireLessPageAdapter, WirelessRbtPinnedAdapter, MyRentalActivity).
package com.cmsc.cmmusic.common;

import android.content.Context;
import android.util.Xml;

import com.cmsc.cmmusic.common.data.ChartInfo;
import com.cmsc.cmmusic.common.data.ChartListRsp;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;

import org.xmlpull.v1.XmlPullParser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Music charts, taken from the app's RBT server (its configured rbt_server_host_url): a chart is
 * one of the server's recommended tone lists, read with search.do (type 5, key 1 hottest, 2 newest), and its
 * code is "type:key". The calls are synchronous: callers run them off the UI thread.
 */
public class MusicQueryInterface {
    private static final String[][] CHARTS = {{"5:1", "咪咕金曲榜"}, {"5:2", "咪咕新歌榜"}};

    public static ChartListRsp getChartInfo(Context context, int pageNumber, int numberPerPage) {
        List<ChartInfo> charts = new ArrayList<ChartInfo>();
        for (int i = (pageNumber - 1) * numberPerPage; i < Math.min(CHARTS.length, pageNumber * numberPerPage); i++) {
            charts.add(new ChartInfo(CHARTS[i][0], CHARTS[i][1]));
        }
        return new ChartListRsp("000000", null, charts);
    }

    /** A page (from 1) of the chart's songs; on failure the server's result code (-1: no answer) and no list. */
    public static MusicListRsp getMusicsByChartId(Context context, String chartCode, int pageNumber,
            int numberPerPage) {
        try {
            RBTApplication.SystemConfig config = RBTApplication.getInstance().getSystemConfig();
            HttpURLConnection conn = (HttpURLConnection) new URL(config.getRbtServerHostUrl() + "search.do?type="
                    + chartCode.replace(":", "&key=") + "&page=" + pageNumber + "&size=" + numberPerPage)
                    .openConnection();
            conn.setConnectTimeout(config.getConnectTimeout());
            conn.setReadTimeout(config.getReadTimeout());
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(conn.getInputStream(), "UTF-8");
            String code = null;
            List<MusicInfo> musics = new ArrayList<MusicInfo>();
            Map<String, String> tone = null;
            for (int e = parser.next(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e == XmlPullParser.START_TAG && "content".equals(parser.getName())) {
                    tone = new HashMap<String, String>();
                } else if (e == XmlPullParser.START_TAG && tone != null) {
                    tone.put(parser.getName(), parser.nextText());
                } else if (e == XmlPullParser.START_TAG && "resultcode".equals(parser.getName())) {
                    code = parser.nextText();
                } else if (e == XmlPullParser.END_TAG && "content".equals(parser.getName())) {
                    // the server's price is in yuan, the SDK's in fen; a listening URL carries a query, before
                    // which the client takes the song's file name (WirelessRbtPinnedAdapter.getDownLoadType)
                    musics.add(new MusicInfo(tone.get("ccode"), tone.get("name"), tone.get("singer"),
                            String.valueOf(Math.round(Double.parseDouble(tone.get("price")) * 100)),
                            tone.get("valid"), tone.get("preurl") + "?ccode=" + tone.get("ccode")));
                    tone = null;
                }
            }
            conn.disconnect();
            return "0".equals(code) ? new MusicListRsp("000000", null, musics) : new MusicListRsp(code, null, null);
        } catch (Exception e) {
            return new MusicListRsp("-1", e.toString(), null);
        }
    }
}
