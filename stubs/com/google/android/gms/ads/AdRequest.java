// Stand-in for the AdMob SDK's AdRequest: carries the test devices to the load, which answers
// after LOAD_MILLIS on the main looper, as a network would.
package com.google.android.gms.ads;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    static final long LOAD_MILLIS = 1000;

    private final Set<String> testDevices;

    private AdRequest(Set<String> testDevices) {
        this.testDevices = testDevices;
    }

    @Override
    public String toString() {
        return "AdRequest testDevices=" + testDevices;
    }

    public static class Builder {
        private final Set<String> testDevices = new LinkedHashSet<String>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new LinkedHashSet<String>(testDevices));
        }
    }
}
