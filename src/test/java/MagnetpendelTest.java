/*
 * Tests the main window as assembled by Magnetpendel: the menus and button bar, the trajectory
 * pane with its start values, the mouse modes, the dialogs, files, export, printing and closing.
 * All tests share one main window and its Trajektorie pane, built once under the US locale. Before
 * each test the neu action restores the defaults and the screen mapping is recomputed. Mouse input
 * is delivered by calling the pane's listener methods directly, and pixel colours are read from
 * images painted off screen. Printing uses Auftrag, a printer job that needs no printer and draws
 * page 0 into an image.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JSlider;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Die Aufgaben des Hauptfensters, wie Magnetpendel sie zusammenfügt (ein Hauptfenster je JVM). */
class MagnetpendelTest {

	/**
	 * Shared by all tests; the class comment allows only one main window per JVM.
	 */
	static Magnetpendel main;
	/**
	 * The trajectory pane of main, fetched once after the window is built.
	 */
	static Trajektorie t;
	static NumberFormat nf;

	@TempDir
	Path ordner;

	@BeforeAll
	static void starten() {
		// Englische Voreinstellung: dort fällt ein fest eingetragenes "0,3" auf.
		Locale.setDefault(Locale.US);
		nf = NumberFormat.getInstance();
		Oberflaeche.amEdt(() -> {
			main = new Magnetpendel();
			main.setSize(900, 640);
			main.validate();
		});
		t = main.trajektorie;
	}

	@BeforeEach
	void neu() {
		Oberflaeche.amEdt(() -> {
			// A test may leave the main window hidden, so it is shown again; neu clears start
			// values and restores defaults, and CalcFakVersch refreshes the mapping that klick and
			// ziehe rely on.
			main.setVisible(true);
			main.neuAction.actionPerformed(null);
			t.CalcFakVersch(t);
		});
	}

	static MouseEvent maus(int id, int x, int y, int modifiers) {
		// Source is t, so positions are pane-relative; modifiers select variants such as the
		// shift-click in numerischeEingabePrueftDieEbene.
		return new MouseEvent(t, id, System.currentTimeMillis(), modifiers, x, y, 1, false);
	}

	static void klick(double x, double y) {
		// Converts the plane point to pane pixels with the current mapping before delivering the
		// click.
		Point p = t.XyToScreen(x, y);
		Oberflaeche.amEdt(() -> t.mouseClicked(maus(MouseEvent.MOUSE_CLICKED, p.x, p.y, 0)));
	}

	static void ziehe(int x1, int y1, int x2, int y2) {
		Oberflaeche.amEdt(() -> {
			t.mousePressed(maus(MouseEvent.MOUSE_PRESSED, x1, y1, 0));
			// An intermediate drag at the midpoint precedes the final one, so handlers that track
			// movement see more than one step.
			t.mouseDragged(maus(MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2, 0));
			t.mouseDragged(maus(MouseEvent.MOUSE_DRAGGED, x2, y2, 0));
			t.mouseReleased(maus(MouseEvent.MOUSE_RELEASED, x2, y2, 0));
		});
	}

	static BufferedImage zeichne() {
		BufferedImage bild = new BufferedImage(t.getWidth(), t.getHeight(), BufferedImage.TYPE_INT_RGB);
		// Paints the pane into an off-screen image of the pane's size on the event thread.
		Oberflaeche.amEdt(() -> t.paint(bild.createGraphics()));
		return bild;
	}

	/** Farbe der Mitte des Punktes, den paint um den Bildschirmpunkt p zeichnet. */
	static int farbeBei(BufferedImage bild, Point p) {
		// Reads the pixel one up and one to the left of p, with the alpha byte masked off.
		return bild.getRGB(p.x - 1, p.y - 1) & 0xffffff;
	}

	static int rgb(Color c) {
		return c.getRGB() & 0xffffff;
	}

	static void magnetFarbenGezeichnet(BufferedImage bild) {
		// Checks the first three magnets; the colour for magnet i is at index i + 1 of
		// MagnetFarben.
		for (int i = 0; i < 3; i++) {
			Point p = t.XyToScreen(t.MagX[i], t.MagY[i]);
			assertEquals(rgb(t.MagnetFarben[i + 1]), farbeBei(bild, p), "Magnet " + (i + 1));
		}
	}

	@Test
	void startZeigtFensterMenuesLeisteUndHintergrund() {
		assertEquals("Simulation eines Magnetpendels", main.getTitle());
		List<String> menues = new ArrayList<>();
		for (int i = 0; i < main.getJMenuBar().getMenuCount(); i++) {
			menues.add(main.getJMenuBar().getMenu(i).getText());
		}
		assertEquals(Arrays.asList("Datei", "Ebene", "Trajektorie", "Fenster"), menues);
		assertTrue(main.buttonLeiste.isShowing());
		assertTrue(t.isShowing());
		BufferedImage bild = zeichne();
		// The corner pixel must be grey (equal channels) and lighter than 100, which is the edge
		// of the potential background.
		Color ecke = new Color(bild.getRGB(3, 3));
		assertEquals(ecke.getRed(), ecke.getGreen());
		assertEquals(ecke.getRed(), ecke.getBlue());
		assertTrue(ecke.getRed() > 100, "Rand des Potentials ist hell");
		magnetFarbenGezeichnet(bild);
	}

	@Test
	void klickSetztStartwertUndZeichnetIhnInDerFarbeSeinesMagneten() {
		klick(1.05, 0.02);
		assertEquals(1, t.startwerteAnzahl);
		// trajektorien[0][0][1] holds the number of the magnet where the first trajectory ends.
		assertEquals(1, (int) t.trajektorien[0][0][1], "endet am Magneten 1");
		BufferedImage bild = zeichne();
		assertEquals(rgb(t.MagnetFarben[1]), farbeBei(bild, t.XyToScreen(t.startwerte[0][0], t.startwerte[0][1])));
		// höchstens 20 Startwerte
		for (int i = 0; i < 20; i++) {
			klick(-3 + 0.3 * i, 2);
		}
		assertEquals(20, t.startwerteAnzahl);
	}

	@Test
	void numerischeEingabePrueftDieEbene() {
		// A click with shift held opens the numeric start-value dialog instead of setting a point.
		CountDownLatch fertig = Oberflaeche.starte(
			() -> t.mouseClicked(maus(MouseEvent.MOUSE_CLICKED, 50, 50, InputEvent.SHIFT_DOWN_MASK)));
		StartwertEingabe d = Oberflaeche.fenster(StartwertEingabe.class);
		List<JTextField> felder = Oberflaeche.textfelder(d.getContentPane());
		JButton ok = d.getRootPane().getDefaultButton();
		// y = 6 liegt zwischen XMin und XMax, aber über YMax = 4,9
		Oberflaeche.amEdt(() -> {
			felder.get(0).setText(nf.format(1.05));
			felder.get(1).setText(nf.format(6));
		});
		Oberflaeche.klicke(ok);
		assertEquals("Fehler bein Einlesen der Y-Koordinate.", Oberflaeche.bestaetige());
		assertTrue(d.isShowing());
		// x = -8 lies left of XMin = -7, and "x" is no number; each gives its own message, the
		// dialog stays open and no start value is added.
		Oberflaeche.amEdt(() -> felder.get(0).setText(nf.format(-8)));
		Oberflaeche.klicke(ok);
		assertEquals("Fehler bein Einlesen der X-Koordinate.", Oberflaeche.bestaetige());
		Oberflaeche.amEdt(() -> felder.get(0).setText("x"));
		Oberflaeche.klicke(ok);
		assertEquals("Fehler bein Einlesen der Zahlenwerte.", Oberflaeche.bestaetige());
		assertTrue(d.isShowing());
		assertEquals(0, t.startwerteAnzahl);
		Oberflaeche.amEdt(() -> {
			felder.get(0).setText(nf.format(1.05));
			felder.get(1).setText(nf.format(0.02));
		});
		Oberflaeche.klicke(ok);
		Oberflaeche.warte(fertig);
		assertEquals(1, t.startwerteAnzahl);
		assertEquals(1.05, t.startwerte[0][0], 1e-12);
		assertEquals(0.02, t.startwerte[0][1], 1e-12);
		assertEquals(1, (int) t.trajektorien[0][0][1]);
	}

	@Test
	void zuschauereinflussSchaltetZTrajektorienUndMenuetext() {
		klick(2.5, 3.1);
		BufferedImage ohne = zeichne();
		Oberflaeche.amEdt(() -> main.zuschauerAction.actionPerformed(null));
		assertTrue(t.zuschauer);
		assertEquals("Zuschauereinfluss aus", main.trajektorieMenu.getItem(0).getText());
		// Turning the spectator influence on must change the painted image; turning it off must
		// restore the first image exactly.
		assertFalse(Arrays.equals(pixel(ohne), pixel(zeichne())), "gestörte Trajektorie wird gezeichnet");
		Oberflaeche.amEdt(() -> main.zuschauerAction.actionPerformed(null));
		assertFalse(t.zuschauer);
		assertEquals("Zuschauereinfluss ein", main.trajektorieMenu.getItem(0).getText());
		assertTrue(Arrays.equals(pixel(ohne), pixel(zeichne())));
	}

	static int[] pixel(BufferedImage bild) {
		return bild.getRGB(0, 0, bild.getWidth(), bild.getHeight(), null, 0, bild.getWidth());
	}

	@Test
	void startwerteLoeschen() {
		// Clearing the last value with none set leaves the count at 0.
		Oberflaeche.amEdt(() -> main.clearLastAction.actionPerformed(null));
		assertEquals(0, t.startwerteAnzahl);
		for (int i = 0; i < 3; i++) {
			klick(i, 1);
		}
		// Three clicks then one clear-last leave 2; clear-all and the bar's "löschen" button both
		// empty the list.
		Oberflaeche.amEdt(() -> main.clearLastAction.actionPerformed(null));
		assertEquals(2, t.startwerteAnzahl);
		Oberflaeche.amEdt(() -> main.clearAllAction.actionPerformed(null));
		assertEquals(0, t.startwerteAnzahl);
		klick(1, 1);
		Oberflaeche.amEdt(() -> Oberflaeche.knopf(main.buttonLeiste, "löschen").doClick());
		assertEquals(0, t.startwerteAnzahl);
	}

	@Test
	void daempfungUndGravitationAusLeiste() {
		List<JTextField> felder = Oberflaeche.textfelder(main.buttonLeiste);
		// In the button bar, the first text field is friction and the second is gravity.
		JTextField reib = felder.get(0), grav = felder.get(1);
		// die Felder zeigen ihre Werte im Format der Voreinstellung
		assertEquals(nf.format(t.GravConst), grav.getText());
		klick(2.5, 3.1);
		double[] punkt = t.trajektorien[0][20].clone();
		Oberflaeche.amEdt(() -> {
			reib.setText(nf.format(0.5));
			// postActionEvent commits the field as Enter would; friction changes the trajectory,
			// and gravity at 0.3 stays untouched.
			reib.postActionEvent();
		});
		assertEquals(0.5, t.ReibKoeff, 1e-12);
		assertEquals(0.3, t.GravConst, 1e-12);
		assertFalse(Arrays.equals(punkt, t.trajektorien[0][20]), "Trajektorie neu berechnet");
		int[] hintergrund = pixel(t.hintergrundBild);
		Oberflaeche.amEdt(() -> {
			grav.setText(nf.format(0.6));
			grav.postActionEvent();
		});
		assertEquals(0.6, t.GravConst, 1e-12);
		assertFalse(Arrays.equals(hintergrund, pixel(t.hintergrundBild)), "Hintergrund neu berechnet");
		JSlider reibRegler = Oberflaeche.teile(main.buttonLeiste, JSlider.class).get(0);
		// Slider value 200 gives friction 0.2, and the friction field follows in nf format.
		Oberflaeche.amEdt(() -> reibRegler.setValue(200));
		assertEquals(0.2, t.ReibKoeff, 1e-12);
		assertEquals(nf.format(0.2), reib.getText());
	}

	@Test
	void parameterAendern() {
		CountDownLatch fertig = Oberflaeche.starte(() -> main.parameterAction.actionPerformed(null));
		ParameterEingabe d = Oberflaeche.fenster(ParameterEingabe.class);
		Oberflaeche.amEdt(() -> d.setValues(-5, 5, -3, 3, 0.2, 0.4, 0.02, 1e-5, 0.04, 0.12,
			t.MagAnz, t.MagX, t.MagY, t.MagPar, t.MagnetFarben));
		// das erste Feld ohne Zahl: Fehlermeldung, Dialog bleibt, nichts übernommen
		JTextField xmin = Oberflaeche.textfelder(d.getContentPane()).get(2);
		Oberflaeche.amEdt(() -> xmin.setText("x"));
		JButton ok = d.getRootPane().getDefaultButton();
		Oberflaeche.klicke(ok);
		// An unreadable first value is reported, the dialog stays open and XMin keeps -7.
		assertEquals("Fehler bein Einlesen des 1. Wertes.", Oberflaeche.bestaetige());
		assertTrue(d.isShowing());
		assertEquals(-7.0, t.XMin);
		// "Magnete einstellen..." öffnet MagneteEinstellen; dessen Werte gehen mit OK mit
		Oberflaeche.klicke(Oberflaeche.knopf(d.getContentPane(), " Magnete einstellen... "));
		MagneteEinstellen m = Oberflaeche.fenster(MagneteEinstellen.class);
		Oberflaeche.amEdt(() -> m.setValues(3, new double[] {1.5, -0.5, -0.5}, t.MagY, t.MagPar, t.MagnetFarben));
		Oberflaeche.klicke(m.getRootPane().getDefaultButton());
		// The nested magnet dialog must close before the parameter dialog is confirmed, so its
		// magnet positions travel with that OK.
		Oberflaeche.warteBisZu(m);
		Oberflaeche.amEdt(() -> xmin.setText(nf.format(-5)));
		Oberflaeche.klicke(ok);
		Oberflaeche.warte(fertig);
		assertEquals(-5, t.XMin, 1e-12);
		assertEquals(3, t.YMax, 1e-12);
		assertEquals(0.2, t.ReibKoeff, 1e-12);
		assertEquals(0.4, t.GravConst, 1e-12);
		assertEquals(0.02, t.MagAbst, 1e-12);
		assertEquals(1e-5, t.Genauigkeit, 1e-12);
		assertEquals(0.04, t.AnfangsSchrittweite, 1e-12);
		assertEquals(0.12, t.MagEntf, 1e-12);
		assertEquals(1.5, t.MagX[0], 1e-12);
		// The bar's gravity field is updated to the value from the dialog.
		assertEquals(nf.format(0.4), Oberflaeche.textfelder(main.buttonLeiste).get(1).getText());
		// der Knopf "Parameter" der Leiste, "Voreinstellung" und OK
		fertig = Oberflaeche.starte(() -> Oberflaeche.knopf(main.buttonLeiste, "Parameter").doClick());
		ParameterEingabe d2 = Oberflaeche.fenster(ParameterEingabe.class);
		// "Voreinstellung" fills the dialog with defaults: XMin -7, friction 0.15 and accuracy
		// 1e-6 after OK.
		Oberflaeche.amEdt(() -> Oberflaeche.knopf(d2.getContentPane(), "Voreinstellung").doClick());
		Oberflaeche.klicke(d2.getRootPane().getDefaultButton());
		Oberflaeche.warte(fertig);
		assertEquals(-7, t.XMin, 1e-12);
		assertEquals(0.15, t.ReibKoeff, 1e-12);
		assertEquals(1e-6, t.Genauigkeit, 1e-15);
	}

	@Test
	void ausschnittVergroessernVerkleinernVerschiebenZuruecksetzen() {
		Oberflaeche.amEdt(() -> main.vergrAction.actionPerformed(null));
		double[] a = t.ScreenToXy(100, 100), b = t.ScreenToXy(300, 250);
		ziehe(100, 100, 300, 250);
		// After the zoom drag, the mode resets to 0.
		assertEquals(0, t.whatToDo);
		assertEquals(a[0], t.XMin, 1e-9);
		assertEquals(b[0], t.XMax, 1e-9);
		assertEquals(b[1], t.YMin, 1e-9);
		assertEquals(a[1], t.YMax, 1e-9);
		// verkleinern: die ganze Ebene kommt in das Rechteck
		double breite = t.XMax - t.XMin;
		Oberflaeche.amEdt(() -> main.verklAction.actionPerformed(null));
		int w = t.getWidth();
		// The drag spans half the pane width, so the visible width doubles.
		ziehe(w / 4, 100, 3 * w / 4, 300);
		assertEquals(2 * breite, t.XMax - t.XMin, 1e-6);
		// verschieben
		double xmin = t.XMin, fx = (t.XMax - t.XMin) / t.getWidth();
		Oberflaeche.amEdt(() -> main.verschAction.actionPerformed(null));
		// A 100-pixel drag to the right lowers XMin by 100 * fx, with fx the plane width per
		// pixel.
		ziehe(100, 100, 200, 100);
		assertEquals(xmin - 100 * fx, t.XMin, 1e-9);
		Oberflaeche.amEdt(() -> main.resetAusschnittAction.actionPerformed(null));
		assertEquals(-7, t.XMin);
		// Reset restores the default range, XMin -7 and YMax 4.9.
		assertEquals(4.9, t.YMax);
		// Escape verlässt den Modus
		Oberflaeche.amEdt(() -> {
			main.vergrAction.actionPerformed(null);
			main.keyEventHandler(new KeyEvent(main, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
		});
		assertEquals(0, t.whatToDo);
	}

	@Test
	void magnetVerschieben() {
		klick(1.05, 0.02);
		// trajektorien[0][0][0] is compared after the move; it must grow once the magnet is moved
		// away.
		double punkte = t.trajektorien[0][0][0];
		int[] hintergrund = pixel(t.hintergrundBild);
		Oberflaeche.amEdt(() -> main.verschMagnetAction.actionPerformed(null));
		Point p = t.XyToScreen(t.MagX[0], t.MagY[0]);
		double[] ziel = t.ScreenToXy(p.x + 80, p.y - 60);
		ziehe(p.x, p.y, p.x + 80, p.y - 60);
		assertEquals(ziel[0], t.MagX[0], 1e-9);
		assertEquals(ziel[1], t.MagY[0], 1e-9);
		// Moving a magnet must recompute both the background image and the existing trajectory.
		assertFalse(Arrays.equals(hintergrund, pixel(t.hintergrundBild)));
		assertTrue(t.trajektorien[0][0][0] > punkte, "Startwert neu berechnet: der Weg zum Magneten ist länger");
	}

	@Test
	void magneteEinstellenMitFarbe() {
		CountDownLatch fertig = Oberflaeche.starte(() -> main.magnetEinstellenAction.actionPerformed(null));
		MagneteEinstellen m = Oberflaeche.fenster(MagneteEinstellen.class);
		Oberflaeche.amEdt(() -> m.setValues(3, new double[] {1.5, -0.5, -0.5}, t.MagY, new double[] {1, 2, 1}, t.MagnetFarben));
		// Farbe des ersten Magneten über FarbeEinstellen
		List<JButton> knoepfe = new ArrayList<>();
		// Only buttons with an icon are collected; the first one opens the colour dialog for
		// magnet 1, whose colour lies at index 1.
		for (JButton k : Oberflaeche.teile(m.getContentPane(), JButton.class)) {
			if (k.getIcon() != null) {
				knoepfe.add(k);
			}
		}
		Oberflaeche.klicke(knoepfe.get(0));
		FarbeEinstellen f = Oberflaeche.fenster(FarbeEinstellen.class);
		Oberflaeche.amEdt(() -> f.jColorChooser1.setColor(Color.orange));
		Oberflaeche.klicke(f.getRootPane().getDefaultButton());
		Oberflaeche.warteBisZu(f);
		Oberflaeche.klicke(m.getRootPane().getDefaultButton());
		Oberflaeche.warte(fertig);
		assertEquals(1.5, t.MagX[0], 1e-12);
		assertEquals(2, t.MagPar[1], 1e-12);
		assertEquals(Color.orange, t.MagnetFarben[1]);
		magnetFarbenGezeichnet(zeichne());
		// Voreinstellung
		fertig = Oberflaeche.starte(() -> main.magnetEinstellenAction.actionPerformed(null));
		MagneteEinstellen m2 = Oberflaeche.fenster(MagneteEinstellen.class);
		Oberflaeche.amEdt(() -> Oberflaeche.knopf(m2.getContentPane(), "Voreinstellung").doClick());
		Oberflaeche.klicke(m2.getRootPane().getDefaultButton());
		Oberflaeche.warte(fertig);
		assertEquals(1.0, t.MagX[0], 1e-12);
		assertEquals(1.0, t.MagPar[1], 1e-12);
		// The defaults restore position, strength and the colour from Statics.MAGFARBE.
		assertEquals(Statics.MAGFARBE[1], t.MagnetFarben[1]);
	}

	@Test
	void neuSetztVoreinstellungenUndLoeschtStartwerte() {
		klick(1, 1);
		Oberflaeche.amEdt(() -> {
			t.ReibKoeff = 0.5;
			t.XMin = -2;
			main.neuAction.actionPerformed(null);
		});
		assertEquals(0, t.startwerteAnzahl);
		// neu overrides values set directly on the pane and clears its start values.
		assertEquals(0.15, t.ReibKoeff, 1e-12);
		assertEquals(-7, t.XMin);
	}

	@Test
	void trajektorienDateiSichernUndOeffnen() throws Exception {
		klick(1.05, 0.02);
		klick(2.5, 3.1);
		Oberflaeche.amEdt(() -> t.MagnetFarben[2] = Color.magenta);
		File datei = ordner.resolve("t1.mpendt").toFile();
		Oberflaeche.mitDatei(() -> main.saveAsAction.actionPerformed(null), datei);
		// Copies are taken before neu replaces the arrays, so the values read back from the file
		// can be compared.
		double[] ende = t.trajektorien[1][0].clone();
		double[] punkt = t.trajektorien[1][30].clone();
		Oberflaeche.amEdt(() -> main.neuAction.actionPerformed(null));
		Oberflaeche.mitDatei(() -> main.openAction.actionPerformed(null), datei);
		assertEquals(2, t.startwerteAnzahl);
		assertEquals(Color.magenta, t.MagnetFarben[2]);
		assertTrue(Arrays.equals(ende, t.trajektorien[1][0]));
		assertTrue(Arrays.equals(punkt, t.trajektorien[1][30]));
		// Sichern fragt beim ersten Mal nach der Datei und schreibt danach ohne Frage dorthin
		File zweite = ordner.resolve("t2.mpendt").toFile();
		// The first save has no file yet and asks for one.
		Oberflaeche.mitDatei(() -> main.saveAction.actionPerformed(null), zweite);
		klick(1, 1);
		// The second save is started with no file chosen, so it must write to t2 without asking;
		// reopening t2 shows the third start value.
		Oberflaeche.warte(Oberflaeche.starte(() -> main.saveAction.actionPerformed(null)));
		Oberflaeche.amEdt(() -> t.open(zweite));
		assertEquals(3, t.startwerteAnzahl);
		// eine Datei ohne Kennung ist nicht lesbar
		File falsch = ordner.resolve("x.mpendt").toFile();
		// A file without the expected header must fail to open with a message and leave the three
		// start values unchanged.
		try (FileOutputStream aus = new FileOutputStream(falsch)) {
			aus.write("kein Pendel".getBytes());
		}
		CountDownLatch fertig = Oberflaeche.starte(() -> main.openAction.actionPerformed(null));
		Oberflaeche.waehleDatei(falsch);
		assertEquals("Fehler beim \u00d6ffnen der Datei!", Oberflaeche.bestaetige());
		Oberflaeche.warte(fertig);
		assertEquals(3, t.startwerteAnzahl);
	}

	@Test
	void bildExportieren() throws Exception {
		File datei = ordner.resolve("bild.png").toFile();
		Oberflaeche.mitDatei(() -> main.exportAction.actionPerformed(null), datei);
		BufferedImage bild = ImageIO.read(datei);
		// The export covers the whole graphics pane, so the magnet position is shifted by t's
		// offset within that pane.
		assertEquals(main.grafikPane.getWidth(), bild.getWidth());
		assertEquals(main.grafikPane.getHeight(), bild.getHeight());
		Point p = t.XyToScreen(t.MagX[0], t.MagY[0]);
		p.translate(t.getX(), t.getY());
		assertEquals(rgb(t.MagnetFarben[1]), farbeBei(bild, p));
	}

	/** Ein Druckauftrag ohne Drucker: merkt sich, was doPrint ihm gibt, und druckt Seite 0 in ein Bild. */
	static class Auftrag extends PrinterJob {
		Printable druckbar;
		PageFormat format;
		PageFormat gewaehlt = new PageFormat();
		boolean bestaetigt;
		BufferedImage seite;

		public void setPrintable(Printable p) {
			setPrintable(p, defaultPage());
		}

		public void setPrintable(Printable p, PageFormat f) {
			druckbar = p;
			format = f;
		}

		public void setPageable(Pageable p) {
			throw new UnsupportedOperationException();
		}

		public boolean printDialog() {
			return bestaetigt;
		}

		public PageFormat pageDialog(PageFormat f) {
			return gewaehlt;
		}

		public PageFormat defaultPage(PageFormat f) {
			return (PageFormat) f.clone();
		}

		public PageFormat validatePage(PageFormat f) {
			return f;
		}

		public void print() throws PrinterException {
			// The image is as large as the page plus the pane, so the drawing still fits when
			// placed at the page's imageable offset.
			seite = new BufferedImage((int) format.getWidth() + main.grafikPane.getWidth(),
				(int) format.getHeight() + main.grafikPane.getHeight(), BufferedImage.TYPE_INT_RGB);
			assertEquals(Printable.PAGE_EXISTS, druckbar.print(seite.createGraphics(), format, 0));
			assertEquals(Printable.NO_SUCH_PAGE, druckbar.print(seite.createGraphics(), format, 1));
		}

		public void setCopies(int anzahl) {}

		public int getCopies() {
			return 1;
		}

		public String getUserName() {
			return "";
		}

		public void setJobName(String name) {}

		public String getJobName() {
			return "";
		}

		public void cancel() {}

		public boolean isCancelled() {
			return false;
		}
	}

	@Test
	void druckenMitDemGewaehltenPapierformat() {
		Auftrag auftrag = new Auftrag();
		PrinterJob vorher = main.printJob;
		// Replaces main's printer job with the stub and restores the original in finally, even
		// when an assertion fails.
		main.printJob = auftrag;
		try {
			auftrag.gewaehlt.setOrientation(PageFormat.LANDSCAPE);
			Oberflaeche.amEdt(() -> main.pageSetupAction.actionPerformed(null));
			// Druckdialog abgebrochen: nichts gedruckt
			Oberflaeche.amEdt(() -> main.printAction.actionPerformed(null));
			assertNull(auftrag.seite);
			auftrag.bestaetigt = true;
			Oberflaeche.amEdt(() -> main.printAction.actionPerformed(null));
			assertSame(main, auftrag.druckbar);
			// The landscape format chosen in page setup must reach the print job.
			assertEquals(PageFormat.LANDSCAPE, auftrag.format.getOrientation());
			Point p = t.XyToScreen(t.MagX[1], t.MagY[1]);
			// The magnet pixel is offset by t's position in the pane and by the imageable origin
			// of the chosen format.
			p.translate(t.getX() + (int) auftrag.format.getImageableX(), t.getY() + (int) auftrag.format.getImageableY());
			assertEquals(rgb(t.MagnetFarben[2]), farbeBei(auftrag.seite, p));
		} finally {
			main.printJob = vorher;
		}
	}

	@Test
	void schliessenFragtOhneWeitereFenster() {
		CountDownLatch fertig = Oberflaeche.starte(() -> main.closeAction.actionPerformed(null));
		// Both the close action and a window-closing event ask before quitting; answering no keeps
		// the window visible.
		assertEquals("M\u00f6chten Sie das Programm beenden?", Oberflaeche.verneine());
		Oberflaeche.warte(fertig);
		assertTrue(main.isVisible());
		fertig = Oberflaeche.starte(() -> main.dispatchEvent(new WindowEvent(main, WindowEvent.WINDOW_CLOSING)));
		assertEquals("M\u00f6chten Sie das Programm beenden?", Oberflaeche.verneine());
		Oberflaeche.warte(fertig);
		assertTrue(main.isVisible());
	}

	@Test
	void ueberBoxMitSymbolUndZeigeTrajektorie() {
		Oberflaeche.amEdt(() -> main.aboutAction.actionPerformed(null));
		assertTrue(main.aboutBox.isShowing());
		// An icon width of 32 shows the program icon was loaded.
		assertEquals(32, main.aboutBox.programIcon.getIconWidth(), "images/progicon.gif geladen");
		Oberflaeche.amEdt(() -> {
			main.aboutBox.setVisible(false);
			main.setVisible(false);
			// With the main window hidden, the trajectory action must show it again.
			main.trajektorieAction.actionPerformed(null);
		});
		assertTrue(main.isVisible());
	}
}
