/*
 * Serves the scene screens as one shared helper in front of two PureMVC proxies: one holds the
 * system scene templates and one holds the user's scene settings. Read methods turn the proxies'
 * lists into SceneChoosed rows, marking the row whose catalog type matches the current setting and
 * the types the user has used. That used-types list is kept in shared preferences as a '|'-joined
 * string. Write methods build a SceneSetting from a stored setting or from a system template,
 * register the status commands for the proxy's success and failure notifications, and only then
 * send the request. Other helpers merge chosen numbers with local contacts, format remaining time,
 * build image file URIs from a saved screen size and start the scene activities.
 */
package com.lanretix.softclient.rbt.baseline.ui.scene;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.huawei.softclient.common.util.DateTools;
import com.huawei.softclient.common.util.SharedPreferencesUtil;
import com.huawei.softclient.common.util.StringUtils;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.framework.ApplicationFacade;
import com.lanretix.softclient.rbt.baseline.scene.controller.RestRequestSceneListStatusCommand;
import com.lanretix.softclient.rbt.baseline.scene.controller.RestRequestSceneSettingListStatusCommand;
import com.lanretix.softclient.rbt.baseline.scene.controller.RestRequestSetSceneStatusCommand;
import com.lanretix.softclient.rbt.baseline.scene.model.Scene;
import com.lanretix.softclient.rbt.baseline.scene.model.SceneProxy;
import com.lanretix.softclient.rbt.baseline.scene.model.SceneSetting;
import com.lanretix.softclient.rbt.baseline.scene.model.SceneSettingProxy;
import com.lanretix.softclient.rbt.baseline.ui.exclusivems.LocalContactUtils;
import com.lanretix.softclient.rbt.baseline.ui.exclusivems.LocalContactUtils.ContactsBean;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.baseline.util.Util;
import com.lanretix.softclient.rbt.shanxi.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.puremvc.java.patterns.facade.Facade;

public class SceneHandleManager {

    public static final int ADD_TO_SCENE = 777777;

    public static final String SCENE_ADDRBTLIST_KEY = "scene_addlist_key";
    public static final String SCENE_ADDMS_KEY = "scene_addms_key";
    public static final String SCENE_ADDRBT_KEY = "scene_addrbt_key";
    public static final String CONTACT_KEY = "contact_bean";
    public static final String CHOOSED_NUMBER_KEY = "choosed_number";

    public static final String SCENE_CONTACT_KEY = "sceneContact";
    public static final String SCENE_TYPE_KEY = "sceneType";
    public static final String SCENE_CURRENT_KEY = "scene_current_key";

    public static final String FIRST_CHOOSE_SCENE = "first_choose_scene";

    private static final String SCENE_USER_USED = "scene_user_used";

    public static final String PHONENUMBER_SPLIT = "|";
    /**
     * Fourteen-digit timestamp pattern used for every start, end and current time string here, so
     * those strings can also be read as plain long values in buildSceneSettingByType.
     */
    public static final String DATE_FORMATE = "yyyyMMddHHmmss";
    /**
     * Catalog type of the default (standard) scene; some methods compare against the literal "0"
     * instead, so both must change together.
     */
    public static final String SCENE_DEFAULT_TYPE = "0";

    public static final String HOUR_TIME = " 小时";

    public static final String SCENE_IMAGE_NONE_ACTIVE = "1";
    public static final String SCENE_IMAGE_ACTIVE = "2";
    public static final String SCENE_IMAGE_PRE_ACTIVE = "3";

    /**
     * End time written when a setting has no expiry, and used when a stored end time is missing or
     * too close to its start.
     */
    public static final String foreverEndTime = "20991231235959";

    /**
     * Shared and mutable; buildSceneSettingByType multiplies it by 60 for the duration of a
     * setting built from a template, so at its initial 0 that duration is 0.
     */
    public static int foreverSceneTime = 0;

    /**
     * Both proxies are looked up once, when the singleton is constructed, so the facade must
     * already have them registered by the first getInstance call.
     */
    private SceneProxy mSceneProxy = (SceneProxy) ApplicationFacade.getInstance_2().retrieveProxy("SceneProxy");
    private SceneSettingProxy mSceneSettingProxy = (SceneSettingProxy) ApplicationFacade.getInstance_2().retrieveProxy("SceneSettingProxy");

    private static SceneHandleManager instance;

    private Handler addToSceneHandler;

    /**
     * Lazy singleton; synchronized so that two threads calling at once still get one instance and
     * one pair of proxy lookups.
     */
    public synchronized static SceneHandleManager getInstance() {
        if (instance == null) {
            instance = new SceneHandleManager();
        }
        return instance;
    }

    /**
     * Falls back to the number itself when the contacts map is null or has no entry for it, so
     * callers always get a displayable string.
     */
    public String getContactName(String PhoneNumber) {

        Map<String, ContactsBean> infoMap = LocalContactUtils.getInstance().getLocalContactsMap(RBTApplication.getInstance());
        String tempName = PhoneNumber;
        if (infoMap != null && infoMap.containsKey(PhoneNumber)) {
            tempName = infoMap.get(PhoneNumber).getName();
        }
        return tempName;
    }

    /**
     * Set as a side effect of getChooseNumberList to how many chosen numbers matched a contact;
     * read through getCountNumber, and shared by all users of the singleton.
     */
    private int countNumber;

    /**
     * Builds the contact list for the number picker, with the chosen contacts first, in the order
     * they appear in the string and flagged as chosen, then every other contact sorted.
     */
    public List<ContactsBean> getChooseNumberList(String choosedNumber) {
        countNumber = 0;
        List<ContactsBean> tempList = new ArrayList<ContactsBean>();
        Map<String, ContactsBean> contactInfoMap = new HashMap<String, ContactsBean>();
        // Works on a copy so that the removals below leave the map owned by LocalContactUtils
        // unchanged.
        contactInfoMap.putAll(LocalContactUtils.getInstance().getLocalContactsMap(RBTApplication.getInstance()));
        if (contactInfoMap != null && !StringUtils.isBlank(choosedNumber)) {
            String[] tempNumber = StringUtils.split2(choosedNumber, PHONENUMBER_SPLIT);
            if (tempNumber != null && tempNumber.length > 0) {

                int len = tempNumber.length;
                for (int i = 0; i < len; i++) {
                    // Blank parts and numbers with no local contact are skipped and not counted;
                    // for "a|b|x" where only a and b are contacts, countNumber ends at 2.
                    if (!StringUtils.isBlank(tempNumber[i]) && contactInfoMap.containsKey(tempNumber[i])) {
                        ContactsBean localBean = contactInfoMap.get(tempNumber[i]);
                        countNumber++;
                        // The chosen entry is a fresh bean with the display fields copied and
                        // choose set to true, so the cached contact bean is not changed.
                        ContactsBean tempBean = LocalContactUtils.getInstance().newContactsBean();
                        tempBean.setFriend(localBean.getFriend());
                        tempBean.setHasHead(localBean.getHasHead());
                        tempBean.setHeadLetter(localBean.getHeadLetter());
                        tempBean.setName(localBean.getName());
                        tempBean.setQuanPin(localBean.getQuanPin());
                        tempBean.setChoose(true);
                        tempList.add(tempBean);
                        // Removing the matched number keeps it out of the sorted remainder and
                        // makes a repeated number in the string match only once.
                        contactInfoMap.remove(tempNumber[i]);
                    }
                }
            }
        }

        List<ContactsBean> secondList = new ArrayList<ContactsBean>();
        secondList.addAll(contactInfoMap.values());
        // Relies on ContactsBean's natural ordering; only the unchosen contacts are sorted, so the
        // chosen ones keep their string order at the top.
        Collections.sort(secondList);
        tempList.addAll(secondList);
        return tempList;
    }

    /**
     * Same as getAllSceneMode but leaves out the default type "0"; returns null, not an empty
     * list, when the proxy has no system scenes.
     */
    public List<SceneChoosed> getAllSceneModeExceptDefault() {

        List<Scene> systemScene = getSystemSceneInfo();
        SceneSetting currentSetting = mSceneSettingProxy.getLocalCurrentSceneSetting();
        String currentType = null;
        if (currentSetting != null) {
            currentType = currentSetting.getCatalogtype();
        }
        List<SceneChoosed> tempList = null;
        if (systemScene != null) {
            tempList = new ArrayList<SceneChoosed>();
            int len = systemScene.size();
            for (int i = 0; i < len; i++) {
                SceneChoosed tempSceneChoosed = new SceneChoosed();
                if (!SCENE_DEFAULT_TYPE.equals(systemScene.get(i).getCatalogtype())) {
                    // A blank current type marks no row as current.
                    if (!StringUtils.isBlank(currentType) && currentType.equals(systemScene.get(i).getCatalogtype())) {
                        tempSceneChoosed.setIsCurrent(true);
                    } else {
                        tempSceneChoosed.setIsCurrent(false);
                    }
                    tempSceneChoosed.setSceneType(systemScene.get(i).getCatalogtype());
                    tempSceneChoosed.setSceneName(systemScene.get(i).getName());
                    tempList.add(tempSceneChoosed);
                }

            }
        }

        return tempList;
    }

    /**
     * One SceneChoosed per system scene, in proxy order, with isCurrent set only where the catalog
     * type equals the current setting's type; null when no system scenes are loaded.
     */
    public List<SceneChoosed> getAllSceneMode() {
        List<Scene> systemScene = getSystemSceneInfo();
        SceneSetting currentSetting = mSceneSettingProxy.getLocalCurrentSceneSetting();
        String currentType = null;
        if (currentSetting != null) {
            currentType = currentSetting.getCatalogtype();
        }
        List<SceneChoosed> tempList = null;
        if (systemScene != null) {
            tempList = new ArrayList<SceneChoosed>();
            int len = systemScene.size();
            for (int i = 0; i < len; i++) {
                SceneChoosed tempSceneChoosed = new SceneChoosed();
                if (!StringUtils.isBlank(currentType) && currentType.equals(systemScene.get(i).getCatalogtype())) {
                    tempSceneChoosed.setIsCurrent(true);
                } else {
                    tempSceneChoosed.setIsCurrent(false);
                }
                tempSceneChoosed.setSceneType(systemScene.get(i).getCatalogtype());
                tempSceneChoosed.setSceneName(systemScene.get(i).getName());
                tempList.add(tempSceneChoosed);

            }
        }
        return tempList;
    }

    /**
     * Looks the scene up by catalog type; when the proxy returns null the localized standard name
     * is returned, otherwise the name of the first match.
     */
    public String getSceneNameByType(String sceneType) {
        Scene temp = new Scene();
        temp.setCatalogtype(sceneType);
        List<Scene> tempScene = mSceneProxy.list(temp);
        if (tempScene == null) {
            return RBTApplication.getInstance().getResources().getString(R.string.scenemode_standard);
        } else {
            return tempScene.get(0).getName();
        }
    }

    /**
     * Returns the first stored setting with this catalog type, or null for a blank type or when
     * the proxy finds none.
     */
    public SceneSetting getSceneSettingByType(String sceneType) {

        SceneSetting tempSetting = null;
        if (!StringUtils.isBlank(sceneType)) {
            SceneSetting temp = new SceneSetting();
            temp.setCatalogtype(sceneType);
            List<SceneSetting> tempList = mSceneSettingProxy.list(temp);
            if (tempList != null) {
                tempSetting = tempList.get(0);
            }
        }
        return tempSetting;
    }

    public List<SceneSetting> getSceneSettingInfo() {
        return mSceneSettingProxy.list(null);
    }

    public void updateLocalSceneSetting(SceneSetting data) {
        mSceneSettingProxy.updateLocalSignature(data);
    }

    /**
     * Reads the used-types string back into a list; returns null when nothing is saved.
     * String.split drops trailing empty parts, so the stored "1|3|" gives ["1", "3"].
     */
    public List<String> getSceneUsed() {
        String userInfoStr = SharedPreferencesUtil.getStringValue(RBTApplication.getInstance(), SCENE_USER_USED);
        List<String> tempList = null;
        if (StringUtils.isBlank(userInfoStr)) {
            tempList = null;
        } else {
            tempList = new ArrayList<String>();
            // The pipe is escaped because split takes a regular expression, where a bare "|" would
            // match the empty string.
            String[] userInfo = userInfoStr.split("\\|");
            int len = userInfo.length;
            for (int i = 0; i < len; i++) {
                tempList.add(userInfo[i]);
            }
        }
        return tempList;
    }

    /**
     * Saves the types the user has used, joined with a trailing '|', for example ["3", "1"] is
     * stored as "1|3|".
     */
    public void setSceneUsed(List<String> sceneUsed) {

        // A null or empty list returns early without writing, so the previously saved value stays
        // in place.
        if (sceneUsed == null || sceneUsed.size() <= 0) {
            return;
        }

        // Sorts the caller's list in place before joining it.
        Collections.sort(sceneUsed);
        int size = sceneUsed.size();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < size; i++) {
            sb.append(sceneUsed.get(i));
            sb.append("|");
        }
        Util.saveTOSharedString(RBTApplication.getInstance(), SCENE_USER_USED, sb.toString());
    }

    public SceneSetting getLocalSetting() {
        return mSceneSettingProxy.getLocalCurrentSceneSetting();
    }

    public String getCurrentSettingType() {
        // Null when no current setting is stored; otherwise the current setting's catalog type.
        return mSceneSettingProxy.getLocalCurrentSceneSetting() != null ? mSceneSettingProxy.getLocalCurrentSceneSetting().getCatalogtype()
                : null;
    }

    public List<Scene> getSystemSceneInfo() {

        return mSceneProxy.list(null);
    }

    /**
     * Template counterpart of getSceneSettingByType: the first system scene with this type, or
     * null for a blank type or no match.
     */
    public Scene getSystemSceneInfoByType(String sceneType) {
        Scene temp = null;
        if (!StringUtils.isBlank(sceneType)) {
            Scene tempCondition = new Scene();
            tempCondition.setCatalogtype(sceneType);
            List<Scene> tempList = mSceneProxy.list(tempCondition);
            if (tempList != null) {
                temp = tempList.get(0);
            }
        }
        return temp;

    }

    /**
     * Formats the time from now until endTime as total hours and minutes; returns an empty string
     * once the end is in the past.
     */
    public String getTimeLeft(String endTime) {

        String tempTime = "";

        // Current time is formatted and parsed again with the same pattern, so it carries whole
        // seconds like endTime does.
        String sysTime = DateTools.getSysCurrentTime(DATE_FORMATE);
        Date first = DateTools.parseStr2Date(endTime, DATE_FORMATE);
        Date second = DateTools.parseStr2Date(sysTime, DATE_FORMATE);
        if (second.after(first)) {
            tempTime = "";
        } else {

            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMATE);

            long l = first.getTime() - second.getTime();
            long day = l / (24 * 60 * 60 * 1000);
            long hour = (l / (60 * 60 * 1000) - day * 24);
            long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);

            // Days are folded back into hours: a gap of 1 day 2 hours 5 minutes gives day=1,
            // hour=2, min=5 and the text "26小时 5分".
            tempTime = (new StringBuilder(String.valueOf(day * 24 + hour))).append("小时 ").append(min).append("分").toString();
        }
        return tempTime;
    }

    /**
     * 获得用户选择的场景模式
     */
    public List<SceneChoosed> getUserChoosed(boolean isSystem, boolean isOnlyDefault) {

        // Builds the rows in one of three modes: only the default scene, every system scene, or
        // only the scenes saved as used.
        List<SceneChoosed> tempList = new ArrayList<SceneChoosed>();
        SceneChoosed tempChoose = new SceneChoosed();

        List<Scene> mSystemSceneInfo = getSystemSceneInfo();
        if (isOnlyDefault) {
            // Without loaded system scenes a single localized standard row of type "0" is made up
            // and marked current.
            if (mSystemSceneInfo == null) {
                tempChoose.setIsCurrent(false);
                tempChoose.setSceneName(RBTApplication.getInstance().getString(R.string.scenemode_standard));
                tempChoose.setSceneType("0");
                tempChoose.setIsCurrent(true);
                tempList.add(tempChoose);
            } else {
                // Otherwise every system scene of type "0" is added as the current row; other
                // types are left out.
                int len = mSystemSceneInfo.size();
                for (int i = 0; i < len; i++) {
                    Scene tempScene;
                    tempScene = mSystemSceneInfo.get(i);
                    SceneChoosed tempChoose1 = new SceneChoosed();
                    if ("0".equals(tempScene.getCatalogtype())) {
                        tempChoose1.setIsCurrent(true);
                        tempChoose1.setSceneName(tempScene.getName());
                        tempChoose1.setSceneType("0");
                        tempList.add(tempChoose1);
                    }
                }
            }
        } else {
            // 不是只获取最默认的
            if (mSystemSceneInfo == null) {
                // The two full modes need the templates, so they return null rather than an empty
                // list when none are loaded.
                tempList = null;
            } else {
                SceneSetting mCurrentSetting = mSceneSettingProxy.getLocalCurrentSceneSetting();
                // System mode lists every template in proxy order, marking at most the matching
                // scenes as current and flagging saved types as used.
                if (isSystem) {

                    List<String> currentUsed = getSceneUsed();

                    int len = mSystemSceneInfo.size();
                    for (int i = 0; i < len; i++) {
                        SceneChoosed tempChoose1 = new SceneChoosed();
                        Scene tempScene;
                        tempScene = mSystemSceneInfo.get(i);
                        if ("0".equals(tempScene.getCatalogtype())) {

                            // The default row stays current when there is no current setting or
                            // the current setting is itself the default.
                            if (mCurrentSetting != null && !"0".equals(mCurrentSetting.getCatalogtype())) {
                                tempChoose1.setIsCurrent(false);
                            } else {
                                tempChoose1.setIsCurrent(true);
                            }
                            tempChoose1.setSceneType("0");
                        } else if (mCurrentSetting != null && mCurrentSetting.getCatalogtype().equals(tempScene.getCatalogtype())) {
                            tempChoose1.setIsCurrent(true);
                            tempChoose1.setSceneType(mCurrentSetting.getCatalogtype());
                        } else {

                            if (currentUsed != null && currentUsed.contains(tempScene.getCatalogtype())) {
                                tempChoose1.setUserUsed(true);
                            }
                            tempChoose1.setIsCurrent(false);
                            tempChoose1.setSceneType(tempScene.getCatalogtype());
                        }
                        tempChoose1.setSceneName(tempScene.getName());
                        tempList.add(tempChoose1);
                    }
                } else {
                    // User mode follows the order of the saved used list, keeps only types that
                    // still exist among the templates and drops the others.
                    List<String> mHasChoosed = getSceneUsed();
                    if (mHasChoosed != null) {

                        int len1 = mHasChoosed.size();
                        int len2 = mSystemSceneInfo.size();

                        for (int i = 0; i < len1; i++) {
                            String tempType = mHasChoosed.get(i);
                            for (int j = 0; j < len2; j++) {
                                Scene tempScene = (Scene) mSystemSceneInfo.get(j);
                                if (!StringUtils.isBlank(tempType) && tempType.equals(tempScene.getCatalogtype())) {

                                    SceneChoosed tempChoose1 = new SceneChoosed();

                                    if (SCENE_DEFAULT_TYPE.equals(tempType)) {
                                        // A used default row is current when no setting is stored
                                        // or the stored one is the default; otherwise isCurrent is
                                        // left unset.
                                        if (mCurrentSetting == null || (mCurrentSetting != null && SCENE_DEFAULT_TYPE.equals(mCurrentSetting.getCatalogtype()))) {
                                            tempChoose1.setIsCurrent(true);
                                        }
                                    } else {
                                        if (mCurrentSetting != null && tempType.equals(mCurrentSetting.getCatalogtype())) {
                                            tempChoose1.setIsCurrent(true);
                                        } else {
                                            tempChoose1.setIsCurrent(false);
                                        }
                                    }
                                    tempChoose1.setSceneType(tempType);
                                    tempChoose1.setSceneName(tempScene.getName());
                                    tempList.add(tempChoose1);
                                    // Stops at the first template with this type, so each saved
                                    // entry adds at most one row.
                                    break;
                                }
                            }
                        }
                    }

                }
            }
        }
        return tempList;
    }

    /**
     * Reads the stored flag under FIRST_CHOOSE_SCENE and boxes it.
     */
    public Boolean isFirstChoosed() {
        boolean ischoosed = SharedPreferencesUtil.getBooleanValue(RBTApplication.getInstance(), FIRST_CHOOSE_SCENE);

        return ischoosed;
    }

    /**
     * Sends a scene change unless one is already in progress, in which case only a toast is shown;
     * null data sends nothing.
     */
    public void sendSetSceneMode(SceneSetting data) {

        if (RBTApplication.getInstance().getUserCookies().isSetSceneProcess()) {
            ToastUtils.showCustomeToast(RBTApplication.getInstance(), R.string.order_sucess_toast, 0);
        } else if (data != null) {
            // The in-progress flag is set before the request, so a second tap during the request
            // takes the toast branch.
            RBTApplication.getInstance().getUserCookies().setSetSceneProcess(true);
            // Commands are registered before requestUpdate so that the proxy's success or failure
            // notification is handled when it arrives.
            Facade.getInstance().registerCommand("SceneSettingProxy_msg_request_update_data_success", RestRequestSetSceneStatusCommand.class);
            Facade.getInstance().registerCommand("SceneSettingProxy_msg_request_update_data_failed", RestRequestSetSceneStatusCommand.class);
            mSceneSettingProxy.requestUpdate(data);
        }

    }

    /**
     * Builds the setting to send for a type: from the system template when no setting is stored or
     * isClickDefault is set, otherwise from the stored setting with a fresh start time.
     */
    public SceneSetting buildSceneSettingByType(String type, boolean isClickDefault) {
        SceneSetting setting = getSceneSettingByType(type);
        SceneSetting buildSetting = new SceneSetting();
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMATE);
        Date curTime = DateTools.parseStr2Date(DateTools.getSysCurrentTime(DATE_FORMATE), DATE_FORMATE);
        // If the template is also missing, the returned SceneSetting is empty, with none of its
        // fields set.
        if (setting == null || isClickDefault) {
            Scene scene = getSystemSceneInfoByType(type);
            if (scene != null) {
                buildSetting.setCatalogtype(scene.getCatalogtype());
                // Template-based settings start now and end at foreverEndTime.
                buildSetting.setDuration((long) 60 * foreverSceneTime);
                buildSetting.setRbtCcode(scene.getRbtccode());
                buildSetting.setRbtDtimes(scene.getRbtdtimes());
                buildSetting.setRbtImg(scene.getRbtimg());
                buildSetting.setRbtName(scene.getRbtname());
                buildSetting.setRbtPeriod(scene.getRbtperiod());
                buildSetting.setRbtPhotourl(scene.getRbtphotourl());
                buildSetting.setRbtPreimg(scene.getRbtpreimg());
                buildSetting.setRbtPreurl(scene.getRbtpreurl());
                buildSetting.setRbtPrice(scene.getRbtprice());
                buildSetting.setRbtSinger(scene.getRbtsinger());
                buildSetting.setRbtSpcode(scene.getRbtspcode());
                buildSetting.setRbtSpname(scene.getRbtspname());
                buildSetting.setRbtValid(scene.getRbtvalid());
                buildSetting.setMsCode(scene.getMscode());
                buildSetting.setMsText(scene.getMstext());
                buildSetting.setMsType(1);
                buildSetting.setTimetype("");
                buildSetting.setFriendsPhoneNumber("");
                String startTime = DateTools.getSysCurrentTime(DATE_FORMATE);
                buildSetting.setStarttime(startTime);
                buildSetting.setEndtime(foreverEndTime);
            }
        } else {
            buildSetting.setCatalogtype(setting.getCatalogtype());
            buildSetting.setDuration((setting.getDuration()));
            buildSetting.setRbtCcode(setting.getRbtCcode());
            buildSetting.setRbtDtimes(setting.getRbtDtimes());
            buildSetting.setRbtImg(setting.getRbtImg());
            buildSetting.setRbtName(setting.getRbtName());
            buildSetting.setRbtPeriod(setting.getRbtPeriod());
            buildSetting.setRbtPhotourl(setting.getRbtPhotourl());
            buildSetting.setRbtPreimg(setting.getRbtPreimg());
            buildSetting.setRbtPreurl(setting.getRbtPreurl());
            buildSetting.setRbtPrice(setting.getRbtPrice());
            buildSetting.setRbtSinger(setting.getRbtSinger());
            buildSetting.setRbtSpcode(setting.getRbtSpcode());
            buildSetting.setRbtSpname(setting.getRbtSpname());
            buildSetting.setRbtValid(setting.getRbtValid());
            buildSetting.setMsCode(setting.getMsCode());
            buildSetting.setMsText(setting.getMsText());
            buildSetting.setMsType(1);
            buildSetting.setTimetype("");
            String friendsPhoneNumber = setting.getFriendsPhoneNumber();
            // Stored friend lists that are blank or exactly "|null|" are sent as an empty string.
            if (StringUtils.isBlank(friendsPhoneNumber) || friendsPhoneNumber.equals("|null|"))
                friendsPhoneNumber = "";
            buildSetting.setFriendsPhoneNumber(friendsPhoneNumber);
            String startTime = DateTools.getSysCurrentTime(DATE_FORMATE);
            buildSetting.setStarttime(startTime);
            String settendString = setting.getEndtime();
            // Missing end and start times are filled in on the stored setting object itself, not
            // on buildSetting, before both are read as numbers.
            if (TextUtils.isEmpty(settendString)) {
                setting.setEndtime(foreverEndTime);
            }
            if (TextUtils.isEmpty(setting.getStarttime())) {
                setting.setStarttime(DateTools.getSysCurrentTime(DATE_FORMATE));
            }
            long endtime = Long.parseLong(setting.getEndtime());
            long starttime = Long.parseLong(setting.getStarttime());

            long instance;
            // Takes the absolute difference of the two fourteen-digit values read as plain
            // numbers, not as a span of time.
            if (endtime <= starttime && endtime != starttime) {
                instance = starttime - endtime;
            } else {
                instance = endtime - starttime;
            }
            // Below 3000 the end becomes foreverEndTime. For example, an end 29 minutes after the
            // start on the same hour differs by 2900 and is replaced, while 30 minutes gives
            // exactly 3000 and keeps the stored end.
            if (instance < 5 * 60 * 10) {
                buildSetting.setEndtime(foreverEndTime);
            } else {
                buildSetting.setEndtime(setting.getEndtime());
            }
        }
        return buildSetting;
    }

    /**
     * Requests the system scene list, raising the loading flag only when no list is cached yet, so
     * a refresh over existing data does not raise it.
     */
    public void sendGetSceneInfo() {
        if (getSystemSceneInfo() == null) {
            RBTApplication.getInstance().getUserCookies().setGetSystemSceneProcess(true);
        }

        // Registered before requestList so that the list command handles both outcomes of this
        // request.
        Facade.getInstance().registerCommand("SceneProxy_msg_request_list_data_success", RestRequestSceneListStatusCommand.class);
        Facade.getInstance().registerCommand("SceneProxy_msg_request_list_data_failed", RestRequestSceneListStatusCommand.class);
        mSceneProxy.requestList(null);
    }

    /**
     * Same pattern for the user's settings list: flag only when nothing is cached, register both
     * status commands, then request.
     */
    public void sendGetSceneSettingInfo() {
        if (getSceneSettingInfo() == null) {
            RBTApplication.getInstance().getUserCookies().setSceneSettingProcess(true);
        }

        Facade.getInstance().registerCommand("SceneSettingProxy_msg_request_list_data_success", RestRequestSceneSettingListStatusCommand.class);
        Facade.getInstance().registerCommand("SceneSettingProxy_msg_request_list_data_failed", RestRequestSceneSettingListStatusCommand.class);
        mSceneSettingProxy.requestList(null);
    }

    /**
     * Builds a file URI for a scene image under the external storage install folder, named
     * type_imgType_WxH.png from the screen size saved under the key "getDownloadPath".
     */
    public String getImgBySceneType(String sceneType, String imgType) {
        String downloadPath = (new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getPath()))).append(
                "/softclient/install").toString();

        String screenInfo = getDownLoadScreen(RBTApplication.getInstance(), "getDownloadPath");
        String fileName = "";
        if (!StringUtils.isBlank(screenInfo)) {
            // The saved value is expected as width 'x' height; for type "2", imgType "1" and
            // "480x800" the name is "2_1_480x800.png".
            String sceenInfo[] = StringUtils.split2(screenInfo, "x");
            fileName = (new StringBuilder(String.valueOf(sceneType))).append("_").append(imgType).append("_").append(sceenInfo[0]).append("x")
                    .append(sceenInfo[1]).append(".png").toString();
        }
        // With no saved screen size the name stays empty and the URI ends at the folder's trailing
        // slash.
        return (new StringBuilder("file://")).append(downloadPath).append("/").append(fileName).toString();
    }

    public void startChooseShortcutActivity() {
        Intent intent = new Intent();
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(RBTApplication.getInstance(), SceneChooseShortcutActivity.class);
        RBTApplication.getInstance().startActivity(intent);
    }

    public void startChooseNumberActivity() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(RBTApplication.getInstance(), SceneChooseNumberActivity.class);
        RBTApplication.getInstance().startActivity(intent);

    }

    /**
     * Opens the detail screen, passing the scene type and whether it is current under
     * SCENE_TYPE_KEY and SCENE_CURRENT_KEY.
     */
    public void startSceneDetailActivity(String type, Boolean isCurrent) {

        Intent intent = new Intent();

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NO_ANIMATION suppresses the window transition when the detail screen opens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        Bundle bundle = new Bundle();
        bundle.putString(SceneHandleManager.SCENE_TYPE_KEY, type);
        bundle.putBoolean(SceneHandleManager.SCENE_CURRENT_KEY, isCurrent);
        intent.setClass(RBTApplication.getInstance(), SceneDetailActivity.class);
        intent.putExtras(bundle);
        RBTApplication.getInstance().startActivity(intent);

    }

    public int getCountNumber() {
        return countNumber;
    }

    public void setCountNumber(int countNumber) {
        this.countNumber = countNumber;
    }

    /**
     * Holds a Handler that callers register here and fetch later; this class only stores it.
     */
    public Handler getAddToSceneHandler() {
        return addToSceneHandler;
    }

    public void setAddToSceneHandler(Handler addToSceneHandler) {
        this.addToSceneHandler = addToSceneHandler;
    }

    /**
     * Stores the value through SharedPreferencesUtil; getImgBySceneType reads the screen size back
     * under the key "getDownloadPath".
     */
    public void saveDownLoadScreen(Context context, String key, String value) {
        SharedPreferencesUtil.saveTOSharedString(context, key, value);
    }

    public String getDownLoadScreen(Context context, String key) {
        return SharedPreferencesUtil.getStringValue(context, key);
    }
}
