/*
 * Coordinates file downloads, keeping each task's state in a database through the item proxy and
 * driving HTTP download requests whose callbacks come back to this class. addItem and resumeItem
 * persist a row, build a request and send it. Each live request is kept in requestList and carries
 * its row id, the DownloadItem and the listener in its alpha map, which every callback reads back.
 * onProcess records progress, promotes state and handles completion, while onFinish settles an
 * unfinished transfer according to the state that cancelItem, pauseItem or onConnError last left
 * on the item. On construction, rows left in states 0, 1 or 6 are reset to paused (2).
 */
package com.huawei.softclient.common.download;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.softclient.common.download.data.DownloadItem;
import com.huawei.softclient.common.download.interfaces.IHttpDownloadCallback;
import com.huawei.softclient.common.download.proxy.DownloadItemProxy;
import com.huawei.softclient.common.request.AbsRequest;
import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Download Manager class
 */
public class DownloadManager implements IHttpDownloadCallback {
    /**
     * remove old download file error flag
     */
    public static final int CLEAR_OLD_FILE_ERROR_FLAG = -1;

    /**
     * insert database error item flag
     */
    public static final int INSERT_ENTITY_ERROR_FLAG = -2;

    /**
     * update database error item flag
     */
    public static final int UPDATE_DOWNLOAD_INFO_ERROR_FLAG = -3;

    /**
     * illegal arguments item flag
     */
    public static final int ILLEGAL_ARGUMENTS_FLAG = -4;

    /**
     * whether download tasks are resumed on start app
     */
    private static final boolean RESUME_DOWNLOAD_ON_START_APP = false;

    /**
     * download manager instance
     */
    private static DownloadManager instance;

    /**
     * log tag
     */
    private static final String LOG_TAG = "--DownloadManager--";

    /**
     * log tag of the download item listener callbacks
     */
    private static final String LISTENER_LOG_TAG = "--DownloadStateChangeListener--";

    /**
     * download item in Request info,must have a key store rowId
     **/
    private static final String ROWID_KEY = "rowId";

    /**
     * download item in Request info,must have a key store listener
     **/
    private static final String LISTENER_KEY = "listener";

    /**
     * download item in Request info,must have a key store item
     **/
    public static final String DOWNLOAD_ITEM_KEY = "item";

    /**
     * Passed to every default DownloadRequest built in creatDownloadRequest.
     */
    protected Context context;

    /**
     * download request list
     */
    private List<DownloadRequest> requestList;

    /**
     * database proxy
     **/
    private DownloadItemProxy proxy;

    /**
     * whether download tasks need to be resumed on start app
     **/
    private boolean resumedOnStart;

    /**
     * Public, so a caller may build more than one manager; each one runs the state reset below
     * against the same proxy-backed store.
     */
    public DownloadManager(Context context) {
        // Holds only requests that are in flight; addItem and resumeItem add to it, while
        // pauseItem, cancelItem and onFinish remove from it.
        this.requestList = new ArrayList<DownloadRequest>();
        this.resumedOnStart = RESUME_DOWNLOAD_ON_START_APP;
        this.context = context;
        proxy = new DownloadItemProxy();

        // Runs before any request is sent, so rows stranded in states 0, 1 or 6 by an earlier
        // process come back as paused (2) and can be resumed.
        handleWrongStateItems();

    }

    /**
     * return the instance of download manager
     *
     * @return an instance of download manager
     */
    public synchronized static DownloadManager getInstance(Context context) {
        // The context is used only on the first call; later calls return the existing manager
        // whatever context they pass.
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    /**
     * The method need a download item (which contain a download url and a local
     * path) and a listener to complete a download request. There is no download
     * check with the same item.
     *
     * @param item
     * @return the item rowId(index of database), positive integer represents
     * good, negative integer represents error handling, refer to static
     * fields
     */
    public long addItem(DownloadItem item, DownloadStateChangeListener listener, boolean clearItemOnComplete,
                        String sercurity) {
        // Delegates with no request creator, so creatDownloadRequest builds a default
        // DownloadRequest.
        return addItem(item, listener, clearItemOnComplete, sercurity, null);
    }

    /**
     * The method need a download item (which contain a download url and a local
     * path) and a listener to complete a download request. There is no download
     * check with the same item.
     *
     * @param item
     * @param downloadRequestCreater
     * @return the item rowId(index of database), positive integer represents
     * good, negative integer represents error handling, refer to static
     * fields
     */
    public long addItem(DownloadItem item, DownloadStateChangeListener listener, boolean clearItemOnComplete,
                        String sercurity, IDownloadRequestCreater downloadRequestCreater) {
        // Returns the row id on success or one of the negative flags; each failure stops the steps
        // that follow it, so no request is sent.
        LogX.getInstance().i(LOG_TAG, "addItem");
        long rowId;
        // A null item, or a blank url or download path, gives ILLEGAL_ARGUMENTS_FLAG before any
        // file or database work is done.
        if (item == null || StringUtils.isBlank(item.getUrl()) || StringUtils.isBlank(item.getDownloadPath())) {
            rowId = ILLEGAL_ARGUMENTS_FLAG;
        } else {
            //  delete the old file
            boolean isDeleteSuccess = clearOldItemFile(item);
            // clearOldItemFile returns false only when an existing file could not be deleted; a
            // missing file counts as success.
            if (!isDeleteSuccess) {
                rowId = CLEAR_OLD_FILE_ERROR_FLAG;
            } else {
                LogX.getInstance().i(LOG_TAG, "delete old file success:" + item.getDownloadPath());
                //  insert the download item into database
                rowId = proxy.add(item);
                // The proxy's id is trusted only when it is positive; zero or a negative value
                // becomes INSERT_ENTITY_ERROR_FLAG, and the row may already exist at that point.
                if (rowId <= 0) {
                    rowId = INSERT_ENTITY_ERROR_FLAG;
                } else {
                    //  update download state in database
                    DownloadItem updatedDownloadItem = new DownloadItem();
                    // A fresh item carrying only the fields to write, so the update touches this
                    // row and resets its sizes to 0.
                    updatedDownloadItem.setDownloadPath(item.getDownloadPath());
                    updatedDownloadItem.setTempPath(item.getTempPath());
                    updatedDownloadItem.setRowId(rowId);
                    updatedDownloadItem.setForeignKey(item.getForeignKey());
                    // Sets state 6, the state in which onWait is reported below; onProcess later
                    // promotes it to 1.
                    updatedDownloadItem.setState(6);
                    updatedDownloadItem.setDownloadedSize(0L);
                    updatedDownloadItem.setTotalSize(0L);
                    updatedDownloadItem.setClearItemOnComplete(clearItemOnComplete);
                    updatedDownloadItem.setDownloadType(item.getDownloadType());
                    // When this update fails, the inserted row stays, but the flag is returned and
                    // no request goes out.
                    boolean updateSuccess = proxy.update(updatedDownloadItem);
                    if (!updateSuccess) {
                        LogX.getInstance().e(LOG_TAG, "更新下载信息表中下载状态失败-下载中");
                        rowId = UPDATE_DOWNLOAD_INFO_ERROR_FLAG;
                    } else {
                        // The caller's own item object is the one stored in the request, so
                        // progress and state changes from callbacks show up on it.
                        item.setRowId(rowId);
                        item.setState(6);
                        item.setDownloadedSize(0L);
                        item.setTotalSize(0L);
                        item.setClearItemOnComplete(clearItemOnComplete);
                        // The temp path is used when it is set, so the body is written there and
                        // renamed to the download path on completion.
                        String currentPath = this.getCurrentPath(item);
                        //  create the request and send it
                        DownloadRequest request = creatDownloadRequest(item, sercurity, currentPath,
                            downloadRequestCreater);
                        // Boxed as Long because getRequestByRowId casts the stored value back to
                        // Long.
                        request.putAlphaData(ROWID_KEY, Long.valueOf(rowId));
                        request.putAlphaData(DOWNLOAD_ITEM_KEY, item);
                        request.putAlphaData(LISTENER_KEY, listener);

                        // Added before sending, so a callback that fires at once can still find
                        // the request by row id.
                        requestList.add(request);
                        request.sendHttpRequest();
                        // onWait is reported after the request is sent, and only when a listener
                        // was given.
                        if (listener != null) {
                            LogX.getInstance().i(LISTENER_LOG_TAG, "onWait");
                            listener.onWait(item);
                        }

                        LogX.getInstance().i(LOG_TAG, "send add item request:" + item.getUrl());
                    }
                }
            }
        }
        return rowId;
    }
    /**
     * Convenience overload with clearItemOnComplete false, so the row is kept and marked as state
     * 4 on completion.
     */
    public long addItem(DownloadItem item, DownloadStateChangeListener listener,  String sercurity) {
        return addItem(item, listener, false, sercurity, null);
    }

    /**
     * Same as the overload above, but lets a caller supply its own request creator.
     */
    public long addItem(DownloadItem item, DownloadStateChangeListener listener, String sercurity,
                        IDownloadRequestCreater downloadRequestCreater) {
        return addItem(item, listener, false, sercurity, downloadRequestCreater);
    }

    /**
     * Cancel a download task, which means the task will not continue next time,
     * and local cache data will be delete.
     *
     * @param item
     * @return true when cancel successfully
     */
    public boolean cancelItem(DownloadItem item) {
        // Returns true once the stored row is found, even when the row delete logs an error or the
        // old files stay.
        LogX.getInstance().i(LOG_TAG, "cancelItem");
        if (item == null) {
            LogX.getInstance().e(LOG_TAG, "download item is null");
            return false;
        }

        String foreignKey = item.getForeignKey();
        // The item needs a foreign key or a positive row id so that proxy.get has something to
        // match on.
        if (StringUtils.isBlank(foreignKey) && item.getRowId() <= 0) {
            LogX.getInstance().e(LOG_TAG, "invalid download item, foreignKey and rowId are both empty");
            return false;
        }

        // Works from the stored row rather than the caller's item, so a caller that knows only the
        // foreign key still gets the right row id.
        DownloadItem itemData = proxy.get(item);
        if (itemData == null) {
            LogX.getInstance().w(LOG_TAG, "no download item matchs " + item.toString());
            return false;
        }

        // A request exists only while the download is in flight; a paused or prepared item has
        // none and only its row and files are removed.
        DownloadRequest request = getRequestByRowId(itemData.getRowId());
        if (request == null) {
            LogX.getInstance().i(LOG_TAG, "no download request matchs " + item.toString());
        } else {
            // Sets state 3 on the request's own item before cancelling, so that if onFinish later
            // fires for this request with a partial size, it takes the state-3 branch.
            DownloadItem requestItem = (DownloadItem) request.getAlphaMap().get(DOWNLOAD_ITEM_KEY);
            requestItem.setState(3);

            request.cancelRequest();
            requestList.remove(request);
        }

        // The caller's item is marked 3 too, though it may be a different object from the
        // request's item.
        item.setState(3);
        DownloadItem updateItem = new DownloadItem();
        // Only the row id is set, so the delete matches this one row.
        updateItem.setRowId(itemData.getRowId());
        int count = proxy.delete(updateItem);
        if (count == 0) {
            LogX.getInstance().e(LOG_TAG, "cancel download item error");
        }
        // Uses the caller's paths; if the caller passed only a foreign key, blank paths mean no
        // files are touched.
        clearOldItemFile(item);

        return true;
    }

    /**
     * delete the existing download file, or else the existing temp file.
     *
     * @param item
     * @return false when an existing file could not be deleted
     */
    public boolean clearOldItemFile(DownloadItem item) {
        // Returns as soon as the download file is handled, so when it existed, the temp file is
        // not looked at in the same call.
        String downloadPath = item.getDownloadPath();
        String tempPath = item.getTempPath();
        // Blank paths are skipped; an item with neither path gives true.
        if (!StringUtils.isBlank(downloadPath)) {
            File downloadFile = new File(downloadPath);
            if (downloadFile != null && downloadFile.exists()) {
                // The result of File.delete is returned: false when the file exists but could not
                // be removed.
                return downloadFile.delete();
            }
        }
        if (!StringUtils.isBlank(tempPath)) {
            File tempFile = new File(tempPath);
            if (tempFile != null && tempFile.exists()) {
                return tempFile.delete();
            }
        }
        // Reached when no file at either path exists, which counts as a clean state.
        return true;
    }

    /**
     * get the DownloadItemProxy instance
     *
     * @return instance
     */
    public DownloadItemProxy getDownloadItemProxy() {
        // Gives callers direct access to the same store that this class writes state to.
        return proxy;
    }

    /**
     * Find a download item by its downloadURL
     *
     * @param downloadURL
     * @return a download item, null means search no result
     */
    public DownloadItem getItemByDownloadURL(String downloadURL) {
        // A blank url skips the query and returns null.
        DownloadItem result = null;
        // Queries by an example item that carries only the url.
        if (!StringUtils.isBlank(downloadURL)) {
            DownloadItem item = new DownloadItem();
            item.setUrl(downloadURL);
            result = proxy.get(item);
        }
        return result;
    }

    /**
     * Find a download item by its foreignKey
     *
     * @param foreignKey
     * @return a download item, null means search no result
     */
    public DownloadItem getItemByForeignKey(String foreignKey) {
        // Queries by an example item that carries only the foreign key; a blank key returns null.
        DownloadItem result = null;
        if (!StringUtils.isBlank(foreignKey)) {
            DownloadItem item = new DownloadItem();
            item.setForeignKey(foreignKey);
            result = proxy.get(item);
        }
        return result;
    }

    /**
     * Not supported
     *
     * @return always null
     */
    public List<DownloadItem> getPausedItems() {
        // Callers must handle a null list, not an empty one.
        return null;
    }

    /**
     * A bulk update: every row whose state is 1, 6 or 0 is set to paused (2).
     */
    public void handleWrongStateItems() {
        //  change all download items in state 1, 6 or 0 to paused (2)
        DownloadItem item = new DownloadItem();
        // Only the state field is set on the template item, so the bulk update changes just that
        // column.
        item.setState(2);

        // The three states are passed as strings to fill the three placeholders of the where
        // clause.
        proxy.update(item, "state in(?,?,?)", new String[] {
            Integer.toString(1),
            Integer.toString(6),
            Integer.toString(0)
        });
    }

    /**
     * Only logs; a cancelled request is settled in onFinish using the state that cancelItem or
     * pauseItem set.
     */
    @Override
    public void onCancel(IHttpRequest request) {
        LogX.getInstance().i(LOG_TAG, "onCancel");
    }

    /**
     * Saves the downloaded size and state 5 on the row, then reports state 5 to the listener
     * together with the code and message.
     */
    @Override
    public void onConnError(IHttpRequest request, int respCode, String message) {
        LogX.getInstance().i(LOG_TAG, "onConnectError");
        // The cast holds only for requests built by creatDownloadRequest, which are
        // DownloadRequest instances carrying the item and listener keys.
        DownloadItem requestItem = (DownloadItem) ((DownloadRequest) request).getAlphaMap().get(
            DOWNLOAD_ITEM_KEY);
        DownloadStateChangeListener listener = (DownloadStateChangeListener) ((DownloadRequest) request)
            .getAlphaMap().get(LISTENER_KEY);
        // The total size is left out of the update, so the stored total from onProcess is kept.
        DownloadItem updatedDownloadItem = new DownloadItem();
        updatedDownloadItem.setRowId(requestItem.getRowId());
        updatedDownloadItem.setDownloadedSize(requestItem.getDownloadedSize());
        updatedDownloadItem.setState(5);
        boolean updateSuccess = proxy.update(updatedDownloadItem);
        if (!updateSuccess) {
            LogX.getInstance().e(LOG_TAG, "update download item error:state(ConnectError)");
        }
        // The in-memory item is moved to 5 only when a listener exists; onFinish branches on this
        // field for an unfinished transfer.
        if (listener != null) {
            requestItem.setState(5);
            listener.onConnError(requestItem, respCode, message);
        }
    }

    /**
     * Routes stream exceptions through onConnError, using the request's last response code and the
     * exception text as the message.
     */
    @Override
    public void onError(IHttpRequest request, Exception streamServerRuntimeException) {
        LogX.getInstance().e(LOG_TAG, "onError:" + request.getFullRequestUrl(), streamServerRuntimeException);
        this.onConnError(request, ((AbsRequest) request).responseCode, streamServerRuntimeException.toString());
    }

    /**
     * Acts only when the item's total size is known, and only on an unfinished transfer; a full
     * download is finished in onProcess.
     */
    @Override
    public void onFinish(IHttpRequest request) {
        LogX.getInstance().i(LOG_TAG, "onFinish");
        DownloadItem requestItem = (DownloadItem) ((DownloadRequest) request).getAlphaMap().get(
            DOWNLOAD_ITEM_KEY);
        // A null total skips all handling, including removal from requestList.
        if (requestItem.getTotalSize() != null) {
            DownloadStateChangeListener listener = (DownloadStateChangeListener) ((DownloadRequest) request)
                .getAlphaMap().get(LISTENER_KEY);
            LogX.getInstance().i(LOG_TAG, "onFinish file length:" + requestItem.getDownloadedSize() + "/"
                + requestItem.getTotalSize());
            // First saves the sizes reached so far, whatever the state.
            DownloadItem updatedDownloadItem = new DownloadItem();
            updatedDownloadItem.setRowId(requestItem.getRowId());
            updatedDownloadItem.setTotalSize(requestItem.getTotalSize());
            updatedDownloadItem.setDownloadedSize(requestItem.getDownloadedSize());
            boolean updateSuccess = proxy.update(updatedDownloadItem);
            if (!updateSuccess) {
                LogX.getInstance().e(LOG_TAG, "update download item error:state(canceled)");
            }
            // The request is no longer live from here on.
            requestList.remove(request);
            // Example: 300 of 1000 bytes with state 2 saves both sizes, writes state 2 and calls
            // onPause.
            if (requestItem.getDownloadedSize() < requestItem.getTotalSize()) {
                LogX.getInstance().e(LOG_TAG,
                    "item info:" + requestItem.getForeignKey() + " " + requestItem.getState());
                // State 3 comes from cancelItem or a prior row: the row is deleted when
                // clearItemOnComplete is set, otherwise saved as 3, and onCancel is reported
                // either way.
                if (requestItem.getState() == 3) {
                    if (requestItem.isClearItemOnComplete()) {
                        int count = proxy.delete(requestItem);
                        if (count <= 0) {
                            LogX.getInstance().e(LOG_TAG, "delete download item error:" + requestItem.toString());
                        }
                    } else {
                        updatedDownloadItem = new DownloadItem();
                        updatedDownloadItem.setRowId(requestItem.getRowId());
                        updatedDownloadItem.setDownloadedSize(requestItem.getDownloadedSize());
                        updatedDownloadItem.setTotalSize(requestItem.getTotalSize());
                        updatedDownloadItem.setState(3);
                        updateSuccess = proxy.update(updatedDownloadItem);
                        if (!updateSuccess) {
                            LogX.getInstance().e(LOG_TAG, "update download item error:state(canceled)");
                        }
                    }
                    if (listener != null) {
                        LogX.getInstance().i(LISTENER_LOG_TAG, "onCancel");
                        listener.onCancel(requestItem);
                    }
                } else if (requestItem.getState() == 2
                    || requestItem.getState() == 1) {
                    // States 2 and 1 both end as paused (2), so a transfer that ends early while
                    // running is stored as resumable.
                    updatedDownloadItem = new DownloadItem();
                    updatedDownloadItem.setRowId(requestItem.getRowId());
                    updatedDownloadItem.setDownloadedSize(requestItem.getDownloadedSize());
                    updatedDownloadItem.setTotalSize(requestItem.getTotalSize());
                    updatedDownloadItem.setState(2);
                    updateSuccess = proxy.update(updatedDownloadItem);
                    if (!updateSuccess) {
                        LogX.getInstance().e(LOG_TAG, "update download item error:state(paused)");
                    }
                    if (listener != null) {
                        requestItem.setState(2);
                        LogX.getInstance().i(LISTENER_LOG_TAG, "onPause");
                        listener.onPause(requestItem);
                    }
                } else if (requestItem.getState() == 5) {
                    // State 5 comes from onConnError; the listener is told again, with no message,
                    // before the row is saved.
                    updatedDownloadItem = new DownloadItem();
                    updatedDownloadItem.setRowId(requestItem.getRowId());
                    updatedDownloadItem.setDownloadedSize(requestItem.getDownloadedSize());
                    updatedDownloadItem.setTotalSize(requestItem.getTotalSize());
                    updatedDownloadItem.setState(5);
                    // The response code is read from the request by casting it to AbsRequest.
                    if (listener != null) {
                        LogX.getInstance().i(LISTENER_LOG_TAG, ((AbsRequest) request).responseCode + "onConnError");
                        listener.onConnError(requestItem, ((AbsRequest) request).responseCode, null);
                    }

                    updateSuccess = proxy.update(updatedDownloadItem);
                    if (!updateSuccess) {
                        LogX.getInstance().e(LOG_TAG, "update download item error:state(error)");
                    }
                }
            }
        }
    }

    /**
     * Only logs; the paused state is written by pauseItem and then by onFinish.
     */
    @Override
    public void onPause(IHttpRequest request) {
        LogX.getInstance().i(LOG_TAG, "onPause");
    }

    /**
     * Called with the current totals; updates the row and listener, and finishes the download when
     * currentSize reaches totalSize.
     */
    @Override
    public void onProcess(IHttpRequest request, long totalSize, long currentSize) {
        LogX.getInstance().i(LOG_TAG, "onProcess:" + currentSize + "/" + totalSize);
        DownloadItem requestItem = (DownloadItem) ((DownloadRequest) request).getAlphaMap().get(
            DOWNLOAD_ITEM_KEY);
        DownloadStateChangeListener listener = (DownloadStateChangeListener) ((DownloadRequest) request)
            .getAlphaMap().get(LISTENER_KEY);
        // The first callback with a known size promotes the item to state 1, persists it and fires
        // onFirstProcess; a resumed item with a stored total skips this.
        if (totalSize > 0 && (requestItem.getTotalSize() == null || requestItem.getTotalSize() == 0)) {
            requestItem.setState(1);
            DownloadItem updatedDownloadItem = new DownloadItem();
            updatedDownloadItem.setRowId(requestItem.getRowId());
            updatedDownloadItem.setTotalSize(totalSize);
            updatedDownloadItem.setDownloadedSize(currentSize);
            updatedDownloadItem.setState(1);
            boolean updateSuccess = proxy.update(updatedDownloadItem);
            if (!updateSuccess) {
                LogX.getInstance().e(LOG_TAG, "update download item error:totalSize");
            }
            if (listener != null) {
                listener.onFirstProcess(requestItem);
            }
        }

        // The in-memory item always mirrors the latest callback values, which onFinish and
        // onConnError later save.
        requestItem.setDownloadedSize(currentSize);
        requestItem.setTotalSize(totalSize);
        // Example: totalSize 2048 and currentSize 2048 complete the download; 1024 of 2048 takes
        // the progress branch, and a totalSize of 0 takes neither.
        if (totalSize > 0 && totalSize == currentSize) {
            // With clearItemOnComplete the row is deleted, otherwise it is kept with state 4 and
            // the final sizes.
            if (requestItem.isClearItemOnComplete()) {
                int count = proxy.delete(requestItem);
                if (count <= 0) {
                    LogX.getInstance().e(LOG_TAG, "delete download item error:" + requestItem.toString());
                }
            } else {
                DownloadItem updatedDownloadItem = new DownloadItem();
                updatedDownloadItem.setRowId(requestItem.getRowId());
                updatedDownloadItem.setDownloadedSize(currentSize);
                updatedDownloadItem.setTotalSize(totalSize);
                updatedDownloadItem.setState(4);
                LogX.getInstance().i(LISTENER_LOG_TAG, "debug ------ onComplete");
                boolean updateSuccess = proxy.update(updatedDownloadItem);
                if (!updateSuccess) {
                    LogX.getInstance().e(LOG_TAG, "update download item error:state(completed)");
                }
            }
            // When a temp path was used, the body is moved to the download path; the rename result
            // is not checked.
            if (!StringUtils.isBlank(requestItem.getTempPath())) {
                File oldFile = new File(requestItem.getTempPath());
                oldFile.renameTo(new File(requestItem.getDownloadPath()));
            }
            // Set after the database work, so the listener receives the item in state 4 whether
            // its row was deleted or kept.
            requestItem.setState(4);
            if (listener != null) {
                LogX.getInstance().i(LISTENER_LOG_TAG, "debug +++++++ onComplete");
                listener.onComplete(requestItem);
            }
        } else if (totalSize > 0 && totalSize > currentSize) {
            // Each partial callback writes the downloaded size; the stored total stays as set on
            // the first callback.
            DownloadItem updatedDownloadItem = new DownloadItem();
            updatedDownloadItem.setRowId(requestItem.getRowId());
            updatedDownloadItem.setDownloadedSize(currentSize);
            // A request that started in state 6 is moved to 1 here too, in memory and on the row;
            // other states are left as they are.
            if (requestItem.getState() == 6) {
                requestItem.setState(1);
                updatedDownloadItem.setState(1);
            }
            boolean updateSuccess = proxy.update(updatedDownloadItem);
            if (!updateSuccess) {
                LogX.getInstance().e(LOG_TAG, "update download item :state(RUNNING)");
            }
            if (listener != null) {
                LogX.getInstance().i(LISTENER_LOG_TAG, "onProgress");
                listener.onProgress(requestItem);
            }

        }
    }

    /**
     * Only logs; response codes are acted on through onResultCode.
     */
    @Override
    public void onResponseCode(IHttpRequest request, int respCode) throws InterruptedException {
        LogX.getInstance().i(LOG_TAG, "onResponseCode");
    }

    @Override
    public void onResult(IHttpRequest request, IResponse response) {
        LogX.getInstance().i(LOG_TAG, "onResult");
    }

    /**
     * Any result code is treated as a connection error with no message, saving state 5 and telling
     * the listener.
     */
    @Override
    public void onResultCode(IHttpRequest request, int resultCode) throws InterruptedException {
        onConnError(request, resultCode, null);
    }

    /**
     * Only logs; the wait state is set and reported in addItem.
     */
    @Override
    public void onStart(IHttpRequest request) {
        LogX.getInstance().i(LOG_TAG, "onStart");
    }

    /**
     * Pause all items, not supported
     *
     * @return always 0
     */
    public int pauseAllItems() {
        // Does nothing except log.
        LogX.getInstance().i(LOG_TAG, "pauseAllItems");
        return 0;
    }

    /**
     * Pause a item
     *
     * @param item
     * @return true when pause successfully
     */
    public boolean pauseItem(DownloadItem item) {
        // Returns false, leaving the row unchanged, unless there is a live request for the item
        // and its row update works.
        LogX.getInstance().i(LOG_TAG, "pauseItem");
        if (item == null) {
            LogX.getInstance().e(LOG_TAG, "item is null");
            return false;
        }
        long rowId = item.getRowId();
        // A row id of 0 passes this check but finds no request below, since getRequestByRowId
        // accepts only positive ids.
        if (rowId < 0) {
            LogX.getInstance().w(LOG_TAG, "rowId is null");
            return false;
        }
        // Only a live request can be paused; a stored but idle item returns false.
        DownloadRequest request = getRequestByRowId(rowId);
        if (request == null) {
            LogX.getInstance().w(LOG_TAG, "request is null");
            return false;
        }
        // The row is set to 2 before the request is cancelled, so a failed update returns false
        // and leaves the download running.
        DownloadItem updatedDownloadItem = new DownloadItem();
        updatedDownloadItem.setRowId(rowId);
        updatedDownloadItem.setState(2);

        // 更新下载信息表中下载状态为暂停（下载暂停）
        boolean updateSuccess = proxy.update(updatedDownloadItem);
        if (!updateSuccess) {
            LogX.getInstance().e(LOG_TAG, "update download item error:state(paused)");
            return false;
        }

        // The request's item and the caller's item are both marked 2, so a later onFinish with a
        // partial size takes the paused branch and calls onPause.
        DownloadItem requestItem = (DownloadItem) request.getAlphaMap().get(DOWNLOAD_ITEM_KEY);
        requestItem.setState(2);
        item.setState(2);

        // Drops the request from requestList right after cancelling, so the download can be
        // started again only through resumeItem.
        request.cancelRequest();
        requestList.remove(request);
        return true;
    }

    /**
     * prepare a download item, will not send request right now. Mostly used
     * with list, then using resumeItem(item) to start download each item
     *
     * @param item
     * @return the rowId returned by the database proxy
     */
    public long prepareItem(DownloadItem item, DownloadStateChangeListener listener, String sercurity) {
        // Unlike addItem, invalid input throws a RuntimeException instead of returning a flag, and
        // no request is sent.
        LogX.getInstance().i(LOG_TAG, "prepareItem");
        // Requires a non-null item with a non-blank download path; the url is not checked here.
        this.checkPrepareItem(item);
        //  delete the old file
        this.clearOldItemFile(item);
        LogX.getInstance().i(LOG_TAG, "delete old file success:" + item.getDownloadPath());
        // Stored in state 0 with zero sizes; a new manager's handleWrongStateItems turns such rows
        // into paused (2).
        item.setState(0);
        item.setDownloadedSize(0L);
        item.setTotalSize(0L);
        //  insert the download item into database
        long rowId = proxy.add(item);
        // The raw id from the proxy is stored and returned, including a zero or negative value on
        // failure.
        item.setRowId(rowId);
        return rowId;
    }

    /**
     * Batch form of prepareItem: every item is validated before any file is deleted or any row is
     * inserted.
     */
    public long[] prepareItems(DownloadItem[] items, DownloadStateChangeListener listener, String sercurity) {
        LogX.getInstance().i(LOG_TAG, "prepareItem");
        // One invalid item throws before any side effect on the batch.
        this.checkPrepareItems(items);
        //  delete the old file
        this.clearOldItemFiles(items);
        // Resets state and sizes on each item in memory before the batch insert.
        for (int i = 0; i < items.length; i++) {
            items[i].setState(0);
            items[i].setDownloadedSize(0L);
            items[i].setTotalSize(0L);
        }
        //  insert the download item into database
        long[] rowIds = proxy.add(items);
        // The id at index i is given to items[i], so the proxy must return ids in the same order
        // as the array.
        for (int i = 0; i < items.length; i++) {
            items[i].setRowId(rowIds[i]);
        }
        return rowIds;
    }

    /**
     * Resume all paused items, not supported
     *
     * @return always 0
     */
    public int resumeAllItems() {
        // Does nothing except log.
        LogX.getInstance().i(LOG_TAG, "resumeAllItems");
        return 0;
    }

    /**
     * Resume a paused item to download
     *
     * @param item
     * @return true when the resume request was sent
     */
    public boolean resumeItem(DownloadItem item, DownloadStateChangeListener listener, String sercurity) {
        // Delegates with no request creator, so a default DownloadRequest is built.
        return this.resumeItem(item, listener, sercurity, null);
    }

    public boolean resumeItem(DownloadItem item, DownloadStateChangeListener listener, String sercurity,
                              IDownloadRequestCreater downloadRequestCreater) {
        LogX.getInstance().i(LOG_TAG, "resumeItem begin");
        // Only items with a positive row id, as set by addItem or prepareItem, can be resumed.
        long rowId = item.getRowId();
        if (rowId <= 0) {
            LogX.getInstance().w(LOG_TAG, "resumeItem rowId is null");
            return false;
        }
        // Both downloaded and total sizes must be set on the item here.
        long currentLength = item.getDownloadedSize().longValue();
        // Example: 2048 of 2048 bytes fires onComplete and returns false with no request sent; 0
        // of 0 is not treated as complete.
        if (currentLength == item.getTotalSize().longValue() && currentLength > 0) {
            item.setDownloadedSize(currentLength);
            if (listener != null) {
                listener.onComplete(item);
            }
            LogX.getInstance().i(LOG_TAG, "resumeItem download completed");
            return false;
        }
        // Writes state 6 and, when present, the download path, so a caller can move the target
        // before resuming.
        DownloadItem updatedDownloadItem = new DownloadItem();
        updatedDownloadItem.setRowId(rowId);
        updatedDownloadItem.setState(6);
        if (!TextUtils.isEmpty(item.getDownloadPath())) {
            updatedDownloadItem.setDownloadPath(item.getDownloadPath());
        }
        // A failed update returns false before any request is built.
        boolean updateSuccess = proxy.update(updatedDownloadItem);
        if (!updateSuccess) {
            LogX.getInstance().e(LOG_TAG, "resumeItem update download item error:state(running)");
            return false;
        }
        // Same starting state as addItem; onProcess moves it to 1.
        item.setState(6);
        item.setDownloadedSize(currentLength);
        // Resumes into the temp path when set, so the partial file there is continued.
        String currentPath = getCurrentPath(item);
        DownloadRequest request = creatDownloadRequest(item, sercurity, currentPath, downloadRequestCreater);
        request.putAlphaData(ROWID_KEY, rowId);
        // The Range header is added only when both sizes are positive; otherwise the whole body is
        // requested from the start.
        if (item.getTotalSize() != null && item.getTotalSize().longValue() > 0
            && item.getDownloadedSize() != null && item.getDownloadedSize().longValue() > 0) {
            LogX.getInstance().i(LOG_TAG,
                "resumeItem:" + item.getDownloadedSize() + "/" + item.getTotalSize());
            // Example: downloaded 500 and total 2000 give "bytes=500-2000".
            request.addRequestProperty("Range", "bytes=" + item.getDownloadedSize() + "-"
                + item.getTotalSize());
        }
        // The item and listener are put on the request after it is listed but before it is sent,
        // which callbacks need.
        requestList.add(request);
        request.putAlphaData(DOWNLOAD_ITEM_KEY, item);
        request.putAlphaData(LISTENER_KEY, listener);
        // Unlike addItem, no onWait is reported on resume.
        request.sendHttpRequest();
        LogX.getInstance().i(LOG_TAG, "resumeItem send resume request");
        return true;
    }

    /**
     * Passes the item straight to the proxy; the result tells whether the row was updated.
     */
    public boolean updateItem(DownloadItem item) {
        return proxy.update(item);
    }

    /**
     * Delegates with no creator, so the default request is built.
     */
    protected DownloadRequest creatDownloadRequest(DownloadItem item, String sercurity,
                                                   String currentPath) {
        return creatDownloadRequest(item, sercurity, currentPath, null);
    }

    /**
     * A supplied creator wins when it returns a request; a null creator or a null result falls
     * back to the default.
     */
    protected DownloadRequest creatDownloadRequest(DownloadItem item, String sercurity,
                                                   String currentPath, IDownloadRequestCreater downloadRequestCreater) {
        DownloadRequest result = null;
        // A custom request must still be a DownloadRequest, since callbacks cast to it and read
        // its alpha map.
        if (downloadRequestCreater != null) {
            result = downloadRequestCreater.createDownloadRequest(item, sercurity, currentPath);
            if (result != null) {
                return result;
            }
        }

        // The default request reports back to this manager, which receives every callback.
        result = new DownloadRequest(context, item.getUrl(), currentPath, this, sercurity);
        return result;
    }

    /**
     * Throws RuntimeException for a null item or a blank download path.
     */
    private void checkPrepareItem(DownloadItem item) {
        if (item == null) {
            throw new RuntimeException("download item cannot be null");
        }
        if (StringUtils.isBlank(item.getDownloadPath())) {
            throw new RuntimeException("download path cannot be null");
        }
    }

    /**
     * Checks every item in order and stops at the first invalid one.
     */
    private void checkPrepareItems(DownloadItem[] items) {
        for (int i = 0; i < items.length; i++) {
            checkPrepareItem(items[i]);
        }
    }

    /**
     * delete the old files of all items.
     *
     * @param items
     */
    private void clearOldItemFiles(DownloadItem[] items) {
        // Per-item delete results are ignored, so a file that could not be deleted does not stop
        // the batch.
        for (int i = 0; i < items.length; i++) {
            clearOldItemFile(items[i]);
        }
    }

    /**
     * the temp path if set, otherwise the download path
     */
    private String getCurrentPath(DownloadItem item) {
        // A blank temp path means the download path is written directly.
        String currentPath;
        if (StringUtils.isBlank(item.getTempPath())) {
            currentPath = item.getDownloadPath();
        } else {
            currentPath = item.getTempPath();
        }
        LogX.getInstance().d("DownloadManager", "current Path " + currentPath);
        return currentPath;
    }

    /**
     * A linear scan of requestList; a row id of 0 or less returns null without scanning.
     */
    private DownloadRequest getRequestByRowId(long rowId) {
        if (rowId > 0) {
            for (int i = 0; i < requestList.size(); i++) {
                DownloadRequest request = requestList.get(i);
                // Each request must carry a Long under the row id key, as addItem and resumeItem
                // put it there.
                if (((Long) request.getAlphaMap().get(ROWID_KEY)).longValue() == rowId) {
                    return request;
                }
            }
        }
        return null;
    }

}
