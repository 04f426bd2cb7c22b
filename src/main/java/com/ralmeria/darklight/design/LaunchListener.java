package com.ralmeria.darklight.design;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Calls launchIfValid on a DroneDesignFrame when an action fires. */
final class LaunchListener implements ActionListener
{
    final DroneDesignFrame frame;

    LaunchListener(DroneDesignFrame frame)
    {
        this.frame = frame;
    }

    /**
     * Every action triggers launchIfValid on the frame; the event's details are not used.
     */
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        frame.launchIfValid();
    }
}
