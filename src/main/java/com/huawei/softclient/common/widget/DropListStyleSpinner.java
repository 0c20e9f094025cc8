/*
 * A Spinner that replaces the platform's selection popup with its own PopupWindow holding a
 * ListView, styled from unprefixed XML attributes read at construction. A click goes through
 * performClick to showDropList, which lazily builds the window and list, shows it under the
 * spinner and calls the expand listener; picking a row updates the selection, dismisses the window
 * and calls the item listener, and each dismissal calls combine on the expand listener. One of the
 * two adapter setters must run before use: each builds the TextAdaptor that draws the closed
 * spinner and sets the adapter the popup list shows.
 */
package com.huawei.softclient.common.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.huawei.softclient.common.util.Dip2Px;

/**
 * Spinner相关属性定制类
 * 
 */
public class DropListStyleSpinner extends Spinner implements AdapterView.OnItemClickListener,
		PopupWindow.OnDismissListener {
	/**
	 * These names are looked up with a null namespace in initCustomAttr, so in layout XML they are
	 * written without a prefix.
	 */
	private static final String ATTR_DROPLIST_BACKGROUND = "dropListBackground"; // 下拉框的背景图片
	private static final String ATTR_DROPLIST_DIVIDER = "dropListDivider"; // 下拉框各item的分割线条
	private static final String ATTR_DROPLIST_DIVIDER_HEIGHT = "dropListDividerHeight"; // 下拉框各item的分割线条的高度
	private static final String ATTR_DROPLIST_PADDING_LEFT = "dropListPaddingLeft"; // 下拉框左间隔
	private static final String ATTR_DROPLIST_PADDING_RIGHT = "dropListPaddingRight"; // 下拉框右间隔
	private static final String ATTR_DROPLIST_PADDING_TOP = "dropListPaddingTop"; // 下拉框上间隔
	private static final String ATTR_DROPLIST_PADDING_BOTTOM = "dropListPaddingBottom"; // 下拉框下间隔
	/**
	 * Built lazily by getDropdownWindow and set back to null after an item click, so the next show
	 * builds a fresh window and list.
	 */
	private PopupWindow dropdownWindow;// 下拉窗
	private ListView dropList;// 下拉列表
	/**
	 * Stays null until an adapter setter runs, in which case the popup list has no rows.
	 */
	private BaseAdapter dropListAdapter; // spinner下拉框的adapter
	private TextAdaptor spinnerAdapter; // spinner中的spinnerAdapter
	private Drawable dropListBgDrawable;// 下拉列表的背景图片对象
	private Drawable dropListDivider;// 下拉列表的各item分割线
	/**
	 * Holds the integer attribute after Dip2Px.dip2px, as do the four padding fields; the
	 * attribute defaults to 0 when absent.
	 */
	private int dropListDividerHeight; // 下拉列表的各item分割线高度
	private int dropListPaddingLeft;// 下拉列表的左边
	private int dropListPaddingRight;// 下拉列表的右边
	private int dropListPaddingTop;// 下拉列表的上边
	private int dropListPaddingBottom;// 下拉列表的下边
	private ISpinnerExpandListener expandListener;// 下拉窗口展开或关闭监听器
	private IDropListItemClickListener itemClickListener;// 下拉列表的item点击监听器
	/**
	 * This field and the next two are read by TextAdaptor's constructor, so they must be assigned
	 * before it is created.
	 */
	private int spinnerResourceId; // 用于显示spinner的布局文件
	private int spinnerTextFieldResId; // 指定spinnerAdapter中用于显示文本的TextView引用id
	private CharSequence[] displayList; // spinnerAdapter数据源

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public DropListStyleSpinner(final Context context) {
		// With null attributes initCustomAttr returns at once, leaving no background, no divider
		// drawable, and zero padding and divider height.
		this(context, null);
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param attrs
	 */
	public DropListStyleSpinner(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initCustomAttr(attrs);
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public DropListStyleSpinner(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initCustomAttr(attrs);
	}

	/**
	 * 获取下拉列表
	 */
	public ListView getDropList() {
		return dropList;
	}

	/**
	 * 获取下拉窗口展开或关闭监听器
	 */
	public ISpinnerExpandListener getExpandListener() {
		return expandListener;
	}

	/**
	 * 获取下拉列表的item点击监听器
	 */
	public IDropListItemClickListener getItemClickListener() {
		return itemClickListener;
	}

	/**
	 * 获取spinner主框的视图
	 */
	public View getView() {
		// Returns TextAdaptor's cached row view, which is null before an adapter setter runs or
		// before the spinner has asked for its view.
		return spinnerAdapter == null ? null : spinnerAdapter.getView();
	}
 
	/**
	 * 隐藏下拉列表
	 */
	public void hideDropList() {
		// 关闭下拉窗口
		if (dropdownWindow != null) {
			// PopupWindow.dismiss invokes the OnDismissListener set in getDropdownWindow, so this
			// also reaches onDismiss and the combine callback.
			dropdownWindow.dismiss();
		}
	}

	/**
	 * 下拉窗口关闭时调用监听器的代码
	 * 
	 * @see android.widget.PopupWindow.OnDismissListener#onDismiss()
	 */
	@Override
	public void onDismiss() {
		// Runs on every dismissal of the window, including those from hideDropList after an item
		// click.
		if (getExpandListener() != null) {
			getExpandListener().combine(this);
		}
	}

	/**
	 * 下拉列表的item点击事件处理
	 * 
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
	 *      android.view.View, int, long)
	 */
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
		// The position comes from the popup list, so it matches a spinner position only when both
		// adapters hold the same items, as setAdatorInfo arranges.
		setSelection(position);// 更新当前选择项
		hideDropList();
		// Dropping the window makes the next showDropList rebuild both window and list, taking the
		// spinner's current width and adapter.
		dropdownWindow = null;

		// 如果item点击监听器不为空,则回调其相关方法
		if (getItemClickListener() != null) {
			getItemClickListener().onItemClick(position);
		}
	}

	/**
	 * 点击Spinner组件时执行的动作
	 * 
	 * @see android.widget.Spinner#performClick()
	 */
	@Override
	public boolean performClick() {
		// super.performClick is not called, so the Spinner's own dialog or dropdown never opens;
		// returning true marks the click handled.
		showDropList();// 显示下拉列表
		return true;
	}

	/**
	 * 指定Spinner用到的主窗体及下拉列表的相关布局xml文件id, 及用于显示下拉框的列表适配器对象
	 * 
	 * @param spinnerResourceId
	 *            显示spinner主框的布局文件id
	 * @param spinnerTextFieldResId
	 *            显示spinner主框的布局文件中文本框id
	 * @param dropListAdapter
	 *            用于显示下拉列表的adatpor
	 * @param displayList
	 *            显示的数据源
	 */
	public void setAdapterInfo(final int spinnerResourceId, final int spinnerTextFieldResId,
			final BaseAdapter dropListAdapter, final CharSequence[] displayList) {
		this.spinnerResourceId = spinnerResourceId;
		this.spinnerTextFieldResId = spinnerTextFieldResId;
		this.displayList = displayList;
		// TextAdaptor's constructor reads the three fields just assigned, so this order must be
		// kept.
		spinnerAdapter = new TextAdaptor();
		setAdapter(spinnerAdapter);

		this.dropListAdapter = dropListAdapter;
	}

	/**
	 * 指定Spinner用到的主窗体及下拉列表的相关布局xml文件id, 及用于显示下拉框的支持文本的ListView适配器对象来说,需要指定其相关参数
	 * 
	 * @param spinnerResourceId
	 *            显示spinner主框的布局文件id
	 * @param spinnerTextFieldResId
	 *            显示spinner主框的布局文件中文本框id
	 * @param dropListLayout
	 *            下拉列表的布局文件id
	 * @param dropListLayoutTextId
	 *            下拉列表中用于显示文本的TextView的id
	 * @param displayList
	 *            显示的数据源
	 */
	public void setAdatorInfo(final int spinnerResourceId, final int spinnerTextFieldResId,
			final int dropListLayout, final int dropListLayoutTextId, final CharSequence[] displayList) {
		this.spinnerResourceId = spinnerResourceId;
		this.spinnerTextFieldResId = spinnerTextFieldResId;
		this.displayList = displayList;
		spinnerAdapter = new TextAdaptor();
		setAdapter(spinnerAdapter);

		// One array feeds both adapters, so a popup row's position is the same spinner position
		// that onItemClick selects.
		dropListAdapter = new ArrayAdapter<CharSequence>(getContext(), dropListLayout, dropListLayoutTextId,
				displayList);
	}

	/**
	 * 设置下拉窗口展开或关闭监听器
	 * 
	 * @param expandListener
	 *            下拉窗口展开或关闭监听器
	 */
	public void setExpandListener(final ISpinnerExpandListener expandListener) {
		this.expandListener = expandListener;
	}

	/**
	 * 设置下拉框列表的item的点击监听器对象
	 * 
	 * @param itemClickListener
	 *            下拉框列表的item的点击监听器对象
	 */
	public void setItemClickListener(final IDropListItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * 点击后显示下拉列表
	 */
	public void showDropList() {

		if (dropListAdapter != null) {
			// Refreshing first makes a reused list redraw changes made to the adapter's data since
			// the last show.
			dropListAdapter.notifyDataSetChanged();// 通知下拉列表的适配器 更新下数据
		}
		// Anchored under the spinner; on first use, or after an item click, this call builds the
		// window.
		getDropdownWindow().showAsDropDown(this);// 显示列表

		// 如果监听器不为空,则回调放大处理的相关方法
		if (getExpandListener() != null) {
			// expand is called only after the window is already showing.
			getExpandListener().expand(this);
		}
	}

	/**
	 * 获取下拉列表容器
	 * 
	 * @return
	 */
	private PopupWindow getDropdownWindow() {
		if (dropdownWindow == null) {
			initDropList();
			// Width is the spinner's width at build time and the window is focusable; a window
			// dismissed other than by an item click stays cached, keeping that width and list.
			dropdownWindow = new PopupWindow(dropList, getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
			if (dropListBgDrawable != null) {
				dropdownWindow.setBackgroundDrawable(dropListBgDrawable);
			}
			// Ties every dismissal to onDismiss and so to the expand listener's combine.
			dropdownWindow.setOnDismissListener(this);
		}
		return dropdownWindow;
	}

	/**
	 * 初始化Spinner控件的自定义属性
	 * 
	 * @param attrs
	 */
	private void initCustomAttr(final AttributeSet attrs) {
		// Null attrs, as passed by the one-argument constructor, leave every drop-list field at
		// its default.
		if (attrs == null) {
			return;
		}
		// A resource value of 0 means the attribute is absent, so no drawable is loaded and the
		// field stays null.
		int backgroundResId = attrs.getAttributeResourceValue(null, ATTR_DROPLIST_BACKGROUND, 0);
		if (backgroundResId != 0) {
			dropListBgDrawable = getContext().getResources().getDrawable(backgroundResId);
		}
		int dividerResId = attrs.getAttributeResourceValue(null, ATTR_DROPLIST_DIVIDER, 0);
		if (dividerResId != 0) {
			dropListDivider = getContext().getResources().getDrawable(dividerResId);
		}
		dropListDividerHeight = attrs.getAttributeIntValue(null, ATTR_DROPLIST_DIVIDER_HEIGHT, 0);
		// Each size is read as a plain integer and then replaced by the result of Dip2Px.dip2px;
		// the four paddings below follow the same two steps.
		dropListDividerHeight = Dip2Px.dip2px(getContext(), dropListDividerHeight);
		dropListPaddingLeft = attrs.getAttributeIntValue(null, ATTR_DROPLIST_PADDING_LEFT, 0);
		dropListPaddingLeft = Dip2Px.dip2px(getContext(), dropListPaddingLeft);
		dropListPaddingRight = attrs.getAttributeIntValue(null, ATTR_DROPLIST_PADDING_RIGHT, 0);
		dropListPaddingRight = Dip2Px.dip2px(getContext(), dropListPaddingRight);
		dropListPaddingTop = attrs.getAttributeIntValue(null, ATTR_DROPLIST_PADDING_TOP, 0);
		dropListPaddingTop = Dip2Px.dip2px(getContext(), dropListPaddingTop);
		dropListPaddingBottom = attrs.getAttributeIntValue(null, ATTR_DROPLIST_PADDING_BOTTOM, 0);
		dropListPaddingBottom = Dip2Px.dip2px(getContext(), dropListPaddingBottom);
	}

	/**
	 * 初始化显示下拉窗口数据列表
	 */
	private void initDropList() {
		// A new ListView is made on each call, so it takes the current padding, divider and
		// adapter at the time the window is built.
		dropList = new ListView(getContext());
		// Color 0 is fully transparent, so scrolling does not paint a solid cache color over the
		// popup background.
		dropList.setCacheColorHint(0);
		dropList.setPadding(dropListPaddingLeft, dropListPaddingTop, dropListPaddingRight, dropListPaddingBottom);
		if (dropListDivider != null) {
			dropList.setDivider(dropListDivider);
		}
		// Applied even when no divider drawable was given, so the list's own divider gets this
		// height, which is 0 when unset.
		dropList.setDividerHeight(dropListDividerHeight);
		// A fully transparent selector means pressed or selected rows show no highlight.
		ColorDrawable d = new ColorDrawable(0x0);
		dropList.setSelector(d);
		// An adapter set after the list was built reaches it only when the window is rebuilt.
		if (dropListAdapter != null) {
			dropList.setAdapter(dropListAdapter);
		}
		dropList.setItemsCanFocus(true);
		dropList.setOnItemClickListener(this);

		// 设置下拉列表的布局LayoutParams
		ViewGroup.LayoutParams listLp = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		dropList.setLayoutParams(listLp);
	}

	/**
	 * spinnerAdapter适配器类
	 * 
	 * 
	 */
	private class TextAdaptor extends ArrayAdapter<CharSequence> {
		/**
		 * The first view created is cached and returned for every position, so the closed spinner
		 * always reuses one view.
		 */
		private View view;

		/**
		 * 构造方法
		 */
		public TextAdaptor() {
			super(DropListStyleSpinner.this.getContext(), spinnerResourceId, spinnerTextFieldResId, displayList);
		}

		/**
		 * @see android.widget.ArrayAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {

			// position and convertView only matter on the first call, when the view is inflated.
			if (view == null) {
				view = super.getView(position, convertView, parent);
			}
			if (view != null) {
				TextView langText = (TextView) view.findViewById(spinnerTextFieldResId);
				// The text always comes from the spinner's selected item, whatever position was
				// requested; with item 2 selected, getView(0, ...) still shows item 2.
				int selectPosition = getSelectedItemPosition();
				CharSequence text = getItem(selectPosition);
				langText.setText(text);
			}
			return view;
		}

		/**
		 * Package-private accessor that lets the outer getView return the cached view without
		 * building one.
		 */
		View getView() {
			return view;
		}
	}

	/**
	 * 下拉框列表Item点击时执行相关动作
	 * 
	 */
	public static interface IDropListItemClickListener {

		/**
		 * 下拉框列表Item点击时执行相关动作
		 * 
		 * @param index
		 *            具体下拉列表中某项
		 */
		public abstract void onItemClick(int index);
	}

	/**
	 * Spinner变大变小时触发相关动作
	 * 
	 * 
	 */
	public interface ISpinnerExpandListener {

		/**
		 * 缩小
		 * 
		 * @param pSpinner
		 *            触发对象
		 */
		public void combine(DropListStyleSpinner pSpinner);

		/**
		 * 扩大
		 * 
		 * @param pSpinner
		 *            触发对象
		 */
		public void expand(DropListStyleSpinner pSpinner);
	}
}
