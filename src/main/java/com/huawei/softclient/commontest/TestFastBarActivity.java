/*
 * Builds FastBarItems from a fixed list of names, tags each with the uppercase first letter of its
 * pinyin head, sorts them with SortUtils and shows them in a list. It then groups runs of equal
 * initials in the sorted list into KeyInfo entries holding a start position and a count. These
 * entries go to the FastScrollBar bound to that list.
 */
package com.huawei.softclient.commontest;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.huawei.softclient.common.model.FastBarItems;
import com.huawei.softclient.common.util.PinyinUtil;
import com.huawei.softclient.common.util.SortUtils;
import com.lanretix.softclient.rbt.baseline.ui.exclusive.FastScrollBar;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速索引栏测试界面：按拼音排序的名单分首字母显示，右侧索引栏按字母跳到对应位置
 */
public class TestFastBarActivity extends Activity {
    private static final String[] NAMES = {"张三", "李四", "王五", "赵六", "陈七", "刘备", "关羽", "张飞",
            "孙权", "周瑜", "曹操", "马超", "黄忠", "诸葛亮", "吕布", "貂蝉"};

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_fast_bar);

        // 加载拼音表，取名字的首字母
        new PinyinUtil(this, R.raw.pinyin);
        List<FastBarItems> items = new ArrayList<FastBarItems>();
        for (String name : NAMES) {
            FastBarItems item = new FastBarItems();
            item.setName(name);
            // getHeadByString must return at least one character, or substring throws.
            item.setNameFirstStab(PinyinUtil.getHeadByString(name).substring(0, 1).toUpperCase());
            items.add(item);
        }
        items = (List<FastBarItems>) SortUtils.sequenceList(items);

        ListView listView = (ListView) findViewById(R.id.exclusive_list);
        listView.setAdapter(new ExclusiveAdapter<FastBarItems>(this, items));

        // 每个首字母在列表中的起始位置和个数
        ArrayList<FastScrollBar.KeyInfo> keys = new ArrayList<FastScrollBar.KeyInfo>();
        for (int i = 0; i < items.size(); i++) {
            String key = items.get(i).getNameFirstStab();
            // Equal initials must be adjacent after sorting. Initials C, C, D give KeyInfo(C, 0,
            // 2) and KeyInfo(D, 2, 1), while an initial that reappears later opens a second entry.
            if (keys.isEmpty() || !keys.get(keys.size() - 1).key.equals(key)) {
                keys.add(new FastScrollBar.KeyInfo(key, i, 1));
            } else {
                keys.get(keys.size() - 1).size++;
            }
        }
        FastScrollBar fastBar = (FastScrollBar) findViewById(R.id.fast_bar);
        // The bar is bound to the list before it receives its keys.
        fastBar.setView(listView);
        fastBar.notifyDataSetChanged(keys);
    }
}
