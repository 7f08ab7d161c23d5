/*
 * Holds one native ad row. The constructor finds the template view in the inflated item, and
 * setNativeAd passes the ad to that template to render.
 */
package com.elredex.instake.section.Ins;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.elredex.instake.R;

public class NativeViewHolder extends RecyclerView.ViewHolder {
    private TemplateView templateView;
    private Context context;

    public NativeViewHolder(Context context, @NonNull View itemView) {
        super(itemView);
        this.context = context;
        templateView = itemView.findViewById(R.id.native_item_template_view);
    }

    public void setNativeAd(UnifiedNativeAd unifiedNativeAd){
        templateView.setNativeAd(unifiedNativeAd);
    }
}
