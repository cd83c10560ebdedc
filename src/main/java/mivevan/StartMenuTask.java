/*
 * Timer task that opens the first menu Activity from the start screen with request code 0, so the
 * menu's result is delivered back to the start screen's onActivityResult.
 */
package mivevan;

import android.content.Intent;

import com.welvovia.slideme.ActivityMenuOne;
import com.welvovia.slideme.ActivitySlideMe;

import java.util.TimerTask;

public class StartMenuTask extends TimerTask {
	final ActivitySlideMe activity;
	public StartMenuTask(ActivitySlideMe activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.startActivityForResult(new Intent(activity, ActivityMenuOne.class ) , 0);		
	}
}
