/*
 * Builds the window shown while images load, with one row per label text holding the label on the
 * left and its progress bar to the right, on the game's black background. Closing it does nothing;
 * the caller positions, shows and hides it.
 */
package com.ralmeria.dl.images;

import game.ui.GameWindow;

import app.gui.LayoutUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class LoadingFrame extends JFrame
{
    static final long serialVersionUID = 1L;

    /**
     * labels and bars are parallel lists. bars must hold at least as many elements as labels.
     */
    public LoadingFrame(Vector labels, Vector bars)
    {
        super("RipSpace loading...");
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        GridBagLayout gbl = new GridBagLayout();
        getContentPane().setLayout(gbl);
        getContentPane().setForeground(GameWindow.WHITE_FG);
        getContentPane().setBackground(GameWindow.BLACK_BG);

        JPanel panel = new JPanel();
        panel.setLayout(gbl);
        panel.setForeground(GameWindow.WHITE_FG);
        panel.setBackground(GameWindow.BLACK_BG);
        LayoutUtils.addToGrid(getContentPane(), panel, 1, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST,
                              1,
                              1, 5, 5, 5, 5);


        Enumeration labelTexts = labels.elements();
        Enumeration progressBars = bars.elements();
        int row = 0;

        // Iteration follows labels, so any extra bars are ignored; each label text must be a
        // String and each bar a JProgressBar, or the casts fail.
        while (labelTexts.hasMoreElements())
        {
            JLabel label = new JLabel((String) labelTexts.nextElement());
            JProgressBar bar = (JProgressBar) progressBars.nextElement();

            label.setForeground(GameWindow.WHITE_FG);
            label.setBackground(GameWindow.BLACK_BG);

            row++;
            // row starts at 1 and is offset by 2, so the first pair lands in grid row 3, label in
            // column 1 and bar in column 2.
            LayoutUtils.addToGrid(panel, label, 1, row + 2, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0,
                                  0, 5, 5, 5, 5);
            LayoutUtils.addToGrid(panel, bar, 2, row + 2, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0,
                                  0, 5, 5, 5, 5);

        }

        // Sizes the frame to its rows before a caller centres and shows it.
        pack();
    }
}
