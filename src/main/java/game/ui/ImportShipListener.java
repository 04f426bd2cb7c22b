package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Imports a ship design through the window's design manager.
 */
final class ImportShipListener implements ActionListener {
          final GameWindow window;
        ImportShipListener(GameWindow gameWindow) {
          window = gameWindow;
        }

        final public void actionPerformed(ActionEvent e) {
          GameWindow.getDesignManagerOf(window).importDesign();
        }

      }
