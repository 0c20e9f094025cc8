package com.huawei.softclient.common.util.log;

import android.util.Log;

import com.huawei.softclient.common.util.PhoneInfoUtils;

/**
 * Android Log Action
 * 
 */
public class AndroidLogAction implements LogAction {

    /**
     * Send a {@link #VERBOSE} log message.
     * 
     * @param tag
     *            Used to identify the source of a log message. It usually identifies the class or activity where
     *            the log call occurs.
     * @param msg
     *            The message you would like logged.
     */
    @Override
    public int verbose(String tag, String msg) {
        return Log.v(tag, msg);
    }

    /**
     * Send a {@link #INFO} log message.
     * 
     * @param tag
     *            Used to identify the source of a log message. It usually identifies the class or activity where
     *            the log call occurs.
     * @param msg
     *            The message you would like logged.
     */
    @Override
    public int info(String tag, String msg) {
        return Log.i(tag, msg);
    }

    /**
     * Send a {@link #WARN} log message.
     * 
     * @param tag
     *            Used to identify the source of a log message. It usually identifies the class or activity where
     *            the log call occurs.
     * @param msg
     *            The message you would like logged.
     */
    @Override
    public int warn(String tag, String msg) {
        return Log.w(tag, msg);
    }

    /**
     * Send a {@link #ERROR} log message.
     * 
     * @param tag
     *            Used to identify the source of a log message. It usually identifies the class or activity where
     *            the log call occurs.
     * @param msg
     *            The message you would like logged.
     */
    @Override
    public int error(String tag, String msg) {
        return Log.e(tag, msg);
    }

    /**
     * Send a {@link #DEBUG} log message.
     * 
     * @param tag
     *            Used to identify the source of a log message. It usually identifies the class or activity where
     *            the log call occurs.
     * @param msg
     *            The message you would like logged.
     */
    @Override
    public int debug(String tag, String msg) {
        return Log.d(tag, msg);
    }

    /**
     * Checks to see whether or not a log for the specified tag is loggable at the specified level.
     * <p/>
     * This implementation allows every tag at every level.
     * 
     * @param level
     *            The level to check.
     * @return Whether or not that this is allowed to be logged.
     */
    @Override
    public boolean isLoggable(String tag, int level) {
        return true;
    }

    /**
     * Send a {@link #INFO} log message and log the exception.
     * 
     * @param tag
     *            Used to identify the source of a log message. It usually identifies the class or activity where
     *            the log call occurs.
     * @param msg
     *            The message you would like logged.
     * @param tr
     *            An exception to log
     */
    @Override
    public int info(String tag, String msg, Throwable tr) {
        return Log.i(tag, msg, tr);
    }

    /**
     * Send a {@link #DEBUG} log message and log the exception.
     * 
     * @param tag
     *            Used to identify the source of a log message. It usually identifies the class or activity where
     *            the log call occurs.
     * @param msg
     *            The message you would like logged.
     * @param tr
     *            An exception to log
     */
    @Override
    public int debug(String tag, String msg, Throwable tr) {
        return Log.d(tag, msg, tr);
    }

    /**
     * Send a {@link #ERROR} log message and log the exception.
     * 
     * @param tag
     *            Used to identify the source of a log message. It usually identifies the class or activity where
     *            the log call occurs.
     * @param msg
     *            The message you would like logged.
     * @param tr
     *            An exception to log
     */
    @Override
    public int error(String tag, String msg, Throwable tr) {
        return Log.e(tag, msg, tr);
    }

    /**
     * Send a {@link #VERBOSE} log message and log the exception.
     * 
     * @param tag
     *            Used to identify the source of a log message. It usually identifies the class or activity where
     *            the log call occurs.
     * @param msg
     *            The message you would like logged.
     * @param tr
     *            An exception to log
     */
    @Override
    public int verbose(String tag, String msg, Throwable tr) {
        return Log.v(tag, msg, tr);
    }

    /**
     * Send a {@link #WARN} log message and log the exception.
     * 
     * @param tag
     *            Used to identify the source of a log message. It usually identifies the class or activity where
     *            the log call occurs.
     * @param msg
     *            The message you would like logged.
     * @param tr
     *            An exception to log
     */
    @Override
    public int warn(String tag, String msg, Throwable tr) {
        return Log.w(tag, msg, tr);
    }

    /**
     * Send a {@link #WARN} log message and log the exception.
     * 
     * @param tag
     *            Used to identify the source of a log message. It usually identifies the class or activity where
     *            the log call occurs.
     * @param tr
     *            An exception to log
     */
    @Override
    public int warn(String tag, Throwable tr) {
        return Log.w(tag, tr);
    }

    /**
     * @see com.huawei.softclient.common.util.log.LogAction#check(byte[])
     */
    @Override
    public boolean check(byte[] io) {
        return checkIfLogCanBeWritten(io);
    }

    public boolean checkIfLogCanBeWritten(byte[] io) {
        return PhoneInfoUtils.checkExternalStorage() && io.length < PhoneInfoUtils.getExternalAvailableStorage();
    }

}
