/*
 * Lists the voice control commands of one device, lets the user add or edit a command's words and
 * its linked scene in a full-screen popup, and deletes a command when its row is swiped.
 * commandListChanged fetches the command list from the server into commandItemList, a list the
 * adapter shares, and runs again after each successful add, edit or delete. sceneListChanged fills
 * sceneItemList the same way, and the popup's SceneListAdapter reads that list. Edits are
 * addressed by position in commandItemList, whose contents each refresh replaces. deviceTypeId and
 * deviceId are not declared in this class.
 */
package com.pelmevia.devices;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.adapter.SceneListAdapter;
import com.pelmevia.adapter.VoiceControlCommandListAdapter;
import com.pelmevia.base.uibase.util.DialogUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.Scene;
import com.pelmevia.model.VoiceControlCommandModel;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.util.FocusAndEdit;
import com.pelmevia.util.StringUtil;
import com.pelmevia.widget.SwipeListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VoiceControlCommandList extends ChangableActivity {
    /**
     * Holds this activity for use inside the anonymous listeners.
     */
    private Context mContext = null;

    @IocView(id = R.id.top_line)
    private View top_line;

    @IocView(id = R.id.detectorTV)
    private TextView titleTV;

    @IocView(id = R.id.addIV, click = "addIV")
    private ImageView addIV;

    @IocView(id = R.id.voiceRecognitionEmptyIV)
    private ImageView voiceRecognitionEmptyIV;

    @IocView(id = R.id.voiceRecognitionLV)
    private SwipeListView voiceRecognitionLV;

    private VoiceControlCommandListAdapter commandItemAdapter;

    /**
     * Shared with the adapter; it is cleared and refilled in place rather than replaced, so the
     * adapter keeps seeing the same list.
     */
    private List<VoiceControlCommandModel> commandItemList = new ArrayList<>();

    @Override
    protected DeviceController getDeviceController() {
        return new DeviceController(false, R.layout.voice_control_command_list, R.id.back, -1, new DeviceStatusClickView[0]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
        // The empty image shows while commandItemList is empty, including before the first fetch
        // returns.
        this.voiceRecognitionLV.setEmptyView(this.voiceRecognitionEmptyIV);
        // Tapping the revealed right-side view of a swiped row asks for confirmation, then sends a
        // change request with deleteFlag 1 for that command's id.
        this.commandItemAdapter = new VoiceControlCommandListAdapter(this, this.commandItemList, this.voiceRecognitionLV.getRightViewWidth(), new SwipeListView.IOnItemRightClickListener() {
            @Override
            public void onRightClick(View v, int position) {
                // The model is captured when the row is tapped, so the dialog deletes that command
                // even if the position later refers to another one.
                final VoiceControlCommandModel voiceControlCommandModel = commandItemList.get(position);
                DialogUtil.showDeleteCancelConfirmDialog(mContext, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String webUrl = GlobalParams.getDeviceChangeControlCommandHttpRequestURL(mContext);

                        Map<String, Object> params = HttpUtil.getBaseRequestParams(mContext);
                        params.put("deviceTypeId", deviceTypeId);
                        params.put("deviceId", deviceId);
                        params.put("voiceControlCommandId", voiceControlCommandModel.getVoiceControlCommandId());
                        params.put("deleteFlag", 1);


                        // Status 0 means success; any other status shows the server's responseText
                        // and leaves the list unchanged.
                        HttpUtil.sendCommonHttpRequest(mContext, R.string.space, R.string.space, webUrl, params, new HttpUtil.HttpRequestCallBack() {
                            @Override
                            protected void onSuccess(String response) throws Exception {
                                final JSONObject obj = new JSONObject(response);
                                if (obj.getInt("status") != 0) {
                                    DialogUtil.showConfirmDialog(mContext, obj.getString("responseText"));
                                    return;
                                }

                                // Refetches the list rather than removing the row locally, so the
                                // view reflects the server's list.
                                commandListChanged();
                            }
                        }, 45);
                    }
                });
            }
        });
        this.voiceRecognitionLV.setAdapter(this.commandItemAdapter);

        // Both lists load at start; no scene adapter is passed because no popup exists yet.
        this.commandListChanged();
        this.sceneListChanged(null);
    }

    /**
     * True until the first successful command fetch, so only the first load passes a loading text
     * id and later refreshes pass null.
     */
    private boolean isShowLoaddingMask = true;

    public void commandListChanged(){
        //sync command data
        Map<String, Object> params = HttpUtil.getBaseRequestParams(VoiceControlCommandList.this);
        params.put("deviceId", deviceId);
        String webURL = GlobalParams.getDeviceGetControlCommandListByDeviceIdHttpRequestURL(VoiceControlCommandList.this);
        HttpUtil.sendCommonHttpRequest(VoiceControlCommandList.this, VoiceControlCommandList.this.isShowLoaddingMask ? R.string.space : null, null, null, webURL, params, new HttpUtil.HttpRequestSuccessCallBack() {
            @Override
            public void success(JSONObject obj) throws Exception {
                String commandListString = obj.getString("commandList");
                // Gson needs the TypeToken to keep the element type of the generic list.
                List<VoiceControlCommandModel> commandList = new Gson().fromJson(commandListString, new TypeToken<List<VoiceControlCommandModel>>(){}.getType());

                // Clearing and refilling in place keeps the adapter's reference to the list valid.
                commandItemList.clear();
                commandItemList.addAll(commandList);
                // Sorted by the model's natural order, which requires VoiceControlCommandModel to
                // be Comparable.
                Collections.sort(commandItemList);

                commandItemAdapter.notifyDataSetChanged();
                isShowLoaddingMask = false;
            }
        });
    }

    private List<Scene> sceneItemList = new ArrayList<>();

    public void sceneListChanged(final SceneListAdapter sceneListAdapter){
        //sync scene data
        Map<String, Object> params1 = HttpUtil.getBaseRequestParams(VoiceControlCommandList.this);
        params1.put("comeReqeustFlag", "3");
        params1.put("deviceId", deviceId);
        params1.put("containPresetScene", 1);
        String webURL1 = GlobalParams.getSceneGetSceneListHttpRequestURL(VoiceControlCommandList.this);
        HttpUtil.sendCommonHttpRequest(VoiceControlCommandList.this, null, null, null, webURL1, params1, new HttpUtil.HttpRequestSuccessCallBack() {
            @Override
            public void success(JSONObject obj) throws Exception {
                // Only the commonScene array of the response is used.
                String sceneListString = obj.getString("commonScene");
                List<Scene> sceneList = new Gson().fromJson(sceneListString, new TypeToken<List<Scene>>(){}.getType());

                sceneItemList.clear();
                sceneItemList.addAll(sceneList);
                Collections.sort(sceneItemList);

                // The adapter is null on the call from onCreate; when called from the popup, its
                // adapter is refreshed once the new scenes are in place.
                if (sceneListAdapter != null) {
                    sceneListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void addIV(View v){
        // Position -1 means a new command: the form starts empty and no command id is sent.
        this.showWordsPopupWindow(-1);
    }

    private PopupWindow wordsPopupWindow;

    @SuppressLint("InflateParams")
    public void showWordsPopupWindow(final int position){
        try{
            View contentView = LayoutInflater.from(this).inflate(R.layout.voice_control_command_item, null);

            // A new popup and view tree are built on each call.
            this.wordsPopupWindow = new PopupWindow(contentView);
            this.wordsPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            this.wordsPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.wordsPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            this.wordsPopupWindow.setBackgroundDrawable(new ColorDrawable(0x0ff00000));
            // Being focusable lets the EditText take input and the back key close the popup, while
            // touches outside do not dismiss it.
            this.wordsPopupWindow.setFocusable(true);
            this.wordsPopupWindow.setTouchable(true);
            this.wordsPopupWindow.setOutsideTouchable(false);

            contentView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VoiceControlCommandList.this.wordsPopupWindow.dismiss();
                }
            });

            final TextView scene_selectedValueTV = contentView.findViewById(R.id.scene_selectedValueTV);

            final EditText wordsContentET = contentView.findViewById(R.id.wordsContentET);

            String sendContent = "";
            String selectSceneName = "";
            Long selectSceneId = null;

            // When editing, the existing words, scene id and scene name prefill the form and
            // preselect the scene.
            if(-1 != position){
                VoiceControlCommandModel oldVoiceControlCommandModel = this.commandItemList.get(position);
                selectSceneId = oldVoiceControlCommandModel.getSceneId();
                sendContent = oldVoiceControlCommandModel.getCname();

                selectSceneName = oldVoiceControlCommandModel.getSceneName();
            }

            wordsContentET.setText(sendContent);

            // A blank scene name shows the not_res hint instead of an empty label.
            if(StringUtil.isNotBlank(selectSceneName)){
                scene_selectedValueTV.setText(selectSceneName);
            }else{
                scene_selectedValueTV.setText(null);
                scene_selectedValueTV.setHint(R.string.not_res);
            }
            // The adapter reads sceneItemList, the same list that sceneListChanged refills, and
            // keeps track of the checked scene, which is read at save time.
            final SceneListAdapter sceneListAdapter = new SceneListAdapter(this, this.sceneItemList, selectSceneId, new SceneListAdapter.OnCheckedChangeListener() {
                @Override
                protected void onCheckedChanged(boolean isChecked, Long sceneId, String sceneName) {
                    if (StringUtil.isNotBlank(sceneName)) {
                        scene_selectedValueTV.setText(sceneName);
                    } else {
                        scene_selectedValueTV.setText(null);
                        scene_selectedValueTV.setHint(R.string.not_res);
                    }
                }
            });

            contentView.findViewById(R.id.wordsStoreBT).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isValidate = true;

                    // Blank or whitespace-only input fails validation and puts focus on the field
                    // instead of sending.
                    String sendContent = wordsContentET.getText().toString().trim();
                    if(StringUtil.isEmpty(sendContent)){
                        isValidate = false;
                        FocusAndEdit.show(wordsContentET);
                    }

                    if(isValidate){
                        final String webUrl = GlobalParams.getDeviceChangeControlCommandHttpRequestURL(mContext);

                        Map<String, Object> params = HttpUtil.getBaseRequestParams(mContext);
                        params.put("deviceTypeId", deviceTypeId);
                        params.put("deviceId", deviceId);
                        // The scene sent is the one the adapter last recorded as checked.
                        params.put("sceneId", sceneListAdapter.getPrevCheckedSceneId());
                        params.put("sendContent", sendContent);
                        // Only edits send a command id; new commands are sent without one.
                        if(-1 != position) {
                            VoiceControlCommandModel voiceControlCommandModel = commandItemList.get(position);
                            params.put("voiceControlCommandId", voiceControlCommandModel.getVoiceControlCommandId());
                        }

                        HttpUtil.sendCommonHttpRequest(mContext, R.string.space, R.string.space, webUrl, params, new HttpUtil.HttpRequestCallBack() {
                            @Override
                            protected void onSuccess(String response) throws Exception {
                                final JSONObject obj = new JSONObject(response);
                                if(obj.getInt("status") != 0){
                                    DialogUtil.showConfirmDialog(mContext, obj.getString("responseText"));
                                    return;
                                }

                                // The popup closes only after a status 0 reply; on error it stays
                                // open with the entered text.
                                commandListChanged();
                                wordsPopupWindow.dismiss();
                            }
                        }, 45);
                    }
                }
            });

            final ListView sceneListLV = contentView.findViewById(R.id.sceneListLV);
            sceneListLV.setEmptyView(contentView.findViewById(R.id.sceneListEmptyIV));
            sceneListLV.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            sceneListLV.setAdapter(sceneListAdapter);

            // Refreshes the scenes now that the adapter exists, so the list updates when the reply
            // arrives.
            this.sceneListChanged(sceneListAdapter);

            // Shown below top_line, then update applies the popup settings made above.
            this.wordsPopupWindow.showAsDropDown(top_line);
            this.wordsPopupWindow.update();
        }catch (Exception e){
            // Any failure while building the popup is logged rather than passed on.
            android.util.Log.e("VoiceControlCommandList", "showWordsPopupWindow failed", e);

        }
    }
}
