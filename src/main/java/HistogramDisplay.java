import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * This is a utility class that allows us to display a light graphical
 * representation of what is in the 48-bin histogram. This is not designed to
 * stand alone, but rather designed to be added to JPanels and other containers.
 */
public class HistogramDisplay extends JComponent {
	private int[] redPercent, greenPercent, bluePercent;
	HistogramRule[] backgroundRules, animalRules;
	JFrame frame;
	
	/**
	 * Classification runs here, so the arrays and rules must be set before the verbose frame is
	 * built. The frame title shows the result.
	 */
	public HistogramDisplay(int[] reds, int[] greens, int[] blues,
			boolean verbose, HistogramRule[] backRule, HistogramRule[] animalRule) {
		this.redPercent = reds;
		this.greenPercent = greens;
		this.bluePercent = blues;
		this.backgroundRules = backRule;
		this.animalRules = animalRule;
		
		frame = null;
		if (verbose) {
			if (probablyBackground(verbose))			// true if background, false if animal
				frame = new JFrame("Background Probably");
			else
				frame = new JFrame("Animal Possibly");
			
			frame.add(this);
			frame.pack();
			frame.setVisible(true);
		}
	}
	
	/**
	 * This method disposes of the frame, if any, and drops the histogram data.
	 */
	public void dispose() {
		if (frame != null)
			frame.dispose();
		redPercent = null;
		greenPercent = null;
		bluePercent = null;
	}
	
	/**
	 * Tell the container hosting this JComponent how big we really need to be.
	 */
	public Dimension getPreferredSize() {
		return new Dimension(256, 300);
	}
	
	/**
	 * Draw the stuff here.
	 */
	public void paint(Graphics g) {
		// draw the red bars
		g.setColor(Color.RED);
		for (int i = 0;i < 16;i++)
			g.fillRect(0 + (i*16), 100 - redPercent[i], 15, redPercent[i] + 1);
		
		// draw the green bars
		g.setColor(Color.GREEN);
		for (int i = 0;i < 16;i++)
			g.fillRect(0 + (i*16), 200 - greenPercent[i], 15, greenPercent[i] + 1);
		
		// draw the blue bars
		g.setColor(Color.BLUE);
		for (int i = 0;i < 16;i++)
			g.fillRect(0 + (i*16), 300 - bluePercent[i], 15, bluePercent[i] + 1);
	}
	
	/**
	 * Animal rules run first and any match returns false before background rules are tried.
	 * Unselected rules and null arrays are skipped. If nothing matches, the result is false.
	 */
	public boolean probablyBackground(boolean verbose) {
		if (verbose)
			System.out.println("Checking if region is an animal");       
		
		// first check for specific animal rules
		// if any one of them true, indicate animal
		if(animalRules!=null){
			for (int i = 0;i < animalRules.length;i++) {
				if(animalRules[i].isSelected()){
					if (verbose)
						System.out.println("Processing rule " + i + ": " + animalRules[i]);
						if(animalRules[i].probablyAnimal(redPercent, greenPercent, bluePercent))
						{
							if (verbose)
								System.out.println("Probably animal because of rule \"" + animalRules[i] + "\"");
							return false;	// found the match, return it
						}
					}
				}
			}
		
		
		if (verbose)
			System.out.println("Checking if region is background");
		
		// then check for specific background rules
		// if any one of them true, indicate background
                if(backgroundRules!=null)
                {
		for (int i = 0;i < backgroundRules.length;i++) {
			if(backgroundRules[i].isSelected()){
				if (verbose)
					System.out.println("Processing rule " + i + ": " + backgroundRules[i]);
					if(backgroundRules[i].probablyBackground(redPercent, greenPercent, bluePercent))
					{
						if (verbose)
							System.out.println("Probably background because of rule \"" + backgroundRules[i] + "\"");
						return true;	// found the match, return it
					}
				}
			}
                }
		

		
		return false;
	}
	
	
}
