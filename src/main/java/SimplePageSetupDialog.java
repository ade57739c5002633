import com.wildcrest.j2printerworks.ImagePanel;
import com.wildcrest.j2printerworks.J2Printer14;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.print.PageFormat;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A modal dialog for paper size, orientation and margins. Every edit is written to the printer at
 * once, and Cancel puts back the settings saved at construction.
 */
public class  SimplePageSetupDialog extends JDialog {
// Constants
public static final int CANCEL = 0;
public static final int OK = 1;

// Instance fields
   private J2Printer14 printer;

   private PrintRequestAttributeSet attributeSet;  // The current attributes
   private PageFormat pageFormat;

   /**
    * Starts as CANCEL, so any way out other than OK reports a cancel.
    */
   private int retVal = CANCEL;

   private JRadioButton portraitButton, landscapeButton;
   private JComboBox mediaChoices;
   private String currentMedia;

   private SpinnerNumberModel leftMarginSpinnerModel;
   private SpinnerNumberModel rightMarginSpinnerModel;
   private SpinnerNumberModel topMarginSpinnerModel;
   private SpinnerNumberModel bottomMarginSpinnerModel;

   private int leftMinimumMargin, rightMinimumMargin,topMinimumMargin,bottomMinimumMargin;
   private JSpinner leftMarginSpinner;
   private JSpinner rightMarginSpinner;
   private JSpinner topMarginSpinner;
   private JSpinner bottomMarginSpinner;
   private JFormattedTextField leftMarginTextField;
   private JFormattedTextField rightMarginTextField;
   private JFormattedTextField topMarginTextField;
   private JFormattedTextField bottomMarginTextField;

   private int halfPage;  // Upper limit for each margin spinner, in 1/72 inch

   SimplePageSetupDialog(Frame frame, J2Printer14 printer) {
       super(frame, "Page Setup", true);

       this.printer = printer;

       setResizable(false);

       // Save entire attribute set and the pageFormat for later <Cancel> operation
       PrintRequestAttributeSet pras = printer.getPrintRequestAttributeSet();
       // The copy keeps this snapshot apart from later edits to the printer's set.
       attributeSet = new HashPrintRequestAttributeSet(pras);
       pageFormat = printer.getPageFormat();
       getContentPane().setLayout(new BorderLayout());

      this.setLayout(new BorderLayout());

      // Media panel contains a pop up select box to select paper size.
      JPanel mediaPanel = new JPanel();
      mediaPanel.setBorder(new TitledBorder("Size:"));
      mediaPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

      mediaChoices = new JComboBox(printer.getMediaSizes());
      	// Add "Letter" if no media sizes are available.
      	if(mediaChoices.getItemCount() == 0) {
      	   mediaChoices.addItem("Letter");
      	   // 612 x 792 is 8.5 x 11 inches at 72 per inch.
      	   printer.setPaperSize(612,792);  // Letter portrait
      	   printer.setMediaSize("Letter");
      	}
      	mediaChoices.setEditable(false);  // Users must choose from list
      	currentMedia =  printer.getMediaSize();
      	// A non-editable combo box keeps its previous selection when the name is not in the list.
      	mediaChoices.setSelectedItem(currentMedia);

      JPanel mediaNamePanel = new JPanel();
      mediaNamePanel.add(new JLabel("Name: "));
      mediaNamePanel.add(mediaChoices);
      mediaPanel.add(mediaNamePanel);
      add(mediaPanel, BorderLayout.NORTH);
      // The listener is added after the initial selection, so setting it up does not call
      // mediaChanged.
      mediaChoices.addActionListener(new ActionListener() {
      	 public void actionPerformed(ActionEvent ev) {
       	    mediaChanged();
       	 }
      });

      // Orientation group contains radio buttons to choose between portrait and landscape

      JPanel orientPanel = new JPanel();
      orientPanel.setBorder(new TitledBorder("Orientation"));
      orientPanel.setLayout(new BorderLayout());

      ButtonGroup orientGroup = new ButtonGroup();
      portraitButton = new JRadioButton("Portrait");
      landscapeButton = new JRadioButton("Landscape");
      orientGroup.add(portraitButton);
      orientGroup.add(landscapeButton);
      // We don't allow reverse landscape. If the printer default is
      // reverse landscape, we switch to normal landscape.
      if(printer.getOrientation() == PageFormat.REVERSE_LANDSCAPE) printer.setOrientation(PageFormat.LANDSCAPE);
      // Any orientation other than LANDSCAPE is shown as portrait.
      boolean portrait = printer.getOrientation() != PageFormat.LANDSCAPE;
      landscapeButton.setSelected(!portrait);
      portraitButton.setSelected(portrait);
      JPanel portraitPanel = new JPanel();
      portraitPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
      Image anImage = (new ImageIcon("orientPortrait.png")).getImage();
      ImagePanel portraitPic = new ImagePanel(anImage);
      portraitPic.setBackground(getContentPane().getBackground());
      portraitPanel.add(portraitPic);
      portraitPanel.add(portraitButton);
      JPanel landscapePanel = new JPanel();
      landscapePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
      anImage = (new ImageIcon("orientLandscape.png")).getImage();
      ImagePanel landscapePic = new ImagePanel(anImage);
      landscapePic.setBackground(getContentPane().getBackground());
      landscapePanel.add(landscapePic);
      landscapePanel.add(landscapeButton);
      orientPanel.add(portraitPanel, BorderLayout.NORTH);
      orientPanel.add(landscapePanel, BorderLayout.SOUTH);
      portraitButton.addActionListener(new ActionListener() {
      	 public void actionPerformed(ActionEvent ev) {
      	    orientationChanged();
         }
      });
      landscapeButton.addActionListener(new ActionListener() {
      	 public void actionPerformed(ActionEvent ev) {
      	    orientationChanged();
         }
      });

      // Margins Panel contains spinners for left,right,top,bottom margins.

      JPanel marginsPanel = new JPanel();
      marginsPanel.setBorder(new TitledBorder("Margins (1/72 inch)"));
      marginsPanel.setLayout(new GridLayout(2,2));
      // The paper width less the minimum side margins, as mediaChanged takes it, so that a margin it
      // allowed opens again. For example, Letter portrait with minimums of 18 gives 287.
      int orientation = printer.getOrientation();
      int width = (int) (printer.getPaperWidth() - (int) printer.getMinimumLeftMargin(orientation) - (int) printer.getMinimumRightMargin(orientation));
      halfPage = width/2-1;

      JPanel leftMarginPanel = new JPanel();
      leftMarginPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
      leftMarginPanel.add(new JLabel("Left: "));
      // Inches times 72, truncated: 0.75 becomes 54. The SpinnerNumberModel constructor throws if
      // the value is not between 0 and halfPage, so each stored margin must fit there.
      leftMarginSpinnerModel = new SpinnerNumberModel((int) (printer.getLeftMargin()*72), 0,halfPage,1);
      leftMarginSpinner = new JSpinner(leftMarginSpinnerModel);
      leftMarginPanel.add(leftMarginSpinner);
      marginsPanel.add(leftMarginPanel);
      leftMarginSpinnerModel.addChangeListener(new ChangeListener() {
      	  public void stateChanged(ChangeEvent ev) {
      	     marginsChanged();
      	   }
      });
      // Add listener that will update model when the text field is changed.
      // We want to update the model when anything happens; either the spinner arrows are clicked or the
      // value in the text field changes.
      leftMarginTextField = ((JSpinner.DefaultEditor) leftMarginSpinner.getEditor()).getTextField();
      // Typed text is parsed straight into the model when the field loses focus, then clamped by
      // marginsChanged.
      leftMarginTextField.addFocusListener(new FocusListener() {
         public void focusLost(FocusEvent ev) {
             commitMarginEdit(leftMarginSpinnerModel, leftMarginTextField);
             marginsChanged();
         }
         public void focusGained(FocusEvent ev) {

         }
      });
      JPanel rightMarginPanel = new JPanel();
      rightMarginPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
      rightMarginPanel.add(new JLabel("Right: "));
      rightMarginSpinnerModel = new SpinnerNumberModel((int) (printer.getRightMargin()*72), 0,halfPage,1);
      rightMarginSpinner = new JSpinner(rightMarginSpinnerModel);
      rightMarginPanel.add(rightMarginSpinner);
      marginsPanel.add(rightMarginPanel);
      rightMarginSpinnerModel.addChangeListener(new ChangeListener() {
      	 public void stateChanged(ChangeEvent ev) {marginsChanged();}
      });
      rightMarginTextField = ((JSpinner.DefaultEditor) rightMarginSpinner.getEditor()).getTextField();
      rightMarginTextField.addFocusListener(new FocusListener() {
          public void focusLost(FocusEvent ev) {
              commitMarginEdit(rightMarginSpinnerModel, rightMarginTextField);
              marginsChanged();
          }
          public void focusGained(FocusEvent ev) {

          }
       });

      JPanel topMarginPanel = new JPanel();
      topMarginPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
      topMarginPanel.add(new JLabel("Top: "));
      topMarginSpinnerModel = new SpinnerNumberModel((int) (printer.getTopMargin()*72), 0,halfPage,1);
      topMarginSpinner = new JSpinner(topMarginSpinnerModel);
      topMarginPanel.add(topMarginSpinner);
      marginsPanel.add(topMarginPanel);
      topMarginSpinnerModel.addChangeListener(new ChangeListener() {
      	 public void stateChanged(ChangeEvent ev) {marginsChanged();}
      });
      topMarginTextField = ((JSpinner.DefaultEditor) topMarginSpinner.getEditor()).getTextField();
      topMarginTextField.addFocusListener(new FocusListener() {
          public void focusLost(FocusEvent ev) {
              commitMarginEdit(topMarginSpinnerModel, topMarginTextField);
              marginsChanged();
          }
          public void focusGained(FocusEvent ev) {

          }
       });
      JPanel bottomMarginPanel = new JPanel();
      bottomMarginPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
      bottomMarginPanel.add(new JLabel("Bottom: "));
      bottomMarginSpinnerModel = new SpinnerNumberModel((int) (printer.getBottomMargin()*72), 0,halfPage,1);
      bottomMarginSpinner = new JSpinner(bottomMarginSpinnerModel);
      bottomMarginPanel.add(bottomMarginSpinner);
      marginsPanel.add(bottomMarginPanel);
      bottomMarginSpinnerModel.addChangeListener(new ChangeListener() {
      	 public void stateChanged(ChangeEvent ev) {marginsChanged();}
      });
      bottomMarginTextField = ((JSpinner.DefaultEditor) bottomMarginSpinner.getEditor()).getTextField();
      bottomMarginTextField.addFocusListener(new FocusListener() {
          public void focusLost(FocusEvent ev) {
              commitMarginEdit(bottomMarginSpinnerModel, bottomMarginTextField);
              marginsChanged();
          }
          public void focusGained(FocusEvent ev) {

          }
       });
      // This must run after all four spinner models exist, because it sets their minimums and
      // raises any value below them.
      calculateMinimumMargins();

      JPanel cardPanel = new JPanel();
      cardPanel.setLayout(new GridLayout());
      cardPanel.add(orientPanel);
      cardPanel.add(marginsPanel);
      add(cardPanel, BorderLayout.CENTER);

      // Add the <OK> and <Cancel> buttons
      JPanel buttonPanel = new JPanel();

      JButton okButton = new JButton("OK");
      JButton cancelButton = new JButton("Cancel");

      buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
      buttonPanel.add(okButton);
      buttonPanel.add(cancelButton);
      getContentPane().add(buttonPanel, BorderLayout.SOUTH);
      okButton.addActionListener(new ActionListener() {
       	 public void actionPerformed(ActionEvent ev) {
       	    print();
       	 }
      });
      cancelButton.addActionListener(new ActionListener() {
      	 public void actionPerformed(ActionEvent ev) {cancel();}
      });
      // Add a window listener to detect Close and cancel the dialog when the window closes.
      addWindowListener(new CancelOnCloseListener(this));

      updateUI();
      pack();
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Rectangle bounds = getBounds();
      // Centres the packed dialog on the screen: a screen 1920 wide and a dialog 400 wide give x =
      // 760.
      setLocation((screenSize.width - bounds.width) / 2, (screenSize.height - bounds.height) / 2);

   }

   /**
    * Copies the printer's current state into the controls and never reads them back. The null
    * checks let it run before every control exists. SpinnerNumberModel.setValue only notifies
    * listeners when the value differs, so the marginsChanged to updateUI round trip stops once the
    * values match.
    */
   void updateUI() {
   	  if(mediaChoices == null) mediaChoices = new JComboBox(printer.getMediaSizes());
   	  else mediaChoices.setModel(new DefaultComboBoxModel(printer.getMediaSizes()));
      	// Add "Letter" if no media sizes are available.
      	if(mediaChoices.getItemCount() == 0) {
      	   mediaChoices.addItem("Letter");
      	   printer.setPaperSize(612,792);  // Letter portrait
      	   printer.setMediaSize("Letter");
      	}
     currentMedia =  printer.getMediaSize();
     mediaChoices.setSelectedItem(currentMedia);
     int orientation =   printer.getOrientation();
     boolean portrait = orientation != PageFormat.LANDSCAPE;
     if(landscapeButton != null) landscapeButton.setSelected(!portrait);
     if(portraitButton != null) portraitButton.setSelected(portrait);
     double left = printer.getLeftMargin();  // Margins in inches
     double right = printer.getRightMargin();
     double top = printer.getTopMargin();
     double bottom = printer.getBottomMargin();


     // Truncated like the initial values: 0.5 inch gives 36.
     if(leftMarginSpinnerModel != null) leftMarginSpinnerModel.setValue(new Integer( (int) (left*72)));
     if(rightMarginSpinnerModel != null) rightMarginSpinnerModel.setValue(new Integer( (int) (right*72)));
     if(topMarginSpinnerModel != null) topMarginSpinnerModel.setValue(new Integer( (int) (top*72)));
     if(bottomMarginSpinnerModel != null) bottomMarginSpinnerModel.setValue(new Integer( (int) (bottom*72)));
     repaint();
    }

    void mediaChanged() {
    	String mediaName = (String)mediaChoices.getSelectedItem();
    	printer.setMediaSize(mediaName);
    	double paperWidth = printer.getPaperWidth();
    	double paperHeight = printer.getPaperHeight();
    	// The media name is set again after setPaperSize, so the chosen name is the last value
    	// written.
    	printer.setPaperSize(paperWidth, paperHeight);
    	printer.setMediaSize(mediaName);
    	// Margins may not exceed half of the paper width left after the minimum side margins.
    	halfPage = (int) (paperWidth - leftMinimumMargin - rightMinimumMargin)/2-1;

    	Integer maxInt = new Integer(halfPage);
    	// Lowering a maximum does not change a spinner's current value. Existing margins are
    	// clamped below through the printer instead.
    	leftMarginSpinnerModel.setMaximum(maxInt);
    	rightMarginSpinnerModel.setMaximum(maxInt);
    	topMarginSpinnerModel.setMaximum(maxInt);
    	bottomMarginSpinnerModel.setMaximum(maxInt);

    // If the last margins are ok with the new paper, we use the same margins. Otherwise, we use the largest margins accommodated by the new paper.

    	double left = printer.getLeftMargin();
    	double right = printer.getRightMargin();
    	double top = printer.getTopMargin();
    	double bottom = printer.getBottomMargin();

    	// maxMargin is in inches: 287/72 is about 3.99.
    	double maxMargin = halfPage/72.0;
    	left = left < maxMargin ? left : maxMargin;
    	right = right < maxMargin ? right : maxMargin;
    	top =  top < maxMargin ? top: maxMargin;
    	bottom = bottom < maxMargin ? bottom : maxMargin;

    	printer.setMargins(left, right, top, bottom);


		updateUI();

   }


   void orientationChanged() {
	   // User has changed page's orientation.
   	   // We rotate the margins so each stays on the same edge of the paper.


   	   double oldLeft = printer.getLeftMargin();
   	   double oldRight = printer.getRightMargin();
   	   double oldTop = printer.getTopMargin();
   	   double oldBottom = printer.getBottomMargin();

   	   int oldOrientation = printer.getOrientation();

   	   // A non-portrait selection always becomes LANDSCAPE, never REVERSE_LANDSCAPE.
   	   if(portraitButton.isSelected()) printer.setOrientation(PageFormat.PORTRAIT);
   	   else printer.setOrientation(PageFormat.LANDSCAPE);
       int newOrientation = printer.getOrientation();
   	   calculateMinimumMargins();   // See if the new orientation requires us to change
   	   									   // the minimum margins
       // A margin raised here reaches the printer unturned; the turn below, from the margins read
       // above, writes over it.
       // Portrait to landscape turns each margin onto the same paper edge: new left = old bottom,
       // right = old top, top = old left, bottom = old right. For example, portrait L1 R0.5 T2
       // B0.25 becomes landscape L0.25 R2 T1 B0.5. Picking the orientation already in effect
       // leaves the margins unchanged.
       if(oldOrientation == PageFormat.PORTRAIT && newOrientation == PageFormat.LANDSCAPE)  printer.setMargins(oldBottom, oldTop, oldLeft, oldRight);
       // This is the inverse of the mapping above, so landscape L0.25 R2 T1 B0.5 returns to
       // portrait L1 R0.5 T2 B0.25.
       if(oldOrientation == PageFormat.LANDSCAPE && newOrientation == PageFormat.PORTRAIT)  printer.setMargins(oldTop, oldBottom, oldRight, oldLeft);
       updateUI();
   }

   /**
    * Clamps each spinner to its minimum and halfPage, then stores the margins on the printer in
    * inches: 54 becomes 0.75. Clamping calls setValue, which can re-enter here through the change
    * listeners.
    */
   void marginsChanged() {
   	   keepMarginInRange(leftMarginSpinnerModel, leftMinimumMargin, halfPage);
   	   keepMarginInRange(rightMarginSpinnerModel, rightMinimumMargin, halfPage);
   	   keepMarginInRange(topMarginSpinnerModel, topMinimumMargin, halfPage);
   	   keepMarginInRange(bottomMarginSpinnerModel, bottomMinimumMargin, halfPage);
       double left = leftMarginSpinnerModel.getNumber().intValue()/72.0;
       double right =rightMarginSpinnerModel.getNumber().intValue()/72.0;
       double top = topMarginSpinnerModel.getNumber().intValue()/72.0;
       double bottom = bottomMarginSpinnerModel.getNumber().intValue()/72.0;
       printer.setMargins(left, right, top, bottom);
       updateUI();
   }

   /**
    * If rangeMin exceeds rangeMax, the upper check runs last and the result is rangeMax.
    */
   void keepMarginInRange(SpinnerNumberModel spinnerModel, int rangeMin, int rangeMax) {
   	 	int val = spinnerModel.getNumber().intValue();
   	 	if(val < rangeMin) val = rangeMin;
   	 	if(val > rangeMax) val = rangeMax;
   	 	spinnerModel.setValue(new Integer(val));
   }

   /**
    * Text that does not parse as an integer (empty, decimal or letters) leaves the model as it
    * was. Integer.valueOf accepts a sign, so "-5" gets through. setValue does not check the
    * model's bounds, which is why callers run marginsChanged afterwards to clamp.
    */
   void commitMarginEdit(SpinnerNumberModel spinnerModel, JFormattedTextField spinnerTextField) {
   	 Integer intVal;
   	 try{
   	   intVal = Integer.valueOf(spinnerTextField.getText());

   	 }catch(Exception ex) {
   	 	return;
   	 }
   	 spinnerModel.setValue(intVal);
   }

   /**
    * The casts truncate toward zero. Raising a value through setValue fires the change listeners
    * and so marginsChanged.
    */
   void calculateMinimumMargins() {
   	   // Calculate the minimum margins allowed by the current printer and orientation in 1/72 inch.
   	   int orientation = printer.getOrientation();
   	   leftMinimumMargin = (int) printer.getMinimumLeftMargin(orientation);
   	   rightMinimumMargin = (int) printer.getMinimumRightMargin(orientation);
   	   topMinimumMargin = (int) printer.getMinimumTopMargin(orientation);
   	   bottomMinimumMargin = (int)printer.getMinimumBottomMargin(orientation);

       // Apply the new minimum margins to the spinners
   	   Integer intVal = new Integer(leftMinimumMargin);
       leftMarginSpinnerModel.setMinimum(intVal);
       if(leftMarginSpinnerModel.getNumber().intValue() < leftMinimumMargin) leftMarginSpinnerModel.setValue(intVal);   // Enforce new spinner minimum

       intVal = new Integer(rightMinimumMargin);
       rightMarginSpinnerModel.setMinimum(intVal);
       if(rightMarginSpinnerModel.getNumber().intValue() < rightMinimumMargin) rightMarginSpinnerModel.setValue(intVal);

       intVal = new Integer(topMinimumMargin);
       topMarginSpinnerModel.setMinimum(intVal);
       if(topMarginSpinnerModel.getNumber().intValue() < topMinimumMargin)topMarginSpinnerModel.setValue(intVal);

       intVal = new Integer(bottomMinimumMargin);
       bottomMarginSpinnerModel.setMinimum(intVal);
       if(bottomMarginSpinnerModel.getNumber().intValue() < bottomMinimumMargin) bottomMarginSpinnerModel.setValue(intVal);


   }

	/**
	 * The dialog is modal, so this returns only once it is hidden. The result is OK only if print
	 * ran.
	 */
	public int showDialog() {
		setVisible(true);  // Will block until dialog is made invisible.
		return retVal;
	}

	/**
	 * Sets OK and hides the dialog. It does not print, and the settings are already on the
	 * printer.
	 */
	public void print() {
		retVal = OK; // Set the "print" flag
		setVisible(false);  // Remove the dialog
	}

	/**
	 * Edits went straight to the printer, so the snapshot taken when the dialog was built is put
	 * back.
	 */
	public void cancel() {
		// User cancelled. Restore all values in attribute set that may have been changed.
		printer.setPrintRequestAttributeSet(attributeSet);
		printer.setPageFormat(pageFormat);
		retVal = CANCEL;	 	// Set the cancel flag
		setVisible(false);  // Remove this dialog
	}

}
