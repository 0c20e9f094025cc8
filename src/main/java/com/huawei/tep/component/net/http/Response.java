/*
 * Plain holder for an HTTP status code and body bytes. The setter stores the array by reference
 * without copying, and a fresh instance reports code 0 and null bytes.
 */
package com.huawei.tep.component.net.http;

public class Response implements IResponse {
    private byte[] bytes;

    private int responseCode;

    @Override
    public byte[] getBytes() {
        return bytes;
    }

    @Override
    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }
}
