package game.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Ignores intermediate events while the selection is still changing, so the race is selected once
 * per change.
 */
final class RaceSelectionListener implements ListSelectionListener {
    final GameWindow window;
    RaceSelectionListener(GameWindow gameWindow) {
      window = gameWindow;
    }

    final public void valueChanged(ListSelectionEvent e) {
      if (e.getValueIsAdjusting())
        return;
      
      GameWindow.invokeSelectRaceFromList(window);
    }
  }
