package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Removes the selection from view, passing false to the window.
 */
final class PlayBackListener implements ActionListener {
        final GameWindow window;

        PlayBackListener(GameWindow gameWindow) {
          window = gameWindow;
        }

        final public void actionPerformed(ActionEvent e) {
          GameWindow.invokeRemoveSelection(window, false);
        }

      }
