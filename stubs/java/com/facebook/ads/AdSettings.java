/* Stand-in for Facebook Audience Network (not served here): the test devices it is told of. */
package com.facebook.ads;

import java.util.ArrayList;
import java.util.List;

public class AdSettings {
    public static final List<String> testDevices = new ArrayList<>();

    public static void addTestDevice(String device) {
        // Only records the device here.
        testDevices.add(device);
    }
}
