import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JPanel;

// Ein Demo, die Lösungskurven der gewöhnlichen Differentialgleichung
// x'_i(t)=dgl(t,x_i(t)) eines Magnetpendels zeigt.
class Trajektorie extends JPanel implements    MouseListener,
                                 MouseMotionListener
{
  protected Magnetpendel Main;
  protected BufferedImage
     hintergrundBild;       // Das [Graustufen-] Potentialfeld des Pendels
  protected BufferedImage
     bild;                  // Double-Buffer
  protected RungeKutta rk;  // Runge-Kutta-Integrator

// Parameter der Differentialgleichung + Anzeigefenster
  protected double XMin = Statics.XMIN;      // Bildbereich
  protected double XMax = Statics.XMAX;
  protected double YMin = Statics.YMIN;
  protected double YMax = Statics.YMAX;
//                          Benötigte Parameter der Differentialgleichung
  protected double ReibKoeff = Statics.REIBKOEFF; // Faktor der linearen Reibung
  protected double GravConst = Statics.GRAVCONST; // Ortsabhängiges Potential V=c*(x^2+y^2) der
                                              // Gravitation.
  protected double MagAbst   = Statics.MAGABST;   // Renormierte Potentialparameter für V_magnet

  protected int MagAnz = Statics.MAGANZ;      // Anzahl der Magnete
  protected double[] MagX  = new double[3];   // Ort der Magnete
  protected double[] MagY  = new double[3];
  protected double[] MagPar= new double[3];   // Potentialparameter, >0 anziehend, <0 abstossend
  protected Color[] MagnetFarben = new Color[4]; // Darstellungsfarben. Feld 0 ist die ggf. farbige
                                              // Hintergrundfarbe.
//                           Parameter für RungeKutta
  protected double Genauigkeit        = Statics.GENAUIGKEIT;
  protected double AnfangsSchrittweite= Statics.ANFANGSSCHRITTWEITE;
  protected double ZeichenSchrittweite = 0.001;
  protected double MagEntf = Statics.MAGENTF;// Wenn der Teilchenort |x-MagX| < MagEntf,
            // dann stop, da der Ort des Magneten schon krit. ist.
// Für die Darstellung:
  protected double XVersch,YVersch,XFaktor,YFaktor; // Ort - Verschiebung, - Faktoren
  													// für XY-Darstellung
  protected int startwerteAnzahl = 0;           // Anzahl der aktuellen Trajektorien
  protected int startwerteMax = 20;           // Höchstzahl der Trajektorien
  protected int schrittZaehler;               // Solange > 0, werden keine Startwerte angenommen
  protected double[][] startwerte = new double[100][2];
  protected double[][][] trajektorien = new double[startwerteMax][900][2];
                                                     // Die Trajektorien:
                                                     // tr. 0: an [0][0] die Anz. der Bildpunkte
                                                     //        an [0][1] der Magnet, an dem sie
                                                     //                 endete. [1..magnet]
                                                     // tr. 1-n: [i][j] i-te Punkt, j=x/j=y
  protected double[][][] ztrajektorien = new double[startwerteMax][900][2];
  	// Die ZTrajektorien, das Zuschauerproblem
  protected int whatToDo = Statics.NOTHING;   // 0: nichts
                                              // 1: Ausschnitt vergrössern, 2: verkleinern,
                                              // 3: verschieben, 4: Magnet verschieben

//                Uebrige Parameter
  protected int ausgewaehlterMagnet = -1;    // -1: keiner
  protected boolean zuschauer = false;

// Methoden

//===========================================================================
// Konstruktor

  public Trajektorie(Magnetpendel parent)
  {
    Main = parent;
    rk  = new RungeKutta(this);            // Die aktuelle Differentialgleichung
// Hintergrundbild-Objekt erzeugen und initialisieren:
    hintergrundBild=new BufferedImage(800,600,BufferedImage.TYPE_INT_RGB);
    hintergrundBild.createGraphics();
    Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener()
      {
        public void eventDispatched(AWTEvent event)
        {
          keyEventHandler((KeyEvent)event);
        }
      },AWTEvent.KEY_EVENT_MASK);
    this.addMouseListener(this);
    this.addMouseMotionListener(this);
    this.addComponentListener(new ComponentAdapter()
      {
        public void componentResized(ComponentEvent e)
        {
          resizedHandler(e);
        }
      });
    setToolTipText("Zur Eingabe der Startwerte klicken Sie in die Ebene "+
                   "(Shift-Klick für numerische Eingabe).");
    return;
  }//---------------------------------------------------------------------

// FakVersch (Faktoren und Verschiebung: XV = XF*XI + XV ) berechnen.
  protected void CalcFakVersch(JPanel gp)
  {
    // YFaktor is negative because screen y grows downward while the model y grows upward; XVersch
    // and YVersch are the model coordinates of the top-left pixel.
    XFaktor= (XMax-XMin)/gp.getWidth();
    YFaktor=-(YMax-YMin)/gp.getHeight();
    XVersch=XMin; YVersch=YMax;
  }//---------------------------------------------------------------------

  protected Point XyToScreen(double x,double y)
  {
    Point point=new Point();
    // Conversion truncates toward zero, so points left of or above the view may round onto the
    // edge pixel.
    point.x=(int) ((x-XVersch)/XFaktor);
    point.y=(int) ((y-YVersch)/YFaktor);
    return point;
  }//---------------------------------------------------------------------

  protected double[] ScreenToXy(int xscreen, int yscreen)
  {
    double[] v=new double[2];
    v[0]=xscreen*XFaktor+XVersch;
    v[1]=yscreen*YFaktor+YVersch;
    return v;
  }//---------------------------------------------------------------------

// Ermittelt, ob ein Punkt nahe einem Magneten liegt.
// Wenn ja, so wird die Magnetnummer geliefert, wenn nein, so wird 0 geliefert
  int postest(double[] tsvec)
  {
    int j=0;
    for(j=0;j<MagAnz;j++) {
      // Magnets with strength 0 are ignored so that a switched-off magnet never captures a
      // particle.
      if( MagPar[j]!=0.0 &&
          (Math.abs(tsvec[0]-MagX[j]) < MagEntf) &&
          (Math.abs(tsvec[2]-MagY[j]) < MagEntf))
        return j+1;
    }
    return 0;
  }//---------------------------------------------------------------------

//#####################################################################################
// Die Trajektorie berechnen. xstart,ystart sind die Anfangskoordinaten.
  void Trajectory(double xstart,double ystart,int trajNr)
  {
    int counter=1;
    double t=0.0;
    double tstern=0.1;       // Zeit des nächsten darzustellenden Bildpunktes
    double[] PhaseVector=new double[5];
    double[] PhaseVectorNeu=new double[5];
    double[] PhaseVectorStern=new double[4];
    int magnet=0,magNr;
    double SattelWert,EpsGeschwquad,vquad;
    int i;
    Point pointAlt;

    // WhichMagnet reinitialises the shared integrator, so it must run before rk.rkinit below and
    // never between rkstep and rkipol calls.
    magnet=WhichMagnet(startwerte[trajNr][0],startwerte[trajNr][1]);

    PhaseVector[0]=xstart;
    PhaseVector[1]=0.0;
    PhaseVector[2]=ystart;
    PhaseVector[3]=0.0;
    pointAlt=XyToScreen(xstart,ystart);
    // The stop test compares against the potential at (-0.5, 0); the particle is considered
    // captured once its kinetic energy is below twice the distance of the local potential from
    // this reference value.
    SattelWert=Potential(-0.5,0.0);
    rk.rkinit(true,4,Genauigkeit,Statics.TMAX,AnfangsSchrittweite);
    // Drawing samples are taken every AnfangsSchrittweite/10 time units, e.g. 0.05/10 = 0.005,
    // starting at t = 0.1.
    ZeichenSchrittweite=AnfangsSchrittweite/10.0;
    double tneu;
    do {
// Bis zur naechsten Zeit:
      PhaseVectorNeu = rk.rkstep(t, PhaseVector);
// Waehrend der Zeitschritte: Naechsten Bildschirmzeitpunkt finden:
      tneu = PhaseVectorNeu[4];    // Aktuelle Zeit
      // Every sample time passed by the last adaptive step is filled by interpolation, so the
      // plotted points are evenly spaced in time regardless of the integrator's step size.
      while(tstern < tneu) {
//          Punkt interpolieren
        PhaseVectorStern=rk.rkipol(tstern);
        Point point=XyToScreen(PhaseVectorStern[0],PhaseVectorStern[2]);

// Nur, wenn das Teilchen sich von der alten Position wegbewegt hat,
//   notiere die Position in trajektorien:
        if((Math.abs(point.x-pointAlt.x)>3) || (Math.abs(point.y-pointAlt.y)>3)) {
          // Entry 0 holds the count and end magnet, so at most 898 interpolated points are stored;
          // further points still advance pointAlt but are discarded.
          if(counter<899) {
            trajektorien[trajNr][counter][0]= PhaseVectorStern[0];
            trajektorien[trajNr][counter][1]= PhaseVectorStern[2];
            counter++;
          }
          pointAlt=point;
        }
        tstern+=ZeichenSchrittweite;
      }
//                       Nahe einem Magneten und langsam genug? Dann abbrechen.
      magNr=postest(PhaseVector);
      if(magNr!=0) {
        vquad=(PhaseVector[1]*PhaseVector[1]+PhaseVector[3]*PhaseVector[3]);
        EpsGeschwquad=2.0*Math.abs(Potential(PhaseVector[0],PhaseVector[2])-SattelWert);
        // Forcing tneu to the end time both ends the loop and is what the loop condition checks;
        // integration otherwise runs until t reaches 200 at most.
        if(vquad<EpsGeschwquad) tneu=Statics.TMAX;
      }
// Speichere die naechste Zeit im alten Zeitfeld
      t=tneu;
// Und kopiere den naechsten Phasenvektor in den aktuellen:
      for(i=0;i<4;i++)
        PhaseVector[i]=PhaseVectorNeu[i];
    } while(tneu < Statics.TMAX);
    // When a capture magnet is known the final magnet position is appended, so the drawn line ends
    // exactly on the magnet.
    if(counter<900) {
      if(magnet>0) {
        trajektorien[trajNr][counter][0]=MagX[magnet-1];
        trajektorien[trajNr][counter][1]=MagY[magnet-1];
        counter++;
      }
    }
    // Count includes slot 0, so valid points are indices 1 to counter-1; paint starts drawing at 2
    // because it joins from the start value, not from point 1.
    trajektorien[trajNr][0][0]=counter;
    // 0 means no magnet captured the particle; paint uses this value directly as an index into
    // MagnetFarben, where entry 0 is the background colour.
    trajektorien[trajNr][0][1]=magnet;
    return;
  }//---------------------------------------------------------------------

//#####################################################################################
//===========================================================================
// Die ZTrajektorie (!) berechnen. Gravitationskonstante um 0.001 erhoeht.

  void ZTrajectory(double xstart,double ystart,int trajNr)
  {
    int counter=1;
    double t=0.0;
    double tstern=0.1;       // Zeit des nächsten darzustellenden Bildpunktes
    double[] PhaseVector=new double[5];
    double[] PhaseVectorNeu=new double[5];
    double[] PhaseVectorStern=new double[4];
    int magnet=0,magNr;
    double SattelWert,EpsGeschwquad,vquad;
    int i;
    Point pointAlt;

    // ZTrajectory integrates a slightly perturbed system by raising GravConst for the whole run
    // and lowering it again at the end; Trajectory must already have run with the unmodified
    // value, and an exception between these two lines would leave GravConst permanently raised.
    GravConst += 0.001;
    // WhichMagnet is called after the increase, so the stored end magnet belongs to the perturbed
    // system and may differ from the one recorded by Trajectory.
    magnet=WhichMagnet(startwerte[trajNr][0],startwerte[trajNr][1]);

    PhaseVector[0]=xstart;
    PhaseVector[1]=0.0;
    PhaseVector[2]=ystart;
    PhaseVector[3]=0.0;
    pointAlt=XyToScreen(xstart,ystart);
    SattelWert=Potential(-0.5,0.0);
    rk.rkinit(true,4,Genauigkeit,Statics.TMAX,AnfangsSchrittweite);
    double tneu;
    do {
// Bis zur naechsten Zeit:
      PhaseVectorNeu = rk.rkstep(t, PhaseVector);
// Waehrend der Zeitschritte: Naechsten Bildschirmzeitpunkt finden:
      tneu = PhaseVectorNeu[4];    // Aktuelle Zeit
      while(tstern < tneu) {
//          Punkt interpolieren
        PhaseVectorStern=rk.rkipol(tstern);
        Point point=XyToScreen(PhaseVectorStern[0],PhaseVectorStern[2]);

// Nur, wenn das Teilchen sich von der alten Position wegbewegt hat,
//   notiere die Position in ztrajektorien:
        if((Math.abs(point.x-pointAlt.x)>3) || (Math.abs(point.y-pointAlt.y)>3)) {
          if(counter<899) {
            ztrajektorien[trajNr][counter][0]= PhaseVectorStern[0];
            ztrajektorien[trajNr][counter][1]= PhaseVectorStern[2];
            counter++;
          }
          pointAlt=point;
        }
        tstern+=ZeichenSchrittweite;
      }
//                       Nahe einem Magneten und langsam genug? Dann abbrechen.
      magNr=postest(PhaseVector);
      if(magNr!=0) {
        vquad=(PhaseVector[1]*PhaseVector[1]+PhaseVector[3]*PhaseVector[3]);
        EpsGeschwquad=2.0*Math.abs(Potential(PhaseVector[0],PhaseVector[2])-SattelWert);
        if(vquad<EpsGeschwquad) tneu=Statics.TMAX;
      }
// Speichere die naechste Zeit im alten Zeitfeld
      t=tneu;
// Und kopiere den naechsten Phasenvektor in den aktuellen:
      for(i=0;i<4;i++)
        PhaseVector[i]=PhaseVectorNeu[i];
    } while(tneu < Statics.TMAX);
    if(counter<900) {
      if(magnet>0) {
        ztrajektorien[trajNr][counter][0]=MagX[magnet-1];
        ztrajektorien[trajNr][counter][1]=MagY[magnet-1];
        counter++;
      }
    }
    ztrajektorien[trajNr][0][0]=counter;
    ztrajektorien[trajNr][0][1]=magnet;
    GravConst -= 0.001;
    return;
  }//---------------------------------------------------------------------

// Die Trajektorie beginnt mit den Anfangskoordinaten (xstart/ystart). Welcher Magnet gewinnt?
  int WhichMagnet(double xstart,double ystart)
  {
    int magNr=0;
    double t=0.0;
    double tstern=0.1;
    double[] PhaseVector=new double[5];
    double[] PhaseVectorNeu=new double[5];
    double SattelWert,vquad,DeltaE;

    // Every start is released at rest: both velocity components begin at 0.
    PhaseVector[0]=xstart;
    PhaseVector[1]=0.0;
    PhaseVector[2]=ystart;
    PhaseVector[3]=0.0;
    SattelWert=Potential(-0.5,0.0);
    rk.rkinit(true,4,Genauigkeit,Statics.TMAX,AnfangsSchrittweite);
    do {
// Bis zur naechsten Zeit:
      PhaseVectorNeu = rk.rkstep(t, PhaseVector);
      double tneu = PhaseVectorNeu[4];
// Und kopiere den naechsten Phasenvektor in den aktuellen:
      for(int i=0;i<4;i++) PhaseVector[i]=PhaseVectorNeu[i];
//                       Nahe einem Magneten und langsam genug? Dann abbrechen.
      magNr=postest(PhaseVector);
      if(magNr!=0) {
        vquad=PhaseVector[1]*PhaseVector[1]+PhaseVector[3]*PhaseVector[3];
        DeltaE=2.0*Math.abs(Potential(PhaseVector[0],PhaseVector[2])-SattelWert);
        if(vquad<DeltaE) tneu=Statics.TMAX;
      }
// Speichere die naechste Zeit im alten Zeitfeld
      t=tneu;
    } while(t < Statics.TMAX);
    // Returns 1..MagAnz for the capturing magnet, never the array index; callers subtract 1 before
    // indexing MagX.
    return magNr;
  }//---------------------------------------------------------------------

//#####################################################################################
  public void keyEventHandler(KeyEvent event)
  {
    if(event.getID()==KeyEvent.KEY_PRESSED &&
       event.getKeyCode()==KeyEvent.VK_SPACE)
    {
    }
    return;
  }//---------------------------------------------------------------------

  int x3=-1, y3=-1;
//==================================================================================
// Eventhandler für Mausbewegungen: Fadenkreuz zeichnen
  public void mouseMoved(MouseEvent e)
  {
    if(whatToDo == Statics.NOTHING ||     // Nichts soll gezeichnet werden
       whatToDo == Statics.MOVEMAGNETS) return; // Kein Fadenkreuz beim Magnetverschieben
    Graphics gra=getGraphics();
    gra.setXORMode(Color.white);
    // Skipping when the pointer shares a coordinate with the last drag end leaves the XOR
    // crosshair undrawn for that event.
    if(e.getX() == x2  || e.getY() == y2)
      return;
    // XOR drawing twice restores the original pixels, so the old crosshair is erased by redrawing
    // it at x3,y3; x3 = -1 marks that none is visible.
    if(x3!=-1) {   // Muss das alte Kreuz auch noch wegradiert werden?
      gra.drawLine(0,y3,getWidth(),y3);
      gra.drawLine(x3,0,x3,getHeight());
    }
// Zeichne nun das neue Kreuz, und bewahre die Koordinaten.
    gra.drawLine(0,e.getY(),getWidth(),e.getY());
    gra.drawLine(e.getX(),0,e.getX(),getHeight());
    x3=e.getX(); y3=e.getY();
  }//---------------------------------------------------------------------

//==================================================================================
// Eventhandler für das Ziehen der Maus
  public void mouseDragged(MouseEvent e)
  {
    if(whatToDo == Statics.NOTHING) return;       // Nichts soll gezeichnet werden
    Graphics gra = getGraphics();
    gra.setXORMode(Color.white);
    if(e.getX() == x2  || e.getY() == y2) return;
    if(whatToDo != Statics.MOVEMAGNETS) {
//                   Kreuz-Cursor um aktuelle Mausposition herum zeichnen:
      if(x3!=-1) {   // Muss das alte Kreuz auch noch wegradiert werden?
        gra.drawLine(0,y3,getWidth(),y3);
        gra.drawLine(x3,0,x3,getHeight());
        x3=-1;
      }
// Zeichne nun das neue Kreuz, und bewahre die Koordinaten.
      gra.drawLine(0,e.getY(),getWidth(),e.getY());
      gra.drawLine(e.getX(),0,e.getX(),getHeight());
      x3=e.getX(); y3=e.getY();
    }
    switch(whatToDo) {
      case Statics.ZOOM_IN : // Wenn eine Box gezeichnet werden soll, dann rubber band
               //        lösche altes Rechteck
      case Statics.ZOOM_OUT : if(x2>=0) {
                 gra.drawLine(x1,y1,x2,y1);         // Horizontal
                 gra.drawLine(x1,y1,x1,y2);         // Vertical
               }
               x2 = e.getX();  y2 = e.getY();
               gra.drawLine(x1,y1,x2,y1);           // und zeichne neues Rechteck
               gra.drawLine(x1,y1,x1,y2);
               break;
      case Statics.MOVE : // Wenn eine Linie gezeichnet werden soll: rubber band
        // x2 < 0 means no band has been drawn since mousePressed, so there is nothing to erase
        // yet.
        if(x2>=0)
          gra.drawLine(x1,y1,x2,y2);
        x2  = e.getX();
        y2  = e.getY();
        gra.drawLine(x1,y1,x2,y2);
        break;
      case Statics.MOVEMAGNETS : // Wenn ein Magnet verschoben werden soll: Markierung mitführen
        if(ausgewaehlterMagnet>=0) {
          if(x2>=0)
            gra.fillOval(x2-3,y2-3,5,5);
          x2 = e.getX();
          y2 = e.getY();
          gra.fillOval(x2-3,y2-3,5,5);
        }
        break;
      }
  }//---------------------------------------------------------------------

// Eventhandler für Mausklick: neuen Startwert aufnehmen
  public void mouseClicked(MouseEvent e)
  {
    if(whatToDo!=Statics.NOTHING) return;
    // Clicks are ignored while schrittZaehler is positive or the table holds startwerteMax
    // entries; startwerte has room for 100 but trajektorien only for startwerteMax.
    if(schrittZaehler>0) return;
    if(startwerteAnzahl>=startwerteMax)
      return;                        // Es werden nur startwerteMax Startwerte zugelassen

    if(e.isShiftDown()) {             // Dann numerische Eingabe des Startwerts
      double[] vect1=ScreenToXy(e.getX(),e.getY());
      StartwertEingabe eingabe = new StartwertEingabe(Main,true,vect1[0],vect1[1]);

      eingabe.setLocation(e.getX(),e.getY());
      eingabe.showEingabe();
      // A cancelled dialog leaves startwerteAnzahl unchanged and computes nothing.
      if(eingabe.canceled) return;
      startwerte[startwerteAnzahl][0]=eingabe.xwert;
      startwerte[startwerteAnzahl][1]=eingabe.ywert;
      startwerteAnzahl++;
    }
    else{
      double[] vect1=ScreenToXy(e.getX(),e.getY());
      startwerte[startwerteAnzahl][0]=vect1[0];
      startwerte[startwerteAnzahl][1]=vect1[1];
      startwerteAnzahl++;
    }
// Startwerte bestimmt: Berechne Farben und Trajektorie:
    int i=startwerteAnzahl-1;
    Trajectory(startwerte[i][0],startwerte[i][1],i);
    ZTrajectory(startwerte[i][0],startwerte[i][1],i);
    repaint();                     // Und male die neue Trajektorie

    return;
  }//---------------------------------------------------------------------

  int x1=-1, x2=-1, y1, y2;            // Temporäre Koordinaten bei der interaktiven Darstellung
  boolean mouseGedrueckt = false;

//==================================================================================
// Eventhandler für Mausknopf gedrückt:
  public void mousePressed(MouseEvent e)
  {
    Graphics gra = getGraphics();
    x1 = e.getX();  y1 = e.getY();
    x2 = -1; y2 = -1;
    mouseGedrueckt=true;
// Wird ein Magnet zwecks Verschieben angeklickt?
    if(whatToDo==Statics.MOVEMAGNETS) {  // Magnetverschiebemodus
      ausgewaehlterMagnet=-1;
      // The last magnet within 5 pixels wins when several overlap.
      for(int i=0;i<MagAnz;i++) {
        Point point=XyToScreen(MagX[i],MagY[i]);
        if(Math.abs(e.getX()-point.x)<5 &&
           Math.abs(e.getY()-point.y)<5) {
          gra.setXORMode(Color.white);   // Magnet invertiert zeichnen:
          gra.fillOval(point.x-3,point.y-3,5,5);
          ausgewaehlterMagnet=i;
        }
      }
    }
  }//---------------------------------------------------------------------

//==================================================================================
// Eventhandler für Mausknopf losgelassen:
  public void mouseReleased(MouseEvent e)
  {
    mouseGedrueckt=false;
    if(whatToDo == Statics.NOTHING) return;
    Graphics gra = getGraphics();
    gra.setXORMode(Color.white);
    x2  = e.getX();
    y2  = e.getY();
    switch(whatToDo) {
      case Statics.ZOOM_IN : gra.drawRect(x1,y1,x2-x1,y2-y1); break;
      case Statics.ZOOM_OUT : gra.drawRect(x1,y1,x2-x1,y2-y1); break;
      case Statics.MOVE : gra.drawLine(x1,y1,x2,y2);       break;
    }
// Unsinnige Werte abfangen: War die Verschiebung Null?
    if(Math.abs(x1-x2)<5 && Math.abs(y1-y2)<5) return;
// Koordinatentransformation
    double[] vect1=ScreenToXy(x1,y1);
    double[] vect2=ScreenToXy(x2,y2);
    switch(whatToDo) {
// Bildbereich wird das aufgezogene Rechteck:
      case Statics.ZOOM_IN :
        if(vect1[0]<vect2[0]) {
          XMin=vect1[0];  XMax=vect2[0];
        }else{
          XMin=vect2[0];  XMax=vect1[0];
        }
        if(vect1[1]<vect2[1]) {
          YMin=vect1[1];  YMax=vect2[1];
        }else{
          YMin=vect2[1];  YMax=vect1[1];
        }
        break;
// Bisheriger Bildbereich wird in das aufgezogene Rechteck verkleinert:
      case Statics.ZOOM_OUT :
        double help;
        double fakt;
        // Sorting the corners first makes the zoom-out independent of drag direction.
        if(vect1[0]>vect2[0]) {help=vect1[0];  vect1[0]=vect2[0];  vect2[0]=help;}
        if(vect1[1]>vect2[1]) {help=vect1[1];  vect1[1]=vect2[1];  vect2[1]=help;}
        // The old range is mapped into the dragged box: fakt = old width / box width, e.g. width
        // 14 into a box of width 7 gives fakt 2 and a new width of 28, with XMin moved so the old
        // view lands where the box was.
        fakt=(XMax-XMin)/(vect2[0]-vect1[0]);
        help=XMax-XMin;
        XMin-=fakt*(vect1[0]-XMin);
        XMax=XMin+fakt*help;
        fakt=(YMax-YMin)/(vect2[1]-vect1[1]);
        help=YMax-YMin;
        YMin-=fakt*(vect1[1]-YMin);
        YMax=YMin+fakt*help;
        break;
      case Statics.MOVE : // Bildbereich verschieben
               // Shifting opposite to the drag makes the picture follow the pointer.
               XMin-=(vect2[0]-vect1[0]);
               XMax-=(vect2[0]-vect1[0]);
               YMin-=(vect2[1]-vect1[1]);
               YMax-=(vect2[1]-vect1[1]);
               break;
      case Statics.MOVEMAGNETS:
        if(ausgewaehlterMagnet>=0) {
          MagX[ausgewaehlterMagnet]=vect2[0];
          MagY[ausgewaehlterMagnet]=vect2[1];
        }else
          return;                  // Wenn kein Magnet ausgewaehlt, dann return
        break;
      }

// Modus zurücksetzen und neu berechnen:
    whatToDo=Statics.NOTHING;
    x1=-1;
    x2=-1;
    x3=-1;
    CalcFakVersch(this);
    CalcBackground(hintergrundBild,this);
    return;
  }//---------------------------------------------------------------------

// Nicht benötigte (leere) Event-Handler:
  public void mouseEntered(MouseEvent e) {}
  public void mouseExited(MouseEvent e) {}
  public void resizedHandler(ComponentEvent evt)
  {
    return;
  }//---------------------------------------------------------------------

//==================================================================================
// Pendel-Zeichenmethode:

  public void paint(Graphics g)
  {
    // Scale factors are recomputed on every paint so that resizing the panel is picked up; the
    // background image itself keeps its 800x600 size and is stretched.
    CalcFakVersch(this);
    int i;
    g.drawImage(hintergrundBild,0,0,getWidth(),getHeight(),this);
    for(i=0;i<MagAnz;i++)
    {
    	Point point=XyToScreen(MagX[i],MagY[i]);
  	  // MagnetFarben[i+1] is the colour of magnet i because index 0 is the background colour.
  	  g.setColor(MagnetFarben[i+1]);
      if(MagPar[i]!=0.0)
        g.fillOval(point.x-3,point.y-3,5,5);
    }
//                   Male die Trajektorien:
    Graphics2D g2d=(Graphics2D) g;
    g2d.setStroke(new BasicStroke(2.0f));
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
    int j;
    for(j=0;j<startwerteAnzahl;j++) {
      g.setColor(MagnetFarben[(int) trajektorien[j][0][1]]);
      Point pointAlt=XyToScreen(startwerte[j][0],startwerte[j][1]);
      g.fillOval(pointAlt.x-2,pointAlt.y-2,3,3);
      // trajektorien[j][0][0] holds the count stored as a double; the comparison works because it
      // is a small integer.
      for(i=2;i<trajektorien[j][0][0];i++) {
        Point point=XyToScreen(trajektorien[j][i][0],trajektorien[j][i][1]);
        g.drawLine(pointAlt.x,pointAlt.y,point.x,point.y);
        pointAlt=point;
      }
    }

//                               wie oben fuer die ZTrajektorien:
    if(zuschauer) {
      for(j=0;j<startwerteAnzahl;j++) {
        g.setColor(MagnetFarben[(int) ztrajektorien[j][0][1]]);
        Point pointAlt=XyToScreen(startwerte[j][0],startwerte[j][1]);
        g.fillOval(pointAlt.x-2,pointAlt.y-2,3,3);
        for(i=2;i<ztrajektorien[j][0][0];i++) {
          Point point=XyToScreen(ztrajektorien[j][i][0],ztrajektorien[j][i][1]);
          g.drawLine(pointAlt.x,pointAlt.y,point.x,point.y);
          pointAlt=point;
        }
      }
    }
    return;
  }//---------------------------------------------------------------------

//===========================================================================
// Setzt die Parameter auf die Vorschlagwerte der Differentialgleichung.
// Berechne auch Hintergrundbild.
  public void neu()
  {
    XMin=Statics.XMIN;
    XMax=Statics.XMAX;
    YMin=Statics.YMIN;
    YMax=Statics.YMAX;
    ReibKoeff=Statics.REIBKOEFF;
    GravConst=Statics.GRAVCONST;
    MagAbst  =Statics.MAGABST;
    MagAnz=Statics.MAGANZ;
    int i;
    for(i=0;i<MagAnz;i++)
      MagX[i] =Statics.MAGX[i];
    for(i=0;i<MagAnz;i++)
      MagY[i] =Statics.MAGY[i];
    for(i=0;i<MagAnz;i++)
      MagPar[i]=Statics.MAGST[i];
    // Colours need MagAnz+1 entries; MagnetFarben has 4, so MagAnz may be at most 3 here and in
    // open.
    for(i=0;i<MagAnz+1;i++)
      MagnetFarben[i]=Statics.MAGFARBE[i];
    Genauigkeit        =Statics.GENAUIGKEIT;
    AnfangsSchrittweite=Statics.ANFANGSSCHRITTWEITE;
    MagEntf            =Statics.MAGENTF;
    startwerteAnzahl=0;
    Main.buttonLeiste.update();
    CalcBackground(hintergrundBild,this);
    return;
  }//---------------------------------------------------------------------

//===========================================================================
// Liest die Parameter der Differentialgleichung und das Magnetische Potential.
// Berechne auch Hintergrundbild.

  public void open(File file)
  {
    try (FileInputStream fis = new FileInputStream(file)) {
      ObjectInputStream stream = new ObjectInputStream(fis);
      // The filter admits only String, float arrays and Color subclasses, which is what save
      // writes as objects; anything else aborts reading with an exception.
      stream.setObjectInputFilter(Trajektorie::dateiInhaltFilter);
//                     Dateityp:
      String dummy=(String) stream.readObject();
      XMin=stream.readDouble();
      XMax=stream.readDouble();
      YMin=stream.readDouble();
      YMax=stream.readDouble();
      ReibKoeff=stream.readDouble();
      GravConst=stream.readDouble();
      MagAbst  =stream.readDouble();
      // MagAnz from the file is used directly as a loop bound; arrays hold 3 magnets, and
      // startwerte holds 100 start values.
      MagAnz=stream.readInt();
      int i;
      for(i=0;i<MagAnz;i++)
        MagX[i]=stream.readDouble();
      for(i=0;i<MagAnz;i++)
        MagY[i]=stream.readDouble();
      for(i=0;i<MagAnz;i++)
        MagPar[i]=stream.readDouble();
      for(i=0;i<MagAnz+1;i++)
        MagnetFarben[i]=(Color) stream.readObject();
      Genauigkeit=stream.readDouble();
      AnfangsSchrittweite=stream.readDouble();
      MagEntf=stream.readDouble();
//                         Startwerte
      startwerteAnzahl=stream.readInt();
      for(i=0;i<startwerteAnzahl;i++) {
        startwerte[i][0]=stream.readDouble();
        startwerte[i][1]=stream.readDouble();
      }
      stream.close();
    } catch(Exception ex) {
      new AutoDialog().display("Fehler!","Kann die Datei nicht lesen."+ex);
    }
    Main.buttonLeiste.update();
    CalcBackground(hintergrundBild,this);
    Main.setVisible(true);
                   // Berechne die Trajektorien und bringe sie zur Anzeige
    trajektorienNeu();
    return;
  }//---------------------------------------------------------------------

// Lässt beim Lesen nur die Klassen zu, die save() schreibt.
  private static ObjectInputFilter.Status dateiInhaltFilter(ObjectInputFilter.FilterInfo info)
  {
    Class<?> c = info.serialClass();
    // A null class marks checks other than for a class, such as array length or depth, which are
    // left to the default decision.
    if(c == null) return ObjectInputFilter.Status.UNDECIDED;
    if(c == String.class || c == float[].class || Color.class.isAssignableFrom(c))
      return ObjectInputFilter.Status.ALLOWED;
    return ObjectInputFilter.Status.REJECTED;
  }//---------------------------------------------------------------------

//===========================================================================
// Schreibt die Parameter der Differentialgleichung + das Potential
  public void save(File file)
  {
    try (FileOutputStream fos = new FileOutputStream(file)) {
      ObjectOutputStream stream = new ObjectOutputStream(fos);
//                     Datei-Typ: traj
      stream.writeObject("traj");
      stream.writeDouble(XMin);
      stream.writeDouble(XMax);
      stream.writeDouble(YMin);
      stream.writeDouble(YMax);
      stream.writeDouble(ReibKoeff);
      stream.writeDouble(GravConst);
      stream.writeDouble(MagAbst);
      stream.writeInt(MagAnz);
      int i;
      // Exactly 3 positions and 4 colours are always written regardless of MagAnz; open reads
      // MagAnz and MagAnz+1 entries, so the format only matches when MagAnz is 3.
      for(i=0;i<3;i++) stream.writeDouble(MagX[i]);
      for(i=0;i<3;i++) stream.writeDouble(MagY[i]);
      for(i=0;i<3;i++) stream.writeDouble(MagPar[i]);
      for(i=0;i<4;i++) stream.writeObject(MagnetFarben[i]);
      stream.writeDouble(Genauigkeit);
      stream.writeDouble(AnfangsSchrittweite);
      stream.writeDouble(MagEntf);
//                         Startwerte
      stream.writeInt   (startwerteAnzahl);
      for(i=0;i<startwerteAnzahl;i++) {
        stream.writeDouble(startwerte[i][0]);
        stream.writeDouble(startwerte[i][1]);
      }
      stream.close();
    } catch(Exception ex) {
      new AutoDialog().display("Fehler!","Kann die Datei nicht schreiben."+ex);
    }
    return;
  }//---------------------------------------------------------------------

//===========================================================================
// Neuberechnen der Trajektorien-Arrays
  public void trajektorienNeu()
  {
    for(int i=0;i<startwerteAnzahl;i++) {
      Trajectory(startwerte[i][0],startwerte[i][1],i);
      ZTrajectory(startwerte[i][0],startwerte[i][1],i);
    }
    repaint();
  }//---------------------------------------------------------------------

//===========================================================================
// Das magnetische Potential:
  double Potential(double x,double y)
  {
    double ret=0.0;
    for(int i=0;i<=MagAnz-1;i++)
      ret -= MagPar[i]*1.0/
             Math.sqrt((x-MagX[i])*(x-MagX[i]) +
                       (y-MagY[i])*(y-MagY[i]) +
                       MagAbst*MagAbst );
//                c*(x^2+y^2) ist die Gravitation
    return ret + GravConst*(x*x+y*y);
  }//---------------------------------------------------------------------

//===========================================================================
// Hintergrundsbild berechnen: schwarz ist niedrig, weiss ist hoch.
  void CalcBackground(BufferedImage bild, JPanel parent) {
    int Stufen = 50;
    Graphics g   = bild.getGraphics();

    parent.setCursor(new Cursor(Cursor.WAIT_CURSOR));
//===========================================================================
    double min = Potential(MagX[1],MagY[1]);
    double max = 0.0;
    // If the potential at magnet 1 is 0, faktor is infinite and the grey values degenerate.
    double faktor=1.0/(max-min);
    double deltaX=(XMax-XMin)/bild.getWidth();
    double deltaY=(YMax-YMin)/bild.getHeight();
    double x,y;
    y=YMax;
    int yKo=0;
    do                                                                      // Schleife über y
    {
      // Each row and column samples one step inside the range, so the loops may draw one pixel
      // beyond the image size when rounding keeps x below XMax.
      y-=deltaY;
      x=XMin;
      int xKo=0;
      do {                                                                  // Schleife über x
        x+=deltaX;
        double pot=Potential(x,y);
        float grauStufe=(float) ((pot-min)*faktor-0.2);
        grauStufe=(float) ((int)(grauStufe*Stufen))/Stufen;
        if(grauStufe<0.0) grauStufe=0;
        if(grauStufe>1.0) grauStufe=1;
        g.setColor(new Color(grauStufe,grauStufe,grauStufe));
        g.drawLine(xKo,yKo,xKo,yKo);
        xKo++;
      } while(x<XMax);
      yKo++;
    } while(y>YMin);
    // Recomputing trajectories here keeps them consistent with any changed parameters; callers
    // therefore need not call trajektorienNeu themselves.
    trajektorienNeu();
    parent.setCursor(Cursor.getDefaultCursor());
    return;
  }//---------------------------------------------------------------------

//===========================================================================
// Die Differentialgleichung selbst.
  public double[] dgl(double t, double[] y)       // x'_i(t)=dgl(t,x_i(t))  für i=0..3
  {
    // The phase vector is ordered x, x', y, y', so the derivative pairs position with velocity:
    // ys[0]=y[1], ys[2]=y[3]; the velocity slots get friction, the summed magnet forces and the
    // linear restoring force -GravConst*pos.
    double[] ys = new double[4];
    double nenner=0.0; double magpowx = 0.0; double magpowy = 0.0;
    for (short i=0;i<=MagAnz-1;i++)
    {
      // Exponent 1.5 makes the force the gradient of the 1/sqrt(r^2+MagAbst^2) term in Potential,
      // so MagAbst keeps the denominator above zero even when the particle sits exactly on a
      // magnet; for MagAbst=0.01 the smallest value is 0.0001^1.5 = 1e-6.
      nenner=Math.pow((MagX[i]-y[0])*(MagX[i]-y[0])+(MagY[i]-y[2])*(MagY[i]-y[2])+MagAbst*MagAbst,
                      1.5);
      magpowx += MagPar[i]*(MagX[i]-y[0])/nenner;
      magpowy += MagPar[i]*(MagY[i]-y[2])/nenner;
    }
    ys[0]=y[1];
    ys[1]=-ReibKoeff*y[1]+magpowx-GravConst*y[0];
    ys[2]=y[3];
    ys[3]=-ReibKoeff*y[3]+magpowy-GravConst*y[2];
    return ys;
  }//---------------------------------------------------------------------
}// class Trajektorie extends JPanel
