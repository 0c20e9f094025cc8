/*
 * Screen that hosts the sleep-timer list. onCreate calls initViews, which sets the layout,
 * attaches a SetSleepAdaptor to the list and configures the top bar. In the top bar only the back
 * button is wired, and it finishes the activity; the right button is hidden.
 */
package com.lanretix.softclient.rbt.baseline.ui.setsleep;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanretix.softclient.rbt.baseline.ui.BaseActivity;
import com.lanretix.softclient.rbt.shanxi.R;

public class SetSleepTimeActivity extends BaseActivity {
    private ListView sleepList;
    private SetSleepAdaptor adapter;
    /**
     * Shared click handler in which only the back_img id acts; any other id falls through and does
     * nothing.
     */
    private View.OnClickListener mTopBarOnClickLis = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_img:
                    finish();
                    break;
                default:
                    break;
            }

        }
    };

    public ListView getSleepList() {
        return sleepList;
    }

    public void setSleepList(ListView sleepList) {
        this.sleepList = sleepList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void initViews() {
        // The content view is set here rather than in onCreate, and the findViewById calls below
        // depend on it already being in place.
        setContentView(getActivityLayout());
        sleepList = (ListView) this.findViewById(R.id.sleep_time_list);
        // The adapter is created only once, so running initViews again reuses it and its loaded
        // selection.
        if (adapter == null) {
            adapter = new SetSleepAdaptor(SetSleepTimeActivity.this);
        }
        sleepList.setAdapter(adapter);
        initTopBar();
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.set_sleep_time;
    }

    void initTopBar() {
        RelativeLayout topbar = (RelativeLayout) this.findViewById(R.id.topmenu_layout);
        Button lv = (Button) topbar.findViewById(R.id.back_img);
        Button backButton = lv;
        Button rv = (Button) this.findViewById(R.id.right_img);
        // Hidden with INVISIBLE rather than GONE, so it still takes up its space in the top bar.
        rv.setVisibility(View.INVISIBLE);
        backButton.setOnClickListener(mTopBarOnClickLis);
        TextView title = (TextView) this.findViewById(R.id.title_txt);
        title.setText(R.string.my_music_context_menu_set_time);
    }

}
