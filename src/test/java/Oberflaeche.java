import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Hilfen für die Tests: Aktionen laufen wie im Programm auf dem Event-Thread, modale Dialoge
 * werden vom Testthread aus gefunden, ausgefüllt und bestätigt.
 */
final class Oberflaeche {

	private Oberflaeche() {}

	/** Führt r auf dem Event-Thread aus und wartet darauf (r darf keinen modalen Dialog zeigen). */
	static void amEdt(Runnable r) {
		// The error is held in an array because the lambda can only capture effectively final
		// locals; it is rethrown on the test thread.
		Throwable[] fehler = new Throwable[1];
		warte(starte(() -> {
			try {
				r.run();
			} catch (Throwable e) {
				fehler[0] = e;
			}
		}));
		// Errors, including assertion failures, are rethrown first and unchanged; run() declares
		// no checked exception, so anything else is thrown as a RuntimeException.
		if (fehler[0] instanceof Error) {
			throw (Error) fehler[0];
		}
		if (fehler[0] != null) {
			throw (RuntimeException) fehler[0];
		}
	}

	/** Startet r auf dem Event-Thread, ohne zu warten: r darf modale Dialoge zeigen. */
	static CountDownLatch starte(Runnable r) {
		CountDownLatch fertig = new CountDownLatch(1);
		SwingUtilities.invokeLater(() -> {
			try {
				r.run();
			} finally {
				fertig.countDown();
			}
		});
		return fertig;
	}

	static void warte(CountDownLatch fertig) {
		try {
			assertTrue(fertig.await(120, TimeUnit.SECONDS), "Aktion nicht beendet");
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Wartet höchstens ms Millisekunden, bis die Bedingung gilt. */
	static void warteBis(BooleanSupplier bedingung, long ms, String meldung) {
		long ende = System.currentTimeMillis() + ms;
		while (!bedingung.getAsBoolean()) {
			// The condition is tested before the deadline, so one that already holds passes even
			// with ms of 0.
			assertTrue(System.currentTimeMillis() < ende, meldung);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Wartet auf ein sichtbares Fenster der Klasse art. */
	static <T extends Window> T fenster(Class<T> art) {
		List<T> gefunden = new ArrayList<>();
		warteBis(() -> {
			for (Window w : Window.getWindows()) {
				if (art.isInstance(w) && w.isShowing()) {
					// add always returns true, so the loop ends once the first matching window is
					// recorded.
					return gefunden.add(art.cast(w));
				}
			}
			return false;
		}, 30000, "kein Fenster " + art.getSimpleName());
		return gefunden.get(0);
	}

	/** Drückt den Knopf auf dem Event-Thread, ohne auf einen folgenden modalen Dialog zu warten. */
	static void klicke(AbstractButton knopf) {
		SwingUtilities.invokeLater(knopf::doClick);
	}

	/** Bestätigt den nächsten AutoDialog und liefert seine Überschrift. */
	static String bestaetige() {
		return antworte(true);
	}

	/** Beantwortet den nächsten AutoDialog mit seinem zweiten Knopf und liefert seine Überschrift. */
	static String verneine() {
		return antworte(false);
	}

	private static String antworte(boolean ja) {
		AutoDialog d = fenster(AutoDialog.class);
		String text = d.typeLabel.getText();
		// The click is queued rather than awaited, since the button may open another modal dialog
		// that would block the event thread.
		klicke(ja ? d.okButton : d.cancelButton);
		warteBisZu(d);
		return text;
	}

	/**
	 * Wählt im offenen Dateidialog die Datei f aus, wie es der Benutzer tut: Pfad in das Feld der
	 * Auswahl (das letzte Textfeld des AWT-Dateidialogs) und Enter.
	 */
	static void waehleDatei(File f) {
		FileDialog d = fenster(FileDialog.class);
		amEdt(() -> {
			List<TextField> felder = teile(d, TextField.class);
			TextField auswahl = felder.get(felder.size() - 1);
			auswahl.setText(f.getAbsolutePath());
			auswahl.dispatchEvent(new ActionEvent(auswahl, ActionEvent.ACTION_PERFORMED, auswahl.getText()));
		});
		warteBisZu(d);
	}

	/** Führt eine Aktion mit Dateidialog aus und wählt darin f. */
	static void mitDatei(Runnable aktion, File f) {
		// The action is only started, not awaited, because it blocks on the modal dialog until
		// waehleDatei closes it.
		CountDownLatch fertig = starte(aktion);
		waehleDatei(f);
		warte(fertig);
	}

	static void warteBisZu(Window w) {
		warteBis(() -> !w.isShowing(), 30000, "Dialog bleibt offen");
	}

	/** Die Textfelder von c in der Reihenfolge ihres Aufbaus. */
	static List<JTextField> textfelder(Container c) {
		return teile(c, JTextField.class);
	}

	/** Die Bestandteile der Klasse art in c, in der Reihenfolge ihres Aufbaus. */
	static <T extends Component> List<T> teile(Container c, Class<T> art) {
		List<T> teile = new ArrayList<>();
		for (Component k : c.getComponents()) {
			if (art.isInstance(k)) {
				teile.add(art.cast(k));
			} else if (k instanceof Container) {
				teile.addAll(teile((Container) k, art));
			}
		}
		return teile;
	}

	/** Der Knopf mit dem Text text in c. */
	static AbstractButton knopf(Container c, String text) {
		for (AbstractButton b : teile(c, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		return null;
	}
}
