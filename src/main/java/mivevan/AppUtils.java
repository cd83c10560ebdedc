package mivevan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppUtils {
	/**
	 * With 5, the prompt first shows on the fifth launch counted.
	 */
	private static final int LAUNCHES_BEFORE_RATE_PROMPT = 5;

	/**
	 * Creating the manager creates both ad sources, which start loading the banner and the
	 * rectangle, so the ads are ready when the first screen with a slot opens; the interstitial
	 * is loaded ahead for the first life spent.
	 */
	public static void loadRectAd(Activity activity) {
		AdBannerManager.getInstance(activity);
		InterstitialAds.getInstance(activity);
	}

	/**
	 * Counts the launches until the prompt is shown; once shown it never comes back, whatever
	 * the answer.
	 */
	public static void promptRateAfterLaunches(final Activity activity) {
		if (GameStorage.readBoolean(activity, "rate_prompt_shown_key", false)) {
			return;
		}
		// The count is saved on every launch, including the ones below the limit.
		int launches = GameStorage.readInt(activity, "launch_count_key", 0) + 1;
		GameStorage.writeInt(activity, "launch_count_key", launches);
		if (launches < LAUNCHES_BEFORE_RATE_PROMPT) {
			return;
		}
		// Marked as shown before the dialog opens. Dismissing it, or leaving the app, still keeps
		// it from coming back.
		GameStorage.writeBoolean(activity, "rate_prompt_shown_key", true);
		new AlertDialog.Builder(activity)
				.setTitle("Rate " + getAppName(activity))
				.setMessage("Enjoying the game? Please take a moment to rate it.")
				.setPositiveButton("Rate", (dialog, which) -> rateApp(activity))
				.setNegativeButton("Later", null)
				.show();
	}

	/**
	 * The Context may be no Activity, hence the new task.
	 */
	public static void rateApp(Context context) {
		// The package name is appended, so contentUrl has to end where the app id goes.
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(StoreConstants.contentUrl + context.getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No store app handles market:// links on this device.
		}
	}

	public static void sendFeedbackEmail(Activity activity) {
		// ACTION_SENDTO with mailto: matches only mail apps. No address is filled in.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback on " + getAppName(activity));
		// The chooser copes with a device that has no mail app.
		activity.startActivity(Intent.createChooser(intent, "Send feedback"));
	}

	private static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}
}
