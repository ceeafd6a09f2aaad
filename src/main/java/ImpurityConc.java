/*
 * Shows one impurity concentration on a vertical scrollbar with a logarithmic scale, drawn through
 * an offscreen image. Handle position maps linearly to ln N through a and b, as ln N = a*value +
 * b, with value high giving Nmax and value low giving Nmin. setImpConc() converts from handle to
 * concentration, and setScroller() converts back. On the first paint, a background thread starts
 * and checks every 50 ms whether the scrollbar is being dragged; if so, it recomputes Nimp. setMin
 * changes lnNmin but does not rebuild the scale, so call it before setMax or before the first
 * paint.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;

class ImpurityConc extends Panel implements Runnable {

  /**
   * The scrollbar sits at x = barW - 5, y = 37, and the concentration starts at its minimum.
   */
  ImpurityConc(int w, int h, int barW, int barH, Color cArrow, Color cBckgd) {
    setLayout(null);    // This means, placement manually
    width = w;
    height = h;
    setSize(w, h);
    dxBar = barW;
    dyBar = barH;
    scrollbar = new MyScrollbar(barW, barH, cArrow);
    add(scrollbar);
    xScrollbar = barW - 5;
    yScrollbar = 37;
    high = scrollbar.high;
    low = scrollbar.low;
    scrollbar.setLocation(xScrollbar, yScrollbar);
    Nimp = Nmin;
    lnNmin = Math.log(Nmin);
    background = cBckgd;
    f = new Format(3);
  }

  FermiFormula formula;
  MyScrollbar scrollbar;
  String title = null;
  String symbol = null;
  Thread kicker = null;  // polls the scrollbar while it is dragged
  boolean initialize = true;
  boolean inputChanged = false;
  boolean showParameters = false;
  Color black = Color.black;
  Color white = Color.white;
  int width;
  int height;
  int dxBar;
  int dyBar;
  int xScrollbar;
  int yScrollbar;
  int high;
  int low;
  double Nimp;
  double Ndos;
  double Nmin = 10000.0;
  double Nmax;
  private double lnNmax;
  private double lnNmin;
  /**
   * Slope and intercept of the scale, in natural-log units per scrollbar step.
   */
  private double a;
  private double b;
  Font font = new Font("Times Roman", Font.PLAIN, 12);
  Color background;
  Image offscreen = null;
  Graphics gOffscreen;
  private Format f;

  /**
   * The loop checks kicker only after each sleep, so the thread ends within about 50 ms of stop().
   */
  public void run() {
    Thread.currentThread().setPriority(Thread.NORM_PRIORITY + 1);
    while (kicker != null) {
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        return;
      }
      if (scrollbar.inAction == true) {
        setImpConc();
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
    if (kicker != null) {
      // Only the reference is cleared; the running thread sees the null on its next pass and
      // returns.
      kicker = null;
    }
  }

  /**
   * Skipping the default clear avoids flicker, since paint fills the whole area itself.
   */
  public void update(Graphics g) {
    paint(g);
  }

  public void paint(Graphics g) {
    // createImage returns null until the component is displayable, so the buffer is created on the
    // first paint rather than in the constructor.
    if (initialize == true) {
      init();
      initialize = false;
    }
    if (inputChanged == true) {
      initParameter();
      inputChanged = false;
    }
    paintEtc(gOffscreen);   // отрисовка фона и символов
    printImpConc(gOffscreen);      // выводим значение концентрации примеси
    g.drawImage(offscreen, 0, 0, null);
    scrollbar.repaint();
  }

  void init() {
    if (offscreen == null) {
      offscreen = createImage(width, height);
      gOffscreen = offscreen.getGraphics();
    }
    lnNmax = Math.log(Nmax);
    int dValue = high - low;
    double dlnN = lnNmax - lnNmin;
    // For example, with low 0, high 100, Nmin 1e4 and Nmax 1e20, dlnN is ln(1e16), about 36.84, so
    // a is about 0.3684.
    a = dlnN/dValue;
    // Continuing the example, b is 46.05 - 36.84 = 9.21, which is ln(1e4), so value 0 gives Nmin.
    b = lnNmax - a*high;
    start();
  }

  void initParameter() {
    // пересчёт логарифмической шкалы скроллбара
    int dValue = high - low;
    double dlnN = lnNmax - lnNmin;
    a = dlnN/dValue;
    b = lnNmax - a*high;
  }

  void paintEtc(Graphics g) {
    // Заполняем заданным цветом область background
    g.setColor(background);
    g.fillRect(0, 0, width, height);
    if (title != null) {   // отображаем заданное название
      g.setFont(font);
      g.setColor(black);
      FontMetrics fm = g.getFontMetrics();
      int w = fm.stringWidth(title);
      int h = fm.getAscent();
      int x = (width - w)/2;
      // The title is centred horizontally, with its baseline 20 pixels down plus half the font
      // ascent.
      int y = 20 + h/2 ;
      g.drawString(title, x, y);
    }
    if (symbol != null) {     // выводим заданное внешнее обозначение
      int x = xScrollbar + dxBar + 10;
      int y = yScrollbar + 30;
      g.drawString(symbol, x, y);
    }
  }

  void printImpConc(Graphics g) {     // выводим значение концентрации примеси
    int x = xScrollbar + dxBar + 10;
    int y = yScrollbar + 65;
    g.setFont(font);
    // Only the minimum concentration prints as "0".
    String str = Nimp != Nmin ? f.formE(Nimp) : "0";
    g.drawString(str, x, y);
  }

  void setTitle(String title) {
    this.title = title;
  }

  void setSymbol(String symbol) {
    this.symbol = symbol;
  }

  void setRelatedClass(FermiFormula formula) {
    this.formula = formula;
  }

  void setScroller() {    // установка Nimp - ручку скроллинга
    // Inverts the scale and adds 0.5 to round. With the example scale, Nimp 1e12 gives (27.63 -
    // 9.21)/0.3684, which is 50.
    int value = (int)((Math.log(Nimp) - b)/a + 0.5);
    scrollbar.setValue(value);
  }

  void setImpConc(double Nimp) {   // программное задание Nimp
    this.Nimp = Nimp;
    setScroller();
    repaint();
  }

  void setImpConc() {      // определяем Nimp по положению ручки
    int value = scrollbar.value;
    // Value 50 on the example scale gives exp(0.3684*50 + 9.21), which is about 1e12.
    Nimp = Math.exp(a*value + b);
    repaint();
  }

  double getImpConc() {
    return Nimp;
  }

  void setMin(double Nmin) {
    this.Nmin = Nmin;
    lnNmin = Math.log(Nmin);
  }
  
  void setMin() {
    // Resets the value and handle but does not repaint.
    Nimp = Nmin;
    scrollbar.setMin();
  }

  double getMin() {
    return Nmin;
  }

  void setMax(double Nmax) {
    this.Nmax = Nmax;
    lnNmax = Math.log(Nmax);
    // The scale is set here too, since the handle may be placed before the panel is first shown.
    initParameter();
  }

  double getMax() {
    return Nmax;
  }

  void setDOS(double meffective, double T) {
    // Uses the same effective density of states expression as FermiFormula.setDOS, a constant
    // times (m*T)^1.5.
    double mT = Math.sqrt(meffective*T);
    Ndos = 4.84269e+15*mT*mT*mT;
  }

  void setDOS(double Ndos) {
    this.Ndos = Ndos;
  }
}
