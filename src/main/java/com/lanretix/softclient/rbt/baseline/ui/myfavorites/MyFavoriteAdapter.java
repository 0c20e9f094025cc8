/*
 * Backs a list of favorite songs whose rows can expand. Each row shows a song name and singer,
 * plays a preview when tapped, and has an arrow that opens or closes a lower strip with share,
 * order and delete actions. Which row is open is kept in mIsChecked, one flag per list position.
 * OpenClick rewrites these flags so that at most one row stays open, then redraws the list. The
 * action handlers read the favorite at their captured position, and delete goes through one reused
 * dialog whose OK button hands the stored myFavorite to MyFavoriteLogc. notifyByDelete then
 * reloads the list from the database and either redraws or posts message 2 to the handler when
 * nothing is left.
 */
package com.lanretix.softclient.rbt.baseline.ui.myfavorites;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.application.purchase.PurchaseAction;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.logic.player.PlayerLogic;
import com.lanretix.softclient.rbt.baseline.model.Music;
import com.lanretix.softclient.rbt.baseline.model.MyFavorite;
import com.lanretix.softclient.rbt.baseline.ui.ExpandableListAdapter;
import com.lanretix.softclient.rbt.baseline.ui.calllog.CallLogLogic;
import com.lanretix.softclient.rbt.baseline.ui.onlinemusic.MusicOnlineMainActivity;
import com.lanretix.softclient.rbt.baseline.util.Util;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.ArrayList;
import java.util.List;

public class MyFavoriteAdapter extends ExpandableListAdapter {
    /**
     * Static reference that each new adapter overwrites with itself in the constructor.
     */
    private static MyFavoriteAdapter mAdapter;
    private Context mContext;
    private static final String TAG = "====MyFavoriteAdapter====";
    private List<MyFavorite> favoritesList;

    public Handler getmHandler() {
        return mHandler;
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * Handler supplied by the owning screen; notifyByDelete sends it an empty message with what
     * set to 2 when the list becomes empty.
     */
    private Handler mHandler;
    /**
     * Checked in getView: while true, the arrow open and reset animations are skipped. The shown
     * code only ever clears it.
     */
    public boolean isExpanded = false;
    /**
     * Position of the row last opened, read from the arrow view's tag; a confirmed delete resets
     * it to -1. getView plays the closing animation only for a collapsed row at this position.
     */
    private int curPos = -1;
    /**
     * Favorite picked by the last LayoutClick. The delete dialog's OK button acts on it, so it
     * must be set before the dialog is shown.
     */
    private MyFavorite myFavorite;
    /**
     * One flag per position, true for the expanded row. getView indexes it by position, so its
     * length has to match favoritesList. Each method that replaces the list reallocates it, with
     * every flag false.
     */
    private boolean[] mIsChecked;
    /**
     * Single dialog built once in the constructor; createDeleteDialog only rewrites its text and
     * listeners before each show.
     */
    private Dialog dialog;
    private View dialogView;

    public List<MyFavorite> getFavoritesList() {
        return favoritesList;
    }

    public void setFavoritesList(List<MyFavorite> favoritesList) {
        this.favoritesList = favoritesList;
    }

    /**
     * favoritesList must be non-null here, because its size sets the length of the flag array. The
     * dialog is inflated right away with this context.
     */
    public MyFavoriteAdapter(Context context, List<MyFavorite> favoritesList, Handler handler) {
        mContext = context;
        this.favoritesList = favoritesList;
        mHandler = handler;
        mAdapter = this;
        mIsChecked = new boolean[this.favoritesList.size()];
        initDialog();
        viewHeight();
    }

    /**
     * Screen height minus the status bar and two title bar heights, for example 1920 − 75 − 2 ×
     * 144 = 1557 pixels.
     */
    private int viewHeight() {
        return (int) (Util.getSysHeight(mContext) - Util.getStatusHeight(mContext)
                - mContext.getResources().getDimension(R.dimen.title_bar_height)
                - mContext.getResources().getDimension(R.dimen.title_bar_height));
    }

    /**
     * Collapses every row by allocating a fresh all-false flag array sized to the current list,
     * then redraws.
     */
    public void notifyData() {
        getFavoritesList();
        mIsChecked = new boolean[this.favoritesList.size()];
        notifyDataSetChanged();
    }

    /**
     * Holds a row's subviews in the row's tag so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        RelativeLayout favoriteImgLayout;
        TextView songName;
        TextView singerName;
        ImageView openButton;
        RelativeLayout openButtonLayout;
        LinearLayout shareButton;
        LinearLayout orderButton;
        public ImageView orderImage;
        public TextView buytext;
        LinearLayout deleteButton;
        RelativeLayout favoriteLayout;
        LinearLayout linLayout;
        ImageView musicPlayingImg;
    }

    @Override
    public int getCount() {
        return favoritesList.size();
    }

    @Override
    public Object getItem(int position) {
        return favoritesList.get(position);
    }

    @Override
    public long getItemId(int id) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        // Subviews are looked up only when a row is first inflated; a recycled convertView brings
        // its holder back through getTag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            convertView = layoutInflater.inflate(R.layout.my_favorite_list_item, null);
            viewHolder.favoriteLayout = (RelativeLayout) convertView.findViewById(R.id.top_layout);
            viewHolder.favoriteImgLayout = (RelativeLayout) convertView
                    .findViewById(R.id.favorite_img_layout);
            viewHolder.songName = (TextView) convertView.findViewById(R.id.song_name_text);
            viewHolder.singerName = (TextView) convertView.findViewById(R.id.singer_name_text);
            viewHolder.openButton = (ImageView) convertView.findViewById(R.id.open_button);
            viewHolder.openButtonLayout = (RelativeLayout) convertView
                    .findViewById(R.id.open_button_layout);
            viewHolder.shareButton = (LinearLayout) convertView
                    .findViewById(R.id.favorite_share);
            viewHolder.orderButton = (LinearLayout) convertView
                    .findViewById(R.id.favorite_order);
            viewHolder.orderImage = (ImageView) convertView
                    .findViewById(R.id.favorite_order_img);
            viewHolder.buytext = (TextView) convertView.findViewById(R.id.favorite_order_txt);
            viewHolder.deleteButton = (LinearLayout) convertView
                    .findViewById(R.id.favorite_delete);
            viewHolder.linLayout = (LinearLayout) convertView.findViewById(R.id.bellow_layout);
            viewHolder.musicPlayingImg = (ImageView) convertView
                    .findViewById(R.id.music_playing_img);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Listeners are made on each bind so they capture this position and this favorite, not
        // ones left over from the recycled view.
        final MyFavorite content = favoritesList.get(position);

        viewHolder.favoriteLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Builds an online-type ("o") Music from the favorite's fields and has the shared
                // PlayerLogic play it from the preview url.
                if (content != null) {
                    Music entry = new Music();
                    entry.setcCode(content.getCcode());
                    entry.setTitle(content.getName());
                    entry.setArtist(content.getSinger());
                    entry.setMusicType("o");
                    entry.setPath(content.getPreurl());
                    entry.setPrice(content.getPrice());
                    entry.setProvider(content.getSpname());
                    entry.setValid(content.getValid());
                    entry.setPhotoUrl(content.getPhotourl());
                    PlayerLogic.getInstance().play(entry);
                }

            }
        });
        // A null or empty name or singer falls back to the calltext_unknow string.
        if (content.getName() != null && !("").equals(content.getName())) {
            viewHolder.songName.setText(content.getName());
        } else {
            viewHolder.songName.setText(mContext.getString(R.string.calltext_unknow));
        }

        if (content.getSinger() != null && !("").equals(content.getSinger())) {
            viewHolder.singerName.setText(content.getSinger());
        } else {
            viewHolder.singerName.setText(mContext.getString(R.string.calltext_unknow));
        }

        viewHolder.openButtonLayout.setOnClickListener(new OpenClick(position, viewHolder.linLayout,
                viewHolder.openButton));
        // Stores the position as an Integer; OpenClick reads it back through toString into curPos.
        viewHolder.openButton.setTag(position);

        // 图片按钮
        viewHolder.favoriteImgLayout.setOnClickListener(new LayoutClick(position));

        // 分享
        viewHolder.shareButton.setOnClickListener(new LayoutClick(position));
        // The same LayoutClick class serves every action button, and the clicked view's id picks
        // the action.
        viewHolder.deleteButton.setOnClickListener(new LayoutClick(position));
        viewHolder.orderButton.setOnClickListener(new LayoutClick(position));

        // Restores the default buy icon, colour and label on every bind, so a recycled row shows
        // the standard order button.
        viewHolder.orderImage.setBackgroundResource(R.drawable.base_order);
        viewHolder.buytext.setTextColor(mContext.getResources().getColor(R.color.white));
        viewHolder.buytext.setText(mContext.getString(R.string.onlinemusic_buy));

        // contentH is inherited from ExpandableListAdapter. It is taken once from the lower
        // strip's layout height and then kept.
        if (contentH == 0) {
            contentH = viewHolder.linLayout.getLayoutParams().height;
        }
        super.getView(position, convertView, parent);

        // An open row shows its strip and plays the open animation. A closed row at curPos plays
        // the reset animation, and any other closed row just has its animation cleared so a
        // recycled arrow does not stay turned.
        if (mIsChecked[position]) {
            viewHolder.linLayout.setVisibility(View.VISIBLE);
            if (!isExpanded) {
                Util.showAnimation(viewHolder.openButton);
            }
        } else {
            viewHolder.linLayout.setVisibility(View.GONE);
            if (curPos == position) {
                if (!isExpanded) {
                    Util.resetAnimation(viewHolder.openButton);
                }
            } else {
                viewHolder.openButton.clearAnimation();
            }
        }
        // Marks the row whose ccode matches the player's current music. INVISIBLE keeps the icon's
        // space in the layout, and content.getCcode() must be non-null here.
        Music mCurrent = PlayerLogic.getInstance().getmCurrentMusic();
        if (mCurrent != null && content.getCcode().equals(mCurrent.getcCode())) {
            viewHolder.musicPlayingImg.setVisibility(View.VISIBLE);
        } else {
            viewHolder.musicPlayingImg.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * view is the row's lower strip and childV is the arrow whose tag holds the position.
     */
    private class OpenClick implements View.OnClickListener {
        View view, childV;
        int pos;

        public OpenClick(int pos, View v, View chid) {
            this.pos = pos;
            view = v;
            childV = chid;
        }

        @Override
        public void onClick(View v) {
            // Branches on the strip's current visibility: a visible strip collapses every row, and
            // a hidden one opens only pos. With three rows and pos 1, the flags become {false,
            // true, false} and curPos becomes 1.
            switch (view.getVisibility()) {
                case View.VISIBLE:
                    int count2 = favoritesList.size();
                    for (int i = 0; i < count2; i++) {
                        mIsChecked[i] = false;
                        isExpanded = false;
                    }
                    notifyDataSetChanged();
                    break;
                case View.GONE:
                    int count = favoritesList.size();
                    for (int i = 0; i < count; i++) {
                        if (i == pos) {
                            mIsChecked[i] = true;
                            curPos = Integer.valueOf(childV.getTag().toString());
                        } else {
                            isExpanded = false;
                            mIsChecked[i] = false;
                        }
                    }
                    notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            // Inherited helper, called with the clicked position after the flags have been
            // rewritten and the redraw requested.
            expandOrCombineItem(pos);
        }

    }

    private class NodataClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // NEW_TASK allows the start even when mContext is not an activity, since the class is
            // set against the application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(RBTApplication.getInstance(), MusicOnlineMainActivity.class);
            mContext.startActivity(intent);
        }

    }

    private class LayoutClick implements View.OnClickListener {
        int pos;

        public LayoutClick(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            // Read at click time from the current list, using the position captured when the row
            // was bound.
            myFavorite = favoritesList.get(pos);
            switch (v.getId()) {
                // 图片按钮
                case R.id.favorite_img_layout:
                    createDeleteDialog(myFavorite.getName());
                    dialog.show();
                    break;
                // 分享
                case R.id.favorite_share:
                    CallLogLogic.getInstance().share(mContext, myFavorite.getName(), myFavorite.getSinger(),
                            myFavorite.getCcode());
                    break;
                case R.id.favorite_order:
                    // When price or validity is missing, the favorite at the same position is
                    // reread from MyFavoriteLogc's list. If that copy is also incomplete, a search
                    // request is sent for the ccode and this tap orders nothing. Otherwise the
                    // fuller record replaces myFavorite.
                    if (TextUtils.isEmpty(myFavorite.getPrice())
                            || TextUtils.isEmpty(myFavorite.getValid())) {
                        List<MyFavorite> myfa = MyFavoriteLogc.getInstance().getFavoriteList();
                        MyFavorite newMyFa = myfa.get(pos);
                        if (TextUtils.isEmpty(newMyFa.getPrice())
                                || TextUtils.isEmpty(newMyFa.getValid())) {
                            MyFavoriteLogc.getInstance()
                                    .sendSearchRequest(myFavorite.getCcode(), true);
                            return;
                        } else {
                            myFavorite = newMyFa;
                        }
                    }
                    // Builds an online-type ("o") Music for the purchase; orderRbt is called with
                    // 0 as its second argument.
                    Music entry = new Music();
                    entry.setcCode(myFavorite.getCcode());
                    entry.setPrice(myFavorite.getPrice());
                    entry.setValid(myFavorite.getValid());
                    entry.setPath(myFavorite.getPreurl());
                    entry.setTitle(myFavorite.getName());
                    entry.setMusicType("o");
                    entry.setProvider(myFavorite.getSpname());
                    PurchaseAction purchaseAction = new PurchaseAction();

                    purchaseAction.orderRbt(mContext, 0, entry);
                    break;
                // 删除按钮
                case R.id.favorite_delete:
                    createDeleteDialog(myFavorite.getName());
                    dialog.show();
                    break;
            }

        }

    }

    public static void notifyDataSetChange() {
    }

    /**
     * Cancel only dismisses the dialog. OK dismisses it, asks MyFavoriteLogc to delete myFavorite,
     * and resets curPos so no row counts as last opened.
     */
    private View.OnClickListener dialogBtnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel:
                    dialogDismiss();
                    break;
                case R.id.ok:
                    dialogDismiss();
                    MyFavoriteLogc.getInstance().requestDeleteFavorite(myFavorite);
                    curPos = -1;
                    break;

            }
        }
    };

    private void initDialog() {
        // Created once. Back and outside taps can both close it.
        dialog = new Dialog(mContext, R.style.rbt_dialog);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        dialogView = inflater.from(mContext).inflate(R.layout.myrbt_delete_dialog, null);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
    }

    /**
     * Refills the shared dialog for one song: an empty name becomes "unkown", and the name is
     * wrapped in a coloured font tag. It is then put into the resource template with
     * String.format, so that string needs a format placeholder. Html.fromHtml renders the result,
     * and the button listeners are set again on each call.
     */
    private void createDeleteDialog(String songName) {
        TextView titleTxt = (TextView) dialogView.findViewById(R.id.dialog_title_txt);
        TextView deleteTxt = (TextView) dialogView.findViewById(R.id.myrbt_single_delete_txt);
        titleTxt.setText(mContext.getString(R.string.favorite_delete));
        if (TextUtils.isEmpty(songName)) {
            songName = "unkown";
        }
        songName = "<font color=\"#ff7854\">" + songName + "</font>";
        String str = mContext.getResources().getString(R.string.favorite_dialog_delete_txt);
        str = String.format(str, songName);
        if (!TextUtils.isEmpty(songName)) {
            deleteTxt.setText(Html.fromHtml(str));
        }
        Button okButton = (Button) dialogView.findViewById(R.id.ok);
        Button cancelButton = (Button) dialogView.findViewById(R.id.cancel);
        okButton.setOnClickListener(dialogBtnClick);
        cancelButton.setOnClickListener(dialogBtnClick);
    }

    private void dialogDismiss() {
        // Dismisses only while the dialog is showing, so repeated calls do nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 当从数据库中删除歌曲时，刷新adapter
     */
    public void notifyByDelete() {

        // Loads every stored MyFavorite, with null as the query's first argument, and copies the
        // array into a new list that replaces the current one.
        MyFavorite[] myFavorites = RBTDatabaseFacade.getInstance().query(null,
                MyFavorite.class);
        List<MyFavorite> mList = new ArrayList<MyFavorite>();
        for (MyFavorite entity : myFavorites) {
            mList.add(entity);
        }
        setFavoritesList(mList);
        mIsChecked = new boolean[this.favoritesList.size()];
        // With no favorites left, the handler gets message 2 and no redraw is made here. Otherwise
        // notifyData allocates the flags again and redraws.
        if (favoritesList.size() == 0) {
            mHandler.sendEmptyMessage(2);
        }else{
            notifyData();
        }
        // The remaining count is passed on when the context is MyFavoriteActivity.
        if(mContext instanceof MyFavoriteActivity){
            ((MyFavoriteActivity)mContext).commitSharedPreferences(favoritesList.size());
        }


    }
}
