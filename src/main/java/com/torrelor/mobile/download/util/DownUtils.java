/*
 * Declares an empty public class with no fields, methods or constructors of its own.
 */
package com.torrelor.mobile.download.util;

public class DownUtils {
}
