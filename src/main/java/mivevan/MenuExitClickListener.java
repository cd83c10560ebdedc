/*
 * Dialog button listener that finishes the menu Activity, whichever button index is passed in.
 */
package mivevan;

import android.content.DialogInterface;

import com.welvovia.slideme.ActivityMenuOne;

public class MenuExitClickListener implements DialogInterface.OnClickListener {
	final ActivityMenuOne activity;
	
	public MenuExitClickListener(ActivityMenuOne activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();		
	}
}
