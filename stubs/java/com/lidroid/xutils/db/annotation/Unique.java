/*
 * Part of the small working replacement for xUtils 2 (com.lidroid.xutils), written for this app.
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Makes the field's column UNIQUE, so that raw "INSERT OR REPLACE" statements replace the row holding the value. */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Unique {
}
