/*
 * Queues custom ringtone recordings for upload one at a time, and lists or deletes their files in
 * draft folders on the phone and the SD card. doUpLoadDiy creates the progress notification and
 * adds the item to mUploadDiyList. If the list was empty it calls uploadDIYRbt, which POSTs the
 * file bytes and directs the response to mMandgerandler. That handler updates the notification,
 * reports results to the two registered UI handlers and calls synRbtSet, which drops the finished
 * item and uploads the new head of the list, so queued items go up in list order.
 */
package com.lanretix.softclient.rbt.baseline.ui.diyrbt;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.lanretix.softclient.common.media.AudioUtils;
import com.lanretix.softclient.common.media.FileHelper;
import com.lanretix.softclient.common.media.OutputAuidoFormat;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.CommonResponseHandler;
import com.lanretix.softclient.rbt.baseline.logic.request.RBTRequestParams;
import com.lanretix.softclient.rbt.baseline.logic.request.UploadDIYRbtRequest;
import com.lanretix.softclient.rbt.baseline.model.MyRBTContent;
import com.lanretix.softclient.rbt.baseline.scene.model.resp.UploadDIYRbtResp;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.shanxi.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: DiyManager
 * @Description: 自定义彩铃管理类
 *
 */

public class DiyManager {

    /**
     * Value put in msg.what for each message handleSuccess sends to mDiyHandler, in place of the
     * server result code.
     */
    public static final int DIY_UPLOAD_SUC = 60000;

    public static final String ALPHA_NAME = "content";

    /**
     * Receivers registered from outside; each one is sent upload results only if it is non-null
     * when the response arrives.
     */
    private Handler mRbtHandler;

    private Handler mDiyHandler;

    private static DiyManager mManager;

    private Context context = RBTApplication.getInstance().getApplicationContext();

    /**
     * Time of the last progress redraw; starting at -1 makes the first progress message pass the
     * one-second check.
     */
    long lastRefeashTime = -1;

    /**
     * Upload queue: index 0 is the item being uploaded, and later entries wait their turn.
     */
    private List<MyRBTContent> mUploadDiyList = new ArrayList<MyRBTContent>();

    public synchronized static DiyManager getIntence() {
        if (mManager == null) {
            mManager = new DiyManager();
        }
        return mManager;
    }

    /**
     *
     * @Description: 执行上传任务
     */
    public void doUpLoadDiy(MyRBTContent diy) {
        // The notification is created here, before any upload, because uploadDIYRbt and the
        // response handler both call it.
        if (not == null) {
            not = new UploadDiyNotification(mContext);
        }

        // An empty list means nothing is in flight, so the upload starts now. Otherwise the item
        // waits until synRbtSet reaches it, and an item the list already contains (by equals) is
        // not queued twice.
        if (mUploadDiyList.isEmpty()) {
            mUploadDiyList.add(diy);
            uploadDIYRbt(diy);
        } else {
            if (!mUploadDiyList.contains(diy)) {
                mUploadDiyList.add(diy);
            }
        }

    }

    private Context mContext = RBTApplication.getInstance()
            .getApplicationContext();

    private MyRBTContent mCurrentDiy;

    private boolean isUploading = false;

    private UploadDiyNotification not;

    /**
     * @Description: 将已上传铃音从列表中删除，继续上传
     */
    private void synRbtSet(MyRBTContent diy) {
        // Removes the finished item by equals, then either clears the in-flight state or starts
        // the new head. It is called on both the error and success paths, so the queue keeps
        // moving after either outcome.
        if (mUploadDiyList.contains(diy)) {
            mUploadDiyList.remove(diy);
        }

        if (mUploadDiyList.isEmpty()) {
            mCurrentDiy = null;
            setUploading(false);
        } else {
            MyRBTContent des = (MyRBTContent) mUploadDiyList.get(0);
            LogX.getInstance().i("hs",
                    "继续上传自定义彩铃   name = " + des.getName());
            uploadDIYRbt(des);
        }
    }

    private DiyManager() {

    }

    /**
     * Receives the upload request's responses. Message 10001 carries progress in arg1, on the same
     * scale as the 100 that handleSuccess passes to the notification; other messages go to the
     * base class.
     */
    private Handler mMandgerandler = new CommonResponseHandler<DiyManager>(null) {
        @Override
        public void handleMessage(Message msg) {
            // 上传进度消息
            if (msg.what == 10001) {

                /**
                 * 刷新UI，以1s为间隔
                 */
                if ((System.currentTimeMillis() - lastRefeashTime) >= 1000) {
                    // Redraws at most once a second, so frequent progress messages do not flood
                    // the notification; a message that arrives 300 ms after a redraw is dropped.
                    lastRefeashTime = System.currentTimeMillis();
                    not.setProcessView(msg.arg1, mCurrentDiy.getName());
                }

            } else {
                super.handleMessage(msg);
            }
        }

        @Override
        protected boolean handleError(int errorCode) {
            // Marks the notification failed and sends both UI handlers a message whose what is the
            // error code; the my-ringtones handler also gets the tone name. It then moves on to
            // the next queued item.
            not.tipUploadFail();
            // 不给toast提示
            Message msg = new Message();
            msg.what = errorCode;

            // 上传失败通知到我的彩铃
            if (mRbtHandler != null) {
                msg.obj = mCurrentDiy.getName();
                mRbtHandler.sendMessage(msg);
            }

            // 上传失败通知到自定义彩铃界面
            if (mDiyHandler != null) {
                Message msg1 = new Message();
                msg1.what = errorCode;
                mDiyHandler.sendMessage(msg1);
            }

            synRbtSet(mCurrentDiy);
            return super.handleError(errorCode);
        }

        @Override
        protected void handleSuccess(Object data) {
            // The notification is set to 100 first, then the response's content decides the case:
            // null just moves on, diystatus 02 is reported as a failure, and anything else is
            // treated as success.
            not.setProcessView(100, mCurrentDiy.getName());
            UploadDIYRbtResp resp = (UploadDIYRbtResp) data;
            MyRBTContent content = resp.getContent();
            if (content == null) {
                LogX.getInstance().i("hs", "上传成功得到的返回实体为null");
                synRbtSet(mCurrentDiy);
            } else if ("02".equals(content.getDiystatus())) {
                ToastUtils.showCustomeToast(mContext, R.string.diy_upload_failed, 1);
                // 上传失败通知到我的彩铃
                if (mRbtHandler != null) {
                    content.setType(MyRBTContent.DIY_RBT);
                    Message msg = new Message();
                    msg.what = resp.getResultcode();
                    msg.obj = content;
                    mRbtHandler.sendMessage(msg);
                }
                // 上传失败通知到自定义彩铃界面
                if (mDiyHandler != null) {
                    content.setType(MyRBTContent.DIY_RBT);
                    Message msg = new Message();
                    msg.what = resp.getResultcode();
                    msg.what = DIY_UPLOAD_SUC;
                    msg.obj = mCurrentDiy;
                    mDiyHandler.sendMessage(msg);
                }
                synRbtSet(mCurrentDiy);
            } else {
                ToastUtils.showCustomeToast(mContext, R.string.diyrbt_upload_success, 1);
                not.tipUploadFail();
                // The file is moved before synRbtSet because synRbtSet may start the next upload
                // and replace mCurrentDiy.
                doMoveDIY(mCurrentDiy);
                synRbtSet(mCurrentDiy);
                LogX.getInstance().i("hs",
                        "上传成功  handleSuccess ccode = " + content.getName());
                // 上传成功通知到我的彩铃
                if (mRbtHandler != null) {
                    content.setType(MyRBTContent.DIY_RBT);
                    Message msg = new Message();
                    msg.what = resp.getResultcode();
                    msg.obj = content;
                    mRbtHandler.sendMessage(msg);
                }
                // 上传成功通知到自定义彩铃界面
                if (mDiyHandler != null) {
                    content.setType(MyRBTContent.DIY_RBT);
                    Message msg = new Message();
                    msg.what = resp.getResultcode();
                    msg.what = DIY_UPLOAD_SUC;
                    msg.obj = mCurrentDiy;
                    mDiyHandler.sendMessage(msg);
                }

            }
        }
    };

    /**
     * @Description: 上传成功后把音频文件从草稿箱移到已有彩铃
     * @param diy
     */
    private void doMoveDIY(MyRBTContent diy) {

        String userFolderName = LoginHandleManager.getInstance().getSid();
        String name = diy.getName();
        String mTempUploadAudioPath = diy.getPreurl();
        // The target folder sits two levels above the draft file. For example, preurl
        // /a/sid/draft/x.wav gives tem /a/sid/draft, mAudioSaveDir /a/sid and the new path
        // /a/sid/other/<name>.wav. preurl needs at least two slashes for these substrings.
        String tem = mTempUploadAudioPath.substring(0,
                mTempUploadAudioPath.lastIndexOf("/"));
        String mAudioSaveDir = tem.substring(0, tem.lastIndexOf("/"));

        LogX.getInstance().i("hs", "mAudioSaveDir = " + mAudioSaveDir);

        // With no session id the file stays in draft and only an error is logged.
        if (StringUtils.isBlank(userFolderName)) {
            LogX.getInstance().e("hs", "session id cannot be empty.");
        } else {
            File tempAudio = new File(mTempUploadAudioPath);
            if (tempAudio.exists()) {
                File toFile = new File(mAudioSaveDir + "/"
                        + "other" + "/" + name + ".wav");
                File parentFile = toFile.getParentFile();

                // 判断父目录是否存在
                if (!parentFile.exists()) {
                    // Creates the other folder on the first move, since renameTo does not create
                    // parent directories.
                    parentFile.mkdirs();
                }

                // A failed rename leaves the file in draft and is only logged; the caller carries
                // on as if it had moved.
                boolean succeed = tempAudio.renameTo(toFile);
                if (!succeed) {
                    LogX.getInstance().e("hs",
                            "move audio frome draft to other failed.");
                }
            }
        }
    }

    /**
     * 上传自定义彩铃
     *
     * @param diy
     */
    public void uploadDIYRbt(MyRBTContent diy) {
        // A blank preurl does nothing, and a missing file only shows a toast; in both cases no
        // request is sent and mCurrentDiy is unchanged.
        if (!StringUtils.isBlank(diy.getPreurl())) {
            File file = new File(diy.getPreurl());
            if (file != null && file.exists()) {

                mCurrentDiy = diy;

                setUploading(true);

                // Play time is computed from the file as raw 8 kHz 8-bit PCM and sent as playtime,
                // together with the tone name and the session id.
                long time = AudioUtils.caculateTimeLength(diy.getPreurl(),
                        OutputAuidoFormat.PCM_RAW_8K_8BIT);
                LogX.getInstance().d(
                        "hs",
                        diy.getName() + " uploadDIYRbt send request start"
                                + "时长 ： " + time);

                String sessionId = LoginHandleManager.getInstance().getSid();
                RBTRequestParams uploadParams = new RBTRequestParams();
                uploadParams.addRequestParam("tonename", diy.getName());
                uploadParams.addRequestParam("playtime", time);
                uploadParams.addRequestParam("sid", sessionId);
                UploadDIYRbtRequest request = new UploadDIYRbtRequest(context,
                        mMandgerandler, uploadParams);
                request.setRequestMethod(IHttpRequest.RequestMethod.POST);
                request.setBody(getDIYRbtData(diy.getPreurl()));
                request.sendHttpRequest();
                not.showNotification(0, diy.getName());// 显示上传通知
            } else {
                // 铃音不存在
                ToastUtils.showCustomeToast(mContext, R.string.diy_upload_failed, 1);
            }
        }
    }

    /**
     * @Description: 删除文件
     *
     * @param sPath
     *            被删除文件的文件名
     * @return 单个文件删除成功返回true，否则返回false
     */
    private boolean deleteFile(String sPath) {
        // Returns true only when sPath is an existing regular file and delete succeeds;
        // directories and missing paths give false.
        boolean flag = false;
        File file = new File(sPath);
        // 路径为文件且不为空则进行删除
        if (file.isFile() && file.exists()) {
            flag = file.delete();
        }
        return flag;
    }

    /**
     * @return 手机内草稿夹内的录音
     */
    private List<MyRBTContent> getPhoneData() {
        List<MyRBTContent> list = new ArrayList<MyRBTContent>();
        // Lists <AUDIO_SAVE_PHONE_DIR>/<sid>/draft; if the folder is missing, listFiles returns
        // null and the list stays empty.
        String strPath = (DIYRbtActivity.AUDIO_SAVE_PHONE_DIR + "/"
                + LoginHandleManager.getInstance().getSid() + "/" + "draft");
        LogX.getInstance().i("hs", "PhoneDataPath = " + strPath);
        File dir = new File(strPath);
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                // Each plain file becomes a draft item with status 04, its absolute path as
                // preurl, and its file name without the extension as name (song.wav gives song).
                // File names are expected to contain a dot.
                if (!files[i].isDirectory()) {
                    String strFileName = files[i].getAbsolutePath();
                    String name = files[i].getName();
                    name = name.substring(0, name.lastIndexOf("."));
                    MyRBTContent diy = new MyRBTContent();
                    diy.setType(MyRBTContent.DIY_RBT);
                    diy.setDiystatus("04");
                    diy.setPreurl(strFileName);
                    diy.setName(name);
                    list.add(diy);
                }
            }
        }
        return list;
    }

    /**
     * @return sd卡内草稿夹内的录音
     */
    private List<MyRBTContent> getSdcardData() {
        List<MyRBTContent> list = new ArrayList<MyRBTContent>();
        // Same as getPhoneData, but under the SD card's <AUDIO_SAVE_SD_CARD_DIR>/<sid>/draft
        // folder.
        String strPath = (Environment.getExternalStorageDirectory()
                + "/" + DIYRbtActivity.AUDIO_SAVE_SD_CARD_DIR
                + "/" + LoginHandleManager.getInstance().getSid() + "/"
                + "draft");
        File dir = new File(strPath);
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (!files[i].isDirectory()) {
                    String strFileName = files[i].getAbsolutePath();
                    String name = files[i].getName();
                    name = name.substring(0, name.lastIndexOf("."));
                    MyRBTContent diy = new MyRBTContent();
                    diy.setType(MyRBTContent.DIY_RBT);
                    diy.setDiystatus("04");
                    diy.setPreurl(strFileName);
                    diy.setName(name);
                    list.add(diy);
                }
            }
        }
        return list;
    }

    /**
     * @Description: 将手机和SD卡内草稿夹内的录音添加到list
     * @return
     */
    public List<MyRBTContent> getDraftData() {

        List<MyRBTContent> list = new ArrayList<MyRBTContent>();
        List<MyRBTContent> sdlist = getSdcardData();
        List<MyRBTContent> phonelist = getPhoneData();
        // Phone drafts come first, then SD card drafts; the lists are not merged by name, so a
        // file present in both places appears twice.
        list.addAll(phonelist);
        list.addAll(sdlist);

        return list;
    }

    /**
     * 删除录音文件，先查SD卡，不存在时再查手机内存
     *
     * @param name
     *            要删除的录音文件名
     * @param type
     *            标记要删除的文件的位置（已有彩铃，草稿箱）
     * @return
     */
    public boolean delSaveDIYRbt(String name, String type) {

        String url = null;
        File file;
        String userFolderName = LoginHandleManager.getInstance().getSid();
        // type names the folder under the session folder, such as draft or other as used elsewhere
        // in this class; the SD card copy is tried first.
        url = (Environment.getExternalStorageDirectory()
                + "/" + DIYRbtActivity.AUDIO_SAVE_SD_CARD_DIR
                + "/" + userFolderName
                + "/"
                + type + "/" + name + ".wav");
        LogX.getInstance().i("hs", "删除的  路径 ： " + url);
        file = new File(url);
        if (file.exists()) {
            // If the SD card file exists but cannot be deleted, the phone copy is not tried and
            // the result is false.
            if (deleteFile(url)) {
                return true;
            }
        } else {
            // SD卡上不存在，改为手机内存中的路径
            url = (DIYRbtActivity.AUDIO_SAVE_PHONE_DIR
                    + DIYRbtActivity.AUDIO_SAVE_PHONE_FOLDER_NAME
                    + "/"
                    + userFolderName
                    + "/"
                    + type
                    + "/" + name + ".wav");
            LogX.getInstance().i("hs", "删除的  路径 ： " + url);
            file = new File(url);

            // A file missing from phone memory too counts as success, so deleting a recording that
            // is already gone returns true.
            if (!file.exists()) { // 如果不存在
                return true;
            } else {
                if (deleteFile(url)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 取得上传自定义彩铃内容数据
     *
     * @return 返回byte数组
     */
    private byte[] getDIYRbtData(String mAudioSaveTempPath) {

        byte[] data = FileHelper.getBytesFromFile(mAudioSaveTempPath);

        return data;
    }

    public Handler getmDiyHandler() {
        return mDiyHandler;
    }

    public void setmDiyHandler(Handler mDiyHandler) {
        this.mDiyHandler = mDiyHandler;
    }

    public Handler getmRbtHandler() {
        return mRbtHandler;
    }

    public void setmRbtHandler(Handler mRbtHandler) {
        this.mRbtHandler = mRbtHandler;
    }

    /**
     * Set to true when a request is sent and to false when the queue empties; this class never
     * reads it for its own decisions.
     */
    public boolean isUploading() {
        return isUploading;
    }

    public void setUploading(boolean isUploading) {
        this.isUploading = isUploading;
    }

    public MyRBTContent getmCurrentDiy() {
        return mCurrentDiy;
    }

    public void setmCurrentDiy(MyRBTContent mCurrentDiy) {
        this.mCurrentDiy = mCurrentDiy;
    }

    /**
     * Returns the live queue list, so changes made through it change what synRbtSet uploads next.
     */
    public List<MyRBTContent> getmUploadDiyList() {
        return mUploadDiyList;
    }

    /**
     * Replaces the queue outright; synRbtSet removes the finished item from whichever list is set
     * at that moment and then uploads that list's head.
     */
    public void setmUploadDiyList(List<MyRBTContent> mUploadDiyList) {
        this.mUploadDiyList = mUploadDiyList;
    }

}
