/*
 * Binds a MineViewPager to a TitleFlowIndicator so that the title bar follows the page shown. One
 * ViewPagerAdapter supplies both the pages and their titles, and the pager and indicator are
 * registered with each other before the first page is selected.
 */
package com.huawei.softclient.commontest;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.huawei.softclient.common.widget.MineViewPager;
import com.huawei.softclient.common.widget.R;
import com.huawei.softclient.common.widget.TitleFlowIndicator;
import com.huawei.softclient.common.widget.ViewPagerAdapter;

/**
 * 顶部分页栏控件测试类
 */
public class TestTitlePageTextActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.titlepage_text);

        TitleFlowIndicator indic = (TitleFlowIndicator) findViewById(R.id.viewflowindic);

        MineViewPager pager = (MineViewPager) findViewById(R.id.viewpager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(this);
        pager.setAdapter(adapter);

        // The link runs both ways: the indicator holds the pager and the adapter as its title
        // source, and the pager holds the indicator in both of its indicator roles.
        indic.setViewPage(pager);
        indic.setTitleProvider(adapter);
        pager.setTitleIndicator(indic);
        pager.setFlowIndicator(indic);

        // Page 0 is selected only after both links exist, so the indicator can follow this first
        // selection.
        pager.setCurrentItem(0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
