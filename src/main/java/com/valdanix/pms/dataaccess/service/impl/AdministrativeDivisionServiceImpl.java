/*
 * Implements the administrative-division service as a transactional Spring bean, mostly by handing
 * calls straight to the injected DAO. The tree logic lives here. Descendant ids are gathered
 * recursively, with one DAO query per node. Ancestor ids come from following the parent links of
 * the loaded entity. The cascading delete removes all descendants before the node itself. Every
 * lookup by commonCode goes through getByCommonCode, which fills an empty code from a database
 * setting (default "001") and takes the first match, so all the query-by-code methods share that
 * root fallback.
 */
package com.valdanix.pms.dataaccess.service.impl;

import com.valdanix.common.dataaccess.service.IParameterSettingService;
import com.valdanix.framework.core.orm.Page;
import com.valdanix.framework.core.orm.PageRequest;
import com.valdanix.pms.dataaccess.dao.IAdministrativeDivisionDao;
import com.valdanix.pms.dataaccess.service.IAdministrativeDivisionService;
import com.valdanix.pms.model.AdministrativeDivision;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("administrativeDivisionService")
@Transactional
public class AdministrativeDivisionServiceImpl implements IAdministrativeDivisionService {

    @Override
    public AdministrativeDivision save(AdministrativeDivision entity) {
        return administrativeDivisionDao.save(entity);
    }

    @Override
    public AdministrativeDivision update(AdministrativeDivision entity) {
        return administrativeDivisionDao.update(entity);
    }

    @Override
    public AdministrativeDivision saveOrUpdate(AdministrativeDivision entity) {
        return administrativeDivisionDao.saveOrUpdate(entity);
    }
    /**
     * Passes the id straight to the DAO; unlike deleteAllById, it does not look up descendants
     * first.
     */
    @Override
    public void delete(String id) {
        administrativeDivisionDao.delete(id);
    }

    @Override
    @Transactional(readOnly=true)
    public AdministrativeDivision getById(String id) {
        return administrativeDivisionDao.getById(id);
    }

    @Override
    @Transactional(readOnly=true)
    public List<AdministrativeDivision> getByIds(String[] ids) {
        return administrativeDivisionDao.getByIds(ids);
    }

    @Override
    public void delete(AdministrativeDivision entity) {
        administrativeDivisionDao.delete(entity);
    }

    @Override
    @Transactional(readOnly=true)
    public List<AdministrativeDivision> findAll() {
        return administrativeDivisionDao.findAll();
    }

    @Override
    @Transactional(readOnly = true)
    public List<AdministrativeDivision> findListByCondition(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap) {
        return administrativeDivisionDao.findListByCondition(filterPropertyMap, sortValueMap);
    }

    @Override
    @Transactional(readOnly = true)
    public Page<AdministrativeDivision> findPageByCondition(PageRequest pageRequest, Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap) {
        return administrativeDivisionDao.findPageByCondition(pageRequest, filterPropertyMap, sortValueMap);
    }

    @Override
    @Transactional
    public void deleteAllById(String id) {
        // Collects the whole subtree while the parent.id links that getAllChildrenId queries still
        // point at this node. For a tree A→B→C, deleteAllById(A) gathers [B, C], removes both,
        // then removes A.
        List<String> childrenIds = getAllChildrenId(id);
        // getAllChildrenId returns null, not an empty list, for a leaf, so null is checked before
        // the size.
        if (childrenIds != null && childrenIds.size() != 0) {
            administrativeDivisionDao.deleteByIds(childrenIds.toArray(new String[childrenIds.size()]));
        }
        // The node itself is removed last, after its subtree.
        administrativeDivisionDao.delete(id);
    }

    @Override
    @Transactional(readOnly = true)
    public List<String> getAllChildrenId(String id) {
        // Stays null unless at least one child is found, so a leaf or an unknown id yields null.
        List<String> results = null;

        // 构造查询条件，父节点为id
        Map<String, Object> filterPropertyMap = new HashMap<String, Object>();
        // Filtering on the parent association's id returns only direct children; deeper levels
        // come from the recursion below.
        filterPropertyMap.put("parent.id", id);
        List<AdministrativeDivision> list = administrativeDivisionDao.findListByCondition(filterPropertyMap, null);

        if (list != null && list.size() != 0) {
            // 初始化返回结果对象
            results = new ArrayList<String>();
            // Works depth-first: each child's id is added, then that child's own subtree. With A
            // having children B and D, and B having child C, getAllChildrenId(A) gives [B, C, D].
            for (AdministrativeDivision division : list) {
                results.add(division.getId());
                List<String> childrens = getAllChildrenId(division.getId());
                // The recursive call returns null for leaves, so that case adds nothing.
                if (childrens != null) {
                    results.addAll(childrens);
                }
            }
        }
        return results;
    }

    /**
     * Unlike getAllChildrenId, this gets entities from a single DAO call, and it has no readOnly
     * override, so it runs in the class's read-write transaction.
     */
    @Override
    public List<AdministrativeDivision> getAllChildren(AdministrativeDivision parent) {
        List<AdministrativeDivision> results = administrativeDivisionDao.getAllChildren(parent);
        return results;
    }

    @Override
    @Transactional(readOnly = true)
    public List<String> getAllParentId(String id) {
        List<String> results = null;
        // The id must exist, because getParent is called on the result without a null check.
        AdministrativeDivision division = administrativeDivisionDao.getById(id);
        AdministrativeDivision parent = division.getParent();
        // Walks parent links upward, nearest first: for C under B under A, getAllParentId(C) gives
        // [B, A].
        while (parent != null) {
            // 无父节点时仍返回null
            if (results == null) {
                results = new ArrayList<String>();
            }
            results.add(parent.getId());
            parent = parent.getParent();
        }
        return results;
    }

    @Resource
    private IAdministrativeDivisionDao administrativeDivisionDao = null;

    /**
     * Used only by getByCommonCode, to read the root commonCode setting.
     */
    @Resource
    private IParameterSettingService parameterSettingService = null;

    @Override
    public AdministrativeDivision getByName(String name) {
        return administrativeDivisionDao.getByName(name);
    }

    /**
     * administrativeDivisionDao.
     *
     * @return the administrativeDivisionDao
     */
    public IAdministrativeDivisionDao getAdministrativeDivisionDao() {
        return administrativeDivisionDao;
    }

    /**
     * @param administrativeDivisionDao the administrativeDivisionDao to set
     */
    public void setAdministrativeDivisionDao(IAdministrativeDivisionDao administrativeDivisionDao) {
        this.administrativeDivisionDao = administrativeDivisionDao;
    }

    /**
     * Goes to the DAO's criteria query rather than findListByCondition; CustomAreaServiceImpl
     * calls it with the key customAreaTypeId.
     */
    @Override
    public List<AdministrativeDivision> findListByCriteria(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap) {

        return administrativeDivisionDao.findListByCriteria(filterPropertyMap, sortValueMap);
    }

    @Override
    @Transactional(readOnly = true)
    public List<AdministrativeDivision> queryAllChildenByCommonCode(String commonCode) {
        // An empty commonCode resolves to the configured root inside getByCommonCode.
        AdministrativeDivision division = this.getByCommonCode(commonCode);
        // Returns null, not an empty list, when no division carries the code.
        List<AdministrativeDivision> xzqhs = division == null ? null : administrativeDivisionDao.getAllChildren(division);
        return xzqhs;
    }

    @Override
    @Transactional(readOnly = true)
    public List<AdministrativeDivision> queryAllChildenByCommonCodeIncludeDeleted(String commonCode) {
        AdministrativeDivision division = this.getByCommonCode(commonCode);
        // Same as the method above, but the DAO variant also returns rows marked deleted; a
        // missing code still yields null.
        List<AdministrativeDivision> xzqhs = (division == null ? null : administrativeDivisionDao.getAllChildrenIncludeDeleted(division));
        return xzqhs;
    }

    @Override
    public AdministrativeDivision getByCommonCode(String commonCode) {
        Map<String, Object> filters = new HashMap<String, Object>();
        // A null or empty code is replaced by the XZQH_ROOT_COMMONCODE setting under
        // PMS_DB_CONFIG, with "001" as its default, so callers that pass no code get the root
        // division.
        if (StringUtils.isEmpty(commonCode)) {
            commonCode = parameterSettingService.getDBConfigStr("PMS_DB_CONFIG", "XZQH_ROOT_COMMONCODE", "001");
        }
        filters.put("commonCode", commonCode);
        // No sort is given and uniqueness is not checked here, so when several rows share the
        // code, the first one in DAO order is returned.
        List<AdministrativeDivision> divisions = administrativeDivisionDao.findListByCondition(filters, null);
        AdministrativeDivision division = null;
        if (divisions != null && divisions.size() != 0) {
            division = divisions.get(0);
        }
        return division;
    }

    @Override
    @Transactional(readOnly = true)
    public Map<String, AdministrativeDivision> queryAllMapByCommonCode(String commonCode) {
        Map<String, AdministrativeDivision> value = new HashMap<String, AdministrativeDivision>();
        AdministrativeDivision division = this.getByCommonCode(commonCode);
        // Neither division nor xzqhs is null-checked, so the code must match a division and
        // getAllChildren must return a list for the loop below.
        List<AdministrativeDivision> xzqhs = getAllChildren(division);

        for (AdministrativeDivision xzqh : xzqhs) {
            // Keys the map by id and keeps the first entity seen when an id repeats.
            if (!value.containsKey(xzqh.getId())) {
                value.put(xzqh.getId(), xzqh);
            }
        }
        return value;
    }
}
