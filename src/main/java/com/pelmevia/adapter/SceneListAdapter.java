/*
 * Shows scenes as rows with an icon, a name and a check box, and treats them as a single-choice
 * list. The id, name and check box of the checked scene are kept in adapter fields. getView reads
 * the id to check the matching row and records that row's name and box. A row click unchecks the
 * former box, toggles its own box and updates the id and name. An optional listener is told of
 * every toggle.
 */
package com.pelmevia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.model.Scene;

import java.util.List;

public class SceneListAdapter extends BaseAdapter {

    private final List<Scene> sceneItemList;
    /**
     * Id of the checked scene, or null when none. It is seeded from the constructor and compared
     * in getView and on every click.
     */
    private Long prevCheckedSceneId = null;
    /**
     * Check box of the row that was last clicked or last bound as checked; it is unchecked when a
     * different scene is clicked.
     */
    private CheckBox prevCheckedCB;
    private String prevCheckedSceneName = null;
    private Resources resources;
    private final Context context;
    private OnCheckedChangeListener onCheckedChangeListener;

    public SceneListAdapter(Context context, List<Scene> list, Long sceneId, OnCheckedChangeListener onCheckedChangeListener) {
        this.context = context;
        this.sceneItemList = list;
        resources = context.getResources();
        this.prevCheckedSceneId = sceneId;
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    /**
     * Receives the new checked state with the checked id and name, which are both null after an
     * uncheck.
     */
    public static abstract class OnCheckedChangeListener {
        protected abstract void onCheckedChanged(boolean isChecked, Long sceneId,
                                                 String sceneName);
    }

    public Long getPrevCheckedSceneId() {
        return prevCheckedSceneId;
    }

    public String getPrevCheckedSceneName() {
        return prevCheckedSceneName;
    }

    /**
     * Builds the adapter without a listener; clicks then only update the adapter's own fields.
     */
    public SceneListAdapter(Context context, List<Scene> list, Long sceneId) {
        this(context, list, sceneId, null);
    }

    @Override
    public int getCount() {
        return sceneItemList.size();
    }

    @Override
    public Object getItem(int i) {
        return sceneItemList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("InflateParams")
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.scene_listview_item, null);
            holder = new ViewHolder();
            holder.scene_item_iconIV = (ImageView) view.findViewById(R.id.scene_item_iconIV);
            holder.scene_item_nameTV = (TextView) view.findViewById(R.id.scene_item_nameTV);
            holder.scene_item_checkCB = (CheckBox) view.findViewById(R.id.scene_item_checkIV);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Suppose scene 7 is checked and scene 9 is clicked. The box of 7 is unchecked, 9's box is
        // checked, the id becomes 9 and the listener gets (true, 9, its name). Clicking 9 again
        // unchecks it and reports (false, null, null).
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Scene scene = sceneItemList.get(position);
                Long sceneId = scene.getSceneId();
                // The former box is left alone when the same scene is clicked, so the toggle below
                // can uncheck it.
                if (prevCheckedCB != null && !sceneId.equals(prevCheckedSceneId)) {
                    prevCheckedCB.setChecked(false);
                }
                prevCheckedCB = holder.scene_item_checkCB;
                boolean isChecked = holder.scene_item_checkCB.isChecked();
                holder.scene_item_checkCB.setChecked(!isChecked);
                // 选中
                if (!isChecked) {
                    String sceneName = scene.getSceneName();
                    prevCheckedSceneId = sceneId;
                    prevCheckedSceneName = sceneName;
                } else { // 取消选中
                    prevCheckedSceneId = null;
                    prevCheckedSceneName = null;
                }
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(holder.scene_item_checkCB.isChecked(), prevCheckedSceneId,
                            prevCheckedSceneName);
                }
            }
        });

        int imageId;
        // The icon resource name is this prefix plus the scene type id, looked up through
        // HelperUtil.
        String imageVarName = "hometooladd_icon_scene_type_";
        Scene scene = sceneItemList.get(position);
        Long sceneId = scene.getSceneId();
        String sceneName = scene.getSceneName();
        Integer sceneTypeId = scene.getSceneTypeId();
        imageVarName = imageVarName + sceneTypeId;
        imageId = HelperUtil.getImageResId(context, resources, imageVarName);
        holder.scene_item_iconIV.setBackgroundResource(imageId);
        holder.scene_item_nameTV.setText(sceneName);
        // The checked state comes only from prevCheckedSceneId, so recycled rows are reset. A
        // matching row also fills in the name, which the constructor leaves null.
        boolean isChecked = sceneId.equals(prevCheckedSceneId);
        if (isChecked) {
            prevCheckedSceneName = sceneName;
            prevCheckedCB = holder.scene_item_checkCB;
        }
        holder.scene_item_checkCB.setChecked(isChecked);
        return view;
    }

    private class ViewHolder {
        private ImageView scene_item_iconIV;
        private TextView scene_item_nameTV;
        private CheckBox scene_item_checkCB;
    }

}
