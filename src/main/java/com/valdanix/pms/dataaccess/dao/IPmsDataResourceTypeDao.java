/*
 * Repository for data resource types that adds a single-record lookup by code.
 */
package com.valdanix.pms.dataaccess.dao;

import com.valdanix.framework.core.data.repository.HibernateRepository;
import com.valdanix.pms.model.PmsDataResourceType;

public interface IPmsDataResourceTypeDao extends HibernateRepository<PmsDataResourceType, String> {

	PmsDataResourceType getByCode(String code);
}
