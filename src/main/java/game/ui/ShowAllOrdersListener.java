package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Copies the menu item's state into the order display, then sends the resulting shown orders to
 * the map view.
 */
final class ShowAllOrdersListener implements ActionListener {
  final GameWindow window;
  ShowAllOrdersListener(GameWindow gameWindow) {
    window = gameWindow;
  }

  final public void actionPerformed(ActionEvent e) {
    GameWindow.getGameSettingsOf(window).getPrefs().setShowAllOrders(
      GameWindow.getShowAllOrdersItemOf(window).isSelected());
    GameWindow.getMapViewOf(window).setShowUnits(
      GameWindow.getGameSettingsOf(window).getPrefs().isShowAllOrders());
  }
}
