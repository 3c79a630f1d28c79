package com.valdanix.framework.util;

import java.util.List;

/**
 * Stand-in for the maker's framework (not available): rewrites SQL for paging and counting, and
 * builds OR-ed conditions.
 */
public class QueryUtil {

    /**
     * The rows from rowStart (counted from 0) up to rowEnd (exclusive) of the query. H2, MySQL
     * and PostgreSQL share the LIMIT ... OFFSET form; no other database is in use.
     */
    public static String getPagingSql(String sql, int rowStart, int rowEnd, String dbType) {
        String type = String.valueOf(dbType).toLowerCase();
        if (type.contains("h2") || type.contains("mysql") || type.contains("postgresql")) {
            return sql + " limit " + (rowEnd - rowStart) + " offset " + rowStart;
        }
        throw new IllegalArgumentException("No paging SQL for database " + dbType);
    }

    /** A query that counts the rows of the given select. */
    public static String converSelectSqlToCountSql(String sql) {
        return "select count(*) from (" + sql + ") count_rows";
    }

    /**
     * "(column operator 'v1' or column operator 'v2' ...)" with each value as a quoted literal,
     * or "" when there is no value.
     */
    public static String getSqlOr(String column, String operator, List<String> values) {
        if (values == null || values.isEmpty()) {
            return "";
        }
        StringBuilder sql = new StringBuilder("(");
        for (String value : values) {
            if (sql.length() > 1) {
                sql.append(" or ");
            }
            sql.append(column).append(' ').append(operator).append(" '").append(value.replace("'", "''")).append('\'');
        }
        return sql.append(')').toString();
    }
}
