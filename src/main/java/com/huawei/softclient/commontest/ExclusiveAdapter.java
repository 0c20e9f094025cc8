/*
 * Backs a list view of FastBarItems that shows each item's name under a header holding its
 * getNameFirstStab() text, and lets the list jump to a section by matching that text's upper-cased
 * first character. The header is hidden whenever an item has the same header text as the item just
 * above it, so only the first row of each group shows it. Section lookup is one-way:
 * getPositionForSection maps a section to a row, while getSectionForPosition and getSections
 * return fixed values.
 */
package com.huawei.softclient.commontest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.huawei.softclient.common.model.FastBarItems;
import com.huawei.softclient.common.widget.R;

import java.util.List;

public class ExclusiveAdapter <E extends FastBarItems> extends BaseAdapter implements SectionIndexer {
    private LayoutInflater layoutInflater;

    /**
     * To hold the Context
     */
    private Context context;

    /**
     * To hold the List<E>
     */
    private List<E> itemsList;

    /**
     * To initialize the member fields i.e. this.context, this.itemsList
     * and this.layoutInflater
     *
     * @param context
     * @param itemsList
     */
    public ExclusiveAdapter(final Context context, final List<E> itemsList) {
        this.context = context;
        this.itemsList = itemsList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return itemsList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row gets the same id, the list's hash code, whatever the position.
        return itemsList.hashCode();
    }

    @Override
    public int getPositionForSection(int section) {
        // Stays -1 when the list is empty, or when nothing matches and the section is outside the
        // range tested below.
        int position = -1;
        for (int i = 0; i < itemsList.size(); i++) {
            String l = itemsList.get(i).getNameFirstStab();
            // Requires a non-empty getNameFirstStab() for each item, since charAt(0) is read
            // before any comparison.
            char firstChar = l.toUpperCase().charAt(0);
            // The section number is compared with the character code. With headers "a" and "c",
            // section 'C' matches at index 1 because the text is upper-cased first.
            if (firstChar == section) {
                position = i;
                break;
            } else {
                // The fallback to row 0 is chosen only after the last item fails to match. With
                // headers "a" and "c", section 'Z' matches nothing and is outside this range, so
                // the result is -1.
                if (i == itemsList.size() - 1 && section > 0 && section < 66) {
                    position = 0;
                    break;
                }
            }
        }
        return position;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    private class ViewHolder {
        private TextView contentsName;
        private TextView contentHeader;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExclusiveAdapter<E>.ViewHolder mViewHolder = null;
        // A fresh row is inflated every time; recycled views are not reused.
        if (true) {
            mViewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.exclusive_list_item, null);
            mViewHolder.contentHeader = (TextView) convertView.findViewById(R.id.list_item_head);
            mViewHolder.contentsName = (TextView) convertView.findViewById(R.id.firend_name);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.contentsName.setText(itemsList.get(position).getName());
        String HeaderText = itemsList.get(position).getNameFirstStab();
        mViewHolder.contentHeader.setText(HeaderText);

        // Row 0 skips this check, so its header keeps the visibility set in the inflated layout.
        // Later rows compare case-insensitively, so "a" followed by "A" hides the second header.
        if (position > 0) {
            if (HeaderText.equalsIgnoreCase(itemsList.get(position - 1).getNameFirstStab())) {
                mViewHolder.contentHeader.setVisibility(View.GONE);
            } else {
                mViewHolder.contentHeader.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }
}
