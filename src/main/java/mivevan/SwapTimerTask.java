/*
 * Timer task holding the two swapped cells; on the timer thread it posts SwapCheckRunnable so the
 * grid is checked on the UI thread, which needs the layout's context to be an Activity.
 */
package mivevan;

import android.app.Activity;

import com.welvovia.slideme.layout.GameLayout;

import java.util.TimerTask;

public class SwapTimerTask extends TimerTask
{
    final GameLayout layout;
    private final int startRow;
    private final int startCol;
    private final int endRow;
    private final int endCol;

    public SwapTimerTask(GameLayout layout, int startRow, int startCol, int endRow, int endCol)
    {
        this.layout = layout;
        this.startRow = startRow;
        this.startCol = startCol;
        this.endRow = endRow;
        this.endCol = endCol;
    }

    public void run()
    {
        ((Activity)layout.getContext()).runOnUiThread(new SwapCheckRunnable(this, startRow, startCol, endRow, endCol));
    }
}
