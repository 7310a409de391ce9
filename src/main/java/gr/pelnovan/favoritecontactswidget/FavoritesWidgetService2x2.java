package gr.pelnovan.favoritecontactswidget;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Supplies the views factory for the 2x2 widget's collection.
 */
public class FavoritesWidgetService2x2 extends RemoteViewsService {
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		// The application context keeps the factory from holding a reference to the service.
		return new StackRemoteViewsFactory2x2(this.getApplicationContext(),
				intent);
	}
}
