/*
 * Maps JPASupport entity classes onto SQLite tables on Android. It uses per-class caches held by
 * JPASupport (table name, key field and column, column lists, types, lengths and field/column
 * maps) to build DDL, ContentValues and query arguments. Instance methods that touch the database
 * go through getSQLiteDatabase, which opens one writable connection lazily and reuses it until
 * closeSQLiteDatabase. The static DDL methods instead take a database from the caller.
 * Single-entity saves funnel into updateEntity, and most reads go through
 * findEntitiesByConditonMap into the cursor-mapping findEntities, with SQLGenerator turning filter
 * maps into WHERE and ORDER BY text.
 */
package com.pelmevia.orm.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelmevia.orm.constant.ConditionEnum;
import com.pelmevia.orm.constant.DBQueryEnum;
import com.pelmevia.orm.constant.DBUpdateTypeEnum;
import com.pelmevia.orm.constant.OrderByEnum;
import com.pelmevia.util.ReflectionUtil;
import com.pelmevia.util.StringUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 使用sqlLiteDatabase 需要自行调用getSQLiteDatabase()和closeSQLiteDatabase()
 */
public class DBHelper{
	
	/**
	 * Opened in the constructor and closed and cleared by closeSQLiteDatabase.
	 */
	private SQLiteOpenHelper sqlLiteOpenHelper;
	/**
	 * Null until the first getSQLiteDatabase call and again after closeSQLiteDatabase; in between,
	 * every instance method shares this one handle.
	 */
	private SQLiteDatabase sqlLiteDatabase;
	
	public DBHelper(Context context){
		sqlLiteOpenHelper = new SunMeshDBHelper(context);
	}
	
	/**
	 * Opens the writable database on first use and returns the same handle after that, so callers
	 * must not close it themselves; closeSQLiteDatabase is where it is released.
	 */
	public SQLiteDatabase getSQLiteDatabase(){
		if(this.sqlLiteDatabase == null){
			this.sqlLiteDatabase = sqlLiteOpenHelper.getWritableDatabase();
		}
		return this.sqlLiteDatabase;
	}
	/**关闭数据库资源，包括sqlLiteDatabase、sqlLiteOpenHelper**/
	public void closeSQLiteDatabase(){
		if(this.sqlLiteDatabase != null && this.sqlLiteDatabase.isOpen()){
			this.sqlLiteDatabase.close();
		}
		// Cleared even when it was already closed, so a later call does not hand back a closed
		// handle.
		this.sqlLiteDatabase = null;
		// The helper is also set to null, so closing is final for this instance: it should come
		// after all other calls, and a new DBHelper is needed to reach the database again.
		if(this.sqlLiteOpenHelper != null){
			this.sqlLiteOpenHelper.close();
			this.sqlLiteOpenHelper = null;
		}
	}
	
	/**
	 * The three transaction calls act on the shared handle and go in order: begin, do the work,
	 * setTransactionSuccessful, then endTransaction (normally in a finally); ending without
	 * marking success rolls the work back.
	 */
	public void beginTransaction(){
		getSQLiteDatabase().beginTransaction();
	}
	
	public void setTransactionSuccessful(){
		getSQLiteDatabase().setTransactionSuccessful();
	}
	
	public void endTransaction(){
		getSQLiteDatabase().endTransaction();
	}
	
	public <T extends JPASupport> void createTable(Class<T> type){
		createTable(getSQLiteDatabase(), type);
	}
	
	/**
	 * Static so it can run on a database handed in by the caller rather than this object's handle.
	 * The class must already be in the JPASupport caches, and every column needs an entry in the
	 * length map because that Integer is unboxed.
	 */
	public static <T extends JPASupport> void createTable(SQLiteDatabase db, Class<T> type){
		String className = type.getName();
		String tableName = JPASupport.getClassTableNameCachedMap().get(className);
		String tablePKName = JPASupport.getClassTableColumnPKNameCachedMap().get(className);
		List<String> tableColumns = JPASupport.getClassColumnsCachedListMap().get(className);
		Map<String, String> tableColumnsType  = JPASupport.getClassColumnTypeCachedMap().get(className);
		Map<String, Integer> tableColumnsLength = JPASupport.getClassColumnLengthCachedMap().get(className);
		
		StringBuilder createSql = new StringBuilder();
		createSql.append("CREATE TABLE "); 
		createSql.append(tableName);
		createSql.append(" ("); 
		// Each column becomes "NAME TYPE", plus "(length)" when the length is non-zero and a
		// primary key clause for the key column; an INTEGER key also gets autoincrement so SQLite
		// assigns ids.
		for(String tableColumn : tableColumns){
			String tableColType = tableColumnsType.get(tableColumn);
			int tableColLength = tableColumnsLength.get(tableColumn);
			createSql.append(tableColumn + " "+ tableColType);
			if(tableColLength != 0){
				createSql.append("(" + tableColLength + ")");
			}
			if(tableColumn.equals(tablePKName)){
				if("INTEGER".equals(tableColType)){
					createSql.append(" primary key autoincrement");
				}else{
					createSql.append(" primary key");
				}
			}
			createSql.append(", ");
		}
		// Removes only the comma of the last ", ", leaving the space. For columns ID INTEGER (key)
		// and NAME TEXT length 20, the result is "CREATE TABLE T (ID INTEGER primary key
		// autoincrement, NAME TEXT(20) )".
		createSql.delete(createSql.length() - 2, createSql.length() - 1);
		createSql.append(")");
		db.execSQL(createSql.toString());
		
	}
	
	/**
	 * fields holds entity field names, not column names; each is mapped through the
	 * field-to-column cache before its type and length are looked up.
	 */
	public static <T extends JPASupport> void addTableColumn(SQLiteDatabase db, Class<T> type, String[] fields){
		String className = type.getName();
		String tableName = JPASupport.getClassTableNameCachedMap().get(className);
		Map<String, String> classFieldColumnCachedMap = JPASupport.getClassFieldColumnCachedMap().get(className);
		Map<String, String> columnTypeCachedMap = JPASupport.getClassColumnTypeCachedMap().get(className);
		Map<String, Integer> columnLengthCachedMap = JPASupport.getClassColumnLengthCachedMap().get(className);
		
		StringBuilder addColumnSql = new StringBuilder();
		addColumnSql.append("ALTER TABLE "); 
		addColumnSql.append(tableName);
		addColumnSql.append(" ADD COLUMN "); 
		
		// SQLite's ALTER TABLE adds one column per statement, so the "ALTER TABLE t ADD COLUMN "
		// prefix is kept and the buffer is cut back to it for each field, giving one execSQL per
		// field.
		int prefixLength = addColumnSql.length();
		for(String field : fields){
			addColumnSql.setLength(prefixLength);
			String tableColumn = classFieldColumnCachedMap.get(field);
			String tableColType = columnTypeCachedMap.get(tableColumn);
			int tableColLength = columnLengthCachedMap.get(tableColumn);
			
			addColumnSql.append(tableColumn + " "+ tableColType);
			if(tableColLength != 0){
				addColumnSql.append("(" + tableColLength + ")");
			}
			
			db.execSQL(addColumnSql.toString());
		}
		
	}
	
	public static <T extends JPASupport> void dropTable(SQLiteDatabase db, Class<T> type){
		String className = type.getName();
		String tableName = JPASupport.getClassTableNameCachedMap().get(className);
		dropTable(db, tableName);
	}
	
	public static <T extends JPASupport> void dropTable(SQLiteDatabase db, String tableName){
		StringBuilder dropSql = new StringBuilder();
		// IF EXISTS turns dropping a table that was never created into a no-op instead of an
		// error.
		dropSql.append("DROP TABLE IF EXISTS "); 
		dropSql.append(tableName);
		db.execSQL(dropSql.toString());
	}
	
	public <T extends JPASupport> void dropTable(Class<T> type){
		dropTable(getSQLiteDatabase(), type);
	}
	
	public <T extends JPASupport> void dropTable(String tableName){
		dropTable(getSQLiteDatabase(), tableName);
	}
	
	public <T extends JPASupport> boolean tableIsExist(Class<T> type){
		return tableIsExist(getSQLiteDatabase(), type);
	}

	/**
	 * Returns false without touching the database when the class has no cached table name;
	 * otherwise it counts sqlite_master rows of type table with that name, binding both values as
	 * arguments.
	 */
	public static <T extends JPASupport> boolean tableIsExist(SQLiteDatabase db, Class<T> type){
		String className = type.getName();
		String tableName = JPASupport.getClassTableNameCachedMap().get(className);
		if(tableName == null){
			return false;
		}
		Cursor cursor = null;
		boolean result = false;
        try {           
            String sql = "select count(1) as c from Sqlite_master  where type = ? and name = ? ";        
            cursor = db.rawQuery(sql, new String[] {"table",tableName.trim()});
            if (cursor.moveToNext()) {
                long count = cursor.getLong(0);  
                if(count>0) result = true;  
            }    
        } finally{
            // Closed in finally so an exception from the query does not leave the cursor open.
            if(cursor!=null) cursor.close();
        } 
        return result; 
	}		
	
	
	public <T extends JPASupport> int saveEntity(T entity) throws Exception{
		return updateEntity(entity, DBUpdateTypeEnum.INSERT);
	}
	
	/**
	 * Each entity is inserted by its own call, with no transaction here. An exception stops the
	 * loop and leaves earlier rows stored unless the caller wrapped the call in
	 * beginTransaction/endTransaction.
	 */
	public <T extends JPASupport> void saveEntities(Collection<T> entitys) throws Exception{
		for (T entity : entitys) {
			saveEntity(entity);
		}
	}
	
	/**
	 * Inserts when the entity's key field is null and updates by key otherwise; see updateEntity.
	 */
	public <T extends JPASupport> int saveOrModifyEntity(T entity) throws Exception{
		return updateEntity(entity, DBUpdateTypeEnum.INSERTORMODIFY);
	}
	
	public <T extends JPASupport> int modifyEntity(T entity) throws Exception{
		return updateEntity(entity, DBUpdateTypeEnum.MODIFY);
	}
	
	/**
	 * data may be a Map, JSONObject, JPASupport entity or any other object, and its values become
	 * the SET columns, with the key field left out for the first three kinds. The filter map is
	 * keyed by field names.
	 */
	public <T extends JPASupport> int modifyEntitiesByFilterMap(Class<T> type, Object data, Map<String, ?> filterMap) throws Exception{
		String className = type.getName();
		String tableName = JPASupport.getClassTableNameCachedMap().get(className);
		Map<String, String> classFieldColumnCachedMap = JPASupport.getClassFieldColumnCachedMap().get(className);
		String tablePKName = JPASupport.getClassTableFieldPKNameCachedMap().get(className);
		List<String> filterValues = new ArrayList<String>();
		Map<String, String> filter = SQLGenerator.sqlColumnFieldFilterSql(filterValues, classFieldColumnCachedMap, filterMap, null, null, null);
		// Falls back to a clause that matches nothing, so an empty or null filter map updates zero
		// rows instead of the whole table.
		String whereClause = " 1 != 1 ";
		String[] whereArgs = null;
		int filterValuesSize = filterValues.size();
		if(filterValuesSize > 0){
			whereClause = filter.get("whereSql");
			whereArgs =  filterValues.toArray(new String[filterValuesSize]);
		}
		int rowCount = getSQLiteDatabase().update(tableName, getColumnsContentValues(type, data, tablePKName), whereClause, whereArgs);
		return rowCount;
	}
	
	public <T extends JPASupport> int deleteEntitiesByFilterMap(Class<T> type, Map<String, ?> filterMap) throws Exception{
		String className = type.getName();
		String tableName = JPASupport.getClassTableNameCachedMap().get(className);
		Map<String, String> classFieldColumnCachedMap = JPASupport.getClassFieldColumnCachedMap().get(className);
		List<String> filterValues = new ArrayList<String>();
		Map<String, String> filter = SQLGenerator.sqlColumnFieldFilterSql(filterValues, classFieldColumnCachedMap, filterMap, null, null, null);
		// Same guard as the update: without filter values nothing is deleted, rather than every
		// row.
		String whereClause = " 1 != 1 ";
		String[] whereArgs = null;
		int filterValuesSize = filterValues.size();
		if(filterValuesSize > 0){
			whereClause = filter.get("whereSql");
			whereArgs =  filterValues.toArray(new String[filterValuesSize]);
		}
		int rowCount = getSQLiteDatabase().delete(tableName, whereClause, whereArgs);
		return rowCount;
	}
	
	/**
	 * Filters on the key field name with no LIMIT and returns only the first match, or null when
	 * there is none.
	 */
	public <T extends JPASupport> T findEntityById(Class<T> type, Long id) throws Exception{
		String className = type.getName();
		String tablePKName = JPASupport.getClassTableFieldPKNameCachedMap().get(className);
		Map<String, Object> filterMap = new HashMap<String, Object>();
		filterMap.put(tablePKName, id);
		List<T> list = findEntitiesByConditonMap(type, filterMap, null, null, null, -1, -1);
		if(list.size() > 0){
			return list.get(0);
		}
		return null;
	}
	
	
	/**
	 * Passing -1 for start and limit means no LIMIT clause; see the cursor-mapping findEntities.
	 */
	public <T extends JPASupport> List<T> findEntities(Class<T> type) throws Exception {
		return findEntitiesByConditonMap(type, null, null, null, null, -1, -1);
	}
	
	public <T extends JPASupport> List<T> findEntities(Class<T> type, int start, int limit) throws Exception{
		return findEntitiesByConditonMap(type, null, null, null, null, start, limit);
	}
	
	public <T extends JPASupport> List<T> findEntitiesWithOrderBy(Class<T> type, Map<String, OrderByEnum> orderBy) throws Exception{
		return findEntitiesByConditonMap(type, null, null, null, orderBy, -1, -1);
	}
	
	public <T extends JPASupport> List<T> findEntitiesWithOrderBy(Class<T> type, Map<String, OrderByEnum> orderBy, int start, int limit) throws Exception{
		return findEntitiesByConditonMap(type, null, null, null, orderBy, start, limit);
	}
	
	public <T extends JPASupport> List<T> findEntitiesByFilterMap(Class<T> type, Map<String, ?> filterMap) throws Exception{
		return findEntitiesByConditonMap(type, filterMap, ConditionEnum.AND, DBQueryEnum.EQUALS, null, -1, -1);
	}
	
	public <T extends JPASupport> List<T> findEntitiesByFilterMapWithFields(Class<T> type, String[] fields, Map<String, ?> filterMap) throws Exception{
		return findEntitiesByConditonMapWithFields(type, fields, filterMap, ConditionEnum.AND, DBQueryEnum.EQUALS, null, -1, -1);
	}
	
	public <T extends JPASupport> List<T> findEntitiesByFilterMap(Class<T> type, Map<String, ?> filterMap, int start, int limit) throws Exception{
		return findEntitiesByConditonMap(type, filterMap, ConditionEnum.AND, DBQueryEnum.EQUALS, null, start, limit);
	}
	
	/**
	 * Like findEntitiesByFilterMap, but the equality tests are joined with OR, so a row matching
	 * any one entry is returned.
	 */
	public <T extends JPASupport> List<T> findEntitiesByAnyOne(Class<T> type, Map<String, ?> filterMap) throws Exception{
		return findEntitiesByConditonMap(type, filterMap, ConditionEnum.OR, DBQueryEnum.EQUALS, null, -1, -1);
	}
	
	public <T extends JPASupport> List<T> findEntitiesByAnyOneWithOrderBy(Class<T> type, Map<String, ?> filterMap, Map<String, OrderByEnum> orderBy) throws Exception{
		return findEntitiesByConditonMap(type, filterMap, ConditionEnum.OR, DBQueryEnum.EQUALS, orderBy, -1, -1);
	}
	
	/**
	 * Loads every match and returns the first; with no ORDER BY, which row comes first is up to
	 * SQLite.
	 */
	public <T extends JPASupport> T findEntityByFilterMap(Class<T> type, Map<String, ?> filterMap) throws Exception{
		List<T> list = findEntitiesByConditonMap(type, filterMap, ConditionEnum.AND, DBQueryEnum.EQUALS, null, -1, -1);
		if(list != null && list.size() > 0){
			return list.get(0);
		}
		return null;
	}
	
	public <T extends JPASupport> T findEntityByFilterMap(Class<T> type, Map<String, ?> filterMap, int start, int limit) throws Exception{
		List<T> list = findEntitiesByConditonMap(type, filterMap, ConditionEnum.AND, DBQueryEnum.EQUALS, null, start, limit);
		if(list != null && list.size() > 0){
			return list.get(0);
		}
		return null;
	}
	
	public <T extends JPASupport> List<T> findEntitiesByFilterMapWithOrderBy(Class<T> type, Map<String, ?> filterMap, Map<String, OrderByEnum> orderBy) throws Exception{
		return findEntitiesByConditonMap(type, filterMap, ConditionEnum.AND, DBQueryEnum.EQUALS, orderBy, -1, -1);
	}
	
	public <T extends JPASupport> List<T> findEntitiesByFilterMapWithOrderBy(Class<T> type, Map<String, ?> filterMap, Map<String, OrderByEnum> orderBy, int start, int limit) throws Exception{
		return findEntitiesByConditonMap(type, filterMap, ConditionEnum.AND, DBQueryEnum.EQUALS, orderBy, start, limit);
	}
	
	public <T extends JPASupport> long findCountByFilterMap(Class<T> type, Map<String, ?> filterMap) throws Exception{
		return findCountByConditonMap(type, filterMap, ConditionEnum.AND, DBQueryEnum.EQUALS);
	}
	
	private <T extends JPASupport> long findCountByConditonMap(Class<T> type, Map<String, ?> filterMap, 
			ConditionEnum condition, DBQueryEnum queryType) throws Exception{
		String className = type.getName();
		String tableName = JPASupport.getClassTableNameCachedMap().get(className);
		
		Map<String, String> classFieldColumnCachedMap = JPASupport.getClassFieldColumnCachedMap().get(className);
		List<String> filterValues = new ArrayList<String>();
		Map<String, String> filter = SQLGenerator.sqlColumnFieldFilterSql(filterValues, classFieldColumnCachedMap, filterMap, condition, queryType, null);
		int filterValuesSize = filterValues.size();
		// Unlike modify and delete, a missing filter leaves the clause null, so the count covers
		// every row of the table.
		String whereClause = null;
		String[] whereArgs = null;
		if(filterValuesSize > 0){
			whereClause = filter.get("whereSql");
			whereArgs =  filterValues.toArray(new String[filterValuesSize]);
		}
		StringBuffer sql  = new StringBuffer("SELECT COUNT(1)  AS CON FROM " +  tableName);
		if (StringUtil.isNotBlank(whereClause)) {
			sql.append(" WHERE " + whereClause);
		}
		Cursor cursor = null;
		try {
			cursor = getSQLiteDatabase().rawQuery(sql.toString(),whereArgs);
			if (cursor.moveToNext()) {
				return cursor.getLong(0);
			}
			// Returned when the cursor has no row.
			return (long) 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	
	private <T extends JPASupport> List<T> findEntitiesByConditonMap(Class<T> type, Map<String, ?> filterMap, 
			ConditionEnum condition, DBQueryEnum queryType, Map<String, OrderByEnum> orderByMap, int start, int limit) throws Exception{
		String[] columns = getEntityAllColumns(type);
		return findEntitiesByConditonMap(type, columns, filterMap, condition, queryType, orderByMap, start, limit);
	}
	
	/**
	 * Each requested field name is converted to its column, so only those columns are selected and
	 * only the matching fields get set on the returned entities.
	 */
	private <T extends JPASupport> List<T> findEntitiesByConditonMapWithFields(Class<T> type, String[] fields, Map<String, ?> filterMap, 
			ConditionEnum condition, DBQueryEnum queryType, Map<String, OrderByEnum> orderByMap, int start, int limit) throws Exception{
		String className = type.getName();
		String[] columns = new String[fields.length];
		Map<String, String> classFieldColumnMap = JPASupport.getClassFieldColumnCachedMap().get(className);
		for (int i = 0; i < columns.length; i++) {
			columns[i] = classFieldColumnMap.get(fields[i]);
		}
		return findEntitiesByConditonMap(type, columns, filterMap, condition, queryType, orderByMap, start, limit);
	}
	
	/**
	 * Copies the cached column list of the class into an array for the query's column argument.
	 */
	private <T extends JPASupport> String[] getEntityAllColumns(Class<T> type){
		String className = type.getName();
		List<String> tableColumns = JPASupport.getClassColumnsCachedListMap().get(className);
		return tableColumns.toArray(new String[tableColumns.size()]); 	
	}
	
	private <T extends JPASupport> List<T> findEntities(Class<T> type, String selection, String[] selectionArgs, String orderBy, int start, int limit) throws Exception{
		return findEntities(type, getEntityAllColumns(type), selection, selectionArgs, orderBy, start, limit);
	}
	
	public <T extends JPASupport> List<T> findEntities(Class<T> type, String selection, String[] selectionArgs, String orderBy) throws Exception{
		return findEntities(type, selection, selectionArgs, orderBy, -1, -1);
	}
	
	public <T extends JPASupport> Map<String, String> getFieldColumnMap(Class<T> type){
		String className = type.getName();
		return JPASupport.getClassFieldColumnCachedMap().get(className);
	}
	
	public <T extends JPASupport> String getFieldColumn(Class<T> type, String field){
		return getFieldColumnMap(type).get(field);
	}
	
	/**
	 * Runs the query on the shared handle and maps each row onto a new entity by column name,
	 * passing every value to the setter as a string.
	 */
	private <T extends JPASupport> List<T> findEntities(Class<T> type, String[] columns, String selection, String[] selectionArgs, String orderBy, int start, int limit) throws Exception{
		String className = type.getName();
		String tableName = JPASupport.getClassTableNameCachedMap().get(className);
		String limitStr = null;
		// A positive limit yields SQLite's "offset , count" form: start 20 and limit 10 give "20 ,
		// 10", which skips 20 rows and returns the next 10. A limit of zero or less sends no
		// LIMIT, and start is then ignored.
		if(limit > 0){
			limitStr = start  + " ,  " + limit;
		}
		Cursor cursor = null;
		cursor = getSQLiteDatabase().query(tableName, columns, selection,
				selectionArgs, null, null, orderBy, limitStr);
		List<T> result = new ArrayList<T>();
		T entity = null;
		int columnCount = cursor.getColumnCount();
		Map<String, String> classColumnFieldCachedMap = JPASupport.getClassColumnFieldCachedMap().get(className);
		try {
			while (cursor.moveToNext()) {
				// Needs an accessible no-argument constructor on the entity class.
				entity =  type.newInstance();
				for (int i = 0; i < columnCount; i++) {
					// Cursor column names are upper-cased with Locale.US before the lookup, so the
					// column-to-field cache must be keyed in upper case, and the result does not
					// change with the device locale.
					String field = classColumnFieldCachedMap.get(StringUtil.emptyOpt(cursor.getColumnName(i).toUpperCase(Locale.US)));
					String value = cursor.getString(i);
					// Values written through String.valueOf(null) are stored as the text "null",
					// so that text is turned back into null before the setter is called.
					if("null".equals(value)) value = null;
					ReflectionUtil.invokeSetterMethod(entity, field, value);
				}
				result.add(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
	
	private <T extends JPASupport> List<T> findEntitiesByConditonMap(Class<T> type, String[] columns, Map<String, ?> filterMap, 
			ConditionEnum condition, DBQueryEnum queryType, Map<String, OrderByEnum> orderByMap, int start, int limit) throws Exception{
		String className = type.getName();
		Map<String, String> classFieldColumnCachedMap = JPASupport.getClassFieldColumnCachedMap().get(className);
		List<String> filterValues = new ArrayList<String>();
		Map<String, String> filter = SQLGenerator.sqlColumnFieldFilterSql(filterValues, classFieldColumnCachedMap, filterMap, condition, queryType, orderByMap);
		int filterValuesSize = filterValues.size();
		String whereClause = null;
		String[] whereArgs = null;
		if(filterValuesSize > 0){
			whereClause = filter.get("whereSql");
			whereArgs =  filterValues.toArray(new String[filterValuesSize]);
		}
		// The ORDER BY text is read even when there are no filter values, so sorting still applies
		// to an unfiltered query.
		String orderBy = filter.get("orderBySql");
		return findEntities(type, columns, whereClause, whereArgs, orderBy, start, limit);
	}
	
	
	/**
	 * Builds column/value pairs from source, storing each value as a string; a null source gives
	 * null.
	 */
	private <T extends JPASupport> ContentValues getColumnsContentValues(Class<T> type, Object source, String tablePKName) throws Exception{
		tablePKName = StringUtil.emptyOpt(tablePKName);
		String className = type.getName();
		Map<String, String> classFieldColumnCachedMap = JPASupport.getClassFieldColumnCachedMap().get(className);
		ContentValues values = new ContentValues();
		Map<?, ?> ms = null;
		if(source ==  null){
			return null;
		}else if(source instanceof Map<?, ?> ){
			// Map: each key that is a known field, other than the key field, is written with
			// String.valueOf of its value, so a null value becomes the text "null".
			ms = (Map<?, ?>) source;
			Set<?> keySet = ms.keySet();
			for (Object key : keySet) {
				String field = String.valueOf(key);
				if(classFieldColumnCachedMap.containsKey(key) && !tablePKName.equals(field)){
					values.put(classFieldColumnCachedMap.get(field), String.valueOf(ms.get(key)));
				}
			}
		}else if(source instanceof JSONObject){
			// JSONObject: keys that are not mapped fields or that name the key field are skipped,
			// and blank values are stored as SQL NULL.
			JSONObject jsonObject = (JSONObject)source;
			Iterator<String> iterator = jsonObject.keys();
			while(iterator.hasNext()){
				String field = String.valueOf(iterator.next());
				if(classFieldColumnCachedMap.containsKey(field) && !tablePKName.equals(field)){
					String fieldColumn = classFieldColumnCachedMap.get(field);
					String value = jsonObject.getString(field);
					if(StringUtil.isBlank(value)) value = null;
					values.put(fieldColumn, value);
				}
			}
		}else if(source instanceof JPASupport){
			// JPASupport: every cached field except the key is read through its getter and stored
			// via String.valueOf, so a null field becomes "null", which the query mapping turns
			// back into null.
			List<String> classFieldsCachedListMap = JPASupport.getClassFieldsCachedListMap().get(className);
			for (String field : classFieldsCachedListMap) {
				if(field.equals(tablePKName)) continue;
				Object value = ReflectionUtil.invokeGetterMethod(source,  field);
				values.put(classFieldColumnCachedMap.get(field), String.valueOf(value));
			}
		}else{
			// Any other object: only fields declared on its own class are read, since
			// getDeclaredFields omits inherited ones, and names that are not mapped fields are
			// skipped.
			Field[] fields = source.getClass().getDeclaredFields();
			for (Field field : fields) {
				String fieldName = field.getName();
				if(classFieldColumnCachedMap.containsKey(fieldName)){
					Object value = ReflectionUtil.obtainFieldValue(source, fieldName);
					values.put(classFieldColumnCachedMap.get(fieldName), String.valueOf(value));
				}
			}
		}
		return values;
	}
	
	 /**
	  * Resolves the class's table, key field and key column from the caches, then runs the
	  * statement chosen by saveType on the shared handle.
	  */
	 private <T extends JPASupport> int updateEntity(T entity, DBUpdateTypeEnum saveType) throws Exception {
		Class<T> type = (Class<T>)entity.getClass();
		String className = type.getName();
		String tablePKName = JPASupport.getClassTableFieldPKNameCachedMap().get(className);
		String tablePKColumnName = JPASupport.getClassTableColumnPKNameCachedMap().get(className);
		Object tablePKValue;
		String tableName = JPASupport.getClassTableNameCachedMap().get(className);
		long newId = -1;
		// 1 for a stored insert and 0 for a failed one; update and delete replace it with the
		// affected row count.
		int  result = 1; 
		// INSERTORMODIFY is resolved here into INSERT or MODIFY by whether the key getter returns
		// null, so the switch never sees it.
		if(DBUpdateTypeEnum.INSERTORMODIFY.equals(saveType)){
			tablePKName = JPASupport.getClassTableFieldPKNameCachedMap().get(className);
			tablePKValue = ReflectionUtil.invokeGetterMethod(entity, tablePKName);
			if(tablePKValue == null){
				saveType = DBUpdateTypeEnum.INSERT;
			}else{
				saveType = DBUpdateTypeEnum.MODIFY;
			}
		}
		switch (saveType) {
		case INSERT :
			// insert returns the new row id, or -1 on error. Only a new id is written into the key
			// field; an error sets result to 0.
			newId = getSQLiteDatabase().insert(tableName, null, getColumnsContentValues(type, entity, tablePKName));
			if(newId == -1){
				result = 0;
			}else if(tablePKName != null){
				// Writes the generated id back so the entity can later be modified or deleted by
				// key; the key field was left out of the inserted values.
				ReflectionUtil.invokeSetterMethod(entity, tablePKName, newId);
			}
			break;
		case MODIFY :
			// The key value is bound as a string argument to "KEYCOLUMN=?", while the SET values
			// leave the key field out.
			tablePKValue = String.valueOf(ReflectionUtil.invokeGetterMethod(entity, tablePKName));
			result = getSQLiteDatabase().update(tableName, getColumnsContentValues(type, entity, tablePKName), 
					tablePKColumnName + "=?", new String[]{(String) tablePKValue});
			break;
		case DELETE :
			tablePKValue = String.valueOf(ReflectionUtil.invokeGetterMethod(entity, tablePKName));
			// Returns the number of rows removed, at most 1 when the key column is unique.
			result = getSQLiteDatabase().delete(tableName, tablePKColumnName + "=?", new String[]{(String) tablePKValue});
			break;
		// Any other enum value writes nothing and reports 0.
		default :
			result = 0;
			break;
		} 
		return result; 
	}
	
}
