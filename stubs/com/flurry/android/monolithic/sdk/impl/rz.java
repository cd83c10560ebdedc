/*
 * Stand-in for the Flurry SDK's internal marker of standard serializers.
 */
package com.flurry.android.monolithic.sdk.impl;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface rz {
}
