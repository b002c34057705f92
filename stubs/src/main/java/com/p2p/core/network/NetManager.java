// Stand-in for the camera SDK's NetManager (not the real SDK, which needs its maker's account servers).
package com.p2p.core.network;

import android.content.Context;
import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays the camera account service, inside this process: it sends a six-digit code to a phone
 * number (the code is logged, and sentCode tells it, since no text message goes out), checks it,
 * and registers accounts by phone number or e-mail address, each only once. Error codes:
 * 0 done, 4 bad e-mail address, 6 phone number taken, 7 e-mail address taken, 9 bad phone number,
 * 10 passwords empty or different, 18 wrong code, 21 no code sent to that number. The calls are
 * synchronous, as the app makes them from background tasks.
 */
public class NetManager {

	private static final String TAG = "NetManager";
	private static final NetManager INSTANCE = new NetManager();

	private final SecureRandom random = new SecureRandom();
	/** Codes sent, by country code and phone number. */
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Set<String> accounts = new HashSet<String>();

	public static NetManager getInstance(Context context) {
		return INSTANCE;
	}

	public synchronized int getPhoneCode(String countryCode, String phoneNO) {
		if (phoneNO == null || !phoneNO.matches("\\d{5,15}")) {
			return 9;
		}
		if (accounts.contains(phone(countryCode, phoneNO))) {
			return 6;
		}
		String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
		codes.put(phone(countryCode, phoneNO), code);
		Log.i(TAG, "code for +" + countryCode + " " + phoneNO + ": " + code);
		return 0;
	}

	/** The code last sent to the number, or null: what its text message would say. */
	public static String sentCode(String countryCode, String phoneNO) {
		synchronized (INSTANCE) {
			return INSTANCE.codes.get(phone(countryCode, phoneNO));
		}
	}

	public synchronized int verifyPhoneCode(String countryCode, String phoneNO, String code) {
		String sent = codes.get(phone(countryCode, phoneNO));
		if (sent == null) {
			return 21;
		}
		return sent.equals(code) ? 0 : 18;
	}

	/** By e-mail when email is given, else by phone number with the code sent to it. */
	public synchronized JSONObject register(String versionFlag, String email, String countryCode, String phoneNO,
			String pwd, String rePwd, String verifyCode, String ignoreSafeWarning) {
		int error;
		String account = email != null ? email.toLowerCase(Locale.US) : phone(countryCode, phoneNO);
		if (pwd == null || pwd.isEmpty() || !pwd.equals(rePwd)) {
			error = 10;
		} else if (email != null) {
			error = !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? 4 : accounts.contains(account) ? 7 : 0;
		} else {
			int verified = verifyPhoneCode(countryCode, phoneNO, verifyCode);
			error = verified != 0 ? verified : accounts.contains(account) ? 6 : 0;
		}
		if (error == 0) {
			accounts.add(account);
			codes.remove(account);
		}
		JSONObject result = new JSONObject();
		try {
			result.put("error_code", String.valueOf(error));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return result;
	}

	public static RegisterResult createRegisterResult(JSONObject json) {
		RegisterResult r = new RegisterResult();
		r.error_code = json.optString("error_code", "-1");
		return r;
	}

	private static String phone(String countryCode, String phoneNO) {
		return "+" + countryCode + " " + phoneNO;
	}

	public static class RegisterResult {
		public String error_code;
	}
}
