/*
 * Assembles SQL statement text by concatenation from a table name, a column list and name maps
 * such as those cached by JPASupport. The find and delete builders start from sqlFindAll or
 * sqlDeleteAll and append a WHERE clause built by the private filter builder or by
 * sqlFilterByIdArray, plus an optional ORDER BY. Filter values never appear in the text. Each
 * ordinary filter term becomes one ? placeholder in the iteration order of the filter map, so
 * values must be bound in that same order. The two SQLFilterEnum marker values instead become IS
 * NULL or IS NOT NULL with no placeholder.
 */
package com.pelmevia.orm.helper;

import com.pelmevia.orm.constant.ConditionEnum;
import com.pelmevia.orm.constant.DBQueryEnum;
import com.pelmevia.orm.constant.OrderByEnum;
import com.pelmevia.orm.constant.SQLFilterEnum;
import com.pelmevia.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库SQL生成器
 */
public class SQLGenerator {

    public static String sqlFetchSeqNextVal(String seqName) {

        // The sequence name is inserted verbatim, so seqName S_USER gives SELECT S_USER.nextval
        // FROM DUAL.
        return "SELECT ".concat(seqName).concat(".nextval FROM DUAL");
    }

    public static String sqlFindAll(String tableColumns, String tableName) {

        // tableColumns is inserted as given and must already be a comma-separated list, so
        // "ID,NAME" and table T give SELECT ID,NAME FROM T.
        return "SELECT " + tableColumns + " FROM " + tableName;
    }

    public static String sqlDeleteAll(String tableName) {

        // Used alone, this text has no condition and so targets every row; the other delete
        // builders append their WHERE clause to it.
        return "DELETE  FROM " + tableName;
    }

    private static String sqlColumnFieldFilterSql(Map<String, String> columnFieldMap
            , Map<String, ?> filterMap, ConditionEnum condition, DBQueryEnum queryType) {

        // A null map means no filter at all, and the empty result makes callers leave out WHERE.
        // An empty but non-null map instead yields the always-false 1 != 1 below.
        if (filterMap == null) { return ""; }
        // 默认使用AND方式连接
        if (condition == null) {
            condition = ConditionEnum.AND;
        }
        // 默认使用=方式匹配
        if (queryType == null) {
            queryType = DBQueryEnum.EQUALS;
        }
        // 简单的构造个where语句片段.
        // 不推荐使用拼接字符串方式拼接SQL。
        StringBuilder whereSqlStringBuilder = new StringBuilder();
        int count = 0;
        // Unlike the public overload, keys that are absent from columnFieldMap are not skipped
        // here.
        for (String key : filterMap.keySet()) {
            Object val = filterMap.get(key);
            // 自增
            count++;
            // 添加连接符
            if (count > 1) {
                // The connector goes before every term but the first, so two OR filters give "A =
                // ?  OR B = ? "; a condition other than AND or OR adds nothing.
                String conditionStr = "";
                switch (condition) {
                    case AND:
                        conditionStr = " AND ";
                        break;
                    case OR:
                        conditionStr = " OR ";
                        break;
                    default:
                        break;
                }
                whereSqlStringBuilder.append(conditionStr);
            }
            String columnName = columnFieldMap.get(key);
            // 生成filter的sql语句
            // 内置的空数据过滤不使用参数替换的方式进行
            if (SQLFilterEnum.FILTER_EMPTY_RECORDS.getValue().equals(val)) {
                whereSqlStringBuilder.append(columnName + " IS NULL ");
            } else if (SQLFilterEnum.FILTER_NOT_EMPTY_RECORDS.getValue().equals(val)) {
                whereSqlStringBuilder.append(columnName + " IS NOT NULL ");
            } else { // 其他使用参数方式
                // key == val 进行过滤匹配
                String matchExp = "";
                // EQUALS and LIKE bind the value as it is, so any LIKE wildcards must be part of
                // the bound value. INSTR matches when the value occurs anywhere in the column. Any
                // other queryType writes nothing for the term.
                switch (queryType) {
                    case EQUALS:
                        matchExp = columnName + " = ? ";
                        break;
                    case LIKE:
                        matchExp = columnName + " LIKE ?";
                        break;
                    case INSTR: // 函数方式匹配
                        matchExp = " INSTR(" + columnName + ",? ) > 0 ";
                        break;
                    default:
                        break;
                }
                whereSqlStringBuilder.append(matchExp);
            }
        }
        // When a non-null filterMap has no entries, the builder stays empty and the fallback 1 !=
        // 1 makes the statement match no rows.
        String sql = whereSqlStringBuilder.toString();
        // 这里不能返回空，where后面要跟有效语句
        return StringUtil.isEmpty(sql) ? " 1 != 1 " : sql;

    }

    private static String sqlColumnOrderBy(Map<String, String> columnFieldMap, Map<String, OrderByEnum> orderMap) {

        // A null map gives no ORDER BY. Each key's column gets ASC or DESC, joined by commas, and
        // any OrderByEnum other than ASC or DESC is written as ASC.
        if (orderMap == null) {
            return "";
        }
        StringBuilder whereSqlStringBuilder = new StringBuilder();
        int count = 0;
        for (String key : orderMap.keySet()) {
            count++;
            // 添加连接符
            if (count > 1) {
                whereSqlStringBuilder.append(" , ");
            }
            String columnName = columnFieldMap.get(key);
            OrderByEnum orderBy = orderMap.get(key);

            // Switching on a null enum throws NullPointerException, so every key needs a non-null
            // direction.
            switch (orderBy) {
                case ASC: // 升序
                    whereSqlStringBuilder.append(columnName + " ASC ");
                    break;
                case DESC: // 降序
                    whereSqlStringBuilder.append(columnName + " DESC ");
                    break;
                default:
                    whereSqlStringBuilder.append(columnName + " ASC ");
                    break;
            }
        }
        return whereSqlStringBuilder.toString();

    }

    /**
     * findByMore picks "ID IN( ? ) " over "ID = ? "; both forms have exactly one placeholder. The
     * Boolean is unboxed, so a null argument throws NullPointerException.
     */
    public static String sqlFindOneById(Boolean findByMore, String tableColumns
            , String tableName, String tableIdColume, String tableIdFieldName) throws Exception {

        String sql = sqlFindAll(tableColumns, tableName);
        StringBuilder findByIdStringBuilder = new StringBuilder(sql);
        findByIdStringBuilder.append(" WHERE ");
        findByIdStringBuilder.append(tableIdColume);
        findByIdStringBuilder.append(findByMore ? " IN( " : " = ");
        findByIdStringBuilder.append("?");
        findByIdStringBuilder.append(findByMore ? " ) " : " ");
        return findByIdStringBuilder.toString();
    }

    public static String sqlFindByFilter(String tableColumns, Map<String, String> columnFieldMap, String tableName
            , Map<String, ?> filterMap, ConditionEnum condition, DBQueryEnum queryType) throws Exception {

        String sql = sqlFindAll(tableColumns, tableName);
        StringBuilder findByFieldsStringBuilder = new StringBuilder(sql);
        String whereSql = sqlColumnFieldFilterSql(columnFieldMap, filterMap, condition, queryType);
        // The filter text is empty only when filterMap is null, so only a null map yields a query
        // with no WHERE.
        if (!whereSql.isEmpty()) {
            findByFieldsStringBuilder.append(" WHERE ");
            findByFieldsStringBuilder.append(whereSql);
        }
        return findByFieldsStringBuilder.toString();
    }

    public static String sqlFindByIDArray(String tableColumns, String tableName
            , String tableIdColume, String tableIdFieldName, int length) throws Exception {

        String sql = sqlFindAll(tableColumns, tableName);
        StringBuilder findByIdArrayStringBuilder = new StringBuilder(sql);

        // For length 3 and id column ID, this appends WHERE ID IN ( ?,?,? ) , one placeholder per
        // id to bind.
        String whereSql = sqlFilterByIdArray(tableIdColume
                , tableIdFieldName, length);
        findByIdArrayStringBuilder.append(" WHERE ");
        findByIdArrayStringBuilder.append(whereSql);
        return findByIdArrayStringBuilder.toString();
    }

    private static String sqlFilterByIdArray(String keyColumName, String keyFieldName, int arraySize) {

        // With arraySize 0 no placeholder is written and the text is "ID IN (  ) ".
        StringBuilder filterIdArrayBuilder = new StringBuilder(keyColumName + " IN ( ");
        for (int i = 0; i < arraySize; i++) {
            if (i > 0) {
                filterIdArrayBuilder.append(",");
            }
            filterIdArrayBuilder.append("?");
        }
        filterIdArrayBuilder.append(" ) ");
        return filterIdArrayBuilder.toString();
    }

    public static String sqlDeleteByIDArray(
            String tableName
            , String tableIdColume
            , String tableIdFieldName
            , int length) {

        String sql = sqlDeleteAll(tableName);
        StringBuilder deleteBatchByIdStringBuilder = new StringBuilder(sql);
        String whereSql = sqlFilterByIdArray(tableIdColume
                , tableIdFieldName, length);
        deleteBatchByIdStringBuilder.append(" WHERE ");
        deleteBatchByIdStringBuilder.append(whereSql);
        return deleteBatchByIdStringBuilder.toString();
    }

    public static String sqlFindByFilterAndOrder(String tableColumns, Map<String, String> columnFieldMap, String tableName
            , Map<String, ?> filterMap, Map<String, OrderByEnum> orderMap, ConditionEnum condition, DBQueryEnum queryType) throws Exception {

        // ORDER BY comes after any filter clause, so a null filterMap still allows ordering of all
        // rows; a null or empty orderMap leaves the query unchanged.
        String sql = sqlFindByFilter(tableColumns, columnFieldMap, tableName, filterMap, condition, queryType);
        StringBuilder findByIdStringBuilder = new StringBuilder(sql);
        String whereSql = sqlColumnOrderBy(columnFieldMap, orderMap);
        if (!whereSql.isEmpty()) {
            findByIdStringBuilder.append(" ORDER BY ");
            findByIdStringBuilder.append(whereSql);
        }
        return findByIdStringBuilder.toString();
    }

    public static String sqlDeleteOneById(Boolean deleteByMore
            , String tableName
            , String tableIdColume
            , String tableIdFieldName) throws Exception {

        String sql = sqlDeleteAll(tableName);
        StringBuilder deleteByIdStringBuilder = new StringBuilder(sql);
        deleteByIdStringBuilder.append(" WHERE ");
        deleteByIdStringBuilder.append(tableIdColume);
        // Has the same shape as sqlFindOneById: a single placeholder, either after = or inside IN(
        // ). deleteByMore must not be null.
        deleteByIdStringBuilder.append(deleteByMore ? " IN( " : " = ");
        deleteByIdStringBuilder.append("?");
        deleteByIdStringBuilder.append(deleteByMore ? " ) " : " ");
        return deleteByIdStringBuilder.toString();
    }

    public static String sqlDeleteByFilter(Map<String, String> columnFieldMap, String tableName
            , Map<String, ?> filterMap, ConditionEnum condition, DBQueryEnum queryType) throws
            Exception {
        String sql = sqlDeleteAll(tableName);
        StringBuilder deleteBatchByArray = new StringBuilder(sql);
        String whereSql = sqlColumnFieldFilterSql(columnFieldMap, filterMap, condition, queryType);
        // With a null filterMap no WHERE is added, so the statement removes every row. An empty
        // filterMap yields WHERE 1 != 1 and removes none.
        if (!whereSql.isEmpty()) {
            deleteBatchByArray.append(" WHERE ");
            deleteBatchByArray.append(whereSql);
        }
        return deleteBatchByArray.toString();
    }

    /**
     * Returns WHERE and ORDER BY fragments in a map instead of a whole statement. Keys missing
     * from columnFieldMap are skipped in both maps, and an empty filter gives an empty whereSql
     * rather than 1 != 1. keyList must be non-null and mutable whenever a filter term is written.
     */
    public static Map<String, String> sqlColumnFieldFilterSql(List<String> keyList, Map<String, String> columnFieldMap, Map<String, ?> filterMap, ConditionEnum condition
            , DBQueryEnum queryType, Map<String, OrderByEnum> orderMap) {
        // 简单的构造个where语句片段.
        // 不推荐使用拼接字符串方式拼接SQL。
        StringBuilder whereSqlStringBuilder = new StringBuilder();
        int count = 0;
        if (filterMap != null) {

            // 默认使用AND方式连接
            if (condition == null) {
                condition = ConditionEnum.AND;
            }
            // 默认使用=方式匹配
            if (queryType == null) {
                queryType = DBQueryEnum.EQUALS;
            }

            for (String key : filterMap.keySet()) {
                //过滤无效的条件
                if (!columnFieldMap.containsKey(key)) {
                    continue;
                }
                Object val = filterMap.get(key);
                // 自增
                count++;
                // 添加连接符
                if (count > 1) {
                    String conditionStr = "";
                    switch (condition) {
                        case AND:
                            conditionStr = " AND ";
                            break;
                        case OR:
                            conditionStr = " OR ";
                            break;
                        default:
                            break;
                    }
                    whereSqlStringBuilder.append(conditionStr);
                }
                String columnName = columnFieldMap.get(key);
                // Each written term, marker terms included, appends its value as text, in the
                // order the terms appear.
                keyList.add(String.valueOf(val));
                // 生成filter的sql语句
                // 内置的空数据过滤不使用参数替换的方式进行
                if (SQLFilterEnum.FILTER_EMPTY_RECORDS.getValue().equals(val)) {
                    whereSqlStringBuilder.append(columnName + " IS NULL ");
                } else if (SQLFilterEnum.FILTER_NOT_EMPTY_RECORDS.getValue().equals(val)) {
                    whereSqlStringBuilder.append(columnName + " IS NOT NULL ");
                } else { // 其他使用参数方式
                    // key == val 进行过滤匹配
                    String matchExp = "";
                    switch (queryType) {
                        case EQUALS:
                            matchExp = columnName + " = ? ";
                            break;
                        case LIKE:
                            matchExp = columnName + " LIKE ?";
                            break;
                        case INSTR: // 函数方式匹配
                            matchExp = " INSTR(" + columnName + ",? ) > 0 ";
                            break;
                        default:
                            break;
                    }
                    whereSqlStringBuilder.append(matchExp);
                }
            }
        }

        StringBuilder orderStringBuilder = new StringBuilder();
        // The count is reset so that the check below counts only the order terms actually written.
        count = 0;
        if (orderMap != null) {
            for (String key : orderMap.keySet()) {
                //过滤无效的排序
                if (!columnFieldMap.containsKey(key)) {
                    continue;
                }
                OrderByEnum orderBy = orderMap.get(key);
                // 自增
                count++;
                // 添加连接符
                if (count > 1) {
                    orderStringBuilder.append(" , ");
                }
                String columnName = columnFieldMap.get(key);
                switch (orderBy) {
                    case ASC: // 升序
                        orderStringBuilder.append(columnName + " ASC ");
                        break;
                    case DESC: // 降序
                        orderStringBuilder.append(columnName + " DESC ");
                        break;
                    default:
                        orderStringBuilder.append(columnName + " ASC ");
                        break;
                }
            }
        }
        //组装SQL,存放在map中返回
        Map<String, String> sqlMap = new HashMap<String, String>();
        // whereSql is always present, possibly empty. orderBySql is present only if an order key
        // matched, so orderMap {name: DESC} with name mapped to NAME gives "NAME DESC ".
        sqlMap.put("whereSql", whereSqlStringBuilder.toString());
        if (count > 0) {
            sqlMap.put("orderBySql", orderStringBuilder.toString());
        }
        return sqlMap;
    }
}
