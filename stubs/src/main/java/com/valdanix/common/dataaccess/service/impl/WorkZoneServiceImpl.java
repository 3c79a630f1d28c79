/*
 * Stand-in for the maker's common module, which is not available here.
 */
package com.valdanix.common.dataaccess.service.impl;

import com.valdanix.common.dataaccess.service.IWorkZoneService;
import com.valdanix.common.model.WorkZone;

import javax.annotation.Resource;

import org.hibernate.SessionFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("workZoneService")
@Transactional(readOnly = true)
public class WorkZoneServiceImpl implements IWorkZoneService {

    @Resource
    private SessionFactory sessionFactory;

    @Override
    public WorkZone getById(String id) {
        return id == null ? null : sessionFactory.getCurrentSession().get(WorkZone.class, id);
    }
}
