package de.elsator.base.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Gives static access to the EFC application's Spring context; the application declares this
 * class as a bean, and Spring hands the context in.
 */
public class SpringHelper implements ApplicationContextAware {

	private static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) {
		context = applicationContext;
	}

	public static Object getBean(String beanId) {
		if (context == null) {
			throw new IllegalStateException("no application context");
		}
		return context.getBean(beanId);
	}
}
