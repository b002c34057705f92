/*
 * Logs a user in over HTTP and, on success, saves the user record to preferences, fetches the
 * device list and then opens HomeActivity. On failure it either shows the server's message or
 * clears the stored password and returns to LoginActivity. The isRedirectToLoginPage flag picks
 * between these two ways of reporting problems, and it also decides whether a loading message is
 * supplied. getLoginPassword strips PASSWORD_CACHED_PREFIX from a stored password, and doLogin
 * adds that prefix back to whatever it saves, so the two stay in step. The clear-password methods
 * remove the stored password and gateway id, broadcast a push action of type 86 and start
 * LoginActivity with the same extras.
 */
package com.pelmevia.base.uibase.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.pelmevia.SmartHome.MyApplication;
import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.HomeActivity;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.login.LoginActivity;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.Login;
import com.pelmevia.model.UserInfo;
import com.pelmevia.socket.SocketUtil;
import com.pelmevia.util.MD5Util;
import com.pelmevia.util.StringUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Request;
import okhttp3.Response;

public class LoginUtil {
	/**
	 * Marks a saved password as cached: getLoginPassword strips it, and doLogin prepends it to
	 * every password it stores.
	 */
	public static final String PASSWORD_CACHED_PREFIX = "*@&#";
	/**
	 * Intent extra key. A value of 1 makes the next successful doLogin wipe the local gesture
	 * password.
	 */
	public static final String clearLocalGesturePasswordKey = "clearLocalGesturePassword";

	/**
	 * 处理登录密码
	 * 
	 * @param pwd
	 * @return 0，是否缓存的密码标示符，0 是缓存密码，1 是非缓存密码 1，原始密码
	 */
	public static final String[] getLoginPassword(String pwd) {
		String isCached = "1";
		// Example: "*@&#abc" returns {"0","abc"} and "abc" returns {"1","abc"}. A null pwd throws
		// NullPointerException here.
		if (pwd.startsWith(PASSWORD_CACHED_PREFIX)) {
			pwd = pwd.substring(PASSWORD_CACHED_PREFIX.length());
			isCached = "0";
		}
		return new String[] { isCached, pwd };
	}

	/**
	 * 登录
	 * 
	 */
	public static void doLogin(final Activity mContext, String account,
			String pwd, final String inputPassword,
			final MyApplication application, final Activity activity,
			final boolean isRedirectToLoginPage) {
		// Checks run in the order network, account, password, and only the first failure is
		// reported. With no network the update check still runs, and the redirect path reopens
		// LoginActivity.
		if (!NetworkUtil.checkNetWorkAvailable(mContext)) {
			ToastUtil.showToast(mContext, R.string.network_unavailable);
			UpdateManager manager = new UpdateManager(mContext);
			// 检查软件更新
			manager.checkUpdate(false);
			if (isRedirectToLoginPage) {
				try {
					Intent actIntent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(actIntent);
					// Any exception from starting LoginActivity or finishing the caller is
					// swallowed.
					activity.finish();
				} catch (Exception e) {
				}	
			}
		} else if (StringUtil.isEmpty(account)) {
			ToastUtil.showToast(mContext, R.string.input_account_phone_email);
		} else if (StringUtil.isEmpty(pwd)) {
			ToastUtil.showToast(mContext, R.string.input_pwd);
		} else {
			String message = null;
			// The loading text is supplied only on the interactive path; the redirect path passes
			// a null message to HttpUtil.
			if (!isRedirectToLoginPage) {
				message = mContext.getResources().getString(R.string.logining);
			}
			final String loginUrl = GlobalParams
					.getUserLoginHttpRequestURL(mContext);
			String mobileModel = Build.MODEL;
			String mobileOS = "android" + Build.VERSION.RELEASE;
			String locale = LanguageUtil.getLocale();
			String tzID = TimeZone.getDefault().getID();
			String mobileId = DeviceUUIDFactory.getMobileId(mContext);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userName", account);
			params.put("password", pwd);
			params.put("mobileId", mobileId);
			params.put("mobileLocale", locale);
			params.put("inputPassword", inputPassword);
			params.put("mobileModel", mobileModel);
			params.put("mobileOS", mobileOS);
			params.put("timeZone", tzID);
			// Client time in milliseconds, sent as timeStamp alongside the device and locale
			// details.
			long ts = System.currentTimeMillis();
			params.put("timeStamp", ts);
			HttpUtil.sendCommonHttpRequest(mContext, message, null, loginUrl,
					params, new HttpUtil.HttpRequestCallBack() {
						@Override
						public void onSuccess(String jsonData) throws Exception {
							// Runs before the status check, so it starts for every HTTP success,
							// including responses that report a failed login.
							SocketUtil.initKeepAlivedTimer(mContext);
							Gson gson = new Gson();
							Login login = gson.fromJson(jsonData, Login.class);
							int loginStatus = login.getStatus();
							String tokenId = login.getTokenId();
							String userId = login.getUserId();
							String errorMessage = login.getResponseText();
							// 子账户
							int isChildUser = login.getIsChildUser();
							// Status 0 is success; any other value takes the failure branch.
							if (0 == loginStatus) { // 登录成功
								String newpwd = "";
								// inputPassword must parse as an integer or parseInt throws
								// NumberFormatException. 0 saves pwd as given with the prefix, 1
								// saves a salted MD5 of pwd (salted with userId) with the prefix,
								// and any other value saves an empty password.
								switch (Integer.parseInt(inputPassword)) {
								case 0: // 缓存的密码
									newpwd = PASSWORD_CACHED_PREFIX + pwd;
									break;
								case 1: // Md5加盐
									String md5 = MD5Util
											.getMD5EncodedPasswordWithSalt(pwd,
													userId);
									newpwd = PASSWORD_CACHED_PREFIX + md5;
									break;
								default:
									break;
								}
								UserInfo userInfo = new UserInfo();
								userInfo.setUserId(userId);
								userInfo.setUserName(account);
								userInfo.setPassword(newpwd);
								userInfo.setTokenId(tokenId);
								userInfo.setMobileId(mobileId);
                                userInfo.setIsChildUser(isChildUser);
                                userInfo.setLogined("1");
								// The user record, with its token, is persisted before the device
								// list is requested.
								UserPredfsUtil.setUserSharedPreferences(
										mContext, userInfo);

								// Reads the extras of the calling activity. If
								// clearLocalGesturePasswordKey is 1, as
								// clearLocalGesturePasswordToLogin sets on the LoginActivity
								// intent, the gesture password is wiped.
								Intent localIntent = mContext.getIntent();
								Bundle localBundle = localIntent.getExtras();
								if (localBundle != null
										&& localBundle
												.containsKey(clearLocalGesturePasswordKey)
										&& 1 == localBundle
												.getInt(clearLocalGesturePasswordKey)) {
									UserPredfsUtil.setUserLocalGesturePassword(
											mContext, null);
								}

								// HomeActivity is opened only from this callback, after the device
								// list has been fetched.
								DeviceUtil
										.getDevices(
												mContext,
												new DeviceUtil.AcquireDeviceSuccessCallBack() {
													@Override
													public void callback()
															throws Exception {
														try {
															Intent intent = new Intent();
															intent.setClass(
																	mContext,
																	HomeActivity.class);
															Bundle bundle = new Bundle();
															bundle.putBoolean(
																	"checkVersion",
																	true);
															// 网关已不可用时提示切换网关, 否则网关未激活时提示
															if ("1".equals(login.getIsChangeGateWay())) {
																bundle.putBoolean("changeGateWay", true);
															}
															bundle.putBoolean("inactivedGateWay",
																	"0".equals(login.getgateWayActived()));
															intent.putExtras(bundle);
															mContext.startActivity(intent);
															// Only the interactive path clears
															// application.isLocked. Both paths close the caller
															// afterwards.
															if (!isRedirectToLoginPage) {
																application.isLocked = false;
															}
															activity.finish();
														} catch (Exception e) {
															e.printStackTrace();
														}
													}
												});
							} else { // 登录失败
								// The redirect path clears the password and gateway id and returns
								// to LoginActivity. The interactive path shows the server's
								// responseText in a dialog.
								if (isRedirectToLoginPage) {
									LoginUtil.clearPassowrdToLogin(application,mContext);
									activity.finish();
								} else {
									DialogUtil.showConfirmDialog(mContext,
											errorMessage);
								}
							}
						}

						@Override
						protected void onFailure(Context ctx, String statusCode,
								String errorMsg, Request request,
								Response response, Exception e)
								throws Exception {
							try {
								// The base callback handles the failure first. Then the update
								// check runs and, on the redirect path only, LoginActivity is
								// reopened.
								super.onFailure(mContext, statusCode, errorMsg,
										request, response, e);
								// 提示检查软件更新
								UpdateManager manager = new UpdateManager(
										mContext);
								// 检查软件更新
								manager.checkUpdate(false);

								if (isRedirectToLoginPage) {
									Intent intent = new Intent(mContext,
											LoginActivity.class);
									mContext.startActivity(intent);
									activity.finish();
								}
							} catch (Exception e2) {
								e2.printStackTrace();
							}
						}

					}, false);
		}
	}
	
	private static void clearPassowrdToLogin(MyApplication application,
			Context context, Bundle bundle) {
		if (application != null) {
			application.isLocked = false;
		}
		// Only these two preference entries are passed for removal.
		String[] keySet = new String[] { "password",
				"gateWayId" };
		// 删除密码
		UserPredfsUtil.removeUserSharedPreferences(context, keySet);

		// A null bundle is replaced, so the broadcast and LoginActivity receive the same extras:
		// type 86 plus any keys from the caller.
		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putInt("type", 86);
		Intent it = new Intent("com.pelmevia.SmartHome.TCPPushAction");
		it.putExtras(bundle);
		context.sendBroadcast(it);
		
		// 跳转至登录页面
		Intent intent = new Intent();
		intent.setClass(context, LoginActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
		// The binder logout runs only when both the static application instance and its binder
		// exist.
		if(MyApplication.ctx!= null && MyApplication.ctx.binder!= null ){
			MyApplication.ctx.binder.equesUserLogOut();
		}
	}
	
	/***
	 * 清除本地手势密码重新登录
	 * @param application
	 * @param context
	 */
	public static void clearLocalGesturePasswordToLogin(MyApplication application,
			Context context) {
		//清除本地
		Bundle bundle = new Bundle();
		// doLogin checks this flag on the next successful login and clears the gesture password
		// when it is 1.
		bundle.putInt(clearLocalGesturePasswordKey, 1);
		clearPassowrdToLogin(application,context,bundle);
	}

	/***
	 * 清除密码重新登录
	 * @param application
	 * @param context
	 */
	public static void clearPassowrdToLogin(MyApplication application,
			Context context) {
		//清除本地存的帐号密码
		clearPassowrdToLogin(application,context,null);
	}
}
