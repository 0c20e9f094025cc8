/*
 * Writes a singer catalog and its parent entry into the database through OnlineCacheOperation and
 * reads them back. It then checks that setCanUpdate clears the parent's update flag without
 * removing the stored count or the children. The test first confirms that no "1singer" entry
 * exists yet.
 */
package com.lanretix.softclient.rbt.baseline.onlinemusic.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.model.Catalog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * 栏目缓存写入RBT数据库后读回
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RBTApplication.class)
public class OnlineCacheOperationTest {

    /**
     * Each child points to catalog "1singer" and uses its own name as subcategory id, with update
     * flag 1 and count 0.
     */
    private static Catalog singer(String name, String photourl) {
        Catalog cata = new Catalog();
        cata.setName(name);
        cata.setPhotourl(photourl);
        cata.setCatalogid("1singer");
        cata.setSubcategoryid(name);
        cata.setIsupdate(1);
        cata.setPtotal(0);
        return cata;
    }

    @Test
    public void singerCatalogIsStoredAndOnlyTheUpdateFlagIsReset() {
        OnlineCacheOperation dbo = OnlineCacheOperation.getInstance();
        assertNull(dbo.getSubCategoryInfo("1singer"));

        Catalog parent = new Catalog();
        parent.setSubcategoryid("1singer");
        parent.setPtotal(25);
        parent.setIsupdate(1);
        List<Catalog> singers = new ArrayList<Catalog>();
        singers.add(singer("王菲", "http://127.0.0.1/wf.png"));
        singers.add(singer("刘德华", null));
        // Stores both children under the parent whose subcategory id is "1singer" and whose count
        // is 25, with false as the third argument.
        dbo.addOrupdateSubCategoryList(singers, parent, false);

        List<Catalog> read = dbo.getCategoryList("1singer");
        assertEquals(2, read.size());
        // Children come back in the order they were added, including the null photo URL of the
        // second one.
        assertEquals("王菲", read.get(0).getName());
        assertEquals("http://127.0.0.1/wf.png", read.get(0).getPhotourl());
        // The parent's count of 25 is what gets stored, not the children's 0.
        assertEquals(Integer.valueOf(25), dbo.getSubCategoryInfo("1singer").getPtotal());

        // 只清更新标记，栏目内容保留
        dbo.setCanUpdate();
        Catalog stored = dbo.getSubCategoryInfo("1singer");
        // After setCanUpdate the flag reads 0, while the count of 25 and the second child's name
        // are unchanged.
        assertEquals(Integer.valueOf(0), stored.getIsupdate());
        assertEquals(Integer.valueOf(25), stored.getPtotal());
        assertEquals("刘德华", dbo.getCategoryList("1singer").get(1).getName());
    }
}
