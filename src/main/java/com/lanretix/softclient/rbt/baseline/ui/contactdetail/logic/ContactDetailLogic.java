/*
 * Serves a contact detail screen. It reads a contact's RBT setting, MS setting and RBT and MS
 * library rows from the local database, and refreshes them from the server. It also sends add,
 * edit and delete requests for those settings, and collects an MS entry into the local MySignature
 * table. Every result goes back as a Message with a fixed what code, posted to a Handler reached
 * through a WeakReference. Database work runs on a new Thread for each call. HTTP work goes to
 * request classes whose CommonResponseHandler callbacks decide what to write locally and which
 * code to post. The only shared state is one lazily created instance and the set of MS codes whose
 * collect request is still unanswered.
 */
package com.lanretix.softclient.rbt.baseline.ui.contactdetail.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.CommonResponseHandler;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.logic.request.AbsRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.DelSetToneRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.EditSetToneRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.RBTRequestParams;
import com.lanretix.softclient.rbt.baseline.logic.request.SetToneRequest;
import com.lanretix.softclient.rbt.baseline.model.DelSetToneResp;
import com.lanretix.softclient.rbt.baseline.model.EditSetToneResp;
import com.lanretix.softclient.rbt.baseline.model.SetToneResp;
import com.lanretix.softclient.rbt.baseline.ui.contactdetail.model.ContactDetailResp;
import com.lanretix.softclient.rbt.baseline.ui.contactdetail.model.ContactMSCollectRequest;
import com.lanretix.softclient.rbt.baseline.ui.contactdetail.model.ContactMSLibModel;
import com.lanretix.softclient.rbt.baseline.ui.contactdetail.model.ContactMSSettingAddRequest;
import com.lanretix.softclient.rbt.baseline.ui.contactdetail.model.ContactMSSettingDelRequest;
import com.lanretix.softclient.rbt.baseline.ui.contactdetail.model.ContactMSSettingEditRequest;
import com.lanretix.softclient.rbt.baseline.ui.contactdetail.model.ContactMSSettingModel;
import com.lanretix.softclient.rbt.baseline.ui.contactdetail.model.ContactRBTLibModel;
import com.lanretix.softclient.rbt.baseline.ui.contactdetail.model.ContactRBTSettingModel;
import com.lanretix.softclient.rbt.baseline.ui.contactdetail.model.ContactSettingResp;
import com.lanretix.softclient.rbt.baseline.ui.contactdetail.model.ContactUpdateFlagModel;
import com.lanretix.softclient.rbt.baseline.ui.contactdetail.model.GetContactDetailRequest;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.model.MySignature;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.model.resp.MySignatureAddResp;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.shanxi.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements IContactDetailLogic. It is used as a single object obtained through getInstance, so
 * mContext and mCollectingMsSet are shared by every caller.
 */
public class ContactDetailLogic implements IContactDetailLogic {
    /**
     * Tag passed to LogX for every log line written by this class.
     */
    public static final String TAG = "ContactDetailLogic";
    
    /**
     * The context given to the first getInstance call. Every CommonResponseHandler and request
     * object built here receives it, and later getInstance calls never replace it.
     */
    private Context mContext;
    
    /**
     * MS codes whose collect request has been sent but not yet answered. addContactMSCollect adds
     * a code before sending, and both of its callbacks remove it, so a second collect of the same
     * code is dropped while the first is in flight.
     */
    private HashSet<String> mCollectingMsSet = new HashSet<String>();
    
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ContactDetailLogic instance;
        
    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private ContactDetailLogic(Context context) {
        mContext = context;
    }
    
    /**
     * Creates the object on the first call only. Later calls return the same object and ignore
     * their context argument, so the first caller's context is the one kept in mContext.
     */
    public static ContactDetailLogic getInstance(Context context){
        if (instance == null){
            instance = new ContactDetailLogic(context);
        }
        return instance;
    }
    
    @Override
    public void loadContactUpdateFlag(final String contatct, final WeakReference<Handler> contactUpdateFlagHandler) {
        LogX.getInstance().d(TAG, "loadContactUpdateFlag():contatct-->" + contatct);
        
        Thread thread = new Thread() {
            @Override
            public void run() {
                // The primary-key lookup runs on the new thread, so the caller's thread never
                // waits on the database.
                ContactUpdateFlagModel flag = RBTDatabaseFacade.getInstance().queryByPk(ContactUpdateFlagModel.class, contatct);
                // If the screen's Handler has already been collected, the result is dropped
                // without any other signal.
                if (contactUpdateFlagHandler.get() != null) {
                    Message msg = contactUpdateFlagHandler.get().obtainMessage(318767105, flag);
                    contactUpdateFlagHandler.get().sendMessage(msg);
                }
            }
        };
        // Each call starts its own thread. Two calls are not ordered against each other, so their
        // messages may arrive in either order.
        thread.start();
    }
    
    @Override
    public void loadContactDetail(final String contatct, final WeakReference<Handler> contactsDetailHandler) {
        LogX.getInstance().d(TAG, "loadContactsDetail():contatct-->" + contatct);
        
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Both settings are read by primary key, with the contact as the key, so each
                // contact has at most one RBT setting row and one MS setting row.
                ContactRBTSettingModel rbtSetting = RBTDatabaseFacade.getInstance().queryByPk(ContactRBTSettingModel.class, contatct);
                ContactMSSettingModel msSetting = RBTDatabaseFacade.getInstance().queryByPk(ContactMSSettingModel.class, contatct);
                
                ContactRBTLibModel rbt = new ContactRBTLibModel();
                rbt.setFriend(contatct);
                // The model carries only the friend value and is passed to query together with the
                // class. The MS library read below and the deletes in getContactsDetailFromServer
                // use the same pattern.
                ContactRBTLibModel[] rbtLib = RBTDatabaseFacade.getInstance().query(rbt, ContactRBTLibModel.class);
                
                ContactMSLibModel ms = new ContactMSLibModel();
                ms.setFriend(contatct);
                ContactMSLibModel[] msLib = RBTDatabaseFacade.getInstance().query(ms, ContactMSLibModel.class);
                
                // The map is keyed by class, and String.class holds the contact so the receiver
                // knows whose data arrived. Values are stored as returned by the database, so a
                // missing setting is a null value under its key.
                Map<Class, Object> map = new HashMap<Class, Object>();
                map.put(String.class, contatct);
                map.put(ContactRBTSettingModel.class, rbtSetting);
                map.put(ContactMSSettingModel.class, msSetting);
                map.put(ContactRBTLibModel.class, rbtLib);
                map.put(ContactMSLibModel.class, msLib);
                
                if (contactsDetailHandler.get() != null) {
                    Message msg = contactsDetailHandler.get().obtainMessage(318767106, map);
                    contactsDetailHandler.get().sendMessage(msg);
                }
            }
        };
        thread.start();
    }
    
    @Override
    public void loadContactRBTDetail(final String contatct, final WeakReference<Handler> contactsDetailHandler) {
        LogX.getInstance().d(TAG, "loadContactRBTDetail():contatct-->" + contatct);
        
        Thread thread = new Thread() {
            @Override
            public void run() {
                ContactRBTSettingModel rbtSetting = RBTDatabaseFacade.getInstance().queryByPk(ContactRBTSettingModel.class, contatct);
                
                ContactRBTLibModel rbt = new ContactRBTLibModel();
                rbt.setFriend(contatct);
                ContactRBTLibModel[] rbtLib = RBTDatabaseFacade.getInstance().query(rbt, ContactRBTLibModel.class);
                
                // With no MS keys in this map, a receiver that reads ContactMSSettingModel.class
                // gets null from the map lookup.
                Map<Class, Object> map = new HashMap<Class, Object>();
                map.put(String.class, contatct);
                map.put(ContactRBTSettingModel.class, rbtSetting);
                map.put(ContactRBTLibModel.class, rbtLib);
                
                if (contactsDetailHandler.get() != null) {
                    Message msg = contactsDetailHandler.get().obtainMessage(318767106, map);
                    contactsDetailHandler.get().sendMessage(msg);
                }
            }
        };
        thread.start();
    }
    
    @Override
    public void loadContactMSDetail(final String contatct, final WeakReference<Handler> contactsDetailHandler) {
        LogX.getInstance().d(TAG, "loadContactMSDetail():contatct-->" + contatct);
        
        Thread thread = new Thread() {
            @Override
            public void run() {
                ContactMSSettingModel msSetting = RBTDatabaseFacade.getInstance().queryByPk(ContactMSSettingModel.class, contatct);
                
                ContactMSLibModel ms = new ContactMSLibModel();
                ms.setFriend(contatct);
                ContactMSLibModel[] msLib = RBTDatabaseFacade.getInstance().query(ms, ContactMSLibModel.class);
                
                // A receiver gets null for the RBT keys of this map, just as it gets null for a
                // contact with no stored data.
                Map<Class, Object> map = new HashMap<Class, Object>();
                map.put(String.class, contatct);
                map.put(ContactMSSettingModel.class, msSetting);
                map.put(ContactMSLibModel.class, msLib);
                
                if (contactsDetailHandler.get() != null) {
                    Message msg = contactsDetailHandler.get().obtainMessage(318767106, map);
                    contactsDetailHandler.get().sendMessage(msg);
                }
            }
        };
        thread.start();
    }
    
    @Override
    public void getContactsDetailFromServer(final String contact, final WeakReference<Handler> contactsDetailHandler) {
        LogX.getInstance().d(TAG, "getContactsDetailFromServer()--->contatcts:" + contact);
        
        CommonResponseHandler<Context> handler = new CommonResponseHandler<Context>(mContext) {
            @Override
            protected void handleSuccess(Object data) {
                LogX.getInstance().d(TAG, "handleSuccess");
                
                final ContactDetailResp resp = (ContactDetailResp) data;
                
                // A null response is reported with its own code, 318767108, separate from the
                // error code. It carries null rather than the contact, so the receiver cannot tell
                // from the message which contact failed.
                if (resp == null) {
                    LogX.getInstance().e(TAG, "data is null!");
                    
                    if (contactsDetailHandler.get() != null) {
                        Message msg = contactsDetailHandler.get().obtainMessage(318767108, null);
                        contactsDetailHandler.get().sendMessage(msg);
                    }
                    
                } else {
                    // The database rewrite happens on a new thread rather than inside the response
                    // callback.
                    Thread thread = new Thread(){
                        @Override
                        public void run() {
                            // The deletes run first, so the stored data is replaced wholesale.
                            // Anything the server no longer returns disappears locally, and a
                            // response with every part absent leaves this contact with no rows at
                            // all.
                            RBTDatabaseFacade.getInstance().deleteByPk(ContactRBTSettingModel.class, contact);
                            RBTDatabaseFacade.getInstance().deleteByPk(ContactMSSettingModel.class, contact);
                            
                            ContactRBTLibModel sqlRbt = new ContactRBTLibModel();
                            sqlRbt.setFriend(contact);
                            RBTDatabaseFacade.getInstance().delete(sqlRbt, ContactRBTLibModel.class);
                            ContactMSLibModel sqlMs = new ContactMSLibModel();
                            sqlMs.setFriend(contact);
                            RBTDatabaseFacade.getInstance().delete(sqlMs, ContactMSLibModel.class);
                            
                            // The server nests the tone fields under getContent(). They are copied
                            // onto the setting's own fields before insert, and the friend is set
                            // to the requested contact. If the setting or its content is null,
                            // nothing is inserted, so after the deletes above the contact has no
                            // RBT setting stored.
                            ContactRBTSettingModel rbtsetting = resp.getRbtsetting();
                            if (rbtsetting != null && rbtsetting.getContent() != null){
                                rbtsetting.setFriend(contact);
                                rbtsetting.setTonecode(rbtsetting.getContent().getTonecode());
                                rbtsetting.setTonename(rbtsetting.getContent().getTonename());
                                rbtsetting.setSinger(rbtsetting.getContent().getSinger());
                                rbtsetting.setPrice(rbtsetting.getContent().getPrice());
                                rbtsetting.setDtimes(rbtsetting.getContent().getDtimes());
                                rbtsetting.setStimes(rbtsetting.getContent().getStimes());
                                rbtsetting.setValid(rbtsetting.getContent().getValid());
                                rbtsetting.setPreurl(rbtsetting.getContent().getPreurl());
                                rbtsetting.setSpcode(rbtsetting.getContent().getSpcode());
                                rbtsetting.setSpname(rbtsetting.getContent().getSpname());
                                rbtsetting.setPeriod(rbtsetting.getContent().getPeriod());
                                RBTDatabaseFacade.getInstance().insert(rbtsetting);
                            }
                            
                            // The MS setting is handled the same way: the fields nested under
                            // getMscontent() are copied up and the friend is set. Without
                            // mscontent, no MS setting row is written.
                            ContactMSSettingModel msSetting = resp.getMssetting();
                            if (msSetting != null && msSetting.getMscontent() != null){
                                msSetting.setFriend(contact);
                                msSetting.setMscode(msSetting.getMscontent().getMscode());
                                msSetting.setMstext(msSetting.getMscontent().getMstext());
                                msSetting.setMstype(msSetting.getMscontent().getMstype());
                                RBTDatabaseFacade.getInstance().insert(msSetting);
                            }
                            
                            // The rbtlib and callerrbtlib lists are merged and stored as the same
                            // ContactRBTLibModel rows, so after storage this code cannot tell them
                            // apart. Either list may be absent. For example, three entries in
                            // rbtlib plus two in callerrbtlib give five rows, all tagged with this
                            // contact.
                            List<ContactRBTLibModel> rbtLib = new ArrayList<ContactRBTLibModel>();
                            if (resp.getRbtlib() != null && resp.getRbtlib().getContent() != null){
                                rbtLib.addAll(resp.getRbtlib().getContent());
                            }
                            if (resp.getCallerrbtlib() != null && resp.getCallerrbtlib().getContent() != null){
                                rbtLib.addAll(resp.getCallerrbtlib().getContent());
                            }
                            // An empty merged list skips the insert call altogether. Otherwise
                            // every row gets the contact as its friend and all rows go to insert
                            // as one Object array.
                            if (rbtLib.size() > 0){
                                for (ContactRBTLibModel rbt : rbtLib){
                                    rbt.setFriend(contact);
                                }
                                RBTDatabaseFacade.getInstance().insert(rbtLib.toArray());
                            }
                            
                            // The MS library is inserted only when the response has a non-empty
                            // mscontent list, and every entry is tagged with the contact first.
                            if (resp.getMslib() != null && resp.getMslib().getMscontent() != null && resp.getMslib().getMscontent().size() > 0){
                                for (ContactMSLibModel ms : resp.getMslib().getMscontent()){
                                    ms.setFriend(contact);
                                }
                                RBTDatabaseFacade.getInstance().insert(resp.getMslib().getMscontent().toArray());
                            }
                            
                            // The success message is posted only after every delete and insert has
                            // run, so a database read started after it sees the new rows.
                            if (contactsDetailHandler.get() != null) {
                                Message msg = contactsDetailHandler.get().obtainMessage(318767107, contact);
                                contactsDetailHandler.get().sendMessage(msg);
                            }
                        }
                    };
                    thread.start();
                }
            }

            @Override
            protected boolean handleError(int errorCode) {
                LogX.getInstance().e(TAG, "handleError" + errorCode + " in sendAdRequest");
                
                if (contactsDetailHandler.get() != null) {
                    Message msg = contactsDetailHandler.get().obtainMessage(318767109, contact);
                    contactsDetailHandler.get().sendMessage(msg);
                }
                
                return true;
            }
        };
        
        RequestParams params = new RequestParams();
        params.put("contact", contact);
        GetContactDetailRequest request = new GetContactDetailRequest(mContext, handler, params);
        request.sendHttpRequest();
    }

    @Override
    public void addContactRBTSetting(final ContactRBTSettingModel rbtSetting, final WeakReference<Handler> contactRBTSettingHandler) {
        if (rbtSetting != null){
            CommonResponseHandler<Context> handler = new CommonResponseHandler<Context>(mContext) {
                @Override
                protected void handleSuccess(Object data) {
                    LogX.getInstance().d(TAG, "handleSuccess");
                    
                    final SetToneResp resp = (SetToneResp) data;
                    
                    // A null response is reported with the same code and obj as a request error,
                    // so the receiver sees just one failure case.
                    if (resp == null) {
                        LogX.getInstance().e(TAG, "data is null!");
                        
                        if (contactRBTSettingHandler.get() != null) {
                            Message msg = contactRBTSettingHandler.get().obtainMessage(318767111, rbtSetting.getFriend());
                            contactRBTSettingHandler.get().sendMessage(msg);
                        }
                        
                    } else {
                        Thread thread = new Thread(){
                            @Override
                            public void run() {
                                // The setting is keyed by friend, so the old row is deleted before
                                // the updated one is inserted. That leaves one row for this
                                // contact.
                                RBTDatabaseFacade.getInstance().deleteByPk(ContactRBTSettingModel.class, rbtSetting.getFriend());
                                // The setid returned by the server is stored on the model.
                                // editContactRBTSetting and delContactRBTSetting later send that
                                // setid to name this setting.
                                rbtSetting.setSetid(resp.getSetid());
                                RBTDatabaseFacade.getInstance().insert(rbtSetting);
                                
                                if (contactRBTSettingHandler.get() != null) {
                                    Message msg = contactRBTSettingHandler.get().obtainMessage(318767110, rbtSetting.getFriend());
                                    contactRBTSettingHandler.get().sendMessage(msg);
                                }
                            }
                        };
                        thread.start();
                    }
                }

                @Override
                protected boolean handleError(int errorCode) {
                    LogX.getInstance().e(TAG, "handleError" + errorCode + " in sendAdRequest");
                    
                    if (contactRBTSettingHandler.get() != null) {
                        Message msg = contactRBTSettingHandler.get().obtainMessage(318767111, rbtSetting.getFriend());
                        contactRBTSettingHandler.get().sendMessage(msg);
                    }
                    
                    return true;
                }
            };
            // The tone code goes out as ccode and the friend as callernumber. settype 4, boxflag
            // 0, flag 1 and setmode 1 are sent as fixed values, and description is always empty.
            RequestParams params = new RBTRequestParams();
            params.put("ccode", rbtSetting.getTonecode());
            params.put("settype", 4);
            params.put("boxflag", 0);
            params.put("timetype", rbtSetting.getTimetype());
            params.put("starttime", rbtSetting.getStarttime());
            params.put("endtime", rbtSetting.getEndtime());
            params.put("callernumber", rbtSetting.getFriend());
            params.put("description", "");
            params.put("flag", 1);
            params.put("setmode", 1);
            
            AbsRequest request = new SetToneRequest(mContext, handler, params);
            request.sendHttpRequest();
        }
    }

    
    @Override
    public void editContactRBTSetting(final ContactRBTSettingModel rbtSetting, final WeakReference<Handler> contactRBTSettingHandler) {
        if (rbtSetting != null){
            CommonResponseHandler<Context> handler = new CommonResponseHandler<Context>(mContext) {
                @Override
                protected void handleSuccess(Object data) {
                    LogX.getInstance().d(TAG, "handleSuccess");
                    
                    final EditSetToneResp resp = (EditSetToneResp) data;
                    
                    if (resp == null) {
                        LogX.getInstance().e(TAG, "data is null!");
                        
                        if (contactRBTSettingHandler.get() != null) {
                            Message msg = contactRBTSettingHandler.get().obtainMessage(318767111, rbtSetting.getFriend());
                            contactRBTSettingHandler.get().sendMessage(msg);
                        }
                        
                    } else {
                        Thread thread = new Thread(){
                            @Override
                                public void run() {
                                // Delete-then-insert again keeps one row per friend. The stored
                                // setid is the one sent in the request.
                                RBTDatabaseFacade.getInstance().deleteByPk(ContactRBTSettingModel.class, rbtSetting.getFriend());
                                RBTDatabaseFacade.getInstance().insert(rbtSetting);
                                
                                if (contactRBTSettingHandler.get() != null) {
                                    Message msg = contactRBTSettingHandler.get().obtainMessage(318767110, rbtSetting.getFriend());
                                    contactRBTSettingHandler.get().sendMessage(msg);
                                }
                            }
                        };
                        thread.start();
                    }
                }

                @Override
                protected boolean handleError(int errorCode) {
                    LogX.getInstance().e(TAG, "handleError" + errorCode + " in sendAdRequest");
                    
                    if (contactRBTSettingHandler.get() != null) {
                        Message msg = contactRBTSettingHandler.get().obtainMessage(318767111, rbtSetting.getFriend());
                        contactRBTSettingHandler.get().sendMessage(msg);
                    }
                    
                    return true;
                }
            };
            // Unlike the add request, this one sends setid and leaves out setmode. The other fixed
            // values match the add request.
            RequestParams params = new RBTRequestParams();
            params.put("ccode", rbtSetting.getTonecode());
            params.put("setid", rbtSetting.getSetid());
            params.put("settype", 4);
            params.put("boxflag", 0);
            params.put("timetype", rbtSetting.getTimetype());
            params.put("starttime", rbtSetting.getStarttime());
            params.put("endtime", rbtSetting.getEndtime());
            params.put("callernumber", rbtSetting.getFriend());
            params.put("description", "");
            params.put("flag", 1);
            
            AbsRequest request = new EditSetToneRequest(mContext, handler, params);
            request.sendHttpRequest();
        }
    }

    @Override
    public void delContactRBTSetting(final ContactRBTSettingModel rbtSetting, final WeakReference<Handler> contactRBTSettingHandler) {
        if (rbtSetting != null){
            CommonResponseHandler<Context> handler = new CommonResponseHandler<Context>(mContext) {
                @Override
                protected void handleSuccess(Object data) {
                    LogX.getInstance().d(TAG, "handleSuccess");
                    
                    final DelSetToneResp resp = (DelSetToneResp) data;
                    
                    if (resp == null) {
                        LogX.getInstance().e(TAG, "data is null!");
                        
                        if (contactRBTSettingHandler.get() != null) {
                            Message msg = contactRBTSettingHandler.get().obtainMessage(318767111, rbtSetting.getFriend());
                            contactRBTSettingHandler.get().sendMessage(msg);
                        }
                        
                    } else {
                        Thread thread = new Thread(){
                            @Override
                            public void run() {
                                // Only the local row is removed, and no field of DelSetToneResp is
                                // read. The response just has to be non-null for this branch to
                                // run.
                                RBTDatabaseFacade.getInstance().deleteByPk(ContactRBTSettingModel.class, rbtSetting.getFriend());
                                
                                if (contactRBTSettingHandler.get() != null) {
                                    Message msg = contactRBTSettingHandler.get().obtainMessage(318767110, rbtSetting.getFriend());
                                    contactRBTSettingHandler.get().sendMessage(msg);
                                }
                            }
                        };
                        thread.start();
                    }
                }

                @Override
                protected boolean handleError(int errorCode) {
                    LogX.getInstance().e(TAG, "handleError" + errorCode + " in sendAdRequest");
                    
                    if (contactRBTSettingHandler.get() != null) {
                        Message msg = contactRBTSettingHandler.get().obtainMessage(318767111, rbtSetting.getFriend());
                        contactRBTSettingHandler.get().sendMessage(msg);
                    }
                    
                    return true;
                }
            };
            RequestParams params = new RBTRequestParams();
            params.put("setid", rbtSetting.getSetid());
            params.put("setmode", 1);
            
            AbsRequest request = new DelSetToneRequest(mContext, handler, params);
            request.sendHttpRequest();
        }
    }

    @Override
    public void addContactMSSetting(final ContactMSSettingModel msSetting, final WeakReference<Handler> contactMSSettingHandler) {
        if (msSetting != null){
            CommonResponseHandler<Context> handler = new CommonResponseHandler<Context>(mContext) {
                @Override
                protected void handleSuccess(Object data) {
                    LogX.getInstance().d(TAG, "handleSuccess");
                    
                    final ContactSettingResp resp = (ContactSettingResp) data;
                    
                    if (resp == null) {
                        LogX.getInstance().e(TAG, "data is null!");
                        
                        if (contactMSSettingHandler.get() != null) {
                            Message msg = contactMSSettingHandler.get().obtainMessage(318767113, msSetting.getFriend());
                            contactMSSettingHandler.get().sendMessage(msg);
                        }
                        
                    } else {
                        Thread thread = new Thread(){
                            @Override
                            public void run() {
                                // The MS setting is keyed by friend as well, so the old row is
                                // deleted before the new one is stored.
                                RBTDatabaseFacade.getInstance().deleteByPk(ContactMSSettingModel.class, msSetting.getFriend());
                                // The setid from ContactSettingResp is written into the passed
                                // model. Edit and delete send that setid later.
                                msSetting.setSetid(resp.getSetid());
                                RBTDatabaseFacade.getInstance().insert(msSetting);
                                
                                if (contactMSSettingHandler.get() != null) {
                                    Message msg = contactMSSettingHandler.get().obtainMessage(318767112, msSetting.getFriend());
                                    contactMSSettingHandler.get().sendMessage(msg);
                                }
                            }
                        };
                        thread.start();
                    }
                }

                @Override
                protected boolean handleError(int errorCode) {
                    // Five error codes each pick their own string resource, and any other code
                    // falls back to ms_content_error5. Each chosen text is wrapped by getToast.
                    // For example, 312014 selects ms_content_invalid, which is then placed inside
                    // the ms_content_server format.
                    switch (errorCode){
                    case 312018:
                        ToastUtils.showCustomeToast(RBTApplication.getInstance(), getToast(RBTApplication.getInstance().getString(R.string.ms_content_error1)), Toast.LENGTH_SHORT);
                        break;
                    case 312011:
                        ToastUtils.showCustomeToast(RBTApplication.getInstance(), getToast(RBTApplication.getInstance().getString(R.string.ms_content_error2)), Toast.LENGTH_SHORT);
                        break;
                    case 312019:
                        ToastUtils.showCustomeToast(RBTApplication.getInstance(), getToast(RBTApplication.getInstance().getString(R.string.ms_content_error3)), Toast.LENGTH_SHORT);
                        break;
                    case 312014:
                        ToastUtils.showCustomeToast(RBTApplication.getInstance(), getToast(RBTApplication.getInstance().getString(R.string.ms_content_invalid)), Toast.LENGTH_SHORT);
                        break;
                    case 312028:
                        ToastUtils.showCustomeToast(RBTApplication.getInstance(), getToast(RBTApplication.getInstance().getString(R.string.ms_content_error4)), Toast.LENGTH_SHORT);
                        break;
                    default:
                        ToastUtils.showCustomeToast(RBTApplication.getInstance(), getToast(RBTApplication.getInstance().getString(R.string.ms_content_error5)), Toast.LENGTH_SHORT);
                        break;
                    }
                    
                    LogX.getInstance().e(TAG, "handleError" + errorCode + " in sendAdRequest");
                    
                    if (contactMSSettingHandler.get() != null) {
                        Message msg = contactMSSettingHandler.get().obtainMessage(318767113, msSetting.getFriend());
                        contactMSSettingHandler.get().sendMessage(msg);
                    }
                    
                    // Returns false after showing its own toast, whereas the RBT callbacks return
                    // true and show none.
                    return false;
                }
            };
            // The friend is sent under the key friends, with the single value from the model. The
            // text, type, code and time window come from the model unchanged.
            RequestParams params = new RBTRequestParams();
            params.put("mscode", msSetting.getMscode());
            params.put("mstype", msSetting.getMstype());
            params.put("mstext", msSetting.getMstext());
            params.put("timetype", msSetting.getTimetype());
            params.put("starttime", msSetting.getStarttime());
            params.put("endtime", msSetting.getEndtime());
            params.put("friends", msSetting.getFriend());
            
            AbsRequest request = new ContactMSSettingAddRequest(mContext, handler, params);
            request.sendHttpRequest();
        }
    }
    
    /**
     * 取得编辑铃音彩信Toast提示内容
     * 
     * @return String
     */
    protected String getToast(String str) {
        // Places str into the ms_content_server format string, so every MS error toast shares the
        // text around it. The result is always built from application resources, not from
        // mContext.
        return String.format(RBTApplication.getInstance().getString(R.string.ms_content_server), str);
    }
    
    @Override
    public void editContactMSSetting(final ContactMSSettingModel msSetting, final WeakReference<Handler> contactMSSettingHandler) {
        if (msSetting != null){
            CommonResponseHandler<Context> mhandler = new CommonResponseHandler<Context>(mContext) {
                @Override
                protected void handleSuccess(Object data) {
                    LogX.getInstance().d(TAG, "handleSuccess");
                    
                    final ContactSettingResp resp = (ContactSettingResp) data;
                    
                    if (resp == null) {
                        LogX.getInstance().e(TAG, "data is null!");
                        
                        if (contactMSSettingHandler.get() != null) {
                            Message msgg = contactMSSettingHandler.get().obtainMessage(318767113, msSetting.getFriend());
                            contactMSSettingHandler.get().sendMessage(msgg);
                        }
                        
                    } else {
                        Thread thread = new Thread(){
                            @Override
                            public void run() {
                                RBTDatabaseFacade.getInstance().deleteByPk(ContactMSSettingModel.class, msSetting.getFriend());
                                // The setid returned by the server replaces the one that was sent,
                                // so the stored row holds whatever id the server reports after the
                                // edit.
                                msSetting.setSetid(resp.getSetid());
                                RBTDatabaseFacade.getInstance().insert(msSetting);
                                
                                if (contactMSSettingHandler.get() != null) {
                                    Message msg1 = contactMSSettingHandler.get().obtainMessage(318767112, msSetting.getFriend());
                                    contactMSSettingHandler.get().sendMessage(msg1);
                                }
                            }
                        };
                        thread.start();
                    }
                }

                @Override
                protected boolean handleError(int errorCode) {
                    // Same mapping as in addContactMSSetting: the five listed codes each have
                    // their own resource, and every other code falls back to ms_content_error5.
                    switch (errorCode){
                    case 312018:
                        ToastUtils.showCustomeToast(RBTApplication.getInstance(), getToast(RBTApplication.getInstance().getString(R.string.ms_content_error1)), Toast.LENGTH_SHORT);
                        break;
                    case 312011:
                        ToastUtils.showCustomeToast(RBTApplication.getInstance(), getToast(RBTApplication.getInstance().getString(R.string.ms_content_error2)), Toast.LENGTH_SHORT);
                        break;
                    case 312019:
                        ToastUtils.showCustomeToast(RBTApplication.getInstance(), getToast(RBTApplication.getInstance().getString(R.string.ms_content_error3)), Toast.LENGTH_SHORT);
                        break;
                    case 312014:
                        ToastUtils.showCustomeToast(RBTApplication.getInstance(), getToast(RBTApplication.getInstance().getString(R.string.ms_content_invalid)), Toast.LENGTH_SHORT);
                        break;
                    case 312028:
                        ToastUtils.showCustomeToast(RBTApplication.getInstance(), getToast(RBTApplication.getInstance().getString(R.string.ms_content_error4)), Toast.LENGTH_SHORT);
                        break;
                    default:
                        ToastUtils.showCustomeToast(RBTApplication.getInstance(), getToast(RBTApplication.getInstance().getString(R.string.ms_content_error5)), Toast.LENGTH_SHORT);
                        break;
                    }
                    
                    if (contactMSSettingHandler.get() != null) {
                        Message msg = contactMSSettingHandler.get().obtainMessage(318767113, msSetting.getFriend());
                        contactMSSettingHandler.get().sendMessage(msg);
                    }
                    
                    // Returns false, the same as the other MS setting callbacks.
                    return false;
                }
            };
            // Unlike the add request, this one starts with the setid that names the setting being
            // edited.
            RequestParams mparams = new RBTRequestParams();
            mparams.put("setid", msSetting.getSetid());
            mparams.put("mscode", msSetting.getMscode());
            mparams.put("mstype", msSetting.getMstype());
            mparams.put("mstext", msSetting.getMstext());
            mparams.put("timetype", msSetting.getTimetype());
            mparams.put("starttime", msSetting.getStarttime());
            mparams.put("endtime", msSetting.getEndtime());
            mparams.put("friends", msSetting.getFriend());
            
            AbsRequest request = new ContactMSSettingEditRequest(mContext, mhandler, mparams);
            request.sendHttpRequest();
        }
    }

    @Override
    public void delContactMSSetting(final ContactMSSettingModel msSetting, final WeakReference<Handler> contactMSSettingHandler) {
        if (msSetting != null){
            CommonResponseHandler<Context> handler = new CommonResponseHandler<Context>(mContext) {
                @Override
                protected void handleSuccess(Object data) {
                    LogX.getInstance().d(TAG, "handleSuccess");
                    
                    final ContactSettingResp resp = (ContactSettingResp) data;
                    
                    if (resp == null) {
                        LogX.getInstance().e(TAG, "data is null!");
                        
                        if (contactMSSettingHandler.get() != null) {
                            Message msg = contactMSSettingHandler.get().obtainMessage(318767113, msSetting.getFriend());
                            contactMSSettingHandler.get().sendMessage(msg);
                        }
                        
                    } else {
                        Thread thread = new Thread(){
                            @Override
                            public void run() {
                                // No field of ContactSettingResp is read here. Only the response
                                // being non-null matters.
                                RBTDatabaseFacade.getInstance().deleteByPk(ContactMSSettingModel.class, msSetting.getFriend());
                                
                                if (contactMSSettingHandler.get() != null) {
                                    Message msg = contactMSSettingHandler.get().obtainMessage(318767112, msSetting.getFriend());
                                    contactMSSettingHandler.get().sendMessage(msg);
                                }
                            }
                        };
                        thread.start();
                    }
                }

                @Override
                protected boolean handleError(int errorCode) {
                    // Same mapping as in the add and edit callbacks: the five listed codes have
                    // their own strings, and anything else shows ms_content_error5.
                    switch (errorCode){
                    case 312018:
                        ToastUtils.showCustomeToast(RBTApplication.getInstance(), getToast(RBTApplication.getInstance().getString(R.string.ms_content_error1)), Toast.LENGTH_SHORT);
                        break;
                    case 312011:
                        ToastUtils.showCustomeToast(RBTApplication.getInstance(), getToast(RBTApplication.getInstance().getString(R.string.ms_content_error2)), Toast.LENGTH_SHORT);
                        break;
                    case 312019:
                        ToastUtils.showCustomeToast(RBTApplication.getInstance(), getToast(RBTApplication.getInstance().getString(R.string.ms_content_error3)), Toast.LENGTH_SHORT);
                        break;
                    case 312014:
                        ToastUtils.showCustomeToast(RBTApplication.getInstance(), getToast(RBTApplication.getInstance().getString(R.string.ms_content_invalid)), Toast.LENGTH_SHORT);
                        break;
                    case 312028:
                        ToastUtils.showCustomeToast(RBTApplication.getInstance(), getToast(RBTApplication.getInstance().getString(R.string.ms_content_error4)), Toast.LENGTH_SHORT);
                        break;
                    default:
                        ToastUtils.showCustomeToast(RBTApplication.getInstance(), getToast(RBTApplication.getInstance().getString(R.string.ms_content_error5)), Toast.LENGTH_SHORT);
                        break;
                    }
                    
                    LogX.getInstance().e(TAG, "handleError" + errorCode + " in sendAdRequest");
                    
                    if (contactMSSettingHandler.get() != null) {
                        Message msg = contactMSSettingHandler.get().obtainMessage(318767113, msSetting.getFriend());
                        contactMSSettingHandler.get().sendMessage(msg);
                    }
                    
                    return false;
                }
            };
            // The setid alone names the setting to delete. The friend is used only for the local
            // delete and the posted message.
            RequestParams params = new RBTRequestParams();
            params.put("setid", msSetting.getSetid());
            
            AbsRequest request = new ContactMSSettingDelRequest(mContext, handler, params);
            request.sendHttpRequest();
        }
    }

    @Override
    public void addContactMSCollect(final ContactMSLibModel msCollect, final WeakReference<Handler> contactMSCollectHandler) {
        if (msCollect != null){
            // A repeated call is only logged. No request is sent and no message is posted, so the
            // caller gets no callback for this second call.
            if (mCollectingMsSet.contains(msCollect.getMscode())){
                LogX.getInstance().d(TAG, "addContactMSCollect is resend!");
                
            } else {
                // The code is marked before the request is sent, so a call made while this one is
                // pending sees it in the set.
                mCollectingMsSet.add(msCollect.getMscode());
                
                CommonResponseHandler<Context> handler = new CommonResponseHandler<Context>(mContext) {
                    @Override
                    protected void handleSuccess(Object data) {
                        LogX.getInstance().d(TAG, "handleSuccess");
                        
                        // The code is removed before the null check, so a null response frees it
                        // too, and a later collect of the same code can be sent again.
                        mCollectingMsSet.remove(msCollect.getMscode());
                        
                        final MySignatureAddResp resp = (MySignatureAddResp) data;
                        
                        if (resp == null) {
                            LogX.getInstance().e(TAG, "data is null!");
                            
                            if (contactMSCollectHandler.get() != null) {
                                Message msg = contactMSCollectHandler.get().obtainMessage(318767115, msCollect.getMscode());
                                contactMSCollectHandler.get().sendMessage(msg);
                                ToastUtils.showCustomeToast(RBTApplication.getInstance(), R.string.favorite_add_fail, 3000);
                            }
                        } else {
                            Thread thread = new Thread(){
                                @Override
                                public void run() {
                                    // The stored signature holds the code and text from the MS
                                    // entry, with an empty friend number. delete is given the same
                                    // object that insert then stores.
                                    MySignature mySign = new MySignature();
                                    mySign.setCode(msCollect.getMscode());
                                    mySign.setText(msCollect.getMstext());
                                    mySign.setFriendnumber("");
                                    RBTDatabaseFacade.getInstance().delete(mySign, MySignature.class);
                                	RBTDatabaseFacade.getInstance().insert(mySign);
                                	
                                    // The success message and toast follow the database write, so
                                    // a reader started after the message sees the new signature.
                                    if (contactMSCollectHandler.get() != null) {
                                        Message msg = contactMSCollectHandler.get().obtainMessage(318767114, msCollect.getMscode());
                                        contactMSCollectHandler.get().sendMessage(msg);
                                        ToastUtils.showCustomeToast(RBTApplication.getInstance(), R.string.favorite_add_success, 3000);
                                    }
                                }
                            };
                            thread.start();
                        }
                    }

                    @Override
                    protected boolean handleError(int errorCode) {
                        LogX.getInstance().e(TAG, "handleError" + errorCode + " in sendAdRequest");
                        
                        // Errors free the code as well, so the user can retry the same entry after
                        // any outcome.
                        mCollectingMsSet.remove(msCollect.getMscode());
                        
                        if (contactMSCollectHandler.get() != null) {
                            Message msg = contactMSCollectHandler.get().obtainMessage(318767115, msCollect.getMscode());
                            contactMSCollectHandler.get().sendMessage(msg);
                            ToastUtils.showCustomeToast(RBTApplication.getInstance(), R.string.favorite_add_fail, 3000);
                        }
                        
                        return false;
                    }
                };
                // oprtype is sent as the fixed value 1 with the type and code. The text is not
                // sent: it is kept only in the local MySignature row on success.
                RequestParams params = new RBTRequestParams();
                params.put("oprtype", 1);
                params.put("mstype", msCollect.getMstype());
                params.put("mscode", msCollect.getMscode());
                
                AbsRequest request = new ContactMSCollectRequest(mContext, handler, params);
                request.sendHttpRequest();
            }
        }
    }

    @Override
    public void loadContactMSCollect(final WeakReference<Handler> contactMSCollectHandler) {
        LogX.getInstance().d(TAG, "loadContactMSCollect()");
        
        Thread thread = new Thread() {
            @Override
            public void run() {
            	MySignature[] mySigns = RBTDatabaseFacade.getInstance().query(null, MySignature.class);
                
                Set<String> signSet = new HashSet<String>();
                
                // The null check means a failed or empty query gives an empty set rather than a
                // missing message.
                if (mySigns != null && mySigns.length > 0){
                    for (MySignature sign : mySigns){
                        signSet.add(sign.getCode());
                    }
                }
                
                // As in every loader, nothing is posted once the Handler is gone, and the query
                // result is then dropped.
                if (contactMSCollectHandler.get() != null) {
                    Message msg = contactMSCollectHandler.get().obtainMessage(318767116, signSet);
                    contactMSCollectHandler.get().sendMessage(msg);
                }
            }
        };
        // Each call reads on its own new thread. A collect finishing while this read runs may or
        // may not be reflected in the posted set.
        thread.start();
    }
}
