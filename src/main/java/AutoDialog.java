/*
 * Provides a modal question dialog whose layout is built once in the constructor: icon, header, a
 * type line, a text line and a row of buttons. Each display overload sets the button captions and
 * decides whether the cancel button is shown. It then resets okPressed, fills in the texts,
 * repacks, positions the window and blocks in setVisible(true) until the dialog is hidden. The
 * returned result is okPressed, which only the OK handler sets, so any other way of closing
 * returns false.
 */
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Ein sich selbstaufbauender Dialog.
 *
 */

public class AutoDialog extends JDialog {
    JLabel programLabel = new JLabel("Magnetpendel V 1.3 (26.11.2015)");
    JLabel textLabel = new JLabel("");
    JLabel typeLabel = new JLabel("");
    ImageIcon programIcon;
    JButton cancelButton = new JButton("Abbrechen");
    JButton okButton = new JButton("OK");
    /**
     * Set to true only by okButton_actionPerformed; every display call resets it to false before
     * showing the dialog.
     */
    boolean okPressed = false;
    /**
     * Initialized before the constructor body runs, so both the constructor and the display
     * methods work on this panel; the cast relies on the content pane being a JPanel.
     */
    JPanel winPane = (JPanel)getContentPane();
    JPanel buttonPane = new JPanel();

    public AutoDialog() {
        programIcon = new ImageIcon(Statics.RESOURSES_PATH + "progicon.gif");
        // Layout:
        Font hugeFont = new Font("Dialog",Font.BOLD,16);
        Font bigFont = new Font("Dialog",Font.BOLD,13);
        Font smallFont = new Font("Dialog",Font.PLAIN,12);
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        winPane.setLayout(gridbag);
        // One GridBagConstraints object is reused for all components. setConstraints stores a
        // copy, so later changes to c do not affect components already added, and weightx 1.0
        // stays in effect for every one of them.
        c.weightx=1.0;
        JLabel progIconLabel = new JLabel(programIcon);
        gridbag.setConstraints(progIconLabel,c);
        winPane.add(progIconLabel);
        programLabel.setFont(hugeFont);
        c.insets = new Insets(0,15,0,0);
        c.anchor=GridBagConstraints.WEST;
        // REMAINDER ends the first row after the header, so the next component starts row two.
        c.gridwidth=GridBagConstraints.REMAINDER;
        gridbag.setConstraints(programLabel,c);
        winPane.add(programLabel);
        // The blank label spans three rows in the first column. As a result, the type line, the
        // text line and the button row all fall into the second column, aligned with the header
        // rather than with the icon.
        c.gridheight=3;
        c.gridwidth=1;
        JLabel dummyLabel = new JLabel(" ");
        gridbag.setConstraints(dummyLabel,c);
        winPane.add(dummyLabel);
        c.insets = new Insets(5,15,0,0);
        // Resets the row span to one and gives each following component the rest of its row, so
        // each of them gets its own row.
        c.gridheight=1;
        c.gridwidth=GridBagConstraints.REMAINDER;
        typeLabel.setFont(bigFont);
        gridbag.setConstraints(typeLabel,c);
        winPane.add(typeLabel);
        textLabel.setFont(smallFont);
        gridbag.setConstraints(textLabel,c);
        winPane.add(textLabel);
        buttonPane.setLayout(new BoxLayout(buttonPane,BoxLayout.X_AXIS));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButton_actionPerformed(e);
            }
        });
        buttonPane.add(cancelButton);
        buttonPane.add(Box.createRigidArea(new Dimension(15, 0)));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okButton_actionPerformed(e);
            }
        });
        buttonPane.add(okButton);
        // The button row is pushed to the right edge and set 15 pixels below the text; the left
        // inset drops to 0.
        c.anchor=GridBagConstraints.EAST;
        c.insets = new Insets(15,0,0,0);
        gridbag.setConstraints(buttonPane,c);
        winPane.add(buttonPane);
        winPane.setBorder(BorderFactory.createEmptyBorder(10, 20, 15, 20));
        // Pressing Enter triggers OK.
        winPane.getRootPane().setDefaultButton(okButton);
        setResizable(false);
        // Modality makes setVisible(true) in display block until a button hides the dialog, which
        // is why okPressed can be returned right after that call.
        setModal(true);
        pack();
    }

    /**
     * Leaves okPressed false, so the waiting display call returns false.
     */
    public void cancelButton_actionPerformed(ActionEvent e) {
        setVisible(false);
        dispose();
    }

    /**
     * The flag is set before hiding, because hiding releases the blocked display call, which then
     * reads it.
     */
    public void okButton_actionPerformed(ActionEvent e) {
        okPressed=true;
        setVisible(false);
        dispose();
    }

    /**
     * Zeigt den Dialog-Box auf den Bildschirm.
     * Der Rückgabewert zeigt an, wie die Eingabe beendet wurde:
     * false-> Cancel-Button oder ohne Entscheidung
     * true-> OK-Button
     * Zu dynamischer Beschriftung der Buttons sieh die anderen Prozeduren.
     */

    boolean display(String type, String text) {
        // Resets the captions, since an earlier call through another overload may have changed
        // them.
        okButton.setText("OK");
        cancelButton.setText("Abbrechen");
        // Puts back the cancel button that the one-button variant removes.
        buttonPane.add(cancelButton, 0);
        // Clears any OK result left over from an earlier display call on the same dialog.
        okPressed=false;
        typeLabel.setText(type);
        textLabel.setText(text);
        // Repacks so the size fits the new texts and button set; the position below is computed
        // from this size.
        pack();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the dialog horizontally and leaves one fifth of the free vertical space above
        // it. For example, a 1080-pixel screen and a 200-pixel dialog give 880 / 5 = 176.
        setLocation((screenSize.width - getWidth())/2, (int)((screenSize.height - getHeight())/5.0));
        setVisible(true);
        return okPressed;
    }

    /**
     * Zeigt den Dialog-Box auf den Bildschirm.
     * Der Rückgabewert zeigt an, wie die Eingabe beendet wurde:
     * false-> Cancel-Button oder ohne Entscheidung
     * true-> OK-Button, hier nur als Bestätigung
     */

    boolean display(String type, String text, String oktext) {
        okButton.setText(oktext);
        // Turns the dialog into a single-button confirmation. Removing a button that is already
        // gone does nothing, and the cancel caption is left as it was.
        buttonPane.remove(cancelButton);
        okPressed=false;
        typeLabel.setText(type);
        textLabel.setText(text);
        pack();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((screenSize.width - getWidth())/2, (int)((screenSize.height - getHeight())/5.0));
        setVisible(true);
        return okPressed;
    }

    /**
     * Zeigt den Dialog-Box auf den Bildschirm.
     * Der Rückgabewert zeigt an, wie die Eingabe beendet wurde:
     * false-> CancelButton oder ohne Entscheidung
     * true-> OKButton
     */

    boolean display(String type, String text, String oktext, String canceltext) {
        okButton.setText(oktext);
        cancelButton.setText(canceltext);
        // Index 0 keeps the cancel button to the left of the spacer and the OK button. Re-adding a
        // component that is already in the panel moves it instead of duplicating it.
        buttonPane.add(cancelButton, 0);
        okPressed=false;
        typeLabel.setText(type);
        textLabel.setText(text);
        pack();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((screenSize.width - getWidth())/2, (int)((screenSize.height - getHeight())/5.0));
        setVisible(true);
        return okPressed;
    }
}
