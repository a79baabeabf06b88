/*
 * Shows the plane range, the pendulum and the computation parameters as text fields in a Swing
 * dialog, and hands the parsed numbers back through its non-private fields. A caller first fills
 * the dialog with setValues, which formats each number with a locale-dependent NumberFormat and
 * takes private copies of the magnet arrays. OK parses all ten text fields in a fixed order into
 * the double fields and sets okButtonPressed only when every parse succeeds; Cancel and the
 * window's close button just hide and dispose. The magnet button opens a MagneteEinstellen window
 * on the copied arrays and writes its results back when that window reports OK. Voreinstellung
 * refills the text fields from the Statics constants.
 */
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 *
 * Dialog im Hauptfenster (main) zum Eingeben von Parametern fuer die 
 * Darstellung.
 *
 */
public class ParameterEingabe extends JDialog {

    /**
     * Becomes true only after OK has parsed all ten values. Cancel and closing leave it false. A
     * failed OK can still have assigned the values before the bad field, so the double fields are
     * only meaningful together with this flag.
     */
    protected boolean okButtonPressed = false;
    /**
     * Set only when the magnet window is confirmed, and never reset here. It stays true even if
     * this dialog is cancelled afterwards, because the magnet arrays were already overwritten.
     */
    protected boolean magnetsChanged = false;
    
    /**
     * Created in the constructor for the default locale, so the decimal and grouping separators
     * follow the user's locale. setValues, the default button and OK all share it, and each of
     * them sets at most 8 fraction digits before use.
     */
    private NumberFormat nf;
    
    /**
     * The six doubles here and the four below are written only by okButtonActionPerformed.
     * setValues fills the text fields, not these, so the fields keep their old contents until OK
     * succeeds.
     */
    protected double xmin;
    protected double xmax;
    protected double ymin;
    protected double ymax;
    protected double reibKoeff;
    protected double gravKonst;

    protected double magAbst;
    protected double genauigkeit;
    protected double schrittweite;
    protected double endeEntf;

    /**
     * Private magnet copies, allocated in setValues and null before it. magFarbe holds one more
     * entry than the count, while the other three arrays hold exactly magAnz.
     */
    int     magAnz;
    double  magX[];
    double  magY[];
    double  magSt[];
    Color   magFarbe[];
    
    private javax.swing.JPanel BerechnungPanel;
    private javax.swing.JPanel EbenePanel;
    private javax.swing.JPanel PendelPanel;
    private javax.swing.JPanel StdButtons;
    private javax.swing.JTextField abstField;
    private javax.swing.JLabel abstLabel;
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton defButton;
    private javax.swing.JTextField endeField;
    private javax.swing.JLabel endeLabel;
    private javax.swing.JTextField genField;
    private javax.swing.JLabel genLabel;
    private javax.swing.JTextField gravField;
    private javax.swing.JLabel gravLabel;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JButton magButton;
    private javax.swing.JButton okButton;
    private javax.swing.JTextField reibField;
    private javax.swing.JLabel reibLabel;
    private javax.swing.JLabel sep;
    private javax.swing.JTextField swField;
    private javax.swing.JLabel swLabel;
    private javax.swing.JTextField xmaxField;
    private javax.swing.JLabel xmaxLabel;
    private javax.swing.JTextField xminField;
    private javax.swing.JLabel xminLabel;
    private javax.swing.JTextField ymaxField;
    private javax.swing.JLabel ymaxLabel;
    private javax.swing.JTextField yminField;
    private javax.swing.JLabel yminLabel;

    /**
     * The component fields must exist before anything touches them, so initComponents runs first.
     * nf must be set before setValues or any button handler runs.
     */
    public ParameterEingabe (JFrame parent, boolean modal) {
        super (parent, modal);
        setResizable (false);
        initComponents ();
        // Replaces the text that initComponents gave this label, so it must stay after that call.
        reibLabel.setText ("Reibung \u03C1 = ");
        // Enter in a text field without its own action listener triggers OK.
        getRootPane().setDefaultButton (okButton);
        // Centres the dialog horizontally over the parent and puts it 70 pixels below the parent's
        // top edge. It needs the size computed by pack in initComponents. Example: a parent at
        // x=100 with width 800 and a dialog 600 wide give x = 100 + (800-600)/2 = 200.
        setLocation (parent.getX()+(parent.getWidth()-getWidth())/2,
                     parent.getY()+70);
        nf = java.text.NumberFormat.getInstance ();
    }

    /**
     * Builds a GridBag panel whose label/field pairs sit in rows 1 to 4: plane range in columns
     * 0–1, pendulum values in columns 2–3, and computation values in columns 4–5. Below it is a
     * right-aligned button row. The final pack fixes the dialog size, which the constructor then
     * uses for positioning.
     */
    private void initComponents () {
        jPanel1 = new javax.swing.JPanel ();
        reibLabel = new javax.swing.JLabel ();
        reibField = new javax.swing.JTextField ();
        gravLabel = new javax.swing.JLabel ();
        gravField = new javax.swing.JTextField ();
        magButton = new javax.swing.JButton ();
        xminLabel = new javax.swing.JLabel ();
        xminField = new javax.swing.JTextField ();
        xmaxLabel = new javax.swing.JLabel ();
        xmaxField = new javax.swing.JTextField ();
        yminLabel = new javax.swing.JLabel ();
        yminField = new javax.swing.JTextField ();
        ymaxLabel = new javax.swing.JLabel ();
        ymaxField = new javax.swing.JTextField ();
        abstLabel = new javax.swing.JLabel ();
        abstField = new javax.swing.JTextField ();
        genLabel = new javax.swing.JLabel ();
        genField = new javax.swing.JTextField ();
        swLabel = new javax.swing.JLabel ();
        swField = new javax.swing.JTextField ();
        endeLabel = new javax.swing.JLabel ();
        endeField = new javax.swing.JTextField ();
        EbenePanel = new javax.swing.JPanel ();
        jLabel11 = new javax.swing.JLabel ();
        jSeparator1 = new javax.swing.JSeparator ();
        PendelPanel = new javax.swing.JPanel ();
        jLabel12 = new javax.swing.JLabel ();
        jSeparator2 = new javax.swing.JSeparator ();
        BerechnungPanel = new javax.swing.JPanel ();
        jLabel13 = new javax.swing.JLabel ();
        jSeparator3 = new javax.swing.JSeparator ();
        StdButtons = new javax.swing.JPanel ();
        defButton = new javax.swing.JButton ();
        sep = new javax.swing.JLabel ();
        cancelButton = new javax.swing.JButton ();
        okButton = new javax.swing.JButton ();

        setTitle ("Eingabe der Parameter");
        // Routes the window's close button to closeDialog, so closing behaves like Cancel and
        // leaves okButtonPressed false.
        addWindowListener (new java.awt.event.WindowAdapter () {
            public void windowClosing (java.awt.event.WindowEvent evt) {
                closeDialog (evt);
            }
        }
        );

        jPanel1.setLayout (new java.awt.GridBagLayout ());

        // Empty border: 10 pixels on top, 20 on each side and 5 at the bottom, around the
        // parameter grid.
        jPanel1.setBorder (new javax.swing.border.EmptyBorder (new java.awt.Insets (10, 20, 5, 20)));
        jPanel1.setAlignmentX (1.0F);
        reibLabel.setText ("Reibung  = ");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints ();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.weightx = 0.5;
        gridBagConstraints1.insets = new java.awt.Insets (0, 20, 0, 0);
        jPanel1.add (reibLabel, gridBagConstraints1);

        // A single space cannot be parsed as a number. Until setValues or Voreinstellung fills
        // this field, OK stops here with an error.
        reibField.setText (" ");
        // Minimum and preferred sizes are both fixed, so GridBagLayout gives every field the same
        // 60×21 size whatever text it holds. This keeps the columns aligned.
        reibField.setMinimumSize (new java.awt.Dimension (60, 21));
        reibField.setPreferredSize (new java.awt.Dimension (60, 21));
        // Because this field has an action listener, Enter typed here goes to the field's own,
        // empty handler and not to the default OK button. Enter in the other fields still reaches
        // OK.
        reibField.addActionListener (new java.awt.event.ActionListener () {
            public void actionPerformed (java.awt.event.ActionEvent evt) {
                reibFieldActionPerformed (evt);
            }
        }
        );

        gridBagConstraints1 = new GridBagConstraints ();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 1;
        jPanel1.add (reibField, gridBagConstraints1);

        gravLabel.setText ("Gravitation g = ");
        gridBagConstraints1 = new GridBagConstraints ();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.insets = new java.awt.Insets (0, 20, 0, 0);
        jPanel1.add (gravLabel, gridBagConstraints1);

        gravField.setText (" ");
        gravField.setMinimumSize (new java.awt.Dimension (60, 21));
        gravField.setPreferredSize (new java.awt.Dimension (60, 21));
        gridBagConstraints1 = new GridBagConstraints ();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 2;
        jPanel1.add (gravField, gridBagConstraints1);

        magButton.setText (" Magnete einstellen... ");
        magButton.addActionListener (new java.awt.event.ActionListener () {
            public void actionPerformed (java.awt.event.ActionEvent evt) {
                magButtonActionPerformed (evt);
            }
        }
        );

        // Spans columns 2 and 3 in row 4, below the pendulum distance, with extra left inset to
        // match the pendulum group.
        gridBagConstraints1 = new GridBagConstraints ();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.insets = new java.awt.Insets (0, 30, 0, 0);
        jPanel1.add (magButton, gridBagConstraints1);

        xminLabel.setText ("xmin = ");
        gridBagConstraints1 = new GridBagConstraints ();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        jPanel1.add (xminLabel, gridBagConstraints1);

        xminField.setText (" ");
        xminField.setMinimumSize (new java.awt.Dimension (60, 21));
        xminField.setPreferredSize (new java.awt.Dimension (60, 21));
        gridBagConstraints1 = new GridBagConstraints ();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.insets = new java.awt.Insets (3, 0, 3, 0);
        jPanel1.add (xminField, gridBagConstraints1);

        xmaxLabel.setText ("xmax = ");
        gridBagConstraints1 = new GridBagConstraints ();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        jPanel1.add (xmaxLabel, gridBagConstraints1);

        xmaxField.setText (" ");
        xmaxField.setMinimumSize (new java.awt.Dimension (60, 21));
        xmaxField.setPreferredSize (new java.awt.Dimension (60, 21));
        gridBagConstraints1 = new GridBagConstraints ();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.insets = new java.awt.Insets (3, 0, 3, 0);
        jPanel1.add (xmaxField, gridBagConstraints1);

        yminLabel.setText ("ymin = ");
        gridBagConstraints1 = new GridBagConstraints ();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        jPanel1.add (yminLabel, gridBagConstraints1);

        yminField.setText (" ");
        yminField.setMinimumSize (new java.awt.Dimension (60, 21));
        yminField.setPreferredSize (new java.awt.Dimension (60, 21));
        gridBagConstraints1 = new GridBagConstraints ();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.insets = new java.awt.Insets (3, 0, 3, 0);
        jPanel1.add (yminField, gridBagConstraints1);

        ymaxLabel.setText ("ymax = ");
        gridBagConstraints1 = new GridBagConstraints ();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        jPanel1.add (ymaxLabel, gridBagConstraints1);

        ymaxField.setText (" ");
        ymaxField.setMinimumSize (new java.awt.Dimension (60, 21));
        ymaxField.setPreferredSize (new java.awt.Dimension (60, 21));
        gridBagConstraints1 = new GridBagConstraints ();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.insets = new java.awt.Insets (3, 0, 3, 0);
        jPanel1.add (ymaxField, gridBagConstraints1);

        abstLabel.setText ("Pendelabstand = ");
        gridBagConstraints1 = new GridBagConstraints ();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.insets = new java.awt.Insets (0, 30, 0, 0);
        jPanel1.add (abstLabel, gridBagConstraints1);

        abstField.setText (" ");
        abstField.setMinimumSize (new java.awt.Dimension (60, 21));
        abstField.setPreferredSize (new java.awt.Dimension (60, 21));
        gridBagConstraints1 = new GridBagConstraints ();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 3;
        jPanel1.add (abstField, gridBagConstraints1);

        genLabel.setText ("Genauigkeit = ");
        gridBagConstraints1 = new GridBagConstraints ();
        gridBagConstraints1.gridx = 4;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.insets = new java.awt.Insets (0, 30, 0, 0);
        jPanel1.add (genLabel, gridBagConstraints1);

        genField.setText (" ");
        genField.setMinimumSize (new java.awt.Dimension (60, 21));
        genField.setPreferredSize (new java.awt.Dimension (60, 21));
        gridBagConstraints1 = new GridBagConstraints ();
        gridBagConstraints1.gridx = 5;
        gridBagConstraints1.gridy = 1;
        jPanel1.add (genField, gridBagConstraints1);

        swLabel.setText ("Schrittweite = ");
        gridBagConstraints1 = new GridBagConstraints ();
        gridBagConstraints1.gridx = 4;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.insets = new java.awt.Insets (0, 30, 0, 0);
        jPanel1.add (swLabel, gridBagConstraints1);

        swField.setText (" ");
        swField.setMinimumSize (new java.awt.Dimension (60, 21));
        swField.setPreferredSize (new java.awt.Dimension (60, 21));
        gridBagConstraints1 = new GridBagConstraints ();
        gridBagConstraints1.gridx = 5;
        gridBagConstraints1.gridy = 2;
        jPanel1.add (swField, gridBagConstraints1);

        endeLabel.setText ("Endabstand = ");
        gridBagConstraints1 = new GridBagConstraints ();
        gridBagConstraints1.gridx = 4;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.insets = new java.awt.Insets (0, 20, 0, 0);
        jPanel1.add (endeLabel, gridBagConstraints1);

        endeField.setText (" ");
        endeField.setMinimumSize (new java.awt.Dimension (60, 21));
        endeField.setPreferredSize (new java.awt.Dimension (60, 21));
        gridBagConstraints1 = new GridBagConstraints ();
        gridBagConstraints1.gridx = 5;
        gridBagConstraints1.gridy = 3;
        jPanel1.add (endeField, gridBagConstraints1);

        // Each group header is a small panel holding a label and a horizontal separator. The
        // separator's weightx lets it stretch over the rest of the header width, drawing a line
        // after the title.
        EbenePanel.setLayout (new java.awt.GridBagLayout ());

        EbenePanel.setMinimumSize (new java.awt.Dimension (45, 16));
        EbenePanel.setPreferredSize (new java.awt.Dimension (20, 16));
        jLabel11.setText ("Ebene: ");
        jLabel11.setAlignmentX (1.0F);
        jLabel11.setAlignmentY (1.0F);
        gridBagConstraints1 = new GridBagConstraints ();
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        EbenePanel.add (jLabel11, gridBagConstraints1);

        jSeparator1.setAlignmentX (1.0F);
        jSeparator1.setAlignmentY (1.0F);
        jSeparator1.setMinimumSize (new java.awt.Dimension (10, 2));
        jSeparator1.setPreferredSize (new java.awt.Dimension (10, 2));
        gridBagConstraints1 = new GridBagConstraints ();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.SOUTHWEST;
        gridBagConstraints1.weightx = 0.5;
        EbenePanel.add (jSeparator1, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints ();
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets (0, 0, 3, 0);
        // gridwidth 2 makes the header cover both columns of its label/field group. Its bottom
        // inset of 3 separates it from the first field row.
        jPanel1.add (EbenePanel, gridBagConstraints1);

        PendelPanel.setLayout (new java.awt.GridBagLayout ());

        PendelPanel.setMinimumSize (new java.awt.Dimension (45, 16));
        PendelPanel.setPreferredSize (new java.awt.Dimension (20, 16));
        jLabel12.setText ("Pendel: ");
        jLabel12.setAlignmentX (1.0F);
        jLabel12.setAlignmentY (1.0F);
        gridBagConstraints1 = new GridBagConstraints ();
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        PendelPanel.add (jLabel12, gridBagConstraints1);

        jSeparator2.setAlignmentX (1.0F);
        jSeparator2.setAlignmentY (1.0F);
        jSeparator2.setMinimumSize (new java.awt.Dimension (10, 2));
        jSeparator2.setPreferredSize (new java.awt.Dimension (10, 2));
        gridBagConstraints1 = new GridBagConstraints ();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.SOUTHWEST;
        gridBagConstraints1.weightx = 0.5;
        PendelPanel.add (jSeparator2, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints ();
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets (0, 30, 3, 0);
        // Same header construction as for the plane group, with a 30-pixel left inset matching the
        // pendulum labels below it.
        jPanel1.add (PendelPanel, gridBagConstraints1);

        BerechnungPanel.setLayout (new java.awt.GridBagLayout ());

        BerechnungPanel.setMinimumSize (new java.awt.Dimension (45, 16));
        BerechnungPanel.setPreferredSize (new java.awt.Dimension (20, 16));
        jLabel13.setText ("Berechnung: ");
        jLabel13.setAlignmentX (1.0F);
        jLabel13.setAlignmentY (1.0F);
        gridBagConstraints1 = new GridBagConstraints ();
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        BerechnungPanel.add (jLabel13, gridBagConstraints1);

        jSeparator3.setAlignmentX (1.0F);
        jSeparator3.setAlignmentY (1.0F);
        jSeparator3.setMinimumSize (new java.awt.Dimension (10, 2));
        jSeparator3.setPreferredSize (new java.awt.Dimension (10, 2));
        gridBagConstraints1 = new GridBagConstraints ();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.SOUTHWEST;
        gridBagConstraints1.weightx = 0.5;
        BerechnungPanel.add (jSeparator3, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints ();
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets (0, 30, 3, 0);
        // Same header construction again, for the computation group in the rightmost column pair.
        jPanel1.add (BerechnungPanel, gridBagConstraints1);

        getContentPane ().add (jPanel1, java.awt.BorderLayout.CENTER);

        // Right-aligned flow with 12-pixel gaps, so the buttons keep their order Voreinstellung,
        // spacer, Abbrechen, OK, from left to right at the right edge.
        StdButtons.setLayout (new java.awt.FlowLayout (FlowLayout.RIGHT, 12, 0));

        StdButtons.setBorder (new javax.swing.border.EmptyBorder (new java.awt.Insets (10, 5, 12, 5)));
        StdButtons.setAlignmentY (0.0F);
        StdButtons.setMinimumSize (new java.awt.Dimension (312, 13));
        defButton.setText ("Voreinstellung");
        defButton.addActionListener (new java.awt.event.ActionListener () {
            public void actionPerformed (java.awt.event.ActionEvent evt) {
                defButtonActionPerformed (evt);
            }
        }
        );

        StdButtons.add (defButton);

        // An empty label used only as a 20-pixel gap that sets the default button apart from
        // Cancel and OK.
        sep.setMaximumSize (new java.awt.Dimension (500, 500));
        sep.setPreferredSize (new java.awt.Dimension (20, 10));
        StdButtons.add (sep);

        cancelButton.setText ("Abbrechen");
        cancelButton.addActionListener (new java.awt.event.ActionListener () {
            public void actionPerformed (java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed (evt);
            }
        }
        );

        StdButtons.add (cancelButton);

        okButton.setText ("OK");
        okButton.addActionListener (new java.awt.event.ActionListener () {
            public void actionPerformed (java.awt.event.ActionEvent evt) {
                okButtonActionPerformed (evt);
            }
        }
        );

        StdButtons.add (okButton);

        getContentPane ().add (StdButtons, java.awt.BorderLayout.SOUTH);

        // Sizes the dialog to the preferred sizes above. setResizable(false) in the constructor
        // then keeps that size.
        pack ();
    }

    private void reibFieldActionPerformed (java.awt.event.ActionEvent evt) {
       
    }

    private void okButtonActionPerformed (java.awt.event.ActionEvent evt) {
        nf.setMaximumFractionDigits (8);
        Number help;
        // Counts how many values parsed before a failure, so the message can name the bad one.
        // Example: xmin and xmax parse, i becomes 2, ymin throws, and the message reports the 3rd
        // value.
        int i=0;
        try                             // nicht splitten, die Reihenfolge 
        {                               // mit denen der Werte uebereinstimmen 
            // NumberFormat.parse reads a number from the start of the text and ignores any
            // trailing characters. Text starting with a space or letter throws ParseException. It
            // returns a Long or a Double, so doubleValue normalises both.
            help = nf.parse(xminField.getText());
            xmin = help.doubleValue();
            i++;help = nf.parse(xmaxField.getText());
            xmax = help.doubleValue();
            i++;help = nf.parse(yminField.getText());
            ymin = help.doubleValue();
            i++;help = nf.parse(ymaxField.getText());
            ymax = help.doubleValue();
            i++;help = nf.parse(reibField.getText());
            reibKoeff = help.doubleValue();
            i++;help = nf.parse(gravField.getText());
            gravKonst = help.doubleValue();
            i++;help = nf.parse(abstField.getText());
            magAbst   = help.doubleValue();
            i++;help = nf.parse(genField.getText());
            genauigkeit = help.doubleValue();
            i++;help = nf.parse(swField.getText());
            schrittweite = help.doubleValue();
            i++;help = nf.parse(endeField.getText());
            endeEntf  = help.doubleValue();
        }
        catch (ParseException e) {
            // Values parsed before the failing field have already been stored in their fields.
            // Returning keeps the dialog open so the input can be corrected and OK pressed again.
            new AutoDialog ().display("Fehler bein Einlesen des "+
                                     (i+1)+". Wertes.",
                                    "Bitte kontrollieren Sie Ihre Eingaben!","OK");
            return;
        }
        // The flag is set within the same handler, after the dialog is hidden and disposed, and
        // before control returns to whoever showed it.
        setVisible (false);
        dispose ();
        okButtonPressed = true;
    }

    /**
     * Leaves okButtonPressed and all numeric fields as they are. Only values already stored by an
     * earlier failed OK differ from the caller's inputs.
     */
    private void cancelButtonActionPerformed (java.awt.event.ActionEvent evt) {
        setVisible (false);
        dispose ();
    }

    /**
     * Writes the Statics defaults into the text fields only. They take effect when OK parses them,
     * and the magnet arrays are not touched. With 8 fraction digits a value such as 0.123456789
     * would show as 0.12345679.
     */
    private void defButtonActionPerformed (java.awt.event.ActionEvent evt) {
        nf.setMaximumFractionDigits (8);
        xminField.setText (nf.format(Statics.XMIN));
        xmaxField.setText (nf.format(Statics.XMAX));
        yminField.setText (nf.format(Statics.YMIN));
        ymaxField.setText (nf.format(Statics.YMAX));
        reibField.setText (nf.format(Statics.REIBKOEFF));
        gravField.setText (nf.format(Statics.GRAVCONST));
        abstField.setText (nf.format(Statics.MAGABST));
        genField.setText  (nf.format(Statics.GENAUIGKEIT));
        swField.setText   (nf.format(Statics.ANFANGSSCHRITTWEITE));
        endeField.setText (nf.format(Statics.MAGENTF));
    }

    /**
     * Requires setValues to have run, because the magnet arrays are only allocated there. The
     * magnet window receives this dialog's private copies, not the caller's arrays.
     */
    private void magButtonActionPerformed (java.awt.event.ActionEvent evt) {
        MagneteEinstellen magEinstellen = new MagneteEinstellen (this, true);
        magEinstellen.setValues(magAnz,magX,magY,magSt,magFarbe);
        magEinstellen.show();
        // okButtonPressed is read right after show() returns. Without confirmation the arrays stay
        // untouched and magnetsChanged keeps its value.
        if (magEinstellen.okButtonPressed)
        {   int i;
            // Copies element by element into the existing arrays, so they keep their identity.
            // Colours run to magAnz inclusive: with magAnz = 3, three positions and strengths are
            // copied, but four colours.
            for (i=0;i<magAnz;i++) magX[i]=magEinstellen.magX[i];
            for (i=0;i<magAnz;i++) magY[i]=magEinstellen.magY[i];
            for (i=0;i<magAnz;i++) magSt[i]=magEinstellen.magSt[i];
            for (i=0;i<magAnz+1;i++) magFarbe[i]=magEinstellen.magFarbe[i];
            magnetsChanged = true;
        }
    }
    
    /** Schliesst den Dialog, wenn das Fenster geschlossen wird */
    private void closeDialog (java.awt.event.WindowEvent evt) {
        // Disposing, not just hiding, releases the window's native resources, and okButtonPressed
        // stays false.
        setVisible (false);
        dispose ();
    }

    /**
     * Preconditions: mx, my and mst need at least manz entries and mf at least manz+1, or the copy
     * loops throw ArrayIndexOutOfBoundsException. The ten doubles are shown in the same order that
     * OK parses them back.
     */
    void setValues (double x1,double x2,double y1,double y2,
                    double reib,double grav,
                    double mabst,double gen,double sw,double mentf,
                    int manz, double[] mx, double[] my, double[] mst,Color[] mf) {
        // Formatting rounds to at most 8 fraction digits. A value with more digits comes back
        // slightly different if OK is pressed without editing it.
        nf.setMaximumFractionDigits (8);
        xminField.setText (nf.format(x1));
        xmaxField.setText (nf.format(x2));
        yminField.setText (nf.format(y1));
        ymaxField.setText (nf.format(y2));
        reibField.setText (nf.format(reib));
        gravField.setText (nf.format(grav));
        abstField.setText (nf.format(mabst));
        genField.setText  (nf.format(gen));
        swField.setText   (nf.format(sw));
        endeField.setText (nf.format(mentf));
        
        // New arrays are allocated on every call and filled with copies. Edits made through the
        // magnet window therefore never reach the caller's arrays directly; the caller sees them
        // only through these fields.
        magAnz = manz;
        magX     = new double[magAnz];
        magY     = new double[magAnz];
        magSt    = new double[magAnz];
        magFarbe = new Color [magAnz+1];
        int i;
        for (i=0;i<magAnz;i++) magX[i]=mx[i];
        for (i=0;i<magAnz;i++) magY[i]=my[i];
        for (i=0;i<magAnz;i++) magSt[i]=mst[i];
        // The colour array has one more slot than the magnet count, so the loop bound is magAnz+1.
        // With manz = 0 exactly one colour is still copied from mf[0].
        for (i=0;i<magAnz+1;i++) magFarbe[i]=mf[i];
    }

}
