/*
 * Unchecked exception signalling that the mapping configuration could not be read or is malformed;
 * it wraps I/O, parser and class-loading failures so callers need not declare them.
 */
package com.huawei.softclient.common.database;

/**
 * 解析配置文件发生异常<br>
 *
 */
public class XmlDefineException extends RuntimeException {
    /**
     * Fixed for stable serialization.
     */
    private static final long serialVersionUID = -7745823274475749079L;
    
    public XmlDefineException() {
        super();
    }
    
    /**
     * 指定消息异常.<br>
     * @param detailMessage 消息
     */
    public XmlDefineException(String detailMessage) {
        super(detailMessage);
    }
    
    /**
     * 异常.<br>
     * @param detailMessage 消息
     */
    public XmlDefineException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
    
    /**
     * 异常.<br>
     * @param throwable throwable
     */
    public XmlDefineException(Throwable throwable) {
        super(throwable);
    }
}
