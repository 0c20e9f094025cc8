/*
 * Holds the response to a music play-URL request: a result code and a streaming URL. The fields
 * are read and written through plain accessors, and toString prints both values for logging.
 */
package com.huawei.softclient.commontest.audioplayer;

import com.huawei.softclient.common.model.CommonResp;

/**
 * 音乐下载链接回执消息体
 */
public class MusicPlayUrlResp extends CommonResp {

    private int resultcode;

    private String streamingurl;

    public int getResultcode() {
        return resultcode;
    }

    public void setResultcode(int resultcode) {
        this.resultcode = resultcode;
    }

    public String getStreamingurl() {
        return streamingurl;
    }

    public void setStreamingurl(String streamingurl) {
        this.streamingurl = streamingurl;
    }

    @Override
    public String toString() {
        return "MusicPlayUrlResp [resultcode=" + resultcode + ", streamingurl=" + streamingurl + "]";
    }

}
