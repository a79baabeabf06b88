/*
 * Drives the basin windows opened from one shared main window through their menus, dialogs and
 * mouse handlers, and checks the results against an independent recomputation. The helper bassins
 * opens a window through the main window's action and sets its size through the size dialog.
 * warteFertig and warteAufLetztenDurchlauf poll the window title or the calculation bands until a
 * known stage is reached. folgtWhichMagnet recomputes each band's last-pass rows with a fresh
 * CalcBassins and compares them pixel by pixel. Tests that change the main window's trajectory
 * restore its defaults afterwards, because every test shares the same main window.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Color;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.nio.file.Path;
import java.text.NumberFormat;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Die Aufgaben der Bassins-Fenster, geöffnet aus dem Hauptfenster (ein Hauptfenster je JVM). */
class BassinsTest {

	/**
	 * Static and built once in starten, so every test, and every basin window it opens, works
	 * against the same main window.
	 */
	static Magnetpendel main;
	/**
	 * Formats numbers in the default locale, so the text typed into the dialogs is in the same
	 * format the dialogs read.
	 */
	static NumberFormat nf = NumberFormat.getInstance();

	@TempDir
	Path ordner;

	@BeforeAll
	static void starten() {
		// The window is built, sized and laid out inside one task on the event thread, so its
		// layout is complete before any test runs.
		Oberflaeche.amEdt(() -> {
			main = new Magnetpendel();
			main.setSize(900, 640);
			main.validate();
		});
	}

	/** Trajektorie > Bassins berechnen, danach Bassins > Größe ändern auf breite x hoehe. */
	static Bassins bassins(int breite, int hoehe) {
		// Calls the action directly with a null event, then finds the new window by the title made
		// from main.bassinsNumber.
		Oberflaeche.amEdt(() -> main.bassinsAction.actionPerformed(null));
		Bassins b = fenster("Bassins " + main.bassinsNumber);
		groesse(b, breite, hoehe);
		return b;
	}

	static Bassins fenster(String titel) {
		return fenster(titel, null);
	}

	/**
	 * Looks only at basin windows that are showing, and skips ausser, so a reopened file is found
	 * even when the saved window has the same title. fail throws, so the final return only
	 * satisfies the compiler.
	 */
	static Bassins fenster(String titel, Bassins ausser) {
		for (Window w : Window.getWindows()) {
			if (w instanceof Bassins && w != ausser && titel.equals(((Bassins) w).fensterTitel) && w.isShowing()) {
				return (Bassins) w;
			}
		}
		fail("kein Fenster " + titel);
		return null;
	}

	static JMenuItem eintrag(Bassins b, int menue, String text) {
		JMenu m = b.getJMenuBar().getMenu(menue);
		for (int i = 0; i < m.getItemCount(); i++) {
			// JMenu.getItem returns null for entries that are not menu items, such as separators,
			// so those are skipped before their text is compared.
			if (m.getItem(i) != null && text.equals(m.getItem(i).getText())) {
				return m.getItem(i);
			}
		}
		fail("kein Eintrag " + text);
		return null;
	}

	static void waehle(Bassins b, int menue, String text) {
		JMenuItem e = eintrag(b, menue, text);
		// doClick(0) fires the item with no press delay, on the event thread.
		Oberflaeche.amEdt(() -> e.doClick(0));
	}

	static void groesse(Bassins b, int breite, int hoehe) {
		// The click goes through starte rather than amEdt, so the test can fill in the dialog it
		// opens before waiting on the returned latch. Field 0 takes the width and field 1 the
		// height.
		CountDownLatch fertig = Oberflaeche.starte(() -> eintrag(b, 2, "Größe ändern...").doClick(0));
		GroesseEingabe d = Oberflaeche.fenster(GroesseEingabe.class);
		List<JTextField> felder = Oberflaeche.textfelder(d.getContentPane());
		Oberflaeche.amEdt(() -> {
			felder.get(0).setText(nf.format(breite));
			felder.get(1).setText(nf.format(hoehe));
		});
		Oberflaeche.klicke(d.getRootPane().getDefaultButton());
		Oberflaeche.warte(fertig);
	}

	static void warteFertig(Bassins b) {
		// Waits up to two minutes for the title suffix that marks a finished calculation; the
		// empty task afterwards lets events already queued on the event thread run before the test
		// reads state.
		Oberflaeche.warteBis(() -> b.getTitle().endsWith(" - fertig"), 120000, "nicht fertig");
		Oberflaeche.amEdt(() -> {});
	}

	/** Wartet, bis ein Band mitten im letzten Durchlauf (Punktgröße 1) rechnet. */
	static void warteAufLetztenDurchlauf(Bassins b) {
		Oberflaeche.warteBis(() -> {
			for (Object o : b.berechnungsThreads) {
				CalcBassins c = (CalcBassins) o;
				// A band qualifies only while it is still running, at point size 1, and with more
				// than 8 rows left, so that a pause lands in the middle of the last pass and not
				// at its very end.
				if (c.stillrunning && c.PixelStaerke == 1 && c.yko < c.yko_end - 8) {
					return true;
				}
			}
			return false;
		}, 60000, "letzter Durchlauf nicht erreicht");
	}

	/** Das Bild der Bassins ohne die Magnetpunkte, wie save() es schreibt. */
	static int[] bild(Bassins b) {
		int w = b.calcPane.getWidth(), h = b.calcPane.getHeight();
		BufferedImage bild = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Oberflaeche.amEdt(() -> {
			// The magnet marks are switched off just for this paint and switched back on, so the
			// comparison sees only the computed basin colours.
			b.zeichneMagnete = false;
			b.calcPane.paint(bild.createGraphics());
			b.zeichneMagnete = true;
		});
		return bild.getRGB(0, 0, w, h, null, 0, w);
	}

	/**
	 * Jede zweite Zeile eines Bandes wird im letzten Durchlauf Punkt für Punkt berechnet: ihre Farben
	 * müssen CalcBassins.WhichMagnet für diese Punkte folgen.
	 */
	static void folgtWhichMagnet(Bassins b) {
		for (Object o : b.berechnungsThreads) {
			CalcBassins band = (CalcBassins) o;
			// The probe covers the same rows as the band and receives the window's current
			// parameters, so WhichMagnet maps each pixel to the plane exactly as the band did.
			// CalcFakVersch must run before XFaktor and XVersch are read.
			CalcBassins probe = new CalcBassins(b.calcPane, band.yko_start, band.yko_end);
			probe.setValues(b.XMin, b.XMax, b.YMin, b.YMax, b.ReibKoeff, b.GravConst, b.MagAbst, b.MagAnz,
				b.MagX, b.MagY, b.MagPar, b.MagnetFarben, b.Genauigkeit, b.AnfangsSchrittweite, b.MagEntf);
			probe.CalcFakVersch();
			// Starts one row below yko_start and steps by 2. For example, yko_start 1 and yko_end
			// 10 check rows 2, 4, 6, 8 and 10, which are rows 1, 3, 5, 7 and 9 of band.bild. The
			// alpha byte is masked off on both sides.
			for (int y = band.yko_start + 1; y <= band.yko_end; y += 2) {
				for (int x = 0; x < band.breite; x++) {
					int magnet = probe.WhichMagnet(x * probe.XFaktor + probe.XVersch, y * probe.YFaktor + probe.YVersch);
					assertEquals(b.MagnetFarben[magnet].getRGB() & 0xffffff, band.bild.getRGB(x, y - band.yko_start) & 0xffffff,
						"Punkt " + x + "," + y);
				}
			}
		}
	}

	static MouseEvent maus(Bassins b, int id, int x, int y) {
		// Modifiers 0, click count 1 and no popup trigger; calcPane is the source, so the handlers
		// compute positions relative to the drawing pane.
		return new MouseEvent(b.calcPane, id, System.currentTimeMillis(), 0, x, y, 1, false);
	}

	static void ziehe(Bassins b, int x1, int y1, int x2, int y2) {
		// Press, one drag and release run in one task and call the listener methods directly, so
		// no other event can come between them.
		Oberflaeche.amEdt(() -> {
			b.calcPane.mousePressed(maus(b, MouseEvent.MOUSE_PRESSED, x1, y1));
			b.calcPane.mouseDragged(maus(b, MouseEvent.MOUSE_DRAGGED, x2, y2));
			b.calcPane.mouseReleased(maus(b, MouseEvent.MOUSE_RELEASED, x2, y2));
		});
	}

	@Test
	void bassinsBerechnenInBaendernUndImFenstermenue() {
		Bassins b = bassins(40, 30);
		assertTrue(b.getTitle().startsWith("Bassins "));
		warteFertig(b);
		assertEquals(40, b.calcPane.getWidth());
		assertEquals(30, b.calcPane.getHeight());
		// One band per processor, capped at 16.
		int prozessoren = Math.min(16, Runtime.getRuntime().availableProcessors());
		assertEquals(prozessoren, b.berechnungsThreads.size());
		// The bands must tile the rows without gaps: the first starts at 1 and each next one
		// starts one row after the previous one ends, so for height 30 the loop finishes at 31.
		int zeile = 1;
		for (Object o : b.berechnungsThreads) {
			assertEquals(zeile, ((CalcBassins) o).yko_start);
			zeile = ((CalcBassins) o).yko_end + 1;
		}
		assertEquals(31, zeile);
		folgtWhichMagnet(b);
		// jedes Fenster führt das neue in seinem Fenster-Menü, auch ein schon offenes
		Bassins zweites = bassins(20, 20);
		JMenu fensterMenue = b.getJMenuBar().getMenu(3);
		// The empty task lets the menu updates triggered by the second window reach the first
		// window's menu before its item count is compared.
		Oberflaeche.amEdt(() -> {});
		assertEquals(main.fensterMenu.getItemCount(), fensterMenue.getItemCount());
		assertEquals(zweites.fensterTitel, fensterMenue.getItem(fensterMenue.getItemCount() - 1).getText());
		assertTrue(fensterMenue.getWidth() > 0 && fensterMenue.isShowing(), "Fenster-Menü ausgelegt");
		assertEquals(zweites.fensterTitel, main.fensterMenu.getItem(main.fensterMenu.getItemCount() - 1).getText());
	}

	@Test
	void berechnungAnhaltenUndFortsetzen() {
		Bassins b = bassins(80, 60);
		warteAufLetztenDurchlauf(b);
		waehle(b, 2, "Berechnung anhalten");
		assertTrue(b.getTitle().endsWith(" - gestoppt"));
		boolean offen = false;
		for (Object o : b.berechnungsThreads) {
			assertFalse(((CalcBassins) o).stillrunning);
			// At least one band must report an unfinished pass, otherwise the pause came too late
			// to test resuming.
			offen |= ((CalcBassins) o).PixelStaerkeAnfang > 0;
		}
		assertTrue(offen, "angehaltene Berechnung ist nicht fertig");
		waehle(b, 2, "Berechnung fortsetzen");
		// After resuming, the first item of menu 2 reads "Berechnung anhalten" again.
		assertEquals("Berechnung anhalten", b.getJMenuBar().getMenu(2).getItem(0).getText());
		warteFertig(b);
		folgtWhichMagnet(b);
	}

	@Test
	void parameterAendernUndZurTrajektorie() {
		Bassins b = bassins(30, 20);
		CountDownLatch fertig = Oberflaeche.starte(() -> eintrag(b, 2, "Parameter ändern...").doClick(0));
		ParameterEingabe d = Oberflaeche.fenster(ParameterEingabe.class);
		Oberflaeche.amEdt(() -> d.setValues(-3, 3, -2, 2, 0.25, 0.35, 0.01, 1e-6, 0.05, 0.1,
			b.MagAnz, b.MagX, b.MagY, b.MagPar, b.MagnetFarben));
		Oberflaeche.klicke(d.getRootPane().getDefaultButton());
		Oberflaeche.warte(fertig);
		assertEquals(0.25, b.ReibKoeff, 1e-12);
		assertEquals(-3, b.XMin, 1e-12);
		// Parameters changed in a basin window stay in that window; only "Parameter ->
		// Trajektorie" copies them to the main window.
		assertEquals(-7, main.trajektorie.XMin, 1e-12, "das Hauptfenster behält seine Werte");
		warteFertig(b);
		folgtWhichMagnet(b);
		waehle(b, 2, "Parameter -> Trajektorie");
		assertEquals(0.25, main.trajektorie.ReibKoeff, 1e-12);
		assertEquals(0.35, main.trajektorie.GravConst, 1e-12);
		assertEquals(-3, main.trajektorie.XMin, 1e-12);
		// Resets the shared main window, so later tests start from the default range again.
		Oberflaeche.amEdt(() -> main.neuAction.actionPerformed(null));
	}

	@Test
	void groesseAendernPrueftDenBereich() {
		Bassins b = bassins(30, 20);
		CountDownLatch fertig = Oberflaeche.starte(() -> eintrag(b, 2, "Größe ändern...").doClick(0));
		GroesseEingabe d = Oberflaeche.fenster(GroesseEingabe.class);
		List<JTextField> felder = Oberflaeche.textfelder(d.getContentPane());
		// Width 5 is rejected with a message, and so is height 3000 once the width is valid; the
		// dialog stays open after each message until 50 x 24 is accepted.
		Oberflaeche.amEdt(() -> felder.get(0).setText(nf.format(5)));
		Oberflaeche.klicke(d.getRootPane().getDefaultButton());
		assertEquals("Fehler bein Einlesen der Breite.", Oberflaeche.bestaetige());
		Oberflaeche.amEdt(() -> {
			felder.get(0).setText(nf.format(50));
			felder.get(1).setText(nf.format(3000));
		});
		Oberflaeche.klicke(d.getRootPane().getDefaultButton());
		assertEquals("Fehler bein Einlesen der Höhe.", Oberflaeche.bestaetige());
		assertTrue(d.isShowing());
		Oberflaeche.amEdt(() -> felder.get(1).setText(nf.format(24)));
		Oberflaeche.klicke(d.getRootPane().getDefaultButton());
		Oberflaeche.warte(fertig);
		assertEquals(50, b.calcPane.getWidth());
		assertEquals(24, b.calcPane.getHeight());
		warteFertig(b);
		assertEquals(50, ((CalcBassins) b.berechnungsThreads.get(0)).breite);
		folgtWhichMagnet(b);
	}

	@Test
	void ebeneZoomVerschiebenMagneteUndEscape() {
		Bassins b = bassins(40, 30);
		warteFertig(b);
		// vergrößern auf das aufgezogene Rechteck
		waehle(b, 1, "Ausschnitt vergrößern");
		// Updates the screen-to-plane factors first, so a and e match the mapping the zoom handler
		// uses.
		Oberflaeche.amEdt(() -> b.calcPane.CalcFakVersch());
		double[] a = b.calcPane.ScreenToXy(10, 5), e = b.calcPane.ScreenToXy(30, 20);
		ziehe(b, 10, 5, 30, 20);
		// Screen y grows downward, so the top-left drag point gives XMin and YMax and the
		// bottom-right point gives XMax and YMin.
		assertEquals(a[0], b.XMin, 1e-9);
		assertEquals(e[0], b.XMax, 1e-9);
		assertEquals(e[1], b.YMin, 1e-9);
		assertEquals(a[1], b.YMax, 1e-9);
		warteFertig(b);
		folgtWhichMagnet(b);
		// verkleinern: die Ebene kommt in das halb so breite Rechteck
		double breite = b.XMax - b.XMin;
		waehle(b, 1, "Ausschnitt verkleinern");
		// The drag is 20 pixels wide in the 40-pixel pane, half the width, so putting the whole
		// current view into it doubles the visible width.
		ziehe(b, 10, 5, 30, 25);
		assertEquals(2 * breite, b.XMax - b.XMin, 1e-9);
		// verschieben
		double xmin = b.XMin, fx = (b.XMax - b.XMin) / 40;
		waehle(b, 1, "Ausschnitt verschieben");
		// Dragging 10 pixels to the right moves the view left by 10 pixel widths: with fx = width
		// / 40, XMin falls by 10 * fx.
		ziehe(b, 10, 10, 20, 10);
		assertEquals(xmin - 10 * fx, b.XMin, 1e-9);
		waehle(b, 1, "Ausschnitt zurücksetzen");
		assertEquals(-7, b.XMin);
		warteFertig(b);
		// Magnet verschieben (bei mehreren Magneten unter dem Mauszeiger gilt der letzte)
		waehle(b, 1, "Magnet verschieben");
		Oberflaeche.amEdt(() -> b.calcPane.CalcFakVersch());
		// The drag starts exactly on magnet 2, so that magnet follows the pointer to the plane
		// point under the release position.
		Point p = b.calcPane.XyToScreen(b.MagX[2], b.MagY[2]);
		double[] ziel = b.calcPane.ScreenToXy(p.x + 6, p.y + 6);
		ziehe(b, p.x, p.y, p.x + 6, p.y + 6);
		assertEquals(ziel[0], b.MagX[2], 1e-9);
		assertEquals(ziel[1], b.MagY[2], 1e-9);
		warteFertig(b);
		folgtWhichMagnet(b);
		// Magnete einstellen
		CountDownLatch fertig = Oberflaeche.starte(() -> eintrag(b, 1, "Magnete einstellen...").doClick(0));
		MagneteEinstellen m = Oberflaeche.fenster(MagneteEinstellen.class);
		Oberflaeche.amEdt(() -> m.setValues(3, new double[] {1, -0.5, -1}, b.MagY, b.MagPar, b.MagnetFarben));
		Oberflaeche.klicke(m.getRootPane().getDefaultButton());
		Oberflaeche.warte(fertig);
		assertEquals(-1, b.MagX[2], 1e-12);
		warteFertig(b);
		folgtWhichMagnet(b);
		// Escape verlässt den Modus und setzt die angehaltene Berechnung fort
		waehle(b, 1, "Ausschnitt vergrößern");
		// Choosing a mouse mode pauses the calculation, which the title shows; Escape must clear
		// whatToDo and resume, which the menu text confirms.
		assertTrue(b.getTitle().endsWith(" - gestoppt"));
		Oberflaeche.amEdt(() -> b.calcPane.keyEventHandler(
			new KeyEvent(b.calcPane, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED)));
		assertEquals(0, b.whatToDo);
		assertEquals("Berechnung anhalten", b.getJMenuBar().getMenu(2).getItem(0).getText());
		warteFertig(b);
	}

	@Test
	void fertigesBildSichernUndOeffnen() throws Exception {
		Bassins b = bassins(40, 30);
		warteFertig(b);
		// eigene Farbe für Magnet 3 im Bassins-Fenster
		Color[] farben = b.MagnetFarben.clone();
		farben[3] = Color.orange;
		CountDownLatch fertig = Oberflaeche.starte(() -> eintrag(b, 1, "Magnete einstellen...").doClick(0));
		MagneteEinstellen m = Oberflaeche.fenster(MagneteEinstellen.class);
		Oberflaeche.amEdt(() -> m.setValues(3, b.MagX, b.MagY, b.MagPar, farben));
		Oberflaeche.klicke(m.getRootPane().getDefaultButton());
		Oberflaeche.warte(fertig);
		warteFertig(b);
		File datei = ordner.resolve("b1.mpendb").toFile();
		Oberflaeche.mitDatei(() -> eintrag(b, 0, "Sichern unter...").doClick(0), datei);
		assertTrue(b.isSaved);
		assertEquals("b1.mpendb", b.fensterTitel);
		// Öffnen aus dem Hauptfenster
		Oberflaeche.mitDatei(() -> main.openAction.actionPerformed(null), datei);
		Bassins geoeffnet = fenster("b1.mpendb", b);
		warteFertig(geoeffnet);
		assertEquals("b1.mpendb - fertig", geoeffnet.getTitle());
		assertEquals(40, geoeffnet.calcPane.getWidth());
		assertEquals(30, geoeffnet.calcPane.getHeight());
		assertEquals(Color.orange, geoeffnet.MagnetFarben[3]);
		// The reopened file must restore size, colours and every pixel of the finished image.
		assertArrayEquals(bild(b), bild(geoeffnet));
	}

	@Test
	void unfertigesBildSichernOeffnenUndZuEndeRechnen() throws Exception {
		// ohnePause runs without interruption and serves as the reference; b is saved in the
		// middle of its last pass, reopened, and must then finish to the same image.
		Bassins ohnePause = bassins(60, 40);
		Bassins b = bassins(60, 40);
		warteAufLetztenDurchlauf(b);
		File datei = ordner.resolve("halb.mpendb").toFile();
		Oberflaeche.mitDatei(() -> eintrag(b, 0, "Sichern unter...").doClick(0), datei);
		// Öffnen aus einem Bassins-Fenster
		Oberflaeche.mitDatei(() -> eintrag(b, 0, "Öffnen...").doClick(0), datei);
		Bassins geoeffnet = fenster("halb.mpendb", b);
		warteFertig(geoeffnet);
		warteFertig(ohnePause);
		assertArrayEquals(bild(ohnePause), bild(geoeffnet));
	}

	@Test
	void exportierenDruckenUndSchliessen() throws Exception {
		Bassins b = bassins(40, 30);
		warteFertig(b);
		File datei = ordner.resolve("bassins.png").toFile();
		Oberflaeche.mitDatei(() -> eintrag(b, 0, "Bild exportieren...").doClick(0), datei);
		BufferedImage png = ImageIO.read(datei);
		assertEquals(40, png.getWidth());
		assertEquals(30, png.getHeight());
		// Drucken: eine Seite mit dem Bild
		PageFormat seite = new PageFormat();
		// The print image is enlarged by the imageable origin of the default page, because the
		// window draws its image starting at that offset.
		int x0 = (int) seite.getImageableX(), y0 = (int) seite.getImageableY();
		BufferedImage druck = new BufferedImage(40 + x0, 30 + y0, BufferedImage.TYPE_INT_RGB);
		int[] antwort = new int[2];
		Oberflaeche.amEdt(() -> {
			try {
				antwort[0] = b.print(druck.createGraphics(), seite, 0);
				antwort[1] = b.print(druck.createGraphics(), seite, 1);
			} catch (Exception ex) {
				throw new AssertionError(ex);
			}
		});
		assertEquals(Printable.PAGE_EXISTS, antwort[0]);
		assertEquals(Printable.NO_SUCH_PAGE, antwort[1]);
		// The printed pixels at the imageable offset must equal the exported PNG.
		assertArrayEquals(png.getRGB(0, 0, 40, 30, null, 0, 40), druck.getRGB(x0, y0, 40, 30, null, 0, 40));
		// Schließen des Hauptfensters versteckt es, solange Bassins-Fenster offen sind
		Oberflaeche.amEdt(() -> main.closeAction.actionPerformed(null));
		assertFalse(main.isVisible());
		// ungesichert: Rückfrage; "Nein" lässt das Fenster offen
		CountDownLatch fertig = Oberflaeche.starte(() -> eintrag(b, 0, "Schließen").doClick(0));
		assertEquals("Möchten Sie wirklich das Fenster schließen?", Oberflaeche.verneine());
		Oberflaeche.warte(fertig);
		assertTrue(b.isShowing());
		// die übrigen Bassins-Fenster schließen ohne Frage nach dem Beenden, auch das zuletzt aufgeführte
		Oberflaeche.amEdt(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof Bassins && w != b && w.isShowing()) {
					((Bassins) w).isSaved = true;
					((Bassins) w).askCloseWindow();
				}
			}
		});
		assertFalse(main.isVisible());
		// "Ja" schließt; als letztes Fenster bei verstecktem Hauptfenster folgt die Frage nach dem Beenden
		fertig = Oberflaeche.starte(() -> eintrag(b, 0, "Schließen").doClick(0));
		assertEquals("Möchten Sie wirklich das Fenster schließen?", Oberflaeche.bestaetige());
		// Closing the last basin window while the main window is hidden asks whether to quit;
		// answering no shows the main window again and removes the closed window from its window
		// menu.
		assertEquals("Möchten Sie das Programm beenden?", Oberflaeche.verneine());
		Oberflaeche.warte(fertig);
		assertFalse(b.isShowing());
		assertTrue(main.isVisible(), "'Nein' zeigt das Hauptfenster wieder");
		for (int i = 0; i < main.fensterMenu.getItemCount(); i++) {
			JMenuItem e = main.fensterMenu.getItem(i);
			assertFalse(e != null && e.getText().equals(b.fensterTitel), "aus dem Fenster-Menü entfernt");
		}
	}
}
