/*
 * Builds the "more" tab: rows that open the help, about, feedback and settings screens, an update
 * row, a gesture-lock switch and a logout button. The update row first goes through
 * PermissionUtils, which reports grants to mPermissionGrant. A grant with code 100 starts an
 * update check that shows or hides the new-version badge. onResume matches the switch to the
 * stored gesture password and checks the version again. The switch listener opens
 * ChangeLocalPassword only when the switch's new state disagrees with what is stored.
 */
package com.pelmevia.more;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.MyApplication;
import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.LoginUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.base.uibase.util.UpdateManager;
import com.pelmevia.base.uibase.util.UserPredfsUtil;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.socket.SocketUtil;
import com.pelmevia.util.PermissionUtils;
import com.pelmevia.widget.UISwitchButton;

import java.util.Map;

public class MoreFragment extends Fragment
{
	private RelativeLayout more_helperRL;
	private RelativeLayout more_aboutusRL;
	private RelativeLayout more_ideaRL;
	private RelativeLayout more_updateRL;
	private TextView versionTV;
	private RelativeLayout more_setRL;
	private UISwitchButton more_gestureSwithBT;
	private Button logoutBT;
	private ImageView more_update_newIV;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.more, container, false);
		more_helperRL = (RelativeLayout) view.findViewById(R.id.more_helperRL);
		more_aboutusRL = (RelativeLayout) view.findViewById(R.id.more_aboutusRL);
		more_ideaRL = (RelativeLayout) view.findViewById(R.id.more_ideaRL);
		more_updateRL = (RelativeLayout) view.findViewById(R.id.more_updateRL);
		more_setRL = (RelativeLayout) view.findViewById(R.id.more_setRL);
		more_gestureSwithBT = (UISwitchButton) view.findViewById(R.id.more_gestureSwithBT);
		logoutBT = (Button) view.findViewById(R.id.logoutBT);
		versionTV = (TextView) view.findViewById(R.id.more_versionTV);
		more_update_newIV = (ImageView) view.findViewById(R.id.more_update_newIV);
		// The version label comes from UpdateManager for the hosting activity.
		versionTV.setText(UpdateManager.getAppVersionName(getActivity()));

		more_helperRL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				goActivity(MoreHelper.class);
			}

		});

		more_aboutusRL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				goActivity(MoreAboutUs.class);
			}
		});

		more_ideaRL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				goActivity(MoreUserFeedBack.class);
			}
		});

		more_updateRL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				// The update check waits for the permission result; see mPermissionGrant.
				PermissionUtils.requestMultiPermissions(getActivity(), mPermissionGrant);
			}
		});

		more_setRL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				goActivity(MoreSetting.class);
			}
		});

		more_gestureSwithBT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Despite its name, isGestureSet here is true when no gesture password is stored.
				boolean isGestureSet = UserPredfsUtil.getUserLocalGesturePassword(getActivity().getApplicationContext()).isEmpty();
				int passwordAction = -1;
				boolean show = true;
				// Switching on with none stored opens action 0, and switching off with one stored
				// opens action 3. The other two cases already match the stored state and open
				// nothing. Example: onResume calls setChecked(true) when a password is stored, so
				// isChecked is true and isGestureSet is false, and nothing opens.
				if (isChecked && isGestureSet)
				{
					show = true;
					passwordAction = 0;
				}
				else if (!isChecked && !isGestureSet)
				{
					show = true;
					passwordAction = 3;
				}
				else
				{
					show = false;
				}

				if (show)
				{
					// 跳转到设置手势密码界面
					Bundle b = new Bundle();
					b.putInt("PASSWORD_ACTION", passwordAction);
					Intent intent = new Intent();
					intent.setClass(getActivity(), ChangeLocalPassword.class);
					intent.putExtras(b);
					startActivity(intent);
				}
			}
		});

		logoutBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				logout();
			}
		});
		return view;
	}

	/**
	 * The same callback is passed to requestMultiPermissions and to requestPermissionsResult, so a
	 * grant is handled one way whichever path reports it.
	 */
	private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {

		@Override
		public void onPermissionGranted(int requestCode)
		{
			switch (requestCode)
			{
				case 100:
					// While an APK download is in progress only a toast is shown, and no second
					// check is started.
					if (UpdateManager.IS_APK_DOWNLOADING)
					{
						ToastUtil.showToast(getActivity(), R.string.downloading);
					}
					else
					{
						new UpdateManager(getActivity()).checkUpdate(true, new UpdateManager.CheckUpdateCallback() {
							@Override
							public void callback(boolean hasNew)
							{
								more_update_newIV.setVisibility(hasNew ? View.VISIBLE : View.GONE);
							}
						});
					}
					break;
			}
		}
	};

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Passes runtime permission results to PermissionUtils, which calls back into
		// mPermissionGrant.
		PermissionUtils.requestPermissionsResult(getActivity(), requestCode, permissions, grantResults, mPermissionGrant);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Here isGestureSet is true when a password is stored, the reverse of the local with the
		// same name in the switch listener.
		boolean isGestureSet = !UserPredfsUtil.getUserLocalGesturePassword(getActivity()).isEmpty();
		more_gestureSwithBT.setChecked(isGestureSet);
		UpdateManager updateManager = new UpdateManager(getActivity());
		// Runs on every resume, so the badge follows the latest checkVersion result each time the
		// tab is shown.
		updateManager.checkVersion(new UpdateManager.CheckUpdateCallback() {
			@Override
			public void callback(boolean hasNew)
			{
				more_update_newIV.setVisibility(hasNew ? View.VISIBLE : View.GONE);
			}
		});
	}

	public void logout()
	{
		try
		{
			Map<String, Object> params = HttpUtil.getBaseRequestParams(getActivity());
			HttpUtil.sendCommonHttpRequest(getActivity(), null, null, GlobalParams.getUserLogOutHttpRequestURL(getActivity()), params, new HttpUtil.HttpRequestCallBack() {
				@Override
				protected void onSuccess(String responseText) throws Exception
				{
					// The response is only logged and has no effect on the logout.
					Log.e("ss", responseText);
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// The finally block clears the saved login, stops the TCP socket and closes the
			// hosting activity, even if building or sending the request threw.
			LoginUtil.clearPassowrdToLogin((MyApplication) this.getActivity().getApplication(), this.getActivity());
			SocketUtil.stopTCP();
			this.getActivity().finish();
		}
	}

	protected void goActivity(Class<?> target)
	{
		Intent intent = new Intent(getActivity(), target);
		startActivity(intent);
	}
}
