/*
 * Decides on the UI thread what a swipe swap between two grid cells leads to. A long enough drag
 * runs MatchFinder.resolveMatch on both cells, reports their summed score through the game
 * callback, and removes the matched animals, or swaps the pair back when nothing matched. A short
 * drag or an undone swap clears the busy flag and requests layout, and drag state is reset on
 * every path.
 */
package mivevan;

import com.welvovia.slideme.layout.GameLayout;
import com.welvovia.slideme.views.AnimalView;

import java.util.ArrayList;

class SwapCheckRunnable
  implements Runnable
{
  final SwapTimerTask task;
  private final int startRow;
  private final int startCol;
  private final int endRow;
  private final int endCol;

  SwapCheckRunnable(SwapTimerTask task, int startRow, int startCol, int endRow, int endCol)
  {
    this.task = task;
    this.startRow = startRow;
    this.startCol = startCol;
    this.endRow = endRow;
    this.endCol = endCol;
  }

  public void run()
  {
    // The swap only counts when the drag went further than a third of a cell
    if (((GameLayout.getHorizontalSwipe(task.layout)) && (Math.abs(GameLayout.getDragOffsetX(task.layout)) > GameLayout.getCellBitmap(task.layout).getWidth() / 3)) || ((GameLayout.getVerticalSwipe(task.layout)) && (Math.abs(GameLayout.getDragOffsetY(task.layout)) > GameLayout.getCellBitmap(task.layout).getHeight() / 3)))
    {
      // With a 90-pixel-wide cell, a horizontal drag passes the check above only beyond 30 pixels
      // (90 / 3); the start cell is resolved before the end cell.
      AnimalGroup startGroup = MatchFinder.resolveMatch(task.layout, GameLayout.getGrid(task.layout), GameLayout.getGrid(task.layout)[startRow][startCol], GameLayout.getTimeAndScore(task.layout));
      AnimalGroup endGroup = MatchFinder.resolveMatch(task.layout, GameLayout.getGrid(task.layout), GameLayout.getGrid(task.layout)[endRow][endCol], GameLayout.getTimeAndScore(task.layout));

      ArrayList<AnimalView> startAnimals = startGroup.getAnimals();
      ArrayList<AnimalView> endAnimals = endGroup.getAnimals();

      // onProgress is called even when both scores are 0.
      GameLayout.getGameCallback(task.layout).onProgress(startGroup.getScore() + endGroup.getScore());

      if ((startAnimals != null) && (startAnimals.size() > 0)) {
        if ((endAnimals != null) && (endAnimals.size() > 0)) {
          // The end group's animals are appended to the start group's own list, so one removal
          // call covers both cells.
          startAnimals.addAll(endAnimals);
        }
        GameLayout.removeSelectedViews(task.layout, startAnimals);
      } else if ((endAnimals != null) && (endAnimals.size() > 0))
      {
        GameLayout.removeSelectedViews(task.layout, endAnimals);
      } else {
        // No match: swap the two animals back
        GameLayout.swapViews(task.layout, startRow, startCol, endRow, endCol); GameLayout.setBusy(task.layout, false); task.layout.requestLayout();
      }
    } else {
      // Short drag: the busy flag is cleared and layout requested, with no swap back on this path.
      GameLayout.setBusy(task.layout, false);
      task.layout.requestLayout();
    }
    // Runs on every path, after any removal has been requested.
    GameLayout.resetDragState(task.layout);
  }
}
