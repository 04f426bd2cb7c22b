/*
 * Sends key presses to the window's invokeKeyDown and releases to invokeKeyUp, returning their
 * result, where true stops further dispatch of the event.
 */
package game.ui;

import java.awt.event.KeyEvent;

final class WindowKeyDispatcher implements java.awt.KeyEventDispatcher {
      final GameWindow window;
      WindowKeyDispatcher(GameWindow gameWindow) {
        window = gameWindow;
      }

      final public boolean dispatchKeyEvent(KeyEvent ke) {
        if (ke.getID() == KeyEvent.KEY_PRESSED)
          return (GameWindow.invokeKeyDown(window, ke));

        if (ke.getID() == KeyEvent.KEY_RELEASED)
          return (GameWindow.invokeKeyUp(window, ke));

        // KEY_TYPED and other events pass through untouched.
        return false;
      }

    }
