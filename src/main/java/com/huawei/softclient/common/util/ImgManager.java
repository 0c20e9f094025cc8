/*
 * Static helpers decode Android bitmaps from raw resources, assets, drawables or byte arrays,
 * convert them back to PNG bytes, and stretch, round, reflect or resize them; an instance also
 * keeps a string-keyed cache of image byte arrays. The three zoom methods share the static
 * sBitmapOptions: each replaces it, reads the source bounds into it, picks a power-of-two sample
 * size, decodes, then scales to the exact target and recycles the intermediate bitmap. They are
 * synchronized on the class so that shared options object is not reassigned mid-call.
 * generateInvertedBitmap builds on generateStretchedBitmap. getImage, putImage, updateImage and
 * delImage share imageMap and each calls checkMap first.
 */
package com.huawei.softclient.common.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.huawei.softclient.common.util.log.LogX;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Hashtable;

public class ImgManager
{
    private static final String TAG = "ImgManager";
    
    /**
     * Shared by the synchronized zoom methods; each replaces it with a fresh instance on entry, so
     * its out fields only describe a decode made during the current call.
     */
    private static BitmapFactory.Options sBitmapOptions;
    
    /**
     * Hashtable rejects null keys and values, which is why every cache method returns early on a
     * null key or data.
     */
    private Hashtable<String, byte[]> imageMap = new Hashtable<String, byte[]>();
    
    /**
     * PNG is lossless, so the quality argument 50 has no effect on the output. If compression
     * throws, for example on a null bitmap, the error is logged and whatever bytes were written,
     * possibly none, are returned.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
        }
        catch (Exception e)
        {
            LogX.getInstance().e(TAG, e.toString());
        }
        return baos.toByteArray();
    }
    
    /**
     * Returns null for null or empty input; decodeByteArray also returns null when the bytes are
     * not a decodable image.
     */
    public static Bitmap bytesToBimap(byte[] b)
    {
        Bitmap bitmap = null;
        if (b != null && b.length != 0)
        {
            bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
        }
        return bitmap;
    }
    
    /**
     * Decodes a raw resource with the given sample size, for example 2 to halve each dimension.
     * ALPHA_8 is only a preference; when honored, the result keeps just the alpha channel.
     */
    public static Bitmap createBitmap(Context context, int resId, int inSampleSize)
    {
        InputStream in;
        Bitmap bitmap = null;
        in = context.getResources().openRawResource(resId);
        
        if (in != null)
        {
            final BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.ALPHA_8;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            opt.inSampleSize = inSampleSize;
            @SuppressWarnings("rawtypes")
            Class optCls;
            Field field;
            try
            {
                // 通过反射设置隐藏字段 inNativeAlloc
                optCls = BitmapFactory.Options.class;
                // On platforms without this hidden field getDeclaredField throws; the catch logs
                // it and decoding still goes ahead with the other options.
                field = optCls.getDeclaredField("inNativeAlloc");
                field.set(opt, true);
            }
            catch (Exception e)
            {
                LogX.getInstance().e(TAG,e!=null?e.toString():"");
            }
            bitmap = BitmapFactory.decodeStream(in, null, opt);
        }
        
        return bitmap;
    }

    /**
     * The path is relative to the app's assets folder. Returns null when the asset cannot be
     * opened or decoded; the stream is closed in finally on both paths.
     */
    public static Bitmap createBitmap(Context context, String path)
    {
        Bitmap res = null;
        AssetManager assetManager = context.getAssets();
        InputStream in = null;
        try
        {
            in = assetManager.open(path);
            res = BitmapFactory.decodeStream(in);
        }
        catch (IOException ex)
        {
            LogX.getInstance().e(TAG,ex!=null?ex.toString():"");
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                    in = null;
                }
                catch (IOException ex)
                {
                    LogX.getInstance().e(TAG,ex!=null?ex.toString():"");
                }
            }
        }
        return res;
    }

    /**
     * Drawables without an intrinsic size report -1, which makes Bitmap.createBitmap throw.
     * Non-opaque drawables get ARGB_8888 to keep alpha; opaque ones get RGB_565, which uses half
     * the memory.
     */
    public static Bitmap drawableToBitmap(Drawable drawable)
    {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // draw paints into the drawable's bounds, so they must match the bitmap or the image is
        // offset or cropped.
        drawable
                .setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Example for 100x200: the source is stretched to 100x200, rows 100 to 199 are flipped into a
     * 100x100 reflection, and the output is 100x300. The original fills rows 0 to 199, a black
     * band from the default paint fills rows 200 to 203, and the reflection starts at row 204, so
     * its last 4 rows fall past the bitmap and are clipped.
     */
    public static Bitmap generateInvertedBitmap(Bitmap backbitmap,
            int bitWidth, int bitheight)
    {
        Matrix matrix = new Matrix();
        // 从上到下翻转y方向
        matrix.preScale(1.0f, -1.0f);

        Bitmap backgroundInput = generateStretchedBitmap(backbitmap, bitWidth, bitheight);
        Bitmap reflectionImage = Bitmap.createBitmap(backgroundInput, 0,
                (bitheight / 2), bitWidth, bitheight / 2, matrix, false);// 取拉伸后图片的下半部分并翻转
        Bitmap bitmapWithReflection = Bitmap.createBitmap(bitWidth,// 原图高度加上一半高度的倒影
                (bitheight + bitheight / 2), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapWithReflection);
        canvas.drawBitmap(backgroundInput, 0, 0, null); //在画布上添加原bitmap
        Paint deafalutPaint = new Paint();
        canvas.drawRect(0, bitheight, bitWidth, bitheight + 4, deafalutPaint);// 在画布上画一个4px深的矩形，用默认的画笔
        canvas.drawBitmap(reflectionImage, 0, bitheight + 4, null); //绘制翻转后的图象
        Paint paint = new Paint();
        // The gradient runs vertically from the bottom of the original to 4px past the output's
        // bottom, with alpha going from 0x70 to 0, so the reflection fades out downwards.
        LinearGradient shader = new LinearGradient(0,
                backgroundInput.getHeight(), 0,
                bitmapWithReflection.getHeight() + 4, 0x70ffffff, 0x00ffffff,
                Shader.TileMode.CLAMP);// 把渐变颜色应用到画笔中
        paint.setShader(shader);
        // DST_IN keeps the pixels already on the canvas, scaled by the gradient's alpha. Because
        // the rectangle starts at bitheight, the original image above it is left untouched.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));// Set the Transfer mode
        // 在翻转的图象上画一个同样大小的矩形，这样就可以让矩形的颜色继承过去
        canvas.drawRect(0, bitheight, bitWidth, bitmapWithReflection.getHeight() + 4, paint);
        return bitmapWithReflection;
    }

    /**
     * The background is stretched to photoUnwidth x photoUnheight without keeping its aspect
     * ratio.
     */
    public static Bitmap generateRoundedCornerBitmap(Bitmap background, int photoUnwidth,
            int photoUnheight, float[] radii)
    {
        Bitmap bitmap = Bitmap.createBitmap(photoUnwidth, photoUnheight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // 要绘制的bitmap的矩形
        Rect src = new Rect(0, 0, background.getWidth(),
                background.getHeight());
        // 将要画到的矩形
        RectF dst = new RectF(0, 0, photoUnwidth, photoUnheight);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // 按照指定的宽度和高度绘制圆角矩形，圆角x方向和y方向上的半径
        // The length of the array must be at least 8, radii -array of 8 values, 4 pairs for the four corners of the radius ,rx, ry
        Path path = new Path();
        path.addRoundRect(dst, radii, Path.Direction.CW);
        // The path is drawn opaque; its color does not matter because SRC_IN then keeps only its
        // coverage. Outside the rounded corners the ARGB_8888 bitmap stays transparent.
        canvas.drawPath(path, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // With SRC_IN the bitmap lands only where the path was drawn, which cuts it to the rounded
        // shape.
        canvas.drawBitmap(background, src, dst, paint); // 画bitmap图片
        return bitmap;
    }

    /**
     * Stretches each axis independently: a 50x100 source drawn into 200x200 is scaled 4 times
     * horizontally and 2 times vertically.
     */
    public static Bitmap generateStretchedBitmap(Bitmap backbitmap,
            int bitWidth, int bitheight)
    {
        Bitmap bitmap = Bitmap.createBitmap(bitWidth, bitheight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // 要绘制的bitmap的矩形
        Rect src = new Rect(0, 0, backbitmap.getWidth(),
                backbitmap.getHeight());
        // 将要画到的矩形
        RectF dst = new RectF(0, 0, bitWidth, bitheight);
        paint.setAntiAlias(true);
        canvas.drawBitmap(backbitmap, src, dst, paint); // 画bitmap图片
        return bitmap;
    }

    /**
     * Decodes the raw resource bytes through BitmapDrawable. getBitmap returns null if the stream
     * could not be decoded.
     */
    public static Bitmap getBitmap(Context context, int resId)
    {
        Resources res = context.getResources();
        BitmapDrawable bmpDraw = new BitmapDrawable(res.openRawResource(resId));
        Bitmap bmp = bmpDraw.getBitmap();
        return bmp;
    }

    /**
     * getIdentifier returns 0 for an unknown name, and getDrawable then throws
     * Resources.NotFoundException instead of returning null.
     */
    public static Drawable getDrawableByName(Context p_context, String p_drawableName)
    {
        Resources l_resources = p_context.getResources();
        Drawable l_drawable = l_resources.getDrawable(l_resources.getIdentifier(p_drawableName,
                "drawable", p_context.getPackageName()));
        return l_drawable;
    }

    /**
     * The bitmap repeats in both directions when the drawable is larger than it, and dithering
     * reduces color banding on lower-depth surfaces.
     */
    public static Drawable getDrawableDither(Context c, int id)
    {
        Bitmap bitmap = BitmapFactory.decodeResource(c.getResources(), id);
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        drawable.setDither(true);
        return drawable;
    }

    /**
     * Returns 0 when no drawable with that name exists in the app package.
     */
    public static int getDrawableIdByName(Context p_context, String p_drawableName)
    {
        Resources l_resources = p_context.getResources();
        return l_resources.getIdentifier(p_drawableName, "drawable", p_context.getPackageName());
    }

    /**
     * Example: for a URL ending in "/b.png?x=1", the text after the last '/' is "b.png?x=1", and
     * cutting at the last '?' gives "b.png". A string without any '/' yields "default.png". The
     * last '/' is searched in the whole string, so a '/' inside the query string moves the split
     * point into the query.
     */
    public static  String getFileName(String url)
    {
        int index = url.lastIndexOf("/");
        String urlTemp = "";
        String fileName = "";
        if (index != -1)
        {
            urlTemp = url.substring(index + 1);
            int queryIndex = urlTemp.lastIndexOf("?");
            if (queryIndex != -1)
            {
                fileName = urlTemp.substring(0, queryIndex);
            }
            else
            {
                // Same text as urlTemp, since both start just after the last '/'.
                fileName = url.substring(index + 1);
            }
        }
        else
        // url.lastIndexOf("/") == -1
        {
            fileName = "default.png";
        }
        return fileName;
    }

    /**
     * Takes everything from the last '.', lowercases it, and keeps it only if it is a listed image
     * suffix; otherwise returns ".jpg". Example: "a.PNG" gives ".png", but "a.png?v=2" gives
     * ".png?v=2", which is not listed, so ".jpg" is returned.
     */
    public static  String getFileSuffix(String url)
    {
        String fileSuffix = ".jpg";
        int index = url.lastIndexOf(".");
        if (index != -1)
        {
            fileSuffix = url.substring(index).toLowerCase();
            // The empty branch keeps the accepted suffix as it is.
            if (".jpeg".equals(fileSuffix) || ".jpg".equals(fileSuffix)
                    || ".bmp".equals(fileSuffix) || ".gif".equals(fileSuffix)
                    || ".png".equals(fileSuffix) || ".wbmp".equals(fileSuffix))
            {
            }
            else
            {
                fileSuffix = ".jpg";
            }
        }
        else
        {
            fileSuffix = ".jpg";
        }
        return fileSuffix;
    }
    /**
     * 从assets文件中获取图片
     * @param context
     * @param fileName
     * @return
     */
    public static  Bitmap getImageFromAssetsFile(Context context,String fileName)
    {
        // Returns null and prints the stack trace when the asset cannot be opened.
        Bitmap image = null;
        AssetManager am = context.getResources().getAssets();
        try
        {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return image;
    }
    /*
     * 加载图片资源文件 
     */
    public static Bitmap loadImageResource(int resourcesId, Context ctx)
    {
        // decodeResource scales the image to the screen density of the resource folder it comes
        // from. Exceptions are logged and null is returned; the stream flags stay false, so the
        // finally block closes nothing.
        InputStream is = null;
        boolean hasStream = false; //判断流是否被打开
        FileInputStream fis = null;
        boolean hasFileStream = false; 
        Bitmap bitmap = null;
        try
        {
            bitmap = BitmapFactory.decodeResource(ctx.getResources(), resourcesId);
        }
        catch (Exception e)
        {
            LogX.getInstance()
                    .e(TAG, "::loadImageResource: loadImageResource error "
                            + e.toString());
        }
        finally
        {
            try
            {
                if (hasStream)
                {
                    is.close();
                }
                if (hasFileStream){
                    fis.close();
                }
            }
            catch (Exception e)
            {
                LogX.getInstance().e(TAG,
                        "::loadImageResource: is close Exception. " + e.toString());
            }
        }
        return bitmap;
    }

    /**
     * The input bitmap is recycled when a new one is produced, so callers must not use bmp after
     * this call. A null bmp falls back to the appIconResId resource. The fresh options are never
     * filled by a decode, so their out sizes stay 0 and the result is always scaled to w x h.
     */
    public synchronized static Bitmap zoomBitmapForBitmap(Bitmap bmp, int w, int h,
                                                          int appIconResId,
                                                          Context ctx)
    {
        // Only rejects the case where both sizes are below 1. With just one of them zero,
        // createScaledBitmap throws, and the catch returns null.
        if (w < 1 && h < 1)
        {
            return null;
        }
        sBitmapOptions = new BitmapFactory.Options();
        Bitmap result = bmp;
        try
        {
            if (result == null)
            {
                result = loadImageResource(appIconResId, ctx);
            }
            if (result != null)
            {
                if (sBitmapOptions.outWidth != w || sBitmapOptions.outHeight != h)
                {
                    Bitmap tmp = Bitmap.createScaledBitmap(result, w, h, true);
                    // createScaledBitmap can return the same instance when no scaling is needed;
                    // recycling it would then destroy the result.
                    if (tmp != result)
                    {
                        result.recycle();
                    }
                    result = tmp;
                }
            }
        }
        catch (Exception e)
        {
            LogX.getInstance().e(TAG, e.toString());
            result = null;
        }
        return result;
    }

    /**
     * Decodes the bytes at a reduced sample size, then scales to exactly w x h. Null data falls
     * back to the appIconResId resource, which is always scaled because the out sizes were never
     * filled.
     */
    public synchronized static Bitmap zoomBitmapForData(byte[] data, int w, int h,
                                                        int appIconResId,
                                                        Context ctx)
    {
        if (w < 1 && h < 1)
        {
            return null;
        }
        sBitmapOptions = new BitmapFactory.Options();
        Bitmap result = null;
        try
        {
            if (data != null)
            {
                // Bounds-only decode: it fills outWidth and outHeight without allocating pixels,
                // so the sample size can be chosen before the real decode.
                sBitmapOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, sBitmapOptions);
                
                // 计算采样率：每次减半直到接近目标尺寸
                int i = 1;
                // Example: a 1000x800 source with a 200x150 target gives 500x400, then 250x200,
                // both larger, so i becomes 4. 125x100 stops the loop, the decode is about
                // 250x200, and it is then scaled to 200x150. The loop stops as soon as either
                // halved side would no longer exceed the target.
                int nextW = sBitmapOptions.outWidth >> 1;
                int nextH = sBitmapOptions.outHeight >> 1;
                while (nextW > w && nextH > h)
                {
                    i <<= 1;
                    nextW >>= 1;
                    nextH >>= 1;
                }
                sBitmapOptions.inSampleSize = i;
                sBitmapOptions.inJustDecodeBounds = false;
                result = BitmapFactory.decodeByteArray(data, 0, data.length, sBitmapOptions);
            }
            else
            {
                result = loadImageResource(appIconResId, ctx);
            }
            if (result != null)
            {
                if (sBitmapOptions.outWidth != w || sBitmapOptions.outHeight != h)
                {
                    Bitmap tmp = Bitmap.createScaledBitmap(result, w, h, true);
                    if (tmp != result)
                    {
                        result.recycle();
                    }
                    result = tmp;
                }
            }
        }
        catch (Exception e)
        {
            LogX.getInstance().e(TAG, e.getMessage());
            result = null;
        }
        return result;
    }

    /**
     * Fits the image inside w x h while keeping its aspect ratio. When isScale is true and the
     * source already fits, it is decoded at full size and not enlarged.
     */
    public synchronized static Bitmap zoomBitmapWithWidth(byte[] data, int w, int h, boolean isScale)
    {
        LogX.getInstance().d(TAG, "zoomBitmap w=" + w + " h= " + h);
        if (w < 1 && h < 1)
        {
            return null;
        }
        sBitmapOptions = new BitmapFactory.Options();
        Bitmap result = null;
        if (data != null)
        {
            try
            {
                sBitmapOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, sBitmapOptions);
                
                LogX.getInstance().d(TAG,
                        "sBitmapOptions w=" + sBitmapOptions.outWidth + " h = "
                                + sBitmapOptions.outHeight);
                if (w >= sBitmapOptions.outWidth && isScale)
                {
                    if (h >= sBitmapOptions.outHeight)
                    {
                        Bitmap tempBmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                        if (null != tempBmp)
                        {
                            // copy gives a mutable ARGB_8888 bitmap; the immutable decode is
                            // recycled unless copy returned the same object.
                            result = tempBmp.copy(Bitmap.Config.ARGB_8888, true);
                            if (tempBmp != result)
                            {
                                tempBmp.recycle();
                            }
                        }
                        return result;
                    }
                }

                // 图片方向与目标方向不一致时交换宽高
                int temp = 0;
                // Example: an 800x600 landscape source with a 300x400 portrait target swaps the
                // target to 400x300, so the long side of the image matches the long side of the
                // box.
                if ((sBitmapOptions.outWidth < sBitmapOptions.outHeight && w > h)
                        || (sBitmapOptions.outWidth > sBitmapOptions.outHeight && w < h))
                {
                    temp = w;
                    w = h;
                    h = temp;
                }
                // Integer ratios decide which side limits the fit. For an 800x600 source and a
                // 400x300 box, both ratios are 2, so the else branch keeps w=400 and sets
                // h=600*400/800=300. When w<1, the width is always derived from h.
                if (w < 1 || (h > 0 && sBitmapOptions.outHeight / h > sBitmapOptions.outWidth / w))
                {
                    w = sBitmapOptions.outWidth * h / sBitmapOptions.outHeight;
                }
                else
                {
                    h = sBitmapOptions.outHeight * w / sBitmapOptions.outWidth;
                }
                
                // Same halving search as in zoomBitmapForData, now against the aspect-corrected w
                // and h.
                int i = 1;
                int nextW = sBitmapOptions.outWidth >> 1;
                int nextH = sBitmapOptions.outHeight >> 1;
                while (nextW > w && nextH > h)
                {
                    i <<= 1;
                    nextW >>= 1;
                    nextH >>= 1;
                }
                sBitmapOptions.inSampleSize = i;
                sBitmapOptions.inJustDecodeBounds = false;
                result = BitmapFactory.decodeByteArray(data, 0, data.length, sBitmapOptions);
                if (result != null)
                {
                    if (sBitmapOptions.outWidth != w || sBitmapOptions.outHeight != h)
                    {
                        Bitmap tmp = Bitmap.createScaledBitmap(result, w, h, true);
                        if (tmp != result)
                        {
                            result.recycle();
                        }
                        result = tmp;
                    }
                }
            }
            catch (Exception e)
            {
                LogX.getInstance().e(TAG, e.toString());
                result = null;
            }
        }
        
        return result;
    }
    /**
     * 缩放图片高度
     * 
     * @param bmp 原图片
     * @param height 目标高度
     * @return 新的图片对象
     */
    public static  Bitmap zoomImage(Bitmap bmp, int height)
    {
        if (bmp == null)
        {
            return null;
        }
        Bitmap resizeBitmap = null;
        int formerlyWidth;
        int formerlyHeight;
        float scaleWidth, scaleHeight;
        formerlyHeight = bmp.getHeight();// get bitmap height
        formerlyWidth = bmp.getWidth();// get bitmap width
        if (formerlyHeight == height)
        {
            return bmp;
        }
        scaleHeight = ((float) height) / formerlyHeight;
        scaleWidth = (float) 0.99;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        resizeBitmap = Bitmap.createBitmap(bmp, 0, 0, formerlyWidth, formerlyHeight, matrix,true);
        bmp = resizeBitmap;
        return bmp;
    }
    
    /**
     * The null check matters because Hashtable.remove throws on a null key.
     */
    public void delImage(String key)
    {
        checkMap();
        if (key == null)
        {
            return;
        }
        imageMap.remove(key);
    }
    
    /**
     * Has three outcomes: null for a null key, an empty array for an unknown key, or the stored
     * array itself, so callers changing that array also change the cached data.
     */
    public byte[] getImage(String key)
    {
        checkMap();
        byte[] imageData;
        if (key == null)
        {
            imageData = null;
        }
        else
        {
            if (imageMap.get(key) != null)
            {
                imageData = imageMap.get(key);
            }
            else
            {
                imageData = new byte[0];
            }
        }
        return imageData;
    }
    
    /**
     * Inserts a new key and routes an existing key through updateImage, so the call acts as an
     * insert-or-replace. A null key or null data is ignored.
     */
    public void putImage(String key, byte[] data)
    {
        checkMap();
        if (key == null || data == null)
        {
            return;
        }
        if (imageMap.get(key) == null)
        {
            imageMap.put(key, data);
        }
        else
        {
            updateImage(key, data);
        }
    }
    
    /**
     * Only replaces entries that already exist; an unknown key is left absent.
     */
    public void updateImage(String key, byte[] data)
    {
        checkMap();
        if (key == null || data == null)
        {
            return;
        }
        if (imageMap.get(key) != null)
        {
            imageMap.remove(key);
            imageMap.put(key, data);
        }
    }
    
    /**
     * Recreates imageMap if it is null, so the cache methods never dereference a null table.
     */
    private void checkMap()
    {
        if (imageMap == null)
        {
            imageMap = new Hashtable<String, byte[]>();
        }
        if (imageMap.size() <= 0)
        {
        }
    }
}
