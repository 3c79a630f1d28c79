/*
 * Holds PMS constants and reads settings from pms.properties through PropertiesHelper. The two
 * switch methods parse named properties as booleans, and the nested classes group keys for the
 * system config table and company category codes.
 */
package com.valdanix.pms.util;

import com.valdanix.framework.util.PropertiesHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * 系统常量
 * 
 */
public class Constants
{
    // 属性文件常量
    public static final String PROPERTIES_FILE_NAME = "pms.properties";

    /**
     * 获取某个属性的值
     * @param name 属性名
     * @return 属性值，属性名为空时返回null
     */
    public static String getPropertyValue(String name){
    	// A null, empty or whitespace-only name returns null without touching the properties file.
    	if(StringUtils.isBlank(name)){
    		return null;
    	}
    	return PropertiesHelper.getInstance(PROPERTIES_FILE_NAME).getProperty(PROPERTIES_FILE_NAME, name);
    }
    
    /**
     * 是否启用的是pms的数据资源权限管理和权限管理
     */
    public static boolean beenOpenDataPms(){
    	// new Boolean(String) is true only for "true" in any letter case, so a missing property
    	// (null) or any other text turns the switch off.
    	return new Boolean(getPropertyValue("IS_OPEN_PMS_DATA_RESOURCE"));
    }
    
    /**
     * 是否启用按用户管理的数据权限配置信息
     */
    public static boolean beenOpenUserMagDataPms(){
    	// Parsed the same way: unset or anything other than "true" reads as false.
    	return new Boolean(getPropertyValue("BEEN_PMS_DATA_RESOURCE_BYUSER_MAG"));
    }
    
    /**
     * 系统参数配置表中的信息常量
     * 
     */
    public static class DBConfig
    {
        /**
         * 配置类型
         */
        public static final String CONFIGTYPE = "PMS_DB_CONFIG";

        /**
         * 行政区划根节点常量
         */
        public static final String XZQH_ROOT_COMMONCODE = "XZQH_ROOT_COMMONCODE";
        
        /**
         * 默认加载根节点常量
         */
        public static final String XZQH_DEFAULT_LOAD_ROOT_COMMONCODE = "001";
        
    }
    
    /**
     * 单位分类
     * 
     */
    public static class CompanyCategory
    {
    	/**
         * 编办内设处室
         */
        public static final String BJGS = "ZYQS_BJGS";
        
        /**
         * 管理单位处室
         */
        public static final String GLDW = "GLDW";
    }
}
