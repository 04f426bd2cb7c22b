package app.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * Static helpers for GridBag placement and for centring windows.
 * Arguments follow the order the callers use: grid x, y, width, height, then fill before
 * anchor, the weights, the insets (top, left, bottom, right) and the internal padding.
 */
public final class LayoutUtils {

    private LayoutUtils() {
    }

    public static void addToGrid(Container parent, Component c, int x, int y, int w, int h) {
        addToGrid(parent, c, x, y, w, h, GridBagConstraints.NONE, GridBagConstraints.CENTER, 0.0, 0.0, 0, 0, 0, 0, 0, 0);
    }

    public static void addToGrid(Container parent, Component c, int x, int y, int w, int h,
            int fill, int anchor, double weightX, double weightY) {
        addToGrid(parent, c, x, y, w, h, fill, anchor, weightX, weightY, 0, 0, 0, 0, 0, 0);
    }

    /** The all-int form: the four trailing values are insets. */
    public static void addToGrid(Container parent, Component c, int x, int y, int w, int h,
            int top, int left, int bottom, int right) {
        addToGrid(parent, c, x, y, w, h, GridBagConstraints.NONE, GridBagConstraints.CENTER, 0.0, 0.0,
                top, left, bottom, right, 0, 0);
    }

    public static void addToGrid(Container parent, Component c, int x, int y, int w, int h,
            int fill, int anchor, double weightX, double weightY, int top, int left, int bottom, int right) {
        addToGrid(parent, c, x, y, w, h, fill, anchor, weightX, weightY, top, left, bottom, right, 0, 0);
    }

    public static void addToGrid(Container parent, Component c, int x, int y, int w, int h,
            int fill, int anchor, double weightX, double weightY, int top, int left, int bottom, int right,
            int padX, int padY) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = w;
        gbc.gridheight = h;
        gbc.fill = fill;
        gbc.anchor = anchor;
        gbc.weightx = weightX;
        gbc.weighty = weightY;
        gbc.insets = new Insets(top, left, bottom, right);
        gbc.ipadx = padX;
        gbc.ipady = padY;
        parent.add(c, gbc);
    }

    public static void addToGridWithWeights(Container parent, Component c, int x, int y, int w, int h,
            int fill, int anchor, double weightX, double weightY, int top, int left, int bottom, int right,
            int padX, int padY) {
        addToGrid(parent, c, x, y, w, h, fill, anchor, weightX, weightY, top, left, bottom, right, padX, padY);
    }

    /** Centres the window over the given component, or on the screen when it has none. */
    public static void centerWindowOn(Window window, Component over) {
        if (over == null || !over.isShowing()) {
            centerWindow(window);
            return;
        }
        Point p = over.getLocationOnScreen();
        Dimension o = over.getSize();
        Dimension s = window.getSize();
        window.setLocation(Math.max(0, p.x + (o.width - s.width) / 2), Math.max(0, p.y + (o.height - s.height) / 2));
    }

    /** Centres the window on the screen. */
    public static void centerWindow(Window window) {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension s = window.getSize();
        window.setLocation(Math.max(0, (screen.width - s.width) / 2), Math.max(0, (screen.height - s.height) / 2));
    }
}
