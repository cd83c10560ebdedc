/*
 * Feeds Boolean.TRUE and then Boolean.FALSE to serialize on a zz built with false, inside a
 * Jackson array written to a StringWriter, and expects the exact text [true,false]. Closing the
 * generator flushes it before the text is read.
 */
package com.flurry.android.monolithic.sdk.impl;

import static org.junit.Assert.assertEquals;

import java.io.StringWriter;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.junit.Test;

public class ZzTest {

	@Test
	public void writesBooleansAsJsonLiterals() throws Exception {
		StringWriter out = new StringWriter();
		JsonGenerator generator = new JsonFactory().createJsonGenerator(out);
		zz serializer = new zz(false);
		generator.writeStartArray();
		// The provider is only handed on; a Boolean needs nothing from it
		serializer.serialize(Boolean.TRUE, generator, null);
		serializer.serialize(Boolean.FALSE, generator, null);
		generator.writeEndArray();
		generator.close();
		assertEquals("[true,false]", out.toString());
	}
}
