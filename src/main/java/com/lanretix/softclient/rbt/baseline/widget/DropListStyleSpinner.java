/*
 * Spinner that replaces the platform selection dialog with a PopupWindow holding a ListView
 * anchored below it. setAdatorInfo supplies one adapter for the spinner face and a second for the
 * drop list. performClick shows the popup, and a list click selects the item and discards the
 * popup. The dismiss callback and showDropList report collapse and expand to
 * ISpinnerExpandListener.
 */
package com.lanretix.softclient.rbt.baseline.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanretix.softclient.rbt.shanxi.R;

/**
 * 下拉列表样式的spinner
 * 
 */
public class DropListStyleSpinner
    extends Spinner
    implements AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {
    /**
     * 下拉菜单列表显示控件
     */
    private ListView dropList;

    /**
     * 下拉菜单弹出窗口
     */
    private PopupWindow popupWindow;

    /**
     * 下拉菜单list的背景
     */
    private Drawable dropListDrawable;

    /**
     * 下拉菜单项间隙
     */
    private int dropListDividerHeight;

    /**
     * 下拉菜单列表适配器
     */
    private ArrayAdapter<?> dropListAdapter;

    /**
     * 下拉列表spinner的监听
     */
    private ISpinnerExpandListener expandListener;

    /**
     * spinner的数据适配器
     */
    private TextAdaptor spinnerAdapter;

    /**
     * @param context 资源环境
     */
    public DropListStyleSpinner(Context context) {
        this(context, null);
    }

    /**
     * @param context 资源环境
     * @param attrs 属性列表
     */
    public DropListStyleSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);

        initCustomAttr(attrs);
    }

    /**
     * @param context 资源环境
     * @param attrs 属性列表
     * @param defStyle 默认样式
     */
    public DropListStyleSpinner(Context context, AttributeSet attrs,
        int defStyle) {
        super(context, attrs, defStyle);

        initCustomAttr(attrs);
    }

    /**
     * 初始化自定义属性
     * 
     * @param attrs 属性列表
     */
    private void initCustomAttr(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
            R.styleable.DropListSpinner);

        // Reads index 0 of the DropListSpinner styleable as the list background and index 1 as the
        // divider height. A missing height defaults to 0.
        dropListDrawable = typedArray.getDrawable(0);
        dropListDividerHeight = typedArray.getInteger(1, 0);

        typedArray.recycle();
    }

    /**
     * 获取下拉菜单弹出窗口，首次调用时创建
     * 
     * @return 下拉菜单弹出窗口
     */
    private PopupWindow getDropdownWindow() {
        // The popup is built lazily. Its width is the spinner's width at that moment, and the list
        // adapter is whatever setAdatorInfo has set by then. If setAdatorInfo has not been called
        // yet, the list has no adapter.
        if (popupWindow == null) {
            initDropList();

            popupWindow = new PopupWindow(dropList, getWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(dropListDrawable);
            popupWindow.setOnDismissListener(this);
        }

        return popupWindow;
    }

    /**
     * 获取spinner的监听
     * 
     * @return spinner的监听 ISpinnerExpandListener
     */
    public ISpinnerExpandListener getExpandListener() {
        return expandListener;
    }

    /**
     * 设置spinner的监听
     * 
     * @param expandListener spinner的监听
     */
    public void setExpandListener(ISpinnerExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    /**
     * 初始化下拉菜单列表
     */
    private void initDropList() {
        dropList = new ListView(getContext());

        ViewGroup.LayoutParams listLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        dropList.setLayoutParams(listLp);
        dropList.setCacheColorHint(Color.TRANSPARENT);
        dropList.setDividerHeight(dropListDividerHeight);
        if (dropListAdapter != null) {
            dropList.setAdapter(dropListAdapter);
        }
        dropList.setItemsCanFocus(true);
        dropList.setOnItemClickListener(this);
    }

    /**
     * Returns true without calling the superclass, so the default Spinner dialog never opens.
     */
    @Override
    public boolean performClick() {
        showDropList();

        return true;
    }

    /**
     * 显示下拉列表
     */
    public void showDropList() {
        // expand is reported on every show; combine comes later from onDismiss.
        getDropdownWindow().showAsDropDown(this);
        if (getExpandListener() != null) {
            getExpandListener().expand(this);
        }
    }

    /**
     * 获取下拉列表
     * 
     * @return 下拉列表 ListView
     */
    public ListView getDropList() {
        return dropList;
    }

    /**
     * 隐藏下拉列表
     */
    public void hideDropList() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
        long id) {
        // setSelection updates the spinner face, and dismissing triggers onDismiss. Clearing
        // popupWindow makes the next show rebuild the list and re-read the current width and
        // adapter.
        setSelection(position);
        hideDropList();
        popupWindow = null;
    }

    /**
     * 设置spinner适配器信息
     * 
     * @param spinnerResourceId
     * @param spinnerTextFieldResId
     * @param dropListResId
     * @param displayList
     */
    public void setAdatorInfo(int spinnerResourceId
        , int spinnerTextFieldResId, int dropListResId,
        CharSequence[] displayList) {
        // Both adapters share displayList, so a position chosen in the drop list maps to the same
        // entry in the spinner.
        spinnerAdapter = new TextAdaptor(getContext(), spinnerResourceId,
            spinnerTextFieldResId, displayList);
        this.setAdapter(spinnerAdapter);

        dropListAdapter = new ArrayAdapter<CharSequence>(getContext(),
            dropListResId, displayList);
    }

    /**
     * Returns null until the spinner adapter has rendered at least once.
     */
    public View getView() {
        return spinnerAdapter == null ? null : spinnerAdapter.getView();
    }

    public interface ISpinnerExpandListener {
        /**
         * 扩展下拉列表
         */
        void expand(DropListStyleSpinner spinner);

        /**
         * 收起下拉列表
         */
        void combine(DropListStyleSpinner spinner);
    }

    /**
     * Fires on every dismissal, whether from an item click, hideDropList or a touch outside the
     * focusable popup.
     */
    @Override
    public void onDismiss() {
        if (getExpandListener() != null) {
            getExpandListener().combine(this);
        }
    }

    /**
     * ArrayAdapter that keeps a single row view and reuses it for every position. It only rewrites
     * the text field, so getView() can return the view currently on the spinner face.
     */
    private static class TextAdaptor
        extends ArrayAdapter<CharSequence> {

        /**
         * spinner文字控件的ID
         */
        private int textFieldResId;

        /**
         * spinner的子view
         */
        private View view;

        /**
         * @param context
         * @param textViewResourceId
         * @param textFieldResId
         * @param objects
         */
        public TextAdaptor(Context context, int textViewResourceId,
            int textFieldResId, CharSequence[] objects) {
            super(context, textViewResourceId, textFieldResId, objects);

            this.textFieldResId = textFieldResId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only the first call inflates. Later calls ignore convertView and reuse the cached
            // view.
            if (view == null) {
                view = super.getView(position, convertView, parent);
            }

            // textFieldResId must name a TextView inside the row layout, because a missing id
            // makes findViewById return null.
            if (view != null) {
                // set spinner herald text
                TextView langText = (TextView) view.findViewById(
                    textFieldResId);
                CharSequence text = getItem(position);
                langText.setText(text);
            }

            return view;
        }

        /**
         * 获取spinner到子view
         * 
         * @return spinner到子view View
         */
        public View getView() {
            return view;
        }
    }
}
