/*
 * Loads several photographs of the same scene, builds a background image from where they agree
 * pixel by pixel, and subtracts it from each photo to expose what moved. The control window's
 * buttons and the image windows' keys and clicks all arrive at actionPerformed, keyTyped and
 * mouseClicked, which run pixel operations on the shared images, differences and average fields.
 * makeAverageImage has to run before difference images, fragment searches or region clicks,
 * because it fills average, majorityReport and fragmentList, which those steps read;
 * makeDifferenceImages calls it when average is still null. Four clicks on the average window
 * define two lines that split every image into three regions, used by computePixelCounts and the
 * crossing check. The flood fills mark visited pixels by recolouring them, so each fill leaves or
 * restores particular marker colours that other methods test for.
 */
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
import java.util.ArrayList;
import java.util.Stack;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Keeps every loaded and derived image in fields and is itself the listener for each button, key
 * and mouse event it registers, so the handlers and the processing methods share state directly
 * instead of passing it as arguments.
 */
public class FindAnimal2 implements KeyListener, MouseListener, ActionListener, MouseMotionListener {

	/**
	 * One AnimalImage per path from the command line or the file dialog, in that order; the same
	 * index is used for frames, differences, differenceFrames and imageInfo, so those arrays are
	 * expected to have the same length.
	 */
	AnimalImage[] images; // images to process
	AnimalImage[] differences; // Difference images
	/**
	 * Indexed [image][region], with 0, 1 and 2 for regions one, two and three. Allocated only by
	 * the Del BG Fragments button when both region lines exist, and set back to null by
	 * makeDifferenceImages.
	 */
	int[][] fragmentCount; // Fragment count per region for each difference image
	/**
	 * Same indexing as fragmentCount; makeHistogramFromFragment raises it while filling, and
	 * because it is only allocated when line1 and line2 exist, a non-null value also means the
	 * lines are set.
	 */
	int[][] largestFragment; // Largest fragment per region for each difference image
	/**
	 * Reset to 0 by FindBackgroundFragments and raised by FindLargestFragment to the largest fill
	 * it completes; makeAverageImage compares these values across deviation factors to decide when
	 * to stop widening.
	 */
	int averagesLargestFragment; // Largest fragment found on the background image
	int averagesFragmentCount; // Number of fragments on average background image
	JFrame[] frames; // Frames for images
	JFrame averageFrame; // Frame for average image
	AnimalImage averageAnimal; // Image to display average
	JFrame[] differenceFrames;
	BufferedImage average; // Buffered image of average
	/**
	 * Same size as average. Stable pixels are painted (1, 1, 1); unstable ones get a colour per
	 * majorityReport pattern when exactly three images are loaded.
	 */
	BufferedImage colorMap;
	JFrame colorMapFrame;
	AnimalImage colorMapAnimal;
	BufferedImage overlay; // Overlay showing the three regions
	/**
	 * Up to four clicked points on the average window, stored in image pixels after dividing by
	 * currentScale. They fill in order and are not cleared here, so once all four are set, further
	 * clicks on the average window change nothing.
	 */
	Point[] mouseClicks;
	/**
	 * line1 comes from clicks 0 and 1, line2 from clicks 2 and 3. The signs of lineValue on both
	 * lines put a pixel in region one (both positive), region three (both negative) or region two
	 * (anything else).
	 */
	myLine line1;
	myLine line2;
	/**
	 * The same two lines scaled from image size to the overlay size of images[0], used to count
	 * eye pixels on overlays; they stay null if that image had no overlay when the fourth click
	 * was made.
	 */
	myLine overlayLine1;
	myLine overlayLine2;
	JFrame frame;
	JPanel mainPanel;
	JPanel backgroundRulesPanel;
	JPanel animalRulesPanel;
	/**
	 * Passed to every daytime HistogramDisplay; setRuleSelected can toggle entries by their
	 * toString text.
	 */
	HistogramRule[] backGroundRules; // To determine background fragments
	HistogramRule[] animalRules; // To determine animal fragment rules
	/**
	 * Created empty in makeControlPanel, so a histogram made with Night Time checked receives no
	 * background rules and a null animal rule list.
	 */
	HistogramRule[] nightBackgroundRules; // Night background rules for background image detection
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
	JTextField boxBlurSize;
	JButton boxBlurButton;
	JTextField averageFactorField;
	JButton averageButton;
	JButton differenceButton;
	JButton bestImageButton;
	JTextField thresholdTextField;
	JButton thresholdButton;
	JButton thresholdOriginalButton;
	JButton computeButton;
	JTextField erodeTextField;
	JButton erodeButton;
	JButton dilateButton;
	JButton dilateOriginalButton;
	JButton medianFilterButton;
	JButton invertButton;
	JButton removeBackGroundRegions;
	JButton determineEyesButton; // Fill eye regions on background
	JButton eyeRegionButton; // Find possible eye regions on background
	JTextField horizonField;
	JButton horizonLineButton;
	JCheckBox nightTimeCheckBox; // Selects night time rules for histogram comparison
	JButton medianFilterOriginalButton;
	JButton erodeOriginalButton;
	JButton SkeletonButton;
	JButton MultipleSkeletonButton;
	JButton focusButton;
	/**
	 * Each click on a difference window passes the current value in as oldDisplay and then
	 * replaces it.
	 */
	HistogramDisplay lastHistogram; // Store the last histogram to allow disposal
	String[] imageList; // List of files loaded
	ImageInfo[] imageInfo;
	/**
	 * Indexed [x][y]. Each string has one character per image, '1' where that image's colour lies
	 * within the deviation band around the pixel's mean and '0' otherwise, so pixels with equal
	 * strings share a pattern of agreement. Filled by makeAverageImage and read by every fragment
	 * fill, FindFragmentDiffImage included.
	 */
	String[][] majorityReport;
	/**
	 * Receives one fragment per unknown region found in the final FindBackgroundFragments(true)
	 * pass; createHistogramFragmentStack walks it in insertion order and compares each node with
	 * earlier ones.
	 */
	linkedList fragmentList = new linkedList();
	/**
	 * Holds the pixels of the fragment createHistogramFragmentStack is filling; that method pushes
	 * each matching pixel and pops them all while painting, so the stack is empty between calls.
	 */
	Stack fragmentStack = new Stack();
	/**
	 * Size of the fragment FindBestImage chose, or 0 when it found none.
	 */
	int bestImageSize;

	/**
	 * Display scale for every AnimalImage. Mouse positions are divided by it to get image pixels,
	 * and halving the images doubles it so windows keep their size: at 0.25, a point 100 pixels
	 * into the content maps to pixel 400.
	 */
	double currentScale = 0.25;

	// Average movement of the animal between images
	int xDifference = -1;
	int yDifference = -1;
	/**
	 * Stays -1 until FindBestImage finds a best image; then it is the mean, per image, of the
	 * number of fragments at least half the size of that image's largest fragment.
	 */
	float averageAnimalCount = -1;

	/**
	 * Dispose of resources used
	 */
	public void dispose() {
		// Dispose of the image frames
		if (frames != null) {
			// Frames are emptied with removeAll before dispose. Disposing fires windowClosed, not
			// windowClosing, so the System.exit listeners attached to these frames do not run.
			// Afterwards images and differences are null, so processing methods that read them
			// cannot run again on this instance.
			for (int i = 0; i < frames.length; i++) {
				if (frames[i] != null)
					frames[i].removeAll();
				if (frames[i] != null)
					frames[i].dispose();
			}
		}
		if (averageFrame != null)
			averageFrame.removeAll();
		if (averageFrame != null)
			averageFrame.dispose();
		if (lastHistogram != null) {
			lastHistogram.dispose();
			lastHistogram = null;
		}
		// Each AnimalImage is disposed and its slot cleared before the array reference itself is
		// dropped.
		if (images != null) {
			for (int i = 0; i < images.length; i++) {
				if (images[i] != null) {
					images[i].dispose();
					images[i] = null;
				}
			}
			images = null;
		}

		if (averageAnimal != null) {
			averageAnimal.dispose();
			averageAnimal = null;
		}
		if (differences != null) {
			for (int i = 0; i < differences.length; i++) {
				if (differences[i] != null) {
					differences[i].dispose();
					differences[i] = null;
				}
			}
		}
		differences = null;
		if (frame != null)
			frame.removeAll();
		if (frame != null)
			frame.dispose();
		if (differenceFrames != null)
			for (int i = 0; i < differenceFrames.length; i++) {
				if (differenceFrames[i] != null)
					differenceFrames[i].dispose();
			}
		// With the rule arrays dropped, setRuleSelected and makeHistogramFromFragment cannot be
		// used until makeControlPanel builds them again.
		backGroundRules = null;
		animalRules = null;
		nightBackgroundRules = null;
	}

	/**
	 * Start of program
	 * 
	 * @param args
	 */
	public static void main(String args[]) {
		// The instance is not stored here; the windows and the listeners registered on them keep
		// it reachable.
		new FindAnimal2(args);
	}

	// Initializer
	public FindAnimal2(String[] args) {
		// Every derived-image reference starts null, so the null checks in the handlers treat
		// nothing as computed yet.
		average = null;
		averageFrame = null;
		differenceFrames = null;
		overlay = null;
		averageAnimal = null;
		line1 = line2 = null;
		overlayLine1 = overlayLine2 = null;
		lastHistogram = null;
		imageInfo = null;
		mouseClicks = new Point[4];
		mouseClicks[0] = mouseClicks[1] = mouseClicks[2] = mouseClicks[3] = null;
		// With no arguments, a multi-select file dialog supplies the paths. If it is cancelled,
		// args stays empty and the program continues with zero images and only the control window.
		if (args.length == 0) {
			JFileChooser fc = new JFileChooser(new File("."));

			fc.setDialogTitle("Select images");
			fc.setFileFilter(new FileNameExtensionFilter("JPG & GIF Images", "jpg", "gif"));
			fc.setMultiSelectionEnabled(true);
			int returnVal = fc.showOpenDialog(null);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File[] files = fc.getSelectedFiles();
				args = new String[files.length];
				for (int i = 0; i < files.length; i++) {
					System.out.println("Selected file: " + files[i].getName());
					args[i] = files[i].getPath();
				}
			}
		}
		System.out.println("There are " + args.length + " images: ");
		for (int i = 0; i < args.length; i++)
			System.out.println("   " + args[i]);
		System.out.println();
		frames = new JFrame[args.length];
		images = new AnimalImage[args.length];
		imageList = new String[args.length];
		// Each image gets its own window at currentScale; closing any one of them ends the
		// program, and the key and mouse listeners send events on these frames back to this
		// object.
		for (int i = 0; i < args.length; i++) {
			imageList[i] = args[i];
			frames[i] = new JFrame("Image " + (i + 1) + ": " + args[i]);
			frames[i].addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent we) {
					System.exit(0);
				};
			});
			images[i] = new AnimalImage(args[i], currentScale);
			frames[i].add(images[i]);
			frames[i].pack();
			frames[i].setVisible(true);
			frames[i].addKeyListener(this);
			frames[i].addMouseListener(this);
		}
		// The control panel is built after the images so the horizon field and the Night Time box
		// can read images[0].
		makeControlPanel();
	}

	/**
	 * Get the control panel
	 * 
	 * @return The control panel
	 */
	public JPanel getControlPanel() {
		return mainPanel;
	}

	/**
	 * Get the average frame
	 * 
	 * @return average frame
	 */
	public JFrame getAverageFrame() {
		return averageFrame;
	}

	/**
	 * Make control panel
	 */
	public void makeControlPanel() {
		// The control window places three panels side by side: a two-column grid of processing
		// buttons and fields, the animal and night rules, and the background rules. Every button
		// is registered with actionPerformed, which tells them apart by object identity.
		frame = new JFrame("Control");
		JPanel p = new JPanel();
		frame.add(p);
		// Main control panel
		mainPanel = new JPanel();
		mainPanel.setLayout(new GridLayout(0, 2));
		p.add(mainPanel);
		// Animal rules panel
		animalRulesPanel = new JPanel();
		animalRulesPanel.setLayout(new GridLayout(0, 1));
		p.add(animalRulesPanel);
		// Background rules panel
		backgroundRulesPanel = new JPanel();
		backgroundRulesPanel.setLayout(new GridLayout(0, 1));
		p.add(backgroundRulesPanel);
		// Establish controls for background rules
		backGroundRules = new HistogramRule[17];
		// The order of entries matters because setRuleSelected finds rules by name, while the
		// default selections below address them by index. The four GenericRangeOverRule entries
		// take a label, six integers and a percentage.
		backGroundRules[0] = new GenericRangeOverRule("BGD80A", 4, 5, 5, 6, 2, 4, 80.0);
		backGroundRules[1] = new GenericRangeOverRule("BGDSUM60", 10, 12, 10, 12, 8, 10, 60.0);
		backGroundRules[2] = new GenericRangeOverRule("BGDSUM75", 8, 10, 8, 11, 6, 9, 75.0);
		backGroundRules[3] = new GenericRangeOverRule("BGDSUM70", 8, 10, 10, 12, 6, 9, 70.0);
		backGroundRules[4] = new GBConditionalRedRule();
		backGroundRules[5] = new NothingOver25Rule();
		backGroundRules[6] = new Peak40_20Rule();
		backGroundRules[7] = new Peak35_15_Not0_A_Rule();
		backGroundRules[8] = new Peak35_15_Not0_B_Rule();
		backGroundRules[9] = new Peak35_15Not9Rule();
		backGroundRules[10] = new Peak35_15Rule();
		backGroundRules[11] = new TwoPeaks1BinRule();
		backGroundRules[12] = new Sum804BluePeaksRule();
		backGroundRules[13] = new Sum80Rule();
		backGroundRules[14] = new Sum90Rule();
		backGroundRules[15] = new BGDAVG25();
		backGroundRules[16] = new GrassRule();
		// Default selections
		backGroundRules[7].setSelected(false);
		// Every background rule except index 16 is switched off here; index 16 keeps whatever
		// selection its constructor gives it.
		backGroundRules[0].setSelected(false);
		backGroundRules[1].setSelected(false);
		backGroundRules[2].setSelected(false);
		backGroundRules[3].setSelected(false);
		backGroundRules[4].setSelected(false);
		backGroundRules[5].setSelected(false);
		backGroundRules[6].setSelected(false);
		backGroundRules[8].setSelected(false);
		backGroundRules[9].setSelected(false);
		backGroundRules[10].setSelected(false);
		backGroundRules[11].setSelected(false);
		backGroundRules[12].setSelected(false);
		backGroundRules[13].setSelected(false);
		backGroundRules[14].setSelected(false);
		backGroundRules[15].setSelected(false);
		// Animal rules
		animalRules = new HistogramRule[10];
		animalRules[0] = new Sum80ARule();
		animalRules[1] = new Sum80BRule();
		animalRules[2] = new Sum84Rule();
		animalRules[3] = new Sum80CRule();
		animalRules[4] = new Sum80DRule();
		animalRules[5] = new Peak80TwoPeaks50Rule();
		animalRules[6] = new FourPeaks10_A();
		animalRules[7] = new FourPeaks10_B();
		animalRules[8] = new TwoPeaksAllRangesA();
		animalRules[9] = new TwoPeaksAllRangesB();
		// All animal rules start deselected.
		for (int i = 0; i < animalRules.length; i++)
			animalRules[i].setSelected(false);
		// Night Rules
		nightBackgroundRules = new HistogramRule[0];
		// Now add animal rules to animal rules panel
		animalRulesPanel.add(new JLabel("Animal Rules:"));
		for (int i = 0; i < animalRules.length; i++)
			animalRulesPanel.add(animalRules[i]);
		animalRulesPanel.add(new JLabel("Night Background Rules:"));
		// nightBackgroundRules is empty, so this loop adds nothing under its label.
		for (int i = 0; i < nightBackgroundRules.length; i++)
			animalRulesPanel.add(nightBackgroundRules[i]);
		// Add background controls
		backgroundRulesPanel.add(new JLabel("Background Rules:"));
		for (int i = 0; i < backGroundRules.length; i++)
			backgroundRulesPanel.add(backGroundRules[i]);
		// Reduce by half button
		halfButton = new JButton("Half Resolution");
		mainPanel.add(halfButton);
		halfButton.addActionListener(this);
		// Blur 3x3 button
		blurButton = new JButton("3x3 Gaussian Blur");
		mainPanel.add(blurButton);
		blurButton.addActionListener(this);
		// Blur 7x7 button
		blurButton7 = new JButton("7x7 Gaussian Blur");
		mainPanel.add(blurButton7);
		blurButton7.addActionListener(this);
		// Brightness equalization button
		equalizeBrightnessButton = new JButton("Equalize Brightness");
		mainPanel.add(equalizeBrightnessButton);
		equalizeBrightnessButton.addActionListener(this);
		// Average field
		JPanel adjunct = new JPanel();
		mainPanel.add(adjunct);
		// The Deviation value is parsed as a double by makeAverageImage and getAverageColour; text
		// that is not a number makes them throw NumberFormatException.
		averageFactorField = new JTextField(" 1.0 ", 10);
		averageFactorField.setName("Deviation");
		adjunct.add(new JLabel(averageFactorField.getName() + ": "));
		adjunct.add(averageFactorField);
		// Average button
		averageButton = new JButton("Make Background Image");
		mainPanel.add(averageButton);
		averageButton.addActionListener(this);
		// Difference image button
		differenceButton = new JButton("Make Difference Images");
		mainPanel.add(differenceButton);
		differenceButton.addActionListener(this);
		// Find best image button
		bestImageButton = new JButton("Find Best Image");
		mainPanel.add(bestImageButton);
		bestImageButton.addActionListener(this);
		// Compute button
		computeButton = new JButton("Compute Region Counts");
		mainPanel.add(computeButton);
		computeButton.addActionListener(this);
		// Threshold difference images field
		adjunct = new JPanel();
		mainPanel.add(adjunct);
		// The threshold is compared with the sum of the three channels, so 60 corresponds to an
		// average of 20 per channel.
		thresholdTextField = new JTextField("  60  ", 10);
		thresholdTextField.setName("Threshold");
		adjunct.add(new JLabel(thresholdTextField.getName() + ": "));
		adjunct.add(thresholdTextField);
		// Threshold difference images button
		thresholdButton = new JButton("Threshold Difference Images");
		mainPanel.add(thresholdButton);
		thresholdButton.addActionListener(this);
		// Threshold original images button
		thresholdOriginalButton = new JButton("Threshold Original Images");
		mainPanel.add(thresholdOriginalButton);
		thresholdOriginalButton.addActionListener(this);
		// Erode and dilate
		erodeTextField = new JTextField(" 3 ");
		mainPanel.add(erodeTextField);
		// Erode difference images button
		erodeButton = new JButton("Erode Binary Image");
		mainPanel.add(erodeButton);
		// Dilate difference images button
		dilateButton = new JButton("Dilate Binary Image");
		mainPanel.add(dilateButton);
		erodeButton.addActionListener(this);
		dilateButton.addActionListener(this);
		// Erode and dilate original images buttons
		erodeOriginalButton = new JButton("Erode Original Image");
		mainPanel.add(erodeOriginalButton);
		erodeOriginalButton.addActionListener(this);
		dilateOriginalButton = new JButton("Dilate Original Image");
		mainPanel.add(dilateOriginalButton);
		dilateOriginalButton.addActionListener(this);
		// Median filter difference images
		medianFilterButton = new JButton("Median Filter Difference Image");
		mainPanel.add(medianFilterButton);
		medianFilterButton.addActionListener(this);
		// Invert image
		invertButton = new JButton("Invert Image");
		mainPanel.add(invertButton);
		invertButton.addActionListener(this);
		// Remove Background Fragment
		removeBackGroundRegions = new JButton("Del BG Fragments");
		mainPanel.add(removeBackGroundRegions);
		removeBackGroundRegions.addActionListener(this);
		// Determine eye regions button
		eyeRegionButton = new JButton("Determine Eye Regions");
		mainPanel.add(eyeRegionButton);
		eyeRegionButton.addActionListener(this);
		// Process eye regions button
		determineEyesButton = new JButton("Process Eyes");
		mainPanel.add(determineEyesButton);
		determineEyesButton.addActionListener(this);
		// Horizon line
		adjunct = new JPanel();
		mainPanel.add(adjunct);
		horizonField = new JTextField(" 1000 ", 10);
		horizonField.setName("Horizon Height");
		adjunct.add(new JLabel(horizonField.getName() + ": "));
		adjunct.add(horizonField);
		// Horizon button
		horizonLineButton = new JButton("Draw Horizon");
		mainPanel.add(horizonLineButton);
		horizonLineButton.addActionListener(this);
		// The horizon defaults to the first image's height, which Draw Horizon rejects as out of
		// range until the field is edited, since it requires line < height - 2.
		if (images != null && images.length > 0 && images[0] != null)
			horizonField.setText(images[0].getImage().getHeight() + "");
		// Box blur size and button
		boxBlurSize = new JTextField("  3  ");
		// The box blur size is parsed as an int and used as the kernel side; convolve needs an odd
		// side.
		mainPanel.add(boxBlurSize);
		boxBlurButton = new JButton("Box Blur");
		mainPanel.add(boxBlurButton);
		boxBlurButton.addActionListener(this);
		// Night time image
		adjunct = new JPanel();
		mainPanel.add(adjunct);
		nightTimeCheckBox = new JCheckBox();
		// Night Time starts checked when the first image reports night time; it decides which rule
		// set makeHistogramFromFragment hands to HistogramDisplay.
		if (images != null && images.length > 0 && images[0].isNightTime())
			nightTimeCheckBox.setSelected(true);
		adjunct.add(nightTimeCheckBox);
		adjunct.add(new JLabel("Night Time"));
		// Grey scale button
		greyScale = new JButton("Grey Scale");
		mainPanel.add(greyScale);
		greyScale.addActionListener(this);
		// Small edge detection and large image detect
		smallEdgeDetect = new JButton("Small Edge Detect");
		mainPanel.add(smallEdgeDetect);
		smallEdgeDetect.addActionListener(this);
		bigEdgeDetect = new JButton("Large Edge Detect");
		mainPanel.add(bigEdgeDetect);
		bigEdgeDetect.addActionListener(this);
		// Gamma adjust
		gammaButton = new JButton("Brighten");
		mainPanel.add(gammaButton);
		gammaButton.addActionListener(this);
		// Median filter image button
		medianFilterOriginalButton = new JButton("Median Filter Original Images");
		mainPanel.add(medianFilterOriginalButton);
		medianFilterOriginalButton.addActionListener(this);
		// Skeleton original button
		SkeletonButton = new JButton("Skeleton");
		mainPanel.add(SkeletonButton);
		SkeletonButton.addActionListener(this);
		// Skeleton 100 times original button
		MultipleSkeletonButton = new JButton("Skeleton 100");
		mainPanel.add(MultipleSkeletonButton);
		MultipleSkeletonButton.addActionListener(this);
		// focus
		focusButton = new JButton("focus");
		mainPanel.add(focusButton);
		focusButton.addActionListener(this);
		// End of panel stuff
		frame.pack();
		frame.setVisible(true);
		// Closing the control window ends the whole program, like closing any image window.
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				System.exit(0);
			};
		});
	}

	// Toggle background rules
	public void setRuleSelected(String rule, boolean selected) {
		// Names are compared, trimmed and ignoring case, with each rule's toString. The arrays are
		// searched in the order background, animal, night, and a later match replaces an earlier
		// one, so a name present in two arrays toggles only the last. An unmatched name is
		// reported on standard output and nothing changes.
		HistogramRule targetRule = null;
		for (int i = 0; i < backGroundRules.length; i++)
			if (backGroundRules[i] != null && backGroundRules[i].toString().trim().compareToIgnoreCase(rule.trim()) == 0)
				targetRule = backGroundRules[i];
		for (int i = 0; i < animalRules.length; i++)
			if (animalRules[i] != null && animalRules[i].toString().trim().compareToIgnoreCase(rule.trim()) == 0)
				targetRule = animalRules[i];
		for (int i = 0; i < nightBackgroundRules.length; i++)
			if (nightBackgroundRules[i] != null && nightBackgroundRules[i].toString().trim().compareToIgnoreCase(rule.trim()) == 0)
				targetRule = nightBackgroundRules[i];
		if (targetRule != null)
			targetRule.setSelected(selected);
		else
			System.out.println("Error: No matching rule \"" + rule + "\"");
	}

	/**
	 * average intensity of colors and overall
	 * 
	 * @param image
	 *            Image to look at
	 * @return average intensity 0, 1, 2 is RGB average 3 is overall average
	 */
	public static double[] averageIntensity(BufferedImage image) {
		// Sums each channel over every pixel and divides by the pixel count; results[3] is the
		// mean of the three channel means. A 2x1 image of (255, 0, 0) and (0, 0, 255) gives
		// (127.5, 0, 127.5, 85). A zero-size image divides by zero and yields NaN.
		double redTotal = 0, greenTotal = 0, blueTotal = 0;
		long count = 0;
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++) {
				redTotal += getRed(image.getRGB(x, y));
				greenTotal += getGreen(image.getRGB(x, y));
				blueTotal += getBlue(image.getRGB(x, y));
				count++;
			}
		double[] results = new double[4];
		results[0] = redTotal / (double) count;
		results[1] = greenTotal / (double) count;
		results[2] = blueTotal / (double) count;
		results[3] = (redTotal + greenTotal + blueTotal) / (3.0 * (double) count);
		return results;
	}

	/**
	 * Scans the inclusive square from (squarex, squarey) to (squarex + width, squarey + height),
	 * so width 10 covers 11 columns. Pixels outside the image or with alpha 0 are skipped, which
	 * leaves out the unknown marker and in-progress fill pixels, both of which have alpha 0.
	 * Returns mean red plus mean blue (0 to 510), green excluded, or -1 when no pixel qualified.
	 */
	public double getAverageColourofSquare(BufferedImage image, int squarex, int squarey,
			int width, int height) {
		double redTotal = 0, blueTotal = 0;
		double average = 0;
		double count = 0;
		for (int x = squarex; x <= width + squarex; x++) {
			for (int y = squarey; y <= height + squarey; y++) {
				// will look for out of bounds when calculating square
				if (x >= 0 && x < image.getWidth() && y >= 0 && y < image.getHeight()
						&& getAlpha(image.getRGB(x, y)) != 0) {
					redTotal += getRed(image.getRGB(x, y));
					blueTotal += getBlue(image.getRGB(x, y));
					count++;
				}
			}
		}
		if (count == 0)
			return -1;
		average = (redTotal / count + blueTotal / count);
		return average;
	}

	/*
	 * get average colour of x,y position for red, green and blue (returns as an array) uses the loaded images
	 */
	public double[] getAverageColour(int x, int y) {
		// Returns the per-channel mean at (x, y) across all loaded images, each in 0..255. The
		// Deviation field is parsed first, so non-numeric text throws NumberFormatException even
		// though the factor does not enter the result; x and y must lie inside every image.
		double redTotal = 0, greenTotal = 0, blueTotal = 0;
		double redAverage = 0;
		double greenAverage = 0;
		double blueAverage = 0;
		double factor = Double.parseDouble(averageFactorField.getText().trim());
		for (int i = 0; i < images.length; i++) {
			redTotal = redTotal + getRed(images[i].getImage().getRGB(x, y));
			greenTotal = greenTotal + getGreen(images[i].getImage().getRGB(x, y));
			blueTotal = blueTotal + getBlue(images[i].getImage().getRGB(x, y));
		}
		redAverage = redTotal / images.length;
		greenAverage = greenTotal / images.length;
		blueAverage = blueTotal / images.length;
		double[] average = { redAverage, greenAverage, blueAverage };
		return average;
	}

	/**
	 * make background based around standard deviation
	 * 
	 * @param factor
	 *            Number of standard deviations to use
	 */
	public void standardDeviationBackground(double factor, double[] total, String[][] majorityReport) {
		// for threshold
		int size = average.getHeight() * average.getWidth();
		// Each threshold is the mean per-pixel standard deviation of that channel over the whole
		// image, scaled by factor: a red total of 61440 over 640x480 pixels gives 0.2, and with
		// factor 1.2 the threshold is 0.24. A pixel counts as stable only when all three of its
		// own deviations fall below their thresholds, so a larger factor accepts more pixels.
		double threshold_red = (total[0] / size) * factor;
		double threshold_green = (total[1] / size) * factor;
		double threshold_blue = (total[2] / size) * factor;
		// what a pixel should be if motion was removed (best estimate)
		for (int y = 0; y < average.getHeight(); y++) {
			if (y % 100 == 0)
				System.out.print(".");
			for (int x = 0; x < average.getWidth(); x++) {
				double redTotal = 0, greenTotal = 0, blueTotal = 0;
				for (int i = 0; i < images.length; i++) {
					redTotal = redTotal + getRed(images[i].getImage().getRGB(x, y));
					greenTotal = greenTotal + getGreen(images[i].getImage().getRGB(x, y));
					blueTotal = blueTotal + getBlue(images[i].getImage().getRGB(x, y));
				}
				// The mean and the population standard deviation (dividing by the image count, not
				// count - 1) are recomputed for each pixel from the source images, since only the
				// summed deviations are passed in.
				double red_mean = redTotal / images.length;
				double green_mean = greenTotal / images.length;
				double blue_mean = blueTotal / images.length;
				double redDeviationTotal = 0, greenDeviationTotal = 0, blueDeviationTotal = 0;
				// (x - mean)^2
				for (int i = 0; i < images.length; i++) {
					redDeviationTotal = redDeviationTotal
							+ (getRed(images[i].getImage().getRGB(x, y)) - red_mean)
							* (getRed(images[i].getImage().getRGB(x, y)) - red_mean);
					greenDeviationTotal = greenDeviationTotal
							+ (getGreen(images[i].getImage().getRGB(x, y)) - green_mean)
							* (getGreen(images[i].getImage().getRGB(x, y)) - green_mean);
					blueDeviationTotal = blueDeviationTotal
							+ (getBlue(images[i].getImage().getRGB(x, y)) - blue_mean)
							* (getBlue(images[i].getImage().getRGB(x, y)) - blue_mean);
				}
				double redStandardDeviation = Math.sqrt(redDeviationTotal / images.length);
				double greenStandardDeviation = Math.sqrt(greenDeviationTotal / images.length);
				double blueStandardDeviation = Math.sqrt(blueDeviationTotal / images.length);
				if (x == 5 && y == 14) {
					double overallStandardDeviation = redStandardDeviation
							+ greenStandardDeviation + blueStandardDeviation;
				}
				double redTotalBackGroundTotal = 0;
				double greenTotalBackGroundTotal = 0;
				double blueTotalBackGroundTotal = 0;
				int backGroundCount = 0;
				// Stable pixels take the truncated channel means and are marked (1, 1, 1) in
				// colorMap. Every other pixel becomes the transparent white of makeColour(1, 255,
				// 255, 255), the marker isUnknown looks for, which FindBackgroundFragments and the
				// fill methods then treat as unresolved.
				if (redStandardDeviation < threshold_red && greenStandardDeviation < threshold_green
						&& blueStandardDeviation < threshold_blue) {
					{
						double redBackgroundAverage = redTotalBackGroundTotal / backGroundCount;
						double greenBackgroundAverage = greenTotalBackGroundTotal / backGroundCount;
						double blueBackgroundAverage = blueTotalBackGroundTotal / backGroundCount;
						average.setRGB(x, y, makeColour((int) red_mean, (int) green_mean, (int) blue_mean));
						colorMap.setRGB(x, y, makeColour(1, 1, 1));
					}

				} else {
					// With exactly three images, each unstable pixel is coloured in colorMap by
					// its majorityReport pattern, so pixels where the same images agree share a
					// colour; with any other image count colorMap keeps whatever those pixels held
					// before.
					average.setRGB(x, y, makeColour(1, 255, 255, 255));
					if (images.length == 3) {
						if (majorityReport[x][y].equals("001")) {
							colorMap.setRGB(x, y, makeColour(0, 0, 250));
						} else if (majorityReport[x][y].equals("011")) {
							colorMap.setRGB(x, y, makeColour(0, 125, 125));
						} else if (majorityReport[x][y].equals("010")) {
							colorMap.setRGB(x, y, makeColour(0, 250, 0));
						} else if (majorityReport[x][y].equals("110")) {
							colorMap.setRGB(x, y, makeColour(125, 125, 0));
						} else if (majorityReport[x][y].equals("100")) {
							colorMap.setRGB(x, y, makeColour(250, 0, 0));
						} else if (majorityReport[x][y].equals("000")) {
							colorMap.setRGB(x, y, makeColour(125, 0, 125));
						} else if (majorityReport[x][y].equals("111")) {
							colorMap.setRGB(x, y, makeColour(229, 204, 255));
						} else if (majorityReport[x][y].equals("101")) {
							colorMap.setRGB(x, y, makeColour(153, 0, 76));
						}
					}
				}
			}
		}
	}

	/**
	 * Returns false as soon as type_check equals an entry of data and true when none matches, so
	 * true means absent. An empty array gives true, and a null entry never matches because equals
	 * is called on type_check.
	 */
	public boolean inArray(String type_check, String[] data) {
		for (int i = 0; i < data.length; i++) {
			if (type_check.equals(data[i])) {
				return false;
			}
		}
		return true;
	}

	// get a color value for a specific colour map fragment
	public double[] getAverageColourOfFragment(fragment f) {
		// Flood-fills from the fragment's start over four-connected pixels sharing the start
		// pixel's majorityReport pattern, using a visited grid instead of recolouring, so neither
		// average nor the source images change. For each image it returns mean red plus mean green
		// plus mean blue over the fill, 0 to 765: a fragment of (10, 20, 30) and (30, 40, 50)
		// scores 20 + 30 + 40 = 90. The start pixel is always counted, so fragment_size is at
		// least 1.
		String fragmentType = f.getFragmentType();
		int startX = f.getX();
		int startY = f.getY();
		Stack stack = new Stack();
		int[][] visited = new int[images[0].getImage().getWidth()][images[0].getImage().getHeight()];
		BufferedImage image =average;
		int fragment_size = 0;
		String areaType = "";
		areaType = f.getFragmentType();
		double[][] colour = new double[images.length][3];
		stack.push(new PixelNode(startX, startY));
		// The pattern used is read from majorityReport at the start pixel, replacing the value
		// taken from the fragment's stored type.
		areaType = majorityReport[startX][startY];
		while (!stack.isEmpty()) {
			PixelNode node = (PixelNode) stack.pop();
			// A pixel pushed twice is counted once.
			if (visited[node.getX()][node.getY()] != 1 && majorityReport[node.getX()][node.getY()].equals(areaType)) {
				fragment_size++;
				visited[node.getX()][node.getY()] = 1;
				for (int i = 0; i < images.length; i++) {
					colour[i][0] =colour[i][0]+  getRed(images[i].getImage().getRGB(node.getX(), node.getY()));
					colour[i][1] = colour[i][1]+ getGreen(images[i].getImage().getRGB(node.getX(), node.getY()));
					colour[i][2] = colour[i][2]+  getBlue(images[i].getImage().getRGB(node.getX(), node.getY()));
				}
				if ((node.getY() - 1 >= 0) && (visited[node.getX()][node.getY() - 1] != 1))
					stack.push(new PixelNode(node.getX(), node.getY() - 1));
				if ((node.getX() - 1 >= 0) && (visited[node.getX() - 1][node.getY()] != 1))
					stack.push(new PixelNode(node.getX() - 1, node.getY()));
				if ((node.getY() + 1 < image.getHeight()) && (visited[node.getX()][node.getY() + 1] != 1))
					stack.push(new PixelNode(node.getX(), node.getY() + 1));
				if ((node.getX() + 1 < image.getWidth()) && (visited[node.getX() + 1][node.getY()] != 1))
					stack.push(new PixelNode(node.getX() + 1, node.getY()));
			}
		}
		double[] totalColour = new double[images.length];
		for (int i = 0; i < images.length; i++) {
			totalColour[i] =  colour[i][0]/fragment_size + colour[i][1]/fragment_size + colour[i][2]/fragment_size;
		}
		return totalColour;
	}

	// Type of the fragment in temp, or "" if that type is already in colourFragment
	public String getType(Node temp, String[] colourFragment) {
		// Only the node passed in is examined: the block runs at most once, and advancing the
		// local temp at its end does not affect the caller. With colourFragment {"101", "", ""}, a
		// node of type "101" yields "" and one of type "011" yields "011".
		boolean not_null = true;
		String type = "";
		if (not_null && temp != null) {
			if (temp == null)
				System.out.println("Error, temp is null!");
			if (temp.getData() == null)
				System.out.println("Error getData() is null");
			if (temp.getData().getFragmentType() == null)
				System.out.println("error getFragmentType() is null");
			type = temp.getData().getFragmentType();
			if (inArray(type, colourFragment) == true) {
				not_null = false;
				return type;
			}
			temp = temp.getNext();
		}
		return "";
	}

	// compares colour map fragments. Needs to be linked back to individual images data.
	public void compareColourMapFragments() {
		// colourFragment = type
		String[] colourFragment = new String[images.length];
		// At most one fragment per loaded image is scored, because both arrays are sized by
		// images.length: with three images only the first three nodes of fragmentList are used.
		// For each, getAverageColourOfFragment gives one colour score per image, and the image
		// whose score lies furthest below the sum of the other images' scores is chosen.
		double[][] colourAverage = new double[colourFragment.length][images.length];
		//best image per fragment
		int[] bestImagePerFragment = new int[images.length];
		for (int i = 0; i < colourFragment.length; i++) {
			colourFragment[i] = "";
		}
		Node temp = fragmentList.getHead();
		int identifier = 0;
		while (identifier < colourFragment.length && temp != null) {
			colourFragment[identifier] = getType(temp, colourFragment);
			colourAverage[identifier] = getAverageColourOfFragment(temp.getData());
			identifier++;
			temp = temp.getNext();
			// best_compare starts at 0 and the test uses >=, so a later image wins a tie and, if
			// every difference is negative, the choice stays at image 0. Scores 300, 200 and 250
			// give 450 - 300 = 150, 550 - 200 = 350 and 500 - 250 = 250, choosing image 1.
			double best_compare = 0;
			for (int originalImage = 0; originalImage < images.length; originalImage++) {
				double temp_average = colourAverage[identifier-1][originalImage];
				double average2 = 0;
				for (int compareImage = 0; compareImage < images.length; compareImage++) {
					if (compareImage != originalImage) {
						average2 +=colourAverage[identifier-1][compareImage];
					}
				}
				if (average2 - temp_average >= best_compare) {
					best_compare = average2 - temp_average;
					bestImagePerFragment[identifier-1] = originalImage;
				}
			}
		}
	}


	// Check if fragment is touching the edge of the image
	public boolean checkEdge(fragment f, BufferedImage image) {
		// Returns true only when the bounding box stays clear of a 3-pixel border on every side.
		// corners[0] and corners[1] are tested horizontally and corners[2] and corners[3]
		// vertically, the min x, max x, min y, max y order of the coordinates array
		// FindFragmentDiffImage hands to the fragment. In a 400-pixel-wide image right is 397, so
		// a box reaching x = 397 fails and one ending at 396 passes.
		int[] corners = f.getCorners();
		final int EDGE_LIMIT = 3;
		int left = EDGE_LIMIT;
		int right = image.getWidth() - EDGE_LIMIT;
		int top = EDGE_LIMIT;
		int bottom = image.getHeight() - EDGE_LIMIT;
		if (corners[0] < left)
			return false;
		if (corners[1] >= right)
			return false;
		if (corners[2] < top)
			return false;
		if (corners[3] >= bottom)
			return false;
		return true;
	}

	/**
	 * Paints each fragment's centre on average in red and accumulates the movement of the centres
	 * from one image to the next; fragments whose centre x is -1 are skipped for both. Only a 3x2
	 * block is painted because y stops before center_y + 1, and nothing is painted in row 0 or
	 * column 0. Needs average, averageAnimal and averageFrame, all set by makeAverageImage.
	 */
	public void centerOfMass(fragment[] f) {
		BufferedImage image = average;
		int x_difference = 0;
		int y_difference = 0;
		int x_old = 0;
		int x_new = 0;
		int y_old = 0;
		int y_new = 0;
		int first = -1;
		int second = -1;

		for (int i = 0; i < f.length; i++) {
			int center_x = 0;
			int center_y = 0;
			center_x = f[i].getCenterX();
			center_y = f[i].getCenterY();
			if (center_x != -1) {
				for (int x = center_x - 1; x <= center_x + 1; x++) {
					for (int y = center_y - 1; y < center_y + 1; y++) {
						if (x > 0 && x < image.getWidth()
								&& y > 0 && y < image.getHeight())
							image.setRGB(x, y, makeColour(255, 0, 0));
					}
				}
			}

			// The first usable centre only sets the reference point; each later one adds its
			// offset from the previous usable centre, so a skipped fragment is bridged rather than
			// restarting the sum.
			if (center_x != -1) {
				averageAnimal.setCenterPoints(center_x, center_y);
				if (first == -1) {
					x_old = center_x;
					y_old = center_y;
					first = center_x;
					second = center_y;
				} else {
					// How much does the object move each frame
					x_new = center_x;
					y_new = center_y;
					int horizontal_move = x_new - x_old;
					int vertical_move = y_new - y_old;
					x_old = center_x;
					y_old = center_y;

					x_difference = x_difference + horizontal_move;
					y_difference = y_difference + vertical_move;
				}
			}
		}
		// The movement is averaged over f.length - 1 steps and truncated toward zero; a single
		// image has no movement. For example, centers at x 100, 130 and 170 move 30 and 40, giving
		// 70 / 2 = 35.
		xDifference = f.length > 1 ? x_difference / (f.length - 1) : 0;
		yDifference = f.length > 1 ? y_difference / (f.length - 1) : 0;
		String direction = null;
		// Horizontal wins only when strictly larger than vertical, so equal magnitudes, including
		// no movement at all, are treated as vertical, and zero vertical movement reads as top.
		if (Math.abs(xDifference) > Math.abs(yDifference)) {
			if (xDifference > 0)
				direction = "right";
			else
				direction = "left";
		} else {
			if (yDifference > 0)
				direction = "bottom";
			else
				direction = "top";
		}
		averageFrame.repaint();
	}

	public int getXDifference() {
		return xDifference;
	}

	public int getYDifference() {
		return yDifference;
	}

	public float getAverageAnimalCount() {
		return averageAnimalCount;
	}

	/**
	 * Find best difference image (largest single fragment) Returns array offset of image or -1 if none is found
	 * 
	 * @return Best background or -1
	 */
	public int FindBestImage() {
		// f starts with a default fragment per difference image, which any larger candidate found
		// in that image replaces.
		fragment[] f = new fragment[differences.length];
		ArrayList possible = new ArrayList();
		for (int i = 0; i < f.length; i++)
			f[i] = new fragment();
		// Each white pixel starts a fill that paints its whole fragment (255, 100, 100), so the
		// fragment's other pixels are no longer white and every fragment is measured once.
		// possible collects, per image, the sizes of all its fragments. FindFragmentDiffImage
		// reads majorityReport, so makeAverageImage must have run.
		for (int i = 0; i < differences.length; i++) {
			ArrayList fragmentSizes = new ArrayList();
			for (int y = 0; y < differences[i].getImage().getHeight(); y++)
				for (int x = 0; x < differences[i].getImage().getWidth(); x++) {
					if (isWhite(differences[i].getImage(), x, y)) {
						fragment candidate = FindFragmentDiffImage(x, y, differences[i].getImage());
						fragmentSizes.add(candidate.getSize());
						if (candidate.getSize() > f[i].getSize())
							f[i] = candidate;
					}
				}
			possible.add(fragmentSizes);
		}
		// RESTORE COLOUR
		for (int i = 0; i < differences.length; i++)
			for (int y = 0; y < differences[i].getImage().getHeight(); y++)
				for (int x = 0; x < differences[i].getImage().getWidth(); x++) {
					// Starting FindFragmentDiffImage on a red pixel repaints the whole red region
					// with makeColour(1, 255, 255, 255): red, green and blue return to 255, so
					// isWhite accepts those pixels again, while their alpha becomes 0.
					if (isRed(differences[i].getImage(), x, y)) {
						FindFragmentDiffImage(x, y, differences[i].getImage());
					}
				}
		// The preferred winner is the largest fragment that keeps clear of the border and covers
		// at most a third of its image: for 640x480 that is 307200 / 3 = 102400 pixels. If none
		// qualifies, the largest fragment of any kind wins, and location stays -1 only when no
		// fragment size exceeds 0.
		int highestsize = 0;
		int location = -1;
		for (int i = 0; i < differences.length; i++) {
			if (f[i].getSize() > highestsize) {
				int TOTAL = differences[i].getImage().getWidth() * differences[i].getImage().getHeight();
				int max_total = TOTAL / 3;
				if (checkEdge(f[i], images[i].getImage()) == true && f[i].getSize() <= max_total) {
					highestsize = f[i].getSize();
					location = i;
				}
			}
		}
		if (location == -1) {
			for (int i = 0; i < differences.length; i++) {
				if (f[i].getSize() > highestsize) {
					highestsize = f[i].getSize();
					location = i;
				}
			}
		}
		// With a winner, centerOfMass records the movement across all largest fragments, then each
		// fragment at least half the size of its own image's largest is counted as a possible
		// animal. An image with sizes 400, 250 and 100 contributes 2, and averageAnimalCount
		// divides the total by the number of images.
		if (location != -1) {
			centerOfMass(f);
			int counter = 0;
			for (int i = 0; i < possible.size(); i++) {
				int main_size = f[i].getSize();
				ArrayList error = (ArrayList) possible.get(i);
				for (int a = 0; a < error.size(); a++) {
					int possibleMainError = (Integer) error.get(a);
					float possibleMainError_float = (float) possibleMainError;
					if ((possibleMainError_float / main_size) >= 0.5) {
						System.out.println("Possible animal: " + possibleMainError + " in image " + i);
						counter++;
					}
				}
			}
			averageAnimalCount = (float) counter / (float) possible.size();
		}
		bestImageSize = highestsize;
		return location;
	}

	public int BestImageSize() {
		return bestImageSize;
	}

	/**
	 * Find largest fragments in average for background fragment detection
	 * 
	 * @param justCheck
	 *            True if the fragments found are to be recorded
	 */
	public void FindBackgroundFragments(boolean justCheck) {
		// The first sweep fills each unknown region of average through FindLargestFragment, which
		// paints it opaque (255, 100, 100) and raises averagesLargestFragment; the second sweep
		// starts a fill on each red pixel, which turns the region back into the transparent-white
		// unknown marker. average ends as it started, with the size figures updated and, when
		// justCheck is true, the fragments appended to fragmentList. Adjacent unknown pixels with
		// different majorityReport patterns become separate fragments.
		averagesFragmentCount = 0;
		averagesLargestFragment = 0;
		BufferedImage image = average;
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++) {
				if (isUnknown(average, x, y)) {
					FindLargestFragment(x, y, justCheck);
					averagesFragmentCount++;
				}
			}
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++) {
				if (isRed(average, x, y)) {
					FindLargestFragment(x, y, justCheck);
					averagesFragmentCount++;
				}
			}
	}

	// fill image with the image that displays the largest fragment.
	public void findFragmentsColour(int startX, int startY, String[][] majorityReport) {
		// Fills the unknown region at the start pixel over four-connected pixels with the same
		// majorityReport pattern, marking them with makeColour(1, 255, 100, 100) so they stop
		// matching isUnknown. top and bottom track the smallest and largest x, left and right the
		// smallest and largest y. If the start pixel is not unknown, nothing is filled and
		// fragment_size stays 0.
		Stack stack = new Stack();
		Stack stack2 = new Stack();
		int fragment_size = 0;
		BufferedImage image = average;
		String areaType = "";
		double[][] colour = new double[images.length][3];
		int bottom = startX;
		int top = startX;
		int left = startY;
		int right = startY;
		// Start recording if startX & startY is unknown
		if (isUnknown(image, startX, startY)) {
			stack.push(new PixelNode(startX, startY));
			areaType = majorityReport[startX][startY];
		}
		// Calculate the fragment
		while (!stack.isEmpty()) {
			PixelNode node = (PixelNode) stack.pop();
			if (majorityReport[node.getX()][node.getY()].equals(areaType)) {
				fragment_size++;
				image.setRGB(node.getX(), node.getY(), makeColour(1, 255, 100, 100));
				double[] colour_average = getAverageColour(node.getX(), node.getY());
				for (int i = 0; i < images.length; i++) {
					colour[i][0] =colour[i][0]+  getRed(images[i].getImage().getRGB(node.getX(), node.getY()));
					colour[i][1] = colour[i][1]+ getGreen(images[i].getImage().getRGB(node.getX(), node.getY()));
					colour[i][2] = colour[i][2]+  getBlue(images[i].getImage().getRGB(node.getX(), node.getY()));
				}
				if (top > node.getX())
					top = node.getX();
				if (bottom < node.getX())
					bottom = node.getX();
				if (left > node.getY())
					left = node.getY();
				if (right < node.getY())
					right = node.getY();
				stack2.push(new PixelNode(node.getX(), node.getY()));
				if ((node.getY() - 1 >= 0) && isUnknown(image, node.getX(), node.getY() - 1))
					stack.push(new PixelNode(node.getX(), node.getY() - 1));
				if ((node.getX() - 1 >= 0) && isUnknown(image, node.getX() - 1, node.getY()))
					stack.push(new PixelNode(node.getX() - 1, node.getY()));
				if ((node.getY() + 1 < image.getHeight()) && isUnknown(image, node.getX(), node.getY() + 1))
					stack.push(new PixelNode(node.getX(), node.getY() + 1));
				if ((node.getX() + 1 < image.getWidth()) && isUnknown(image, node.getX() + 1, node.getY()))
					stack.push(new PixelNode(node.getX() + 1, node.getY()));
			}
		}
		// totalColour[i] is image i's mean red plus mean green plus mean blue over the fragment.
		double[] totalColour = new double[images.length];
		for (int i = 0; i < images.length; i++) {
			totalColour[i] =  colour[i][0]/fragment_size + colour[i][1]/fragment_size + colour[i][2]/fragment_size;
		}
		// The box grows 2 pixels each way and is clipped at 0 on the low side; on the high side
		// the padding is taken back only when the padded value exceeds the image size. With width
		// 400, a bottom of 397 becomes 399, while 399 becomes 401 and goes back to 399.
		int padding = 2;
		bottom = bottom + padding;
		if (bottom > average.getWidth()) {
			bottom = bottom - padding;
		}
		right = right + padding;
		if (right > average.getHeight()) {
			right = right - padding;
		}
		top = top - padding;
		if (top < 0) {
			top = 0;
		}
		left = left - padding;
		if (left < 0) {
			left = 0;
		}
		// The padded box is split into four quadrants, and their red-plus-blue averages are
		// compared with each image's totalColour; the image with the smallest summed absolute
		// difference, the first one on a tie, repaints the fragment.
		int squareWidth = (bottom - top) / 2;
		int squareHeight = (right - left) / 2;
		double top_left_average = getAverageColourofSquare(average, top, left, squareWidth, squareHeight);
		double top_right_average = getAverageColourofSquare(average, top + squareWidth, left, squareWidth, squareHeight);
		double bottom_left_average = getAverageColourofSquare(average, top, left + squareHeight, squareWidth, squareHeight);
		double bottom_right_average = getAverageColourofSquare(average, top + squareWidth, left + squareHeight, squareWidth, squareHeight);
		double smallest_difference = -1;
		int best_image = 0;
		for (int i = 0; i < images.length; i++) {
			double total_difference = 0;
			total_difference = total_difference + Math.abs((totalColour[i] - top_left_average));
			total_difference = total_difference + Math.abs((totalColour[i] - top_right_average));
			total_difference = total_difference + Math.abs((totalColour[i] - bottom_left_average));
			total_difference = total_difference + Math.abs((totalColour[i] - bottom_right_average));
			if (i == 0) {
				smallest_difference = total_difference;
			}
			if (smallest_difference > total_difference) {
				smallest_difference = total_difference;
				best_image = i;
			}
		}
		while (!stack2.isEmpty()) { // Paint the fragment from the best image
			PixelNode node = (PixelNode) stack2.pop();
			average.setRGB(node.getX(), node.getY(),
					makeColour(getRed(images[best_image].getImage().getRGB(node.getX(), node.getY())),
							getGreen(images[best_image].getImage().getRGB(node.getX(), node.getY())),
							getBlue(images[best_image].getImage().getRGB(node.getX(), node.getY()))));
		}
	}

	/**
	 * Average edge detection strength over a rectangular region
	 * 
	 * @return average strength per channel, or -1 values if the region is too small
	 */
	public double[] edgeDetectIntensity(BufferedImage image, int xStart, int xEnd, int yStart, int yEnd) {
		// The kernel gives 1 to the centre and -0.125 to each of the eight neighbours, so a flat
		// patch sums to 0 and a lone pixel of 200 on black gives 200. Only pixels at least one
		// step inside the half-open ranges are visited: xStart 10 and xEnd 14 visit x = 11 and 12.
		// The neighbours read must lie inside the image.
		double[][] kernel = { { -0.125, -0.125, -0.125 }, { -0.125, 1.0, -0.125 }, { -0.125, -0.125, -0.125 } };
		double[] intensity = new double[3];
		for (int i = 0; i < 3; i++)
			intensity[i] = -1;
		int pixels = 0;
		for (int y = kernel.length / 2 + yStart; y < yEnd - kernel.length / 2; y++)
			for (int x = kernel[0].length / 2 + xStart; x < xEnd - kernel[0].length / 2; x++) {
				pixels++;
				double redTotal = 0, blueTotal = 0, greenTotal = 0;
				int count = 0;
				for (int deltaY = -kernel.length / 2; deltaY <= kernel.length / 2; deltaY++)
					for (int deltaX = -kernel[0].length / 2; deltaX <= kernel[0].length / 2; deltaX++) {
						// Only use pixels that are not transparent
						if (getAlpha(image.getRGB(x + deltaX, y + deltaY)) != 0) {
							redTotal = redTotal
									+ getRed(image.getRGB(x + deltaX, y + deltaY))
									* kernel[deltaX + kernel[0].length / 2][deltaY + kernel.length / 2];
							greenTotal = greenTotal
									+ getGreen(image.getRGB(x + deltaX, y + deltaY))
									* kernel[deltaX + kernel[0].length / 2][deltaY + kernel.length / 2];
							blueTotal = blueTotal
									+ getBlue(image.getRGB(x + deltaX, y + deltaY))
									* kernel[deltaX + kernel[0].length / 2][deltaY + kernel.length / 2];
							count++;
						}
					}
				// Each visited pixel adds the absolute response of each channel, and the sums are
				// averaged over the visited pixels; when none were visited every entry stays -1,
				// the marker callers test in element 0.
				if (redTotal < 0)
					redTotal = -redTotal;
				if (greenTotal < 0)
					greenTotal = -greenTotal;
				if (blueTotal < 0)
					blueTotal = -blueTotal;
				intensity[0] += redTotal;
				intensity[1] += greenTotal;
				intensity[2] += blueTotal;
			}
		if (pixels != 0)
			for (int i = 0; i < 3; i++)
				intensity[i] /= (double) pixels;
		return intensity;
	}

	// Sum of absolute differences between two arrays
	public double getTotalDiff(double[] first, double[] second) {
		// The loop runs over first's length, so second must be at least as long: {1, 5, 3} against
		// {2, 2, 3} gives 1 + 3 + 0 = 4.
		double total = 0;
		for (int i = 0; i < first.length; i++)
			total += Math.abs(first[i] - second[i]);
		return total;
	}

	/**
	 * Fill in fragments using average and then choose best image based upon edge detection
	 * 
	 * @param startX
	 *            Starting X coordinate
	 * @param startY
	 *            Starting Y coordinate
	 * @param majorityReport
	 *            Average image information from average images
	 */
	public void findFragmentsEdgeDetect(int startX, int startY, String[][] majorityReport) {
		// Uses the same unknown-region fill as findFragmentsColour, then picks a source image by
		// texture instead of colour: edge strength inside the fragment's box in each image is
		// compared with edge strength in bands of average beside the box. Here too top and bottom
		// hold the x extremes and left and right the y extremes.
		Stack stack = new Stack();
		Stack stack2 = new Stack();
		// Set up
		int fragment_size = 0;
		BufferedImage image = average;
		String areaType = "";
		double[][] colour = new double[images.length][3];
		// Coordinates of fragments as we scan along
		int bottom = startX;
		int top = startX;
		int left = startY;
		int right = startY;
		// Start recording if startX & startY is unknown
		if (isUnknown(image, startX, startY)) {
			stack.push(new PixelNode(startX, startY));
			areaType = majorityReport[startX][startY];
		}
		// Calculate the fragment
		while (!stack.isEmpty()) {
			PixelNode node = (PixelNode) stack.pop();
			if (majorityReport[node.getX()][node.getY()].equals(areaType)) {
				fragment_size++;
				image.setRGB(node.getX(), node.getY(), makeColour(1, 255, 100, 100));
				double[] colour_average = getAverageColour(node.getX(), node.getY());
				// Scan coordinates
				if (top > node.getX())
					top = node.getX();
				if (bottom < node.getX())
					bottom = node.getX();
				if (left > node.getY())
					left = node.getY();
				if (right < node.getY())
					right = node.getY();
				// Record for painting of best image
				stack2.push(new PixelNode(node.getX(), node.getY()));
				// Add connectivity
				if ((node.getY() - 1 >= 0) && isUnknown(image, node.getX(), node.getY() - 1))
					stack.push(new PixelNode(node.getX(), node.getY() - 1));
				if ((node.getX() - 1 >= 0) && isUnknown(image, node.getX() - 1, node.getY()))
					stack.push(new PixelNode(node.getX() - 1, node.getY()));
				if ((node.getY() + 1 < image.getHeight()) && isUnknown(image, node.getX(), node.getY() + 1))
					stack.push(new PixelNode(node.getX(), node.getY() + 1));
				if ((node.getX() + 1 < image.getWidth()) && isUnknown(image, node.getX() + 1, node.getY()))
					stack.push(new PixelNode(node.getX() + 1, node.getY()));
			}
		}
		// A fragment whose x span or y span is 3 or less is painted back to the unknown marker
		// instead of being filled from an image; with top 10 and bottom 13 the span is 3, so the
		// fragment is blanked.
		final int minimum = 3;
		int width = bottom - top; // Rounds down
		int height = right - left; // Round down
		// If too small then blank them
		if (width <= minimum || height <= minimum) {
			while (!stack2.isEmpty()) { // Blank the fragment
				PixelNode node = (PixelNode) stack2.pop();
				average.setRGB(node.getX(), node.getY(), makeColour(1, 255, 255, 255));
			}
		} else if (height > minimum && width > minimum) {
			double[] top_region = new double[3]; // Find top region
			double[] bottom_region = new double[3];
			double[] left_region = new double[3];// Find lefthand region
			double[] right_region = new double[3];
			// Find top region
			int start = left - height;
			// Each band is as thick as the box in that direction and is clipped to the image; a
			// box with y from 50 to 60 (height 10) gets a band above it covering y 40 to 50.
			if (start < 0)
				start = 0;
			if (start != left)
				top_region = edgeDetectIntensity(average, top, bottom, start, left);
			// Find bottom region
			start = right + height;
			if (start > image.getHeight())
				start = image.getHeight();
			if (start != left)
				bottom_region = edgeDetectIntensity(average, top, bottom, right, start);
			// Find lefthand region
			start = top - width;
			if (start < 0)
				start = 0;
			if (start != top)
				left_region = edgeDetectIntensity(average, start, top, left, right);
			// Find righthand region
			start = bottom + width;
			if (start > image.getWidth())
				start = image.getWidth();
			if (start != top)
				right_region = edgeDetectIntensity(average, bottom, start, left, right);
			// Loop through images
			double[] best_colour = new double[3];
			// smallest_difference starts at 255, so a band match counts only when its summed
			// difference is below 255; if none is, image 0 is used. Each image is tested against
			// every band, the closest pairing overall wins, and regions names the band that
			// matched.
			int best_image = 0;
			double smallest_difference = 255;
			double best_difference = 0;
			String regions = "";
			for (int i = 0; i < images.length; i++) {
				// Scan colour
				double[] currentColourBest = edgeDetectIntensity(images[i].getImage(), top, bottom, left, right);
				// Top
				if (top_region[0] != -1) {
					best_difference = getTotalDiff(top_region, currentColourBest);
					if (best_difference < smallest_difference) {
						smallest_difference = best_difference;
						best_image = i;
						regions = "top";
					}
				}
				// Bottom
				if (bottom_region[0] != -1) {
					best_difference = getTotalDiff(bottom_region, currentColourBest);
					if (best_difference < smallest_difference) {
						smallest_difference = best_difference;
						best_image = i;
						regions = "bottom";
					}
				}
				// left
				if (left_region[0] != -1) {
					best_difference = getTotalDiff(left_region, currentColourBest);
					if (best_difference < smallest_difference) {
						smallest_difference = best_difference;
						best_image = i;
						regions = "left";
					}
				}
				// right
				if (right_region[0] != -1) {
					best_difference = getTotalDiff(right_region, currentColourBest);
					if (best_difference < smallest_difference) {
						smallest_difference = best_difference;
						best_image = i;
						regions = "right";
					}
				}
				if (top > 150 && top < 180 && left > 225 && left < 275) {
					System.out.println("bestImage is: " + best_image);
					System.out.println("regions is " + regions);
				}
			}

			System.out.println("best image: " + best_image);
			System.out.println("best region is: " + regions + " x,y" + top + ", " + left);
			// Now draw image
			while (!stack2.isEmpty()) { // Paint the fragment from the best image
				// Fragment pixels are repainted from the chosen image, which replaces their
				// alpha-0 marker with opaque colour.
				PixelNode node = (PixelNode) stack2.pop();
				average.setRGB(node.getX(), node.getY(),
						makeColour(getRed(images[best_image].getImage().getRGB(node.getX(), node.getY())),
								getGreen(images[best_image].getImage().getRGB(node.getX(), node.getY())),
								getBlue(images[best_image].getImage().getRGB(node.getX(), node.getY()))));
				if (node.getX() > 150 && node.getX() < 180 && node.getY() > 225 && node.getY() < 275) {
					image.setRGB(node.getX(), node.getY(), makeColour(150, 155, 0));
				}
			}
		}
	}

	/**
	 * Placeholder for finding the best image; does nothing
	 */
	public void bestImage() {
		int image = -1; // final difference image value
	}

	/**
	 * Build the background (average) image and the colour map, then display them
	 */
	public void makeAverageImage() {
		// Both images start fully transparent black (ARGB zero) at the size of images[0]; all
		// images must share that size, since pixels are read at the same coordinates in each.
		average = new BufferedImage(images[0].getImage().getWidth(), images[0].getImage().getHeight(), BufferedImage.TYPE_INT_ARGB);
		colorMap = new BufferedImage(images[0].getImage().getWidth(), images[0].getImage().getHeight(), BufferedImage.TYPE_INT_ARGB);

		// The Deviation factor sets the band for majorityReport only; the background pass below
		// uses its own factor, divideby.
		double factor = Double.parseDouble(averageFactorField.getText().trim());
		// If deviation within deviation*this then accept as background
		// Make initial pass
		double[] total_standard_deviation = new double[3];
		double[] highest_standard_deviation = new double[3];
		// Fill in total_standard_deviation with empty value
		majorityReport = new String[average.getWidth()][average.getHeight()];
		for (int i = 0; i < total_standard_deviation.length; i++) {

			total_standard_deviation[i] = 0;
			highest_standard_deviation[i] = 0;
		}

		// how a pixel should react given the deviation
		for (int y = 0; y < average.getHeight(); y++) {
			if (y % 100 == 0)
				System.out.print(".");
			for (int x = 0; x < average.getWidth(); x++) {
				// First pass: per pixel, the mean and population standard deviation of each
				// channel across the images, plus the majorityReport string. The deviations summed
				// over all pixels become the thresholds of standardDeviationBackground.
				double redTotal = 0, greenTotal = 0, blueTotal = 0;
				majorityReport[x][y] = "";
				for (int i = 0; i < images.length; i++) {
					redTotal = redTotal + getRed(images[i].getImage().getRGB(x, y));
					greenTotal = greenTotal + getGreen(images[i].getImage().getRGB(x, y));
					blueTotal = blueTotal + getBlue(images[i].getImage().getRGB(x, y));
				}
				double red_mean = redTotal / images.length;
				double green_mean = greenTotal / images.length;
				double blue_mean = blueTotal / images.length;
				double redDeviationTotal = 0, greenDeviationTotal = 0, blueDeviationTotal = 0;
				// (x - mean)^2
				for (int i = 0; i < images.length; i++) {
					redDeviationTotal = redDeviationTotal
							+ (getRed(images[i].getImage().getRGB(x, y)) - red_mean)
							* (getRed(images[i].getImage().getRGB(x, y)) - red_mean);
					greenDeviationTotal = greenDeviationTotal
							+ (getGreen(images[i].getImage().getRGB(x, y)) - green_mean)
							* (getGreen(images[i].getImage().getRGB(x, y)) - green_mean);
					blueDeviationTotal = blueDeviationTotal
							+ (getBlue(images[i].getImage().getRGB(x, y)) - blue_mean)
							* (getBlue(images[i].getImage().getRGB(x, y)) - blue_mean);
				}
				double redStandardDeviation = Math.sqrt(redDeviationTotal / images.length);
				double greenStandardDeviation = Math.sqrt(greenDeviationTotal / images.length);
				double blueStandardDeviation = Math.sqrt(blueDeviationTotal / images.length);
				double redTotalBackGroundTotal = 0;
				double greenTotalBackGroundTotal = 0;
				double blueTotalBackGroundTotal = 0;
				int backGroundCount = 0;
				// One character per image: 1 if within the deviation, otherwise 0
				for (int i = 0; i < images.length; i++) {
					double redcompare = getRed(images[i].getImage().getRGB(x, y)) - red_mean;
					if (redcompare < 0)
						redcompare = -redcompare;
					double greencompare = getGreen(images[i].getImage().getRGB(x, y)) - green_mean;
					if (greencompare < 0)
						greencompare = -greencompare;
					double bluecompare = getBlue(images[i].getImage().getRGB(x, y)) - blue_mean;
					if (bluecompare < 0)
						bluecompare = -bluecompare;
					// A pixel's image gets '1' only if all three channels lie within factor times
					// their deviation. Red values 100, 110 and 160 give a mean of 123.33 and a
					// deviation of 26.25; at factor 1 the offsets 23.33, 13.33 and 36.67 yield 1,
					// 1, 0 for red. Identical values give deviation 0 and offset 0, which passes.
					if (redcompare <= (redStandardDeviation * factor) && greencompare <= (greenStandardDeviation * factor)
							&& bluecompare <= (blueStandardDeviation * factor)) {
						majorityReport[x][y] = majorityReport[x][y] + "1";
					} else {
						majorityReport[x][y] = majorityReport[x][y] + "0";
					}
				}

				total_standard_deviation[0] = total_standard_deviation[0] + redStandardDeviation;
				total_standard_deviation[1] = total_standard_deviation[1] + greenStandardDeviation;
				total_standard_deviation[2] = total_standard_deviation[2] + blueStandardDeviation;
				if (highest_standard_deviation[0] < redStandardDeviation) {
					highest_standard_deviation[0] = redStandardDeviation;
				}
				if (highest_standard_deviation[1] < greenStandardDeviation) {
					highest_standard_deviation[1] = greenStandardDeviation;
				}
				if (highest_standard_deviation[2] < blueStandardDeviation) {
					highest_standard_deviation[2] = blueStandardDeviation;
				}
			}
		}
		int[] tallyOfOneSizes = new int[16];
		int[] tallyOfOneRegions = new int[16];
		int[] tallyOfOneAverage = new int[16];
		// divideby is the factor handed to standardDeviationBackground, separate from the
		// Deviation field, and starts at 1.
		double divideby = 1;
		standardDeviationBackground(divideby, total_standard_deviation, majorityReport);
		FindBackgroundFragments(false);
		boolean complete = false;
		// previous is fixed at the size found with factor 1, and every later size is compared with
		// it rather than with the step before. With an initial largest fragment of 10000, the
		// factor rises in steps of 0.2 while the largest stays above 9500, then goes back one step
		// and records fragments there. With no unknown pixels at all, 0 > 0 fails at once and the
		// final factor is 0.8.
		int previous = averagesLargestFragment;
		// Widen the deviation until the largest fragment shrinks by more than 5%, then step back
		while (complete == false) {
			if (averagesLargestFragment > previous - previous * 0.05) {
				divideby = divideby + 0.2;
				standardDeviationBackground(divideby, total_standard_deviation, majorityReport);
				FindBackgroundFragments(false);
			} else {
				complete = true;
				// Reset backup image
				divideby = divideby - 0.2;
				standardDeviationBackground(divideby, total_standard_deviation, majorityReport);
				FindBackgroundFragments(true);
			}
		}
		// Fragments are processed in insertion order because each node compares itself with
		// earlier nodes of the same type.
		Node temp = fragmentList.getHead();
		// Fill each recorded fragment from the best matching image
		while (temp != null) {
			createHistogramFragmentStack(temp);
			temp = temp.getNext();
		}
		System.out.println("");
		double[] totals = averageIntensity(average);
		System.out.println("Average intensity = " + (int) (totals[3] * 100) / 100.0 + ", (r,g,b) = (" + (int) (totals[0] + .5) + "," + (int) (totals[1] + .5) + ","
				+ (int) (totals[2] + .5) + ")");
		// Both display windows are created anew on every call and closing either one ends the
		// program; the average window also gets mouse motion so the region lines can follow the
		// pointer.
		averageFrame = new JFrame("Average");
		averageFrame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				System.exit(0);
			};
		});
		averageAnimal = new AnimalImage(average, currentScale);
		averageFrame.add(averageAnimal);
		averageFrame.pack();
		averageFrame.show();
		averageFrame.addKeyListener(this);
		averageFrame.addMouseListener(this);
		averageFrame.addMouseMotionListener(this);
		// colour map visual operation
		colorMapFrame = new JFrame("colorMap");
		colorMapFrame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				System.exit(0);
			};
		});
		colorMapAnimal = new AnimalImage(colorMap, currentScale);
		colorMapFrame.add(colorMapAnimal);
		colorMapFrame.pack();
		colorMapFrame.show();
		colorMapFrame.addKeyListener(this);
		colorMapFrame.addMouseListener(this);
		colorMapFrame.addMouseMotionListener(this);

	}

	/**
	 * Display each image showing only the pixels where its difference image is not black
	 */
	public void focusImage() {
		// Needs difference images of the same size as the originals; with differences null the
		// first read throws NullPointerException. Pixels whose difference is pure black stay black
		// and the rest copy the original colour, so after thresholding only the changed parts
		// remain visible.
		focus = new AnimalImage[images.length];
		focusFrames = new JFrame[images.length];
		for (int i = 0; i < images.length; i++) {
			int red = 0, green = 0, blue = 0;
			BufferedImage fragmentEdgeDetect = new BufferedImage(images[i].getImage().getWidth(), images[i].getImage().getHeight(),
					BufferedImage.TYPE_INT_ARGB);
			for (int y = 0; y < images[i].getImage().getHeight(); y++) {
				for (int x = 0; x < images[i].getImage().getWidth(); x++) {
					red = getRed(differences[i].getImage().getRGB(x, y));
					green = getGreen(differences[i].getImage().getRGB(x, y));
					blue = getBlue(differences[i].getImage().getRGB(x, y));
					if (red == 0 && green == 0 && blue == 0) {
						red = 0;
						green = 0;
						blue = 0;
					} else {
						red = getRed(images[i].getImage().getRGB(x, y));
						green = getGreen(images[i].getImage().getRGB(x, y));
						blue = getBlue(images[i].getImage().getRGB(x, y));
					}
					fragmentEdgeDetect.setRGB(x, y, makeColour(red, green, blue));
				}
			}

			focus[i] = new AnimalImage(fragmentEdgeDetect, currentScale);
			focusFrames[i] = new JFrame("focused" + (i + 1));
			focusFrames[i].add(focus[i]);
			focusFrames[i].pack();
			focusFrames[i].show();
		}
	}

	/**
	 * Generate difference images Images must have an average generated firstly
	 */
	public void makeDifferenceImages() {
		// An average is built on demand, so pressing Make Difference Images alone runs the whole
		// background step, windows included.
		if (average == null)
			makeAverageImage();
		differences = new AnimalImage[images.length];
		differenceFrames = new JFrame[images.length];
		// Clearing the per-region fragment statistics makes computePixelCounts print dashes until
		// Del BG Fragments runs on the new differences.
		fragmentCount = null;
		largestFragment = null;
		for (int i = 0; i < images.length; i++) {
			BufferedImage image = new BufferedImage(images[i].getImage().getWidth(), images[i].getImage().getHeight(), BufferedImage.TYPE_INT_ARGB);
			// Totals for calculating the center of gravity
			long weightedRedRows = 0;
			long weightedGreenRows = 0;
			long weightedBlueRows = 0;
			long weightedRedCol = 0;
			long weightedGreenCol = 0;
			long weightedBlueCol = 0;
			long totalRed = 0;
			long totalGreen = 0;
			long totalBlue = 0;
			// Loop through differences
			for (int y = 0; y < images[i].getImage().getHeight(); y++) {
				for (int x = 0; x < images[i].getImage().getWidth(); x++) {
					int differenceRed = getRed(average.getRGB(x, y)) - getRed(images[i].getImage().getRGB(x, y));
					int differenceGreen = getGreen(average.getRGB(x, y)) - getGreen(images[i].getImage().getRGB(x, y));
					int differenceBlue = getBlue(average.getRGB(x, y)) - getBlue(images[i].getImage().getRGB(x, y));
					if (differenceRed < 0)
						differenceRed = -differenceRed;
					if (differenceGreen < 0)
						differenceGreen = -differenceGreen;
					if (differenceBlue < 0)
						differenceBlue = -differenceBlue;
					// Rows up to y = 30 are excluded (left black)
					if (y > 30) {
						weightedRedRows += differenceRed * y;
						weightedGreenRows += differenceGreen * y;
						weightedBlueRows += differenceBlue * y;
						weightedRedCol += differenceRed * x;
						weightedGreenCol += differenceGreen * x;
						weightedBlueCol += differenceBlue * x;
						totalRed += differenceRed;
						totalGreen += differenceGreen;
						totalBlue += differenceBlue;
						image.setRGB(x, y, makeColour(differenceRed, differenceGreen, differenceBlue));
					} else {
						image.setRGB(x, y, makeColour(0, 0, 0));
					}
				}
			}
			// Each weighted sum is divided by that channel's total difference to give a mean
			// coordinate, and is left as the raw sum when the total is 0. Red differences of 10 at
			// x 100 and 30 at x 200 give (1000 + 6000) / 40 = 175. Only the red centre is passed
			// to setCenter.
			if (totalRed != 0)
				weightedRedRows = weightedRedRows / totalRed;
			if (totalGreen != 0)
				weightedGreenRows = weightedGreenRows / totalGreen;
			if (totalBlue != 0)
				weightedBlueRows = weightedBlueRows / totalBlue;
			if (totalRed != 0)
				weightedRedCol = weightedRedCol / totalRed;
			if (totalGreen != 0)
				weightedGreenCol = weightedGreenCol / totalGreen;
			if (totalBlue != 0)
				weightedBlueCol = weightedBlueCol / totalBlue;
			differences[i] = new AnimalImage(image, currentScale);
			differences[i].setCenter((int) weightedRedCol, (int) weightedRedRows);
			differenceFrames[i] = new JFrame("Difference " + (i + 1));
			differenceFrames[i].addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent we) {
					System.exit(0);
				};
			});
			// sends an overlay
			if (overlay != null)
				differences[i].setOverlay(overlay);
			differenceFrames[i].add(differences[i]);
			differenceFrames[i].pack();
			differenceFrames[i].show();
			differenceFrames[i].addKeyListener(this);
			differenceFrames[i].addMouseListener(this);
		}
		// Compare the colour map fragments
		compareColourMapFragments();
	}

	// Check if image pixel is white
	public boolean isWhite(BufferedImage image, int x, int y) {
		// Alpha is ignored, so opaque white and the transparent-white unknown marker both count as
		// white.
		if (getRed(image.getRGB(x, y)) == 255 && getGreen(image.getRGB(x, y)) == 255 && getBlue(image.getRGB(x, y)) == 255)
			return true;
		return false;
	}

	// Check if image pixel is red
	public boolean isRed(BufferedImage image, int x, int y) {
		// Matches exactly (255, 100, 100), the colour the fills paint with the three-argument
		// makeColour; alpha is ignored.
		if (getRed(image.getRGB(x, y)) == 255 && getGreen(image.getRGB(x, y)) == 100 && getBlue(image.getRGB(x, y)) == 100)
			return true;
		return false;
	}

	// Check if image pixel is unknown
	public boolean isUnknown(BufferedImage image, int x, int y) {
		// True only for alpha 0 with white channels, the value 0x00FFFFFF that both makeColour(1,
		// 255, 255, 255) and makeColour(0, 255, 255, 255) produce; opaque white does not qualify.
		if (getAlpha(image.getRGB(x, y)) == 0 && getRed(image.getRGB(x, y)) == 255 && getGreen(image.getRGB(x, y)) == 255
				&& getBlue(image.getRGB(x, y)) == 255) {
			return true;
		}
		return false;
	}

	// Check if a pixel matches passed colour
	public boolean colourMatch(BufferedImage image, int x, int y, int r, int g, int b) {
		// Compares the three channels only; alpha is ignored.
		if (getRed(image.getRGB(x, y)) == r && getGreen(image.getRGB(x, y)) == g && getBlue(image.getRGB(x, y)) == b)
			return true;
		return false;
	}

	// Fill a background fragment from the image that best matches its surroundings
	public void createHistogramFragmentStack(Node fragmentNode) {
		// Fills one recorded background fragment in average and paints it from a single source
		// image. Matching pixels are pushed onto fragmentStack and marked with the alpha-0
		// makeColour(1, 255, 100, 100); queued neighbours are marked opaque blue so none is queued
		// twice, and a popped neighbour with a different majorityReport pattern is reset to the
		// unknown marker, so no blue remains after the loop.
		Stack temp = new Stack();
		int startX = fragmentNode.getData().getX();
		int startY = fragmentNode.getData().getY();
		BufferedImage image = average;
		String fragmentType = majorityReport[startX][startY];
		int[] corners = fragmentNode.getData().getCorners();
		double[][] colour = new double[images.length][3];
		if (isUnknown(image, startX, startY)) {
			temp.push(new PixelNode(startX, startY));
		}
		int fragment_size = 0;

		while (!temp.isEmpty()) {
			PixelNode node = (PixelNode) temp.pop();
			if (majorityReport[node.getX()][node.getY()].equals(fragmentType)) {
				fragmentStack.push(node);
				fragment_size++;
				image.setRGB(node.getX(), node.getY(), makeColour(1, 255, 100, 100));
				// Only red and blue are summed per image, the same pair getAverageColourofSquare
				// adds for the surroundings.
				for (int i = 0; i < images.length; i++) {
					colour[i][0] =colour[i][0]+ getRed(images[i].getImage().getRGB(node.getX(), node.getY()));
					colour[i][2] = colour[i][2]+  getBlue(images[i].getImage().getRGB(node.getX(), node.getY()));
				}
				// up
				if ((node.getY() - 1 >= 0) && isUnknown(image, node.getX(), node.getY() - 1)) {
					temp.push(new PixelNode(node.getX(), node.getY() - 1));
					image.setRGB(node.getX(), node.getY() - 1, makeColour(0, 0, 255));
				}
				// left
				if ((node.getX() - 1 >= 0) && isUnknown(image, node.getX() - 1, node.getY())) {
					temp.push(new PixelNode(node.getX() - 1, node.getY()));
					image.setRGB(node.getX() - 1, node.getY(), makeColour(0, 0, 255));
				}
				// down
				if ((node.getY() + 1 < image.getHeight()) && isUnknown(image, node.getX(), node.getY() + 1)) {
					temp.push(new PixelNode(node.getX(), node.getY() + 1));
					image.setRGB(node.getX(), node.getY() + 1, makeColour(0, 0, 255));
				}
				// right
				if ((node.getX() + 1 < image.getWidth()) && isUnknown(image, node.getX() + 1, node.getY())) {
					temp.push(new PixelNode(node.getX() + 1, node.getY()));
					image.setRGB(node.getX() + 1, node.getY(), makeColour(0, 0, 255));
				}
			} else {
				image.setRGB(node.getX(), node.getY(), makeColour(0, 255, 255, 255));
			}

		}

		// Before scoring, the fragment is compared with the first earlier node of the same type
		// only; the break ends the search after that node whether or not it matched. If this
		// fragment's corners fall inside the range that node's getAreaPercentage returns for
		// overlap 0.7, the earlier node's image choice is reused.
		boolean larger = false;
		double overlap = .7;
		String type = fragmentNode.getData().getFragmentType();
		Node node_to_check = fragmentList.getHead();
		while (node_to_check != fragmentNode && larger == false) {
			if (node_to_check.getData().getFragmentType().equals(type)) {

				int image_width = average.getWidth();
				int image_height = average.getHeight();
				int[] percents = node_to_check.getData().getAreaPercentage(overlap, image_width, image_height);
				int[] old_fragment_corners = node_to_check.getData().getCorners();
				if (corners[0] > percents[0] && corners[0] < percents[1]) {
					if (corners[2] > percents[2] && corners[2] < percents[3])
						larger = true;
					else if (corners[3] > percents[2] && corners[3] < percents[3])
						larger = true;
				} else if (corners[1] > percents[1] && corners[0] < percents[1]) {
					if (corners[2] > percents[2] && corners[2] < percents[3])
						larger = true;
					else if (corners[3] > percents[2] && corners[3] < percents[3])
						larger = true;
				}
				break;
			}
			node_to_check = node_to_check.getNext();
		}

		if (larger == true) {
			int best_image = node_to_check.getData().getImageChoice();
			while (!fragmentStack.isEmpty()) { // Paint the fragment from the chosen image
				PixelNode node = (PixelNode) fragmentStack.pop();
				average.setRGB(node.getX(), node.getY(),
						makeColour(getRed(images[best_image].getImage().getRGB(node.getX(), node.getY())),
								getGreen(images[best_image].getImage().getRGB(node.getX(), node.getY())),
								getBlue(images[best_image].getImage().getRGB(node.getX(), node.getY()))));
			}
		} else {

			// Otherwise each image is scored by the mean absolute gap between its red-plus-blue
			// fragment mean and the four quadrant averages of the padded box. The quadrant
			// averages skip alpha-0 pixels, which leaves out this fragment and any unresolved area
			// and keeps only resolved background.
			double[] totalColour = new double[images.length];
			for (int i = 0; i < images.length; i++) {
				totalColour[i] =   colour[i][0]/fragment_size + colour[i][2]/fragment_size;
			}
			// expand
			int padding = 2;
			// With corners {10, 50, 20, 40} the padded box is {8, 52, 18, 42}, giving squareWidth
			// 22 and squareHeight 12 and quadrants starting at (8, 18), (30, 18), (8, 30) and (30,
			// 30), each scanned inclusively.
			corners[1] = corners[1] + padding;
			if (corners[1] > average.getWidth()) {
				corners[1] = corners[1] - padding;
			}
			corners[3] = corners[3] + padding;
			if (corners[3] > average.getHeight()) {
				corners[3] = corners[3] - padding;
			}
			corners[0] = corners[0] - padding;
			if (corners[0] < 0) {
				corners[0] = 0;
			}
			corners[2] = corners[2] - padding;
			if (corners[2] < 0) {
				corners[2] = 0;
			}
			int squareWidth = (corners[1] - corners[0]) / 2;
			int squareHeight = (corners[3] - corners[2]) / 2;
			double top_left_average = getAverageColourofSquare(average, corners[0], corners[2], squareWidth, squareHeight);
			double top_right_average = getAverageColourofSquare(average, corners[0] + squareWidth, corners[2], squareWidth, squareHeight);
			double bottom_left_average = getAverageColourofSquare(average, corners[0], corners[2] + squareHeight, squareWidth, squareHeight);
			double bottom_right_average = getAverageColourofSquare(average, corners[0] + squareWidth, corners[2] + squareHeight, squareWidth, squareHeight);
			double smallest_difference = -1;
			int best_image = 0;
			for (int i = 0; i < images.length; i++) {
				double total_difference = 0;
				total_difference = (total_difference + Math.abs((totalColour[i] - top_left_average)) + Math.abs((totalColour[i] - top_right_average))
						+ Math.abs((totalColour[i] - bottom_left_average)) + Math.abs((totalColour[i] - bottom_right_average))) / 4;
				if (i == 0) {
					smallest_difference = total_difference;
					best_image = 0;
				}
				if (smallest_difference > total_difference) {
					smallest_difference = total_difference;
					best_image = i;
				}
			}
			// The choice is stored on the fragment so later fragments of the same type can reuse
			// it.
			fragmentNode.getData().setImageChoice(best_image);
			while (!fragmentStack.isEmpty()) { // Paint the fragment from the best image
				PixelNode node = (PixelNode) fragmentStack.pop();
				average.setRGB(node.getX(), node.getY(),
						makeColour(getRed(images[best_image].getImage().getRGB(node.getX(), node.getY())),
								getGreen(images[best_image].getImage().getRGB(node.getX(), node.getY())),
								getBlue(images[best_image].getImage().getRGB(node.getX(), node.getY()))));
			}
		}
	}

	/**
	 * Create histogram display
	 * 
	 * @param imageChoice
	 *            Image number in difference array
	 * @param startX
	 *            Starting X coordinate
	 * @param startY
	 *            Starting Y coordinate
	 * @param oldDisplay
	 *            Original base display image (used when doing full difference image scan)
	 * @param verbose
	 *            true equals verbose
	 */
	public HistogramDisplay makeHistogramFromFragment(int imageChoice, int startX, int startY, HistogramDisplay oldDisplay, boolean verbose) {
		// Works in two modes chosen by the start colour. On a white pixel, the fragment is filled
		// and painted (255, 100, 100), and the original image's colours under it go into 16 bins
		// per channel. On a red pixel, the connected red region is recoloured, white when
		// oldDisplay is null or does not judge it background and black when it does, and null is
		// returned. Any other start prints a message and returns oldDisplay unchanged.
		BufferedImage image = differences[imageChoice].getImage();
		BufferedImage originalImage = images[imageChoice].getImage();
		// Stacks for retrieve histogram
		Stack temp = new Stack();
		Stack temp2 = new Stack();
		// Collect histogram
		int[] red = new int[16];
		int[] green = new int[16];
		int[] blue = new int[16];
		int fragmentSize = 0;
		// Record percent
		int[] percentRedBins = new int[16];
		int[] percentGreenBins = new int[16];
		int[] percentBlueBins = new int[16];
		// Blank
		for (int i = 0; i < red.length; i++)
			blue[i] = green[i] = red[i] = 0;
		// Blank percent
		for (int i = 0; i < percentRedBins.length; i++)
			percentBlueBins[i] = percentGreenBins[i] = percentRedBins[i] = 0;
		// Establish starting pixel
		boolean moveToGreen = true;
		// oldDisplay's verdict is taken before any pixel changes; it only affects the red mode.
		if (oldDisplay != null)
			moveToGreen = oldDisplay.probablyBackground(verbose);
		if (isWhite(image, startX, startY)) {
			temp.push(new PixelNode(startX, startY));
		} else if (isRed(image, startX, startY)) {
			temp2.push(new PixelNode(startX, startY));
		} else {
			System.out.println("Histogram operation is to function on binary difference images (using original as input)");
			return oldDisplay;
		}
		boolean any = false;
		if (!temp.isEmpty())
			any = true;
		// Calculate the fragment and update the collections and histogram
		while (!temp.isEmpty()) {
			PixelNode node = (PixelNode) temp.pop();
			if (isWhite(image, node.getX(), node.getY())) {
				fragmentSize++;
				image.setRGB(node.getX(), node.getY(), makeColour(255, 100, 100));
				// The region is decided by the start pixel, not by each filled pixel, so a
				// fragment that crosses a line counts wholly in one region. line1 and line2 are
				// read only when largestFragment is set. As fragmentSize grows by one per pixel,
				// the recorded value ends as the full fragment size.
				if (largestFragment != null && line1.lineValue(startX, startY) > 0 && line2.lineValue(startX, startY) > 0) {
					if (fragmentSize > largestFragment[imageChoice][0])
						largestFragment[imageChoice][0] = fragmentSize;
				} else if (largestFragment != null && line1.lineValue(startX, startY) < 0 && line2.lineValue(startX, startY) < 0) {
					if (fragmentSize > largestFragment[imageChoice][2])
						largestFragment[imageChoice][2] = fragmentSize;
				} else {
					if (largestFragment != null && fragmentSize > largestFragment[imageChoice][1])
						largestFragment[imageChoice][1] = fragmentSize;
				}
				int r = getRed(originalImage.getRGB(node.getX(), node.getY()));
				int g = getGreen(originalImage.getRGB(node.getX(), node.getY()));
				int b = getBlue(originalImage.getRGB(node.getX(), node.getY()));
				// Bins are 16 values wide: a red of 200 goes to bin 12, which covers 192 to 207.
				red[r / 16]++;
				green[g / 16]++;
				blue[b / 16]++;
				if ((node.getY() - 1 >= 0) && isWhite(image, node.getX(), node.getY() - 1))
					temp.push(new PixelNode(node.getX(), node.getY() - 1));
				if ((node.getX() - 1 >= 0) && isWhite(image, node.getX() - 1, node.getY()))
					temp.push(new PixelNode(node.getX() - 1, node.getY()));
				if ((node.getY() + 1 < image.getHeight()) && isWhite(image, node.getX(), node.getY() + 1))
					temp.push(new PixelNode(node.getX(), node.getY() + 1));
				if ((node.getX() + 1 < image.getWidth()) && isWhite(image, node.getX() + 1, node.getY()))
					temp.push(new PixelNode(node.getX() + 1, node.getY()));
			}
		}
		// Restore colour
		while (!temp2.isEmpty()) {
			PixelNode node = (PixelNode) temp2.pop();
			if (oldDisplay == null || !moveToGreen)
				image.setRGB(node.getX(), node.getY(), makeColour(255, 255, 255));
			else
				image.setRGB(node.getX(), node.getY(), makeColour(0, 0, 0));
			if ((node.getY() - 1 >= 0) && isRed(image, node.getX(), node.getY() - 1))
				temp2.push(new PixelNode(node.getX(), node.getY() - 1));
			if ((node.getX() - 1 >= 0) && isRed(image, node.getX() - 1, node.getY()))
				temp2.push(new PixelNode(node.getX() - 1, node.getY()));
			if ((node.getY() + 1 < image.getHeight()) && isRed(image, node.getX(), node.getY() + 1))
				temp2.push(new PixelNode(node.getX(), node.getY() + 1));
			if ((node.getX() + 1 < image.getWidth()) && isRed(image, node.getX() + 1, node.getY()))
				temp2.push(new PixelNode(node.getX() + 1, node.getY()));
		}
		// Nothing added then return
		if (!any)
			return null;
		String s = "Label" + "\t" + fragmentSize + " Pixels" + '\t' + "Percent" + "\n";
		double total;
		if (verbose)
			System.out.println("Total Pixels: " + fragmentSize);
		for (int i = 0; i < red.length; i++) {
			// The stored percentages are truncated twice, to two decimals and then to an int, so
			// 37 of 200 pixels (18.5%) becomes 18; the clipboard text keeps the untruncated value.
			total = (double) red[i] / (double) fragmentSize * 100.0;
			s += "Red Bin " + (i * 16) + " to " + (i * 16 + 15) + '\t' + red[i] + '\t' + total + "\n";
			total = (int) (total * 100.0) / 100.0;
			percentRedBins[i] = (int) total;
			if (verbose)
				System.out.println("Red Bin " + (i * 16) + " to " + (i * 16 + 15) + ": " + red[i] + " = " + total + "%");
		}
		s += "\n";
		for (int i = 0; i < green.length; i++) {
			total = (double) green[i] / (double) fragmentSize * 100.0;
			s += "Green Bin " + (i * 16) + " to " + (i * 16 + 15) + '\t' + green[i] + '\t' + total + "\n";
			total = (int) (total * 100.0) / 100.0;
			percentGreenBins[i] = (int) total;
			if (verbose)
				System.out.println("Green Bin " + (i * 16) + " to " + (i * 16 + 15) + ": " + green[i] + " = " + total + "%");
		}
		s += "\n";
		for (int i = 0; i < blue.length; i++) {
			total = (double) blue[i] / (double) fragmentSize * 100.0;
			s += "Blue Bin " + (i * 16) + " to " + (i * 16 + 15) + '\t' + blue[i] + '\t' + total + "\n";
			total = (int) (total * 100.0) / 100.0;
			percentBlueBins[i] = (int) total;
			if (verbose)
				System.out.println("Blue Bin " + (i * 16) + " to " + (i * 16 + 15) + ": " + blue[i] + " = " + total + "%");
		}
		// Put on the clipboard
		try {
			// Tab-separated text with all 48 bin counts and percentages goes to the system
			// clipboard; a failure only prints a message.
			StringSelection put = new StringSelection(s);
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			clipboard.setContents(put, null);
		} catch (Exception e) {
			System.out.println("There was a problem copying the histogram data to the clipboard");
		}
		// Return the display
		if (nightTimeCheckBox.isSelected())
			return new HistogramDisplay(percentRedBins, percentGreenBins, percentBlueBins, verbose, nightBackgroundRules, null);
		else
			return new HistogramDisplay(percentRedBins, percentGreenBins, percentBlueBins, verbose, backGroundRules, animalRules);

	}

	/**
	 * @param startX
	 *            Starting x
	 * @param startY
	 *            Starting y
	 * @param record
	 *            Store the fragment if true, otherwise just record size
	 */
	public void FindLargestFragment(int startX, int startY, boolean record) {
		// Set up
		BufferedImage image = average;
		// Works on average rather than a difference image. From an unknown start it paints
		// same-pattern pixels opaque red and tracks the bounding box; from a red start it repaints
		// the connected red region as the unknown marker. Neighbours of any pattern are pushed but
		// only same-pattern unknown pixels are taken, so adjacent regions with other patterns stay
		// unknown for their own fills.
		Stack temp = new Stack();
		Stack temp2 = new Stack();
		String areaType = majorityReport[startX][startY];
		// Coordinates of fragments as we scan along
		int[] coordinates = { startX, startX, startY, startY };
		boolean any = false;
		int fragmentSize = 0;
		// Start recording if startX & startY is unknown
		if (isUnknown(image, startX, startY)) {
			temp.push(new PixelNode(startX, startY));
		} else if (isRed(image, startX, startY)) {
			temp2.push(new PixelNode(startX, startY));
		} else {
			System.out.println("Histogram operation is to function on binary difference images (using original as input)");
		}
		if (!temp.isEmpty())
			any = true;
		// Calculate the fragment
		while (!temp.isEmpty()) {
			PixelNode node = (PixelNode) temp.pop();
			if (isUnknown(image, node.getX(), node.getY()) && majorityReport[node.getX()][node.getY()].equals(areaType)) {
				fragmentSize++;
				image.setRGB(node.getX(), node.getY(), makeColour(255, 100, 100));
				// Scan coordinates
				if (node.getX() < coordinates[0])
					coordinates[0] = node.getX();
				else if (node.getX() > coordinates[1])
					coordinates[1] = node.getX();
				if (node.getY() < coordinates[2])
					coordinates[2] = node.getY();
				else if (node.getY() > coordinates[3])
					coordinates[3] = node.getY();
				// averagesLargestFragment holds the largest running size across all fills since
				// FindBackgroundFragments last reset it.
				if (fragmentSize > averagesLargestFragment)
					averagesLargestFragment = fragmentSize;
				if ((node.getY() - 1 >= 0) && isUnknown(image, node.getX(), node.getY() - 1))
					temp.push(new PixelNode(node.getX(), node.getY() - 1));
				if ((node.getX() - 1 >= 0) && isUnknown(image, node.getX() - 1, node.getY()))
					temp.push(new PixelNode(node.getX() - 1, node.getY()));
				if ((node.getY() + 1 < image.getHeight()) && isUnknown(image, node.getX(), node.getY() + 1))
					temp.push(new PixelNode(node.getX(), node.getY() + 1));
				if ((node.getX() + 1 < image.getWidth()) && isUnknown(image, node.getX() + 1, node.getY()))
					temp.push(new PixelNode(node.getX() + 1, node.getY()));
			}
		}
		// Restore colour
		while (!temp2.isEmpty()) {
			PixelNode node = (PixelNode) temp2.pop();
			image.setRGB(node.getX(), node.getY(), makeColour(1, 255, 255, 255));
			if ((node.getY() - 1 >= 0) && isRed(image, node.getX(), node.getY() - 1))
				temp2.push(new PixelNode(node.getX(), node.getY() - 1));
			if ((node.getX() - 1 >= 0) && isRed(image, node.getX() - 1, node.getY()))
				temp2.push(new PixelNode(node.getX() - 1, node.getY()));
			if ((node.getY() + 1 < image.getHeight()) && isRed(image, node.getX(), node.getY() + 1))
				temp2.push(new PixelNode(node.getX(), node.getY() + 1));
			if ((node.getX() + 1 < image.getWidth()) && isRed(image, node.getX() + 1, node.getY()))
				temp2.push(new PixelNode(node.getX() + 1, node.getY()));
		}
		// Store the fragment if one was found and recording is wanted
		if (any && record) {
			// Only a fill started on an unknown pixel creates a fragment, storing the start point,
			// size, pattern and the box {minX, maxX, minY, maxY}.
			fragment found = new fragment(startX, startY, fragmentSize, majorityReport[startX][startY], coordinates);
			fragmentList.add(found);
		}
	}

	/**
	 * @param startX
	 *            Starting x
	 * @param startY
	 *            Starting y
	 * @param image
	 *            Image to scan
	 */
	public fragment FindFragmentDiffImage(int startX, int startY, BufferedImage image) {
		// The same two-mode fill as FindLargestFragment, but on a given binary difference image
		// with white as the fill colour; the restore mode writes the transparent-white marker,
		// which isWhite still accepts. A default fragment is returned unless the start was white.
		// majorityReport must exist and cover the image, since the start pixel's pattern is
		// stored.
		fragment f = new fragment();
		// Stacks for the fragment and for restoring colour
		Stack temp = new Stack();
		Stack temp2 = new Stack();
		String areaType = majorityReport[startX][startY];
		// Coordinates of fragments as we scan along
		int[] coordinates = { startX, startX, startY, startY };
		// Center of mass
		int totalX = 0;
		int totalY = 0;
		boolean any = false;
		int fragmentSize = 0;
		// Start recording if startX & startY is white
		if (isWhite(image, startX, startY)) {
			temp.push(new PixelNode(startX, startY));
		} else if (isRed(image, startX, startY)) {
			temp2.push(new PixelNode(startX, startY));
		} else {
			System.out.println("Histogram operation is to function on binary difference images (using original as input)");
		}
		if (!temp.isEmpty())
			any = true;
		// Calculate the fragment
		while (!temp.isEmpty()) {
			PixelNode node = (PixelNode) temp.pop();
			if (isWhite(image, node.getX(), node.getY())) {
				fragmentSize++;
				image.setRGB(node.getX(), node.getY(), makeColour(255, 100, 100));
				any = true;
				totalX += node.getX();
				totalY += node.getY();
				// Scan coordinates
				if (node.getX() < coordinates[0])
					coordinates[0] = node.getX();
				else if (node.getX() > coordinates[1])
					coordinates[1] = node.getX();
				if (node.getY() < coordinates[2])
					coordinates[2] = node.getY();
				else if (node.getY() > coordinates[3])
					coordinates[3] = node.getY();
				if ((node.getY() - 1 >= 0) && isWhite(image, node.getX(), node.getY() - 1))
					temp.push(new PixelNode(node.getX(), node.getY() - 1));
				if ((node.getX() - 1 >= 0) && isWhite(image, node.getX() - 1, node.getY()))
					temp.push(new PixelNode(node.getX() - 1, node.getY()));
				if ((node.getY() + 1 < image.getHeight()) && isWhite(image, node.getX(), node.getY() + 1))
					temp.push(new PixelNode(node.getX(), node.getY() + 1));
				if ((node.getX() + 1 < image.getWidth()) && isWhite(image, node.getX() + 1, node.getY()))
					temp.push(new PixelNode(node.getX() + 1, node.getY()));
			}
		}
		// Restore colour
		while (!temp2.isEmpty()) {
			PixelNode node = (PixelNode) temp2.pop();
			image.setRGB(node.getX(), node.getY(), makeColour(1, 255, 255, 255));
			if ((node.getY() - 1 >= 0) && isRed(image, node.getX(), node.getY() - 1))
				temp2.push(new PixelNode(node.getX(), node.getY() - 1));
			if ((node.getX() - 1 >= 0) && isRed(image, node.getX() - 1, node.getY()))
				temp2.push(new PixelNode(node.getX() - 1, node.getY()));
			if ((node.getY() + 1 < image.getHeight()) && isRed(image, node.getX(), node.getY() + 1))
				temp2.push(new PixelNode(node.getX(), node.getY() + 1));
			if ((node.getX() + 1 < image.getWidth()) && isRed(image, node.getX() + 1, node.getY()))
				temp2.push(new PixelNode(node.getX() + 1, node.getY()));
		}
		if (any) {
			// The centre is the truncated mean of the filled coordinates: pixels at x 10, 11 and
			// 13 give 34 / 3 = 11.
			int centerX = totalX / fragmentSize;
			int centerY = totalY / fragmentSize;
			f = new fragment(startX, startY, fragmentSize, majorityReport[startX][startY], coordinates, centerX, centerY);
		}
		return f;
	}

	/*
	 * Colour component helpers
	 */
	public static int getAlpha(int argb) {
		// Each helper masks one byte of a packed ARGB int; the unsigned shift keeps the alpha
		// result in 0..255 even though the top bit is the sign bit.
		return (argb & 0xff000000) >>> 24;
	}

	public static int getRed(int argb) {
		return (argb & 0x00ff0000) >>> 16;
	}

	public static int getGreen(int argb) {
		return (argb & 0x0000ff00) >>> 8;
	}

	public static int getBlue(int argb) {
		return (argb & 0x000000ff);
	}

	/**
	 * Always opaque. Channels are ORed in without masking, so each is expected in 0..255; a green
	 * of 256 would set the lowest red bit.
	 */
	public static int makeColour(int red, int green, int blue) {
		return 0xFF000000 | (red << 16) | (green << 8) | blue;
	}

	/**
	 * The first argument is a shift count for 0xFF rather than a channel value. For 0 or 1 the
	 * shifted bits stay inside the green and blue bytes, so the result has alpha 0: makeColour(1,
	 * 255, 255, 255) is 0x00FFFFFF, and makeColour(1, 255, 100, 100) has green 101 and blue 254.
	 */
	public static int makeColour(int alpha, int red, int green, int blue) {
		return 0xFF << (alpha) | (red << 16) | (green << 8) | (blue);
	}

	// Pixels whose channel sum exceeds the threshold become white, the rest black
	public void threshold(BufferedImage image, int threshold) {
		// With threshold 60, (30, 20, 15) sums to 65 and becomes white, while (20, 20, 20) sums to
		// exactly 60 and becomes black. Every output pixel is opaque.
		int red = 0, green = 0, blue = 0;
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++) {
				int total = getRed(image.getRGB(x, y)) + getGreen(image.getRGB(x, y)) + getBlue(image.getRGB(x, y));
				if (total > threshold)
					red = green = blue = 255;
				else
					red = green = blue = 0;
				image.setRGB(x, y, makeColour(blue, green, red));
			}
	}

	// apply a convolution kernel but only do the inner components avoiding the
	// corner cases.
	public void convolve(double[][] kernel, BufferedImage image) {
		// Results go into a buffer and are copied back after the scan, so every output uses only
		// unmodified input. A border kernel.length / 2 wide keeps its old values. The kernel is
		// indexed [deltaX][deltaY] and its sides must be odd: with side 4, deltaX reaches +2 and
		// indexes position 4, which throws ArrayIndexOutOfBoundsException. Negative sums are made
		// positive, so edge kernels give magnitudes.
		int[][] rgb2D = new int[image.getHeight()][image.getWidth()];
		// Loop through inner pixels
		for (int y = kernel.length / 2; y < image.getHeight() - kernel.length / 2; y++)
			for (int x = kernel[0].length / 2; x < image.getWidth() - kernel[0].length / 2; x++) {
				// Apply kernel
				double redTotal = 0, blueTotal = 0, greenTotal = 0;
				int count = 0;
				for (int deltaY = -kernel.length / 2; deltaY <= kernel.length / 2; deltaY++)
					for (int deltaX = -kernel[0].length / 2; deltaX <= kernel[0].length / 2; deltaX++) {
						redTotal = redTotal
								+ getRed(image.getRGB(x + deltaX, y + deltaY))
								* kernel[deltaX + kernel[0].length / 2][deltaY
										+ kernel.length / 2];
						greenTotal = greenTotal
								+ getGreen(image.getRGB(x + deltaX, y + deltaY))
								* kernel[deltaX + kernel[0].length / 2][deltaY
										+ kernel.length / 2];
						blueTotal = blueTotal
								+ getBlue(image.getRGB(x + deltaX, y + deltaY))
								* kernel[deltaX + kernel[0].length / 2][deltaY
										+ kernel.length / 2];
						count++;
					}
				if (redTotal < 0)
					redTotal = -redTotal;
				if (greenTotal < 0)
					greenTotal = -greenTotal;
				if (blueTotal < 0)
					blueTotal = -blueTotal;
				rgb2D[y][x] = makeColour((int) redTotal, (int) greenTotal,
						(int) blueTotal);
			}
		// Record
		for (int y = kernel.length / 2; y < image.getHeight() - kernel.length
				/ 2; y++)
			for (int x = kernel[0].length / 2; x < image.getWidth()
					- kernel[0].length / 2; x++)
				image.setRGB(x, y, rgb2D[y][x]);
	}

	// apply a median filter but only do the inner components avoiding the corner cases.
	// n must be at least 3, the fifth smallest value of each channel is used
	public void median(int n, BufferedImage image) {
		// For n = 3 each window yields 9 sorted values, index 4 is their median, and the result
		// goes to the window centre (x + 1, y + 1), so the outer one-pixel border keeps its
		// values. Writing happens after the scan, so no window reads filtered values.
		int[][] rgb2D = new int[image.getHeight()][image.getWidth()];
		int x, y;
		// Loop through inner pixels
		for (y = 0; y <= image.getHeight() - n; ++y)
			for (x = 0; x <= image.getWidth() - n; ++x) {
				int[][] v = new int[3][n * n];
				for (int dy = 0; dy < n; ++dy)
					for (int dx = 0; dx < n; ++dx) {
						v[0][dy * n + dx] = getRed(image.getRGB(x + dx, y + dy));
						v[1][dy * n + dx] = getGreen(image.getRGB(x + dx, y + dy));
						v[2][dy * n + dx] = getBlue(image.getRGB(x + dx, y + dy));
					}
				// Apply filter (sort all and choose the median)
				selectionSort(v[0]);
				selectionSort(v[1]);
				selectionSort(v[2]);
				// Build up result
				int red = v[0][4];
				int green = v[1][4];
				int blue = v[2][4];
				rgb2D[y][x] = makeColour(red, green, blue);
			}
		// Record (changing only to be inner x,y
		for (y = 0; y <= image.getHeight() - n; ++y)
			for (x = 0; x <= image.getWidth() - n; ++x)
				image.setRGB(x + n / 2, y + n / 2, rgb2D[y][x]);

	}

	/**
	 * Sorts ascending in place: each step finds the smallest remaining value and swaps it into
	 * position i, so {5, 2, 9} becomes {2, 5, 9}.
	 */
	public void selectionSort(int[] a) {
		for (int i = 0; i < a.length; ++i) {
			int lI = a[i], mI = i;
			for (int j = i + 1; j < a.length; ++j)
				if (a[j] < lI) {
					lI = a[j];
					mI = j;
				}
			// Exchange
			a[mI] = a[i];
			a[i] = lI;
		}
	}

	/**
	 * Print matrix
	 * 
	 * @param kernel
	 *            [x][y] in array
	 */
	public static void printFilter(double kernel[][]) {
		// Prints kernel[x][y] with x across, the same indexing convolve uses; rows are counted by
		// kernel.length and columns by kernel[0].length, so the kernel is expected to be square.
		for (int y = 0; y < kernel.length; y++) {
			System.out.print("{ ");
			for (int x = 0; x < kernel[0].length; x++)
				System.out.print("" + kernel[x][y] + " ");
			System.out.println("}");
		}
	}

	/**
	 * Erode (black pixels turn white when surrounded by enough non-black pixels)
	 * 
	 * @param target
	 *            Non-black pixels in the 3x3 neighbourhood must exceed this to perform erode
	 * @param image
	 *            Image to process
	 */
	public void erosion(int target, BufferedImage image) {
		// The count includes the pixel itself and uses a window clipped at the border, so a corner
		// pixel sees only 4 pixels. With target 3, a black pixel with 4 non-black neighbours turns
		// white and one with exactly 3 stays black. Results are buffered, so the whole image is
		// judged from its state before the call.
		int[][] rgb2D = new int[image.getHeight()][image.getWidth()];
		int total; // Count of non-black pixels in the 3x3 neighbourhood
		System.out.print("Eroding with a threshold of " + target + " ... ");
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++) {
				// Work out total
				total = 0;
				int y_min = y - 1;
				int x_min = x - 1;
				if (y_min < 0)
					y_min = 0;
				if (x_min < 0)
					x_min = 0;
				int y_max = y + 1;
				int x_max = x + 1;
				if (y_max >= image.getHeight())
					y_max = image.getHeight() - 1;
				if (x_max >= image.getWidth())
					x_max = image.getWidth() - 1;
				for (int y_scan = y_min; y_scan <= y_max; y_scan++)
					for (int x_scan = x_min; x_scan <= x_max; x_scan++) {
						if (getRed(image.getRGB(x_scan, y_scan)) + getGreen(image.getRGB(x_scan, y_scan))
								+ getBlue(image.getRGB(x_scan, y_scan)) > 0)
							total++;
					}
				// Has it grown against the threshold?
				if (total > target && getRed(image.getRGB(x, y)) + getGreen(image.getRGB(x, y)) + getBlue(image.getRGB(x, y)) == 0)
					rgb2D[y][x] = makeColour(255, 255, 255);
				else
					rgb2D[y][x] = image.getRGB(x, y);
			}
		// Record
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				image.setRGB(x, y, rgb2D[y][x]);
		System.out.println("Done erosion.");
	}

	// Dilate (white pixels turn black when surrounded by enough black pixels)
	public void dilation(int threshold, BufferedImage image) {
		// A pixel counts as white only when its channels sum to more than 762, such as (255, 255,
		// 253). With threshold 3, a white pixel with 4 black pixels in its clipped window turns
		// black. Buffered the same way as erosion.
		int[][] rgb2D = new int[image.getHeight()][image.getWidth()];
		int total; // Count of black pixels in the 3x3 neighbourhood
		System.out.print("Dilating with a threshold of " + threshold + " ... ");
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++) {
				// Work out total
				total = 0;
				int y_min = y - 1;
				int x_min = x - 1;
				if (y_min < 0)
					y_min = 0;
				if (x_min < 0)
					x_min = 0;
				int y_max = y + 1;
				int x_max = x + 1;
				if (y_max >= image.getHeight())
					y_max = image.getHeight() - 1;
				if (x_max >= image.getWidth())
					x_max = image.getWidth() - 1;
				for (int y_scan = y_min; y_scan <= y_max; y_scan++)
					for (int x_scan = x_min; x_scan <= x_max; x_scan++) {
						if (getRed(image.getRGB(x_scan, y_scan)) + getGreen(image.getRGB(x_scan, y_scan)) + getBlue(image.getRGB(x_scan, y_scan)) == 0)
							total++;
					}
				// Has it grown against the threshold?
				if (total > threshold && getRed(image.getRGB(x, y)) + getGreen(image.getRGB(x, y)) + getBlue(image.getRGB(x, y)) > 762)
					rgb2D[y][x] = makeColour(0, 0, 0);
				else
					rgb2D[y][x] = image.getRGB(x, y);
			}
		// Record
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				image.setRGB(x, y, rgb2D[y][x]);
		System.out.println("Done dilation.");
	}

	/**
	 * produce a low resolution image by reducing by half horizontally & vertically
	 * 
	 * @return
	 */
	public BufferedImage downsample(BufferedImage image) {
		// Each output pixel is the truncated mean of a 2x2 block; an odd last row or column is
		// dropped, so 641x481 becomes 320x240. Output pixels are opaque.
		BufferedImage half = new BufferedImage(image.getWidth() / 2, image.getHeight() / 2, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < half.getHeight(); y++)
			for (int x = 0; x < half.getWidth(); x++) {
				half.setRGB(x, y, makeColour((
						getRed(image.getRGB(2 * x, 2 * y))
								+ getRed(image.getRGB(2 * x + 1, 2 * y))
								+ getRed(image.getRGB(2 * x, 2 * y + 1)) + getRed(image
								.getRGB(2 * x + 1, 2 * y + 1))) / 4,
						(getGreen(image.getRGB(2 * x, 2 * y))
								+ getGreen(image.getRGB(2 * x + 1, 2 * y))
								+ getGreen(image.getRGB(2 * x, 2 * y + 1)) + getGreen(image
								.getRGB(2 * x + 1, 2 * y + 1))) / 4, (getBlue(image
								.getRGB(2 * x, 2 * y))
								+ getBlue(image.getRGB(2 * x + 1, 2 * y))
								+ getBlue(image.getRGB(2 * x, 2 * y + 1)) + getBlue(image
								.getRGB(2 * x + 1, 2 * y + 1))) / 4));
			}
		return half;
	}

	/**
	 * Key pressed - required implementation
	 */
	public void keyPressed(KeyEvent ke) {
	}

	// Key released - required implementation
	public void keyReleased(KeyEvent ke) {
	}

	/**
	 * Respond to key press
	 */
	public void keyTyped(KeyEvent ke) {
		// Keys repeat some buttons with fixed settings: 'g' 3x3 blur, 't' threshold 21, 'm' 3x3
		// median, 's' one thinning pass, 'e' and 'E' erode and dilate with 3, 'h' halve, 'c'
		// region counts, 'a' and 'd' background and difference images. Comparing getKeyChar with
		// VK_ESCAPE works because both are 27.
		if (ke.getKeyChar() == KeyEvent.VK_ESCAPE)
			System.exit(0);
		else if (ke.getKeyChar() == 'a')
			makeAverageImage();
		else if (ke.getKeyChar() == 'd')
			makeDifferenceImages();
		else if (ke.getKeyChar() == 'g') {
			double[][] matrix = { { 0.0625, 0.125, 0.0625 }, { 0.125, 0.25, 0.125 }, { 0.0625, 0.125, 0.0625 } };
			System.out.println("Convolve using matrix: ");
			printFilter(matrix);
			System.out.print("Processing image ");
			for (int i = 0; i < images.length; i++) {
				if (i == images.length - 1)
					System.out.print("" + i);
				else
					System.out.print("" + i + ", ");
				convolve(matrix, images[i].getImage());
				frames[i].repaint();
			}
			System.out.println("\n3x3 Gaussian Blur Done");
		} else if (ke.getKeyChar() == 't') {
			if (differences == null) {
				System.out.println("No difference images to threshold");
				return;
			}
			System.out.println("Thresholding difference images");
			for (int i = 0; i < differences.length; i++) {
				// 7 per channel times three channels gives a summed threshold of 21.
				this.threshold(differences[i].getImage(), 7 * 3); // Applies to 3 RGB channels values
				differenceFrames[i].repaint();
			}
		} else if (ke.getKeyChar() == 'm') {
			if (differences == null) {
				System.out.println("No difference images to median filter");
				return;
			}
			System.out.print("Median filter images .. ");
			for (int i = 0; i < differences.length; i++) {
				this.median(3, differences[i].getImage());
				differenceFrames[i].repaint();
			}
			System.out.println("Done median filtering images");
		} else if (ke.getKeyChar() == 's') {
			if (differences == null) {
				System.out.println("No difference images to thin");
				return;
			}
			System.out.print("Thinning difference images .. ");
			for (int i = 0; i < differences.length; i++) {
				this.skeleton(differences[i].getImage());
				differenceFrames[i].repaint();
			}
			System.out.println("Done Thinning");
		} else if (ke.getKeyChar() == 'e') {
			if (differences == null) {
				System.out.println("No difference images to erode");
				return;
			}
			System.out.print("Eroding difference images .. ");
			for (int i = 0; i < differences.length; i++) {
				this.erosion(3, differences[i].getImage());
				differenceFrames[i].repaint();
			}
			System.out.println("Done erosion");
		} else if (ke.getKeyChar() == 'E') {
			if (differences == null) {
				System.out.println("No difference images to dilate");
				return;
			}
			System.out.print("Dialating difference images .. ");
			for (int i = 0; i < differences.length; i++) {
				this.dilation(3, differences[i].getImage());
				differenceFrames[i].repaint();
			}
			System.out.println("Done dilation");
		} else if (ke.getKeyChar() == 'h') {
			System.out.print("Halving images ... ");
			// Doubling the scale as the pixels halve keeps window size and the click-to-pixel
			// mapping in step: a 1600-pixel image at 0.25 shows 400 wide, and after halving it is
			// 800 at 0.5, still 400 wide.
			currentScale = 2 * currentScale;
			for (int i = 0; i < images.length; i++) {
				images[i].setImage(downsample(images[i].getImage()));
				images[i].setScale(currentScale);
				frames[i].invalidate();
				images[i].repaint();
			}
			System.out.println(" done");
		} else if (ke.getKeyChar() == 'c') {
			computePixelCounts();
		}
	}

	/**
	 * Compute the pixel counts for each difference image. Assumes the region lines are set up
	 */
	public void computePixelCounts() {
		// thresholdRegionTwo is the cutoff used for all three regions: an image shows an animal in
		// a region when its counted pixels exceed 0.5% of that region. Needs the overlay from four
		// clicks and difference images.
		double thresholdRegionTwo = 0.5;
		if (overlay == null) {
			System.out.println("No regions selected");
			return;
		}
		// r2 totals the region-one counts, r1 the region-two counts and r3 the region-three counts
		// over all images; the average row divides each by the image count.
		int r2= 0, r1 = 0, r3= 0;
		if (differences == null) {
			System.out.println("Error - no difference images generated");
			return;
		}
		imageInfo = new ImageInfo[differences.length];
		int[] redCountsInRegionOne = new int[differences.length];
		int[] redCountsInRegionTwo = new int[differences.length];
		int[] redCountsInRegionThree = new int[differences.length];
		int sizeRegionOne = 0, sizeRegionTwo = 0, sizeRegionThree = 0;
		for (int i = 0; i < differences.length; i++) {
			redCountsInRegionOne[i] = redCountsInRegionTwo[i] = redCountsInRegionThree[i] = 0;
			// Region sizes are recounted for each image, so the sizes used after the loop are
			// those of the last image.
			sizeRegionOne = sizeRegionTwo = sizeRegionThree = 0;
			for (int x = 0; x < differences[i].getImage().getWidth(); x++)
				for (int y = 0; y < differences[i].getImage().getHeight(); y++) {
					int total = 0;
					total = total + getRed(differences[i].getImage().getRGB(x, y))
							+ getGreen(differences[i].getImage().getRGB(x, y)) + getBlue(differences[i].getImage().getRGB(x, y));
					if (line1.lineValue(x, y) > 0 && line2.lineValue(x, y) > 0)
						sizeRegionOne++;
					else if (line1.lineValue(x, y) < 0 && line2.lineValue(x, y) < 0)
						sizeRegionThree++;
					else
						sizeRegionTwo++;
					// Counted when the channel sum exceeds 382
					if (total > 127 + 127 + 128) {
						if (line1.lineValue(x, y) > 0 && line2.lineValue(x, y) > 0) {
							redCountsInRegionOne[i]++;
							r2++;
						} else if (line1.lineValue(x, y) < 0 && line2.lineValue(x, y) < 0) {
							redCountsInRegionThree[i]++;
							r3 ++;
						} else {
							redCountsInRegionTwo[i]++;
							r1++;
						}
					}
				}
		}
		System.out.println("Region Sizes: R1 = " + sizeRegionOne + ", R2 = " + sizeRegionTwo + ", R3 = " + sizeRegionThree);
		String output = "Image Name";
		output += "\t R1 Count\tR1 % of region\tR1 % of average\tDiff from Ave\tFragments\tLargest Frag\tAnimal";
		output += "\t R2 Count\tR2 % of region\tR2 % of average\tDiff from Ave\tFragments\tLargest Frag\tAnimal";
		output += "\t R3 Count\tR3 % of region\tR3 % of average\tDiff from Ave\tFragments\tLargest Frag\tAnimal";
		output += "\t R1 Eye\tR2 Eye\tR3 Eye";
		output += "\n";
		// Store the Average result
		output += "Average ";
		output += "\t" + (double) r2 / (double) differences.length;
		output += "\t" + 100.0 * ((double) r2 / (double) differences.length) / (double) sizeRegionOne;
		// Fudge
		output += "\t100\t0";
		output += "\t-\t-\t-";
		output += "\t" + (double) r1 / (double) differences.length;
		output += "\t" + 100.0 * ((double) r1 / (double) differences.length) / (double) sizeRegionTwo;
		output += "\t100\t0";
		output += "\t-\t-\t-";
		output += "\t" + (double) r3 / (double) differences.length;
		output += "\t" + 100.0 * ((double) r3 / (double) differences.length) / (double) sizeRegionThree;
		output += "\t100\t0";
		output += "\t-\t-\t-";
		output += "\n";
		System.out.print("\nAverage: ");
		System.out.print("Region 1 = " + r2 / differences.length);
		System.out.print(", Region 2 (fence) = " + r1 / differences.length);
		System.out.print(", Region 3 = " + r3 / differences.length);
		System.out.println("");
		// Images with more than 65% of region one or region three counted are left null in
		// imageInfo and left out of the table; the crossing check skips null entries.
		for (int i = 0; i < differences.length; i++) {
			if ((redCountsInRegionOne[i] * 100.0) / sizeRegionOne > 65
					|| (redCountsInRegionThree[i] * 100.0) / sizeRegionThree > 65) {
				System.out.println("Region one or three coverage exceeds 65% so skipping");
				imageInfo[i] = null;
				continue;
			}
			imageInfo[i] = new ImageInfo();
			System.out.print("Image " + (i + 1) + ": ");
			output += "Image " + (i + 1) + ": ";
			imageInfo[i].imageName = "Image " + (i + 1);
			System.out.print("R1 = " + redCountsInRegionOne[i]);
			output += "\t" + redCountsInRegionOne[i];
			output += "\t" + (redCountsInRegionOne[i] * 100.0) / sizeRegionOne;
			output += "\t" + (100.0 * redCountsInRegionOne[i] / (r2 / (double) differences.length));
			imageInfo[i].regionOneCount = redCountsInRegionOne[i];
			// The change from the average is truncated to one decimal: 120 against an average of
			// 100 gives 0.2, then 200, then 20.0, printed as +20.0. The average is integer-divided
			// first; an average of 0 gives Infinity or NaN rather than an exception.
			double percentChange = (redCountsInRegionOne[i] - (r2 / differences.length)) / (double) (r2 / differences.length);
			percentChange *= 1000;
			percentChange = (int) percentChange;
			percentChange /= 10;
			System.out.print(" (");
			if (percentChange > 0)
				System.out.print("+");
			System.out.print(percentChange);
			output += "\t" + percentChange;
			System.out.print("%)");
			if (fragmentCount != null && largestFragment != null) {
				output += "\t" + fragmentCount[i][0];
				output += "\t" + largestFragment[i][0];
			} else
				output += "\t-\t-";
			// 250 counted pixels in a region of 40000 is 0.625%, above 0.5, so the region is
			// flagged Y.
			if ((redCountsInRegionOne[i] * 100.0) / sizeRegionOne > thresholdRegionTwo) {
				output += "\tY";
				imageInfo[i].regionOneAnimal = true;
			} else {
				output += "\tN";
				imageInfo[i].regionOneAnimal = false;
			}
			output += "\t" + redCountsInRegionTwo[i];
			output += "\t" + (redCountsInRegionTwo[i] * 100.0) / sizeRegionTwo;
			output += "\t" + (100.0 * redCountsInRegionTwo[i] / (r1 / (double) differences.length));
			imageInfo[i].regionTwoCount = redCountsInRegionTwo[i];
			System.out.print(", fence = " + redCountsInRegionTwo[i]);
			percentChange = (redCountsInRegionTwo[i] - (r1 / differences.length)) / (double) (r1 / differences.length);
			percentChange *= 1000;
			percentChange = (int) percentChange;
			percentChange /= 10;
			System.out.print(" (");
			if (percentChange > 0)
				System.out.print("+");
			System.out.print(percentChange);
			output += "\t" + percentChange;
			System.out.print("%)");
			if (fragmentCount != null && largestFragment != null) {
				output += "\t" + fragmentCount[i][1];
				output += "\t" + largestFragment[i][1];
			} else
				output += "\t-\t-";
			if ((redCountsInRegionTwo[i] * 100.0) / sizeRegionTwo > thresholdRegionTwo) {
				output += "\tY";
				imageInfo[i].regionTwoAnimal = true;
			} else {
				output += "\tN";
				imageInfo[i].regionTwoAnimal = false;
			}
			output += "\t" + redCountsInRegionThree[i];
			output += "\t" + (redCountsInRegionThree[i] * 100.0) / sizeRegionThree;
			output += "\t" + (100.0 * redCountsInRegionThree[i] / (r3 / (double) differences.length));
			imageInfo[i].regionThreeCount = redCountsInRegionThree[i];
			System.out.print(", R3 = " + redCountsInRegionThree[i]);
			percentChange = (redCountsInRegionThree[i] - (r3 / differences.length)) / (double) (r3 / differences.length);
			percentChange *= 1000;
			percentChange = (int) percentChange;
			percentChange /= 10;
			System.out.print(" (");
			if (percentChange > 0)
				System.out.print("+");
			System.out.print(percentChange);
			output += "\t" + percentChange;
			System.out.print("%)");
			if (fragmentCount != null && largestFragment != null) {
				output += "\t" + fragmentCount[i][2];
				output += "\t" + largestFragment[i][2];
			} else
				output += "\t-\t-";
			if ((redCountsInRegionThree[i] * 100.0) / sizeRegionThree > thresholdRegionTwo) {
				output += "\tY";
				imageInfo[i].regionThreeAnimal = true;
			} else {
				output += "\tN";
				imageInfo[i].regionThreeAnimal = false;
			}
			System.out.println("");
			// take care of eyes
			if (images[i].getOverlay() != null) {
				// A night image has an overlay; its (255, 255, 100) pixels are counted per region
				// using the lines scaled to overlay size, so overlayLine1 and overlayLine2 must
				// exist. The first sweep tints counted pixels (255, 100, 255), and the second
				// turns every (255, 100, 255) pixel, horizon pixels included, to (255, 255, 100).
				int count1 = 0;
				int count2 = 0;
				int count3 = 0;
				for (int x = 0; x < images[i].getOverlay().getWidth(); x++) {
					for (int y = 0; y < images[i].getOverlay().getHeight(); y++) {

						int red = getRed(images[i].getOverlay().getRGB(x, y));
						int green = getGreen(images[i].getOverlay().getRGB(x, y));
						int blue = getBlue(images[i].getOverlay().getRGB(x, y));
						if (red == 255 && green == 255 && blue == 100) {
							if (overlayLine1.lineValue(x, y) > 0 && overlayLine2.lineValue(x, y) > 0)
								count1++;
							else if (overlayLine1.lineValue(x, y) < 0 && overlayLine2.lineValue(x, y) < 0)
								count3++;
							else
								count2++;
							images[i].getOverlay().setRGB(x, y, makeColour(255, 100, 255));
						}
					}
				}
				for (int x = 0; x < images[i].getOverlay().getWidth(); x++) {
					for (int y = 0; y < images[i].getOverlay().getHeight(); y++) {

						int red = getRed(images[i].getOverlay().getRGB(x, y));
						int green = getGreen(images[i].getOverlay().getRGB(x, y));
						int blue = getBlue(images[i].getOverlay().getRGB(x, y));
						if (red == 255 && green == 100 && blue == 255)
							images[i].getOverlay().setRGB(x, y, makeColour(255, 255, 100));
					}
				}

				System.out.println("Image " + (i + 1) + " Eyes: R1=" + count1 + ", R2=" + count2 + ", R3=" + count3);
				output += "\t" + count1;
				output += "\t" + count2;
				output += "\t" + count3;
				imageInfo[i].regionOneEyeCount = count1;
				imageInfo[i].regionTwoEyeCount = count2;
				imageInfo[i].regionThreeEyeCount = count3;
				imageInfo[i].nightTime = true;
			} else {
				// -2 marks the eye counts as not measured for an image without an overlay.
				imageInfo[i].regionOneEyeCount = -2;
				imageInfo[i].regionTwoEyeCount = -2;
				imageInfo[i].regionThreeEyeCount = -2;
				imageInfo[i].nightTime = false;
			}
			output += "\n";
		}
		// The full tab-separated table, one row per kept image after the average row, goes to the
		// system clipboard; a failure only prints a message.
		try {
			StringSelection put = new StringSelection(output);
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			clipboard.setContents(put, null);
		} catch (Exception e) {
			System.out.println("There was a problem copying the region data to the clipboard");
		}
		System.out.println("---------------");
		listImageInfo();
		System.out.println("Crossing confidence = " + determineBackgroundConfidenceCrossing());
	}

	/**
	 * Informational list of difference images
	 */
	public void listImageInfo() {
		// Skipped images are stored as null and print as null.
		if (imageInfo == null)
			System.out.println("Computing incomplete on images");
		else
			for (int i = 0; i < imageInfo.length; i++)
				System.out.println("#" + i + ": " + imageInfo[i]);
	}

	/**
	 * Determine background confidence based on inter-image relationships
	 * 
	 * @return -1 = no data, 1 = crossing detected, 2 = an empty image among three with an animal in another, 3 = animal in
	 *         regions one and three without a crossing, 4 = regions one and three flagged in every image, 5 = otherwise
	 */
	public int determineBackgroundConfidenceCrossing() {
		if (imageInfo == null) {
			System.out.println("Computing incomplete on images");
			return -1;
		}
		// Does every image show an animal in both region one and region three?
		boolean zeroAnimal = true;
		// Null entries are ignored, so if every entry is null the flag stays true and 4 is
		// returned.
		for (int i = 0; i < imageInfo.length; i++)
			if (imageInfo[i] != null) {
				if (!imageInfo[i].regionOneAnimal)
					zeroAnimal = false;
				if (!imageInfo[i].regionThreeAnimal)
					zeroAnimal = false;
			}
		if (zeroAnimal)
			return 4;
		// Check for crossing
		if (imageInfo.length == 3) {
			// With exactly three images, one image with no region flagged plus any image with a
			// flag returns 2, and the two images other than the first empty one are marked as
			// crossing images.
			boolean foundEmpty = false;
			if (imageInfo[0] != null && !imageInfo[0].regionOneAnimal && !imageInfo[0].regionTwoAnimal && !imageInfo[0].regionThreeAnimal)
				foundEmpty = true;
			else if (imageInfo[1] != null && !imageInfo[1].regionOneAnimal && !imageInfo[1].regionTwoAnimal && !imageInfo[1].regionThreeAnimal)
				foundEmpty = true;
			else if (imageInfo[2] != null && !imageInfo[2].regionOneAnimal && !imageInfo[2].regionTwoAnimal && !imageInfo[2].regionThreeAnimal)
				foundEmpty = true;
			boolean foundAnimal = false;
			if (imageInfo[0] != null && (imageInfo[0].regionOneAnimal || imageInfo[0].regionTwoAnimal || imageInfo[0].regionThreeAnimal))
				foundAnimal = true;
			if (imageInfo[1] != null && (imageInfo[1].regionOneAnimal || imageInfo[1].regionTwoAnimal || imageInfo[1].regionThreeAnimal))
				foundAnimal = true;
			if (imageInfo[2] != null && (imageInfo[2].regionOneAnimal || imageInfo[2].regionTwoAnimal || imageInfo[2].regionThreeAnimal))
				foundAnimal = true;
			if (foundEmpty && foundAnimal) {
				if (imageInfo[0] != null && !imageInfo[0].regionOneAnimal && !imageInfo[0].regionTwoAnimal && !imageInfo[0].regionThreeAnimal) {
					if (imageInfo[1] != null)
						imageInfo[1].crossingImage = true;
					if (imageInfo[2] != null)
						imageInfo[2].crossingImage = true;
				} else if (imageInfo[1] != null && !imageInfo[1].regionOneAnimal && !imageInfo[1].regionTwoAnimal
						&& !imageInfo[1].regionThreeAnimal) {
					if (imageInfo[0] != null)
						imageInfo[0].crossingImage = true;
					if (imageInfo[2] != null)
						imageInfo[2].crossingImage = true;
				} else if (imageInfo[2] != null && !imageInfo[2].regionOneAnimal && !imageInfo[2].regionTwoAnimal
						&& !imageInfo[2].regionThreeAnimal) {
					if (imageInfo[0] != null)
						imageInfo[0].crossingImage = true;
					if (imageInfo[1] != null)
						imageInfo[1].crossingImage = true;
				}
				return 2;
			}
		}
		boolean regionOneFound = false;
		boolean regionThreeFound = false;
		for (int i = 0; i < imageInfo.length; i++)
			if (imageInfo[i] != null) {
				if (imageInfo[i].regionOneAnimal)
					regionOneFound = true;
				if (imageInfo[i].regionThreeAnimal)
					regionThreeFound = true;
			}
		// Past this point, region one and region three are each flagged somewhere; the result is 1
		// if they appear in nearby images and 3 otherwise.
		if (!regionOneFound || !regionThreeFound)
			return 5;
		// For each image flagged in region one, the next and second-next non-null images are
		// checked for region three, which records a crossing to the right; region three followed
		// by region one records left. R1 in image 0 and R3 in image 2, with image 1 null, finds
		// image 2 as nextOne and returns 1 with direction right on image 2. The first match ends
		// the search.
		for (int i = 0; i < imageInfo.length; i++)
			if (imageInfo[i] != null) {
				if (imageInfo[i].regionOneAnimal) {
					// Find the next one and the next + 1
					int nextOne = i + 1;
					while (nextOne < imageInfo.length && imageInfo[nextOne] == null)
						nextOne++;
					int nextTwo = nextOne + 1;
					while (nextTwo < imageInfo.length && imageInfo[nextTwo] == null)
						nextTwo++;
					// Only one ahead?
					if (nextOne < imageInfo.length && imageInfo[nextOne].regionThreeAnimal) {
						if (imageInfo[i] != null)
							imageInfo[i].crossingImage = true;
						if (imageInfo[nextOne] != null)
							imageInfo[nextOne].crossingImage = true;
						if (imageInfo[nextOne] != null)
							imageInfo[nextOne].crossingDirection = "right";
						return 1;
					}
					// Next and next + 1
					else if (nextTwo < imageInfo.length && imageInfo[nextTwo].regionThreeAnimal) {
						if (imageInfo[i] != null)
							imageInfo[i].crossingImage = true;
						if (imageInfo[nextTwo] != null)
							imageInfo[nextTwo].crossingImage = true;
						if (imageInfo[nextTwo] != null)
							imageInfo[nextTwo].crossingDirection = "right";
						return 1;
					}
				}
				if (imageInfo[i].regionThreeAnimal) {
					// Find the next one and the next + 1
					int nextOne = i + 1;
					while (nextOne < imageInfo.length && imageInfo[nextOne] == null)
						nextOne++;
					int nextTwo = nextOne + 1;
					while (nextTwo < imageInfo.length && imageInfo[nextTwo] == null)
						nextTwo++;
					// Only one ahead?
					if (nextOne < imageInfo.length && imageInfo[nextOne].regionOneAnimal) {
						if (imageInfo[i] != null)
							imageInfo[i].crossingImage = true;
						if (imageInfo[nextOne] != null)
							imageInfo[nextOne].crossingImage = true;
						if (imageInfo[nextOne] != null)
							imageInfo[nextOne].crossingDirection = "left";
						return 1;
					}
					// Next and next + 1
					else if (nextTwo < imageInfo.length && imageInfo[nextTwo].regionOneAnimal) {
						if (imageInfo[i] != null)
							imageInfo[i].crossingImage = true;
						if (imageInfo[nextTwo] != null)
							imageInfo[nextTwo].crossingImage = true;
						if (imageInfo[nextTwo] != null)
							imageInfo[nextTwo].crossingDirection = "left";
						return 1;
					}
				}
			}
		return 3;
	}

	public ImageInfo[] getImageInfos() {
		return imageInfo;
	}

	// Round to 2 decimal places
	public static double round(double x) {
		// Truncates through the int cast
		x *= 100;
		// 3.14159 gives 3.14 and -2.567 gives -2.56, since the cast drops toward zero.
		x = (int) x;
		x /= 100;
		return x;
	}

	/**
	 * Mouse pressed - required implementation
	 */
	public void mousePressed(MouseEvent arg0) {
	}

	// mouse released - required implementation
	public void mouseReleased(MouseEvent e) {
	}

	// mouse entered - required implementation
	public void mouseEntered(MouseEvent e) {
	}

	// mouse exited - required implementation
	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Clicks on the average window place region-line points, clicks on a difference window build
	 * or apply a histogram, and clicks on an original window classify an overlay area. diffX is
	 * half the width the frame adds and diffY the added height less one side border: a 816x639
	 * frame around 800x600 content gives diffX 8 and diffY 39 - 8 = 31. The corrected position is
	 * divided by currentScale to reach image pixels.
	 */
	public void mouseClicked(MouseEvent e) {
		if (e.getSource() == averageFrame) {
			Dimension size = averageFrame.getContentPane().getSize();
			Dimension frameSize = averageFrame.getSize();
			int diffY = (int) frameSize.getHeight() - (int) size.getHeight() - ((int) frameSize.getWidth() - (int) size.getWidth()) / 2;
			int diffX = ((int) frameSize.getWidth() - (int) size.getWidth()) / 2;
			System.out.println("Mouse clicked at: " + (e.getX() - diffX) + ", " + (e.getY() - diffY));
			// mouseClicks stores image coordinates while setMousePoint receives window
			// coordinates, so the two differ by currentScale.
			if (mouseClicks[0] == null) {
				mouseClicks[0] = new Point((int) ((e.getX() - diffX) / currentScale), (int) ((e.getY() - diffY) / currentScale));
				averageAnimal.setMousePoint(0, e.getX() - diffX, e.getY() - diffY);
			} else if (mouseClicks[1] == null) {
				mouseClicks[1] = new Point((int) ((e.getX() - diffX) / currentScale), (int) ((e.getY() - diffY) / currentScale));
				averageAnimal.setMousePoint(1, e.getX() - diffX, e.getY() - diffY);
			} else if (mouseClicks[2] == null) {
				mouseClicks[2] = new Point((int) ((e.getX() - diffX) / currentScale), (int) ((e.getY() - diffY) / currentScale));
				averageAnimal.setMousePoint(2, e.getX() - diffX, e.getY() - diffY);
			} else if (mouseClicks[3] == null) {
				mouseClicks[3] = new Point((int) ((e.getX() - diffX) / currentScale), (int) ((e.getY() - diffY) / currentScale));
				averageAnimal.setMousePoint(3, e.getX() - diffX, e.getY() - diffY);
				// Stop possible confusion
				averageAnimal.setMousePoint(4, -1, -1);
				if (average == null) {
					System.out.println("No background image created");
					return;
				}
				// Generate lines between clicks
				line1 = new myLine((int) mouseClicks[0].getX(), (int) mouseClicks[1].getX(), (int) mouseClicks[0].getY(), (int) mouseClicks[1].getY());
				line2 = new myLine((int) mouseClicks[2].getX(), (int) mouseClicks[3].getX(), (int) mouseClicks[2].getY(), (int) mouseClicks[3].getY());
				// Set up overlay local
				if (images[0].getOverlay() != null) {
					double ratioX = (double) images[0].getOverlay().getWidth() / (double) images[0].getImage().getWidth();
					double ratioY = (double) images[0].getOverlay().getHeight() / (double) images[0].getImage().getHeight();
					overlayLine1 = new myLine((int) (mouseClicks[0].getX() * ratioX), (int) (mouseClicks[1].getX() * ratioX),
							(int) (mouseClicks[0].getY() * ratioY), (int) (mouseClicks[1].getY() * ratioY));
					overlayLine2 = new myLine((int) (mouseClicks[2].getX() * ratioX), (int) (mouseClicks[3].getX() * ratioX),
							(int) (mouseClicks[2].getY() * ratioY), (int) (mouseClicks[3].getY() * ratioY));
				}
				// The overlay tints region three, region one and region two in three different
				// colours and is attached to the average image; makeDifferenceImages passes it on
				// to difference images made after this point.
				overlay = new BufferedImage(average.getWidth(), average.getHeight(), BufferedImage.TYPE_INT_ARGB);
				for (int y = 0; y < average.getHeight(); y++)
					for (int x = 0; x < average.getWidth(); x++) {
						if (line1.lineValue(x, y) < 0 && line2.lineValue(x, y) < 0)
							overlay.setRGB(x, y, makeColour(150, 255, 0, 0));
						else if (line1.lineValue(x, y) > 0 && line2.lineValue(x, y) > 0)
							overlay.setRGB(x, y, makeColour(150, 0, 255, 0));
						else
							overlay.setRGB(x, y, makeColour(150, 0, 0, 255));
					}
				averageAnimal.setOverlay(overlay);
				if (averageFrame != null)
					averageFrame.repaint();
			}
		} else if (differenceFrames != null)
			for (int i = 0; i < differenceFrames.length; i++)
				if (e.getSource() == differenceFrames[i]) {
					Dimension size = differenceFrames[i].getContentPane().getSize();
					Dimension frameSize = differenceFrames[i].getSize();
					int diffY = (int) frameSize.getHeight() - (int) size.getHeight() - ((int) frameSize.getWidth() - (int) size.getWidth()) / 2;
					int diffX = ((int) frameSize.getWidth() - (int) size.getWidth()) / 2;
					System.out.print("Generating histograms . . .");
					// The new histogram is built with the previous one as oldDisplay, so a second
					// click on a fragment the first click turned red applies the first histogram's
					// background verdict, and the previous window is disposed only afterwards. A
					// click on a red fragment returns null, leaving no last histogram.
					HistogramDisplay pastDisplay = lastHistogram;
					lastHistogram = makeHistogramFromFragment(i, (int) ((e.getX() - diffX) / currentScale), (int) ((e.getY() - diffY) / currentScale),
							lastHistogram, true);
					if (pastDisplay != null)
						pastDisplay.dispose();
					differenceFrames[i].repaint();
					System.out.println("Finished.");
				}
		// Checked for every click, after the branches above; only a click on an original image
		// window acts here.
		for (int i = 0; i < frames.length; i++)
			if (e.getSource() == frames[i]) {
				System.out.println("\nImage " + (i + 1) + " was clicked");
				Dimension size = frames[i].getContentPane().getSize();
				Dimension frameSize = frames[i].getSize();
				int diffY = (int) frameSize.getHeight() - (int) size.getHeight() - ((int) frameSize.getWidth() - (int) size.getWidth()) / 2;
				int diffX = ((int) frameSize.getWidth() - (int) size.getWidth()) / 2;
				int X = (int) ((e.getX() - diffX) / currentScale);
				int Y = (int) ((e.getY() - diffY) / currentScale);
				// A clicked red overlay area turns green. If it is judged an eye it then becomes
				// yellow, otherwise blue. A day picture has no overlay.
				if (images[i].getOverlay() == null) {
					System.out.println("No overlay available - probably not a night time image");
					return;
				}
				if (getArea(images[i].getOverlay(), X, Y, 255, 100, 100, 100, 255, 100)) {
					getArea(images[i].getOverlay(), X, Y, 100, 255, 100, 255, 255, 100);
				} else {
					getArea(images[i].getOverlay(), X, Y, 100, 255, 100, 100, 100, 255);
				}
				frames[i].repaint();
			}
	}

	/**
	 * Mouse dragged - required implementation
	 */
	public void mouseDragged(MouseEvent e) {
	}

	/**
	 * Mouse moved - required implementation
	 */
	public void mouseMoved(MouseEvent e) {
		// While a line's first point is set and its second is not, the loose end of that line
		// follows the pointer on the average window.
		if (mouseClicks[0] != null && mouseClicks[1] == null) {
			Dimension size = averageFrame.getContentPane().getSize();
			Dimension frameSize = averageFrame.getSize();
			int diffY = (int) frameSize.getHeight() - (int) size.getHeight() - ((int) frameSize.getWidth() - (int) size.getWidth()) / 2;
			int diffX = ((int) frameSize.getWidth() - (int) size.getWidth()) / 2;
			if (averageAnimal != null)
				averageAnimal.setMousePoint(1, e.getX() - diffX, e.getY() - diffY);
			if (averageFrame != null)
				averageFrame.repaint();
		}
		if (mouseClicks[2] != null && mouseClicks[3] == null) {
			Dimension size = averageFrame.getContentPane().getSize();
			Dimension frameSize = averageFrame.getSize();
			int diffY = (int) frameSize.getHeight() - (int) size.getHeight() - ((int) frameSize.getWidth() - (int) size.getWidth()) / 2;
			int diffX = ((int) frameSize.getWidth() - (int) size.getWidth()) / 2;
			if (averageAnimal != null)
				averageAnimal.setMousePoint(3, e.getX() - diffX, e.getY() - diffY);
			if (averageFrame != null)
				averageFrame.repaint();
		}
	}

	/**
	 * Recolour the matching area at the start point and, for red areas, decide whether it is an eye
	 * 
	 * @return true if the area was judged to be an eye
	 */
	public boolean getArea(BufferedImage image, int startX, int startY, int matchR, int matchG, int matchB, int replaceR, int replaceG, int replaceB) {
		// Flood-fills the four-connected area of exactly the match colour at the start point,
		// recolouring it to the replacement, which also keeps pixels from being taken twice. Spans
		// are max minus min, one less than the pixel extent, so a solid 6x6 square has area 36
		// over 5 x 5 and a coverage of 1.44. Only red areas of 30 or more pixels are judged; every
		// other call returns false.
		Stack temp = new Stack();
		int area = 0;
		int rectangle_x1 = image.getWidth();
		int rectangle_x2 = 0;
		int rectangle_y1 = image.getHeight();
		int rectangle_y2 = 0;
		if (colourMatch(image, startX, startY, matchR, matchG, matchB)) {
			temp.push(new PixelNode(startX, startY));
		} else {
			System.out.println("You didn't click on a red pixel");
			return false;
		}
		// Calculate the area and its bounding rectangle
		while (!temp.isEmpty()) {
			PixelNode node = (PixelNode) temp.pop();
			if (colourMatch(image, node.getX(), node.getY(), matchR, matchG, matchB)) {
				area++;
				image.setRGB(node.getX(), node.getY(), makeColour(replaceR, replaceG, replaceB));
				if (node.getX() < rectangle_x1)
					rectangle_x1 = node.getX();
				if (node.getX() > rectangle_x2)
					rectangle_x2 = node.getX();
				if (node.getY() < rectangle_y1)
					rectangle_y1 = node.getY();
				if (node.getY() > rectangle_y2)
					rectangle_y2 = node.getY();
				int red = getRed(image.getRGB(node.getX(), node.getY()));
				int green = getGreen(image.getRGB(node.getX(), node.getY()));
				int blue = getBlue(image.getRGB(node.getX(), node.getY()));
				if ((node.getY() - 1 >= 0) && colourMatch(image, node.getX(), node.getY() - 1, matchR, matchG, matchB))
					temp.push(new PixelNode(node.getX(), node.getY() - 1));
				if ((node.getX() - 1 >= 0) && colourMatch(image, node.getX() - 1, node.getY(), matchR, matchG, matchB))
					temp.push(new PixelNode(node.getX() - 1, node.getY()));
				if ((node.getY() + 1 < image.getHeight()) && colourMatch(image, node.getX(), node.getY() + 1, matchR, matchG, matchB))
					temp.push(new PixelNode(node.getX(), node.getY() + 1));
				if ((node.getX() + 1 < image.getWidth()) && colourMatch(image, node.getX() + 1, node.getY(), matchR, matchG, matchB))
					temp.push(new PixelNode(node.getX() + 1, node.getY()));
			}
		}
		if (area > 29 && matchR == 255 && matchG == 100 && matchB == 100) {


			String print = "";
			double diffX = (double) (rectangle_x2 - rectangle_x1), diffY = (double) (rectangle_y2 - rectangle_y1);
			System.out.println("Total pixels = " + area);
			System.out.println("width x height = " + diffX + " x " + diffY);


			print += area + "" +'\t' + "";
			print += diffX +""+ '\t' + "";
			print += diffY;

			double area_covered = (double) area / (diffX * diffY);
			double width_height_ratio = diffX / diffY;
			print += "\t" + area_covered +'\t' +""+ width_height_ratio;
			System.out.println("area covered = " + area_covered);
			System.out.println("Width by height ratio = " + width_height_ratio);
			System.out.println("Maximum Y is: " + rectangle_y2);
			print += "\t"+rectangle_y1;
			// Tests run in order: a width-to-height ratio below 0.5 rejects; otherwise coverage of
			// at least 0.8 accepts (A), coverage above 0.7 with ratio above 0.8 accepts (B), and
			// coverage 0.5 to 0.7 with ratio at least 1 accepts (C). A strip one pixel high has
			// height span 0, so ratio and coverage both become Infinity and rule A accepts it.
			// Every judged area except a ratio rejection leaves a tab-separated line on the
			// clipboard.
			if (width_height_ratio < 0.5) {
				System.out.println("Less than 0.5 so not an eye");
				return false;
			} else {
				if (area_covered >= 0.8) {
					System.out.println("Eye since area covered greater/= than 80%");
					print += "\tyes A"+"\n";
					try {
						StringSelection put = new StringSelection(print);
						Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
						clipboard.setContents(put, null);
					} catch (Exception e) {
						System.out.println("There was a problem copying the histogram data to the clipboard");
					}
					return true;
				} else if (area_covered > .7 && width_height_ratio > .8) {
					System.out.println("Eye since area covered > 70% and width/height ratio over 0.8");
					print += "\tyes B"+"\n";
					try {
						StringSelection put = new StringSelection(print);
						Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
						clipboard.setContents(put, null);
					} catch (Exception e) {
						System.out.println("There was a problem copying the histogram data to the clipboard");
					}
					return true;
				} else if (area_covered >= .5 && area_covered <= .7 && width_height_ratio >= 1) {
					System.out.println("Eye since area covered Rule Three");
					print += "\tyes C"+"\n";
					try {
						StringSelection put = new StringSelection(print);
						Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
						clipboard.setContents(put, null);
					} catch (Exception e) {
						System.out.println("There was a problem copying the histogram data to the clipboard");
					}
					return true;
				} else {
					print += "\tno"+"\n";
					try {
						StringSelection put = new StringSelection(print);
						Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
						clipboard.setContents(put, null);
					} catch (Exception e) {
						System.out.println("There was a problem copying the histogram data to the clipboard");
					}
				}
			}
		}
		return false;
	}

	/**
	 * Respond to button presses
	 */
	public void actionPerformed(ActionEvent e) {
		// Sanity check
		if (e.getSource() == null) {
			System.out.println("Error with button selector");
			System.exit(1);
		}
		// Reduce by 1/2
		else if (e.getSource() == halfButton) {
			// The source is matched by identity along one if-else chain, so each click runs
			// exactly one branch. Halving doubles currentScale as in the 'h' key, so windows keep
			// their size.
			System.out.print("Halving images ... ");
			currentScale = 2 * currentScale;
			for (int i = 0; i < images.length; i++) {
				System.out.print(" " + (i + 1));
				images[i].setImage(downsample(images[i].getImage()));
				images[i].setScale(currentScale);
				frames[i].invalidate();
				images[i].repaint();
			}
			System.out.println(" done");
		}
		// Blur 3x3
		else if (e.getSource() == blurButton) {
			// Gaussian blur 3x3
			double[][] matrix = { { 0.0625, 0.125, 0.0625 }, { 0.125, 0.25, 0.125 }, { 0.0625, 0.125, 0.0625 } };
			System.out.println("Convolve using matrix: ");
			printFilter(matrix);
			System.out.print("Processing image ");
			for (int i = 0; i < images.length; i++) {
				if (i == images.length - 1)
					System.out.print("" + (i + 1));
				else
					System.out.print("" + i + ", ");
				convolve(matrix, images[i].getImage());
				frames[i].repaint();
			}
			System.out.println("\n3x3 Gaussian Blur Done");
		}
		// Blur 7x7
		else if (e.getSource() == blurButton7) {
			// As with every convolve call, the 3-pixel border this 7x7 kernel cannot cover keeps
			// its values.
			double[][] matrix = { { 0.00000067, 0.00002292, 0.00019117, 0.00038771, 0.00019117, 0.00002292, 0.00000067 },
					{ 0.00002292, 0.00078633, 0.00655965, 0.01330373, 0.00655965, 0.00078633, 0.00002292 },
					{ 0.00019117, 0.00655965, 0.05472157, 0.11098164, 0.05472157, 0.00655965, 0.00019117 },
					{ 0.00038771, 0.01330373, 0.11098164, 0.22508352, 0.11098164, 0.01330373, 0.00038771 },
					{ 0.00019117, 0.00655965, 0.05472157, 0.11098164, 0.05472157, 0.00655965, 0.00019117 },
					{ 0.00002292, 0.00078633, 0.00655965, 0.01330373, 0.00655965, 0.00078633, 0.00002292 },
					{ 0.00000067, 0.00002292, 0.00019117, 0.00038771, 0.00019117, 0.00002292, 0.00000067 } };
			System.out.println("Convolve using matrix: ");
			printFilter(matrix);
			for (int i = 0; i < images.length; i++) {
				if (i == images.length - 1)
					System.out.print("" + (i + 1));
				else
					System.out.print("" + i + ", ");
				convolve(matrix, images[i].getImage());
				frames[i].repaint();
			}
			System.out.println("7x7 Gaussian Blur Done");
		}

		// Box blur
		else if (e.getSource() == boxBlurButton) {
			// Each kernel entry is 1/(size*size), so the result is a plain mean: size 3 gives 1/9
			// per entry. The size must be odd, as convolve requires.
			int blurSize = Integer.parseInt(boxBlurSize.getText().trim());
			System.out.println("Performing  " + blurSize + " x " + blurSize + " box blur");
			double[][] matrix = new double[blurSize][blurSize];
			for (int x = 0; x < matrix.length; x++)
				for (int y = 0; y < matrix[x].length; y++)
					matrix[x][y] = (double) 1 / (double) (blurSize * blurSize);
			System.out.println("Convolve using matrix: ");
			printFilter(matrix);
			System.out.print("Processing image ");
			for (int i = 0; i < images.length; i++) {
				if (i == images.length - 1)
					System.out.print("" + (i + 1));
				else
					System.out.print("" + i + ", ");
				convolve(matrix, images[i].getImage());
				frames[i].repaint();
			}
			System.out.println("Finished  " + blurSize + " x " + blurSize + " box blur");
		}
		// Equalize brightness
		else if (e.getSource() == equalizeBrightnessButton) {
			// Rescales every image toward the shared per-channel mean brightness, then repaints
			// them.
			equalizeBrightness(images);
			for (int i = 0; i < frames.length; i++)
				frames[i].repaint();
		} else if (e.getSource() == gammaButton) {
			System.out.print("Processing image ");
			for (int i = 0; i < images.length; i++) {
				if (i == images.length - 1)
					System.out.print("" + (i + 1));
				else
					System.out.print("" + i + ", ");
				// An exponent of 0.8 lifts mid tones: 64 becomes 255 x (64/255)^0.8, about 84,
				// while 0 and 255 stay the same.
				gamma(.8, images[i].getImage());
				frames[i].repaint();
			}
			System.out.println("\nGamma Adjust Done");
		}
		// Small edge detection
		else if (e.getSource() == smallEdgeDetect) {
			// Centre 1 against eight neighbours of -0.125 sums to 0, so flat areas go black and
			// only changes in intensity remain.
			double[][] matrix = { { -0.125, -0.125, -0.125 }, { -0.125, 1, -0.125 }, { -0.125, -0.125, -0.125 } };
			System.out.println("Convolve using matrix: ");
			printFilter(matrix);
			System.out.print("Processing image ");
			for (int i = 0; i < images.length; i++) {
				if (i == images.length - 1)
					System.out.print("" + (i + 1));
				else
					System.out.print("" + i + ", ");
				convolve(matrix, images[i].getImage());
				frames[i].repaint();
			}
			System.out.println("\n3x3 Edge Detection Done");
		}
		// Big edge detection
		else if (e.getSource() == bigEdgeDetect) {
			// Each of the 48 neighbours is -1/48, balancing the centre 1, so flat areas give 0
			// over a 7x7 window.
			double[][] matrix = { { -0.020833333333333332, -0.020833333333333332, -0.020833333333333332, -0.020833333333333332, -0.020833333333333332,
					-0.020833333333333332, -0.020833333333333332 },
					{ -0.020833333333333332, -0.020833333333333332, -0.020833333333333332, -0.020833333333333332, -0.020833333333333332, -0.020833333333333332,
							-0.020833333333333332 },
					{ -0.020833333333333332, -0.020833333333333332, -0.020833333333333332, -0.020833333333333332, -0.020833333333333332, -0.020833333333333332,
							-0.020833333333333332 },
					{ -0.020833333333333332, -0.020833333333333332, -0.020833333333333332, 1, -0.020833333333333332, -0.020833333333333332, -0.020833333333333332 },
					{ -0.020833333333333332, -0.020833333333333332, -0.020833333333333332, -0.020833333333333332, -0.020833333333333332, -0.020833333333333332,
							-0.020833333333333332 },
					{ -0.020833333333333332, -0.020833333333333332, -0.020833333333333332, -0.020833333333333332, -0.020833333333333332, -0.020833333333333332,
							-0.020833333333333332 },
					{ -0.020833333333333332, -0.020833333333333332, -0.020833333333333332, -0.020833333333333332, -0.020833333333333332, -0.020833333333333332,
							-0.020833333333333332 } };
			System.out.println("Convolve using matrix: ");
			printFilter(matrix);
			System.out.print("Processing image ");
			for (int i = 0; i < images.length; i++) {
				if (i == images.length - 1)
					System.out.print("" + (i + 1));
				else
					System.out.print("" + i + ", ");
				convolve(matrix, images[i].getImage());
				frames[i].repaint();
			}
			System.out.println("\n7x7 Edge Detection Done");
		}
		// gray scale images
		else if (e.getSource() == greyScale) {
			System.out.print("Processing image ");
			for (int i = 0; i < images.length; i++) {
				if (i == images.length - 1)
					System.out.print("" + (i + 1));
				else
					System.out.print("" + i + ", ");
				grayScale(images[i].getImage());
				frames[i].repaint();
			}
		} else if (e.getSource() == averageButton) {
			makeAverageImage();
		} else if (e.getSource() == differenceButton) {
			makeDifferenceImages();
		} else if (e.getSource() == bestImageButton) {
			// The offsets printed are those centerOfMass stored in xDifference and yDifference
			// during this call.
			int best = FindBestImage();
			if (best == -1)
				System.out.println("No best image found");
			else
				System.out.println("Best image: Image " + (best + 1) + ": " + imageList[best] + ", size " + bestImageSize
						+ ", x offset " + xDifference + ", y offset " + yDifference);
		} else if (e.getSource() == computeButton) {
			computePixelCounts();
		} else if (e.getSource() == invertButton) {
			// Requires difference images: with none, differences.length throws
			// NullPointerException.
			for (int i = 0; i < differences.length; i++) {
				invert(differences[i].getImage());
				differences[i].repaint();
			}
		} else if (e.getSource() == medianFilterButton) {
			if (differences == null) {
				System.out.println("No difference images to median filter");
				return;
			}
			System.out.print("Median filter images .. ");
			for (int i = 0; i < differences.length; i++) {
				this.median(3, differences[i].getImage());
				differenceFrames[i].repaint();
			}
			System.out.println("Done median filtering images");
		}
		// Median filter image button
		else if (e.getSource() == medianFilterOriginalButton) {
			for (int i = 0; i < images.length; i++) {
				this.median(3, images[i].getImage());
				frames[i].repaint();
			}
			System.out.println("Done median filtering images");
		}
		// Skeleton original button
		else if (e.getSource() == SkeletonButton) {
			if (differences == null) {
				System.out.println("No difference images to skeletonize");
				return;
			}
			// The images are thresholded to pure black and white first, because skeleton compares
			// the red channel with exactly 0 and 255.
			int threshold = Integer.parseInt(thresholdTextField.getText().trim());
			System.out.println("Using threshold value: " + threshold);
			for (int i = 0; i < differences.length; i++) {
				this.threshold(differences[i].getImage(), threshold); // Applies to 3 RGB channels values
				differenceFrames[i].repaint();
			}
			for (int i = 0; i < differences.length; i++) {
				this.skeleton(differences[i].getImage());
				differenceFrames[i].repaint();
			}
			System.out.println("Done Skeletonization");
		}
		// Skeleton 100 original button
		else if (e.getSource() == MultipleSkeletonButton) {
			if (differences == null) {
				System.out.println("No difference images to skeletonize");
				return;
			}
			int threshold = Integer.parseInt(thresholdTextField.getText().trim());
			System.out.println("Using threshold value: " + threshold);
			for (int i = 0; i < differences.length; i++) {
				this.threshold(differences[i].getImage(), threshold); // Applies to 3 RGB channels values
				differenceFrames[i].repaint();
			}
			// Runs 100 rounds of all eight masks over every difference image, printing the round
			// number after each.
			for (int i = 0; i < 100; i++) {
				for (int y = 0; y < differences.length; y++) {
					this.skeleton(differences[y].getImage());
					differenceFrames[y].repaint();
				}
				System.out.print(i);
			}
		}
		// focus button original button
		else if (e.getSource() == focusButton) {
			focusImage();
		} else if (e.getSource() == thresholdButton) {
			int threshold = Integer.parseInt(thresholdTextField.getText().trim());
			System.out.println("Using threshold value: " + threshold);
			if (differences == null) {
				System.out.println("No difference images to threshold");
				return;
			}
			System.out.println("Thresholding difference images");
			for (int i = 0; i < differences.length; i++) {
				this.threshold(differences[i].getImage(), threshold); // Applies to 3 RGB channels values
				differenceFrames[i].repaint();
			}
		} else if (e.getSource() == thresholdOriginalButton) {
			int threshold = Integer.parseInt(thresholdTextField.getText().trim());
			System.out.println("Using threshold value: " + threshold);
			for (int i = 0; i < images.length; i++) {
				this.threshold(images[i].getImage(), threshold); // Applies to 3 RGB channels values
				frames[i].repaint();
			}
		}
		// Find possible eye regions button
		else if (e.getSource() == eyeRegionButton) {
			System.out.println("Searching for possible eye regions");
			for (int i = 0; i < images.length; i++) {
				// The horizon field is parsed as an int and passed to each image's eye search.
				images[i].findEyes(Integer.parseInt(horizonField.getText().trim()));
				frames[i].repaint();
			}
		}
		// The fill eye regions button
		else if (e.getSource() == determineEyesButton) {
			// Each red (255, 100, 100) overlay area the scan reaches is filled green and judged,
			// then refilled yellow if judged an eye or blue otherwise, so it no longer matches red
			// when the scan reaches its other pixels. Only the first image's overlay is checked
			// for null.
			if (images[0].getOverlay() == null) {
				System.out.println("No overlay available - probably not a night time image");
				return;
			}
			for (int i = 0; i < images.length; i++) {
				System.out.println("Processing eyes for image " + (i + 1));
				BufferedImage image = images[i].getOverlay();
				for (int y = 0; y < image.getHeight(); y++)
					for (int x = 0; x < image.getWidth(); x++)
						if (this.colourMatch(image, x, y, 255, 100, 100))
							if (getArea(image, x, y, 255, 100, 100, 100, 255, 100)) {
								getArea(image, x, y, 100, 255, 100, 255, 255, 100);
							} else {
								getArea(image, x, y, 100, 255, 100, 100, 100, 255);
							}
				frames[i].repaint();
			}
		}
		// Draw horizon line button
		else if (e.getSource() == horizonLineButton) {
			// Draws four rows, line - 2 to line + 1, across each overlay in (255, 100, 255); the
			// value must satisfy 2 < line < height - 2 for every image that has an overlay.
			int line = Integer.parseInt(horizonField.getText().trim());
			System.out.println("Drawing horizon at " + line);
			for (int i = 0; i < images.length; i++) {
				System.out.println();
				BufferedImage image = images[i].getOverlay();
				if (image == null)
					System.out.println("Image " + (i + 1) + ": Error - expecting night time image");
				else if (line < image.getHeight() - 2 && line > 2) {
					for (int x = 0; x < image.getWidth(); x++)
						for (int y = line - 2; y < line + 2; y++)
							image.setRGB(x, y, makeColour(255, 100, 255));
					frames[i].repaint();
				} else
					System.out.println("Image " + (i + 1) + ": Error - horizon exceeds image height or is too low");
			}
		}
		// Erode difference images
		else if (e.getSource() == erodeButton) {
			int threshold = Integer.parseInt(erodeTextField.getText().trim());
			System.out.println("Using value: " + threshold);
			if (differences == null) {
				System.out.println("No difference images to erode");
				return;
			}
			System.out.print("Eroding difference images .. ");
			for (int i = 0; i < differences.length; i++) {
				this.erosion(threshold, differences[i].getImage());
				differenceFrames[i].repaint();
			}
			System.out.println("Done erosion");
		}
		// Erode original images
		else if (e.getSource() == erodeOriginalButton) {
			int threshold = Integer.parseInt(erodeTextField.getText().trim());
			System.out.println("Using value: " + threshold);
			for (int i = 0; i < images.length; i++) {
				this.erosion(threshold, images[i].getImage());
				frames[i].repaint();
			}
			System.out.println("Done erosion");
		}
		// Dilate difference image
		else if (e.getSource() == dilateButton) {
			int threshold = Integer.parseInt(erodeTextField.getText().trim());
			System.out.println("Using value: " + threshold);
			if (differences == null) {
				System.out.println("No difference images to dilate");
				return;
			}
			System.out.print("Dialating difference images .. ");
			for (int i = 0; i < differences.length; i++) {
				this.dilation(threshold, differences[i].getImage());
				differenceFrames[i].repaint();
			}
			System.out.println("Done dilation");
		}
		// Dilate original image
		else if (e.getSource() == dilateOriginalButton) {
			int threshold = Integer.parseInt(erodeTextField.getText().trim());
			System.out.println("Using value: " + threshold);
			for (int i = 0; i < images.length; i++) {
				this.dilation(threshold, images[i].getImage());
				frames[i].repaint();
			}
			System.out.println("Done dilation");
		}
		// Remove background fragments button
		else if (e.getSource() == removeBackGroundRegions) {
			if (differenceFrames == null || differences == null) {
				System.out.println("No difference images");
				return;
			}
			// Per-region statistics are collected only when both region lines exist, and the
			// arrays are replaced on each run.
			if (line1 != null && line2 != null) {
				fragmentCount = new int[differences.length][3];
				largestFragment = new int[differences.length][3];
				for (int i = 0; i < differences.length; i++)
					fragmentCount[i][0] = fragmentCount[i][1] = fragmentCount[i][2] = 0;
				for (int i = 0; i < differences.length; i++)
					largestFragment[i][0] = largestFragment[i][1] = largestFragment[i][2] = 0;
			}
			for (int i = 0; i < differences.length; i++) {
				int startX;
				int startY;
				if (differences[i] == null) {
					System.out.println("Error, no differences " + i + " image");
					return;
				}
				BufferedImage image = differences[i].getImage();
				System.out.println("Processing difference image: " + (i + 1));
				for (startY = 0; startY < image.getHeight(); startY++)
					for (startX = 0; startX < image.getWidth(); startX++) {
						int red = getRed(image.getRGB(startX, startY));
						int green = getGreen(image.getRGB(startX, startY));
						int blue = getBlue(image.getRGB(startX, startY));
						// Each white pixel starts a fragment. The first makeHistogramFromFragment
						// call paints it red and judges it; a fragment judged background is passed
						// straight back with that verdict, which paints it black. Kept fragments
						// stay red, so the scan skips their other pixels, and they are counted by
						// the region of their first pixel; the sweep below turns remaining red
						// back to white.
						if (red == 255 && green == 255 && blue == 255) {
							HistogramDisplay first = makeHistogramFromFragment(i, startX, startY, null, false);
							if (first.probablyBackground(false))
								makeHistogramFromFragment(i, startX, startY, first, false);
							else if (line1 != null && line2 != null) {
								if (line1.lineValue(startX, startY) > 0 && line2.lineValue(startX, startY) > 0)
									fragmentCount[i][0]++;
								else if (line1.lineValue(startX, startY) < 0 && line2.lineValue(startX, startY) < 0)
									fragmentCount[i][2]++;
								else
									fragmentCount[i][1]++;
							}
							differenceFrames[i].repaint();
						}
					}
				// Restore colour
				for (startY = 0; startY < image.getHeight(); startY++)
					for (startX = 0; startX < image.getWidth(); startX++) {
						int red = getRed(image.getRGB(startX, startY));
						int green = getGreen(image.getRGB(startX, startY));
						int blue = getBlue(image.getRGB(startX, startY));
						if (red == 255 && green == 100 && blue == 100)
							image.setRGB(startX, startY, makeColour(255, 255, 255));
					}
				differenceFrames[i].repaint();
				if (line1 != null && line2 != null) {
					System.out.println("Difference image " + i + " has " + fragmentCount[i][0] + " R1 frags. " + fragmentCount[i][1] + " R2 frags. "
							+ fragmentCount[i][2] + " R3 frags. ");
					System.out.println("Largest fragment " + i + " has " + largestFragment[i][0] + " R1 pixels. " + largestFragment[i][1] + " R2 pixels. "
							+ largestFragment[i][2] + " R3 pixels. ");
				}
			}
		}

	}

	/**
	 * Gamma adjust
	 * 
	 * @param gamma
	 * @param image
	 */
	public void gamma(double gamma, BufferedImage image) {
		gamma(gamma, gamma, gamma, image);
	}

	/**
	 * Each channel is normalised to 0..1, raised to its own exponent, scaled back and truncated;
	 * exponents below 1 brighten, above 1 darken, and 0 and 255 map to themselves.
	 */
	public void gamma(double gammaRed, double gammaGreen, double gammaBlue, BufferedImage image) {
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++) {
				double r = getRed(image.getRGB(x, y));
				double g = getGreen(image.getRGB(x, y));
				double b = getBlue(image.getRGB(x, y));
				r = (Math.pow(r / 255, gammaRed)) * 255;
				g = (Math.pow(g / 255, gammaGreen)) * 255;
				b = (Math.pow(b / 255, gammaBlue)) * 255;
				int newColour = makeColour((int) r, (int) g, (int) b);
				image.setRGB(x, y, newColour);
			}
	}

	/**
	 * Even out brightness of images
	 * 
	 * @param images
	 */
	public void equalizeBrightness(AnimalImage[] images) {
		// Each image's per-channel exponent is chosen so its current channel mean m maps to the
		// shared mean M: gamma = ln(M/255) / ln(m/255). A mean of 102 (0.4) aimed at 127.5 (0.5)
		// gives ln 0.5 / ln 0.4 = 0.756, and 0.4^0.756 = 0.5. Because the curve is non-linear, the
		// new mean only approximates M unless the channel is uniform; a channel mean of exactly
		// 255 makes the divisor zero.
		double redTotal = 0, greenTotal = 0, blueTotal = 0;
		long count = 0;
		for (int i = 0; i < images.length; i++) {
			double[] t = averageIntensity(images[i].getImage());
			redTotal = redTotal + t[0];
			greenTotal = greenTotal + t[1];
			blueTotal = blueTotal + t[2];
			count++;
		}
		double redAverage = redTotal / count;
		double greenAverage = greenTotal / count;
		double blueAverage = blueTotal / count;

		for (int i = 0; i < images.length; i++) {
			double[] t = averageIntensity(images[i].getImage());
			System.out.print("(" + t[0] + "," + t[1] + "," + t[2] + "," + t[3] + ")");
			double gammaRed = Math.log(redAverage / 255) / Math.log(t[0] / 255);
			double gammaGreen = Math.log(greenAverage / 255) / Math.log(t[1] / 255);
			double gammaBlue = Math.log(blueAverage / 255) / Math.log(t[2] / 255);
			System.out.print(" gamma = (" + gammaRed + ", " + gammaGreen + ", " + gammaBlue + ")");
			System.out.println("");
			gamma(gammaRed, gammaGreen, gammaBlue, images[i].getImage());
		}
	}

	/*
	 * Turn BufferedImage to gray scale
	 */
	public void grayScale(BufferedImage image) {
		// The weights .333, .334 and .33 sum to .997, so white (255, 255, 255) becomes 254 after
		// truncation.
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++) {
				int grey = (int) (.333 * getRed(image.getRGB(x, y)) + .334 * getGreen(image.getRGB(x, y)) + .33 * getBlue(image.getRGB(x, y)));
				image.setRGB(x, y, makeColour(grey, grey, grey));
			}
	}

	/*
	 * Invert image
	 */
	public void invert(BufferedImage image) {
		// Output pixels are opaque, so alpha-0 marker pixels lose their marker.
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				image.setRGB(x, y, makeColour(255 - getRed(image.getRGB(x, y)), 255 - getGreen(image.getRGB(x, y)), 255 - getBlue(image.getRGB(x, y))));
	}

	/*
	 * Thin black regions by applying eight hit-or-miss masks in turn
	 */
	public void skeleton(BufferedImage image) {
		// Values: 0 = black, -1 = don't care, 255 = white
		{
			// mask[row][col] covers rows y - 1 to y + 1 and columns x - 1 to x + 1. The eight
			// masks are four rotations each of an edge pattern and a corner pattern, applied one
			// after another to the result of the previous, so one call thins from every side once.
			int[][][] mask = { { { 255, 255, 255 }, { -1, 0, -1 }, { 0, 0, 0 } },
					{ { -1, 255, 255 }, { 0, 0, 255 }, { -1, 0, -1 } },
					{ { 255, -1, 0 }, { 255, 0, 0 }, { 255, -1, 0 } },
					{ { 255, 255, -1 }, { 255, 0, 0 }, { -1, 0, -1 } },
					{ { 0, 0, 0 }, { -1, 0, -1 }, { 255, 255, 255 } },
					{ { -1, 0, -1 }, { 255, 0, 0 }, { 255, 255, -1 } },
					{ { 0, -1, 255 }, { 0, 0, 255 }, { 0, -1, 255 } },
					{ { -1, 0, -1 }, { 0, 0, 255 }, { -1, 255, 255 } }
			};
			if (image == null)
				return;
			applyMask(mask[0], image);
			applyMask(mask[1], image);
			applyMask(mask[2], image);
			applyMask(mask[3], image);
			applyMask(mask[4], image);
			applyMask(mask[5], image);
			applyMask(mask[6], image);
			applyMask(mask[7], image);
		}
	}

	/**
	 * Only pixels whose red channel is 0 are candidates, and a candidate is marked when every
	 * non-negative mask cell equals the red value of the matching neighbour, so images are
	 * expected to be pure 0 and 255. Marks are gathered in a separate image and removed after the
	 * scan, so removals under one mask do not change its other matches. The outer one-pixel border
	 * is never tested.
	 */
	public void applyMask(int[][] mask, BufferedImage image) {
		BufferedImage mark = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		// Start with nothing marked
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				mark.setRGB(x, y, makeColour(255, 255, 255));
		// Work out if mark apart from the outer edges
		for (int x = 1; x < image.getWidth() - 1; x++)
			for (int y = 1; y < image.getHeight() - 1; y++) {
				if (getRed(image.getRGB(x, y)) != 0)
					continue;
				if (getRed(image.getRGB(x, y)) == 0) {
					if (getRed(image.getRGB(x - 1, y)) == 255) {
					}
				}
				if ((mask[0][0] < 0 || getRed(image.getRGB(x - 1, y - 1)) == mask[0][0]) && (mask[0][1] < 0 || getRed(image.getRGB(x, y - 1)) == mask[0][1])
						&& (mask[0][2] < 0 || getRed(image.getRGB(x + 1, y - 1)) == mask[0][2]) && (mask[1][0] < 0 || getRed(image.getRGB(x - 1, y)) == mask[1][0])
						&& (mask[1][1] < 0 || getRed(image.getRGB(x, y)) == mask[1][1]) && (mask[1][2] < 0 || getRed(image.getRGB(x + 1, y)) == mask[1][2])
						&& (mask[2][0] < 0 || getRed(image.getRGB(x - 1, y + 1)) == mask[2][0])
						&& (mask[2][1] < 0 || getRed(image.getRGB(x, y + 1)) == mask[2][1])
						&& (mask[2][2] < 0 || getRed(image.getRGB(x + 1, y + 1)) == mask[2][2]))
					mark.setRGB(x, y, makeColour(0, 0, 0));
			}
		// Remove marked pixels
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if (getRed(mark.getRGB(x, y)) == 0 && getRed(image.getRGB(x, y)) == 0)
					image.setRGB(x, y, makeColour(255, 255, 255));
	}

	/**
	 * Get list of images loaded
	 * 
	 * @return
	 */
	public String[] getImageList() {
		// Returns the field itself, with paths in load order.
		return imageList;
	}

}
