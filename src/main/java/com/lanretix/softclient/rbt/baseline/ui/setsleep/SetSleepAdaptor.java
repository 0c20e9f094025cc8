/*
 * Adapter for a seven-row sleep-timer choice list. Each row shows an entry of
 * set_sleep_time_array, and the row whose index equals lastItem is drawn as selected. lastItem is
 * loaded from the "sleep" preferences, with 6 as the default. changeSelected stores the new index
 * and applies it to the TimingSleep kept in user cookies, creating one if none exists. Index 6
 * cancels the timer; indices 0 to 5 set (index + 1) * 10, so index 2 gives 30.
 */
package com.lanretix.softclient.rbt.baseline.ui.setsleep;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.logic.timing.TimingSleep;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.shanxi.R;

public class SetSleepAdaptor extends BaseAdapter {
    /**
     * Loaded once when the class is first used. getView indexes it by position up to 6, so the
     * array needs at least seven entries.
     */
    private static final String[] list = RBTApplication.getInstance().getResources().getStringArray(R.array.set_sleep_time_array);
    private Context mContext;
    /**
     * Index of the highlighted row. Index 6 is the row that stops the timer, which is also the
     * default when nothing has been saved.
     */
    private int lastItem = 6;

    public SetSleepAdaptor(Context context) {
        mContext = context;
        SharedPreferences shared = RBTApplication.getInstance().getSharedPreferences("sleep",
                Context.MODE_PRIVATE);
        lastItem = shared.getInt("lastsleepmode", 6);
    }

    @Override
    public int getCount() {
        // Fixed row count that does not depend on the array length.
        return 7;
    }

    @Override
    public View getItem(int arg0) {

        // Returns a freshly inflated row view rather than a data object, so each call builds a
        // new, separate view.
        return getView(arg0, null, null);
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater lin = LayoutInflater.from(mContext);
        // convertView is ignored, so every call inflates a new row.
        View view = lin.inflate(R.layout.set_sleep_list_item, null);
        TextView name = (TextView) view.findViewById(R.id.set_sleep_minuite);
        name.setText(list[position]);
        // The selected row gets dark text, a visible arrow, and a main area that is neither
        // clickable nor focusable.
        if (lastItem == position) {
            ((TextView) view.findViewById(R.id.set_sleep_minuite))
                    .setTextColor(mContext.getResources().getColor(R.color.Gray_1A1918));
            ((ImageView) view.findViewById(R.id.set_sleep_arrow))
                    .setVisibility(View.VISIBLE);
            view.findViewById(R.id.set_sleep_main).setClickable(false);
            view.findViewById(R.id.set_sleep_main).setFocusable(false);
            view.findViewById(R.id.set_sleep_main).setSelected(true);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSelected(position);
            }
        });

        return view;
    }

    public void changeSelected(int position) {
        // Picking the row that is already selected writes nothing and leaves the timer untouched.
        if (position == lastItem) {
            return;
        }

        // 清理原来选中的状态
        View lastOne = getView(lastItem, null, null);
        ((TextView) lastOne.findViewById(R.id.set_sleep_minuite))
                .setTextColor(mContext.getResources().getColor(R.color.Gray_999999));
        ((ImageView) lastOne.findViewById(R.id.set_sleep_arrow)).setVisibility(View.INVISIBLE);
        // lastOne is a new view built just for this call and is not a row shown in the list.
        lastOne.findViewById(R.id.set_sleep_main).setSelected(false);
        lastOne.findViewById(R.id.set_sleep_main).setFocusable(true);

        // 选中的项
        ((TextView) getItem(position).findViewById(R.id.set_sleep_minuite))
                .setTextColor(mContext.getResources().getColor(R.color.Gray_1A1918));
        ((ImageView) getItem(position).findViewById(R.id.set_sleep_arrow))
                .setVisibility(View.VISIBLE);
        // Updated before the refresh below, because getView decides the highlight only from
        // lastItem.
        lastItem = position;
        getItem(position).findViewById(R.id.set_sleep_main).setClickable(false);
        getItem(position).findViewById(R.id.set_sleep_main).setFocusable(false);
        getItem(position).findViewById(R.id.set_sleep_main).setSelected(true);
        // The list redraws its rows through getView, which is what moves the highlight on screen.
        this.notifyDataSetChanged();

        SharedPreferences shared = RBTApplication.getInstance().getSharedPreferences("sleep",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = shared.edit();

        editor.putInt("lastsleepmode", position);

        // commit writes synchronously, so the constructor of the next adapter reads the new index.
        editor.commit();

        TimingSleep t = RBTApplication.getInstance().getUserCookies().getTimingSleep();
        // Creates the timer lazily and keeps it in user cookies, so later changes reuse the same
        // instance.
        if (t == null) {
            t = new TimingSleep(RBTApplication.getInstance());
            RBTApplication.getInstance().getUserCookies().setTimingSleep(t);
        }
        // Row 6 cancels the running countdown held in mc, clears the reference and shows the stop
        // message.
        if (6 == position) {
            t.mc.cancel();
            t.mc = null;
            Context context = RBTApplication.getInstance();
            ToastUtils.showCustomeToast(context, context.getString(R.string.stop_timing_message), Toast.LENGTH_LONG);
        } else {
            // Rows 0 to 5 map to 10 to 60 in steps of 10; for example position 4 gives (4 + 1) *
            // 10 = 50.
            t.setSleepTime((position + 1) * 10);
        }

    }
}
