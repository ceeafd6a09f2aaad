import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Insets;

/**
 * Runs as an applet or standalone through main(). inAnApplet tells the two apart.
 */
public class FermiLevel extends Applet {

  boolean inAnApplet = true;
  MainPanel mainpanel;
  ControlPanel control;
  PropertyPanel property;

  public void init() {
    setLayout(null);   // задаем менеджер компоновки вручную
    mainpanel = new MainPanel(this);
    control = new ControlPanel(mainpanel, this);
    property = new PropertyPanel(mainpanel);
    setBackground(Color.white);
    control.setBounds(0, 0, 600, 25);
    mainpanel.setBounds(0, 25, 600, 325);
    property.setBounds(0, 320, 600, 30);
    add(mainpanel);
    add(control);
    // Index 0 puts the property panel on top, where it overlaps mainpanel between y 320 and 350.
    add(property, 0);
  }
  
  public boolean handleEvent(Event e) {
    switch (e.id) {
      case Event.WINDOW_DESTROY:
        System.exit(0);
        return true;
      default:
        return false;
    }
  }

  // The browser calls this when it unloads the applet, so the polling threads end with it.
  public void destroy() {
    mainpanel.band.stop();
    mainpanel.donor.stop();
    mainpanel.acceptor.stop();
  }

  public Insets insets() {
    return new Insets(4, 4, 10, 10);
  }

  public static void main(String[] args) {
    FermiLevel applet = new FermiLevel();
    // The Frame hands its events on, so closing the window reaches handleEvent() above.
    Frame f = new Frame("Fermi Level and Carrier Concentration") {
      public boolean handleEvent(Event e) {
        return applet.handleEvent(e);
      }
    };
    f.setSize(600, 400);
    // This must precede init(), because ControlPanel reads the flag in its constructor.
    applet.inAnApplet = false;
    f.add("Center", applet);
    applet.init();
    f.show();
  }


}
