/*
 * Shows a dialog with a cyclic wheel of 24 hour labels and toasts the chosen hour when it is
 * confirmed. onCreate sets the layout named by getActivityLayout. initViews then hides two views,
 * fills items and calls bindListener, which wires the confirm button to build a fresh dialog and
 * WheelView on each tap. The wheel's change and scroll listeners keep currentItem in step with the
 * selection, using timeScrolled to skip intermediate changes while a scroll runs, and the dialog
 * buttons read and reset currentItem. A download listener is also held that unpacks a finished
 * download into downloadPath.
 */
package com.huawei.softclient.commontest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.softclient.application.SoftClientApplication;
import com.huawei.softclient.common.download.DownloadManager;
import com.huawei.softclient.common.download.DownloadStateChangeListener;
import com.huawei.softclient.common.download.data.DownloadItem;
import com.huawei.softclient.common.picktime.ArrayWheelAdapter;
import com.huawei.softclient.common.picktime.OnWheelChangedListener;
import com.huawei.softclient.common.picktime.OnWheelScrollListener;
import com.huawei.softclient.common.picktime.WheelView;
import com.huawei.softclient.common.util.PkunZipUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.softclient.common.widget.R;

import java.io.File;
import java.util.List;

public class TestPickTimeActivity extends Activity
{
    private static final String TAG = "RegistLoginAcitvity";

    /**
     * 下载对象管理器
     */
    private DownloadManager manager = SoftClientApplication.getInstance().getDownloadManager();

    /**
     * 下载监听器
     */
    private DownloadStateChangeListener downloadListener = new DownloadStateChangeListener()
    {

        @Override
        public void onCancel(DownloadItem downloadItem)
        {

        }

        /**
         * 功能描述:下载完成后解压到下载目录
         */
        @Override
        public void onComplete(DownloadItem downloadItem)
        {
            String temp = null;
            try
            {
                LogX.getInstance().d(TAG, downloadItem.getDownloadPath());
                // Extracts the archive at the item's download path into downloadPath. Any
                // exception from logging or extraction is logged with its stack trace and not
                // rethrown.
                PkunZipUtils.UnZipFolder(downloadItem.getDownloadPath(), downloadPath);
                openAccountUrlTxt.setText(temp);
            }
            catch (Exception e)
            {
                LogX.getInstance().e(TAG, e.toString(), e);
            }
        }

        @Override
        public void onConnError(DownloadItem downloadItem, int statusCode, String connErrorMessage)
        {

        }

        @Override
        public void onFirstProcess(DownloadItem downloadItem)
        {

        }

        @Override
        public void onPause(DownloadItem downloadItem)
        {

        }

        @Override
        public void onProgress(DownloadItem downloadItem)
        {

        }

        @Override
        public void onWait(DownloadItem downloadItem)
        {

        }
    };
    /**
     * Index of the selected wheel row, shared by the wheel listeners and the dialog buttons. Row 0
     * is the first label, one hour.
     */
    protected int currentItem = 0;

    /**
     * Filled by initItems before bindListener runs, so the wheel adapter built later sees all 24
     * labels.
     */
    private String[] items = new String[24];

    private Button downBtn;

    private Button okBtn;

    private TextView openAccountUrlTxt;

    /**
     * Computed from external storage when the activity is constructed, and used as the unpack
     * target in onComplete.
     */
    private String downloadPath = Environment.getExternalStorageDirectory().getPath()
            + "/softclient/install";

    protected List<File> fileList;

    public void bindListener()
    {
        Log.d(TAG, "bindListener begin");
        downBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

            }
        });

        OnWheelChangedListener changeListener = new OnWheelChangedListener()
        {
            public void onChanged(WheelView wheel, int oldValue, int newValue)
            {
                // While a scroll is active, changes are skipped. onScrollingFinished reads the
                // settled row instead, so currentItem is not rewritten on every step.
                if (!timeScrolled)
                {
                    currentItem = catalogWheel.getCurrentItem();
                }
            }
        };

        // 设置WheelView滚动监听器
        OnWheelScrollListener scrollListener = new OnWheelScrollListener()
        {

            @Override
            public void onScrollingStarted(WheelView wheel)
            {
                timeScrolled = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel)
            {
                timeScrolled = false;

                currentItem = catalogWheel.getCurrentItem();
            }
        };

        // 添加确定按钮的Listener
        okBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // A new dialog and wheel are made on each tap, and catalogWheel is repointed to
                // the new wheel. The shared listeners therefore always read the wheel shown last.
                AlertDialog dialog = new AlertDialog.Builder(TestPickTimeActivity.this).create();
                dialog.setTitle("选择时间");
                // 创建 WheelView对象
                catalogWheel = new WheelView(TestPickTimeActivity.this, R.drawable.wheel_bg,
                        R.drawable.wheel_val);

                // 添加"取消"按钮
                dialog.setButton("取消", new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                        // Cancel resets the selection so an earlier pick does not carry into the
                        // next dialog.
                        currentItem = 0;
                        dialog.dismiss();
                    }
                });
                // 添加"确认"按钮
                dialog.setButton2("确认", new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        // Rows are counted from 0 but the labels start at one hour, so row 0 gives
                        // 1 and row 23 gives 24.
                        int item = currentItem + 1;
                        // 显示用户选择的结果

                        Toast.makeText(TestPickTimeActivity.this, "" + item + "小时",
                                Toast.LENGTH_LONG).show();

                        // 重置
                        currentItem = 0;
                    }
                });
                catalogWheel.setCurrentItemColor(getResources().getColor(R.color.textColor));
                catalogWheel.setOtherItemColor(getResources().getColor(R.color.result_minor_text));
                // 添加改变监听器
                catalogWheel.addChangingListener(changeListener);
                // 添加滚动监听器

                catalogWheel.addScrollingListener(scrollListener);
                // 设置可见条目数量
                catalogWheel.setVisibleItems(5);
                catalogWheel.setCyclic(true);
                catalogWheel.setAdapter(new ArrayWheelAdapter<String>(items));

                // 设置WheelView作为dialog的view
                dialog.setView(catalogWheel);

                dialog.show();
            }
        });
        Log.d(TAG, "RegistLoginAcitvity bindListener end");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        return super.dispatchKeyEvent(event);
    }

    public int getActivityLayout()
    {
        Log.d(TAG, "getActivityLayout()");
        // Layout used by onCreate. initViews expects agree_service_txt, agree_service_btn and
        // assure_btn to be present in it.
        return R.layout.agree_test;
    }

    public void initViews()
    {
        Log.d(TAG, "initViews begin");

        openAccountUrlTxt = (TextView)findViewById(R.id.agree_service_txt);
        // The text view and the download button are hidden, which leaves the confirm button as the
        // only active control.
        openAccountUrlTxt.setVisibility(View.GONE);

        downBtn = (Button)findViewById(R.id.agree_service_btn);
        downBtn.setVisibility(View.GONE);

        initItems();

        okBtn = (Button)findViewById(R.id.assure_btn);
        bindListener();
        Log.d(TAG, "initViews end");
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(getActivityLayout());

        initViews();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {

        // Touches that reach the activity without being handled by its views are always reported
        // as consumed.
        return true;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * 为WheelView添加一个空的改变监听器
     * 
     * @param textWheel
     */
    @SuppressWarnings("unused")
    private void addChangingListener(final WheelView textWheel, final String label)
    {
        textWheel.addChangingListener(new OnWheelChangedListener()
        {

            public void onChanged(WheelView wheel, int oldValue, int newValue)
            {

            }
        });
    }

    protected WheelView catalogWheel;

    /**
     * True between onScrollingStarted and onScrollingFinished.
     */
    private boolean timeScrolled = false;

    /**
     * 初始化滚动列表
     */
    private void initItems()
    {

        // j advances in step with i. Labels below 10 get a leading zero so the widths match: i = 0
        // gives " 01 小时 " and i = 9 gives " 10 小时 ".
        for (int i = 0, j = 0; i < 24; i++)
        {
            if (i + 1 < 10)
            {
                items[j] = " 0" + (i + 1) + " 小时 ";
            }
            else
            {
                items[j] = " " + (i + 1) + " 小时 ";
            }
            j++;
        }
    }
}
