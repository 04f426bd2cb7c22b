package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Stop action halts the window's map renderer.
 */
final class ImportShipListener implements ActionListener {
          final GameWindow window;
        ImportShipListener(GameWindow gameWindow) {
          window = gameWindow;
        }

        final public void actionPerformed(ActionEvent e) {
          GameWindow.getMapRendererOf(window).importDesign();
        }

      }
