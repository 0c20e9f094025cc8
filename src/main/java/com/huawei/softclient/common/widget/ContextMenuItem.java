/*
 * One cell of the menu. It inflates an item layout into itself and draws its icon as the top
 * compound drawable of a title TextView. It swaps between normal, pressed and disabled drawables
 * as touches and enabled state change. A click passes the item's index to the listener only while
 * the item is enabled, and then always hides the owning menu.
 */
package com.huawei.softclient.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ContextMenuItem extends LinearLayout implements View.OnClickListener {

    private ContextMenu ownerContextMenu;
    private int iconResId;
    private int disabledIconResId;
    /**
     * Drawables are loaded once in the constructor, each only when its resource id is positive. A
     * null drawable leaves whatever icon is showing when its state is entered.
     */
    private int pressedIconResId;
    private TextView titleView;
    /**
     * The text colour from the inflated layout, restored when the item is enabled again.
     */
    private int titleColor;
    private int disabledTitleColor;
    private Drawable iconDrawable;
    private Drawable disabledIconDrawable;
    private Drawable pressedIconDrawable;
    private int index;
    private ContextMenuItemOnClickListener clickListener;

    public ContextMenuItem(Context context) {
        super(context);
    }

    public ContextMenuItem(ContextMenu ownerContextMenu, int iconResId, int pressedIconResId,
                           int disabledIconResId, int title,
                           ContextMenuItemOnClickListener listener,
                           int itemIconW, int itemIconH, int index,
                           int itemLayoutResId, int itemTitleId, int defDisabledTitleColor) {
        super(ownerContextMenu.getContext());
        // Inflates the item layout into this view; itemTitleId must name a TextView in it, because
        // the icons are drawn on that view.
        LayoutInflater.from(ownerContextMenu.getContext()).inflate(itemLayoutResId, this);

        setClickable(false);
        this.iconResId = iconResId;
        this.pressedIconResId = pressedIconResId;
        this.disabledIconResId = disabledIconResId;
        this.ownerContextMenu = ownerContextMenu;
        this.disabledTitleColor = defDisabledTitleColor;

        this.titleView = (TextView) findViewById(itemTitleId);
        titleColor = titleView.getCurrentTextColor();
        this.index = index;

        if (iconResId > 0) {
            iconDrawable = getResources().getDrawable(this.iconResId);
            // setCompoundDrawables draws a drawable at its bounds, so each icon gets fixed bounds
            // from itemIconW and itemIconH. The normal icon is shown at once above the title.
            iconDrawable.setBounds(0, 0, itemIconW, itemIconH);
            titleView.setCompoundDrawables(null, iconDrawable, null, null);
        }
        if (pressedIconResId > 0) {
            pressedIconDrawable = getResources().getDrawable(this.pressedIconResId);
            pressedIconDrawable.setBounds(0, 0, itemIconW, itemIconH);
        }
        if (disabledIconResId > 0) {
            disabledIconDrawable = getResources().getDrawable(this.disabledIconResId);
            disabledIconDrawable.setBounds(0, 0, itemIconW, itemIconH);
        }
        if (title > 0) {
            titleView.setText(title);
        }
        setFocusable(true);

        if (listener != null) {
            clickListener = listener;
        }
        setOnClickListener(this);
    }

    public void closeMenu() {
        this.ownerContextMenu.dismiss();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Down shows the pressed icon and up restores the normal one. A move outside the item's
        // edges restores the normal icon early, so the item no longer looks pressed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (pressedIconDrawable != null) {
                setPressedIcon();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            setIcon();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if ((event.getRawX() < getLeft() || event.getRawX() > getRight())
                    || event.getY() > getBottom() || event.getY() < getTop()) {
                setIcon();
            }
        }
        // The event still goes through normal dispatch so clicks fire, but true is returned either
        // way, so the item keeps the whole gesture.
        super.dispatchTouchEvent(event);
        return true;
    }

    @Override
    public void onClick(View v) {
        // A disabled item skips the listener, but the menu is hidden in every case.
        if (clickListener != null && isEnabled()) {
            clickListener.onItemClick(v, index);
        }
        closeMenu();
    }

    @Override
    public void setEnabled(boolean enabled) {
        setClickable(enabled);
        // super.setEnabled must run before setIcon, because setIcon does nothing while the view
        // reports itself disabled.
        super.setEnabled(enabled);
        if (enabled) {
            setIcon();
            titleView.setTextColor(titleColor);
        } else {
            setDisabledIcon();
            titleView.setTextColor(disabledTitleColor);
        }
        if (titleView != null) {
            titleView.setEnabled(enabled);
        }
    }

    public void setTitle(int titleResId) {
        // Non-positive ids are ignored and the current text stays.
        if (titleResId > 0) {
            titleView.setText(titleResId);
        }
    }

    private void setDisabledIcon() {
        if (disabledIconDrawable != null) {
            titleView.setCompoundDrawables(null, disabledIconDrawable, null, null);
        }
    }

    /**
     * The isEnabled check keeps the disabled icon in place while a disabled item is touched.
     */
    private void setIcon() {
        if (iconDrawable != null && isEnabled()) {
            titleView.setCompoundDrawables(null, iconDrawable, null, null);
        }
    }

    private void setPressedIcon() {
        if (pressedIconDrawable != null && isEnabled()) {
            titleView.setCompoundDrawables(null, pressedIconDrawable, null, null);
        }
    }
}
