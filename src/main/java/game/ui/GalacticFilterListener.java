package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A change of galactic filter applies it to the window's map.
 */
final class GalacticFilterListener implements ActionListener {
          final GameWindow window;
        GalacticFilterListener(GameWindow gameWindow) {
          window = gameWindow;
        }

        final public void actionPerformed(ActionEvent e) {
          window.applyGalacticFilter();
        }

      }
