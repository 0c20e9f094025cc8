/*
 * Reads and rewrites cached category data through RBTDatabaseFacade, using model instances with a
 * single field set as match conditions. Reads return tone lists, child catalog lists, or the first
 * header row for an id. Each add-or-update method first writes a header row. Only when that write
 * succeeds does it run one execSQL batch that deletes the old children, inserts the new list and
 * updates the header again. Two writers mark headers with isupdate 1, and setCanUpdate resets the
 * flag to 0 on both header types.
 */
package com.lanretix.softclient.rbt.baseline.onlinemusic.database;

import com.huawei.softclient.common.database.SQLObject;
import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.model.Catalog;
import com.lanretix.softclient.rbt.baseline.model.CategoryInfo;
import com.lanretix.softclient.rbt.baseline.model.ToneContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OnlineCacheOperation
{
    
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static OnlineCacheOperation dbo;
    
    /**
     * Lazily creates the shared instance on the first call and returns the stored one afterwards.
     */
    public static OnlineCacheOperation getInstance()
    {
        if (dbo == null)
        {
            dbo = new OnlineCacheOperation();
        }
        synchronized (dbo)
        {
            return dbo;
        }
    }
    
    /**
     * Matches rows by categoryid alone. The array from query is wrapped by Arrays.asList, which is
     * fixed-size, then copied into an ArrayList so callers get a list they can add to or remove
     * from.
     */
    public List<ToneContent> getRbtList(String categoryid)
    {
        List<ToneContent> list = new ArrayList<ToneContent>();
        ToneContent condition = new ToneContent();
        condition.setCategoryid(categoryid);
        List<ToneContent> result = Arrays.asList(RBTDatabaseFacade.getInstance().query(condition, ToneContent.class));

        for (int i = 0; i < result.size(); i++)
        {
            list.add(result.get(i));
        }

        return list;
    }
    
    /**
     * The argument goes into catalogid, the field the sub-category writers delete children by, so
     * this returns the catalogs stored under that parent id. The result is copied into an
     * ArrayList for the same reason as in getRbtList.
     */
    public List<Catalog> getCategoryList(String categoryid)
    {
        List<Catalog> list = new ArrayList<Catalog>();
        Catalog condition = new Catalog();
        condition.setCatalogid(categoryid);
        List<Catalog> result = Arrays.asList(RBTDatabaseFacade.getInstance().query(condition, Catalog.class));
        
        for (int i = 0; i < result.size(); i++)
        {
            list.add(result.get(i));
        }
        
        return list;
    }
    
    /**
     * Looks up by subcategoryid, a catalog's own id, and returns the first match or null when no
     * row matches.
     */
    public Catalog getSubCategoryInfo(String catalogid)
    {
        Catalog condition = new Catalog();
        condition.setSubcategoryid(catalogid);
        Catalog [] results = RBTDatabaseFacade.getInstance().query(condition, Catalog.class);
        
        return  results.length > 0 ? results[0] : null;
    }
    
    /**
     * Same first-or-null rule as getSubCategoryInfo, matched by categoryid.
     */
    public CategoryInfo getCategoryInfo(String catalogid) 
    {
        CategoryInfo condition = new CategoryInfo();
        condition.setCategoryid(catalogid);
        CategoryInfo [] results = RBTDatabaseFacade.getInstance().query(condition, CategoryInfo.class);
        
        return  results.length > 0 ? results[0] : null;
        
    }
    
    /**
     * With isUpdate true, the header counts as written when update returns a nonzero count; with
     * false, when insert does not return -1. Otherwise nothing else runs. The batch holds len + 2
     * statements. For 3 tones: [0] deletes all tones with this categoryid, [1] to [3] insert the
     * tones, and [4] rewrites the header.
     */
    public void addOrupdateNativeCategoryData(List<ToneContent> tonelist, CategoryInfo categoryinfo, Boolean isUpdate) 
    {
        RBTDatabaseFacade rbtdbf = RBTDatabaseFacade.getInstance();
        
        CategoryInfo updatecondition = new CategoryInfo();
        updatecondition.setCategoryid(categoryinfo.getCategoryid());
        
        ToneContent delecondition = new ToneContent();
        delecondition.setCategoryid(categoryinfo.getCategoryid());
        
        if ((isUpdate && 0 != rbtdbf.update(categoryinfo, updatecondition))
                || (!isUpdate && -1 != rbtdbf.insert(categoryinfo)))
        {
            // An empty or null list also deletes the old tones here, apart from the batch's own
            // delete in slot 0.
            if (tonelist == null || tonelist.size() == 0)
            {
                rbtdbf.delete(delecondition, ToneContent.class);
            }
            // A null list becomes an empty array, so len is 0 and the batch holds just the delete
            // and the header update.
            SQLObject[] inexecSqls = rbtdbf.buildInsertSql(tonelist == null ? new Object[0] : tonelist.toArray());
            int len = inexecSqls.length;
            SQLObject[] execSqls = new SQLObject[len + 2];
            execSqls[0] = rbtdbf.buildDeleteSql(delecondition, ToneContent.class);
            
            for (int i = 1; i < len + 1; i++)
            {
                execSqls[i] = inexecSqls[i - 1];
            }
            // Set only after the first header write, so that write keeps the caller's isupdate and
            // the closing update in the batch stores 1.
            categoryinfo.setIsupdate(1);
            execSqls[len+1] = rbtdbf.buildUpdateSql(categoryinfo, updatecondition);
            rbtdbf.execSQL(execSqls);
        }
    }
    
    /**
     * Same steps as addOrupdateNativeCategoryData, but the children are Catalog rows whose
     * catalogid equals the header's categoryid. isupdate is not set, so the closing update writes
     * the header as passed in.
     */
    public void addOrupdateNativeSubCategoryData(List<Catalog> subcategoryinfolist, CategoryInfo categoryinfo, Boolean isUpdate) 
    {
        RBTDatabaseFacade rbtdbf = RBTDatabaseFacade.getInstance();
        
        CategoryInfo updatecondition = new CategoryInfo();
        updatecondition.setCategoryid(categoryinfo.getCategoryid());
        
        Catalog delecondition = new Catalog();
        delecondition.setCatalogid(categoryinfo.getCategoryid());
        
        if ((isUpdate && 0 != rbtdbf.update(categoryinfo, updatecondition))
                || (!isUpdate && -1 != rbtdbf.insert(categoryinfo)))
        {
            if (subcategoryinfolist == null || subcategoryinfolist.size() == 0)
            {
                rbtdbf.delete(delecondition, Catalog.class);
            }
            SQLObject[] inexecSqls = rbtdbf.buildInsertSql(subcategoryinfolist == null ? new Object[0]
                    : subcategoryinfolist.toArray());
            int len = inexecSqls.length;
            SQLObject[] execSqls = new SQLObject[len + 2];
            execSqls[0] = rbtdbf.buildDeleteSql(delecondition, Catalog.class);
            
            for (int i = 1; i < len + 1; i++)
            {
                execSqls[i] = inexecSqls[i - 1];
            }
            
            execSqls[len+1] = rbtdbf.buildUpdateSql(categoryinfo, updatecondition);
            rbtdbf.execSQL(execSqls);
        }
    }
    
    /**
     * The header here is a Catalog matched by its subcategoryid. Its children are the catalogs
     * whose catalogid equals that id, replaced by the same delete, insert and update batch, and
     * isupdate is left as passed.
     */
    public void addOrupdateSubCategoryList(List<Catalog> subcategoryinfolist, Catalog subcategoryinfo, Boolean isUpdate) 
    {
        RBTDatabaseFacade rbtdbf = RBTDatabaseFacade.getInstance();
        Catalog condition = new Catalog();
        condition.setSubcategoryid(subcategoryinfo.getSubcategoryid());
        
        Catalog delecondition = new Catalog();
        delecondition.setCatalogid(subcategoryinfo.getSubcategoryid());
        
        if ((isUpdate && 0 != rbtdbf.update(subcategoryinfo, condition))
                || (!isUpdate && -1 != rbtdbf.insert(subcategoryinfo)))
        {
            if (subcategoryinfolist == null || subcategoryinfolist.size() == 0)
            {
                rbtdbf.delete(delecondition, Catalog.class);
            }
            SQLObject[] insExecSqls = rbtdbf.buildInsertSql(subcategoryinfolist == null ? new Object[0]
                    : subcategoryinfolist.toArray());
            int len = insExecSqls.length;
            SQLObject[] execSqls = new SQLObject[len + 2];
            execSqls[0] = rbtdbf.buildDeleteSql(delecondition, Catalog.class);
            
            for (int i = 1; i < len + 1; i++)
            {
                execSqls[i] = insExecSqls[i - 1];
            }
            
            execSqls[len+1] = rbtdbf.buildUpdateSql(subcategoryinfo, condition);
            rbtdbf.execSQL(execSqls);
        }
    }
    
    /**
     * Tones under a sub-category are keyed by a categoryid equal to the sub-category's
     * subcategoryid, which is also the value getRbtList takes to read them back.
     */
    public void addOrupdateSubCategoryData(List<ToneContent> rbtlist, Catalog subcategoryinfo, Boolean isUpdate) 
    {
        RBTDatabaseFacade rbtdbf = RBTDatabaseFacade.getInstance();
        Catalog condition = new Catalog();
        condition.setSubcategoryid(subcategoryinfo.getSubcategoryid());
        
        ToneContent delecondition = new ToneContent();
        delecondition.setCategoryid(subcategoryinfo.getSubcategoryid());
        
        // Set before the first header write, unlike in addOrupdateNativeCategoryData, so both that
        // write and the closing update store isupdate 1.
        subcategoryinfo.setIsupdate(1);
        
        if ((isUpdate && 0 != rbtdbf.update(subcategoryinfo, condition))
                || (!isUpdate && -1 != rbtdbf.insert(subcategoryinfo)))
        {
            
            if (rbtlist == null || rbtlist.size() == 0)
            {
                rbtdbf.delete(delecondition, ToneContent.class);
            }
            SQLObject[] inexecSqls = rbtdbf.buildInsertSql(rbtlist == null ? new Object[0] : rbtlist.toArray());
            int len = inexecSqls.length;
            SQLObject[] execSqls = new SQLObject[len + 2];
            execSqls[0] = rbtdbf.buildDeleteSql(delecondition, ToneContent.class);
            
            for (int i = 1; i < len + 1; i++)
            {
                execSqls[i] = inexecSqls[i - 1];
            }
            
            execSqls[len+1] = rbtdbf.buildUpdateSql(subcategoryinfo, condition);
            rbtdbf.execSQL(execSqls);
        }
    }
    
    /**
     * Calls update with a model whose only set field is isupdate 0 and a null condition, first for
     * Catalog and then for CategoryInfo. This clears the flag that the writers set to 1.
     */
    public void setCanUpdate()
    {
        RBTDatabaseFacade rbtdbf = RBTDatabaseFacade.getInstance();
        Catalog catalog = new Catalog();
        catalog.setIsupdate(0);
        rbtdbf.update(catalog, null);
        CategoryInfo catagory = new CategoryInfo();
        catagory.setIsupdate(0);
        rbtdbf.update(catagory, null);
        LogX.getInstance().d("GHD", "clear update flag");
    }
    
    
}
