import java.awt.Color;

public class Statics {
   /**
    * Shown texts for the program's about and title information.
    */
   public static final String PROGRAM_NAME = "Magnetpendel";
   public static final String VERSION = "1.3 (26.11.2015)";
   public static final String AUTHOR = "© Max Mustermann - 2003-2015";
   public static final String COMPANY = "Universität Musterstadt in Zusammenarbeit mit der Hochschule Beispielstadt";
   public static final String COPYRIGHT = "Alle Rechte vorbehalten.";

   /**
    * Not final: the constructor switches it to the bundle path when running as a Mac build.
    */
   public static String RESOURSES_PATH = "images/";
   public static final String RESOURSES_PATH_MAC = "Magnetpendel.app/Contents/Resources/";


   /**
    * Modes for the scheduler: step by step or fast.
    */
   public static final int SCHRITTWEISE = 1;	// Steuerung des Completeschedulers
   public static final int SCHNELL = 2;

   // Definiert die möglichen Maus-Modi
   public static final int NOTHING = 0;		// keine Aktion
   public static final int ZOOM_IN = 1;		// Bild vergrößern
   public static final int ZOOM_OUT = 2;		// Bild verkleinern
   public static final int MOVE = 3;			// Bild verschieben
   public static final int MOVEMAGNETS = 4;	// Magnete verschieben

   // Definiert die möglichen Visualisierungsmodi
   public static final int TRAJEKTORIE = 1;		// Trajektorien einzeichnen
   public static final int BASSINS = 2;			// Bassins einzeichnen
   public static final int KOMBI = 3;			// beides

   // Default-Einstellungen
   public static final double XMIN =	-7.0;	// Grenzen des Bildbereichs
   public static final double XMAX =	7;
   public static final double YMIN =	-4.9;
   public static final double YMAX =	4.9;

   public static final double REIBKOEFF =	0.15;			// Standard-Einstellung
   public static final double GRAVCONST =	0.30;			// Standard-Einstellung

   /**
    * Radius around a magnet centre, presumably used to decide that the pendulum has come to rest
    * there.
    */
   public static final double MAGABST =		0.01;			// Maximale Abweichung von den Magnetzentren

   public static final double GENAUIGKEIT =	1.0e-6;			// Genauigkeit der Integration

   public static final double ANFANGSSCHRITTWEITE = 0.05;	// Startschrittweite
   public static final double MAGENTF =		0.1;
   public static final double TMAX =			200.0;		// Länge der maximalen Trajektorie

   public static final int MAGANZ =			3;
   /**
    * Three magnets on a circle of radius about 1, spaced 120 degrees apart; MAGX, MAGY and MAGST
    * must each have MAGANZ entries.
    */
   public static final double[]  MAGX =
   { 1.0,-0.5,-0.5};
   public static final double[]  MAGY =
   { 0.0,0.865,-0.865};
   public static final double[]  MAGST =
   { 1.0,1.0,1.0};			// Stärken der Magnete

   /**
    * Has MAGANZ+1 entries; index 0 is black, separate from the three magnet colours.
    */
   public static final Color[] MAGFARBE = {Color.black, new Color(0,200,0), new Color(220,  0,  0), new Color(0,  0,240)};	// Farben der Magneten

   /**
    * Creating an instance changes the static path for all users, so this must happen before any
    * resource is loaded.
    */
   public Statics( boolean compiledForMac ) {
       if( compiledForMac ) {
           RESOURSES_PATH = RESOURSES_PATH_MAC;
       }
   }
}
