/*
 * Runs a match-three board: a ViewGroup that lays out a grid of AnimalView cells, each over an
 * ImageView whose frame animation plays when that cell is cleared. A touch picks a cell. The first
 * move past a small threshold fixes a horizontal or vertical drag, and lifting the finger swaps
 * the dragged view with its neighbour in grid and schedules a SwapTimerTask on stepTimer. Matches
 * pass through applyMatches or activatePower into removeSelectedViews, which fades the cells and
 * schedules a RemoveViewTask; dropViews then posts a DropAnimalsRunnable to the UI thread. The
 * busy flag blocks touches for that whole chain, and once the time is up, leaving busy resolves
 * the powered cells instead, until onFinished is reported. Static methods at the end expose
 * private fields and methods to code that holds an instance.
 */
package com.welvovia.slideme.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.welvovia.animations.AnimalAlphaAnimation;
import com.welvovia.slideme.R;
import com.welvovia.slideme.powers.PowerOfUniqueness;
import com.welvovia.slideme.utils.AnimalFaces;
import com.welvovia.slideme.utils.AnimalViewData;
import com.welvovia.slideme.views.AnimalView;

import mivevan.AnimalGroup;
import mivevan.AnimationCallback;
import mivevan.AnimationWaitTask;
import mivevan.BitmapCache;
import mivevan.DisplayUtils;
import mivevan.DropAnimalsRunnable;
import mivevan.GameResources;
import mivevan.GameStorage;
import mivevan.Level;
import mivevan.MatchFinder;
import mivevan.PowerFactory;
import mivevan.RemoveSelectedTask;
import mivevan.RemoveViewTask;
import mivevan.SlideAnimation;
import mivevan.SoundManager;
import mivevan.SwapTimerTask;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;

public class GameLayout extends ViewGroup {
	
	/**
	 * Ten frames, held in the order they play in every cell animation; createCellAnimation shows
	 * each one for 30 ms.
	 */
	private Drawable[] frameDrawables;
	/**
	 * Indexed [row][column]. A null entry is a cell cleared by removeSelectedViews, and each
	 * view's setIJ values must match its position here.
	 */
	private AnimalView[][] grid;
	/**
	 * Same shape as grid. onLayout places a background only while its grid entry is non-null.
	 */
	private ImageView[][] backgroundViews;
	/**
	 * Board size, from the view size divided by the cell bitmap size in createGrid, or from the
	 * array read in loadGrid.
	 */
	private int rowCount;
	private int columnCount;
	/**
	 * Offsets of the grid inside the view, set by onLayout and used by onTouchEvent to map a touch
	 * point to a cell.
	 */
	private int paddingTop;
	private int paddingLeft;
	/**
	 * Five dp converted to pixels; a move must pass this distance before a drag direction is
	 * fixed.
	 */
	private int swipeThreshold;
	/**
	 * Both are -1 when no drag has started, so onTouchEvent checks for non-negative values before
	 * using them.
	 */
	private float touchStartX;
	private float touchStartY;
	/**
	 * Signed drag distance in pixels, at most one cell in size, that offsetDraggedViews adds to
	 * the laid-out position.
	 */
	private float dragOffsetX;
	private float dragOffsetY;
	/**
	 * At most one of these is set during a drag, and both are cleared by resetDragState.
	 */
	private boolean horizontalSwipe;
	private boolean verticalSwipe;
	/**
	 * Holds the drawable from the latest createCellAnimation call; each call replaces it.
	 */
	private AnimationDrawable cellAnimation;
	/**
	 * While true, onTouchEvent ignores all input.
	 */
	private boolean busy;
	/**
	 * The cell bitmap; its width and height set the size of every grid cell.
	 */
	private Bitmap bitmap;
	private AnimationCallback gameCallback;
	/**
	 * The view under the finger from ACTION_DOWN until settleDrag clears it.
	 */
	private AnimalView draggedView;
	private Level timeAndScore;
	private Random random = new Random();
	private boolean timeOver;
	/**
	 * Zero until the first background cell is made, then fixed. With ten frames of 30 ms it
	 * becomes 300 + 400 = 700 ms, which is both the fade length and the delay before the drop
	 * step.
	 */
	private int clearDuration;
	// One thread runs every delayed step of the board
	private Timer stepTimer = new Timer();
	
    /**
     * Slides view1 from (offx, offy) back to its slot and view2 from the opposite offset, both
     * over 100 ms. The returned 150 ms is what settleDrag waits before the swap task runs, leaving
     * 50 ms after the slides end.
     */
    private int animateSwap(final float offx, final float offy, final AnimalView view1, final AnimalView view2) { 	
    	SlideAnimation anim = (new SlideAnimation(offx, 0, offy, 0));
    	anim.setDuration(100L);
    	view1.startAnimation(anim);
    	SlideAnimation anim2 = (new SlideAnimation(-offx, 0, -offy, 0));
    	anim2.setDuration(100L);
    	view2.startAnimation(anim2);
    	SoundManager.getInstance(getContext()).playLose();
    	return 150;
	}
	
    // Avoids a face that would complete a run of three with the two cells above or to the left
    private AnimalFaces pickNonMatchingFace(int row, int col, AnimalFaces face, int i) {
    	// i is the index of the next candidate in GameResources.animalFaces. Each recursive call
    	// checks that candidate against both directions and tries the next one if it still
    	// matches. Once i reaches the array length, the face in hand is returned unchecked. Only
    	// the cells above and to the left are read, because createGrid fills rows left to right
    	// and those are the only cells already set.
    	AnimalFaces newFace = face;
    	if(i < GameResources.animalFaces.length) {
    		if(row-1 >=0 && row-2 >= 0 && grid[row-1][col].getAnimalFace().equals(face) && grid[row-2][col].getAnimalFace().equals(face)) {
    			newFace = pickNonMatchingFace(row, col, GameResources.animalFaces[i], i+1);
    		}
    		// Uses newFace so that a replacement from the vertical check is also tested against
    		// the row.
    		if(col-1 >= 0 && col-2 >= 0 && grid[row][col-1].getAnimalFace().equals(newFace) && grid[row][col-2].getAnimalFace().equals(newFace)) {
    			newFace = pickNonMatchingFace(row, col, GameResources.animalFaces[i], i+1);
    		}
    	}
    	return newFace;
	}
	 
	/**
	 * Skips null cells, so it can run on a board that has cleared entries.
	 */
	private ArrayList<AnimalView> getPoweredViews() {
		ArrayList<AnimalView> poweredViews = new ArrayList<AnimalView>();
		for(int i = 0; i < rowCount; i++) {
			for(int j = 0; j < columnCount; j++) {
				if(grid[i][j] != null && grid[i][j].getPower() != null) {
					poweredViews.add(grid[i][j]);
				}
			}
		}
		return poweredViews;
	}

	/**
	 * Called before the cell's AnimalView is added in createGrid, so the background is drawn under
	 * the animal.
	 */
	private void addBackgroundCell(int i, int j) {
        backgroundViews[i][j] = new ImageView(getContext());
        backgroundViews[i][j].setBackgroundDrawable(createCellAnimation());
        this.addView(backgroundViews[i][j]);
        // The clear delay is the full length of the cell animation plus a short pause
        if(clearDuration <= 0) {
        	AnimationDrawable animDrawable = (AnimationDrawable)backgroundViews[i][j].getBackground();
            for(int k = 0; k < animDrawable.getNumberOfFrames(); k++) {
            	clearDuration += animDrawable.getDuration(k);
            }
            clearDuration += 400;
        }
	}

    /**
     * Swaps the two entries and their setIJ values, then slides them. The one that ends in the
     * smaller column or row is passed first, so it starts one cell further along and slides back.
     * If neither swipe flag is set, nothing is animated, and the returned delay is not used here.
     */
    private void swapViews(int i1, int j1, int i2, int j2) {
    	AnimalView temp = grid[i1][j1];
    	grid[i1][j1] = grid[i2][j2];
    	grid[i1][j1].setIJ(i1, j1);
    	grid[i2][j2] = temp;
    	grid[i2][j2].setIJ(i2, j2);
    	if(horizontalSwipe) {
	    	if(j1 < j2) {
	    		animateSwap(bitmap.getWidth(), 0, grid[i1][j1], grid[i2][j2]);
	    	} else {
	    		animateSwap(bitmap.getWidth(), 0, grid[i2][j2], grid[i1][j1]);
	    	}
    	} else if(verticalSwipe) {
    		if(i1 < i2) {
    			animateSwap(0, bitmap.getHeight(), grid[i1][j1], grid[i2][j2]);
    		} else {
    			animateSwap(0, bitmap.getHeight(), grid[i2][j2], grid[i1][j1]);
    		}
    	}
	}

	/**
	 * Runs a SwapTimerTask for the two cells on stepTimer after delay ms.
	 */
	private void scheduleDelayed(int delay, int i1, int j1, int i2, int j2) {
		stepTimer.schedule(new SwapTimerTask(this, i1, j1, i2, j2), delay);
	}
	
	/**
	 * Queues a RemoveSelectedTask on the same timer thread.
	 */
	private void scheduleRemoveViews(int delay, ArrayList<AnimalView> matchedViews) {
		stepTimer.schedule(new RemoveSelectedTask(this, matchedViews), delay);
	}

	/**
	 * Queues a RemoveViewTask with the cleared views and their columns, so the drop step follows
	 * the fade.
	 */
	private void scheduleDropViews(int delay, ArrayList<AnimalView> matchedViews, ArrayList<Integer> affectedColumns) {
		stepTimer.schedule(new RemoveViewTask(this, matchedViews, affectedColumns), delay);
	}
	
	/**
	 * Handles a tap on a PowerOfUniqueness: the power chooses the views to clear. The score is the
	 * count score plus a power bonus, and MatchFinder.removeDuplicates returns the group whose
	 * views are then removed.
	 */
	private void activatePower(AnimalView power) {
		setBusy(true);
		ArrayList<AnimalView> matchedViews = power.getPower().getViewsOnPowerDetection(grid, new ArrayList<AnimalView>(), power);
		int powerBonus = 0;
		for(AnimalView matchedView:matchedViews) {
			if(matchedView.getPower() != null)
				powerBonus = timeAndScore.getPowerBonus(matchedView.getPower().getPowerType());
		}
		int score = timeAndScore.getScoreForCount(matchedViews.size()) + powerBonus;
		AnimalGroup bonusGroup = new AnimalGroup(matchedViews, score);
		bonusGroup = MatchFinder.removeDuplicates(bonusGroup, timeAndScore);
		gameCallback.onProgress(bonusGroup.getScore());
		removeSelectedViews(bonusGroup.getAnimals());
	}

	/**
	 * Slides a dropped view down from offsetY to its slot over 100 ms per row fallen, so a drop of
	 * three rows takes 300 ms. A power overlay's current animation is cast to an AnimationSet, and
	 * the slide is added to it so the overlay moves with the animal.
	 */
	private void slideView(AnimalView dropView, int offsetY, int rowgap) {
		SlideAnimation anim = (new SlideAnimation(0, 0, offsetY, 0));
		anim.setDuration(rowgap*100);
		anim.setInterpolator(new AccelerateInterpolator());
		if(dropView.getPower() != null && dropView.getPower().getPowerView() != null) {
			((AnimationSet)dropView.getPower().getPowerView().getAnimation()).addAnimation(anim);
		}
		dropView.startAnimation(anim);
	}
	
	/**
	 * Each call makes its own Timer, firing first after 50 ms and then every 50 ms. The timer is
	 * passed into the task because no other reference to it is kept.
	 */
	private void flashView(AnimalView matchedView, ArrayList<Integer> toClear) {
		Timer timer = new Timer();
		timer.schedule(new AnimationWaitTask(this, matchedView, timer, toClear),50,50);
	}
	
	/**
	 * Clears matched cells. Each column is recorded once in toClear for the drop step. Each cell
	 * still in grid restarts its background animation from frame 0, is nulled, and fades over
	 * clearDuration. An empty list means the board has settled: a power may be placed, and busy is
	 * released.
	 */
	private synchronized void removeSelectedViews(ArrayList<AnimalView> matchedViews) {
		System.out.println("GameLayout.removeSelectedViews() size: " + matchedViews.size());
		if(matchedViews.size() > 0) {
			ArrayList<Integer> toClear = new ArrayList<Integer>();
			for (AnimalView matchedView:matchedViews) {
				if(matchedView.getPower() != null) {
					matchedView.getPower().playRelatedAnimation(this);
				}
				if(!toClear.contains(matchedView.getJ())) {
					toClear.add(matchedView.getJ());
				}
				// A view already cleared earlier in the list is skipped here, so duplicates fade
				// only once.
				if (grid[matchedView.getI()][matchedView.getJ()] != null) {
					AnimationDrawable animDrawable = (AnimationDrawable)backgroundViews[matchedView.getI()][matchedView.getJ()].getBackground();
					if(animDrawable != null) {
				        animDrawable.stop();
				        animDrawable.selectDrawable(0);
				        animDrawable.start();
					}
					grid[matchedView.getI()][matchedView.getJ()] = null;
					System.out.println("GameLayout.removeSelectedViews() i: "+ matchedView.getI() + " j: " + matchedView.getJ());
					AnimalAlphaAnimation anim = new AnimalAlphaAnimation(1.0f, 0.0f);
					anim.setDuration(clearDuration);
					matchedView.startAnimation(anim);
				}
			}
			
			SoundManager.getInstance(getContext()).playClick();
			// Waiting clearDuration lets the fade and the cell animation finish before the columns
			// drop.
			scheduleDropViews(clearDuration, matchedViews, toClear);
		} else {
			placeRandomPower();
			setBusy(false);
		}
		requestLayout();
	}

	// Once the time is over, leaving the busy state resolves the board instead
	private void setBusy(boolean b) {
		// When the time is over, busy stays true, and resolveBoard starts another removal whose
		// empty end calls this method again. This repeats until no powered views remain and
		// onFinished is sent.
		if(!b) {
			if(timeOver) {
				resolveBoard();
			} else{
				busy = b;
			}
		} else {
			busy = b;
		}
	}

	/**
	 * stepTimer runs off the UI thread, so the drop is posted to the UI thread through the
	 * Activity; the context must be an Activity for this cast.
	 */
	private void dropViews(ArrayList<Integer> columns) {
		System.out.println("GameLayout.dropViews() called");
		((Activity) getContext()).runOnUiThread(new DropAnimalsRunnable(this, columns));
	}

	/**
	 * MatchFinder.resolveMatches builds the scored group, and the score is reported before the
	 * views are cleared. It is synchronized on this layout, like removeSelectedViews.
	 */
	private synchronized void applyMatches(ArrayList<AnimalView> matchedViews) {
		AnimalGroup bonusGroup = MatchFinder.resolveMatches(this, grid, timeAndScore, matchedViews);
		gameCallback.onProgress(bonusGroup.getScore());
		removeSelectedViews(bonusGroup.getAnimals());
	}

	/**
	 * Every constructor runs the same initialize step.
	 */
	public GameLayout(Context context) {
		super(context);
		initialize();
	}

	public GameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }
	
    public GameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }
    
    /**
     * setWillNotDraw(false) lets this ViewGroup draw itself. random is replaced here even though
     * the field initializer already made one.
     */
    private void initialize() {
    	bitmap = BitmapCache.loadBitmap(R.drawable.cell_normal, getResources());
		setWillNotDraw(false);
		loadFrameDrawables();
		swipeThreshold = (int) DisplayUtils.dpToPx(5, getContext());
		random = new Random();
	}

	/**
	 * The order of the array, not the resource names, sets the frame order of each cell animation.
	 */
	private void loadFrameDrawables() {
		frameDrawables = new Drawable[10];
		frameDrawables[0] = BitmapCache.loadDrawable(R.drawable.frame_01, getResources());
		frameDrawables[1] = BitmapCache.loadDrawable(R.drawable.frame_02, getResources());
		frameDrawables[2] = BitmapCache.loadDrawable(R.drawable.frame_07, getResources());
		frameDrawables[3] = BitmapCache.loadDrawable(R.drawable.frame_08, getResources());
		frameDrawables[4] = BitmapCache.loadDrawable(R.drawable.frame_09, getResources());
		frameDrawables[5] = BitmapCache.loadDrawable(R.drawable.frame_10, getResources());
		frameDrawables[6] = BitmapCache.loadDrawable(R.drawable.frame_03, getResources());
		frameDrawables[7] = BitmapCache.loadDrawable(R.drawable.frame_04, getResources());
		frameDrawables[8] = BitmapCache.loadDrawable(R.drawable.frame_05, getResources());
		frameDrawables[9] = BitmapCache.loadDrawable(R.drawable.frame_06, getResources());
	}
	  
    /**
     * Runs only while grid is null. The sizes use integer division: a view 800 px tall with 100 px
     * cells gets 8 rows, and any remainder becomes padding in onLayout. Each cell gets its
     * background first and then a view with a random face adjusted by pickNonMatchingFace.
     */
    private void createGrid() {
    	if (grid == null) {
			rowCount =(this.getHeight() / bitmap.getHeight());
			columnCount =(this.getWidth() / bitmap.getWidth());
			FlurryAgent.logEvent("R:"+rowCount+"_C:"+columnCount);
			grid = new AnimalView[rowCount][columnCount];
			backgroundViews = new ImageView[rowCount][columnCount];
			for (int i = 0; i < rowCount; i++) {
				for (int j = 0; j < columnCount; j++) {
					addBackgroundCell(i, j);
					grid[i][j] = new AnimalView(getContext());
					grid[i][j].setIJ(i, j);
					grid[i][j].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					grid[i][j].setAnimalFace(pickNonMatchingFace(i, j, GameResources.animalFaces[random.nextInt(GameResources.animalFaces.length)], 0));
					addView(grid[i][j]);
				}
			}
			
        }
    }
        
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {    	
    	// Until the view has a size, the normal measure is used. After that it keeps its current
    	// size and builds the grid, since createGrid needs both dimensions.
    	if(getWidth()>0 && getHeight() >0){
			this.setMeasuredDimension(getWidth(), getHeight());
			createGrid();
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}		             
    }
    
	// Moves the dragged view by the drag offset and its neighbour the opposite way
	private void offsetDraggedViews() {
		// Drag offsets are added to positions that onLayout has just reset, so the move is never
		// added twice. At a board edge, the neighbour index does not change, so the second layout
		// moves the dragged view back to its own cell.
		if(draggedView != null) {
			int left = (int)(draggedView.getLeft()+dragOffsetX);
			int top = (int)(draggedView.getTop()+dragOffsetY);
			int right = (int)(draggedView.getRight()+dragOffsetX);
			int bottom = (int)(draggedView.getBottom()+dragOffsetY);
			if(draggedView.getPower() != null && draggedView.getPower().getPowerView() != null) {
				draggedView.getPower().getPowerView().layout(left,top,right,bottom);
			}
			draggedView.layout(left,top,right,bottom);
			
			int i = draggedView.getI();
			int j = draggedView.getJ();
			if(horizontalSwipe) {
				if(dragOffsetX < 0) {
					if(j>0){
						j--;
					}
				} else {
					if(j<columnCount-1) {
						j++;
					}
				}
				left = (int)(grid[i][j].getLeft()-dragOffsetX);
				right = (int)(grid[i][j].getRight()-dragOffsetX);
				top = grid[i][j].getTop();
				bottom = grid[i][j].getBottom();
				if(grid[i][j].getPower() != null && grid[i][j].getPower().getPowerView() != null) {
					grid[i][j].getPower().getPowerView().layout(left,top,right,bottom);
				}
				grid[i][j].layout(left,top,right,bottom);
			} else if(verticalSwipe) {
				if(dragOffsetY < 0) {
					if(i>0){
						i--;
					}
				} else {
					if(i<rowCount-1) {
						i++;
					}
				}
				left = grid[i][j].getLeft();
				right = grid[i][j].getRight();
				top = (int)(grid[i][j].getTop()-dragOffsetY);
				bottom = (int)(grid[i][j].getBottom()-dragOffsetY);
				if(grid[i][j].getPower() != null && grid[i][j].getPower().getPowerView() != null) {
					grid[i][j].getPower().getPowerView().layout(left,top,right,bottom);
				}
				grid[i][j].layout(left,top,right,bottom);
			}
		}
	}

    // The grid is centred horizontally and aligned to the bottom edge
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {   	
    	// Example: 720 px wide with 7 columns of 100 px gives (720 - 700) / 2 = 10 px on each
    	// side. All leftover height goes above the grid.
    	paddingLeft = (r-l-(columnCount*bitmap.getWidth()))/2;
		paddingTop = b-t-(rowCount*bitmap.getHeight());
		System.out.println("GameLayout.onLayout() paddingLeft: " + paddingLeft);
		int left = paddingLeft;
		int top = paddingTop;
		int right = left+bitmap.getWidth();
		int bottom = top+bitmap.getHeight();
		for(int i = 0; i < rowCount; i++) {
			for(int j = 0; j < columnCount; j++) {
				// Null cells still advance left and right below, so later columns stay in line.
				if(grid[i][j] != null) {
					if(grid[i][j].getPower() != null && grid[i][j].getPower().getPowerView() != null) {
						grid[i][j].getPower().getPowerView().layout(left,top,right,bottom);
					}
					grid[i][j].layout(left,top,right,bottom);
					backgroundViews[i][j].layout(left,top,right,bottom);
				}
				left = right;
				right = left+bitmap.getWidth();
			}
			left = paddingLeft;
			right = left+bitmap.getWidth();
			top = bottom;
			bottom = top +bitmap.getHeight();
		}
		// Runs last, so the drag offset overrides the positions just set.
		offsetDraggedViews();
    }        
	
	private void resetDragState() {
		dragOffsetX = 0;
		dragOffsetY = 0;
		// -1 marks that no drag has started. draggedView is not cleared here.
		touchStartX = -1;
		touchStartY = -1;
		horizontalSwipe = false;
		verticalSwipe = false;
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		// Returning false while busy or after time is up passes the events on.
		if(busy || timeOver)
			return false;
		
		if(event.getX() >= paddingLeft && event.getY() >=paddingTop) {
			// The whole offset is cast before dividing. The bounds check below rejects touches
			// past the last row or column.
			int i = (int) (event.getY() - paddingTop) / bitmap.getHeight();
			int j = (int) (event.getX() - paddingLeft) / bitmap.getWidth();
			if(i >= 0 && i < rowCount && j >= 0 && j < columnCount) {
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A tapped PowerOfUniqueness fires at once and starts no drag.
					if(grid[i][j].getPower() instanceof PowerOfUniqueness) {
						activatePower(grid[i][j]);
					} else {
						touchStartX = event.getX();
						touchStartY = event.getY();
						draggedView = grid[i][j];
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if(touchStartX >= 0 && touchStartY >= 0) {
						int deltaX = (int)Math.abs(event.getX()-touchStartX);
						int deltaY = (int)Math.abs(event.getY()-touchStartY);
						// The first movement past the threshold fixes the swipe direction
						if(!horizontalSwipe && !verticalSwipe) {
							if(deltaX > swipeThreshold) {
								horizontalSwipe = true;
							} else if(deltaY > swipeThreshold) {
								verticalSwipe = true;
							}
						}
						// The offset follows the finger only within one cell. Past that, the last
						// offset stays, so the drag cannot move more than one cell.
						if(horizontalSwipe && deltaX <= bitmap.getWidth()) {
							dragOffsetX = event.getX()-touchStartX;
							
						} else if(verticalSwipe && deltaY <= bitmap.getHeight()) {
							dragOffsetY = event.getY()-touchStartY;
						}	
					}
					
					break;
				}
			}
			// Asks for a new layout on every event inside the grid, so offsetDraggedViews follows
			// the drag.
			requestLayout();
		}
		// This check is outside the bounds test, so lifting the finger outside the grid still
		// settles a drag that has started.
		if(event.getAction() == MotionEvent.ACTION_UP) {
			if(touchStartX >=0 && touchStartY >= 0) {
				if(draggedView != null) {
					setBusy(true);
					settleDrag();
				}
			} else {
				resetDragState();
			}
		}
		// Returning true keeps the move and up events of this gesture coming here.
		return true;
	}

	// Swaps the dragged view with its neighbour when dragged more than a third of a cell
	private void settleDrag() {
		// row1 and col1 end up as the target cell. Below a third of a cell, or at a board edge,
		// the target is the dragged cell itself, and the swap leaves the board unchanged.
		int row1 = -1, col1 = -1, row2 = -1, col2 = -1;
		row2 = draggedView.getI();
		col2 = draggedView.getJ();
		float dx = 0, dy = 0;
		if(horizontalSwipe) {
			if(Math.abs(dragOffsetX) > bitmap.getWidth()/3) {
				if(dragOffsetX < 0) {
					if(draggedView.getJ()>0) {
						col1 = col2-1;
					} else {
						col1 = col2;
					}
					// dx is the distance still to travel. With 90 px cells and a drag of -50, 50 >
					// 30 gives col1 = col2 - 1 and dx = -(90 - 50) = -40.
					dx = -(bitmap.getWidth()-Math.abs(dragOffsetX));
				} else {
					if(draggedView.getJ()<columnCount-1) {
						col1 = col2+1;
					} else {
						col1 = col2;
					}
					dx = (bitmap.getWidth()-Math.abs(dragOffsetX));
				}
				row1 = row2;
			} else {
				col1 = col2;
				row1 = row2;
			}
			
		} else if(verticalSwipe) {
			if(Math.abs(dragOffsetY) > bitmap.getHeight()/3) {
				if(dragOffsetY < 0) {
					if(draggedView.getI()>0) {
						row1 = row2-1;
					} else {
						row1 = row2;
					}
					dy = -(bitmap.getHeight()-Math.abs(dragOffsetY));
				} else {
					if(draggedView.getI()<rowCount-1) {
						row1 = row2+1;
					} else {
						row1 = row2;
					}
					dy = (bitmap.getHeight()-Math.abs(dragOffsetY));
				}
				col1 = col2;
			} else {
				col1 = col2;
				row1 = row2;
			}
		} else {
			col1 = col2;
			row1 = row2;
		}
		// The neighbour moves into the dragged cell before the dragged view takes the target, and
		// setIJ keeps both indices in step.
		grid[row2][col2] = grid[row1][col1];
		grid[row2][col2].setIJ(row2, col2);
		grid[row1][col1] = draggedView;
		grid[row1][col1].setIJ(row1, col1);
		// Cleared before requestLayout, so offsetDraggedViews no longer offsets either view.
		draggedView = null;
		int delay = 0;
		if(horizontalSwipe) {
			delay = animateSwap(dx, 0, grid[row2][col2], grid[row1][col1]);
		} else if(verticalSwipe) {
			delay = animateSwap(0, dy, grid[row2][col2], grid[row1][col1]);
		}
		requestLayout();
		// The delay is 150 ms after a swipe and 0 when no direction was fixed.
		scheduleDelayed(delay, row2, col2, row1, col1);
	}

	/**
	 * Used once time is up: every powered view fires, and its results and a count score are added.
	 * When none remain, onFinished ends the game.
	 */
	private void resolveBoard() {
		ArrayList<AnimalView> poweredViews = getPoweredViews();
		if(poweredViews.size() > 0) {
			AnimalGroup bonusGroup = MatchFinder.gatherPowerResults(grid, poweredViews, timeAndScore);
			poweredViews.addAll(bonusGroup.getAnimals());
			bonusGroup.setScore(bonusGroup.getScore() + timeAndScore.getScoreForCount(poweredViews.size()));
			bonusGroup.setAnimals(poweredViews);
			bonusGroup = MatchFinder.removeDuplicates(bonusGroup, timeAndScore);
			gameCallback.onProgress(bonusGroup.getScore());
			System.out.println("score: " + bonusGroup.getScore());
			removeSelectedViews(poweredViews);
		} else {
			gameCallback.onFinished();
		}
	}

	/**
	 * grid[0].length assumes the old board had at least one row. createGrid then builds a new
	 * board from the current view size.
	 */
	private void rebuildGrid() {
		if(grid != null) {
			for(int i = 0; i < grid.length; i++) {
				for(int j = 0; j < grid[0].length; j++) {
					if(grid[i][j] != null) {
						// A power's overlay and the cell's background go with the old board, or
						// they would stay over the new one
						if(grid[i][j].getPower() != null && grid[i][j].getPower().getPowerView() != null) {
							removeView(grid[i][j].getPower().getPowerView());
						}
						removeView(grid[i][j]);
					}
					removeView(backgroundViews[i][j]);
				}
			}
		}
		grid = null;
		
		createGrid();
	}
	
	// When no move is left, a random cell without a power gets one
	private void placeRandomPower() {
		if(MatchFinder.hasPossibleMove(grid)) {
			return;
		} else {
			// Every cell is a candidate. Powered cells are dropped at random until one without a
			// power is drawn, and it gets a power from PowerFactory with the argument 3.
			ArrayList<AnimalView> availableViews = new ArrayList<AnimalView>(rowCount*columnCount);
			for(int i = 0; i < rowCount; i++) {
				for(int j = 0; j < columnCount; j++) {
					availableViews.add(grid[i][j]);
				}
			}
			int index = random.nextInt(availableViews.size());
			while(availableViews.size() > 0 && availableViews.get(index).getPower() != null) {
				availableViews.remove(index);
				index = random.nextInt(availableViews.size());
			}
			if(availableViews.get(index).getPower() == null) {
				availableViews.get(index).setPower(PowerFactory.createPower(availableViews.get(index), 3, getContext()));
			}
		}		
	}

	/**
	 * Each call returns a new drawable, so no two cells share frame state. It is not started here;
	 * removeSelectedViews starts it when the cell is cleared.
	 */
	public AnimationDrawable createCellAnimation() {    	
        cellAnimation = new AnimationDrawable();
        for(int i = 0; i < frameDrawables.length; i++) {
        	cellAnimation.addFrame(frameDrawables[i], 30);
        }
        return cellAnimation;
	}
	
    /**
     * If a move is still running, setBusy(false) at its end calls resolveBoard instead.
     */
    public void onTimeUp() {
		timeOver = true;
		if(!busy) {
			resolveBoard();
			resetDragState();
		}
	}
	
	/**
	 * Flags are cleared after the rebuild, so touches resume on the new board.
	 */
	public void reset() {
		rebuildGrid();
		timeOver = false;
		busy = false;
		resetDragState();
	}

	/**
	 * AnimalViewData converts the grid into data, and GameStorage writes it.
	 */
	public void saveGrid() {
		GameStorage.saveGameData(getContext(), AnimalViewData.getAnimalViewDataToSave(grid));
	}
	
	/**
	 * Background cells are rebuilt for the loaded size. gameCallback must already be set, because
	 * onFinished is sent whatever was loaded.
	 */
	public void loadGrid() {
		grid = AnimalViewData.getAndAddAnimalViewFromObjects(getContext(), GameStorage.loadGameData(getContext()), this);
		if(grid != null) {
			rowCount = grid.length;
			columnCount = grid[0].length;

			backgroundViews = new ImageView[rowCount][columnCount];
			for (int i = 0; i < rowCount; i++) {
				for (int j = 0; j < columnCount; j++) {
					addBackgroundCell(i, j);
				}
			}
		}
		gameCallback.onFinished();
	}

    @Override
    protected Parcelable onSaveInstanceState() {
    	// A saved game's board is kept until that game is resumed
    	if(!GameStorage.readBoolean(getContext(), "is_game_saved_key", false)) {
    		saveGrid();
    	}
        return super.onSaveInstanceState();
    }
    
    @Override
    protected void onRestoreInstanceState(Parcelable savedState) {
    	super.onRestoreInstanceState(savedState);
    	// The board comes from storage rather than from the Parcelable.
    	loadGrid();
    }
    
    @Override
    protected void onDetachedFromWindow() {
    	// Clearing each callback stops the animation drawables from keeping references to their
    	// views; System.gc() then only requests a collection. backgroundViews must exist whenever
    	// rowCount is above zero.
    	for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < columnCount; j++) {
				backgroundViews[i][j].getBackground().setCallback(null);
				backgroundViews[i][j].setBackgroundDrawable(null);
			}
    	}
    	System.gc();
    	super.onDetachedFromWindow();
    }
    
	/**
	 * The callback receives onProgress with each group's score and onFinished at the end, so it
	 * must be set before any move or loadGrid.
	 */
	public void setActivity(AnimationCallback callback) {
		gameCallback = callback;
	}

	/**
	 * Sets the flag directly, without the resolve step that onTimeUp runs.
	 */
	public void setIsTimeOver(boolean b) {
		timeOver = b;
	}
	
	/**
	 * Supplies the score table used by every scoring step.
	 */
	public void setTimeAndScore(Level timeAndScore) {
		this.timeAndScore = timeAndScore;
	}
	
	/**
	 * Each static accessor takes the layout instance explicitly to reach a private member.
	 */
	public static int getRowCount(GameLayout instance) {
		return instance.rowCount;
	}

	/**
	 * Returns the field itself, so changes made by the caller act on the live board.
	 */
	public static AnimalView[][] getGrid(GameLayout instance) {
		return instance.grid;
	}

	public static Bitmap getCellBitmap(GameLayout instance) {
		return instance.bitmap;
	}

	public static Random getRandom(GameLayout instance) {
		return instance.random;
	}

	public static int getPaddingTop(GameLayout instance) {
		return instance.paddingTop;
	}

	public static ImageView[][] getBackgroundViews(GameLayout instance) {
		return instance.backgroundViews;
	}

	public static boolean getHorizontalSwipe(GameLayout instance) {
		return instance.horizontalSwipe;
	}

	public static boolean getVerticalSwipe(GameLayout instance) {
		return instance.verticalSwipe;
	}

	public static float getDragOffsetX(GameLayout instance) {
		return instance.dragOffsetX;
	}

	public static float getDragOffsetY(GameLayout instance) {
		return instance.dragOffsetY;
	}

	public static Level getTimeAndScore(GameLayout instance) {
		return instance.timeAndScore;
	}

	public static AnimationCallback getGameCallback(GameLayout instance) {
		return instance.gameCallback;
	}

	/**
	 * Each of the following forwards to the private method of the same name on the given instance.
	 */
	public static void slideView(GameLayout instance, AnimalView dropView, int offsetY, int rowgap) {
		instance.slideView(dropView, offsetY, rowgap);
	}

	public static void scheduleRemoveViews(GameLayout instance, int delay, ArrayList<AnimalView> matchedViews) {
		instance.scheduleRemoveViews(delay, matchedViews);
	}

	public static void dropViews(GameLayout instance, ArrayList<Integer> columns) {
		instance.dropViews(columns);
	}

	public static void flashView(GameLayout instance, AnimalView matchedView, ArrayList<Integer> toClear) {
		instance.flashView(matchedView, toClear);
	}

	public static void applyMatches(GameLayout instance, ArrayList<AnimalView> matchedViews) {
		instance.applyMatches(matchedViews);
	}

	public static void removeSelectedViews(GameLayout instance, ArrayList<AnimalView> matchedViews) {
		instance.removeSelectedViews(matchedViews);
	}

	public static void swapViews(GameLayout instance, int i1, int j1, int i2, int j2) {
		instance.swapViews(i1, j1, i2, j2);
	}

	/**
	 * The time-over check in setBusy applies here too, so releasing busy may start resolveBoard.
	 */
	public static void setBusy(GameLayout instance, boolean b) {
		instance.setBusy(b);
	}

	/**
	 * Clears the drag fields; draggedView is left as it is.
	 */
	public static void resetDragState(GameLayout instance) {
		instance.resetDragState();
	}

}
