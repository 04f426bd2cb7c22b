/*
 * Routes a close request on the game window to its quitGame method, so closing the window ends the
 * game.
 */
package game.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class GameWindowCloseAdapter extends WindowAdapter {
        final GameWindow window;
      GameWindowCloseAdapter(GameWindow gameWindow) {
        super();
        window = gameWindow;
      }

      final public void windowClosing(WindowEvent e) {
        window.quitGame();
      }

    }
