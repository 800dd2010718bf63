/*
 * A data point that paints itself onto a scaled view: paint multiplies the stored x and y by the
 * given scales, truncates them to ints and draws according to markerType. width and height are
 * fixed at 15 and are only reported through the getters, never used in drawing.
 */
package de.weldevel.digitizer;

import java.awt.Graphics;

public class Marker
  extends Data
  implements SerializableMarker
{
  static final long serialVersionUID = -3609108539084607707L;
  int markerType = 0;
  int width = 15;
  int height = 15;

  public Marker() {
      super();
  }

  public Marker(int px, int py) {
      super(px,py);
  }

  public Marker(double px, double py) {
      super(px, py);
  }


  public Marker(Data marker) {
     super(marker);
  }

  public void setMarkerType(int type) {
    markerType = type;
  }

  public void paint(Graphics g, double xscale,double yscale) {
      // Type 0 draws a cross and the square, type 1 only the square, and any other type draws
      // nothing.
      switch (markerType) {
        case 0:
          paintCross(g, xscale, yscale);
          // no break: type 0 draws the square as well
        case 1:
          paintSquare(g,xscale, yscale);
          break;
      default:
	}
  }

  public void paintCross(Graphics g, double xscale,double yscale) {
    int w = 7;
    int h = 7;

    // Scaled coordinates are truncated toward zero: x 10.6 at scale 2 gives 21, so the horizontal
    // arm runs from 14 to 28.
    int x = (new Double(getXValue() * xscale)).intValue();
    int y = (new Double(getYValue() * yscale)).intValue();

    // Kreuz
    g.drawLine(x - w, y, x + w, y);
    g.drawLine(x, y - h, x, y + h);

  }

  public void paintSquare(Graphics g, double xscale,double yscale) {
    int x = (new Double(getXValue() * xscale)).intValue();
    int y = (new Double(getYValue() * yscale)).intValue();
    // The square's top-left corner sits on the point, so it extends right and down by
    // ImagePanel.markerSize.
    g.fillRect(x, y, ImagePanel.markerSize, ImagePanel.markerSize);
  }

  public int getWidth(){
      return width;
  }

  public int getHeight(){
      return height;
  }




  public double getWidthDouble(){
      return width;
  }

  public double getHeightDouble(){
      return height;
  }



}
