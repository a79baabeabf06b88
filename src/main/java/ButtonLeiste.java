/*
 * Provides a control bar that edits damping and gravity on Main.trajektorie, each through a slider
 * paired with a number field, opens a parameter dialog, and clears the start values. Slider
 * positions are thousandths: the change listeners divide by 1000, write the result into the field
 * and call trajektorienNeu. The fields are parsed with the default-locale NumberFormat in
 * readTextFields, and the result is pushed back into the slider times 1000. CalcBackground is
 * called only on gravity slider release, on Enter in the gravity field and after the parameter
 * dialog is confirmed, not on each slider step.
 */
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Dies ist die Leiste mit den Kontrollelementen
 */

public class ButtonLeiste extends JPanel {
    /**
     * The owning window; every handler reads and writes the simulation values on its trajektorie.
     */
    Magnetpendel Main;
    private ButtonGroup buttonGroup1;
    private JTextField gravField;
    private JLabel gravLabel;
    private JSlider gravSlider;
    private JButton neuButton;
    private JButton parameterButton;
    private JTextField reibField;
    private JLabel reibLabel;
    private JSlider reibSlider;
    private JLabel sep1;
    private JLabel sep3;
    private JLabel sep5;

    public ButtonLeiste(Magnetpendel m) {
        Main=m;
        initComponents();
    }

    /**
     * Each component is added with a fresh default GridBagConstraints, so all of them sit in a
     * single row in the order they are added.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        buttonGroup1 = new ButtonGroup();
        reibLabel = new JLabel();
        reibSlider = new JSlider();
        reibField = new JTextField();
        sep1 = new JLabel();
        gravLabel = new JLabel();
        gravSlider = new JSlider();
        gravField = new JTextField();
        sep3 = new JLabel();
        parameterButton = new JButton();
        sep5 = new JLabel();
        neuButton = new JButton();
        setLayout(new GridBagLayout());

        reibLabel.setText("Dämpfung:");
        add(reibLabel, new GridBagConstraints());

        reibSlider.setMajorTickSpacing(100);
        // Positions 10 to 1010 map to damping 0.01 to 1.01 through division by 1000.
        reibSlider.setMaximum(1010);
        reibSlider.setMinimum(10);
        reibSlider.setMinorTickSpacing(25);
        reibSlider.setPaintTicks(true);
        reibSlider.setToolTipText("Einstellen der Dämpfung im Bereich von 0,01 bis 1,01.");
        // 250 matches the field's initial 0.25. The value is set before the change listener is
        // registered, so it does not call trajektorienNeu during construction.
        reibSlider.setValue(250);
        reibSlider.setMaximumSize(new Dimension(32767, 30));
        reibSlider.setMinimumSize(new Dimension(100, 30));
        reibSlider.setPreferredSize(new Dimension(140, 30));
        reibSlider.setValueIsAdjusting(true);
        reibSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                reibSliderStateChangedHandler(evt);
            }
        });

        add(reibSlider, new GridBagConstraints());

        // Formatted like readTextFields parses: with the default-locale NumberFormat.
        reibField.setText(NumberFormat.getInstance().format(0.25));
        reibField.setToolTipText("Numerische Eingabe des Wertes für µ.");
        reibField.setMinimumSize(new Dimension(35, 20));
        reibField.setPreferredSize(new Dimension(60, 20));
        reibField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                reibFieldActionPerformed(evt);
            }
        });

        add(reibField, new GridBagConstraints());

        sep1.setMinimumSize(new Dimension(10, 5));
        sep1.setPreferredSize(new Dimension(30, 20));
        add(sep1, new GridBagConstraints());

        gravLabel.setText("Gravitation:");
        add(gravLabel, new GridBagConstraints());

        gravSlider.setMajorTickSpacing(100);
        // Positions 0 to 1000 map to gravity 0.0 to 1.0; the value 300, set before the listener
        // exists, matches the field's initial 0.3.
        gravSlider.setMaximum(1000);
        gravSlider.setMinorTickSpacing(25);
        gravSlider.setPaintTicks(true);
        gravSlider.setToolTipText("Einstellen der Gravitation im Bereich von 0 bis 1.");
        gravSlider.setValue(300);
        gravSlider.setMaximumSize(new Dimension(32767, 30));
        gravSlider.setMinimumSize(new Dimension(100, 30));
        gravSlider.setPreferredSize(new Dimension(140, 30));
        gravSlider.setValueIsAdjusting(true);
        gravSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                gravSliderStateChanged(evt);
            }
        });
        // The change listener recomputes the trajectories on every value change, while this
        // listener recomputes the background only once, when the drag ends.
        gravSlider.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                gravSliderMouseReleased(evt);
            }
        });

        add(gravSlider, new GridBagConstraints());

        gravField.setText(NumberFormat.getInstance().format(0.3));
        gravField.setToolTipText("Numerische Eingabe des Wertes für µ.");
        gravField.setMinimumSize(new Dimension(35, 20));
        gravField.setPreferredSize(new Dimension(60, 20));
        gravField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                gravFieldActionPerformed(evt);
            }
        });

        add(gravField, new GridBagConstraints());

        sep3.setMinimumSize(new Dimension(10, 5));
        sep3.setPreferredSize(new Dimension(25, 5));
        add(sep3, new GridBagConstraints());

        parameterButton.setText("Parameter");
        parameterButton.setToolTipText("EIngabe weiterer Parameter.");
        parameterButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                parameterButtonActionPerformed(evt);
            }
        });

        add(parameterButton, new GridBagConstraints());

        sep5.setMinimumSize(new Dimension(10, 5));
        sep5.setPreferredSize(new Dimension(20, 49));
        add(sep5, new GridBagConstraints());

        neuButton.setText("löschen");
        neuButton.setToolTipText("Alle eingegebenen Startwerte werden gelöscht.");
        neuButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                neuButtonActionPerformed(evt);
            }
        });

        add(neuButton, new GridBagConstraints());
    }//GEN-END:initComponents

    private void parameterButtonActionPerformed(ActionEvent evt) {
        int i;
        // The result is read right after show(), so the check below expects the dialog to have
        // been closed by then.
        ParameterEingabe eingabe = new ParameterEingabe ((JFrame) Main.trajektorie.getTopLevelAncestor(),true);
        eingabe.setValues(Main.trajektorie.XMin,Main.trajektorie.XMax,Main.trajektorie.YMin,Main.trajektorie.YMax,Main.trajektorie.ReibKoeff,Main.trajektorie.GravConst,Main.trajektorie.MagAbst,Main.trajektorie.Genauigkeit,Main.trajektorie.AnfangsSchrittweite,Main.trajektorie.MagEntf,Main.trajektorie.MagAnz,Main.trajektorie.MagX,Main.trajektorie.MagY,Main.trajektorie.MagPar,Main.trajektorie.MagnetFarben);
        eingabe.show();
        if (eingabe.okButtonPressed==true) {
            // Koordinaten kopieren:
            Main.trajektorie.XMin = eingabe.xmin;
            Main.trajektorie.XMax = eingabe.xmax;
            Main.trajektorie.YMin = eingabe.ymin;
            Main.trajektorie.YMax = eingabe.ymax;
            Main.trajektorie.ReibKoeff = eingabe.reibKoeff;
            Main.trajektorie.GravConst = eingabe.gravKonst;
            // Darstellungsregler aktualisieren:
            update();
            // Physikalische Daten übernehmen:
            Main.trajektorie.MagAbst = eingabe.magAbst;
            Main.trajektorie.Genauigkeit = eingabe.genauigkeit;
            Main.trajektorie.AnfangsSchrittweite = eingabe.schrittweite;
            Main.trajektorie.MagEntf = eingabe.endeEntf;
            // Magnetdaten kopieren:
            if (eingabe.magnetsChanged==true) {
                Main.trajektorie.MagAnz=eingabe.magAnz;
                for (i=0;i<3;i++) { Main.trajektorie.MagX[i]=eingabe.magX[i]; }
                for (i=0;i<3;i++) { Main.trajektorie.MagY[i]=eingabe.magY[i]; }
                for (i=0;i<3;i++) { Main.trajektorie.MagPar[i]=eingabe.magSt[i]; }
                for (i=0;i<4;i++) { Main.trajektorie.MagnetFarben[i]=eingabe.magFarbe[i]; }
            }
            // Hintergrund neu berechnen:
            Main.trajektorie.CalcBackground(Main.trajektorie.hintergrundBild,this);
            // Neu zeichnen erzwingen:
            Main.trajektorie.repaint();
        }
    }

    private void neuButtonActionPerformed(ActionEvent evt) {
        // Alle Anfangswerte löschen:
        Main.trajektorie.startwerteAnzahl = 0;
        // Zeichnen erzwingen:
        Main.trajektorie.repaint();
    }

    private void gravSliderMouseReleased(MouseEvent evt) {
        // Hintergrund neu berechnen:
        Main.trajektorie.CalcBackground(Main.trajektorie.hintergrundBild,this);
    }

    private void gravSliderStateChanged(ChangeEvent evt) {
        // Wert übernehmen:
        Main.trajektorie.GravConst = (double) gravSlider.getValue() / 1000;
        gravField.setText(NumberFormat.getInstance().format(Main.trajektorie.GravConst));
        // Trajektorien neu berechnen:
        Main.trajektorie.trajektorienNeu();
    }

    private void gravFieldActionPerformed(ActionEvent evt) {
        // readTextFields parses both fields, so Enter here also applies whatever text is in the
        // damping field.
        readTextFields();
        // If the value differs, gravSliderStateChanged replaces GravConst with the slider value
        // divided by 1000. For example, "0,4567" becomes 456 and therefore 0.456, and the field is
        // rewritten; values above 1 are limited to 1000.
        gravSlider.setValue((int) (Main.trajektorie.GravConst * 1000));
        // Hintergrund neu berechnen:
        Main.trajektorie.CalcBackground(Main.trajektorie.hintergrundBild,this);
    }

    private void reibFieldActionPerformed(ActionEvent evt) {
        readTextFields();
        // Same round trip through the slider as for gravity, but the background is not recomputed
        // after a damping change.
        reibSlider.setValue((int) (Main.trajektorie.ReibKoeff * 1000));
    }

    private void reibSliderStateChangedHandler(ChangeEvent evt) {
        // Wert übernehmen:
        Main.trajektorie.ReibKoeff = (double) reibSlider.getValue() / 1000;
        reibField.setText(NumberFormat.getInstance().format(Main.trajektorie.ReibKoeff));
        // Trajektorien neu berechnen:
        Main.trajektorie.trajektorienNeu();
    }

    /**
     * Es werden die Textfelder eingelesen und die Parameter übernommen.
     * Später muss die Trajektorie dann neu berechnet werden.
     */

    void readTextFields() {
        try {
            // NumberFormat.parse reads the leading number and ignores trailing characters, so
            // "0,3x" yields 0.3. A ParseException occurs only when the text does not start with a
            // number. If the damping text fails, the gravity line is skipped; if only the gravity
            // text fails, the new damping value is already stored.
            Main.trajektorie.ReibKoeff = NumberFormat.getInstance().parse(reibField.getText()).doubleValue();
            Main.trajektorie.GravConst = NumberFormat.getInstance().parse(gravField.getText()).doubleValue();
        } catch (ParseException e) {
            AutoDialog hinweis = new AutoDialog();
            // The three-argument overload shows only the OK button, so the notice needs no
            // decision from the user.
            hinweis.display("Fehler bein Einlesen der Zahlenwerte.","Es sind nicht erlaubte Zeichen vorhanden!","OK");
        }
    }

    /**
     * Aktualisiert Slider und Textfelder, wenn z.B. per Parameter die Werte
     * verändert wurden.
     */

    public void update() {
        // Dämpfungs- und Gravitations-Werte aktualisieren:
        reibSlider.setValue((int) (Main.trajektorie.ReibKoeff * 1000));
        gravSlider.setValue((int) (Main.trajektorie.GravConst * 1000));
    }

}
