/*
 * Builds a bottom-anchored, full-width popup menu that lays out up to four items side by side in
 * one table row, with thin coloured separators between them. The static defaults must be set
 * through configDefaultParams before a menu is constructed, because both constructors read them.
 * Items are added with addItem before the dialog starts. onStart then sizes the window and fills
 * the row. Tapping the container, pressing the menu key or calling dismiss only hides the dialog.
 * destroy detaches the items and calls the superclass dismiss.
 */
package com.huawei.softclient.common.widget;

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
    /**
     * Horizontal margin in dip, subtracted on both sides of the window width when sizing items.
     */
    private final static int H_MARGIN = 4;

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

    private int containerId;
    private int itemsContainerId;
    private int height;
    private int itemIconW;
    private int itemIconH;
    private int containerW;
    private int itemSeparatorW;
    private TableLayout itemsContainer;
    private List<ContextMenuItem> itemList;
    private int layoutResId;
    private ContextMenuItemOnClickListener itemOnClickListener;

    /**
     * Stores shared defaults in static fields; menus built before this call get zeros for every
     * value.
     */
    public static void configDefaultParams(int styleResId, int layoutResId,
                                           int containerId, int itemsContainerId, int height,
                                           int itemIconW, int itemIconH, int itemSpColor,
                                           int itemLayoutResId, int itemTitleId, int disabledTitleColor){
        defStyleResId = styleResId;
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

    /**
     * Takes layout, ids and sizes from the static defaults; defHeight is used as given, without
     * dip conversion.
     */
    public ContextMenu(Activity context, ContextMenuItemOnClickListener itemOnClickListener) {
        super(context, defStyleResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.itemList = new ArrayList<ContextMenuItem>();
        this.itemSeparatorW = 1;
        this.layoutResId = defLayoutResId;
        this.containerId = defContainerId;
        this.itemsContainerId = defItemsContainerId;
        this.height = defHeight;
        this.itemIconH = defItemIconH;
        this.itemIconW = defItemIconW;
        this.itemOnClickListener = itemOnClickListener;
        setOwnerActivity(context);
    }

    /**
     * Unlike the other constructor, this converts height from dip to pixels, and
     * itemOnClickListener stays null for items added later.
     */
    public ContextMenu(Activity context, int layoutResId, int containerId, int itemsContainerId, int height,
                       int itemIconW, int itemIconH) {
        super(context, defStyleResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.itemList = new ArrayList<ContextMenuItem>(1);
        this.itemSeparatorW = 1;
        this.layoutResId = layoutResId;
        this.containerId = containerId;
        this.itemsContainerId = itemsContainerId;
        this.height = Dip2Px.dip2px(Context.getInstance().getApplication(), height);
        this.itemIconW = itemIconW;
        this.itemIconH = itemIconH;
        setOwnerActivity(context);
    }

    /**
     * The current list size is passed to the item, which equals the index it gets in itemList and
     * that setItemEnabled and setItemTitle later use.
     */
    public ContextMenuItem addItem(int normalIconId, int checkedIconId, int unableIconId, int titleResId) {
        ContextMenuItem item = new ContextMenuItem(this, normalIconId, checkedIconId, unableIconId, titleResId,
                itemOnClickListener, itemIconW, itemIconH, itemList.size(), defItemLayoutResId, defItemTitleId,
                defDisabledTitleColor);
        itemList.add(item);
        return item;
    }

    /**
     * Items are detached from their rows before super.dismiss, while the overridden dismiss below
     * only hides the window.
     */
    public void destroy() {
        itemsContainer.setBackgroundDrawable(null);
        clearAllItems();
        super.dismiss();
    }
    
    @Override
    public void dismiss(){
    	super.hide();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down event toggles the menu closed; auto-repeat events from a held
        // key go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setItemEnabled(int index, boolean enabled) {
        // Out-of-range indexes are ignored silently rather than throwing.
        if (index >= 0 && index < itemList.size()) {
            ContextMenuItem item = itemList.get(index);
            if (item != null) {
                item.setEnabled(enabled);
            }
        }
    }

    public void setItemTitle(int index, int titleResId) {
        if (index >= 0 && index < itemList.size()) {
            ContextMenuItem item = itemList.get(index);
            if (item != null) {
                item.setTitle(titleResId);
            }
        }
    }

    /**
     * Anchors the window to the bottom edge and stretches it to the display's full width;
     * buildView reads this width afterwards.
     */
    public void setLayout() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Activity.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 设置显示位置
        lp.gravity = Gravity.BOTTOM;
        lp.width = d.getWidth();
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResId);
        RelativeLayout container = (RelativeLayout) findViewById(containerId);
        // Clicks on the outer container land in onClick and hide the menu.
        container.setOnClickListener(this);
        setCanceledOnTouchOutside(true);
        itemsContainer = (TableLayout) findViewById(itemsContainerId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // setLayout must run before buildView, because item widths are derived from the window
        // width it sets.
        setLayout();
        buildView();
    }

    private void buildView() {
        // For example, a 480px window where dip2px returns 6 for the margin gives 480 - 12 =
        // 468px.
        containerW = getWindow().getAttributes().width - Dip2Px.dip2px(getContext(), H_MARGIN) * 2;

        TableLayout vg = itemsContainer;
        int itemCount = this.itemList.size();
        // With zero items or more than four, no row is built and the table stays empty.
        if (itemCount > 0 && itemCount <= 4) {
            TableRow lr = new TableRow(getContext());
            // Integer division shares the width left after the separators; for example, 3 items in
            // 468px give (468 - 2) / 3 = 155px each, and the remainder of 1px stays unused.
            int itemWidth = (containerW - itemSeparatorW * (itemCount - 1)) / itemCount;
            vg.addView(lr);
            for (int i = 0; i < itemCount; i++) {
                ContextMenuItem item = this.itemList.get(i);
                lr.addView(item, itemWidth, height);
                // A separator goes after every item except the last, so n items get n - 1
                // separators, matching the width subtracted above.
                if (i != itemCount - 1) {
                    LinearLayout separator = new LinearLayout(getContext());
                    TableRow.LayoutParams lparams = new TableRow.LayoutParams();
                    lparams.width = itemSeparatorW;
                    lparams.height = LinearLayout.LayoutParams.FILL_PARENT;
                    separator.setLayoutParams(lparams);
                    separator.setBackgroundColor(defItemSpColor);
                    lr.addView(separator);
                }
            }
        }
    }

    private void clearAllItems() {
        // removeAllViews detaches only the rows, and each item stays a child of its row, so every
        // item is detached individually afterwards.
        this.itemsContainer.removeAllViews();
        for (ContextMenuItem item : itemList) {
            removeItem(item);
        }
    }

    private void removeItem(View v) {
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }
    }
}
