// Stand-in for the Amazon Mobile Ads SDK: details of a loaded ad. The game reads none of them.
package com.amazon.device.ads;

public class AdProperties {
}
