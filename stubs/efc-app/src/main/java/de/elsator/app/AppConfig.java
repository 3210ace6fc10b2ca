// Stand-in: the Spring configuration of the EFC application (sample; the real application cannot be had).
package de.elsator.app;

import de.elsator.app.sales.service.OrderService;
import de.elsator.base.util.SpringHelper;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The application's beans: its services under their BEAN_ID, and the SpringHelper that gets the
 * context.
 */
@Configuration(proxyBeanMethods = false)
public class AppConfig {

	@Bean
	public static SpringHelper springHelper() {
		return new SpringHelper();
	}

	@Bean(name = "orderService")
	public OrderService orderService() {
		return new OrderService();
	}
}
