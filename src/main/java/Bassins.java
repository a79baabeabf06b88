import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Window that computes a basin image of the magnet pendulum, split into horizontal bands, each
 * computed by its own CalcBassins worker thread. Parameters are copied from the trajectory window
 * once and then kept separately, so changes here don't reach the trajectory until the transfer
 * action copies them back.
 */
class Bassins extends JFrame implements Printable {

	//Referenz auf sich selbst:
	private final Bassins ich;


	//hier kommen die Parameter, die alle Threads verwenden:
	protected double XMin, XMax, YMin, YMax;
	protected double ReibKoeff, GravConst, MagAbst;
	protected int MagAnz;
	/**
	 * Room for at most three magnets. Every loop over these arrays must stay below MagAnz, and
	 * file reading and writing always handles all three slots.
	 */
	protected double MagX[] = new double[3], MagY[] = new double[3], MagPar[] = new double[3];
	/**
	 * One more entry than magnets: the colour loops run to MagAnz+1, so this holds up to four
	 * colours.
	 */
	protected Color MagnetFarben[] = new Color[4];
	protected double Genauigkeit, AnfangsSchrittweite, MagEntf;


	//hier alles zur Darstellung:
	protected double XVersch, YVersch, XFaktor, YFaktor;
	protected boolean zeichneMagnete = true;
	protected boolean isSaved = false;
	protected String fensterTitel;

	//Verweis auf Hauptklasse:
	protected Magnetpendel Main;

	//Verweis auf die Bildflaeche:
	protected calcPaneClass calcPane;

	//Menüleiste, Menüs und einzelne Menüpunkte:
	private final JMenuBar mainMenuBar = new JMenuBar();
	//Teilmenüs:
	private JMenu ablageMenu, ebeneMenu, bassinMenu;
	//einzelne Menüpunkte:
	//BassinsAblage-Menü:
	private Action openAction;
	private Action closeAction;
	private Action saveAction;
	private Action saveAsAction;
	private Action exportAction;
	private Action pageSetupAction;
	private Action printAction;
	private Action quitAction;
	//Ebene-Menü:
	private Action vergrAction;
	private Action verklAction;
	private Action verschAction;
	private Action resetAusschnittAction;
	private Action magnetEinstellenAction;
	private Action verschMagnetAction;
	//Menü-Bassins-Menü:
	private Action stopContAction;
	private Action parameterAction;
	private Action transferAction;
	private Action groesseAction;
	//Fenster-Menü:
	private Action showBassinsAction;

	//Variable für Datei:
	private File file;

	//für Drucken:
	private PageFormat pageFormat;
	private final PrinterJob printJob = PrinterJob.getPrinterJob();


	/**
	 * Number of worker threads and horizontal bands. The constructor clamps it to the range 1..16.
	 * A file in the V2 format overwrites it with its stored thread count.
	 */
	protected int prozZahl=1;

	//Vektor für die Berechnungsthreads (kann immer gleich bleiben)
	protected Vector berechnungsThreads = new Vector();
	//nochmal eine Liste davon, damit kein Chaos entsteht, wenn vorherige Berechnung noch nicht beendet ist:
	protected Vector threadListe = new Vector();

	// Flag, womit je nach gedrückter Taste entschieden wird, was gezoomt werden soll
	protected int whatToDo = Statics.NOTHING;


	//für Magnete verschieben:
	protected int ausgewaehlterMagnet = -1;


	//für Uhrzeit während der Berechnung:
	private Calendar startZeitCal;


	//Standardmäßige Größe:
	private static final int defSizeX = 600;
	private static final int defSizeY = 400;


	//Konstruktor:
	public Bassins(Magnetpendel parent, String title) {

		//Referenz auf sich selbst:
		ich = this;

		//Werte aus Main übernehmen:
		Main = parent;

		XMin = Main.trajektorie.XMin;
		XMax = Main.trajektorie.XMax;
		YMin = Main.trajektorie.YMin;
		YMax = Main.trajektorie.YMax;
		ReibKoeff = Main.trajektorie.ReibKoeff;
		GravConst = Main.trajektorie.GravConst;
		MagAbst = Main.trajektorie.MagAbst;
		MagAnz = Main.trajektorie.MagAnz;
		int i;
		// Only the first MagAnz slots are copied; the others keep their initial zero or null.
		for (i=0; i<MagAnz; i++) { MagX[i] = Main.trajektorie.MagX[i]; }
		for (i=0; i<MagAnz; i++) { MagY[i] = Main.trajektorie.MagY[i]; }
		for (i=0; i<MagAnz; i++) { MagPar[i] = Main.trajektorie.MagPar[i]; }
		// Colours run one past MagAnz, as many as the trajectory window supplies.
		for (i=0; i<MagAnz+1; i++) { MagnetFarben[i] = Main.trajektorie.MagnetFarben[i]; }
		Genauigkeit = Main.trajektorie.Genauigkeit;
		AnfangsSchrittweite = Main.trajektorie.AnfangsSchrittweite;
		MagEntf = Main.trajektorie.MagEntf;
		
		//Standardmäßig auf maximal 16 Prozessoren beschränkt:
		prozZahl = Runtime.getRuntime().availableProcessors();
		// Limits the thread count to 1..16 on any machine; a 32-core machine still uses 16 bands.
		if (prozZahl<1) prozZahl = 1;
		if (prozZahl>16) prozZahl = 16;

		//Titel:
		if (title!=null) {
			fensterTitel = title;
		} else {
			// Without a title the window is numbered from the main window's counter, which the
			// open action increments before passing a file name.
			fensterTitel = "Bassins "+Main.bassinsNumber;
		}

		//mag sich nicht selbst vergrößern:
		setResizable(false);

		//normale Berechnung zum Fensteraufbau:
		initComponents();
		
		//und sich sichtbar setzen:
		setVisible(true);
		
	}


	//Methode zum Fensteraufbau:
	private void initComponents() {

		//wichtig, damit Fenster beim Schließen nicht gleich weg ist:
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		// Closing goes through askCloseWindow so an unsaved result can be kept;
		// DO_NOTHING_ON_CLOSE stops the frame from vanishing on its own.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				askCloseWindow();
			}
		});

		calcPane = new calcPaneClass();
		calcPane.setBackground(new Color(255, 255, 255));

		getContentPane().setLayout(new BorderLayout(10,0));
		getContentPane().add(calcPane, BorderLayout.CENTER);

		// pack() runs first so getHeight() minus the pane height below gives the menu bar height.
		pack();

		//Bassinsmenüs erzeugen:
		createActions();
		addMenus();

		//der Titel (wird ja immer wieder benutzt):
		setTitle(fensterTitel);

		//"vernünftige" Größe setzen:
		Insets wBorder = getInsets();
		// Sizes the frame so the drawing pane gets about 600 x 400 pixels. The frame height adds
		// the borders plus whatever the frame holds above the pane.
		setSize(
			defSizeX+wBorder.left + wBorder.right,
			defSizeY+getHeight()-calcPane.getHeight()+wBorder.top + wBorder.bottom
		);

	}


	//Fenster schließen, ggf. nach Rückfrage:
	public void askCloseWindow() {
		// isSaved is cleared each time a calculation starts, so any run since the last save
		// triggers this question.
		if (isSaved==false) {
			if (!(new AutoDialog().display(
				"Möchten Sie wirklich das Fenster schließen?",
				"Die aktuelle Berechnung ist noch nicht gespeichert.",
				"Ja", "Nein"
			))) {
				return;
			}
		}
		calcPane.getTopLevelAncestor().setVisible(false);
		// Stops and joins the worker threads before the window's entry is removed from the shared
		// window menu.
		berechnungStoppen();
		//das geschlossene Fenster reagiert nicht mehr auf Escape:
		Toolkit.getDefaultToolkit().removeAWTEventListener(calcPane.tastenListener);

		//diese Bassins aus dem Bassins-Menü löschen:
		JMenu helpMenu = Main.mainMenuBar.getMenu(Main.mainMenuBar.getMenuCount()-1);
		JMenuItem helpItem;
		int itemCount = helpMenu.getItemCount();
		for (int i=0; i<itemCount; i++) {
			helpItem = helpMenu.getItem(i);
			if (helpItem!=null) {
				// The entry is found by its title text; only the first match is removed.
				if (helpItem.getText()==fensterTitel) {
					Main.mainMenuBar.getMenu(Main.mainMenuBar.getMenuCount()-1).remove(i);
					//Wenn das das letzte Bassins-Fenster war (davor steht dann der Separator):
					if (i==itemCount-1 && helpMenu.getItem(i-1)==null) {
						//Fragen ob Programm beendet werden soll:
						if (Main.isVisible()==false) {
							if (new AutoDialog().display(
								"Möchten Sie das Programm beenden?",
								"Sie haben gerade das letzte Fenster geschlossen.\n('Nein' öffnet das Hauptfenster neu.)",
								"Ja", "Nein"
							)) {
								System.exit(0);
							}
						}
						// Reached when the user answered "Nein" or the main window was already
						// visible; the main window is shown so the program keeps an open window.
						Main.setVisible(true);
					}
					// dann muss schnell raus aus der Schleife,
					// weil sich die Menüleiste bei der Ausführung geändert hat:
					i=itemCount;
				}
			}
		}
		//und alle anderen Bassins-Menüs aktualisieren:
		cloneFensterMenuForAllBassinsWindows();
	}


	/**
	 * Builds every menu action with its shortcut. The menu shortcut mask gives the platform's
	 * command key.
	 */
	public void createActions() {
		//Erstmal eine MenuShortcutKeyMask, um auf den richtigen Command-Button zu finden:
		int shortcutKeyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		//Haupt- und Ablage-Menü:
		openAction = new openActionClass("Öffnen...",
			KeyStroke.getKeyStroke(KeyEvent.VK_O,shortcutKeyMask));
		closeAction = new closeActionClass("Schließen",
			KeyStroke.getKeyStroke(KeyEvent.VK_W,shortcutKeyMask));
		saveAction = new saveActionClass("Sichern",
			KeyStroke.getKeyStroke(KeyEvent.VK_S,shortcutKeyMask));
		saveAsAction = new saveAsActionClass("Sichern unter...",
			KeyStroke.getKeyStroke(KeyEvent.VK_S,shortcutKeyMask+InputEvent.SHIFT_MASK));
		exportAction = new exportActionClass("Bild exportieren...",
			KeyStroke.getKeyStroke(KeyEvent.VK_E,shortcutKeyMask));
		pageSetupAction = new pageSetupActionClass("Papierformat...",
			KeyStroke.getKeyStroke(KeyEvent.VK_P,InputEvent.META_MASK+InputEvent.SHIFT_MASK));
		printAction = new printActionClass("Drucken...",
			KeyStroke.getKeyStroke(KeyEvent.VK_P, shortcutKeyMask));
		quitAction = new quitActionClass("Programm beenden",
			KeyStroke.getKeyStroke(KeyEvent.VK_Q,shortcutKeyMask));
		//Ebene-Menü:
		vergrAction = new vergrActionClass("Ausschnitt vergrößern",
			KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, shortcutKeyMask));
		verklAction = new verklActionClass("Ausschnitt verkleinern",
			KeyStroke.getKeyStroke(KeyEvent.VK_MINUS,shortcutKeyMask));
		verschAction = new verschActionClass("Ausschnitt verschieben",
			KeyStroke.getKeyStroke(KeyEvent.VK_MULTIPLY,shortcutKeyMask));
		resetAusschnittAction = new resetAusschnittActionClass("Ausschnitt zurücksetzen",
			KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS,shortcutKeyMask));
		verschMagnetAction = new verschMagnetActionClass("Magnet verschieben",
			null);
		magnetEinstellenAction = new magnetEinstellenActionClass("Magnete einstellen...",
			KeyStroke.getKeyStroke(KeyEvent.VK_M,shortcutKeyMask));
		//Menü-Bassins-Menü:
		stopContAction = new stopContActionClass("Berechnung anhalten",
			KeyStroke.getKeyStroke(KeyEvent.VK_H,shortcutKeyMask));
		parameterAction = new parameterActionClass("Parameter ändern...",
			KeyStroke.getKeyStroke(KeyEvent.VK_K,shortcutKeyMask));
		transferAction = new transferActionClass("Parameter -> Trajektorie",
			null);
		groesseAction = new groesseActionClass("Größe ändern...",
			KeyStroke.getKeyStroke(KeyEvent.VK_G,shortcutKeyMask));
		//Fenster-Menü:
		showBassinsAction = new showBassinsActionClass(fensterTitel,
			null, this);
	}


	/**
	 * Builds the three own menus (file, plane, basins), registers this window in the shared window
	 * list, then refreshes every window's copy of that list.
	 */
	public void addMenus() {

		//Menüs bevölkern:
		//BassinsAblage-Menü bzw. Datei für Windows:
		if (Main.compiledForMac) {
			ablageMenu = new JMenu("Ablage");
		} else {
			ablageMenu = new JMenu("Datei");
		}
		//Neu-Menü hier von Hand hinzufügen:
		JMenuItem helpItem = new JMenuItem("Neu");
		helpItem.setEnabled(false);
		ablageMenu.add(helpItem);
		//sonstige bekannte Punkte:
		ablageMenu.add(new JMenuItem(openAction));
		ablageMenu.addSeparator();
		ablageMenu.add(new JMenuItem(closeAction));
		ablageMenu.add(new JMenuItem(saveAction));
		ablageMenu.add(new JMenuItem(saveAsAction));
		ablageMenu.add(new JMenuItem(exportAction));
		ablageMenu.addSeparator();
		ablageMenu.add(new JMenuItem(pageSetupAction));
		ablageMenu.add(new JMenuItem(printAction));
		// On the Mac the quit item stays out of the file menu; elsewhere it is added at the end.
		if (Main.compiledForMac==false) {
			ablageMenu.addSeparator();
			ablageMenu.add(new JMenuItem(quitAction));
		}

		// Menu indices matter: bassinMenu item 0 is the stop/continue entry that the start/stop
		// methods relabel.
		mainMenuBar.add(ablageMenu);

		//Ebene-Menü:
		ebeneMenu = new JMenu("Ebene");
		ebeneMenu.add(new JMenuItem(vergrAction));
		ebeneMenu.add(new JMenuItem(verklAction));
		ebeneMenu.add(new JMenuItem(verschAction));
		ebeneMenu.add(new JMenuItem(resetAusschnittAction));
		ebeneMenu.addSeparator();
		ebeneMenu.add(new JMenuItem(verschMagnetAction));
		ebeneMenu.add(new JMenuItem(magnetEinstellenAction));

		mainMenuBar.add(ebeneMenu);

		//Menü-Bassins-Menü:
		bassinMenu = new JMenu("Bassins");
		bassinMenu.add(new JMenuItem(stopContAction));
		bassinMenu.addSeparator();
		bassinMenu.add(new JMenuItem(parameterAction));
		bassinMenu.add(new JMenuItem(transferAction));
		bassinMenu.addSeparator();
		bassinMenu.add(new JMenuItem(groesseAction));
		mainMenuBar.add(bassinMenu);

		//Menüleiste ist jetzt vollständig:
		this.setJMenuBar(mainMenuBar);

		
		//Bassins-eigenes Fenster an die Fensterliste anhängen,
		//damit es von allen Fenstern aufgerufen werden kann:
		JMenu helpMenu = Main.mainMenuBar.getMenu(Main.mainMenuBar.getMenuCount()-1);
		helpMenu.add(new JMenuItem(showBassinsAction));

		// Fenster-Menüs aller Bassins-Fenster aktualisieren
		cloneFensterMenuForAllBassinsWindows();
	}


	//das Fenster-Menü der Hauptmenüleiste in dieses Bassins-Fenster klonen:
	public void cloneFensterMenue() {
		int i;
		//zunächst altes Fenster-Menü aus der eigenen Menüleiste löschen, falls da:
		i = mainMenuBar.getMenuCount()-1;
		// The bar holds three own menus at indices 0..2; only an index above 2 is an earlier copy
		// of the window menu.
		if (i>2) {
			mainMenuBar.remove(i);
		}
		//das Fenster-Menü klonen und anhängen:
		JMenu helpMenu = Main.mainMenuBar.getMenu(Main.mainMenuBar.getMenuCount()-1);
		JMenu thisMenu = new JMenu(helpMenu.getText());
		JMenuItem helpItem;
		for (i=0; i<helpMenu.getItemCount(); i++) {
			helpItem = helpMenu.getItem(i);
			// getItem returns null for separators, so a null item is rebuilt as a separator.
			if (helpItem==null) { //Separator
				thisMenu.addSeparator();
			} else {
				thisMenu.add(new JMenuItem(helpItem.getAction()));
			}
		}
		mainMenuBar.add(thisMenu);
		//die sichtbare Menüleiste neu auslegen, sonst bleibt das neue Menü ohne Größe:
		mainMenuBar.revalidate();
		mainMenuBar.repaint();
	}
	
	//Fenster-Menü in allen Bassins-Fenstern neu klonen:
	public void cloneFensterMenuForAllBassinsWindows() {
		JMenu helpMenu = Main.mainMenuBar.getMenu(Main.mainMenuBar.getMenuCount()-1);
		JMenuItem helpItem;
		int itemCount = helpMenu.getItemCount();
		for (int i=0; i<itemCount; i++) {
			helpItem = helpMenu.getItem(i);
			if (helpItem!=null) {
				Action helpAction = helpItem.getAction();
				if (helpAction instanceof showBassinsActionClass) {
					((showBassinsActionClass)helpAction).parent.cloneFensterMenue();
				}
			}
		}
	}
	

	//Titel dieses Bassins-Fensters ändern:
	public void fensterTitelAendern(String titel) {
		//Fenster-Menü:
		JMenuItem helpItem=null;
		JMenu helpMenu = Main.mainMenuBar.getMenu(Main.mainMenuBar.getMenuCount()-1);
		int itemCount = helpMenu.getItemCount();
		for (int i=0; i<itemCount; i++) {
			helpItem = helpMenu.getItem(i);
			if (helpItem!=null) {
				if (helpItem.getText().equals(fensterTitel)) {
					i=itemCount; //dann raus aus der loop
				}
			}
		}
		//den neuen setzen:
		fensterTitel = titel;
		setTitle(fensterTitel);
		// helpItem stays null only when the window list is empty; then the title is changed but no
		// menu entry is renamed.
		if (helpItem==null) { return; } //Fehler, dann interessiert das FensterMenuItem eh nicht mehr
		// Renaming the shared action relabels every menu item built from it.
		showBassinsAction.putValue(Action.NAME, fensterTitel);
		//alle Fenstermenüs müssen neu aufgebaut werden:
		cloneFensterMenuForAllBassinsWindows();
	}
	
	//Objektstrom, der nur die in den Dateien vorkommenden Klassen zulässt:
	private static ObjectInputStream openObjectStream(InputStream in) throws IOException {
		return new ObjectInputStream(in) {
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				Class<?> c = super.resolveClass(desc);
				if (c == String.class || c == float[].class || Color.class.isAssignableFrom(c)) {
					return c;
				}
				throw new InvalidClassException(desc.getName(), "Klasse nicht erlaubt");
			}
		};
	}

	/**
	 * Reads a file written by save(). Reads must run in exactly the order and with the types
	 * save() writes them, or every later value is misread. Any failure ends in an error dialog,
	 * and the calculation then is not started.
	 */
	public void readFile(File f) {
		System.out.print("Lesen...");
		try (FileInputStream fis = new FileInputStream(f)) {
			file = f;
			ObjectInputStream stream = openObjectStream(fis);
			String dummy;
			// First object is the file type string, "bass" for basins files; it has already been
			// checked by the open action.
			dummy = (String) stream.readObject(); //auch der ID-String
			XMin = stream.readDouble();
			XMax = stream.readDouble();
			YMin = stream.readDouble();
			YMax = stream.readDouble();
			ReibKoeff = stream.readDouble();
			GravConst = stream.readDouble();
			MagAbst = stream.readDouble();
			MagAnz = stream.readInt();
			int i;
			// Always three slots per array and four colours, whatever MagAnz says, matching save().
			for (i=0; i<3; i++) { MagX[i] = stream.readDouble(); }
			for (i=0; i<3; i++) { MagY[i] = stream.readDouble(); }
			for (i=0; i<3; i++) { MagPar[i] = stream.readDouble(); }
			for (i=0; i<4; i++) { MagnetFarben[i] = (Color) stream.readObject(); }
			Genauigkeit = stream.readDouble();
			AnfangsSchrittweite = stream.readDouble();
			MagEntf = stream.readDouble();
			// Stored pane size: save() writes the size of the drawing pane.
			int breite = stream.readInt();
			int hoehe = stream.readInt();
			//Fenstergröße setzen, dafür muss das Hauptfenster bekannt sein:
			JFrame window = (JFrame) calcPane.getTopLevelAncestor();
			window.setSize(breite+window.getWidth()-calcPane.getWidth(), hoehe+window.getHeight()-calcPane.getHeight());
			window.setResizable(false);
			calcPane.setSize(breite, hoehe);
			// Marks the position so that a file without the "V2" marker can be reread from the
			// same place. The mark limit of 10 bytes assumes the marker object is short.
			stream.mark(10);
			if (!((String)stream.readObject()).equals("V2")) {
				System.out.println("!!!!!");
				stream.reset();
				// Older layout: a single band from 0 to 100 with one progress pair and the image.
				// This worker is not added to berechnungsThreads.
				CalcBassins berechnungsThread = new CalcBassins(calcPane, 0, 100);
				berechnungsThread.breite = breite;
				berechnungsThread.hoehe = hoehe;
				berechnungsThread.PixelStaerkeAnfang = stream.readInt();
				berechnungsThread.ykoSave = stream.readInt();
				dummy = (String) stream.readObject(); //der String BILD
				berechnungsThread.bild = ImageIO.read(stream);
			} else {
				//Vektor löschen:
				berechnungsThreads.removeAllElements();
				//neue Threads anlegen:
				prozZahl = stream.readInt();
				System.out.print("pZ:"+prozZahl);
				for (i=0; i<prozZahl; i++) {
					System.out.print(stream.readObject()); //der String
					int y_start = stream.readInt();
					System.out.print("ys:"+y_start);
					int y_end = stream.readInt();
					System.out.print("ye:"+y_end);
					CalcBassins berechnungsThread = new CalcBassins(calcPane, y_start, y_end);
					// Each restored worker gets the parameters that were read above, so the
					// parameter block must be read before the threads.
					berechnungsThread.setValues(
						XMin, XMax, YMin, YMax,
						ReibKoeff, GravConst, MagAbst, MagAnz,
						MagX, MagY, MagPar, MagnetFarben,
						Genauigkeit, AnfangsSchrittweite, MagEntf
					);
					berechnungsThread.PixelStaerkeAnfang = stream.readInt();
					berechnungsThread.ykoSave = stream.readInt();
					//wenn die gespeichert sind, schon wieder berechnet worden:
					berechnungsThread.firsttime = false;
					//jetzt hinzufügen:
					berechnungsThreads.add(berechnungsThread);
				}
				if (berechnungsThreads.size()!=prozZahl) { //sollte eigentlich nicht passieren
					new AutoDialog().display("Fehler:", "Konnte nicht genügend Threads initialisieren!!!", "OK");
					stream.close();
					return;
				}
			}
			BufferedImage bild;
			//jetzt noch das zusammengesetzte Bild:
			System.out.print(stream.readObject()); //der String
			bild = ImageIO.read(stream);
			System.out.print("Bild gelesen");
			System.out.println("b:"+bild.getWidth()+" h:"+bild.getHeight());
			stream.close();
			//und auf die Threads verteilen:
			CalcBassins berechnungsThread;
			Iterator j = berechnungsThreads.iterator();
			while (j.hasNext()) {
				berechnungsThread = (CalcBassins) j.next();
				// Bands are 1-based: the band from yko_start to yko_end covers image rows
				// yko_start-1 to yko_end-1. A band 1..133 takes rows 0..132, which is 133 rows.
				berechnungsThread.bild = bild.getSubimage(0, berechnungsThread.yko_start-1, breite, berechnungsThread.yko_end-berechnungsThread.yko_start+1);
			}

		} catch(Exception ex) {
			new AutoDialog().display(
				"Fehler beim Lesen der Datei!",
				ex.toString()
			);
			return;
		}
		System.out.println("...fertig.");
		repaint();
		//und starten:
		berechnungStarten();
	}


	/**
	 * Writes the format that readFile() expects: type string "bass", parameters, pane size,
	 * marker "V2", thread data, then a PNG of the pane. Changing the order here means changing
	 * readFile() too.
	 */
	public void save(File f) {
		int i=0;
		System.out.print("Schreiben...");
		try (FileOutputStream fos = new FileOutputStream(f)) {
			ObjectOutputStream stream = new ObjectOutputStream(fos);

			stream.writeObject("bass");
			stream.writeDouble(XMin);
			stream.writeDouble(XMax);
			stream.writeDouble(YMin);
			stream.writeDouble(YMax);
			stream.writeDouble(ReibKoeff);
			stream.writeDouble(GravConst);
			stream.writeDouble(MagAbst);
			stream.writeInt(MagAnz);
			// Always writes all three magnet slots and four colours, so the file length does not
			// depend on MagAnz.
			for (i=0; i<3; i++) { stream.writeDouble(MagX[i]); }
			for (i=0; i<3; i++) { stream.writeDouble(MagY[i]); }
			for (i=0; i<3; i++) { stream.writeDouble(MagPar[i]); }
			for (i=0; i<4; i++) { stream.writeObject(MagnetFarben[i]); }
			stream.writeDouble(Genauigkeit);
			stream.writeDouble(AnfangsSchrittweite);
			stream.writeDouble(MagEntf);
			stream.writeInt(calcPane.getWidth());
			stream.writeInt(calcPane.getHeight());
			stream.writeObject("V2");
			//jetzt die Threads, deren Daten und die Bilder:
			CalcBassins berechnungsThread;
			//zunächst Anzahl der Threads:
			stream.writeInt(berechnungsThreads.size());
			//jetzt Threads selbst:
			int i2 = 1;
			Iterator j = berechnungsThreads.iterator();
			while (j.hasNext()) {
				berechnungsThread = (CalcBassins) j.next();
				// Label string before each thread record; readFile() reads it and only prints it.
				stream.writeObject("\nThread "+i2+":\n");
				stream.writeInt(berechnungsThread.yko_start);
				System.out.print(" "+berechnungsThread.yko_start);
				stream.writeInt(berechnungsThread.yko_end);
				System.out.print(" "+berechnungsThread.yko_end);
				stream.writeInt(berechnungsThread.PixelStaerkeAnfang);
				System.out.print(" "+berechnungsThread.PixelStaerkeAnfang);
				stream.writeInt(berechnungsThread.ykoSave);
				System.out.print(" "+berechnungsThread.ykoSave);
				i2++;
			}
			//und ein Bild des darstellungspanes:
			stream.writeObject("\nBILD\n");
			System.out.print("BILD");

			BufferedImage bild = new BufferedImage(calcPane.getWidth(), calcPane.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics gra = bild.createGraphics();
			// Magnets are left out of the stored image, since the magnet points are drawn on top
			// again after loading. The flag is set back right after painting.
			zeichneMagnete = false;
			calcPane.paint(gra);
			zeichneMagnete = true;
			ImageIO.write(bild, "png", stream);
			stream.close();
			// Set only after the stream was closed without an exception.
			isSaved=true;
			System.out.println("...fertig.");
		} catch(Exception ex) {
			isSaved=false;
			new AutoDialog().display(
				"Fehler beim Schreiben der Datei!",
				ex.toString()
			);
		}
	}


	//Klasse für neues Bassins-Fenster:
	public class newBassinsActionClass extends AbstractAction {
		public newBassinsActionClass(String text, KeyStroke shortcut) {
			super(text);
			putValue(ACCELERATOR_KEY, shortcut);
		}

		public void actionPerformed(ActionEvent e) {
			// Creates a window from the trajectory parameters and starts its calculation right
			// away.
			new Bassins(Main, null).berechnungStarten();
		}
	}


	//Klasse für schließe Bassins-Fenster:
	public class closeActionClass extends AbstractAction {
		public closeActionClass(String text, KeyStroke shortcut) {
			super(text);
			putValue(ACCELERATOR_KEY, shortcut);
		}

		public void actionPerformed(ActionEvent e) {
			askCloseWindow();
		}
	}


	//Klasse für Datei öffnen:
	public class openActionClass extends AbstractAction {
		public openActionClass(String text, KeyStroke shortcut) {
			super(text);
			putValue(ACCELERATOR_KEY, shortcut);
		}

		public void actionPerformed(ActionEvent e) {
			FileDialog fileOpenDialog = new FileDialog((JFrame) calcPane.getTopLevelAncestor(), "Geben Sie Name und Ort der Datei an...", FileDialog.LOAD);
			fileOpenDialog.setVisible(true);

			if (fileOpenDialog.getFile() != null) {
				File file = new File(fileOpenDialog.getDirectory(),fileOpenDialog.getFile());
				try (FileInputStream fis = new FileInputStream(file)) {
					ObjectInputStream stream = openObjectStream(fis);
					String ID;
					ID = (String) stream.readObject();
					//überprüfen, ob wirklich eine Bassins-Datei ausgewählt wurde:
					if (!ID.equals("traj")) {
						//dann versuchen, eine Bassins-Datei zu laden
						if (!ID.equals("bass")) {
							throw new Exception();
						}
					} else {
						if (new AutoDialog().display(
							"Es handelt sich um eine Trajektorien-Datei.",
							"Die aktuellen Trajektorien werden beim"+
							" Laden gelöscht.",
							"Fortfahren", "Abbrechen"
						)) {
							Main.trajektorie.open(file);
						}
						return; //das passiert auch, wenn abgebrochen wurde
					}
					// Counts every opened basins file, even though the file name becomes the title
					// here.
					Main.bassinsNumber++;
					Bassins newBassins = new Bassins(Main, fileOpenDialog.getFile());
					newBassins.readFile(file);
				} catch(Exception ex) {
					new AutoDialog().display(
						"Fehler beim Öffnen der Datei!",
						"Die Datei ist nicht lesbar.",
						"OK"
					);
				}
			}
		}
	}


	//Klasse für Datei speichern:
	public class saveActionClass extends AbstractAction {
		public saveActionClass(String text, KeyStroke shortcut) {
			super(text);
			putValue(ACCELERATOR_KEY, shortcut);
		}

		public void actionPerformed(ActionEvent e) {
			//Berechnung gegebenenfalls pausieren und danach wieder starten:
			boolean wasrunning = false;
			if (berechnungLaeuft()) {
				wasrunning = true;
				berechnungStoppen();
			}
			// Without a known file this behaves like "save as"; afterwards the window title
			// becomes the chosen file name.
			if (file == null) {
				FileDialog fileSaveDialog = new FileDialog((JFrame) calcPane.getTopLevelAncestor(), "Geben Sie Name und Ort der Datei an...", FileDialog.SAVE);
				fileSaveDialog.setFile(fensterTitel + ".mpendb");
				fileSaveDialog.setVisible(true);

				if (fileSaveDialog.getFile() != null) {
					try {
						file = new File(fileSaveDialog.getDirectory(),fileSaveDialog.getFile());
						save(file);
						if (isSaved) { fensterTitelAendern(fileSaveDialog.getFile()); } else { file = null; }
					} catch(Exception ex) {
						new AutoDialog().display(
							"Fehler!", "Kann die Datei nicht schreiben.", "OK"
						);
						file = null;
					}
				}
			} else {
				//unter bestehendem Namen sichern:
				save(file);
			}
			if (wasrunning) { berechnungStarten(); }
		}
	}


	//Klasse für Datei speichern unter:
	public class saveAsActionClass extends AbstractAction {
		public saveAsActionClass(String text, KeyStroke shortcut) {
			super(text);
			putValue(ACCELERATOR_KEY, shortcut);
		}

		public void actionPerformed(ActionEvent e) {
			//Berechnung gegebenenfalls pausieren und danach wieder starten:
			boolean wasrunning = false;
			if (berechnungLaeuft()) {
				wasrunning = true;
				berechnungStoppen();
			}
			FileDialog fileSaveDialog = new FileDialog((JFrame) calcPane.getTopLevelAncestor(), "Geben Sie Name und Ort der Datei an...", FileDialog.SAVE);
			fileSaveDialog.setFile(fensterTitel + ".mpendb");
			fileSaveDialog.setVisible(true);
			if (fileSaveDialog.getFile() != null) {
				try {
					file = new File(fileSaveDialog.getDirectory(),fileSaveDialog.getFile());
					save(file);
					if (isSaved) { fensterTitelAendern(fileSaveDialog.getFile()); } else { file = null; }
				} catch(Exception ex) {
					new AutoDialog().display(
						"Fehler!", "Kann die Datei nicht schreiben.", "OK"
					);
					file = null;
				}
			}
			if (wasrunning) { berechnungStarten(); }
		}
	}


	public class exportActionClass extends AbstractAction {
		public exportActionClass(String text, KeyStroke shortcut) {
			super(text);
			putValue(ACCELERATOR_KEY, shortcut);
		}

		public void actionPerformed(ActionEvent e) {
			//Berechnung gegebenenfalls pausieren und danach wieder starten:
			boolean wasrunning = false;
			if (berechnungLaeuft()) {
				wasrunning = true;
				berechnungStoppen();
			}
			// The dialog belongs to the trajectory window, not to this one.
			FileDialog fileSaveDialog = new FileDialog((JFrame) Main.trajektorie.getTopLevelAncestor(), "Geben Sie Name und Ort der Bilddatei an...", FileDialog.SAVE);
			fileSaveDialog.setFile(fensterTitel + ".png");
			fileSaveDialog.setVisible(true);
			if (fileSaveDialog.getFile() != null) {
				try {
					File file = new File(fileSaveDialog.getDirectory(),fileSaveDialog.getFile());
					BufferedImage bild = new BufferedImage(calcPane.getWidth(), calcPane.getHeight(), BufferedImage.TYPE_INT_RGB);
					Graphics gra = bild.createGraphics();
					// Unlike save(), the exported picture includes the magnet points.
					calcPane.paint(gra);
					ImageIO.write(bild, "png", file);
				} catch(Exception ex) {
					new AutoDialog().display(
						"Fehler!",
						"Kann die Datei nicht schreiben."
					);
				}
			}
			if (wasrunning) { berechnungStarten(); }
		}
	}


	//Klasse für Papiereinrichtung:
	public class pageSetupActionClass extends AbstractAction {
		public pageSetupActionClass(String text, KeyStroke shortcut) {
			super(text);
			putValue(ACCELERATOR_KEY, shortcut);
		}

		public void actionPerformed(ActionEvent e) {
			pageFormat = printJob.pageDialog(printJob.defaultPage());
			printJob.defaultPage(pageFormat);
		}
	}


	//Klasse für Drucken:
	public class printActionClass extends AbstractAction {
		public printActionClass(String text, KeyStroke shortcut) {
			super(text);
			putValue(ACCELERATOR_KEY, shortcut);
		}

		public void actionPerformed(ActionEvent e) {
			doPrint();
		}
	}


	public void doPrint() {
		//wie im Hauptfenster: mit dem gewählten Papierformat (sonst der Standardseite) drucken:
		printJob.setPrintable(this, pageFormat != null ? pageFormat : printJob.defaultPage());
		if (printJob.printDialog()) {
			try {
				printJob.print();
			} catch(PrinterException ex) {
				new AutoDialog().display("Fehler beim Drucken!", ex.toString());
			}
		}
	}


	//nur eine Seite: das Bild der Bassins
	public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
		if (pageIndex >= 1) {
			return Printable.NO_SUCH_PAGE;
		}
		((Graphics2D)g).translate(pf.getImageableX(), pf.getImageableY());
		calcPane.paint(g);
		return Printable.PAGE_EXISTS;
	}


	//Klasse für Beenden:
	public class quitActionClass extends AbstractAction {
		public quitActionClass( String text, KeyStroke shortcut ) {
			super( text );
			putValue( ACCELERATOR_KEY, shortcut );
		}

		public void actionPerformed( ActionEvent e ) {
			System.exit(0);
		}
	}


	//Klasse für Verschieben:
	public class verschActionClass extends AbstractAction {
		public verschActionClass(String text, KeyStroke shortcut) {
			super(text);
			putValue(ACCELERATOR_KEY, shortcut);
		}

		public void actionPerformed(ActionEvent e) {
			//erstmal Berechnung pausieren:
			berechnungStoppen();
			// Stops the calculation first; the selection happens with the mouse, and mouseReleased
			// restarts a fresh calculation.
			whatToDo = Statics.MOVE;
		}
	}


	//Klasse für Vergrößern:
	public class vergrActionClass extends AbstractAction {
		public vergrActionClass(String text, KeyStroke shortcut) {
			super(text);
			putValue(ACCELERATOR_KEY, shortcut);
		}

		public void actionPerformed(ActionEvent e) {
			//erstmal Berechnung pausieren:
			berechnungStoppen();
			whatToDo = Statics.ZOOM_IN; //0 sperrt die selektion beim Linskklick
		}
	}


	//Klasse für Verkleinern:
	public class verklActionClass extends AbstractAction {
		public verklActionClass(String text, KeyStroke shortcut) {
			super(text);
			putValue(ACCELERATOR_KEY, shortcut);
		}

		public void actionPerformed(ActionEvent e) {
			//erstmal Berechnung pausieren:
			berechnungStoppen();
			whatToDo = Statics.ZOOM_OUT; //0 sperrt die selektion beim Linskklick
		}
	}


	//Klasse für Zurücksetzen:
	public class resetAusschnittActionClass extends AbstractAction {
		public resetAusschnittActionClass(String text, KeyStroke shortcut) {
			super(text);
			putValue(ACCELERATOR_KEY, shortcut);
		}

		public void actionPerformed(ActionEvent e) {
			//Flag zurücksetzen. whatToDo = 0 sperrt die selektion beim Linksklick
			whatToDo = Statics.NOTHING;
			//vergrößerungsdaten zurücksetzen:
			XMin = Statics.XMIN; XMax = Statics.XMAX; YMin = Statics.YMIN; YMax = Statics.YMAX;
			berechneNeu();
		}
	}


	//Klasse für Magneten verschieben:
	public class verschMagnetActionClass extends AbstractAction {
		public verschMagnetActionClass(String text, KeyStroke shortcut) {
			super(text);
			putValue(ACCELERATOR_KEY, shortcut);
		}

		public void actionPerformed(ActionEvent e) {
			//Berechnung stoppen:
			berechnungStoppen();
			// Move-magnet mode; the hand cursor is reset after a successful drag or by Escape.
			whatToDo = Statics.MOVEMAGNETS; //0 sperrt die selektion beim Linskklick
			//und Cursor ändern:
			calcPane.setCursor(new Cursor(Cursor.HAND_CURSOR));
		}
	}


	//Klasse für Magnete einstellen:
	public class magnetEinstellenActionClass extends AbstractAction {
		public magnetEinstellenActionClass(String text, KeyStroke shortcut) {
			super(text);
			putValue(ACCELERATOR_KEY, shortcut);
		}

		public void actionPerformed(ActionEvent e) {
			//Berechnung gegebenfalls pausieren und danach wieder starten:
			boolean wasrunning = false;
			if (berechnungLaeuft()) {
				wasrunning = true;
				berechnungStoppen();
			}
			MagneteEinstellen magEinstellen;
			magEinstellen = new MagneteEinstellen((JFrame)calcPane.getTopLevelAncestor(), true);
			magEinstellen.setValues(MagAnz, MagX, MagY, MagPar, MagnetFarben);
			magEinstellen.setVisible(true);
			// On OK the new magnet data replace the old and all bands are recomputed; on cancel
			// the old calculation simply continues.
			if (magEinstellen.okButtonPressed) {
				int i;
				for (i=0; i<MagAnz; i++) { MagX[i] = magEinstellen.magX[i]; }
				for (i=0; i<MagAnz; i++) { MagY[i] = magEinstellen.magY[i]; }
				for (i=0; i<MagAnz; i++) { MagPar[i] = magEinstellen.magSt[i]; }
				for (i=0; i<MagAnz+1; i++) { MagnetFarben[i] = magEinstellen.magFarbe[i]; }
			} else {
				//nix ändern und Berechnung ggf. wieder starten:
				if (wasrunning) { berechnungStarten(); }
				return;
			}
			berechneNeu();
		}
	}


	//Klasse für Stop/Cont:
	public class stopContActionClass extends AbstractAction {
		public stopContActionClass(String text, KeyStroke shortcut) {
			super(text);
			putValue(ACCELERATOR_KEY, shortcut);
		}

		public void actionPerformed(ActionEvent e) {
			if (berechnungLaeuft()) {
				berechnungStoppen();
			} else {
				berechnungStarten();
			}
		}
	}


	//Klasse für Parameter ändern:
	public class parameterActionClass extends AbstractAction {
		public parameterActionClass(String text, KeyStroke shortcut) {
			super(text);
			putValue(ACCELERATOR_KEY, shortcut);
		}

		public void actionPerformed(ActionEvent e) {
			//Berechnung gegebenenfalls pausieren und danach wieder starten:
			boolean wasrunning = false;
			if (berechnungLaeuft()) {
				wasrunning = true;
				berechnungStoppen();
			}
			ParameterEingabe eingabe;
			eingabe = new ParameterEingabe(ich, true);
			eingabe.setValues(
				XMin, XMax, YMin, YMax,
				ReibKoeff, GravConst, MagAbst,
				Genauigkeit, AnfangsSchrittweite, MagEntf,
				MagAnz, MagX, MagY, MagPar, MagnetFarben
			);
			eingabe.setVisible(true);
			if (eingabe.okButtonPressed) {
				XMin = eingabe.xmin;
				XMax = eingabe.xmax;
				YMin = eingabe.ymin;
				YMax = eingabe.ymax;
				ReibKoeff = eingabe.reibKoeff;
				GravConst = eingabe.gravKonst;
				MagAbst = eingabe.magAbst;
				Genauigkeit = eingabe.genauigkeit;
				AnfangsSchrittweite = eingabe.schrittweite;
				MagEntf = eingabe.endeEntf;
				// Magnet data are only taken over when the dialog reports a change; the other
				// parameters are always taken over.
				if (eingabe.magnetsChanged) { //nur wenn geändert worden ist
					MagAnz = eingabe.magAnz;
					int i;
					for (i=0; i<MagAnz; i++) { MagX[i] = eingabe.magX[i]; }
					for (i=0; i<MagAnz; i++) { MagY[i] = eingabe.magY[i]; }
					for (i=0; i<MagAnz; i++) { MagPar[i] = eingabe.magSt[i]; }
					for (i=0; i<MagAnz+1; i++) { MagnetFarben[i] = eingabe.magFarbe[i]; }
				}
			} else {
				//nix ändern und Berechnung ggf. wieder starten:
				if (wasrunning) { berechnungStarten(); }
				return;
			}
			berechneNeu();
		}
	}


	public class transferActionClass extends AbstractAction {
		public transferActionClass(String text, KeyStroke shortcut) {
			super(text);
			putValue(ACCELERATOR_KEY, shortcut);
		}

		/**
		 * Copies this window's parameters back into the trajectory window and rebuilds its
		 * background and button bar.
		 */
		public void actionPerformed(ActionEvent e) {
			Main.trajektorie.XMin = XMin;
			Main.trajektorie.XMax = XMax;
			Main.trajektorie.YMin = YMin;
			Main.trajektorie.YMax = YMax;
			Main.trajektorie.ReibKoeff = ReibKoeff;
			Main.trajektorie.GravConst = GravConst;
			Main.trajektorie.MagAbst = MagAbst;
			Main.trajektorie.Genauigkeit = Genauigkeit;
			Main.trajektorie.AnfangsSchrittweite = AnfangsSchrittweite;
			Main.trajektorie.MagEntf = MagEntf;
			Main.trajektorie.MagAnz = MagAnz;
			int i;
			for (i=0; i<MagAnz; i++) { Main.trajektorie.MagX[i] = MagX[i]; }
			for (i=0; i<MagAnz; i++) { Main.trajektorie.MagY[i] = MagY[i]; }
			for (i=0; i<MagAnz; i++) { Main.trajektorie.MagPar[i] = MagPar[i]; }
			for (i=0; i<MagAnz+1; i++) { Main.trajektorie.MagnetFarben[i] = MagnetFarben[i]; }
			Main.buttonLeiste.update();
			Main.trajektorie.CalcBackground(Main.trajektorie.hintergrundBild, Main.trajektorie);
		}
	}


	//Klasse für Groesse aendern:
	public class groesseActionClass extends AbstractAction {
		public groesseActionClass(String text, KeyStroke shortcut) {
			super(text);
			putValue(ACCELERATOR_KEY, shortcut);
		}

		public void actionPerformed(ActionEvent e) {
			//Berechnung gegebenenfalls pausieren und danach wieder starten:
			boolean wasrunning = false;
			if (berechnungLaeuft()) {
				wasrunning = true;
				berechnungStoppen();
			}
			GroesseEingabe eingabe;
			eingabe = new GroesseEingabe(ich, true, calcPane.getWidth(), calcPane.getHeight());
			eingabe.showEingabe();
			//falls abgebrochen wurde:
			if (eingabe.canceled) {
				//Berechnung wieder starten:
				if (wasrunning) { berechnungStarten(); }
				return; // Aktion ist hier zu ende
			}
			//Fenstergröße setzen, dafür muss das Hauptfenster bekannt sein:
			JFrame window = (JFrame) calcPane.getTopLevelAncestor();
			// The difference between frame and pane size is the border and menu height, kept when
			// the pane gets its new size.
			int deltaX = window.getWidth()-calcPane.getWidth();
			int deltaY = window.getHeight()-calcPane.getHeight();
			//und das Fenster in seiner neuen Größe darstellen:
			window.setSize(eingabe.breite+deltaX, eingabe.hoehe+deltaY);
			window.setResizable(false);
			calcPane.setSize(eingabe.breite, eingabe.hoehe);
			berechneNeu();
		}
	}


	//Klasse für Bassins-Fenster anzeigen:
	public class showBassinsActionClass extends AbstractAction {
		Bassins parent;
		public showBassinsActionClass(String text, KeyStroke shortcut, Bassins p) {
			super(text);
			putValue(ACCELERATOR_KEY, shortcut);
			parent = p;
		}

		public void actionPerformed(ActionEvent e) {
			parent.setVisible(true);
		}
	}


	/**
	 * Throws away all workers and splits the pane height into prozZahl bands, then starts them
	 * again. Example: height 400 with 3 threads gives y_delta 133 and bands 1..133, 134..266 and
	 * 267..400. The last band takes the remainder.
	 */
	public void berechneNeu() {

		//alte Threads stoppen:
		int y_start, y_end, y_delta, i;
		y_end = 0;

		if (berechnungsThreads.size()!=0) {
			// Stops and joins the running threads before the workers are dropped, so no old thread
			// keeps painting into the pane.
			berechnungStoppen(); //stoppt und rückt das Ding aus der Laufliste
			//die alten Threads löschen:
			berechnungsThreads.removeAllElements();
		}

		//Bereich in Threads entsprechend anpassen:
		System.out.println("Verwende " + prozZahl + " Threads.");
		y_delta = calcPane.getHeight()/prozZahl;
		for (i=0; i<prozZahl; i++) {
			y_start = y_end+1;
			y_end += y_delta;
			if (i==prozZahl-1) {
				y_end = calcPane.getHeight();
			}

			CalcBassins berechnungsThread = new CalcBassins(calcPane, y_start, y_end);
			//HIER werden alle möglichen Daten übergeben:
			berechnungsThread.setValues(
				XMin, XMax, YMin, YMax,
				ReibKoeff, GravConst, MagAbst, MagAnz,
				MagX, MagY, MagPar, MagnetFarben,
				Genauigkeit, AnfangsSchrittweite, MagEntf);
			berechnungsThreads.add(berechnungsThread);
		}
		if (berechnungsThreads.size()!=prozZahl) { //sollte eigentlich nicht passieren
			new AutoDialog().display("Fehler:", "Konnte nicht genügend Threads initialisieren!!!", "OK");
			return;
		}

		//für Uhrzeit:
		startZeitCal = Calendar.getInstance();

		//und jetzt die Threads starten:
		berechnungStarten();

	}

	/**
	 * True while at least one worker reports that it is still running.
	 */
	private boolean berechnungLaeuft() {

		CalcBassins berechnungsThread;
		Iterator j = berechnungsThreads.iterator();
		while (j.hasNext()) {
			berechnungsThread = (CalcBassins) j.next();
			if (berechnungsThread.stillrunning) {
				return true;
			}
		}
		return false;

	}


	/**
	 * The calculation counts as finished once every worker's PixelStaerkeAnfang has fallen to 0 or
	 * below. The title is changed only in that case.
	 */
	private boolean berechnungFertig() {

		CalcBassins berechnungsThread;
		Iterator j = berechnungsThreads.iterator();
		while (j.hasNext()) {
			berechnungsThread = (CalcBassins) j.next();
			if (berechnungsThread.PixelStaerkeAnfang>0) {
				return false;
			}
		}
		setTitle(fensterTitel + " - fertig");
		return true;

	}

	/**
	 * Wraps each worker in a fresh Thread, because a Thread can be started only once, while the
	 * workers keep their state across pauses. The stop flag is cleared before any thread starts.
	 */
	private void berechnungStarten() {

		//jede Menge Kram, damit wir mit einer (hoffentlich) lauffähigen Liste anderer Threads anfangen:
		threadListe.removeAllElements();
		CalcBassins berechnungsThread;
		Iterator j = berechnungsThreads.iterator();
		while (j.hasNext()) {
			berechnungsThread = (CalcBassins) j.next();
			berechnungsThread.stop = false;
			threadListe.add(new Thread(berechnungsThread));
		}

		//und jetzt die Threads starten:
		j = threadListe.iterator();
		while (j.hasNext()) {
			((Thread)j.next()).start();
		}

		this.setTitle(fensterTitel + " - rechne");
		bassinMenu.getItem(0).setText("Berechnung anhalten");
		bassinMenu.getItem(0).setEnabled(true);
		isSaved = false;

	}

	/**
	 * Sets every worker's stop flag, then waits for all threads of the current run. The menu entry
	 * is disabled while waiting, so stop/continue can't be triggered twice.
	 */
	private void berechnungStoppen() {

		//stoppen:
		this.setTitle(fensterTitel + " - stoppe");
		bassinMenu.getItem(0).setEnabled(false);
		CalcBassins berechnungsThread;
		Iterator j = berechnungsThreads.iterator();
		while (j.hasNext()) {
			berechnungsThread = (CalcBassins) j.next();
			berechnungsThread.stop = true;
		}
		//auf beenden warten:
		try {
			j = threadListe.iterator();
			while (j.hasNext()) {
				((Thread)j.next()).join();
			}
		} catch (InterruptedException e) {
			//darf hier passieren
		}
		//alle threads aus der Liste löschen:
		threadListe.removeAllElements();

		bassinMenu.getItem(0).setText("Berechnung fortsetzen");
		bassinMenu.getItem(0).setEnabled(true);
		this.setTitle(fensterTitel + " - gestoppt");

	}
	

	/**
	 * Drawing pane: draws the bands of all workers, the magnet points and the mouse selection for
	 * zoom, pan and magnet moves.
	 */
	class calcPaneClass extends JPanel implements MouseListener, MouseMotionListener {


		//nur für paint:
		private int i;
		private Point point;
		private double XVersch, YVersch, XFaktor, YFaktor;
		private AWTEventListener tastenListener;


		public calcPaneClass() {
			addMouseListener(this);
			addMouseMotionListener(this);
			//Tastaturereignisse abfangen (Escape bricht die Auswahl ab):
			Toolkit.getDefaultToolkit().addAWTEventListener(tastenListener = new AWTEventListener(){
				public void eventDispatched(AWTEvent event) {
					keyEventHandler((KeyEvent)event);
				}
			},AWTEvent.KEY_EVENT_MASK);
		}


		/**
		 * Maps pixels to plane coordinates. YFaktor is negative because screen y grows downward.
		 * Example: XMin -7, XMax 7 and width 600 give XFaktor 14/600, about 0.0233 per pixel, with
		 * pixel 0 at x = -7.
		 */
		protected void CalcFakVersch() {
			//Faktor berechnen:
			XFaktor = (XMax-XMin)/calcPane.getWidth();
			YFaktor = -(YMax-YMin)/calcPane.getHeight();
			//Verschiebung berechen:
			XVersch = XMin;
			YVersch = YMax;
		}

		protected Point XyToScreen(double x, double y) {
			Point point = new Point();
			// Inverse of ScreenToXy, cut to whole pixels.
			point.x = (int) ((x - XVersch)/XFaktor);
			point.y = (int) ((y - YVersch)/YFaktor);
			return point;
		}

		protected double[] ScreenToXy(int xscreen, int yscreen) {
			double[] v = new double[2];
			v[0] = xscreen * XFaktor + XVersch;
			v[1] = yscreen * YFaktor + YVersch;
			return v;
		}

		/**
		 * Each band image is drawn at row yko_start-1 because bands are 1-based. The magnet points
		 * are redrawn once per band that already has an image.
		 */
		public void paint(Graphics g) {
			super.paint(g);
			CalcFakVersch();
			if (berechnungsThreads.size()!=0) {
				CalcBassins berechnungsThread;
				Iterator j = berechnungsThreads.iterator();
				while (j.hasNext()) {
					berechnungsThread = (CalcBassins) j.next();

					if (berechnungsThread.bild != null) {
						g.drawImage(berechnungsThread.bild, 0, berechnungsThread.yko_start-1, berechnungsThread.bild.getWidth(), berechnungsThread.bild.getHeight(), this);
						g.setColor(Color.white);

						//Magnete:
						if (zeichneMagnete) {

							g.setColor(Color.black);
							for (i = 0; i < MagAnz; i++) {
								point = XyToScreen(MagX[i], MagY[i]);
								// A magnet with strength 0 is not drawn.
								if (MagPar[i]!=0) {
									g.fillOval(point.x-2, point.y-2, 5, 5);
								}
							}

						}
					}
				}
				

				// Once all bands are done, the stop/continue entry is disabled.
				if (berechnungFertig()) {
					if (bassinMenu.getItem(0).isEnabled()) {
						bassinMenu.getItem(0).setEnabled(false);
					}
				}

			}
		}


		//kurze Zusatzdefinitionen, damit die ersten Klicks nicht rauskommen:
		int x1 = -1;
		int x2 = -1;
		int y1, x3 = -1, y3 = -1;
		int y2;

		//MausHandler:
		boolean mouseGedrueckt = false;
		public void mouseMoved(MouseEvent e) {
			if ((whatToDo!=Statics.NOTHING) && (whatToDo!=Statics.MOVEMAGNETS)) {
				Graphics gra = getGraphics();
				// XOR drawing: drawing the same line twice restores the picture, so the old
				// crosshair is erased by drawing it again at x3/y3.
				gra.setXORMode(Color.white);
				if ((e.getX()!=x2) && (e.getY()!=y2)) {
					if (x3!=-1) {
						gra.drawLine(0, y3, getWidth(), y3);
						gra.drawLine(x3, 0, x3, getHeight());
					}
					gra.drawLine(0, e.getY(), getWidth(), e.getY());
					gra.drawLine(e.getX(), 0, e.getX(), getHeight());
					x3 = e.getX();
					y3 = e.getY();
				}
			}
		}
		public void mouseDragged(MouseEvent e) {
			//nichts zu tun, wenn keine Aktion gewählt ist:
			if (whatToDo == Statics.NOTHING) { return; }
			//Alte Linien rückgängig machen
			Graphics gra = getGraphics();
			gra.setXORMode(Color.white);
			// Ignores events where either coordinate is unchanged from the last point.
			if ((e.getX()==x2) || (e.getY()==y2)) { return; }
			if (whatToDo!=Statics.MOVEMAGNETS) {
				if (x3!=-1) {
					gra.drawLine(0, y3, getWidth(), y3);
					gra.drawLine(x3, 0, x3, getHeight());
					x3 = -1;
				}
				gra.drawLine(0, e.getY(), getWidth(), e.getY());
				gra.drawLine(e.getX(), 0, e.getX(), getHeight());
				x3 = e.getX();
				y3 = e.getY();
			}
			//jetzt schöne Linien zeichnen
			switch(whatToDo) {
				case Statics.ZOOM_IN: case Statics.ZOOM_OUT:
					// Erases the previous rubber lines by drawing them again in XOR mode before
					// drawing the new ones.
					if (x2>=0) {
						gra.drawLine(x1, y1, x2, y1);
						gra.drawLine(x1, y1, x1, y2);
					}
					x2 = e.getX();
					y2 = e.getY();
					gra.drawLine(x1, y1, x2, y1);
					gra.drawLine(x1, y1, x1, y2);
					break;
				case Statics.MOVE:
					if (x2>=0) {
						gra.drawLine(x1, y1, x2, y2);
					}
					x2 = e.getX();
					y2 = e.getY();
					gra.drawLine(x1, y1, x2, y2);
					break;
				case Statics.MOVEMAGNETS:
					if (ausgewaehlterMagnet>=0) {
						if (x2>=0) {
							gra.fillOval(x2-3, y2-3, 5, 5);
						}
						x2 = e.getX();
						y2 = e.getY();
						gra.fillOval(x2-3, y2-3, 5, 5);
					}
					break;
			}
		}
		public void mouseClicked(MouseEvent e) {
		}
		/**
		 * Starts a selection. x2/y2 are set back to -1 so the first drag has nothing to erase.
		 */
		public void mousePressed(MouseEvent e) {
			Graphics gra = getGraphics();
			x1 = e.getX();
			y1 = e.getY();
			x2 = -1;
			y2 = -1;
			mouseGedrueckt = true;

			if (whatToDo==Statics.MOVEMAGNETS) {
				ausgewaehlterMagnet = -1;
				//suchen, ob an der Mausposition ein Magnet ist:
				for( int i = 0; i < MagAnz; i++) {
					Point point = XyToScreen(MagX[i],MagY[i]);
					// A magnet counts as hit within 4 pixels in both directions of its drawn
					// position.
					if(Math.abs(e.getX()-point.x) < 5) {
						if(Math.abs(e.getY()-point.y) < 5) {
							//Magnet markieren:
							gra.setXORMode(Color.white);
							gra.fillOval(point.x-3, point.y-3, 5, 5);
							ausgewaehlterMagnet=i;
						}
					}

				}
			}
		}
		public void mouseReleased(MouseEvent e) {
			mouseGedrueckt = false;
			if (whatToDo==Statics.NOTHING) { return; }
			Graphics gra = getGraphics();
			// XOR mode again so the last rubber lines vanish when drawn once more.
			gra.setXORMode(Color.white);//damit jetzt auch das rechte Linienende korrekt gelöscht wird
			x2 = e.getX();
			y2 = e.getY();
			switch(whatToDo) {
				case Statics.ZOOM_IN:
					gra.drawRect(x1, y1, x2-x1, y2-y1);
					break;
				case Statics.ZOOM_OUT:
					gra.drawRect(x1, y1, x2-x1, y2-y1);
					break;
				case Statics.MOVE:
					gra.drawLine(x1, y1, x2, y2);
					break;
			}
			//Nur weiter, falls nicht nur geklickt wurde:
			if ((Math.abs(x1-x2)<5) && (Math.abs(y1-y2)<5))  { return; }

			double [] vect1 = ScreenToXy(x1,y1);
			double [] vect2 = ScreenToXy(x2,y2);
			switch(whatToDo) {
				case Statics.ZOOM_IN:
					//Daten verändern:
					if(vect1[0]<vect2[0]) {
						XMin = vect1[0];
						XMax = vect2[0];
					} else {
						XMin = vect2[0];
						XMax = vect1[0];
					}
					if(vect1[1]<vect2[1]) {
						YMin = vect1[1];
						YMax = vect2[1];
					} else {
						YMin = vect2[1];
						YMax = vect1[1];
					}
					break;
				case Statics.ZOOM_OUT:
					double fakt;
					if (vect1[0] > vect2[0]) {
						double help = vect1[0];
						vect1[0] = vect2[0];
						vect2[0] = help;

					}
					if (vect1[1] > vect2[1]) {
						double help = vect1[1];
						vect1[1] = vect2[1];
						vect2[1] = help;
					}
					// Zoom out: the current plane is mapped onto the dragged rectangle. Example:
					// width 14 and a rectangle 7 wide give fakt 2, so the new width is 28, and
					// XMin moves left by 2 times the rectangle's offset from XMin.
					fakt = (XMax-XMin)/(vect2[0] - vect1[0]);
		   			double help = XMax-XMin;
					XMin = XMin - fakt * (vect1[0] - XMin);
					XMax = XMin + fakt * help;

					fakt = (YMax-YMin)/(vect2[1] - vect1[1]);
		   			help = YMax-YMin;
					YMin = YMin - fakt * (vect1[1] - YMin);
					YMax = YMin + fakt * help;
					break;
				case Statics.MOVE:
					// Pan: the plane moves against the drag, so the dragged content follows the
					// mouse.
					XMin = XMin - (vect2[0]-vect1[0]);
					XMax = XMax - (vect2[0]-vect1[0]);
					YMin = YMin - (vect2[1]-vect1[1]);
					YMax = YMax - (vect2[1]-vect1[1]);
					break;
				case Statics.MOVEMAGNETS:
					if(ausgewaehlterMagnet>=0) {
						MagX[ausgewaehlterMagnet]=vect2[0];
						MagY[ausgewaehlterMagnet]=vect2[1];
					} else {
						return; //kein Magnet ausgewählt, berechneNeu darf nicht aufgerufen werden
					}
					break;
			}
			// Resets the mode and the saved points before recomputing, so the next press starts
			// fresh.
			whatToDo = Statics.NOTHING;	//0 sperrt die Selektion
			x1 = -1;	//wichtig, weil sonst seltsame Sachen passieren
			x2 = -1;	//wichtig, weil sonst seltsame Sachen passieren
			x3 = -1;	//wichtig, weil sonst seltsame Sachen passieren
			berechneNeu();
			calcPane.setCursor(Cursor.getDefaultCursor());
		}
		public void mouseEntered(MouseEvent e) {
		}
		public void mouseExited(MouseEvent e) {
		}


		public void keyEventHandler(KeyEvent event) {
			if( event.getID() == KeyEvent.KEY_PRESSED ) {
				switch(event.getKeyCode()) {
					case KeyEvent.VK_ESCAPE:
						if (whatToDo!=Statics.NOTHING) {
							whatToDo = Statics.NOTHING;	//0 sperrt die Selektion
							x1 = -1;	//wichtig, weil sonst seltsame Sachen passieren
							x2 = -1;	//wichtig, weil sonst seltsame Sachen passieren
							x3 = -1;	//wichtig, weil sonst seltsame Sachen passieren
							calcPane.setCursor(Cursor.getDefaultCursor());
							repaint();
							//Berechnung wieder starten, wenn sie angehalten ist:
							if (bassinMenu.getItem(0).getText().equals("Berechnung fortsetzen")) {
								berechnungStarten();
							}
						}
				}
			}
		}

	}


}
