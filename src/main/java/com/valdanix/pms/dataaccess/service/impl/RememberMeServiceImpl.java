/*
 * Persists remembered-login records by delegating each write and each lookup straight to
 * IRememberMeDao inside the class-level transaction. The condition query and the paging query
 * never reach the DAO.
 */
package com.valdanix.pms.dataaccess.service.impl;

import com.valdanix.framework.core.orm.Page;
import com.valdanix.framework.core.orm.PageRequest;
import com.valdanix.pms.dataaccess.dao.IRememberMeDao;
import com.valdanix.pms.dataaccess.service.IRememberMeService;
import com.valdanix.pms.model.RememberMe;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**  
 *  记住用户登录信息 相关对象的数据访问服务接口的实现类。  
 */
@Service("rememberMeService")
@Transactional
public class RememberMeServiceImpl implements IRememberMeService {
	
 	//记住用户登录信息表的数据访问对象。
	@Resource
    private IRememberMeDao rememberMeDao = null;
    
	/**
     * @return 记住用户登录信息表的数据访问对象。
     */
    public IRememberMeDao getRememberMeDao() {
		return rememberMeDao;
	}
	
	/**
     * @param rememberMeDao 要设置的 记住用户登录信息表的数据访问对象。
     */
	public void setRememberMeDao(IRememberMeDao rememberMeDao) {
		// Replaces the DAO injected through @Resource. Every method reads this field at call time,
		// so the new DAO takes effect at once.
		this.rememberMeDao = rememberMeDao;
	}
	
	/**
	 * 持久化实体实例到数据库中。
	 * @param entity  实体的实例
	 * @return 持久化后的实体的实例
	 */
	
	public RememberMe save(RememberMe entity){
		return rememberMeDao.save(entity);
	}
		
	/**
	 * 根据实体实例更新数据库中的实体。
	 * @param entity  实体的实例
	 * @return 更新后的实体的实例
	 */
	
	public RememberMe update(RememberMe entity){
		return rememberMeDao.update(entity);
	}
	
	/**
	 * 根据实体实例到数据库中是否存在，若存在则更新，否则新增。
	 * @param entity  实体的实例
	 * @return 操作后的实体的实例
	 */
	
	public RememberMe saveOrUpdate(RememberMe entity){
		return rememberMeDao.saveOrUpdate(entity);
	}
	
	/**
	 * 根据实体的标识在数据库中删除实体。
	 * @param id 实体的标志
	 */
	
	public void delete(String id){
		rememberMeDao.delete(id);
	}
	
	/**
	 * 根据实体实例到数据库中删除实体。
	 * @param entity  实体的实例
	 */
	
	public void delete(RememberMe entity){
		rememberMeDao.delete(entity);
	}
	
	/**
	 * 根据主键ID的值查询数据库中的实体实例。
	 * @param id 实体的标志
	 * @return 实体实例
	 */
	
	public RememberMe getById(String id){
		// Unlike the pms resource service, the lookups here have no readOnly flag, so they run in
		// the ordinary read-write transaction from the class annotation.
		return rememberMeDao.getById(id);
	}
	
	/**
	 * 根据对象主键ID的值数组查询数据库中的实体对象List集合。
	 * @param ids 主键Id的数组对象
	 * @return 实体对象List集合
	 */
	
	public List<RememberMe> getByIds(String[] ids){
		return rememberMeDao.getByIds(ids);
	}
	
	/**
	 * 查询数据库中所有的实体实例。
	 * @return 实体实例集合
	 */
	
	public List<RememberMe> findAll(){
		return rememberMeDao.findAll();
	}
	
	/**
	  * 未实现条件查询，始终返回 null。
	  */
	 
	 public List<RememberMe> findListByCondition(Map<String,Object> filterPropertyMap,Map<String,String> sortValueMap){
		 // Callers get null, not an empty list, so they must check for null before iterating.
		 return null;
	 }
	 
	/**
	 * 未实现分页查询，始终返回 null。
	 */
	 
	public Page<RememberMe> findPageByCondition(PageRequest pageRequest,Map<String, Object> filterPropertyMap,Map<String,String> sortValueMap){
		return null;
	}

}
