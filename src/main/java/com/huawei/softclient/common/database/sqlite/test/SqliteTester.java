/*
 * Exercises an annotation-driven SQLite mapping layer from an Android test case. Four nested
 * entity classes use @Table, @PrimaryKey, @Column and @OneToAny to declare table names, key
 * columns, column names and parent-child links between objects. TestDBFacade registers two of
 * these classes and is the object every test step goes through. testDB builds an object graph in
 * memory and passes it, or condition objects, to the facade's query and SQL-building calls, some
 * with a class-to-table-name map. The private helpers take an already opened facade, so it is
 * created first and closed only after they return, as testCreateTable does.
 */
package com.huawei.softclient.common.database.sqlite.test;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.test.AndroidTestCase;

import com.huawei.softclient.common.database.Column;
import com.huawei.softclient.common.database.OneToAny;
import com.huawei.softclient.common.database.PrimaryKey;
import com.huawei.softclient.common.database.SQLObject;
import com.huawei.softclient.common.database.Table;
import com.huawei.softclient.common.database.sqlite.QueryAidParameter;
import com.huawei.softclient.common.database.sqlite.SqliteDatabaseFacade;
import com.huawei.softclient.common.database.sqlite.XmlSQLiteDBFacade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SqliteTester extends AndroidTestCase {

    
    public void testDB(){
        // The database file name and version number go straight to the SqliteDatabaseFacade
        // constructor; onUpgrade in TestDBFacade reruns onCreate after the superclass upgrade.
        TestDBFacade facade = new TestDBFacade(this.getContext(),"test.db",null,13);
        
        TestTable data = new TestTable();
        data.setId(1);
        data.setMoney(10.1);
        data.setFlag(true);
        data.setName("name1");
        
        // Two children with ids 11 and 12 are attached through childList, the field TestTable
        // marks with @OneToAny(targetField="pid").
        List<Child> childList = new ArrayList<Child>();
        Child c = new Child();
        c.setId(11);
        c.setChildName("c11112");
        childList.add(c);
        
        Child c2 = new Child();
        c2.setId(12);
        c2.setChildName("c12112");
        childList.add(c2);
        
        data.setChildList(childList); 
        
        // data2 gets no child list, so its childList stays null when it reaches buildInsertSql and
        // the update builders.
        TestTable data2 = new TestTable();
        data2.setId(2);
        data2.setMoney(10.2);
        data2.setFlag(false);
        data2.setName("name5");
        
        // Each value is one of the names in that class's @Table list: t2 from t1, t2, t3 for
        // TestTable, and c2 from c1, c2 for Child.
        Map<Class<?>,String> tableMap = new HashMap<Class<?>, String>();
        tableMap.put(TestTable.class, "t2");
        tableMap.put(Child.class, "c2");
        
        // The string array names the relation fields to follow, here only childList, for the rows
        // with primary keys 1 and 2.
        TestTable[] queryObjs = facade.queryByPksCascade(TestTable.class, new Object[]{1,2}, new String[]{"childList"}, tableMap);
        
        // t1 sets only name, so every other field passed in the condition object is null.
        TestTable t1 = new TestTable();
        t1.setName("name1");
        TestTable[] result = facade.queryByConditionCascade(TestTable.class, t1, new String[]{"childList"}, tableMap);
        
        
        TestTable[] result2 = facade.queryByPks(TestTable.class, new Object[]{1,2});
        
        TestTable obj = facade.queryByPk(TestTable.class, 1);
        
        
        // The two delete builders differ only by the explicit table name, as do the update
        // builders that follow.
        facade.buildDeleteSql(t1, TestTable.class);
        facade.buildDeleteSql(t1, TestTable.class,"t2");
        
        facade.buildInsertSql(new TestTable[]{data,data2});
        
        facade.buildInsertSql(new TestTable[]{data,data2},tableMap);

        facade.buildUpdateSql(data, data2);
        facade.buildUpdateSql(data, data2,"t2");
        // As in update(newValue, t) in testUpdateData, the first argument holds the new values and
        // the array holds one object per row, so two SQLObjects come from two targets.
        SQLObject[] updateSqls = facade.buildUpdateSqls(data, new TestTable[]{data,data2});
        SQLObject[] updateSqls2 = facade.buildUpdateSqls(data, new TestTable[]{data,data2},"t2");
        
    }
    
    
    private void testCreateTable(){
        // Version 1 here, against 13 in testDB, for the same test.db file.
        TestDBFacade helper = new TestDBFacade(this.getContext(),"test.db",null,1);
        
        // t has flag, money and name but no id, while t100 and t101 carry only ids (and a flag for
        // t101).
        TestTable t = new TestTable();
        t.setFlag(true);
        t.setMoney(100.01d);
        t.setName("name100");
        
        
        TestTable t100 = new TestTable();
        t100.setId(100);
        
        TestTable t101 = new TestTable();
        t101.setId(101);
        t101.setFlag(false);
        
        SQLObject[] sqlObjs = helper.buildUpdateSqls(t, new Object[]{t100,t101});
        
        helper.execSQL(sqlObjs);
        
        helper.execSQL(sqlObjs);
        
        testQueryData(helper);
        
        // The facade is closed only after testQueryData, which uses the same instance, returns.
        helper.close();
        
    }
    
    /**
     * Builds ten rows with ids 0 to 9: flag is false for even i and true for odd i, and name and
     * money follow i, so i=3 gives "name3" and 3.1.
     */
    private void testInsertData(TestDBFacade helper){
        TestTable[] tables = new TestTable[10];        
        for(int i=0; i< 10; i++){
            TestTable t = new TestTable();
            t.setMoney(i+0.1d);
            t.setName("name"+i);
            t.setId(i);            
            if(i%2==0){
                t.setFlag(false);
            }else{
                t.setFlag(true);
            }            
            List<Child> childs = new ArrayList<Child>();
            // Only i=0 and i=5 get children, i/5+1 of them: one for i=0, two for i=5, and each
            // child has five Child2 entries with no id set.
            if(i%5 == 0){
                for(int j=0; j<(i/5+1);j++){
                    Child c = new Child();
                    c.setId(j);
                    c.setChildName("childname"+j);
                    List<Child2> children  = new ArrayList<Child2>();
                    for(int k=0; k<5; k++){
                        Child2 c2 = new Child2();
                        c2.setSonName("son"+k);
                        children.add(c2);
                    }
                    c.setChildren(children);
                    childs.add(c);
                }
                t.setChildList(childs);
            }            
            // Even ids also get a T2 brother with n1 "bn"+i; neither its bid nor any child's pid
            // is set here.
            if(i%2==0){
                T2 brother = new T2();
                brother.setN1("bn"+i);
                t.setBrother(brother);
            }
            tables[i]=t;
        }        
        // insertCascade takes an Object[], so the typed array is copied into a List<Object> and
        // back out; the elapsed milliseconds cover only the insertCascade call.
        List<Object> tmp = new ArrayList<Object>();        
        tmp.addAll(Arrays.asList(tables));        
        long tt1 =  System.currentTimeMillis();        
        
        helper.insertCascade(tmp.toArray(new Object[]{}), null);
                
        long t2 = System.currentTimeMillis();
        long tval = t2-tt1;
        System.out.println("diff := " + tval);        
    }
    
    private void testQueryData(TestDBFacade helper){
        TestTable t10 = new TestTable();
        t10.setFlag(true);
        // Loads the row with primary key 5 and feeds it back into buildInsertSql as a one-element
        // array.
        TestTable t = helper.queryByPk(TestTable.class, 5);
        helper.buildInsertSql(new Object[]{t});
        TestTable[] data = helper.query(null, TestTable.class);
        // A dotted path follows relations in turn: childList from TestTable to Child, then
        // children from Child to Child2; brother is followed as well.
        TestTable[] data1 = helper.queryByPksCascade(TestTable.class, new Object[]{0,1,2,3}, new String[]{"childList.children","brother"});
        // Same keys with a null path array, next to the plain queryByPks call for comparison.
        TestTable[] data2 = helper.queryByPksCascade(TestTable.class, new Object[]{0,1,2,3}, null);
        TestTable[] data3 = helper.queryByPks(TestTable.class, new Object[]{0,1,2,3});
        // t10 sets only flag to true, so it serves as the condition for a cascade query with the
        // same two paths.
        TestTable[] data5 = helper.queryByConditionCascade(TestTable.class, t10, new String[]{"childList.children","brother"});
        
        
        QueryAidParameter auxParam = new QueryAidParameter();
        // The extra WHERE text refers to the column name name1 from @Column, not the Java field
        // name.
        auxParam.setExtraWherePart(" name1 like 'name8%'");
        
        // A raw SQL string against table t1 with a null third argument; the printed line shows
        // whether the result array is null.
        TestTable[] data4 = helper.rawQuery(TestTable.class, "select * from t1" , null);
        
        System.out.println(data4==null);
        
    }
    
    
    private void testUpdateData(TestDBFacade helper){
        // t identifies the row by id 1 and newValue supplies the name to write, matching
        // update(newValue, old) order.
        TestTable t = new TestTable();
        t.setId(1);
        
        TestTable newValue = new TestTable();
        newValue.setName("name1");
        
        helper.update(newValue, t);
        
    }
    
    private void testDeleteData(TestDBFacade helper){
        // Deletes with a null condition object and prints the int returned.
        int x = helper.delete(null, TestTable.class);
        System.out.println(x);
    }
    
    
    
    @Table(name={"t1","t2","t3"})
    public static class TestTable{
        
        @PrimaryKey(columnName="id1",sequence=true)
        private Integer id;
        
        @Column(name="name1")
        private String name;
        
        private String address;
        
        @Column(name="mon")
        private Double money;

        @Column
        private Boolean flag;
        
        // targetField names a field on the related class: Child.pid for childList and T2.bid for
        // brother.
        @OneToAny(targetField="pid")
        private List<Child> childList;
        
        @OneToAny(targetField="bid")
        private T2 brother;
        
        public T2 getBrother() {
            return brother;
        }

        public void setBrother(T2 brother) {
            this.brother = brother;
        }

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Double getMoney() {
            return money;
        }

        public void setMoney(Double money) {
            this.money = money;
        }

        public Boolean getFlag() {
            return flag;
        }

        public void setFlag(Boolean flag) {
            this.flag = flag;
        }

        public List<Child> getChildList() {
            return childList;
        }

        public void setChildList(List<Child> childList) {
            this.childList = childList;
        }        
        
    }
    
    
    /**
     * No table name is given, and the key column id2 has no sequence flag.
     */
    @Table
    public static class T2{
        @PrimaryKey(columnName="id2")
        private Integer id;
        
        @Column
        private String n1;
        
        @Column
        private Integer bid;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getN1() {
            return n1;
        }

        public void setN1(String n1) {
            this.n1 = n1;
        }

        public Integer getBid() {
            return bid;
        }

        public void setBid(Integer bid) {
            this.bid = bid;
        }
        
    }
    
    /**
     * Uses the same key column name id1 as TestTable; children links through Child2.pid, whose own
     * column is named pid1.
     */
    @Table(name={"c1","c2"})
    public static class Child{
        
        @PrimaryKey(columnName="id1",sequence=true)
        private Integer id;
        
        @Column
        private Integer pid;
        
        @Column(name="name")
        private String childName;
        
        
        @OneToAny(targetField="pid")
        private List<Child2> children;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public Integer getPid() {
            return pid;
        }

        public void setPid(Integer pid) {
            this.pid = pid;
        }

        public String getChildName() {
            return childName;
        }

        public void setChildName(String childName) {
            this.childName = childName;
        }

        public List<Child2> getChildren() {
            return children;
        }

        public void setChildren(List<Child2> children) {
            this.children = children;
        }        
        
    }
    
    @Table(name="c11")
    public static class Child2{
        
        @PrimaryKey
        private Integer id;
        
        @Column(name="pid1")
        private Integer pid;
        
        @Column(name="name")
        private String sonName;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public Integer getPid() {
            return pid;
        }

        public void setPid(Integer pid) {
            this.pid = pid;
        }

        public String getSonName() {
            return sonName;
        }

        public void setSonName(String sonName) {
            this.sonName = sonName;
        }   
        
    }
    
    
    public static class TestDBFacade extends SqliteDatabaseFacade {
        
        public TestDBFacade(Context context, String name, SQLiteDatabase.CursorFactory factory,
                int version) {
            super(context, name, factory, version);
        }

        @Override
        protected Class<?>[] supportedORMappingClasses() {
            return new Class<?>[]{TestTable.class,Child.class};
        }    
        
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            super.onUpgrade(db, oldVersion, newVersion);
            // onCreate runs after the superclass upgrade on the same db handle, so table creation
            // follows whatever the parent does on a version change.
            onCreate(db);
        }
    
        
    }
    
    /**
     * Registers the same two classes and supplies tables.xml as the configuration file name the
     * XML-based facade asks for.
     */
    public static class XmlDBFacadeTester extends XmlSQLiteDBFacade {
    
        public XmlDBFacadeTester(Context context, String name,
                SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        protected String getXmlConfigFileName() {
            return "tables.xml";
        }

        @Override
        protected Class<?>[] supportedORMappingClasses() {
            return new Class<?>[]{TestTable.class,Child.class};
        }
        
    }
    
}
