/*
 * Fixes the view id that the base observer's onChange passes to notifyAppWidgetViewDataChanged;
 * the three-argument base constructor would use R.id.mylist.
 */
package gr.pelnovan.favoritecontactswidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Handler;

/**
 * FavoritesDataProviderObserver for the widgets whose collection is R.id.mylist2x2.
 */
class FavoritesDataProviderObserver2x2 extends FavoritesDataProviderObserver {
	FavoritesDataProviderObserver2x2(AppWidgetManager mgr, ComponentName cn, Handler h) {
		super(mgr, cn, h, R.id.mylist2x2);
	}
}
