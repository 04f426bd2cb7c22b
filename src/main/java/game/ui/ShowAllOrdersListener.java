package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Copies the menu item's state into the preferences, then tells the map panel from them whether
 * to show all orders.
 */
final class ShowAllOrdersListener implements ActionListener {
  final GameWindow window;
  ShowAllOrdersListener(GameWindow gameWindow) {
    window = gameWindow;
  }

  final public void actionPerformed(ActionEvent e) {
    GameWindow.getOrdersManagerOf(window).getPrefs().setShowAllOrders(
      GameWindow.getShowAllOrdersItemOf(window).isSelected());
    GameWindow.getMapPanelOf(window).setShowUnits(
      GameWindow.getOrdersManagerOf(window).getPrefs().isShowAllOrders());
  }
}
