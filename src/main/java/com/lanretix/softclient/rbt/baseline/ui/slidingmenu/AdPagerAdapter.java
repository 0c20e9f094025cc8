/*
 * Shows advertisement banners as ViewPager pages. Each page is one inflated image view, loaded
 * from the ad's image URL or set to a default drawable. An ad carrying a non-blank code becomes
 * clickable: tapping it builds a Music entry from the ad, starts playback through PlayerLogic and
 * opens PlayerActivity. The adapter reads the caller's list directly, so changes to that list show
 * up on the next page build or click.
 */
package com.lanretix.softclient.rbt.baseline.ui.slidingmenu;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.cache.image.BitmapManager;
import com.lanretix.softclient.rbt.baseline.logic.player.PlayerLogic;
import com.lanretix.softclient.rbt.baseline.model.AdvertiseInfo;
import com.lanretix.softclient.rbt.baseline.model.Music;
import com.lanretix.softclient.rbt.baseline.ui.player.PlayerActivity;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.ArrayList;

public class AdPagerAdapter extends PagerAdapter {
	

	private ArrayList<AdvertiseInfo> pageViews;
	private LayoutInflater inflater;
	private Context context;

	public AdPagerAdapter(Context context, ArrayList<AdvertiseInfo> pageViews) {
		super();
		inflater = LayoutInflater.from(context);
		this.pageViews = pageViews;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Never returns less than one, so an empty list still gives a single placeholder page: 0
		// or 1 ads give 1, and 3 ads give 3.
		return (1 < pageViews.size()) ? pageViews.size() : 1;
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE for every object makes the pager drop and rebuild all pages
		// whenever the data set is reported changed.
		return POSITION_NONE;

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == object);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);

	}

	@Override
	public Object instantiateItem(View container, final int position) {
		// Wraps the position into the list range, for example position 4 with 3 ads gives index 1;
		// an empty list maps to 0 and takes the default-image branch.
		final int p = pageViews.isEmpty() ? 0 : position % pageViews.size();
		View view = inflater.inflate(R.layout.musiconline_aditem, null);
		ImageView myad = ((ImageView) view.findViewById(R.id.myad));

		// The sentinel URL "url_is_null", a null entry or an empty list all fall through to the
		// non-clickable default image.
		if ((!pageViews.isEmpty()) && (pageViews.get(p) != null)
				&& (!"url_is_null".equals(pageViews.get(p).getAdimgurl()))) {
			LogX.getInstance().d("ys", "!pageViews.isEmpty()");
			BitmapManager.INSTANCE.loadBitmap(pageViews.get(p).getAdimgurl(),
					myad, R.drawable.defultad);
			// A blank code leaves the image shown but with no click listener, because there is
			// nothing to play.
			if (StringUtils.isBlank(pageViews.get(p).getCcode())) {
				;
			} else{
				myad.setClickable(true);
				myad.setFocusable(true);
				myad.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						LogX.getInstance().d("ys", "ys + instantiateItem + onclick");
						// The ad is read at click time, so if the shared list changes after the
						// page is built, the click uses whatever entry is then at index p.
						AdvertiseInfo content = pageViews.get(p);
						Music entry = new Music();
						entry.setcCode(content.getCcode());
						entry.setMusicType("o");
						entry.setPath(content.getPreurl());
						entry.setValid(content.getValid());
						entry.setTitle(content.getName());
						entry.setArtist(content.getSinger());
						entry.setPrice(content.getPrice());
						entry.setProvider(content.getSpname());
						// Playback starts before the player screen is launched, so the activity
						// opens with the track already requested.
						PlayerLogic.getInstance().play(entry);
						Intent intent = new Intent(context, PlayerActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						context.startActivity(intent);
					}
				});
			}
		} else {
			myad.setClickable(false);
			myad.setFocusable(false);
			myad.setImageResource(R.drawable.defultad);
			myad.setVisibility(View.VISIBLE);
		}

		// A page view is added only while the pager holds fewer children than there are ads.
		if (((ViewGroup) container).getChildCount() < pageViews.size()) {
			((ViewGroup) container).addView(view);
		}
		return view;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		// Returning null means no adapter state is kept across pager recreation.
		return null;
	}

	@Override
	public void startUpdate(View container) {

	}

	@Override
	public void finishUpdate(View container) {

	}

}
