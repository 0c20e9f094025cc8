/*
 * Keeps one process-wide stack of activities in a static list: pushActivity adds to the top, and
 * the back, pop and exit methods finish activities from the top down. The list is created by the
 * first non-null push, and getScreenManager lazily builds one shared instance, although all state
 * is static. Read and back methods return null or do nothing while the list is absent or empty,
 * but popping a non-null activity and the remove methods need a prior push.
 */
package com.huawei.softclient.common.util;

import android.app.Activity;

import com.huawei.softclient.common.util.log.LogX;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyActivityManager {  
      
     private static List<Activity> activityList;  
     private static MyActivityManager instance;  
       
    public static MyActivityManager getScreenManager(){  
         if(instance == null){  
             instance = new MyActivityManager();  
         }  
         return instance;  
     }  
       
     /** 
      * 回退至历史Activity 
      */  
     public void backToHistory(int historyIndex)
     {  
         if(activityList == null)
         { return;}  
         if(activityList.isEmpty())
         { return;}  
        
         //convert to positive number
         if (historyIndex < 0)
         {
             // A negative index is read as its absolute value, so -2 and 2 both keep entries 0
             // through 2.
             historyIndex = -historyIndex;
         }
         
        
         //回退到目标activty
         while((activityList.size() - 1) > historyIndex)
         {  
             Activity activity = activityList.remove(activityList.size() - 1);  
             activity.finish();  
         }  
        
     }  
    
     /** 
     * 获取当前Activity（堆栈中最后一个压入的） 
     */  
     public Activity currentActivity(){  
        Activity activity = null;  
         if(activityList != null && !activityList.isEmpty())
         { activity = activityList.get(activityList.size()-1);}  
         return activity;  
     }  
       
     /** 
      * 退出应用程序  
      */  
     public void exitApplication(){  
         if(activityList != null){  
             popAllActivity();  
         }  
         try{
             // Kills the process after the stack has been finished.
             Runtime.getRuntime().exec("kill -9 "+android.os.Process.myPid());
         } catch ( IOException e ) {  
             LogX.getInstance().w("close app error",e.toString());
         }  
     }  
    
     /** 
     * 获取历史Activity
     */  
     public Activity getHistoryActivity(int historyIndex)
     {  
        Activity activity = null;

         //check
         if(activityList == null)
         { return activity;}  
         if(activityList.isEmpty())
         { return activity;}  
        
         int stackSize = activityList.size();

         if (historyIndex < 0)
         {
             // A negative index counts back from the top: -1 with size 4 selects entry 2. This
             // check keeps the computed position at zero or above.
             if (stackSize >= (1-historyIndex))
             {
                 activity = activityList.get(stackSize - 1 + historyIndex);  
             }
         }
         else if ((historyIndex) <= (stackSize - 1))
         {
             activity = activityList.get(historyIndex);  
         }
         
        
         return activity;  
     }  
    
     /** 
      * 弹出Activity 并退出Activity 
      */  
     public void popActivity(Activity activity) {  
        if (activity != null){  
            activity.finish();  
            activityList.remove(activity);  
            activity = null;  
        }  
     }  
     
    /**
     * 弹出Activity,但不退出
     * @param activity
     */
     public void popActivityWithoutFinish(Activity activity) {  
         if (activity != null)
         {
             // Only removes the entry; the caller still owns finishing the activity.
             activityList.remove(activity);  
         }
     }  
    
     /** 
     * 弹出所有的Activity 
     */  
     public void popAllActivity()
     {  
         // Walks from the top down, so each removal cannot shift entries that are still unvisited.
         for(int i=activityList.size()-1;i>=0;i--)
         {
             Activity activity = activityList.get(i);
             popActivity(activity);
         }
     }  
       
     /** 
     * 压入一个Activity进堆栈 
     */  
     public void pushActivity(Activity activity)
     {  
         if(activity != null)
         {
             if(activityList == null)
             {  
                 activityList = new ArrayList<Activity>();  
             }  
            
             if(!activityList.isEmpty())
             {  
                 // Only an identical top instance is skipped, so one activity can still appear
                 // twice with another between.
                 if(activityList.get(activityList.size()-1)==activity)
                 { return;}  
             }  
            
             activityList.add(activity);
         }  
     }  
    
     public void removeActivity(Activity activity){  
         activityList.remove(activity);  
     }  
 }
