package mivevan;

/**
 * Game hooks. onProgress receives the number of animals matched by one swap.
 */
public abstract interface AnimationCallback
{
  public abstract void onProgress(int value);

  public abstract void onFinished();
}
