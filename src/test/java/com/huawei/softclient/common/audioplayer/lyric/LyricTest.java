/*
 * Writes one LRC text in several encodings to temp files and checks that both lyric classes parse
 * it. The time tags give 1000, 3500 and 10000 ms; the second line carries two tags.
 */
package com.huawei.softclient.common.audioplayer.lyric;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.SortedMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LyricTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The offset tag is 500, and the test expects it to shift lookups. At time 3000, 3000+500=3500
     * reaches the line stamped 3500, while at time 2000 the line at 1000 is still included.
     */
    private static final String LRC = "[ti:歌名]\n[offset:500]\n[00:01.00]第一句\n[00:03.50][00:10.00]第二句\n";

    private String write(String name, String charset) throws Exception
    {
        File file = tmp.newFile(name);
        Files.write(file.toPath(), LRC.getBytes(charset));
        return file.getPath();
    }

    @Test
    public void utf8LyricGivesTheLineOfATimeWithTheOffset() throws Exception
    {
        Lyric lyric = new Lyric(write("utf8.lrc", "UTF-8"), 20000);
        SortedMap<Integer, String> line = lyric.getLRCInTime(3000);
        assertEquals(Integer.valueOf(3500), line.firstKey());
        assertEquals("第二句\n", line.get(3500));
        assertEquals("第一句\n", lyric.getLRCInTime(2000).get(1000));
        // The two tags on the second line give separate entries, and the test expects 10000 to be
        // found at index 3.
        assertEquals(3, lyric.getLRCIndex(10000));
    }

    @Test
    public void utf16LyricWithAnOddByteLengthIsRead() throws Exception
    {
        File file = tmp.newFile("utf16.lrc");
        byte[] text = LRC.getBytes("UTF-16LE");
        // The length is the 2-byte UTF-16LE byte order mark, then the text, which has an even
        // length, then one extra zero byte. That makes the file length odd, which the reader must
        // tolerate.
        byte[] data = new byte[text.length + 3];
        data[0] = (byte) 0xFF;
        data[1] = (byte) 0xFE;
        System.arraycopy(text, 0, data, 2, text.length);
        Files.write(file.toPath(), data);
        Lyric lyric = new Lyric(file.getPath(), 20000);
        assertEquals("第一句\n", lyric.getLRCInTime(2000).get(1000));
    }

    @Test
    public void gbkLyricIsReadThroughThePlayerLyric() throws Exception
    {
        com.huawei.softclient.common.player.Lyric lyric = com.huawei.softclient.common.player.Lyric.getInstance(
                RuntimeEnvironment.getApplication(), write("gbk.lrc", "GBK"));
        // Uses the player package's Lyric with a GBK file, and looks up the entry by index instead
        // of by time.
        assertEquals("第一句\n", lyric.getLRCByIndex(1).get(1000));
    }
}
