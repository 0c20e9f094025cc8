/*
 * Singleton logger that sends each message to the static LogAction and, when file writing is
 * allowed, also queues a timestamped line that its own thread appends to log.txt under logPath.
 * Callers first set things up with prepareLogAction, prepareLogPath and setAllowWriteLogFile,
 * because getInstance checks them and the constructor opens the file from them. The message
 * methods feed lstStorageTask and run drains it. That queue is also the lock that keeps writes
 * apart from rotation, which deletes and reopens the file once it reaches 3 MB. A failed write
 * with too little storage stops the thread and drops pending lines.
 */
package com.huawei.softclient.common.util.log;

import com.huawei.softclient.common.util.DateTools;
import com.huawei.softclient.common.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

/**
 * LogX is an Asynchronous log tool to replace the android log. After Application starts according
 * to the framework of the log file into the specified path according to the LogX.d / i / w / e,
 * log-DEBUG level INFO WARN ERROR.
 * <p/>
 * Currently, the log does not have their own default display mechanism path with settings.
 * 
 */
public final class LogX extends Thread {

    /**
     * Pending log lines; its monitor guards the queue and the file handle during writes and
     * rotation, and run waits on it.
     */
    private Queue<String> lstStorageTask;

    private File file = null;

    private RandomAccessFile randomAccessFile = null;

    /**
     * Cleared when run is interrupted or writeLogError runs; trace stops queuing once it is false.
     */
    private boolean isRunnig = true;

    private static final String TAG = "===LogX===";

    private static LogAction logAction = null;

    private static boolean allowWriteLogFile = false;

    /**
     * 3 * 1024 * 1024 = 3,145,728 bytes; trace rotates the file when its length reaches this.
     */
    private static final long MAXLOGSIZE = 3 * 1024 * 1024;

    private static final boolean ENABLED = true;

    private static final String FILENAME = "log.txt";

    private static LogX INSTANCE = null;

    private static String logPath = null;

    private LogX() {

        lstStorageTask = new LinkedList<String>();

        // With file writing off the file stays null, so trace never queues for this instance.
        if (allowWriteLogFile) {
            openFile();
        }
    }

    /**
     * Get single instance.
     * 
     * @return The single instance of LogX.
     */
    public static LogX getInstance() {
        // Both checks repeat on every call, so a later prepareLogAction(null) makes getInstance
        // throw.
        if (logPath == null && allowWriteLogFile) {
            throw new IllegalArgumentException("Please prepare the log file path.");
        }

        if (logAction == null) {
            throw new IllegalArgumentException("Please prepare the log action.");
        }

        synchronized (LogX.class) {
            if (INSTANCE != null) {
                return INSTANCE;
            }
        }
        // The thread is started only when file writing is allowed, since only trace feeds the
        // queue and it needs file writing.
        synchronized (LogX.class) {
            if (INSTANCE == null) {
                INSTANCE = new LogX();

                if (allowWriteLogFile) {
                    INSTANCE.start();
                }
            }

            // An instance whose thread is not alive, such as one created while the flag was false
            // or one stopped by writeLogError, is replaced. The new instance opens the file again,
            // while callers holding the old one log to the console only.
            if (allowWriteLogFile && !INSTANCE.isAlive()) {
                INSTANCE.interrupt();
                INSTANCE = new LogX();
                INSTANCE.start();
            }
        }
        return INSTANCE;
    }

    public static void prepareLogAction(LogAction action) {
        logAction = action;
    }

    public static void prepareLogPath(String logFilePath) {
        logPath = logFilePath;
    }

    public static void setAllowWriteLogFile(boolean allow) {
        allowWriteLogFile = allow;
    }

    public void d(String tag, String message) {
        if (ENABLED) {
            // A null message becomes a fixed text, so neither the console nor the file line
            // receives null.
            String msg = formatMessage(message);
            logAction.debug(tag, msg);
            trace(tag, msg);
        }
    }

    /**
     * Print debug logs and logs the exception.
     */
    public void d(String tag, String message, Throwable tr) {
        if (ENABLED) {
            String msg = formatMessage(message);
            logAction.debug(tag, msg, tr);
            // The stack trace text goes only into the file line; the console gets tr through
            // logAction.
            trace(tag, msg + "\n" + Utils.getStackTraceString(tr));

        }
    }

    public void e(String tag, String message) {
        if (ENABLED) {
            String msg = formatMessage(message);
            logAction.error(tag, msg);
            trace(tag, msg);

        }
    }

    /**
     * Print error logs and logs the exception.
     */
    public void e(String tag, String message, Throwable tr) {
        if (ENABLED) {
            String msg = formatMessage(message);
            logAction.error(tag, msg, tr);
            trace(tag, msg + "\n" + Utils.getStackTraceString(tr));

        }
    }

    public void i(String tag, String message) {
        if (ENABLED) {
            String msg = formatMessage(message);
            logAction.info(tag, msg);
            trace(tag, msg);
        }
    }

    /**
     * Print info logs and logs the exception.
     */
    public void i(String tag, String message, Throwable tr) {
        if (ENABLED) {
            String msg = formatMessage(message);
            logAction.info(tag, msg, tr);
            trace(tag, msg + "\n" + Utils.getStackTraceString(tr));
        }
    }

    @Override
    public void run() {
        while (isRunnig) {
            try {
                if (lstStorageTask != null) {
                    String dataBlock = null;
                    // Waits only when empty and re-checks after waking, since a wakeup can find
                    // nothing to take.
                    synchronized (lstStorageTask) {
                        if (lstStorageTask.isEmpty()) {
                            lstStorageTask.wait();
                        }
                        if (!lstStorageTask.isEmpty()) {
                            dataBlock = lstStorageTask.poll();
                        }
                    }
                    if (dataBlock != null) {
                        // Writing under the queue lock keeps trace from rotating the file
                        // mid-write, so producers block for the length of each write.
                        synchronized (lstStorageTask) {
                            // getBytes uses the platform default charset.
                            writeFile(dataBlock.getBytes());
                        }
                    }
                } else {
                    logAction.info(TAG, "In storage thread the lstStorageTask is null.");
                    break;
                }
            } catch (InterruptedException e) {
                // Interrupt ends the loop; lines still queued stay unwritten.
                logAction.info(TAG, "The write file thread is closed.", e);
                isRunnig = false;
            }
        }
    }

    public void v(String tag, String message) {
        if (ENABLED) {
            String msg = formatMessage(message);
            logAction.verbose(tag, msg);
            trace(tag, msg);
        }
    }

    public void v(String tag, String message, Throwable tr) {
        if (ENABLED) {
            String msg = formatMessage(message);
            logAction.verbose(tag, msg, tr);
            trace(tag, msg + "\n" + Utils.getStackTraceString(tr));
        }
    }

    public void w(String tag, String message) {
        if (ENABLED) {
            String msg = formatMessage(message);
            logAction.warn(tag, msg);
            trace(tag, msg);
        }
    }

    /**
     * Print warnning logs and logs the exception.
     */
    public void w(String tag, String message, Throwable tr) {
        if (ENABLED) {
            String msg = formatMessage(message);
            logAction.warn(tag, msg, tr);
            trace(tag, msg + "\n" + Utils.getStackTraceString(tr));
        }
    }

    /**
     * Drops every pending line under the queue lock.
     */
    private void clearLogTaskList() {
        synchronized (lstStorageTask) {
            Iterator<String> tasks = lstStorageTask.iterator();
            while (tasks.hasNext()) {
                String task = tasks.next();
            }
            lstStorageTask.clear();
        }
    }

    private void closeFile() {
        try {
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
        } catch (IOException e) {
            logAction.error(TAG, e.getMessage(), e);
        } finally {
            // Nulled even if close fails, so writeFile afterwards writes nothing and only runs the
            // storage check.
            randomAccessFile = null;
        }
    }

    private void createFile() {
        if (file == null) {
            // Plain concatenation, so logPath must end with a separator: "/sdcard/app/" gives
            // "/sdcard/app/log.txt".
            file = new File(logPath + FILENAME);
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
                closeFile();
            } catch (IOException e) {

                logAction.error(TAG, e.getMessage(), e);
            }
            createRandomAccessFile();
        } else {
            if (randomAccessFile == null) {
                createRandomAccessFile();
            }
        }
    }

    private void createRandomAccessFile() {
        try {
            randomAccessFile = new RandomAccessFile(file, "rw");
            if (randomAccessFile == null) {
                logAction.error(TAG, "initial LogX file error.");
            }
        } catch (Exception e) {
            // On failure the handle stays null and the error goes only to logAction.
            closeFile();
            logAction.error(TAG, e.getMessage(), e);
        }
    }

    private void deleteFile() {
        if (file.exists()) {
            try {
                if (file.delete()) {
                    logAction.info(TAG, "Delete log file success");
                } else {
                    logAction.error(TAG, "Delete log file failed");
                }
            } catch (Exception e) {
                logAction.error(TAG, e.getMessage(), e);
            }
        }
    }

    private String formatMessage(String message) {

        String msg = message;

        if (message == null) {
            msg = "java.lang.NullPointerException.";
        }
        return msg;
    }

    private boolean needClearLogs() {
        return file.length() >= MAXLOGSIZE;
    }

    private void openFile() {
        // Creates any missing directories of logPath before the file.
        java.io.File dir = new java.io.File(logPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        createFile();

    }

    private void trace(String tag, String message) {
        // Lines are queued only while file writing is allowed, the thread has not stopped and a
        // file was opened.
        if (allowWriteLogFile && isRunnig && file != null) {
            synchronized (lstStorageTask) {
                // Rotation runs under the lock before the line is added, so the line lands in the
                // fresh file; old contents are deleted, not kept.
                if (needClearLogs()) {
                    deleteFile();
                    closeFile();
                    openFile();
                }
                // Line form is time, colon, tag, "---||  ", message, newline, e.g.
                // "<time>:Net---||  connected".
                lstStorageTask.add(DateTools.getSysCurrentTime("yyyy-MM-dd HH:mm:ss") +
                        ":" + tag + "---||  " + message + "\n");
                lstStorageTask.notifyAll();
            }
        }
    }

    private void writeLogError() {
        // The run loop then exits, and a later getInstance replaces this instance.
        isRunnig = false;
        closeFile();
        clearLogTaskList();
    }

    private void writeFile(byte[] io) {
        if (io != null) {
            if (randomAccessFile != null) {
                try {
                    // createFile recreates log.txt if it was removed, and seeking to the current
                    // length makes each write an append.
                    createFile();
                    randomAccessFile.seek(randomAccessFile.length());
                    randomAccessFile.write(io);

                } catch (IOException e) {
                    logAction.error(TAG, e.getMessage(), e);
                    // The thread stops only if check rejects the data; with AndroidLogAction that
                    // means external storage is unavailable or its free space is not larger than
                    // the data.
                    if (!logAction.check(io)) {
                        writeLogError();
                    }
                }
            } else {
                // With no open handle the line is dropped, and the same storage check decides
                // whether to stop.
                if (!logAction.check(io)) {
                    writeLogError();
                }
            }
        }
    }

}
