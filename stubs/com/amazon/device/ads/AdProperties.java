// Stand-in for Amazon's mobile ads SDK (an ad service): what is known of a loaded ad.
package com.amazon.device.ads;

/**
 * Empty here, while the SDK's AdProperties has accessors describing the loaded ad.
 */
public class AdProperties {
}
