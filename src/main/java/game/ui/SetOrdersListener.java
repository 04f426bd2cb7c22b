package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the current turn, passing true to the window.
 */
final class SetOrdersListener implements ActionListener {
        final GameWindow window;

        SetOrdersListener(GameWindow gameWindow) {
          window = gameWindow;
        }

        final public void actionPerformed(ActionEvent e) {
          GameWindow.invokeShowTurn(window, true);
        }

      }
