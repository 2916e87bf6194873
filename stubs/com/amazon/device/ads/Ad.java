// Stand-in for Amazon's mobile ads SDK (an ad service): an ad that reports to a listener.
package com.amazon.device.ads;

public interface Ad {
}
