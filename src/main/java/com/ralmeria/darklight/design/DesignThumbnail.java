package com.ralmeria.darklight.design;

import game.model.Component2;
import game.model.ShipData;
import game.model.ShipDesign;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Renders a supplied design as a thumbnail
 */
public class DesignThumbnail {
  /**
   * Each grid cell is drawn 3 pixels wide, so a 16-cell grid makes 48 pixels before scaling.
   */
  private int cellSize = 3;
  private Image image = new BufferedImage(48, 48, BufferedImage.TYPE_3BYTE_BGR);

  /**
   * Render a ship design as a thumbnail.
   * 
   * @param shipData
   *          Design to render.
   */
  public final void render(ShipData shipData) {
    if (shipData == null)
      return;
    // Only editable data is drawn, and it is cast to ShipDesign. Any other data leaves the
    // previous image untouched.
    if (shipData.isEditable()) {
      Component2[][] grid = ((ShipDesign)shipData).getGrid();
      image = new BufferedImage(cellSize * grid.length, cellSize * grid.length,
          BufferedImage.TYPE_3BYTE_BGR);
      BorderRenderer renderer = new BorderRenderer(grid, 0, cellSize);
      Graphics graphics = image.getGraphics();
      renderer.paintBorders(graphics);
      // The result is always 48 by 48, whatever the grid size.
      image = image.getScaledInstance(48, 48, Image.SCALE_SMOOTH);
    }
  }

  /**
   * The thumbnail of the last design rendered, 48 by 48; a blank image before the first.
   * 
   * @return Rendered thumbnail.
   */
  public final Image getImage() {
    return image;
  }
}
