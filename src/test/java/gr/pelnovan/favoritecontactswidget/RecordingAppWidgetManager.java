package gr.pelnovan.favoritecontactswidget;

import android.appwidget.AppWidgetManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Test shadow: the launcher stand-in, recording each request to reload a widget's collection. */
@Implements(AppWidgetManager.class)
public class RecordingAppWidgetManager extends ShadowAppWidgetManager {
    /**
     * Synchronized because the worker thread adds while the test thread reads.
     */
    static final List<String> reloads = Collections.synchronizedList(new ArrayList<String>());

    @Implementation
    protected void notifyAppWidgetViewDataChanged(int[] appWidgetIds, int viewId) {
        // Each entry reads "[ids] viewId", e.g. "[3] " followed by the view id.
        reloads.add(Arrays.toString(appWidgetIds) + " " + viewId);
    }

    @Implementation
    protected void notifyAppWidgetViewDataChanged(int appWidgetId, int viewId) {
        // A single id is recorded in the same form as an array, so awaitReload matches either
        // overload.
        notifyAppWidgetViewDataChanged(new int[]{appWidgetId}, viewId);
    }

    /** Waits up to five seconds for the worker thread to ask for the reload. */
    static boolean awaitReload(int appWidgetId, int viewId) throws InterruptedException {
        // 50 tries of 100 ms give the five seconds.
        for (int i = 0; i < 50 && !reloads.contains("[" + appWidgetId + "] " + viewId); i++) {
            Thread.sleep(100);
        }
        return reloads.contains("[" + appWidgetId + "] " + viewId);
    }
}
