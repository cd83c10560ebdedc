/*
 * Compacts each listed grid column by shifting its remaining animals down over the empty cells,
 * fills the freed top cells with new random animals, and starts a slide for every moved or new
 * view. When any column moved, it hands the longest slide time and the list of dropped views to
 * GameLayout.scheduleRemoveViews.
 */
package mivevan;

import android.widget.ImageView;

import com.welvovia.slideme.layout.GameLayout;
import com.welvovia.slideme.views.AnimalView;

import java.util.ArrayList;

public class DropAnimalsRunnable implements Runnable
{
  final GameLayout layout;
  private final ArrayList<Integer> columns;

  public DropAnimalsRunnable(GameLayout layout, ArrayList<Integer> columns)
  {
    this.layout = layout;
    this.columns = columns;
  }

  public void run() {
    ArrayList<AnimalView> dropViews = new ArrayList<AnimalView>();
    int maxTranslateDuration = 0;
    for (int col : columns) {
      // delta counts the empty cells met so far in this column and ends as the column's total gap
      // count.
      int row = GameLayout.getRowCount(layout) - 1; int delta = 0;
      // Walk the column bottom-up, counting gaps and moving each block of animals down by the gaps seen so far
      while (row >= 0)
      {
        while ((row >= 0) && (GameLayout.getGrid(layout)[row][col] != null)) --row;

        // Example with five rows, rows 4 and 3 filled, 2 empty, 1 filled, 0 empty: rows 4 and 3
        // are skipped, row 2 makes delta 1, the animal at row 1 moves to row 2, then row 0 makes
        // delta 2.
        while ((row >= 0) && (GameLayout.getGrid(layout)[row][col] == null)) {
          ++delta;
          --row;
        }

        while ((row >= 0) && (GameLayout.getGrid(layout)[row][col] != null)) {
          // The grid entry and the view's own i and j are updated together so both name the new
          // row; the slide gets a negative offset of delta cell heights.
          GameLayout.getGrid(layout)[(row + delta)][col] = GameLayout.getGrid(layout)[row][col];
          GameLayout.getGrid(layout)[(row + delta)][col].setIJ(row + delta, col);
          GameLayout.getGrid(layout)[row][col] = null;
          GameLayout.slideView(layout, GameLayout.getGrid(layout)[(row + delta)][col], -(GameLayout.getCellBitmap(layout).getHeight() * delta), delta);
          dropViews.add(GameLayout.getGrid(layout)[(row + delta)][col]);
          --row;
        }
      }
    
      // Each cell of fall costs 100 ms, so delta 2 gives 200 ms; the largest value over all
      // columns is kept.
      int maxDuration = delta * 100;
      maxTranslateDuration = maxTranslateDuration < maxDuration ? maxDuration : maxTranslateDuration;

      // Fill the emptied top cells with new random animals
      if (delta > 0) {
        // After compaction the top delta rows are the empty ones; in the example rows 1 and 0 get
        // new animals with faces picked from GameResources.animalFaces by the layout's Random.
        for (int i = delta - 1; i >= 0; --i) {
          if (GameLayout.getGrid(layout)[i][col] == null) {
            GameLayout.getGrid(layout)[i][col] = new AnimalView(layout.getContext());
            GameLayout.getGrid(layout)[i][col].setAnimalFace(GameResources.animalFaces[GameLayout.getRandom(layout).nextInt(GameResources.animalFaces.length)]);
            GameLayout.getGrid(layout)[i][col].setIJ(i, col);
            GameLayout.getGrid(layout)[i][col].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            layout.addView(GameLayout.getGrid(layout)[i][col]);
            // New views get the layout's top padding added to their offset of delta cell heights.
            GameLayout.slideView(layout, GameLayout.getGrid(layout)[i][col], -(GameLayout.getCellBitmap(layout).getHeight() * delta + GameLayout.getPaddingTop(layout)), delta);
            dropViews.add(GameLayout.getGrid(layout)[i][col]);
          }
        }
      }
    }

    // With no gaps in any column nothing is scheduled.
    if (maxTranslateDuration > 0) {
      System.out.println("DropAnimalsRunnable.run() maxTranslateDuration: " + maxTranslateDuration);
      GameLayout.scheduleRemoveViews(layout, maxTranslateDuration, dropViews);
    }
  }
}
