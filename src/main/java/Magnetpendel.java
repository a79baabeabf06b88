/*
 * Builds the main window of a magnet-pendulum simulation: a toolbar on top, a bordered panel
 * holding the trajectory view, and a menu bar whose items are Swing actions. The constructor
 * creates the actions first, then the menus that wrap them, installs an application-wide Escape
 * listener and a close handler, and finally creates the Trajektorie view and shows the frame. Most
 * actions read or write public fields of trajektorie directly, such as the interaction mode, the
 * plot bounds and the magnet arrays, then recompute its background and repaint. File actions share
 * the remembered file, and the print actions share one print job with this frame as the Printable
 * that renders the panel.
 */
import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;

/**
 * Implements Printable itself, so doPrint hands this frame to the print job and print renders
 * grafikPane onto the page.
 */
public class Magnetpendel extends JFrame implements Printable {


	protected AboutBox aboutBox;
	protected Bassins bassins;
	protected Trajektorie trajektorie;
	protected JPanel windowPane;
	protected ButtonLeiste buttonLeiste;
	protected JPanel grafikPane;

	// true, wenn man mit dem Compiler von Apple compiliert hat.
        protected boolean compiledForMac = false;

	protected Action neuAction;
	protected Action openAction;
	protected Action closeAction;
	protected Action saveAction;
	protected Action saveAsAction;
	protected Action exportAction;
	protected Action pageSetupAction;
	protected Action printAction;
	protected Action quitAction;
	protected Action aboutAction;
	protected Action vergrAction;
	protected Action verklAction;
	protected Action verschAction;
	protected Action resetAusschnittAction;
	protected Action magnetEinstellenAction;
	protected Action verschMagnetAction;
	protected Action animationAction;
	protected Action zuschauerAction;
	protected Action clearLastAction;
	protected Action clearAllAction;
	protected Action parameterAction;
	protected Action bassinsAction;
	protected Action trajektorieAction;

	/**
	 * Static, so it is shared by all instances. askCloseWindow treats its last menu as the Fenster
	 * menu, so fensterMenu must stay the last one added in addMenus.
	 */
	static final JMenuBar mainMenuBar = new JMenuBar();

	protected JMenu ablageMenu;
	protected JMenu ebeneMenu;
	protected JMenu trajektorieMenu;
	protected JMenu fensterMenu;

	/**
	 * Null until the Papierformat action runs; doPrint falls back to the job's default page while
	 * it is null.
	 */
	protected PageFormat pageFormat;
	/**
	 * One print job serves both page setup and printing, so the format chosen under Papierformat
	 * stays the job's default for later print runs.
	 */
	protected PrinterJob printJob = PrinterJob.getPrinterJob() ;

	/**
	 * Counts Bassins windows created by opening a bass file or by the compute action. It is
	 * incremented before the window reads or computes anything, so a file that then fails to load
	 * is still counted.
	 */
	protected int bassinsNumber = 0;

	/**
	 * Target that Sichern writes to without asking. It is null at start and after Neu, which makes
	 * the next Sichern open a save dialog first.
	 */
	protected File file;

	/**
	 * Set to true only as the very last step of the constructor, after the frame has been made
	 * visible.
	 */
	protected boolean launchReady = false;

	public Magnetpendel() {

		// Haupttitel.
		super("");

		// Fenstertitel setzen.
		setTitle("Simulation eines Magnetpendels");

		// Contentpane initialisieren
		windowPane = (JPanel)getContentPane();

		// Über-Box erzeugen, aber nicht sichtbar machen (wird erst bei about action gemacht!)
		aboutBox = new AboutBox();

		// Actions und Menüs erzeugen.
		createActions();
		// Must follow createActions, because every menu item is built from one of the action
		// fields and would get a null action otherwise.
		addMenus();

		// Tastendrücke abfangen. Hier: nur Escape.
		Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener(){
				// Registered with the Toolkit, so it sees key events of the whole application and
				// Escape reaches keyEventHandler whichever component has focus. The cast holds
				// because only KEY_EVENT_MASK events are requested.
				public void eventDispatched(AWTEvent event){keyEventHandler((KeyEvent)event);}
			},AWTEvent.KEY_EVENT_MASK);

		// Fenster nicht schliessen lassen und stattdessen Nachfrage starten.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		// Because the default close does nothing, the window button goes through the same question
		// as the Schließen menu item.
		addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent evt) {
					askCloseWindow();
				}
			});

		/**** Kontrollbalken erzeugen ****/

		// Kontrollbalken
		buttonLeiste = new ButtonLeiste(this); 
			 
		// Panel für die Anzeige erzeugen.
		grafikPane = new JPanel(new GridLayout(1,1));
		// The panel keeps at least 600 by 400 pixels in layouts that honour minimum sizes.
		grafikPane.setMinimumSize(new Dimension(600,400));
		grafikPane.setBorder(new BevelBorder(BevelBorder.LOWERED, Color.darkGray, Color.lightGray, Color.darkGray, Color.lightGray));
		grafikPane.setBackground(Color.white); // Damit bei Grösserziehen des Fensters der Rand weiss ist.

		windowPane.add(buttonLeiste, BorderLayout.NORTH);
		windowPane.add(grafikPane, BorderLayout.CENTER);

		/**** Die Hauptteile erzeugen und anzeigen ****/

		trajektorie = new Trajektorie(this);
		setExtendedState(MAXIMIZED_BOTH);
		setResizable(true);
		// neu() puts the view into its start state before it is added and shown; the Neu action
		// makes the same call later.
		trajektorie.neu();
		grafikPane.add(trajektorie);
		setVisible(true);
		launchReady = true;
	}

	public void createActions() {

		// Platform menu modifier, for example Control on Windows and Command on macOS. Each
		// accelerator below uses it, and Sichern unter adds Shift to it; the sum works because the
		// two masks are separate bits.
		int shortcutKeyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

		/**** Ablage ****/

		neuAction = new neuActionClass(
			"Neu",
			KeyStroke.getKeyStroke(KeyEvent.VK_N, shortcutKeyMask));

		openAction = new openActionClass(
			"\u00d6ffnen...",
			KeyStroke.getKeyStroke(KeyEvent.VK_O, shortcutKeyMask));

		closeAction = new closeActionClass(
			"Schlie\u00dfen",
			KeyStroke.getKeyStroke(KeyEvent.VK_W, shortcutKeyMask));

		saveAction = new saveActionClass(
			"Sichern",
			KeyStroke.getKeyStroke(KeyEvent.VK_S, shortcutKeyMask));

		saveAsAction = new saveAsActionClass(
			"Sichern unter...",
			KeyStroke.getKeyStroke(KeyEvent.VK_S, shortcutKeyMask+InputEvent.SHIFT_MASK));

		exportAction = new exportActionClass(
			"Bild exportieren...",
			KeyStroke.getKeyStroke(KeyEvent.VK_E, shortcutKeyMask));

		pageSetupAction = new pageSetupActionClass(
			"Papierformat...",
			KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.META_MASK+InputEvent.SHIFT_MASK));

		printAction = new printActionClass(
			"Drucken...",
			KeyStroke.getKeyStroke(KeyEvent.VK_P, shortcutKeyMask));

		quitAction = new quitActionClass(
			"Programm beenden",
			KeyStroke.getKeyStroke(KeyEvent.VK_Q, shortcutKeyMask));

		/**** Ebene ****/

		vergrAction = new vergrActionClass(
			"Ausschnitt vergr\u00f6\u00dfern",
			KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, shortcutKeyMask));

		verklAction = new verklActionClass(
			"Ausschnitt verkleinern",
			KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, shortcutKeyMask));

		verschAction = new verschActionClass(
			"Ausschnitt verschieben",
			KeyStroke.getKeyStroke(KeyEvent.VK_MULTIPLY, shortcutKeyMask));

		resetAusschnittAction = new resetAusschnittActionClass(
			"Ausschnitt zur\u00fccksetzen",
			KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, shortcutKeyMask));

		// Gets no keyboard shortcut; the null accelerator leaves the menu item without one.
		verschMagnetAction = new verschMagnetActionClass(
			"Magnet verschieben",
			null);

		magnetEinstellenAction = new magnetEinstellenActionClass(
			"Magnete einstellen...",
			KeyStroke.getKeyStroke(KeyEvent.VK_M, shortcutKeyMask));


		/**** Trajektorie ****/

		animationAction = new animationActionClass(
			"Animation starten",
			KeyStroke.getKeyStroke(KeyEvent.VK_A, shortcutKeyMask));

		zuschauerAction = new zuschauerActionClass(
			"Zuschauereinfluss ein",
			KeyStroke.getKeyStroke(KeyEvent.VK_Z, shortcutKeyMask));

		clearLastAction = new clearLastActionClass(
			"letzten Startwert l\u00f6schen",
			KeyStroke.getKeyStroke(KeyEvent.VK_L, shortcutKeyMask));

		clearAllAction = new clearAllActionClass(
			"alle Startwerte l\u00f6schen",
			KeyStroke.getKeyStroke(KeyEvent.VK_A, shortcutKeyMask));

		parameterAction = new parameterActionClass(
			"Parameter \u00e4ndern...",
			KeyStroke.getKeyStroke(KeyEvent.VK_K, shortcutKeyMask));

		bassinsAction = new bassinsActionClass(
			"Bassins berechnen",
			KeyStroke.getKeyStroke(KeyEvent.VK_B, shortcutKeyMask));

		/**** Fenster ****/


		aboutAction = new aboutActionClass(
			"\u00dcber Magnetpendel",
			null);

		trajektorieAction = new trajektorieActionClass(
			"zeige Trajektorie",
			KeyStroke.getKeyStroke(KeyEvent.VK_T, shortcutKeyMask));
	}

	/**
	 * Builds the four menus from the actions and installs them in the static bar. Item order
	 * matters here: askCloseWindow counts the Fenster entries, and the Zuschauer action relabels
	 * item 0 of the Trajektorie menu.
	 */
	public void addMenus() {

		/**** Ablage ****/

		if (compiledForMac)
			{ablageMenu = new JMenu("Ablage");}
		else
			{ablageMenu = new JMenu("Datei");}
		ablageMenu.add(new JMenuItem(neuAction));
		ablageMenu.add(new JMenuItem(openAction));
		ablageMenu.addSeparator();
		ablageMenu.add(new JMenuItem(closeAction));
		ablageMenu.add(new JMenuItem(saveAction));
		ablageMenu.add(new JMenuItem(saveAsAction));
		ablageMenu.add(new JMenuItem(exportAction));
		ablageMenu.addSeparator();
		ablageMenu.add(new JMenuItem(pageSetupAction));
		ablageMenu.add(new JMenuItem(printAction));
		// Quit and its separator are added only when not built for Mac.
		if (!compiledForMac) {
			ablageMenu.addSeparator();
			ablageMenu.add(new JMenuItem(quitAction));}

		/**** Ebene ****/

		ebeneMenu = new JMenu("Ebene");
		ebeneMenu.add(new JMenuItem(vergrAction));
		ebeneMenu.add(new JMenuItem(verklAction));
		ebeneMenu.add(new JMenuItem(verschAction));
		ebeneMenu.add(new JMenuItem(resetAusschnittAction));
		ebeneMenu.addSeparator();
		ebeneMenu.add(new JMenuItem(verschMagnetAction));
		ebeneMenu.add(new JMenuItem(magnetEinstellenAction));

		/**** Trajektorie ****/

		trajektorieMenu = new JMenu("Trajektorie");
		// Must stay item 0 of this menu, because zuschauerActionClass changes the text of
		// getItem(0).
		trajektorieMenu.add(new JMenuItem(zuschauerAction));
		trajektorieMenu.addSeparator();
		trajektorieMenu.add(new JMenuItem(clearLastAction));
		trajektorieMenu.add(new JMenuItem(clearAllAction));
		trajektorieMenu.addSeparator();
		trajektorieMenu.add(new JMenuItem(parameterAction));
		trajektorieMenu.add(new JMenuItem(bassinsAction));

		/**** Fenster ****/

		fensterMenu = new JMenu("Fenster");
		// About plus its separator add two entries here, which is why askCloseWindow uses a
		// threshold of 4 instead of 2 on non-Mac builds.
		if (!compiledForMac) {
			fensterMenu.add(new JMenuItem(aboutAction));
			fensterMenu.addSeparator();}
		fensterMenu.add(new JMenuItem(trajektorieAction));
		fensterMenu.addSeparator();

		/**** Hauptmenu ****/

		mainMenuBar.add(ablageMenu);
		mainMenuBar.add(ebeneMenu);
		mainMenuBar.add(trajektorieMenu);
		mainMenuBar.add(fensterMenu);

		setJMenuBar(mainMenuBar);
	}

	/* Diese Funktion handelt davon, was geschehen soll, wenn das Hauptfenster geschlossen wird:
	* Sind keine weiteren Fenster im Fenster-Menü eingetragen, wird gefragt, ob das Programm
	* beendet werden soll; bei ja Ende. Sonst wird das Fenster nur versteckt.
	*/
	public void askCloseWindow(){

		// Threshold equals the number of base entries in the Fenster menu. On Mac that is
		// Trajektorie plus separator, 2. Otherwise it is About, separator, Trajektorie and
		// separator, 4. Any entry beyond these counts as another open window, so 5 items on a
		// non-Mac build hide the window instead of asking.
		int start = 2;
		if (!compiledForMac)
			{start = 4;}
		JMenu fenMenu = mainMenuBar.getMenu(mainMenuBar.getMenuCount() - 1); // Fenster Menü
		// Exits only when the dialog returns true for the Ja button; Nein leaves everything open.
		if (fenMenu.getItemCount() <= start)
			{if (new AutoDialog().display("M\u00f6chten Sie das Programm beenden?","Sie schlie\u00dfen gerade das Hauptfenster ohne dass weitere Fenster ge\u00f6ffnet sind.","Ja","Nein"))
				System.exit(0);}
		else
			trajektorie.Main.setVisible(false);
	}

	/**** Ablage ****/


		/**** NEU ****/


	// "Neu"
	public class neuActionClass extends AbstractAction {

		public neuActionClass(String text, KeyStroke shortcut) {
			super(text);
			putValue(ACCELERATOR_KEY, shortcut);
		}

		/**
		 * Resets the view and forgets the file, so the next Sichern asks for a location again.
		 */
		public void actionPerformed(ActionEvent e) {
			trajektorie.neu();
			file = null;
		}
	}


		/**** ÖFFNEN / SCHLIESSEN ****/


	// "Schliessen"
    public class closeActionClass extends AbstractAction {

		public closeActionClass(String text,KeyStroke shortcut) {
			super(text);
			putValue(ACCELERATOR_KEY, shortcut);
		}

		public void actionPerformed(ActionEvent e) {
			askCloseWindow();
		}
	}

	// "Öffnen"
    public class openActionClass extends AbstractAction {

		public openActionClass(String text, KeyStroke shortcut) {
			super(text);
			putValue(ACCELERATOR_KEY, shortcut);
		}

		public void actionPerformed(ActionEvent e) {
			// The dialog is parented to the frame that currently contains trajektorie.
			FileDialog fileOpenDialog = new FileDialog((JFrame)trajektorie.getTopLevelAncestor(),
				"Geben Sie Name und Ort der Datei an...",FileDialog.LOAD);
			fileOpenDialog.setVisible(true);
			// getFile returns null when the user cancels the dialog, and nothing happens then.
			if (fileOpenDialog.getFile() != null) {
				// This local shadows the file field, so opening a file does not change where
				// Sichern writes.
				File file = new File(fileOpenDialog.getDirectory(),fileOpenDialog.getFile());
				try (FileInputStream fis = new FileInputStream(file)) {
					/* Unterscheidung zwischen Bassins und Trajektorien:
					   die Kennung am Anfang der Datei wird gelesen. */
					ObjectInputStream stream = new ObjectInputStream(fis);
					// The filter admits only String and rejects every other class. The first
					// object in the file must therefore be the type tag string, and anything else
					// fails right away.
					stream.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.String;!*"));
					String ID = (String) stream.readObject();
					// trajektorie.open receives the File rather than this stream.
					if (ID.equals("traj")) 		{trajektorie.open(file);}
					else if (ID.equals("bass")) {bassinsNumber++;
							       	 // The new Bassins window gets the chosen file name, while the
							       	 // compute action passes null instead.
							       	 new Bassins(trajektorie.Main,fileOpenDialog.getFile()).readFile(file);}
					else {throw(new Exception());}
				}
				catch(Exception ex) {
					new AutoDialog().display("Fehler beim \u00d6ffnen der Datei!", "Die Datei ist nicht lesbar.","OK");
				}
			}
		}
	}


		/**** Sichern ****/

	// "Sichern"
	public class saveActionClass extends AbstractAction {

		public saveActionClass(String text, KeyStroke shortcut) {
			super(text);
			putValue(ACCELERATOR_KEY, shortcut);
		}

		public void actionPerformed(ActionEvent e) {
			// Asks for a location only while no file is remembered. After the first choice, later
			// saves go straight to that file.
			if (file == null) {
				FileDialog fileSaveDialog = new FileDialog((JFrame)trajektorie.getTopLevelAncestor(),
				     "Geben Sie Name und Ort der Datei an...",FileDialog.SAVE);
				// Suggests a default name with the mpendt extension; the user may change it.
				fileSaveDialog.setFile("Ohne Titel.mpendt");
				fileSaveDialog.setVisible(true);
				if (fileSaveDialog.getFile() != null) {
					try{file = new File(fileSaveDialog.getDirectory(),fileSaveDialog.getFile());}
					catch(Exception ex) {
						new AutoDialog().display("Fehler!", "Kann die Datei nicht schreiben.","OK");
						file = null;
					}
				}
			}
			trajektorie.save(file);
		}
	}


	// "Sichern unter..."
    public class saveAsActionClass extends AbstractAction {

		public saveAsActionClass(String text, KeyStroke shortcut) {
			super(text);
			putValue(ACCELERATOR_KEY, shortcut);
		}

		/**
		 * Always asks for a location. The chosen file is kept in a local variable, so the target
		 * remembered for Sichern stays as it was.
		 */
		public void actionPerformed(ActionEvent e) {
			FileDialog fileSaveDialog = new FileDialog((JFrame)trajektorie.getTopLevelAncestor(),
			    "Geben Sie Name und Ort der Datei an...",FileDialog.SAVE);
			fileSaveDialog.setFile("Ohne Titel.mpendt");
			fileSaveDialog.setVisible(true);
			if (fileSaveDialog.getFile() != null) {
				try{
					File file = new File(fileSaveDialog.getDirectory(),fileSaveDialog.getFile());
					trajektorie.save(file);}
				catch(Exception ex) {
					new AutoDialog().display("Fehler!", "Kann die Datei nicht schreiben.","OK");
					file = null;
				}
			}
		}
	}

		/**** Exportieren ****/

    public class exportActionClass extends AbstractAction {

		public exportActionClass(String text, KeyStroke shortcut) {
			super(text);
			putValue(ACCELERATOR_KEY, shortcut);
		}

		public void actionPerformed(ActionEvent e) {
			FileDialog fileSaveDialog = new FileDialog((JFrame)trajektorie.getTopLevelAncestor(),
			    "Geben Sie Name und Ort der Bilddatei an...",FileDialog.SAVE);
			fileSaveDialog.setFile("Trajektorien.png");
			fileSaveDialog.setVisible(true);
			if (fileSaveDialog.getFile() != null) {
				try{

					// Bild und Graphics-Objekt erzeugen
					BufferedImage bild = new BufferedImage(grafikPane.getWidth(),grafikPane.getHeight(),BufferedImage.TYPE_INT_RGB);
					Graphics gra = bild.createGraphics();

					// Bild des Grafikpanes anfertigen und exportieren.
					grafikPane.paint(gra);

					// und jetzt exportieren!
					File file = new File(fileSaveDialog.getDirectory(),fileSaveDialog.getFile());
					// Always writes PNG data, whatever extension the chosen name has;
					// Trajektorien.png is only the suggested name.
					ImageIO.write(bild,"png",file);}
				catch(Exception ex) {
					new AutoDialog().display("Fehler!", "Kann die Datei nicht schreiben.");
				}
			}
		}
	}

		/**** Papierformat festlegen ****/

    public class pageSetupActionClass extends AbstractAction {

		public pageSetupActionClass(String text, KeyStroke shortcut) {
			super(text);
			putValue(ACCELERATOR_KEY, shortcut);
		}

		public void actionPerformed(ActionEvent e) {
			// The dialog starts from the job's current default page. If the user cancels,
			// pageDialog returns that original format unchanged.
			pageFormat = printJob.pageDialog(printJob.defaultPage()) ;
			// Stores the result back as the job's default, so the next setup dialog starts from
			// it.
			printJob.defaultPage(pageFormat);
        	}
	}


		/**** Drucken ****/

    public class printActionClass extends AbstractAction {

		public printActionClass(String text, KeyStroke shortcut) {
			super(text);
			putValue(ACCELERATOR_KEY, shortcut);
		}
		public void actionPerformed(ActionEvent e) {
			doPrint();
		}
	}

	public void doPrint(){
		// Druckt über printJob mit dem unter Papierformat gewählten Format (sonst der Standardseite);
		// printDialog liefert false, wenn der Benutzer abbricht; dann wird nichts gedruckt.
		printJob.setPrintable(this, pageFormat != null ? pageFormat : printJob.defaultPage());
		if(printJob.printDialog()){
		      try{printJob.print();}
		      catch(PrinterException ex){
		            new AutoDialog().display("Fehler beim Drucken!", ex.toString());
		      }
		}
	}

		/**** Quit. Evtl nur fuer nicht apple-rechner ****/

    public class quitActionClass extends AbstractAction {

		public quitActionClass(String text, KeyStroke shortcut) {
			super(text);
			putValue(ACCELERATOR_KEY, shortcut);
		}

		public void actionPerformed(ActionEvent e) {
			System.exit(0);     // Ggf. Parameter mit schicken: 0 ==> alles OK, 1 ==> Fehler
		}
	}

	/**** Über Magnetpendel ****/

	// "über"
	public class aboutActionClass extends AbstractAction {

		public aboutActionClass(String text, KeyStroke shortcut) {
			super(text);
			putValue(ACCELERATOR_KEY, shortcut);
		}

		public void actionPerformed(ActionEvent e) {
			aboutBox.setVisible(true);
			aboutBox.setVisible(true);
		}
	}

	/**** Fenster anzeigen ****/

	// "Trajektorie"
	public class trajektorieActionClass extends AbstractAction {

		public trajektorieActionClass(String text, KeyStroke shortcut) {
			super(text);
			putValue(ACCELERATOR_KEY, shortcut);
		}

		public void actionPerformed(ActionEvent e) {
			// Resolves to the enclosing frame's setVisible, since AbstractAction has no such
			// method, and shows the main window.
			setVisible(true);
		}
	}

	/////////// ab hier Ebene-Menü

	// "Ausschnitt verschieben"
	public class verschActionClass extends AbstractAction {

		public verschActionClass(String text, KeyStroke shortcut) {
			super(text);
			putValue(ACCELERATOR_KEY, shortcut);
		}

		public void actionPerformed(ActionEvent e) {
			// Only sets the interaction mode and redraws nothing; Escape sets the mode back to
			// NOTHING.
			trajektorie.whatToDo=Statics.MOVE;
		}
	}

	// "Ausschnitt vergrößern"
	public class vergrActionClass extends AbstractAction {

		public vergrActionClass(String text, KeyStroke shortcut) {
			super(text);
			putValue(ACCELERATOR_KEY, shortcut);
		}

		public void actionPerformed(ActionEvent e) {
			// Mode switch only, like the other Ebene actions.
			trajektorie.whatToDo=Statics.ZOOM_IN;
		}
	}

	// "Ausschnitt verkleinern"
	public class verklActionClass extends AbstractAction {

		public verklActionClass(String text, KeyStroke shortcut) {
			super(text);
			putValue(ACCELERATOR_KEY, shortcut);
		}

		public void actionPerformed(ActionEvent e) {
			// Mode switch only; the view changes on the next interaction in that mode.
			trajektorie.whatToDo=Statics.ZOOM_OUT;
		}
	}

	// "Ausschnitt zurücksetzen"
	public class resetAusschnittActionClass extends AbstractAction {

		public resetAusschnittActionClass(String text, KeyStroke shortcut) {
			super(text);
			putValue(ACCELERATOR_KEY, shortcut);
		}

		public void actionPerformed(ActionEvent e) {
			// Leaves any active mode and restores the default bounds from Statics. The background
			// is then recomputed with Main's content pane as reference before the repaint, so the
			// picture matches the restored bounds.
			trajektorie.whatToDo=Statics.NOTHING;
			trajektorie.XMin = Statics.XMIN;
			trajektorie.XMax = Statics.XMAX;
			trajektorie.YMin = Statics.YMIN;
			trajektorie.YMax = Statics.YMAX;
			trajektorie.CalcBackground(trajektorie.hintergrundBild,(JPanel)trajektorie.Main.getContentPane());
			trajektorie.repaint();
		}
	}

	// "Magnet verschieben"
	public class verschMagnetActionClass extends AbstractAction {

		public verschMagnetActionClass(String text, KeyStroke shortcut) {
			super(text);
			putValue(ACCELERATOR_KEY, shortcut);
		}

		public void actionPerformed(ActionEvent e) {
			// The hand cursor marks the magnet-moving mode; keyEventHandler restores the default
			// cursor on Escape.
			trajektorie.whatToDo=Statics.MOVEMAGNETS;
			trajektorie.setCursor(new Cursor(Cursor.HAND_CURSOR));
		}
	}

	// "Magnete einstellen"
	public class magnetEinstellenActionClass extends AbstractAction {

		public magnetEinstellenActionClass(String text, KeyStroke shortcut) {
			super(text);
			putValue(ACCELERATOR_KEY, shortcut);
		}

		public void actionPerformed(ActionEvent e) {
			MagneteEinstellen MagEinstellen = new MagneteEinstellen(trajektorie.Main,true);
			MagEinstellen.setValues(trajektorie.MagAnz, trajektorie.MagX, trajektorie.MagY, trajektorie.MagPar, trajektorie.MagnetFarben);
			MagEinstellen.setVisible(true);
			// Values are copied back only after OK; a cancelled dialog leaves trajektorie
			// untouched.
			if (MagEinstellen.okButtonPressed)
				{int i;
				 // Copies MagAnz positions and strengths element by element into trajektorie's
				 // existing arrays rather than replacing them.
				 for(i=0;i<trajektorie.MagAnz;i++)
					{trajektorie.MagX[i] = MagEinstellen.magX[i];}
				 for(i=0;i<trajektorie.MagAnz;i++)
					{trajektorie.MagY[i] = MagEinstellen.magY[i];}
				 for(i=0;i<trajektorie.MagAnz;i++)
					{trajektorie.MagPar[i] = MagEinstellen.magSt[i];}
				 // One colour more than there are magnets; for example, MagAnz 3 copies colours 0
				 // to 3.
				 for(i=0;i<trajektorie.MagAnz + 1;i++) // der plus eins is für die Magnetabstandmarkierungen.
					{trajektorie.MagnetFarben[i] = MagEinstellen.magFarbe[i];}

				// Recomputes the background so the changed magnets show up in the repaint.
				trajektorie.CalcBackground(trajektorie.hintergrundBild,(JPanel)trajektorie.Main.getContentPane());
				trajektorie.repaint();}
			}
		}

	/////////// ab hier Trajektorie-Menü

	public class animationActionClass extends AbstractAction {

		public animationActionClass(String text, KeyStroke shortcut) {
			super(text);
			putValue(ACCELERATOR_KEY, shortcut);
		}

		public void actionPerformed(ActionEvent e) {
			trajektorie.getGraphics();
		}
	}

	// Zuschauereinfluss ein- und ausschalten.
	public class zuschauerActionClass extends AbstractAction {

		public zuschauerActionClass(String text, KeyStroke shortcut) {
			super(text);
			putValue(ACCELERATOR_KEY, shortcut);
		}

		public void actionPerformed(ActionEvent e) {
			// Flips the spectator-influence flag and repaints right away.
			trajektorie.zuschauer = !trajektorie.zuschauer;
			trajektorie.repaint();
			// The label offers the opposite of the new state: when the flag is now on, item 0
			// reads as the switch to turn it off.
			if (trajektorie.zuschauer)
				{trajektorieMenu.getItem(0).setText("Zuschauereinfluss aus");}
			else
				{trajektorieMenu.getItem(0).setText("Zuschauereinfluss ein");}
		}
	}

	public class clearLastActionClass extends AbstractAction {

		public clearLastActionClass(String text, KeyStroke shortcut) {
			super(text);
			putValue(ACCELERATOR_KEY, shortcut);
		}

		public void actionPerformed(ActionEvent e) {
			// The guard keeps the count from dropping below zero: 3 becomes 2, while 0 stays 0.
			// Only the count shrinks, and the repaint then shows one start value fewer.
			if (trajektorie.startwerteAnzahl > 0)
				{trajektorie.startwerteAnzahl--;
				trajektorie.repaint();}
		}
	}

	public class clearAllActionClass extends AbstractAction {

		public clearAllActionClass(String text, KeyStroke shortcut) {
			super(text);
			putValue(ACCELERATOR_KEY, shortcut);
		}

		public void actionPerformed(ActionEvent e) {
			// Clears all start values by setting the count to zero; the repaint reflects it.
			trajektorie.startwerteAnzahl = 0;
			trajektorie.repaint();
		}
	}

	public class parameterActionClass extends AbstractAction {

		public parameterActionClass(String text, KeyStroke shortcut) {
			super(text);
			putValue(ACCELERATOR_KEY, shortcut);
		}

		public void actionPerformed(ActionEvent e) {
			// The dialog is filled with every current bound, physics parameter and magnet array
			// before it is shown.
			ParameterEingabe eingabe = new ParameterEingabe ((JFrame)trajektorie.getTopLevelAncestor(),true);
			eingabe.setValues(trajektorie.XMin,trajektorie.XMax,trajektorie.YMin,trajektorie.YMax,
					  trajektorie.ReibKoeff,trajektorie.GravConst,
					  trajektorie.MagAbst,trajektorie.Genauigkeit,trajektorie.AnfangsSchrittweite,trajektorie.MagEntf,
					  trajektorie.MagAnz,trajektorie.MagX,trajektorie.MagY,trajektorie.MagPar,trajektorie.MagnetFarben);
			eingabe.setVisible(true);
			// All fields are read back only when OK was pressed.
			if (eingabe.okButtonPressed)
				{trajektorie.XMin = eingabe.xmin;
			 	 trajektorie.XMax = eingabe.xmax;
				 trajektorie.YMin = eingabe.ymin;
				 trajektorie.YMax = eingabe.ymax;
				 trajektorie.ReibKoeff = eingabe.reibKoeff;
				 trajektorie.GravConst = eingabe.gravKonst;
				 // The toolbar is refreshed after friction and gravity are set, before the
				 // remaining parameters are copied.
				 buttonLeiste.update();
				 trajektorie.MagAbst = eingabe.magAbst;
				 trajektorie.Genauigkeit = eingabe.genauigkeit;
				 trajektorie.AnfangsSchrittweite = eingabe.schrittweite;
				 trajektorie.MagEntf = eingabe.endeEntf;
				 // Magnet data is copied only when the dialog reports a change. It copies the
				 // first three positions and strengths and four colours by fixed count, the last
				 // one being the distance-marker colour.
				 if (eingabe.magnetsChanged)
					{int i; 
            				 trajektorie.MagAnz = eingabe.magAnz;
            				 for(i=0;i<3;i++)
               					{trajektorie.MagX[i] = eingabe.magX[i];}
            				 for(i=0;i<3;i++)
               					{trajektorie.MagY[i] = eingabe.magY[i];}
            				 for(i=0;i<3;i++)
               					{trajektorie.MagPar[i] = eingabe.magSt[i];}
              				 for(i=0;i<4;i++) // der plus eins ist für die Magnetabstandmarkierungen.
                					{trajektorie.MagnetFarben[i] = eingabe.magFarbe[i];}}
				 // Here trajektorie itself is the reference panel, unlike the reset and magnet
				 // actions, which pass Main's content pane.
				 trajektorie.CalcBackground(trajektorie.hintergrundBild,trajektorie);
				 trajektorie.repaint();
				}
		}
	}

	public class bassinsActionClass extends AbstractAction {

		public bassinsActionClass(String text, KeyStroke shortcut) {
			super(text);
			putValue(ACCELERATOR_KEY, shortcut);
		}

		public void actionPerformed(ActionEvent e) {
			bassinsNumber++;
			// A null name marks a fresh computation, which starts at once; opened basin files pass
			// their file name instead.
			new Bassins(trajektorie.Main,null).berechneNeu();
		}
	}

	// Bei Tastendrücken von Escape Zeichnen abbrechen.
	public void keyEventHandler(KeyEvent event){
		// Reacts only to KEY_PRESSED, so the release and typed events of the same key do nothing.
		if (event.getID() == KeyEvent.KEY_PRESSED){
			if (event.getKeyCode() == KeyEvent.VK_ESCAPE)
				{trajektorie.whatToDo = Statics.NOTHING;
				 trajektorie.x3 = -1; // die Rechteckzeichnerei sonst übernimmt.
				 // Restores the normal cursor, undoing the hand cursor set by the magnet-moving
				 // action.
				 trajektorie.setCursor(Cursor.getDefaultCursor());
			 	 trajektorie.repaint();}
		}
	}

	public void paint(Graphics g){
		super.paint(g);
	}


   public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {

	// Only page index 0 exists. The job asks for further pages until it gets NO_SUCH_PAGE, so
	// exactly one page is printed.
	if (pageIndex >= 1 ){
		System.out.println(1);
		return Printable.NO_SUCH_PAGE;
	}
	((Graphics2D)g).translate(pf.getImageableX(), pf.getImageableY());
	grafikPane.paint(g);
	System.out.println(2);
	return Printable.PAGE_EXISTS;
   }

   public static void main(String[] args){
	// The constructor does all the setup and shows the window, so main only creates the frame.
	new Magnetpendel(); 
   }
}
