/*
 * Draws an interactive band diagram in an AWT panel: two horizontal lines at yCB and yVB, a
 * magenta Fermi line and a dotted green intrinsic line, with n and p from a FermiFormula shown as
 * gradient bands 3 px tall per decade, or as dotted lines below 10. Energies from the formula
 * become pixel heights above yVB through yscale. Each paint draws into an off-screen image and
 * copies it out. The first paint builds the images and the Fermi scrollbar, then starts a thread
 * that polls the donor, acceptor and Fermi scrollbars every 50 ms. The Fermi level can be moved
 * with that scrollbar or by dragging its line, and the pixel value is then written back into the
 * formula.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.image.MemoryImageSource;

class BandDiagram extends Panel implements Runnable {

    FermiFormula formula;
    MyScrollbar donorScr;
    MyScrollbar acceptorScr;
    /**
     * Created once by initparameter, so it stays null until the first paint; run and paintTheBand
     * only reach it after that.
     */
    MyScrollbar fermiScrollbar = null;
    MainPanel mainpanel;

    /**
     * Polling thread; stop() clears it and run leaves its loop at the next check after its current
     * sleep.
     */
    Thread kicker = null;

    int width = 300;
    int height = 230;
    int dxBand = 150;
    int dxScrollbar = 15;
    int dyScrollbar;
    int yScrollbar;
    /**
     * Set to dxScrollbar + Eg in initparameter; the Fermi scrollbar value and Ef convert through
     * it as value = yScroller - Ef.
     */
    int yScroller;

    int xL = 50;
    /**
     * Last pixel column of the band: 50 + 150 - 1 = 199.
     */
    int xR = xL + dxBand - 1;
    /**
     * Gap height in pixels, 75 until initparameter rescales it from the formula.
     */
    int Eg = 75;
    int yCB = 60;
    int yVB;
    /**
     * Ef and Ei are pixel heights above yVB, so their rows are yVB - Ef and yVB - Ei.
     */
    int Ef;
    int Ei;

    /**
     * Pixels per unit of formula energy, fixed in the constructor so the initial gap spans 75 px,
     * e.g. getEg() of 1.5 gives 50.
     */
    double yscale;
    boolean initialize = true;
    /**
     * True while the Fermi line is being dragged; the pixel Ef then drives the formula instead of
     * the reverse.
     */
    boolean pickedEf = false;
    /**
     * While true, the next paint rebuilds geometry through initparameter and clears it.
     */
    boolean inputChanged = true;
    boolean showParameters = false;
    boolean showImpurityLevel = false;

    Font font;
    Image buffer1, buffer2, buffer3, buffer4;
    Graphics gOffScreen1, gOffScreen2;
    Image imgOffscreen;
    Dimension offscreensize;
    Graphics gOffscreen;


    /**
     * Ei takes Ef's value until initparameter sets it from the formula.
     */
    BandDiagram(FermiFormula formula, MainPanel mp) {

        setLayout(null);
        this.formula = formula;
        mainpanel = mp;
        yscale = Eg / formula.getEg();
        Ef = (int) (yscale * formula.getEf() + 0.5);
        Ei = Ef;
        setSize(width, height);
        format3 = new Format(3);
        format2 = new Format(2);
    } 

    public void run() {
        // Runs one step above normal priority.
        Thread.currentThread().setPriority(Thread.NORM_PRIORITY + 1);
        while (kicker != null) {
            try { Thread.sleep(50); } catch (InterruptedException e) { return; }

            // A moving donor or acceptor scrollbar makes the formula recompute its Fermi level,
            // then the Fermi scrollbar follows the new Ef; continue skips the Fermi-scrollbar
            // branch for this tick.
            if (donorScr.inAction || acceptorScr.inAction) {
                formula.setConcEf();
                repaint();
                fermiScrollbar.setValue(yScroller - Ef);
                fermiScrollbar.repaint();
                continue;
            }

            // Converts the scrollbar value back to pixels; paintTheBand then pushes Ef into the
            // formula because fermiScrollbar.inAction is true.
            if (fermiScrollbar.inAction) {
                Ef = yScroller - fermiScrollbar.getValue();
                repaint();
            }
        }
    } 

    void start() {
        if (kicker == null) {
            kicker = new Thread(this);
            kicker.start();
        }
    }

    void stop() {
        if (kicker != null) kicker = null;
    }

    /**
     * AWT's default update clears the panel first; paint covers every pixel from the off-screen
     * image, so clearing is skipped.
     */
    public void update(Graphics g) {
        paint(g);
    }

    /**
     * Draws at once on the calling thread instead of queueing a paint request, so the polling
     * thread and mouse handlers redraw synchronously.
     */
    public void repaint() {
        Graphics g = getGraphics();
        paint(g);
        g.dispose();
    }

    /**
     * Synchronized because the polling thread, mouse handlers and AWT all draw through the shared
     * off-screen images.
     */
    public synchronized void paint(Graphics g) {
        // The drawing below needs gOffscreen, the gradient buffers and fermiScrollbar, all of
        // which initparameter creates.
        if (inputChanged) {
            initparameter();
            inputChanged = false;
        }

        gOffscreen.setColor(Color.white);
        gOffscreen.fillRect(0, 0, offscreensize.width, offscreensize.height);
        paintTheBand(gOffscreen);
        writeParameters0(gOffscreen);
        if (showParameters)
            writeParameters(gOffscreen);
        if (showImpurityLevel)
            drawImpurityLevel(gOffscreen);
        g.drawImage(imgOffscreen, 0, 0, null);
        // The scrollbars are read and the thread started only after the first full draw, so run
        // never sees null donorScr, acceptorScr or fermiScrollbar.
        if (initialize) {
            donorScr = formula.donor.scrollbar;
            acceptorScr = formula.acceptor.scrollbar;
            start();
            initialize = false;
        }
    }

    /**
     * Builds an opaque vertical gradient with one linear step per row and the same color across
     * each row; returns null below 2x2 because h would be 0. For white to blue over 59 rows, dr =
     * -255/58 ≈ -4.40 and row 29 gets red (int)(-127.5) + 255 = 128, since the cast truncates
     * toward zero.
     */
    public Image imgRectVert(int width, int height, Color top, Color bottom) {
        if (width < 2 || height < 2)
            return null;

        int pix[] = new int[width * height];
        int index = 0;
        int rt = top.getRed();
        int gt = top.getGreen();
        int bt = top.getBlue();

        int h = height - 1;
        double dr = (double) (bottom.getRed() - rt) / h;
        double dg = (double) (bottom.getGreen() - gt) / h;
        double db = (double) (bottom.getBlue() - bt) / h;

        for (int y = 0; y < height; y++) {
            int r = (int) (dr * y) + rt;
            int g = (int) (dg * y) + gt;
            int b = (int) (db * y) + bt;

            for (int x = 0; x < width; x++)
                pix[index++] = (255 << 24) | (r << 16) | (g << 8) | b;
        }
        return createImage(new MemoryImageSource(width, height, pix, 0, width));
    }

    /**
     * Draws the band edges, the n and p bands, Ef and Ei; before Ef is drawn it also settles which
     * way Ef flows between pixels and formula.
     */
    void paintTheBand (Graphics g) {
        int w = dxBand;
        int i, k;
        int yc1, yv1, yf, hgt;
        int xE = xL - 3;

        g.setColor(Color.black);
        g.drawLine(xE, yCB, xR, yCB);
        g.drawLine(xE, yVB, xR, yVB);
        // With no drag on the line or scrollbar the formula is the source and Ef is rounded from
        // it; during a drag the pixel Ef is converted back, e.g. 40 px at yscale 50 sets 0.8.
        if (!pickedEf && !fermiScrollbar.inAction) {
            Ef = (int) (yscale * formula.getEf() + 0.5);
        } else {
            formula.setConcEf(Ef / yscale);
        }

        double n = formula.n;
        double p = formula.p;
        g.setColor(Color.blue);
        // Below 10 a band would be under 3 px, so a dotted line sits just above Ec with spacing
        // -2·log10(n) + 3 px: n = 1 gives 3 px and 150/3 = 50 dots, and smaller n spreads the dots
        // further apart.
        if (n < 10.d) {
            i = (int) (-2.d * lnTOlog * Math.log(n)) + 3;
            k = w / i;
            yc1 = yCB - 1;
            for (int j = 0; j < k; j++) g.fillRect(xL + i * j, yc1, 1, 1);
        } else {
            // The band height is 3 px per decade, e.g. n = 1e10 gives 30 px and yc1 = 29. The
            // gradient is shifted down by yc1 in the 59-row scratch image, so its white top starts
            // at yc1 and it ends on row 58, just above Ec at yCB = 60. The 59 rows match yCB = 60.
            hgt = (int) (3.d * lnTOlog * Math.log(n));
            yc1 = yCB - hgt - 1;
            gOffScreen1.clearRect(0, 0, dxBand, 59);
            gOffScreen1.drawImage(buffer1, 0, yc1, null);

            // The arrow is drawn only when the band is over 12 px tall: a shaft at x = 22 from
            // just below the band top to row 58, with bars and heads at both ends.
            if (59 - yc1 > 12) {
                gOffScreen1.setColor(Color.black);
                gOffScreen1.drawLine(22, yc1 + 1, 22, 59);
                gOffScreen1.drawLine(18, yc1 + 1, 26, yc1 + 1);
                gOffScreen1.drawLine(18, 58, 26, 58);
                gOffScreen1.drawLine(18, yc1 + 5, 22, yc1 + 1);
                gOffScreen1.drawLine(26, yc1 + 5, 22, yc1 + 1);
                gOffScreen1.drawLine(18, 53, 22, 58);
                gOffScreen1.drawLine(26, 53, 22, 58);
            }
            // Scratch row r lands on panel row r, so the band ends just above the Ec line.
            g.drawImage(buffer3, xL, 0, null);
        }

        g.setColor(Color.red);
        // The p band starts two rows below Ev.
        yv1 = yVB + 2;
        if (p < 10.d) {
            i = (int) (-2.d * lnTOlog * Math.log(p)) + 3;
            k = w / i;
            for (int j = 0; j < k; j++) g.fillRect(xL + i * j, yv1, 1, 1);
        } else {
            // Same 3 px per decade; drawing the red-to-white gradient at y = hgt - 59 leaves its
            // last hgt rows at the top of the scratch image, fading to white at row hgt - 1. For p
            // near 1e10, hgt is about 30, and rows 0 to 29 hold gradient rows 29 to 58, shown from
            // yv1 downward.
            hgt = (int) (3.d * lnTOlog * Math.log(p));

            gOffScreen2.clearRect(0, 0, dxBand, 59);
            gOffScreen2.drawImage(buffer2, 0, hgt - 59, null);

            if (hgt > 12) {
                gOffScreen2.setColor(Color.black);
                gOffScreen2.drawLine(22, 0, 22, hgt - 3);
                gOffScreen2.drawLine(18, 0, 26, 0);
                gOffScreen2.drawLine(18, hgt - 3, 26, hgt - 3);
                gOffScreen2.drawLine(18, 5, 22, 1);
                gOffScreen2.drawLine(26, 5, 22, 1);
                gOffScreen2.drawLine(18, hgt - 8, 22, hgt - 3);
                gOffScreen2.drawLine(26, hgt - 8, 22, hgt - 3);
            }
            g.drawImage(buffer4, xL, yv1, null);
        }

        g.setColor(Color.magenta);
        // Two-pixel Fermi line at yVB - Ef and the row above it.
        yf = yVB - Ef;
        g.drawLine(xL, yf, xR, yf);
        yf--;
        g.drawLine(xL, yf, xR, yf);

        // While the line is dragged, the Fermi scrollbar is kept in step.
        if (pickedEf) {
            yf = yScroller - Ef;
            fermiScrollbar.setValue(yf);
            fermiScrollbar.repaint();
        }

        g.setColor(Color.green);
        // Ei as 50 dots, one every 3 px.
        k = w / 3;
        yf = yVB - Ei;
        for (int j = 0; j < k; j++) g.fillRect(xL + 3 * j, yf, 1, 1);
    }

    /**
     * Marks Ed just below Ec in orange and Ea just above Ev in green as short dashes, three dashes
     * for each decade the impurity concentration lies above formula.ni.
     */
    void drawImpurityLevel(Graphics g) {
        // draw "impurity level" for donor
        g.setColor(new Color(255, 128, 0));
        int i, j, k;
        // coordinate of start point
        int xE = xL - 3;

        // find the important parameters and find which 9th draw on the picture
        int donorImpNumber = (int) Math.round((Math.log(formula.donor.getImpConc()) - Math.log(formula.ni)) / Math.log(10));
        donorImpNumber *= 3;
        // length of the line, half of one of the 27 slots
        int lineLength = (int) Math.round((xR - xE) / 54.0);
        boolean[] data = new boolean[9];
        for (i = 0; i < data.length; i++)
            data[i] = false;
        // set the parameters, which will be used
        int temp = donorImpNumber / 3;
        // Case k marks k of the 9 slots spread evenly, and the pattern repeats in all 3 groups, so
        // 3k dashes appear; zero or negative decades draw nothing.
        if (temp > 0) {
            switch (temp) {
                case 1:
                    data[4] = true;
                    break;

                case 2:
                    data[2] = true;
                    data[6] = true;
                    break;

                case 3:
                    data[1] = true;
                    data[4] = true;
                    data[7] = true;
                    break;

                case 4:
                    data[1] = true;
                    data[3] = true;
                    data[5] = true;
                    data[7] = true;
                    break;

                case 5:
                    data[0] = true;
                    data[2] = true;
                    data[4] = true;
                    data[6] = true;
                    data[8] = true;
                    break;

                case 6:
                    data[0] = true;
                    data[2] = true;
                    data[3] = true;
                    data[5] = true;
                    data[6] = true;
                    data[8] = true;
                    break;

                case 7:
                    data[0] = true;
                    data[1] = true;
                    data[3] = true;
                    data[4] = true;
                    data[5] = true;
                    data[7] = true;
                    data[8] = true;
                    break;

                case 8:
                    data[0] = true;
                    data[1] = true;
                    data[2] = true;
                    data[3] = true;
                    data[5] = true;
                    data[6] = true;
                    data[7] = true;
                    data[8] = true;
                    break;

                case 9:
                    data[0] = true;
                    data[1] = true;
                    data[2] = true;
                    data[3] = true;
                    data[4] = true;
                    data[5] = true;
                    data[6] = true;
                    data[7] = true;
                    data[8] = true;
                    break;
            }
        }
        // Slot i of group j starts at xE + j·152/3 + i·152/27, e.g. group 1, slot 4 gives 47 +
        // (int)73.19 = 120.
        for (j = 0; j < 3; j++)
            for (i = 0; i < 9; i++) {
                if (data[i]) {
                    g.drawLine(xE + (int) (j * (xR - xE) / 3.0 + (double) i / 27 * (xR - xE)),
                            yCB + 3,
                            xE + (int) (j * (xR - xE) / 3.0 + (double) i / 27 * (xR - xE)
                                  + lineLength), yCB + 3);
                    g.drawString("Ed", xR + 10, yCB + 10);
                }
            }
        // Beyond 9 decades no case matches, so all 27 dashes are drawn here directly.
        if (donorImpNumber > 27) {
            for (j = 0; j < 3; j++)
                for (i = 0; i < 9; i++) {
                    g.drawLine(xE + (int) (j * (xR - xE) / 3.0 + (double) i / 27 * (xR - xE)),
                            yCB + 3,
                            xE + (int) (j * (xR - xE) / 3.0 + (double) i / 27 * (xR - xE)
                                  + lineLength), yCB + 3);
                    g.drawString("Ed", xR + 10, yCB + 10);
                }
        }
        // draw "impurity level" for acceptor
        g.setColor(new Color(0, 128, 0));
        // find the important parameters and find which 9th draw on the picture
        int acceptorImpNumber = (int) Math.round((Math.log(formula.acceptor.getImpConc()) - Math.log(formula.ni)) / Math.log(10));
        acceptorImpNumber *= 3;
        data = new boolean[9];
        for (i = 0; i < data.length; i++)
            data[i] = false;
        // set the parameters, which will be used
        temp = acceptorImpNumber / 3;
        if (temp > 0) {
            switch (temp) {
                case 1:
                    data[4] = true;
                    break;

                case 2:
                    data[2] = true;
                    data[6] = true;
                    break;

                case 3:
                    data[1] = true;
                    data[4] = true;
                    data[7] = true;
                    break;

                case 4:
                    data[1] = true;
                    data[3] = true;
                    data[5] = true;
                    data[7] = true;
                    break;

                case 5:
                    data[0] = true;
                    data[2] = true;
                    data[4] = true;
                    data[6] = true;
                    data[8] = true;
                    break;

                case 6:
                    data[0] = true;
                    data[2] = true;
                    data[3] = true;
                    data[5] = true;
                    data[6] = true;
                    data[8] = true;
                    break;

                case 7:
                    data[0] = true;
                    data[1] = true;
                    data[3] = true;
                    data[4] = true;
                    data[5] = true;
                    data[7] = true;
                    data[8] = true;
                    break;

                case 8:
                    data[0] = true;
                    data[1] = true;
                    data[2] = true;
                    data[3] = true;
                    data[5] = true;
                    data[6] = true;
                    data[7] = true;
                    data[8] = true;
                    break;

                case 9:
                    data[0] = true;
                    data[1] = true;
                    data[2] = true;
                    data[3] = true;
                    data[4] = true;
                    data[5] = true;
                    data[6] = true;
                    data[7] = true;
                    data[8] = true;
                    break;
            }
        }
        // More than 9 decades fills all 27 slots, as for the donor.
        if (acceptorImpNumber > 27)
            for (i = 0; i < data.length; i++)
                data[i] = true;
        for (j = 0; j < 3; j++)
            for (i = 0; i < 9; i++) {
                if (data[i]) {
                    g.drawLine(xE + (int) (j * (xR - xE) / 3.0 + (double) i / 27 * (xR - xE)),
                            yVB - 3,
                            xE + (int) (j * (xR - xE) / 3.0 + (double) i / 27 * (xR - xE)
                                  + lineLength), yVB - 3);
                    g.drawString("Ea", xR + 5, yVB);
                }
            }
    }

    /**
     * Prints n, p and the Fermi energy to the right of the band, switching first to the panel font
     * captured in initparameter.
     */
    void writeParameters(Graphics g) {
        String str = null;
        FontMetrics fm = g.getFontMetrics();
        int h = fm.getAscent();
        int x, y;

        g.setFont(font);
        fm = g.getFontMetrics();
        h = fm.getAscent();
        int h2 = h / 2;

        g.setColor(Color.blue);
        str = "n = " + format3.formE(formula.n) + "/cm3";
        x = xR + 10;
        y = yCB - h;
        g.drawString(str, x, y);

        g.setColor(Color.red);
        str = "p = " + format3.formE(formula.p) + "/cm3";
        y = yVB + 2 * h;
        g.drawString(str, x, y);

        g.setColor(Color.magenta);
        double vEf = formula.Ef;
        double vEg = formula.Eg;

        // Below Ei the value is shown from Ev as formula.Ef, otherwise from Ec as Eg - Ef, so
        // formula.Ef is treated as measured from Ev.
        if (Ef < Ei) {
            str = "Ef = Ev + " + format2.formE(vEf) + " eV";
        } else {
            double value = vEg - vEf;
            str = "Ef = Ec - " + format2.formE(value) + " eV";    }
        // Half the ascent lowers the baseline so the text sits centered on the Fermi line.
        y = yVB - Ef + h2;
        g.drawString(str, x, y);
    }

    /**
     * Labels drawn on every paint: Ec, Ev and Ei left of the band, the gap value at lower right,
     * and two white captions inside the bands.
     */
    void writeParameters0(Graphics g) {
        FontMetrics fm = g.getFontMetrics();
        String str = null;
        int h = fm.getAscent();
        int h2 = h / 2;

        int w = fm.stringWidth("Ec");
        int x = xL - w - 2;
        int y = yCB + h2;
        g.setColor(Color.black);
        g.drawString("Ec", x, y);
        // Adding the pixel gap moves from the Ec baseline to Ev's; subtracting Ei then lands at
        // yVB - Ei.
        y += Eg;
        g.drawString("Ev", x, y);
        y -= Ei;
        g.setColor(Color.green);
        g.drawString("Ei", x, y);
        x = xR + 5;
        y = height - 10;
        g.setColor(Color.black);
        double vEg = formula.getEg();
        String vEgStr = String.valueOf(vEg);
        // Cuts the decimal text to 6 characters without rounding, e.g. 1.124999 becomes 1.1249.
        if (vEgStr.length() >= 6)
            vEgStr = vEgStr.substring(0, 6);
        str = "Eg = " + vEgStr + " eV";
        g.drawString(str, x, y);
        g.setColor(Color.white);

        str = "голубая зона = log(n)";
        w = fm.stringWidth(str);
        // Centered over the 150 px band, in white so it shows on the colored gradient.
        x = xL + (dxBand - w) / 2;
        y = yCB - 5;
        g.drawString(str, x, y);

        str = "красная зона = log(p)";
        y = yVB + 6 + h;
        g.drawString(str, x, y);
    }

    /**
     * Recomputes pixel geometry from the formula and resets Ef to Ei. It rebuilds the off-screen
     * images only when the panel size has changed, and creates or reshapes the Fermi scrollbar so
     * it spans the gap plus 5 px.
     */
    void initparameter() {
        Eg = (int) (yscale * formula.getEg() + 0.5);
        Ei = (int) (yscale * formula.getEi() + 0.5);
        // paintTheBand replaces this Ef from the formula on the next draw unless a drag is active.
        Ef = Ei;
        yVB = yCB + Eg;
        font = getFont();
        background = mainpanel.getBackground();

        Dimension d = getSize();
        // On the first call or a resize, makes a new back buffer plus the two 59-row gradients and
        // scratch images; 59 rows fit above yCB = 60.
        if (imgOffscreen == null || d.width != offscreensize.width || d.height != offscreensize.height) {
            imgOffscreen = createImage(d.width, d.height);
            offscreensize = d;
            gOffscreen = imgOffscreen.getGraphics();
            gOffscreen.setFont(font);
            buffer1 = imgRectVert(dxBand, 59, Color.white, Color.blue);
            buffer2 = imgRectVert(dxBand, 59, Color.red, Color.white);
            buffer3 = createImage(dxBand, 59);
            buffer4 = createImage(dxBand, 59);
            gOffScreen1 = buffer3.getGraphics();
            gOffScreen2 = buffer4.getGraphics();
        }

        // Created only once; later calls just reshape and move it.
        if (fermiScrollbar == null) {
            int dyScroller = 5;
            dyScrollbar = Eg + dyScroller;
            fermiScrollbar = new MyScrollbar(dxScrollbar, dyScrollbar, Color.black);
            add(fermiScrollbar);
        }

        int dyScroller = 5;
        dyScrollbar = Eg + dyScroller;
        fermiScrollbar.setNewAppearance(dxScrollbar, dyScrollbar, Color.black);

        int xScrollbar = 5;
        // Places its top at 60 - 15 - 5 = 40, at x = 5 left of the band.
        yScrollbar = yCB - dxScrollbar - dyScroller;
        fermiScrollbar.setLocation(xScrollbar, yScrollbar);

        // With Eg = 75, yScroller is 90, so Ef = 0 maps to scrollbar value 90.
        yScroller = dxScrollbar + Eg;
        int fermiValue = yScroller - Ef;

        fermiScrollbar.setValue(fermiValue);
        fermiScrollbar.repaint();
    }

    /**
     * Picks the Fermi line when the click is strictly inside the band horizontally and within 12
     * px of the line's row.
     */
    public synchronized boolean mouseDown(Event evt, int x, int y) {
        int dy = 12;
        int y1 = yVB - Ef;
        if (xL < x && x < xR && y1 - dy < y && y < y1 + dy) {
            pickedEf = true;
            // The stored offset lets later moves shift the line by the pointer's motion without
            // snapping it to the pointer.
            mouseOffsetY = y1 - y;
            // Since y1 = yVB - Ef this leaves Ef unchanged; the repaint syncs the scrollbar
            // because pickedEf is now set.
            Ef = yVB - y1;
            repaint();
            return true;
        }
        return false;
    }

    public synchronized boolean mouseDrag(Event evt, int x, int y) {
        if (pickedEf) {
            int y1 = y + mouseOffsetY;
            // Rows strictly below Ec down to Ev keep Ef between 0 and Eg - 1, e.g. with yVB = 135,
            // y1 = 61 gives 74; positions outside are ignored but the event is still consumed.
            if (yCB < y1 && y1 <= yVB) {
                Ef = yVB - y1;
                repaint();
            }
            return true;
        }
        return false;
    }

    /**
     * Applies the last in-range position, ends the drag and redraws, after which Ef follows the
     * formula again.
     */
    public synchronized boolean mouseUp(Event evt, int x, int y) {
        if (pickedEf) {
            int y1 = y + mouseOffsetY;
            if (yCB < y1 && y1 <= yVB) {
                Ef = yVB - y1;
            }

            pickedEf = false;
            mouseOffsetY = 0;
            repaint();
            return true;
        }
        return false;
    }

    /**
     * Multiplying Math.log by this gives log10.
     */
    final double lnTOlog = 1.d / Math.log(10);
    Color background;

    private Format format3;
    private Format format2;
    /**
     * Offset from the pointer to the line's row, kept for one drag and zeroed on release.
     */
    int mouseOffsetY;
}
