/*
 * Stand-in for the maker's common module, which is not available here.
 */
package com.valdanix.common.dataaccess.service;

import com.valdanix.common.model.WorkZone;

/**
 * 作业区域服务 (bean "workZoneService").
 */
public interface IWorkZoneService {

    /** The work zone with this id, or null when there is none. */
    WorkZone getById(String id);
}
