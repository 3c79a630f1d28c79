/*
 * Spring service for DivisionMaintain records that passes every call straight to the injected
 * IDivisionMaintainDao. It adds only the transaction declared on the class. No method adds checks
 * or code assignment of its own.
 */
package com.valdanix.pms.dataaccess.service.impl;

import com.valdanix.framework.core.orm.Page;
import com.valdanix.framework.core.orm.PageRequest;
import com.valdanix.pms.dataaccess.dao.IDivisionMaintainDao;
import com.valdanix.pms.dataaccess.service.IDivisionMaintainService;
import com.valdanix.pms.model.DivisionMaintain;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * ServiceImpl - 服务实现类
 */
@Service("divisionMaintainService")
@Transactional
public class DivisionMaintainServiceImpl implements IDivisionMaintainService {
    
    @Resource
    private IDivisionMaintainDao divisionMaintainDao;

    /**
     * Every method here runs in the class-level read-write transaction, reads included, since none
     * is marked read-only.
     */
    @Override
    public DivisionMaintain save(DivisionMaintain entity) {
        return divisionMaintainDao.save(entity);
    }

    @Override
    public DivisionMaintain update(DivisionMaintain entity) {
        return divisionMaintainDao.update(entity);
    }

    @Override
    public DivisionMaintain saveOrUpdate(DivisionMaintain entity) {
        // No id check is made here, unlike DepartmentServiceImpl; the DAO decides whether the
        // entity is new.
        return divisionMaintainDao.saveOrUpdate(entity);
    }

    @Override
    public void delete(String id) {
        divisionMaintainDao.delete(id);
    }

    @Override
    public void delete(DivisionMaintain entity) {
        divisionMaintainDao.delete(entity);
    }

    @Override
    public DivisionMaintain getById(String id) {
        return divisionMaintainDao.getById(id);
    }

    @Override
    public List<DivisionMaintain> getByIds(String[] ids) {
        return divisionMaintainDao.getByIds(ids);
    }

    @Override
    public List<DivisionMaintain> findAll() {
        return divisionMaintainDao.findAll();
    }

    @Override
    public List<DivisionMaintain> findListByCondition(Map<String, Object> filterPropertyMap,
            Map<String, String> sortValueMap) {
        return divisionMaintainDao.findListByCondition(filterPropertyMap, sortValueMap);
    }

    @Override
    public Page<DivisionMaintain> findPageByCondition(PageRequest pageRequest,
            Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap) {
        return divisionMaintainDao.findPageByCondition(pageRequest, filterPropertyMap, sortValueMap);
    }


	/**
	 * Plain accessors for the DAO field, so it can be read or replaced outside injection.
	 */
	public IDivisionMaintainDao getDivisionMaintainDao() {
		return divisionMaintainDao;
	}

	public void setDivisionMaintainDao(IDivisionMaintainDao divisionMaintainDao) {
		this.divisionMaintainDao = divisionMaintainDao;
	}

}
