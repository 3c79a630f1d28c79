/*
 * Stand-in for the maker's common module, which is not available here.
 */
package com.valdanix.common.dataaccess.service;

/**
 * 参数设置服务 (bean "parameterSettingService"): settings kept in the table
 * common_parameter_setting.
 */
public interface IParameterSettingService {

    /**
     * The value stored under the key within the group, or defaultValue when no such setting is
     * stored or its value is empty.
     */
    String getDBConfigStr(String group, String key, String defaultValue);
}
