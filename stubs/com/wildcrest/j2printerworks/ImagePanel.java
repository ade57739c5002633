/*
 * Stand-in for the commercial printing library's picture panel: a panel that paints its image,
 * sized to the image.
 */
package com.wildcrest.j2printerworks;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

public class ImagePanel extends JPanel {
   private final Image image;

   public ImagePanel(Image image) {
      this.image = image;
      setPreferredSize(new Dimension(image.getWidth(this), image.getHeight(this)));
   }

   protected void paintComponent(Graphics g) {
      super.paintComponent(g);
      g.drawImage(image, 0, 0, this);
   }
}
