import com.wildcrest.j2printerworks.J2Printer14;

import java.awt.print.PageFormat;

/**
 * Does a calling program's part: opens the Page Setup dialog on a printer object and prints what
 * came back with the printer's settings, opening it again after each OK until a Cancel.
 */
public class PageSetupExample {
   public static void main(String[] args) {
      J2Printer14 printer = new J2Printer14();
      int result;
      do {
         SimplePageSetupDialog dialog = new SimplePageSetupDialog(null, printer);
         result = dialog.showDialog();
         dialog.dispose();
         System.out.println(result == SimplePageSetupDialog.OK ? "OK" : "CANCEL");
         System.out.println("Paper: " + printer.getMediaSize() + ", "
               + (printer.getOrientation() == PageFormat.LANDSCAPE ? "Landscape" : "Portrait"));
         System.out.println("Margins (1/72 inch): left " + (int) (printer.getLeftMargin() * 72)
               + ", right " + (int) (printer.getRightMargin() * 72) + ", top " + (int) (printer.getTopMargin() * 72)
               + ", bottom " + (int) (printer.getBottomMargin() * 72));
      } while (result == SimplePageSetupDialog.OK);
      System.exit(0);
   }
}
