// Stands in for the ad SDK's store: the wait-activation list, kept in shared preferences.
package com.cs.bd.database.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.cs.bd.database.entity.WaitActivationItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WaitActivationStore {
    private final SharedPreferences prefs;

    private WaitActivationStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("wait_activation", Context.MODE_PRIVATE);
    }

    public static WaitActivationStore getInstance(Context context) {
        return new WaitActivationStore(context);
    }

    public boolean saveAll(List<WaitActivationItem> items) {
        SharedPreferences.Editor editor = prefs.edit();
        for (WaitActivationItem item : items) {
            editor.putLong(item.getPkg(), item.getTime());
        }
        return editor.commit();
    }

    public List<WaitActivationItem> getAll() {
        List<WaitActivationItem> items = new ArrayList<>();
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            items.add(new WaitActivationItem(e.getKey(), (Long) e.getValue()));
        }
        return items;
    }
}
