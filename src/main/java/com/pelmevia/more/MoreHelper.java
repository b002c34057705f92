/*
 * Help screen that shows a guide image with call and mail buttons placed near its bottom-left
 * corner. On each window focus change, init scales the image to the view's width and places the
 * two buttons with margins set as fractions of the screen width. The call button asks for
 * confirmation before dialing the support number, and the mail button opens a chooser for a
 * message to the support mailbox.
 */
package com.pelmevia.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;

/**
 * 功能：助手
 */
public class MoreHelper extends ChangableActivity
{
	@IocView(click = "back", id = R.id.back)
	private ImageView backIV;
	@IocView(click = "helperTelTo", id = R.id.helperTelToBT)
	private Button helperTelToBT;
	@IocView(click = "helperMailTo", id = R.id.helperMailToBT)
	private Button helperMailToBT;
	@IocView(click = "addIV", id = R.id.addIV)
	private ImageView addIV;
	@IocView(id = R.id.detectorTV)
	private TextView detectorTV;
	@IocView(id = R.id.helperIV)
	private ImageView helperIV;
	//已经废弃
	@IocView(click = "commitBT", id = R.id.commitBT)
	private Button commitBT;

	@Override
	protected DeviceController getDeviceController()
	{
		return new DeviceController(false, R.layout.more_helper, R.id.back, -1, new DeviceStatusClickView[0]);
	}

	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		detectorTV.setText(R.string.tiny_assistant);
		// The inherited commit button is hidden, and so is the add icon.
		commitBT.setVisibility(View.GONE);
		addIV.setVisibility(View.GONE);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// init runs here because helperIV has a real width only once the window is laid out; it
		// runs again on each focus change and works from the current sizes.
		init();
	}

	private void init()
	{
		Drawable drawable = getResources().getDrawable(R.drawable.show_helper);
		int w = helperIV.getWidth();
		int minW = drawable.getMinimumWidth();
		// The height keeps the drawable's aspect ratio at the view's width. Example: a 720-pixel
		// view with a 360×500 drawable gives a ratio of 2.0 and a height of 1000.
		float whRatio = (((float) w) / minW);
		int height = (int) (whRatio * drawable.getMinimumHeight());
		RelativeLayout.LayoutParams helperIVRP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
		helperIV.setLayoutParams(helperIVRP);

		RelativeLayout.LayoutParams helperTelToBTRP = (RelativeLayout.LayoutParams) helperTelToBT.getLayoutParams();
		// Both buttons align to the image's bottom and left edges, so only their bottom margins
		// set them apart vertically.
		helperTelToBTRP.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.helperIV);
		helperTelToBTRP.addRule(RelativeLayout.ALIGN_LEFT, R.id.helperIV);
		// Margins scale with the screen width. At 1080 pixels the call button sits 135 up and 154
		// in, and the mail button sits 83 up with the same left margin.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int marginBottom = width / 8;
		helperTelToBTRP.bottomMargin = marginBottom;
		int marginLeft = width / 7;
		helperTelToBTRP.leftMargin = marginLeft;
		helperTelToBT.setLayoutParams(helperTelToBTRP);

		RelativeLayout.LayoutParams helperMailToBTRP = (RelativeLayout.LayoutParams) helperMailToBT.getLayoutParams();
		helperMailToBTRP.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.helperIV);
		helperMailToBTRP.addRule(RelativeLayout.ALIGN_LEFT, R.id.helperIV);
		helperMailToBTRP.leftMargin = marginLeft;
		int marginGap = width / 13;
		helperMailToBTRP.bottomMargin = marginGap;
		helperMailToBT.setLayoutParams(helperMailToBTRP);
	}

	/**
	 * 拨打客服电话
	 */
	public void helperTelTo(View view)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.prompt);
		builder.setMessage(R.string.going_tel);
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});

		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				// ACTION_CALL places the call directly instead of opening the dialer, so the
				// dialog above is the only confirmation step; it needs the call-phone permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
				startActivity(intent);
			}
		});
		builder.create().show();
	}

	/**
	 * 打开邮箱发送邮件给客服邮箱
	 */
	public void helperMailTo(View view)
	{
		sendMailByIntent();
	}

	/**
	 * 调用邮件intent
	 */
	// 发送邮件，选择要使用的邮箱
	public void sendMailByIntent()
	{
		String address = "support@vendor.example";
		String[] emails = { address };
		String[] subject = new String[0];

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("plain/text");
		intent.putExtra(Intent.EXTRA_EMAIL, emails);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// The chooser lets the user pick which mail app sends the message.
		startActivity(Intent.createChooser(intent, getResources().getString(R.string.send_feedback)));
	}
}
