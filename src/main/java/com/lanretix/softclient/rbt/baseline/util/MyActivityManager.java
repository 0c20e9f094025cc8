/*
 * Keeps one static list of activities ordered bottom to top, with the last element as the current
 * screen. pushActivity creates the list and must run first, since most other methods read it
 * without a null check. Callers remove or finish entries, rewind to an earlier position and
 * relaunch MainActivity, look entries up by index or class name, or finish everything and kill the
 * process.
 */
package com.lanretix.softclient.rbt.baseline.util;

import android.app.Activity;
import android.content.Intent;

import com.huawei.tep.utils.Logger;
import com.lanretix.softclient.rbt.baseline.ui.slidingmenu.ExitWork;
import com.lanretix.softclient.rbt.baseline.ui.slidingmenu.MainActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于管理应用的Activity栈堆
 */
public class MyActivityManager {

    /**
     * 用于集合多个Activity,作为统一的堆入口
     */
    private static List<Activity> activityList;
    
    private static MyActivityManager instance;
    private String TAG="MyActivityManager";
    
    /**
     * 采用单例模式设计此栈，防止栈重复加载不唯一
     */
    public static MyActivityManager getScreenManager() {
    	if (instance == null) {
    		instance = new MyActivityManager();
    	}
    	return instance;
    }

    /*
     * 结束并移除指定Activity实例
     */
    public void popActivity(Activity activity) {
    	if (activity != null) {
    		activityList.remove(activity);
    		activity.finish();
    	}
    }
    
    /**
     * 清栈的另外一种方式，用在不需要finish的Activity场景
     * @param activity
     */
    public void popActivityWithoutFinish(Activity activity) {
    	if (activity != null) {
    		activityList.remove(activity);
    	}
    }
    
    /**
     * Rewinds to the first MainActivity that has an entry above it: for [MainActivity, A, B],
     * index 0 is found and backToHistory(0) runs. A MainActivity on top leaves the list unchanged.
     */
    public void backToMain()
    {
    	for(int i=0;i<activityList.size();i++)
		{
			Activity ac=activityList.get(i);
			Logger.d(TAG, "ActivityList--->"+ac.getLocalClassName());
		}
    	for(int i=0;i<activityList.size();i++)
		{
			Activity ac=activityList.get(i);
			if(ac instanceof MainActivity)
			{
				if(i+1<activityList.size())
				{
					backToHistory(i);
					break;
				}
			}
		}
    	
    }
    
    /**
     * A negative position is taken as its absolute value. Entries above it are removed without
     * being finished, then the entry at the position is removed too and used to start
     * MainActivity; [MainActivity, A, B] with position 0 ends empty.
     */
    public void backToHistory(int position)
    {
    	if(activityList==null||activityList.size()==0){
    		return;
    	}
    	
    	if(position<0){
    		position=-position;
    	}
    	Activity temp=null;
    	while (activityList.size()-1 > position) {
			temp = activityList.remove(activityList.size() - 1);
		}
		temp = activityList.remove(activityList.size() - 1);
   		Intent i =new Intent();
		i.setClass(temp,MainActivity.class);
		temp.startActivity(i);
    }
    
    /*
     * 从堆中获取指定POSITION的Activity实例
     */
    public Activity getHistoryActivity(int position) {
    	if(activityList==null||activityList.size()==0){
    		return null;
    	}
    	Activity temp=null;
    	int size=activityList.size();
    	if(position<0){
    		if(size>= -position+1)
        		temp=activityList.get(size-1+position);
    	}else{
    		if(position<=size-1)
    			temp=activityList.get(position);
    	}
		return temp;
    }

   
    /*
     * 返回当前Activity实例
     */
    public Activity currentActivity() {
    	if (!activityList.isEmpty()) {
	    	return activityList.get(activityList.size() - 1);
    	}else
    		return null;
    }


    /**
     * 入栈操作,用于唯一管理同一个Activty压栈操作
     * @param activity
     */
    public void pushActivity(Activity activity) {
    	// Only an instance identical to the current top is skipped, so the same activity can still
    	// appear lower down.
    	if (activity != null) {
	    	if (activityList == null) {
	    		activityList = new ArrayList<Activity>();
	    	}
	    	if (activityList.size() > 0) {
		    	if(activityList.get(activityList.size() - 1) != activity) {
	    			activityList.add(activity);
	    			Logger.d(TAG, "addActivity--->"+activity.getLocalClassName());
		    	}
	    	}else {
    			activityList.add(activity);
    			Logger.d(TAG, "addActivity--->"+activity.getLocalClassName());
	    	}
    	}
    }
    
    /*
     * 堆中的Activity实例一次性操作
     */
    public void popAllActivity() {
    	// 从栈顶向下遍历，popActivity会将元素移出列表
    	for (int i = activityList.size() - 1; i >= 0; i--) {
    		Activity activity = activityList.get(i);
    		// Each entry is also finished, so the list ends empty.
    		popActivity(activity);
    	}
    }

    /*
     * 移除指定Activity实例
     */
    public void removeActivity(Activity activity) {
    	activityList.remove(activity);
    }
    
    /*
     * 退出应用程序
     */
    public void exitApplication() {
    		ExitWork.doWorkBeforeExit();//退出前的工作
    	//应用退出
    	if (activityList != null) popAllActivity();

    	try {
    		// Runs after all activities are finished; if exec throws, the trace is printed and the
    		// process keeps running.
    		Runtime.getRuntime().exec("kill -9 " + android.os.Process.myPid());
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * 按名称获取支持Activity实例,可同时存在多个相同名称的Activity实例,以list形式返回
     */
    public ArrayList<Activity> getActivity(String activityName) {
   		ArrayList<Activity> activities=new ArrayList<Activity>();
        for (Activity ac : activityList) {
            // Matches the fully qualified class name, so a simple name finds nothing; results keep
            // list order and are empty when none match.
            if (ac.getClass().getName().equals(activityName)) {
            	activities.add(ac);
            }
        }
        return activities;
    }
    
    private MyActivityManager(){
    }
}
