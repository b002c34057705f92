/*
 * Checks the maps that JPASupport.init builds from an entity class, and the SQL text that
 * SQLGenerator makes from them. The @BeforeClass step registers CameraStudyMotorPosInfo and String
 * once for the whole class. The tests then read JPASupport's static cached maps, which are keyed
 * by class name, and pass the field-to-column map to SQLGenerator. Because those maps are static,
 * all three tests share that one init.
 */
package com.pelmevia.orm.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelmevia.orm.constant.ConditionEnum;
import com.pelmevia.orm.constant.DBQueryEnum;
import com.pelmevia.orm.constant.OrderByEnum;
import com.pelmevia.orm.entity.CameraStudyMotorPosInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The ORM's mapping of an entity and the SQL built from it. Plain JUnit: JPASupport.init registers
 * once per class loader, so it stays out of the Robolectric sandbox that the app's own start shares.
 */
public class JPASupportSQLTest {

	/**
	 * Key into every cached map: the entity's full class name.
	 */
	private static final String CLASS = CameraStudyMotorPosInfo.class.getName();

	@BeforeClass
	public static void init() {
		// String is registered only so that its absence can be checked afterwards.
		JPASupport.init(new Class<?>[] { CameraStudyMotorPosInfo.class, String.class });
	}

	@Test
	public void initMapsTableColumnsAndKey() {
		assertEquals("CAMERA_STUDY_MOTORPOS_INFO", JPASupport.getClassTableNameCachedMap().get(CLASS));
		// Each field maps to an upper-case, underscore-split column and back, e.g. contactId to
		// CONTACT_ID and STUDY_INDEX to studyIndex.
		assertEquals("CONTACT_ID", JPASupport.getClassFieldColumnCachedMap().get(CLASS).get("contactId"));
		assertEquals("studyIndex", JPASupport.getClassColumnFieldCachedMap().get(CLASS).get("STUDY_INDEX"));
		assertEquals("id", JPASupport.getClassTableFieldPKNameCachedMap().get(CLASS));
		assertEquals("ID", JPASupport.getClassTableColumnPKNameCachedMap().get(CLASS));
		// Each column name maps to its SQL type name.
		Map<String, String> types = JPASupport.getClassColumnTypeCachedMap().get(CLASS);
		assertEquals("INTEGER", types.get("MOTOR_POS"));
		assertEquals("BIGINT", types.get("SCENE_ID"));
		assertEquals("TEXT", types.get("STUDY_ALIAS"));
		// The entity maps to eleven columns in all.
		assertEquals(11, JPASupport.getClassColumnsCachedListMap().get(CLASS).size());
		// a class that does not extend JPASupport is skipped
		assertTrue(!JPASupport.getClassTableNameCachedMap().containsKey(String.class.getName()));
	}

	@Test
	public void filterAndOrderBuildWhereAndOrderBy() throws Exception {
		// LinkedHashMap keeps insertion order, so the clauses come out as contactId and then
		// studyGroup.
		Map<String, Object> filter = new LinkedHashMap<String, Object>();
		filter.put("contactId", "cam1");
		filter.put("studyGroup", 2);
		Map<String, OrderByEnum> order = new LinkedHashMap<String, OrderByEnum>();
		order.put("studyIndex", OrderByEnum.DESC);
		// With OR and LIKE, each filter field becomes "COLUMN LIKE ?", joined by OR, and the order
		// map adds ORDER BY with the mapped column. The expected text keeps the trailing space the
		// generator leaves.
		String sql = SQLGenerator.sqlFindByFilterAndOrder("*", JPASupport.getClassFieldColumnCachedMap().get(CLASS),
				JPASupport.getClassTableNameCachedMap().get(CLASS), filter, order, ConditionEnum.OR, DBQueryEnum.LIKE);
		assertEquals("SELECT * FROM CAMERA_STUDY_MOTORPOS_INFO WHERE CONTACT_ID LIKE ? OR STUDY_GROUP LIKE ? "
				+ "ORDER BY STUDY_INDEX DESC ", sql);
	}

	@Test
	public void fieldFilterSkipsUnknownKeysAndKeepsBindOrder() {
		// The unknown key between sceneId and studyAlias adds neither a clause nor a bind value,
		// so binds hold 7 and "door" in filter order.
		Map<String, Object> filter = new LinkedHashMap<String, Object>();
		filter.put("sceneId", 7L);
		filter.put("noSuchField", "x");
		filter.put("studyAlias", "door");
		Map<String, OrderByEnum> order = new LinkedHashMap<String, OrderByEnum>();
		order.put("noSuchField", OrderByEnum.ASC);
		List<String> binds = new ArrayList<String>();
		// A null condition still joins the clauses with AND, and INSTR wraps each column as
		// "INSTR(COLUMN,? ) > 0".
		Map<String, String> sql = SQLGenerator.sqlColumnFieldFilterSql(binds,
				JPASupport.getClassFieldColumnCachedMap().get(CLASS), filter, null, DBQueryEnum.INSTR, order);
		assertEquals(" INSTR(SCENE_ID,? ) > 0  AND  INSTR(STUDY_ALIAS,? ) > 0 ", sql.get("whereSql"));
		assertEquals("[7, door]", binds.toString());
		// An order map with only unknown fields leaves no orderBySql key at all.
		assertTrue(!sql.containsKey("orderBySql"));
	}
}
