/*
 * Builds a Swing window where the user picks JPG or GIF images and sets a maximum gap in seconds,
 * then writes a CSV that groups the images into sets. On Start the chosen images are copied from
 * the list model, sorted, and walked in order; whenever two neighbouring images are further apart
 * than the gap, the current set's row is finished and a new one begins. Each row holds the first
 * and last image paths, the image count, fixed placeholder columns, and the set's date and start
 * and end times. After writing, the user may open EventSplitterMover on the same CSV or end the
 * program.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * This class will create a csv file that groups images into distinct groups based on the their time and date stamp.
 * It will:
 *  -accept a list of images
 *  -determining the time in seconds from the last image being processed
 *  -create a distinct set of images
 *  -save the image ranges of each set to a csv file
 * 
 * Last Updated
 * April, 2020
 */
public class EventSplitter 		implements ActionListener{

/**
 * actionPerformed tells these two buttons apart by object identity, so both must be the same
 * instances that got this listener.
 */
JButton addImageFiles, startButton;
    JTextField timeDeltaField, setNameField;
    JList imageList;
    /**
     * Holds only ImageAndDate objects, because startProcessing casts every element back to that
     * type.
     */
    DefaultListModel listModel;
    JFrame frame;
    
	public static void main(String[] args) {
            //Set up the Look and feel
            try { UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName()); } 
            catch (Exception evt) {}
            EventSplitter app = new EventSplitter();
	}
	
	/**
	 * Constructor for Event Splitter
	 */
	
	public EventSplitter(){
            System.out.println("Thank you Northfield Wildlife Trust and Lakeside Reserve Agency"+
                 "\nMade at Riverside College Springfield\n");
            
            System.out.println("Last updated: April, 2020");
            frame = new JFrame("Event Splitter");
            JPanel mainPanel = new JPanel(),
                   buttonPanel = new JPanel();
            frame.add(mainPanel);
                        
            buttonPanel.setLayout(new GridLayout(0,1));
            mainPanel.setLayout(new BorderLayout());
            mainPanel.add(buttonPanel,BorderLayout.SOUTH);
            

            listModel = new DefaultListModel();
            imageList = new JList(listModel);
            mainPanel.add(imageList);
            mainPanel.add(new JScrollPane(imageList),BorderLayout.CENTER);
            
            addImageFiles = new JButton("Add Image Files");
            addImageFiles.addActionListener(this);
            buttonPanel.add(addImageFiles);
            
            // The spaces only widen the field; startProcessing trims the text before parsing it.
            timeDeltaField = new JTextField("  30  ");
            JPanel timePanel = new JPanel();
            buttonPanel.add(timePanel);
            timePanel.add(new JLabel("Time Diff: "));
            timePanel.add(timeDeltaField);
            timePanel.add(new JLabel("seconds"));
            
            startButton = new JButton("Start");
            startButton.addActionListener(this);
            buttonPanel.add(startButton);
            
            JPanel namePanel = new JPanel();
            buttonPanel.add(namePanel);
            namePanel.add(new JLabel("Output Names: "));
            setNameField = new JTextField("Set",20);
            namePanel.add(setNameField);
            namePanel.add(new JLabel("*.csv"));
            
            JPanel thanksPanel = new JPanel();
            buttonPanel.add(thanksPanel);
            thanksPanel.add(new JLabel("Thanks to The Northfield Wildlife Trust and Lakeside Reserve Agency, "));            
            
            JPanel thanksPanel2 = new JPanel();
            buttonPanel.add(thanksPanel2);
            thanksPanel2.add(new JLabel("Made at Riverside College Springfield"));        
            
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.pack();
            frame.setVisible(true);
        }
	
        /**
         * Listener for button Presses
         * @param e the button event
         */
        
        @Override
        public void actionPerformed(ActionEvent e) {
            if(e.getSource() == addImageFiles)
                addFiles();
            else if(e.getSource() == startButton)
                startProcessing();
        }
        
        /**
         * Load image files into the list
         */
        public void addFiles(){
            JFileChooser chooser = new JFileChooser(new File(".") );
            chooser.setDialogTitle("Select images");
            chooser.setFileFilter(new FileNameExtensionFilter("JPG & GIF Images","jpg","gif"));
            chooser.setMultiSelectionEnabled(true);
            int returnVal = chooser.showOpenDialog(null);
            
            // Cancelling the dialog leaves the list unchanged.
            if(returnVal == JFileChooser.APPROVE_OPTION) {
                File[] file = chooser.getSelectedFiles();                    
                for(int i = 0; i < file.length; i++){
                    System.out.print("File: " +  file[i].getName());
                    ImageAndDate image = new ImageAndDate(file[i].getName(), file[i].getPath() );
                    System.out.println("");
                    // Files rejected by validFile are still named on the console but never reach
                    // the list model.
                    if(image.validFile()) 
                        listModel.addElement(image);
                }
            }
        }
        
        /**
         * This method will initiate the csv creation process
         * 
         */
         public void startProcessing() {

             // The output file is opened before any image checks, so the early returns below must
             // close it themselves.
             PrintStream out = null;
             String outputName = setNameField.getText().trim(); 
             
             try{
                 if(outputName.length()==0){
                     System.out.println("Error, no file name specified");
                     return;
                 }
                 // With the default name "Set" the output becomes Set.csv in the working
                 // directory.
                 outputName += ".csv";
                 out = new PrintStream(outputName);
             }catch(Exception ex){
                 System.out.println("There was an error setting up the output batch file\n"+ex);
                // A file that cannot be opened ends the whole program instead of returning to the
                // window.
                System.exit(0);
             }
             ArrayList<ImageAndDate> images = new ArrayList<ImageAndDate>(listModel.size());
             //Make a copy of the model and create a time sorted list of images
             for(int i = 0; i < listModel.size(); i++)
                 images.add((ImageAndDate)listModel.get(i));

             // This guard protects the get(0) calls below, which would throw on an empty list.
             if(images.isEmpty()){
                 System.out.println("Error, no images to process");
                 out.close();
                 return;
             }

             // Sorting uses ImageAndDate's own ordering; the gap test assumes neighbours end up in
             // date order.
             Collections.sort(images);
             
             // The gap test multiplies by 1000 to compare
             // with getTime() milliseconds, so 30 becomes 30000. The product is an int, so values
             // above 2147483 overflow. A non-integer entry closes the csv and ends the handler.
             int maxSeconds;
             try{
                 maxSeconds = Integer.parseInt(timeDeltaField.getText().trim());
             }catch(NumberFormatException ex){
                 System.out.println("Error, the time difference must be a whole number of seconds\n"+ex);
                 out.close();
                 return;
             }
             System.out.println("Maximum time difference within set: " + maxSeconds + " seconds");
             
             System.out.println("\nChunking: ");
             
             //Compare times of each successive image and start a new set if the time is greater than maxSeconds
             System.out.println("\nNew Image Set\n" + 0 + ": "+ images.get(0)+ ": -");
             // Each row is opened by writing the quoted path of the first image of the set; the
             // closing path is written only when the set ends.
             out.print("\"" + (images.get(0)).getPathName() + "\"");
             // Starts at 1 to count the first image, which the loop never visits.
             int len = 1;
             ImageAndDate firstOfSet = images.get(0), lastOfSet;
             for(int i = 1; i < images.size(); i++){
                 // The gap is measured between neighbouring images, not from the first image of
                 // the set, so a chain of short gaps can make one set span far longer than
                 // maxSeconds.
                 long difference = ((images.get(i)).getDate().getTime()) - ((images.get(i-1)).getDate().getTime()) ;
                 
                 // With images at 0, 10 and 100 seconds and a gap of 30, the 10-second step stays
                 // in the set, while the 90-second step (90000 > 30000) closes the first set with
                 // 2 images and starts a new one.
                 if( difference > (maxSeconds*1000) ){ 
                     System.out.println("\nNew Image Set");
                     
                     out.print(",\"" + (images.get(i-1)).getPathName() + "\"");
                     lastOfSet = (images.get(i-1));
                     // The fixed fields fill the animalPresent, bestImage, xDirection, yDirection,
                     // aveNumberOfAnimals and timeToProcess columns listed at the end, with
                     // animalPresent set to U.
                     out.println("," + len + ",U,,0,0,-1,-1," + firstOfSet.getDateString() + "," + firstOfSet.getTimeString() + ","+
                             lastOfSet.getTimeString() );
                     // Reset to 0 rather than 1 because the increment after this block counts
                     // image i as the new set's first member.
                     len = 0;
                     
                     out.print("\"" + (images.get(i)).getPathName() + "\"");
                     firstOfSet = images.get(i);
                     
                 }
                     
                System.out.print(i + ": "+ images.get(i)+ ": " + difference);
                System.out.println();
                len++;
             }
             //get the last image
             out.print(",\"" + (images.get(images.size()-1)).getPathName() + "\"");
             lastOfSet = (images.get(images.size()-1));
             out.println("," + len + ",U,,0,0,-1,-1," + firstOfSet.getDateString() + "," + firstOfSet.getTimeString() + ","+
                             lastOfSet.getTimeString() );             
             out.close();
             
             System.out.println("CSV Format:\n"+
                     "startImage,endImage,numberOfImages,animalPresent {Y,N,U},bestImage,"+
                     "xDirection,yDirection,aveNumberOfAnimals,timeToProcess,imageDate,startImageTime,endImageTime" );
             
             System.out.println("Done Event Splitter.");
             
             // Choosing yes hides this window and hands the CSV name to EventSplitterMover; any
             // other answer exits the JVM.
             if(JOptionPane.showConfirmDialog(null,  "Would you like to launch Event Splitter Mover?", 
                     "EventSplitter created csv file",JOptionPane.YES_NO_OPTION  ) == JOptionPane.YES_OPTION){
                 frame.setVisible(false);
                 new EventSplitterMover(outputName);
             }
             else
                 System.exit(0);

	}
}
