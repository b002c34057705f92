/*
 * Static helpers that wrap the ORM DBHelper for device, user and remoter tables, plus a few
 * Android resource-lookup utilities. Nearly every database method follows the same pattern: it
 * opens a fresh DBHelper through getDBHelper, builds a filter map or a modification map keyed by
 * entity field names, makes one helper call, and closes the database in a finally block. Write
 * operations that touch several rows or rebuild a table wrap the work in beginTransaction,
 * setTransactionSuccessful and endTransaction, in that order. Exceptions are printed and
 * swallowed, so callers see null, 0, -1 or an empty list instead of a thrown error.
 */
package com.pelmevia.base.uibase.util;

import android.content.Context;
import android.content.res.Resources;

import com.pelmevia.model.RemoterModel;
import com.pelmevia.model.UserInfo;
import com.pelmevia.orm.constant.OrderByEnum;
import com.pelmevia.orm.entity.BoshengMusicPlayer;
import com.pelmevia.orm.entity.DeviceEvent;
import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.orm.entity.MusicPlayer;
import com.pelmevia.orm.helper.DBHelper;
import com.pelmevia.orm.helper.JPASupport;
import com.pelmevia.util.DateUtil;
import com.pelmevia.util.ReflectionUtil;
import com.pelmevia.util.StringUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * The methods share no state; each call works on its own DBHelper instance, so two calls never
 * reuse one connection object.
 */
public class HelperUtil {
	/**
	 * Work unit run by transactionAction; any exception it throws is caught there before
	 * setTransactionSuccessful, so the transaction ends without being marked successful.
	 */
	public interface DBCallback {
		void action(DBHelper dbHelper) throws Exception;
	}
	
	/**
	 * Returns a new helper on every call; every method here that calls it closes that helper in a
	 * finally block.
	 */
	public static DBHelper getDBHelper(Context context) {
		return new DBHelper(context);
	}
	
	/**
	 * Unboxes with a fallback, e.g. emptyOpt(null, 0) gives 0 and emptyOpt(7, 0) gives 7.
	 */
	public static Integer emptyOpt(Integer in, int defaultValue) {
		return in!=null?in:defaultValue;
	}
	
	//传入实体类型列表批量删除
	public static <T extends JPASupport> void deleteEntitiesByIdField(
			Context context, List<T> list) {
		// Deletes one row per entity, matching on the value read through the entity's "id" getter
		// and using the entity's runtime class as the table type.
		DBHelper dbHelper = getDBHelper(context);
		try {
			Map<String, Object> filterMap = new HashMap<String, Object>();
			dbHelper.beginTransaction();
			for (T t : list) {
				// The same map is reused, so each put overwrites the previous "id" and the map
				// holds exactly one entry per delete.
				filterMap.put("id", ReflectionUtil.invokeGetterMethod(t, "id"));
				dbHelper.deleteEntitiesByFilterMap(t.getClass(), filterMap);
			}
			// Reached only if every delete succeeded; otherwise endTransaction runs without the
			// success mark.
			dbHelper.setTransactionSuccessful();
		}  catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.endTransaction();
			dbHelper.closeSQLiteDatabase();
		}
	}
	
	//传入实体类型id列表批量删除
	public static <T extends JPASupport,ID> void deleteEntitiesByIdList(
			Context context, Class<T> type, List<ID> ids) {
		// Same loop as deleteEntitiesByIdField, but the ids are passed directly and one table type
		// is used for all of them.
		DBHelper dbHelper = getDBHelper(context);
		try {
			Map<String, Object> filterMap = new HashMap<String, Object>();
			dbHelper.beginTransaction();
			for (ID id : ids) {
				filterMap.put("id", id);
				dbHelper.deleteEntitiesByFilterMap(type, filterMap);
			}
			dbHelper.setTransactionSuccessful();
		}  catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.endTransaction();
			dbHelper.closeSQLiteDatabase();
		}
	}
	
	//事务处理action
	public static void transactionAction(Context context, DBCallback callback) {
		// Lets callers group several DBHelper operations into one transaction on a single helper
		// instance.
		DBHelper dbHelper = getDBHelper(context);
		try {
			dbHelper.beginTransaction();
			callback.action(dbHelper);
			dbHelper.setTransactionSuccessful();
		}  catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.endTransaction();
			dbHelper.closeSQLiteDatabase();
		}
	}
	
	//deviceInfo查找一条
	public static DeviceInfo getDeviceInfo(Context context,
			Integer deviceTypeId, Long deviceId) {
		// Looks up a device by the pair (deviceTypeId, deviceId); returns null if the lookup
		// throws.
		DBHelper dbHelper = getDBHelper(context);
		Map<String, Object> filterMap = new HashMap<String, Object>();
		filterMap.put("deviceTypeId", deviceTypeId);
		filterMap.put("deviceId", deviceId);
		try {
			return  dbHelper.findEntityByFilterMap(DeviceInfo.class,
					filterMap);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.closeSQLiteDatabase();
		}
		return null;
	}
	
	public static List<DeviceInfo> getDeviceInfoActivedListByDeviceTypeCategory(Context context,
			Integer areaId) {
		// Despite the parameter name, the value is matched against the deviceTypeCategoryId field,
		// and only rows whose actived field is the string "1" qualify.
		DBHelper dbHelper = getDBHelper(context);
		Map<String, Object> filterMap = new HashMap<String, Object>();
		filterMap.put("deviceTypeCategoryId", areaId);
		filterMap.put("actived", "1");
		try {
			return dbHelper.findEntitiesByFilterMap(DeviceInfo.class,
					filterMap);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.closeSQLiteDatabase();
		}
		return null;
	}
	
	
	public static List<DeviceInfo> getDeviceInfoActivedListByDeviceTypeCategoryWithFields(Context context, String[] fields, Integer areaId) {
		// Like the method above, but loads only the named fields, and for one category also
		// appends music player rows matched by the same filter.
		DBHelper dbHelper = getDBHelper(context);
		Map<String, Object> filterMap = new HashMap<String, Object>();
		filterMap.put("deviceTypeCategoryId", areaId);
		filterMap.put("actived", "1");
		// Kept outside the try so a failure after the first query still returns whatever list was
		// loaded, or null if the first query failed.
		List<DeviceInfo> deviceInfoList = null;
		try {
			deviceInfoList = dbHelper.findEntitiesByFilterMapWithFields(DeviceInfo.class, fields, filterMap);
			// areaId is unboxed here, so a null areaId throws inside the try and the method
			// returns the list from the first query.
			if(areaId == 5){
				// findRecords opens and closes its own DBHelper while this method's helper is
				// still open; appending to List<DeviceInfo> compiles only because MusicPlayer and
				// BoshengMusicPlayer are DeviceInfo subtypes.
				List<MusicPlayer> mcList =findRecords(context, MusicPlayer.class, filterMap);
				deviceInfoList.addAll(mcList);
				
				List<BoshengMusicPlayer> mcbsList =findRecords(context, BoshengMusicPlayer.class, filterMap);
				deviceInfoList.addAll(mcbsList);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.closeSQLiteDatabase();
		}
		return deviceInfoList;
	}
	
	public static DeviceInfo getDeviceInfo(Context context,
			String ieeeAddress) {
		// Single-device lookup keyed by ieeeAddress instead of the type and id pair.
		DBHelper dbHelper = getDBHelper(context);
		Map<String, Object> filterMap = new HashMap<String, Object>();
		filterMap.put("ieeeAddress", ieeeAddress);
		try {
			return  dbHelper.findEntityByFilterMap(DeviceInfo.class,
					filterMap);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.closeSQLiteDatabase();
		}
		return null;
	}
	
	public static List<DeviceInfo> getDeviceInfoActivedListByDeviceType(Context context,
			Integer deviceTypeId) {
		// Active devices of one type; getDeviceInfoListByDeviceType below is the same query
		// without the actived condition.
		DBHelper dbHelper = getDBHelper(context);
		Map<String, Object> filterMap = new HashMap<String, Object>();
		filterMap.put("deviceTypeId", deviceTypeId);
		filterMap.put("actived", "1");
		try {
			return dbHelper.findEntitiesByFilterMap(DeviceInfo.class,
					filterMap);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.closeSQLiteDatabase();
		}
		return null;
	}
	
	public static List<DeviceInfo> getDeviceInfoListByDeviceType(Context context,
			Integer deviceTypeId) {
		DBHelper dbHelper = getDBHelper(context);
		Map<String, Object> filterMap = new HashMap<String, Object>();
		filterMap.put("deviceTypeId", deviceTypeId);
		try {
			return dbHelper.findEntitiesByFilterMap(DeviceInfo.class,
					filterMap);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.closeSQLiteDatabase();
		}
		return null;
	}
	
	
	public static List<DeviceInfo> getDeviceInfoActivedListByDeviceTypes(Context context,
			Integer deviceTypeIds[]) {
		// Builds the SQL by hand because a filter map holds one value per key and cannot express
		// an IN list.
		DBHelper dbHelper = getDBHelper(context);
		try {
			int size = deviceTypeIds.length;
			// Maps entity field names to column names so the where clause uses real column names.
			Map<String,String> fcMap = dbHelper.getFieldColumnMap(DeviceInfo.class);
			StringBuilder whereClause = new StringBuilder();
			whereClause.append(fcMap.get("actived") + " = 1 ");
			whereClause.append(" and ");
			whereClause.append(fcMap.get("deviceTypeId") + "  in(");
			String[] whereArgs = new String[size];
			// One placeholder per type id, comma separated; for ids {3, 7} the clause ends "in(?,?
			// ) " with arguments "3" and "7".
			for (int i = 0; i < whereArgs.length; i++) {
				whereArgs[i] = String.valueOf(deviceTypeIds[i]);
				whereClause.append((i>0?",":"") + "?");
			}
			whereClause.append(" ) ");
			return dbHelper.findEntities(DeviceInfo.class, whereClause.toString(),
					whereArgs, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.closeSQLiteDatabase();
		}
		return null;
	}
	
	public static Integer getDeviceStatus(Context context, Integer deviceTypeId, Long deviceId, String propertyName) {
		// Reads one property of a device by calling its getter through reflection and converting
		// the result to Integer.
		DBHelper dbHelper = getDBHelper(context);
		Map<String, Object> filterMap = new HashMap<String, Object>();
		filterMap.put("deviceTypeId", deviceTypeId);
		filterMap.put("deviceId", deviceId);
		try {
			DeviceInfo deviceInfo = dbHelper.findEntityByFilterMap(DeviceInfo.class,
					filterMap);
			// The value goes through its string form, so 1 or "1" gives 1; a missing device or a
			// non-numeric value throws and the method returns -1.
			return Integer.valueOf(String.valueOf(ReflectionUtil.invokeGetterMethod(deviceInfo, propertyName)));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.closeSQLiteDatabase();
		}
		return -1;
	}
	
	public static void clearDeviceRoomId(Context context,Long roomId) {
		// Detaches every device from a deleted room by setting roomId and roomName to null on all
		// rows that reference that room.
		DBHelper dbHelper = getDBHelper(context);
		try {
			Map<String, Object> filterMap = new HashMap<String, Object>();
			filterMap.put("roomId", roomId);
			Map<String, Object> modifyMap = new HashMap<String, Object>();
			// Null values are stored in the map on purpose, since these columns are meant to be
			// cleared.
			modifyMap.put("roomId", null);
			modifyMap.put("roomName", null);
			dbHelper.beginTransaction();
			dbHelper.modifyEntitiesByFilterMap(DeviceInfo.class,
					modifyMap, filterMap);
			dbHelper.setTransactionSuccessful();
		}  catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.endTransaction();
			dbHelper.closeSQLiteDatabase();
		}

	}
	
	
	public static void updateDeviceStatus(Context context, Integer deviceTypeId, Long deviceId, String propertyName, Integer status) {
		// Writes one property as a JSON object, e.g. propertyName "status" and 1 give
		// {"status":1}, applied to the device matched by type and id.
		DBHelper dbHelper = getDBHelper(context);
		Map<String, Object> filterMap = new HashMap<String, Object>();
		filterMap.put("deviceTypeId", deviceTypeId);
		filterMap.put("deviceId", deviceId);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(propertyName, status);
			dbHelper.modifyEntitiesByFilterMap(DeviceInfo.class, jsonObject, filterMap);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.closeSQLiteDatabase();
		}
	}
	
	public static void updateDeviceStatus(Context context, Integer deviceTypeId,
			Long deviceId, JSONObject jsonObject) {
		// Same as the overload above, but the caller supplies the whole set of changed properties.
		DBHelper dbHelper = getDBHelper(context);
		Map<String, Object> filterMap = new HashMap<String, Object>();
		filterMap.put("deviceTypeId", deviceTypeId);
		filterMap.put("deviceId", deviceId);
		try {
			dbHelper.modifyEntitiesByFilterMap(DeviceInfo.class, jsonObject, filterMap);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.closeSQLiteDatabase();

		}
	}
	

	public static void resetAndInsertDeviceInfoDatas(Context context,
			List<DeviceInfo> deviceList) {
		// Replaces the whole device table with the given list, stamping each item with one shared
		// update time.
		DBHelper dbHelper = getDBHelper(context);
		try {
			// Timestamp taken once before the loop, so all rows get identical values.
			String nowDateStr = DateUtil.getSystemDateTime();
			for (DeviceInfo deviceInfo : deviceList) {
				deviceInfo.setSelfLastUpdateTime(nowDateStr);
			}
			dbHelper.beginTransaction();
			// Drop, create and bulk save run in one transaction; if saving throws,
			// setTransactionSuccessful is skipped before endTransaction.
			dbHelper.dropTable(DeviceInfo.class);
			dbHelper.createTable(DeviceInfo.class);
			dbHelper.saveEntities(deviceList);
			dbHelper.setTransactionSuccessful();
		}  catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.endTransaction();
			dbHelper.closeSQLiteDatabase();
		}
	}

	public static void resetAndInsertUserInfo(Context context, List<UserInfo> users) {
		// Rebuilds the user table and mirrors the first user into shared preferences.
		DBHelper dbHelper = getDBHelper(context);
		try {
			dbHelper.beginTransaction();
			dbHelper.dropTable(UserInfo.class);
			dbHelper.createTable(UserInfo.class);
			dbHelper.saveEntities(users);
			dbHelper.setTransactionSuccessful();
			// Runs after the transaction is marked successful but before it ends; an empty list
			// clears the table and leaves the preferences untouched.
			if(users.size()>0){
				UserPredfsUtil.setUserSharedPreferences(context, users.get(0));
			}
			
		}  catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.endTransaction();
			dbHelper.closeSQLiteDatabase();
		}

	}
	
	
	public static void resetAndInsertRemoterModel(Context context, List<RemoterModel> list) {
		// Same drop, create and save sequence as for users, for remoter models.
		DBHelper dbHelper = getDBHelper(context);
		try {
			dbHelper.beginTransaction();
			dbHelper.dropTable(RemoterModel.class);
			dbHelper.createTable(RemoterModel.class);
			dbHelper.saveEntities(list);
			dbHelper.setTransactionSuccessful();
		}  catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.endTransaction();
			dbHelper.closeSQLiteDatabase();
		}
	}
	
	public static List<RemoterModel> getRemoterModelListByRemoterTypeId(Context context,
			Integer remoterTypeId) {
		DBHelper dbHelper = getDBHelper(context);
		Map<String, Object> filterMap = new HashMap<String, Object>();
		filterMap.put("remoterTypeId", remoterTypeId);
		try {
			return dbHelper.findEntitiesByFilterMap(RemoterModel.class,filterMap);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.closeSQLiteDatabase();
		}
		return null;
	}
	
	public static <T extends JPASupport> T getEntityByfilterMap(Context context, Class<T> type,
			Map<String, ?> filterMap) {
		// Returns the first row matching the filter, or null when nothing matches or the query
		// throws.
		DBHelper dbHelper = getDBHelper(context);
		try {
			List<T> userInfos = dbHelper.findEntitiesByFilterMap(type,filterMap);
			if(userInfos.size()>0){
				return userInfos.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.closeSQLiteDatabase();
		}
		return null;
	}
	
	public static MusicPlayer getMusicPlayerBySerialNumber(Context context,
			String serialNumber) {
		Map<String, Object> filterMap = new HashMap<String, Object>();
		filterMap.put("serialNumber", serialNumber);
		return getEntityByfilterMap(context, MusicPlayer.class, filterMap);
	}
	
	public static <T extends JPASupport> T getEntity(Context context, Class<T> type
			) {
		// Passes an empty filter map, so the result is the first row that the helper's unfiltered
		// lookup returns.
		Map<String, Object> filterMap = new HashMap<String, Object>();
		return getEntityByfilterMap(context, type, filterMap);
	}
	
	public static void resetTable(Context context, Class<? extends JPASupport> type) {
		// Empties a table by dropping and recreating it inside one transaction; resetDeviceEvents
		// uses it for the event table.
		DBHelper dbHelper = getDBHelper(context);
		try {
			dbHelper.beginTransaction();
			dbHelper.dropTable(type);
			dbHelper.createTable(type);
			dbHelper.setTransactionSuccessful();
		}  catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.endTransaction();
			dbHelper.closeSQLiteDatabase();
		}
	}
	
	public static void resetDeviceEvents(Context context) {
		resetTable(context, DeviceEvent.class);
	}

	public static void deleteDevice(Context context, Integer deviceTypeId,
			Long deviceId) {
		// Unlike the list deletes above, this single delete runs without an explicit transaction.
		DBHelper dbHelper = getDBHelper(context);
		try {
			Map<String, Object> filterMap = new HashMap<String, Object>();
			filterMap.put("deviceTypeId", deviceTypeId);
			filterMap.put("deviceId", deviceId);
			dbHelper.deleteEntitiesByFilterMap(DeviceInfo.class, filterMap);
		}  catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.closeSQLiteDatabase();
		}
	}
	
	public static long findActivedDevicesDetailsCount(Context context) {
		// Counts rows whose actived field is "1".
		return findDevicesDetailsCount(context, false, true);
	}
	
	public static long findTotalDevicesDetailsCount(Context context) {
		// findALL true ignores the actived flag and passes a null filter, counting every device
		// row.
		return findDevicesDetailsCount(context, true, true);
	}
	
	private static long findDevicesDetailsCount(Context context, boolean findALL,
			boolean actived) {
		DBHelper dbHelper = getDBHelper(context);
		try {
			if (!findALL) {
				Map<String, Object> filterMap = new HashMap<String, Object>();
				// The actived state is stored as the strings "1" and "-1", not as a boolean.
				filterMap.put("actived", actived?"1":"-1");
				return dbHelper.findCountByFilterMap(DeviceInfo.class, filterMap);
			} else {
				return dbHelper.findCountByFilterMap(DeviceInfo.class, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.closeSQLiteDatabase();
		}
		return 0;
	}
	
	private static List<DeviceInfo> getDeviceList(Context context, boolean actived) {
		// Same filter as the count method, but returns rows; on failure it returns an empty list
		// rather than null, unlike the single-criterion lookups above.
		DBHelper dbHelper = getDBHelper(context);
		try {
			Map<String, Object> filterMap = new HashMap<String, Object>();
			filterMap.put("actived", actived?"1":"-1");
			return dbHelper.findEntitiesByFilterMap(DeviceInfo.class,
					filterMap);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.closeSQLiteDatabase();
		}
		return new ArrayList<DeviceInfo>();
	}
	
	public static List<DeviceInfo> getInActivedDeviceList(Context context) {
		return getDeviceList(context, false);
	}
	
	public static List<DeviceInfo> getActivedDeviceList(Context context) {
		return getDeviceList(context, true);
	}
	
	public static void modifyDeviceAliasAndRoom(Context context, Long roomId,
			String roomName, Integer deviceTypeId, Long deviceId, String cname, Integer upLastTime, Integer lastTime,
			String tempHumiIsWarn, String tempWarnMaxValue, String tempWarnMinValue, 
			String humiWarnMaxValue, String humiWarnMinValue, Long leftOnSceneId, String leftOnSceneName,
			Long rightOnSceneId, String rightOnSceneName, Long onSceneId, String onSceneName, Integer localLocked, Integer solenoidStatusTiming, Integer solenoidTimerOffMinute) {
		// Builds a partial update for one device; fields guarded by a null check are left out of
		// the JSON when the argument is null.
		DBHelper dbHelper = getDBHelper(context);
		try {
			Map<String, Object> filterMap = new HashMap<String, Object>();
			filterMap.put("deviceTypeId", deviceTypeId);
			filterMap.put("deviceId", deviceId);
			JSONObject jsonObject = new JSONObject(); 
			// Putting null into a JSONObject removes that key, so a null cname, roomId or roomName
			// adds no entry for it to the update object.
			jsonObject.put("cname", cname);
			jsonObject.put("roomId", roomId);
			jsonObject.put("roomName", roomName);
			if(upLastTime!=null) jsonObject.put("upLastTime", upLastTime);
			if(lastTime!=null) jsonObject.put("lastTime", lastTime);
			if(tempHumiIsWarn!=null) jsonObject.put("tempHumiIsWarn", tempHumiIsWarn);
			if(tempWarnMaxValue!=null) jsonObject.put("tempWarnMaxValue", tempWarnMaxValue);
			if(tempWarnMinValue!=null) jsonObject.put("tempWarnMinValue", tempWarnMinValue);
			if(humiWarnMaxValue!=null) jsonObject.put("humiWarnMaxValue", humiWarnMaxValue);
			if(humiWarnMinValue!=null) jsonObject.put("humiWarnMinValue", humiWarnMinValue);
			// Scene fields go through StringUtil.emptyOpt instead of a null check, so they are
			// handled differently from the guarded fields above.
			jsonObject.put("leftOnSceneId", StringUtil.emptyOpt(leftOnSceneId));
			jsonObject.put("leftOnSceneName", StringUtil.emptyOpt(leftOnSceneName));
			jsonObject.put("rightOnSceneId", StringUtil.emptyOpt(rightOnSceneId));
			jsonObject.put("rightOnSceneName", StringUtil.emptyOpt(rightOnSceneName));
			jsonObject.put("onSceneId", StringUtil.emptyOpt(onSceneId));
			jsonObject.put("onSceneName", StringUtil.emptyOpt(onSceneName));
			if(localLocked!=null) jsonObject.put("localLocked", localLocked);
			if(solenoidStatusTiming!=null) jsonObject.put("solenoidStatusTiming", solenoidStatusTiming);
			if(solenoidTimerOffMinute!=null) jsonObject.put("solenoidTimerOffMinute", solenoidTimerOffMinute);
			dbHelper.modifyEntitiesByFilterMap(DeviceInfo.class, jsonObject, filterMap);
		}  catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.closeSQLiteDatabase();
		}
	}
	
	public static void modifyDeviceRoom(Context context, Long deviceId,
			String roomName, Long roomId) {
		// Filters on deviceId alone, so every row with that id is moved, whatever its device type.
		DBHelper dbHelper = getDBHelper(context);
		try {
			Map<String, Object> filterMap = new HashMap<String, Object>();
			filterMap.put("deviceId", deviceId);
			Map<String, Object> modifyMap = new HashMap<String, Object>();
			modifyMap.put("roomName", roomName);
			modifyMap.put("roomId", roomId);
			dbHelper.modifyEntitiesByFilterMap(DeviceInfo.class, modifyMap,
					filterMap);
		}  catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.closeSQLiteDatabase();
		}

	}
	
	public static int getStringResId(Context context, Resources resources,
			String propertyName) {
		// Looks up a resource by a fully qualified name such as "<package>:string/app_name";
		// getIdentifier returns 0 when no such resource exists.
		return resources.getIdentifier(context.getPackageName()+":string/" + propertyName, null,
				null);
	}
	
	public static int getViewResId(Context context, Resources resources,
			String propertyName) {
		return resources.getIdentifier(context.getPackageName()+":id/" + propertyName, null,
				null);
	}
	
	public static int getImageResId(Context context, Resources resources,
			String propertyName) {
		return resources.getIdentifier(context.getPackageName()+":drawable/" + propertyName, null,
				null);
	}

	/**
	 * Each constant's lowercased name selects a nested class of com.android.internal.R, e.g. ID
	 * becomes R$id.
	 */
	public enum AndroidInternalType {
		ID,LAYOUT,DRAWABLE;
	}
	
	
	public static <T extends JPASupport> int saveEntity(Context context,
			T entity) {
		// Returns the helper's result, or 0 if saving throws.
		DBHelper dbHelper = getDBHelper(context);
		try {
			return dbHelper.saveEntity(entity);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.closeSQLiteDatabase();
		}
		return 0;
	}

	public static <T extends JPASupport> int saveOrModifyEntity(Context context,
			T entity) {
		DBHelper dbHelper = getDBHelper(context);
		try {
			return dbHelper.saveOrModifyEntity(entity);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.closeSQLiteDatabase();
		}
		return 0;
	}
	
	public static <T extends JPASupport> int modifyEntity(Context context,
			T entity) {
		DBHelper dbHelper = getDBHelper(context);
		try {
			return dbHelper.modifyEntity(entity);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.closeSQLiteDatabase();
		}
		return 0;
	}
	
	public static <T extends JPASupport> int deleteEntitiesByFilterMap(
			Context context, Class<T> type, Map<String, ?> filterMap) {
		DBHelper dbHelper = getDBHelper(context);
		try {
			return dbHelper.deleteEntitiesByFilterMap(type, filterMap);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.closeSQLiteDatabase();
		}
		return 0;
	}
	
	public static <T extends JPASupport> int modifyEntitiesByFilterMap(
			Context context, Class<T> type, Object modifiedEntity,
			Map<String, ?> filterMap) {
		DBHelper dbHelper = getDBHelper(context);
		try {
			return dbHelper.modifyEntitiesByFilterMap(type, modifiedEntity, filterMap);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.closeSQLiteDatabase();
		}
		return 0;
	}
	
	
	
	/**
	 * Declares throws Exception but catches everything itself, returning 0 on failure.
	 */
	public static <T extends JPASupport> long findCountByConditonMap(
			Context context, Class<T> type, Map<String, ?> filterMap)
			throws Exception {
		DBHelper dbHelper = getDBHelper(context);
		try {
			return dbHelper.findCountByFilterMap(type, filterMap);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.closeSQLiteDatabase();
		}
		return 0;
	}
	
	public static <T extends JPASupport> long findCount(Context context,
			Class<T> type) throws Exception {
		// A null filter map is passed to count every row of the type.
		return findCountByConditonMap(context, type, null);
	}
	
	public static List<DeviceEvent> findTop20DeviceEvents(Context context)
			throws Exception {
		// Newest first: ordering by eventTime descending with offset 0 and limit 20 gives the 20
		// latest events.
		Map<String, OrderByEnum> orderByMap = new HashMap<String, OrderByEnum>();
		orderByMap.put("eventTime", OrderByEnum.DESC);
		return findRecords(context, DeviceEvent.class, null, orderByMap, 0, 20);
	}
		
	public static <T extends JPASupport> List<T> findRecords(Context context,
			Class<T> type, Map<String, ?> filterMap,
			Map<String, OrderByEnum> orderBy, int firstResult, int maxResult)
			throws Exception {
		// Paged query; firstResult and maxResult are handed to the helper as the offset and the
		// row limit.
		DBHelper dbHelper = getDBHelper(context);
		try {
			return dbHelper.findEntitiesByFilterMapWithOrderBy(type, filterMap,
					orderBy, firstResult, maxResult);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.closeSQLiteDatabase();
		}
		// Each findRecords overload returns an empty list instead of null on failure, so callers
		// can iterate the result directly.
		return new ArrayList<T>();
	}
	
	public static <T extends JPASupport> List<T> findRecords(Context context,
			Class<T> type) {
		DBHelper dbHelper = getDBHelper(context);
		try {
			return dbHelper.findEntities(type);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.closeSQLiteDatabase();
		}
		return new ArrayList<T>();
	}
	
	public static <T extends JPASupport> List<T> findRecords(Context context,
			Class<T> type, Map<String, ?> filterMap,
			Map<String, OrderByEnum> orderBy) {
		DBHelper dbHelper = getDBHelper(context);
		try {
			return dbHelper.findEntitiesByFilterMapWithOrderBy(type, filterMap,
					orderBy);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.closeSQLiteDatabase();
		}
		return new ArrayList<T>();
	}

	public static <T extends JPASupport> List<T> findRecords(Context context,
			Class<T> type, Map<String, ?> filterMap) {
		DBHelper dbHelper = getDBHelper(context);
		try {
			return dbHelper.findEntitiesByFilterMap(type, filterMap);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.closeSQLiteDatabase();
		}
		return new ArrayList<T>();
	}
	
	
	public static boolean notContainLetterAndNumber(String content) {
		// The pattern matches strings of at least 6 characters made only of letters and digits
		// that are neither all digits nor all letters; the result is negated, e.g. "abc123" gives
		// false while "abcdef", "ab12" and "abc_123" give true; a null content throws.
		return !content.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,}$");
	}
	
	public static int getAndroidInternalIntValue(AndroidInternalType type, String propertyName) {
		try {
			// Loads the internal R class by name, e.g. LAYOUT gives
			// "com.android.internal.R$layout", then reads the static int field named by
			// propertyName.
			Class<?> clazz = Class.forName("com.android.internal.R$"+type.name().toLowerCase(Locale.ROOT));
			Field field = clazz.getField(propertyName);
			field.setAccessible(true);
			// Static field, so the object argument is null; any lookup failure returns -1 instead.
			return field.getInt(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

}
