package mivevan;

import com.welvovia.slideme.layout.GameLayout;
import com.welvovia.slideme.views.AnimalView;

import java.util.ArrayList;

/**
 * Runs on the UI thread and decides whether a dragged swap stands. Matches at either end are
 * removed together.
 */
class SwapCheckRunnable
  implements Runnable
{
  final SwapTimerTask task;
  private final int startRow;
  private final int startCol;
  private final int endRow;
  private final int endCol;

  SwapCheckRunnable(SwapTimerTask paramTask, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
    task = paramTask;
    startRow = paramInt2;
    startCol = paramInt3;
    endRow = paramInt4;
    endCol = paramInt5;
  }

  /**
   * Integer division sets the threshold. With a 90-pixel cell it is 30, so a drag of exactly 30
   * pixels leaves the grid unchanged.
   */
  public void run()
  {
    // The swap only counts when the drag went further than a third of a cell
    if (((GameLayout.getHorizontalSwipe(task.layout)) && (Math.abs(GameLayout.getDragOffsetX(task.layout)) > GameLayout.getCellBitmap(task.layout).getWidth() / 3)) || ((GameLayout.getVerticalSwipe(task.layout)) && (Math.abs(GameLayout.getDragOffsetY(task.layout)) > GameLayout.getCellBitmap(task.layout).getHeight() / 3)))
    {
      // Both ends are checked, because one swap can complete a match at the start cell, the end
      // cell, or both.
      AnimalGroup drag = MatchFinder.resolveMatch(task.layout, GameLayout.getGrid(task.layout), GameLayout.getGrid(task.layout)[startRow][startCol], GameLayout.getTimeAndScore(task.layout));
      AnimalGroup from = MatchFinder.resolveMatch(task.layout, GameLayout.getGrid(task.layout), GameLayout.getGrid(task.layout)[endRow][endCol], GameLayout.getTimeAndScore(task.layout));

      ArrayList temp = drag.getAnimals();
      ArrayList<AnimalView> temp2 = from.getAnimals();

      // Reports the combined count before removal, even when it is zero.
      GameLayout.getGameCallback(task.layout).onProgress(drag.getCount() + from.getCount());

      if ((temp != null) && (temp.size() > 0)) {
        if ((temp2 != null) && (temp2.size() > 0)) {
          // End-cell matches join the first list so the removal runs once.
          temp.addAll(temp2);
        }
        GameLayout.removeSelectedViews(task.layout, temp);
      } else if ((temp2 != null) && (temp2.size() > 0))
      {
        GameLayout.removeSelectedViews(task.layout, temp2);
      } else {
        // No match: swap the two animals back
        GameLayout.swapViews(task.layout, startRow, startCol, endRow, endCol); GameLayout.setBusy(task.layout, false); task.layout.requestLayout();
      }
    } else {
      GameLayout.setBusy(task.layout, false);
      task.layout.requestLayout();
    }
    // Drag state is cleared on every path, including the too-short drag.
    GameLayout.resetDragState(task.layout);
  }
}
