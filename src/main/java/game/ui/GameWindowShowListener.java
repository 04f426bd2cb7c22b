package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the selection again, passing true to the window.
 */
final class GameWindowShowListener implements ActionListener {
        final GameWindow window;

        GameWindowShowListener(GameWindow gameWindow) {
          window = gameWindow;
        }

        final public void actionPerformed(ActionEvent e) {
          GameWindow.invokeRemoveSelection(window, true);
        }

      }
