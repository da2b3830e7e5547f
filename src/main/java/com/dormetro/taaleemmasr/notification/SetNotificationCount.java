/*
 * Puts a count into the R.id.ic_badge layer of a LayerDrawable icon. It reuses the BadgeDrawable
 * already in that layer, or creates one when the layer holds something else or is missing.
 */
package com.dormetro.taaleemmasr.notification;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.dormetro.taaleemmasr.R;

public class SetNotificationCount {
    public static void setBadgeCount(Context context, LayerDrawable icon, int notifyNumber) {
        BadgeDrawable badge;
        // Reuse drawable if possible
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
        if (reuse != null && reuse instanceof BadgeDrawable) {
            badge = (BadgeDrawable) reuse;
        } else {
            badge = new BadgeDrawable(context);
        }
        badge.setCount(notifyNumber);
        // mutate stops this icon from sharing drawable state with other copies of the same
        // resource, so the badge change stays on this icon.
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_badge, badge);
    }
}
