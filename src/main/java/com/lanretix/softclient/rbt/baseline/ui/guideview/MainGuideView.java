/*
 * Shows guide pages in a full-size GalleryView with a row of pointer dots overlaid at the top
 * centre. initGuides must be called after construction: it creates the pager, its adapter and the
 * dots, and links page changes to dot highlighting. The adapter inflates one view per page, and
 * the last page carries a launch button that notifies the GuideViewListener and then detaches this
 * view from its parent.
 */
package com.lanretix.softclient.rbt.baseline.ui.guideview;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.widget.GalleryView;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.ArrayList;

/**
 * 引导页
 */

public class MainGuideView extends FrameLayout {

	private GalleryView mGuideView;
	private LinearLayout mPointerContainer;

	private GuideViewListener mLis;

	public MainGuideView(Context context) {
		super(context);
	}

	public void initGuides(GuideViewListener lis) {
		mLis = lis;

		mGuideView = new GalleryView(getContext());

		mGuideView.setAdapter(new GuideViewAdapter(getContext()));
		FrameLayout.LayoutParams ly = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		addView(mGuideView, ly);

		mPointerContainer = new LinearLayout(getContext());
		FrameLayout.LayoutParams ly2 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		ly2.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		ly2.topMargin = 60;
		ly2.rightMargin = 5;
		ly2.leftMargin = 5;
		addView(mPointerContainer, ly2);

		final int size = mGuideView.getAdapter().getCount();

		final ImageView[] guidePointerViews = new ImageView[size];
		// With a single page no dots are created, so only multi-page guides show pointers.
		if (1 != size) {
			for (int i = 0; i < size; i++) {
				guidePointerViews[i] = new ImageView(getContext());

				if (i == 0) {
					guidePointerViews[i]
							.setBackgroundResource(R.drawable.guide_pointer_current);
				} else {
					guidePointerViews[i]
							.setBackgroundResource(R.drawable.guide_pointer);
				}
				mPointerContainer.addView(guidePointerViews[i]);
				// The params are read after addView because LinearLayout assigns default params
				// then; the margins are set on that same object.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mPointerContainer
						.getChildAt(i).getLayoutParams();
				lp.leftMargin = 5;
				lp.rightMargin = 5;
			}
		}

		mGuideView.setOnPageChangeListener(new GalleryView.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// Position is wrapped by the dot count; for example, with 3 dots position 4 lights
				// dot 1, and every other dot is reset to the plain drawable.
				position = position % guidePointerViews.length;
				for (int i = 0; i < guidePointerViews.length; i++) {
					guidePointerViews[position]
							.setBackgroundResource(R.drawable.guide_pointer_current);
					if (position != i) {
						guidePointerViews[i]
								.setBackgroundResource(R.drawable.guide_pointer);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Assumes this view is attached, since getParent() is cast to ViewGroup and used directly.
	 */
	private void removeGuideView() {
		ViewGroup parent = (ViewGroup) getParent();
		parent.removeView(this);
	}

	private class GuideViewAdapter extends PagerAdapter {

		private LayoutInflater inflater;
		/**
		 * Drawable resource ids for the guide images; the constructor creates it as an empty list.
		 */
		private ArrayList<Integer> guidepageViews;
		private RBTApplication.SystemConfig config;

		public GuideViewAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			config = RBTApplication.getInstance().getSystemConfig();
			guidepageViews = new ArrayList<Integer>();

			config.getBranchConfig().isHideRadar();
		}

		@Override
		public int getCount() {
			// Never reports fewer than one page, so an empty image list still yields one page,
			// which uses the last-page layout.
			return guidepageViews.size() > 1 ? guidepageViews.size() : 1;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}

		/**
		 * 返回数据索引
		 */
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * Pages stay in the container; instantiateItem adds a view only while the container holds
		 * fewer children than getCount.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
		}

		/**
		 * 初始化
		 */
		@Override
		public Object instantiateItem(View container, int position) {

			// Maps the pager position into the list range, or to 0 when the list is empty; for
			// example, with 3 images position 5 maps to 2, the last index, which gets
			// main_guide_item_2 and its launch button.
			position = guidepageViews.isEmpty() ? 0 : position % guidepageViews.size();
			int layout = R.layout.main_guide_item;
			if (position >= guidepageViews.size() - 1) {
				layout = R.layout.main_guide_item_2;
			}
			View view = inflater.inflate(layout, null);
			ImageView myad = (ImageView) view.findViewById(R.id.guide_item_image);
			// With no images, the inflated layout keeps whatever image it defines itself.
			if (!guidepageViews.isEmpty()) {
				myad.setImageDrawable(getResources().getDrawable(guidepageViews.get(position)));
			}
			if (((GalleryView) container).getChildCount() < getCount()) {
				((GalleryView) container).addView(view);
			}
			// The launch button is looked up only on the last page; its click calls the listener
			// first, then removes the guide.
			if (position >= guidepageViews.size() - 1) {
				Button launchButton = (Button) view
						.findViewById(R.id.launch_btn);
				launchButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mLis != null) {
							mLis.onClose();
						}
						removeGuideView();
					}
				});
			}
			return view;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * Returning null keeps no pager state across saves, and restoreState ignores what it is
		 * given.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

	}

	public interface GuideViewListener {
		public void onClose();
	}

}
