package com.melnelor.dasc.restaurant.tracer;

import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

/**
 * Tests of Loader that need no vendor data.
 */
class LoaderTest {
	/**
	 * A class other than the protected one comes from the parent, as the very same Class object.
	 */
	@Test
	void handsOtherClassesToParent() throws Exception {
		Loader loader = new Loader("key");
		assertSame(Listener.class, loader.loadClass(Listener.class.getName()));
	}
}
