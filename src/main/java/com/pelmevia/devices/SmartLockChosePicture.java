package com.pelmevia.devices;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.pelmevia.SmartHome.R;
import com.pelmevia.adapter.PictureListAdapter;
import com.pelmevia.base.uibase.util.DialogUtil;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.orm.entity.SmartLockPicture;
import com.pelmevia.smartlock.constant.SmartLockKeyTypeEnum;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.util.CommonShow;
import com.pelmevia.widget.SwipeListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The pictures chosen for the keys of one smart lock (deviceTypeId and deviceId extras). When a
 * key opens the lock, the unlock popup shows its picture and name. A row tap opens the edit panel
 * for that key (name and picture), the add button opens it for a new key (type, number, name and
 * picture), a swipe deletes the key's picture. Fingerprint and RFID card keys are told apart by
 * their key number, remote keys by user ID and user name. Pictures are copied into the app's
 * files folder and kept in the local SmartLockPicture table.
 */
public class SmartLockChosePicture extends ChangableActivity {

	private static final int REQUEST_CHOOSE_PICTURE = 1;

	private static final String PICTURE_DIR = "smart_lock_pictures";

	@IocView(id = R.id.addIV, click = "addIV")
	private ImageView addIV;
	@IocView(id = R.id.pictureLV)
	private SwipeListView pictureLV;
	@IocView(id = R.id.emptyRL)
	private RelativeLayout emptyRL;

	@IocView(id = R.id.pictureEditLL)
	private LinearLayout pictureEditLL;
	@IocView(id = R.id.editPictureIV, click = "choosePicture")
	private ImageView editPictureIV;
	@IocView(id = R.id.keyTypeRG)
	private RadioGroup keyTypeRG;
	@IocView(id = R.id.fingerprintRB)
	private RadioButton fingerprintRB;
	@IocView(id = R.id.rfidCardRB)
	private RadioButton rfidCardRB;
	@IocView(id = R.id.remoteRB)
	private RadioButton remoteRB;
	@IocView(id = R.id.keyIdET)
	private EditText keyIdET;
	@IocView(id = R.id.userNameET)
	private EditText userNameET;
	@IocView(id = R.id.cnameET)
	private EditText cnameET;
	@IocView(id = R.id.cancelBT, click = "dismissPicturePopupWindow")
	private Button cancelBT;
	@IocView(id = R.id.saveBT, click = "savePicture")
	private Button saveBT;

	/**
	 * The adapter holds this list, so it is refilled in place.
	 */
	private List<SmartLockPicture> pictureList = new ArrayList<SmartLockPicture>();
	private PictureListAdapter pictureAdapter;

	/**
	 * The key being edited, or null while a new key is entered.
	 */
	private SmartLockPicture editingPicture;
	/**
	 * The picture shown in the edit panel: the chosen one, or the key's own.
	 */
	private String editingPicturePath;

	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(false, R.layout.smart_lock_chose_picture, R.id.back, -1, new DeviceStatusClickView[0]);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pictureAdapter = new PictureListAdapter(this, pictureList, pictureLV.getRightViewWidth(),
				new SwipeListView.IOnItemRightClickListener() {
					@Override
					public void onRightClick(View v, final int position) {
						DialogUtil.showDeleteCancelConfirmDialog(SmartLockChosePicture.this, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								deletePicture(pictureList.get(position));
							}
						});
					}
				});
		pictureLV.setAdapter(pictureAdapter);
		keyTypeRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				userNameET.setVisibility(checkedId == R.id.remoteRB ? View.VISIBLE : View.GONE);
			}
		});
		pictureListChanged();
	}

	@Override
	public void onBackPressed() {
		if (pictureEditLL.getVisibility() == View.VISIBLE) {
			dismissPicturePopupWindow(null);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Shows "userName", or "userName (userRealName)" when the real name is known.
	 */
	public static String getUserInfo(String userName, String userRealName) {
		String info = userName == null ? "" : userName;
		if (!TextUtils.isEmpty(userRealName)) {
			info += " (" + userRealName + ")";
		}
		return info;
	}

	/**
	 * Shows the picture file in the view, decoded scaled down towards width x height. When there
	 * is no picture, the view shows defaultResId, or nothing when it is -1.
	 */
	public static void updateImage(ImageView imageView, String pictureFilePath, int width, int height, int defaultResId) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(pictureFilePath) && new File(pictureFilePath).exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(pictureFilePath, options);
			int sampleSize = 1;
			if (width > 0 && height > 0) {
				while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
					sampleSize *= 2;
				}
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;
			bitmap = BitmapFactory.decodeFile(pictureFilePath, options);
		}
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else if (defaultResId != -1) {
			imageView.setImageResource(defaultResId);
		} else {
			imageView.setImageDrawable(null);
		}
	}

	private void pictureListChanged() {
		Map<String, Object> filterMap = new HashMap<String, Object>();
		filterMap.put("deviceTypeId", deviceTypeId);
		filterMap.put("deviceId", deviceId);
		pictureList.clear();
		pictureList.addAll(HelperUtil.findRecords(this, SmartLockPicture.class, filterMap));
		pictureAdapter.notifyDataSetChanged();
		CommonShow.showListBackground(pictureList, emptyRL);
	}

	public void addIV(View view) {
		showPicturePopupWindow(-1);
	}

	/**
	 * Opens the edit panel for the key at position, or for a new key when position is -1. A
	 * stored key keeps its type and number; only its name and picture change.
	 */
	public void showPicturePopupWindow(int position) {
		editingPicture = position >= 0 && position < pictureList.size() ? pictureList.get(position) : null;
		boolean isNew = editingPicture == null;
		keyTypeRG.setEnabled(isNew);
		fingerprintRB.setEnabled(isNew);
		rfidCardRB.setEnabled(isNew);
		remoteRB.setEnabled(isNew);
		keyIdET.setEnabled(isNew);
		userNameET.setEnabled(isNew);
		if (isNew) {
			editingPicturePath = null;
			fingerprintRB.setChecked(true);
			keyIdET.setText(null);
			userNameET.setText(null);
			cnameET.setText(null);
		} else {
			editingPicturePath = editingPicture.getPictureFilePath();
			SmartLockKeyTypeEnum keyType = SmartLockKeyTypeEnum.getSmartLockKeyTypeEnumByIdentification(editingPicture.getKeyType());
			if (SmartLockKeyTypeEnum.REMOTE == keyType) {
				remoteRB.setChecked(true);
				keyIdET.setText(editingPicture.getUserId() == null ? null : String.valueOf(editingPicture.getUserId()));
				userNameET.setText(editingPicture.getUserName());
			} else {
				if (SmartLockKeyTypeEnum.RFIDCARD == keyType) {
					rfidCardRB.setChecked(true);
				} else {
					fingerprintRB.setChecked(true);
				}
				keyIdET.setText(editingPicture.getKeyId());
				userNameET.setText(null);
			}
			cnameET.setText(editingPicture.getCname());
		}
		updateImage(editPictureIV, editingPicturePath, 400, 400, android.R.drawable.ic_menu_gallery);
		pictureEditLL.setVisibility(View.VISIBLE);
	}

	public void dismissPicturePopupWindow(View view) {
		pictureEditLL.setVisibility(View.GONE);
		editingPicture = null;
		editingPicturePath = null;
	}

	public void choosePicture(View view) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_CHOOSE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CHOOSE_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			String path = copyPicture(data.getData());
			if (path == null) {
				ToastUtil.showToast(this, R.string.request_failure);
			} else {
				editingPicturePath = path;
				updateImage(editPictureIV, editingPicturePath, 400, 400, android.R.drawable.ic_menu_gallery);
			}
		}
	}

	/**
	 * Copies the chosen picture into the app's files folder and returns its path, or null when it
	 * cannot be read.
	 */
	private String copyPicture(Uri uri) {
		File dir = new File(getFilesDir(), PICTURE_DIR);
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		File target = new File(dir, "picture_" + System.currentTimeMillis() + ".jpg");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return target.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stores the panel's key. A new key that is already stored replaces that record, so each key
	 * has one picture.
	 */
	public void savePicture(View view) {
		String cname = cnameET.getText().toString().trim();
		if (TextUtils.isEmpty(cname)) {
			cnameET.requestFocus();
			ToastUtil.showToast(this, R.string.lock_picture_name_required);
			return;
		}
		if (TextUtils.isEmpty(editingPicturePath)) {
			ToastUtil.showToast(this, R.string.lock_picture_required);
			return;
		}
		SmartLockPicture picture = editingPicture;
		if (picture == null) {
			String keyId = keyIdET.getText().toString().trim();
			String userName = userNameET.getText().toString().trim();
			boolean isRemote = remoteRB.isChecked();
			Long userId = null;
			if (isRemote) {
				try {
					userId = Long.valueOf(keyId);
				} catch (NumberFormatException e) {
					userId = null;
				}
			}
			if (TextUtils.isEmpty(keyId) || (isRemote && (userId == null || TextUtils.isEmpty(userName)))) {
				keyIdET.requestFocus();
				ToastUtil.showToast(this, R.string.lock_picture_key_required);
				return;
			}
			int keyType = (isRemote ? SmartLockKeyTypeEnum.REMOTE
					: rfidCardRB.isChecked() ? SmartLockKeyTypeEnum.RFIDCARD : SmartLockKeyTypeEnum.FINGERPRINT)
					.getIdentification();
			Map<String, Object> filterMap = new HashMap<String, Object>();
			filterMap.put("deviceTypeId", deviceTypeId);
			filterMap.put("deviceId", deviceId);
			filterMap.put("keyType", keyType);
			if (isRemote) {
				filterMap.put("userId", userId);
				filterMap.put("userName", userName);
			} else {
				filterMap.put("keyId", keyId);
			}
			picture = HelperUtil.getEntityByfilterMap(this, SmartLockPicture.class, filterMap);
			if (picture == null) {
				picture = new SmartLockPicture();
				picture.setDeviceTypeId(deviceTypeId);
				picture.setDeviceId(deviceId);
				picture.setKeyType(keyType);
				picture.setKeyId(keyId);
				if (isRemote) {
					picture.setUserId(userId);
					picture.setUserName(userName);
				}
			}
		}
		if (picture.getPictureFilePath() != null && !picture.getPictureFilePath().equals(editingPicturePath)) {
			deletePictureFile(picture.getPictureFilePath());
		}
		picture.setCname(cname);
		picture.setPictureFilePath(editingPicturePath);
		HelperUtil.saveOrModifyEntity(this, picture);
		dismissPicturePopupWindow(null);
		pictureListChanged();
	}

	private void deletePicture(SmartLockPicture picture) {
		Map<String, Object> filterMap = new HashMap<String, Object>();
		filterMap.put("id", picture.getId());
		HelperUtil.deleteEntitiesByFilterMap(this, SmartLockPicture.class, filterMap);
		deletePictureFile(picture.getPictureFilePath());
		pictureListChanged();
	}

	/**
	 * Only pictures this screen copied are deleted.
	 */
	private void deletePictureFile(String path) {
		if (path != null && path.startsWith(new File(getFilesDir(), PICTURE_DIR).getAbsolutePath())) {
			new File(path).delete();
		}
	}
}
