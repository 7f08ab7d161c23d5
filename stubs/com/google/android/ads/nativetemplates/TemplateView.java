package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Stand-in for the native ads template view (never published): it shows the ad's headline, or
 * nothing while there is no ad.
 */
public class TemplateView extends FrameLayout {
    private final TextView headlineView;

    public TemplateView(Context context) {
        this(context, null);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headlineView = new TextView(context);
        headlineView.setGravity(Gravity.CENTER);
        addView(headlineView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        // This shows only the headline and takes null, unlike the library's template, which fills
        // all its views.
        headlineView.setText(nativeAd == null ? null : nativeAd.getHeadline());
    }
}
