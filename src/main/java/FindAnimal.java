import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Stack;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

public class FindAnimal
implements KeyListener,MouseListener,ActionListener,MouseMotionListener
{
    /**
     * Source pictures, one per file in file order. Every filter and threshold button aimed at the
     * originals edits these in place, and getstdevColours reads the same pixel from each, so all
     * of them must share the first picture's width and height.
     */
    AnimalImage[] images;
    /**
     * One difference picture per source picture, at the same index, created by
     * makeDifferenceImages and then changed in place by the threshold, morphology, median,
     * skeleton and fragment operations. The fragment operations look for exact white (255,255,255)
     * pixels, so they need a thresholded picture.
     */
    AnimalImage[] differences;
    /**
     * Per image, the number of fragments kept by Del BG Fragments in each region: index 0 where
     * both line values are positive, 2 where both are negative, and 1 otherwise. It is null until
     * that button runs with both lines defined. makeDifferenceImages sets it back to null, because
     * its counts refer to the old difference pictures.
     */
    int[][] fragmentCount;
    /**
     * Same shape and region indexing as fragmentCount; it holds the largest pixel count of any
     * white fragment flood-filled for that image, raised by makeHistogramFromFragment while it
     * fills.
     */
    int[][] largestFragment;

    /**
     * Windows for the source pictures, indexed like images; closing any of them exits the program.
     */
    JFrame[] frames;
	JFrame averageFrame;
    /**
     * Display wrapper for the background picture. It receives the click markers, the moving line
     * end from mouseMoved and the region overlay.
     */
    AnimalImage averageAnimal;
    /**
     * One window per difference picture, indexed like differences; the key and histogram-click
     * handlers match event sources against these.
     */
    JFrame[] differenceFrames;

    // Control panel
    JFrame frame;
	/**
	 * Two-column grid of the operation buttons and their text fields, handed out by
	 * getControlPanel.
	 */
	JPanel mainPanel;
    JPanel backgroundRulesPanel;
    JPanel animalRulesPanel;
    /**
     * Passed to every daytime HistogramDisplay built from a fragment. The selection state of each
     * rule can also be changed by name through setRuleSelected.
     */
    HistogramRule[] backGroundRules;
    HistogramRule[] animalRules;
    /**
     * Used instead of the two lists above when the night checkbox is ticked. It is created empty,
     * so night histograms get no background rules and a null animal list.
     */
    HistogramRule[] nightBackgroundRules;

    /**
     * Windows and pictures from focusImage; both arrays are replaced on every press of the focus
     * button.
     */
    JFrame[] focusFrames;
    AnimalImage[] focus; 

    JButton halfButton;
    JButton blurButton;
	JButton blurButton7;
    JButton greyScale;
    JButton equalizeBrightnessButton;
    JButton smallEdgeDetect;
    JButton bigEdgeDetect;
    JButton gammaButton;
    /**
     * Box size, read as an integer when Box Blur is pressed; text that is not an integer makes
     * Integer.parseInt throw.
     */
    JTextField boxBlurSize;
    JButton boxBlurButton;
    /**
     * Deviation factor for makeAverageImage, read as a double each time the background is built.
     */
    JTextField averageFactorField;
    JButton averageButton;
    JButton differenceButton;
    /**
     * Shared by both Threshold buttons and both Skeleton buttons. It is compared against the r+g+b
     * sum of a pixel, so useful values lie between 0 and 765.
     */
    JTextField thresholdTextField;
    JButton thresholdButton;
    JButton thresholdOriginalButton;
    JButton computeButton;
    /**
     * A single count field shared by the four erode and dilate buttons, for both difference and
     * original pictures.
     */
    JTextField erodeTextField;
    JButton erodeButton;
    JButton dilateButton;
    JButton dilateOriginalButton;
    JButton medianFilterButton;
    JButton invertButton;
    JButton removeBackGroundRegions;
    JButton determineEyesButton;
    JButton eyeRegionButton;
    /**
     * Row used by Draw Horizon and passed to findEyes; makeControlPanel replaces the default with
     * the first picture's height.
     */
    JTextField horizonField;
    JButton horizonLineButton;
    /**
     * Chooses the rule set in makeHistogramFromFragment; its initial state comes from the first
     * picture's isNightTime.
     */
    JCheckBox nightTimeCheckBox;
    JButton medianFilterOriginalButton;
    JButton erodeOriginalButton;
    JButton SkeletonButton;
    JButton MultipleSkeletonButton;
    JButton focusButton;

	/**
	 * Background picture, sized like the first source picture when it was built. It is null until
	 * makeAverageImage runs, and makeDifferenceImages and the fourth click on the background
	 * window both test for that.
	 */
	BufferedImage average=null;
    /**
     * Region tint built on the fourth click, the same size as average. Difference pictures made
     * later receive it, and computePixelCounts refuses to run while it is null.
     */
    BufferedImage overlay=null;
	/**
	 * Up to four click points in image pixels (window position divided by currentScale), filled in
	 * order. Once all four are set, further clicks on the background window only print
	 * coordinates.
	 */
	Point[] mouseClicks=new Point[4];
    /**
     * Line through the first two clicks. Together with line2 it splits the picture into three
     * regions by the signs of lineValue, which the region counts, fragment tallies and overlay all
     * use.
     */
    myLine line1=null;
    myLine line2=null;
    /**
     * The same two lines rescaled to the overlay size of the first picture that has an overlay, so
     * eye pixels on an overlay of a different size fall in the matching region.
     */
    myLine overlayLine1=null;
    myLine overlayLine2=null;
    /**
     * Histogram from the last click on a difference window. The next click passes it as the
     * parent, so a second click on the same fragment recolours that fragment by this verdict.
     */
    HistogramDisplay lastHistogram=null;

    /**
     * Display scale given to every AnimalImage. It starts at 0.25 and doubles with each halving,
     * so dividing a window position by it gives a pixel of the current picture. Example: at 0.25 a
     * click 100 pixels into the picture is pixel 400; after one halving the scale is 0.5 and the
     * same click is pixel 200 of the halved picture.
     */
    double currentScale;

    /**
     * One entry per difference picture after computePixelCounts. An entry is null when that
     * picture was skipped for too much change, and the whole array is null until the first count.
     */
    ImageInfo[] imageInfo=null;

    /**
     * Releases windows and pictures and clears the arrays. Every step tests for null first, so it
     * can run before everything has been built.
     */
    public void dispose()
    {
        if (frames!=null)
        {
            for(int i=0; i<frames.length; i++)
            {
                if (frames[i]!=null)
                { frames[i].removeAll(); }

                if (frames[i]!=null)
                { frames[i].dispose(); }
            }
        }
        if (averageFrame!=null)
        { averageFrame.removeAll(); }
        if (averageFrame!=null)
        { averageFrame.dispose(); }
        if (lastHistogram!=null)
        { lastHistogram.dispose(); lastHistogram=null; }

        if (images!=null)
        { 
            for(int i=0; i<images.length; i++)
            {
                if (images[i]!=null)
                {
                    images[i].dispose();
                    images[i]=null;
                }
            }
            images=null;
        }
        if (averageAnimal!=null)
        { averageAnimal.dispose(); averageAnimal=null; }
        if (differences!=null)
        {
            for(int i=0; i<differences.length; i++)
            {
                if (differences[i]!=null)
                {
                    differences[i].dispose();
                    differences[i]=null;
                }
            }
            differences=null;
        }
        if (frame!=null)
        { frame.removeAll(); }
        if (frame!=null)
        { frame.dispose(); }
        
        if (differenceFrames!=null)
        {
            for(int i=0; i<differenceFrames.length; i++)
            {
                if (differenceFrames[i]!=null)
                { differenceFrames[i].dispose(); }
            }
        }

        backGroundRules=null;
        animalRules=null;
        nightBackgroundRules=null;
    }


    /**
     * Each command-line argument is an image path; with none, the constructor opens a file chooser
     * instead.
     */
    public static void main(String args[])
    {
        new FindAnimal(args);
    } // main(String[])


    /**
     * Builds one window per file and then the control window. The order matters because
     * makeControlPanel reads images[0] for the horizon and night-time defaults.
     */
    public FindAnimal(String[] filenames)
    {
        // Initial display scale; every AnimalImage created later, including the background and
        // difference pictures, takes the value current at that moment.
        currentScale=0.25;

        // If the chooser is cancelled the array stays empty, so no picture windows are made and
        // only the control window appears.
        if (filenames.length==0)
        {
            // Starts in the working directory and allows several JPG or GIF files to be picked at
            // once.
            JFileChooser chooser=new JFileChooser(new File("."));
            chooser.setDialogTitle("Select images");
            chooser.setFileFilter(new FileNameExtensionFilter("JPG & GIF Images", "jpg", "gif"));
            chooser.setMultiSelectionEnabled(true);
            if( chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION )
            {
                File[] files=chooser.getSelectedFiles();
                filenames=new String[files.length];
                for(int i=0; i<files.length; i++)
                {
                    System.out.println("Selected file: " + files[i].getName());
                    filenames[i]=files[i].getPath();
                }
            }
        }

    	System.out.println("There are " + filenames.length + " images: ");
        for(int i=0; i<filenames.length; i++)
        {
            System.out.println("   " + filenames[i]);
        }
        System.out.println("");
    
        frames=new JFrame[filenames.length];
        images=new AnimalImage[filenames.length];
        for(int i=0; i<filenames.length; i++)
        {
            // Window titles number the pictures from 1, while the arrays index from 0.
            frames[i]=new JFrame("Image " + (i+1) + ": " + filenames[i]);
            frames[i].addWindowListener
            (
        	     new WindowAdapter()
                 {
                     public void windowClosing(WindowEvent e)
                     {
                         System.exit(0);
                     }
                 }
            );
            // AnimalImage loads the file and shows it at currentScale. frames[i] and images[i]
            // must stay paired, since the handlers repaint frames[i] after editing images[i].
            images[i]=new AnimalImage(filenames[i],currentScale);
            frames[i].add(images[i]);
            frames[i].pack();
            frames[i].setVisible(true);
            // Key presses go to keyTyped and clicks to mouseClicked. Picture windows get no motion
            // listener, so only the background window reacts to mouseMoved.
            frames[i].addKeyListener(this);
            frames[i].addMouseListener(this);
        }

        // Control frame
        makeControlPanel();
    } // FindAnimal(String[])


    public JPanel getControlPanel()
    { return mainPanel; }


    public JFrame getAverageFrame()
    { return averageFrame; }

    
    /**
     * Builds the control window: a root panel holding the button grid, the animal-rule column and
     * the background-rule column, with each rule object added as a component of its column.
     */
    public void makeControlPanel()
    {
        frame=new JFrame("Control");
		JPanel rootPanel=new JPanel(); // Contains other panels side by side
		frame.add(rootPanel);
		mainPanel=new JPanel();
        mainPanel.setLayout(new GridLayout(0,2));
		rootPanel.add(mainPanel);
        animalRulesPanel=new JPanel();
        animalRulesPanel.setLayout(new GridLayout(0,1));
        rootPanel.add(animalRulesPanel);
        backgroundRulesPanel=new JPanel();
        backgroundRulesPanel.setLayout(new GridLayout(0,1));
        rootPanel.add(backgroundRulesPanel);
		
		// Histogram rules
        backGroundRules=new HistogramRule[16];
        // Sixteen background rules. The first four are parameterised GenericRangeOverRule
        // instances and the rest are fixed classes; HistogramDisplay receives the array in this
        // order.
        backGroundRules[0]=new GenericRangeOverRule("BGD80A",4,5,   5,6,   2,4,   80);
        backGroundRules[1]=new GenericRangeOverRule("BGDSUM60",10,12, 10,12,   8,10,  60);
        backGroundRules[2]=new GenericRangeOverRule("BGDSUM75",8,10,  8,11,   6,9,    75);
        backGroundRules[3]=new GenericRangeOverRule("BGDSUM70",8,10,  10,12,  6,9,    70);
        backGroundRules[4]=new GBConditionalRedRule();
        backGroundRules[5]=new NothingOver25Rule();
        backGroundRules[6]=new Peak40_20Rule();
        backGroundRules[7]=new Peak35_15_Not0_A_Rule();
        backGroundRules[8]=new Peak35_15_Not0_B_Rule();
        backGroundRules[9]=new Peak35_15Not9Rule();
        backGroundRules[10]=new Peak35_15Rule();
        backGroundRules[11]=new TwoPeaks1BinRule();
        backGroundRules[12]=new Sum804BluePeaksRule();
        backGroundRules[13]=new Sum80Rule();
        backGroundRules[14]=new Sum90Rule();
        backGroundRules[15]=new BGDAVG25();

        // Index 7 is Peak35_15_Not0_A_Rule, so it starts deselected, while every other background
        // rule keeps its own default.
        backGroundRules[7].setSelected(false);

        animalRules=new HistogramRule[10];
        animalRules[0]=new Sum80ARule();
        animalRules[1]=new Sum80BRule();
        animalRules[2]=new Sum84Rule();
        animalRules[3]=new Sum80CRule();
        animalRules[4]=new Sum80DRule();
        animalRules[5]=new Peak80TwoPeaks50Rule();
        animalRules[6]=new FourPeaks10_A();
        animalRules[7]=new FourPeaks10_B();
        animalRules[8]=new TwoPeaksAllRangesA();
        animalRules[9]=new TwoPeaksAllRangesB();
        // The five SumNN animal rules (indices 0 to 4) start deselected; rules 5 to 9 keep their
        // default state.
        animalRules[0].setSelected(false);
        animalRules[1].setSelected(false);
        animalRules[2].setSelected(false);
        animalRules[3].setSelected(false);
        animalRules[4].setSelected(false);

        // Created empty, so the Night Background Rules heading added below has no entries under
        // it.
        nightBackgroundRules=new HistogramRule[0];

        animalRulesPanel.add(new JLabel("Animal Rules:"));
        for(int i=0; i<animalRules.length; i++)
        { animalRulesPanel.add(animalRules[i]); }

        animalRulesPanel.add(new JLabel("Night Background Rules:"));
        for(int i=0; i<nightBackgroundRules.length; i++)
        { animalRulesPanel.add(nightBackgroundRules[i]); }

        backgroundRulesPanel.add(new JLabel("Background Rules:"));
        for(int i=0; i<backGroundRules.length; i++)
        { backgroundRulesPanel.add(backGroundRules[i]); }

        // Controls for image preparation

        halfButton=new JButton("Half Resolution");
        mainPanel.add(halfButton);
        halfButton.addActionListener(this);

        blurButton=new JButton("3x3 Gaussian Blur");
        mainPanel.add(blurButton);
        blurButton.addActionListener(this);

        blurButton7=new JButton("7x7 Gaussian Blur");
        mainPanel.add(blurButton7);
        blurButton7.addActionListener(this);

        equalizeBrightnessButton=new JButton("Equalize Brightness");
        mainPanel.add(equalizeBrightnessButton);
        equalizeBrightnessButton.addActionListener(this);

        JPanel deviationPanel=new JPanel();
        mainPanel.add(deviationPanel);
        // The field starts at 1.0. Its name doubles as the label text beside it, and the Threshold
        // and Horizon Height fields follow the same pattern.
        averageFactorField=new JTextField(" 1.0 ",10);
        averageFactorField.setName("Deviation");
        deviationPanel.add(new JLabel(averageFactorField.getName() + ": "));
        deviationPanel.add(averageFactorField);
        
        averageButton=new JButton("Make Background Image");
        mainPanel.add(averageButton);
        averageButton.addActionListener(this);

        differenceButton=new JButton("Make Difference Images");
        mainPanel.add(differenceButton);
        differenceButton.addActionListener(this);

        computeButton=new JButton("Compute Region Counts");
        mainPanel.add(computeButton);
        computeButton.addActionListener(this);

        JPanel tPanel=new JPanel();
        mainPanel.add(tPanel);
        thresholdTextField=new JTextField("  60  ",10);
        thresholdTextField.setName("Threshold");
        tPanel.add(new JLabel(thresholdTextField.getName() + ": "));
        tPanel.add(thresholdTextField);

        thresholdButton=new JButton("Threshold Difference Images");
        mainPanel.add(thresholdButton);
        thresholdButton.addActionListener(this);    

        thresholdOriginalButton=new JButton("Threshold Original Images");
        mainPanel.add(thresholdOriginalButton);
        thresholdOriginalButton.addActionListener(this); 

        // Default 3, the same count the e and E keys pass to erosion and dilation.
        erodeTextField=new JTextField(" 3 ");
        mainPanel.add(erodeTextField);

        erodeButton=new JButton("Erode Binary Image");
        mainPanel.add(erodeButton);

        dilateButton=new JButton("Dilate Binary Image");
        mainPanel.add(dilateButton);

        // Listeners are attached after both buttons are placed; the grid layout depends only on
        // the order of the add calls.
        erodeButton.addActionListener(this);    
        dilateButton.addActionListener(this);  

        erodeOriginalButton=new JButton("Erode Original Image");
        mainPanel.add(erodeOriginalButton);
        erodeOriginalButton.addActionListener(this);

        dilateOriginalButton=new JButton("Dilate Original Image");
        mainPanel.add(dilateOriginalButton);
        dilateOriginalButton.addActionListener(this);

        medianFilterButton=new JButton("Median Filter Difference Image");
        mainPanel.add(medianFilterButton);
        medianFilterButton.addActionListener(this); 

        invertButton=new JButton("Invert Image");
        mainPanel.add(invertButton);
        invertButton.addActionListener(this); 
        
        removeBackGroundRegions=new JButton("Del BG Fragments");
        mainPanel.add(removeBackGroundRegions);
        removeBackGroundRegions.addActionListener(this);

        eyeRegionButton=new JButton("Determine Eye Regions");
        mainPanel.add(eyeRegionButton);
        eyeRegionButton.addActionListener(this);

        determineEyesButton=new JButton("Process Eyes");
        mainPanel.add(determineEyesButton);
        determineEyesButton.addActionListener(this);

        JPanel horizonPanel=new JPanel();
        mainPanel.add(horizonPanel);
        // The placeholder 1000 is replaced at once by the first picture's height when a picture
        // exists.
        horizonField=new JTextField(" 1000 ",10);
        horizonField.setName("Horizon Height");
        horizonPanel.add(new JLabel(horizonField.getName() + ": "));
        horizonPanel.add(horizonField);

        horizonLineButton=new JButton("Draw Horizon");
        mainPanel.add(horizonLineButton);
        horizonLineButton.addActionListener(this);

        // The guard keeps an empty file list from failing here.
        if (images!=null && images.length>0 && images[0]!=null)
        { horizonField.setText(""+images[0].getImage().getHeight()); }

        boxBlurSize=new JTextField("  3  ");
        mainPanel.add(boxBlurSize);
        boxBlurButton=new JButton("Box Blur");
        mainPanel.add(boxBlurButton);
        boxBlurButton.addActionListener(this);

        JPanel checkboxPanel=new JPanel();
        mainPanel.add(checkboxPanel);
        nightTimeCheckBox=new JCheckBox();
        // Ticked only when the first picture reports night time, and the setting then applies to
        // the fragments of every picture.
        if (images!=null && images.length>0 && images[0].isNightTime())
        { nightTimeCheckBox.setSelected(true); }
        checkboxPanel.add(nightTimeCheckBox);
        checkboxPanel.add(new JLabel("Night Time"));
        
        greyScale=new JButton("Grey Scale");
        mainPanel.add(greyScale);
        greyScale.addActionListener(this);

        smallEdgeDetect=new JButton("Small Edge Detect");
        mainPanel.add(smallEdgeDetect);
        smallEdgeDetect.addActionListener(this);

        bigEdgeDetect=new JButton("Large Edge Detect");
        mainPanel.add(bigEdgeDetect);
        bigEdgeDetect.addActionListener(this);

        gammaButton=new JButton("Brighten");
        mainPanel.add(gammaButton);
        gammaButton.addActionListener(this);

        medianFilterOriginalButton=new JButton("Median Filter Original Images");
        mainPanel.add(medianFilterOriginalButton);
        medianFilterOriginalButton.addActionListener(this);

        

        SkeletonButton=new JButton("Skeleton");
        mainPanel.add(SkeletonButton);
        SkeletonButton.addActionListener(this);

        MultipleSkeletonButton=new JButton("Skeleton 100");
        mainPanel.add(MultipleSkeletonButton);
        MultipleSkeletonButton.addActionListener(this);

		focusButton=new JButton("focus");
        mainPanel.add(focusButton);
        focusButton.addActionListener(this);
        

        


        // Closing the control window ends the program, just as closing any picture window does.
        frame.pack();
        frame.setVisible(true);
        frame.addWindowListener
            (
                new WindowAdapter()
                {
                    public void windowClosing(WindowEvent e)
                    {
                        System.exit(0);
                    }
                }
            );
    }

    /**
     * Looks up a rule by its trimmed toString, ignoring case, across the background, animal and
     * night lists in that order. A later match overwrites an earlier one, so with duplicate names
     * a night rule wins over an animal rule, and an animal rule over a background rule. An unknown
     * name only prints an error and changes nothing.
     */
    public void setRuleSelected(String ruleName, boolean status)
    {
        HistogramRule rule=null;
        for(int i=0; i<backGroundRules.length; i++)
        {
            if (backGroundRules[i]==null) continue;
            String rn=backGroundRules[i].toString().trim();
            if (rn.compareToIgnoreCase(ruleName.trim())==0)
            { rule=backGroundRules[i]; }
        }
        for(int i=0; i<animalRules.length; i++)
        {
            if (animalRules[i]==null) continue;
            String rn=animalRules[i].toString().trim();
            if (rn.compareToIgnoreCase(ruleName.trim())==0)
            { rule=animalRules[i]; }
        }
        for(int i=0; i<nightBackgroundRules.length; i++)
        {
            if (nightBackgroundRules[i]==null) continue;
            String rn=nightBackgroundRules[i].toString().trim();
            if (rn.compareToIgnoreCase(ruleName.trim())==0)
            { rule=nightBackgroundRules[i]; }
        }
        if (rule!=null)
        { rule.setSelected(status); }
        else
        { System.out.println("Error: No matching rule \"" + ruleName + "\""); }
    }


    /**
     * Mean of each channel over all pixels, plus the mean of all three in slot 3. Example: a
     * one-pixel picture of (30,60,90) gives {30, 60, 90, 60}. A picture with no pixels leaves
     * count at 0, and every slot becomes NaN from 0/0.
     */
    public static double[] averageIntensity(BufferedImage image)
	{
		double redSum=0, greenSum=0, blueSum=0;
		long count=0;
		for(int y=0; y<image.getHeight(); y++)
		{
			for(int x=0; x<image.getWidth(); x++)
			{
				redSum=redSum+getRed(image.getRGB(x,y));
				greenSum=greenSum+getGreen(image.getRGB(x,y));
				blueSum=blueSum+getBlue(image.getRGB(x,y));
				count++;
			}
		}
		double intensity[]=new double[4];
		intensity[0]=redSum/((double)count);
		intensity[1]=greenSum/((double)count);
		intensity[2]=blueSum/((double)count);
		intensity[3]=(redSum+greenSum+blueSum)/((double)(3*count));
		return intensity;
	} // averageIntensity


    /**
     * Statistics at one pixel position across every source picture. Returns seven values: the mean
     * red, green and blue of the samples whose channels all lie within deviationFactor standard
     * deviations of the mean, how many samples passed, and the red, green and blue population
     * standard deviations.
     */
    public double[] getstdevColours(int y, int x, BufferedImage image,double deviationFactor)
    {
        double r=0,g=0,b=0;
        for(int i=0; i<images.length; i++)
        {
            r=r+getRed(images[i].getImage().getRGB(x,y));
            g=g+getGreen(images[i].getImage().getRGB(x,y));
            b=b+getBlue(images[i].getImage().getRGB(x,y));
        }
        // Plain means over all pictures, which centre the deviation test below. Example with three
        // pictures whose red is 10, 20 and 90: the mean is 40, the deviations are 30, 20 and 50,
        // and the standard deviation is about 35.6.
        r=r/(double)images.length;
        g=g/(double)images.length;
        b=b/(double)images.length;
        double redsSqDiff=0;
        double bluesSqDiff=0;
        double greensSqDiff=0;
        for(int i=0; i<images.length; i++)
        {
            if (y==14 && x==5) { System.out.println("RGB: " + getRed(images[i].getImage().getRGB(x,y)) + "," +getGreen(images[i].getImage().getRGB(x,y))+ "," +getBlue(images[i].getImage().getRGB(x,y))); };
            redsSqDiff=redsSqDiff+((getRed(images[i].getImage().getRGB(x,y))-r)*(getRed(images[i].getImage().getRGB(x,y))-r));
            greensSqDiff=greensSqDiff+((getGreen(images[i].getImage().getRGB(x,y))-g)*(getGreen(images[i].getImage().getRGB(x,y))-g));
            bluesSqDiff=bluesSqDiff+((getBlue(images[i].getImage().getRGB(x,y))-b)*(getBlue(images[i].getImage().getRGB(x,y))-b));
        }
        // Population form: the sum of squares is divided by the number of pictures, not by one
        // less.
        double rStD=Math.sqrt(redsSqDiff/images.length);
        double gStD=Math.sqrt(greensSqDiff/images.length);
        double bStD=Math.sqrt(bluesSqDiff/images.length);
        if (y==14 && x==5) {double sumTot= rStD+gStD+bStD;  };
        double sumterm1=0;
        double sumterm2=0;
        double sumterm3=0;
        int count=0;
        for(int i=0; i<images.length; i++)
        {   
            double dierr=getRed(images[i].getImage().getRGB(x,y))-r;
            if (dierr<0)
            {
                dierr=-dierr;
            }
            double dierg=getGreen(images[i].getImage().getRGB(x,y))-g;
            if (dierg<0)
            {
                dierg=-dierg;
            }
            double dierb=getBlue(images[i].getImage().getRGB(x,y))-b;
            if (dierb<0)
            {
                dierb=-dierb;
            }
            if (y==14 && x==5)
            {
                System.out.println("differences" + dierr + "," + dierg + "," + dierb+" sum: "+(dierr+dierg+dierb)  );
                System.out.println("redDiff <= redStD*deviationFactor" +dierr + "<=" +rStD*deviationFactor );
                System.out.println("RGBStD:" + rStD*deviationFactor + "," +gStD*deviationFactor + "," +bStD*deviationFactor );
            }
            // All three channels must pass. Continuing the example with factor 1, red 10 and 20
            // pass and 90 fails, so if green and blue agree the count is 2 and the returned red is
            // 15. When all samples are identical every deviation and standard deviation is 0, 0<=0
            // passes, and the count is full.
            if (dierr<=(rStD)*deviationFactor && dierg<=gStD*deviationFactor && dierb<=bStD*deviationFactor)
                {   
                    count=count+1;
                    sumterm1=sumterm1+getRed(images[i].getImage().getRGB(x,y));
                    sumterm2=sumterm2+getGreen(images[i].getImage().getRGB(x,y));
                    sumterm3=sumterm3+getBlue(images[i].getImage().getRGB(x,y));
                    if (x==5 && y==14) { System.out.println(y + "," + x + ": " + count); };
                }
        }
        double percent=(count/images.length)*100;
        double averageTrueRFactors[]= {0,0,0,0,0,0,0};
        {
            // If no sample passed, count is 0 and these three slots become NaN from 0/0. Callers
            // read them only after their count test succeeds.
            averageTrueRFactors[0]=sumterm1/count;
            averageTrueRFactors[1]=sumterm2/count; 
            averageTrueRFactors[2]=sumterm3/count;
            averageTrueRFactors[3]=count;
            averageTrueRFactors[4]=rStD;
            averageTrueRFactors[5]=gStD;
            averageTrueRFactors[6]=bStD;
        }
        if (x==5 && y==14) { System.out.println("Average = (" + r + ", " + g + ", " + b+") standard deviation = (" + rStD*deviationFactor + ", " + gStD + ", " + bStD+")"); };
        return averageTrueRFactors;
    }


    /**
     * Mean r+g+b (0 to 765) over the opaque pixels of a (size+1) by (size+1) square whose top-left
     * corner is (x,y); row walks x and column walks y. Pixels outside the picture, or with alpha 0
     * (in the background picture these are the ones not yet filled), are skipped. Returns -1 when
     * none count. Example: size 3 covers 16 positions.
     */
    public double getAverageColorOFSquare(BufferedImage image, int x, int y,int size)
    {
        double r=0,g=0,b=0;
        int count=0;
        for(int row=x; row<=x+size; row++)
        {
            for(int column=y; column<=y+size; column++)
            {
                if (row>=0 && row<image.getWidth() && column>=0 && column<image.getHeight() && getAlpha(image.getRGB(row,column))!=0)
                {
                    r=r+getRed(image.getRGB(row,column));
                    b=b+getBlue(image.getRGB(row,column));
                    g=g+getGreen(image.getRGB(row,column));
                    count=count+1;
                }
            }
        }
        if (count==0)
        {
            return -1;
        }
        return (r/count)+(b/count)+(g/count);
    }
    
    /**
     * Builds the background in three passes over a fresh ARGB picture sized like the first source
     * picture. Pass one keeps pixels whose samples all agree within the deviation; pass two fills
     * some of the rest from their neighbours; pass three picks one picture's colour for whatever
     * remains. Between passes, unfilled pixels are recognised by alpha 0. The result is then shown
     * in a new window.
     */
    public void makeAverageImage()
	{

		System.out.print("... computing average image ");
		average=new BufferedImage(images[0].getImage().getWidth(),images[0].getImage().getHeight(),BufferedImage.TYPE_INT_ARGB);
        // get input from user for factor
        double deviationFactor=Double.parseDouble(averageFactorField.getText().trim());
		// The factor is read once per build; text that is not a number makes Double.parseDouble
		// throw before any work starts.
		if (deviationFactor<=0) { deviationFactor=1; }
		System.out.println("devation Factor: "+ deviationFactor);
        for(int y=0; y<average.getHeight(); y++)
        {
			if (y%100==0) { System.out.print("."); } // progress as this can take some time
            for(int x=0; x<average.getWidth(); x++)
            {
                double trueRFactors[]=getstdevColours(y, x, average, deviationFactor);
                // Every picture passed the deviation test, so the mean of the samples becomes the
                // background colour.
                if (trueRFactors[3]==images.length) //if all the pixels are in range
                {
                    average.setRGB(x,y,makeColour((int)trueRFactors[0],(int)trueRFactors[1],(int)trueRFactors[2]));
                }
                else
                {
                    if (x>2 && x<7 && y>12 && y<17)
                    {
                        average.setRGB(x,y,makeColour(255,0,0));
                    }
                    else
                    {
                        // The four-argument makeColour with a=1 yields 0xFF shifted left by one,
                        // whose top byte is zero. The pixel therefore has alpha 0, and the later
                        // passes treat it as unfilled.
                        average.setRGB(x,y,makeColour(1,0,0,0));
                    }
                }
            }
        }
        // Pass two visits each unfilled pixel where at least 80% of the pictures pass the
        // deviation test, and checks each 4-neighbour whose own samples all pass. The pixel takes
        // its passing-sample mean when each channel of that mean is at most the neighbour's
        // standard deviation times the factor. Example: with five pictures, four passing is
        // exactly 80% and qualifies. Neighbour statistics come from the source pictures, so the
        // order of visiting does not change the outcome.
        for(int y=0; y<average.getHeight(); y++)
        {
            for(int x=0; x<average.getWidth(); x++)
            {
                if (getAlpha(average.getRGB(x,y))==0)
                {
                    double trueRFactors[]=getstdevColours(y, x, average, deviationFactor);
                    double percentOfTotalPixels=(trueRFactors[3]/images.length)*100;
                    if (percentOfTotalPixels>=80)
                    {
                        if (y-1>=0)
                        {
                            double neighbourTrueRFactors[]=getstdevColours(y-1, x, average, deviationFactor);
                            if (neighbourTrueRFactors[3]==images.length)
                            {
                                // Several neighbours can match; each writes the same colour, so
                                // the result is the same as writing it once.
                                if (trueRFactors[0]<=neighbourTrueRFactors[4]*deviationFactor && trueRFactors[1]<=neighbourTrueRFactors[5]*deviationFactor && trueRFactors[2]<=neighbourTrueRFactors[6]*deviationFactor)
                                {
                                    average.setRGB(x,y,makeColour((int)trueRFactors[0],(int)trueRFactors[1],(int)trueRFactors[2]));
                                }
                                
                            }
                        }
                        if (x-1>=0)
                        {
                            double neighbourTrueRFactors[]=getstdevColours(y, x-1, average, deviationFactor);
                            if (neighbourTrueRFactors[3]==images.length)
                            {
                                if (trueRFactors[0]<=neighbourTrueRFactors[4]*deviationFactor && trueRFactors[1]<=neighbourTrueRFactors[5]*deviationFactor && trueRFactors[2]<=neighbourTrueRFactors[6]*deviationFactor)
                                {
                                    average.setRGB(x,y,makeColour((int)trueRFactors[0],(int)trueRFactors[1],(int)trueRFactors[2]));
                                }
                            }
                        }
                        if (y+1<average.getHeight())
                        {
                            double neighbourTrueRFactors[]=getstdevColours(y+1, x, average, deviationFactor);
                            if (neighbourTrueRFactors[3]==images.length)
                            {
                                if (trueRFactors[0]<=neighbourTrueRFactors[4]*deviationFactor && trueRFactors[1]<=neighbourTrueRFactors[5]*deviationFactor && trueRFactors[2]<=neighbourTrueRFactors[6]*deviationFactor)
                                {
                                    average.setRGB(x,y,makeColour((int)trueRFactors[0],(int)trueRFactors[1],(int)trueRFactors[2]));
                                }
                            }
                        }
                        if (x+1<average.getWidth())
                        {
                            double neighbourTrueRFactors[]=getstdevColours(y, x+1, average, deviationFactor);
                            if (neighbourTrueRFactors[3]==images.length)
                            {
                                if (trueRFactors[0]<=neighbourTrueRFactors[4]*deviationFactor && trueRFactors[1]<=neighbourTrueRFactors[5]*deviationFactor && trueRFactors[2]<=neighbourTrueRFactors[6]*deviationFactor)
                                {
                                    average.setRGB(x,y,makeColour((int)trueRFactors[0],(int)trueRFactors[1],(int)trueRFactors[2]));   
                                }
                            }
                        }
                    }
                }
            }
        }
        // Pass three gives each pixel that is still unfilled the colour of one source picture,
        // chosen by comparing its r+g+b sum with the filled background around it. Slots hold
        // distinct sums in order of first appearance, together with that picture's red, green and
        // blue.
        double mostOccurSum[]=new double[images.length];
        double mostOccurR[]=new double[images.length];
        double mostOccurG[]=new double[images.length];
        double mostOccurB[]=new double[images.length];
        for(int y=0; y<average.getHeight(); y++)
        {
            for(int x=0; x<average.getWidth(); x++)
            {
                if (getAlpha(average.getRGB(x,y))==0)
                {
                    // mostOccurSum is cleared to -1 for each pixel. No real sum (0 to 765) can
                    // equal -1, so stale slots from the previous pixel never match, and only slots
                    // below mix are read.
                    int count[]=new int[images.length];
                    for(int i=0; i<images.length; i++)
                    {
                        mostOccurSum[i]=-1;
                    }
                    double mostRecentSum=2;
                    double R=0,B=0,G=0;
                    int mix=0;
                    for(int i=0; i<images.length; i++)
                    {
                        R=getRed(images[i].getImage().getRGB(x,y));
                        B=getBlue(images[i].getImage().getRGB(x,y));
                        G=getGreen(images[i].getImage().getRGB(x,y));
                        mostRecentSum=(R)+(B)+(G);
                        // Sums are compared exactly, so two colours with the same total, such as
                        // (10,20,30) and (30,20,10), share a slot and keep the first one's
                        // channels.
                        int found=-1;
                        for(int j=0; j<mostOccurSum.length; j++)
                        {
                            if (mostOccurSum[j]==mostRecentSum)
                            {
                                found=j;
                            }
                        }
                        if (found>-1)
                        {
                            count[found]=count[found]+1;
                        }
                        else
                        {
                            mostOccurSum[mix]=mostRecentSum;
                            mostOccurR[mix]=R;
                            mostOccurG[mix]=G;
                            mostOccurB[mix]=B;
                            count[mix]=count[mix]+1;
                            mix=mix+1;
                        }
                    }
                    double c1=0;
                    double c2=0;
                    double c3=0;
                    double c4=0;
                    int test=3;
                    // Four 4x4 squares of already filled background around the pixel: columns
                    // x-3..x with rows y-2..y+1, columns x..x+3 with rows y-3..y, columns x+3..x+6
                    // with rows y..y+3, and columns x-2..x+1 with rows y+1..y+4. A square with no
                    // filled pixel returns -1 and is left out. Pixels filled earlier in this pass
                    // count, because the scan writes into average as it goes.
                    double l=getAverageColorOFSquare(average,x-test,y-test+1,test);
                    double edge2=getAverageColorOFSquare(average,x,y-test,test);
                    double edge3=getAverageColorOFSquare(average,x+test,y,test);
                    double edge4=getAverageColorOFSquare(average,x-test+1,y+1,test);
                    double key=0;
                    int index1=0;
                    // The lowest summed distance among the filled slots wins, and a tie keeps the
                    // earlier slot.
                    for(int i=0; i<mix; i++)
                    {
                        // The key is the total absolute distance from the slot's sum to each
                        // available square. Example: slot sums 300 and 450 with squares 310, 320,
                        // -1 and 305 give keys 10+20+5=35 and 140+130+145=415, so the 300 slot is
                        // used. A square of -1 leaves its term at 0 for every slot; when all four
                        // are -1 every key is 0 and the first slot wins.
                        double sum=mostOccurSum[i];
                        if (l!=-1)
                        {
                            c1=Math.abs(sum-l);
                        }
                        if (edge2!=-1)
                        {
                            c2=Math.abs(sum-edge2);
                        }
                        if (edge3!=-1)
                        {
                            c3=Math.abs(sum-edge3);
                        }
                        if (edge4!=-1)
                        {
                            c4=Math.abs(sum-edge4);
                        }
                        double key1=c1+c2+c4+c3;
                        if (i==0)
                        {
                            key=key1;
                            index1=i;
                        }
                        else if (key>key1)
                        {
                            key=key1;
                            index1=i;
                        }
                        
                    }
                    average.setRGB(x,y,makeColour((int)mostOccurR[index1],(int)mostOccurG[index1],(int)mostOccurB[index1]));
                }
            }
        }
        
		System.out.println(""); // new line after progress bit above

		// Prints the mean brightness truncated to two decimals and each channel mean rounded to an
		// integer.
		double[] averageIntensities=averageIntensity(average);
		System.out.println("Average intensity = " + ((int)(averageIntensities[3]*100))/100.0 + ", (r,g,b) = (" + ((int)(0.5+averageIntensities[0])) + "," + ((int)(0.5+averageIntensities[1])) + "," + ((int)(0.5+averageIntensities[2])) + ")");

		averageFrame=new JFrame("Average");
		averageFrame.addWindowListener
	   	 (
       	     new WindowAdapter()
       	     {
	     	        public void windowClosing(WindowEvent e)
          		  {
               		  System.exit(0);
            	  }
         	}
        );
		// The frame also gets a motion listener, the only one in the program, which mouseMoved
		// uses while the dividing lines are being clicked.
		averageAnimal=new AnimalImage(average,currentScale);
		averageFrame.add(averageAnimal);
		averageFrame.pack();
		averageFrame.show();
		averageFrame.addKeyListener(this);
		averageFrame.addMouseListener(this);
        averageFrame.addMouseMotionListener(this);
	} // makeAverageImage()

    /**
     * Needs difference pictures. For each picture it copies the source colour wherever the
     * difference pixel is not pure black and leaves black elsewhere, so after thresholding only
     * the changed areas appear, in their real colours. Every press creates new windows and arrays.
     */
    public void focusImage()
    {
        focus=new AnimalImage[images.length];
        focusFrames=new JFrame[images.length];
        for(int i=0; i<images.length; i++)
        {
            int count=0;
            int differencesum=0;
            BufferedImage focusImage1=new BufferedImage(images[i].getImage().getWidth(),images[i].getImage().getHeight(),BufferedImage.TYPE_INT_ARGB);
            for(int y=0; y<images[i].getImage().getHeight(); y++)
            {
                for(int x=0; x<images[i].getImage().getWidth(); x++)
                {
                    int r=getRed(differences[i].getImage().getRGB(x,y));
                    int g=getGreen(differences[i].getImage().getRGB(x,y));
                    int b=getBlue(differences[i].getImage().getRGB(x,y));
                    int r1=0;
                    int g1=0;
                    int b1=0;
                    if (r==0&& g==0 &&b==0)
                    {

                    }
                    else
                    {
                        r1=getRed(images[i].getImage().getRGB(x,y));
                        g1=getGreen(images[i].getImage().getRGB(x,y));
                        b1=getBlue(images[i].getImage().getRGB(x,y));
                    }
                    focusImage1.setRGB(x,y,makeColour(r1,g1,b1));
                }
            } 
            focus[i]=new AnimalImage(focusImage1,currentScale);
            focusFrames[i]=new JFrame("focused"+ (i+1));
            focusFrames[i].add(focus[i]);
            focusFrames[i].pack();
            focusFrames[i].show(); 
        }
    }
    
    //compute difference image between average and each given image
	public void makeDifferenceImages()
	{

		// Builds the background first when it is missing. The loop below reads average at every
		// pixel of each source picture, so every source picture must fit inside the background's
		// size.
		if (average==null)
        {
            System.out.println("First computing average image..");
            makeAverageImage();
        }
		differences=new AnimalImage[images.length];
        differenceFrames=new JFrame[images.length];
        // The fragment tallies describe the old difference pictures, so they are dropped.
        fragmentCount=null;
        largestFragment=null;
        for(int i=0; i<images.length; i++)
        {
			System.out.println(" ... computing difference image " + (i+1) + " ...");
			
            BufferedImage difference=new BufferedImage(images[i].getImage().getWidth(),images[i].getImage().getHeight(),BufferedImage.TYPE_INT_ARGB);
			long redSumY=0;
            long greenSumY=0;
            long blueSumY=0;
            long redSumX=0;
            long greenSumX=0;
            long blueSumX=0;
            long redTotal=0;
            long greenTotal=0;
            long blueTotal=0;
            for(int y=0; y<images[i].getImage().getHeight(); y++)
            {
                for(int x=0; x<images[i].getImage().getWidth(); x++)
                {

                    // Absolute channel difference, so a pixel brighter or darker than the
                    // background by the same amount gives the same value. Example: background red
                    // 120 and picture red 90 give 30. Each channel stays between 0 and 255, which
                    // fits makeColour.
                    int dr=getRed(average.getRGB(x,y))-getRed(images[i].getImage().getRGB(x,y));
                    int dg=getGreen(average.getRGB(x,y))-getGreen(images[i].getImage().getRGB(x,y));
                    int db=getBlue(average.getRGB(x,y))-getBlue(images[i].getImage().getRGB(x,y));
					
					if (dr<0) { dr=-dr; }
					if (dg<0) { dg=-dg; }
					if (db<0) { db=-db; }

					// The first 30 rows of each difference image are set to black
                    if (y>30) {
                        // Each sum weights a channel's difference by the pixel's row or column;
                        // dividing by the channel total below gives a difference-weighted centre.
                        // The long sums hold totals that can exceed int range on large pictures.
                        redSumY+=dr*y;
                        greenSumY+=dg*y;
                        blueSumY+=db*y;

                        redSumX+=dr*x;
                        greenSumX+=dg*x;
                        blueSumX+=db*x;


                        redTotal+=dr;
                        greenTotal+=dg;
                        blueTotal+=db;
                        difference.setRGB(x,y,makeColour(dr,dg,db));
                    } else {
                        difference.setRGB(x,y,makeColour(0,0,0));
                    }

					// this just closes the for loops
                }}
				// Difference-weighted centroid with integer division. Example: red differences of
				// 10 at (100,50) and 30 at (200,70) give x = (1000+6000)/40 = 175 and y =
				// (500+2100)/40 = 65. A total of 0, when the image matches the background
				// everywhere below row 30, puts that channel's centre at (0,0).
				if (redTotal==0) { redTotal=1; }
				if (greenTotal==0) { greenTotal=1; }
				if (blueTotal==0) { blueTotal=1; }
				long redCentreY=redSumY/redTotal;
                long greenCentreY=greenSumY/greenTotal;
                long blueCentreY=blueSumY/blueTotal;

                long redCentreX=redSumX/redTotal;
                long greenCentreX=greenSumX/greenTotal;
                long blueCentreX=blueSumX/blueTotal;
                differences[i]=new AnimalImage(difference,currentScale);
                // setCenter receives the red-channel centre.
                differences[i].setCenter((int)redCentreX,(int)redCentreY);
                differenceFrames[i]=new JFrame("Difference "+ (i+1));
                differenceFrames[i].addWindowListener
                (
                    new WindowAdapter()
                    {
                        public void windowClosing(WindowEvent e)
                        {
                            java.lang.System.exit(0);
                        }
                    }
                );
                // New difference pictures carry the region overlay when it already exists.
                if (overlay!=null) { differences[i].setOverlay(overlay); }
                differenceFrames[i].add(differences[i]);
                differenceFrames[i].pack();
                differenceFrames[i].show();
                // The listeners let keyTyped and the histogram click in mouseClicked act on these
                // windows.
                differenceFrames[i].addKeyListener(this);
                differenceFrames[i].addMouseListener(this);
			}
	} // makeDifferenceImage()


	// Histogram check functions

    public boolean isWhite(BufferedImage differenceImage, int x, int y)
    {
        // Exact pure white, with alpha ignored. In a thresholded difference picture this marks a
        // changed pixel that no fill has visited yet.
        if (getRed(differenceImage.getRGB(x,y))==255)
		{
			if (getGreen(differenceImage.getRGB(x,y))==255)
			{
				if (getBlue(differenceImage.getRGB(x,y))==255)
				{
					return true;
				}
			}
		}
		return false;
    }

    public boolean isRed(BufferedImage differenceImage, int x, int y)
    {
        // Exact (255,100,100), the colour makeHistogramFromFragment gives to the pixels of a
        // fragment it has counted.
        if (getRed(differenceImage.getRGB(x,y))==255)
        {
            if (getGreen(differenceImage.getRGB(x,y))==100)
            {
                if (getBlue(differenceImage.getRGB(x,y))==100)
                {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean colourMatch(BufferedImage differenceImage, int x, int y, int r, int g, int b)
    {
        // General exact match on red, green and blue; getArea and the eye buttons use it with any
        // colour.
        if (getRed(differenceImage.getRGB(x,y))==r)
        {
            if (getGreen(differenceImage.getRGB(x,y))==g)
            {
                if (getBlue(differenceImage.getRGB(x,y))==b)
                {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Works in two modes, chosen by the start pixel of the difference picture. On a white pixel it
     * flood-fills the 4-connected white fragment, paints it (255,100,100), and bins the
     * source-picture colours under it into a new histogram. On a (255,100,100) pixel it refills
     * that fragment black when a parent is given and calls it background, or white otherwise, and
     * then returns null. A first call thus measures a fragment, and a second call with the first
     * call's result removes or restores it.
     */
    public HistogramDisplay makeHistogramFromFragment(int imageNumber, int x, int y, HistogramDisplay parentHistogram, boolean showHistogram)
	{
		BufferedImage differenceImage=differences[imageNumber].getImage();
		BufferedImage originalImage=images[imageNumber].getImage();

		Stack fragmentStack=new Stack();
        Stack redStack=new Stack();

		// Sixteen bins per channel, each 16 values wide.
		int redBins[]=new int[256/16];
		int greenBins[]=new int[256/16];
		int blueBins[]=new int[256/16];
		int totalCount=0;
		int redPercentages[]=new int[256/16];
		int greenPercentages[]=new int[256/16];
		int bluePercentages[]=new int[256/16];

		for(int i=0; i<redBins.length; i++)
		{
			blueBins[i]=0;
			greenBins[i]=0;
			redBins[i]=0;
		}
		for(int i=0; i<redPercentages.length; i++)
		{
			bluePercentages[i]=0;
			greenPercentages[i]=0;
			redPercentages[i]=0;
		}

		boolean isBackgroundFragment=true;
		// The parent's verdict is taken before any pixel changes, and it only decides the colour
		// of a red refill; showHistogram is passed on to it.
		if (parentHistogram!=null)
		{
			isBackgroundFragment=parentHistogram.probablyBackground(showHistogram);
		}
		if (isWhite(differenceImage, x, y))
		{
			fragmentStack.push(new PixelNode(x,y));
		}
		else if (isRed(differenceImage, x, y))
		{
			redStack.push(new PixelNode(x,y));
		}
		else
		{
			// Any other start colour leaves the picture unchanged and hands back the parent
			// histogram as it was.
			System.out.println("Histogram operation is to function on binary difference images (using original as input)");
			return parentHistogram;
		}
		boolean hasPixel=false;
		if (!fragmentStack.isEmpty()) // quick and dirty check for matching regions
        {
            hasPixel=true;
        }
		
		while(!fragmentStack.isEmpty())
		{
			PixelNode current=(PixelNode)fragmentStack.pop();
            // A pixel can be pushed twice before it is visited. The recolour to red makes its
            // second pop fail this test, so each pixel is counted once.
            if (isWhite(differenceImage, current.getX(), current.getY()))
		    {
    		    totalCount++;
                differenceImage.setRGB(current.getX(),current.getY(),makeColour(255,100,100));
                
                // The region comes from the start pixel (x,y), not the current one, so the whole
                // fragment counts toward the seed's region. Because totalCount grows as the fill
                // proceeds, the table ends with the full fragment size. largestFragment exists
                // only after Del BG Fragments found both lines set, so line1 and line2 are not
                // null here.
                if (largestFragment!=null && line1.lineValue(x, y)>0 && line2.lineValue(x, y)>0)
                {
                        if (totalCount>largestFragment[imageNumber][0]) { largestFragment[imageNumber][0]=totalCount; }
                }
                else if (largestFragment!=null && line1.lineValue(x, y)<0 && line2.lineValue(x, y)<0)
                {
                        if (totalCount>largestFragment[imageNumber][2]) { largestFragment[imageNumber][2]=totalCount; } 
                }
                else
                {
                 if (largestFragment!=null && totalCount>largestFragment[imageNumber][1]) { largestFragment[imageNumber][1]=totalCount; } 
                }
                

				// Colours come from the source picture under the fragment, not from the difference
				// picture, so the rules judge what the changed area looks like.
				int redValue=getRed(originalImage.getRGB(current.getX(),current.getY()));
				int greenValue=getGreen(originalImage.getRGB(current.getX(),current.getY()));
				int blueValue=getBlue(originalImage.getRGB(current.getX(),current.getY()));

				// Example: a red value of 200 falls in bin 12, which covers 192 to 207, and 255
				// falls in bin 15.
				int redBin=redValue/16;
				redBins[redBin]++;
				int greenBin=greenValue/16;
				greenBins[greenBin]++;
				int blueBin=blueValue/16;
				blueBins[blueBin]++;

				if (current.getY()-1>=0 && isWhite(differenceImage, current.getX(), current.getY()-1))
				{
					fragmentStack.push(new PixelNode(current.getX(), current.getY()-1));
				}
				if (current.getX()-1>=0 && isWhite(differenceImage, current.getX()-1, current.getY()))
				{
					fragmentStack.push(new PixelNode(current.getX()-1, current.getY()));
				}
				if (current.getY()+1<differenceImage.getHeight() && isWhite(differenceImage, current.getX(), current.getY()+1))
				{
					fragmentStack.push(new PixelNode(current.getX(), current.getY()+1));
				}
				if (current.getX()+1<differenceImage.getWidth() && isWhite(differenceImage, current.getX()+1, current.getY()))
				{
					fragmentStack.push(new PixelNode(current.getX()+1, current.getY()));
				}
			}
		}
        
        // This loop runs only when the start pixel was red, since the white fill above never
        // pushes onto redStack.
        while(!redStack.isEmpty())
        {
            PixelNode current=(PixelNode)redStack.pop();
             if (parentHistogram!=null && isBackgroundFragment)
             { 
                  differenceImage.setRGB(current.getX(),current.getY(),makeColour(0,0,0));
             }
             else
             {
                 differenceImage.setRGB(current.getX(),current.getY(),makeColour(255,255,255));
             }
            if (current.getY()-1>=0 && isRed(differenceImage, current.getX(), current.getY()-1))
            {
                redStack.push(new PixelNode(current.getX(), current.getY()-1));
            }
            if (current.getX()-1>=0 && isRed(differenceImage, current.getX()-1, current.getY()))
            {
                redStack.push(new PixelNode(current.getX()-1, current.getY()));
            }
            if (current.getY()+1<differenceImage.getHeight() && isRed(differenceImage, current.getX(), current.getY()+1))
            {
                redStack.push(new PixelNode(current.getX(), current.getY()+1));
            }
            if (current.getX()+1<differenceImage.getWidth() && isRed(differenceImage, current.getX()+1, current.getY()))
            {
                redStack.push(new PixelNode(current.getX()+1, current.getY()));
            }

        }
		// A red start pixel leaves hasPixel false, so after the refill the caller gets null.
		if (hasPixel==false)
        {
            return null;
        }
		String histogram="";
		// First line of the clipboard table; each line after it is a bin with its count and
		// unrounded percent.
		histogram=histogram+"Label"+'\t'+totalCount+" Pixels"+'\t'+"Percent"+"\n";
		if (showHistogram)
		{
			System.out.println("Total Pixels: " + totalCount);
		}
		for(int i=0; i<redBins.length; i++)
		{
			// Percentages are cut to two decimals for printing and then to whole numbers for the
			// rules. Example: 5 of 39 pixels is 12.82%, stored as 12, so a stored share can sit up
			// to just under one point below the true one.
			double percent=((double)redBins[i])/((double)totalCount)*100;
			histogram=histogram + "Red Bin "+(i*16) + " to " +(i*16+15)+'\t'+redBins[i]+'\t'+percent+"\n";
			percent=(int)(percent*100);
			percent=percent/100.0;
			redPercentages[i]=(int)(percent);
			if (showHistogram)
			{
				System.out.println("Red Bin "+(i*16) + " to " +(i*16+15)+": " + redBins[i] + " = " + percent + "%");
			}
		}
		histogram=histogram+"\n";
		for(int i=0; i<greenBins.length; i++)
		{
			double percent=((double)greenBins[i])/((double)totalCount)*100;
			histogram=histogram + "Green Bin "+(i*16) + " to " +(i*16+15)+'\t'+greenBins[i]+'\t'+percent+"\n";
			percent=(int)(percent*100);
			percent=percent/100.0;
			greenPercentages[i]=(int)(percent);
			if (showHistogram)
			{
				System.out.println("Green Bin "+(i*16) + " to " +(i*16+15)+": " + greenBins[i] + " = " + percent + "%");
			}
		}
		histogram=histogram+"\n";
		for(int i=0; i<blueBins.length; i++)
		{
			double percent=((double)blueBins[i])/((double)totalCount)*100;
			histogram=histogram + "Blue Bin "+(i*16) + " to " +(i*16+15)+'\t'+blueBins[i]+'\t'+percent+"\n";
			percent=(int)(percent*100);
			percent=percent/100.0;
			bluePercentages[i]=(int)(percent);
			if (showHistogram)
			{
				System.out.println("Blue Bin "+(i*16) + " to " +(i*16+15)+": " + blueBins[i] + " = " + percent + "%");
			}
		}
		
		// The tab-separated table goes to the system clipboard; any failure there, such as no
		// clipboard being available, only prints a message.
		try
        {
            Clipboard clip=Toolkit.getDefaultToolkit().getSystemClipboard();

            StringSelection ss=new StringSelection(histogram);
            clip.setContents(ss,null);
        }
        catch(Exception e)
        {
            System.out.println("There was a problem copying the histogram data to the clipboard");
        }

        // With the night box ticked, the histogram uses the night rules and no animal rules.
        if (nightTimeCheckBox.isSelected())
        {
            return new HistogramDisplay(redPercentages,greenPercentages,bluePercentages,showHistogram,nightBackgroundRules,null);
        }
        else
        {
		    return new HistogramDisplay(redPercentages,greenPercentages,bluePercentages,showHistogram,backGroundRules,animalRules);
        }
	}


	//utility functions for mainly bitwise operations

	public static int getAlpha(int pixel)
	{
		// Unsigned shift, so a fully opaque pixel gives 255 rather than a negative number.
		return (0xFF000000 & pixel)>>>24;
	}
	
	public static int getRed(int pixel)
	{
		return (0x00FF0000 & pixel)>>>16;
	}
	
	public static int getGreen(int pixel)
    {
        return (0x0000FF00 & pixel)>>>8;
    }

	public static int getBlue(int pixel)
	{
		return (0x000000FF & pixel);
	}

	/**
	 * The result is always opaque. Each component must be 0 to 255, since a larger value is ORed
	 * into the neighbouring byte; for example b=256 sets the lowest green bit.
	 */
	public static int makeColour(int r, int g, int b)
	{
		int colour=0xFF000000; //start with alpha=255, so 0xFF, and black
		colour=colour | (r<<16); //add red component
        colour=colour | (g<<8); //add green component
        colour=colour | (b); //add blue component
        return colour;
	}

	/**
	 * The first argument is a shift count applied to 0xFF, not a byte value. Java uses only the
	 * low five bits of an int shift, so a=1 gives 0x000001FE (alpha 0), and a=150 shifts by 22,
	 * giving alpha 63 with 192 ORed into the red byte.
	 */
	public static int makeColour(int a, int r, int g, int b)
    {
			int colour=(0xFF<<a);
		colour=colour | (r<<16); //add red component
        colour=colour | (g<<8); //add green component
        colour=colour | (b); //add blue component
        return colour;
    }

	// image processing functions
	public void threshold(BufferedImage image, int thresh)
	{
		// Makes the picture binary and opaque: white when r+g+b exceeds thresh, black otherwise.
		// Example with the default 60: (30,20,15) sums to 65 and turns white, while (20,20,20)
		// sums to 60 and turns black.
		for(int y=0; y<image.getHeight(); y++)
        {
            for(int x=0; x<image.getWidth(); x++)
            {
				int r,g,b;
				if (getRed(image.getRGB(x,y))+getGreen(image.getRGB(x,y))+getBlue(image.getRGB(x,y))>thresh)
				{
					r=255; g=255; b=255;
				}
				else
				{
					r=0; g=0; b=0;
				}
                image.setRGB(x,y,makeColour(r,g,b));
            }
        }
	}

/**
 * Replaces each interior pixel with the absolute weighted sum of its neighbourhood, per channel.
 * Results go to a buffer first, so every sum reads unmodified pixels. The filter is indexed
 * [column offset][row offset], which gives the same result as row order for the symmetric filters
 * used here. Values are not clamped before makeColour.
 */
public void convolve(double[][] filter, BufferedImage image)
    {
        int[][] finalResult=new int[image.getHeight()][image.getWidth()];
        // The loops start and stop half a filter from each edge, so every tap stays inside the
        // picture and that border keeps its old pixels.
        for(int y=filter.length/2; y<image.getHeight()-filter.length/2; y++)
        {
            for(int x=filter[0].length/2; x<image.getWidth()-filter[0].length/2; x++)
            {

                double valuesr=0;
                double valuesb=0;
                double valuesg=0;
                int count=0;
                for(int i=-filter.length/2; i<=filter.length/2; i++)
                {
                    for(int j=-filter[0].length/2; j<=filter[0].length/2; j++)
                    {
                        valuesr=valuesr+(getRed(image.getRGB(x+j,y+i))*filter[j+filter[0].length/2][i+filter.length/2]);
                        valuesg=valuesg+(getGreen(image.getRGB(x+j,y+i))*filter[j+filter[0].length/2][i+filter.length/2]);
                        valuesb=valuesb+(getBlue(image.getRGB(x+j,y+i))*filter[j+filter[0].length/2][i+filter.length/2]);
                        count=count+1;
                    }
                }
                if (valuesr<0)
                {
                    valuesr=-valuesr;
                }
                if (valuesg<0)
                {
                    valuesg=-valuesg;
                }
                if (valuesb<0)
                {
                    valuesb=-valuesb;
                }
                finalResult[y][x]=makeColour((int)valuesr,(int)valuesg,(int)valuesb); 
            }
        }

        for(int y=filter.length/2; y<image.getHeight()-filter.length/2; y++)
        {
            for(int x=filter[0].length/2; x<image.getWidth()-filter[0].length/2; x++)
            {
                image.setRGB(x,y,finalResult[y][x]);
            }
        }
    } 


    /**
     * Median filter with a square window. The window's top-left corner walks every position that
     * fits, and the median goes to the window's centre. It takes element 4 of each sorted list,
     * the middle of nine, which is the median for the 3x3 window that every call in this class
     * uses. Channels are sorted separately, so an output colour can combine channels from
     * different pixels, and a one-pixel border stays unchanged.
     */
    public void median(int boxDimension,BufferedImage image)
    {
        int redInt[][]=new int[image.getHeight()][image.getWidth()];
        for(int i=0; i<=image.getHeight()-boxDimension; i++)
        {
            for(int j=0; j<=image.getWidth()-boxDimension; j++)
            {
                // Fresh lists for each window; with a 3x3 box each list holds nine values.
                int colorList[][]=new int[3][boxDimension*boxDimension];
                //intialization of colorList happens here
                for(int row=0; row<boxDimension; row++)
                {
                    for(int column=0; column<boxDimension; column++)
                    {
                        colorList[0][row*boxDimension+column]=getRed(image.getRGB(j+column,i+row));
                        colorList[1][row*boxDimension+column]=getGreen(image.getRGB(j+column,i+row));
                        colorList[2][row*boxDimension+column]=getBlue(image.getRGB(j+column,i+row));
                    }
                }

                //selection sort
                //sort redList
                selectionSort(colorList[0]);
                //sort greenList;
                selectionSort(colorList[1]);
                //sort blueList;
                selectionSort(colorList[2]);
                //set middle value from redlist,greenlist and bluelist to the current location
                redInt[i][j]=makeColour(colorList[0][4],colorList[1][4],colorList[2][4]);

            }
        }
        for(int i=0; i<=image.getHeight()-boxDimension; i++)
        {
            for(int j=0; j<=image.getWidth()-boxDimension; j++)
            {
                // Results are written only after all windows have been read, so each median uses
                // original pixels.
                image.setRGB(j+boxDimension/2,i+boxDimension/2,redInt[i][j]);
            }
        }

    } // median()

    /**
     * Ascending in-place selection sort. When the smallest value is already at row, the two writes
     * below leave the list unchanged.
     */
    public void selectionSort(int[] list)
    {
        int smallestInt;
        int locationOfSmallestInt;
        for(int row=0; row<list.length; row++) 
        {
        
          // find the smallest integer and its array index for 
          // the sublist.
          
          smallestInt=list[row];
          locationOfSmallestInt=row;
          for(int j=row+1; j<list.length; j++) 
          {
            if(list[j]<smallestInt) 
            {
              // update the smallest integer and it's location.
              
              smallestInt=list[j];
              locationOfSmallestInt=j;
            } // if block       
          } // j for-loop
                     
          // swap
        
          list[locationOfSmallestInt]=list[row];
          list[row]=smallestInt;
        } // row for-loop
    }

	/**
	 * Prints filter[col][row], so each printed line is a column of the array; for the symmetric
	 * filters here this matches the row layout. It assumes a square array.
	 */
	public static void printFilter(double[][] filter)
    {
        for(int row=0; row<filter.length; row++)
        {
            System.out.print("{ ");
            for(int col=0; col<filter[0].length; col++)
            {
                System.out.print(""+filter[col][row] + " ");
            }
            System.out.println("}");
        }
    } // printFilter(double[][])

	// Erosion Function
    public void erosion(int interval, BufferedImage image)
	{
		// Turns a pure black pixel white when more than interval pixels of its 3x3 window (itself
		// included, clipped at the borders) are not pure black; every other pixel keeps its value.
		// Example with interval 3: a black pixel with four non-black neighbours turns white, but a
		// black corner pixel, whose window holds only three other pixels, cannot change. Output is
		// buffered, so each test sees the original picture.
		int redTemp[][]=new int[image.getHeight()][image.getWidth()];
        	System.out.print("Eroding with a threshold of " + interval + " ... ");
        for(int row=0; row<image.getHeight();row++)
        {
            for(int col=0; col<image.getWidth(); col++)
            {
                int sum=0;

                    int topBound=row-1;
                    int downBound=row+1;
                    int leftBound=col-1;
                    int rightBound=col+1;
                    //Check for image boundaries
                    if (topBound<0)
                    {
                    topBound=0;
                    }
                    if (leftBound<0)
                    {
                    leftBound=0;
                    }
                    if (downBound>=image.getHeight())
                    {
                    downBound=image.getHeight()-1;
                    }
                    if (rightBound>=image.getWidth())
                    {
                    rightBound=image.getWidth()-1;
                    }



                    for(int i=topBound; i<=downBound;i++)
                    {
                        for(int j=leftBound; j<=rightBound;j++)
                        {
                            if (getRed(image.getRGB(j,i))!=0 || getBlue(image.getRGB(j,i))!=0 || getGreen(image.getRGB(j,i))!=0)
                            {

                                sum=sum+1;
                            }
                        }
                    }
                    if (sum>interval)
                    {
                        if (getRed(image.getRGB(col,row))+getGreen(image.getRGB(col,row))+getBlue(image.getRGB(col,row))==0)
                        {
                            redTemp[row][col]=makeColour(255,255,255);
                        }
                        else
                        {
                          redTemp[row][col]=image.getRGB(col,row);  
                        }
                        
                    }
                    else
                    {
                        redTemp[row][col]=image.getRGB(col,row);
                    }
            }
        }
        
        //copy the results back into the image
        for(int row=0; row<image.getHeight();row++)
        {
            for(int col=0; col<image.getWidth();col++)
            {
                image.setRGB(col,row,redTemp[row][col]);
            }
        }
        System.out.println("Done erosion.");
	}

/**
 * The mirror of erosion: a pixel whose r+g+b is above 762 turns black when more than interval
 * pixels of its clipped 3x3 window are pure black. Example with interval 3: a white pixel bordered
 * by four black pixels turns black. Reads come from the unchanged picture and writes go to the
 * buffer.
 */
public void dilation(int interval, BufferedImage image)
	{
		int redTemp[][]=new int[image.getHeight()][image.getWidth()];
        	System.out.print("Dilating with a threshold of " + interval + " ... ");
        for(int row=0; row<image.getHeight();row++)
        {
            for(int col=0; col<image.getWidth(); col++)
            {
                int sum=0;

                    int topBound=row-1;
                    int downBound=row+1;
                    int leftBound=col-1;
                    int rightBound=col+1;
                    //Check for image boundaries
                    if (topBound<0)
                    {
                    topBound=0;
                    }
                    if (leftBound<0)
                    {
                    leftBound=0;
                    }
                    if (downBound>=image.getHeight())
                    {
                    downBound=image.getHeight()-1;
                    }
                    if (rightBound>=image.getWidth())
                    {
                    rightBound=image.getWidth()-1;
                    }



                    for(int i=topBound; i<=downBound;i++)
                    {
                        for(int j=leftBound; j<=rightBound;j++)
                        {
                            if (getRed(image.getRGB(j,i))+getBlue(image.getRGB(j,i))+getGreen(image.getRGB(j,i))==0)
                            {

                                sum=sum+1;
                            }
                        }
                    }
                    if (sum>interval)
                    {
                        if (getRed(image.getRGB(col,row))+getGreen(image.getRGB(col,row))+getBlue(image.getRGB(col,row))>762)
                        {
                            redTemp[row][col]=makeColour(0,0,0);
                        }
                        else
                        {
                          redTemp[row][col]=image.getRGB(col,row);  
                        }
                        
                    }
                    else
                    {
                        redTemp[row][col]=image.getRGB(col,row);
                    }
            }
        }
        
        //copy the results back into the image
        for(int row=0; row<image.getHeight();row++)
        {
            for(int col=0; col<image.getWidth();col++)
            {
                image.setRGB(col,row,redTemp[row][col]);
            }
        }
        System.out.println("Done dilation.");
	}


	/**
	 * Halves both sizes with integer division, so an odd last row or column is dropped: 5x3
	 * becomes 2x1. Each output pixel is the truncated mean of a 2x2 block; for example reds 10,
	 * 20, 30 and 41 give 25.
	 */
	public BufferedImage downsample(BufferedImage original)
	{
		BufferedImage result=new BufferedImage(original.getWidth()/2,original.getHeight()/2,BufferedImage.TYPE_INT_ARGB); //shrinks by a factor of two in each dimension
		for(int y=0; y<result.getHeight(); y++)
		{
			for(int x=0; x<result.getWidth(); x++)
			{
				result.setRGB(x,y, makeColour
				(
	(getRed(original.getRGB(x*2,y*2)) + getRed(original.getRGB(x*2+1,y*2))+ getRed(original.getRGB(x*2,y*2+1))+ getRed(original.getRGB(x*2+1,y*2+1)))/4,
	(getGreen(original.getRGB(x*2,y*2)) + getGreen(original.getRGB(x*2+1,y*2))+ getGreen(original.getRGB(x*2,y*2+1)) + getGreen(original.getRGB(x*2+1,y*2+1)))/4,
	(getBlue(original.getRGB(x*2,y*2)) + getBlue(original.getRGB(x*2+1,y*2)) + getBlue(original.getRGB(x*2,y*2+1))+ getBlue(original.getRGB(x*2+1,y*2+1)))/4
				)
				);
			} // x-loop
		} // y-loop
		return result;
	} // downsample
  public void keyPressed(KeyEvent e)
  {
  }

  public void keyReleased(KeyEvent e)
  {
  }

  /**
   * Keyboard shortcuts for some buttons, with fixed parameters in place of the text fields:
   * threshold 21, a 3x3 median, and a count of 3 for erosion and dilation.
   */
  public void keyTyped(KeyEvent e)
  {
    if (e.getKeyChar()==KeyEvent.VK_ESCAPE)
    {
        System.exit(0);
    }
    else if (e.getKeyChar()=='a')
    {
        makeAverageImage();
    }
    else if (e.getKeyChar()=='d')
    {
    	makeDifferenceImages();
    }
    else if (e.getKeyChar()=='g') // Gaussian 3x3 blur
    {
        // The weights sum to 1, so flat areas keep their colour.
        double[][] filter={
        { 		1.0/16.0, 2.0/16.0, 1.0/16.0 },
        {		2.0/16.0, 4.0/16.0, 2.0/16.0 },
        { 		1.0/16.0, 2.0/16.0, 1.0/16.0 } };
        System.out.println("Convolve using matrix: ");
        printFilter(filter);
        System.out.print("Processing image ");
        for(int i=0; i<images.length; i++)
        {
	    	if (i==images.length-1)
			{ System.out.print("" + i); }
			else
			{ System.out.print("" + i + ", "); }
            convolve(filter, images[i].getImage());
            frames[i].repaint();
        }
        System.out.println("\n3x3 Gaussian Blur Done");
    } // 3x3 gaussian blur
    else if (e.getKeyChar()=='t')
    {	// Threshold
		if (differences==null)
		{ System.out.println("No difference images to threshold"); return; }
		System.out.println("Thresholding difference images");
		for(int i=0; i<differences.length; i++)
		{
			// Uses 21 rather than the value in the Threshold field.
			threshold(differences[i].getImage(),21);
			differenceFrames[i].repaint();
		}
    }
    else if (e.getKeyChar()=='m')
    {	// median filter
		if (differences==null)
		{ System.out.println("No difference images to median filter"); return; }
		System.out.print("Median filter images .. ");
		for(int i=0; i<differences.length; i++)
		{
	    	median(3, differences[i].getImage());
			differenceFrames[i].repaint();
		}
		System.out.println("Done median filtering images");
    }
    else if (e.getKeyChar()=='s')
    {
		if (differences==null)
		{ System.out.println("No difference images to thin"); return; }
		System.out.print("Thinning difference images .. ");
		for(int i=0; i<differences.length; i++)
		{
            skeleton(differences[i].getImage());
            differenceFrames[i].repaint();
        }
        System.out.println("Done Thinning");
    }
    else if (e.getKeyChar()=='e')
	{	// Erode
		if (differences==null)
		{ System.out.println("No difference images to erode"); return; }
		System.out.print("Eroding difference images .. ");
		for(int i=0; i<differences.length; i++)
		{
        	erosion(3, differences[i].getImage());
        	differenceFrames[i].repaint();
		}
		System.out.println("Done erosion");
	}
    else if (e.getKeyChar()=='E')
	{	// Dilate
		if (differences==null)
		{ System.out.println("No difference images to dilate"); return; }
		System.out.print("Dialating difference images .. ");
		for(int i=0; i<differences.length; i++)
		{
        	dilation(3, differences[i].getImage());
        	differenceFrames[i].repaint();
		}
		System.out.println("Done dilation");
	}
    else if (e.getKeyChar()=='h') // half resolution
	{
		System.out.print("Halving images ... ");
		// Doubled as the pictures halve, so window positions divided by it still land on the
		// matching pixel.
		currentScale=currentScale*2;
     	for(int i=0; i<images.length; i++)
		{
	       	// Only the source pictures are halved. An existing background or difference picture
	       	// keeps its old size and no longer lines up with them.
	       	images[i].setImage(downsample(images[i].getImage()));
			images[i].setScale(currentScale);
		   	frames[i].invalidate();
	       	images[i].repaint();
		}
		System.out.println(" done");
	}
    else if (e.getKeyChar()=='c')
    {   // Compute pixels counts
        computePixelCounts();
    } // compute pixel counts
  } // keyTyped()
    
	/**
	 * Needs the overlay (made together with the lines) and the difference pictures. For each
	 * picture and region it counts difference pixels whose r+g+b is above 382.5, decides per
	 * region whether an animal is present, counts eye pixels on night overlays, copies a table to
	 * the clipboard, and finally reports the crossing code.
	 */
	public void computePixelCounts()
	{
        double animalThreshold=0.5; // Percentage covered for animal regions to be category

        if (overlay==null)
        { System.out.println("No regions selected"); return; }

		int totalRegionOne=0;
		int totalRegionTwo=0;
		int totalRegionThree=0;
		if (differences==null)
		{ System.out.println("Error - no difference images generated"); return; }
        imageInfo=new ImageInfo[differences.length];
		int countsRegionOne[]=new int[differences.length];
		int countsRegionTwo[]=new int[differences.length];
		int countsRegionThree[]=new int[differences.length];
		int totalPixelsRegionOne=0;
		int totalPixelsRegionTwo=0;
		int totalPixelsRegionThree=0;
		for(int i=0; i<differences.length; i++)
		{
			countsRegionOne[i]=0;
			countsRegionTwo[i]=0;
			countsRegionThree[i]=0;
			totalPixelsRegionOne=0;
			totalPixelsRegionTwo=0;
			totalPixelsRegionThree=0;
        	for(int x=0; x<differences[i].getImage().getWidth(); x++)
			{
        	    for(int y=0; y<differences[i].getImage().getHeight(); y++)
				{
                	int brightness=0 + getRed(differences[i].getImage().getRGB(x,y)) + getGreen(differences[i].getImage().getRGB(x,y)) + getBlue(differences[i].getImage().getRGB(x,y));
					// Region test: both line values positive is region one, both negative is
					// region three, and anything else, including a point on a line, is region two.
					// The size totals are reset for each picture; since every difference picture
					// has the background's size and the lines are fixed, the last picture's totals
					// apply to all of them.
					if (line1.lineValue(x, y)>0 && line2.lineValue(x, y)>0) { totalPixelsRegionOne++; }
                    else if (line1.lineValue(x, y)<0 && line2.lineValue(x, y)<0) { totalPixelsRegionThree++; }
					else { totalPixelsRegionTwo++; }
					// 255*1.5 is 382.5, so a white pixel (765) counts and a black one (0) does
					// not.
					if (brightness>255*1.5)
					{
						if (line1.lineValue(x, y)>0 && line2.lineValue(x, y)>0) { countsRegionOne[i]++; totalRegionOne++; }
						else if (line1.lineValue(x, y)<0 && line2.lineValue(x, y)<0) { countsRegionThree[i]++; totalRegionThree++; }
						else { countsRegionTwo[i]++; totalRegionTwo++;  }
					}
				}
			}
		}
        System.out.println("Region Sizes: R1 = " + totalPixelsRegionOne + ", R2 = " + totalPixelsRegionTwo + ", R3 = " + totalPixelsRegionThree);
        String clipboardText="Image Name"+"\t R1 Count"+"\tR1 % of region"+"\tR1 % of average"+"\tDiff from Ave"+"\tFragments"+"\tLargest Frag"+"\tAnimal";
        clipboardText=clipboardText+"\t R2 Count"+"\tR2 % of region"+"\tR2 % of average"+"\tDiff from Ave"+"\tFragments"+"\tLargest Frag"+"\tAnimal";
        clipboardText=clipboardText+"\t R3 Count"+"\tR3 % of region"+"\tR3 % of average"+"\tDiff from Ave"+"\tFragments"+"\tLargest Frag"+"\tAnimal";
        clipboardText=clipboardText+"\t R1 Eye"+"\tR2 Eye"+"\tR3 Eye";
        clipboardText=clipboardText+"\n";
        clipboardText=clipboardText+"Average "+"";

        // The Average row gives the mean count per picture and that mean as a percent of the
        // region size; the console lines below use integer division instead.
        clipboardText=clipboardText+"\t"+(double)totalRegionOne/(double)differences.length;
        clipboardText=clipboardText+"\t"+100.0*((double)totalRegionOne/(double)differences.length)/totalPixelsRegionOne;
        clipboardText=clipboardText+"\t100\t0\t-\t-\t-";

        clipboardText=clipboardText+"\t"+(double)totalRegionTwo/(double)differences.length;
        clipboardText=clipboardText+"\t"+100.0*((double)totalRegionTwo/(double)differences.length)/totalPixelsRegionTwo;
        clipboardText=clipboardText+"\t100\t0\t-\t-\t-";

        clipboardText=clipboardText+"\t"+(double)totalRegionThree/(double)differences.length;
        clipboardText=clipboardText+"\t"+100.0*((double)totalRegionThree/(double)differences.length)/totalPixelsRegionThree;
        clipboardText=clipboardText+"\t100\t0\t-\t-\t-";
        clipboardText=clipboardText+"\n";

		System.out.print("\nAverage: ");
        System.out.print("Region 1 = " + totalRegionOne/differences.length);
		System.out.print(", Region 2 (fence) = " + totalRegionTwo/differences.length);
		System.out.print(", Region 3 = " + totalRegionThree/differences.length);
        System.out.println("");
		for(int i=0; i<differences.length; i++)
		{
            // A picture with more than 65% of region one or region three changed is left out of
            // the table and gets a null ImageInfo. Example: a region of 10000 pixels with 7000
            // changed is 70% and is skipped.
            if (100.0*countsRegionOne[i]/totalPixelsRegionOne>65 || 100.0*countsRegionThree[i]/totalPixelsRegionThree>65 )
            {
                System.out.println("Region one or three coverage exceeds 65% so skipping");
                imageInfo[i]=null;
                continue;
            }
            imageInfo[i]=new ImageInfo();
			System.out.print("Image " + (i+1) + ": ");

            clipboardText=clipboardText+"Image " + (i+1) + ": ";
            imageInfo[i].imageName="Image " + (i+1);

			// Region one pixel counts
			System.out.print("R1 = " + countsRegionOne[i]);
            clipboardText=clipboardText+"\t"+countsRegionOne[i];

            clipboardText=clipboardText+"\t"+100.0*countsRegionOne[i]/totalPixelsRegionOne;

            clipboardText=clipboardText+"\t"+(100.0*countsRegionOne[i])/((double)totalRegionOne/(double)differences.length);

            imageInfo[i].regionOneCount=countsRegionOne[i];
            // Percent difference from the integer mean count, cut to one decimal. Example: 120
            // against a mean of 100 gives (20/100)*1000 = 200, then 20.0. When the mean is 0 the
            // division gives Infinity or NaN, and the int cast turns these into Integer.MAX_VALUE
            // or 0.
            double average1=(int)((double)(countsRegionOne[i]-(totalRegionOne/differences.length))/((double)(totalRegionOne/differences.length))*1000)/10.0;

            System.out.print(" (");
            if (average1>0)
			{
            	System.out.print("+");
			}
            System.out.print(average1);
            clipboardText=clipboardText+"\t";
            clipboardText=clipboardText+average1;
			System.out.print("%)");

            if (fragmentCount!=null && largestFragment!=null)
            {
                clipboardText=clipboardText+"\t"+fragmentCount[i][0];
                clipboardText=clipboardText+"\t"+largestFragment[i][0];
            }
            else
            {
                clipboardText=clipboardText+"\t"+"-"+"\t"+"-";
            }

            // animalThreshold is a percent, so a region is flagged when more than half a percent
            // of it changed. Example: in a region of 20000 pixels that takes at least 101 changed
            // pixels.
            if (100.0*countsRegionOne[i]/totalPixelsRegionOne>animalThreshold)
            {
                clipboardText=clipboardText+"\t"+"Y";
                imageInfo[i].regionOneAnimal=true;
            }
            else
            {
                clipboardText=clipboardText+"\t"+"N";
                imageInfo[i].regionOneAnimal=false;
            }

			// Region two (fence) pixel counts
            
            clipboardText=clipboardText+"\t"+countsRegionTwo[i];

            clipboardText=clipboardText+"\t"+100.0*countsRegionTwo[i]/totalPixelsRegionTwo;

            clipboardText=clipboardText+"\t"+(100.0*countsRegionTwo[i])/((double)totalRegionTwo/(double)differences.length);

            imageInfo[i].regionTwoCount=countsRegionTwo[i];
			System.out.print(", fence = " + countsRegionTwo[i]);

            double average2=(int)((double)(countsRegionTwo[i]-(totalRegionTwo/differences.length))/((double)(totalRegionTwo/differences.length))*1000)/10.0;

            System.out.print(" (");
            if (average2>0)
			{
            	System.out.print("+");
			}
            System.out.print(average2);
            clipboardText=clipboardText+"\t";
            clipboardText=clipboardText+average2;
			System.out.print("%)");

            if (fragmentCount!=null && largestFragment!=null)
            {
                clipboardText=clipboardText+"\t"+fragmentCount[i][1];
                clipboardText=clipboardText+"\t"+largestFragment[i][1];
            }
            else
            {
                clipboardText=clipboardText+"\t"+"-"+"\t"+"-";
            }

            if (100.0*countsRegionTwo[i]/totalPixelsRegionTwo>animalThreshold)
            {
                clipboardText=clipboardText+"\t"+"Y";
                imageInfo[i].regionTwoAnimal=true;
            }
            else
            {
                clipboardText=clipboardText+"\t"+"N";
                imageInfo[i].regionTwoAnimal=false;
            }

			// Region three pixel counts
            
            clipboardText=clipboardText+"\t"+countsRegionThree[i];
 
            clipboardText=clipboardText+"\t"+100.0*countsRegionThree[i]/totalPixelsRegionThree;

            clipboardText=clipboardText+"\t"+(100.0*countsRegionThree[i])/((double)totalRegionThree/(double)differences.length);

            imageInfo[i].regionThreeCount=countsRegionThree[i];
			System.out.print(", R3 = " + countsRegionThree[i]);

            double average3=(int)((double)(countsRegionThree[i]-(totalRegionThree/differences.length))/((double)(totalRegionThree/differences.length))*1000)/10.0;

            System.out.print(" (");
            if (average3>0)
			{
            	System.out.print("+");
			}
            System.out.print(average3);
            clipboardText=clipboardText+"\t";
            clipboardText=clipboardText+average3;
			System.out.print("%)");

            if (fragmentCount!=null && largestFragment!=null)
            {
                clipboardText=clipboardText+"\t"+fragmentCount[i][2];
                clipboardText=clipboardText+"\t"+largestFragment[i][2];
            }
            else
            {
                clipboardText=clipboardText+"\t"+"-"+"\t"+"-";
            }

            if (100.0*countsRegionThree[i]/totalPixelsRegionThree>animalThreshold)
            {
                clipboardText=clipboardText+"\t"+"Y";
                imageInfo[i].regionThreeAnimal=true;
            }
            else
            {
                clipboardText=clipboardText+"\t"+"N";
                imageInfo[i].regionThreeAnimal=false;
            }

            System.out.println("");


            // Eye pixels are those getArea painted (255,255,100) on the overlay. Each one is
            // assigned to a region with overlayLine1 and overlayLine2, which match the overlay's
            // size. Having an overlay is what marks the picture as night time here.
            if (images[i].getOverlay()!=null)
            {
                int r1s=0;
                int r2s=0;
                int r3s=0;
                for (int x=0; x<images[i].getOverlay().getWidth(); x++)
                {
                    for(int y=0; y<images[i].getOverlay().getHeight(); y++)  
                    {
                        int r=getRed(images[i].getOverlay().getRGB(x,y));
                        int g=getGreen(images[i].getOverlay().getRGB(x,y));
                        int b=getBlue(images[i].getOverlay().getRGB(x,y));
                        if (r==255 && g==255 && b==100)
                        {
                            if (overlayLine1.lineValue(x, y)>0 && overlayLine2.lineValue(x, y)>0)
                            { r1s++; }
                            else if (overlayLine1.lineValue(x, y)<0 && overlayLine2.lineValue(x, y)<0)
                            { r3s++; }
                            else { r2s++; }
                            // Counted pixels are recoloured here and restored below, with a colour
                            // that nothing else draws, so a horizon line stays as it is.
                            images[i].getOverlay().setRGB(x,y,makeColour(255,100,254));
                        }
                    }
                }

                for (int x=0; x<images[i].getOverlay().getWidth(); x++)
                {
                    for(int y=0; y<images[i].getOverlay().getHeight(); y++)  
                    {
                        int r=getRed(images[i].getOverlay().getRGB(x,y));
                        int g=getGreen(images[i].getOverlay().getRGB(x,y));
                        int b=getBlue(images[i].getOverlay().getRGB(x,y));
                        if (r==255 && g==100 && b==254)
                        {
                            images[i].getOverlay().setRGB(x,y,makeColour(255,255,100));
                        }
                    }
                }
                System.out.println("Image " + (i+1) + " Eyes: R1="+r1s+", R2=" + r2s + ", R3=" +r3s);

                clipboardText=clipboardText+"\t"+r1s;
                clipboardText=clipboardText+"\t"+r2s;
                clipboardText=clipboardText+"\t"+r3s;
                imageInfo[i].regionOneEyeCount=r1s;
                imageInfo[i].regionTwoEyeCount=r2s;
                imageInfo[i].regionThreeEyeCount=r3s;
                imageInfo[i].nightTime=true;
            }
            else
            {
                // -2 marks that no eye count exists for a picture without an overlay.
                imageInfo[i].regionOneEyeCount=-2;
                imageInfo[i].regionTwoEyeCount=-2;
                imageInfo[i].regionThreeEyeCount=-2;
                imageInfo[i].nightTime=false;
            }

            clipboardText=clipboardText+"\n";
		}

        try
        {
            Clipboard clip=Toolkit.getDefaultToolkit().getSystemClipboard();

            StringSelection ss=new StringSelection(clipboardText);
            clip.setContents(ss,null);
        }
        catch(Exception e)
        {
            System.out.println("There was a problem copying the region data to the clipboard");
        }
        System.out.println("---------------");
        listImageInfo();
        // Runs after the table is copied and listImageInfo has printed; the crossing check also
        // sets crossing flags on the entries just printed.
        System.out.println("Crossing confidence = " + determineBackgroundConfidenceCrossing());
        
	} // computePixelCounts()


    /**
     * Prints each ImageInfo entry, including null entries for skipped pictures.
     */
    public void listImageInfo()
    {
        if (imageInfo==null)
        {   System.out.println("Computing incomplete on images"); return; }
        for(int i=0; i<imageInfo.length; i++)
        {
            System.out.println("#"+i+": " + imageInfo[i]);
        }
    }

    /**
     * Returns a code from the per-picture flags set by computePixelCounts. The codes are: -1 when
     * there is no data; 4 when every counted picture has animals in both region one and region
     * three; 2 for three pictures where one is empty and another has an animal; 1 for a crossing
     * between regions one and three in nearby pictures; 3 when both regions have animals but no
     * such pair exists; 5 otherwise. The 2 and 1 cases also mark pictures as crossing.
     */
    public int determineBackgroundConfidenceCrossing()
    {
        if (imageInfo==null)
        {   System.out.println("Computing incomplete on images"); return -1; }

        // Start with quick and easy tests for signs of animals

        // Quick and easy test for animal where all images have animals present
        boolean allHaveAnimals=true;
        // Null entries are skipped, so if every picture was skipped the flag stays true and the
        // result is 4.
        for(int i=0; i<imageInfo.length; i++)
        {
            if (imageInfo[i]==null) { continue; }

            if (imageInfo[i].regionOneAnimal==false) { allHaveAnimals=false; }
            if (imageInfo[i].regionThreeAnimal==false) { allHaveAnimals=false; }
        }
        if (allHaveAnimals) { return 4; }

        // Alternative test for three images where one image has no animals in any region
        if (imageInfo.length==3)
        {
            // first see if there is an empty image
            boolean emptyImageExists=false;
            // The first empty picture in index order decides which two pictures are marked below,
            // and the marking branch checks them in the same order.
            if (imageInfo[0]!=null && imageInfo[0].regionOneAnimal==false && imageInfo[0].regionTwoAnimal==false && imageInfo[0].regionThreeAnimal==false)
            { emptyImageExists=true; }
            else if (imageInfo[1]!=null && imageInfo[1].regionOneAnimal==false && imageInfo[1].regionTwoAnimal==false && imageInfo[1].regionThreeAnimal==false)
            { emptyImageExists=true; }
            else if (imageInfo[2]!=null && imageInfo[2].regionOneAnimal==false && imageInfo[2].regionTwoAnimal==false && imageInfo[2].regionThreeAnimal==false)
            { emptyImageExists=true; }

            // Now see if there are animals in any of the images
            boolean animalExists=false;
            if (imageInfo[0]!=null && (imageInfo[0].regionOneAnimal || imageInfo[0].regionTwoAnimal || imageInfo[0].regionThreeAnimal) )
            { animalExists=true; }
            if (imageInfo[1]!=null && (imageInfo[1].regionOneAnimal || imageInfo[1].regionTwoAnimal || imageInfo[1].regionThreeAnimal) )
            { animalExists=true; }
            if (imageInfo[2]!=null && (imageInfo[2].regionOneAnimal || imageInfo[2].regionTwoAnimal || imageInfo[2].regionThreeAnimal) )
            { animalExists=true; }

            if (animalExists && emptyImageExists)
            {
                if (imageInfo[0]!=null && imageInfo[0].regionOneAnimal==false && imageInfo[0].regionTwoAnimal==false && imageInfo[0].regionThreeAnimal==false)
                {
                        if (imageInfo[1]!=null) { imageInfo[1].crossingImage=true; }
                        if (imageInfo[2]!=null) { imageInfo[2].crossingImage=true; }
                }
                else if (imageInfo[1]!=null && imageInfo[1].regionOneAnimal==false && imageInfo[1].regionTwoAnimal==false && imageInfo[1].regionThreeAnimal==false)
                {
                        if (imageInfo[0]!=null) { imageInfo[0].crossingImage=true; }
                        if (imageInfo[2]!=null) { imageInfo[2].crossingImage=true; }
                }
                else if (imageInfo[2]!=null && imageInfo[2].regionOneAnimal==false && imageInfo[2].regionTwoAnimal==false && imageInfo[2].regionThreeAnimal==false)
                {
                        if (imageInfo[0]!=null) { imageInfo[0].crossingImage=true; }
                        if (imageInfo[1]!=null) { imageInfo[1].crossingImage=true; }
                }

                return 2;
            }
        }

        // First list the regions that have animals in them
        boolean regionOneAnimalExists=false;
        boolean regionThreeAnimalExists=false;
        for(int i=0; i<imageInfo.length; i++)
        {
            if (imageInfo[i]==null) { continue; }
            if (imageInfo[i].regionOneAnimal==true) { regionOneAnimalExists=true; }
            if (imageInfo[i].regionThreeAnimal==true) { regionThreeAnimalExists=true; }
        }

        // A region-one picture looks ahead to the next non-null picture and, failing that, the one
        // after it. If either has region three, both pictures are marked and the later one gets
        // direction "right"; the reverse case gives "left". Only later pictures are examined, so
        // region one and region three in the same picture do not count. Example: flags [R1, none,
        // R3, none] over four pictures: picture 0 finds picture 1 without region three, then
        // picture 2 with it, so pictures 0 and 2 are marked and 1 is returned.
        if (regionOneAnimalExists==true && regionThreeAnimalExists==true)
        {
            for(int i=0; i<imageInfo.length; i++)
            {
                if (imageInfo[i]==null) { continue; }
                if (imageInfo[i].regionOneAnimal==true) // test for region 1 crossing region 3
                {
                    int possibleCrossingImage=i+1; // go to next non-null image
                    while (possibleCrossingImage<imageInfo.length && imageInfo[possibleCrossingImage]==null)
                    {possibleCrossingImage++;}

                    int possibleCrossingImage2=possibleCrossingImage+1; // go to next non-null image
                    while (possibleCrossingImage2<imageInfo.length && imageInfo[possibleCrossingImage2]==null)
                    {possibleCrossingImage2++;}

                    if (possibleCrossingImage<imageInfo.length && imageInfo[possibleCrossingImage].regionThreeAnimal==true)
                    {
                        if (imageInfo[i]!=null)
                        { imageInfo[i].crossingImage=true; }

                        if (imageInfo[possibleCrossingImage]!=null)
                        { imageInfo[possibleCrossingImage].crossingImage=true; }

                        if (imageInfo[possibleCrossingImage]!=null)
                        { imageInfo[possibleCrossingImage].crossingDirection="right"; }

                        return 1;
                    }
                    else if (possibleCrossingImage2<imageInfo.length && imageInfo[possibleCrossingImage2].regionThreeAnimal==true)
                    {
                        if (imageInfo[i]!=null)
                        { imageInfo[i].crossingImage=true; }

                        if (imageInfo[possibleCrossingImage2]!=null)
                        { imageInfo[possibleCrossingImage2].crossingImage=true; }

                        if (imageInfo[possibleCrossingImage2]!=null)
                        { imageInfo[possibleCrossingImage2].crossingDirection="right"; }

                        return 1;
                    }
                }

                if (imageInfo[i].regionThreeAnimal==true) // test for region 3 crossing region 1
                {
                    int possibleCrossingImage=i+1;
                    while (possibleCrossingImage<imageInfo.length && imageInfo[possibleCrossingImage]==null)
                    {possibleCrossingImage++;}

                    int possibleCrossingImage2=possibleCrossingImage+1; // go to next non-null image
                    while (possibleCrossingImage2<imageInfo.length && imageInfo[possibleCrossingImage2]==null)
                    {possibleCrossingImage2++;}

                    if (possibleCrossingImage<imageInfo.length && imageInfo[possibleCrossingImage].regionOneAnimal==true)
                    {
                        if (imageInfo[i]!=null)
                        { imageInfo[i].crossingImage=true; }

                        if (imageInfo[possibleCrossingImage]!=null)
                        { imageInfo[possibleCrossingImage].crossingImage=true; }

                        if (imageInfo[possibleCrossingImage]!=null)
                        { imageInfo[possibleCrossingImage].crossingDirection="left"; }

                        return 1;
                    }
                    else if (possibleCrossingImage2<imageInfo.length && imageInfo[possibleCrossingImage2].regionOneAnimal==true)
                    {
                        if (imageInfo[i]!=null)
                        { imageInfo[i].crossingImage=true; }

                        if (imageInfo[possibleCrossingImage2]!=null)
                        { imageInfo[possibleCrossingImage2].crossingImage=true; }

                        if (imageInfo[possibleCrossingImage2]!=null)
                        { imageInfo[possibleCrossingImage2].crossingDirection="left"; }

                        return 1;
                    }
                }
            }
            return 3; // animals exist in region one and three, but no evidence of clear crossing
        }

        return 5;
    }

    public ImageInfo[] getImageInfos()
    { return imageInfo; }

    /**
     * Truncates toward zero at two decimals: 1.239 gives 1.23, and -1.239 gives -1.23.
     */
    public static double round(double x)
    {
        return (int)(x*100)/100.0;
    }

	public void mousePressed(MouseEvent e)
	{
	 // dont need this function
	}

	public void mouseReleased(MouseEvent e)
   	{
	 // dont need this function
    }

   	public void mouseEntered(MouseEvent e)
   	{
	 // dont need this function
    }

   	public void mouseExited(MouseEvent e)
   	{
	 // dont need this function
   	}

	/**
	 * Handles three kinds of click. On the background window it collects the four line points and
	 * builds the regions; on a difference window it measures or recolours a fragment; on a picture
	 * window it judges an overlay marker as an eye or not. Each case first converts the click by
	 * removing the window border and dividing by currentScale.
	 */
	public void mouseClicked(MouseEvent e)
    {
		if (e.getSource()==averageFrame)
		{
            Dimension dim=averageFrame.getContentPane().getSize(); // content pane
            Dimension dim2=averageFrame.getSize(); // includes boundary etc.
            // Frame size minus content pane gives the borders: half the width difference is one
            // side border, and the height difference minus that is the title bar plus top border.
            // Example: a frame of 820x640 around an 804x600 pane gives 8 and 32, so a click at
            // (108,132) is (100,100) in the picture, which is pixel (400,400) at scale 0.25.
            int boundaryHeight=(int)dim2.getHeight()-(int)dim.getHeight(); // includes title bar
            boundaryHeight=boundaryHeight-((int)dim2.getWidth()-(int)dim.getWidth())/2;
            int boundaryWidth=((int)dim2.getWidth()-(int)dim.getWidth())/2;
            System.out.println("Mouse clicked at: "+(e.getX()-boundaryWidth)+", "+(e.getY()-boundaryHeight));
			// Clicks fill the slots in order. The stored point is in image pixels, while
			// setMousePoint receives the window position for drawing.
			if (mouseClicks[0]==null)
			{
				mouseClicks[0]=new Point((int)((e.getX()-boundaryWidth)/currentScale),(int)((e.getY()-boundaryHeight)/currentScale));
				averageAnimal.setMousePoint(0,e.getX()-boundaryWidth,e.getY()-boundaryHeight);
			}
			else if (mouseClicks[1]==null)
			{
				mouseClicks[1]=new Point((int)((e.getX()-boundaryWidth)/currentScale),(int)((e.getY()-boundaryHeight)/currentScale));
				averageAnimal.setMousePoint(1,e.getX()-boundaryWidth,e.getY()-boundaryHeight);
			}
			else if (mouseClicks[2]==null)
			{
				mouseClicks[2]=new Point((int)((e.getX()-boundaryWidth)/currentScale),(int)((e.getY()-boundaryHeight)/currentScale));
				averageAnimal.setMousePoint(2,e.getX()-boundaryWidth,e.getY()-boundaryHeight);
			}
			else if (mouseClicks[3]==null)
			{
				mouseClicks[3]=new Point((int)((e.getX()-boundaryWidth)/currentScale),(int)((e.getY()-boundaryHeight)/currentScale));
				averageAnimal.setMousePoint(3,e.getX()-boundaryWidth,e.getY()-boundaryHeight);
                averageAnimal.setMousePoint(4,-1,-1); // disable for set boundaries
				if (average==null) { System.out.println("No background image created"); }
				if (average==null) { return; }
                // myLine takes the two x values first, then the two y values.
                line1=new myLine((int)mouseClicks[0].getX(),(int)mouseClicks[1].getX(),(int)mouseClicks[0].getY(),(int)mouseClicks[1].getY());
                line2=new myLine((int)mouseClicks[2].getX(),(int)mouseClicks[3].getX(),(int)mouseClicks[2].getY(),(int)mouseClicks[3].getY());
                
                // overlayLine1/2 are scaled to the first image that has an overlay (a flash
                // picture). computePixelCounts uses them for any image with an overlay.
                int o=0;
                // The loop stops at the last index, so the test below is still needed when no
                // picture has an overlay; in that case the overlay lines keep their earlier value
                // or stay null.
                while (o<images.length-1 && images[o].getOverlay()==null) { o++; }
                if (images[o].getOverlay()!=null)
                {
                    double xScale=((double)images[o].getOverlay().getWidth())/((double)images[o].getImage().getWidth());
                    double yScale=((double)images[o].getOverlay().getHeight())/((double)images[o].getImage().getHeight());
                    overlayLine1=new myLine((int)(mouseClicks[0].getX()*xScale),(int)(mouseClicks[1].getX()*xScale),(int)(mouseClicks[0].getY()*yScale),(int)(mouseClicks[1].getY()*yScale));
                    overlayLine2=new myLine((int)(mouseClicks[2].getX()*xScale),(int)(mouseClicks[3].getX()*xScale),(int)(mouseClicks[2].getY()*yScale),(int)(mouseClicks[3].getY()*yScale));
                }

				// Every pixel gets one of three tints by region, using the shift form of
				// makeColour. Each set of four clicks produces a new overlay, which later
				// difference pictures and computePixelCounts depend on.
				overlay=new BufferedImage(average.getWidth(),average.getHeight(),BufferedImage.TYPE_INT_ARGB);
				int divisionsCount=1;
				for(int y=0; y<average.getHeight(); y++)
                {
                	for(int x=0; x<average.getWidth(); x++)
					{		
                        // A lineValue of 0 on either line gives the third tint, matching region
                        // two in computePixelCounts.
                        if (line1.lineValue(x, y)<0 && line2.lineValue(x, y)<0)
                        {
                            overlay.setRGB(x,y,makeColour(150,255,0,0));
                        }
                        else if (line1.lineValue(x, y)>0 && line2.lineValue(x, y)>0)
                        {
                            overlay.setRGB(x,y,makeColour(150,0,255,0));
                        }
                        else
                        {
                            overlay.setRGB(x,y,makeColour(150,0,0,255)); 
                        }
					}
					
				}		
                averageAnimal.setOverlay(overlay);
                if (averageFrame!=null) {averageFrame.repaint(); };
			}										
		}
        else if (differenceFrames!=null)
        {
            for(int i=0; i<differenceFrames.length; i++)
            {
                if (e.getSource()==differenceFrames[i])
                {
                    Dimension dim=differenceFrames[i].getContentPane().getSize(); // content pane
                    Dimension dim2=differenceFrames[i].getSize(); // includes boundary etc.
                    int boundaryHeight=(int)dim2.getHeight()-(int)dim.getHeight(); // includes title bar
                    boundaryHeight=boundaryHeight-((int)dim2.getWidth()-(int)dim.getWidth())/2;
                    int boundaryWidth=((int)dim2.getWidth()-(int)dim.getWidth())/2;
                    System.out.print("Generating histograms . . .");
                    // The previous histogram is passed as the parent. A second click on the same
                    // red fragment refills it by that verdict and returns null, which clears
                    // lastHistogram; a click on a new white fragment returns a new histogram. The
                    // previous one is disposed afterwards.
                    HistogramDisplay currentHistogram=lastHistogram;
                    lastHistogram=makeHistogramFromFragment(i, (int)((e.getX()-boundaryWidth)/currentScale), (int)((e.getY()-boundaryHeight)/currentScale), lastHistogram, true);
                    if (currentHistogram!=null)  // previous histogram no longer needed so destroy
                    { currentHistogram.dispose(); }
                    differenceFrames[i].repaint();
                    System.out.println("Finished.");
                }
            }
        }


		// Runs for every click after the checks above, but only a click on a picture window
		// matches.
		for(int i=0; i<frames.length; i++)
        {
            if (e.getSource()==frames[i])
            {
                System.out.println("\nImage " + (i+1) + " was clicked");

                Dimension dim=frames[i].getContentPane().getSize(); // content pane
                Dimension dim2=frames[i].getSize(); // includes boundary etc.
                int boundaryHeight=(int)dim2.getHeight()-(int)dim.getHeight(); // includes title bar
                boundaryHeight=boundaryHeight-((int)dim2.getWidth()-(int)dim.getWidth())/2;
                int boundaryWidth=((int)dim2.getWidth()-(int)dim.getWidth())/2;

                int offsetX=e.getX()-boundaryWidth;
                int offsetY=e.getY()-boundaryHeight;

                offsetX=(int)(offsetX/currentScale);
                offsetY=(int)(offsetY/currentScale);

                // Same sequence as the Process Eyes button: the clicked marker-red region is first
                // filled green, then refilled yellow if getArea calls it an eye, otherwise blue.
                // The click is converted to image coordinates and used on the overlay as is; a day
                // picture has no overlay.
                if (images[i].getOverlay()==null)
                { System.out.println("No overlay available - probably not a night time image"); return; }
                if (getArea(images[i].getOverlay(), offsetX, offsetY,   255,100,100,   100,255,100))
                {
                    getArea(images[i].getOverlay(), offsetX, offsetY,   100,255,100,   255,255,100);
                }
                else
                {
                    getArea(images[i].getOverlay(), offsetX, offsetY,   100,255,100,   100,100,255);
                }

                frames[i].repaint();
            }
        }
    }

    // dont need this
    public void mouseDragged(MouseEvent e)
	{

	}

	// Listens for a mouse move

		public void mouseMoved(MouseEvent e)
     {
			// While a line is being drawn (first point set but not the second, or third set but
			// not the fourth), the free end follows the cursor. Only the background window has a
			// motion listener, and the first click can only exist after that window was shown, so
			// averageFrame is set here.
			if (mouseClicks[0]!=null && mouseClicks[1]==null )
			{

					Dimension dim=averageFrame.getContentPane().getSize(); // content pane
					Dimension dim2=averageFrame.getSize(); // includes boundary etc.
					int boundaryHeight=(int)dim2.getHeight()-(int)dim.getHeight(); // includes title bar
					boundaryHeight=boundaryHeight-((int)dim2.getWidth()-(int)dim.getWidth())/2;
					int boundaryWidth=((int)dim2.getWidth()-(int)dim.getWidth())/2;

                    if (averageAnimal!=null)
					{ averageAnimal.setMousePoint(1,e.getX()-boundaryWidth,e.getY()-boundaryHeight); }
					if (averageFrame!=null)
					{ averageFrame.repaint(); }

			}

      	if (mouseClicks[2]!=null && mouseClicks[3]==null )
      	{
				Dimension dim=averageFrame.getContentPane().getSize(); // content pane
				Dimension dim2=averageFrame.getSize(); // includes boundary etc.
				int boundaryHeight=(int)dim2.getHeight()-(int)dim.getHeight(); // includes title bar
				boundaryHeight=boundaryHeight-((int)dim2.getWidth()-(int)dim.getWidth())/2;
				int boundaryWidth=((int)dim2.getWidth()-(int)dim.getWidth())/2;
                if (averageAnimal!=null)
            	{ averageAnimal.setMousePoint(3,e.getX()-boundaryWidth,e.getY()-boundaryHeight); }
                if (averageFrame!=null)
                { averageFrame.repaint();}
      		}
      }

	// Stack based floodfill

    public boolean getArea(BufferedImage image,int x, int y , int redLimit, int greenLimit, int blueLimit, int fillRed, int fillGreen, int fillBlue)
    {
        // Flood-fills the 4-connected area of exactly the given colour from (x,y), paints it the
        // fill colour, and tracks its size and bounding box. The fill colour must differ from the
        // matched colour; otherwise filled pixels keep matching and are pushed again without end.
        // Only a fill of marker red (255,100,100) covering at least 30 pixels is judged as an eye,
        // and every other call returns false.
        Stack floodfillStack=new Stack();
        int area=0;
        int boundLeft=image.getWidth();
        int boundRight=0;
        int boundUp=image.getHeight();
        int boundDown=0;
        if (colourMatch(image, x, y, redLimit, greenLimit, blueLimit))
        {
            floodfillStack.push(new PixelNode(x,y));

            while(!floodfillStack.isEmpty())
            {
                PixelNode current=(PixelNode)floodfillStack.pop();
                // A pixel pushed twice is skipped on its second pop, because it no longer matches
                // once painted.
                if (colourMatch(image, current.getX(), current.getY(), redLimit, greenLimit, blueLimit))
                {
                    area++;
                    image.setRGB(current.getX(),current.getY(),makeColour(fillRed, fillGreen, fillBlue));
                    
                    if (current.getX()<boundLeft) { boundLeft=current.getX(); }
                    if (current.getX()>boundRight) { boundRight=current.getX(); }
                    if (current.getY()<boundUp) { boundUp=current.getY(); }
                    if (current.getY()>boundDown) { boundDown=current.getY(); }
                    int redValue=getRed(image.getRGB(current.getX(),current.getY()));
                    int greenValue=getGreen(image.getRGB(current.getX(),current.getY()));
                    int blueValue=getBlue(image.getRGB(current.getX(),current.getY()));

                    if (current.getY()-1>=0 && colourMatch(image, current.getX(), current.getY()-1, redLimit, greenLimit, blueLimit))
                    {
                        floodfillStack.push(new PixelNode(current.getX(), current.getY()-1));
                    }
                    if (current.getX()-1>=0 && colourMatch(image, current.getX()-1, current.getY(), redLimit, greenLimit, blueLimit))
                    {
                        floodfillStack.push(new PixelNode(current.getX()-1, current.getY()));
                    }
                    if (current.getY()+1<image.getHeight() && colourMatch(image, current.getX(), current.getY()+1, redLimit, greenLimit, blueLimit))
                    {
                        floodfillStack.push(new PixelNode(current.getX(), current.getY()+1));
                    }
                    if (current.getX()+1<image.getWidth() && colourMatch(image, current.getX()+1, current.getY(), redLimit, greenLimit, blueLimit))
                    {
                        floodfillStack.push(new PixelNode(current.getX()+1, current.getY()));
                    }
                }
            }
            if (area>29 && redLimit==255 && greenLimit==100 && blueLimit==100)
            {
                String clipText="";
                // Width and height are max minus min, one less than the pixel span, so a 6x6
                // square of 36 pixels gives 5x5 and a coverage of 1.44. A single row gives height
                // 0, which makes coverage and ratio Infinity and passes as an eye; a single column
                // gives ratio 0 and fails.
                double width=boundRight-boundLeft;
                double height=boundDown-boundUp;
                System.out.println("Total pixels = "+area);
                System.out.println("width x height = "+width+" x "+height);
                clipText=""+area+"\t"+"";
                clipText=clipText+width+"\t"+"";
                clipText=clipText+height+"";
                double areascovered=area/((height*width));
                double WidthbyHeight=width/height;
                clipText=clipText+"\t"+areascovered+"\t"+""+WidthbyHeight;
                System.out.println("area covered = "+areascovered);
                System.out.println("Width by height ratio = "+ WidthbyHeight);

                System.out.println("Maximum Y is: "+boundDown);
                clipText=clipText+"\t"+boundUp;
                // The rules apply in order. A ratio under 0.5 rejects; coverage of 0.8 or more
                // accepts (A); coverage above 0.7 with a ratio above 0.8 accepts (B); coverage
                // from 0.5 to 0.7 with a ratio of at least 1 accepts (C). Example: 40 pixels
                // spanning 8 by 6 give coverage 0.833 and ratio 1.33, accepted by A. Every verdict
                // except the first rejection copies the tab-separated measurements and verdict to
                // the clipboard.
                if (WidthbyHeight<.5)
                {
                    System.out.println("Less than 0.5 so not an eye");
                    return false;
                }
                else 
                {
                    if (areascovered>=.8)
                    {
                        System.out.println("Eye since area covered greater/= than 80%");
                        clipText=clipText+"\t"+"yes A";
                        clipText=clipText+"\n";
                        try
                        {
                            Clipboard clip=Toolkit.getDefaultToolkit().getSystemClipboard();

                            StringSelection ss=new StringSelection(clipText);
                            clip.setContents(ss,null);
                        }
                        catch(Exception e)
                        {
                            System.out.println("There was a problem copying the histogram data to the clipboard");
                        }
                        return true;
                    }
                    else if (areascovered>.7 && WidthbyHeight>0.8)
                    {
                        System.out.println("Eye since area covered > 70% and width/height ratio over 0.8");
                        clipText=clipText+"\t"+"yes B";
                        clipText=clipText+"\n";
                        try
                        {
                            Clipboard clip=Toolkit.getDefaultToolkit().getSystemClipboard();
            
                            StringSelection ss=new StringSelection(clipText);
                            clip.setContents(ss,null);
                        }
                        catch(Exception e)
                        {
                            System.out.println("There was a problem copying the histogram data to the clipboard");
                        }
                        return true;
                    }
                    else if (areascovered>=.50 && areascovered<=0.7 && WidthbyHeight>=1)
                    {
                        System.out.println("Eye since area covered Rule Three");
                        clipText=clipText+"\t"+"yes C";
                        clipText=clipText+"\n";
                        try
                        {
                            Clipboard clip=Toolkit.getDefaultToolkit().getSystemClipboard();
            
                            StringSelection ss=new StringSelection(clipText);
                            clip.setContents(ss,null);
                        }
                        catch(Exception e)
                        {
                            System.out.println("There was a problem copying the histogram data to the clipboard");
                        }

                        return true;
                    }
                    clipText=clipText+"\t"+"no";
                    clipText=clipText+"\n";
                    try
                    {
                        Clipboard clip=Toolkit.getDefaultToolkit().getSystemClipboard();
        
                        StringSelection ss=new StringSelection(clipText);
                        clip.setContents(ss,null);
                    }
                    catch(Exception e)
                    {
                        System.out.println("There was a problem copying the histogram data to the clipboard");
                    }
                    return false;
                }
            }
        return false;
        
        }
        else
        { System.out.println("You didn't click on a red pixel"); }
        return false;
    }

    /**
     * Dispatches on the event source, and each branch repaints the windows it changed. Text fields
     * are read at click time; a non-integer makes Integer.parseInt throw.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource()==null)
        {
             System.out.println("Error with button selector");
             System.exit(1);
        }
        else if (e.getSource()==halfButton)
        {
            System.out.print("Halving images ... ");
            // Same as the h key.
            currentScale=currentScale*2;
            for(int i=0; i<images.length; i++)
            {
                System.out.print(" " + (i+1));
                images[i].setImage(downsample(images[i].getImage()));
                images[i].setScale(currentScale);
                frames[i].invalidate();
                images[i].repaint();
            }
            System.out.println(" done");
        } // half resolution
        else if (e.getSource()==blurButton)
        {
            double[][] filter={
            { 		1.0f/16.0f, 2.0f/16.0f, 1.0f/16.0f },
            {		2.0f/16.0f, 4.0f/16.0f, 2.0f/16.0f },
            { 		1.0f/16.0f, 2.0f/16.0f, 1.0f/16.0f } };
            System.out.println("Convolve using matrix: ");
            printFilter(filter);
            System.out.print("Processing image ");
            for(int i=0; i<images.length; i++)
            {
                if (i==images.length-1)
                { System.out.print("" + (i+1)); }
                else
                { System.out.print("" + i + ", "); }
                convolve(filter, images[i].getImage());
                frames[i].repaint();
            }
            System.out.println("\n3x3 Gaussian Blur Done");
        } // 3x3 gaussian blur
        else if (e.getSource()==blurButton7)
        {
            double[][] filter7={
            {6.7e-7, 2.292e-5, 1.9117e-4, 3.8771e-4, 1.9117e-4, 2.292e-5, 6.7e-7},
            {2.292e-5, 7.8633e-4, 6.55965e-3, 1.330373e-2, 6.55965e-3, 7.8633e-4, 2.292e-5},
            {1.9117e-4, 6.55965e-3, 5.472157e-2, 1.1098164e-1, 5.472157e-2, 6.55965e-3, 1.9117e-4},
            {3.8771e-4, 1.330373e-2, 1.1098164e-1, 2.2508352e-1, 1.1098164e-1, 1.330373e-2, 3.8771e-4},
            {1.9117e-4, 6.55965e-3, 5.472157e-2, 1.1098164e-1, 5.472157e-2, 6.55965e-3, 1.9117e-4},
            {2.292e-5, 7.8633e-4, 6.55965e-3, 1.330373e-2, 6.55965e-3, 7.8633e-4, 2.292e-5},
            {6.7e-7, 2.292e-5, 1.9117e-4, 3.8771e-4, 1.9117e-4, 2.292e-5, 6.7e-7}};
        
            System.out.println("Convolve using matrix: ");
            printFilter(filter7);
            for(int i=0; i<images.length; i++)
            {
                if (i==images.length-1)
                { System.out.print("" + (i+1)); }
                else
                { System.out.print("" + i + ", "); }
                convolve(filter7, images[i].getImage());
                frames[i].repaint();
            }
            System.out.println("7x7 Gaussian Blur Done");
        } // 7x7 blur
        else if (e.getSource()==boxBlurButton)
        {
            // convolve covers offsets from -boxSize/2 to boxSize/2, so an odd size such as 3 uses
            // exactly the 3x3 array. Every weight is 1/(boxSize*boxSize), so the weights sum to 1.
            int boxSize=Integer.parseInt(boxBlurSize.getText().trim());
            System.out.println("Performing  " + boxSize + " x " + boxSize + " box blur");
            double[][] filter=new double[boxSize][boxSize];
            for(int i=0; i<filter.length; i++)
            {
                for(int j=0; j<filter[i].length; j++)
                { filter[i][j]=1.0/(boxSize*boxSize); }
            }
            System.out.println("Convolve using matrix: ");
            printFilter(filter);
            System.out.print("Processing image ");
            for(int i=0; i<images.length; i++)
            {
                if (i==images.length-1)
                { System.out.print("" + (i+1)); }
                else
                { System.out.print("" + i + ", "); }
                convolve(filter, images[i].getImage());
                frames[i].repaint();
            }
            System.out.println("Finished  " + boxSize + " x " + boxSize + " box blur");
        } // box blur
        else if (e.getSource()==equalizeBrightnessButton)
        {
            // Edits the source pictures only; an existing background picture is not recomputed.
            equalizeBrightness(images);
            for(int i=0; i<frames.length; i++)
            { frames[i].repaint(); }
        } // Equalize brightness
        else if (e.getSource()==gammaButton)
        {
            System.out.print("Processing image ");
            for(int i=0; i<images.length; i++)
            {
                if (i==images.length-1)
                { System.out.print("" + (i+1)); }
                else
                { System.out.print("" + i + ", "); }
                // An exponent of 0.8 lifts darker values more than bright ones: 64 becomes about
                // 84, while 0 and 255 stay where they are.
                gamma(0.8, images[i].getImage());
                frames[i].repaint();
            }
            System.out.println("\nGamma Adjust Done");
        } // gamma adjustment
        else if (e.getSource()==smallEdgeDetect)
        {
            // The centre 1.0 and the eight -0.125 weights sum to zero, so flat areas go to black
            // and only changes in colour leave a value.
            double[][] filter={
            {-.125, -.125, -.125},
            {-.125,  1.0 , -.125},
            {-.125, -.125, -.125}};
            System.out.println("Convolve using matrix: ");
            printFilter(filter);
            System.out.print("Processing image ");
            for(int i=0; i<images.length; i++)
            {
                if (i==images.length-1)
                { System.out.print("" + (i+1)); }
                else
                { System.out.print("" + i + ", "); }
                convolve(filter, images[i].getImage());
                frames[i].repaint();
            }
            System.out.println("\n3x3 Edge Detection Done");
        } // small edge detection
        else if (e.getSource()==bigEdgeDetect)
        {
            // The same idea over a 7x7 window: the centre 1.0 and the 48 equal negative weights
            // sum to about zero.
            double[][] filter={
            {-0.020833333333333332,-0.020833333333333332,-0.020833333333333332,-0.020833333333333332,-0.020833333333333332,-0.020833333333333332,-0.020833333333333332},
            {-0.020833333333333332,-0.020833333333333332,-0.020833333333333332,-0.020833333333333332,-0.020833333333333332,-0.020833333333333332,-0.020833333333333332},
            {-0.020833333333333332,-0.020833333333333332,-0.020833333333333332,-0.020833333333333332,-0.020833333333333332,-0.020833333333333332,-0.020833333333333332},
            {-0.020833333333333332,-0.020833333333333332,-0.020833333333333332, 1.0 ,-0.020833333333333332,-0.020833333333333332,-0.020833333333333332},
            {-0.020833333333333332,-0.020833333333333332,-0.020833333333333332,-0.020833333333333332,-0.020833333333333332,-0.020833333333333332,-0.020833333333333332},
            {-0.020833333333333332,-0.020833333333333332,-0.020833333333333332,-0.020833333333333332,-0.020833333333333332,-0.020833333333333332,-0.020833333333333332},
            {-0.020833333333333332,-0.020833333333333332,-0.020833333333333332,-0.020833333333333332,-0.020833333333333332,-0.020833333333333332,-0.020833333333333332}};
            System.out.println("Convolve using matrix: ");
            printFilter(filter);
            System.out.print("Processing image ");
            for(int i=0; i<images.length; i++)
            {
                if (i==images.length-1)
                { System.out.print("" + (i+1)); }
                else
                { System.out.print("" + i + ", "); }
                convolve(filter, images[i].getImage());
                frames[i].repaint();
            }
            System.out.println("\n7x7 Edge Detection Done");
        } // large edge detection
        else if (e.getSource()==greyScale)
        {
            System.out.print("Processing image ");
            for(int i=0; i<images.length; i++)
            {
                if (i==images.length-1)
                { System.out.print("" + (i+1)); }
                else
                { System.out.print("" + i + ", "); }
                grayScale(images[i].getImage());
                frames[i].repaint();
            }
        } // gray scale
		else if (e.getSource()==averageButton)
        {
            makeAverageImage();
        }
        else if (e.getSource()==differenceButton)
        {
            makeDifferenceImages();
        }
        else if (e.getSource()==computeButton)
        {   // Compute pixels counts
            computePixelCounts();
        }
        else if (e.getSource()==invertButton)
        {
            if (differences==null)
            { System.out.println("No difference images to invert"); return; }
            for(int i=0; i<differences.length; i++)
            {
                invert(differences[i].getImage());
                differences[i].repaint();
            }
        }
        else if (e.getSource()==medianFilterButton)
        {	// median filter
            if (differences==null)
            { System.out.println("No difference images to median filter"); return; }
            System.out.print("Median filter images .. ");
            for(int i=0; i<differences.length; i++)
            {
                median(3, differences[i].getImage());
                differenceFrames[i].repaint();
            }
            System.out.println("Done median filtering images");
        }
        else if (e.getSource()==medianFilterOriginalButton)
        {
            for(int i=0; i<images.length; i++)
            {
                median(3, images[i].getImage());
                frames[i].repaint(); 
            }
            System.out.println("Done median filtering images");
        }
        else if (e.getSource()==SkeletonButton)
        {
            // Requires difference pictures. Thresholds them with the field value so they hold only
            // black and white, then runs one thinning round over each.
            int threshold=Integer.parseInt(thresholdTextField.getText().trim());
            System.out.println("Using threshold value: " + threshold);
            for(int i=0; i<differences.length; i++)
            {
                threshold(differences[i].getImage(), threshold);
                differenceFrames[i].repaint();
            }
            for(int i=0; i<differences.length; i++)
            {
                
                skeleton(differences[i].getImage());
                differenceFrames[i].repaint();
            }
            System.out.println("Done Skeletonization");
        }
        else if (e.getSource()==MultipleSkeletonButton)
        {
            int threshold=Integer.parseInt(thresholdTextField.getText().trim());
            System.out.println("Using threshold value: " + threshold);
            for(int i=0; i<differences.length; i++)
            {
                threshold(differences[i].getImage(), threshold);
                differenceFrames[i].repaint();
            }
            // 100 thinning rounds over every picture, printing the round number after each.
            for(int j=0; j<100; j++)
            {
                for(int i=0; i<differences.length; i++)
            {
                
                skeleton(differences[i].getImage());
                differenceFrames[i].repaint();
            }
            System.out.print(j);
            }
            
        }

		else if (e.getSource()==focusButton)
        {
            focusImage();
        }
        else if (e.getSource()==thresholdButton)
        {	// Threshold
            int threshold=Integer.parseInt(thresholdTextField.getText().trim());
            System.out.println("Using threshold value: " + threshold);
            if (differences==null)
            { System.out.println("No difference images to threshold"); return; }
            System.out.println("Thresholding difference images");
            for(int i=0; i<differences.length; i++)
            {
                threshold(differences[i].getImage(), threshold);
                differenceFrames[i].repaint();
            }
        }
        else if (e.getSource()==thresholdOriginalButton)
        {	// Threshold
            int threshold=Integer.parseInt(thresholdTextField.getText().trim());
            System.out.println("Using threshold value: " + threshold);
            for(int i=0; i<images.length; i++)
            {
                threshold(images[i].getImage(), threshold);
                frames[i].repaint();
            }
        }
        else if (e.getSource()==eyeRegionButton)
        {
            System.out.println("Searching for possible eye regions");
            for(int i=0; i<images.length; i++)
            {
                // The horizon row is passed to findEyes for every picture.
                images[i].findEyes(Integer.parseInt(horizonField.getText().trim()));
                frames[i].repaint();
            }
        }
        else if (e.getSource()==determineEyesButton)
        {	// Classify the red regions of each overlay as eyes or not
            // Only the first picture is checked for an overlay; the loop then reads each picture's
            // overlay.
            if (images[0].getOverlay()==null)
            {
                System.out.println("No overlay available - probably not a night time image");
                return;
            }

            for(int i=0; i<images.length; i++)
            {
                System.out.println("Processing eyes for image " + (i+1));
                BufferedImage ANanalysis=images[i].getOverlay();
                for(int y=0; y<ANanalysis.getHeight(); y++)
                {
                    for(int x=0; x<ANanalysis.getWidth(); x++)
                    {
                        // Once the first getArea repaints a region, its other pixels no longer
                        // match, so each marker region is judged once: green while being measured,
                        // then yellow if judged an eye and blue otherwise. The second getArea
                        // fills green pixels, so it returns false without judging.
                        if (colourMatch(ANanalysis, x, y, 255, 100, 100)) // red pixel
                        {
                            if (getArea(ANanalysis, x,y,   255,100,100,   100,255,100))
                            {
                                getArea(ANanalysis, x,y,   100,255,100,   255,255,100);
                            }
                            else
                            {
                                getArea(ANanalysis, x,y,   100,255,100,   100,100,255);
                            }
                        }
                    }
                }
                frames[i].repaint();


            }



        }
        else if (e.getSource()==horizonLineButton)
        {
            // Paints four rows, y-2 to y+1, across each overlay; y must lie between 3 and height-3
            // for those rows to exist. Example: y=100 paints rows 98 to 101.
            int y=Integer.parseInt(horizonField.getText().trim());
            System.out.println("Drawing horizon at " + y);
            for(int i=0; i<images.length; i++)
            {
                System.out.println();
                BufferedImage ANanalysis=images[i].getOverlay();
                if (ANanalysis==null)
                {
                    System.out.println("Image " + (i+1) + ": Error - expecting night time image"); 
                } 
                else if (y>=ANanalysis.getHeight()-2 || y<=2)
                {
                    System.out.println("Image " + (i+1) + ": Error - horizon exceeds image height or is too low");
                }
                else 
                {
                    for(int x=0; x<ANanalysis.getWidth(); x++)
                    {
                        for(int j=y-2; j<y+2; j++)
                        {
                            ANanalysis.setRGB(x,j,makeColour(255,100,255));
                        }
                    }
                    frames[i].repaint();
                }
            }
        }
        else if (e.getSource()==erodeButton)
        {	// Erode
            // Applies to the difference pictures; the same field feeds the original-picture erode
            // button and both dilate buttons.
            int dim=Integer.parseInt(erodeTextField.getText().trim());
            System.out.println("Using value: " + dim);
            if (differences==null)
            { System.out.println("No difference images to erode"); return; }
            System.out.print("Eroding difference images .. ");
            for(int i=0; i<differences.length; i++)
            {
                erosion(dim, differences[i].getImage());
                differenceFrames[i].repaint();
            }
            System.out.println("Done erosion");
        }
        else if (e.getSource()==erodeOriginalButton)
        {
            int dim=Integer.parseInt(erodeTextField.getText().trim());
            System.out.println("Using value: " + dim);
            for(int i=0; i<images.length; i++)
            {
                erosion(dim, images[i].getImage());
                frames[i].repaint();
            }
            System.out.println("Done erosion");
        }
        else if (e.getSource()==dilateButton)
        {	// Dilate
            int dim=Integer.parseInt(erodeTextField.getText().trim());
            System.out.println("Using value: " + dim);
            if (differences==null)
            { System.out.println("No difference images to dilate"); return; }
            System.out.print("Dialating difference images .. ");
            for(int i=0; i<differences.length; i++)
            {
                dilation(dim, differences[i].getImage());
                differenceFrames[i].repaint();
            }
            System.out.println("Done dilation");
        }
        else if (e.getSource()==dilateOriginalButton)
        {
            int dim=Integer.parseInt(erodeTextField.getText().trim());
            System.out.println("Using value: " + dim);
            for(int i=0; i<images.length; i++)
            {
                dilation(dim, images[i].getImage());
                frames[i].repaint();
            }
            System.out.println("Done dilation");
        }
        else if (e.getSource()==removeBackGroundRegions)
        {
            // Removes background fragments from every difference picture. The tables are rebuilt
            // only when both lines exist; without them, fragments are still removed but nothing is
            // tallied.
            if (differenceFrames==null || differences==null)
            { System.out.println("No difference images"); return; }
            if (line1!=null && line2!=null)
            {
                fragmentCount=new int[differences.length][3];
                largestFragment=new int[differences.length][3];

                for(int i=0; i<differences.length; i++)
                {
                    fragmentCount[i][0]=0;
                    fragmentCount[i][1]=0;
                    fragmentCount[i][2]=0;

                    largestFragment[i][0]=0;
                    largestFragment[i][1]=0;
                    largestFragment[i][2]=0;
                }
            }
            for(int i=0; i<differences.length; i++)
            {
                if (differences[i]==null)
                { System.out.println("Error, no differences " + i + " image"); return; }
                BufferedImage differenceImage=differences[i].getImage();
                System.out.println("Processing difference image: " + (i+1));
                for(int y=0; y<differenceImage.getHeight(); y++)
                {
                    for(int x=0; x<differenceImage.getWidth(); x++)
                    {
                        int r=getRed(differenceImage.getRGB(x,y));
			            int g=getGreen(differenceImage.getRGB(x,y));
			            int b=getBlue(differenceImage.getRGB(x,y));
                        // The first call measures the fragment and paints it red, so the scan
                        // meets each fragment only once, at its first pixel in row order. A
                        // background verdict sends the fragment to the second call, which blackens
                        // it; kept fragments are counted in the region of that first pixel.
                        if (r==255 && g==255 && b==255)
                        {
                            HistogramDisplay differencesFromFragment=makeHistogramFromFragment(i, x, y, null, false);
                            // The first call starts on white, so it returns a histogram and never
                            // null here.
                            if (differencesFromFragment.probablyBackground(false))
                            { makeHistogramFromFragment(i , x, y, differencesFromFragment, false); }	
                            else if (line1!=null && line2!=null) 
                            {
                                if (line1.lineValue(x, y)>0 && line2.lineValue(x, y)>0)
                                {
                                    fragmentCount[i][0]++;
                                }
                                else if (line1.lineValue(x, y)<0 && line2.lineValue(x, y)<0)
                                {
                                    fragmentCount[i][2]++;
                                }
                                else
                                {
                                    fragmentCount[i][1]++;
                                }
                            }                                			
                            differenceFrames[i].repaint(); 
                        }
                    }
                }
                // Now turn off the red squares with a value of 100
                for(int y=0; y<differenceImage.getHeight(); y++)
                {
                    for(int x=0; x<differenceImage.getWidth(); x++)
                    {
                        int r=getRed(differenceImage.getRGB(x,y));
			            int g=getGreen(differenceImage.getRGB(x,y));
			            int b=getBlue(differenceImage.getRGB(x,y));
                        if (r==255 && g==100 && b==100)
                        { differenceImage.setRGB(x,y,makeColour(255,255,255)); } // set back to white
                    }
                }
                differenceFrames[i].repaint();
                if (line1!=null && line2!=null)
                {
                    System.out.println("Difference image " + i + " has " + fragmentCount[i][0] + " R1 frags. " + fragmentCount[i][1] + " R2 frags. " + fragmentCount[i][2] + " R3 frags. ");
                    System.out.println("Largest fragment " + i + " has " + largestFragment[i][0] + " R1 pixels. " + largestFragment[i][1] + " R2 pixels. " + largestFragment[i][2] + " R3 pixels. ");
                }
            }
        }
    } // actionPerformed


    /**
     * Applies the same exponent to all three channels.
     */
    public void gamma(double factor, BufferedImage image)
    { gamma(factor,factor,factor,image); }


    /**
     * Raises each channel, scaled to 0..1, to its own exponent. An exponent below 1 brightens and
     * one above 1 darkens; 0 and 255 map to themselves for any positive exponent, and the int cast
     * truncates.
     */
    public void gamma(double rFactor, double gFactor, double bFactor, BufferedImage image)
    {
        for(int y=0; y<image.getHeight(); y++)
        {
            for(int x=0; x<image.getWidth(); x++)
			{
			    double r=getRed(image.getRGB(x,y));
			    double g=getGreen(image.getRGB(x,y));
			    double b=getBlue(image.getRGB(x,y));
			    r=255*(Math.pow(r/255.0,rFactor));
			    g=255*(Math.pow(g/255.0,gFactor));
			    b=255*(Math.pow(b/255.0,bFactor));
			    image.setRGB(x,y, makeColour((int)r, (int)g, (int)b));
			}
		}
    }


    // try to equalize brightness to average brightness over all images
    public void equalizeBrightness(AnimalImage[] images)
    {
		// The target for each channel is the mean of the pictures' channel means, so each picture
		// counts equally whatever its size.
		double rSum=0, gSum=0, bSum=0;
		long count=0;
		for(int i=0; i<images.length; i++)
		{
            double[] intensities=averageIntensity(images[i].getImage());
			rSum=rSum+intensities[0];
			gSum=gSum+intensities[1];
			bSum=bSum+intensities[2];
			count++;
		}
		double rMean=rSum/count;
		double gMean=gSum/count;
		double bMean=bSum/count;

		for(int i=0; i<images.length; i++)
		{
            double[] intensities=averageIntensity(images[i].getImage());
			System.out.print("(" + intensities[0] + "," + intensities[1] + "," + intensities[2] + "," + intensities[3] + ")");

			// Solves (m/255)^f = M/255 for the exponent f that takes the picture's channel mean m
			// to the target M. Example: m=100 and M=128 give f = ln(0.502)/ln(0.392), about 0.736.
			// Because the exponent is applied per pixel, the new mean lands near M rather than
			// exactly on it. A channel mean of 0 gives f = 0, and pow(v,0) is 1, so that channel
			// becomes 255 everywhere.
			double rFactor=Math.log(rMean/255)/Math.log(intensities[0]/255);
			double gFactor=Math.log(gMean/255)/Math.log(intensities[1]/255);
			double bFactor=Math.log(bMean/255)/Math.log(intensities[2]/255);
			System.out.print(" gamma = (" + rFactor + ", " + gFactor + ", " + bFactor + ")");
			System.out.println("");
            gamma(rFactor, gFactor, bFactor, images[i].getImage());
		}
    }


    public void grayScale(BufferedImage image)
    {
        for(int y=0; y<image.getHeight(); y++)
        {
            for(int x=0; x<image.getWidth(); x++)
            {
                // The weights sum to 0.997, so white (255,255,255) becomes 254.
                int colour=(int)(0.333*getRed(image.getRGB(x,y))+0.334*getGreen(image.getRGB(x,y))+0.33*getBlue(image.getRGB(x,y)));
                image.setRGB(x,y,makeColour(colour,colour,colour));
            }
        }
    } // grayscale(BufferedImage)


    public void invert(BufferedImage image)
    {
        // Flips each channel and sets alpha to 255.
        for(int y=0; y<image.getHeight(); y++)
        {
            for(int x=0; x<image.getWidth(); x++)
            { image.setRGB(x,y,makeColour(255-getRed(image.getRGB(x,y)), 255-getGreen(image.getRGB(x,y)), 255-getBlue(image.getRGB(x,y)))); }
        }
    }


	/**
	 * Thins black shapes: eight 3x3 patterns are applied in turn, and each turns matching black
	 * pixels white. In a pattern, 255 means white, 0 means black and -1 means any value, and only
	 * the red channel is compared. Pattern 0, for example, removes a black pixel with a white row
	 * above and a black row below, which is the top edge of a shape; the other patterns cover the
	 * remaining sides and corners. Each pattern sees the picture as the previous one left it.
	 */
	public void skeleton(BufferedImage image)
    {
        int[][][] patterns={
        {{255,255,255},{-1,  0,-1},{  0,  0,  0}},
        {{ -1,255,255},{  0,  0,255},{ -1,  0, -1}},
        {{255, -1,  0},{255,  0,  0},{255, -1,  0}},
        {{255,255, -1},{255,  0,  0},{ -1,  0, -1}},
        {{0,  0,  0},{-1,  0, -1},{255,255,255}},
        {{ -1,  0, -1},{255,  0,  0},{255,255, -1}},
        {{0, -1,255},{0,  0,255},{0, -1,255}},
        {{ -1,  0,-1},{0,  0,255},{ -1,255,255}}};

        if (image==null)
		{ return; }
        applyMask(patterns[0],image);
        applyMask(patterns[1],image);
        applyMask(patterns[2],image);
        applyMask(patterns[3],image);
        applyMask(patterns[4],image);
        applyMask(patterns[5],image);
        applyMask(patterns[6],image);
        applyMask(patterns[7],image);

    }

	/**
	 * Tests every interior pixel of the unchanged picture against the pattern and records matches
	 * as black in a white scratch picture; only afterwards are the matched black pixels turned
	 * white. Removal within one pattern is therefore simultaneous, and the one-pixel border is
	 * never removed.
	 */
	public void applyMask(int[][] pattern, BufferedImage image)
	{
		BufferedImage interimImage=new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		for(int x=0; x<image.getWidth(); x++)
		{
			for(int y=0; y<image.getHeight(); y++)
			{
				interimImage.setRGB(x,y, makeColour(255,255,255));
			}
		}
		for(int x=1; x<image.getWidth()-1; x++)
        {
			for(int y=1; y<image.getHeight()-1; y++)
            {
                if (getRed(image.getRGB(x,y))==0)
				{
					if (getRed(image.getRGB(x,y))==0 && getRed(image.getRGB(x-1,y))==255)
					{

					}
					if
					(
					(pattern[0][0]<0 || getRed(image.getRGB(x-1,y-1))==pattern[0][0])
					&&
					(pattern[0][1]<0 || getRed(image.getRGB(x+0,y-1))==pattern[0][1])
					&&
					(pattern[0][2]<0 || getRed(image.getRGB(x+1,y-1))==pattern[0][2])
					&&
					(pattern[1][0]<0 || getRed(image.getRGB(x-1,y+0))==pattern[1][0])
					&&
					(pattern[1][1]<0 || getRed(image.getRGB(x+0,y+0))==pattern[1][1])
					&&
					(pattern[1][2]<0 || getRed(image.getRGB(x+1,y+0))==pattern[1][2])
					&&
					(pattern[2][0]<0 || getRed(image.getRGB(x-1,y+1))==pattern[2][0])
					&&
					(pattern[2][1]<0 || getRed(image.getRGB(x+0,y+1))==pattern[2][1])
					&&
					(pattern[2][2]<0 || getRed(image.getRGB(x+1,y+1))==pattern[2][2])
					)
					{
						interimImage.setRGB(x,y, makeColour(0,0,0));
					}

				}
			}
		} // first pass of image

		for(int x=0; x<image.getWidth(); x++)
		{
			for(int y=0; y<image.getHeight(); y++)
			{
				// Matches were recorded only for black pixels, so exactly those pixels turn white.
				if (getRed(interimImage.getRGB(x,y))==0 && getRed(image.getRGB(x,y))==0)
				{
					image.setRGB(x,y,makeColour(255,255,255));
				}
			}
		}
	}

}
