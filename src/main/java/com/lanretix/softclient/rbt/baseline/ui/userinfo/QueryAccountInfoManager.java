/*
 * Keeps the signed-in user's account profile in default shared preferences and notifies registered
 * observers when the avatar URL changes. sendQueyAccountInfo sends the account query with the
 * stored session id and phone number. saveAccountInfo takes a response message and writes four
 * profile fields as one pipe-joined record, plus the photo URL and several service status strings.
 * getUserInfo, getImageUrl and isRbtUser read those values back. URL changes are posted through
 * one static handler that calls observers, which are kept unique by id; the instance also carries
 * image-picking state (gallery flag, done flag, URI) for callers.
 */
package com.lanretix.softclient.rbt.baseline.ui.userinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.huawei.softclient.common.util.SharedPreferencesUtil;
import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.GlobalConstant;
import com.lanretix.softclient.rbt.baseline.logic.request.QueryAccountInfoRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.RBTRequestParams;
import com.lanretix.softclient.rbt.baseline.model.QueryAccountInfoResp;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.util.Util;
import com.lanretix.softclient.rbt.shanxi.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class QueryAccountInfoManager {

    private static final int[] ACCOUNT_UNOPEN = new int[] { 2, 3, 5, 7 };

    /**
     * Message code that the query handler assigns when the request reports what == 0.
     */
    public static final int QUERY_INFO_SUCCESS = 777777;

    private static final String RBT_USER_ACCOUNT = "rbt_user_account";

    private static final String IMAGE_URLCONTENT = "image_urlcontent";

    private static final String TAG = "QueryAccountInfoManager";

    private static QueryAccountInfoManager instance;

    /**
     * Uses the application context, so this long-lived singleton keeps no activity alive.
     */
    private Context mContext = RBTApplication.getInstance();

    // 判断是否是从图库中选择的图片
    protected boolean isFromPhoto;

    protected boolean handleImageDone = false;

    protected Uri imageUri = null;

    private static final String USER_IMAGE_URL = "user_image_url";

    /**
     * Shared by all callers; slots 0 to 3 hold nickname, gender, birthday and signature, in the
     * order saveAccountInfo writes them.
     */
    private static ArrayList<String> userInfoList;

    /**
     * Handler() binds to the looper of the thread that first loads this class, so observer
     * callbacks run on that thread.
     */
    private static UserInfoChangedHandler mUserInfoChangedHandler = new UserInfoChangedHandler();

    @SuppressLint("HandlerLeak")
    private Handler queryAccountInfoHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // 请求成功时仅构造成功消息，不做其他处理
                    msg = new Message();
                    msg.what = QUERY_INFO_SUCCESS;
                    break;
                default:
                    break;
            }
            LogX.getInstance().d(TAG, "UpdateClient send request end");
        }
    };

    /**
     * Delivers avatar-change messages to every registered observer, in registration order.
     */
    private static class UserInfoChangedHandler extends Handler {
        public static final int MSG_USER_HEADER_CHANGED = 0;

        private static final String TAG = "UserInfoChangedHandler";

        private List<UserInfoChangedObserver> mUserInfoChangedObservers = new ArrayList<UserInfoChangedObserver>();

        @Override
        public void handleMessage(Message msg) {
            int msgType = msg.what;
            switch (msgType) {
                case MSG_USER_HEADER_CHANGED:
                    // The "imgUrl" key must match the one used in sendImageUrlChangedMessage.
                    String imgUrl = msg.getData().getString("imgUrl");
                    for (int i = 0; i < mUserInfoChangedObservers.size(); i++) {
                        mUserInfoChangedObservers.get(i).onUserImgChanged(imgUrl);
                    }
                    break;

                default:
                    LogX.getInstance().d(TAG, "handleMessage msg.what is " + msgType);
                    break;
            }
        }

        /**
         * Duplicates are found with equals, which compares ids, so a second observer with the same
         * id is ignored and the first instance stays registered.
         */
        public void registerOberver(UserInfoChangedObserver observer) {
            if (observer == null) {
                return;
            }

            boolean isExist = false;
            for (int i = 0; i < mUserInfoChangedObservers.size(); i++) {
                if (mUserInfoChangedObservers.get(i).equals(observer)) {
                    isExist = true;
                    break;
                }
            }

            if (!isExist) {
                mUserInfoChangedObservers.add(observer);
            }
        }

        public void removeOberver(UserInfoChangedObserver observer) {
            if (observer == null) {
                return;
            }

            int cnt = mUserInfoChangedObservers.size();
            // Only the first match is removed; because registration rejects duplicates, there is
            // never a second one.
            for (int i = 0; i < cnt; i++) {
                if (mUserInfoChangedObservers.get(i).equals(observer)) {
                    mUserInfoChangedObservers.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * Observer identity is its id: two instances with the same non-null id are equal. The private
     * no-arg constructor forces subclasses to supply an id.
     */
    public static abstract class UserInfoChangedObserver {
        private String mId = null;

        private UserInfoChangedObserver() {
        }

        public UserInfoChangedObserver(String id) {
            this.mId = id;
        }

        @Override
        public boolean equals(Object o) {
            boolean isEqual = true;
            if (this == o) {
                isEqual = true;
            } else if (o == null) {
                isEqual = false;
            } else if (!(o instanceof UserInfoChangedObserver)) {
                isEqual = false;
            } else {
                UserInfoChangedObserver other = (UserInfoChangedObserver) o;
                // With a null id, this observer equals nothing but itself, so it can be registered
                // but never matched by another instance.
                if (this.mId == null || !this.mId.equals(other.mId)) {
                    isEqual = false;
                }
            }

            return isEqual;
        }

        public abstract void onUserImgChanged(String imgUrl);
    }

    public static void registerUserInfoChangedObserver(UserInfoChangedObserver observer, Context context) {
        if (observer != null) {
            mUserInfoChangedHandler.registerOberver(observer);
            // A newly registered observer receives the currently stored URL at once, on the
            // caller's thread; this is null if no URL was ever saved.
            observer.onUserImgChanged(getImageUrl(context));
        }
    }

    public static void removeUserInfoChangedObserver(UserInfoChangedObserver observer) {
        mUserInfoChangedHandler.removeOberver(observer);
    }

    /**
     * Downloads and decodes the image on the calling thread. It returns true for a blank URL, a
     * malformed URL, an I/O failure, or data that does not decode, and false only when a bitmap is
     * produced.
     */
    public static Boolean isImageUrlNull(String imageUrl) {
        Boolean isNull;
        if (!StringUtils.isBlank(imageUrl)) {
            Bitmap httpBitmap = null;
            try {
                URL imageUrlContent = new URL(imageUrl);
                httpBitmap = BitmapFactory.decodeStream((InputStream) imageUrlContent
                        .getContent());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (httpBitmap != null) {
                isNull = false;
            } else {
                isNull = true;
            }
        } else {
            isNull = true;
        }
        return isNull;
    }

    /**
     * Keeps the first eight characters, e.g. "19900115083000" becomes "19900115"; input shorter
     * than eight characters throws StringIndexOutOfBoundsException.
     */
    protected String setLongBirthdayToShort(String accountBirthday) {
        String temp1 = accountBirthday.substring(0, 4);
        String temp2 = accountBirthday.substring(4, 6);
        String temp3 = accountBirthday.substring(6, 8);
        return String.valueOf(temp1) + temp2 + temp3;
    }

    /**
     * Created lazily; synchronized so concurrent first calls share one instance.
     */
    public static synchronized QueryAccountInfoManager getInstance() {
        if (instance == null) {
            instance = new QueryAccountInfoManager();
        }
        return instance;
    }

    /**
     * 值为null 直接赋值未“” 用于前台展示 不能将null显示出来
     * 
     * @param string
     * @return
     */
    public String setNull(String string) {
        return string == null ? "" : string;
    }

    /**
     * 获取帐户信息
     * 
     */
    public void sendQueyAccountInfo() {

        LogX.getInstance().d(TAG, "queryaccountinfo send request start");
        String sid = LoginHandleManager.getInstance().getSid(null);
        // Without a session id the request is skipped silently and nothing is logged as the end.
        if (!StringUtils.isBlank(sid)) {
            RequestParams params = new RBTRequestParams();
            params.addRequestParam("sid", sid);
            params.addRequestParam("uid",
                    SharedPreferencesUtil.getPhoneNumber(mContext, GlobalConstant.AES_KEY));
            QueryAccountInfoRequest request = new QueryAccountInfoRequest(mContext,
                    queryAccountInfoHandler, params);
            request.sendHttpRequest();

            LogX.getInstance().d(TAG, "queryaccountinfo send request end");
        }
    }

    /**
     * Inserts the value at index, which must not exceed the list size, and shifts later entries.
     * It then rewrites the whole preference, with each entry followed by "|". Example: entries
     * Tom, blank, 19900115, blank are stored as "Tom|null|19900115|null|".
     */
    public static void setUserInfo(Context context, String userInfo, int index) {

        if (userInfoList == null) {
            userInfoList = new ArrayList<String>(4);
        }

        // A blank value is stored as the literal "null", because String.split drops trailing empty
        // strings and positions would be lost.
        userInfo = setEmptyToNull(userInfo);
        userInfoList.add(index, userInfo);

        int size = userInfoList.size();

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < size; i++) {

            sb.append(userInfoList.get(i));

            sb.append("|");
        }

        Util.saveTOSharedString(context, RBT_USER_ACCOUNT, sb.toString());
    }

    /**
     * Always returns exactly four strings, with "" for any field that is missing. For example, the
     * stored "Tom|null|" gives Tom, "", "", "".
     */
    public static String[] getUserInfo(Context context) {

        String userInfoStr = PreferenceManager.getDefaultSharedPreferences(context).getString(
                RBT_USER_ACCOUNT, null);

        String[] userInfo = null;

        if (userInfoStr != null) {
            // Turns the "null" placeholders written by setEmptyToNull back into "".
            userInfo = setNullToEmpty(userInfoStr.split("\\|"));
        }

        int infoCount = 4;

        String[] retUserInfo = new String[infoCount];

        for (int i = 0; i < infoCount; i++) {
            retUserInfo[i] = "";
        }

        if (userInfo != null) {
            int len = userInfo.length;
            for (int i = 0; i < len && i < infoCount; i++) {
                retUserInfo[i] = userInfo[i];
            }
        }

        return retUserInfo;

    }

    private static String setEmptyToNull(String userInfo) {
        return StringUtils.isBlank(userInfo) ? "null" : userInfo;
    }

    private static String[] setNullToEmpty(String[] userInfo) {
        int len = userInfo.length;
        for (int i = 0; i < len; i++) {
            if (userInfo[i] != null && userInfo[i].equals("null")) {
                userInfo[i] = "";
            }
        }
        return userInfo;
    }

    public static void setIsUrlContentNull(Context context, Boolean isUrlContentNull) {
        Util.saveTOSharedBoolean(context, IMAGE_URLCONTENT, isUrlContentNull);
    }

    /**
     * Returns false when the flag was never saved.
     */
    public static Boolean getIsUrlContentNull(Context context) {
        Boolean userRbtStatus = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                IMAGE_URLCONTENT, false);
        return userRbtStatus;
    }

    public static void setImageUrl(Context context, String imageUrl) {
        Util.saveTOSharedString(context, USER_IMAGE_URL, imageUrl);
        // The message is posted rather than delivered directly, so observers run later on the
        // handler's looper thread.
        sendImageUrlChangedMessage(imageUrl);
    }

    private static void sendImageUrlChangedMessage(String imageUrl) {
        Message msg = new Message();
        msg.what = UserInfoChangedHandler.MSG_USER_HEADER_CHANGED;
        Bundle bundle = new Bundle();
        bundle.putString("imgUrl", imageUrl);
        msg.setData(bundle);

        mUserInfoChangedHandler.sendMessage(msg);
    }

    public static String getImageUrl(Context context) {

        String imageUrl = PreferenceManager.getDefaultSharedPreferences(context).getString(
                USER_IMAGE_URL, null);

        return imageUrl;

    }

    public boolean isFromPhoto() {
        return isFromPhoto;
    }

    public void setFromPhoto(boolean isFromPhoto) {
        this.isFromPhoto = isFromPhoto;
    }

    public boolean isHandleImageDone() {
        return handleImageDone;
    }

    public void setHandleImageDone(boolean handleImageDone) {
        this.handleImageDone = handleImageDone;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public void saveAccountInfo(Message msg) {

        // msg.obj must be a QueryAccountInfoResp; any other object throws ClassCastException.
        QueryAccountInfoResp resp = (QueryAccountInfoResp) msg.obj;

        // 性别

        String userGender;
        // Sex code 1 maps to the male label, 2 to the female label, and any other value to "".
        if (resp.getSex() == 1) {
            userGender = mContext.getString(R.string.account_info_gender_male);
        } else if (resp.getSex() == 2) {
            userGender = mContext.getString(R.string.account_info_gender_female);
        } else {
            userGender = "";
        }

        // 生日

        String tempBirthDay = null;

        // A blank birthday stays null; setNull turns it into "", and setUserInfo then stores the
        // "null" placeholder.
        if (!StringUtils.isBlank(resp.getBirthday())) {
            tempBirthDay = setLongBirthdayToShort(resp.getBirthday());
        }

        // Indices 0 to 3 are written in ascending order, which matches the insert-at-index
        // behaviour of setUserInfo.
        setUserInfo(mContext, setNull(resp.getNickname()), 0);
        setUserInfo(mContext, setNull(userGender), 1);
        setUserInfo(mContext, setNull(tempBirthDay), 2);
        setUserInfo(mContext, setNull(resp.getSignature()), 3);
        setImageUrl(mContext, resp.getPhotourl());

        // These status strings are read back by isRbtUser, which treats "1" as active.
        SharedPreferencesUtil.saveTOSharedString(mContext, "rbt_status", resp.getRbtstatus());
        SharedPreferencesUtil.saveTOSharedString(mContext, "caller_rbt_status",
                resp.getCallerrbtstatus());
        SharedPreferencesUtil.saveTOSharedString(mContext, "ms_status", resp.getMsstatus());
        SharedPreferencesUtil.saveTOSharedString(mContext, "diy_status",
                resp.getDiystatus());
        SharedPreferencesUtil.saveTOSharedString(mContext, "music_club_status",
                resp.getClubstatus());
        SharedPreferencesUtil.saveTOSharedString(mContext, "music_club_level",
                resp.getMemlevel());
    }

    /**
     * Maps type 1 to 5 onto one stored status key and returns true only when that value is exactly
     * "1". Any other type leaves status null and returns false; e.g. type 3 with ms_status "0"
     * returns false.
     */
    public synchronized boolean isRbtUser(int type) {

        boolean isRbt = true;

        String status = null;

        switch (type) {

            case 1:
                status = SharedPreferencesUtil.getStringValue(RBTApplication.getInstance(),
                        "rbt_status");
                break;
            case 2:
                status = SharedPreferencesUtil.getStringValue(RBTApplication.getInstance(),
                        "caller_rbt_status");
                break;
            case 3:
                status = SharedPreferencesUtil.getStringValue(RBTApplication.getInstance(),
                        "ms_status");
                break;
            case 4:
                status = SharedPreferencesUtil.getStringValue(RBTApplication.getInstance(),
                        "diy_status");
                break;
            case 5:
                status = SharedPreferencesUtil.getStringValue(RBTApplication.getInstance(),
                        "music_club_status");

                // This early return for the club status gives the same result as the check below.
                if (!StringUtils.isBlank(status) && status.equals("1")) {
                    return isRbt;
                }
                break;

            default:
                break;
        }
        if (StringUtils.isBlank(status) || !status.equals("1")) {
            isRbt = false;
        }
        return isRbt;

    }

}
