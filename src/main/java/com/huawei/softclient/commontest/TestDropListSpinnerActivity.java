/*
 * Sets up a DropListStyleSpinner from droplist_spinner_layout. Its expand and combine callbacks
 * switch the selected state of the spinner and of the down-arrow image inside it. An item click
 * shows the clicked position in a toast. The spinner is then given three string items and set to
 * the first.
 */
package com.huawei.softclient.commontest;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import com.huawei.softclient.common.widget.DropListStyleSpinner;
import com.huawei.softclient.common.widget.R;

public class TestDropListSpinnerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.droplist_spinner_layout);
        DropListStyleSpinner spinner = (DropListStyleSpinner) findViewById(R.id.spinner);
        spinner.setExpandListener(new DropListStyleSpinner.ISpinnerExpandListener() {

            @Override
            public void expand(DropListStyleSpinner spinner) {
                // expand sets the selected state to true on both the spinner and the arrow found
                // inside spinner.getView(); combine sets both back to false, so the two always
                // change together.
                spinner.setSelected(true);
                final ImageView img = (ImageView) spinner.getView().findViewById(
                        com.huawei.softclient.common.widget.R.id.set_time_spinner_down_arrow);
                img.setSelected(true);
            }

            @Override
            public void combine(DropListStyleSpinner spinner) {
                spinner.setSelected(false);
                final ImageView img = (ImageView) spinner.getView().findViewById(
                        com.huawei.softclient.common.widget.R.id.set_time_spinner_down_arrow);
                img.setSelected(false);
            }
        });
        spinner.setItemClickListener(new DropListStyleSpinner.IDropListItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // The duration argument 0 is the value of Toast.LENGTH_SHORT, and the position is
                // shown as a number, for example "2" for the third row.
                Toast.makeText(TestDropListSpinnerActivity.this, String.valueOf(position), 0).show();

            }
        });
        String[] types = new String[]{"1", "2", "3"};
        // Two layout and view id pairs are passed with the labels "1", "2" and "3".
        spinner.setAdatorInfo(R.layout.spinner_item, R.id.set_time_text_item,
                R.layout.spinner_dropdown_item, R.id.set_time_dropdown_item, types);
        // setSelection(0) runs after the items are supplied and selects index 0, the label "1".
        spinner.setSelection(0);
    }
}
