import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JDialog;
import javax.swing.JFrame;

/** Eingabemaske für Breite und Höhe der Leinwand. 
 * Sie wird über Konstruktor Aufgebaut und mit <code>showEingabe()</code> angezeigt.
 * Ist der Button <i>OK</i> gedrückt, können die beiden Werte über die entsprechenden 
 * Membervariablen abgefragt werden.
 * ist <i>canceled</i> gesetzt, dann wurde nicht auf OK gedrückt.
 * @see #showEingabe()
 * @see #canceled
 * @see #breite
 * @see #hoehe
 */
public class GroesseEingabe extends JDialog {
	protected int    breite;
    protected int    hoehe;
    
    protected boolean canceled;
    protected JFrame  parent;
	/** Konstruktor; sollte möglichst mit dem Fenster aufgerufen werden, über dem es erscheinen soll. 
	 *  Es wird horizontal mittig zu <code>owner</code> und 50 Pixel unter dessen Oberkante ausgerichtet.
	 *  Beim Konstruktor werden gleich die letzten Startwerte <code>startW</code> und <code>startH</code>
	 *  übergeben um sie im Textfeld editieren zu können.
	 *  @param owner der Frame, über dem der Dialog ausgerichtet wird.
	 *  @param startW Canvas-Breite.
	 *  @param startH Canvas-Höhe.
	 */
    public GroesseEingabe(JFrame owner, boolean modal, int startW, int startH) {
        super (owner, modal);
        parent = owner;
        initComponents ();		
		// Sets a fixed size after pack(), overriding the packed size; the centring below uses this
		// width.
		setSize(250, 133);
    	// okButton exists only after initComponents, so this must follow it; Enter anywhere in the
    	// dialog then triggers OK, unless a focused field consumes it first.
    	getRootPane().setDefaultButton( okButton );
		// The start values are only stored here; the fields are filled from them in showEingabe,
		// so changing breite or hoehe before that call changes what is shown.
		breite = startW;
		hoehe = startH;
		// Centres the dialog horizontally over owner and places it 50 pixels below the owner's top
		// edge. With an owner at x=100, width 800 and a dialog width of 250, x = 100 + (800-250)/2
		// = 375. The owner must not be null.
		setLocation( owner.getX()+(owner.getWidth()-this.getWidth())/2, 
					 owner.getY()+50);
    }
    
	/** Komponenten erzeugen und auf dem Fenster platzieren.
	 */
    private void initComponents() {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        jLabel1 = new javax.swing.JLabel();
        wertPanel = new javax.swing.JPanel();
        breiteLabel = new javax.swing.JLabel();
        breiteField = new javax.swing.JTextField();
        hoehetLabel = new javax.swing.JLabel();
        hoeheField = new javax.swing.JTextField();
        sep1 = new javax.swing.JLabel();
        breiteLabel1 = new javax.swing.JLabel();
        hoehetLabel1 = new javax.swing.JLabel();
        buttonPanel = new javax.swing.JPanel();
        cancelButton = new javax.swing.JButton();
        sep2 = new javax.swing.JLabel();
        okButton = new javax.swing.JButton();

        jLabel1.setMinimumSize(new java.awt.Dimension(20, 5));
        jLabel1.setPreferredSize(new java.awt.Dimension(20, 10));
        getContentPane().setLayout(new java.awt.FlowLayout());

        setTitle("Eingabe der Leinwandgröße");
        setModal(true);
        setName("StartwertEingabeDialog");
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        wertPanel.setLayout(new java.awt.GridBagLayout());

        wertPanel.setAlignmentX(1.0F);
        wertPanel.setPreferredSize(new java.awt.Dimension(220, 60));
        breiteLabel.setText("Breite =  ");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        wertPanel.add(breiteLabel, gridBagConstraints);

        breiteField.setToolTipText("Der Startwert muss zwischen 0 und 1 liegen (z.B. 0,79)");
        breiteField.setMaximumSize(new java.awt.Dimension(64, 18));
        breiteField.setMinimumSize(new java.awt.Dimension(80, 18));
        breiteField.setPreferredSize(new java.awt.Dimension(80, 18));
        breiteField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                breiteFieldActionPerformed(evt);
            }
        });
        breiteField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                breiteFieldKeyPressed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        wertPanel.add(breiteField, gridBagConstraints);

        hoehetLabel.setText("Höhe =");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        wertPanel.add(hoehetLabel, gridBagConstraints);

        hoeheField.setToolTipText("Der Startwert muss zwischen 0 und 1 liegen (z.B. 0,79)");
        hoeheField.setMaximumSize(new java.awt.Dimension(64, 18));
        hoeheField.setMinimumSize(new java.awt.Dimension(80, 18));
        hoeheField.setPreferredSize(new java.awt.Dimension(80, 18));
        hoeheField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                hoeheFieldKeyPressed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        wertPanel.add(hoeheField, gridBagConstraints);

        sep1.setAlignmentY(0.0F);
        sep1.setMinimumSize(new java.awt.Dimension(10, 10));
        sep1.setPreferredSize(new java.awt.Dimension(25, 30));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        wertPanel.add(sep1, gridBagConstraints);

        breiteLabel1.setText(" Pixel");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 0);
        wertPanel.add(breiteLabel1, gridBagConstraints);

        hoehetLabel1.setText(" Pixel");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 0);
        wertPanel.add(hoehetLabel1, gridBagConstraints);

        getContentPane().add(wertPanel);

        buttonPanel.setLayout(new java.awt.GridBagLayout());

        buttonPanel.setAlignmentX(1.0F);
        buttonPanel.setAlignmentY(0.0F);
        buttonPanel.setPreferredSize(new java.awt.Dimension(200, 30));
        cancelButton.setText("Abbrechen");
        cancelButton.setAlignmentX(1.0F);
        cancelButton.setAlignmentY(0.0F);
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(cancelButton, new java.awt.GridBagConstraints());

        sep2.setAlignmentY(0.0F);
        sep2.setMinimumSize(new java.awt.Dimension(10, 10));
        sep2.setPreferredSize(new java.awt.Dimension(25, 30));
        buttonPanel.add(sep2, new java.awt.GridBagConstraints());

        okButton.setText(" OK ");
        okButton.setAlignmentX(1.0F);
        okButton.setAlignmentY(0.0F);
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(okButton, new java.awt.GridBagConstraints());

        getContentPane().add(buttonPanel);

        pack();
    }//GEN-END:initComponents

	private void hoeheFieldKeyPressed (java.awt.event.KeyEvent evt) {//GEN-FIRST:event_hoeheFieldKeyPressed
    	// Escape closes the dialog without reading the fields, which counts as a cancel.
    	if( evt.getKeyCode() == java.awt.event.KeyEvent.VK_ESCAPE ) {
    		setVisible(false);
    		dispose();
    	}
	}//GEN-LAST:event_hoeheFieldKeyPressed

	private void breiteFieldKeyPressed (java.awt.event.KeyEvent evt) {//GEN-FIRST:event_breiteFieldKeyPressed
    	if( evt.getKeyCode() == java.awt.event.KeyEvent.VK_ESCAPE ) {
    		setVisible(false);
    		dispose();
    	}
	}//GEN-LAST:event_breiteFieldKeyPressed
    
	private void cancelButtonActionPerformed (java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
	    setVisible (false);
	    dispose();
	}//GEN-LAST:event_cancelButtonActionPerformed

	private void okButtonActionPerformed (java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
		// On invalid input the dialog stays open and canceled stays true, so the user can correct
		// the fields after the error message.
		if( !werteEinlesen() )
			return;
		// Cleared only after both values have been read and checked, so canceled == false
		// guarantees that breite and hoehe lie between 10 and 2048.
		canceled = false;
	    setVisible (false);
	    dispose();
	}//GEN-LAST:event_okButtonActionPerformed

	private void breiteFieldActionPerformed (java.awt.event.ActionEvent evt) {//GEN-FIRST:event_breiteFieldActionPerformed
		// Enter in the width field moves focus on to the next field instead of confirming the
		// dialog.
		breiteField.transferFocus();
	}//GEN-LAST:event_breiteFieldActionPerformed

    private void closeDialog (java.awt.event.WindowEvent evt) {
        setVisible (false);
        dispose();
    }
    
	/** <p> Ruft den Dialog auf, der zuvor durch den Konstruktor ausgerichtet wurde.
	 *      Die Breite <code>breiteField</code> und Höhe <code>hoeheField</code> werden 
	 *      aus den dazugehörigen Membervariablen initialisiert.
	 *  </p>
	 *  @see #breite
	 *  @see #hoehe
	 */
    void showEingabe() {
        // Formats with the default locale so that the text matches the parser in werteEinlesen; in
        // German, for example, 1200 is shown as "1.200" and is read back as 1200.
        breiteField.setText (NumberFormat.getInstance().format(breite) );
    	// Selecting the whole text lets the user type over the old width directly.
    	breiteField.selectAll();
        hoeheField.setText (NumberFormat.getInstance().format(hoehe) );
        // canceled starts as true on every showing and is cleared only by a successful OK, so
        // Escape, Abbrechen and closing the window all leave it true.
        canceled = true;
        // With the dialog modal, this call blocks until setVisible(false) runs in one of the close
        // handlers; breite, hoehe and canceled are meant to be read only after it returns.
        show();
    }
 
	/** <p> Die Eingabe der Zahlenwerte erfolgt als String. Und diese werden mit 
	 *		<code>NumberFormat.getInstance()</code> geparst und auf Gültigkeit geprüft.
	 *  </p>
	 *  <p>	Für den Fall einer Parse-Exception oder ungültiger Werte wird eine Fehlermeldung
	 *		über einem AutoDialog ausgegeben.
	 *	</p>
	 *  @return true wenn beide Werte (Breite, Höhe) Zahlen sind und im definierten Bereich liegen.
	 */
	boolean werteEinlesen() {
		try {
			// intValue() truncates any fraction, so "99,9" becomes 99; the range check therefore
			// applies to the truncated value, and a parse that stops early at a stray character
			// still succeeds on the leading digits.
			breite = NumberFormat.getInstance().parse(breiteField.getText()).intValue();
			// Allowed range is 10 to 2048 inclusive for both sides; breite is already overwritten
			// here even when the check fails, so a rejected value stays in the field after return
			// false.
			if( breite < 10 || breite > 2048 ) {
				new AutoDialog().display("Fehler bein Einlesen der Breite.", 
					"Der Wert muss zwischen 10 und 2048 liegen!", "OK" );
				return false;
			}
			// The height is parsed only after the width passed its range check; if the width
			// fails, the height field is not read and hoehe keeps its previous value.
			hoehe = NumberFormat.getInstance().parse(hoeheField.getText()).intValue();
			if( hoehe < 10 || hoehe > 2048 ) {
				new AutoDialog().display("Fehler bein Einlesen der Höhe.", 
					"Der Wert muss zwischen 10 und 2048 liegen!", "OK");
				return false;
			}
		} catch( ParseException pe ) {
    		// A ParseException occurs only when no number can be read from the start of the text,
    		// such as with an empty field or a leading letter.
    		new AutoDialog().display("Fehler bein Einlesen der Zahlenwerte.", 
    			"Es sind nicht erlaubte Zeichen vorhanden!", "OK");
			return false;
		}
		return true;
	}
	
	private javax.swing.JLabel jLabel1;
	private javax.swing.JPanel wertPanel;
	private javax.swing.JLabel breiteLabel;
	private javax.swing.JTextField breiteField;
	private javax.swing.JLabel hoehetLabel;
	private javax.swing.JTextField hoeheField;
	private javax.swing.JLabel sep1;
	private javax.swing.JLabel breiteLabel1;
	private javax.swing.JLabel hoehetLabel1;
	private javax.swing.JPanel buttonPanel;
	private javax.swing.JButton cancelButton;
	private javax.swing.JLabel sep2;
	private javax.swing.JButton okButton;
}
