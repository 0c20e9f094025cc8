/*
 * Hosts five tab screens in one window. onClick maps a tab view id to an index, and switchTo
 * starts or reuses the matching child activity through the local activity manager, then shows its
 * decor view in the container frame. curIndex, curView and lastView are state shared between these
 * methods: onClick must set curView before switchTo runs, because switchTo moves the selected
 * state from the previous tab view to it. initView opens the home tab on creation and attaches a
 * mini player widget, whose state is refreshed on each resume. Back key presses are consumed here
 * and passed to a double-press exit helper.
 */
package com.lanretix.softclient.rbt.baseline.ui.slidingmenu;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.ui.contact.ExclusiveMainActivity;
import com.lanretix.softclient.rbt.baseline.ui.mymusic.MyMusicActivity;
import com.lanretix.softclient.rbt.baseline.ui.myrental.MyRentalActivity;
import com.lanretix.softclient.rbt.baseline.ui.scene.SceneModeActivity;
import com.lanretix.softclient.rbt.baseline.util.MyActivityManager;
import com.lanretix.softclient.rbt.baseline.util.Util;
import com.lanretix.softclient.rbt.baseline.widget.MusicControlWidget;
import com.lanretix.softclient.rbt.shanxi.R;
import com.umeng.analytics.MobclickAgent;

public class MainTabActivity extends ActivityGroup {

    public static final int HOME = 0;
    public static final int SHOP = 1;
    public static final int SCENE = 2;
    public static final int FRIENDS = 3;
    public static final int PERSON = 4;

    /**
     * Starts at -1 so the first switchTo(HOME) from initView is not skipped as a repeat of the
     * current tab.
     */
    private int curIndex = -1;
    /**
     * The tab view that triggered the pending switch; lastView holds the one currently marked
     * selected.
     */
    private View curView = null;
    private View lastView = null;

    private FrameLayout mMainLayout = null;

    private RelativeLayout miniPlayerLayout;
    private MusicControlWidget musicWidget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the app-wide activity stack; finish and onDestroy pop it again.
        MyActivityManager.getScreenManager().pushActivity(this);
       
        // requestWindowFeature has to come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main_group);

        initView();
    }

    public void onClick(View v) {
        // Stored before switching because switchTo reads curView to mark the new tab selected.
        curView = v;
        switch (v.getId()) {
        case R.id.home:
            switchTo(HOME);
            break;
        case R.id.shop:
            switchTo(SHOP);
            break;
        case R.id.scene:
            switchTo(SCENE);
            break;
        case R.id.frends:
            switchTo(FRIENDS);
            break;
        case R.id.person:
            switchTo(PERSON);
            break;
        default:
            break;
        }
    }

    private void switchTo(int index) {
        // A click on the tab already shown does nothing, so its child activity is not restarted.
        if (index != curIndex) {
            curIndex = index;
            switch (curIndex) {
            case HOME:
                loadContentActivity(this, MainActivity.class);
                break;
            case SHOP:
                loadContentActivity(this, MyRentalActivity.class);
                break;
            case SCENE:
                loadContentActivity(this, SceneModeActivity.class);
                break;
            case FRIENDS:
                loadContentActivity(this, ExclusiveMainActivity.class);
                break;
            case PERSON:
                loadContentActivity(this, MyMusicActivity.class);
                break;
            default:
                break;
            }
            if (lastView != null)
                lastView.setSelected(false);
            curView.setSelected(true);
            lastView = curView;
        }
    }

    private void initView() {
        mMainLayout = (FrameLayout) findViewById(R.id.container);
        miniPlayerLayout = (RelativeLayout) findViewById(R.id.music_layout);
        musicWidget = new MusicControlWidget(this, miniPlayerLayout,true);
        
        // No click has happened yet, so the home tab view is used as curView for the initial
        // selection.
        if (curView == null)
            curView = findViewById(R.id.home);
        switchTo(HOME);
    }

    private void loadContentActivity(Context packageContext,
            Class<? extends Activity> cls) {
        Intent intent = new Intent(packageContext, cls);
        // Each child is keyed by its class name, so returning to a tab reuses the same child; if
        // no window comes back, the start is retried with FLAG_ACTIVITY_CLEAR_TOP.
        Window subActivity = getLocalActivityManager().startActivity(
                cls.getName(), intent);
        View subActivityView = null;

        if (subActivity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            subActivityView = getLocalActivityManager()
                    .startActivity(cls.getName(), intent).getDecorView();
        } else {
            subActivityView = subActivity.getDecorView();
        }
        // Clearing first keeps exactly one child view in the frame, sized to fill it.
        mMainLayout.removeAllViews();
        mMainLayout.addView(subActivityView, FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);

    }
    
	@Override
	protected void onResume() {
		super.onResume();
		// Brings the mini player display in line with current playback each time the group returns
		// to the foreground.
		musicWidget.playerState();
		if(RBTApplication.getInstance().getSystemConfig().isUseUmeng()){
			MobclickAgent.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(RBTApplication.getInstance().getSystemConfig().isUseUmeng()){
			MobclickAgent.onPause(this);
		}
	}

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	MyActivityManager.getScreenManager().popActivityWithoutFinish(this);
    }
    
    @Override
    public void finish() {
    	// Both finish and onDestroy pop this entry without finishing, so it leaves the stack
    	// whichever path runs first.
    	MyActivityManager.getScreenManager().popActivityWithoutFinish(this);
    	super.finish();
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        // Back is consumed on both down and up so the group never closes itself; only the down
        // event calls exitBy2Click, so one press counts once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (action == KeyEvent.ACTION_DOWN) {
                Util.exitBy2Click();
            }
            return true;
        } 
        return super.dispatchKeyEvent(event);
    }

}
