/*
 * Stand-in for GrowingIO's @Instrumented marker (analytics agent, com.growingio.android.sdk). It marks listener
 * methods and has no effect.
 */
package com.growingio.android.sdk.instrumentation;

public @interface Instrumented {
}
