package mivevan;

/**
 * Game hooks. onProgress receives the points scored by one move.
 */
public interface AnimationCallback
{
  void onProgress(int value);

  void onFinished();
}
