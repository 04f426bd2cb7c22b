package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Refresh action re-reads the race selection of the window.
 */
final class GalacticFilterListener implements ActionListener {
          final GameWindow window;
        GalacticFilterListener(GameWindow gameWindow) {
          window = gameWindow;
        }

        final public void actionPerformed(ActionEvent e) {
          window.updateRaceSelection();
        }

      }
