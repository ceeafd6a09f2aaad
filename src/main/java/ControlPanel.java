/*
 * Shows a row of five AWT buttons that turn display flags on and off across the main panel, the
 * band diagram and both impurity panels. The constructor copies the band and impurity references
 * out of the MainPanel, so those objects must already exist when it runs. action() chooses its
 * branch from the clicked button's current label. Each toggle swaps that label between its show
 * and hide text, so the next click takes the opposite branch. It then sets the shared flags and
 * asks for a repaint.
 */
import java.awt.Button;
import java.awt.Component;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;

class ControlPanel extends Panel {

  FermiLevel applet;
  MainPanel mainpanel;
  BandDiagram band;
  ImpurityConc donor;
  ImpurityConc acceptor;

  public ControlPanel(MainPanel mp, FermiLevel fermi) {
    applet = fermi;
    mainpanel = mp;
    band = mp.band;
    donor = mp.donor;
    acceptor = mp.acceptor;
    //--- GridBagLayout
    GridBagLayout b = new GridBagLayout();
    setLayout(b);
    //--- GridBagConstraints
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1.0;
    c.weighty = 0.0;
    //--- Items
    setadd(Exit, b, c);
    c.gridx = 1;
    setadd(ShowParameters, b, c);
    c.gridx = 2;
    setadd(ShowDonor, b, c);
    c.gridx = 3;
    setadd(ShowAcceptor, b, c);
    c.gridx = 4;
    setadd(ShowImpurityLevel, b, c);
    // When the code runs as an applet, action() never calls System.exit, so the exit button is
    // disabled here.
    if (applet.inAnApplet == true) {
      Exit.setEnabled(false);
    }
  }

  /**
   * Instance field initializers run before the constructor body, so these buttons already exist
   * when the constructor adds them.
   */
  Button Exit = new Button("Выход");
  Button ShowParameters = new Button("Показать параметры");
  Button ShowDonor = new Button("Показать донора");
  Button ShowAcceptor = new Button("Показать акцептора");
  Button ShowImpurityLevel = new Button("Показать уровень примеси");

  /**
   * setConstraints stores a copy of c, so later changes to c.gridx in the constructor affect only
   * the buttons added after this call.
   */
  void setadd(Component cp, GridBagLayout b, GridBagConstraints c) {
    b.setConstraints(cp, c);
    add(cp);
  }

  public boolean action(Event evt, Object arg) {
    MainPanel m = mainpanel;
    if (evt.target instanceof Button) {
      // Dispatch depends on exact label text. A label that matches no branch still falls through
      // to return true.
      if ("Выход".equals(arg)) {
        if (applet.inAnApplet == false) {
          System.exit(0);
        } else {
          // Returning false lets the parent container handle the exit event instead.
          return false;
        }
      } else if ("Показать параметры".equals(arg)) {
        ShowParameters.setLabel("Спрятать параметры");
        band.showParameters = true;
        m.showParameters = true;
        donor.showParameters = true;
        acceptor.showParameters = true;
        m.repaint();
      } else if ("Спрятать параметры".equals(arg)) {
        ShowParameters.setLabel("Показать параметры");
        band.showParameters = false;
        m.showParameters = false;
        donor.showParameters = false;
        acceptor.showParameters = false;
        m.repaint();
      } else if ("Показать донора".equals(arg)) {
        ShowDonor.setLabel("Спрятать донора");
        m.showDonor = true;
        m.initialize = true;
        m.repaint();
      } else if ("Спрятать донора".equals(arg)) {
        ShowDonor.setLabel("Показать донора");
        m.showDonor = false;
        m.initialize = true;
        m.repaint();
      } else if ("Показать акцептора".equals(arg)) {
        ShowAcceptor.setLabel("Спрятать акцептора");
        m.showAcceptor = true;
        m.initialize = true;
        m.repaint();
      } else if ("Спрятать акцептора".equals(arg)) {
        ShowAcceptor.setLabel("Показать акцептора");
        m.showAcceptor = false;
        m.initialize = true;
        m.repaint();
      } else if ("Показать уровень примеси".equals(arg)) {
        ShowImpurityLevel.setLabel("Спрятать уровень примеси");
        band.showImpurityLevel = true;
        // The impurity level is drawn only by the band diagram, so only that component is
        // repainted.
        band.repaint();
      } else if ("Спрятать уровень примеси".equals(arg)) {
        ShowImpurityLevel.setLabel("Показать уровень примеси");
        band.showImpurityLevel = false;
        band.repaint();
      }
    }
    return true;
  }
}
