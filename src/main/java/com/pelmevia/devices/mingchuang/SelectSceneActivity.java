/*
 * Hosts the SceneFragment declared in its layout and, on save, returns the chosen scene's id and
 * name to the caller with result code 9. A scene id of -1 means nothing is selected. Saving then
 * only shows a toast and the screen stays open.
 */
package com.pelmevia.devices.mingchuang;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.devices.smartswtich.SceneFragment;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;

public class SelectSceneActivity extends ChangableActivity {
	
	
	public SceneFragment sceneFragment;
	private FragmentManager fragmentManager;
	private Button saveBtn;

	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(false, R.layout.activity_select_scene, R.id.back, -1, new DeviceStatusClickView[]{});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmentManager = getSupportFragmentManager();
		// The fragment is looked up from the layout by R.id.scene rather than added by this
		// activity.
		sceneFragment = (SceneFragment) fragmentManager
				.findFragmentById(R.id.scene);
		fragmentManager.beginTransaction().show(sceneFragment).commit();
		
		
		saveBtn = (Button) findViewById(R.id.save_btn);
		saveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(sceneFragment.getSceneId() == -1){
					ToastUtil.showToast(SelectSceneActivity.this,R.string.must_select_scene);
					return;
				}
				int sceneId = sceneFragment.getSceneId();
				String sceneName = sceneFragment.getSceneName();
				Bundle bundle = new Bundle();
				bundle.putInt("sceneId", sceneId);
				bundle.putString("sceneName", sceneName);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				// Callers must check for result code 9 and read sceneId and sceneName from the
				// extras.
				setResult(9, intent);
				finish();
			}
		});
	}
}
