package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Copies the menu item's state into the order display, then sends the resulting shown orders to
 * the map view.
 */
final class GameWindowSyncListener implements ActionListener {
  final GameWindow window;
  GameWindowSyncListener(GameWindow gameWindow) {
    window = gameWindow;
  }

  final public void actionPerformed(ActionEvent e) {
    GameWindow.getGameSettingsOf(window).getOrderDisplay().setShowAllOrders(
      GameWindow.getShowAllOrdersItemOf(window).isSelected());
    GameWindow.getMapViewOf(window).showOrders(
      GameWindow.getGameSettingsOf(window).getOrderDisplay().getShownOrders());
  }
}
