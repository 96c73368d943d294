package com.melnelor.bdf.util.base;

/**
 * Stand-in for the maker's FailUtil, which no registry serves: ends the program on a fatal fault.
 */
public class FailUtil {
	/**
	 * Prints the message to standard error and ends the program with status 1; never returns.
	 * @param message what went wrong.
	 */
	public static void exit(String message) {
		System.err.println(message);
		System.exit(1);
	}
}
