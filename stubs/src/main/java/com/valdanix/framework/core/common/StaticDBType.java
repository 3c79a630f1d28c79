package com.valdanix.framework.core.common;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the maker's framework (not available): names the database product that the
 * program's data source connects to (for example "H2"), read once when the context starts.
 */
@Component
public class StaticDBType {

    private static volatile String dbType;

    @Autowired
    public StaticDBType(DataSource dataSource) throws SQLException {
        try (Connection connection = dataSource.getConnection()) {
            dbType = connection.getMetaData().getDatabaseProductName();
        }
    }

    public static String getDbType() {
        return dbType;
    }
}
