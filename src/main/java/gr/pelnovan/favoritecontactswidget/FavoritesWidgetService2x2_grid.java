package gr.pelnovan.favoritecontactswidget;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Supplies the views factory for the 2x2 grid widget's collection.
 */
public class FavoritesWidgetService2x2_grid extends RemoteViewsService {
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		// The application context keeps the grid factory from holding a reference to the service.
		return new StackRemoteViewsFactory2x2_grid(this.getApplicationContext(),
					intent);
	}
}
