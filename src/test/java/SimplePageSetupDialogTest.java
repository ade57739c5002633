/*
 * Tests build a SimplePageSetupDialog over a fresh printer object, find its controls by walking
 * the component tree, and drive them as a user would by selecting, clicking and typing. They then
 * check what reached the printer. The combo box is the paper list, buttons are found by their
 * text, and margin spinners are found beside their labels. Typed text is committed by firing the
 * field's focus-lost listeners. Margins are compared in whole 1/72 inch, truncated as the dialog
 * reads them. Each test opens its own dialog, and the dialog is disposed after every test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wildcrest.j2printerworks.ImagePanel;
import com.wildcrest.j2printerworks.J2Printer14;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JSpinner;

import org.junit.After;
import org.junit.Test;

/**
 * Works the dialog's controls as a calling program and its user would. The stand-in printer's
 * minimum margins are 18 left, right and top and 36 bottom in portrait; 36 left and 18 elsewhere
 * in landscape.
 */
public class SimplePageSetupDialogTest {
   /**
    * JUnit makes a new instance for each test, so every test starts on Letter, portrait, with all
    * margins at 72.
    */
   private final J2Printer14 printer = new J2Printer14();
   private SimplePageSetupDialog dialog;

   @After
   public void dispose() {
      // The dialog is still null if a test throws before open.
      if (dialog != null) dialog.dispose();
   }

   @Test
   public void opensOnPrinterSettings() {
      printer.setMediaSize("A4");
      printer.setOrientation(PageFormat.LANDSCAPE);
      // The margins are in inches, so left 0 sits under the landscape minimum of 36, and the
      // dialog raises it on both the spinner and the printer.
      printer.setMargins(0, 1, 2, 0.5);
      open();
      assertEquals(4, combo().getItemCount());
      assertEquals("A4", combo().getSelectedItem());
      assertTrue(button("Landscape").isSelected());
      assertFalse(button("Portrait").isSelected());
      assertEquals(List.of(36, 72, 144, 36), List.of(spinner("Left").getValue(), spinner("Right").getValue(),
            spinner("Top").getValue(), spinner("Bottom").getValue()));
      assertMargins(36, 72, 144, 36);
      List<ImagePanel> pictures = all(dialog, ImagePanel.class);
      assertEquals(2, pictures.size());
      for (ImagePanel picture : pictures) assertTrue(picture.getPreferredSize().width > 0);
   }

   @Test
   public void pickingPaperPutsItOnPrinterAndLowersWideMargins() {
      open();
      // 250 fits under Letter's cap of (612 - 36) / 2 - 1 = 287, but not under A5's cap.
      type("Left", "250");
      combo().setSelectedItem("A5");
      assertEquals("A5", printer.getMediaSize());
      assertEquals(419.5, printer.getPaperWidth(), 0.1);
      // (419.5 - 18 - 18) / 2 - 1, truncated
      assertMargins(190, 72, 72, 72);
      assertEquals(190, spinner("Left").getValue());
   }

   @Test
   public void orientationTurnsMarginsAndBack() {
      // In portrait, paper edges left, top, right and bottom hold 72, 144, 36 and 54. In landscape
      // the page's left is the paper's bottom (54), its top is the paper's left (72), and so on.
      printer.setMargins(1, 0.5, 2, 0.75);
      open();
      button("Landscape").doClick();
      assertEquals(PageFormat.LANDSCAPE, printer.getOrientation());
      assertMargins(54, 144, 72, 36);
      button("Portrait").doClick();
      assertEquals(PageFormat.PORTRAIT, printer.getOrientation());
      assertMargins(72, 36, 144, 54);
   }

   @Test
   public void newOrientationMinimumsApply() {
      open();
      button("Landscape").doClick();
      // The 0 is raised to 36 on the page's left, which is the paper's bottom edge. In portrait
      // that edge becomes the bottom margin, so it reads 36 there.
      type("Left", "0");
      assertMargins(36, 72, 72, 72);
      button("Portrait").doClick();
      assertEquals(PageFormat.PORTRAIT, printer.getOrientation());
      assertTrue(button("Portrait").isSelected());
      assertMargins(72, 72, 72, 36);
   }

   @Test
   public void arrowsAndTypedMarginsReachPrinter() {
      open();
      JSpinner left = spinner("Left");
      // The spinner steps by 1, so 72 becomes 73.
      left.setValue(left.getNextValue());
      type("Top", "100");
      assertMargins(73, 72, 100, 72);
   }

   @Test
   public void typedMarginsKeptInBounds() {
      open();
      type("Left", "-5");
      type("Right", "999");
      // Empty, non-numeric and fractional text are each rejected, and the field goes back to the
      // last value, 72.
      for (String text : new String[] {"", "abc", "1.5"}) type("Top", text);
      // -5 is raised to the minimum of 18, and 999 is lowered to Letter's cap of 287.
      assertMargins(18, 287, 72, 72);
      assertEquals(72, spinner("Top").getValue());
   }

   @Test
   public void reverseLandscapeOpensAsLandscape() {
      // On opening, reverse landscape is shown as Landscape and written back to the printer as
      // LANDSCAPE.
      printer.setOrientation(PageFormat.REVERSE_LANDSCAPE);
      open();
      assertTrue(button("Landscape").isSelected());
      assertEquals(PageFormat.LANDSCAPE, printer.getOrientation());
   }

   @Test
   public void reopensOnMarginAtPaperLimit() {
      open();
      combo().setSelectedItem("A5");
      // 190 equals A5's cap, so reopening must keep it rather than lower it again.
      type("Left", "190");
      dialog.dispose();
      open();
      assertEquals(190, spinner("Left").getValue());
   }

   @Test
   public void okKeepsEdits() {
      open();
      combo().setSelectedItem("Legal");
      button("Landscape").doClick();
      type("Left", "100");
      assertEquals(SimplePageSetupDialog.OK, show(() -> button("OK").doClick()));
      assertFalse(dialog.isVisible());
      assertEquals("Legal", printer.getMediaSize());
      assertEquals(PageFormat.LANDSCAPE, printer.getOrientation());
      assertMargins(100, 72, 72, 72);
   }

   @Test
   public void cancelPutsBackEveryEdit() {
      printer.setMediaSize("A4");
      // On A4 portrait these inches give 72, 36, 144 and 54. Cancel must restore the paper name,
      // the 595.3 width, the orientation and these margins together.
      printer.setMargins(1, 0.5, 2, 0.75);
      open();
      combo().setSelectedItem("A5");
      button("Landscape").doClick();
      type("Left", "20");
      assertEquals(SimplePageSetupDialog.CANCEL, show(() -> button("Cancel").doClick()));
      assertEquals("A4", printer.getMediaSize());
      assertEquals(595.3, printer.getPaperWidth(), 0.1);
      assertEquals(PageFormat.PORTRAIT, printer.getOrientation());
      assertMargins(72, 36, 144, 54);
   }

   @Test
   public void closingWindowCancels() {
      open();
      type("Left", "100");
      // Closing the window answers CANCEL, and the typed 100 reverts to 72.
      assertEquals(SimplePageSetupDialog.CANCEL,
            show(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING))));
      assertMargins(72, 72, 72, 72);
   }

   private void open() {
      dialog = new SimplePageSetupDialog(null, printer);
   }

   /** Shows the dialog modally and, once it is open, does the action on the event thread. */
   private int show(Runnable action) {
      // showDialog blocks while the modal dialog is up, so the action is hooked to windowOpened
      // beforehand and runs on the event thread.
      dialog.addWindowListener(new WindowAdapter() {
         public void windowOpened(WindowEvent ev) {
            action.run();
         }
      });
      return dialog.showDialog();
   }

   /** Types the text into a margin's field and leaves it. */
   private void type(String margin, String text) {
      // This assumes the spinner uses a default editor with a text field.
      JFormattedTextField field = ((JSpinner.DefaultEditor) spinner(margin).getEditor()).getTextField();
      field.setText(text);
      // Calling the listeners directly runs the field's focus-lost handling without needing real
      // keyboard focus.
      for (FocusListener listener : field.getFocusListeners()) {
         listener.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
      }
   }

   /** The printer's margins in 1/72 inch, read as the dialog reads them. */
   private void assertMargins(int left, int right, int top, int bottom) {
      // The cast truncates, so 72.9 would read as 72.
      assertEquals(List.of(left, right, top, bottom), List.of((int) (printer.getLeftMargin() * 72),
            (int) (printer.getRightMargin() * 72), (int) (printer.getTopMargin() * 72),
            (int) (printer.getBottomMargin() * 72)));
   }

   private JComboBox<?> combo() {
      // The paper list is taken to be the first combo box found.
      return all(dialog, JComboBox.class).get(0);
   }

   private AbstractButton button(String text) {
      for (AbstractButton button : all(dialog, AbstractButton.class)) {
         if (text.equals(button.getText())) return button;
      }
      throw new AssertionError("no button " + text);
   }

   private JSpinner spinner(String margin) {
      for (JLabel label : all(dialog, JLabel.class)) {
         // Labels read like "Left: ", and the spinner is the first one in the label's parent, so
         // each label must share a container with its own spinner.
         if (label.getText().equals(margin + ": ")) return all(label.getParent(), JSpinner.class).get(0);
      }
      throw new AssertionError("no spinner " + margin);
   }

   private static <T> List<T> all(Container container, Class<T> type) {
      List<T> found = new ArrayList<>();
      for (Component child : container.getComponents()) {
         if (type.isInstance(child)) found.add(type.cast(child));
         // Matches are searched too, so nested components are found depth-first in component
         // order.
         if (child instanceof Container) found.addAll(all((Container) child, type));
      }
      return found;
   }
}
