/**
 * Enthält ein Runge-Kutta-Verfahren 5.Ordnung für die Trajektoriensimulation.
 * @method rkcoeff		Legt die Koeffizienten fest
 * @method rkinit		Übernimmt die Grundinitialisierungen
 * @method rkstep		Ein Schritt der Integration, die Schrittweite wird am Ende des Integrationsbereichs begrenzt
 * @method rkipol		Für einen beliebigen t-Wert im letzten Integrationsintervall Beschleunigung-Geshwindigkeit-Ort
 * @param t			unabhängige Variable, Integrationsvariable, hier: physikalische Zeit
 * @param h0			zuletzt verwendete Schrittweite
 * @param nvar		Anzahl der Differentialgleichungen
 * @param eps			Genauigkeit der Rechnung
 * @param tend 		Endzeit der Simulation
 * @param autonom 	Zeigt, ob es sich um zeitabhängige Prozesse handelt
 * @param fsal		Wird verwendet um den letzten Funktionswert bei FirstSameAsLast zu verwenden
 * @param tlast		Speichert die Zeit des letzten Simulationsschritts
 * @param ybeg		Werte der abhängigen Variablen (hier: x-Koordinate, y-Koordinate, Geschwindigkeit in x-Richtung, Geschwindigkeit in y-Richtung
 * @param k			Differentialgleichungen
 * @param a			Stützstellenbreite
 * @param b			Koeffizienten
 * @param bdach		Koeffizienten
 * @param c 			Faktor für Zeitänderung (für nicht-autonome Systeme)
 * @param berr 		Fehlerfaktor
 */
public class RungeKutta {
	/**
	 * Array sizes bound the method: s and ss must stay at or below SMAX, d below DMAX, and nvar at
	 * or below NVARMAX, or the fixed arrays overflow.
	 */
	final int SMAX = 16;	// maximale Anzahl an Stufen
	final int DMAX = 7;		// maximaler Grad des Interpolationspolynoms
	final int NVARMAX = 4;	// maximale Anzahl an Differentialgleicungen

	long ngood = 0;		// Anzahl der erfolgreichen Schritte
	long nfail = 0;		// Summe über alle verworfenen Schritte

	int s,ss,q,p,d;
	boolean fsal;
	double[][] a = new double[SMAX][SMAX-1];
	double[] b = new double[SMAX];
	double[] bdach = new double[SMAX];
	double[] berr = new double[SMAX];
	double[] c = new double[SMAX];
	double[][] beta = new double[DMAX+1][SMAX];
	double potenz;
	double eps;
	double tend;
	int nvar;
	boolean autonom;
	boolean neu;
	double[][] k = new double[SMAX][NVARMAX];
	double h0;
	double tt;
	double[] ybeg = new double[NVARMAX];
	double Schrittweite;
	/**
	 * Starts far from any real time so the first rkstep cannot take the FSAL shortcut and always
	 * calls dgl for k[0].
	 */
	double tlast = 1.0e13;

	Trajektorie parent;		// Zugriff auf die Funktion dgl

	public RungeKutta( Trajektorie trajektorie ) {
		parent = trajektorie;
		rkcoeff();
	}

	void error(String msg) {System.out.println( "ERROR : " + msg );}	// Fehlerausgabe

	double max( double x1, double x2 ) { return x1>x2 ? x1 : x2; }		// Maximum zweier Zahlen


/*
 *   Fehlbergtyp-Koeffizienten
 */
	void rkcoeff() {
		int i,j;

		for (i=0;i<SMAX;i++) {
			b[i] = 0;
			bdach[i] = 0;
			berr[i] = 0;
			c[i] = 0;
			for (j =0;j<(SMAX-1);j++) a[i][j] = 0;
			for (j=0;j<DMAX+1;j++) beta[j][i] = 0;
		}
		q =	5;		// minimale Ordnung des Interpolationspolynoms
		p =	4; 	// Ordnung des Verfahrens
		s = 	7;		// Anzahl der Stufen des Verfahrens für die Schrittweitensteuerung
		ss= 	7;		// Anzahl der Stufen des Verfahrens für die Interpolation
		d = 	5;		// Grad des verwendeten Interpolationspolynoms
		fsal = true;

	// Koeffizienten
	// Verfahren 5.Ordnung
		a[1][0] = 0.2;
		a[2][0] = 0.075;
		a[2][1] = 0.225;
		a[3][0] = 44.0/45.0;
		a[3][1] = -16.8/4.5;
		a[3][2] = 16.0/4.5;
		a[4][0] = 19372.0/6561.0;
		a[4][1] = -25360.0/2187.0;
		a[4][2] = 64448.0/6561.0;
		a[4][3] = -212.0/729.0;
		a[5][0] = 9017.0/3168.0;
		a[5][1] = -355.0/33.0;
		a[5][2] = 46732.0/5247.0;
		a[5][3] = 49.0/176.0;
		a[5][4] = -5103.0/18656.0;
		a[6][0] = 0.09114583333333333333;	// 35.0/384.0;		Evaluationspunkt 1
		a[6][2] = 0.44923629829290206834;	// 500.0/1113.0;	Evaluationspunkt 2
		a[6][3] = 0.65104166666666666667;	// 125.0/192.0;		Evaluationspunkt 3
		a[6][4] = -0.32237617924528301887;	// -2187.0/6784.0;	Evaluationspunkt 4
		a[6][5] = 0.13095238095238095238;	// 11.0/84.0;			Evaluationspunkt 5

		b[0] =    0.09114583333333333333;	// 35.0/384.0
		b[2] =    0.44923629829290206834;	// 500.0/1113.0
		b[3] =    0.65104166666666666667;	// 125.0/192.0
		b[4] =   -0.32237617924528301887;	// -2187.0/6784.0
		b[5] =    0.13095238095238095238;	// 11.0/84.0

		// geschätzte Werte
		bdach[0] =    0.08991319444444444444;	// Messpunkt 1
		bdach[2] =    0.4534890685834081696;	// Messpunkt 2
		bdach[3] =    0.6140625;	 			// Messpunkt 3
		bdach[4] =   -0.27151238207547169811;	// Messpunkt 4
		bdach[5] =    0.08904761904761904762;	// Messpunkt 5
		bdach[6] =    0.025;					// 25.0/1000.0;		Messpunkt 6

		// Hermite-Kooeffizienten
		beta[0][0] =  1.0;
		beta[1][0] = -2.8605386690370884;
		beta[2][0] =  3.099577878709121;
		beta[3][0] = -1.1618105836403092;
		beta[4][0] =  0.013917207301610328;

		beta[1][2] =  4.047141499642786;
		beta[2][2] = -6.345354046938926;
		beta[3][2] =  2.795465086414005;
		beta[4][2] = -0.04801624082496286;

		beta[1][3] = -3.941160071112659;
		beta[2][3] = 10.904003027940295;
		beta[3][3] = -6.729317509209278;
		beta[4][3] =  0.4175162190483098;

		beta[1][4] =  2.8419447015870345;
		beta[2][4] = -7.547675862959386;
		beta[3][4] =  4.957636724931253;
		beta[4][4] = -0.5742817428041846;

		beta[1][5] = -1.6109886359167997;
		beta[2][5] =  4.218915839039518;
		beta[3][5] = -2.950103865566732;
		beta[4][5] =  0.47312904339639456;

		beta[1][6] =  1.523601174836727;
		beta[2][6] = -4.329466835790622;
		beta[3][6] =  3.0881301470710616;
		beta[4][6] = -0.2822644861171672;

		// Each node c[i] is the row sum of a[i], e.g. c[1]=0.2 and c[2]=0.075+0.225=0.3; only used
		// for non-autonomous systems.
		for (i=0;i<ss;i++) {for(j=0;j<i;j++) c[i] += a[i][j];}
		// berr holds the difference of the two weight sets, so berr·k times the step size is the
		// local error estimate, e.g. berr[6]=0.025-0=0.025.
		for (i=0;i<s;i++) berr[i] = bdach[i] - b[i];
		// Exponent 1/(p+1) = 1/5 for the step size factor (eps/err)^potenz.
		potenz = 1.0 / (p+1);
	}

/*
 *   Übernimmt die Grundinitialisierungen
 */
	void rkinit(boolean ft, int n, double eps_p, double tend_p, double h0_p) {
		eps = eps_p;
		nvar = n;
		tend = tend_p;
		autonom = ft;
		// A step size that is zero or denormal is ignored, so the previous Schrittweite stays in
		// effect.
		if (Math.abs(h0_p) >= 1.0e-323) Schrittweite = h0_p;	// zu kleine Schrittweiten werden nicht übernommen
	}

/*
 *   Für jeden Integrationsschritt
 */
	double[] rkstep(double t, double[] y) {
		double[] yneu = new double[5];
		double[] ytemp = new double[4];
		double ttemp = 0;
		int l,i,j,ifail;
		double err,ydiff,hfakt;
		boolean fail;

		ifail=0;

		tt = t;

		// FSAL: when t equals the end time of the previous step, the last stage of that step is
		// reused as the first stage here, saving one dgl call; this relies on k[s-1] still holding
		// that step's values.
		if (fsal && !(Math.abs(t-tlast)>1.0e-323) ) {
			for(i=0;i<nvar;i++) k[0][i] = k[s-1][i];	// benutzt den letzten Funktionswert als 1.Wert der Runge-Kutta-Funktion
		}
		else k[0] = parent.dgl(t,y);					// an dieser Stelle noch den ersten Funktionswert berechnen

		do {
			// Clips the step so t+Schrittweite never passes tend; on a rejected retry the clipped
			// step is shrunk further by hfakt.
			if (t+Schrittweite>tend) Schrittweite = tend-t;			// muss eventuell die Schrittweite verkleinern um nicht über das Ende des Rechenbereichs zu springen
			for (i=1;i<s;i++) {
				for(l=0;l<nvar;l++) {ytemp[l] = 0; for (j=0;j<i;j++) ytemp[l] += a[i][j]*k[j][l];	// an dieser Stelle die übrigen Funktionswerte berechnen
					ytemp[l] = y[l]+Schrittweite*ytemp[l];
				}
				// For autonomous systems ttemp stays 0, so dgl must not depend on t in that case.
				if (!autonom) ttemp = t+c[i]*Schrittweite;
				k[i] = parent.dgl(ttemp,ytemp);
			}
			err=0;			// Ermittelt den aktuellen Fehler
			for(l=0;l<nvar;l++) {
				ydiff=0;
				yneu[l]=0;
				for (i=0;i<s;i++) {
					yneu[l] += b[i]*k[i][l];
					ydiff += berr[i]*k[i][l];
				}
				ydiff = Math.abs(Schrittweite*ydiff);
				err = max(err,ydiff);
				yneu[l] = y[l]+Schrittweite*yneu[l];
			}
			// A step with err above eps is rejected and repeated from the same t with a smaller
			// Schrittweite.
			if (fail = (err>eps)) ifail++;					// zu großen Fehler gemacht (Brauche neue, kleinere Schrittweite)
			// Only prints a message; the loop keeps retrying.
			if (ifail>5) error("Schrittweite 5 mal erfolglos verkleinert");
			// If err is 0 the quotient is infinite and the clamp below turns hfakt into 5.
			// Example: err = 32*eps gives 0.9*(1/32)^0.2 = 0.45.
			hfakt = 0.9*Math.pow((eps/err),potenz);			// Schrittweitenänderungsfaktor ermitteln
			if (hfakt<0.1) hfakt = 0.1;						// nicht kleiner als 0,1 werden
			if (hfakt>5) hfakt = 5;							// nicht größer als 5 werden
			h0 = Schrittweite;							// übernimmt die verwendete Schrittweite, um die Interpolation aufbauen zu können
			// After a rejection the step may only shrink, never grow, so a retried step is not
			// enlarged again. h0 keeps the size actually used, before this update.
			if (ifail==0 || hfakt<1) Schrittweite *= hfakt;
		} while(fail);
		nfail = nfail+ifail;
		ngood = ngood+1;
		for (i=0;i<nvar;i++) ybeg = y;
		neu = true;
		// Index 4 carries the new time t+h0 back to the caller; tlast lets the next call detect
		// the FSAL case.
		yneu[4] = tlast = t+h0;				// übernimmt die t-Werte des nächsten Schreitts für die Laufzeitoptimierung
		return yneu;
	}

	double[] ys = new double[NVARMAX];
	double[] ytemp = new double[NVARMAX];
	double aa[][] = new double[DMAX+1][NVARMAX];

/*
 *   Für beliebige t-Werte
 */
	double[] rkipol(double ts) {
		double ttemp = 0;
		double sigma;
		int i,l,j;

		// The interpolation coefficients are rebuilt once per accepted step; rkstep sets neu, so
		// repeated rkipol calls within one step reuse aa.
		if (neu) {
			// With s == ss this loop adds no extra stages; it runs only if ss exceeds s.
			for (i=s;i<ss;i++) {
				for(l=0;l<nvar;l++) {ytemp[l] = 0; for (j=0;j<i;j++) ytemp[l] += a[i][j]*k[j][l];			// die fehlenden Funktionswerte für die Interpolation berechnen
					ytemp[l] = ybeg[l]+h0*ytemp[l];
				}
				if (!autonom) ttemp = tt+c[i]*h0;
				k[i] = parent.dgl(ttemp,ytemp);
			}
			for (l=0;l<nvar;l++) {
				aa[0][l] = ybeg[l];
				// aa[j] = h0 * sum over beta[j-1][i]*k[i], giving y(tt+sigma*h0) as a polynomial
				// of degree d in sigma with aa[0] = ybeg.
				for (j=1;j<=d;j++) {
					aa[j][l] = 0;
					for (i=0;i<ss;i++) aa[j][l]+= beta[j-1][i]*k[i][l];
					aa[j][l] *= h0;
				}
			}
			neu = false;
		}
/*
 *   benutze Horner-Schema um den Interpolanten auszuwerten
 */
		sigma = (ts-tt)/h0;
		if (sigma < 0.0 || sigma >1.0) error("sigma außerhalb Bereich 0...1");
		for(l=0;l<nvar;l++) {ys[l] = aa[d][l];
			for (i=d-1;i>=0;i--) ys[l] = ys[l]*sigma+aa[i][l];			// in 'ys' stehen dort die Werte für beliebige t-Werte !!!
		}
		return ys;						// in 'ys' stehen dort die Werte für beliebige t-Werte !!!
	}
} // end of class RungeKutta
