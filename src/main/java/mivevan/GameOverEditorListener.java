/*
 * Editor action listener for the game-over screen that hides the soft keyboard of the name input
 * when the Done action arrives.
 */
package mivevan;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.welvovia.slideme.ActivityGameOver;

public class GameOverEditorListener implements TextView.OnEditorActionListener {
	final ActivityGameOver activity;
	
	public GameOverEditorListener(ActivityGameOver activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
		// Returning true marks Done as handled; any other action returns false so that the default
		// handling still runs.
		if(actionId == EditorInfo.IME_ACTION_DONE){
			InputMethodManager in = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			in.hideSoftInputFromWindow(ActivityGameOver.getNameInput(activity).getWindowToken(), 0);

			return true;
		} 
		return false;		
	}
}
