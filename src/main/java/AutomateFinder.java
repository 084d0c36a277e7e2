/*
 * Runs the animal finder without a user. Command-line arguments are sorted into an instruction
 * file (.xml), a results file (.csv) and image paths. An instruction script is then replayed
 * against a FindAnimal's control panel as button presses, text field edits, mouse clicks and rule
 * toggles. The resulting crossing confidence and per-image ImageInfo are written as one CSV line
 * per image. Sets of fewer than 20 images run in one pass; larger sets run in windows of 15 that
 * advance by 10, merging the windows' image info and folding their confidences into one value. The
 * static chosenInstructionFile is the only state shared between instances.
 */
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

public class AutomateFinder {
    FindAnimal findAnimal;
    /**
     * Selectors passed to enumeratePanel to say whether a button label or a text field name is
     * sought.
     */
    public final int JBUTTON = 1;
    public final int JTEXTFIELD = 2;
    static String chosenInstructionFile = null;
    
    public static void main(String args[]) {
        System.out.println("Starting automator program");
        String instructionFile = null;
        String resultsFile = null;
        ArrayList images = new ArrayList();
        
        // An argument counts as the instruction or results file when the extension text occurs
        // after its first character; a later match replaces an earlier one, and every other
        // argument is taken as an image path.
        for(int i = 0; i < args.length; i++) {
            if(args[i].indexOf(".xml") > 0)
                instructionFile = args[i].trim();
            else if(args[i].indexOf(".csv") > 0)
                resultsFile = args[i].trim();
            else 
                images.add(args[i]);
        }
        System.out.println("  Instruction file: "+instructionFile);
        System.out.println("  Save results to: "+resultsFile);
        System.out.println("  There are: "+images.size()+" images");
        // Without a results file nothing could be written, so the run stops before processing.
        if(resultsFile == null) {
            System.out.println("Error: no results file (.csv) given");
            System.exit(1);
        }
        
        // Up to 19 images go through a single FindAnimal; 20 or more take the windowed branch,
        // which therefore always runs at least two windows.
        if(images.size() < 20) {
            String imageArray[] = new String[images.size()];
            for(int i = 0; i < images.size(); i++) 
                imageArray[i] = (String) images.get(i);
            System.out.println(imageArray);
            AutomateFinder a = new AutomateFinder(imageArray, instructionFile);
            int conf = a.determineBackgroundConfidenceCrossing();
            System.out.println("Automate Finder has a crossing confidence of "+conf);
            //write results into results file
            try {
                System.out.println("print to file");
                PrintStream output = new PrintStream(resultsFile);
                ImageInfo[] info = a.getImageInfos();
                System.out.println("image info:"+imageArray.length);
                // Each line holds the path, the confidence, an asterisk when the image is a
                // crossing image, then its direction; a crossing image with confidence 4 gives
                // path,4,*,direction, while any other image ends in two empty fields.
                for(int i = 0; i < imageArray.length; i++) {
                    System.out.println(""+ imageArray[i]+","+conf);
                    output.print(""+ imageArray[i]+","+conf);
                    if(info != null && info[i] != null && info[i].crossingImage)
                        output.print(",*");
                    else
                        output.print(",");
                    if(info != null && info[i] != null && info[i].crossingImage)
                        output.println(","+info[i].crossingDirection);
                    else
                        output.println(",");
                }//for each image
                // PrintStream does not throw on write failures, so checkError, which also flushes,
                // is where a failed write is detected before closing.
                if(output.checkError())
                    throw new Exception("could not write " + resultsFile);
                output.close();
            } catch(Exception e) {
                System.out.println("There was an error writing crossing to file\n"+e);
                System.exit(1);
            }
        }//less than the image limit - don't need to break into smaller processing
        else {
            System.out.println("Breaking large image set into overlapping subsets for processing");
            int start = 0;
            int end;
            int subsetConfidence;
            boolean performMore = true;
            ArrayList subConfidences = new ArrayList();
            ImageInfo[] info = new ImageInfo[images.size()];
            for(int i = 0; i < info.length; i++)
                info[i] = null;
            // This starting value stands unless the combination rules below replace it.
            int finalConf = 3;
            // Windows cover start up to start+15 exclusive, and start advances by 10, so
            // neighbouring windows share five images; the window that would pass the end is
            // clipped and is the last. For example, 32 images run as 0-14, 10-24 and 20-31.
            while(performMore) {
                end = start + 15;
                if(end > images.size()) {
                    end = images.size();
                    performMore = false;
                }
                System.out.println("Processing subset from "+start+" to "+(end-1)+" inclusive");
                String imageArray[] = new String[end-start];
                int subIndex = 0;
                System.out.println("\nProcessing subset: ");
                for(int i = start; i < end; i++) {
                    imageArray[subIndex] = (String) images.get(i);
                    System.out.println(""+i+"("+subIndex+"): "+imageArray[subIndex]);
                    subIndex++;
                }
                AutomateFinder a = new AutomateFinder(imageArray, instructionFile);
                subsetConfidence = a.determineBackgroundConfidenceCrossing();
                System.out.println("Automate Finder has a crossing confidence of "+subsetConfidence);
                
                try {
                    //get image info
                    ImageInfo[] newInfo = a.getImageInfos();
                    int chosenSubIndex = 0;
                    for(int i = start; i < end; i++) {
                        // The first window to reach an image supplies its info directly. Later
                        // windows only set the crossing flag and replace the direction when theirs
                        // is non-empty, so a crossing seen by any window is kept.
                        if(info[i] == null && newInfo != null) {
                            info[i] = newInfo[chosenSubIndex];
                        }
                        else {
                            if(newInfo != null && newInfo[chosenSubIndex] != null) {
                                if(newInfo[chosenSubIndex].crossingImage)
                                    info[i].crossingImage = true;
                                if(newInfo[chosenSubIndex].crossingDirection.compareToIgnoreCase("") != 0)
                                    info[i].crossingDirection = newInfo[chosenSubIndex].crossingDirection;
                            }//if we have newInfo to take from
                        }//merge into the existing ImageInfo
                        chosenSubIndex++;
                    }//for
                    System.out.println("About to dispose");
                    // Each window's FindAnimal is disposed, a collection is requested and the
                    // thread pauses a second before the next window is built; a dispose failure
                    // stops the run with status 1.
                    a.dispose();
                    System.out.println("Finished disposing");
                } catch(Exception e) {
                    System.out.println("Error disposing of automate finder\n"+e);
                    System.exit(1);
                }//try catch
                //suggest the gc gets called
                Runtime.getRuntime().gc();
                try { Thread.sleep(1000); } catch(Exception e) { System.out.println("Error, thread did not sleep\n"+e); }
                a = null;
                subConfidences.add( Integer.valueOf(subsetConfidence) );
                start += 10;
            }//processing subsets
            
            int subs[] = new int[subConfidences.size()];
            for(int i = 0; i < subs.length; i++) {
                subs[i] = ((Integer) subConfidences.get(i)).intValue();
            }
            //all five gives five, all four gives four
            //any one gives one
            //none of one, two or three gives three
            boolean allFive = true;
            boolean allFour = true;
            boolean notConfidentEnough = true;
            // Any 1 gives 1; all 5 gives 5; all 4 gives 4; if no window scored 1, 2 or 3 the
            // result is 3; otherwise the starting 3 stands unless a 1 was seen. For example,
            // {5,4,5} gives 3, {4,2,4} gives 3 and {5,1,5} gives 1.
            for(int i = 0; i < subs.length; i++) {
                System.out.println("Confidence of subset "+i+" = "+subs[i]);
                if(subs[i] == 1)
                    finalConf = 1;
                if(subs[i] != 5)
                    allFive = false;
                if(subs[i] != 4)
                    allFour = false;
                if(subs[i] == 1 || subs[i] == 2 || subs[i] == 3)
                    notConfidentEnough = false;
            }//for subset confidences in adjustment criteria
            if(allFive)
                finalConf = 5;
            else if(allFour)
                finalConf = 4;
            else if(notConfidentEnough)
                finalConf = 3;
            
            //write out the final answer and the unified crossing info
            try {
                // Writes every image of the full set with the combined confidence, in the same
                // format as the single-pass branch.
                PrintStream output = new PrintStream(resultsFile);
                for(int i = 0; i < images.size(); i++) {
                    output.print(""+ images.get(i)+","+finalConf);
                    if(info != null && info[i] != null && info[i].crossingImage)
                        output.print(",*");
                    else
                        output.print(",");
                    if(info != null && info[i] != null && info[i].crossingImage)
                        output.println(","+info[i].crossingDirection);
                    else
                        output.println(",");
                }//for all images
                if(output.checkError())
                    throw new Exception("could not write " + resultsFile);
                output.close();
            } catch(Exception e) {
                System.out.println("There was an error writing crossing to file (broken set part)\n"+e);
                System.exit(1);
            }//try-catch
        }//break up the processing
        
        System.out.println("Ending automate finder");
        System.exit(0);
    }//main
    
    /**
     * Returns null once disposed; both branches of main check for that before reading entries.
     */
    public ImageInfo[] getImageInfos() {
        if(findAnimal != null)
            return findAnimal.getImageInfos();
        else
            return null;
    }//ImageInfo's
    
    /**
     * The FindAnimal is built before the script is read because every replayed instruction acts on
     * its control panel or frame; the whole script is consumed inside this constructor.
     */
    public AutomateFinder(String imageList[], String inputControlFile) {
        // With no instruction file given, the user must pick one, which later subsets reuse;
        // cancelling exits with status 1.
        if(inputControlFile == null)
            inputControlFile = chosenInstructionFile;
        if(inputControlFile == null) {
            JFileChooser jfc = new JFileChooser(new File("."));
            jfc.setDialogTitle("Select instruction sequence");
            jfc.setFileFilter( new FileNameExtensionFilter("xml files","xml"));
            jfc.setMultiSelectionEnabled(false);
            if(jfc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
                //try to open the xml file
                inputControlFile = jfc.getSelectedFile().getPath();
                chosenInstructionFile = inputControlFile;
                System.out.println("Using instructions from file: "+inputControlFile);
            } else {
                System.out.println("No instruction sequence specified");
                System.exit(1);
            }
        }//determine the file
      
        //try and open the instruction input
        System.out.println("finding crossing on images "+Arrays.toString(imageList));
        findAnimal = new FindAnimal(imageList);
        JPanel controlPanel = findAnimal.getControlPanel();
        
        Scanner scanner = null;
        try {
            FileInputStream file = new FileInputStream(inputControlFile);
            scanner = new Scanner(file);
        } catch(FileNotFoundException e) {
            System.out.println("Error: The file \""+inputControlFile+"\" was not found");
            System.exit(1);
        }
        String nextLine = null;
        // The first two lines, trimmed and compared ignoring case, must be the opening sequence
        // tag and version 1.0; anything else, or a file shorter than two lines, exits with status
        // 1.
        if(scanner.hasNext()) {
            nextLine = scanner.nextLine();
            if(nextLine.trim().compareToIgnoreCase("<FindAnimalInstructionSequence>") != 0) {
                System.out.println("Invalid input file - does not begin with <FindAnimalInstructionSequence>");
                System.exit(1);
            }
        } else {
            System.out.println("Invalid input file - expected at least one line of input");
            System.exit(1);
        }
        if(scanner.hasNext()) {
            nextLine = scanner.nextLine();
            if(nextLine.trim().compareToIgnoreCase("<Version>1.0</Version>") != 0) {
                System.out.println("Invalid input file - incompatible version");
                System.exit(1);
            }              
        } else {
            System.out.println("Invalid input file - missing second line of input");
            System.exit(1);
        }
        while(scanner.hasNext()) {
            nextLine = scanner.nextLine().trim();
            // The tag is the text up to and including the first closing bracket, so an empty line
            // or a line without one yields an empty tag and is skipped like any unknown tag, the
            // closing line included.
            String tag = nextLine.substring(0,nextLine.indexOf(">") + 1);
            
            if(tag.trim().compareToIgnoreCase("<ButtonPress>") == 0) {
                // 13 is the length of the opening ButtonPress tag. A label with no matching button
                // leaves null, and ActionEvent rejects a null source with
                // IllegalArgumentException.
                String value = nextLine.substring(nextLine.indexOf("<ButtonPress>") + 13, nextLine.indexOf("</ButtonPress>")).trim();
                JButton button = (JButton) enumeratePanel(controlPanel, value, JBUTTON);
                ActionEvent event = new ActionEvent(button, ActionEvent.ACTION_PERFORMED, "Automated Click");
                findAnimal.actionPerformed(event);
            }//buttonPress
            else if(tag.trim().compareToIgnoreCase("<MouseClick>") == 0) {
                // Coordinates come from the X and Y elements on the same line, so X 120 and Y 45
                // click at (120, 45); non-numeric text throws NumberFormatException.
                String sx = nextLine.substring(nextLine.indexOf("<X>") + 3, nextLine.indexOf("</X>")).trim();
                String sy = nextLine.substring(nextLine.indexOf("<Y>") + 3, nextLine.indexOf("</Y>")).trim();
                int ix = Integer.parseInt(sx);
                int iy = Integer.parseInt(sy);
                JFrame imageFrame = findAnimal.getAverageFrame();
                // The click is passed straight to mouseClicked with the average frame as its
                // source, not through the event queue.
                MouseEvent me = new MouseEvent(imageFrame, MouseEvent.MOUSE_CLICKED, 0, MouseEvent.BUTTON1, ix, iy, 1, false);
                findAnimal.mouseClicked(me);
            }//mouseClick
            else if(tag.trim().compareToIgnoreCase("<ChangeTextField>") == 0) {
                // The field is found by its component name, not its text, and setText changes the
                // value without firing an ActionEvent.
                String name = nextLine.substring(nextLine.indexOf("<Name>") + 6, nextLine.indexOf("</Name>")).trim();
                String text = nextLine.substring(nextLine.indexOf("<Value>") + 7, nextLine.indexOf("</Value>")).trim();
                JTextField jtf = (JTextField) enumeratePanel(controlPanel, name, JTEXTFIELD);
                jtf.setText(text);
            }//change text field
            else if(tag.trim().compareToIgnoreCase("<RuleChange>") == 0) {
                System.out.println("rule change: \n"+nextLine);
                String name = nextLine.substring(nextLine.indexOf("<Name>") + 6, nextLine.indexOf("</Name>")).trim();
                String action = nextLine.substring(nextLine.indexOf("<Action>") + 8, nextLine.indexOf("</Action>")).trim();
                System.out.println("\n  Name: "+name);
                System.out.println("  Action: "+action);
                // Actions other than on or off, in any case, are ignored.
                if(action.compareToIgnoreCase("on") == 0) {
                    System.out.println("Enable the Rule");
                    findAnimal.setRuleSelected(name, true);
                }//turn on
                else if(action.compareToIgnoreCase("off") == 0) {
                    System.out.println("Disable the rule");
                    findAnimal.setRuleSelected(name, false);
                }//turn off
            }//rule change
                
        }//while
        scanner.close();
    }//constructor
    
    /**
     * Afterwards getImageInfos returns null and determineBackgroundConfidenceCrossing returns -2.
     */
    public void dispose() {
        if(findAnimal != null)
            findAnimal.dispose();
        findAnimal = null;
    }
    
    public int determineBackgroundConfidenceCrossing() {
        if(findAnimal != null)
            return findAnimal.determineBackgroundConfidenceCrossing();
        else
            return -2;
    }
    
    /**
     * Depth-first search through nested JPanels in component order. Buttons match on their trimmed
     * label and text fields on their trimmed name, both ignoring case, and the first match wins;
     * the result is null when nothing matches.
     */
    public Component enumeratePanel(JPanel panel, String field, int buttonOrTextfield) {
        if(field == null)
            System.out.println("Error, text to match is null");
        String match = field.trim();
        Component c = null;
        int components = panel.getComponentCount();
        for(int i = 0; i < components; i++) {
            c = panel.getComponent(i);
            if(buttonOrTextfield == JBUTTON && (c instanceof JButton) ) {
                if( match.compareToIgnoreCase(((JButton) c).getText().trim()) == 0 )
                    return c;
            }//scanning for an actual button
            else if(buttonOrTextfield == JTEXTFIELD && (c instanceof JTextField) ) {
                // Text fields without a name can never match.
                if(c.getName() != null && match.compareToIgnoreCase(c.getName().trim()) == 0) 
                    return c;
            }//scanning for the actual textbox
            else if( (c instanceof JPanel) ) {
                // A result from a nested panel is returned only after its label or name is checked
                // again against the match.
                Component s = enumeratePanel((JPanel) c, match, buttonOrTextfield);
                if( s instanceof JButton) {
                    if(s != null && match.compareToIgnoreCase(((JButton) s).getText().trim()) == 0) {
                        return s;
                    }//if button match
                }//button
                else if( s instanceof JTextField) {
                    if(s != null && match.compareToIgnoreCase(s.getName().trim()) == 0) 
                        return s;
                }//textfield
            }//JButton, JTextField or JPanel for recursive
        }//components
        return null;   
    }//enumerate the panel
}//AutomateFinder
