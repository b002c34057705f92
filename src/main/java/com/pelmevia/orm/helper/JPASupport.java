/*
 * Builds, once per process, static lookup tables for each registered entity class, keyed by its
 * fully qualified name: the upper-cased table name, column-to-field and field-to-column maps,
 * ordered field and column lists, column SQL types and lengths, and the primary key field and
 * column. init passes each given class that extends JPASupport to initJPACached, which ignores
 * classes without @Table and walks the class's own declared fields, recording every field that has
 * @Column and lacks @Ignore. The getters hand out these live static HashMaps, so all readers share
 * one state that has no locking and is complete only after init has run.
 */
package com.pelmevia.orm.helper;

import com.pelmevia.orm.annotation.Column;
import com.pelmevia.orm.annotation.Id;
import com.pelmevia.orm.annotation.Ignore;
import com.pelmevia.orm.annotation.Table;
import com.pelmevia.util.StringUtil;

import java.lang.reflect.Field;
import java.sql.Blob;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 用于缓存类与数据库之间的字段映射关系和其他关系<br>
 * 缓存的内容将会用于对象到数据库之间的映射
 * @see #init(Class[])
 */
public abstract class JPASupport {

	// -----------------------------META DATA Cached-----------------------------
	/**
	 * 用于缓存类对象要对应的表的字段和类属性之间的映射关系<br>
	 * Key = CLASS的全名(包+类名)<br>
	 * Value=表的字段和类属性之间的映射关系<br>
	 * 其中<br> Key为表的字段的名称
	 * Value为类对象的属性名称
	 * 
	 */
	private static final Map<String, Map<String, String>> classColumnFieldCachedMap = 
			new HashMap<String, Map<String, String>>();
	
	/**
	 * 用于缓存类对象要对应的表的字段和类属性之间的映射关系<br>
	 * Key = CLASS的全名(包+类名)<br>
	 * Value=表的字段和类属性之间的映射关系<br>
	 * 其中<br> Key为类对象的属性名称<br>
	 * Value为表的字段的名称
	 * 
	 */
	private static final Map<String, Map<String, String>> classFieldColumnCachedMap = 
			new HashMap<String, Map<String, String>>();
	
	/**
	 * 表的名称<br>
	 * 表名为<b>JPA标注的大写名称</b>
	 * <br>
	 * Key 为类名
	 * <br>
	 * Value则为表名
	 */
	private static final Map<String, String> classTableNameCachedMap = new HashMap<String, String>();
	/**
	 * 表的主键，是类属性，目前支持单KEY<br>
	 * Key 为类名
	 * <br>
	 * Value则为表的主键对应的类属性
	 */
	private static final Map<String, String> classTableFieldPKNameCachedMap = new HashMap<String, String>();
	
	/**
	 * 表的主键，是表字段，目前支持单KEY<br>
	 * Key 为类名
	 * <br>
	 * Value则为表的主键对应的表字段
	 */
	private static final Map<String, String> classTableColumnPKNameCachedMap = new HashMap<String, String>();
	
	/**
	 * 类对应表的所有属性名称<br>
	 * Key 为类名
	 * <br>
	 * Value则为属性名称列表
	 */
	private final static Map<String, List<String>> classFieldsCachedListMap = new HashMap<String, List<String>>();
	
	/**
	 * 表的所有字段名称<br>
	 * Key 为类名
	 * <br>
	 * Value则为表字段名称列表
	 */
	private final static Map<String, List<String>> classColumnsCachedListMap = new HashMap<String, List<String>>();
	
	/**
	 * 映射表--类字段类型
	 * 其中<br> Key为类名，Value中Key为表的字段名称
	 * Value为表的字段类型
	 */
	private final static Map<String, Map<String, String>> classColumnTypeCachedMap = new HashMap<String, Map<String, String>>();
	
	/**
	 * 映射表--类字段类型长度
	 * 其中<br> Key为类名，Value中Key为表的字段名称
	 * Value为表的字段类型长度
	 */
	private final static Map<String, Map<String, Integer>> classColumnLengthCachedMap = new HashMap<String, Map<String, Integer>>();
		
	

	// -----------------------------Getters-------------------------------------
	public static Map<String, Map<String, String>> getClassColumnFieldCachedMap() {

		// Returns the shared cache itself, not a copy; the getters below work the same way, so
		// anything a caller puts into a returned map is seen by every other reader.
		return classColumnFieldCachedMap;
	}

	public static Map<String, Map<String, String>> getClassFieldColumnCachedMap() {

		return classFieldColumnCachedMap;
	}

	public static Map<String, String> getClassTableNameCachedMap() {

		return classTableNameCachedMap;
	}

	public static Map<String, String> getClassTableFieldPKNameCachedMap() {

		return classTableFieldPKNameCachedMap;
	}

	public static Map<String, String> getClassTableColumnPKNameCachedMap() {

		return classTableColumnPKNameCachedMap;
	}

	public static Map<String, List<String>> getClassFieldsCachedListMap() {

		return classFieldsCachedListMap;
	}

	public static Map<String, List<String>> getClassColumnsCachedListMap() {

		return classColumnsCachedListMap;
	}
	
	public static Map<String, Map<String, String>> getClassColumnTypeCachedMap() {

		return classColumnTypeCachedMap;
	}
	
	public static Map<String, Map<String, Integer>> getClassColumnLengthCachedMap() {

		return classColumnLengthCachedMap;
	}
	
	
	/**
	 * 防止重复初始化的一个标记
	 */
	private static AtomicBoolean isInitialization = new AtomicBoolean(false);


	/**
	 * 将标注了Table、Column、Ignore的类信息注册，以便后面可以通过这些
	 * 类信息进行自动化的数据存储，而不需要重复写SQL语句
	 * 
	 * @param classes 需要注册的类信息
	 */
	public static void init(Class<?>[] classes) {
		// 只允许一次注册
		if (isInitialization.compareAndSet(false, true)) {
			// The flag is set before the loop runs, so any later call registers nothing, even if
			// it passes classes that were not in the first call.
			for (Class<?> clazz : classes) {
				// Classes that do not extend JPASupport are skipped without notice and get no
				// metadata, even if they carry @Table.
				if (JPASupport.class.isAssignableFrom(clazz)) {
					initJPACached(clazz);
				}
			}
		}
	}
	
	
	/**
	 * 对应JVM类型添加数据库内数据字段类型
	 * @param classType 类类型
	 */
	private static String getColumnType(Class<?> classType){
		// Used only when @Column gives no type. Primitive and boxed forms map to the same SQL
		// type, short becomes INT, and any other type, such as boolean or a date class, falls back
		// to TEXT.
		if(String.class == classType){
			return "TEXT";
		}else if (int.class == classType || Integer.class == classType) {
			return "INTEGER";
		}else if (long.class == classType || Long.class == classType) {
			return "BIGINT";
		}else if (float.class == classType || Float.class == classType) {
			return "FLOAT";
		}else if (short.class == classType || Short.class == classType) {
			return "INT";
		}else if (double.class == classType || Double.class == classType) {
			return "DOUBLE";
		}else if (Blob.class == classType) {
			return "BLOB";
		}else{
			return "TEXT";
		}
	}

	private static void initJPACached(Class<?> clazz) {
		// A class without @Table gets no entries, so looking up its name in any cache returns
		// null.
		if (!clazz.isAnnotationPresent(Table.class)) {
			return;
		}
		// 类名
		String clazzName = clazz.getName();
		{ 
			// 表名,大写
			String tableName = clazz.getAnnotation(Table.class).name().toUpperCase(Locale.US);
			// For example, @Table(name = "device_info") is stored as DEVICE_INFO; Locale.US keeps
			// the case conversion the same whatever the device locale is.
			classTableNameCachedMap.put(clazzName, tableName);
		}
		// 类中所有属性
		Field[] fields = clazz.getDeclaredFields();
		// Each per-class container is put into its cache before the loop fills it, so the cache
		// holds the same object that the loop below populates.
		Map<String, String> columnFieldMap = new HashMap<String, String>();
		classColumnFieldCachedMap.put(clazzName, columnFieldMap);
		Map<String, String> fieldColumnMap = new HashMap<String, String>();
		classFieldColumnCachedMap.put(clazzName, fieldColumnMap);
		List<String> attributeList = new ArrayList<String>();
		classFieldsCachedListMap.put(clazzName, attributeList);
		List<String> columnsList = new ArrayList<String>();
		classColumnsCachedListMap.put(clazzName, columnsList);
		Map<String, String> columnsTypeList= new HashMap<String, String>();
		classColumnTypeCachedMap.put(clazzName, columnsTypeList);
		Map<String, Integer> columnsLengthList= new HashMap<String, Integer>();
		classColumnLengthCachedMap.put(clazzName, columnsLengthList);
		
		// 字段
		for (Field f : fields) {
			// 忽略没有 Column注解或标注了Ignore的字段
			if (!f.isAnnotationPresent(Column.class) || f.isAnnotationPresent(Ignore.class)) {
				continue;
			}
			// 类属性名称
			String fieldName = f.getName();
			// A type given in @Column is used as written and is not upper-cased; getColumnType
			// supplies a type only when that string is empty. The length is always copied from the
			// annotation.
			Column column = f.getAnnotation(Column.class);
			// 字段名
			String columnName = column != null ? column.name().toUpperCase(Locale.US) : null;
			// A blank name falls back to the field name, so a field deviceName with @Column(name =
			// "") maps to column DEVICENAME.
			columnName = StringUtil.isEmpty(columnName)?fieldName.toUpperCase(Locale.US):columnName;
			//字段类型
			String columnTypeName = StringUtil.isEmpty(column.type())?getColumnType(f.getType()):column.type();
			//字段长度
			columnsLengthList.put(columnName,column.length());
			// 记录字段名-属性名映射
			columnFieldMap.put(columnName, fieldName);
			// 记录属性名-字段名 映射
			fieldColumnMap.put(fieldName, columnName);
			// 记录属性名列表
			attributeList.add(fieldName);
			// 字段列表
			columnsList.add(columnName);
			//表字段类型
			columnsTypeList.put(columnName, columnTypeName);
			// 是否表主键，目前单主键
			if (f.isAnnotationPresent(Id.class)) {
				// Only one key is kept per class: if several @Column fields carry @Id, the last
				// one processed overwrites the others. A field with @Id but no @Column never
				// becomes the key, because it was skipped above.
				classTableFieldPKNameCachedMap.put(clazzName, fieldName);
				classTableColumnPKNameCachedMap.put(clazzName, columnName);
			}

		}

	}

}
