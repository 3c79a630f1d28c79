/*
 * Returns IBaseService beans from the Spring application context, creating them on first request:
 * when no bean of the expected name exists, it registers a bean definition for DefaultServiceImpl
 * with the entity and id classes as constructor arguments, then fetches the bean by name. The
 * context must be set through setApplicationContext before any lookup, and its bean factory must
 * be a DefaultListableBeanFactory for registration to succeed.
 */
package com.valdanix.pms2.base.service.spring;

import com.valdanix.pms2.base.service.IBaseService;
import com.valdanix.pms2.base.service.IGenericServiceManager;
import com.valdanix.pms2.base.service.impl.DefaultServiceImpl;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConstructorArgumentValues;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
public class SpringServiceManager implements IGenericServiceManager, ApplicationContextAware {

	public static final String BEAN_PREFIX = "vtx_gen_";

	public static final String BEAN_ENDFIX = "_serivce";

	private ApplicationContext ctx;

	public void setApplicationContext(ApplicationContext ctx) throws BeansException {
		this.ctx = ctx;
	}

	public <T, ID extends Serializable> IBaseService<T, ID> getServiceImpl(Class<T> entityClazz, Class<ID> idClazz) {
		if (entityClazz == null)
			return null;

		// The name is derived from the fully qualified class name, so one bean is shared per
		// entity class; a later call with a different id class gets the bean registered first.
		String beanName = getBeanName(entityClazz);
		if (!ctx.containsBean(beanName)) {
			ConstructorArgumentValues cargs = new ConstructorArgumentValues();
			cargs.addIndexedArgumentValue(0, entityClazz);
			cargs.addIndexedArgumentValue(1, idClazz);

			BeanDefinition definition = new RootBeanDefinition(DefaultServiceImpl.class, cargs, null);

			((DefaultListableBeanFactory) ctx.getAutowireCapableBeanFactory()).registerBeanDefinition(beanName,
					definition);
		}
		return (IBaseService<T, ID>) ctx.getBean(beanName);

	}

	public <T, ID extends Serializable> IBaseService<T, ID> getServiceImpl(Class<T> entityClazz, Class<ID> idClazz,
			String name) {
		if (entityClazz == null && StringUtils.isEmpty(name))
			return null;

		// An empty name falls back to the same derived name as the two-argument lookup, so both
		// methods share beans for that entity.
		if (StringUtils.isEmpty(name))
			name = getBeanName(entityClazz);

		if (!ctx.containsBean(name)) {
			ConstructorArgumentValues cargs = new ConstructorArgumentValues();
			cargs.addIndexedArgumentValue(0, entityClazz);
			cargs.addIndexedArgumentValue(1, idClazz);

			BeanDefinition definition = new RootBeanDefinition(DefaultServiceImpl.class, cargs, null);

			((DefaultListableBeanFactory) ctx.getAutowireCapableBeanFactory()).registerBeanDefinition(name, definition);
		}
		return (IBaseService<T, ID>) ctx.getBean(name);
	}

	/**
	 * Performs no registration, so the name must already belong to a bean in the context.
	 */
	public <T, ID extends Serializable> IBaseService<T, ID> getServiceImpl(String name) {
		return (IBaseService<T, ID>) ctx.getBean(name);
	}

	protected String getBeanName(Class<?> clazz) {
		return BEAN_PREFIX + clazz.getName() + BEAN_ENDFIX;
	}

}
