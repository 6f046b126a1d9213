/*
 * Each dictionary enum constant reports a numeric id and a display name.
 */
package com.torrelor.mobile.dictionary;

public interface BaseEnum {
	int getId();

	String getName();
}
