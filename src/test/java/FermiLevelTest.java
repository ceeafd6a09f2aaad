/*
 * Builds the program the way main() does, with the applet placed in a Frame, inAnApplet set to
 * false and the frame shown. Each test then drives it by calling the handlers directly: action for
 * the buttons and the temperature field, and mouseDown, mouseDrag and mouseUp for the scrollbars
 * and the band diagram. The tests check the flags, concentrations and pixel positions that result.
 * A fresh frame and applet are made before every test and closed after it, so no state carries
 * over between tests.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.awt.Event;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Drives the program, built as main() builds it, through its own event handlers. */
class FermiLevelTest {

  Frame frame;
  FermiLevel applet;
  MainPanel m;
  BandDiagram band;
  FermiFormula formula;

  /**
   * Sets inAnApplet to false before init, which the first test relies on to find Exit enabled. The
   * wait lets both panels clear their initialize flags before any test reads band geometry or
   * scrollbar positions.
   */
  @BeforeEach
  void start() {
    frame = new Frame("test");
    frame.setSize(600, 400);
    applet = new FermiLevel();
    applet.inAnApplet = false;
    frame.add("Center", applet);
    applet.init();
    frame.show();
    m = applet.mainpanel;
    band = m.band;
    formula = m.formula;
    waitFor(() -> !band.initialize && !m.initialize);
  }

  @AfterEach
  void close() {
    applet.destroy();
    frame.dispose();
  }

  /**
   * Polls up to 100 times, 50 ms apart, which is about five seconds. The condition is checked once
   * more after the loop, so a condition that turns true during the last sleep still passes.
   */
  static void waitFor(BooleanSupplier condition) {
    for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
    }
    assertTrue(condition.getAsBoolean(), "timed out");
  }

  /**
   * Calls ControlPanel.action directly, with the button as the event target and its label as the
   * argument, instead of going through the AWT event queue.
   */
  void click(Button b) {
    String label = b.getLabel();
    applet.control.action(new Event(b, Event.ACTION_EVENT, label), label);
  }

  /** Holds the handle of a scrollbar, moves it by dy, waits for the condition, then lets go. */
  void dragHandle(MyScrollbar s, int dy, BooleanSupplier condition) {
    // Presses two pixels below the handle's value so that the press lands on the handle; mouseDown
    // must return true for the drag to take hold.
    int y = s.value + 2;
    assertTrue(s.mouseDown(null, 5, y));
    s.mouseDrag(null, 5, y + dy);
    waitFor(condition);
    s.mouseUp(null, 5, y + dy);
  }

  @Test
  void startsIntrinsicAndOnlyStandaloneRunMayExit() {
    assertEquals(formula.getEi(), formula.getEf());
    assertEquals(band.Ei, band.Ef);
    assertTrue(band.fermiScrollbar != null && applet.property.isShowing());
    assertTrue(applet.control.Exit.isEnabled());

    // This second applet is never added to a frame and keeps its initial inAnApplet value, so its
    // Exit button is disabled and action rejects it.
    FermiLevel inBrowser = new FermiLevel();
    inBrowser.init();
    Button exit = inBrowser.control.Exit;
    assertFalse(exit.isEnabled());
    assertFalse(inBrowser.control.action(new Event(exit, Event.ACTION_EVENT, "Выход"), "Выход"));
  }

  @Test
  void buttonsToggleTheirFlagsAndLabels() {
    ControlPanel c = applet.control;
    click(c.ShowParameters);
    assertTrue(m.showParameters && band.showParameters && m.donor.showParameters
        && m.acceptor.showParameters);
    assertEquals("Спрятать параметры", c.ShowParameters.getLabel());
    click(c.ShowDonor);
    assertTrue(m.showDonor && m.donor.isVisible());
    click(c.ShowAcceptor);
    assertTrue(m.showAcceptor && m.acceptor.isVisible());
    click(c.ShowImpurityLevel);
    assertTrue(band.showImpurityLevel);
    // At 200 K, Na = 1e15 is more than nine decades above ni: every acceptor slot is drawn.
    enter(applet.property, "200");
    m.acceptor.setImpConc(1e15);
    band.repaint();
    assertEquals(0xff008000, ((BufferedImage) band.imgOffscreen).getRGB(band.xL - 2, band.yVB - 3));

    click(c.ShowParameters);
    click(c.ShowDonor);
    click(c.ShowAcceptor);
    click(c.ShowImpurityLevel);
    assertFalse(m.showParameters || band.showParameters || m.donor.showParameters
        || m.acceptor.showParameters || band.showImpurityLevel);
    assertFalse(m.showDonor || m.donor.isVisible() || m.showAcceptor || m.acceptor.isVisible());
    assertEquals("Показать параметры", c.ShowParameters.getLabel());
    assertEquals("Показать донора", c.ShowDonor.getLabel());
    assertEquals("Показать акцептора", c.ShowAcceptor.getLabel());
    assertEquals("Показать уровень примеси", c.ShowImpurityLevel.getLabel());
  }

  @Test
  void slidersSetTheConcentrationAndMoveTheFermiLevel() {
    click(applet.control.ShowDonor);
    click(applet.control.ShowAcceptor);
    waitFor(() -> !m.donor.initialize && !m.acceptor.initialize);

    ImpurityConc donor = m.donor;
    // Dragging up raises the donor concentration. The wait ends once Nd is above 1e14 and n
    // matches Nd within 0.1%.
    dragHandle(donor.scrollbar, -90, () -> donor.getImpConc() > 1e14
        && Math.abs(formula.n / donor.getImpConc() - 1) < 1e-3);
    assertTrue(formula.getEf() > formula.getEi());
    // The Fermi scrollbar tracks the level as value = yScroller - Ef.
    waitFor(() -> band.fermiScrollbar.value == band.yScroller - band.Ef);

    ImpurityConc acceptor = m.acceptor;
    // With Na above ten times Nd, holes follow the net doping, so Nd = 1e14 and Na = 1e15 give p ≈
    // 9e14.
    dragHandle(acceptor.scrollbar, -105, () -> acceptor.getImpConc() > 10 * donor.getImpConc()
        && Math.abs(formula.p / (acceptor.getImpConc() - donor.getImpConc()) - 1) < 1e-3);
    assertTrue(formula.getEf() < formula.getEi());
  }

  @Test
  void draggingTheFermiLevelSetsTheImpurities() {
    int x = band.xL + 20;
    assertTrue(band.mouseDown(null, x, band.yVB - band.Ef));
    // Ef is counted upward from yVB. A point 10 pixels below yCB therefore maps to Ef = Eg - 10.
    band.mouseDrag(null, x, band.yCB + 10);
    assertEquals(band.Eg - 10, band.Ef);
    assertTrue(formula.getEf() > formula.getEi());
    assertEquals(formula.n - formula.p, m.donor.getImpConc(), 1e-6 * formula.n);
    assertEquals(m.acceptor.getMin(), m.acceptor.getImpConc());
    MyScrollbar handle = m.donor.scrollbar;
    // The donor panel is hidden here, yet its handle must still sit strictly between the ends of
    // its range.
    assertTrue(handle.high < handle.value && handle.value < handle.low, "hidden donor handle");

    band.mouseDrag(null, x, band.yVB - 10);
    band.mouseUp(null, x, band.yVB - 10);
    assertFalse(band.pickedEf);
    assertTrue(formula.getEf() < formula.getEi());
    assertEquals(formula.p - formula.n, m.acceptor.getImpConc(), 1e-6 * formula.p);
    assertEquals(m.donor.getMin(), m.donor.getImpConc());
    // Releasing at yVB - 10 leaves Ef at 10 pixels above the valence band.
    assertEquals(10, band.Ef);
  }

  @Test
  void temperatureRecalculatesEverythingAndBadTextChangesNothing() {
    PropertyPanel property = applet.property;
    double eg300 = formula.getEg();
    int egPixels300 = band.Eg;
    m.donor.setImpConc(1e16);
    // The donor is set to 1e16 first so that the reset to the minimum can be seen: afterwards n
    // equals ni again.
    enter(property, "450");
    assertEquals(450.0, formula.T);
    assertTrue(formula.getEg() < eg300 && band.Eg < egPixels300);
    assertEquals(formula.getNc(), m.donor.getMax());
    assertEquals(formula.getNv(), m.acceptor.getMax());
    assertEquals(m.donor.getMin(), m.donor.getImpConc());
    assertEquals(m.donor.scrollbar.low, m.donor.scrollbar.value);
    assertEquals(m.acceptor.getMin(), m.acceptor.getImpConc());
    assertEquals(formula.ni, formula.n);
    assertEquals(formula.getEi(), formula.getEf());

    // An empty string fails to parse and "0" is not positive, so in both cases T stays 450 and the
    // field shows "450" again.
    for (String bad : new String[] {"", "0"}) {
      enter(property, bad);
      assertEquals(450.0, formula.T);
      assertEquals("450", property.temperature.getText());
    }
  }

  void enter(PropertyPanel property, String text) {
    property.temperature.setText(text);
    assertTrue(property.action(new Event(property.temperature, Event.ACTION_EVENT, text), text));
  }

  @Test
  void nearIntrinsicCarriersSolveNeutralityExactly() {
    double ni = formula.ni;
    // The net doping is 2ni. Solving n - p = 2ni with np = ni² gives n² - 2ni·n - ni² = 0, so n =
    // ni(1 + √2).
    m.donor.setImpConc(ni * 2 + m.acceptor.getImpConc());
    formula.setConcEf();
    assertEquals(ni * (1 + Math.sqrt(2)), formula.n, 1e-6 * ni);
    assertEquals(ni * ni, formula.n * formula.p, 1e-6 * ni * ni);
    // A wider gap at the same 300 K must lower ni, here below 1e8.
    formula.setEg(1.42);
    assertTrue(formula.ni < 1e8, "ni follows a new gap at 300 K");
  }
}
