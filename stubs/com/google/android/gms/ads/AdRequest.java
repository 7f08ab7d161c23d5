package com.google.android.gms.ads;

/**
 * Stand-in for the mobile ads SDK (not served): a request carries nothing here.
 */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
