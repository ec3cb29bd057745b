/*
 * Records a package name, stamped with the current time, into the wait-activation store as a
 * one-item batch, and logs whether that save succeeded.
 */
package com.cs.bd.ad.activation;

import android.content.Context;
import android.text.TextUtils;

import sdk.common.utils.log.core.AdLogger;

import com.cs.bd.database.entity.WaitActivationItem;
import com.cs.bd.database.dao.WaitActivationStore;

import java.util.ArrayList;

public class ActivationGuideNotification {


    public static void saveToWaitActivationList(Context context, String pkg) {
        // A null context or empty package name skips the save entirely, with no log line.
        if (context != null && !TextUtils.isEmpty(pkg)) {
            ArrayList<WaitActivationItem> waitActivationItems = new ArrayList<>();
            WaitActivationItem item = new WaitActivationItem(pkg, System.currentTimeMillis());
            waitActivationItems.add(item);
            boolean save = WaitActivationStore.getInstance(context).saveAll(waitActivationItems);
            if (AdLogger.isLogEnabled()) {
                AdLogger.log("Ad_SDK", "ActivationGuideNotification.saveToWaitActivationList(" + save + ", " + pkg + ")");
            }
        }
    }
}
