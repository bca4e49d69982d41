// Stand-in for the Umeng analytics SDK (com.umeng.analytics): nothing is sent anywhere. Page
// starts/ends, activity resumes/pauses and events are logged with android.util.Log (tag "Umeng")
// and kept, oldest first, in the public lists pageStarts, pageEnds, resumes, pauses (class names)
// and events, which tests can read and clear.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MobclickAgent {
    public static final List<String> pageStarts = new CopyOnWriteArrayList<>();
    public static final List<String> pageEnds = new CopyOnWriteArrayList<>();
    public static final List<String> resumes = new CopyOnWriteArrayList<>();
    public static final List<String> pauses = new CopyOnWriteArrayList<>();
    public static final List<Event> events = new CopyOnWriteArrayList<>();

    private static final String TAG = "Umeng";

    private MobclickAgent() {
    }

    public static void onPageStart(String page) {
        pageStarts.add(page);
        Log.i(TAG, "page start " + page);
    }

    public static void onPageEnd(String page) {
        pageEnds.add(page);
        Log.i(TAG, "page end " + page);
    }

    public static void onResume(Context context) {
        resumes.add(context.getClass().getName());
        Log.i(TAG, "resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        pauses.add(context.getClass().getName());
        Log.i(TAG, "pause " + context.getClass().getName());
    }

    /**
     * Events are only recorded and logged, never uploaded as the real agent does; the attributes
     * are copied, so later changes to the caller's map do not show.
     */
    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        Event event = new Event(eventId, attributes);
        events.add(event);
        Log.i(TAG, "event " + event);
    }

    /** One recorded onEvent call. */
    public static final class Event {
        public final String id;
        public final Map<String, String> attributes;

        Event(String id, Map<String, String> attributes) {
            this.id = id;
            this.attributes = attributes == null ? Collections.<String, String>emptyMap()
                    : Collections.unmodifiableMap(new LinkedHashMap<>(attributes));
        }

        @Override
        public String toString() {
            return id + " " + attributes;
        }
    }
}
