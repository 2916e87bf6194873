// Stand-in for Amazon's mobile ads SDK (an ad service): why an ad failed to load.
package com.amazon.device.ads;

/**
 * Empty here, while the SDK's AdError gives an error code and message.
 */
public class AdError {
}
