package com.landalia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.landalia.MonitorActivity;
import com.landalia.utils.T;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The camera list. It lists the cameras kept on this phone by their ID; a camera is added with
 * its ID and password, and adding a known ID again replaces its password. A tap opens the
 * camera's monitor screen with the extras "callId" and "password".
 */
public class MainActivity extends com.pelmevia.uibase.activity.BaseActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String PREFS_NAME = "camera_list";
	private static final String KEY_CAMERAS = "cameras";

	private EditText et_camera_id;
	private EditText et_camera_password;
	private ListView lv_camera;
	private List<String> callIds = new ArrayList<String>();
	private List<String> passwords = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	/**
	 * Called by the home screen once its tabs are set up, to make the camera part ready before a
	 * camera is opened. The camera SDK's stand-in has no connecting step, so there is nothing to
	 * do yet.
	 */
	public static void initP2pConnect(Context context) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_main);
		et_camera_id = (EditText) findViewById(R.id.et_camera_id);
		et_camera_password = (EditText) findViewById(R.id.et_camera_password);
		Button btn_camera_add = (Button) findViewById(R.id.btn_camera_add);
		btn_camera_add.setOnClickListener(this);
		lv_camera = (ListView) findViewById(R.id.lv_camera);
		lv_camera.setEmptyView((TextView) findViewById(R.id.tv_camera_empty));
		readCameras(this, callIds, passwords);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, callIds);
		lv_camera.setAdapter(adapter);
		lv_camera.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_camera_add) {
			String callId = et_camera_id.getText().toString().trim();
			String password = et_camera_password.getText().toString().trim();
			if (callId.isEmpty() || password.isEmpty()) {
				T.showShort(this, R.string.input_empty_tip);
				return;
			}
			int index = callIds.indexOf(callId);
			if (index < 0) {
				callIds.add(callId);
				passwords.add(password);
			} else {
				passwords.set(index, password);
			}
			writeCameras(this, callIds, passwords);
			adapter.notifyDataSetChanged();
			et_camera_id.setText("");
			et_camera_password.setText("");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, MonitorActivity.class);
		intent.putExtra("callId", callIds.get(position));
		intent.putExtra("password", passwords.get(position));
		startActivity(intent);
	}

	/**
	 * Fills the two lists, in the order saved, from the JSON array of {callId, password}. A list
	 * that cannot be read is removed and gives no cameras.
	 */
	private static void readCameras(Context context, List<String> ids, List<String> pwds) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		try {
			JSONArray cameras = new JSONArray(prefs.getString(KEY_CAMERAS, "[]"));
			for (int i = 0; i < cameras.length(); i++) {
				JSONObject camera = cameras.getJSONObject(i);
				ids.add(camera.getString("callId"));
				pwds.add(camera.getString("password"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ids.clear();
			pwds.clear();
			prefs.edit().remove(KEY_CAMERAS).apply();
		}
	}

	private static void writeCameras(Context context, List<String> ids, List<String> pwds) {
		JSONArray cameras = new JSONArray();
		try {
			for (int i = 0; i < ids.size(); i++) {
				JSONObject camera = new JSONObject();
				camera.put("callId", ids.get(i));
				camera.put("password", pwds.get(i));
				cameras.put(camera);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString(KEY_CAMERAS, cameras.toString()).apply();
	}
}
