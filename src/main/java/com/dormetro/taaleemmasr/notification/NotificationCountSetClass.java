/*
 * Writes a number into the badge layer of a menu item's icon through
 * SetNotificationCount.setBadgeCount. The item's icon must be a LayerDrawable, or the cast throws.
 */
package com.dormetro.taaleemmasr.notification;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.view.MenuItem;

public class NotificationCountSetClass extends Activity {
    private static LayerDrawable icon;

    public static void setNotificationCount(Context context, MenuItem item, int number) {
        icon = (LayerDrawable) item.getIcon(); // Update LayerDrawable's BadgeDrawable
        SetNotificationCount.setBadgeCount(context, icon, setNotifyCount(number)); // Set your new quantity
    }

    /**
     * Returns its argument unchanged.
     */
    public static int setNotifyCount(int number) {
        return number;
    }
}
