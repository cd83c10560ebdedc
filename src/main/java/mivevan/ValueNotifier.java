package mivevan;

import java.util.ArrayList;

/**
 * Lazy, unsynchronized singleton, so first getInstance calls belong on one thread.
 */
public class ValueNotifier
{
  public static ValueNotifier instance = null;
  private ArrayList<ValueListener> listeners = new ArrayList();

  public static ValueNotifier getInstance() {
    if (instance == null) {
      instance = new ValueNotifier();
    }
    return instance;
  }

  public void notifyListeners(int paramValue) {
    for (ValueListener x : listeners)
      x.onValueChanged(paramValue);
  }

  public void addListener(ValueListener paramValueListener)
  {
    // Adding the same listener twice has no effect.
    if (!listeners.contains(paramValueListener))
      listeners.add(paramValueListener);
  }

  public void removeListener(ValueListener paramValueListener)
  {
    listeners.remove(paramValueListener);
  }
}
