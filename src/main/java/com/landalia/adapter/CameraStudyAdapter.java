/*
 * Binds a list of camera study motor position records to list rows, showing each record's alias
 * and, when it belongs to a study group above zero, its preset number, linked scene name and voice
 * label. getView reuses rows through a ViewHolder stored as the view tag, then sets visibility for
 * every optional icon-and-text pair on each bind. Taps and long presses on the row container are
 * passed to the owning MonitorRightFragment, which does the editing and clearing. The adapter
 * keeps the caller's list itself rather than a copy, so counts, items and click handlers all read
 * whatever that list holds at the time.
 */
package com.landalia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.constant.MotorVoiceEnum;
import com.pelmevia.orm.entity.CameraStudyMotorPosInfo;
import com.landalia.fragment.MonitorRightFragment;

import java.util.List;

public class CameraStudyAdapter extends BaseAdapter {
    private final Context mContext;
    private final MonitorRightFragment monitorRightFragment;
    private final List<CameraStudyMotorPosInfo> cameraStudyMotorPosInfoList;

    public CameraStudyAdapter(Context mContext, MonitorRightFragment monitorRightFragment,
                              List<CameraStudyMotorPosInfo> cameraStudyMotorPosInfoList) {
        this.mContext = mContext;
        this.monitorRightFragment = monitorRightFragment;
        this.cameraStudyMotorPosInfoList = cameraStudyMotorPosInfoList;
    }

    @Override
    public int getCount() {
        return this.cameraStudyMotorPosInfoList.size();
    }

    @Override
    public CameraStudyMotorPosInfo getItem(int position) {
        return this.cameraStudyMotorPosInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The Long id is narrowed with intValue and then widened back to long, so ids beyond the
        // int range wrap, e.g. 4294967297 yields 1.
        return getItem(position).getId().intValue();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating without a parent is why the lint warning is suppressed; the row's root
            // layout parameters are not resolved against the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.custome_name, null);
            viewHolder = new ViewHolder();
            viewHolder.defence_click_item = (RelativeLayout) convertView.findViewById(R.id.defence_click_item);
            viewHolder.custome_text_name = (TextView) convertView.findViewById(R.id.custome_text_name);
            viewHolder.custome_text_preposition = (TextView) convertView.findViewById(R.id.custome_text_preposition);
            viewHolder.presetimage = (ImageView) convertView.findViewById(R.id.presetimage);
            viewHolder.custome_text_voice = (TextView) convertView.findViewById(R.id.custome_text_voice);
            viewHolder.voiceimage = (ImageView) convertView.findViewById(R.id.voiceimage);
            viewHolder.custome_text_scene = (TextView) convertView.findViewById(R.id.custome_text_scene);
            viewHolder.sceneimage = (ImageView) convertView.findViewById(R.id.sceneimage);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row still shows the previous record's values and visibility, so every
            // field below must be set or hidden on each bind.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final CameraStudyMotorPosInfo cameraStudyMotorPosInfo = this.cameraStudyMotorPosInfoList.get(position);
        final Integer studyGroup = cameraStudyMotorPosInfo.getStudyGroup();
        // This flag gates all three optional pairs: a null, zero or negative group hides preset,
        // scene and voice even when those fields are set.
        final boolean hasStudyGroup = studyGroup != null && studyGroup > 0;
        viewHolder.custome_text_name.setText(cameraStudyMotorPosInfo.getStudyAlias());

        final Integer motorPos = cameraStudyMotorPosInfo.getMotorPos();

        final Long sceneId = cameraStudyMotorPosInfo.getSceneId();
        // Only positions 0 to 4 are shown, as a 1-based label, e.g. motorPos 2 displays "3"; null
        // or out-of-range values hide the pair.
        if (hasStudyGroup && motorPos != null && motorPos >= 0 && motorPos <= 4) {
            viewHolder.presetimage.setVisibility(View.VISIBLE);
            viewHolder.custome_text_preposition.setVisibility(View.VISIBLE);
            viewHolder.custome_text_preposition.setText(String.valueOf(motorPos + 1));
        } else {
            // Hiding in each else branch clears state left over from the record this recycled row
            // showed before.
            viewHolder.presetimage.setVisibility(View.GONE);
            viewHolder.custome_text_preposition.setVisibility(View.GONE);
        }
        // 判断案件之间是否有场景联动
        if (hasStudyGroup && sceneId != null) {
            viewHolder.sceneimage.setVisibility(View.VISIBLE);
            viewHolder.custome_text_scene.setVisibility(View.VISIBLE);
            viewHolder.custome_text_scene.setText(cameraStudyMotorPosInfo.getSceneName());
        } else {
            viewHolder.sceneimage.setVisibility(View.GONE);
            viewHolder.custome_text_scene.setVisibility(View.GONE);
        }

        final Integer motorVoice = cameraStudyMotorPosInfo.getMotorVoice();
        if (hasStudyGroup && motorVoice != null) {
            viewHolder.voiceimage.setVisibility(View.VISIBLE);
            viewHolder.custome_text_voice.setVisibility(View.VISIBLE);
            // The label language follows the device locale's country: "CN" selects the enum's
            // Chinese name, any other country the English name.
            if ("CN".equals(mContext.getResources().getConfiguration().locale.getCountry()))
                viewHolder.custome_text_voice.setText(MotorVoiceEnum.getMotorVoiceEnumByIdentification(cameraStudyMotorPosInfo.getMotorVoice()).getName());
            else
                viewHolder.custome_text_voice.setText(MotorVoiceEnum.getMotorVoiceEnumByIdentification(cameraStudyMotorPosInfo.getMotorVoice()).getEnglishName());
        } else {
            viewHolder.voiceimage.setVisibility(View.GONE);
            viewHolder.custome_text_voice.setVisibility(View.GONE);
        }

        viewHolder.defence_click_item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The record is looked up again by the captured position when the press happens,
                // not taken from the variable bound at display time.
                CameraStudyMotorPosInfo studyMotorItem = cameraStudyMotorPosInfoList.get(position);
                monitorRightFragment.clearStudy(studyMotorItem.getStudyGroup(), studyMotorItem.getStudyIndex());
                // Returning true consumes the long press, so the click listener does not
                // fire when the press is released.
                return true;
            }
        });
        viewHolder.defence_click_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row container is passed as the popup anchor together with the row position;
                // the fragment resolves the record from the position.
                monitorRightFragment.showStudyEditPopupWindow(viewHolder.defence_click_item, null, position);
            }
        });

        return convertView;
    }

    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated, not on
     * every rebind.
     */
    private class ViewHolder {
        private TextView custome_text_name;
        private TextView custome_text_preposition;
        private TextView custome_text_voice;
        private TextView custome_text_scene;
        private RelativeLayout defence_click_item;
        private ImageView presetimage;
        private ImageView voiceimage;
        private ImageView sceneimage;
    }
}
