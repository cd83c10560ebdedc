/*
 * Stand-in for the Flurry SDK's internal JSON generator: writes JSON values as text to a Writer.
 */
package com.flurry.android.monolithic.sdk.impl;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;

public class or {
	private final Writer out;

	public or(Writer out) {
		this.out = out;
	}

	// A JSON boolean literal
	public void a(boolean value) {
		try {
			out.write(value ? "true" : "false");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
