/*
 * Dialog button listener that takes no action on click, whichever button is pressed.
 */
package mivevan;

import android.content.DialogInterface;

import com.welvovia.slideme.ActivityMenuOne;

public class MenuNoOpClickListener implements DialogInterface.OnClickListener {
	final ActivityMenuOne activity;
	
	public MenuNoOpClickListener(ActivityMenuOne activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
