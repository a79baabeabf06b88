/*
 * Shows a dialog with three groups of inputs, one per magnet, each with three number fields
 * labelled xko, yko and Stärke and a button showing that magnet's color. setValues loads numbers
 * and colors into the fields and the working array magFarbe_temp. The color buttons and the
 * Voreinstellung button change only those fields and that working array. OK parses all nine fields
 * with one shared NumberFormat and copies the working colors. Only then are magX, magY, magSt,
 * magFarbe and okButtonPressed written; cancel and window close discard everything.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * The edited values live in package-visible fields with no getters, so the code that built the
 * dialog reads them directly.
 */
public class MagneteEinstellen extends JDialog
{
    /**
     * Shared by every format and parse call. Each caller sets its own maximum fraction digits
     * first: 3 in setValues, 5 for the defaults and 8 before parsing on OK. A setting left by one
     * call stays until the next caller changes it. Decimal and grouping separators follow the
     * default locale.
     */
    private NumberFormat nf;
    
    /**
     * Result values for magnets 1 to 3 at indices 0 to 2. They are written only by
     * okButtonActionPerformed and stay 0.0 until then.
     */
    double[] magX = new double[3];
    double[] magY = new double[3];
    /**
     * Result strengths, indexed like magX and parsed from the third field of each row.
     */
    double[] magSt = new double[3];
    
    /**
     * Committed colors. OK copies all four entries from magFarbe_temp, including index 0, which no
     * button shows. Every entry is null until the first successful OK.
     */
    Color[] magFarbe = new Color[4];
    /**
     * Working colors changed by setValues, the defaults button and the three color buttons. Button
     * n uses index n, so magnet n's color sits at index n, while its numbers sit at index n-1 in
     * magX, magY and magSt.
     */
    Color[] magFarbe_temp = new Color[4];
    /**
     * Becomes true only after all nine fields have parsed. Cancel and window close leave it false,
     * which lets a caller tell a committed result from an abandoned one.
     */
    boolean okButtonPressed;
    
    /**
     * Swatch images of 20 by 18 pixels, one per color button. paintColorButtons redraws these same
     * images instead of allocating new ones.
     */
    BufferedImage image1 = new BufferedImage(20, 18, BufferedImage.TYPE_INT_RGB);
    BufferedImage image2 = new BufferedImage(20, 18, BufferedImage.TYPE_INT_RGB);
    BufferedImage image3 = new BufferedImage(20, 18, BufferedImage.TYPE_INT_RGB);
    
    /** Creates new form MagneteEinstellen */
    public MagneteEinstellen(JDialog parent, boolean modal)
    {
        // initComponents must run before setDefaultButton, because okButton is created there. Its
        // closing pack() also fixes the width that setLocation reads. The dialog is centred
        // horizontally over the parent and placed 30 pixels below the parent's top. For example, a
        // parent at x 100 and 600 wide with a dialog 400 wide gives x = 100 + (600-400)/2 = 200.
        super(parent, modal);
        setResizable(false);
        initComponents();
        getRootPane().setDefaultButton(okButton);
        setLocation(parent.getX() + (parent.getWidth()-getWidth())/2, parent.getY() + 30);
        
        // nf is created only after initComponents, which never uses it. setValues and the button
        // handlers do use it, so they depend on the constructor having finished.
        nf = NumberFormat.getInstance();
    }
    
    /** Creates new form MagneteEinstellen */
    public MagneteEinstellen(JFrame parent, boolean modal)
    {
        // Same setup as the JDialog constructor; only the owner type differs.
        super(parent, modal);
        setResizable(false);
        initComponents();
        getRootPane().setDefaultButton(okButton);
        setLocation(parent.getX() + (parent.getWidth()-getWidth())/2, parent.getY() + 30);
        
        nf = NumberFormat.getInstance();
    }
    
    /**
     * Builds one GridBagLayout grid in jPanel1 with eight columns and six rows. Rows 0, 2 and 4
     * hold a heading panel spanning all eight columns. Rows 1, 3 and 5 hold label and field pairs
     * in columns 0 to 5, the color label in column 6 and the color button in column 7. The
     * defaults, cancel and OK buttons sit in a separate panel below.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        java.awt.GridBagConstraints gridBagConstraints;

        jPanel1 = new JPanel();
        MagnetPanel1 = new JPanel();
        jLabel11 = new JLabel();
        jSeparator1 = new JSeparator();
        xkoLabel1 = new JLabel();
        xkoField1 = new JTextField();
        ykoLabel1 = new JLabel();
        ykoField1 = new JTextField();
        staerkeLabel1 = new JLabel();
        staerkeField1 = new JTextField();
        farbeLabel1 = new JLabel();
        farbeButton1 = new JButton();
        MagnetPanel2 = new JPanel();
        jLabel12 = new JLabel();
        jSeparator2 = new JSeparator();
        xkoLabel2 = new JLabel();
        xkoField2 = new JTextField();
        ykoLabel2 = new JLabel();
        ykoField2 = new JTextField();
        staerkeLabel2 = new JLabel();
        staerkeField2 = new JTextField();
        fLabel2 = new JLabel();
        farbeButton2 = new JButton();
        MagnetPanel3 = new JPanel();
        jLabel13 = new JLabel();
        jSeparator3 = new JSeparator();
        xkoLabel3 = new JLabel();
        xkoField3 = new JTextField();
        ykoLabel3 = new JLabel();
        ykoField3 = new JTextField();
        staerkeLabel3 = new JLabel();
        staerkeField3 = new JTextField();
        fLabel3 = new JLabel();
        farbeButton3 = new JButton();
        StdButtons = new JPanel();
        defButton = new JButton();
        sep = new JLabel();
        cancelButton = new JButton();
        okButton = new JButton();

        setTitle("Magnete einstellen");
        // Closing through the window frame goes to closeDialog, which disposes without touching
        // okButtonPressed, so it acts like Abbrechen.
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent evt)
            {
                closeDialog(evt);
            }
        });

        jPanel1.setLayout(new GridBagLayout());

        // The 15 pixel top border spaces the first heading. The later headings get a top inset of
        // 10 instead.
        jPanel1.setBorder(new EmptyBorder(new Insets(15, 20, 10, 20)));
        MagnetPanel1.setLayout(new GridBagLayout());

        MagnetPanel1.setMinimumSize(new Dimension(45, 16));
        // Heading panel with the "Magnet n:" label followed by a separator. Because the
        // separator's weightx is the only nonzero weight, it takes all leftover width and runs
        // from the label to the right edge.
        MagnetPanel1.setPreferredSize(new Dimension(20, 16));
        jLabel11.setText("Magnet 1: ");
        jLabel11.setAlignmentX(Component.RIGHT_ALIGNMENT);
        jLabel11.setAlignmentY(Component.BOTTOM_ALIGNMENT);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        MagnetPanel1.add(jLabel11, gridBagConstraints);

        jSeparator1.setAlignmentX(Component.RIGHT_ALIGNMENT);
        jSeparator1.setAlignmentY(Component.BOTTOM_ALIGNMENT);
        jSeparator1.setMinimumSize(new Dimension(10, 2));
        jSeparator1.setPreferredSize(new Dimension(10, 2));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.weightx = 0.5;
        MagnetPanel1.add(jSeparator1, gridBagConstraints);

        // MagnetPanel1 sets no gridx or gridy, so as the first component it lands in row 0, column
        // 0. gridwidth 8 spans it over all input columns, and the horizontal fill stretches it to
        // that width.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 8;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 3, 0);
        jPanel1.add(MagnetPanel1, gridBagConstraints);

        xkoLabel1.setText("xko = ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        jPanel1.add(xkoLabel1, gridBagConstraints);

        // Minimum and preferred sizes are equal. GridBagLayout falls back to minimum sizes when
        // space is short, and the field stays 50 pixels wide either way.
        xkoField1.setMinimumSize(new Dimension(50, 21));
        xkoField1.setPreferredSize(new Dimension(50, 21));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        jPanel1.add(xkoField1, gridBagConstraints);

        ykoLabel1.setText("yko = ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        jPanel1.add(ykoLabel1, gridBagConstraints);

        ykoField1.setMinimumSize(new Dimension(50, 21));
        ykoField1.setPreferredSize(new Dimension(50, 21));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        jPanel1.add(ykoField1, gridBagConstraints);

        staerkeLabel1.setText("St\u00E4rke = ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        jPanel1.add(staerkeLabel1, gridBagConstraints);

        staerkeField1.setMinimumSize(new Dimension(50, 21));
        staerkeField1.setPreferredSize(new Dimension(50, 21));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 1;
        jPanel1.add(staerkeField1, gridBagConstraints);

        farbeLabel1.setText("Farbe : ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        jPanel1.add(farbeLabel1, gridBagConstraints);

        // 32 by 32 leaves room around the 20 by 18 swatch icon set by paintColorButtons.
        farbeButton1.setMinimumSize(new Dimension(32, 32));
        farbeButton1.setPreferredSize(new Dimension(32, 32));
        // Opens the color editor for magFarbe_temp[1], not index 0.
        farbeButton1.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                farbeButton1ActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.SOUTH;
        jPanel1.add(farbeButton1, gridBagConstraints);

        MagnetPanel2.setLayout(new GridBagLayout());

        MagnetPanel2.setMinimumSize(new Dimension(45, 16));
        MagnetPanel2.setPreferredSize(new Dimension(20, 16));
        jLabel12.setText("Magnet 2: ");
        jLabel12.setAlignmentX(Component.RIGHT_ALIGNMENT);
        jLabel12.setAlignmentY(Component.BOTTOM_ALIGNMENT);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        MagnetPanel2.add(jLabel12, gridBagConstraints);

        jSeparator2.setAlignmentX(Component.RIGHT_ALIGNMENT);
        jSeparator2.setAlignmentY(Component.BOTTOM_ALIGNMENT);
        jSeparator2.setMinimumSize(new Dimension(10, 2));
        jSeparator2.setPreferredSize(new Dimension(10, 2));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.weightx = 0.5;
        MagnetPanel2.add(jSeparator2, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 8;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // A top inset of 10 separates magnet 2's heading from magnet 1's fields above it.
        gridBagConstraints.insets = new Insets(10, 0, 3, 0);
        jPanel1.add(MagnetPanel2, gridBagConstraints);

        xkoLabel2.setText("xko = ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        jPanel1.add(xkoLabel2, gridBagConstraints);

        xkoField2.setMinimumSize(new Dimension(50, 21));
        xkoField2.setPreferredSize(new Dimension(50, 21));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        jPanel1.add(xkoField2, gridBagConstraints);

        ykoLabel2.setText("yko = ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        jPanel1.add(ykoLabel2, gridBagConstraints);

        ykoField2.setMinimumSize(new Dimension(50, 21));
        ykoField2.setPreferredSize(new Dimension(50, 21));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        jPanel1.add(ykoField2, gridBagConstraints);

        staerkeLabel2.setText("St\u00E4rke = ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        jPanel1.add(staerkeLabel2, gridBagConstraints);

        staerkeField2.setMinimumSize(new Dimension(50, 21));
        staerkeField2.setPreferredSize(new Dimension(50, 21));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 3;
        jPanel1.add(staerkeField2, gridBagConstraints);

        fLabel2.setText("Farbe : ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        jPanel1.add(fLabel2, gridBagConstraints);

        farbeButton2.setMinimumSize(new Dimension(32, 32));
        farbeButton2.setPreferredSize(new Dimension(32, 32));
        farbeButton2.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                farbeButton2ActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.SOUTH;
        jPanel1.add(farbeButton2, gridBagConstraints);

        MagnetPanel3.setLayout(new GridBagLayout());

        MagnetPanel3.setMinimumSize(new Dimension(45, 16));
        MagnetPanel3.setPreferredSize(new Dimension(20, 16));
        jLabel13.setText("Magnet 3: ");
        jLabel13.setAlignmentX(Component.RIGHT_ALIGNMENT);
        jLabel13.setAlignmentY(Component.BOTTOM_ALIGNMENT);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        MagnetPanel3.add(jLabel13, gridBagConstraints);

        jSeparator3.setAlignmentX(Component.RIGHT_ALIGNMENT);
        jSeparator3.setAlignmentY(Component.BOTTOM_ALIGNMENT);
        jSeparator3.setMinimumSize(new Dimension(10, 2));
        jSeparator3.setPreferredSize(new Dimension(10, 2));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.weightx = 0.5;
        MagnetPanel3.add(jSeparator3, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 8;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 0, 3, 0);
        jPanel1.add(MagnetPanel3, gridBagConstraints);

        xkoLabel3.setText("xko = ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        jPanel1.add(xkoLabel3, gridBagConstraints);

        xkoField3.setMinimumSize(new Dimension(50, 21));
        xkoField3.setPreferredSize(new Dimension(50, 21));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        jPanel1.add(xkoField3, gridBagConstraints);

        ykoLabel3.setText("yko = ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        jPanel1.add(ykoLabel3, gridBagConstraints);

        ykoField3.setMinimumSize(new Dimension(50, 21));
        ykoField3.setPreferredSize(new Dimension(50, 21));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 5;
        jPanel1.add(ykoField3, gridBagConstraints);

        staerkeLabel3.setText("St\u00E4rke = ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        jPanel1.add(staerkeLabel3, gridBagConstraints);

        staerkeField3.setMinimumSize(new Dimension(50, 21));
        staerkeField3.setPreferredSize(new Dimension(50, 21));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 5;
        jPanel1.add(staerkeField3, gridBagConstraints);

        fLabel3.setText("Farbe : ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        jPanel1.add(fLabel3, gridBagConstraints);

        farbeButton3.setMinimumSize(new Dimension(32, 32));
        farbeButton3.setPreferredSize(new Dimension(32, 32));
        farbeButton3.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                farbeButton3ActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.SOUTH;
        jPanel1.add(farbeButton3, gridBagConstraints);

        getContentPane().add(jPanel1, BorderLayout.CENTER);

        // Right-aligned flow with 12 pixel gaps. Components appear left to right in the order
        // added: defaults, spacer, Abbrechen, OK.
        StdButtons.setLayout(new FlowLayout(FlowLayout.RIGHT, 12, 0));

        StdButtons.setBorder(new EmptyBorder(new Insets(10, 5, 12, 5)));
        StdButtons.setAlignmentY(Component.TOP_ALIGNMENT);
        StdButtons.setMinimumSize(new Dimension(312, 13));
        defButton.setText("Voreinstellung");
        defButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                defButtonActionPerformed(evt);
            }
        });

        StdButtons.add(defButton);

        // sep is an empty label used as a spacer. Its preferred width of 20 widens the gap between
        // the defaults button and the cancel/OK pair.
        sep.setMaximumSize(new Dimension(500, 500));
        sep.setPreferredSize(new Dimension(20, 10));
        StdButtons.add(sep);

        cancelButton.setText("Abbrechen");
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                cancelButtonActionPerformed(evt);
            }
        });

        StdButtons.add(cancelButton);

        okButton.setText("OK");
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                okButtonActionPerformed(evt);
            }
        });

        StdButtons.add(okButton);

        getContentPane().add(StdButtons, BorderLayout.SOUTH);

        // pack() sizes the dialog from the preferred sizes set above. Both constructors read
        // getWidth() right after this returns.
        pack();
    }//GEN-END:initComponents

    /**
     * Commits the dialog. It parses the fields column by column: x of magnets 1 to 3, then y, then
     * strength. i counts how many have parsed, for the error message. On success it copies the
     * colors, then hides and disposes.
     */
    private void okButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_okButtonActionPerformed
    {
        // Set here because the earlier format calls may have left 3 or 5.
        nf.setMaximumFractionDigits(8);
        int i = 0;
        try
        {
            Number help;
            // NumberFormat.parse throws ParseException when the text does not start with a number,
            // for example an empty field. Text after a leading number is ignored, so "12abc" reads
            // as 12. Values parsed before a failing field are already stored in the result arrays
            // when the exception is caught.
            help = nf.parse(xkoField1.getText());
            magX[0] = help.doubleValue();
            i++;
            help = nf.parse(xkoField2.getText());
            magX[1] = help.doubleValue();
            i++;
            help = nf.parse(xkoField3.getText());
            magX[2] = help.doubleValue();
            i++;
            help = nf.parse(ykoField1.getText());
            magY[0] = help.doubleValue();
            i++;
            help = nf.parse(ykoField2.getText());
            magY[1] = help.doubleValue();
            i++;
            help = nf.parse(ykoField3.getText());
            magY[2] = help.doubleValue();
            i++;
            help = nf.parse(staerkeField1.getText());
            magSt[0] = help.doubleValue();
            i++;
            help = nf.parse(staerkeField2.getText());
            magSt[1] = help.doubleValue();
            i++;
            help = nf.parse(staerkeField3.getText());
            magSt[2] = help.doubleValue();

            // Reached only after all nine parses succeed, so colors are committed together with
            // the numbers. The loop copies Color references for indices 0 to 3, and it reuses i
            // only after i is no longer needed for the message.
            for(i = 0; i < 4; i++)
                magFarbe[i] = magFarbe_temp[i];
        }
        catch (ParseException e)
        {
            // i+1 is the failing field's position in reading order, not on screen. If ykoField1
            // fails after the three x fields have parsed, i is 3 and the message names the 4th
            // value. Returning here keeps the dialog open and leaves okButtonPressed unchanged.
            new AutoDialog().display("Fehler bein Einlesen des " + (i+1) + ". Wertes.", "Bitte kontrollieren Sie Ihre Eingaben!", "OK");
            return;
        }
        
        setVisible(false);
        dispose();
        // Only reached when every field has parsed, so true here means the result arrays and
        // magFarbe hold this dialog's values.
        okButtonPressed = true;
    }//GEN-LAST:event_okButtonActionPerformed

    /**
     * Discards edits: neither the result arrays nor magFarbe are written, and okButtonPressed
     * keeps its value.
     */
    private void cancelButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_cancelButtonActionPerformed
    {
        setVisible(false);
        dispose();
    }//GEN-LAST:event_cancelButtonActionPerformed

    /**
     * Loads the defaults from Statics into the fields and the working colors only; they become
     * results only if OK follows. MAGX, MAGY and MAGST need at least three entries. MAGFARBE needs
     * at least four, since paintColorButtons reads indices 1 to 3 and OK copies 0 to 3 from the
     * clone.
     */
    private void defButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_defButtonActionPerformed
    {
        // With five fraction digits, a default of 0.123456 appears as 0.12346, using the locale's
        // decimal separator.
        nf.setMaximumFractionDigits(5);
        xkoField1.setText(nf.format(Statics.MAGX[0]));
        xkoField2.setText(nf.format(Statics.MAGX[1]));
        xkoField3.setText(nf.format(Statics.MAGX[2]));
        ykoField1.setText(nf.format(Statics.MAGY[0]));
        ykoField2.setText(nf.format(Statics.MAGY[1]));
        ykoField3.setText(nf.format(Statics.MAGY[2]));
        staerkeField1.setText(nf.format(Statics.MAGST[0]));
        staerkeField2.setText(nf.format(Statics.MAGST[1]));
        staerkeField3.setText(nf.format(Statics.MAGST[2]));
        
        // Kopie, damit spaetere Farbwahl die Voreinstellung nicht veraendert
        magFarbe_temp = Statics.MAGFARBE.clone();
        // Redraws the swatches so the buttons show the default colors at once.
        paintColorButtons();
    }//GEN-LAST:event_defButtonActionPerformed

    //3.Button der Seite gedrückt //
    private void farbeButton3ActionPerformed(ActionEvent evt)//GEN-FIRST:event_farbeButton3ActionPerformed
    {
        // Passes the current working color and index 3 to FarbeEinstellen. After show() returns,
        // the chosen color is taken only if that dialog's okButtonPressed is true; otherwise
        // magFarbe_temp stays unchanged.
        FarbeEinstellen feinst = new FarbeEinstellen(this, true, magFarbe_temp[3], 3);
        feinst.show();

        if(feinst.okButtonPressed)
        {
            // Only the working array changes. magFarbe is written by OK, so pressing Abbrechen
            // afterwards drops the new color.
            magFarbe_temp[3] = feinst.jColorChooser1.getColor();
            paintColorButtons();
        }
    }//GEN-LAST:event_farbeButton3ActionPerformed

    private void farbeButton2ActionPerformed(ActionEvent evt)//GEN-FIRST:event_farbeButton2ActionPerformed
    {
        // Same steps as the magnet 3 handler, for index 2.
        FarbeEinstellen feinst = new FarbeEinstellen(this, true, magFarbe_temp[2], 2);
        feinst.show();
        
        if(feinst.okButtonPressed)
        {
            magFarbe_temp[2] = feinst.jColorChooser1.getColor();
            paintColorButtons();
        }
    }//GEN-LAST:event_farbeButton2ActionPerformed

    private void farbeButton1ActionPerformed(ActionEvent evt)//GEN-FIRST:event_farbeButton1ActionPerformed
    {
        // Same steps for magnet 1, whose color lives at index 1 of the color arrays, not 0.
        FarbeEinstellen feinst = new FarbeEinstellen(this, true, magFarbe_temp[1], 1);
        feinst.show();
        
        if(feinst.okButtonPressed)
        {
            magFarbe_temp[1] = feinst.jColorChooser1.getColor();
            paintColorButtons();
        }
    }//GEN-LAST:event_farbeButton1ActionPerformed

    /** Closes the dialog */
    private void closeDialog(WindowEvent evt)//GEN-FIRST:event_closeDialog
    {
        // Hides and releases the window without setting okButtonPressed, matching Abbrechen.
        setVisible(false);
        dispose();
    }//GEN-LAST:event_closeDialog
    
    //Uebertragen ds Outputs vom Hauptprogramm auf die Eingabefelder //
    void setValues(int manz, double[] mx, double[] my, double[] mst, Color[] mf)
    {
        // Writes only the text fields and working colors; the result arrays keep their values
        // until OK. With three fraction digits a stored 0.12345 is shown as 0.123, so pressing OK
        // without editing stores 0.123, not 0.12345.
        nf.setMaximumFractionDigits(3);
        xkoField1.setText(nf.format(mx[0]));
        xkoField2.setText(nf.format(mx[1]));
        xkoField3.setText(nf.format(mx[2]));
        ykoField1.setText(nf.format(my[0]));
        ykoField2.setText(nf.format(my[1]));
        ykoField3.setText(nf.format(my[2]));
        staerkeField1.setText(nf.format(mst[0]));
        staerkeField2.setText(nf.format(mst[1]));
        staerkeField3.setText(nf.format(mst[2]));

        // Copies mf[0] through mf[manz]; with manz 3 all four slots are filled. mf needs at least
        // manz+1 entries, and because magFarbe_temp has four slots, manz can be at most 3. Slots
        // above manz keep their previous value, null if never set. The text fields always take
        // entries 0 to 2 of mx, my and mst, whatever manz is.
        for(int i = 0; i < manz+1; i++)
            magFarbe_temp[i] = mf[i];

        // Must follow the loop so the buttons show the colors just copied.
        paintColorButtons();
    }
    
    /**
     * Fills each swatch image with its working color and sets a new ImageIcon wrapping that image
     * on the matching button. magFarbe_temp[0] is never drawn. Runs after every change to
     * magFarbe_temp.
     */
    void paintColorButtons()
    {
        Graphics g = image1.getGraphics();
        //Farbe wird gezeichnet
        g.setColor(magFarbe_temp[1]);
        g.fillRect(0,0,image1.getWidth(), image1.getHeight());
        farbeButton1.setIcon(new ImageIcon(image1));

        g = image2.getGraphics();
        //Farbe wird gezeichnet
        g.setColor(magFarbe_temp[2]);
        g.fillRect(0,0,image2.getWidth(), image2.getHeight());
        farbeButton2.setIcon(new ImageIcon(image2));

        g = image3.getGraphics();
        //Farbe wird gezeichnet
        g.setColor(magFarbe_temp[3]);
        g.fillRect(0,0,image3.getWidth(), image3.getHeight());
        farbeButton3.setIcon(new ImageIcon(image3));
    }
    //Variablendeklaration
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton defButton;
    /**
     * farbeButton1 to 3 edit magFarbe_temp indices 1 to 3, one above their magnet's index in magX,
     * magY and magSt.
     */
    private javax.swing.JButton farbeButton1;
    private javax.swing.JButton farbeButton2;
    private javax.swing.JButton farbeButton3;
    private javax.swing.JButton okButton;
    private javax.swing.JLabel fLabel2;
    private javax.swing.JLabel fLabel3;
    private javax.swing.JLabel farbeLabel1;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JPanel MagnetPanel1;
    private javax.swing.JPanel MagnetPanel2;
    private javax.swing.JPanel MagnetPanel3;
    private javax.swing.JPanel StdButtons;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JLabel sep;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel staerkeLabel1;
    /**
     * staerkeField1 to 3 feed magSt[0] to magSt[2] and are the 7th to 9th values in the OK
     * handler's error numbering.
     */
    private javax.swing.JTextField staerkeField1;
    private javax.swing.JLabel staerkeLabel2;
    private javax.swing.JTextField staerkeField2;
    private javax.swing.JLabel staerkeLabel3;
    /**
     * xkoField1 to 3 are the 1st to 3rd values in the OK handler's reading order and feed magX[0]
     * to magX[2].
     */
    private javax.swing.JTextField xkoField1;
    private javax.swing.JTextField staerkeField3;
    private javax.swing.JLabel xkoLabel1;
    private javax.swing.JLabel xkoLabel2;
    private javax.swing.JTextField xkoField2;
    private javax.swing.JTextField xkoField3;
    private javax.swing.JLabel xkoLabel3;
    private javax.swing.JLabel ykoLabel1;
    private javax.swing.JLabel ykoLabel2;
    private javax.swing.JLabel ykoLabel3;
    /**
     * ykoField1 to 3 are the 4th to 6th values in the OK handler's reading order and feed magY[0]
     * to magY[2].
     */
    private javax.swing.JTextField ykoField1;
    private javax.swing.JTextField ykoField2;
    private javax.swing.JTextField ykoField3;
    
    
}
