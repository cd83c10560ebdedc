package mivevan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class AppLinkUtils {
	/**
	 * The developer's page in the store, for more games.
	 */
	public static void openStorePage(Activity activity) {
		// No new-task flag is set here, unlike rateApp, so the caller must be an Activity.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppStoreConfig.storeUrl)));
	}
}
