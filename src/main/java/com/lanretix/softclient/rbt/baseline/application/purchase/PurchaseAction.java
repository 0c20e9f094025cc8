/*
 * Orders a ringback tone for one Music item and then lets the user set it as the active tone. An
 * orderRbt call stores the music, context and a fresh SubHandler, and buyRbt checks for a session
 * id and for account opening before the order dialog is shown. Confirming the dialog sends a
 * DownToneRequest, whose response reaches SubHandler. On a zero result code SubHandler posts
 * SETTING_DIALOG to mHandler, which records the tone locally, refreshes list adapters and opens
 * the setting dialog; that dialog sends one or two SetToneRequests, answered by
 * setBeCallToneHandler and setCallToToneHandler. Every step shares the me, context, dialog and
 * isReplace fields, so orderRbt must run before any dialog or request method.
 */
package com.lanretix.softclient.rbt.baseline.application.purchase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.CommonResponseHandler;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.logic.request.AbsRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.DownToneRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.RBTRequestParams;
import com.lanretix.softclient.rbt.baseline.logic.request.SetToneRequest;
import com.lanretix.softclient.rbt.baseline.model.DownToneResp;
import com.lanretix.softclient.rbt.baseline.model.Music;
import com.lanretix.softclient.rbt.baseline.model.MyRBTContent;
import com.lanretix.softclient.rbt.baseline.model.SetToneResp;
import com.lanretix.softclient.rbt.baseline.model.ToneContent;
import com.lanretix.softclient.rbt.baseline.model.ToneSetting;
import com.lanretix.softclient.rbt.baseline.scene.model.Scene;
import com.lanretix.softclient.rbt.baseline.ui.exclusive.OtherBodyAdapter;
import com.lanretix.softclient.rbt.baseline.ui.login.ILoginCallBack;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.myfavorites.MyFavoriteAdapter;
import com.lanretix.softclient.rbt.baseline.ui.myrbt.BeCalledManager;
import com.lanretix.softclient.rbt.baseline.ui.onlinemusic.OnlineRbtAdapter;
import com.lanretix.softclient.rbt.baseline.ui.onlinemusic.OnlineRbtPinnedAdapter;
import com.lanretix.softclient.rbt.baseline.ui.player.PlayerActivity;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.IOpenAccountCallBack;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.OpenAccountManager;
import com.lanretix.softclient.rbt.baseline.ui.scene.SceneHandleManager;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.shanxi.R;

import java.text.DecimalFormat;

/**
 * Implements both callback interfaces because this object is handed to the login and
 * account-opening managers, which resume the order through loginSuccessCallBack and
 * openAccountSuccess. An instance tracks one tone at a time, since each step reads the shared me
 * field and a new orderRbt call overwrites it.
 */
public class PurchaseAction implements IOpenAccountCallBack,ILoginCallBack {
    private static final String TAG = "PurchaseAction";
    
    /**
     * 订购铃声
     */
    public static final int REQUEST_RING_ORDER = 8;
    /**
     * 请求订购铃声到界面
     */
    public static final int RESULT_RING_ORDER = 9;
    /**
     * 订购成功后打开设置对话框
     */
    public static final int SETTING_DIALOG = 25012;
    
    public static final int ORDER_MSG = 123444;
    
    /**
     * Sent as the "type" extra in the call.copy.refresh broadcasts from the setting dialog. It
     * stays -1 unless the orderRbt overload with a trailing int supplies it; there, 0 and 1 also
     * lock the order dialog to one tone type.
     */
    int type2 = -1;

    /**
     * When true (the default), a successful order posts SETTING_DIALOG. When false, SubHandler
     * instead sends an empty message 0 to mChooseHandler, if one was given.
     */
    private boolean mIsShowSetDialog = true;
    
    /**
     * Used for dialogs, toasts, broadcasts and requests. The single-argument constructor and the
     * orderRbt overloads replace an Activity with its parent Activity when getParent returns one,
     * so the dialogs are built on the parent.
     */
    private Context context;
    
    private Dialog orderDialog;

    private RadioButton calledRadio,callingRadio;

    /**
     * The tone being ordered, read by the dialogs and by every response handler. openOrderDialog
     * and the radio clicks overwrite its rbtType, which later decides the request parameters, the
     * setmode values sent and the database table used.
     */
    private Music me;
    
    /**
     * handler is the SubHandler created for each order and receives the DownToneRequest response.
     * mChooseHandler is an optional caller-supplied handler, used only when the setting dialog is
     * turned off.
     */
    private Handler handler, mChooseHandler;

    private DownToneRequest downtoneRequest = null;

    /**
     * Rebuilt by getParams on every sendRequest, so it always reflects the current me and type.
     */
    private RequestParams purchaseParams = null;
    
    /**
     * Set only when the supplied context is a PlayerActivity, which must implement
     * IPurchaseCallBack or the cast fails. mHandler calls purchaseSuccess only when context is a
     * PlayerActivity.
     */
    private IPurchaseCallBack ipurchaseCallBack ;
    
    /** 判断是添重铃编是替换*/
    private boolean isReplace = false;
    
    /**
     * Detail text view of the most recently inflated order dialog. setOrderDialogRingDetailStr
     * writes into it, so an order dialog must exist before that method runs.
     */
    private TextView ringOrderDetail;
    /** 订购标志*/
    private boolean orderFlag = true;
    /**
     * 铃音分类ID
     */
    private int type = 0;

    /**默认为被叫*/
    private int rbttype = 1;

    /**
     * Set true once mHandler has recorded a successful order, and reset to false when the order
     * dialog's OK or cancel is pressed; readers see it through isNotify().
     */
    private boolean isNotify = false;
    
    /**
     * The setting dialog, kept in a field so its button listeners can dismiss it.
     */
    Dialog dialog ;
    
    /**
     * Marks that the calling-tone radio triggered account opening, so openAccountSuccess(2)
     * selects the calling option when the dialog is shown again.
     */
    private boolean isCallingFlag = true;

    public boolean ismIsShowSetDialog() {
        return mIsShowSetDialog;
    }

    /**
     * Setting this to false before an order completes makes SubHandler skip SETTING_DIALOG and
     * signal mChooseHandler instead.
     */
    public void setmIsShowSetDialog(boolean mIsShowSetDialog) {
        this.mIsShowSetDialog = mIsShowSetDialog;
    }
    
    public PurchaseAction() 
    {
    }
    
    public PurchaseAction(Context context) 
    {
        // Resolves the context for later dialogs: an Activity with a parent is replaced by that
        // parent, and other contexts are kept as given. No music or SubHandler is set here, so
        // orderRbt must be called before ordering.
        if (context instanceof PlayerActivity) 
        {
            ipurchaseCallBack = (IPurchaseCallBack) context;
        }
        this.context = context;
        if(context instanceof Activity)
        {
            Activity group = (Activity) context;
            Activity group2 = ((Activity)context).getParent();
            if(group2 != null)
            {
                group = group2;
            }
            this.context = group;
           
        }
    }
    
    /**
     * Created by the no-argument Handler constructor during field initialisation, so it binds to
     * the Looper of the thread that constructs PurchaseAction. It handles only SETTING_DIALOG,
     * which SubHandler posts one second after a successful order.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(android.os.Message msg) 
        {
            switch (msg.what) 
            {
                case SETTING_DIALOG:

                    // Copies the ordered tone into a MyRBTContent marked "demon" and upserts it
                    // into the table for its rbtType, so the local tone tables contain it.
                    MyRBTContent myRbt = new MyRBTContent();
                    myRbt.setCcode(me.getcCode());
                    myRbt.setName(me.getTitle());
                    myRbt.setSinger(me.getArtist());
                    myRbt.setPreurl(me.getPath());
                    myRbt.setmIsDemon("demon");
                    myRbt.setRbtType(me.getRbtType());
                    rbtInsertToSqlite(myRbt);
                    
                    // Flags isNotify, then asks the four list adapters, through their static
                    // methods, to refresh their data.
                    setNotify(true);
                    OnlineRbtPinnedAdapter.notifyDataSetChange();
                    OnlineRbtAdapter.notifyDataSetChange();
                    MyFavoriteAdapter.notifyDataSetChange();
                    OtherBodyAdapter.notifyDataSetChange();
                    
                    if(context instanceof PlayerActivity)//只在播放器上回调
                    {
                        ipurchaseCallBack.purchaseSuccess();
                    }
                    
                    ToastUtils.showCustomeToast(context, context.getString(R.string.order_success), 1);

                    // Any exception from building or showing the setting dialog is swallowed. The
                    // order then stays recorded and the success toast still shows, but no dialog
                    // appears.
                    try {
                        openSettingDialog();
                    } catch (Exception e) {
                    }
                    break;

                default:
                    
                    break;
            }
        }
    };
    
    public boolean isNotify() {
        return isNotify;
    }

    public void setNotify(boolean isNotify) {
        this.isNotify = isNotify;
    }
    
    /**
     * 下载铃声
     * 
     * @param ctext 调用它的上一级Activity或Contet。
     * 
     * @param me 铃声对象
     * @param type 铃音分类ID
     */
    public PurchaseAction(Context ctext, Music me, int type) {
        // Keeps ctext as given, without switching to a parent Activity, and creates the SubHandler
        // on it, so sendRequest can be called straight away for this music.
        context = ctext;
        if (ctext instanceof PlayerActivity) 
        {
            this.ipurchaseCallBack = (IPurchaseCallBack) ctext;
        }
      
        this.type = type;
        this.me = me;
        handler = new SubHandler(context);
    }

    public PurchaseAction(Context context , boolean orderFlag) {
        // Registers the PlayerActivity callback and records orderFlag. No music or handler is set,
        // so an orderRbt call must follow before any order.
        if (context instanceof PlayerActivity) {
            this.ipurchaseCallBack = (IPurchaseCallBack) context;
        }
        
        if(context instanceof Activity)
        {
            Activity group = (Activity) context;
            Activity group2 = ((Activity)context).getParent();
            if(group2 != null)
            {
                group = group2;
            }
            this.context = group;
           
        }
        
        this.context = context;
      
        this.orderFlag = orderFlag;
    }
    
    private void rbtInsertToSqlite( MyRBTContent myRbt )
    {
        // Upserts by ccode: a probe holding only the ccode is queried, a new row is inserted if
        // nothing matches, and otherwise the row is updated by primary key. Tones whose type
        // equals the CALLED_RBT value go to myrbt_be_called; every other type goes to
        // myrbt_call_to. A null argument does nothing.
        if( myRbt != null )
        {
            MyRBTContent content = new MyRBTContent();
            content.setCcode( myRbt.getCcode() );
            
            if( myRbt.getRbtType() == MyRBTContent.RbtType.CALLED_RBT.getValue() )
            {
                MyRBTContent[] be_called_contents = RBTDatabaseFacade.getInstance().query( content, MyRBTContent.class, "myrbt_be_called" );
                if( be_called_contents.length == 0 )
                {
                    RBTDatabaseFacade.getInstance().insert( myRbt, "myrbt_be_called" );
                }
                else
                {
                    RBTDatabaseFacade.getInstance().updateByPk( myRbt, "myrbt_be_called" );
                }
            }
            else
            {
                MyRBTContent[] call_to_contents = RBTDatabaseFacade.getInstance().query( content, MyRBTContent.class, "myrbt_call_to" );
                if( call_to_contents.length == 0 )
                {
                    RBTDatabaseFacade.getInstance().insert( myRbt, "myrbt_call_to" );
                }
                else
                {
                    RBTDatabaseFacade.getInstance().updateByPk( myRbt, "myrbt_call_to" );
                }
            }
        }
    }
    
    /**
     * 打开设置对话框
     */
    public void openSettingDialog() 
    {
        // Builds the add-or-replace dialog shown after a successful order. No radio is checked by
        // code, so unless the layout checks one, OK with no choice counts as replace, because
        // isReplace becomes true whenever the add radio is unchecked.
        dialog = new Dialog( context , R.style.rbt_dialog );  
        View view = LayoutInflater.from( context ).inflate( R.layout.setting_dialog, null );
        final RadioButton addRadio = (RadioButton)view.findViewById( R.id.set_rbt_add_to_setting );
        final RadioButton replaceRadio = (RadioButton)view.findViewById( R.id.set_rbt_replace );
       
        Button cancel = (Button) view.findViewById( R.id.setting_btn_cancel );
        Button ok = (Button) view.findViewById( R.id.setting_btn_ok );
     
        LinearLayout addToSettingContainer  = (LinearLayout) view.findViewById( R.id.set_rbt_add_to_setting_container );
        LinearLayout replaceContainer = (LinearLayout) view.findViewById( R.id.set_rbt_replace_container );
        
        // Each container row works as a tap target for its option: it checks its own radio and
        // clears the other, so the choice stays exclusive.
        addToSettingContainer.setOnClickListener( new android.view.View.OnClickListener() 
        {
            @Override
            public void onClick( View v ) 
            {
                addRadio.setChecked( true );
                replaceRadio.setChecked( false );
            }
        } );
        
        replaceContainer.setOnClickListener( new android.view.View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                addRadio.setChecked( false );
                replaceRadio.setChecked( true );
            }
        });
        
        // Cancel changes no setting but still broadcasts call.copy.refresh with type2, just as OK
        // does, so listeners refresh whichever button is pressed.
        cancel.setOnClickListener( new View.OnClickListener() 
        {
            @Override
            public void onClick( View v ) 
            {
                dialog.dismiss();
                /**
                 * 刷新炫铃列表
                 */
                Intent intent = new Intent("call.copy.refresh");
                intent.putExtra("type", type2);
                context.sendBroadcast(intent);
            }
        }); 
        
        ok.setOnClickListener( new View.OnClickListener() 
        {
            @Override
            public void onClick( View v ) 
            {
                // isReplace becomes the "flag" parameter in requestSetTone: replace sends "1" and
                // add sends "2".
                if (addRadio.isChecked()) 
                {
                    isReplace = false;
                } 
                else
                {
                    isReplace = true;
                }
                
                dialog.dismiss();
                // rbtType picks the setmode. Type 1 sends "1", answered by setBeCallToneHandler;
                // type 2 sends "2", answered by setCallToToneHandler; type 3 sends both requests
                // one after the other. Any other value sends nothing, but the refresh broadcast
                // still goes out.
                switch (me.getRbtType()) 
                {
                    case 1:
                        requestSetTone("1");
                        break;

                    case 2:
                        requestSetTone("2");
                        break;

                    case 3:
                        requestSetTone("1");
                        requestSetTone("2");
                        break;

                    default:
                        
                        break;
                }
                /**
                 * 刷新炫铃列表
                 */
                Intent intent = new Intent("call.copy.refresh");
                intent.putExtra("type", type2);
                context.sendBroadcast(intent);
            }
        }); 
        
        dialog.setContentView( view );
        dialog.setCanceledOnTouchOutside( true );
        dialog.show();
    }
    
    /**
     * 访问网络进行炫铃设置
     */
    private void requestSetTone( String type )
    {
        // Reads the session id, passing this as the login callback; with a blank sid no request is
        // sent and nothing is shown. The fixed parameters are settype "2", boxflag "0" and
        // timetype "1", and ccode comes from me.
        String sid = LoginHandleManager.getInstance().getSid( this );
        if ( !StringUtils.isBlank( sid ) )
        {
            RequestParams params = new RBTRequestParams();
            params.put( "sid", sid );
            params.put( "ccode", me.getcCode() );
            params.put( "settype", "2" );
            params.put( "boxflag", "0" );
            params.put( "timetype", "1" );
            if (isReplace) 
            {
                params.put( "flag", "1" );
            }
            else
            {
                params.put( "flag", "2" );
            }
            
            params.put( "setmode", type );
    
            AbsRequest request = null;
    
            // setmode "1" routes the response to setBeCallToneHandler and any other value to
            // setCallToToneHandler, so each response updates its own local table.
            if ( type.equals( "1" ) )
            {
                request = new SetToneRequest( context, setBeCallToneHandler, params );
            }
            else
            {
                request = new SetToneRequest( context, setCallToToneHandler, params );
            }
    
            request.sendHttpRequest();
        }
    }
    
    /**
     * Handles the response to setmode "1". On success it marks the tone's myrbt_be_called row as
     * set, shows a toast, stores a ToneSetting pairing the tone code with the returned set id, and
     * rewrites the name of the system scene of type "0". If no local row exists for the ccode,
     * nothing at all happens.
     */
    private CommonResponseHandler<PurchaseAction> setBeCallToneHandler = new CommonResponseHandler<PurchaseAction>(
            PurchaseAction.this )
    {
        @Override
        protected void handleSuccess( Object data )
        {
            SetToneResp request = (SetToneResp) data;
            MyRBTContent content = new MyRBTContent();
            content.setCcode( me.getcCode() );
            MyRBTContent[] contents = RBTDatabaseFacade.getInstance().query( content, MyRBTContent.class,
                    "myrbt_be_called" );
            
            if( contents.length != 0 )
            {
                content = contents[0];
                content.setHasSettingRbt( "1" );
                RBTDatabaseFacade.getInstance().updateByPk( content, "myrbt_be_called" );
                // In local-demo mode with no current set id from BeCalledManager, a generic
                // message is shown. Otherwise the toast names the tone inside 《》 quotes.
                if( RBTApplication.getInstance().getSystemConfig().isLocalDemo() 
                        && TextUtils.isEmpty( BeCalledManager.getInstance().getSettingToneSetId() ) )
                {                 

                    ToastUtils.showCustomeToast( context,
                            context.getResources().getString( R.string.myrbt_default_settone ),
                            0 );
                }
                else
                {
                    ToastUtils.showCustomeToast( context, 
                            context.getResources().getString( R.string.myrbt_settone , "《" + me.getTitle() + "》" ), 
                            0 );
                }
                
                ToneSetting tonesetting = new ToneSetting();
                tonesetting.setTonecode( me.getcCode() );
                tonesetting.setSetid( request.getSetid() );
                RBTDatabaseFacade.getInstance().insert( tonesetting );

                Scene sceneInfo = SceneHandleManager.getInstance().getSystemSceneInfoByType( "0" );
                // Builds the scene name. Replace drops the current name in favour of the tone
                // title. Add appends " + " and the title: for example, current name "Song A" plus
                // tone "Song B" gives "Song A + Song B", while a blank current name gives just
                // "Song B". sceneInfo is dereferenced, so the scene lookup must return a scene.
                StringBuilder allTone = new StringBuilder( sceneInfo.getRbtname() );
                if (isReplace) 
                {
                    allTone = new StringBuilder(me.getTitle());
                } 
                else 
                {
                    if (StringUtils.isBlank(allTone.toString())) 
                    {
                        allTone.append(me.getTitle());
                    } else {
                        allTone.append(" + " + me.getTitle());
                    }
                }
                allTone.trimToSize();
                String userSetting = allTone.toString();
                sceneInfo.setRbtname( userSetting );
                
                RBTDatabaseFacade.getInstance().updateByPk( sceneInfo );
                
                // Sent through the application object after the scene row is saved, so the
                // broadcast does not depend on the dialog's context.
                Intent intent = new Intent( "rbt.ms.action" );
                RBTApplication.getInstance().sendBroadcast( intent );
            }
        }

        @Override
        protected void handleInterfaceErrorCode( int errorCode )
        {
            // The first group of codes shows myrbt_setting_rbt_not_exist, the second shows
            // set_myrbt_max, and any other code goes to the base handler.
            switch ( errorCode )
            {
                case 304002:
                case 304028:
                case 304029:
                case 304035:
                    ToastUtils.showCustomeToast( context, R.string.myrbt_setting_rbt_not_exist,
                            0 );
                    break;
                case 304027:
                case 304036:
                    ToastUtils.showCustomeToast( context, R.string.set_myrbt_max, 0 );
                    break;
                default:
                    super.handleInterfaceErrorCode( errorCode );
                    break;
            }
        }

        @Override
        protected boolean handleError( int errorCode )
        {
            return super.handleError( errorCode );
        }
    };

    /**
     * Mirrors setBeCallToneHandler for setmode "2" and the myrbt_call_to table. It leaves the
     * system scene name unchanged and sends no broadcast, yet its toast check still reads
     * BeCalledManager's set id.
     */
    private CommonResponseHandler<PurchaseAction> setCallToToneHandler = new CommonResponseHandler<PurchaseAction>(
            this )
    {
        @Override
        protected void handleSuccess( Object data )
        {
            SetToneResp request = (SetToneResp) data;
            MyRBTContent content = new MyRBTContent();
            content.setCcode( me.getcCode() );
            MyRBTContent[] contents = RBTDatabaseFacade.getInstance().query( content, 
                    MyRBTContent.class, "myrbt_call_to" );
            
            if( contents.length != 0 )
            {
                content = contents[0];
                content.setHasSettingRbt( "1" );
                RBTDatabaseFacade.getInstance().updateByPk( content, "myrbt_call_to" );
                if( RBTApplication.getInstance().getSystemConfig().isLocalDemo() && TextUtils.isEmpty( BeCalledManager.getInstance().getSettingToneSetId() ) )
                 {                 
                    ToastUtils.showCustomeToast( context,
                            context.getResources().getString( R.string.myrbt_default_settone ),
                            0 );
                }
                else
                {
                    ToastUtils.showCustomeToast( context, 
                            context.getResources().getString( R.string.myrbt_settone , "《" + me.getTitle() + "》" ), 
                            0 );
                }
                ToneSetting tonesetting = new ToneSetting();
                tonesetting.setTonecode( me.getcCode() );
                tonesetting.setSetid( request.getSetid() );
                RBTDatabaseFacade.getInstance().insert( tonesetting );
            }
        }
        
        @Override  
        protected void handleInterfaceErrorCode( int errorCode )
        {
            // Same code-to-toast mapping as the called-tone handler, with unlisted codes passed to
            // the base handler.
            switch(errorCode){
                case 304002:
                case 304028:
                case 304029:
                case 304035:
                    
                    ToastUtils.showCustomeToast( context, R.string.myrbt_setting_rbt_not_exist , 0 );
                    break;
                case 304027:
                case 304036:
                    ToastUtils.showCustomeToast( context, R.string.set_myrbt_max, 0 );
                    break;
                default:
                    super.handleInterfaceErrorCode( errorCode );
            }
        }
        
        @Override  
        protected boolean handleError( int errorCode )
        {
            return super.handleError( errorCode );
        }
    };

    public void orderRbt(Context context, int type, Music music) {
        // Entry point for ordering, which only logs when music is null. Otherwise it resolves the
        // context to the parent Activity if there is one, attaches the PlayerActivity callback,
        // stores the category and music, creates a new SubHandler for this order and starts
        // buyRbt.
        if (music == null) {
            LogX.getInstance().i(TAG,"订购RBT为空");
        } else {
            this.context = context;
            if (context instanceof PlayerActivity) {
                this.ipurchaseCallBack = (IPurchaseCallBack) context;
            }
            if (context instanceof Activity) {
                Activity group = ((Activity) context).getParent();
                if (group != null) {
                    this.context = group;
                }
            }
            this.type = type;
            this.me = music;
            handler = null;
            // The new SubHandler is built with the method's context argument, not the resolved
            // parent held in the field.
            handler = new SubHandler(context);
            buyRbt();
        }
    }

    public void orderRbt(Context context, int type, Music music, Handler chooseHandler) {
        // Stored before the null check, so chooseHandler is kept even when music is null;
        // otherwise this behaves like the three-argument overload.
        mChooseHandler = chooseHandler;
        if (music == null) {
            LogX.getInstance().i(TAG,"订购RBT为空");
        } else {
            this.context = context;
            if (context instanceof PlayerActivity) {
                this.ipurchaseCallBack = (IPurchaseCallBack) context;
            }
            if (context instanceof Activity) {
                Activity group = ((Activity) context).getParent();
                if (group != null) {
                    this.context = group;
                }
            }
            this.type = type;
            this.me = music;
            handler = null;
            handler = new SubHandler(context);
            buyRbt();
        }
    }
    
    /**
     * 将铃音信息转换成Music
     * 
     * @param toneContent
     * @return 转换成功：Music对象 失败：null
     */
    public Music convertToneContentToMusic(ToneContent toneContent) {
        Music music;
        // Maps the catalogue fields one-to-one into a new Music with musicType fixed to "o".
        // rbtType is left unset here and assigned later by openOrderDialog. A null input gives
        // null.
        if (toneContent == null) {
            music = null;
        } else {
            music = new Music();
            music.setcCode(toneContent.getCcode());
            music.setMusicType("o");
            music.setPath(toneContent.getPreurl());
            music.setValid(toneContent.getValid());
            music.setTitle(toneContent.getName());
            music.setArtist(toneContent.getSinger());
            music.setPrice(toneContent.getPrice());
            music.setPhotoUrl(toneContent.getPhotourl());
            music.setProvider(toneContent.getSpname());
        }
        return music;
    }
    
    
    /**
     * 将RBT我的铃音信息转换成Music
     * 
     * @param myRBTContent
     * @return 转换成功：Music对象 失败：null
     */
    public Music convertMyRBTContentToMusic(MyRBTContent myRBTContent) {
        Music music;
        // Same field mapping as the other converters, applied to a saved MyRBTContent; a null
        // input gives null.
        if (myRBTContent == null) {
            music = null;
        } else {
            music = new Music();
            music.setcCode(myRBTContent.getCcode());
            music.setMusicType("o");
            music.setPath(myRBTContent.getPreurl());
            music.setValid(myRBTContent.getValid());
            music.setTitle(myRBTContent.getName());
            music.setArtist(myRBTContent.getSinger());
            music.setPrice(myRBTContent.getPrice());
            music.setPhotoUrl(myRBTContent.getPhotourl());
            music.setProvider(myRBTContent.getSpname());
        }
        return music;
    }

    public void createProgress() {
    }

    /**
     * 获取RequestParams
     */
    private void getParams() {
        // Rebuilds purchaseParams from current state: ccode and rbtType come from me, and type
        // comes from the category field. It must run after the order dialog has set me's rbtType,
        // because SubHandler reads that value back from the response.
        purchaseParams = new RBTRequestParams();
        purchaseParams.addRequestParam( "ccode", me.getcCode() );
        purchaseParams.addRequestParam("type", type);
        purchaseParams.addRequestParam( "rbttype" , me.getRbtType() );
        
    }
    
    
    private void setOrderDialogRingDetailStr() 
    {
        // Fills the order dialog's detail text from me, normalising empty fields and writing those
        // defaults back into me so later steps see the same values. Both me and ringOrderDetail
        // are dereferenced below.
        if(me != null || ringOrderDetail != null)
        {
            String priceStr = me.getPrice();
            if(priceStr != null)
            {
                priceStr = priceStr.trim();
            }
            
            // The ".##" pattern rounds to two decimals with no forced integer digit: "2.456"
            // becomes "2.46" and "0.5" becomes ".5". A null or non-numeric price throws inside the
            // try, becomes "" and is also saved to me.
            DecimalFormat df = new DecimalFormat(".##");  
            try 
            {
                double d = Double.parseDouble(priceStr);
                priceStr = df.format(d);
            } 
            catch (Exception e) {
                priceStr = "";
                me.setPrice(priceStr);
            }
            
            String title = me.getTitle();
            if(title != null)
            {
                title = title.trim();
            }
            
            // A blank title is replaced with the title_artist_unkown text, and the replacement is
            // stored in me.
            if(title == null || "".equals(title))
            {
                title = RBTApplication.getInstance().getString( R.string.title_artist_unkown );
                me.setTitle(title);
            }
            
            String validStr = me.getValid();
            if(validStr != null)
            {
                validStr = validStr.trim();
            }
            // A blank validity is likewise replaced with the title_artist_unkown text and stored
            // in me.
            if(validStr == null || "".equals(validStr))
            {
                validStr = RBTApplication.getInstance().getString( R.string.title_artist_unkown );
                me.setValid(validStr);
            }
            
            // subValidTime reshapes only strings of eight or more characters, so a shorter
            // fallback label passes through unchanged.
            validStr = subValidTime(validStr);
            
            // Fixes the leading dot left by DecimalFormat: ".0" becomes "0" and ".5" becomes
            // "0.5". The price then gets the yuan unit inside a font tag so that Html.fromHtml
            // colours it; an empty price shows calltext_unknow in the same colour.
            if(!priceStr.equals(""))
            {
                if(priceStr.equals(".0"))
                {
                    priceStr = "0";
                }
                else if(priceStr.startsWith("."))
                {
                    priceStr = "0" + priceStr;
                }
                priceStr = "<font color=\"#FF7854\">" + priceStr + RBTApplication.getInstance().getString(R.string.yuan_unit) + "</font>";
            }
            else
            {
                priceStr = "<font color=\"#FF7854\">" + RBTApplication.getInstance().getString( R.string.calltext_unknow) + "</font>";
            }
            
            // order_ring_detail is a format string taking the title, the price HTML and the
            // validity, in that order, and the result is parsed as HTML.
            String detailStr = context.getResources().getString( R.string.order_ring_detail );
            detailStr = String.format( detailStr, title, priceStr, validStr );
            ringOrderDetail.setText( Html.fromHtml( detailStr ));
        }
        
    }

    /**
     * 彩铃订购对话框
     */
    public void openOrderDialog() 
    {
        // Shows the order dialog with the called type preselected in me; the radios' initial
        // visual state comes from the layout. Choosing calling may first require account opening,
        // OK sends the order, and cancel only closes. Each call replaces orderDialog and the radio
        // fields.
        orderDialog = new Dialog( context , R.style.rbt_dialog );  
        View view = LayoutInflater.from( context ).inflate( R.layout.order_dialog, null );
        
        Button cancel = (Button) view.findViewById( R.id.order_btn_cancel );
        Button ok = (Button) view.findViewById( R.id.order_btn_ok );
        ringOrderDetail = (TextView) view.findViewById( R.id.ring_detail );
        calledRadio = (RadioButton) view.findViewById( R.id.set_rbttype_called );
        callingRadio = (RadioButton) view.findViewById( R.id.set_rbttype_calling );
        RBTApplication.getInstance().getSystemConfig().isLocalDemo();
        me.setRbtType( MyRBTContent.RbtType.CALLED_RBT.getValue() );

        setOrderDialogRingDetailStr();
        
        calledRadio.setOnClickListener( new android.view.View.OnClickListener() 
        {
           
            @Override
            public void onClick( View view ) 
            {
                calledRadio.setChecked( true );
                callingRadio.setChecked( false );
                me.setRbtType( MyRBTContent.RbtType.CALLED_RBT.getValue() );
                setOrderDialogRingDetailStr();
            }
        });
        
        callingRadio.setOnClickListener( new View.OnClickListener() 
        {
            
            @Override
            public void onClick( View v ) 
            {
                // 2：主叫彩铃开户类型
                if(OpenAccountManager.getInstance().isNeedOpenAccount(PurchaseAction.this, 2))
                {
                    isCallingFlag = true;
                    orderDialog.dismiss();
                    callingRadio.setChecked( false );
                    return;
                }
                calledRadio.setChecked( false );
                callingRadio.setChecked( true );
                me.setRbtType( MyRBTContent.RbtType.CALLING_RBT.getValue() );  
                setOrderDialogRingDetailStr();
            }
        });
        
        cancel.setOnClickListener( new View.OnClickListener() 
        {
            @Override
            public void onClick( View v ) 
            {
               
                orderDialog.dismiss();
                setNotify(false);
            }
        });  
         
        ok.setOnClickListener( new View.OnClickListener() 
        {
            @Override
            public void onClick( View v ) 
            {
              
                // The request is sent before the dialog is dismissed, and sendRequest shows its
                // toast at once without waiting for the server.
                setNotify(false);
                sendRequest();
                orderDialog.dismiss();
            }
        }); 
        
        
        orderDialog.setContentView( view );
        orderDialog.setCanceledOnTouchOutside( true );
        orderDialog.show();
    }

    private void setRadioButtonListener( RadioButton[] radioes ) 
    {
        // Makes the given buttons exclusive: on any checked change, the button that changed is set
        // checked and all the others unchecked, so even unchecking a button checks it again.
        // Nested setChecked calls fire the listener only for buttons whose state actually changes.
        // A null or empty array installs nothing.
        if( radioes ==null || radioes.length == 0 )
        {
            return;
        }
        
        final RadioButton[] radioBtns = radioes;
        final int radioes2 = radioBtns.length;
        for (int i = 0; i < radioes2; i++) 
        {
            radioBtns[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                        boolean isChecked)
                {
                    for (int j = 0; j < radioes2; j++) 
                    {
                        if (buttonView.equals(radioBtns[j])) {
                            radioBtns[j].setChecked(true);
                        } else {
                            radioBtns[j].setChecked(false);
                        }
                    }
                }
            });
        }
    }
    
    public void inductionDialog() {
    }
    
    /**
     * 过滤有效期时间
     * @param validStr
     * @return
     */
    private String subValidTime(String validStr)
    {
        // 20121204 -> 2012-12-04
        if ( TextUtils.isEmpty( validStr ) || validStr.length() < 8 )
        {
            // Null, empty or shorter-than-eight strings are returned unchanged, so placeholder
            // text survives.
            return validStr;
        }
        
        // Splits the first eight characters into groups of 4, 2 and 2 joined by dashes; any
        // characters after the eighth are dropped.
        StringBuilder sb = new StringBuilder()
                                    .append(validStr.substring(0,4)).append("-")
                                    .append(validStr.substring(4,6)).append("-")
                                    .append(validStr.substring(6,8));
        return sb.toString();
    }
    

    /**
     * 请求订单信息
     */
    public void sendRequest() 
    {
        // Sends a DownToneRequest answered by the current SubHandler. putAlphaData attaches the
        // same params under "type", so SubHandler.handleSuccess can read rbttype and ccode back
        // from the response. Both me and handler must already be set.
        getParams();
        downtoneRequest = new DownToneRequest( context, handler, purchaseParams);
        downtoneRequest.putAlphaData( "type" , purchaseParams );
        downtoneRequest.sendHttpRequest();
        // order_sucess_toast appears as soon as the request is sent, before the server answers.
        ToastUtils.showCustomeToast( context, R.string.order_sucess_toast , 0 );
    }

    /**
     * 由业务方获取登录状态的接口
     */
    public void checkLoginAndSendRequest() {
        // Sends only when the login manager reports a login. Because this is passed as the
        // callback, a later login resumes through loginSuccessCallBack, which opens the order
        // dialog instead of sending directly.
        if (LoginHandleManager.getInstance().isLogin(this)) {
            sendRequest();
        }
    }

    @Override
    public void openAccountSuccess( int type ) 
    {
        // Type 1 (the order account) opens the order dialog unless one is already showing, and
        // swallows any exception from building it. Type 2 (the calling-tone account) re-shows the
        // dismissed dialog and, because the calling radio set isCallingFlag, switches me to the
        // calling type and refreshes the price text.
        if ( type == 1 )
        {
            if( orderDialog == null || !orderDialog.isShowing() )
            {
                try {
                    openOrderDialog();
                } catch (Exception e) {
                }
            }
        }
        else if( type == 2 )
        {
            orderDialog.show();
            if( calledRadio == null || callingRadio == null )
            {
                return;
            }
            
            if( isCallingFlag )
            {
                calledRadio.setChecked( false );
                callingRadio.setChecked( true );
                me.setRbtType( MyRBTContent.RbtType.CALLING_RBT.getValue() );
                setOrderDialogRingDetailStr();
            }
            else
            {
                calledRadio.setChecked( false );
                callingRadio.setChecked( false );
                me.setRbtType( MyRBTContent.RbtType.CALLED_AND_CALLING_RBT.getValue() );
            }
        }
    }

    @Override
    public void openAccountFailed() 
    {
    }

    @Override
    public void loginSuccessCallBack( String sid ) 
    {
        LogX.getInstance().d( "xc", "订购登录成功" );
        // Waits two seconds on a Handler bound to the calling thread's Looper, then checks the
        // order account. If opening is still needed the account manager takes over; otherwise the
        // order dialog opens.
        new Handler().postDelayed( new Runnable()
        {

            @Override
            public void run()
            {
                if(!OpenAccountManager.getInstance().isNeedOpenAccount(PurchaseAction.this, 1))
                {
                    openOrderDialog();
                }
            }
        }, 2000);
        
    }

    @Override
    public void loginCancelCallBack() 
    {
        
    }

    @Override
    public void loginFailedCallBack() 
    {
        LogX.getInstance().d( "xc", "订购登录失败" );
        // A failed login shows common_server_error_user_not_exist on the current context.
        ToastUtils.showCustomeToast( context , R.string.common_server_error_user_not_exist , 0 );
    }

    @Override
    public void openAccountCancel( int type ) 
    {
        
    }

    /**
     * 订购登录
     */
    private void buyRbt()
    {
        // Gate before the dialog. With no session id nothing happens here, since getSid receives
        // this as the login callback. When account type 1 must still be opened, the method returns
        // and leaves the dialog to openAccountSuccess(1).
        String sid = LoginHandleManager.getInstance().getSid( this );
        if ( !StringUtils.isBlank( sid ) )
        {
            // 1：订购彩铃开户类型
            if( OpenAccountManager.getInstance().
                    isNeedOpenAccount( PurchaseAction.this, 1 ) )
            {
                return;
            }
            openOrderDialog();
        }
    }
    
    /**
     * 将RBT我的铃音信息转换成Music
     * 
     * @param toneContent
     * @return 转换成功：Music对象 失败：null
     */
    public Music convertToneContentToMusic(MyRBTContent toneContent) {
        // Overload taking a MyRBTContent; it maps exactly the same fields as
        // convertMyRBTContentToMusic.
        Music music;
        if (toneContent == null) {
            music = null;
        } else {
            music = new Music();
            music.setcCode(toneContent.getCcode());
            music.setMusicType("o");
            music.setPath(toneContent.getPreurl());
            music.setValid(toneContent.getValid());
            music.setTitle(toneContent.getName());
            music.setArtist(toneContent.getSinger());
            music.setPrice(toneContent.getPrice());
            music.setPhotoUrl(toneContent.getPhotourl());
            music.setProvider(toneContent.getSpname());
        }
        return music;
    }

    public void orderRbt(Context mContext, int type1, Music music, int type2) {
        // Like the three-argument overload, but it also stores type2 for the refresh broadcasts
        // and the locked dialog, and it does not attach the PlayerActivity callback.
        if (music == null) {
            LogX.getInstance().i(TAG,"订购RBT为空");
        } else {
            context=mContext;
            if(context instanceof Activity){
                Activity group = (Activity) context;
                Activity group2 = ((Activity) context).getParent();
                if (group2 != null) {
                    group = group2;
                }
                this.context = group;

            }
            this.type=type1;
            this.type2 = type2;
            this.me=music;
            handler = null;
            handler = new SubHandler(context);
            buyRbt(type2);
        }
    }

    /**
     * 订购登录
     */
    private void buyRbt(int type2)
    {
        String sid = LoginHandleManager.getInstance().getSid( this );
        if ( !StringUtils.isBlank( sid ) )
        {
            // Same session and account checks as buyRbt(), but it opens the dialog variant that
            // uses type2.
            if( OpenAccountManager.getInstance().
                    isNeedOpenAccount( PurchaseAction.this, 1 ) )
            {
                return;
            }
            openOrderDialog(type2);
        }
    }

    private void openOrderDialog(int type2) 
    {

        // type2 0 fixes the calling type and makes the called radio unclickable; 1 fixes the
        // called type. Any other value leaves me's rbtType as it was and the radios in their
        // layout state. Neither radio has a click listener here, so the type cannot change after
        // opening and no account check runs.
        orderDialog = new Dialog( context , R.style.rbt_dialog );
        View view = LayoutInflater.from( context ).inflate( R.layout.order_dialog, null );

        Button cancel = (Button) view.findViewById( R.id.order_btn_cancel );
        Button ok = (Button) view.findViewById( R.id.order_btn_ok );
        ringOrderDetail = (TextView) view.findViewById( R.id.ring_detail );
        calledRadio = (RadioButton) view.findViewById( R.id.set_rbttype_called );
        callingRadio = (RadioButton) view.findViewById( R.id.set_rbttype_calling );
        RBTApplication.getInstance().getSystemConfig().isLocalDemo();
        if (type2 == 0) {
            me.setRbtType(MyRBTContent.RbtType.CALLING_RBT.getValue());
            calledRadio.setChecked(false);
            calledRadio.setClickable(false);
            callingRadio.setChecked(true);
        } else if (type2 == 1) {
            me.setRbtType(MyRBTContent.RbtType.CALLED_RBT.getValue());
            calledRadio.setChecked(true);
            callingRadio.setChecked(false);
            callingRadio.setClickable(false);
        }

        setOrderDialogRingDetailStr();

        cancel.setOnClickListener( new View.OnClickListener() 
        {
            @Override
            public void onClick( View v ) 
            {
                orderDialog.dismiss();
                setNotify(false);
            }
        });  

        ok.setOnClickListener( new View.OnClickListener() 
        {
            @Override
            public void onClick( View v ) 
            {

                setNotify(false);
                sendRequest();
                orderDialog.dismiss();
            }
        });


        orderDialog.setContentView( view );
        orderDialog.setCanceledOnTouchOutside( true );
        orderDialog.show();
    }

    /**
     * Receives the DownToneRequest response for the current order, built around the context given
     * when the order started.
     */
    private class SubHandler extends CommonResponseHandler<Context> {
        public SubHandler(Context activity) {
            super(activity);
        }

        @Override
        protected void handleInterfaceErrorCode(int errorCode) {
            // Maps server codes to specific toasts. Unlisted codes show ACCOUNT_FAIL_ERROR rather
            // than going to the base handler, unlike the set-tone handlers.
            switch (errorCode) {
                case 304002:
                    ToastUtils.showCustomeToast(getContext(),
                            getContext().getString(R.string.myrbt_setting_rbt_not_exist), 1);
                    break;
                case 304007:
                    ToastUtils.showCustomeToast(getContext(), getContext().getString(R.string.SONG_ISSUB_ERROR),
                            1);
                    break;
                case 304009:
                    ToastUtils.showCustomeToast(getContext(), getContext().getString(R.string.DOWN_MAX_ERROR),
                            1);
                    break;
                case 304010:
                case 304022:
                    ToastUtils.showCustomeToast(getContext(), getContext().getString(R.string.USER_ARREARS_ERROR),
                            1);
                    break;
                case 304014:
                    ToastUtils.showCustomeToast(getContext(), getContext().getString(R.string.downtone_over_max_times),
                            1);
                    break;
                case 304017:
                    ToastUtils.showCustomeToast(getContext(),
                            getContext().getString(R.string.must_be_normal_musicclublevel), 1);
                    break;
                case 304018:
                    ToastUtils.showCustomeToast(getContext(),
                            getContext().getString(R.string.must_be_high_musicclublevel), 1);
                    break;
                case 304019:
                    ToastUtils.showCustomeToast(getContext(), getContext().getString(R.string.must_be_vip_musicclublevel),
                            1);
                    break;
                case 304025:
                    ToastUtils.showCustomeToast(getContext(), getContext().getString(R.string.deny_tobe_used_as_callerrbt),
                            1);
                    break;
                case 304048:
                    ToastUtils.showCustomeToast(getContext(), getContext().getString(R.string.over_max_times_by_brands),
                            1);
                    break;
                case 304050:
                    ToastUtils.showCustomeToast(getContext(), getContext().getString(R.string.not_support_monthly_charge_to_downtone),
                            1);
                    break;
                case 304056:
                    ToastUtils.showCustomeToast(getContext(), getContext().getString(R.string.over_max_operation_times),
                            1);
                    break;
                default:
                    ToastUtils.showCustomeToast(getContext(), getContext().getString(R.string.ACCOUNT_FAIL_ERROR),
                            1);
                    break;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

        @Override
        protected void handleSuccess(Object data) {
            // Updates per-type order counters in the default SharedPreferences before the result
            // code is checked, so they change even on a nonzero result. rbttype "1" increments
            // rbt_be_called_sum and "2" increments rbt_call_to_sum, each starting from 0.
            SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            String rbtCountStr = RBTDatabaseFacade.getInstance().query(null, MyRBTContent.class).length + "1";
            shared.edit().putString("rbt_sum", rbtCountStr).commit();

            DownToneResp resp = (DownToneResp) data;
            // The params come back through the alpha data attached in sendRequest under "type".
            RBTRequestParams params = (RBTRequestParams) resp.getAlphaData("type");
            String rbtType = (String) params.get("rbttype");
            if ("1".equals(rbtType)) {
                int sum = shared.getInt("rbt_be_called_sum", 0);
                shared.edit().putInt("rbt_be_called_sum", sum + 1).commit();
            } else if ("2".equals(rbtType)) {
                int sum = shared.getInt("rbt_call_to_sum", 0);
                shared.edit().putInt("rbt_call_to_sum", sum + 1).commit();
            }

            LogX.getInstance().i(TAG,"彩铃编号：" + params.get("ccode") + " 订购类型：" + params.get("rbttype"));
            // 订购彩铃
            if (resp.getResultcode() == 0) {
                if (mHandler != null && mIsShowSetDialog) {
                    mHandler.sendEmptyMessageDelayed(SETTING_DIALOG, 1000);
                } else {
                    if (mChooseHandler != null) {
                        mChooseHandler.sendEmptyMessage(0);
                    }
                }
            } else {
                handler.sendEmptyMessage(resp.getResultcode());
            }
        }

        @Override
        protected boolean handleError(int errorCode) {
            return super.handleError(errorCode);
        }
    }
    
}
