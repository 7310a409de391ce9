package gr.pelnovan.favoritecontactswidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches FavoritesDataProvider and, on a change, asks the host to reload the collection of every
 * widget of one provider.
 */
class FavoritesDataProviderObserver extends ContentObserver {
	private final AppWidgetManager mAppWidgetManager;
	private final ComponentName mComponentName;
	private final int mCollectionViewId;

	/**
	 * Defaults to R.id.mylist, the list widget's collection.
	 */
	FavoritesDataProviderObserver(AppWidgetManager mgr, ComponentName cn, Handler h) {
		this(mgr, cn, h, R.id.mylist);
	}

	FavoritesDataProviderObserver(AppWidgetManager mgr, ComponentName cn, Handler h, int collectionViewId) {
		// onChange runs on the thread of this handler.
		super(h);
		mAppWidgetManager = mgr;
		mComponentName = cn;
		mCollectionViewId = collectionViewId;
	}

	@Override
	public void onChange(boolean selfChange) {
		// Reloads every widget of the component, not just one; with none placed the id array is
		// empty.
		mAppWidgetManager.notifyAppWidgetViewDataChanged(
				mAppWidgetManager.getAppWidgetIds(mComponentName), mCollectionViewId);
	}
}
