package com.valdanix.framework.uuid;

import java.util.UUID;

/**
 * Stand-in for the maker's framework (not available): makes the 32-character ids of new rows.
 */
public class UUIDGenerator {

    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
