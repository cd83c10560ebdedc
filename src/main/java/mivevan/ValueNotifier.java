/*
 * Lazily created shared registry of ValueListener objects; notifyListeners passes one int to each
 * registered listener in the order they were added.
 */
package mivevan;

import java.util.ArrayList;

public class ValueNotifier
{
  public static ValueNotifier instance = null;
  private ArrayList<ValueListener> listeners = new ArrayList<ValueListener>();

  public static ValueNotifier getInstance() {
    if (instance == null) {
      instance = new ValueNotifier();
    }
    return instance;
  }

  /**
   * Listeners must not add or remove listeners during notification, as the for-each iterator would
   * throw ConcurrentModificationException.
   */
  public void notifyListeners(int value) {
    for (ValueListener listener : listeners)
      listener.onValueChanged(value);
  }

  public void addListener(ValueListener listener)
  {
    // Adding the same listener twice has no effect.
    if (!listeners.contains(listener))
      listeners.add(listener);
  }

  public void removeListener(ValueListener listener)
  {
    // Removing a listener that was never added leaves the list unchanged.
    listeners.remove(listener);
  }
}
