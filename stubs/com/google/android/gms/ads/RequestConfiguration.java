package com.google.android.gms.ads;

import java.util.List;

/**
 * Stand-in for the mobile ads SDK (not served): every device gets test ads here, so the test
 * device ids change nothing.
 */
public class RequestConfiguration {
    private RequestConfiguration() {
    }

    public static class Builder {
        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
