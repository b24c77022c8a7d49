/*
 * Keeps one shared registry of activities, keyed by each activity's hashCode, which callers fill
 * with addActivity and empty with removeActivity.
 */
package com.android.common.support.common.util;

import android.app.Activity;

import java.util.LinkedHashMap;

public class ActivityCollector {
    static ActivityCollector instance;
    LinkedHashMap activities = new LinkedHashMap();

    private ActivityCollector() {
    }

    public static ActivityCollector getInstance() {
        if (instance == null) {
            return instance = new ActivityCollector();
        }
        return instance;
    }

    public void addActivity(Activity a) {
        // Adding the same activity again replaces its entry, so each activity appears at most
        // once.
        activities.put(a.hashCode(), a);
    }

    public void removeActivity(Activity a) {
        activities.remove(a.hashCode());
    }


}
