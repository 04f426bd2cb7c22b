package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the last turn, passing false to the window.
 */
final class PlayBackListener implements ActionListener {
        final GameWindow window;

        PlayBackListener(GameWindow gameWindow) {
          window = gameWindow;
        }

        final public void actionPerformed(ActionEvent e) {
          GameWindow.invokeShowTurn(window, false);
        }

      }
