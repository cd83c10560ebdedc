/*
 * Stand-in for the Flurry SDK's internal JSON serializer base: a serializer of values of one type.
 */
package com.flurry.android.monolithic.sdk.impl;

public abstract class abm<T> {
	protected final Class<T> handledType;

	protected abm(Class<T> handledType) {
		this.handledType = handledType;
	}

	// Writes value through the generator
	public abstract void a(T value, or generator, ru provider);
}
