/*
 * Checks that ActivationGuideNotification.saveToWaitActivationList writes to WaitActivationStore.
 * After one call for a package name, the list read back through getAll must hold exactly one item
 * with that name.
 */
package com.cs.bd.ad.activation;

import android.app.Application;
import static org.junit.Assert.assertEquals;


import com.cs.bd.database.dao.WaitActivationStore;
import com.cs.bd.database.entity.WaitActivationItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A saved package is on the wait-activation list. */
@RunWith(RobolectricTestRunner.class)
public class ActivationGuideNotificationTest {

    @Test
    public void savesThePackageToTheWaitActivationList() {
        Application context = RuntimeEnvironment.getApplication();

        ActivationGuideNotification.saveToWaitActivationList(context, "com.example.reader");

        List<WaitActivationItem> items = WaitActivationStore.getInstance(context).getAll();
        // Exactly one entry, so a single save does not add the package twice.
        assertEquals(1, items.size());
        assertEquals("com.example.reader", items.get(0).getPkg());
    }
}
