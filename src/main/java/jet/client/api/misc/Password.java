/*
 * A modal Swing dialog that asks for a user name and password for a named realm, and can be
 * prefilled through the constructor. initLayout places every label, field and button at fixed
 * rectangles in a content pane with no layout manager, and wires up the buttons and the Enter
 * keys. The OK button and Enter in the password field both go through confirm. confirm turns down
 * an empty user name with a warning; otherwise it records the confirmation and disposes the
 * dialog. Because the dialog is modal, the caller reads isOK, getUser and getPswd once it closes.
 */
package jet.client.api.misc;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import jet.JCliResource;
import jet.cs.ui.JRButton;

public class Password extends JDialog {

  JLabel promptLabel        = new JLabel();
  JLabel realmLabel         = new JLabel();
  JLabel realmValueLabel    = new JLabel();
  JLabel nameLabel          = new JLabel();
  JLabel passwordLabel      = new JLabel();
  JTextField  userField     = new JTextField();
  JRButton    okButton      = new JRButton();
  JRButton    cancelButton  = new JRButton();
  JPasswordField passwordField = new JPasswordField();
  private Frame parent=null;

  /**
   * Only confirm sets this to true, and only for a non-empty user name. Cancel or closing the
   * window leaves it false.
   */
  private boolean confirmed = false;

  /**
   * A null argument keeps the default: an empty field, a blank realm value or no title. Any
   * exception thrown during layout is printed and swallowed here.
   */
  public Password(Frame parent, String realm, String user,
                              String password, String title) {
    super(parent);
    this.parent=parent;

    try {
      initLayout();
      if(realm!=null) this.realmValueLabel.setText(realm);
      if(user!=null) this.userField.setText(user);
      // These preset values are applied after initLayout has cleared both text fields, so they
      // survive construction.
      if(password!=null) this.passwordField.setText(password);
      if(title!=null) this.setTitle(title);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  private void initLayout() throws Exception {
    setBounds(300, 200, 290, 215);
    // This runs after setBounds, so only the 290x215 size survives. The position is recomputed
    // around the parent, or centred on screen when the parent is null.
    setLocationRelativeTo(parent);
    promptLabel.setRequestFocusEnabled(true);
    promptLabel.setText(JCliResource.getDlgText("Password", "labPrompt"));
    promptLabel.setBounds(new Rectangle(20, 17, 270, 20));
    // With no layout manager, the rectangles given to each component are their final positions,
    // which is why resizing is switched off below.
    getContentPane().setLayout(null);
    realmLabel.setText(JCliResource.getDlgText("Password", "labRealm"));
    realmLabel.setBounds(new Rectangle(20, 39, 44, 21));
    realmValueLabel.setBounds(new Rectangle(89, 40, 181, 19));
    nameLabel.setText(JCliResource.getDlgText("Password", "labName"));
    nameLabel.setBounds(new Rectangle(20, 62, 75, 20));
    passwordLabel.setText(JCliResource.getDlgText("Password", "labPswd"));
    passwordLabel.setBounds(new Rectangle(20, 93, 75, 24));
    passwordField.setBounds(new Rectangle(100, 98, 170, 19));
    // This runs before the constructor fills in the fields, so any user or password passed in
    // is kept.
    userField.setText("");
    passwordField.setText("");
    passwordField.enableInputMethods(true);
    userField.setBounds(new Rectangle(100, 64, 169, 19));
    setModal(true);
    setResizable(false);
    okButton.setBounds(new Rectangle(20, 132, 78, 20));
    okButton.setText(JCliResource.getDlgText("Public", "ok"));
    okButton.addActionListener(new Password_btnOK_actionAdapter(this));
    cancelButton.setText(JCliResource.getDlgText("Public", "cancel"));
    cancelButton.addActionListener(new Password_btnCancel_actionAdapter(this));
    cancelButton.setBounds(new Rectangle(178, 132, 78, 20));
    bindEnterKeys(this, userField, passwordField);
    getContentPane().add(promptLabel, null);
    getContentPane().add(realmValueLabel, null);
    getContentPane().add(realmLabel, null);
    getContentPane().add(passwordLabel, null);
    getContentPane().add(nameLabel, null);
    getContentPane().add(okButton, null);
    getContentPane().add(cancelButton, null);
    getContentPane().add(userField, null);
    getContentPane().add(passwordField, null);
    // Enter fires OK only where a component does not consume the key itself. The two text fields
    // consume it in bindEnterKeys.
    getRootPane().setDefaultButton(okButton);
  }

  // Enter in the user field moves focus to the password field; Enter in the password field confirms
  private void bindEnterKeys(JDialog dlg,final Component userComponent,final Component passwordComponent) {
    userComponent.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent event) {
        if(event.getKeyCode()==KeyEvent.VK_ENTER) {
          event.consume();
          passwordComponent.requestFocus();
        }
      }
    });
    passwordComponent.addKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent event) {
          if(event.getKeyCode()==KeyEvent.VK_ENTER) {
            event.consume();
            // This runs the same check as the OK button, so an empty user name shows the warning
            // instead of closing the dialog.
            confirm();
          }
        }
      });
  }

  public boolean isOK() {
    return confirmed;
  }

  public String getUser() {
    return userField.getText();
  }
  public String getPswd() {
    return passwordField.getText();
  }
  /**
   * Only the user name is required. A name made of spaces counts as non-empty, and the password
   * may be empty. On failure the dialog stays open after the warning.
   */
  private void confirm() {
   if (userField.getText().length() == 0) {
     this.confirmed = false;
    if (userField.getText().length() == 0) {
          JOptionPane.showMessageDialog(Password.this,
                                        JCliResource.getMessage("Password.Msg1"),
                                        JCliResource.getDlgText("Public", "error"),
                                        JOptionPane.WARNING_MESSAGE);
    }
  }
  else {
    this.confirmed = true;
    this.dispose();
  }
  }
  /**
   * This leaves confirmed false, so isOK reports the dialog as cancelled.
   */
  void onCancel(ActionEvent e) {
    this.dispose();
  }
  void onOk(ActionEvent e) {
    confirm();
  }
}
