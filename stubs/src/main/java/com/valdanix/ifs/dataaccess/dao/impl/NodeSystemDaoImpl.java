/*
 * Stand-in for the maker's navigation module (ifs), which is not available: reads the node
 * systems.
 */
package com.valdanix.ifs.dataaccess.dao.impl;

import com.valdanix.ifs.dataaccess.dao.INodeSystemDao;
import com.valdanix.ifs.model.NodeSystem;

import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository("nodeSystemDao")
public class NodeSystemDaoImpl extends IfsHibernateDao<NodeSystem> implements INodeSystemDao {

	public NodeSystemDaoImpl() {
		super(NodeSystem.class, "nodeSystem", "orderIndex");
	}

	@Override
	protected void addFilters(Criteria criteria, Map<String, Object> filterPropertyMap) {
		Object code = value(filterPropertyMap, "nodeSystem.code");
		if (code != null) {
			criteria.add(Restrictions.eq("nodeSystem.code", code));
		}
		Object codes = value(filterPropertyMap, "nodeSystem.codes");
		if (codes != null) {
			criteria.add(in("nodeSystem.code", (Object[]) codes));
		}
		Object name = value(filterPropertyMap, "nodeSystem.name");
		if (name != null) {
			criteria.add(Restrictions.like("nodeSystem.name", (String) name, MatchMode.ANYWHERE));
		}
		Object hide = value(filterPropertyMap, "nodeSystem.hide");
		if (hide != null) {
			criteria.add(Restrictions.eq("nodeSystem.hide", hide));
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<NodeSystem> getByCodes(List<String> codes) {
		Criteria criteria = createCriteria().add(in("nodeSystem.code", codes.toArray()));
		addOrders(criteria, null);
		return criteria.list();
	}

	@Override
	public NodeSystem getByCode(String code) {
		return getFirstBy("code", code);
	}
}
