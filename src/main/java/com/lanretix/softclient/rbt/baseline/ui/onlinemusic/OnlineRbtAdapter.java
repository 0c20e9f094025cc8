/*
 * Backs a list that shows either catalog rows or ringtone rows, whichever setter was called last:
 * setCategorylist switches to catalog rows and setRbtlist switches to tone rows, and getView
 * dispatches on that choice. Tapping a catalog row opens another activity for that catalog
 * (onClick). Tapping a tone row plays its preview through the shared PlayerLogic, and tapping its
 * icon opens or closes a menu for ordering, adding to favourites, sharing and the special ring
 * actions. The menu and animation state (isExpanded, isNeedToShowAnimation, curPos, lastmenuid) is
 * shared between binding in getrbtview and the icon click handler. The most recently constructed
 * adapter is kept statically so notifyDataSetChange can refresh it from elsewhere until
 * clearInstance.
 */
package com.lanretix.softclient.rbt.baseline.ui.onlinemusic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.softclient.common.widget.RoundImageView;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.application.purchase.PurchaseAction;
import com.lanretix.softclient.rbt.baseline.cache.image.BitmapManager;
import com.lanretix.softclient.rbt.baseline.global.ApplicationImageLoader;
import com.lanretix.softclient.rbt.baseline.logic.player.PlayerLogic;
import com.lanretix.softclient.rbt.baseline.model.Catalog;
import com.lanretix.softclient.rbt.baseline.model.Music;
import com.lanretix.softclient.rbt.baseline.model.MyFavorite;
import com.lanretix.softclient.rbt.baseline.model.ToneContent;
import com.lanretix.softclient.rbt.baseline.ui.ExpandableListAdapter;
import com.lanretix.softclient.rbt.baseline.ui.calllog.CallLogLogic;
import com.lanretix.softclient.rbt.baseline.ui.myfavorites.MyFavoriteLogc;
import com.lanretix.softclient.rbt.baseline.util.Util;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OnlineRbtAdapter extends ExpandableListAdapter implements View.OnClickListener
{
    
    private LayoutInflater inflater;
    
    private List<Catalog> categorylist;
    
    private List<ToneContent> rbtlist;
    
    private ArrayList<Music> playlist;
    
    private Context context;
    
    /**
     * Most recently constructed adapter, set by both constructors; read by notifyDataSetChange and
     * reset by clearInstance.
     */
    private static OnlineRbtAdapter mAdapter;
    
    /**
     * Set true when a row's main area is tapped to play, and false when an icon tap toggles a
     * menu; while true, binding plays no open or close animation on the icon.
     */
    public boolean isExpanded = false;
    
    private PlayerLogic pl;
    
    /**
     * True selects catalog rows (getleafview), false selects tone rows (getrbtview); each setter
     * sets it.
     */
    private boolean isleaf;
    
    /**
     * One-shot flag: the first matching row bound afterwards plays the icon animation and clears
     * it, and the next icon tap sets it again.
     */
    public boolean isNeedToShowAnimation = true;
    
    /**
     * Position of the row whose menu was last opened, read back from the icon tag; when that row
     * is bound collapsed, its icon plays the reset animation.
     */
    private int curPos = -1;
    
    /**
     * When true, catalog rows use built-in drawables and taps route by the catalog's leaf flag;
     * when false, they load photo URLs and always open a type "3" search.
     */
    private boolean ismain = true;
    
    /**
     * Position whose menu is open, or -1 when none, so a second tap on the same icon closes the
     * menu instead of reopening it.
     */
    private int lastmenuid = -1;
    
    /** 图片异步加载处理功能初始化 */
    public OnlineRbtAdapter(Context context)
    {
        // Only this constructor sets the BitmapManager placeholder; ismain keeps its default of
        // true.
        this.context = context;
        inflater = LayoutInflater.from(context);
        BitmapManager.INSTANCE.setPlaceholder(R.drawable.base_user_comments_bg);
        // The synchronized wrappers make each single add, get or clear call synchronized; a whole
        // copy loop in a setter is still several separate calls.
        categorylist = Collections.synchronizedList(new ArrayList<Catalog>());
        rbtlist = Collections.synchronizedList(new ArrayList<ToneContent>());
        playlist = new ArrayList<Music>();
        pl = PlayerLogic.getInstance();
        mAdapter = this;
    }
    
    public OnlineRbtAdapter(Context context, boolean ismain)
    {
        this.context = context;
        this.ismain = ismain;
        inflater = LayoutInflater.from(context);
        categorylist = Collections.synchronizedList(new ArrayList<Catalog>());
        rbtlist = Collections.synchronizedList(new ArrayList<ToneContent>());
        playlist = new ArrayList<Music>();
        pl = PlayerLogic.getInstance();
        mAdapter = this;
    }
    
    /**
     * 清除单例
     */
    public static void clearInstance()
    {
        // After this, notifyDataSetChange does nothing until another adapter is constructed.
        mAdapter = null;
    }
    
    public static void notifyDataSetChange()
    {
        // Refreshes only the last constructed adapter, not every instance.
        if (mAdapter != null)
        {
            mAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public int getCount()
    {
        // Catalogs take precedence: with 0 catalogs and 12 tones the count is 12, with 3 catalogs
        // it is 3 whatever the tone count.
        if (categorylist.size() == 0)
        {
            return rbtlist.size();
        }
        else
        {
            return categorylist.size();
        }
    }
    
    @Override
    public Object getItem(int position)
    {
        // Rows are looked up by position in the internal lists, so no item object is exposed.
        return null;
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return isleaf ? getleafview(position, convertView, parent) : getrbtview(position, convertView, parent);
    }
    
    /**
     * Copies the elements into the internal list, so later changes to the caller's list are not
     * seen; unlike setRbtlist it does not check for null, and it leaves rbtlist as it is.
     */
    public void setCategorylist(List<Catalog> categorylist)
    {
        isleaf = true;
        this.categorylist.clear();
        for (int i = 0; i < categorylist.size(); i++ )
        {
            this.categorylist.add(categorylist.get(i));
        }
    }
    
    /**
     * A null argument leaves all state unchanged; otherwise playlist is rebuilt so its index i
     * holds a Music carrying only the preview path of tone i.
     */
    public void setRbtlist(List<ToneContent> rbtlist)
    {
        if (rbtlist != null)
        {
            isleaf = false;
            this.rbtlist.clear();
            playlist.clear();
            for (int i = 0; i < rbtlist.size(); i++ )
            {
                this.rbtlist.add(rbtlist.get(i));
                Music me = new Music();
                me.setPath(rbtlist.get(i).getPreurl());
                playlist.add(me);
            }
        }
    }
    
    /**
     * The click listener is attached to leaflay only when the view is inflated; because the holder
     * is also stored as leaflay's tag, onClick finds the current catalog through holder.position.
     */
    private View getleafview(int position, View view, ViewGroup parent)
    {
        ViewHolder viewholder;
        
        if (view == null)
        {
            viewholder = new ViewHolder();
            view = inflater.inflate(R.layout.musiconline_listitem, null);
            viewholder.headphoto = (RoundImageView)view.findViewById(R.id.head_photo);
            viewholder.name = (TextView)view.findViewById(R.id.itemname);
            viewholder.leaflay = (RelativeLayout)view.findViewById(R.id.leaflay);
            viewholder.leaflay.setBackgroundResource(R.drawable.base_listview_selector);
            view.setTag(viewholder);
            viewholder.leaflay.setTag(viewholder);
            viewholder.leaflay.setOnClickListener(this);
            
        }
        else
        {
            viewholder = (ViewHolder)view.getTag();
        }
        // Must be set on every bind, since a recycled view keeps the holder of the row it showed
        // before.
        viewholder.position = position;
        
        Catalog category = categorylist.get(position);
        viewholder.name.setText((StringUtils.isBlank(category.getName())) ? context.getString(R.string.calltext_unknow) : category.getName());
        
        // Resets the image first, so a recycled view does not keep the previous catalog's picture;
        // when not on the main screen and the URL is blank, this default stays.
        ApplicationImageLoader.getInstance().displayDrawableImage(R.drawable.slidingmenu_header_default, viewholder.headphoto);
        if (ismain)
        {
            ApplicationImageLoader.getInstance().displayDrawableImage(category.getDefultdrawableid(), viewholder.headphoto);
        }
        else
        {
            // Changes the global BitmapManager placeholder on every bind of a non-main row.
            BitmapManager.INSTANCE.setPlaceholder(R.drawable.slidingmenu_header_default);
            String url = category.getPhotourl();
            if (url != null && !"".equals(url.trim()))
            {
                ApplicationImageLoader.getInstance()
                        .displayRamImage(url, viewholder.headphoto, R.drawable.slidingmenu_header_default);
            }
        }
        
        return view;
    }
    
    /**
     * Builds or recycles a tone row, styles its buttons, marks the playing tone, sets up the menu
     * and animation state, and attaches click handlers that capture this row's tone and position.
     */
    private View getrbtview(final int position, View view, ViewGroup parent)
    {
        ViewHolder viewholder;
        if (view == null)
        {
            viewholder = new ViewHolder();
            view = inflater.inflate(R.layout.musiconline_sublistitem, null);
            
            viewholder.name = (TextView)view.findViewById(R.id.songname);
            viewholder.singer = (TextView)view.findViewById(R.id.songer);
            viewholder.icon = (ImageView)view.findViewById(R.id.itemicon);
            viewholder.iconlay = (LinearLayout)view.findViewById(R.id.iconlay);
            viewholder.checkedicon = (ImageView)view.findViewById(R.id.checkedicon);
            viewholder.inducation_cut = (ImageView)view.findViewById(R.id.inducation_icon);
            
            viewholder.menulay = (LinearLayout)view.findViewById(R.id.menulay);
            viewholder.mainlay = (RelativeLayout)view.findViewById(R.id.mainlay);
            viewholder.maybut = (LinearLayout)view.findViewById(R.id.may_but);
            viewholder.storebut = (LinearLayout)view.findViewById(R.id.store_but);
            viewholder.sharebut = (LinearLayout)view.findViewById(R.id.share_but);
            viewholder.detailbut = (LinearLayout)view.findViewById(R.id.detail_but);
            
            viewholder.buytext = (TextView)view.findViewById(R.id.buytext);
            viewholder.storetext = (TextView)view.findViewById(R.id.storetext);
            viewholder.sharetext = (TextView)view.findViewById(R.id.sharetext);
            viewholder.detailtext = (TextView)view.findViewById(R.id.detailtext);
            
            viewholder.buyview = (ImageView)view.findViewById(R.id.buyview);
            viewholder.storeview = (ImageView)view.findViewById(R.id.storeview);
            viewholder.shareview = (ImageView)view.findViewById(R.id.shareview);
            viewholder.detailview = (ImageView)view.findViewById(R.id.detailview);
            
            view.setTag(viewholder);
        }
        else
        {
            viewholder = (ViewHolder)view.getTag();
        }
        final ToneContent rbt = rbtlist.get(position);
        final ViewHolder holder = viewholder;
        
        // 设置订购和收藏是否可用
        viewholder.buyview.setBackgroundResource(R.drawable.base_order);
        // Reset on every bind, since recycled views carry the previous row's styling.
        viewholder.buytext.setTextColor(context.getResources().getColor(R.color.white));
        viewholder.buytext.setText(context.getString(R.string.onlinemusic_buy));
        // Favourite status is looked up by the tone's ccode; only the favourited branch also sets
        // the transparent row background.
        if (Util.getMyFavorite(rbt.getCcode()))
        {
            view.setBackgroundResource(R.drawable.transparent_bg);
            viewholder.storetext.setTextColor(context.getResources().getColor(R.color.item_down_layout_collected));
            viewholder.storeview.setBackgroundResource(R.drawable.base_favorite_choosed);
            viewholder.storetext.setText(context.getString(R.string.onlinemusic_storied));
        }
        else
        {
            viewholder.storetext.setTextColor(context.getResources().getColor(R.color.white));
            viewholder.storeview.setBackgroundResource(R.drawable.base_favorite_normal);
            viewholder.storetext.setText(context.getString(R.string.onlinemusic_store));
        }
        // 如果当前有播放音乐，则用正在播放的图片进行绑定
        Music mcurrent = PlayerLogic.getInstance().getmCurrentMusic();
        // The tick is shown only when the player's current music has the same code as this tone;
        // rbt.getCcode() must not be null here.
        if (mcurrent != null && rbt.getCcode().equals(mcurrent.getcCode()))
        {
            viewholder.checkedicon.setVisibility(View.VISIBLE);
            
        }
        else
        {
            viewholder.checkedicon.setVisibility(View.INVISIBLE);
        }
        
        // contentH is not declared in this class; while it is 0, it takes the menu layout's height
        // from the first row bound.
        if (contentH == 0)
        {
            contentH = viewholder.menulay.getLayoutParams().height;
        }
        // Called only after contentH has a value; its return value is ignored and this method
        // returns its own view.
        super.getView(position, view, parent);
        
        // With the config flag on, positions 0 and 4 get the induction button and 1 and 5 the
        // cut-ring button, the same positions induction() acts on; every other row hides both the
        // icon and the detail button.
        if (RBTApplication.getInstance().getSystemConfig().isOpenArbitraryRing())
        {
            viewholder.inducation_cut.setVisibility(View.VISIBLE);
            if (position == 0 || position == 4)
            { // 感应铃声
                viewholder.detailbut.setVisibility(View.VISIBLE);
                viewholder.inducation_cut.setBackgroundResource(R.drawable.base_induction_icon);
                viewholder.detailtext.setText(R.string.induction_icon_title);
                viewholder.detailview.setBackgroundResource(R.drawable.base_induction_item);
            }
            
            else if (position == 1 || position == 5)
            { // 自由铃声
                viewholder.detailbut.setVisibility(View.VISIBLE);
                viewholder.inducation_cut.setBackgroundResource(R.drawable.base_cutring_icon);
                viewholder.detailtext.setText(R.string.cut_ring_icon_title);
                viewholder.detailview.setBackgroundResource(R.drawable.base_cutring_item);
                
            }
            else
            {
                viewholder.inducation_cut.setVisibility(View.GONE);
                viewholder.detailbut.setVisibility(View.GONE);
            }
        }
        else
        {
            viewholder.inducation_cut.setVisibility(View.GONE);
            viewholder.detailbut.setVisibility(View.GONE);
            
        }
        
        // The icon click handler reads curPos back from this tag.
        viewholder.icon.setTag(position);
        // A row with its menu flag set shows the menu and plays the open animation at most once
        // per icon tap, and not while isExpanded is true.
        if (rbt.isIsshowmenu())
        {
            viewholder.menulay.setVisibility(View.VISIBLE);
            if (!isExpanded && isNeedToShowAnimation)
            {
                isNeedToShowAnimation = false;
                Util.showAnimation(viewholder.icon);
            }
        }
        else
        {
            viewholder.menulay.setVisibility(View.GONE);
            // The collapsing row (curPos) plays the reset animation once, while other rows clear
            // theirs so a recycled view does not keep a running animation.
            if (curPos == position)
            {
                if (!isExpanded && isNeedToShowAnimation)
                {
                    isNeedToShowAnimation = false;
                    Util.resetAnimation(viewholder.icon);
                }
            }
            else
            {
                viewholder.icon.clearAnimation();
            }
        }
        
        // Listeners are created anew on every bind so they capture this row's rbt and position,
        // not those of the row the view showed before.
        viewholder.maybut.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 铃声订购
                PurchaseAction purchaseAction = new PurchaseAction();
                // Ordering converts the tone to a Music and calls orderRbt with 0, the same call
                // induction() makes for positions 0 and 4.
                Music music = purchaseAction.convertToneContentToMusic(rbt);
                purchaseAction.orderRbt(context, 0, music);
            }
        });
        
        viewholder.storebut.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                store(position);
            }
        });
        
        viewholder.sharebut.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CallLogLogic.getInstance().share(context, rbt.getName(), rbt.getSinger(), rbt.getCcode());
            }
        });
        
        viewholder.detailbut.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 感应铃声订购，自由铃声截取
                induction(rbt, position);
            }
        });
        
        // Marks the list as expanded before playing, which stops icon animations on later binds
        // until the next icon tap.
        viewholder.mainlay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                isExpanded = true;
                playmusic(rbt);
            }
        });
        
        // Clears every row's menu flag and then opens the tapped row unless it was already open,
        // e.g. tap row 2 gives lastmenuid 2 with row 2 open, a second tap on row 2 gives -1 with
        // none open, and a tap on row 3 while row 2 is open gives row 3 open.
        viewholder.iconlay.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                isNeedToShowAnimation = true;
                LogX.getInstance().i("hs", "position " + position);
                for (int i = 0; i < rbtlist.size(); i++ )
                {
                    rbtlist.get(i).setIsshowmenu(false);
                    isExpanded = false;
                }
                
                if (lastmenuid != position)
                {
                    lastmenuid = position;
                    rbtlist.get(position).setIsshowmenu(true);
                    // The tag was set to position when the row was bound, so this equals position.
                    curPos = Integer.valueOf(holder.icon.getTag().toString());
                    
                }
                else
                {
                    isExpanded = false;
                    lastmenuid = -1;
                }
                
                // expandOrCombineItem is not declared in this class; it is called with the tapped
                // position after the menu flags and lastmenuid are updated.
                expandOrCombineItem(position);
            }
        });
        String textname = rbt.getName();
        String textsinger = rbt.getSinger();
        // Null or whitespace-only names and singers are shown as the unknown-text string.
        if (textname == null || (textname != null && "".equals(textname.trim())))
        {
            textname = context.getString(R.string.calltext_unknow);
        }
        viewholder.name.setText(textname);
        if (textsinger == null || (textsinger != null && "".equals(textsinger.trim())))
        {
            textsinger = context.getString(R.string.calltext_unknow);
        }
        viewholder.singer.setText(textsinger);
        return view;
    }
    
    /**
     * Builds a Music with the row position as its id and type "o"; positions 0 and 4 start an
     * order, 1 and 5 open ArbitraryRingActivity with the Music under "music", and any other
     * position does nothing.
     */
    private void induction(ToneContent tc, int position)
    {
        Music entry = new Music();
        entry.set_id(String.valueOf(position));
        entry.setMusicType("o");
        entry.setcCode(tc.getCcode());
        entry.setPath(tc.getPreurl());
        entry.setValid(tc.getValid());
        entry.setTitle(tc.getName());
        entry.setArtist(tc.getSinger());
        entry.setPrice(tc.getPrice());
        entry.setProvider(tc.getSpname());
        if (position == 0 || position == 4)
        {
            PurchaseAction purchaseAction = new PurchaseAction();
            purchaseAction.orderRbt(context, 0, entry);
        }
        else if (position == 1 || position == 5)
        {
            Intent i = new Intent(context, ArbitraryRingActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("music", entry);
            i.putExtras(bundle);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            context.startActivity(i);
        }
    }
    
    /**
     * Builds the same kind of Music as induction() but with the photo URL and no id, and hands it
     * to the shared player.
     */
    private void playmusic(final ToneContent tc)
    {
        LogX.getInstance().d("hs", "---playmusic---" + tc.getPhotourl());
        Music entry = new Music();
        entry.setcCode(tc.getCcode());
        entry.setMusicType("o");
        entry.setPath(tc.getPreurl());
        entry.setValid(tc.getValid());
        entry.setTitle(tc.getName());
        entry.setArtist(tc.getSinger());
        entry.setPrice(tc.getPrice());
        entry.setProvider(tc.getSpname());
        entry.setPhotoUrl(tc.getPhotourl());
        LogX.getInstance().i("hs", tc.toString());
        pl.play(entry);
    }
    
    /**
     * Copies the tone at position into a MyFavorite and requests that it be added; position must
     * be valid for rbtlist when the button is tapped.
     */
    private void store(int position)
    {
        MyFavorite favorite = new MyFavorite();
        favorite.setCcode(rbtlist.get(position).getCcode());
        favorite.setName(rbtlist.get(position).getName());
        favorite.setPreurl(rbtlist.get(position).getPreurl());
        favorite.setPrice(rbtlist.get(position).getPrice());
        favorite.setSinger(rbtlist.get(position).getSinger());
        favorite.setSpname(rbtlist.get(position).getSpname());
        favorite.setValid(rbtlist.get(position).getValid());
        favorite.setPhotourl(rbtlist.get(position).getPhotourl());
        MyFavoriteLogc.getInstance().requestAddFavorite(favorite);
        
    }
    
    /**
     * Registered only on catalog rows, whose tag is a ViewHolder, and acts on the catalog at that
     * holder's position. On the main screen leaf "1" opens SubCatagoryActivity and leaf "0" opens
     * a type "4" search; any other value opens nothing. In both main-screen cases the subcategory
     * id must be non-empty, because only its first character is passed on, e.g. "5012" becomes
     * "5".
     */
    @Override
    public void onClick(View v)
    {
        Catalog category = categorylist.get(((ViewHolder)v.getTag()).position);
        if (ismain)
        {
            String leaf = category.getIsleaf();
            if ("1".equals(leaf))
            {
                Intent in = new Intent(context, com.lanretix.softclient.rbt.baseline.ui.onlinemusic.SubCatagoryActivity.class);
                String id = category.getSubcategoryid();
                in.putExtra("catagoryid", id);
                id = id.substring(0, 1);
                LogX.getInstance().i("hs", "id = " + id);
                in.putExtra("artcatlogid", id);
                in.putExtra("titletext", (StringUtils.isBlank(category.getName())) ? context.getString(R.string.calltext_unknow) : category.getName());
                LogX.getInstance()
                        .i("hs", "titletext = " + category.getName());
                in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                context.startActivity(in);
            }
            else if ("0".equals(leaf))
            {
                Intent in = new Intent(context, OnlineRbtActivity.class);
                String id = category.getSubcategoryid();
                in.putExtra("catagoryid", id);
                id = id.substring(0, 1);
                LogX.getInstance().i("hs", "id = " + id);
                in.putExtra("searchtype", "4");
                in.putExtra("searchkey", id);
                in.putExtra("titletext", (StringUtils.isBlank(category.getName())) ? context.getString(R.string.calltext_unknow) : category.getName());
                LogX.getInstance().i("hs", "titletext = " + category.getName());
                in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                context.startActivity(in);
            }
        }
        else
        {
            // Off the main screen, the full id is the search key for a type "3" search, and the
            // name is passed without the blank-name fallback.
            Intent in = new Intent(context, OnlineRbtActivity.class);
            String id = category.getSubcategoryid();
            in.putExtra("catagoryid", id);
            LogX.getInstance().i("hs", "id = " + id);
            in.putExtra("searchtype", "3");
            in.putExtra("searchkey", id);
            in.putExtra("titletext", category.getName());
            LogX.getInstance().i("hs", "titletext = " + category.getName());
            in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            context.startActivity(in);
        }
        
    }
    
    /**
     * Caches one row's views: catalog rows fill headphoto, name, leaflay and position, and tone
     * rows fill name, singer and the menu, button and icon views.
     */
    final class ViewHolder
    {
        public RoundImageView headphoto;
        
        public TextView title;
        
        public TextView name;
        
        public TextView singer;
        
        public TextView buytext;
        
        public TextView storetext;
        
        public TextView sharetext;
        
        public TextView detailtext;
        
        public ImageView buyview;
        
        public ImageView storeview;
        
        public ImageView shareview;
        
        public ImageView detailview;
        
        public ImageView checkedicon;
        
        public ImageView inducation_cut;
        
        public ImageView icon;
        
        public LinearLayout menulay;
        
        public LinearLayout iconlay;
        
        public RelativeLayout mainlay;
        
        public LinearLayout maybut;
        
        public LinearLayout storebut;
        
        public LinearLayout sharebut;
        
        public LinearLayout detailbut;
        
        public RelativeLayout leaflay;
        
        public int position;
    }
}
