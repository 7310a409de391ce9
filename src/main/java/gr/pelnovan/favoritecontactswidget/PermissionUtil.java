package gr.pelnovan.favoritecontactswidget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Run-time permission helpers.
 */
public abstract class PermissionUtil {

	/**
	 * True when every one of the permissions is granted to the activity.
	 */
	@SuppressLint("NewApi")
	public static boolean hasSelfPermission(Activity activity, String[] permissions) {
		// An empty array returns true. Activity.checkSelfPermission exists only from API 23.
		for (String permission : permissions) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}
}
