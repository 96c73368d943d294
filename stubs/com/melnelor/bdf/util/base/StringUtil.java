package com.melnelor.bdf.util.base;

import org.springframework.util.StringUtils;

/**
 * Stand-in for the maker's StringUtil, which no registry serves: string tests, handed on to
 * Spring's StringUtils.
 */
public class StringUtil {
	/**
	 * Whether the string is null, empty or only whitespace.
	 * @param str the string.
	 * @return true when it holds no text.
	 */
	public static boolean isBlank(String str) {
		return !StringUtils.hasText(str);
	}

	/**
	 * Whether the string holds text other than whitespace.
	 * @param str the string.
	 * @return true when it holds text.
	 */
	public static boolean isNotBlank(String str) {
		return StringUtils.hasText(str);
	}
}
