/*
 * Process-wide singleton that shuts the application down: each registered search field has its
 * search thread stopped, then after a half-second pause the current thread group is printed and
 * the JVM exits with status zero.
 */
package game.ui;

import java.util.Iterator;
import java.util.Vector;

import app.widgets.DelayedSearchField;

public class ExitHandler {
  static final long serialVersionUID = 1L;
  private Vector listeners = new Vector();
  private static ExitHandler instance = new ExitHandler();
  
  public final static ExitHandler getInstance() {
    return instance;
  }
  
  public final void addListener(DelayedSearchField l) {
    listeners.add(l);
  }

  public final void removeListener(DelayedSearchField l) {
    listeners.remove(l);
  }
  
  public final void exit() {
    for(Iterator i = listeners.iterator(); i.hasNext(); ) {
      DelayedSearchField f = (DelayedSearchField) i.next();
      f.stopSearchThread();
    }
    
    try {
      // Gives the stopped search threads a moment to finish before the exit; an interrupt just
      // ends the wait early.
      Thread.sleep(500);
    } catch (InterruptedException e) {
    }
    
    Thread.currentThread().getThreadGroup().list();
    
    System.exit(0);
  }
  
}
