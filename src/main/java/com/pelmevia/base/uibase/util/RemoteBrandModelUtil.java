/*
 * Keeps a local database table of remote-control brands and models in step with the server, and
 * records for each remote type whether a first-use notice has been shown. saveAllRemoterBrandModel
 * sends the static misNewUpdate flag and the stored modelVersionCode. When the server reports new
 * data, or the locale has changed since the last refresh, it rebuilds the table, saves the new
 * version code and locale, and resets the flag. getModeDataByType and getModelDataByBrand read
 * that table. The notice methods all build the same key per remote type in the user_common
 * preferences.
 */
package com.pelmevia.base.uibase.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.RemoterModel;
import com.pelmevia.orm.constant.OrderByEnum;
import com.pelmevia.orm.helper.DBHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class RemoteBrandModelUtil {
	/**
	 * Equals USER_PREFS_FILE.
	 */
	public static final String SAVED_LOCAL_LANGUAGE = "user_common";
	/**
	 * Serves as the preferences file name, and is also passed to UserPredfsUtil's getStringSp and
	 * saveStringSp to read and write the saved locale.
	 */
	public static final String USER_PREFS_FILE = "user_common";
	/**
	 * Shared across calls. 1 is sent as isNewUpdate and by itself makes onSuccess rebuild the
	 * table. It is set by setMisNewUpdate or by a locale change, and cleared only after a
	 * successful rebuild.
	 */
	private static int misNewUpdate = 0;

	/**
	 * Auto-unboxing: a null Integer throws NullPointerException.
	 */
	public static void setMisNewUpdate(Integer newUpdate) {
		RemoteBrandModelUtil.misNewUpdate = newUpdate;
	}

	/**
	 * 保存遥控器品牌型号数据
	 * 
	 * @param context
	 */
	public static void saveAllRemoterBrandModel(final Context context) {
		Map<String, Object> params = HttpUtil.getBaseRequestParams(context);
		// 检查本地语言是否改变
		String localLanguage = UserPredfsUtil.getStringSp(context,
				USER_PREFS_FILE);
		String curLanguage = Locale.getDefault().toString();

		// Example: a saved "zh_CN" and a current "en_US" differ, so the flag becomes 1 and the
		// list is refetched.
		if (!localLanguage.equals(curLanguage)) {
			misNewUpdate = 1;
		}

		// 品牌型号
		final String checkVersionURL = GlobalParams
				.getRemoterGetAllRemoterBrandModelListHttpRequestURL(context);
		params.put("isNewUpdate", misNewUpdate);
		// Empty string when no version code has been saved yet.
		params.put("versionCode", context.getSharedPreferences(USER_PREFS_FILE, Context.MODE_PRIVATE)
						.getString("modelVersionCode", ""));
		HttpUtil.sendCommonHttpRequest(context, null, null, checkVersionURL,
				params, new HttpUtil.HttpRequestCallBack() {
					@Override
					public void onSuccess(String jsonData) throws Exception {
						List<RemoterModel> remoterModelList = new ArrayList<>();
						try {
							JSONObject jsonObject = new JSONObject(jsonData);
							int status = jsonObject.getInt("status");
							// A nonzero status, or no update flag from either side, leaves the
							// table, version code, locale and flag unchanged.
							if (status == 0) {
								// 判断是否需要更新
								if (1 == misNewUpdate
										|| 1 == jsonObject
												.getInt("isNewUpdate")) {
									Gson gson = new Gson();
									remoterModelList = gson
											.fromJson(jsonObject
													.getJSONArray(
															"remoterModelList")
													.toString(),
													new TypeToken<List<RemoterModel>>() {
													}.getType());
									for (int i = 0; i < remoterModelList.size(); i++) {
										Log.e("REMOTER_UTIL", remoterModelList
												.get(i).toString());
									}
									// The JSON array is fully parsed before this call, so a
									// malformed list throws into the catch and the table is not
									// reset.
									HelperUtil.resetAndInsertRemoterModel(context, remoterModelList);
									
									SharedPreferences sp = context
											.getSharedPreferences(
													USER_PREFS_FILE,
													Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = sp.edit();
									editor.putString("modelVersionCode",
											jsonObject.getString("versionCode"));
									// The version code and locale are saved only after the table
									// is rewritten, so an earlier exception makes the next call
									// send the old version again.
									editor.commit();

									// 更新当前语言
									UserPredfsUtil.saveStringSp(context,USER_PREFS_FILE,
											Locale.getDefault().toString());
									// Cleared only here. After any failure the flag stays 1 and
									// the next call retries the full refresh.
									misNewUpdate = 0;
								}
							}
						} catch (Exception e) {
							Log.e("REMOTER_UTIL", "failed to refresh remoter model list", e);
						}
					}
				});

	}

	/**
	 * 根据typeidentification获取model
	 * 
	 * @param context
	 * @param remoterTypeId
	 */
	public  static List<RemoterModel> getModeDataByType(Context context,
			int remoterTypeId) {
		DBHelper dbh = null;
		Cursor cs = null;
		List<RemoterModel> allType = new ArrayList<RemoterModel>();
				try {
					dbh = HelperUtil.getDBHelper(context);
					// For each brand that has models of the given type, keeps only the row with
					// the lowest REMOTERMODELID, giving one entry per brand. Example: brand 7 with
					// model ids 12 and 15 yields only model 12.
					String sql = "SELECT A.REMOTERMODELNAME,A.REMOTERMODELID,A.REMOTERBRANDNAME,A.REMOTERBRANDID FROM REMOTER_MODEL A WHERE  " +
							"EXISTS"
							+"(SELECT 1 FROM (SELECT MIN(REMOTERMODELID) REMOTERMODELID FROM REMOTER_MODEL B WHERE B.REMOTERTYPEID = ? AND A.REMOTERBRANDID = B.REMOTERBRANDID) B WHERE A.REMOTERMODELID=B.REMOTERMODELID)" +
							" AND A.REMOTERTYPEID = ?";
					SQLiteDatabase db = dbh.getSQLiteDatabase();
					
					// The type id is bound twice, once for the inner subquery and once for the
					// outer filter.
					cs = db.rawQuery(sql, new String[] { String.valueOf(remoterTypeId),
							String.valueOf(remoterTypeId)});
					while (cs.moveToNext()) {					
						RemoterModel remoteBrand = new RemoterModel();
						// Column indexes follow the SELECT order: 0 model name, 1 model id, 2
						// brand name, 3 brand id. Column 0 is not read.
						String remoterBrand = cs.getString(2);
						int remoterModelId = cs.getInt(1);
						int remoterBrandId = cs.getInt(3);
						remoteBrand.setRemoterModelName(remoterBrand);
						remoteBrand.setRemoterModelId(remoterModelId);
						remoteBrand.setRemoterTypeId(remoterTypeId);
						remoteBrand.setRemoterBrandId(remoterBrandId);
						allType.add(remoteBrand);
					}
					
				} finally {
					// The cursor and database are closed even when the query throws; the exception
					// still reaches the caller.
					if (cs != null) {
						cs.close();
					}
					if (dbh != null) {
						dbh.closeSQLiteDatabase();
					}
				}

		return allType;
	}

	/**
	 * 根据id和type去取model
	 * 
	 * @param context
	 * @param remoterTypeId
	 * @param remoterBrandId
	 * @return
	 * @throws Exception
	 */
	public static List<RemoterModel> getModelDataByBrand(Context context,
			int remoterTypeId, int remoterBrandId) throws Exception {
		// Equality match on both ids, with results sorted by model name in ascending order.
		Map<String, Object> conditions = new HashMap<String, Object>();
		conditions.put("remoterTypeId", remoterTypeId);
		conditions.put("remoterBrandId", remoterBrandId);
		Map<String, OrderByEnum> orderByParams = new HashMap<String, OrderByEnum>();
		orderByParams.put("remoterModelName", OrderByEnum.ASC);
		List<RemoterModel> remModelListInfo = HelperUtil.findRecords(context,
				RemoterModel.class, conditions, orderByParams);
		return remModelListInfo;
	}

	/**
	 * 获取遥控器，第一次进入给出提示的的SP的key
	 * 
	 * @param remoterTypeIdentification
	 * @return
	 */
	private static String getRemoterFirstNoticeSPKey(Long remoterTypeIdentification) {
		// Example: type 3 gives "SP_FN_RM_3"; a null Long gives "SP_FN_RM_null".
		return String.format(Locale.getDefault(),
				"SP_FN_RM_%d", remoterTypeIdentification);
	}

	/**
	 * 更新，收到第一次进入遥控器的信息
	 * 
	 * @param context
	 * @param remoterTypeIdentification
	 */
	public static void setRemoterFirstNoticeSPValue(Context context,
			Long remoterTypeIdentification) {
		SharedPreferences sharedPrefs = context.getSharedPreferences(
				USER_PREFS_FILE, Context.MODE_PRIVATE);
		String key = getRemoterFirstNoticeSPKey(remoterTypeIdentification);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		// Writing true makes showNotice display the notice again on its next call.
		editor.putBoolean(key, true);
		editor.commit();
	}

	/**
	 * 第一次进入遥控器，是否给出提示的信息判断
	 * 
	 * @param context
	 * @param remoterTypeIdentification
	 * @return
	 */
	public static boolean getRemoterFirstNoticeSPValue(Context context,
			Long remoterTypeIdentification) {
		String KEY = getRemoterFirstNoticeSPKey(remoterTypeIdentification);
		SharedPreferences sharedPrefs = context.getSharedPreferences(
				USER_PREFS_FILE, Context.MODE_PRIVATE);
		// A missing key reads as true, the same default that showNotice uses.
		return sharedPrefs.getBoolean(KEY, true);
	}

	/**
	 * 移除，收到第一次进入遥控器的SP信息
	 * 
	 * @param context
	 * @param remoterTypeIdentification
	 */
	public static void removeRemoterFirstNoticeSPValue(Context context,
			Long remoterTypeIdentification) {
		SharedPreferences sharedPrefs = context.getSharedPreferences(
				USER_PREFS_FILE, Context.MODE_PRIVATE);
		String key = getRemoterFirstNoticeSPKey(remoterTypeIdentification);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		// After removal the key reads as true again, so the notice shows next time.
		editor.remove(key);
		editor.commit();
	}

	/**
	 * @param context
	 * @param resIdForTextView
	 * @param remoterType
	 */
	public static void showNotice(Context context, int resIdForTextView,
			Long remoterType, int resIdForContentView, int resIdForNextView) {
		// 检查是否是第一次进入
		String key = getRemoterFirstNoticeSPKey(remoterType);
		SharedPreferences sharedPrefs = context.getSharedPreferences(
				USER_PREFS_FILE, Context.MODE_PRIVATE);
		// The notice shows only while the value is true or absent. Writing false below means it
		// appears once per type until the value is set or removed.
		if (sharedPrefs.getBoolean(key, true)) {
			// The context must be an Activity, or this cast throws ClassCastException.
			LayoutInflater mLayoutInflater = ((Activity) context)
					.getLayoutInflater();
			View remoterNoticeLayout = mLayoutInflater.inflate(
					resIdForContentView, null);
			// The inflated layout must contain R.id.remote_notice_content and the resIdForNextView
			// button; otherwise findViewById returns null and these calls throw.
			TextView textView = (TextView) remoterNoticeLayout
					.findViewById(R.id.remote_notice_content);
			textView.setText(resIdForTextView);
			final AlertDialog dialog = new AlertDialog.Builder(context,
					AlertDialog.THEME_HOLO_LIGHT).create();
			dialog.setView(remoterNoticeLayout);
			// The dialog is not cancelable, so the next button is the only way to close it.
			dialog.setCancelable(false);
			dialog.show();
			Button button = (Button) remoterNoticeLayout
					.findViewById(resIdForNextView);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			});
			// 更新使用状态
			SharedPreferences.Editor editor = sharedPrefs.edit();
			// Written right after show rather than on dismiss, so the notice counts as seen as
			// soon as it appears.
			editor.putBoolean(key, false);
			editor.commit();
		}
	}

}
