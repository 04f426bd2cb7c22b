package game.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Waits until the selection has settled, so the window selects the ship once per change.
 */
final class ShipSelectionListener implements ListSelectionListener {
        final GameWindow window;
        ShipSelectionListener(GameWindow gameWindow) {
          window = gameWindow;
        }

        final public void valueChanged(ListSelectionEvent e) {
          if (e.getValueIsAdjusting())
            return;

          GameWindow.invokeSelectShipFromList(window);
        }
      }
