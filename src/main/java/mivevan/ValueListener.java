/*
 * Receives the int passed to ValueNotifier.notifyListeners.
 */
package mivevan;

public interface ValueListener
{
  void onValueChanged(int value);
}
