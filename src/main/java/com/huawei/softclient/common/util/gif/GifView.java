/*
 * Plays an animated GIF as this view's background. init decodes a raw resource once with GifDecode
 * and starts a worker thread running run. That thread loops without end: it posts a main-thread
 * Runnable that shows the shared bitmap field, fetches the next frame into that field, then sleeps
 * for the frame's delay.
 */
package com.huawei.softclient.common.util.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.softclient.common.util.log.LogX;

import java.io.InputStream;

public class GifView extends View implements Runnable
{
    // 当前帧的位图
    private Bitmap bitmap;
    
    // 记录当前帧的索引
    private int index;
    
    // 记录GIF总帧数
    private int gifCount;
    
    // 用于解码GIF文件
    private GifDecode decode;
    
    // 程序主线程的handler。因为子线程中无法改变UI，所以需要new一个Handler匹配主线程Handler，帮助改变UI，显然将其放在主线程比较方便
    private Handler handler = new Handler();
    
    /** 要加载的gif文件的资源ID */
    private int fileResId;
    
    /**
     * Opened from the raw resource fileResId and handed to the decoder in init.
     */
    private InputStream gifInputStream;
    
    /** LOG TAG */
    private final static String TAG = "---GifView---";
    
    /**
     * 因为在子线程中不能对主线程中的组件进行操作或改变，所以需要声明一个在主线程中的Runnable，来改变UI
     */
    private Runnable runnable = new Runnable()
    {
        
        @Override
        public void run()
        {
            // 主线程中改变了背景图片。而这张图片就是子线程更新后的图片
            setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
    };
    
    public GifView(Context context)
    {
        super(context);
        // 初始化方法
        init();
        
    }
    
    public GifView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        // Read with no namespace and defaulting to 0, so it must be set before init runs; the
        // one-argument constructor leaves it 0.
        this.fileResId = attrs.getAttributeResourceValue(null, "fileResId", 0);
        
        // 初始化方法
        init();
    }
    
    public void run()
    {
        // 为了能够一直不停地改变图片，形成动画，所以要声明一个死循环
        while (true)
        {
            try
            {
                // Posting before fetching shows frame 0 from init first, then on each pass the
                // frame fetched in the previous pass.
                handler.post(runnable);
                // 不停地在内存中更换bitmap，就产生了动画效果
                bitmap = decode.next(); // 获取下一帧
                // 让线程休息
                Thread.sleep(decode.getDelay(decode.getFrameindex()));
            }
            catch (Exception e)
            {
                // Any Exception, including an interrupted sleep, is only logged, and the loop
                // keeps going.
                LogX.getInstance().e(TAG, e.toString());
            }
            
        }
    }
    
    /**
     * 初始化的过程
     */
    private void init()
    {
        // 将文件打开
        gifInputStream = getResources().openRawResource(fileResId);
        
        decode = new GifDecode();
        // 开始解码gif文件
        decode.read(gifInputStream);
        // 将当前的帧赋为0
        index = 0;
        // 获取gif文件的总帧数
        gifCount = decode.getFrameCount();
        // 将当前帧的bitmap定义为解码中的第一帧
        bitmap = decode.getFrame(0);
        // 定义线程类的实例
        Thread t = new Thread(this);
        // 线程开始工作。也就是调用上面的run方法
        t.start();
    }
    
}
