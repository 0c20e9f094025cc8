/*
 * Keeps a local table of ring-back tone settings in step with the server. Each row holds a setid,
 * a settype (an RBTSetType ordinal) and a tonecode, which is one ccode or several joined by "|".
 * The request* methods only build and send HTTP requests; the handler passed in goes to each
 * request, and these methods return without waiting. The protected overrides take raw response
 * objects to check success, build lookup keys and write rows. Callers must pair the handle*Success
 * methods with the edit requests that attached the matching alpha data. The one shared instance
 * comes from getInstance, which creates it on first call.
 */
package com.lanretix.softclient.rbt.baseline.service;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import com.huawei.softclient.common.database.sqlite.QueryAidParameter;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.logic.request.AbsRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.DelSetToneRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.EditSetToneRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.QuerySettingToneRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.RBTRequestParams;
import com.lanretix.softclient.rbt.baseline.logic.request.SetToneRequest;
import com.lanretix.softclient.rbt.baseline.model.DelSetToneResp;
import com.lanretix.softclient.rbt.baseline.model.EditSetToneResp;
import com.lanretix.softclient.rbt.baseline.model.MyRBTContent;
import com.lanretix.softclient.rbt.baseline.model.QuerySettingToneResp;
import com.lanretix.softclient.rbt.baseline.model.SetToneResp;
import com.lanretix.softclient.rbt.baseline.model.ToneSetting;
import com.lanretix.softclient.rbt.baseline.ui.myrbt.RBTSetType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 类MyRBTSettingProxy.java的实现描述：个性化彩铃本地缓存代理类，处理个性化彩铃设置的本地存取
 */
public class MyRBTSettingProxy extends LocalCacheProxy<ToneSetting> {
    /**
     * Table name, returned by getName and also placed directly into the raw SQL in
     * removeRBTFromSetting.
     */
    private static final String NAME = "myrbt_setting";

    /** 用于多选时，ccode的坐标分隔符*/
    public static final String CCODE_SEPERATOR = "|";

    /** 用于多选时，把拼接的string按坐标分隔符分开*/
    public static final String SEPERATE_REGEX = "\\" + CCODE_SEPERATOR + "?";

    /**
     * Settype values are compared as enum ordinals, so reordering RBTSetType constants would
     * change what stored rows mean.
     */
    public static final int RBT_TYPE_DEFAULT = RBTSetType.DEFAULT.ordinal();

    public static final int RBT_TYPE_GROUP = RBTSetType.GROUP.ordinal();

    public static final int RBT_TYPE_EMPTY = RBTSetType.EMPTY.ordinal();

    /**
     * Alpha-data key that carries the added ccode from requestAddRBTToDefaultSetTone through to
     * handleAddRBTToDefaultSettingSuccess.
     */
    public static final String ADDCCODE_KEY = "addccode";

    public static final String CCODE_KEY = "ccode";

    private static MyRBTSettingProxy instance;

    private static final String LOG_TAG = "--MyRBTSettingProxy--";

    /**
     * One-shot listener registered by addRBTToDefaultSetting while the cache has never been
     * filled; it is reset to null when it fires.
     */
    private LocalCacheUpdateListener updateListenerForAddDefaultSetting;

    /**
     * Creates the instance on the first call; the private constructor means no other instance is
     * made elsewhere.
     */
    public static MyRBTSettingProxy getInstance() {
        if (instance == null) {
            instance = new MyRBTSettingProxy();
        }
        return instance;
    }

    private MyRBTSettingProxy() {
    }

    /**
     * 返回此保存有个性化彩铃列表的表名
     * @see com.lanretix.softclient.rbt.baseline.service.Proxy#getName()
     */
    @Override
    protected String getName() {
        return NAME;
    }

    /**
     * 请求服务器端获取个性化彩铃列表
     */
    @Override
    public void requestListData(Context context, Handler handler) {
        RequestParams params=new RBTRequestParams();
        params.put("flag", "1");

        // The handler is handed to the request and the method returns at once; the result is not
        // seen here.
        AbsRequest abstractRequest = new QuerySettingToneRequest(context, handler, params);
        abstractRequest.sendHttpRequest();
    }

    /**
     * 把指定的彩铃从个性化彩铃设置里去除
     * @param context
     * @param ccode
     * @param handler
     */
    public void removeRBTFromSetting(Context context, String ccode, Handler handler) {
        ToneSetting setting = new ToneSetting();
        // Matches any row whose tonecode contains the ccode as a substring, with the ccode bound
        // through the ? parameter; columns are 0 setid, 1 settype, 2 tonecode.
        String sql = "select setid,settype,tonecode from " + NAME + " where tonecode like '%' || ? || '%'";

        String[] where = {ccode};
        Cursor cursor = RBTDatabaseFacade.getInstance().rawQuery(sql, where);
        // Only exactly one match is acted on; zero or several matches just log a warning and send
        // nothing.
        int count = cursor.getCount();
        if (count < 1) {
            LogX.getInstance().w(LOG_TAG, "wrong status, no setting found with ccode:" + ccode);
        } else if (count == 1) {
            cursor.moveToFirst();
            String orgTonecode = cursor.getString(2);
            // More than one code means the setting must be edited rather than deleted, e.g. "A|B"
            // minus "A" is sent as tonecode "B" under the same setid.
            String[] codes = cursor.getString(2).split("\\" + CCODE_SEPERATOR);
            if (codes.length > 1) { // more than one ccode, it is group ccode
                setting.setSetid(cursor.getString(0));
                setting.setTonecode(orgTonecode.replaceAll(ccode + SEPERATE_REGEX, ""));
                requestUpdateSingleData(context, setting, handler);
            } else { //just delete it
                setting.setSetid(cursor.getString(0));
                requestDeleteSingleData(context, setting, handler);
            }
        } else {
            LogX.getInstance().w(LOG_TAG, "wrong status, more than one setting found with ccode:" + ccode);
        }
    }

    /**
     * 过滤掉个性化彩铃里除了默认彩铃和组合彩铃之外的其它类型彩铃，以及空的和含多个ccode的组合彩铃
     * @param settingList
     */
    private void filterNecessoryRBTTypes(List<ToneSetting> settingList) {
        LogX.getInstance().i(LOG_TAG, "filterNecessoryRBTTypes| in settingList size:" + settingList.size());
        // Walks backward so remove(i) never shifts an element that has not been checked yet; the
        // list is changed in place.
        for (int i = settingList.size() - 1; i >= 0; i--) {
            int type = settingList.get(i).getSettype();
            String tonecode = settingList.get(i).getTonecode();

            // Blank or null tonecodes are dropped first, which also keeps the indexOf call below
            // from seeing null.
            if (tonecode == null || tonecode.trim().equals("")) { //删除空的setting
                settingList.remove(i);
            } else {
                // A GROUP row with a separator after index 0, such as "A|B", holds several codes
                // and is dropped. A DEFAULT row with several codes is kept.
                if (type == RBT_TYPE_GROUP && tonecode.indexOf(CCODE_SEPERATOR) > 0) {
                    settingList.remove(i);
                } else if (type != RBT_TYPE_DEFAULT && type != RBT_TYPE_GROUP) {
                    settingList.remove(i);
                }
            }
        }
        LogX.getInstance().i(LOG_TAG, "filterNecessoryRBTTypes|out settingList size:" + settingList.size());
    }

    /**
     * 组合c项设置
     *
     * @param context
     * @param ccode
     * @param handler
     */
    public void requestAddDefaultSetTone(Context context, String ccode, Handler handler) {
        // No setid is set because the server assigns one; buildAddContition later reads it from
        // the SetToneResp.
        ToneSetting tone = new ToneSetting();
        tone.setTonecode(ccode);
        tone.setSettype(RBTSetType.DEFAULT.ordinal());
        requestAddSingleData(context, tone, handler);
    }

    /**
     * 获取默认彩铃设置
     * @return ToneSetting
     */
    public ToneSetting getDefaultSetting() {
        ToneSetting data = new ToneSetting();
        data.setSettype(RBTSetType.DEFAULT.ordinal());
        // Returns the first DEFAULT-type row, or null when the query finds none or returns null.
        ToneSetting[] result = RBTDatabaseFacade.getInstance().query(data, ToneSetting.class);
        return (result == null) || (result.length == 0) ? null : result[0];
    }

    /**
     * 把彩铃加入默认彩铃设置中
     * 如果当前个性化彩铃列表没有更新，则先请求更新，再执行添加工作
     * @param context
     * @param ccode
     * @param handler
     */
    public void addRBTToDefaultSetting(final Context context, final String ccode, final Handler handler) {
        //如果本地彩铃缓存没有初始化，则先请求网络来获取缓存
        if (getTimeStamp() == 0) {
            // A timestamp of 0 is taken as a cache that has never been synced. The listener is
            // added before syncWithServer so the update is not missed. It removes itself before
            // step 2 so it runs only once.
            updateListenerForAddDefaultSetting = new LocalCacheUpdateListener() {

                @Override
                public void onPreSyncWithServer() {}

                @Override
                public void onPostSyncWithServer() {}

                @Override
                public void onLocalCacheUpdate() {
                    removeLocalCacheUpdateListener(updateListenerForAddDefaultSetting);
                    updateListenerForAddDefaultSetting = null;
                    addRBTToDefaultSettingStep2(context, ccode, handler);
                }
            };
            addLocalCacheUpdateListener(updateListenerForAddDefaultSetting);
            syncWithServer(context, handler);
        } else {
            // The cache is already filled, so the default setting can be checked at once.
            addRBTToDefaultSettingStep2(context, ccode, handler);
        }
    }

    /**
     * 默认彩铃设置不存在时，以此彩铃新建默认彩铃设置
     * @param context
     * @param ccode
     * @param handler
     */
    private void addRBTToDefaultSettingStep2(Context context, String ccode, Handler handler) {
        // Only creates a default setting when none exists; if one exists already, nothing is sent.
        ToneSetting defaultSetTone = getDefaultSetting(); //获取默认彩铃设置
        //默认彩铃设置为空，则直接新建默认彩铃
        if (defaultSetTone == null) {
            requestAddDefaultSetTone(context, ccode, handler);
        }
    }

    /**
     * 组合铃声设置
     *
     * @param context
     * @param ccode
     * @param handler
     */
    public void requestAddRBTToDefaultSetTone(Context context, String ccode, Handler handler) {
        // Finds the setting that currently holds this ccode (substring match) so its setid can
        // travel with the request.
        ToneSetting fromSetting = MyRBTSettingProxy.getInstance().getSettingByToneCode(ccode);
        String fromSetId = (fromSetting == null) ? null : fromSetting.getSetid();//setId

        // Requires an existing default setting, since the result is used without a null check.
        // Appending gives e.g. "A" + "|" + "B" = "A|B". Only this in-memory copy changes; the
        // table is written later in handleAddRBTToDefaultSettingSuccess.
        ToneSetting defaultSetTone = getDefaultSetting();
        //把待设置的ccode添加到默认彩铃set对象中
        defaultSetTone.setTonecode(defaultSetTone.getTonecode() + CCODE_SEPERATOR + ccode);

        RequestParams params = new RBTRequestParams();
        params.put("setid", defaultSetTone.getSetid());
        params.put("ccode", defaultSetTone.getTonecode());
        params.put("boxflag", "0");
        params.put("timetype", "1");
        AbsRequest abstractRequest = new EditSetToneRequest(context, handler, params);
        // Alpha data rides along with the request so the success handler can read back which ccode
        // was added and where it came from.
        abstractRequest.putAlphaData(ADDCCODE_KEY, ccode); //把新添加的彩铃ccode记录一把
        if (fromSetId != null) {
            abstractRequest.putAlphaData("fromSetId", fromSetId); //把原来彩铃所在的setting记录一把
        }
        abstractRequest.sendHttpRequest();
    }

    /**
     * 自定义函数，删除某个彩铃时用于同步服务器
     */
    @Override
    public void requestDeleteSingleData(Context context, ToneSetting data, Handler handler) {
        // Deletion is identified by setid alone.
        RequestParams params = new RBTRequestParams();
        params.put("setid", data.getSetid());

        AbsRequest abstractRequest = new DelSetToneRequest(context, handler, params);
        abstractRequest.sendHttpRequest();
    }

    /**
     * 删除某个彩铃铃声时用于更新本地数据
     */
    @Override
    protected int deleteSingleData(ToneSetting data) {
        // Returns 0 and deletes nothing when no stored row matches. When one does, the setting's
        // whole tonecode is passed as a single ccode to MyRBTProxy before the row is removed.
        int result = 0;
        //删除之前要更新个性化彩铃的isSetting字段
        ToneSetting setting = getSingleData(data);
        if (setting != null) {
            String ccode = setting.getTonecode();
            MyRBTContent temp = new MyRBTContent();
            temp.setCcode(ccode);
            MyRBTProxy.getInstance().updateSingleData(temp);
            result = RBTDatabaseFacade.getInstance().delete(data, ToneSetting.class);
        }
        return result;
    }

    /**
     * 自定义函数，添加一个彩铃设置时用于同步服务器
     */
    @Override
    public void requestAddSingleData(Context context, ToneSetting data, Handler handler) {
        RequestParams params = new RBTRequestParams();
        params.put("ccode", data.getTonecode());
        // Settype is put as an int; buildAddContition turns it back into an Integer with toString
        // and Integer.valueOf.
        params.put("settype", data.getSettype());
        params.put("boxflag", "0");
        params.put("timetype", "1");

        AbsRequest abstractRequest = new SetToneRequest(context, handler, params);
        abstractRequest.sendHttpRequest();
    }

    /**
     * 组合彩铃集时用于更新本地数据
     */
    @Override
    public void addSingleData(ToneSetting data) {
        // Adds no behaviour of its own; it passes straight to the superclass.
        super.addSingleData(data);
    }

    /**
     * 修改个性化彩铃设置时用于同步服务器
     */
    @Override
    public void requestUpdateSingleData(Context context, ToneSetting data, Handler handler) {
        RequestParams params = new RBTRequestParams();
        params.put("setid", data.getSetid());
        params.put("ccode", data.getTonecode());
        params.put("boxflag", "0");
        params.put("timetype", "1");

        AbsRequest abstractRequest = new EditSetToneRequest(context, handler, params);
        abstractRequest.sendHttpRequest();
    }

    /**
     * 修改个性化彩铃时用于更新本地数据
     */
    @Override
    protected void updateSingleData(ToneSetting data) {
        // Matches the row on its primary key, setid (see getPKName).
        RBTDatabaseFacade.getInstance().updateByPk(data);
    }

    /**
     * 通过Setting类型对象获取本地数据库中的单条数据
     */
    @Override
    public ToneSetting getSingleData(ToneSetting data) {
        // First stored row matching the fields set on data, or null when there is none.
        ToneSetting[] result = RBTDatabaseFacade.getInstance().query(data, ToneSetting.class);
        return result.length > 0 ? result[0] : null;
    }

    /**
     * 获得本地彩铃数据库的Cursor
     * @return Cursor
     */
    @Override
    public Cursor getCursor() {
        // No cursor is offered for this table; callers always get null.
        return null;
    }

    /**
     * 从当前个性化彩铃集中删除某一个ccode
     * @param ccode
     */
    public void removeCCodeFromMyRBTSettings(String ccode) {
        // Changes only the local table and sends nothing to the server. Removing "A" from "A|B"
        // stores "B". Removing the only code, as in "A", leaves "" and the row is deleted instead.
        ToneSetting data = MyRBTSettingProxy.getInstance().getSettingByToneCode(ccode);
        if (data != null) {
            String tonecode = data.getTonecode();
            if (tonecode != null && tonecode.indexOf(ccode) >= 0) {
                tonecode = tonecode.replaceAll(ccode + MyRBTSettingProxy.SEPERATE_REGEX, "");
                if (tonecode.equals("")) {
                    MyRBTSettingProxy.getInstance().deleteSingleData(data);
                } else {
                    data.setTonecode(tonecode);
                    MyRBTSettingProxy.getInstance().updateSingleData(data);
                }
            }
        }
    }

    /**
     * 自定义函数，个性化彩铃接口返回后，更新本地彩铃表，默认彩铃表，组合彩铃表
     */
    @Override
    protected void updateListData(Object respObj) {
        // The cache is cleared before the list is checked, so an empty server list leaves the
        // table empty. Rows are filtered, then every single ccode of every kept row becomes a
        // MyRBTContent updated by key, and only then are the settings inserted.
        QuerySettingToneResp resp = (QuerySettingToneResp) respObj;
        List<ToneSetting> lst = resp.getSettone();
        String lang = (String) resp.getRequestParams().get("lang");
        clearLocalCache();//删除原数据

        if (lst.size() > 0) {
            //过滤掉默认彩铃和组合彩铃之外的其它类型彩铃
            filterNecessoryRBTTypes(lst);
            if (lst.size() > 0) {
                //解析前先更新colorrings表中的数据：设置isSetting字段为原值的0值
                List<MyRBTContent> myRBTList = new ArrayList<MyRBTContent>();
                for (ToneSetting ts : lst) {
                    // Each row is stamped with the language taken from the request params, which
                    // getListData later filters on.
                    ts.setLanguage(lang);
                    // Splits "A|B" into "A" and "B" so each tone's own content row gets updated.
                    String[] code = ts.getTonecode().split("\\" + CCODE_SEPERATOR);
                    for (int i = 0; i < code.length; i++) {
                        MyRBTContent myrbt = new MyRBTContent();
                        myrbt.setCcode(code[i]);
                        myRBTList.add(myrbt);
                    }
                }
                RBTDatabaseFacade.getInstance().updateByPks(myRBTList.toArray(new MyRBTContent[0]));
                RBTDatabaseFacade.getInstance().insert(lst.toArray(new ToneSetting[0]));
            }
        }
        // Runs on every sync, including when no settings remain.
        MyRBTContactProxy.getInstance().initContactListToneNames();
    }

    /**
     * 自定义函数，个性化彩铃接口是否返回正确的数据结构
     */
    @Override
    protected boolean checkSyncWithServerSuccess(Object respObj) {
        // A null response or a null list counts as failure; an empty list counts as success.
        QuerySettingToneResp resp = (QuerySettingToneResp) respObj;
        if (resp == null) {
            return false;
        }
        List<ToneSetting> lst = resp.getSettone();
        if (lst == null) {
            return false;
        }
        return true;
    }

    /**
     * 服务器返回添加数据的请求应答后构建用于识别返回数据的对象
     */
    @Override
    protected ToneSetting buildAddContition(Object respObj) {
        // Rebuilds the stored row from the server's new setid plus the params echoed back from the
        // request. Timetype 1 matches what requestAddSingleData sent.
        ToneSetting conditionSetting = new ToneSetting();
        SetToneResp resp = (SetToneResp) respObj;
        conditionSetting.setSetid(resp.getSetid());
        conditionSetting.setSettype(Integer.valueOf(resp.getRequestParams().get("settype").toString()));
        conditionSetting.setTonecode((String) resp.getRequestParams().get("ccode"));
        conditionSetting.setCallernumber((String) resp.getRequestParams().get("callnumber"));
        conditionSetting.setTimetype(1);
        conditionSetting.setLanguage((String) resp.getRequestParams().get("lang"));
        return conditionSetting;
    }

    /**
     * 服务器返回添加数据的请求应答后检查是否成功返回
     */
    @Override
    protected boolean checkAddSingleDataRespSuccess(Object respObj) {
        SetToneResp resp = (SetToneResp) respObj;
        // The add counts as successful only when the server returned a setid.
        return resp != null && resp.getSetid() != null;
    }

    /**
     * 服务器返回删除数据的请求应答后构建用于识别返回数据的对象
     */
    @Override
    protected ToneSetting buildDeleteContition(Object respObj) {
        // Only the setid from the original request is needed to find the row to delete.
        DelSetToneResp resp = (DelSetToneResp) respObj;
        ToneSetting setting = new ToneSetting();
        setting.setSetid((String) (resp.getRequestParams().get("setid")));
        return setting;
    }

    /**
     * 服务器返回删除数据的请求应答后是否成功
     */
    @Override
    protected boolean checkDeleteSingleDataRespSuccess(Object respObj) {
        DelSetToneResp resp = (DelSetToneResp) respObj;
        // A result code that parses to 0 means success.
        return resp != null && Integer.valueOf(resp.getResultcode()) == 0;
    }

    /**
     * 服务器返回更新数据后是否成功
     */
    @Override
    protected boolean checkUpdateSingleDataRespSuccess(Object respObj) {
        EditSetToneResp resp = (EditSetToneResp) respObj;
        // Same rule as for deletes: a result code of 0 means success.
        return resp != null && Integer.valueOf(resp.getResultcode()) == 0;
    }

    /**
     * 获取个性化彩铃对象表的主键名
     */
    @Override
    protected String getPKName() {
        // Must stay consistent with getPKValue, which supplies the setid for the same column.
        return "setid";
    }

    /**
     * 获取个性化彩铃对象表的主键值
     */
    @Override
    protected String getPKValue(ToneSetting data) {
        return data.getSetid();
    }

    /**
     * 自定义函数， 根据条件取数据列表
     * @param data 取数所需的条件
     * @return List<ToneSetting>
     */
    @Override
    public List<ToneSetting> getListData(ToneSetting data) {
        // A null condition becomes an empty one. The current app language is then set on the
        // caller's object, so only rows of that language come back. Arrays.asList gives a
        // fixed-size list.
        if (data == null)
            data = new ToneSetting();
        data.setLanguage(RBTApplication.getInstance().getLanguageSetter().getLanguage());
        return Arrays.asList(RBTDatabaseFacade.getInstance().query(data, ToneSetting.class));
    }

    /**
     * The group code is matched against the callernumber column of GROUP rows; the raw pipe-joined
     * tonecode of the first match is returned, or null when none match.
     */
    public String getToneCodesByGroupCode(String groupCode) {
        String groupToneCodes = null;
        ToneSetting condition = new ToneSetting();
        condition.setCallernumber(groupCode);
        condition.setSettype(RBTSetType.GROUP.ordinal());

        ToneSetting[] result = RBTDatabaseFacade.getInstance().query(condition, ToneSetting.class);
        if (result == null || result.length == 0) {
            groupToneCodes = null;
        } else {
            ToneSetting instance = result[0];
            groupToneCodes = instance.getTonecode();
        }
        return groupToneCodes;
    }

    /**
     * 从默认铃声中删除以个彩铃
     *
     * @param context
     * @param setid
     * @param ccode
     * @param handler
     */
    public void requestRemoveRBTFromDefaultSetTone(Context context, String setid, String ccode, Handler handler) {
        // Strips the ccode and trims a dangling separator. For example "A|B|C" minus "C" first
        // gives "A|B|", which is trimmed to "A|B", while minus "B" gives "A|C". The setid sent is
        // the caller's argument, not the default row's.
        ToneSetting defaultSetTone = getDefaultSetting();
        String ccodeToStay = getDefaultSetting().getTonecode().replaceAll(ccode + MyRBTSettingProxy.SEPERATE_REGEX, ""); //从默认彩铃设置中删除此ccode
        if (ccodeToStay.endsWith(CCODE_SEPERATOR)) {
            ccodeToStay = ccodeToStay.substring(0, ccodeToStay.length() - CCODE_SEPERATOR.length());
        }
        defaultSetTone.setTonecode(ccodeToStay);

        RequestParams params = new RBTRequestParams();
        params.put("setid", setid);
        params.put("ccode", ccodeToStay);
        AbsRequest abstractRequest = new EditSetToneRequest(context, handler, params);
        // Read back by handleRemoveToneFromDefaultSetToneSuccess to know which tone's content row
        // to update.
        abstractRequest.putAlphaData("removeccode", ccode);
        abstractRequest.sendHttpRequest();
    }

    /**
     * 依据彩铃代码查找彩铃的个性化设置
     * @param rbtCode
     * @return
     */
    public ToneSetting getSettingByToneCode(String rbtCode) {
        QueryAidParameter parameter = new QueryAidParameter();
        // Single quotes are doubled before the value is placed in the LIKE clause. Any row
        // containing rbtCode as a substring matches, and the first result wins. A null code is
        // written as the text "null".
        parameter.setExtraWherePart("tonecode like '%" + (rbtCode == null ? null : rbtCode.replace("'", "''")) + "%'");

        ToneSetting[] result = RBTDatabaseFacade.getInstance().query(false, null, ToneSetting.class, null, parameter);
        return (result.length == 0) ? null : result[0];
    }

    /**
     * 设置默认彩铃设置时，更新本地数据库
     * @param resp
     */
    public void handleAddRBTToDefaultSettingSuccess(EditSetToneResp resp) {
        // Both values come from the alpha data attached in requestAddRBTToDefaultSetTone;
        // fromSetId is absent when no setting held the ccode.
        String fromSetId = (String) resp.getAlphaData("fromSetId");
        String ccode = (String) resp.getAlphaData(MyRBTSettingProxy.ADDCCODE_KEY);

        //更新原来彩铃所在的setting，删除对应的ccode
        if (fromSetId != null) {
            ToneSetting condition = new ToneSetting();
            condition.setSetid(fromSetId);
            ToneSetting findOneData = getSingleData(condition);
            if (findOneData != null) {
                // Drops the moved ccode from its old setting locally, e.g. "X|B" minus "B" becomes
                // "X".
                findOneData.setTonecode(findOneData.getTonecode().replaceAll(ccode + SEPERATE_REGEX, ""));
                updateSingleData(findOneData);
            }
        }

        //从默认彩铃设置中，把相应的ccode添加进去
        ToneSetting defaultSetTone = getDefaultSetting();
        // Takes the joined tonecode that was sent to the server rather than recomputing it, so the
        // local row matches what the server accepted.
        defaultSetTone.setTonecode((String) resp.getRequestParams().get("ccode"));
        updateSingleData(defaultSetTone);

        MyRBTContent myRBTContent = new MyRBTContent();
        myRBTContent.setCcode(ccode);
        MyRBTProxy.getInstance().updateSingleData(myRBTContent);
    }

    /**
     * 从默认彩铃设置中删除对应的ccode成功时，修改本地数据库
     * @param resp
     */
    public void handleRemoveToneFromDefaultSetToneSuccess(EditSetToneResp resp) {
        //从默认彩铃设置中，把相应的ccode删除掉，再更新本地缓存数据
        ToneSetting defaultSetTone = getDefaultSetting();
        // Only writes the new tonecode when the stored default row has one. The content row for
        // the removed ccode is updated either way.
        if (defaultSetTone.getTonecode() != null) {
            defaultSetTone.setTonecode((String) resp.getRequestParams().get("ccode"));
            updateSingleData(defaultSetTone);
        }
        MyRBTContent myRBTContent = new MyRBTContent();
        myRBTContent.setCcode((String) resp.getAlphaData("removeccode"));
        MyRBTProxy.getInstance().updateSingleData(myRBTContent);
    }
}
