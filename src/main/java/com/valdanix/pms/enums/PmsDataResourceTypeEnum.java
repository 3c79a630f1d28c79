/*
 * Lists the data-resource categories as constants, each pairing a string key with a Chinese
 * display label. Every key is spelled exactly like its constant's name, so getKey() and name()
 * return the same text. Constants sharing a prefix such as PMS_BASE, PMS_ZYQS or PMS_ZYKH form a
 * group under the entry that is just that prefix. Labels are not unique across constants, so only
 * the key identifies one.
 */
package com.valdanix.pms.enums;

public enum PmsDataResourceTypeEnum {
    /**
     * 基础数据资源
     */
    PMS_BASE("PMS_BASE", "基础数据资源"),

    /**
     * 车辆资源
     */
    PMS_BASE_CAR("PMS_BASE_CAR", "车辆资源"),

    /**
     * 公司资源
     */
    PMS_BASE_COMPANY("PMS_BASE_COMPANY", "公司资源"),

    /**
     * Carries the same label as PMS_BASE_COMPANY, so a lookup by label cannot tell the two apart.
     */
    PMS_BASE_DEPARTMENT("PMS_BASE_DEPARTMENT", "公司资源"),

    /**
     * 作业清扫资源
     */
    PMS_ZYQS("PMS_ZYQS", "作业清扫资源"),

    /**
     * 作业清扫公司资源
     */
    PMS_ZYQS_COM("PMS_ZYQS_COM", "作业清扫公司资源"),

    /**
     * 作业清扫标段资源
     */
    PMS_ZYQS_TENDER("PMS_ZYQS_TENDER", "作业清扫标段资源"),

    /**
     * 作业清扫车辆资源
     */
    PMS_ZYQS_CAR("PMS_ZYQS_CAR", "作业清扫车辆资源"),

    /**
     * 作业考核资源
     */
    PMS_ZYKH("PMS_ZYKH", "作业考核资源"),

    /**
     * 作业考核分类资源
     */
    PMS_ZYKH_CATEGORY("PMS_ZYKH_CATEGORY", "作业考核分类资源"),

    /**
     * 作业考核标段资源
     */
    PMS_ZYKH_TENDER("PMS_ZYKH_TENDER", "作业考核标段资源"),

    /**
     * 作业考核对象资源
     */
    PMS_ZYKH_RESOURCE("PMS_ZYKH_RESOURCE", "作业考核对象资源"),

    /**
     * 作业中心
     */
    PMS_ZYKH_WORK_CENTER("PMS_ZYKH_WORK_CENTER", "作业中心"),

    PMS_ZYKH_INSPECTION_LEVEL("PMS_ZYKH_INSPECTION_LEVEL", "巡检级别"),

    /**
     * 机务队资源
     */
    PMS_JWD("PMS_JWD", "机务队资源"),

    /**
     * 车辆基地
     */
    PMS_JWD_JD("PMS_JWD_JD", "车辆基地"),

    /**
     * 清运资源
     */
    PMS_QY("PMS_QY", "清运资源"),

    /**
     * 清扫公司资源
     */
    PMS_QY_COM("PMS_QY_COM", "清扫公司资源"),

    /**
     * 作业清扫标段车辆资源
     */
    PMS_ZYQS_BID_CAR("PMS_ZYQS_BID_CAR", "作业清扫标段车辆资源"),

    /**
     * 作业清扫标段资源
     */
    PMS_ZYQS_BID("PMS_ZYQS_BID", "作业清扫标段资源"),

    /**
     * 高能工程
     */
    PMS_GNGC("PMS_GNGC", "高能工程"),

    /**
     * 工程项目
     */
    PMS_GNGC_GCXM("PMS_GNGC_GCXM", "工程项目"),

    PMS_VIDEO("PMS_VIDEO", "视频"),

    PMS_VIDEO_PALMVIDEO("PMS_VIDEO_PALMVIDEO", "掌上视频"),

    /**
     * Its key starts with PMS_WHGF rather than PMS_VIDEO, so a prefix match on PMS_VIDEO does not
     * pick it up.
     */
    PMS_WHGF_VIDEO_PLACE("PMS_WHGF_VIDEO_PLACE", "视频位置"),

    /**
     * 运营巡检项目
     */
    PMS_GNGC_YYXM("PMS_GNGC_YYXM", "运营巡检项目");

    private final String key;
    private final String value;

    PmsDataResourceTypeEnum(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
