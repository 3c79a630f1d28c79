/*
 * Repository for custom area types; it adds nothing to the inherited Hibernate repository.
 */
package com.valdanix.pms.dataaccess.dao;

import com.valdanix.framework.core.data.repository.HibernateRepository;
import com.valdanix.pms.model.CustomAreaType;

public interface ICustomAreaTypeDao extends HibernateRepository<CustomAreaType, String> {

}
