/*
 * Draws the SGA advice line graph with a red marker and legend entry for the maximum SGA size, on
 * top of what the base LineGraph paints.
 */
package oracle.sysman.db.adm.inst;

import java.awt.Color;
import java.awt.Graphics2D;

import oracle.sysman.db.adm.util.LineGraph;

class SgaLineGraph extends LineGraph 
{ 
	private SgaAdviceDataSource ds;
    public SgaLineGraph(SgaAdviceDataSource ds)
    {
       super(ds); 
       this.ds = ds;
    }
    
    public void paint(Graphics2D g)
    {
    	super.paint(g);
        // Drawn after super.paint so the maximum-size marker lies above the curve.
        drawHighlight(g, m, ds.getMaxSgaHighlightPoint(), ds.getMaxSgaHighlightColor());
    }
    
    protected void drawExtraLegend(Graphics2D g, int x, int y)
    {  	
       String legend = ds.getMaxSgaLegend();
       Color oldColor = g.getColor();
       g.setColor(Color.red);
       // A 4x4 red swatch just above the baseline, with the legend text starting 10 pixels to its
       // right.
       g.fillRect(x, y-6, 4, 4);
       g.drawString(legend, x+5+5, y);
       g.setColor(oldColor);
    }
}
