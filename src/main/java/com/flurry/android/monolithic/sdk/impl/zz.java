package com.flurry.android.monolithic.sdk.impl;

@rz
public final class zz
  extends abm<Boolean>
{
  final boolean a;
  
  public zz(boolean a)
  {
    super(Boolean.class);
    this.a = a;
  }
  
  /**
   * Unboxes the value, so a null Boolean throws NullPointerException before anything is written.
   */
  @Override
  public void a(Boolean value, or generator, ru provider)
  {
    generator.a(value.booleanValue());
  }
}
