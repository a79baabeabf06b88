/*
 * Builds a fixed-size information dialog that stacks the program icon and five text labels top to
 * bottom, centers them, and puts fixed gaps between them. It then packs the window and places it
 * on screen. The constructor does not make the dialog visible.
 */
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Info-Box
 */

public class AboutBox extends JDialog {
    JLabel programName = new JLabel("Magnetpendel");
    JLabel programVersion = new JLabel("Version 1.3 (26.11.2015)");
    JLabel programAuthor = new JLabel("© Max Mustermann - 2003-2015");
    JLabel programCompany = new JLabel("UNI Musterstadt in Zusammenarbeit mit der Universität Beispielstadt");
    JLabel programRights = new JLabel("Alle Rechte vorbehalten.");
    ImageIcon programIcon = new ImageIcon(Statics.RESOURSES_PATH + "progicon.gif");

    public AboutBox() {
        JPanel winPane = (JPanel)getContentPane();
        // BoxLayout on the Y axis honors each child's alignmentX, which is why every label below
        // is set to CENTER_ALIGNMENT. The rigid areas add fixed vertical gaps of 10, 10, 15, 5 and
        // 8 pixels.
        winPane.setLayout(new BoxLayout(winPane, BoxLayout.Y_AXIS));
        JLabel progIconLabel = new JLabel(programIcon);
        progIconLabel.setAlignmentX(CENTER_ALIGNMENT);
        winPane.add(progIconLabel);
        winPane.add(Box.createRigidArea(new Dimension(0, 10)));
        programName.setFont(new Font("Dialog",Font.BOLD,16));
        programName.setAlignmentX(CENTER_ALIGNMENT);
        winPane.add(programName);
        winPane.add(Box.createRigidArea(new Dimension(0, 10)));
        Font smallFont = new Font("Dialog",Font.PLAIN,11);
        programVersion.setAlignmentX(CENTER_ALIGNMENT);
        programVersion.setFont(smallFont);
        winPane.add(programVersion);
        winPane.add(Box.createRigidArea(new Dimension(0, 15)));
        programAuthor.setAlignmentX(CENTER_ALIGNMENT);
        programAuthor.setFont(smallFont);
        winPane.add(programAuthor);
        winPane.add(Box.createRigidArea(new Dimension(0, 5)));
        programCompany.setAlignmentX(CENTER_ALIGNMENT);
        programCompany.setFont(smallFont);
        winPane.add(programCompany);
        winPane.add(Box.createRigidArea(new Dimension(0, 8)));
        programRights.setAlignmentX(CENTER_ALIGNMENT);
        programRights.setFont(smallFont);
        winPane.add(programRights);
        winPane.setBorder(BorderFactory.createEmptyBorder(20, 50, 20, 50));
        setResizable(false);
        // pack must run before the position is computed, because getWidth and getHeight give the
        // real size only after the preferred size has been applied.
        pack();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the dialog horizontally and leaves 1/3.5 of the free vertical space above it.
        // For example, a 1080-pixel-high screen and a 300-pixel dialog give 780 / 3.5 = 222.86,
        // truncated to 222.
        setLocation((screenSize.width - getWidth())/2, (int)((screenSize.height - getHeight())/3.5));
    }
}
