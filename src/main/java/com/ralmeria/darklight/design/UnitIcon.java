package com.ralmeria.darklight.design;

import com.ralmeria.dl.images.ImageMan;

import game.model.Component2;
import game.model.ShipDesign;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.util.HashMap;

/**
 * Builds bitmaps for the various unit type and status values to show in the
 * unit grid and unit lists
 */
public class UnitIcon {
  /**
   * A file's index in this array is its key in 'images'. Type indexes pick the leading entries,
   * and buildIcon addresses overlays by the fixed keys 11 to 18, so reordering changes which
   * picture is shown.
   */
  private static String[] IMAGE_FILES = {"armour.gif", "habitat.gif",
      "engine.gif", "massscoop.gif", "hold.gif", "factory.gif", "swarmgen.gif",
      "dronerack.gif", "spindizzy.gif", "construct.gif", "overlay_active.gif",
      "overlay_damcon.gif", "overlay_dead.gif", "overlay_ok.gif",
      "overlay_reclaimed.gif", "overlay_manufactured.gif",
      "overlay_cutoff.gif", "overlay_attacknano.gif", "overlay_antibodynano.gif"};
  /**
   * The flag is set before loading, so a later call returns at once even if the first wait was
   * interrupted.
   */
  private static boolean loaded = false;

  private static HashMap images = new HashMap();

  /**
   * Preload all the component images
   * 
   * @param component
   *          Component to use to init the images.
   */
  public static final void preload(Component component) {
    if (loaded)
      return;

    loaded = true;
    MediaTracker tracker = new MediaTracker(component);
    String urlPath = "images/";

    for (int i = 0; i < IMAGE_FILES.length; i++) {
      String fileName = IMAGE_FILES[i];
      Image image = ImageMan.loadImage(UnitIcon.class, urlPath, fileName);
      // Keys are boxed Integers, matching the int lookups in buildIcon.
      images.put(i, image);
      tracker.addImage(image, i);
    }

    try {
      // An interrupt ends the wait early and is swallowed; some images may not be fully loaded.
      tracker.waitForAll();
    } catch (InterruptedException e) {
    }
  }

  /**
   * Get the heat level for the supplied co-ordinate.
   * 
   * @param design
   *          Design to grab data from.
   * @param x
   *          X co-ord.
   * @param y
   *          Y co-ord.
   * @return Heat level at the co-ordinate.
   */
  private static int heatAt(ShipDesign design, int x, int y) {
    return design.getState().getHeat(x, y);
  }

  /**
   * Create an image containing the icons for the supplied design and
   * coordinate.
   * 
   * @param x
   *          X coordinate on the grid.
   * @param y
   *          Y coordinate on the grid.
   * @param design
   *          Design to find details from.
   * @return Icon image.
   */
  public final static Image getIcon(ShipDesign design, int x, int y) {
    Component2 component = design.getGrid()[x][y];
    return buildIcon(heatAt(design, x, y), component);
  }

  /**
   * Return an image representing the supplied unit
   * 
   * @param heat
   *          Heat level added to the unit's anti level.
   * @param component
   *          Unit to represent.
   * @return Image for the unit, or NULL if this is no unit to paint.
   */
  public final static Image buildIcon(int heat, Component2 component) {
    if (component == null)
      return null;

    Image image = new BufferedImage(22, 22, BufferedImage.TYPE_3BYTE_BGR);
    // ++ Get the base image and the overlay
    Image back = (Image)images.get(component.getTypeIndex());
    Image overlay = null;
    // States 1, 2 and any unlisted value get no overlay; states 4 and 7 share one.
    switch (component.getStateIndex()) {
    case 0:
      overlay = (Image)images.get(12);
      break;

    case 3:
      overlay = (Image)images.get(11);
      break;

    case 4:
    case 7:
      overlay = (Image)images.get(16);
      break;

    case 5:
      overlay = (Image)images.get(15);
      break;

    case 6:
      overlay = (Image)images.get(14);
      break;
    }

    // ++ Overlay if has anti
    Image anti = null;
    // Heat from the design state adds to the upgrade level. For example, upgrade 0 with heat 1
    // shows the overlay, while a sum of 0 or less does not.
    if ((component.getUpgradeLevel() + heat) > 0)
      anti = (Image)images.get(18);

    // ++ Overlay if has attack
    Image attack = null;
    if ((component.getEfficiency() > 0))
      attack = (Image)images.get(17);

    // ++ Now build up the image
    Graphics graphics = image.getGraphics();
    graphics.drawImage(back, 1, 1, null);
    if (overlay != null)
      graphics.drawImage(overlay, 1, 1, null);
    if (anti != null)
      graphics.drawImage(anti, 1, 1, null);
    if (attack != null)
      graphics.drawImage(attack, 1, 1, null);
    graphics.setColor(Color.black);
    graphics.drawRect(0, 0, 22, 22);
    return image;
  }
}
