/*
 * Stand-in for the commercial printing library's printer object, with only the members that the
 * Page Setup dialog and its example call. It drives no printer: it describes a stand-in printer
 * with four standard papers and fixed hardware minimum margins. The JDK's PageFormat, Paper,
 * MediaSize and print request attribute set hold and work out the settings.
 */
package com.wildcrest.j2printerworks;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.util.Arrays;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;

public class J2Printer14 {
   private static final String[] MEDIA_NAMES = {"Letter", "Legal", "A4", "A5"};
   private static final MediaSizeName[] MEDIA =
         {MediaSizeName.NA_LETTER, MediaSizeName.NA_LEGAL, MediaSizeName.ISO_A4, MediaSizeName.ISO_A5};
   // Edges are numbered left, top, right, bottom, on the page as on the paper.
   private static final int LEFT = 0, TOP = 1, RIGHT = 2, BOTTOM = 3;
   // The stand-in printer's hardware minimum margins on the portrait paper, in 1/72 inch.
   private static final double[] PAPER_MINIMUMS = {18, 18, 18, 36};

   // The paper name lives here; paper size, orientation and margins live in the page format.
   private PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
   private PageFormat pageFormat = new PageFormat();

   /** A printer object on Letter, portrait, with 1-inch margins. */
   public J2Printer14() {
      setMediaSize("Letter");
      setMargins(1, 1, 1, 1);
   }

   public PrintRequestAttributeSet getPrintRequestAttributeSet() {
      return attributes;
   }

   public void setPrintRequestAttributeSet(PrintRequestAttributeSet set) {
      attributes = new HashPrintRequestAttributeSet(set);
   }

   /** A copy, which later edits to the printer leave as it is. */
   public PageFormat getPageFormat() {
      return (PageFormat) pageFormat.clone();
   }

   public void setPageFormat(PageFormat format) {
      pageFormat = (PageFormat) format.clone();
   }

   public String[] getMediaSizes() {
      return MEDIA_NAMES;
   }

   public String getMediaSize() {
      int index = Arrays.asList(MEDIA).indexOf(attributes.get(Media.class));
      return index < 0 ? null : MEDIA_NAMES[index];
   }

   /** Sets the paper name and that paper's size. */
   public void setMediaSize(String name) {
      MediaSizeName media = MEDIA[Arrays.asList(MEDIA_NAMES).indexOf(name)];
      attributes.add(media);
      MediaSize size = MediaSize.getMediaSizeForName(media);
      setPaperSize(size.getX(MediaSize.INCH) * 72.0, size.getY(MediaSize.INCH) * 72.0);
   }

   /** The paper's own size in 1/72 inch, unturned by orientation; the margins stay on their edges. */
   public void setPaperSize(double width, double height) {
      setPaper(width, height, paperMargins());
   }

   public double getPaperWidth() {
      return pageFormat.getPaper().getWidth();
   }

   public double getPaperHeight() {
      return pageFormat.getPaper().getHeight();
   }

   public int getOrientation() {
      return pageFormat.getOrientation();
   }

   public void setOrientation(int orientation) {
      pageFormat.setOrientation(orientation);
   }

   // Margins in inches, on the edges of the page as it is oriented.
   public double getLeftMargin() {
      return paperMargins()[paperEdge(LEFT, getOrientation())] / 72;
   }

   public double getRightMargin() {
      return paperMargins()[paperEdge(RIGHT, getOrientation())] / 72;
   }

   public double getTopMargin() {
      return paperMargins()[paperEdge(TOP, getOrientation())] / 72;
   }

   public double getBottomMargin() {
      return paperMargins()[paperEdge(BOTTOM, getOrientation())] / 72;
   }

   public void setMargins(double left, double right, double top, double bottom) {
      double[] page = {left, top, right, bottom};
      double[] paper = new double[4];
      for (int edge = LEFT; edge <= BOTTOM; edge++) paper[paperEdge(edge, getOrientation())] = page[edge] * 72;
      setPaper(getPaperWidth(), getPaperHeight(), paper);
   }

   // Minimum margins in 1/72 inch, on the edges of the page in the given orientation.
   public double getMinimumLeftMargin(int orientation) {
      return PAPER_MINIMUMS[paperEdge(LEFT, orientation)];
   }

   public double getMinimumRightMargin(int orientation) {
      return PAPER_MINIMUMS[paperEdge(RIGHT, orientation)];
   }

   public double getMinimumTopMargin(int orientation) {
      return PAPER_MINIMUMS[paperEdge(TOP, orientation)];
   }

   public double getMinimumBottomMargin(int orientation) {
      return PAPER_MINIMUMS[paperEdge(BOTTOM, orientation)];
   }

   /**
    * The paper edge that a page edge lies on, as PageFormat turns the page: in landscape the
    * page's left edge is the paper's bottom edge, in reverse landscape its top edge.
    */
   private static int paperEdge(int pageEdge, int orientation) {
      int turn = orientation == PageFormat.LANDSCAPE ? 3 : orientation == PageFormat.REVERSE_LANDSCAPE ? 1 : 0;
      return (pageEdge + turn) % 4;
   }

   /** The paper's margins in 1/72 inch, by paper edge. */
   private double[] paperMargins() {
      Paper paper = pageFormat.getPaper();
      return new double[] {paper.getImageableX(), paper.getImageableY(),
            paper.getWidth() - paper.getImageableX() - paper.getImageableWidth(),
            paper.getHeight() - paper.getImageableY() - paper.getImageableHeight()};
   }

   private void setPaper(double width, double height, double[] margins) {
      Paper paper = new Paper();
      paper.setSize(width, height);
      paper.setImageableArea(margins[LEFT], margins[TOP],
            width - margins[LEFT] - margins[RIGHT], height - margins[TOP] - margins[BOTTOM]);
      pageFormat.setPaper(paper);
   }
}
