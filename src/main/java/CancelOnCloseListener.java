/*
 * Makes closing the page setup dialog's window act like its Cancel button, restoring the saved
 * printer settings.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CancelOnCloseListener extends WindowAdapter {
   private final SimplePageSetupDialog pageSetupDialog;
   CancelOnCloseListener(SimplePageSetupDialog psd) {
   	  pageSetupDialog = psd;
   }
   /**
    * Sets the dialog's result to CANCEL and hides it.
    */
   public void windowClosing(WindowEvent ev) {
   	   pageSetupDialog.cancel();
   }

}
