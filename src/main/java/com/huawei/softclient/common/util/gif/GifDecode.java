/*
 * Decodes a whole GIF stream at once into a list of full-screen ARGB Bitmaps with their delays,
 * and then steps through them in a loop. read resets all state, parses the header and global
 * colour table, then loops over the blocks. Graphic control extensions set disposal, transparency
 * and delay for the next image only. Each image descriptor is LZW-decoded by decodeImageData and
 * drawn onto the shared image buffer by setPixels, after the previous frame's disposal has been
 * applied. The buffer is copied into a new Bitmap for every frame, so later frames are composed on
 * top of earlier ones.
 */
package com.huawei.softclient.common.util.gif;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * GIF解码器：读入GIF数据流，LZW解压出各帧，按帧的处置方式合成完整画面，供GifView逐帧显示
 */
public class GifDecode
{
    /** 解码成功 */
    public static final int STATUS_OK = 0;
    
    /** 数据格式错误 */
    public static final int STATUS_FORMAT_ERROR = 1;
    
    /** 无法读取数据流 */
    public static final int STATUS_OPEN_ERROR = 2;
    
    /** LZW字典的最大长度 */
    private static final int MAX_STACK_SIZE = 4096;
    
    /** 帧延时为0时按100毫秒播放 */
    private static final int DEFAULT_DELAY = 100;
    
    /**
     * Set by each read call. Every byte-level helper pulls from it and sets status on end of
     * stream or IOException.
     */
    private InputStream in;
    
    /**
     * Once it is no longer STATUS_OK, the header and content loops stop; frames already added are
     * kept.
     */
    private int status;
    
    // 逻辑屏幕宽高
    private int width;
    
    private int height;
    
    // 全局颜色表与当前颜色表
    private int[] gct;
    
    private int[] act;
    
    // 当前帧的位置、大小与是否交错
    private int ix, iy, iw, ih;
    
    private boolean interlace;
    
    // 图形控制扩展：处置方式、透明色、延时
    private int dispose;
    
    private boolean transparency;
    
    private int transIndex;
    
    private int delay;
    
    // 上一帧的处置方式与区域
    private int lastDispose;
    
    private int lrx, lry, lrw, lrh;
    
    // 合成中的画面，及处置方式3要恢复的画面
    private int[] image;
    
    private int[] savedImage;
    
    /**
     * A sub-block length is a single byte (at most 255), so 256 bytes always holds one sub-block.
     */
    private byte[] block = new byte[256];
    
    private int blockSize;
    
    private List<Bitmap> frames = new ArrayList<Bitmap>();
    
    private List<Integer> delays = new ArrayList<Integer>();
    
    /**
     * Starts at 0, so the first next() call returns frame 1, not frame 0.
     */
    private int frameindex;
    
    /**
     * 读入并解码整个GIF数据流，读完后关闭它
     * 
     * @param is GIF数据
     * @return 解码状态 STATUS_OK / STATUS_FORMAT_ERROR / STATUS_OPEN_ERROR
     */
    public int read(InputStream is)
    {
        frames.clear();
        delays.clear();
        frameindex = 0;
        lastDispose = 0;
        savedImage = null;
        status = STATUS_OK;
        // State is reset before this check, so a null stream also clears frames left from an
        // earlier decode.
        if (is == null)
        {
            status = STATUS_OPEN_ERROR;
            return status;
        }
        in = is;
        readHeader();
        if (status == STATUS_OK)
        {
            readContents();
        }
        try
        {
            is.close();
        }
        catch (IOException e)
        {
            // 关闭失败不影响已解出的帧
        }
        return status;
    }
    
    public int getFrameCount()
    {
        return frames.size();
    }
    
    /**
     * @param n 帧序号
     * @return 第n帧的完整画面，没有该帧时为null
     */
    public Bitmap getFrame(int n)
    {
        return n >= 0 && n < frames.size() ? frames.get(n) : null;
    }
    
    /**
     * @param n 帧序号
     * @return 第n帧的延时（毫秒）
     */
    public int getDelay(int n)
    {
        return n >= 0 && n < delays.size() ? delays.get(n) : 0;
    }
    
    public int getFrameindex()
    {
        return frameindex;
    }
    
    /**
     * 前进到下一帧（末帧之后回到第一帧）
     * 
     * @return 下一帧的画面
     */
    public Bitmap next()
    {
        if (frames.isEmpty())
        {
            return null;
        }
        // Wraps around. With 3 frames, successive calls return frames 1, 2, 0, 1, and so on.
        frameindex = (frameindex + 1) % frames.size();
        return frames.get(frameindex);
    }
    
    private void readHeader()
    {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 6; i++)
        {
            id.append((char)read());
        }
        // Only the "GIF" prefix is checked; the version letters in the other three bytes are read
        // and ignored.
        if (!id.toString().startsWith("GIF"))
        {
            status = STATUS_FORMAT_ERROR;
            return;
        }
        width = readShort();
        height = readShort();
        int packed = read();
        read(); // 背景色序号：处置时按透明处理
        read(); // 像素宽高比
        if ((packed & 0x80) != 0)
        {
            // The low three bits n give a table of 2^(n+1) colours; for example, n = 7 gives 2 <<
            // 7 = 256 entries.
            gct = readColorTable(2 << (packed & 7));
        }
        if (status != STATUS_OK)
        {
            return;
        }
        // Allocated once per stream at the logical screen size; every frame is composed into this
        // same buffer.
        image = new int[width * height];
    }
    
    private void readContents()
    {
        while (status == STATUS_OK)
        {
            int code = read();
            // Per the GIF format, 0x2C starts an image, 0x21 an extension and 0x3B ends the
            // stream. Stray zero bytes are passed over, and any other byte stops decoding with a
            // format error.
            if (code == 0x2C)
            {
                readImage();
            }
            else if (code == 0x21)
            {
                // Only graphic control extensions (label 0xF9) are interpreted; comments,
                // application data and other extensions are skipped sub-block by sub-block.
                if (read() == 0xF9)
                {
                    readGraphicControlExt();
                }
                else
                {
                    skip();
                }
            }
            else if (code == 0x3B)
            {
                return;
            }
            else if (code != 0)
            {
                status = STATUS_FORMAT_ERROR;
            }
        }
    }
    
    private void readGraphicControlExt()
    {
        read(); // 块大小
        int packed = read();
        // Bits 2 to 4 hold the disposal method and bit 0 the transparency flag.
        dispose = (packed & 0x1c) >> 2;
        transparency = (packed & 1) != 0;
        // GIF delays are in hundredths of a second; for example, 5 becomes 50 ms.
        delay = readShort() * 10;
        transIndex = read();
        read(); // 块结束符
    }
    
    private void readImage()
    {
        ix = readShort();
        iy = readShort();
        iw = readShort();
        ih = readShort();
        int packed = read();
        interlace = (packed & 0x40) != 0;
        // A local colour table overrides the global one for this frame only. With neither present,
        // there is no palette and the frame is rejected.
        act = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : gct;
        if (act == null)
        {
            status = STATUS_FORMAT_ERROR;
        }
        if (status != STATUS_OK)
        {
            return;
        }
        byte[] pixels = decodeImageData();
        // Consumes whatever sub-blocks the decoder left unread, up to the block terminator, so the
        // next read lands on a block introducer.
        skip();
        if (status != STATUS_OK)
        {
            return;
        }
        setPixels(pixels);
        // createBitmap copies the current buffer, so later changes to image do not alter frames
        // already stored.
        frames.add(Bitmap.createBitmap(image, width, height, Bitmap.Config.ARGB_8888));
        delays.add(delay > 0 ? delay : DEFAULT_DELAY);
        // The disposal and frame rectangle are kept for setPixels on the next frame.
        lastDispose = dispose;
        lrx = ix;
        lry = iy;
        lrw = iw;
        lrh = ih;
        // Resetting these makes an extension apply to exactly one image; an image with no
        // extension of its own gets no disposal, no transparency and the default delay.
        dispose = 0;
        transparency = false;
        delay = 0;
    }
    
    /**
     * LZW解压当前帧的像素序号
     */
    private byte[] decodeImageData()
    {
        int npix = iw * ih;
        byte[] pixels = new byte[npix];
        short[] prefix = new short[MAX_STACK_SIZE];
        byte[] suffix = new byte[MAX_STACK_SIZE];
        byte[] pixelStack = new byte[MAX_STACK_SIZE + 1];
        
        int dataSize = read();
        // With dataSize 2, for example: clear is 4, end-of-information is 5, the first free code
        // is 6, and codes start 3 bits wide (mask 7).
        int clear = 1 << dataSize;
        int endOfInformation = clear + 1;
        int available = clear + 2;
        int oldCode = -1;
        int codeSize = dataSize + 1;
        int codeMask = (1 << codeSize) - 1;
        for (int code = 0; code < clear; code++)
        {
            // Codes below clear stand for themselves; their prefix stays 0 and is never followed,
            // because the chain walk stops at values at or below clear.
            suffix[code] = (byte)code;
        }
        
        int datum = 0, bits = 0, count = 0, first = 0, top = 0, pi = 0, bi = 0;
        while (pi < npix)
        {
            // Decoded strings come out in reverse on pixelStack and are emitted one pixel per loop
            // pass; a new code is read only when the stack is empty.
            if (top == 0)
            {
                if (bits < codeSize)
                {
                    // 取下一个字节
                    if (count == 0)
                    {
                        count = readBlock();
                        if (count <= 0)
                        {
                            // Running out of data leaves the remaining pixels at 0, the first
                            // index of the colour table.
                            break;
                        }
                        bi = 0;
                    }
                    // Codes are packed least-significant bit first, so each new byte is shifted in
                    // above the bits still pending.
                    datum += (block[bi++] & 0xff) << bits;
                    bits += 8;
                    count--;
                    continue;
                }
                int code = datum & codeMask;
                datum >>= codeSize;
                bits -= codeSize;
                if (code > available || code == endOfInformation)
                {
                    break;
                }
                if (code == clear)
                {
                    codeSize = dataSize + 1;
                    codeMask = (1 << codeSize) - 1;
                    available = clear + 2;
                    oldCode = -1;
                    continue;
                }
                // The first code after a clear is a single root value; it is emitted directly and
                // adds no dictionary entry.
                if (oldCode == -1)
                {
                    pixelStack[top++] = suffix[code];
                    oldCode = code;
                    first = code;
                    continue;
                }
                int inCode = code;
                // A code equal to the next free slot is not yet in the dictionary. Its string is
                // the previous string plus that string's own first pixel, which is pushed first.
                if (code == available)
                {
                    pixelStack[top++] = (byte)first;
                    code = oldCode;
                }
                // Walks the prefix chain back to a root code, pushing each suffix; the stack is
                // sized for the longest chain of 4096 entries.
                while (code > clear)
                {
                    pixelStack[top++] = suffix[code];
                    code = prefix[code];
                }
                first = suffix[code] & 0xff;
                pixelStack[top++] = (byte)first;
                if (available < MAX_STACK_SIZE)
                {
                    prefix[available] = (short)oldCode;
                    suffix[available] = (byte)first;
                    available++;
                    // The code width grows when the next free code no longer fits. With mask 7,
                    // reaching 8 makes codes 4 bits wide and the mask 7 + 8 = 15. Growth stops at
                    // 4096.
                    if ((available & codeMask) == 0 && available < MAX_STACK_SIZE)
                    {
                        codeSize++;
                        codeMask += available;
                    }
                }
                oldCode = inCode;
            }
            pixels[pi++] = pixelStack[--top];
        }
        return pixels;
    }
    
    /**
     * 按上一帧的处置方式清理画面后，把当前帧画上去
     */
    private void setPixels(byte[] pixels)
    {
        // Disposal 2 clears the previous frame's rectangle (clipped to the screen) to 0, which is
        // fully transparent in ARGB.
        if (lastDispose == 2)
        {
            for (int y = lry; y < lry + lrh && y < height; y++)
            {
                for (int x = lrx; x < lrx + lrw && x < width; x++)
                {
                    image[y * width + x] = 0;
                }
            }
        }
        else if (lastDispose == 3 && savedImage != null)
        {
            // Disposal 3 restores the buffer as it was before the previous frame was drawn.
            System.arraycopy(savedImage, 0, image, 0, image.length);
        }
        if (dispose == 3)
        {
            // The snapshot is taken before this frame is drawn, so the next frame's disposal 3 can
            // undo it.
            savedImage = image.clone();
        }
        int pass = 1;
        int inc = 8;
        int iline = 0;
        for (int i = 0; i < ih; i++)
        {
            int line = i;
            if (interlace)
            {
                if (iline >= ih)
                {
                    pass++;
                    // Interlaced rows come in four passes: every 8th row from 0, every 8th from 4,
                    // every 4th from 2, then every 2nd from 1. For ih = 10, the order is 0, 8, 4,
                    // 2, 6, 1, 3, 5, 7, 9.
                    iline = pass == 2 ? 4 : pass == 3 ? 2 : 1;
                    inc = pass == 2 ? 8 : pass == 3 ? 4 : 2;
                }
                line = iline;
                iline += inc;
            }
            line += iy;
            if (line >= height)
            {
                continue;
            }
            // The pixel data is stored in transmission order, so the source offset follows i, not
            // the screen row.
            int sx = i * iw;
            for (int x = ix; x < ix + iw && x < width; x++)
            {
                int index = pixels[sx++] & 0xff;
                // A transparent index leaves the pixel beneath it showing, which builds the
                // composite picture.
                if (!transparency || index != transIndex)
                {
                    image[line * width + x] = act[index];
                }
            }
        }
    }
    
    private int[] readColorTable(int ncolors)
    {
        // Always 256 entries, so any byte-valued pixel index stays in range; unused entries are 0.
        int[] tab = new int[256];
        for (int i = 0; i < ncolors; i++)
        {
            int r = read();
            int g = read();
            int b = read();
            // Each entry is opaque ARGB built from three RGB bytes.
            tab[i] = 0xff000000 | (r << 16) | (g << 8) | b;
        }
        return tab;
    }
    
    private int read()
    {
        try
        {
            int b = in.read();
            if (b < 0)
            {
                status = STATUS_FORMAT_ERROR;
            }
            return b;
        }
        catch (IOException e)
        {
            status = STATUS_FORMAT_ERROR;
            return -1;
        }
    }
    
    private int readShort()
    {
        // GIF stores 16-bit values low byte first.
        return read() | (read() << 8);
    }
    
    /**
     * 读一个数据子块到block
     * 
     * @return 子块长度
     */
    private int readBlock()
    {
        blockSize = read();
        int n = 0;
        try
        {
            // InputStream.read may return fewer bytes than asked, so the loop repeats until the
            // whole sub-block is in.
            while (n < blockSize)
            {
                int count = in.read(block, n, blockSize - n);
                if (count < 0)
                {
                    status = STATUS_FORMAT_ERROR;
                    break;
                }
                n += count;
            }
        }
        catch (IOException e)
        {
            status = STATUS_FORMAT_ERROR;
        }
        return n;
    }
    
    /**
     * 跳过余下的数据子块，直到块结束符
     */
    private void skip()
    {
        do
        {
            readBlock();
        }
        while (blockSize > 0 && status == STATUS_OK);
    }
}
