/*
 * Exercises ContextMenu with layouts and ids looked up by name through the id helper. Every test
 * calls the static configDefaultParams before constructing a menu, which supplies the item layout
 * and title id the items are built from. The tests check the row of items and separators, dispatch
 * to the listener by index, disabled items, a raw touch sequence, and a menu given its own layout
 * with icon sizes.
 */
package com.huawei.softclient.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.huawei.softclient.common.global.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The menu is laid out with the RBT client's context menu layouts, as RBTApplication configures it.
 */
@RunWith(RobolectricTestRunner.class)
public class ContextMenuTest
{
    /** A resource of the RBT client, by name. */
    private static int id(Activity activity, String type, String name)
    {
        // getIdentifier returns 0 for an unknown name. Asserting against 0 turns a missing
        // resource into a failure that names its type and name.
        int id = activity.getResources().getIdentifier(name, type, activity.getPackageName());
        assertNotEquals(type + "/" + name + " missing", 0, id);
        return id;
    }

    @Test
    public void showsItsItemsAndCallsTheChosenOnesListener()
    {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The same default parameters are used again in the second test.
        ContextMenu.configDefaultParams(0, id(activity, "layout", "common_context_menu"),
                id(activity, "id", "context_menu_container"), id(activity, "id", "menu_items_container"),
                60, 32, 32, 0xffcccccc, id(activity, "layout", "common_context_menu_item"),
                id(activity, "id", "context_menu_item_title"), 0xff999999);
        // Collects, in order, the index of each item reported to the listener.
        final List<Integer> chosen = new ArrayList<Integer>();
        ContextMenu menu = new ContextMenu(activity, new ContextMenuItemOnClickListener()
        {
            @Override
            public void onItemClick(View view, int index)
            {
                chosen.add(index);
            }
        });
        // The items get indexes 0, 1 and 2 in the order they are added: copy, paste, cut.
        menu.addItem(0, 0, 0, android.R.string.copy);
        menu.addItem(0, 0, 0, android.R.string.paste);
        menu.addItem(0, 0, 0, android.R.string.cut);
        // Disables the item at index 2, which is cut.
        menu.setItemEnabled(2, false);
        menu.show();
        // Runs the work posted to the main looper so the menu's views exist before they are
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();

        // Every item sits in the first TableRow. Items are at children 0, 2 and 4, with separators
        // at 1 and 3. So paste (index 1) is child 2 and cut (index 2) is child 4.
        TableLayout itemsContainer = (TableLayout) menu.findViewById(id(activity, "id", "menu_items_container"));
        TableRow row = (TableRow) itemsContainer.getChildAt(0);
        // three items with a separator between each two
        assertEquals(5, row.getChildCount());
        ContextMenuItem paste = (ContextMenuItem) row.getChildAt(2);
        TextView title = (TextView) paste.findViewById(id(activity, "id", "context_menu_item_title"));
        assertEquals(activity.getString(android.R.string.paste), title.getText().toString());

        // Clicking paste reports index 1 and dismisses the menu.
        paste.performClick();
        assertEquals("[1]", chosen.toString());
        assertFalse(menu.isShowing());

        ((ContextMenuItem) row.getChildAt(4)).performClick();
        // Child 4 is the disabled cut item, and clicking it adds nothing to chosen.
        assertEquals("a disabled item is not chosen", "[1]", chosen.toString());
    }

    @Test
    public void aTapOnAnItemChoosesItOnce()
    {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ContextMenu.configDefaultParams(0, id(activity, "layout", "common_context_menu"),
                id(activity, "id", "context_menu_container"), id(activity, "id", "menu_items_container"),
                60, 32, 32, 0xffcccccc, id(activity, "layout", "common_context_menu_item"),
                id(activity, "id", "context_menu_item_title"), 0xff999999);
        List<Integer> chosen = new ArrayList<Integer>();
        // chosen is effectively final, so the lambda can add to it.
        ContextMenu menu = new ContextMenu(activity, (view, index) -> chosen.add(index));
        menu.addItem(0, 0, 0, android.R.string.copy);
        menu.show();
        shadowOf(Looper.getMainLooper()).idle();

        TableLayout itemsContainer = (TableLayout) menu.findViewById(id(activity, "id", "menu_items_container"));
        ContextMenuItem copy = (ContextMenuItem) ((TableRow) itemsContainer.getChildAt(0)).getChildAt(0);
        // A down and an up 50 ms apart, both at (5, 5) inside the item. After the looper idles,
        // the list must hold a single 0: one choice for the whole tap, not one per event.
        long now = SystemClock.uptimeMillis();
        copy.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        copy.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[0]", chosen.toString());
    }

    @Test
    public void aMenuGivenItsOwnLayoutShowsItemIconsAtTheGivenSize()
    {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // This test initialises the global Context with the application alone.
        Context.init(activity.getApplication());
        // The menu layout and container ids are left at 0 here because the constructor below
        // supplies them. The item layout and title id still come from these defaults.
        ContextMenu.configDefaultParams(0, 0, 0, 0, 0, 0, 0, 0xffcccccc,
                id(activity, "layout", "common_context_menu_item"), id(activity, "id", "context_menu_item_title"),
                0xff999999);
        // The last two numbers, 24 and 20, come back as the icon's width and height in the
        // assertions below.
        ContextMenu menu = new ContextMenu(activity, id(activity, "layout", "common_context_menu"),
                id(activity, "id", "context_menu_container"), id(activity, "id", "menu_items_container"), 60, 24, 20);
        // addItem returns the item it created, which lets the test inspect its title view
        // directly.
        ContextMenuItem copy = menu.addItem(android.R.drawable.ic_menu_add, 0, 0, android.R.string.copy);

        TextView title = (TextView) copy.findViewById(id(activity, "id", "context_menu_item_title"));
        // Compound drawables are ordered left, top, right, bottom, so index 1 is the top icon. Its
        // bounds are 24 by 20.
        assertEquals(24, title.getCompoundDrawables()[1].getBounds().width());
        assertEquals(20, title.getCompoundDrawables()[1].getBounds().height());
    }
}
