/*
 * Shows a small modal progress dialog with a Printing label and a Cancel button at fixed pixel
 * positions. As a print listener, printStart enables Cancel and printEnd disposes the dialog.
 * Cancel sets the viewer's cancelled flag only when a viewer has been set through setPrintViewer.
 */
package jet.export.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

import jet.JViewResource;

public class PrintSwingDialog
    extends JDialog
    implements ActionListener, JReportPrintListener {
  /** Print thread instance.*/
  Thread printThread = null;
  /** Cancel button.*/
  JButton cancelButton = null;
  /** Viewer instance.*/
  JReportSwingPrintViewer viewer;

  /** Constructor.*/
  public PrintSwingDialog(JFrame frame) {
    super(frame, JViewResource.getMessage("TV_PRINT_TITLE"), true);
    // With a null layout, each child is placed only by its setBounds call.
    getContentPane().setLayout(null);
    JLabel label = new
        JLabel(JViewResource.getMessage("TV_PRINT_PRINTING"));

    label.setBounds(20, 10, 110, 20);
    getContentPane().add(label);

    cancelButton = new JButton(JViewResource.getMessage("TV_PRINT_CANCEL_BUTTON"));
    cancelButton.setBounds(30, 35, 90, 23);
    getContentPane().add(cancelButton);
    // Stays disabled until printStart, so Cancel cannot be pressed before printing begins.
    cancelButton.setEnabled(false);

    cancelButton.addActionListener(this);

    setBounds(50, 50, 160, 95);
  }

  /** Handles all actions that are fired.*/
  public void actionPerformed(ActionEvent e) {
    if (e.getSource().equals(cancelButton)) {
      CancelPrint();
    }
  }

  /** Cancels the print process.*/
  public void CancelPrint() {
    // Without a viewer, Cancel has no effect.
    if(viewer!=null)
      viewer.cancelled= true;
  }

  public void printEnd() {
    dispose();
  }

  /** Sets the print thread.*/
  public void setPrintThread(Thread thread) {
    printThread= thread;
  }

  public void setPrintViewer(JReportSwingPrintViewer viewer) {
    this.viewer= viewer;
  }

  public void printStart() {
    cancelButton.setEnabled(true);
  }
}
