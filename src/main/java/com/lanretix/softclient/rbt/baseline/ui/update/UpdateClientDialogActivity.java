/*
 * Shows an upgrade prompt built from intent extras (type, version, description, download URL and
 * an origin flag) and acts on the user's choice. onCreate reads the extras, initViews binds the
 * layout and restores the remind checkbox from UpdateHandleManager, and bindListener wires the
 * controls. Accepting starts a download through UpdateHandleManager and closes the prompt. Cancel
 * or Back either closes the whole app when type is 2 (a forced upgrade) or stores the offered
 * version with setNewUpdateVer.
 */
package com.lanretix.softclient.rbt.baseline.ui.update;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.softclient.common.util.PhoneInfoUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.ui.BaseActivity;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.baseline.util.Util;
import com.lanretix.softclient.rbt.shanxi.R;

public class UpdateClientDialogActivity extends BaseActivity {
    private static final String TAG = "UpdateClientDialogActivity";
    private TextView despUpdateVerTxt;
    private TextView despNotRemindTxt;
    private TextView registTitle;
    private RelativeLayout registRemain;
    private Button updateBtn, cancelBtn;
    private TextView versioninfo;
    private TextView force;

    /**
     * Set once the storage check passes on accept; the Back handler then skips storing the offered
     * version.
     */
    private boolean isUpdate = false;
    /**
     * A type equal to this marks a forced upgrade; isForceUpdate compares against it.
     */
    public static final int FORCE_UPGRADE = 2;
    
    private CheckBox checkBox;
    
    private String verCode;
    private String updateInfo;
    private String downUrl;
    /**
     * Taken from the "type" extra; with no extras it stays 0, which is not a forced upgrade.
     */
    private int type;
    
    /**
     * Taken from the "flag" extra and copied into the user cookies when the download starts.
     */
    private boolean isFromHomePage;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			type = bundle.getInt("type");
			verCode = bundle.getString("ver");
			updateInfo = bundle.getString("info");
			downUrl = bundle.getString("url");
			isFromHomePage = bundle.getBoolean("flag");
		}
		// Must run after the extras are read, since it uses type, verCode and updateInfo.
		initViews();
	}
    
    @Override
    protected void initViews() {
        despUpdateVerTxt = (TextView) findViewById(R.id.update_alert);
        despNotRemindTxt = (TextView) findViewById(R.id.rbt_update_text);
        registTitle = (TextView) findViewById(R.id.update_txt_title);
        registRemain = (RelativeLayout) findViewById(R.id.update_lay);
        versioninfo = (TextView) findViewById(R.id.versioninfo);
        force = (TextView) findViewById(R.id.force);
        
        checkBox = (CheckBox) findViewById(R.id.rbt_update_checkbox);
        
        // The stored state is applied before bindListener attaches the change listener, so these
        // setChecked calls don't write it back.
        boolean isRemindNew = UpdateHandleManager.getIsCheckedUpdate(UpdateClientDialogActivity.this);
        if(isRemindNew){
            checkBox.setChecked(true);
        }
        else{
            checkBox.setChecked(false);
        }
        updateBtn = (Button) findViewById(R.id.update_ok);
        cancelBtn = (Button) findViewById(R.id.update_btn_cancel);
        
        // A forced upgrade shows the force notice and hides both the checkbox and its label.
        if(isForceUpdate()){
            force.setVisibility(View.VISIBLE);
            setCheckBoxGone();
        }
        else{
            force.setVisibility(View.GONE);
        }
        
        versioninfo.setText("version " + verCode);
        // Each '|' in the description becomes a line break, so "a|b" shows as two lines.
        despUpdateVerTxt.setText(updateInfo.replace("|", "\n"));
        
        bindListener();
    }
    
    private void setCheckBoxGone(){
        checkBox.setVisibility(View.GONE);
        // Same view as despNotRemindTxt, looked up again by id.
        findViewById(R.id.rbt_update_text).setVisibility(View.GONE);
    }

    @Override
    public void bindListener() {
        LogX.getInstance().d(TAG, " bindListener start");
        // The empty listeners make the title and body clickable, so taps on them are consumed
        // there and never reach onTouchEvent.
        registTitle.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            }
        });
        registRemain.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            }
        });
        // Tapping the label toggles the checkbox; its change listener then persists the new state.
        despNotRemindTxt.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(null != checkBox && checkBox.isChecked()){
                    checkBox.setChecked(false);
                }
                else{
                    checkBox.setChecked(true);
                }
            }
        });
        updateBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Without external storage only a toast is shown and the prompt stays open.
                if(PhoneInfoUtils.checkExternalStorage()){
                    isUpdate = true;
                    if (downUrl != null) {
                    	if(isFromHomePage){
                    		RBTApplication.getInstance().getUserCookies().setIsFromHomePageUpdate(true);
                    	}
                    	else{
                    		RBTApplication.getInstance().getUserCookies().setIsFromHomePageUpdate(false);
                    	}
                    	// Stores the offered version before the download starts, as cancel does.
                    	UpdateHandleManager.setNewUpdateVer(UpdateClientDialogActivity.this, verCode);
                    	RBTApplication.getInstance().getUserCookies().setIsUpdateProcess(true);
                        ToastUtils.showCustomeToast(UpdateClientDialogActivity.this, getString(R.string.upgrade_downloading_txt), Toast.LENGTH_SHORT);
                        UpdateHandleManager downloadApk = new UpdateHandleManager(
                                UpdateClientDialogActivity.this,
                                getApplicationContext());
                        // The manager gets this activity and the application context, and the
                        // prompt closes right after the download is started.
                        downloadApk.downClient(downUrl, verCode);
                        UpdateClientDialogActivity.this.finish();
                    }
                }
                else{
                    ToastUtils.showCustomeToast(UpdateClientDialogActivity.this, getString(R.string.update_client_no_sdcard), Toast.LENGTH_SHORT);
                }
            }
            
        });
        
        cancelBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // A forced upgrade can't be declined, so cancel closes the whole app instead of
                // the prompt.
                if (isForceUpdate()) {
                    Util.closeApp(UpdateClientDialogActivity.this);
                } else {
                    UpdateHandleManager.setNewUpdateVer(UpdateClientDialogActivity.this, verCode);
                    finish();
                }
            }
            
        });
        
        // Persists every change, including those made by tapping the label.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    UpdateHandleManager.setIsCheckedUpdate(UpdateClientDialogActivity.this,true);
                }
                else{
                    UpdateHandleManager.setIsCheckedUpdate(UpdateClientDialogActivity.this,false);
                }
            }
        });
        LogX.getInstance().d(TAG, " bindListener end");
    }

    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that no view handled, so such touches do nothing.
        return true;
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.client_update_dialog;
    }

    private boolean isForceUpdate() {
        return UpdateClientDialogActivity.FORCE_UPGRADE == type;
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled;
        // Back in a forced upgrade closes the app and reports the key handled; otherwise it stores
        // the offered version unless accept already ran, finishes, and reports it unhandled.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (isForceUpdate()) {
                Util.closeApp(UpdateClientDialogActivity.this);
                handled = true;
            } else {
                if(!isUpdate){
                    UpdateHandleManager.setNewUpdateVer(UpdateClientDialogActivity.this, verCode);
                }
                
                this.finish();
                handled = false;
            }
        } else {
            // Other keys take the default dispatch.
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }
}
