import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Computes, per screen pixel, which magnet a ball released at rest there finally settles near, and
 * paints the pixel in that magnet's colour; index 0 of the colour table means no magnet was
 * reached within t = 200.
 */
public class CalcBassins implements Runnable {
  // Variablen:
  protected double XMin, XMax, YMin, YMax, ReibKoeff, GravConst, MagAbst;
  protected int MagAnz;
  /**
   * The arrays hold three magnets, so MagAnz must not exceed 3 or setValues and the force loops
   * run past the end.
   */
  protected double[] MagX=new double[3], MagY=new double[3], MagPar=new double[3];
  protected Color[] MagnetFarben=new Color[4];
  protected double Genauigkeit, AnfangsSchrittweite, MagEntf;
  public int breite, hoehe; // Breite, Höhe des Zeichenbereichs
  protected BufferedImage bild=null;
  protected JPanel calcPane;             // Hintergrund des Zeichenbereichs
  public volatile boolean stop=false, firsttime=true, stillrunning, saved=false;


  public CalcBassins(JPanel panel, int start, int end) {
    calcPane=panel;
    breite=calcPane.getWidth();
    hoehe=calcPane.getHeight();
    // The image covers only rows start..end of the panel; drawing subtracts yko_start so panel row
    // start lands on image row 0.
    bild=new BufferedImage(breite, (end-start+1), BufferedImage.TYPE_INT_RGB);
    yko_start=start;
    ykoSave=yko_start;
    yko_end=end;
    rkcoeff();
  }

  public void setValues(double xmin, double xmax,
                        double ymin, double ymax, double reib, double grav,
                        double magabst, int maganz, double[] magx, double[] magy,
                        double[] magpar, Color[] magnetfarben, double genauigkeit,
                        double anfangsSchrittweite, double magentf) {
    XMin=xmin;
    XMax=xmax;
    YMin=ymin;
    YMax=ymax;
    ReibKoeff=reib;
    GravConst=grav;
    MagAbst=magabst;
    MagAnz=maganz;
    int i;
    for (i=0; i<MagAnz; i++) MagX[i]=magx[i];
    for (i=0; i<MagAnz; i++) MagY[i]=magy[i];
    for (i=0; i<MagAnz; i++) MagPar[i]=magpar[i];
    // One colour more than magnets is copied because WhichMagnet returns 0 for "none" and
    // 1..MagAnz for a magnet.
    for (i=0; i<MagAnz+1; i++) MagnetFarben[i]=magnetfarben[i];
    Genauigkeit=genauigkeit;
    AnfangsSchrittweite=anfangsSchrittweite;
    MagEntf=magentf;
  }

  protected void CalcFakVersch() {
    // Berechnet die Faktoren, mit denen bei der Umrechnung von
    // (x,y)-Koordinaten auf Bildschirmkoordinaten multipliziert
    // werden muss bzw. welche Verschiebungsvektoren dabei benötigt werden.
    XFaktor=(XMax-XMin)/breite;
    // Negative because screen y grows downward while world y grows upward; YVersch = YMax puts the
    // top row at YMax.
    YFaktor=-(YMax-YMin)/hoehe;
    XVersch=XMin;
    YVersch=YMax;
  }

  protected Point XyToScreen(double x, double y) {
    // Wandelt (x,y)-Koordinaten in Bildschirmkoordinaten um.
    Point point=new Point();
    point.x=(int)((x-XVersch)/XFaktor);
    point.y=(int)((y-YVersch)/YFaktor);
    return point;
  }

  int postest(double[] tsvec) {
    // Nachsehen, ob sich der Kugelpunkt in Magnetnähe befindet. Wenn ja,
    // zurückgeben, welches Magnet es ist, wenn nein, 0 zurückgeben.
    int j = 0;
    for (j = 0; j < MagAnz; j++) {                              // Für alle Magnete:
      // A magnet with strength 0 never captures the ball, even when the ball passes over it.
      if ((MagPar[j] != 0.0) &&                              // Nr Magnet nur bei vorhandenem Magnet
          (Math.abs(tsvec[0] - MagX[j]) < MagEntf) &&   // Kugelpos in MagEntf-Nähe der Magnetpos?
          (Math.abs(tsvec[2] - MagY[j]) < MagEntf)) {   // (in x- und y-Richtung)
        // Returns 1-based numbers so that 0 can mean "near no magnet" and index the colour table
        // directly.
        return j + 1; // Kugel ist in der "Nähe" des Magneten
      }
    }
    return 0; // Kugel ist in keiner Magnetnähe
  }

  double[] PhaseVector=new double[5];
  double[] PhaseVectorNeu=new double[5];

  int WhichMagnet(double XStart, double YStart) {
    // So lange über die Zeit iterieren und die Phasenvektoren berechnen, bis die
    // Kugel in den Nahbereich (Positionsabstand < MagEntf) eines Magneten kommt und
    // dort v^2 < 2*|E(Kugelpos) - E(Sattel)| gilt, also die kinetische Energie
    // 0.5*v^2 kleiner ist als der Betrag der Potentialdifferenz zwischen Kugelort
    // und dem Sattelwert E(-0.5/0). Dann gilt die Kugel als im Bassin dieses Magneten.
    double t = 0, DeltaE, vquad, SattelWert = 0.0;
    int i, magNr;

    // Resets the integrator to t end 200 and the starting step before every pixel; the previous
    // step size carries over only if h is effectively zero.
    rkinit(true, 4, Genauigkeit, Statics.TMAX, AnfangsSchrittweite); // Startwerte für das Runge-Kutta-Verfahren setzen
    PhaseVector[0] = XStart;
    PhaseVector[1] = 0.0;
    PhaseVector[2] = YStart;
    PhaseVector[3] = 0.0;
    SattelWert = Potential(-0.5, 0.0);
    // Höchstens bis t = 200 integrieren
    do {
      rkstep(t, PhaseVector);                    // Einen Zeitschritt in der Integration machen
      // rkstep places the end time of the accepted step in yneu[4]; because tlast equals this t,
      // the next call reuses the last stage (FSAL).
      t = yneu[4];
      for (i = 0; i < 4; i++) PhaseVector[i] = yneu[i]; // neue Phasenraum-Koord. zurückkopieren
      magNr = postest(PhaseVector);                         // Ist Kugel in einer Magnetnähe?
      if (magNr != 0) {
        // wenn ja, nachsehen, ob v^2 < DeltaE, wenn ja "Kugel im Bassin"
        vquad = PhaseVector[1] * PhaseVector[1] + PhaseVector[3] * PhaseVector[3];
        DeltaE = 2.0 * Math.abs(Potential(PhaseVector[0], PhaseVector[2]) - SattelWert);
        // Setting t to 200 ends the loop; magNr then still holds the captured magnet. If t reaches
        // 200 uncaptured, magNr is whatever the last test gave, usually 0.
        if (vquad < DeltaE)
          t = Statics.TMAX; // Kugel ist im Bassin eines Magneten: Schleife beenden
      }
    } while (t < Statics.TMAX);

    return magNr; // Nr des Magneten zurückgeben, in dessen Bassin die Kugel ist
  }

  // Bewegungsgleichungen mit einem eingebetteten Runge-Kutta-Verfahren integrieren:

  // Methoden:
  // max(a,b) liefert den größeren Wert der beiden Zahlen
  // Potential(x,y) berechnet das Potential an einem Punkt
  // dgl(t,y) berechnet die Ableitungen des Phasenvektors y,
  // der aus 4 Größen besteht: Position und Geschw. in x und y
  // eingecodet ist ein Runge-Kutta-Verfahren mit s=7, p=4
  // ------------------------


  protected int xko=0, yko=0;                            // Koordinaten des Punktes, der gerade berechnet wird
  protected int ykoSave,yko_start, yko_end;                   // Zeile, an der beim letzten Mal die Berechnung abgebrochen wurde; berechneter Zeilenbereich
  protected int PixelStaerke;                            // Größe des aktuell gerade berechneten Pixels
  protected int PixelStaerkeAnfang=16;                   // Größe des aktuell größten zu berechnenden Pixels
  protected double XVersch=0, YVersch=0, XFaktor=0, YFaktor=0;

  public void run() {
    CalcFakVersch();
    stillrunning = true;
    saved = false; // Der ursprünglich vorhandene Inhalt des Graphicpanels wurde nicht gespeichert
    stop = false;
    Graphics g=bild.getGraphics();
    if (firsttime) {
      // Anfang, nur beim ersten Durchlaufen
      XFaktor=(XMax-XMin)/breite;
      YFaktor=-(YMax-YMin)/hoehe;
      XVersch=XMin;
      YVersch=YMax;
      // The first pass paints a coarse grid with blocks twice the starting size, so the whole
      // strip shows something before refinement.
      PixelStaerke=PixelStaerkeAnfang*2;
      for (yko=yko_start; yko<yko_end; yko+=PixelStaerke) {
        for (xko=0; xko<breite; xko+=PixelStaerke) {
          double x=xko*XFaktor+XVersch, y=yko*YFaktor+YVersch;
          g.setColor(MagnetFarben[WhichMagnet(x, y)]);
          g.fillRect(xko, yko-yko_start, PixelStaerke, PixelStaerke);
        }
      }
      firsttime=false;
      // Repaint starts one row above the strip so the boundary row is refreshed too.
      calcPane.repaint(0, yko_start-1, calcPane.getWidth(), calcPane.getHeight()); // Bild nach dem ersten Durchlauf malen
    } // if firsttime

    for (PixelStaerke=PixelStaerkeAnfang; PixelStaerke>=1; PixelStaerke/=2) {
      // Normale Berechnungen/Zeichnen
      for (yko=ykoSave, ykoSave=yko_start; yko<yko_end; yko+=PixelStaerke) {
        if (stop) break;
        // Odd columns of the first row of each row pair are computed at the new size; the even
        // ones were already filled by the coarser pass.
        for (xko=PixelStaerke; xko<=breite; xko+=2*PixelStaerke) {
          double x=xko*XFaktor+XVersch, y=yko*YFaktor+YVersch;
          g.setColor(MagnetFarben[WhichMagnet(x, y)]);
          g.fillRect(xko, yko-yko_start, PixelStaerke, PixelStaerke);
        }
        // Skips to the second row of the pair, which is new at this size and is computed at every
        // column.
        yko+=PixelStaerke;
        for (xko=0; xko<=breite; xko+=PixelStaerke) {
          double x=xko*XFaktor+XVersch, y=yko*YFaktor+YVersch;
          g.setColor(MagnetFarben[WhichMagnet(x, y)]);
          g.fillRect(xko, yko-yko_start, PixelStaerke, PixelStaerke);
        }
        calcPane.repaint(0, yko-PixelStaerke-1, calcPane.getWidth(), 2*PixelStaerke+2);
      } // for (yko=...)
      if (stop) break;
    } // for (PixelStaerke...)

    // Marks the job finished; if the loops exited because stop was set, the current size and row
    // are kept so the next run() resumes there.
    stop=true;
    if (PixelStaerke>=1) {
      // The loop breaks before halving PixelStaerke, so the next run restarts at the same size.
      PixelStaerkeAnfang=PixelStaerke;
      ykoSave=yko;
    } else {
      // 0 makes the next run's refinement loop do nothing, since the image is already at
      // single-pixel detail.
      PixelStaerkeAnfang=0;
    } // Abgebrochen oder Berechnung bis zum Schluss (bis Pixel = 1x1)

    stillrunning=false;
    calcPane.repaint();
  } // run()


  final int SMAX = 16;   // maximale Anzahl der Stufen
  final int DMAX = 7;

  final int NVARMAX = 4; // Anzahl Outputvariablen, DGL-System

  long ngood, nfail;
  int s, ss, q, p, d;
  boolean fsal;
  double[][] a = new double[SMAX][SMAX-1]; // Koeffizienten Butcher-Schema
  double[] b = new double[SMAX];     // Koeffizienten zur Berechnung von y(n+1)
  double[] bdach = new double[SMAX]; // Koeffizienten zur Berechnung von ydach(n+1)
  double[] berr = new double[SMAX];  // Differenz der Koeffizienten bdach-b
  double[] c = new double[SMAX];        // Koeffizienten abszissen
  double[][] beta = new double[DMAX+1][SMAX];

  double potenz, eps, tend; // potenz: Wie stark Schrittweite h angepasst wird.
  // eps: Erlaubte Abweichung, tend: Intervallende
  int nvar; // Anzahl Gleichungen des Systems
  boolean autonom, neu; // Weitere Angaben über die DGL
  double[][] k = new double[SMAX][NVARMAX];
  double h0, tt; // Zuletzt verwendete Schrittweite h, aktuelle Zeit t
  double[] ybeg = new double[4];
  double Schrittweite; // Aktuelle Schrittweite
  double tlast=1e13; // Startwert != t, damit die DGL beim ersten Schritt berechnet wird
  double[] yneu = new double[5]; // yneu[0] ... yneu[3]: neuer Phasenvektor nach einem Schritt,
                     // yneu[4]: Zeit am Ende des Schritts
  double[] ytemp = new double[4];
  double[] ys = new double[4];

  double magpowx, magpowy, nenner;

  void error(String s) {
    System.out.println("ERROR : "+s);
  }

  double max(double x1, double x2) {
    if (x1>x2) return x1;
    else return x2;
  }

  /**
   * Loads the Dormand-Prince 5(4) tableau: seven stages, with the last row of a equal to b, which
   * allows FSAL reuse.
   */
  void rkcoeff() {
    // Enthält die Koeffizienten zum Butcher-Schema des
    // eingebetteten Runge-Kutta-Verfahrens mit FSAL.
    int i, j;
    for (i=0; i<SMAX; i++) {
      b[i] = 0;
      bdach[i] = 0;
      berr[i] = 0;
      c[i] = 0;
      for (j=0; j<SMAX-1; j++) {
        a[i][j] = 0;
      }
      for (j = 0; j <= DMAX; j++) beta[j][i] = 0;
    }
    q=5;
    p=4;
    s=7;
    ss=7;
    d=5;
    fsal=true;
    // Die Koeffizienten a[i][j] haben nur s-1 Spalten:
    // zu 2.Zeile a21=1/5=0.2:
    a[1][0]=1./5.; //1.Zeile Spalte0
    // zu 3.Zeile a31=3/40:
    a[2][0]=3./40.;
    a[2][1]=9./40.; //2.Zeile
    a[3][0]=44./45.;
    a[3][1]=-56./15.;
    a[3][2]=32./9.; //3.Zeile
    a[4][0]=19372./6561.;
    a[4][1]=-25360./2187.;
    a[4][2]=64448./6561.;
    a[4][3]=-212./729.; //4.Zeile
    a[5][0]=9017./3168.;
    a[5][1]=-355./33;
    a[5][2]=46732./5247.;
    a[5][3]=49./176.;
    a[5][4]=-5103./18656.; //5.Zeile
    a[6][0]=35./384.;
    a[6][2]=500./1113.;
    a[6][3]=125./192.;
    a[6][4]=-2187./6784.;
    a[6][5]=11./84.; //letzte Zeile
    b[0]=35./384.;
    b[2]=500./1113.;
    b[3]=125./192.;
    b[4]=-2187./6784.;
    b[5]=11./84.;
    bdach[0]=5179./57600.;
    bdach[2]=7571./16695.;
    bdach[3]=393./640.;
    bdach[4]=-92097./339200;
    bdach[5]=187./2100.;
    bdach[6]=1./40.;
    beta[0][0]= 1.;
    beta[1][0]=-2.8605386690370884;
    beta[2][0]= 3.099577878709121;
    beta[3][0]=-1.1618105836403092;
    beta[4][0]= 0.013917207301610328;
    beta[1][2]= 4.047141499642786;
    beta[2][2]=-6.345354046938926;
    beta[3][2]= 2.795465086414005;
    beta[4][2]=-0.04801624082496286;
    beta[1][3]=-3.941160071112659;
    beta[2][3]=10.904003027940295;
    beta[3][3]=-6.729317509209278;
    beta[4][3]= 0.4175162190483098;
    beta[1][4]= 2.8419447015870345;
    beta[2][4]=-7.547675862959386;
    beta[3][4]= 4.957636724931253;
    beta[4][4]=-0.5742817428041846;
    beta[1][5]=-1.6109886359167997;
    beta[2][5]= 4.218915839039518;
    beta[3][5]=-2.950103865566732;
    beta[4][5]= 0.47312904339639456;
    beta[1][6]= 1.523601174836727;
    beta[2][6]=-4.329466835790622;
    beta[3][6]= 3.0881301470710616;
    beta[4][6]=-0.2822644861171672;
    // Abszissen c[i] als Zeilensummen von a[i][] vorberechnen (c[0]=0)
    for (i=0; i<ss; i++)
      for (j=0; j<i; j++)
        c[i]+=a[i][j];
    // Differenzen bdach - b (für die Fehlerschätzung) vorberechnen:
    for (i=0; i<s; i++) berr[i]=bdach[i]-b[i];
    // Exponent 1/(p+1) = 0.2 for the step-size controller with p = 4.
    potenz=1./(p+1.);
  }

  void rkinit(boolean autonom_p, int nvar_p, double eps_p,
              double tend_p, double h_p) {
    eps=eps_p;
    nvar=nvar_p;
    tend=tend_p;
    autonom=autonom_p;
    if (Math.abs(h_p)>=1e-323) Schrittweite=h_p; // gültiger Eingabeparameter
  }

  void rkstep(double t, double[] y) {
    // Einen Schritt mit angepasster Schrittweite weiterkommen
    // Eingabe: Zeit t, Phasenvektor y
    // Bei fsal wird die letzte Stufe k[s-1] des vorigen Schritts als k[0]
    // wiederverwendet, sofern t dem Ende des letzten Schritts entspricht.

    double err, ttemp = 0;
    int i, j, l, ifail;
    boolean fail;
    ifail = 0;
    tt=t;
    // A differing start time means the stored last stage belongs to another trajectory, so k[0]
    // must be recomputed.
    if (!fsal || (Math.abs(t-tlast)>1e-323)) {
      // erster Schritt oder neuer Anfangspunkt
      dgl(t, y);
      for (l = 0; l < nvar; l++) k[0][l] = ys[l];
    } else { // fsal==true -> letzte Stufe des vorigen Schritts übernehmen
      for (l=0; l< nvar; l++) k[0][l]=k[s-1][l];
    }
    do { // Repeat... bis Fehler klein genug
      // Clips the step so the end time never passes tend (200).
      if (t+Schrittweite>tend) Schrittweite=tend-t; // nicht über tend hinaus integrieren
      for (i=1; i<s; i++) { // k[0] ist schon berechnet
        for (l=0; l<nvar; l++) {
          ytemp[l]=0.;
          for (j=0; j<i; j++) ytemp[l]+=a[i][j]*k[j][l];
          ytemp[l]=y[l]+Schrittweite*ytemp[l];
        } // for l
        // For autonomous systems ttemp stays 0; dgl does not use t, so this is harmless.
        if (!autonom) ttemp=t+c[i]*Schrittweite;
        dgl(ttemp, ytemp);
        for (l=0; l<nvar; l++) k[i][l]=ys[l];
      } // for i
      err=0.;
      for (l=0; l<nvar; l++) {
        yneu[l]=0.;
        double ydiff=0.;
        for (i=0; i<s; i++) {
          yneu[l]+=b[i]*k[i][l];
          ydiff +=berr[i]*k[i][l];
        } // for i
        // The error estimate is the largest component of h times the bdach-b combination of the
        // stages.
        ydiff=Math.abs(Schrittweite*ydiff);
        err=max(err, ydiff);
        yneu[l]=y[l]+Schrittweite*yneu[l];
      } // for l
      fail = (err>eps);
      if (fail) ifail++;
      if (ifail>5) error("Schrittweite 5 mal erfolglos verkleinert");
      // Schrittweite anpassen: Faktor hfakt zwischen 0.1 und 5
      double hfakt = 0.9*Math.pow(eps/err, potenz);
      if (hfakt<0.1) hfakt=0.1;
      if (hfakt>5.0) hfakt=5.0;
      h0=Schrittweite;
      // nur ohne Fehlschlag oder beim Verkleinern die Schrittweite ändern
      if (ifail==0 || hfakt<1.0) Schrittweite*=hfakt;
    } while(fail); // until weniger als erlaubter Fehler
    nfail+=ifail;
    ngood++;
    for (i=0; i<nvar; i++)
      ybeg=y;
    neu=true;
    // h0 is the step actually used in the accepted attempt, not the adjusted Schrittweite for the
    // next one.
    tlast=t+h0;
    yneu[4] = tlast;
  }

  double Potential(double x, double y) {
    double ret = 0.0;
    for (int i = 0; i <= MagAnz-1; i++) {
      // MagAbst acts as a height offset keeping the denominator nonzero directly over a magnet.
      ret -= MagPar[i] * 1.0 / Math.sqrt((x-MagX[i])*(x-MagX[i]) +
                (y-MagY[i])*(y-MagY[i]) + MagAbst*MagAbst);
    }
    ret += GravConst * (x*x + y*y);

    return ret;
  }

  public void dgl(double t, double[] y) {
    // Die Bewegungsgleichung 2ter Ordnung als DGL-System 1. Ordnung
    // mit den 4 Größen y[0],y[1],y[2],y[3] = x, x', y, y'.
    // Berechnet die Ableitungen ys unter Einfluss aller Magnete,
    // der Reibung (ReibKoeff) und der Rückstellkraft (GravConst).
    nenner = 0.0;
    magpowx = 0.0;
    magpowy = 0.0;
    for (int i = 0; i <= MagAnz-1; i++) {
      // Exponent 1.5 gives the force as the gradient of the 1/r potential above; it must stay
      // consistent with Potential.
      nenner = Math.pow((MagX[i]-y[0])*(MagX[i]-y[0]) + 
               (MagY[i]-y[2])*(MagY[i]-y[2]) + MagAbst*MagAbst, 1.5);
      // Kraft durch i-tes Magnet:
      // Fx = MagPar * (MagX - x) / (...^1.5)  und Fy = MagPar * (MagY - y) / (...^1.5)
      magpowx += MagPar[i] * (MagX[i]-y[0]) / nenner;
      magpowy += MagPar[i] * (MagY[i]-y[2]) / nenner;
    }

    ys[0] = y[1]; // x'
    ys[1] = -ReibKoeff  * y[1] + magpowx - GravConst * y[0]; // x''
    ys[2] = y[3]; // y'
    ys[3] = -ReibKoeff * y[3] + magpowy - GravConst * y[2]; // y''
  }
} // Class CalcBassins
