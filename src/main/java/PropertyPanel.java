import java.awt.Event;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

/**
 * Temperature input. Enter in the field recalculates the semiconductor at the new T, with both
 * impurity concentrations back at their minimum.
 */
class PropertyPanel extends Panel {

  MainPanel mainpanel;
  String shownT = "300";
  TextField temperature = new TextField(shownT, 8);

  PropertyPanel(MainPanel mp) {
    mainpanel = mp;
    // An input method on the field would add a window listener to the Frame, and a Frame with a
    // listener no longer passes on Java 1.0 events such as WINDOW_DESTROY.
    temperature.enableInputMethods(false);
    add(new Label("T [K] ="));
    add(temperature);
  }

  /**
   * Text that is not a positive number changes nothing, and the field shows the current T again.
   */
  public boolean action(Event evt, Object arg) {
    String text = temperature.getText().trim();
    double T = 0;
    try {
      T = Double.parseDouble(text);
    } catch (NumberFormatException e) {
      // T stays 0, which changes nothing below.
    }
    if (T > 0) {
      MainPanel m = mainpanel;
      m.formula.setT(T);
      m.donor.setMax(m.formula.getNc());
      m.acceptor.setMax(m.formula.getNv());
      m.donor.setMin();
      m.acceptor.setMin();
      m.donor.inputChanged = true;
      m.acceptor.inputChanged = true;
      m.band.inputChanged = true;
      shownT = text;
      m.repaint();
    }
    temperature.setText(shownT);
    return true;
  }
}
