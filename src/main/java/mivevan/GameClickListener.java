/*
 * Click listener that calls AppLinkUtils.openStorePage with the game Activity for any view that is
 * clicked.
 */
package mivevan;

import android.view.View;

import com.welvovia.slideme.ActivityGame;

public class GameClickListener implements View.OnClickListener {
	final ActivityGame activity;
	
	public GameClickListener(ActivityGame activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AppLinkUtils.openStorePage(activity);		
	}

}
