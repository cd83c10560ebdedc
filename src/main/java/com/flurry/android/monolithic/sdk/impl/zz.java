/*
 * Jackson serializer that writes a Boolean as a plain JSON true or false, with no type information
 * added around it.
 */
package com.flurry.android.monolithic.sdk.impl;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.SerializerProvider;
import org.codehaus.jackson.map.annotate.JacksonStdImpl;
import org.codehaus.jackson.map.ser.std.NonTypedScalarSerializerBase;

import java.io.IOException;

@JacksonStdImpl
public final class zz
  extends NonTypedScalarSerializerBase<Boolean>
{
  final boolean forPrimitive;
  
  public zz(boolean forPrimitive)
  {
    super(Boolean.class);
    this.forPrimitive = forPrimitive;
  }
  
  @Override
  public void serialize(Boolean value, JsonGenerator generator, SerializerProvider provider)
    throws IOException
  {
    // The value is unboxed here, so it must not be null.
    generator.writeBoolean(value.booleanValue());
  }
}
