/*
 * Stand-in for the Flurry SDK's internal serializer provider, handed to every serializer; the
 * Boolean serializer needs nothing from it.
 */
package com.flurry.android.monolithic.sdk.impl;

public class ru {
}
