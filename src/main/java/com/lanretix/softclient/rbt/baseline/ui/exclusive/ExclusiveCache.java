/*
 * Keeps one process-wide cache that merges the phone's contacts with ring-tone settings stored in
 * local database tables, and posts the results to a UI Handler. Passing a server response to
 * setmExclusiveResp runs startMatchContacts, which applies the response to the FriendSetting and
 * ExclusiveMySetting tables and rebuilds MyRbtSetting. It then loads contacts through
 * getLocalContacts, and compareContacts marks each contact and replaces the ExclusiveFriendSetting
 * table with the merged list. getCacheList and getmMatchList first post whatever merged rows are
 * already stored, and getmMatchList may then reload contacts on a MyGetLoacl thread. All callers
 * share the singleton's contact list, its isScuess flag, the Handler and the
 * isScroll/isNewData/dataFreshSeccess flags.
 */
package com.lanretix.softclient.rbt.baseline.ui.exclusive;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.model.ExclusiveFriendSetting;
import com.lanretix.softclient.rbt.baseline.model.ExclusiveMySetting;
import com.lanretix.softclient.rbt.baseline.model.ExclusiveResp;
import com.lanretix.softclient.rbt.baseline.model.FriendSetting;
import com.lanretix.softclient.rbt.baseline.model.MyRbtSetting;
import com.lanretix.softclient.rbt.baseline.ui.musicradar.LogUtil;
import com.lanretix.softclient.rbt.baseline.util.PinyinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The constructor is private, so instances come only from getInstance, and every caller shares the
 * fields below.
 */
public class ExclusiveCache {
    public boolean isScroll() {
        return isScroll;
    }

    public void setScroll(boolean scroll) {
        isScroll = scroll;
    }

    /**
     * Read at the end of compareContacts. While true, the merged list is stored but not posted to
     * the Handler.
     */
    private boolean isScroll=false;
    public boolean isNewData() {
        return isNewData;
    }

    public void setNewData(boolean newData) {
        isNewData = newData;
    }

    /**
     * compareContacts posts its merged list only while this is true; otherwise the result can only
     * be read through getmList.
     */
    private boolean isNewData=false;
    private static final String TAG = "ExclusiveCache" ;
    private static final String FRIEND = "friend";
    private static final String MARK = "mrbtUser";
    /**
     * Column subset passed to the query in getMark, so the returned rows carry only the friend
     * number and the mrbtUser value.
     */
    private static final String []PRO_JECTION = new String[] {
            FRIEND,
            MARK
    };

    public boolean isDataFreshSeccess() {
        return dataFreshSeccess;
    }

    public void setDataFreshSeccess(boolean dataFreshSeccess) {
        this.dataFreshSeccess = dataFreshSeccess;
    }

    /**
     * Set to true at the end of every compareContacts run; inside this class it is never reset
     * except through the setter.
     */
    private boolean dataFreshSeccess=false;
    /**
     * Contacts loaded by getLocalContacts or, in demo mode, by creatContact. compareContacts
     * copies only the references into its merged list, so setting fields on merged entries changes
     * these same objects. That is why clearClone resets them before a new merge.
     */
    private ArrayList<ExclusiveFriendSetting> mLocalArrayList = new ArrayList<ExclusiveFriendSetting>();
    /**
     * Scratch field that each insertDataBase call overwrites; it holds only the last entry
     * written.
     */
    private FriendSetting friendSetting;
    /**
     * Holds the result of the most recent queryMysetting call.
     */
    private MyRbtSetting[] myRbtSettings;
    private static ExclusiveCache mExclusiveCache  = null ;
    private ExclusiveResp mExclusiveResp;

    public ExclusiveResp getmExclusiveResp() {
        return mExclusiveResp;
    }
    public List<ExclusiveFriendSetting> getmList() {
        return mList;
    }

    public void setmList(List<ExclusiveFriendSetting> mList) {
        this.mList = mList;
    }

    /**
     * Replaced by compareContacts with the newly merged list.
     */
    private List<ExclusiveFriendSetting> mList;
    /**
     * Stores the response and runs the whole sync on the calling thread, including database writes
     * and the contacts query.
     */
    public void setmExclusiveResp(Context context,ExclusiveResp  mExclusiveResp) {
        this.mExclusiveResp = mExclusiveResp;

        startMatchContacts(context);
    }
    /**
     * Stores the response only; nothing is written to the database until startMatchContacts is
     * called.
     */
    public void setServerExclusiveResp(ExclusiveResp  mExclusiveResp) {
        this.mExclusiveResp = mExclusiveResp;
    }
    public Handler getHandler() {
        return handler;
    }
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Receiver for every message this class sends: what 2 with a list as obj, and empty messages 3
     * and 5. Each send is guarded by a null check, so with no Handler set, results are only
     * stored.
     */
    private Handler handler;

    private ExclusiveCache() {}

    /**
     * 单例工作模式
     */
    public static ExclusiveCache getInstance()
    {
        if(null==mExclusiveCache)
        {
            mExclusiveCache= new ExclusiveCache();
        }
        synchronized (mExclusiveCache) {
            return mExclusiveCache;
        }
    }


    /**
     * Posts the stored merged rows as message 2, or an empty message 5 when the table has no rows.
     * Nothing is reloaded.
     */
    public void getCacheList(Context context){
        ArrayList<ExclusiveFriendSetting> matchList = getDatafromBase();

        if (getHandler()!=null) {
            if (matchList.size() > 0) {
                getHandler().sendMessage(getHandler().obtainMessage(2, matchList));
            } else {
                getHandler().sendEmptyMessage(5);
            }
        }
    }
    /**
     * Posts the stored rows first, when there are any and a Handler is set. With flag true and
     * such a post made, it stops there. In every other case MyGetLoacl runs and receives the
     * stored list, so the thread can tell whether something was already shown. Example: flag false
     * and 4 stored rows gives message 2 with those 4 rows, then the thread only refreshes
     * contacts.
     */
    public void getmMatchList(Context context,boolean flag) {
            final  ArrayList<ExclusiveFriendSetting> matchList=getDatafromBase();
            if (matchList.size()>0&&getHandler()!=null) {
                getHandler().sendMessage(getHandler().obtainMessage(2, matchList));
                if (flag){
                    return;
                }
            }

        new MyGetLoacl(context,matchList).start();


    }
    /**
     * True only after getLocalContacts has read and sorted the phone's contacts. It is cleared at
     * the start of every load and never set on the demo path, so demo mode reloads each time it is
     * checked.
     */
    private boolean isScuess=false;
    /**
     * Background thread that reloads contacts when needed and posts them only when the caller had
     * no stored rows to show.
     */
    private class MyGetLoacl extends Thread{
        private Context context;
        private ArrayList<ExclusiveFriendSetting> matchList;
        public MyGetLoacl(Context context,ArrayList<ExclusiveFriendSetting> matchList){
            this.context=context;
            this.matchList=matchList;
        }
        @Override
        public void run() {
            super.run();
            // Reloads when nothing is cached or the last load did not finish with isScuess set.
            if(mLocalArrayList.size()<=0||!isScuess){
                getLocalContacts(context);
                // Posts only when the stored list was empty, so an already shown merged list is
                // not replaced by raw contacts.
                if (matchList.size()<=0) {
                    // Message 3 means the load completed but found no contacts. Otherwise message
                    // 2 carries the live contact list, which later loads clear and refill in
                    // place.
                    if (mLocalArrayList.size() == 0&&isScuess&&getHandler()!=null) {
                        getHandler().sendEmptyMessage(3);
                    } else if (getHandler()!=null){
                        getHandler().sendMessage(getHandler().obtainMessage(2, mLocalArrayList));
                    }
                }
            }else{
                // Cached contacts are reused without a reload and posted only when nothing stored
                // was shown.
                if (matchList.size()==0&&getHandler()!=null) {
                    getHandler().sendMessage(getHandler().obtainMessage(2, mLocalArrayList));
                }
            }


        }
    }
    /**
     * Copies one server entry into a FriendSetting, with the number passed through
     * getDeleteHeadPhone, then applies it according to oprtype. Demo mode always inserts.
     */
    private void insertDataBase(ExclusiveFriendSetting exclusiveFriendSetting){
             friendSetting = new FriendSetting();
            String number = getDeleteHeadPhone(exclusiveFriendSetting.getFriend());
            friendSetting.setFriend(number);
            friendSetting.setOprtype(exclusiveFriendSetting.getOprtype());
            friendSetting.setSetid(exclusiveFriendSetting.getSetid());
            friendSetting.setTonecode(exclusiveFriendSetting.getTonecode());
            friendSetting.setTonename(exclusiveFriendSetting.getTonename());
        friendSetting.setHasChanged(exclusiveFriendSetting.getHasChanged());

        if (RBTApplication.getInstance().getSystemConfig().isLocalDemo()) {
            RBTDatabaseFacade.getInstance().insert(friendSetting);
        }else{
            // oprtype 1 deletes rows with the same setid and then inserts. oprtype 2 updates by
            // primary key when a row with the same number exists, else inserts. oprtype 3 only
            // deletes by setid. Any other value leaves the table unchanged.
            switch (exclusiveFriendSetting.getOprtype()) {
                case 1:
                    FriendSetting friendSetting3 = new FriendSetting();
                    // A FriendSetting carrying only the setid is passed as the delete condition.
                    friendSetting3.setSetid(friendSetting.getSetid());
                    int count2 = RBTDatabaseFacade.getInstance().delete(friendSetting3, FriendSetting.class);
                    LogUtil.log(TAG, "e", "delete1 sucess ="+count2);
                    RBTDatabaseFacade.getInstance().insert(friendSetting);
                    break;
                case 2:
                     FriendSetting fs = getFriendSettingByNumber(number);
                    if (fs!=null) {
                        RBTDatabaseFacade.getInstance().updateByPk(friendSetting);
                    } else {
                        RBTDatabaseFacade.getInstance().insert(friendSetting);
                    }
                    break;
                case 3:
                    FriendSetting friendSetting2 = new FriendSetting();
                    friendSetting2.setSetid(friendSetting.getSetid());
                    int count = RBTDatabaseFacade.getInstance().delete(friendSetting2, FriendSetting.class);
                    LogUtil.log(TAG, "e", "delete3 sucess ="+count);
                    break;
            }
        }
    }
    /**
     * Returns the first row whose friend equals the given number, or null when none match.
     */
    private FriendSetting getFriendSettingByNumber(String numbmer){
        FriendSetting myRbtSetting = new FriendSetting();
        myRbtSetting.setFriend(numbmer);
        FriendSetting fs[] = RBTDatabaseFacade.getInstance().query(myRbtSetting, FriendSetting.class);
        return fs.length != 0 ? fs[0] : null;
    }
    /**
     * True when at least one ExclusiveMySetting row has this friend number. The number is used as
     * received, without getDeleteHeadPhone.
     */
    private boolean getExclusiveMySettingByNumber(String numbmer){
        ExclusiveMySetting myRbtSetting = new ExclusiveMySetting();
        myRbtSetting.setFriend(numbmer);
        ExclusiveMySetting fs[] = RBTDatabaseFacade.getInstance().query(myRbtSetting, ExclusiveMySetting.class);
        return fs.length != 0 ? true : false;
    }
    /**
     * Does nothing until a response is stored. The order matters: FriendSetting and MyRbtSetting
     * must be written before compareContacts reads them back.
     */
    public void startMatchContacts(Context context) {
        if(mExclusiveResp!=null) {
            if (mExclusiveResp.getFriendsetting()!=null){
                List<ExclusiveFriendSetting> friends = mExclusiveResp.getFriendsetting();
                for (ExclusiveFriendSetting exclusiveMySetting:friends){
                    insertDataBase(exclusiveMySetting);
                }
            }
            // Upsert: insert when no row has this friend number, else update by primary key.
            if (mExclusiveResp.getMysetting()!=null&&mExclusiveResp.getMysetting().size()!=0){
                for (ExclusiveMySetting exclusiveMySetting:mExclusiveResp.getMysetting()){
                    if (!getExclusiveMySettingByNumber(exclusiveMySetting.getFriend())) {
                        RBTDatabaseFacade.getInstance().insert(exclusiveMySetting);
                    }else{
                        RBTDatabaseFacade.getInstance().updateByPk(exclusiveMySetting);
                    }
                }
            }
            // Built from every ExclusiveMySetting row in the table, not just the rows in this
            // response.
            List<MyRbtSetting> rbtSettings = new ArrayList<>();

            ExclusiveMySetting[] mysetings = RBTDatabaseFacade.getInstance().query(null, ExclusiveMySetting.class);
            for (ExclusiveMySetting exclusiveMySetting:mysetings){
                MyRbtSetting myRbtSetting = new MyRbtSetting();
                myRbtSetting.setExlurbtId(exclusiveMySetting.getSetid());
                myRbtSetting.setCcode(exclusiveMySetting.getTonecode());
                myRbtSetting.setName(exclusiveMySetting.getTonename());


                // Every row built here gets exrbt "1".
                myRbtSetting.setExrbt(String.valueOf(1));
                myRbtSetting.setPhoneNumber(exclusiveMySetting.getFriend());

                rbtSettings.add(myRbtSetting);
            }
            // In demo mode, existing MyRbtSetting rows that are not equal to a new one are kept
            // and re-inserted after the table is cleared.
            if (RBTApplication.getInstance().getSystemConfig().isLocalDemo()) {
                setDemonMyRbtSetting(rbtSettings);
            }
            // The table is emptied and refilled, so rows with no ExclusiveMySetting source
            // disappear, except for the rows demo mode carried over.
            RBTDatabaseFacade.getInstance().delete(null, MyRbtSetting.class);
            RBTDatabaseFacade.getInstance().insert( rbtSettings.toArray());

            // Same as reloading when the list is empty or the previous load did not set isScuess.
            if (mLocalArrayList.size() == 0 ||(!isScuess&&mLocalArrayList.size()!=0)){
                getLocalContacts(context);
            }
            // With no contacts, the merged table is cleared, message 3 is sent, and the merge is
            // skipped.
            if (mLocalArrayList.size() == 0){
                RBTDatabaseFacade.getInstance().delete(null,ExclusiveFriendSetting.class);
                if (getHandler() != null) {
                    getHandler().sendEmptyMessage(3);
                }
                return;
            }
            // Needed only when cached contacts are reused. Those objects still hold the tone, mark
            // and flags from the previous merge, and without the reset a contact whose setting was
            // removed would keep the old tone.
            clearClone();
            compareContacts(mLocalArrayList);

        }
    }
    /**
     * Resets the per-merge fields of every cached contact to empty strings in place; the friend
     * number, name and letters are kept.
     */
    private void clearClone() {
        int size = mLocalArrayList.size();
        for (int i=0;i<size;i++) {
            ExclusiveFriendSetting setting= mLocalArrayList.get(i);
            setting.setTonecode("");
            setting.setTonename("");
            setting.setMark("");
            setting.setMrbtUser("");
            setting.setHasChanged("");
            setting.setMySettingName("");
            mLocalArrayList.set(i,setting);
        }
    }
    /**
     * Appends each stored MyRbtSetting row that the list does not already contain, as decided by
     * MyRbtSetting.equals.
     */
    private void setDemonMyRbtSetting(List<MyRbtSetting> rbtSettings){
        MyRbtSetting[] settings = RBTDatabaseFacade.getInstance().query(null, MyRbtSetting.class);
        for (MyRbtSetting myRbtSetting:settings){
            if (!rbtSettings.contains(myRbtSetting)){
                rbtSettings.add(myRbtSetting);
            }
        }
    }
    /**-------------------联系人删选出来的-------------------------------*/
    private static final String[] LOCAL_CANTACTS_NUMBER_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
    };

    /**
     * Column subset for queryMysetting, so only the tone name and code are read.
     */
    private static final String[] QUERY_PROJECTION = new String[] {
            "name",
            "ccode"
    };

    /**
     * Appends one ExclusiveFriendSetting per stored FriendSetting row. Name, letters and mark are
     * left unset.
     */
    private void switchBean(ArrayList<ExclusiveFriendSetting> friendList ) {
        FriendSetting[] settings = RBTDatabaseFacade.getInstance().query(null,FriendSetting.class);
        for (FriendSetting friends : settings) {
            ExclusiveFriendSetting eFriendSetting = new ExclusiveFriendSetting();
            eFriendSetting.setFriend(friends.getFriend());
            eFriendSetting.setOprtype(friends.getOprtype());
            eFriendSetting.setTonecode(friends.getTonecode());
            eFriendSetting.setTonename(friends.getTonename());
            eFriendSetting.setSetid(friends.getSetid());
            eFriendSetting.setHasChanged(friends.getHasChanged());
            friendList.add(eFriendSetting);
        }

    }
    /**
     * Returns the mrbtUser of the first stored merged row for this number, or "" when none exists.
     * It reads the table before compareContacts replaces it, so the value from the previous merge
     * carries over.
     */
    private String getMark(String number) {
        ExclusiveFriendSetting condition = new ExclusiveFriendSetting();
        condition.setFriend(number);
        ExclusiveFriendSetting[] l = RBTDatabaseFacade.getInstance().query(condition,ExclusiveFriendSetting.class,PRO_JECTION);
        String mrbtUser="";
        if (l.length!=0){
            LogUtil.log(TAG,"d","number = " + l[0].getFriend()+",mark ="+l[0].getMrbtUser());
          mrbtUser=l[0].getMrbtUser();
        }
        return  mrbtUser;
    }

    /**
     * 比较提取所有的联系人
     * @param localContactsList
     */
    private   void compareContacts(ArrayList<ExclusiveFriendSetting> localContactsList) {
        // mMatchList shares its element objects with the contact list passed in, so the setters
        // below change those contacts too.
        ArrayList<ExclusiveFriendSetting> mMatchList=new ArrayList<ExclusiveFriendSetting>();
            ArrayList<ExclusiveFriendSetting> friendList=new ArrayList<>();
             switchBean(friendList);
             mMatchList.addAll(localContactsList);
            for (ExclusiveFriendSetting friends:friendList){//将所有的专属彩铃添加进来
                // Matching relies on ExclusiveFriendSetting.equals, and only the first equal entry
                // found by indexOf is updated.
                if(mMatchList.contains(friends)){//改变原始的数据
                    int pos = mMatchList.indexOf(friends);
                    ExclusiveFriendSetting exclusiveFriendSetting = mMatchList.get(pos);
                    exclusiveFriendSetting.setTonename(friends.getTonename());
                    exclusiveFriendSetting.setTonecode(friends.getTonecode());
                    // Mark "1" flags a contact that has a stored friend setting. A non-empty
                    // stored mrbtUser below overrides it.
                    exclusiveFriendSetting.setMark("1");
                    mMatchList.set(pos,exclusiveFriendSetting);
                }
            }
        //----------------------------判断是否开通彩铃----------------------------------------------
        MyRbtSetting[] myRbtSetting = getQuerySetting();
            int len = myRbtSetting.length;
            int size = mMatchList.size();
            // hasChanged becomes "1" when the number equals any MyRbtSetting phoneNumber, else
            // "0". Example: rows with numbers A and B and contact B gives "0" at j=0, then "1" at
            // j=1 and a break. With no rows, the inner loop never runs and the value stays as it
            // was.
            for (int i=0;i<size;i++) {
                ExclusiveFriendSetting setting= mMatchList.get(i);
                 for (int j = 0; j< len; j++) {
                     MyRbtSetting rbtSetting = myRbtSetting[j];
                    if (setting.getFriend().equals(rbtSetting.getPhoneNumber())) {
                        setting.setHasChanged("1");
                        break;
                    }else{
                        setting.setHasChanged("0");
                    }
                }
                // getMark runs a database query on each of its three calls here.
                if (!TextUtils.isEmpty(getMark(setting.getFriend()))) {
                    setting.setMark(getMark(setting.getFriend()));
                    setting.setMrbtUser(getMark(setting.getFriend()));
                }
                // Each call queries again; the first result supplies the name and the second the
                // code, both "" when no MyRbtSetting row matches.
                setting.setMySettingName(queryMysetting(setting)[0]);
                setting.setMySettingCode(queryMysetting(setting)[1]);
                 mMatchList.set(i,setting);
            }
        // The whole merged table is replaced. The getMark reads above must happen before this,
        // since they read the old rows.
        RBTDatabaseFacade.getInstance().delete(null,ExclusiveFriendSetting.class);
        RBTDatabaseFacade.getInstance().insert(mMatchList.toArray());
        setmList(mMatchList);
        dataFreshSeccess=true;
        // getInstance() is this same singleton, so these are this object's own flags.
        if (getHandler()!=null&&!getInstance().isScroll&&getInstance().isNewData) {
            getHandler().sendMessage(getHandler().obtainMessage(2, mMatchList));
        }

    }
    /**
     * Returns {name, ccode} of the first MyRbtSetting row for the contact's number, or {"", ""}
     * when none exists.
     */
    private String[] queryMysetting(ExclusiveFriendSetting item ) {
        String []s=new String[]{"",""};
        MyRbtSetting condition = new MyRbtSetting();
        condition.setPhoneNumber(item.getFriend());
       myRbtSettings= RBTDatabaseFacade.getInstance().query(
                condition,MyRbtSetting.class,QUERY_PROJECTION);

        if (myRbtSettings.length!=0){
            s[0]=myRbtSettings[0].getName();
            s[1]=myRbtSettings[0].getCcode();
        }
         return  s ;
    }

    /**
     * Copies every stored merged row into a new list, which is empty when the table is.
     */
    private ArrayList<ExclusiveFriendSetting> getDatafromBase() {
        ArrayList<ExclusiveFriendSetting> arrayList = new ArrayList<>();
        ExclusiveFriendSetting[] exclusiveFriendSettings =
                RBTDatabaseFacade.getInstance().query(null, ExclusiveFriendSetting.class);
               for (ExclusiveFriendSetting exclusiveFriendSetting:exclusiveFriendSettings){
                   arrayList.add(exclusiveFriendSetting);
               }
        return arrayList;
    }
    /**
     *  获取本地联系人
     * @param context
     */
    public synchronized void getLocalContacts(Context context) {
        // Cleared before the list is emptied, so a check made during the rebuild treats the cache
        // as incomplete.
        isScuess=false;
        mLocalArrayList.clear();
        // Outside demo mode the phone's contacts are queried; in demo mode the sample list from
        // creatContact is used, and isScuess stays false.
        if (!RBTApplication.getInstance().getSystemConfig().isLocalDemo()) {
            Cursor c = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, LOCAL_CANTACTS_NUMBER_PROJECTION,
                    null, null, null);

            while (c.moveToNext()) {
                ExclusiveFriendSetting ex = new ExclusiveFriendSetting();

                String number = c.getString(c.getColumnIndex(LOCAL_CANTACTS_NUMBER_PROJECTION[0]));
                // Stored numbers are normalized the same way as server numbers in insertDataBase,
                // so the two sides can be compared.
                number = getDeleteHeadPhone(number);
                ex.setFriend(number);
                String name = c.getString(c.getColumnIndex(LOCAL_CANTACTS_NUMBER_PROJECTION[1]));
                ex.setName(name);
                // The full pinyin is set only when the conversion returns non-null.
                String nameQuanPin = PinyinUtil.convertCNStringToPinYin(ex.getName());
                if (nameQuanPin != null) {
                    ex.setQuanPin(nameQuanPin);
                }
                //每一个字符串的第一个字符换成拼音
                char headerChar = PinyinUtil.convertFirstCharOfCNStringToPinYin(ex.getName());
                ex.setHeadLetter(Character.toString(headerChar));
                //加进list中排除重复项
                if (!mLocalArrayList.contains(ex)) {
                    mLocalArrayList.add(ex);
                }
            }
            c.close();
            //对本地联系人进行排序
            Collections.sort(mLocalArrayList);
            // Set only after the cursor has been fully read and the list sorted with
            // ExclusiveFriendSetting's own ordering.
            isScuess=true;
            return;
        }creatContact(mLocalArrayList);
    }

    /**
     * Drops a leading "+86" and then every non-digit character; for example, "+86 123-4567"
     * becomes "1234567" and "(012) 345" becomes "012345".
     */
    private String getDeleteHeadPhone(String phonemember){
        String index="+86";
        if (phonemember.startsWith(index)){
            phonemember=phonemember.substring(3);
        }
        return phonemember.replaceAll("[^0-9]", "");
    }

    /**
     * Produces one KeyInfo(key, start, count) for each run of neighbouring entries whose head
     * letters match ignoring case. It sets hasHead "true" on the first entry of each run and
     * "false" on the others. Example: a, a, b gives (a, 0, 2) and (b, 2, 1). An empty list gives
     * no keys, and a single entry gives one key that is not lowercased.
     */
    public ArrayList<FastScrollBar.KeyInfo> createKeyPosition(List<ExclusiveFriendSetting> friends){
        ArrayList<FastScrollBar.KeyInfo> mKeyList = new ArrayList<FastScrollBar.KeyInfo>();

        int tempPosition = 0; // this variable holds the current begin position for one key
        String tempKey = "";
        String tempKeyNext = "";

        int length = friends.size();
        if (length == 1) {
            ExclusiveFriendSetting ex = friends.get(0);
            tempKey = ex.getHeadLetter();
            friends.get(0).setHasHead("true");
            FastScrollBar.KeyInfo keyInfo = new FastScrollBar.KeyInfo(tempKey, 0, 1);
            mKeyList.add(keyInfo);

        } else if (length > 1) {

            for (int i = 0; i < length - 1; i++) {
                ExclusiveFriendSetting ex = friends.get(i);
                ExclusiveFriendSetting exNextChild = friends.get(i + 1);
                // When either letter is null the whole step is skipped, including the closing step
                // when i equals length - 2.
                if (ex.getHeadLetter() == null || exNextChild.getHeadLetter() == null) {
                    continue;
                }
                tempKey = ex.getHeadLetter().toLowerCase();
                tempKeyNext = exNextChild.getHeadLetter().toLowerCase();
                // Each entry is first set to "false" here. The last entry is never set to "false"
                // by this, only to "true" when it starts its own run.
                friends.get(i).setHasHead("false");

                // Closes the run ending at i; its count is i + 1 - tempPosition, and the next run
                // starts at i + 1.
                if (!tempKey.equals(tempKeyNext)) {
                    friends.get(tempPosition).setHasHead("true");
                    FastScrollBar.KeyInfo keyInfo = new FastScrollBar.KeyInfo(tempKey, tempPosition, i + 1 - tempPosition);
                    mKeyList.add(keyInfo);
                    tempPosition = i + 1;
                }

                // The final pair also closes the last run. When the letters differ, the last entry
                // forms a run of one; otherwise the run reaches the end, with count i + 2 -
                // tempPosition.
                if (i == length - 2) {
                    friends.get(tempPosition).setHasHead("true");
                    if (!tempKey.equals(tempKeyNext)) {
                        FastScrollBar.KeyInfo keyInfo = new FastScrollBar.KeyInfo(tempKeyNext, tempPosition, 1);
                        mKeyList.add(keyInfo);
                    } else {
                        FastScrollBar.KeyInfo keyInfo = new FastScrollBar.KeyInfo(tempKey, tempPosition, i + 2 - tempPosition);
                        mKeyList.add(keyInfo);
                    }
                }
            }
        }
        return mKeyList;
    }
    /**
     * Returns every MyRbtSetting row; compareContacts scans all of them for each contact.
     */
    private MyRbtSetting[] getQuerySetting(){
        MyRbtSetting[] setting = RBTDatabaseFacade.getInstance().query(null,MyRbtSetting.class);
        return setting;
    }
    /**
     * Demo-mode source of contacts: appends thirteen fixed entries, with English names when the
     * app language is "en" and Chinese names otherwise, then sorts the whole list.
     */
    private void creatContact(ArrayList<ExclusiveFriendSetting> localContactsList) {
        ExclusiveFriendSetting friend0 = new ExclusiveFriendSetting();
        friend0.setFriend("12000000000");
        // The language is checked again for each entry, so every name follows the same setting.
        if (RBTApplication.getInstance().getLanguageSetter().getLanguage().equals("en")) {
            friend0.setName("Amoiz");
        }else{
            friend0.setName("阿姨");
        }
        String nameQuanPin0 = PinyinUtil.convertCNStringToPinYin(friend0.getName());
        friend0.setQuanPin(nameQuanPin0);
        char headerChar = PinyinUtil.convertFirstCharOfCNStringToPinYin(friend0.getName());
        friend0.setHeadLetter(Character.toString(headerChar));

        ExclusiveFriendSetting friend = new ExclusiveFriendSetting();
        friend.setFriend("12000000001");

        if (RBTApplication.getInstance().getLanguageSetter().getLanguage().equals("en")) {
            friend.setName("Chris");
        }else{
            friend.setName("阿东");
        }
        String nameQuanPin = PinyinUtil.convertCNStringToPinYin(friend.getName());
        friend.setQuanPin(nameQuanPin);
        friend.setHeadLetter(Character.toString(PinyinUtil.convertFirstCharOfCNStringToPinYin(friend.getName())));

        ExclusiveFriendSetting friend1 = new ExclusiveFriendSetting();
        friend1.setFriend("12000000002");

        if (RBTApplication.getInstance().getLanguageSetter().getLanguage().equals("en")) {
            friend1.setName("Coco");
        }else{
            friend1.setName("吴三");
        }
        String nameQuanPin1 = PinyinUtil.convertCNStringToPinYin(friend1.getName());
        friend1.setQuanPin(nameQuanPin1);
        friend1.setHeadLetter(Character.toString(PinyinUtil.convertFirstCharOfCNStringToPinYin(friend1.getName())));

        ExclusiveFriendSetting friend2 = new ExclusiveFriendSetting();
        friend2.setFriend("12000000003");
        if (RBTApplication.getInstance().getLanguageSetter().getLanguage().equals("en")) {
            friend2.setName("Wendy");
        }else{
            friend2.setName("吴三");
        }
        String nameQuanPin2 = PinyinUtil.convertCNStringToPinYin(friend2.getName());
        friend2.setQuanPin(nameQuanPin2);
        friend2.setHeadLetter(Character.toString(PinyinUtil.convertFirstCharOfCNStringToPinYin(friend2.getName())));

        ExclusiveFriendSetting friend3 = new ExclusiveFriendSetting();
        friend3.setFriend("12000000004");
        if (RBTApplication.getInstance().getLanguageSetter().getLanguage().equals("en")) {
            friend3.setName("Jem");
        }else{
            friend3.setName("李四");
        }
        String nameQuanPin3 = PinyinUtil.convertCNStringToPinYin(friend3.getName());
        friend3.setQuanPin(nameQuanPin3);
        friend3.setHeadLetter(Character.toString(PinyinUtil.convertFirstCharOfCNStringToPinYin(friend3.getName())));

        ExclusiveFriendSetting friend4 = new ExclusiveFriendSetting();
        friend4.setFriend("12000000005");
        if (RBTApplication.getInstance().getLanguageSetter().getLanguage().equals("en")) {
            friend4.setName("Jim");
        }else{
            friend4.setName("王五");
        }
        String nameQuanPin4 = PinyinUtil.convertCNStringToPinYin(friend4.getName());
        friend4.setQuanPin(nameQuanPin4);
        friend4.setHeadLetter(Character.toString(PinyinUtil.convertFirstCharOfCNStringToPinYin(friend4.getName())));

        ExclusiveFriendSetting friend5 = new ExclusiveFriendSetting();
        friend5.setFriend("12000000006");
        if (RBTApplication.getInstance().getLanguageSetter().getLanguage().equals("en")) {
            friend5.setName("GiGi");
        }else{
            friend5.setName("张三");
        }
        String nameQuanPin5 = PinyinUtil.convertCNStringToPinYin(friend5.getName());
        friend5.setQuanPin(nameQuanPin5);
        friend5.setHeadLetter(Character.toString(PinyinUtil.convertFirstCharOfCNStringToPinYin(friend5.getName())));

        ExclusiveFriendSetting friend6 = new ExclusiveFriendSetting();
        friend6.setFriend("12000000007");
        if (RBTApplication.getInstance().getLanguageSetter().getLanguage().equals("en")) {
            friend6.setName("Nancy");
        }else{
            friend6.setName("钱六");
        }
        String nameQuanPin6 = PinyinUtil.convertCNStringToPinYin(friend6.getName());
        friend6.setQuanPin(nameQuanPin6);
        friend6.setHeadLetter(Character.toString(PinyinUtil.convertFirstCharOfCNStringToPinYin(friend6.getName())));

        ExclusiveFriendSetting friend7 = new ExclusiveFriendSetting();
        friend7.setFriend("12000000008");
        if (RBTApplication.getInstance().getLanguageSetter().getLanguage().equals("en")) {
            friend7.setName("Rose");
        }else{
            friend7.setName("赵一");
        }
        String nameQuanPin7 = PinyinUtil.convertCNStringToPinYin(friend7.getName());
        friend7.setQuanPin(nameQuanPin7);
        friend7.setHeadLetter(Character.toString(PinyinUtil.convertFirstCharOfCNStringToPinYin(friend7.getName())));

        ExclusiveFriendSetting friend8 = new ExclusiveFriendSetting();
        friend8.setFriend("12000000009");
        if (RBTApplication.getInstance().getLanguageSetter().getLanguage().equals("en")) {
            friend8.setName("Yam");
        }else{
            friend8.setName("孙七");
        }
        String nameQuanPin8 = PinyinUtil.convertCNStringToPinYin(friend8.getName());
        friend8.setQuanPin(nameQuanPin8);
        friend8.setHeadLetter(Character.toString(PinyinUtil.convertFirstCharOfCNStringToPinYin(friend8.getName())));

        ExclusiveFriendSetting friend9 = new ExclusiveFriendSetting();
        friend9.setFriend("12000000010");
        if (RBTApplication.getInstance().getLanguageSetter().getLanguage().equals("en")) {
            friend9.setName("Joyce");
        }else{
            friend9.setName("周八");
        }
        String nameQuanPin9 = PinyinUtil.convertCNStringToPinYin(friend9.getName());
        friend9.setQuanPin(nameQuanPin9);
        friend9.setHeadLetter(Character.toString(PinyinUtil.convertFirstCharOfCNStringToPinYin(friend9.getName())));

        ExclusiveFriendSetting friend10 = new ExclusiveFriendSetting();
        friend10.setFriend("12000000011");
        if (RBTApplication.getInstance().getLanguageSetter().getLanguage().equals("en")) {
            friend10.setName("Vivian");
        }else{
            friend10.setName("郑九");
        }
        String nameQuanPin10 = PinyinUtil.convertCNStringToPinYin(friend10.getName());
        friend10.setQuanPin(nameQuanPin10);
        friend10.setHeadLetter(Character.toString(PinyinUtil.convertFirstCharOfCNStringToPinYin(friend10.getName())));

        ExclusiveFriendSetting friend11 = new ExclusiveFriendSetting();
        friend11.setFriend("12000000012");
        if (RBTApplication.getInstance().getLanguageSetter().getLanguage().equals("en")) {
            friend11.setName("Joy");
        }else{
            friend11.setName("阿宝");
        }
        String nameQuanPin11 = PinyinUtil.convertCNStringToPinYin(friend11.getName());
        friend11.setQuanPin(nameQuanPin11);
        friend11.setHeadLetter(Character.toString(PinyinUtil.convertFirstCharOfCNStringToPinYin(friend11.getName())));

        localContactsList.add(friend0);
        localContactsList.add(friend);
        localContactsList.add(friend1);
        localContactsList.add(friend2);
        localContactsList.add(friend3);
        localContactsList.add(friend4);
        localContactsList.add(friend5);
        localContactsList.add(friend6);
        localContactsList.add(friend7);
        localContactsList.add(friend8);
        localContactsList.add(friend9);
        localContactsList.add(friend10);
        localContactsList.add(friend11);
        Collections.sort(localContactsList);
    }
    /**
     * Always reloads contacts before merging, without checking the cache. When the list is empty
     * and a Handler is set, it clears the merged table and sends message 3. compareContacts then
     * runs with whatever was loaded.
     */
    public void readMatch(Context context){
        getLocalContacts(context);
        if (mLocalArrayList.size() == 0&&getHandler()!=null) {
            RBTDatabaseFacade.getInstance().delete(null,ExclusiveFriendSetting.class);
            getHandler().sendEmptyMessage(3);
        }
        compareContacts(mLocalArrayList);
    }
}
