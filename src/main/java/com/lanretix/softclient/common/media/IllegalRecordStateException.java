/*
 * Unchecked exception that keeps its message in its own field; toString prints
 * "[IllegalRecordStateException]:" and that message, then the superclass's toString.
 */
package com.lanretix.softclient.common.media;

public class IllegalRecordStateException extends RuntimeException {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    private static final String TAG = "IllegalRecordStateException";

    private String message;

    IllegalRecordStateException(String message) {
        this.message = message;
    }

    public String toString() {
        return "[" + TAG + "]:" + message + "," + super.toString();
    }
}
