package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs the demo turn only in demo mode; otherwise a status message explains the refusal.
 */
final class DemoModeListener implements ActionListener {
        final GameWindow window;
      DemoModeListener(GameWindow gameWindow) {
        window = gameWindow;
      }

      final public void actionPerformed(ActionEvent e) {
        if (GameWindow.getModeStateOf(window).isDemo()) {
          GameWindow.getOrdersManagerOf(window).runTurn();
          return;
        }

        window.setStatus("Sorry, not in demo mode.");
      }

    }
