/*
 * Represents one entry of a ContextMenu: it inflates the given item layout into itself, shows a
 * title with an icon drawn above it, and swaps that icon between normal, pressed and disabled
 * drawables. Touch events pick the pressed or normal icon as a finger goes down, up or moves. A
 * click reports the item's index to the listener and then dismisses the owning menu.
 */
package com.lanretix.softclient.rbt.baseline.widget.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ContextMenuItem extends LinearLayout implements View.OnClickListener {
    private ContextMenu ownerContextMenu;
    private Drawable iconDrawable;
    private Drawable pressedIconDrawable;
    private Drawable disabledIconDrawable;
    private ContextMenuItemOnClickListener clickListener;
    private int iconResId;
    private int pressedIconResId;
    private int disabledIconResId;
    private int titleColor;
    private int disabledTitleColor;
    /**
     * Passed back unchanged to the listener in onItemClick.
     */
    private int index;
    private TextView titleView;

    public ContextMenuItem(Context context) {
        super(context);
    }

    public ContextMenuItem(ContextMenu contextMenu, int iconResId, int pressedIconResId, int disabledIconResId, int titleResId,
                           ContextMenuItemOnClickListener onClickListener, int iconW, int iconH, int index, int itemLayoutResId,
                           int itemTitleId, int defDisabledTitleColor) {
        super(contextMenu.getContext());
        // The layout must be inflated before findViewById below, because the title view only
        // exists once it is attached.
        LayoutInflater.from(contextMenu.getContext()).inflate(itemLayoutResId, this);

        this.setClickable(false);
        this.iconResId = iconResId;
        this.pressedIconResId = pressedIconResId;
        this.disabledIconResId = disabledIconResId;
        this.ownerContextMenu = contextMenu;
        this.disabledTitleColor = defDisabledTitleColor;
        this.titleView = (TextView) findViewById(itemTitleId);
        // Saved as the enabled colour so that setEnabled(true) can restore it after the disabled
        // colour was applied.
        this.titleColor = titleView.getCurrentTextColor();
        this.index = index;

        // A resource id of zero or less means no icon. setCompoundDrawables draws at the bounds it
        // is given, so every drawable is sized to iconW by iconH. Only the normal icon is shown
        // here.
        if (iconResId > 0) {
            iconDrawable = getResources().getDrawable(this.iconResId);
            iconDrawable.setBounds(0, 0, iconW, iconH);
            titleView.setCompoundDrawables(null, iconDrawable, null, null);
        }

        if (pressedIconResId > 0) {
            pressedIconDrawable = getResources().getDrawable(this.pressedIconResId);
            pressedIconDrawable.setBounds(0, 0, iconW, iconH);
        }

        if (disabledIconResId > 0) {
            disabledIconDrawable = getResources().getDrawable(this.disabledIconResId);
            disabledIconDrawable.setBounds(0, 0, iconW, iconH);
        }

        if (titleResId > 0)
            titleView.setText(titleResId);
        this.setFocusable(true);
        // With a null listener, clickListener stays null and onClick only closes the menu.
        if (onClickListener != null) {
            clickListener = onClickListener;
        }
        this.setOnClickListener(this);
    }

    public void closeMenu() {
        ownerContextMenu.dismiss();
    }

    /**
     * Returns true whatever super returns, so this item always consumes the touch.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (pressedIconDrawable != null) {
                setPressedIcon();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Lifting the finger restores the normal icon whether or not a click follows.
            setIcon();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (event.getRawX() < getLeft() || event.getRawX() > getRight() || event.getY() > getBottom() || event.getY() < getTop()) {
                setIcon();
            }
        }

        super.dispatchTouchEvent(event);
        return true;
    }

    private void setIcon() {
        // Does nothing while disabled, so a touch cannot replace the disabled icon.
        if (iconDrawable != null && isEnabled()) {
            titleView.setCompoundDrawables(null, iconDrawable, null, null);
        }
    }

    private void setPressedIcon() {
        if (pressedIconDrawable != null && isEnabled()) {
            titleView.setCompoundDrawables(null, pressedIconDrawable, null, null);
        }
    }

    private void setDisabledIcon() {
        if (disabledIconDrawable != null) {
            titleView.setCompoundDrawables(null, disabledIconDrawable, null, null);
        }
    }

    public void onClick(View v) {
        if (this.clickListener != null && isEnabled()) {
            clickListener.onItemClick(v, index);
        }
        // Runs even when the item is disabled or has no listener.
        closeMenu();
    }

    public void setEnabled(boolean enabled) {
        setClickable(enabled);
        // Must run before setIcon, because setIcon checks isEnabled().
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

    /**
     * Ids of zero or less leave the current title as it is.
     */
    public void setTitle(int titleResId) {
        if (titleResId > 0) {
            titleView.setText(titleResId);
        }
    }
}
