package com.flurry.android.monolithic.sdk.impl;

import static org.junit.Assert.assertEquals;

import java.io.StringWriter;

import org.junit.Test;

public class ZzTest {

	@Test
	public void writesBooleansAsJsonLiterals() {
		StringWriter out = new StringWriter();
		or generator = new or(out);
		zz serializer = new zz(false);
		serializer.a(Boolean.TRUE, generator, new ru());
		out.write(',');
		serializer.a(Boolean.FALSE, generator, new ru());
		assertEquals("true,false", out.toString());
	}
}
