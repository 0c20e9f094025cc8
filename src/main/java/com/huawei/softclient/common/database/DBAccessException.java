package com.huawei.softclient.common.database;

/**
 * 访问数据库发生异常<br>
 *
 */
public class DBAccessException extends RuntimeException
{
    private static final long serialVersionUID = 3311684519537455913L;
    
    /**
     * 指定消息异常.<br>
     * @param detailMessage 消息
     */
    public DBAccessException(String detailMessage)
    {
        super(detailMessage);
    }
    
    /**
     * 异常.<br>
     * @param detailMessage 消息
     * @param throwable 原因
     */
    public DBAccessException(String detailMessage, Throwable throwable)
    {
        super(detailMessage, throwable);
    }
}
