/*
 * Dropdown-style category picker: a button shows the current category, and a popup lists the other
 * three of a four-entry list. The selected TextView's tag holds the index of the current category.
 * initPopWindow reads that tag to fill the popup, and every item click writes the chosen index
 * back and reports it to OnCatogarySelectedListener. init runs from onFinishInflate. Callers must
 * then call initCatogaryList before initPopWindow, because both the tag and mlist have to be set
 * first.
 */
package com.lanretix.softclient.rbt.baseline.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.softclient.common.util.Dip2Px;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.List;

public class CatogarySelector extends LinearLayout {
    private LinearLayout mSelectorButton;
    private TextView mSelectorTextViewSelected;
    private List<String> mlist;
    private View.OnClickListener mPopupWindowOnClickListener;
    OnCatogarySelectedListener mOnCatogarySelectedListener;
    private PopupWindow.OnDismissListener mPopupWindowDismissListener;
    private Context mContext;

    public CatogarySelector (Context context) {
        this (context, null);
        mContext = context;
    }

    public CatogarySelector (Context context, AttributeSet attrs) {
        super (context, attrs);
        // The child layout is attached to this view, so the ids looked up in init resolve among
        // its children.
        LayoutInflater.from (context).inflate (R.layout.localmusic_catogary_selector, this, true);
        mContext = context;
    }

    public void init () {
        mSelectorButton = (LinearLayout) findViewById (R.id.catogary_selector_button);
        mSelectorTextViewSelected = (TextView) findViewById (R.id.catogary_selector_textView_selected);
        // The listener field is read at this moment. setPopupWindowOnClickListener therefore has
        // effect only if called before init runs, because a later call is not re-applied to the
        // button.
        mSelectorButton.setOnClickListener (mPopupWindowOnClickListener);
        mSelectorButton.setOnTouchListener (new OnTouchListener () {
            @Override
            public boolean onTouch (View v, MotionEvent event) {
                if (event.getAction () == MotionEvent.ACTION_DOWN) {
                    System.out.println ("down");
                    if (mOnCatogarySelectedListener != null)
                        mOnCatogarySelectedListener.onCatogaryTouched (true);
                }
                else if (event.getAction () == MotionEvent.ACTION_UP) {
                    System.out.println ("up");
                    if (mOnCatogarySelectedListener != null)
                        mOnCatogarySelectedListener.onCatogaryTouched (false);
                }
                // Returning false leaves the event unconsumed, so the button's click listener
                // still fires after these touch callbacks.
                return false;
            }
        });

    }

    @Override
    protected void onFinishInflate () {
        super.onFinishInflate ();
        init ();
    }

    public void setPopupWindowOnDismissListener (PopupWindow.OnDismissListener onDismissListener) {
        this.mPopupWindowDismissListener = onDismissListener;
    }

    public void setPopupWindowOnClickListener (View.OnClickListener onClickListener) {
        this.mPopupWindowOnClickListener = onClickListener;
    }

    /**
     * A new PopupWindow and content view are built on each call. Item clicks dismiss the popup,
     * which passes control to the dismiss listener stored at this time.
     */
    public void initPopWindow () {
        View contentView = LayoutInflater.from (mContext).inflate (R.layout.localmusic_popview, null);
        // Size is fixed at 146 by 152 dp, converted to pixels for the current screen.
        final PopupWindow popupWindow = new PopupWindow (contentView, Dip2Px.dip2px (getContext (), 146), Dip2Px.dip2px (
                getContext (), 152));
        popupWindow.setContentView (contentView);
        popupWindow.setFocusable (true);
        popupWindow.setOutsideTouchable (true);
        popupWindow.setOnDismissListener (mPopupWindowDismissListener);
        popupWindow.update ();
        popupWindow.setBackgroundDrawable (new BitmapDrawable ());

        TextView localMusicSelectedFolderItem = (TextView) contentView.findViewById (R.id.localmusic_folder_item);
        final TextView localMusicSelectedSingerItem = (TextView) contentView.findViewById (R.id.localmusic_singer_item);
        TextView localMusicSelectedDownLoadItem = (TextView) contentView.findViewById (R.id.localmusic_down_item);
        // Anything other than exactly four categories returns here, before the popup is shown or
        // its items are wired.
        if (mlist == null || mlist.size () != 4) {
            return;
        }
        // fill the three items with every category except the selected one
        int i = 0;
        for (int j = 0; j < mlist.size (); j++) {
            // Skips the current index and hands the rest out in order. For example, with selected
            // tag 1, the folder item gets 0, the singer item gets 2 and the download item gets 3.
            if ( ((Integer)mSelectorTextViewSelected.getTag()).intValue ()!=j) {
                switch (i) {
                    case 0:
                        localMusicSelectedFolderItem.setTag (j);
                        localMusicSelectedFolderItem.setText (mlist.get (j));
                        break;
                    case 1:
                        localMusicSelectedSingerItem.setTag (j);
                        localMusicSelectedSingerItem.setText (mlist.get (j));
                        break;
                    default:
                        localMusicSelectedDownLoadItem.setTag (j);
                        localMusicSelectedDownLoadItem.setText (mlist.get (j));
                        break;
                }
                i++;
            }
        }
        popupWindow.setFocusable (true);
        // Centres the popup under the button. With a 300 px popup and a 200 px button, offx is
        // (300 - 200) / 2 = 50, so the popup is shown 50 px to the left of the button's left edge.
        int offx = popupWindow.getWidth () - mSelectorButton.getWidth ();
        offx = offx / 2;
        popupWindow.showAsDropDown (mSelectorButton, 0 - offx, 0);

        // All three item listeners do the same thing. Each reads the index stored in its own tag,
        // makes it the selection, notifies the listener and closes the popup.
        localMusicSelectedFolderItem.setOnClickListener (new View.OnClickListener () {
            public void onClick (View v) {
                int i = ((Integer) v.getTag ()).intValue ();
                mSelectorTextViewSelected.setTag (i);
                mSelectorTextViewSelected.setText (mlist.get (i));
                if (mOnCatogarySelectedListener != null)
                    mOnCatogarySelectedListener.onCatogarySelected (i);
                popupWindow.dismiss ();
            }
        });

        localMusicSelectedDownLoadItem.setOnClickListener (new View.OnClickListener () {
            public void onClick (View v) {
                int i = ((Integer) v.getTag ()).intValue ();
                mSelectorTextViewSelected.setTag (i);
                mSelectorTextViewSelected.setText (mlist.get (i));
                if (mOnCatogarySelectedListener != null)
                    mOnCatogarySelectedListener.onCatogarySelected (i);
                popupWindow.dismiss ();
            }
        });

        localMusicSelectedSingerItem.setOnClickListener (new View.OnClickListener () {
            public void onClick (View v) {
                int i = ((Integer) v.getTag ()).intValue ();
                mSelectorTextViewSelected.setTag (i);
                mSelectorTextViewSelected.setText (mlist.get (i));
                if (mOnCatogarySelectedListener != null)
                    mOnCatogarySelectedListener.onCatogarySelected (i);
                popupWindow.dismiss ();
            }
        });

        // Only the singer item gets press feedback. Its highlight is set on ACTION_DOWN and
        // cleared on ACTION_UP, and returning false lets the click still happen.
        localMusicSelectedSingerItem.setOnTouchListener (new OnTouchListener () {
            @Override
            public boolean onTouch (View v, MotionEvent event) {
                if (event.getAction () == MotionEvent.ACTION_DOWN) {
                    localMusicSelectedSingerItem.setBackgroundResource (R.drawable.scene_common_choosed_bg);
                }
                else if (event.getAction () == MotionEvent.ACTION_UP) {
                    localMusicSelectedSingerItem.setBackgroundDrawable (null);
                }
                return false;
            }
        });
    }

    class NumberNotRightException extends Throwable {

        private static final long serialVersionUID = 1L;

        public NumberNotRightException () {
            super ();
        }

        public NumberNotRightException (String detailMessage, Throwable throwable) {
            super (detailMessage, throwable);
        }

        public NumberNotRightException (String detailMessage) {
            super (detailMessage);
        }

        public NumberNotRightException (Throwable throwable) {
            super (throwable);
        }
    }

    /**
     * A type of 3 selects index 3; any other value selects index 0. The list therefore needs at
     * least four entries when the type is 3.
     */
    public void initCatogaryList (List<String> mlist, int tpye) {
        this.mlist = mlist;
        if (tpye == 3) {
            this.mSelectorTextViewSelected.setText (mlist.get (3));
            this.mSelectorTextViewSelected.setTag (3);
        }
        else {
            this.mSelectorTextViewSelected.setText (mlist.get (0));
            this.mSelectorTextViewSelected.setTag (0);
        }

    }

    /**
     * Updates the shown category and its tag without calling the listener. The index must be
     * within mlist.
     */
    public void setSelected (int i) {
        this.mSelectorTextViewSelected.setTag (i);
        this.mSelectorTextViewSelected.setText (mlist.get (i));
    }

    public void setOnCatogarySelectedListener (OnCatogarySelectedListener onCatogarySelectedListener) {
        this.mOnCatogarySelectedListener = onCatogarySelectedListener;
    }

    public interface OnCatogarySelectedListener {
        public void onCatogarySelected (int selected);

        public void onCatogaryTouched (boolean touched);
    }
}
