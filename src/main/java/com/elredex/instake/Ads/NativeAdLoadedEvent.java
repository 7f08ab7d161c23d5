/*
 * Empty EventBus marker, posted when the native ad batch finishes loading.
 */
package com.elredex.instake.Ads;

public class NativeAdLoadedEvent {
    public NativeAdLoadedEvent() {
    }
}
