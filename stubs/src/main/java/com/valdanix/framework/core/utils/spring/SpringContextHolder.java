/*
 * Stand-in for the maker's framework module (com.valdanix.framework), which is not available.
 */
package com.valdanix.framework.core.utils.spring;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Keeps the application context so that code that Spring does not create (the trees) can look up
 * beans by name.
 */
@Component("springContextHolder")
public class SpringContextHolder implements ApplicationContextAware {

	private static ApplicationContext applicationContext;

	@Override
	public void setApplicationContext(ApplicationContext context) throws BeansException {
		setContext(context);
	}

	private static void setContext(ApplicationContext context) {
		applicationContext = context;
	}

	/**
	 * The bean of this name.
	 *
	 * @throws IllegalStateException when no application context has been set
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getBean(String name) {
		if (applicationContext == null) {
			throw new IllegalStateException("applicationContext is not set, SpringContextHolder is not a bean of the context");
		}
		return (T) applicationContext.getBean(name);
	}
}
