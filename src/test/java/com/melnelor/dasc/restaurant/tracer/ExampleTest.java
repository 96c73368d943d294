/*
 * Runs Example in a child JVM, because the exit status 1 comes from System.exit and would end the
 * test JVM itself. It captures the merged output, then checks the status, the expected error line,
 * and that the guarded body never printed.
 */
package com.melnelor.dasc.restaurant.tracer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * Tests of the example's start.
 */
class ExampleTest {
	/**
	 * Without the vendor's Checker.dasc the program ends at start, before the guarded body runs.
	 */
	@Test
	void startEndsWithoutCheckerData() throws Exception {
		// Same java binary and classpath as the test. Stderr is merged so FailUtil's message is
		// captured.
		Process process = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-Dfile.encoding=UTF-8", "-Ddasc.monkey.rsa.publicKey=key", "-cp", System.getProperty("java.class.path"),
				Example.class.getName()).redirectErrorStream(true).start();
		// The output is drained before waitFor, so a full pipe cannot block the child.
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		try (InputStream in = process.getInputStream()) {
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				output.write(buffer, 0, n);
			}
		}
		String text = new String(output.toByteArray(), StandardCharsets.UTF_8);
		assertEquals(1, process.waitFor(), text);
		// The newlines on both sides require the message to fill a whole line.
		assertTrue(text.contains("\n\u627e\u4e0d\u5230\u4e13\u7528\u6570\u636e\n"), text);
		// A missing marker shows that order() never ran.
		assertFalse(text.contains(Example.MARKER), text);
	}
}
