package mivevan;

/**
 * Receives each value broadcast by ValueNotifier.notifyListeners.
 */
public abstract interface ValueListener
{
  public abstract void onValueChanged(int value);
}
