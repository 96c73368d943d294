package com.melnelor.dasc.restaurant.tracer;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;

/**
 * An application that uses the module: the key comes from the system property
 * dasc.monkey.rsa.publicKey, and Listener guards Menu.order.
 */
@Configuration
@ComponentScan
@EnableAspectJAutoProxy
public class Example {
	/**
	 * What the guarded method returns when its body runs.
	 */
	static final String MARKER = "order served";

	/**
	 * A bean with a guarded method.
	 */
	public static class Menu {
		/**
		 * The guarded method.
		 * @return the marker.
		 */
		@CheckPoint(types = 1, allowedSeries = {"A"})
		public String order() {
			return MARKER;
		}
	}

	/**
	 * The guarded bean.
	 * @return the menu.
	 */
	@Bean
	public Menu menu() {
		return new Menu();
	}

	/**
	 * Starts the application, calls the guarded method and prints what comes back.
	 * @param args unused.
	 */
	public static void main(String[] args) {
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(Example.class)) {
			System.out.println(context.getBean(Menu.class).order());
		}
	}
}
