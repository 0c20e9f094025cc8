/*
 * Checks the demo launcher FunctionListActivity and two of the screens it opens. The first test
 * expects twelve entries and checks the title and description of the first one. It then clicks
 * entry 10, takes the intent that Robolectric recorded instead of launching, and builds the AES
 * demo from it. The second test opens the fast bar demo in the same way and reads the names of its
 * list items in order.
 */
package com.huawei.softclient.commontest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.softclient.application.SoftClientApplication;
import com.huawei.softclient.common.model.FastBarItems;
import com.huawei.softclient.common.widget.R;
import com.huawei.softclient.commontest.util.AesTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SoftClientApplication.class)
public class FunctionListActivityTest {
    @Test
    public void listsTheDemosAndOpensTheChosenOneWithItsIndex() {
        FunctionListActivity launcher = Robolectric.setupActivity(FunctionListActivity.class);
        ListView list = launcher.getListView();
        // getCount counts the adapter's items, not only the rows on screen.
        assertEquals(12, list.getCount());
        assertEquals("PageableListView", ((TextView) list.getChildAt(0).findViewById(R.id.function_item_text)).getText());
        assertEquals("分页列表视图UI组件", ((TextView) list.getChildAt(0).findViewById(R.id.function_item_desc)).getText());

        // Positions are 0-based, so 10 is the eleventh entry, and no row view is passed.
        // Robolectric records the started intent without starting the activity, so the test builds
        // it from that intent.
        list.performItemClick(null, 10, 10);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(AesTestActivity.class.getName(), intent.getComponent().getClassName());
        // Building from the recorded intent hands the demo the same extras the launcher put in it.
        AesTestActivity demo = Robolectric.buildActivity(AesTestActivity.class, intent).setup().get();
        assertEquals("AesTestActivity", ((TextView) demo.findViewById(R.id.header_text)).getText().toString());
        assertEquals("AES加密解密", ((TextView) demo.findViewById(R.id.text_head2)).getText().toString());
    }

    @Test
    public void theFastBarDemoListsTheNamesByThePinyinTable() {
        FunctionListActivity launcher = Robolectric.setupActivity(FunctionListActivity.class);
        // Position 5 (the sixth entry) opens the fast bar demo.
        launcher.getListView().performItemClick(null, 5, 5);
        TestFastBarActivity demo = Robolectric.buildActivity(TestFastBarActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        // The list id comes from the R class of the com.lanretix.softclient.rbt.shanxi package,
        // not from the widget R used elsewhere in this file.
        ListView list = (ListView) demo.findViewById(com.lanretix.softclient.rbt.shanxi.R.id.exclusive_list);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            // Every item is cast to FastBarItems, and each name is followed by a space, so the
            // expected string ends with a space.
            names.append(((FastBarItems) list.getItemAtPosition(i)).getName()).append(' ');
        }
        assertEquals("曹操 陈七 貂蝉 关羽 黄忠 李四 刘备 吕布 马超 孙权 王五 张飞 张三 赵六 周瑜 诸葛亮 ", names.toString());
    }
}
