/*
 * Lays out and paints a panel that shows a band diagram in the centre with donor and acceptor
 * impurity-concentration controls on either side. The constructor builds a shared FermiFormula and
 * links it to both ImpurityConc instances so they can feed concentrations into it. Placement waits
 * for the first paint, when the panel knows its real size. After that, each paint repaints the
 * three children and can draw a centred title.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;

class MainPanel  extends Panel
                 {

BandDiagram band;
ImpurityConc donor, acceptor;
FermiLevel applet;
FermiFormula formula;

boolean initialize=true, showParameters=false;
boolean  showDonor=false, showAcceptor=false;

Color blue = Color.blue;
Color red = Color.red;
Color white = Color.white;
Color cyan = Color.cyan;
Color pink = Color.pink;
Color magenta = Color.magenta;

int wImp=140, hImp=200, wScroll=15, hScroll=120;
int width, height;

/**
 * With a null layout, children keep only the positions and sizes that init sets by hand.
 */
MainPanel( FermiLevel fermiLevel )
          {
 	  setLayout(null);
	  applet = fermiLevel;
          formula = new FermiFormula();
          donor = new ImpurityConc( wImp, hImp, wScroll, hScroll, blue, cyan );
          acceptor = new ImpurityConc( wImp, hImp, wScroll, hScroll, red, pink );
          band = new BandDiagram( formula, this );
          // The formula and both impurity controls hold references to each other, so these links
          // must be in place before any of them is drawn or changed.
          formula.setRelatedClass( donor, acceptor );
          donor.setRelatedClass( formula );
          acceptor.setRelatedClass( formula );
          donor.setTitle( "Донорная примесь" );
          donor.setSymbol( "Nd [1/см3]="  );
          acceptor.setTitle( "Акцепторная примесь" );
          acceptor.setSymbol( "Na [1/см3] =" );
          add( band );
          add( donor );
	  donor.setVisible( false );
  	  add(acceptor);
	  acceptor.setVisible( false );
	  // The donor control's upper limit comes from formula.getNc() and the acceptor's from
	  // formula.getNv().
	  donor.setMax( formula.getNc() );
  	  acceptor.setMax( formula.getNv() );
	  }

ImpurityConc don = null, acc = null;

public void update(Graphics g)
          {
          paint(g);
          }
/**
 * Paints at once on the calling thread through getGraphics instead of queuing an AWT repaint
 * request.
 */
public void repaint()
          {
          Graphics g = this.getGraphics();
          paint(g);
          g.dispose();
          }


public void paint(Graphics g)
       {
       // Layout runs once, on the first paint, because init places children from getSize(), which
       // holds the final size only after the container has sized this panel.
       if(initialize)
          {
          init();
          initialize = false;
	  }
       band.repaint();
       donor.repaint();
       acceptor.repaint();
       if( showParameters )
	 {
	 g.setColor(magenta);
	 String title = "FERMI LEVEL vs. CARRIER CONCENTRATION";
	 g.setFont( new Font("Times Roman", Font.BOLD, 15) );
	 FontMetrics fm = g.getFontMetrics();
	 int h = fm.getAscent();
	 int w = fm.stringWidth(title);
  	 // Centres the title horizontally and puts its baseline two ascents from the top.
  	 int x = (width-w)/2;
	 g.drawString(title, x, 2*h);
	 }
       }



void init()
         {
         width = getSize().width;
	 height = getSize().height;
	 int h = 40;
	 int bw = band.width;
	 // Centres the band horizontally 40 pixels below the top; for example, a 600-wide panel and a
	 // 300-wide band give x = 150.
	 int x = (getSize().width-bw)/2;
	 band.setLocation( x, h );
	 int dx = 10;
	 // The donor sits 10 pixels left of the band, with its bottom level with the band's bottom;
	 // with x = 150 and a donor width of 140, x1 = 0.
	 int x1 = x-donor.width-dx;
	 int y = h +band.height-donor.height;
	 donor.setLocation( x1, y );
	 // The showDonor and showAcceptor flags take effect only here, so they must be set before the
	 // first paint.
	 if(showDonor)
	   donor.setVisible(true);
	 else
	   donor.setVisible(false);
	 // The acceptor mirrors the donor on the right side and shares its y.
	 x1 = x+bw+dx;
	 acceptor.setLocation(x1, y);
	 if(showAcceptor)
	   acceptor.setVisible(true);
	 else
	   acceptor.setVisible(false);
         }

}
