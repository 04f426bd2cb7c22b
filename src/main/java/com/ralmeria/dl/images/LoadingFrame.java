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

/**
 * Loading window that shows one label and one progress bar per row.
 */
public class LoadingFrame extends JFrame
{
    static final long serialVersionUID = 1L;

    /**
     * strs and prbs are parallel lists. prbs must hold at least as many elements as strs.
     */
    public LoadingFrame(Vector strs, Vector prbs)
    {
        super("RipSpace loading...");
        // The close button is ignored, so the frame can only be hidden by code.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        GridBagLayout gbl = new GridBagLayout();
        getContentPane().setLayout(gbl);
        getContentPane().setForeground(GameWindow.WHITE_FG);
        getContentPane().setBackground(GameWindow.BLACK_BG);

        JPanel l = new JPanel();
        l.setLayout(gbl);
        l.setForeground(GameWindow.WHITE_FG);
        l.setBackground(GameWindow.BLACK_BG);
        LayoutUtils.addToGrid(getContentPane(), l, 1, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
                              1,
                              1, 5, 5, 5, 5);


        Enumeration e1 = strs.elements();
        Enumeration e2 = prbs.elements();
        int row = 0;

        while (e1.hasMoreElements())
        {
            JLabel label = new JLabel((String) e1.nextElement());
            JProgressBar prbar = (JProgressBar) e2.nextElement();

            label.setForeground(GameWindow.WHITE_FG);
            label.setBackground(GameWindow.BLACK_BG);

            row++;
            // Labels go in column 1 and bars in column 2, starting at grid row 3.
            LayoutUtils.addToGrid(l, label, 1, row + 2, 1, 1, 0, GridBagConstraints.NORTHWEST, 0,
                                  0, 5, 5, 5, 5);
            LayoutUtils.addToGrid(l, prbar, 2, row + 2, 1, 1, 0, GridBagConstraints.NORTHWEST, 0,
                                  0, 5, 5, 5, 5);

        }

        pack();
    }
}
