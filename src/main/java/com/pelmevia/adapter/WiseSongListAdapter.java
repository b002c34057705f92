/*
 * Binds a list of songs to list rows that each show a song name and a check-status image, and
 * marks exactly one position, the checked one, with the name_true background while every other row
 * gets name_space. The checked position comes from the constructor and can later be moved either
 * by index or by matching a play number against each song's file number, and only the second path
 * refreshes the list itself.
 */
package com.pelmevia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.model.SongListBeanOutter.SongListBean.SongBean;

import java.util.List;

public class WiseSongListAdapter extends BaseAdapter {

    private List<SongBean> dataList;

    private Context context;
    /**
     * Index into dataList of the marked row; a value outside 0..size-1 marks no row.
     */
    private int checkedPosition;

    public WiseSongListAdapter(Context context, List<SongBean> dataList, int songPosition) {
        this.context = context;
        this.dataList = dataList;
        this.checkedPosition = songPosition;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SongBean songbean = dataList.get(position);
        ViewHolder holder;
        // A null convertView means a new row: inflate it and cache its two child views in a holder
        // stored as the tag, so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.bosheng_player_play_list_item_layout, null);
            holder.songNameTv = (TextView) convertView.findViewById(R.id.play_list_item_song_name_TV);
            holder.songCheckStatusIV = (ImageView) convertView.findViewById(R.id.play_list_item_song_name_check_status_IV);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the background because a recycled row may still carry the previous
        // row's mark.
        if (checkedPosition == position) {
            holder.songCheckStatusIV.setBackgroundResource(R.drawable.name_true);
        } else {
            holder.songCheckStatusIV.setBackgroundResource(R.drawable.name_space);
        }
        // A null or empty song name shows fixed fallback text instead.
        holder.songNameTv.setText(TextUtils.isEmpty(songbean.getSongname()) ? "未获取到歌曲名" : songbean.getSongname());
        return convertView;
    }

    class ViewHolder {
        public TextView songNameTv;
        public ImageView songCheckStatusIV;
    }

    /**
     * Does not notify the adapter, so the caller must call notifyDataSetChanged for rows to
     * redraw.
     */
    public void updateCheckPosition(int checkPosition) {
        this.checkedPosition = checkPosition;
    }

    public void updateCheckPositionByPlayMusicNumber(int playMusicnumber) {
        if (dataList != null) {
            for (int index = 0; index < dataList.size(); index++) {
                SongBean songBean = dataList.get(index);
                // Integer.parseInt throws NumberFormatException on a non-numeric file number; the
                // loop does not stop at a match, so with file numbers "3","7","3" and play number
                // 3 the checked index ends at 2.
                if (songBean != null && playMusicnumber == Integer.parseInt(songBean.getFilenumber())) {
                    updateCheckPosition(index);
                    notifyDataSetChanged();
                }
            }
        }
    }
}
