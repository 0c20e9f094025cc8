/*
 * A dialog anchored to the bottom of the screen that lays out one to four menu items in a single
 * table row, with thin colored dividers between them. configDefaultParams must run before any menu
 * is built, because the constructors, addItem and buildView read its static defaults. Items are
 * added with addItem; onCreate inflates the layout and finds the items table; onStart then widens
 * the window to the display width and builds the row. dismiss only hides the dialog, while destroy
 * detaches the items and dismisses it for real.
 */
package com.lanretix.softclient.rbt.baseline.widget.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.huawei.softclient.common.global.Context;
import com.huawei.softclient.common.util.Dip2Px;

import java.util.ArrayList;
import java.util.List;

public class ContextMenu extends ModelDialog implements View.OnClickListener {
    private static final int H_MARGIN = 4;
    /**
     * Defaults shared by every instance and set only by configDefaultParams; the separator color,
     * item layout, title id and disabled color are never overridden per instance.
     */
    private static int defStyleResId;
    private static int defLayoutResId;
    private static int defContainerId;
    private static int defItemsContainerId;
    private static int defHeight;
    private static int defItemIconW;
    private static int defItemIconH;
    private static int defItemSpColor;
    private static int defItemLayoutResId;
    private static int defItemTitleId;
    private static int defDisabledTitleColor;
    /**
     * Items in insertion order; a list position matches the index handed to that item, which
     * setItemEnabled and setItemTitle use.
     */
    private List<ContextMenuItem> itemList;
    private int layoutResId;
    private int containerId;
    private int itemsContainerId;
    private TableLayout itemsContainer;
    private int itemSeparatorW;
    private int height;
    private int itemIconW;
    private int itemIconH;
    private ContextMenuItemOnClickListener itemOnClickListener;
    /**
     * Usable row width in pixels, recomputed on every buildView.
     */
    private int containerW;

    public ContextMenu(Activity ownerActivity, ContextMenuItemOnClickListener onItemClickListener) {
        // defStyleResId is read here, so the defaults must already be configured.
        super(ownerActivity, defStyleResId);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.itemList = new ArrayList<ContextMenuItem>();
        this.itemSeparatorW = 1;

        this.layoutResId = defLayoutResId;
        this.containerId = defContainerId;
        this.itemsContainerId = defItemsContainerId;
        // defHeight is used unchanged, whereas the other constructor converts its height from dip
        // to pixels.
        this.height = defHeight;
        this.itemIconW = defItemIconW;
        this.itemIconH = defItemIconH;

        this.itemOnClickListener = onItemClickListener;
        setOwnerActivity(ownerActivity);
    }

    /**
     * itemOnClickListener is never set here and stays null, so items added to this menu get a null
     * listener.
     */
    public ContextMenu(Activity ownerActivity, int layoutResId, int containerId, int itemsContainerId, int height, int iconW, int iconH) {
        super(ownerActivity, defStyleResId);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.itemList = new ArrayList<ContextMenuItem>(1);
        this.itemSeparatorW = 1;

        this.layoutResId = layoutResId;
        this.containerId = containerId;
        this.itemsContainerId = itemsContainerId;
        this.height = Dip2Px.dip2px(Context.getInstance().getApplication(), height);
        this.itemIconW = iconW;
        this.itemIconH = iconH;

        setOwnerActivity(ownerActivity);
    }

    public static void configDefaultParams(int styleReId, int layoutResId, int containerId, int itemsContainerId, int height, int itemIconW, int itemIconH,
                                           int itemSpColor, int itemLayoutResId, int itemTitleId, int disabledTitleColor) {

        defStyleResId = styleReId;
        defLayoutResId = layoutResId;
        defContainerId = containerId;
        defItemsContainerId = itemsContainerId;
        defHeight = height;
        defItemIconW = itemIconW;
        defItemIconH = itemIconH;
        defItemSpColor = itemSpColor;
        defItemLayoutResId = itemLayoutResId;
        defItemTitleId = itemTitleId;
        defDisabledTitleColor = disabledTitleColor;
    }

    public ContextMenuItem addItem(int iconId, int pressedIconId, int disabledIconId, int titleId) {
        // The index is the list size before the add, so the first item gets 0.
        ContextMenuItem item = new ContextMenuItem(this, iconId, pressedIconId, disabledIconId, titleId, itemOnClickListener,
                itemIconW, itemIconH, itemList.size(), defItemLayoutResId, defItemTitleId, defDisabledTitleColor);
        itemList.add(item);
        return item;
    }

    private void buildView() {
        // The window width was just set to the display width by setLayout, which onStart calls
        // first.
        containerW = this.getWindow().getAttributes().width;
        // For example, a 480 px window at density 1.5 loses 6 px per side, leaving 468 px.
        containerW = containerW - Dip2Px.dip2px(getContext(), (float) H_MARGIN) * 2;

        TableLayout itemsContainer = this.itemsContainer;
        int count = itemList.size();
        // Only 1 to 4 items are laid out, in a single row
        if (count > 0 && count <= 4) {
            TableRow row = new TableRow(getContext());
            // For example, 468 px with 3 items and 1 px separators gives (468 - 2) / 3 = 155 px;
            // integer division drops the remainder.
            int itemW = (containerW - (count - 1) * itemSeparatorW) / count;
            itemsContainer.addView(row);

            for (int i = 0; i < count; i++) {
                row.addView(itemList.get(i), itemW, height);
                // Separators go after every item except the last, so count items get count - 1
                // dividers.
                if (i != count - 1) {
                    LinearLayout item = new LinearLayout(getContext());

                    TableRow.LayoutParams layoutParams = new TableRow.LayoutParams();
                    layoutParams.width = 1;
                    layoutParams.height = LinearLayout.LayoutParams.FILL_PARENT;
                    item.setLayoutParams(layoutParams);

                    item.setBackgroundColor(defItemSpColor);
                    row.addView(item);
                }
            }
        }
    }

    private void clearAllItems() {
        this.itemsContainer.removeAllViews();
        // Each item is detached from its row because a view that still has a parent cannot be
        // added to another one.
        for (ContextMenuItem item : itemList)
            removeItem(item);
    }

    public void destroy() {
        // itemsContainer is assigned in onCreate, so this needs the dialog to have been created.
        this.itemsContainer.setBackgroundDrawable(null);
        clearAllItems();
        super.dismiss();
    }

    /**
     * Hiding keeps the window and its built items, so dismissing through a tap, the menu key or
     * cancel leaves the menu reusable.
     */
    public void dismiss() {
        super.hide();
    }

    public void onClick(View v) {
        // A tap on the outer container closes the menu.
        dismiss();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResId);

        RelativeLayout container = (RelativeLayout) findViewById(containerId);
        container.setOnClickListener(this);
        this.setCanceledOnTouchOutside(true);
        itemsContainer = (TableLayout) findViewById(itemsContainerId);
    }

    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Only the first press closes the menu; key repeats from a held key go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
            dismiss();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    protected void onStart() {
        super.onStart();
        // setLayout must come before buildView, because buildView sizes the items from the window
        // width set here.
        setLayout();
        buildView();
    }

    private void removeItem(View item) {
        ViewGroup viewGroup = (ViewGroup) item.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(item);
        }
    }

    public void setItemEnabled(int index, boolean enabled) {
        // An index outside the list is ignored silently.
        if (index < 0 || index >= itemList.size())
            return;

        ContextMenuItem item = itemList.get(index);
        if (item != null) {
            item.setEnabled(enabled);
        }
    }

    public void setLayout() {
        WindowManager wm = (WindowManager) this.getContext().getSystemService(android.content.Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // The window sits at the bottom of the screen and spans the full display width.
        params.gravity = Gravity.BOTTOM;
        params.width = display.getWidth();
        this.getWindow().setAttributes(params);
    }

    public void setItemTitle(int index, int titleId) {
        if (index < 0 || index >= itemList.size())
            return;

        ContextMenuItem item = itemList.get(index);
        if (item != null) {
            item.setTitle(titleId);
        }
    }
}
