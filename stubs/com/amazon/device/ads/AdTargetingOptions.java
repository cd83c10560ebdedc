// Stand-in for the Amazon Mobile Ads SDK: targeting hints for a load. The game always passes
// empty options, and the placeholder ads ignore them.
package com.amazon.device.ads;

public class AdTargetingOptions {
}
