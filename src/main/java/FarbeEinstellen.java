/*
 * Lets the user pick a color for one magnet in a dialog. The constructor builds a JColorChooser
 * above a row of buttons, preselects the given color, and places the dialog horizontally centered
 * over the parent, 30 pixels below its top edge. "Voreinstellung" only resets the chooser to the
 * preset color for the stored magnet index. OK sets okButtonPressed before hiding and disposing;
 * Cancel and the close box only hide and dispose. So okButtonPressed, together with
 * jColorChooser1's color, shows whether and which color was confirmed.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class FarbeEinstellen extends JDialog {
  /**
   * Set only by the OK handler and never reset, so it stays false after Cancel or closing the
   * window.
   */
  protected boolean okButtonPressed = false;

  /**
   * Used as an index into Statics.MAGFARBE, so it must be in range for that array or the default
   * button throws.
   */
  private int magnet;
  private JPanel StdButtons;
  private JButton cancelButton;
  private JButton defButton;
  protected JColorChooser jColorChooser1;
  private JButton okButton;
  private JLabel sep;
  /** Creates new form FarbeEinstellen */
  public FarbeEinstellen(JDialog parent, boolean modal, Color farbe, int mag) {
    super(parent, modal);
    magnet = mag;
    setResizable(false);
    initComponents();
    jColorChooser1.setColor(farbe);
    // Pressing Enter anywhere in the dialog triggers OK.
    getRootPane().setDefaultButton(okButton);
    // Needs the size computed by pack() in initComponents, so it must run after that call.
    setLocation(parent.getX()+(parent.getWidth()-getWidth()) / 2, parent.getY()+30);
  }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() {
    jColorChooser1 = new JColorChooser();
    StdButtons = new JPanel();
    defButton = new JButton();
    sep = new JLabel();
    cancelButton = new JButton();
    okButton = new JButton();

    setTitle("Farbe einstellen");
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt) {
        closeDialog(evt);
      }
    });
    jColorChooser1.setBorder(new EmptyBorder(new Insets(10, 20, 0, 20)));
    getContentPane().add(jColorChooser1, BorderLayout.CENTER);

    StdButtons.setLayout(new GridBagLayout());
    StdButtons.setBorder(new EmptyBorder(new Insets(10, 20, 15, 20)));
    StdButtons.setAlignmentX(1.0F);
    StdButtons.setAlignmentY(0.0F);
    StdButtons.setMinimumSize(new Dimension(312, 13));
    defButton.setText("Voreinstellung");
    defButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        defButtonActionPerformed(evt);
      }
    });

    StdButtons.add(defButton, new GridBagConstraints());

    sep.setMaximumSize(new Dimension(500, 500));
    // The empty label with weightx 0.5 takes up the spare width, keeping the default button on the
    // left and Cancel/OK on the right.
    sep.setPreferredSize(new Dimension(20, 10));
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 0.5;
    StdButtons.add(sep, gridBagConstraints);

    cancelButton.setText("Abbrechen");
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        cancelButtonActionPerformed(evt);
      }
    });

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    StdButtons.add(cancelButton, gridBagConstraints);

    okButton.setText("OK");
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        okButtonActionPerformed(evt);
      }
    });

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.weightx = 0.1;
    StdButtons.add(okButton, gridBagConstraints);

    getContentPane().add(StdButtons, BorderLayout.SOUTH);

    pack();
  }

  private void defButtonActionPerformed(ActionEvent evt) {
    // Changes only the chooser's selection; nothing counts as confirmed until OK is clicked.
    jColorChooser1.setColor(Statics.MAGFARBE[magnet]);
  }

  private void cancelButtonActionPerformed(ActionEvent evt) {
    setVisible(false);
    dispose();
  }

  private void okButtonActionPerformed(ActionEvent evt) {
    okButtonPressed = true;
    setVisible(false);
    dispose();
  }

  /** Closes the dialog */
  private void closeDialog(WindowEvent evt) {
    // Behaves like Cancel, so okButtonPressed keeps its value.
    setVisible(false);
    dispose();
  }

}
