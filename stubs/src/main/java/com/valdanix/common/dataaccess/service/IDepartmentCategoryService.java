/*
 * Stand-in for the maker's common module, which is not available here.
 */
package com.valdanix.common.dataaccess.service;

import com.valdanix.common.model.DepartmentCategory;
import com.valdanix.framework.core.orm.SearchFilter;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 单位分类服务 (bean "departmentCategoryService").
 */
public interface IDepartmentCategoryService {

    DepartmentCategory getById(String id);

    /**
     * The categories that meet every filter, sorted by the sort map (property path, "asc" or
     * "desc"); no filters gives all categories. Paths may start with the alias
     * "departmentCategory".
     */
    List<DepartmentCategory> findListByCondition(Collection<SearchFilter> searchFilters, Map<String, String> sortValueMap);

    /**
     * The categories whose properties equal the map's values, sorted as above. A key names a
     * property path and may end in "_equal", as in "departmentCategory.code_equal"; null values
     * and keys on the departments ("department...") are skipped, and a null map gives all
     * categories.
     */
    List<DepartmentCategory> findListByCondition(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap);
}
