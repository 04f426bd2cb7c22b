package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Removes the selection from view, passing false to the window.
 */
final class GameWindowHideListener implements ActionListener {
        final GameWindow window;

        GameWindowHideListener(GameWindow gameWindow) {
          window = gameWindow;
        }

        final public void actionPerformed(ActionEvent e) {
          GameWindow.invokeRemoveSelection(window, false);
        }

      }
