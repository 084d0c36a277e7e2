/*
 * Drives a Swing tool for tagging image sets listed in a CSV file. The setup window gathers the
 * CSV, the processed and retained directories, a temperature bit-mask XML and a tag-list XML.
 * addFile, or loadProject which calls it, must run before Start, since it fills imagePaths with
 * the camera folders. Start calls tagImages or tagMergedImages, which collect date-sorted images
 * and pass them to processCSV; processCSV links the ImageSetForProcessing sets from head, builds
 * the tag tabs and their default values, and opens the tagging window. Its listeners share
 * current, jListHead and the two change flags, and Save writes a tagged CSV plus a .tagger project
 * for loadProject.
 */
import java.awt.AWTKeyStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
  * This class performs the primary tagging operations.
  * <br/>
  *  A project file saves the last image set the user was viewing <br/>
  */

public class EventTagger implements ActionListener, DocumentListener, ListSelectionListener, ChangeListener
{

    final int numberOfClassifications = 2;      //not used

    /**
     * Labels for the four rows of the setup window; directories and directoryButtons use the same
     * indexes. Code elsewhere relies on this order: 0 is the processed directory and 1 the
     * retained directory, while names.length-2 is the temperature bit-mask file and names.length-1
     * the tag-list file, which actionPerformed, processCSV and makeTagTabbedPane reach by those
     * offsets.
     */
    final String names[] =    {"Processed",
                               "Retained",
                               "Temperature Symbols",
                               "Tag List"
                             };


    /**
     * Set classifications. processCSV assigns ANIMAL_FOUND for a CSV label of Y,
     * IMAGE_UNPROCESSED_FOR_ANIMAL for U and NO_ANIMAL_FOUND for anything else; HUMAN_FOUND and
     * VEHICLE_FOUND are not assigned anywhere in this class.
     */
    public final static int ANIMAL_FOUND=1, NO_ANIMAL_FOUND=0, HUMAN_FOUND=2, VEHICLE_FOUND=3, IMAGE_UNPROCESSED_FOR_ANIMAL=2;

    /**
     * Shows the selected CSV path. listModel holds it, and tagImages and tagMergedImages feed each
     * entry in turn to processCSV through the fileName field. addFile disables both ways of adding
     * a file once a file has been read without error.
     */
    JList<String> fileList;
    DefaultListModel<String> listModel;
    JFrame frame;                         //the main gui
    JButton addFiles;             //button to add files to the fileList
    JLabel orLabel;
    JButton loadProjectButton;



    JTextField directories[];     //processed, retained directories, temperature symbols and tag list files
    JButton directoryButtons[];   //buttons to set the above entries



    //Instantiates the class with all the tag options in the 'TagOptions.csv' file.
    DynamicCheckboxes dynamicCheckboxes = new DynamicCheckboxes("TagOptions.csv");
    /**
     * One checkbox per tag option read from TagOptions.csv. Their order matters: processCSV pairs
     * checkbox i with the i-th two-field line of that file, and a CSV set is kept only when its
     * label equals the text of a ticked checkbox.
     */
    List<JCheckBox> checkboxes = dynamicCheckboxes.getCheckboxes();

    JCheckBox showAnimals;
    JCheckBox showHuman;
    JCheckBox showVehicle;

    JButton masterCSVButton;
    JTextField masterCSVTextField;

    JCheckBox showNonEvents;
    JRadioButton processAllAnimals;
    JCheckBox csvHeaders;


    JCheckBox mergeFiles;
    JButton sortAnimals;

    JButton startButton;

    /**
     * head starts the list of image sets that processCSV builds, one node per kept CSV line,
     * linked both ways through getNext and getPrev. current is the set shown in the tagging
     * window; every navigation, save and merge listener reads or moves it, and saveCurrentUserTags
     * must be called on it before it moves so the widgets' values are kept.
     */
    ImageSetForProcessing head,current;
    JFrame taggerFrame;

    /**
     * Tag widgets in tag-list order, built by makeTagTabbedPane. Each set's StringListNode tag
     * list is built in the same order, so value n of a set belongs to tag n here and to the n-th
     * label appended to headerString.
     */
    JListList jListHead;
    /**
     * Rectangles of image pixels that hold temperature symbols, and the bit patterns to match them
     * against; processCSV rereads both from the temperature XML each time it runs, and
     * findTemperature walks them.
     */
    TemperatureLocationList temperatureLocationHead;
    SymbolList symbolHead;
    int temperatureBitErrorsAllowed = 0;        //how many bit errors are allowed - set this from a loaded xml file

    /**
     * Names of the images in the current set, with the three thumbnail images wrapped in
     * asterisks; selecting a row shows that image in examineImage.
     */
    JList<String> imageNamesList;
    /**
     * examineImage is the large view of one image; threeImages holds the three thumbnails along
     * the top, each of which shows its image large when clicked.
     */
    ImagePanel examineImage;
    ImagePanel threeImages[];

    DefaultListModel<String> imagesListModel;

    /**
     * Set by tagImages and tagMergedImages before each processCSV call, and read again by the save
     * and merge listeners to suggest file names and folders.
     */
    String fileName;   //name of the csv file

    /**
     * Built once: loadProject builds it from the project's TagList element, otherwise processCSV
     * builds it from the tag-list file. A non-null value tells processCSV to keep the loaded pane
     * and only wire its Next buttons.
     */
    JTabbedPane tagTabbedPane = null;

    /**
     * The Next image set button at the foot of each tag tab, two or three of them. When
     * loadProject built the tabs no navigation listener existed yet, so processCSV attaches
     * nextListener to these afterwards.
     */
    JButton nextButtons[];

    JTextField taggerNameField;
    /**
     * Set when the tag list has a tag flagged TaggerIDTag; setTaggerField does nothing until then.
     */
    boolean taggerIDFound=false;

    /**
     * Set true at the end of makeTagTabbedPane. The navigation listeners clear it while they load
     * another set's saved values into the widgets, so those programmatic changes neither mark the
     * project unsaved nor rewrite the tagger name.
     */
    boolean changeListenersEnabled=false;        //should change listeners for Jframe fields be enabled
    boolean changeSinceLastSave=false;           //javax change listeners check this before saving or exiting

    /**
     * processCSV walks forward from head until it reaches this number; 0, the value without a
     * project, or 1 starts at the first set.
     */
    int continueSetNumber;     //image set number to resume at, read from a saved project

    /**
     * The fixed leading columns of the saved CSV header; makeTagTabbedPane copies it into
     * headerString and appends one column name per tag.
     */
    public final static String headerStart="Start Image, End Image, Number of Images, Animal Present, BestImage, xDirection, yDirection, average number, time to process, start image date, start image time, end image time";    //this is the title of the entries on line 0 of a csv file
    String headerString;       //line 0 of a tagged csv file

    /**
     * Distinct camera folder names, in order of first appearance in the CSV, gathered by addFile.
     * actionPerformed tags from one folder when it holds exactly one name and merges folders when
     * it holds more, and tagMergedImages swaps these names into the processed directory path.
     */
    ArrayList<String> imagePaths;
    /**
     * Every line of the master CSV in file order, filled and then rewritten in place by the Merge
     * menu item before being written out.
     */
    ArrayList<String> masterCSVLookupTable;

    /**
     * program entry point
     * <br/>
     * Put arguments on the command line to fill the directories text boxes.  Can be fully or partially defined.
     * If not specified, chances are good that they will guess what they are to fill them in
     * automatically, but it is best to fill them in first.
     */
   public static void main(String[] args)
        {
           System.out.println("Starting program - last updated August, 2025");
           System.out.println("Made at The King's University, Edmonton, Alberta");
           System.out.println("Thanks for previous funding from the Alberta Conservation Association and Parks Alberta");
        // The system look and feel must be set before the first Swing component is made for every
        // window to use it; a failure is ignored, leaving Swing's default look.
        try
            {UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            }
            catch (Exception e)
                {}
	    // The constructor builds and shows the setup window and returns; from then on all work
	    // runs in Swing event handlers, so the reference is not needed.
	    EventTagger tagger = new EventTagger(args);
        }


    /**
     * Command line constructor (admittedly not very object oriented)
     * <br/>
     * Command line directories are used to fill the Directories text fields
     * @param  args are command line arguments in respective order
     */
    public EventTagger(String[] args)
        {super();
         // The setup window. Its rows are stacked in controlPanel along the bottom, and the file
         // list fills the centre.
         frame = new JFrame("Event Tagger -  July, 2021");
         JPanel  mainPanel = new JPanel();


         JPanel controlPanel = new JPanel();
         frame.add(mainPanel);
         controlPanel.setLayout(new GridLayout(0,1));         //one column many rows
         mainPanel.setLayout(new BorderLayout());
         mainPanel.add(controlPanel,BorderLayout.SOUTH);

         listModel = new DefaultListModel<String>();
         fileList = new JList<>(listModel);
         fileList.setVisibleRowCount(2);
         mainPanel.add(fileList);
         // Wrapping fileList in a scroll pane moves it out of mainPanel, since a Swing component
         // has only one parent, so the centre ends up holding just the scroll pane.
         mainPanel.add(new JScrollPane(fileList),BorderLayout.CENTER);

         // Routed through actionPerformed to addFile(null,false), which asks for the CSV file.
         addFiles = new JButton("Select CSV File");
         addFiles.addActionListener(this);
         controlPanel.add(addFiles);

         // Created here but placed in the window and given its listener further down, after the
         // header checkbox.
         sortAnimals = new JButton("Create new CSV file sorted with predicted animals first");


         // Runs an external Python script on a chosen CSV to reorder it by photo date; this
         // listener does not load the result into the tagger.
         JButton sortImages = new JButton("Sort images based on date of the photo");
         sortImages.addActionListener(new ActionListener() {
             @Override
             public void actionPerformed(ActionEvent e) {
                 // Get the current folder (working directory)
                 String currentFolder = Paths.get("").toAbsolutePath().toString();

                 // File chooser for the user to select a CSV file
                 JFileChooser fileChooser = new JFileChooser(currentFolder);

                 // Set file filter to only allow CSV files
                 FileFilter filter = new FileFilter() {
                     @Override
                     public boolean accept(File file) {
                         // Directories are accepted so the user can browse into them; files pass
                         // when their name ends in .csv in any letter case, so DATA.CSV is listed
                         // too.
                         return file.isDirectory() || file.getName().toLowerCase().endsWith(".csv");
                     }

                     @Override
                     public String getDescription() {
                         return "CSV Files (*.csv)";
                     }
                 };
                 fileChooser.setFileFilter(filter);

                 // A null parent centres the dialog on the screen; cancelling leads to the No file
                 // selected message.
                 int res = fileChooser.showOpenDialog(null);
                 if (res == JFileChooser.APPROVE_OPTION) {

                     // Get the selected file's absolute path
                     String selectedCSVPath = fileChooser.getSelectedFile().getAbsolutePath();

                    // The script is looked up in the working directory, not beside the CSV, and
                    // the python command must be found on the system path.
                    try {
                         // Execute the Python script with the selected CSV file
                         String pythonScriptPath = Paths.get(currentFolder, "sort_by_time.py").toString();
                         // The script's output goes to this program's console. waitFor blocks the
                         // event thread, so the window does not repaint until the script ends.
                         Process process = new ProcessBuilder("python", pythonScriptPath, selectedCSVPath).inheritIO().start();
                         // A non-zero exit status is turned into an IOException so it reaches the
                         // same error dialog as a failure to start python at all.
                         if (process.waitFor() != 0)
                             throw new IOException("python ended with status " + process.exitValue());

                         JOptionPane.showMessageDialog(null, "Data sorted by time successfully.");
                    }

                    catch (IOException | InterruptedException e1) {
                    // Any failure, whether python is missing, the script fails or the wait is
                    // interrupted, prints the trace to the console and shows one general message.
                    e1.printStackTrace();
                    JOptionPane.showMessageDialog(null, "An error occurred while running the script.");
                     }
                 } else {
                     JOptionPane.showMessageDialog(null, "No file selected.");
                 }
             }
         });





         // The spaces push the text towards the middle of its grid row; addFile blanks the label
         // once a CSV has been loaded.
         orLabel = new JLabel("                                               ... or ... ");
         controlPanel.add(orLabel);
         // Routed through actionPerformed to loadProject, which reads a .tagger file and then
         // calls addFile itself.
         loadProjectButton = new JButton("Continue from Saved Project");
         loadProjectButton.setEnabled(true);
         loadProjectButton.addActionListener(this);
         controlPanel.add(loadProjectButton);



         // One label, text field and Change button per entry of names, each row in its own panel.
         directories = new JTextField[names.length];
         directoryButtons = new JButton[names.length];
         for (int i=0;i<names.length;i++)
         {JPanel dirPanel = new JPanel();
          controlPanel.add(dirPanel);
          if (i==names.length-1 || i==names.length-2)    //the last two entries are files, not directories
                dirPanel.add(new JLabel(names[i] +  ": "));
             else
                dirPanel.add(new JLabel(names[i] +  " Directory: "));
          directories[i]= new JTextField("",40);

          // Command-line arguments fill the rows in names order, so args[0] is the processed
          // directory and args[1] the retained one; arguments beyond the number of rows are
          // ignored.
          if (args!=null)
             if (args.length>i)
                if (args[i]!=null)
                    directories[i].setText(args[i]);

          dirPanel.add(directories[i]);
          directoryButtons[i] = new JButton ("Change");
          dirPanel.add(directoryButtons[i]);
          // Every Change button shares this class's actionPerformed, which finds the row by
          // comparing the event source with directoryButtons.
          directoryButtons[i].addActionListener(this);
         }

         // Default file names, relative to the working directory, for the tag list and the
         // temperature bit masks; makeTagTabbedPane and processCSV open whatever these fields hold
         // when tagging starts.
         directories[names.length-1].setText("TagList.xml");
         directories[names.length-2].setText("TemperatureBitMasks.xml");

         // Holds the tag option checkboxes added further down.
         JPanel temp2 = new JPanel();                         //checkboxes
         controlPanel.add(temp2);

         // When ticked, the save listener writes headerString as the first CSV line; its state is
         // also stored in and restored from the project file.
         csvHeaders = new JCheckBox("Include headers in csv save file");
         csvHeaders.setSelected(true);
            JPanel tempError = new JPanel();
            controlPanel.add(tempError);
            tempError.add(csvHeaders);
        controlPanel.add(sortAnimals);
        controlPanel.add(sortImages);
        // Same steps as the date sort above, but runs animalSort.py, so the reordered CSV is
        // produced by the script and not by this program.
        sortAnimals.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Get the current folder (working directory)
                String currentFolder = Paths.get("").toAbsolutePath().toString();

                // File chooser for the user to select a CSV file
                JFileChooser fileChooser = new JFileChooser(currentFolder);

                // Set file filter to only allow CSV files
                FileFilter filter = new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        return file.isDirectory() || file.getName().toLowerCase().endsWith(".csv");
                    }

                    @Override
                    public String getDescription() {
                        return "CSV Files (*.csv)";
                    }
                };
                fileChooser.setFileFilter(filter);

                int res = fileChooser.showOpenDialog(null);
                if (res == JFileChooser.APPROVE_OPTION) {

                    // Get the selected file's absolute path
                    String selectedCSVPath = fileChooser.getSelectedFile().getAbsolutePath();

                    try {
// Execute the Python script with the selected CSV file
                        String pythonScriptPath = Paths.get(currentFolder, "animalSort.py").toString();
                        // inheritIO sends the script's output to this program's console, and
                        // waitFor blocks the event thread, so the window stops repainting until
                        // the script exits.
                        Process process = new ProcessBuilder("python", pythonScriptPath, selectedCSVPath).inheritIO().start();
                        if (process.waitFor() != 0)
                            throw new IOException("python ended with status " + process.exitValue());

                        JOptionPane.showMessageDialog(null, "Script executed successfully.");
                    } catch (IOException | InterruptedException e1) {
                        e1.printStackTrace();
                        JOptionPane.showMessageDialog(null, "An error occurred while running the script.");
                    }
                } else {
                    JOptionPane.showMessageDialog(null, "No file selected.");
                }
            }
        });



         // When ticked, both tagging methods refuse to start without a master CSV path, and the
         // tagging window's Merge menu item is enabled.
         mergeFiles = new JCheckBox("Merge subset CSV with Master"); mergeFiles.setSelected(false);
         JPanel tempMerge = new JPanel();
         controlPanel.add(tempMerge);
         tempMerge.add(mergeFiles);




        JPanel tempMaster = new JPanel();
        controlPanel.add(tempMaster);
        // Holds the master CSV path that the Merge menu item reads; its Change button calls
        // addMasterCSV through actionPerformed.
        masterCSVTextField = new JTextField("",40);
        tempMaster.add(new JLabel("Master CSV:"));
        tempMaster.add(masterCSVTextField);
        masterCSVButton = new JButton ("Change");
        tempMaster.add(masterCSVButton);
        masterCSVButton.addActionListener(this);

        JPanel tempTaggerName = new JPanel();
        JLabel taggerNameLabel = new JLabel("Human Tagger Name/ID:");
        tempTaggerName.add(taggerNameLabel);
        // Its trimmed text is copied into every tagger ID tag by setTaggerField, and it is saved
        // to and restored from the project file.
        taggerNameField = new JTextField("Unspecified",30);
        tempTaggerName.add(taggerNameField);
        controlPanel.add(tempTaggerName);


        // Each tag option checkbox goes into the temp2 row; one whose text contains a capital Y
        // starts ticked, so with options labelled Y and N only Y is included at first.
        for (JCheckBox checkbox : checkboxes) {
            // Add the JCheckBox to some container
            temp2.add(checkbox);
            if (checkbox.getText().contains("Y")) {
                checkbox.setSelected(true);
            }
        }

         // Starts tagging through actionPerformed, which picks single or merged tagging from the
         // number of camera folders found in the CSV.
         startButton = new JButton("Start Tagging");
        // Style configuration
        startButton.setOpaque(true);
        startButton.setBackground(new Color(60, 179, 114)); // Sea Green-ish color
        startButton.setForeground(Color.WHITE); // Text color
        startButton.setFocusPainted(false); // Removes the dotted line effect around the text when focused

        // Font configuration
        startButton.setFont(new Font("Arial", Font.BOLD, 14)); // Custom font

        // Border configuration
        startButton.setBorder(BorderFactory.createLineBorder(new Color(105, 105, 105), 2)); // Dim Gray border

        // Additional polish
        startButton.setMargin(new Insets(10, 20, 10, 20)); // Padding
        startButton.setContentAreaFilled(false); // Transparent button
        startButton.setOpaque(true); // Ensure it appears on all platforms


        // End of style configuration

         controlPanel.add(startButton);
         startButton.addActionListener(this);


         // Closing this setup window ends the program; processCSV later removes it with dispose,
         // which does not trigger this close operation.
         frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
         frame.pack();
         frame.setVisible(true);
        }

    /**
     * Shared handler for the setup window's buttons. Each test compares the event source with a
     * different button, so a click runs only the branch for its own button.
     */
    public void actionPerformed(ActionEvent evt)           //processes button requests
        {if (evt.getSource()==addFiles)
             {addFile(null,false);
             }
         if (evt.getSource()==loadProjectButton)
            loadProject();

         // imagePaths exists only after a CSV was added. One camera folder tags from the processed
         // directory alone, several use tagMergedImages, and an empty or missing list starts nothing.
         if (evt.getSource()==startButton  && imagePaths!=null && imagePaths.size()==1) {
             System.out.println("Only tagging for one path");
             tagImages();
         }

         if (evt.getSource()==startButton   && imagePaths!=null && imagePaths.size()>1) {
             System.out.println("Tagging for multiple paths");
             tagMergedImages();
         }
         if (evt.getSource() == masterCSVButton)
             addMasterCSV(null);

         // Only indexes 0 and 1 are directories; the last two rows are files and are handled below
         // with an XML file chooser.
         for (int i=0;i<names.length-2;i++)            //for the processed and retained directories
             if (evt.getSource()==directoryButtons[i])
                setDirectory(i);

         if (evt.getSource()==directoryButtons[directoryButtons.length-1]) //for the last entry (the tag list file).
            setInputFile(directories.length-1, "Select Tag List");
          if (evt.getSource()==directoryButtons[directoryButtons.length-2]) //the second last entry (the temperature bit mask list)
            setInputFile(directories.length-2, "Select Temperature Bit Mask");
        }


    /**
     * Attribute-only changes carry no new text, so only inserts and removals below copy the tagger
     * name.
     */
    public void changedUpdate(DocumentEvent e)
        {
        }

    /**
     * This class listens to the text areas, lists and spinners of every tag except the tagger ID
     * area, so any edit re-copies the tagger name; the flag blocks the copy while navigation is
     * loading values.
     */
    public void insertUpdate(DocumentEvent e)
        {
            if (changeListenersEnabled)
                setTaggerField();
        }

    public void removeUpdate(DocumentEvent e)
        {
            if (changeListenersEnabled)
                setTaggerField();
        }

    /**
     * Selection changes in the tag lists arrive here as well as at makeTagTabbedPane's
     * change-marking listener.
     */
    public void valueChanged(ListSelectionEvent listSelectionEvent)
        {
            if (changeListenersEnabled)
                setTaggerField();
        }

    /**
     * Value changes of number-tag spinner models arrive here.
     */
    public void stateChanged (ChangeEvent e)
        {
             if (changeListenersEnabled)
                setTaggerField();
        }

    /**
     * Copies the trimmed tagger name into the text area of every tag flagged as a tagger ID,
     * walking jListHead from the start. Nothing happens before such a tag exists or while the name
     * is blank. Writing that area fires only the change-marking listener, because
     * makeTagTabbedPane does not register this class on tagger ID areas, so the copy does not call
     * itself again.
     */
    public void setTaggerField()
        {
        if (taggerIDFound && taggerNameField!=null)
            if (taggerNameField.getText().trim().length()>0)
                {JListList temp;
                 temp=jListHead;
                 while (temp!=null)
                    {
                    // The cast requires tagger ID tags to be text-field tags, so the tag list must
                    // declare them with TextField true as well.
                    if (temp.taggerIDTag())
                        {((JTextArea)temp.getComponent()).setText(taggerNameField.getText().trim());
                        }
                    temp=temp.getNext();
                    }
                }

        }


    /**
     * Sets the master CSV field to an absolute path, taken from a file dialog when fileName is
     * null or from fileName directly. The file is not opened here; the Merge menu item reads it
     * and reports a missing file then.
     */
    public void addMasterCSV(String fileName)
        {
        JFileChooser fileChooser = new JFileChooser(new File("."));
	    fileChooser.setDialogTitle("Select CSV file");
	    fileChooser.setFileFilter(new FileNameExtensionFilter("Comma-Separated values","csv"));
        fileChooser.setMultiSelectionEnabled(false);
        int returnValue = JFileChooser.APPROVE_OPTION;     //used when fileName is given
        if (fileName==null)
	        returnValue = fileChooser.showOpenDialog(null);
        if (returnValue == JFileChooser.APPROVE_OPTION)
                { File temp;
                  if (fileName==null)
                	  temp = fileChooser.getSelectedFile();
                  else
					  temp = new File(fileName);
				  System.out.println("Adding file: " + temp.getName());

	              masterCSVTextField.setText(temp.getAbsolutePath());
                }
        }

    /**
     * Registers one input CSV and reads it twice: first every data line, to collect the distinct
     * camera folders into imagePaths, then only the first data line, to guess the processed and
     * retained directories when their fields are empty. loadProject passes a name and noWarning
     * true; the button passes null, which shows a file chooser, and false.
     */
    public void addFile(String fileName, boolean noWarning)
        {JFileChooser fileChooser = new JFileChooser(new File("."));
	     fileChooser.setDialogTitle("Select CSV file");
	     fileChooser.setFileFilter(new FileNameExtensionFilter("Comma-Separated values","csv"));
         fileChooser.setMultiSelectionEnabled(false);        //redundant - multiselection is disabled by default
         int returnValue = JFileChooser.APPROVE_OPTION;     //used when fileName is given
         if (fileName==null)     //only show as dialog if fileName wasn't specified
	         returnValue = fileChooser.showOpenDialog(null); //display the open file dialog
         if (returnValue == JFileChooser.APPROVE_OPTION)
                { FileInputStream fs;
                  Scanner scan=null;
                  File temp;
                  if (fileName==null)
                	  temp = fileChooser.getSelectedFile();
                  else
					  temp = new File(fileName);
				  System.out.println("Adding file: " + temp.getName());

	              // The path is listed before the file is read, so it stays in the list even if
	              // reading fails below.
	              listModel.addElement(temp.getPath());                         // add name of file to files list

	              //read the csv file to fill in the empty directory fields
	              //trim is used to remove any preceding or trailing spaces
	              int screamIfMultipleDirectories = 1;
	              try
	                 {String nextLine="";
	                  // Replaced on every call, so imagePaths reflects only the most recent CSV.
	                  imagePaths = new ArrayList<String>();        //get ready to hold data

	                  //collects the camera folder of every image set into the array list
		              fs = new FileInputStream(temp.getPath());

	                  scan = new Scanner(fs);


	                  //the CSV file is read twice, once here for the camera folders and once below for the directories
	                  while (scan.hasNextLine())
	                      {

	                      nextLine = scan.nextLine();
	                      //skip the header line
	                      if(nextLine.contains("Start Image")){

	                          // A line containing Start Image is taken as the header and the next
	                          // line read in its place; a file that ends right after the header
	                          // makes nextLine throw, which the catch at the bottom reports.
	                          nextLine = scan.nextLine();
	                      }

	                      // The first field is the set's first image path; a line with no comma
	                      // makes indexOf return -1 and substring throw, ending the read in the
	                      // catch below.
	                      String firstImage = nextLine.substring(0,nextLine.indexOf(","));
	                     // A leading quote is removed before the path is parsed.
	                     if(firstImage.charAt(0) == '"'){
	                         firstImage = firstImage.substring(1,firstImage.length() - 2);
	                     }

                          Path temppath = new File(firstImage).toPath();

                          String pathString = temppath.toString();
                          // On a system that is not Windows, a path with a colon after its first
                          // character, such as a drive letter, is rewritten: the text through the
                          // colon and the final character are dropped and backslashes become this
                          // system's separator. For D:\cams\Cam1\processed\img.jpg the result lies
                          // under /cams/Cam1/processed.
                          if (!System.getProperty("os.name").contains("Windows") && pathString.indexOf(":") > 0) {
                              String newPathString = pathString.substring(pathString.indexOf(":") + 1, pathString.length() - 1);
                              // In Java source the pattern \\\\ is the regular expression for one
                              // literal backslash, so each backslash becomes the local separator.
                              newPathString = newPathString.replaceAll("\\\\", "" + File.separator);
                              temppath = new File(newPathString).toPath();
                          }


                          int temppathLength = temppath.getNameCount();
	                      // The camera folder is the name two levels above the image file, the
	                      // third from the end of the path; for /cams/Cam1/processed/img.jpg that
	                      // is Cam1. Paths with fewer than three names make getName throw, which
	                      // the catch below reports.
	                      String cameraFolder =  temppath.getName(temppathLength-3).toString();
	                      String path_for_all = temppath.subpath(0,temppathLength-1).toString();
	                      // The first line adds its folder directly; later lines add a folder only
	                      // when it is not yet listed, so rows from Cam1, Cam1, Cam2 give [Cam1,
	                      // Cam2]. The containment test inside the loop means each name is added
	                      // at most once.
	                      if(screamIfMultipleDirectories == 1){
                              imagePaths.add(cameraFolder);
	                          screamIfMultipleDirectories = 0;
	                      }else{
                              for (int i = 0 ; i < imagePaths.size(); i++){
                                  if(imagePaths.contains(cameraFolder) == false){
                                      imagePaths.add(cameraFolder);
                                  }
                              }

                          }
	                    }
	                    scan.close();
	              // Shown when the button added the file and at least one folder was found;
	              // loadProject passes noWarning so reopening a project stays silent. The message
	              // names the first camera folder followed by \processed.
	              if(imagePaths.size()>0 && !noWarning)
                      JOptionPane.showMessageDialog(null,"Multiple directories found in csv. Set processed directory to: \n \n" + imagePaths.get(0)+ "\\processed","Multiple Directories", JOptionPane.INFORMATION_MESSAGE);
                  System.out.println(imagePaths.size() + " unique path(s) found");
                  for(int i = 0; i < imagePaths.size(); i++)
                      System.out.println(imagePaths.get(i));
	              // Second read: only the first data line is needed to guess the directories.
	              fs = new FileInputStream(temp.getPath());
	              scan = new Scanner(fs);
	              if (scan.hasNextLine())
                      {
	                      nextLine = scan.nextLine();

	                      //skip the header line
	                      if(nextLine.contains("Start Image")){
	                          if(scan.hasNextLine()){
	                              nextLine = scan.nextLine();

	                          }
	                      }


	                      // Only the first two fields are read from this line: the first and last
	                      // image paths of its set.
	                      Scanner lineScan = new Scanner(nextLine);
	                      lineScan.useDelimiter(",");


	                      //first and last string variables
	                      String s1 = lineScan.next();        //first image in set
	                      // Comparing the folders of the first and last image below tells whether
	                      // the set lies in a single directory.
	                      String s2 = lineScan.next();        //last image in set

	                      lineScan.close();

	                      //determine the current directory into which images are being saved
	                      // A path with no such separator leaves an empty directory.
	                      s1 = s1.substring(0,Math.max(0,s1.lastIndexOf(""+File.separator)));
	                      // Both are cut to their folder part, and the checks below then drop a
	                      // leading quote left from the CSV field.
	                      s2 = s2.substring(0,Math.max(0,s2.lastIndexOf(""+File.separator)));
	                      if (s1.length()>0)
	                         if (s1.charAt(0)=='"')
	                            s1=s1.substring(1);
	                      if (s2.length()>0)
	                         if (s2.charAt(0)=='"')
	                            s2=s2.substring(1);

	                      // Only a set whose first and last images share a folder named processed
	                      // or input is used; lastIndexOf equal to length-10 or length-6 means
	                      // that name ends the string, since the separator plus processed is 10
	                      // characters and the separator plus input is 6.
	                      if (s1.compareTo(s2)==0 && (
	                              s1.lastIndexOf(File.separator+"processed")==s1.length()-10 ||
	                              s1.lastIndexOf(File.separator+"input")==s1.length()-6))   //check to see if they don't match, don't set directory if they don't
	                            {
	                             // s2 becomes the parent folder with its trailing separator, e.g.
	                             // /data/Cam1/processed gives /data/Cam1/, where sibling processed
	                             // and retained folders are looked for.
	                             s2 = s1.substring(0,s1.lastIndexOf(""+File.separator)+1);   //parent of the image directory


	                             File tag = new File(s2+"processed");   //does this directory exist?
	                             File keep = new File(s2+"retained");   //does this directory exist?


	                             // Fields the user or the command line already filled are never
	                             // overwritten, and a guessed folder is used only if it exists as
	                             // a directory.
	                             if (tag.exists() && tag.isDirectory() && directories[0].getText().trim().length()==0)
	                                {directories[0].setText(s2 + "processed");  //set processed image directory
	                                }
	                             if (keep.exists() && keep.isDirectory() && directories[1].getText().trim().length()==0)
	                                {directories[1].setText(s2 + "retained");  //set retained image directory
	                                }
	                        }
                      }

	                // Fallback when neither field was set: look for processed and retained folders
	                // beside the CSV file itself, e.g. /data/run.csv checks /data/processed and
	                // /data/retained.
	                if (directories[0].getText().trim().length()==0 && directories[1].getText().trim().length()==0) //if s1,s2 not found
	                    {String path = temp.getPath();                            //get full filename
	                     String path1 = path.substring(0,path.lastIndexOf(File.separatorChar)+1);  //extracts the directory name - like "D:\temp\"
	                     File tag = new File(path1 + "processed");                 //does this directory exist?
	                     File keep = new File(path1 + "retained");                      //similar for retained directory

	                     // Each fallback folder is again used only if it exists as a directory and
	                     // its field is still empty.
	                     if (tag.exists() && tag.isDirectory() && directories[0].getText().trim().length()==0)
	                        directories[0].setText(String.valueOf(path1+"processed"));   //set output image directory
	                     if (keep.exists() && keep.isDirectory() && directories[1].getText().trim().length()==0)
	                        directories[1].setText(String.valueOf(path1+"retained"));          //set output image directory
	                    }

	                // After a successful read no second CSV or project can be added, so the
	                // tagging run uses this one file.
	                addFiles.setEnabled(false);                     //disable the add files button
	                orLabel.setText("");                            //disable the text
	                loadProjectButton.setEnabled(false);
	                scan.close();
	                }
	               catch (Exception e)
	                {System.out.println("Error reading file: " + temp.getPath() + "\n" + e);
	                 e.getStackTrace();
	                }
                }
        }


    /**
     * Reopens a saved .tagger project. Each recognised element must start its trimmed line and
     * close on the same line, and only lines inside EventTaggerSavedProject count. Order matters:
     * csvFile calls addFile, which may guess the directories, so the processed and retained
     * elements that follow it win. Loading does not start tagging; the user still presses Start.
     */
    public void loadProject()
        {
        System.out.println("Loading saved project");
        JFileChooser fileChooser = new JFileChooser(new File("."));
	    fileChooser.setDialogTitle("Select Project file");
	    fileChooser.setFileFilter(new FileNameExtensionFilter("EventTagger Project","tagger"));
        fileChooser.setMultiSelectionEnabled(false);

        int returnValue = fileChooser.showOpenDialog(null);
        if (returnValue == JFileChooser.APPROVE_OPTION)
                {
                 int state=0;
                 FileInputStream fs;
                 Scanner scan=null;
                 File temp;
                 temp = fileChooser.getSelectedFile();
                 System.out.println("Project file: " + temp.getName());

	             //read the project file line by line
	             //trim is used to remove any preceding or trailing spaces
	             try
	                 {
	                  String nextLine="";

		              fs = new FileInputStream(temp.getPath());
	                  scan = new Scanner(fs);
	                  while (scan.hasNextLine())          //state machine with 2 states, typical of xml parsers
                        {nextLine = scan.nextLine().trim();
                         // Blank lines are skipped. A TagList line passes this same scanner to
                         // makeTagTabbedPane, which reads on through </TagList> and one line more,
                         // so this loop resumes after the tag list.
                         if (nextLine.length()!=0)  //skip blank lines
                             {
                              if (state==0 && nextLine.indexOf("<EventTaggerSavedProject>")==0)
                                 state=1;
                              else if (state==1 && nextLine.indexOf("</EventTaggerSavedProject>")==0)
                                 state=0;
                              else if (state==1 && nextLine.indexOf("<comment>")==0)
                                    {
                                    }
                              else if (state==1 && nextLine.indexOf("<version>")==0)
                                    {
                                    }
                              else if (state==1 && nextLine.indexOf("<csvFile>")==0)
                                    {int pos=nextLine.indexOf("<csvFile")+"<csvFile".length()+1;//strip tag label from beginning
                                    // The +1 skips the closing > of the tag, so pos points just
                                    // past <csvFile>; for <csvFile>/d/run.csv</csvFile> the value
                                    // is /d/run.csv.
                                    String temp2 = nextLine.substring(pos);
                                    temp2 = temp2.substring(0,temp2.indexOf("</csvFile>")).trim();  //strip filename
                                    // noWarning is true so the camera folder dialog is not shown
                                    // while reopening; a missing file is reported by addFile's own
                                    // catch and loading continues.
                                    addFile(temp2,true);     //need bulletproofing
                                    }
                              else if (state==1 && nextLine.indexOf("<processAllSets>")==0)
                                    {int pos=nextLine.indexOf("<processAllSets")+"<processAllSets".length()+1;    //stip label
                                    String temp2 = nextLine.substring(pos);
                                    temp2 = temp2.substring(0,temp2.indexOf("</processAllSets>")).trim();  //strip value
                                    if (processAllAnimals!=null)      //the option isn't shown in the gui
                                       {if (temp2.compareToIgnoreCase("true")==0)
                                           processAllAnimals.setSelected(true);
                                        if (temp2.compareToIgnoreCase("false")==0)
                                           processAllAnimals.setSelected(false);
                                        processAllAnimals.setEnabled(false);
                                       }
                                    }
                              else if (state==1 && nextLine.indexOf("<csvHeaders>")==0)
                                    {int pos=nextLine.indexOf("<csvHeaders")+"<csvHeaders".length()+1;    //stip label
                                    String temp2 = nextLine.substring(pos);
                                    temp2 = temp2.substring(0,temp2.indexOf("</csvHeaders>")).trim();  //strip value
                                    // Values other than true or false, in any letter case, leave
                                    // the checkbox as it was.
                                    if (temp2.compareToIgnoreCase("true")==0)
                                       csvHeaders.setSelected(true);
                                    if (temp2.compareToIgnoreCase("false")==0)
                                       csvHeaders.setSelected(false);
                                    }
                              else if (state==1 && nextLine.indexOf("<processedDirectory>")==0)
                                {String path = stripTagsFromLine("processedDirectory",nextLine);
                                 // This follows csvFile in a saved project, so the stored path
                                 // replaces any directory addFile guessed.
                                 directories[0].setText(path);  //set directory
                                }
                              else if (state==1 && nextLine.indexOf("<retainedDirectory>")==0)
                                {String path = stripTagsFromLine("retainedDirectory",nextLine);
                                 directories[1].setText(path);  //set directory
                                }
                              else if (state==1 && nextLine.indexOf("<merge>")==0)
                                {String path = stripTagsFromLine("merge", nextLine);
                                    // Boolean.valueOf gives true only for true in any letter case;
                                    // anything else unticks the merge box.
                                    mergeFiles.setSelected(Boolean.valueOf(path));
                                }
                              else if (state==1 && nextLine.indexOf("<mergedDirectory>")==0)
                                {String path = stripTagsFromLine("mergedDirectory", nextLine);
                                 // The master CSV path used for merging, stored under the
                                 // mergedDirectory element.
                                 masterCSVTextField.setText(path);  //set directory
                                }
                              else if (state==1 && nextLine.indexOf("<TagList>")==0)
                                    {if (tagTabbedPane==null)
                                        tagTabbedPane = makeTagTabbedPane(scan, null);
                                    }
                              else if (state==1 && nextLine.indexOf("<TaggerName>")==0)
                                    {String temp2 = stripTagsFromLine("TaggerName",nextLine);
                                     // Restores the tagger name, which setTaggerField copies into
                                     // tagger ID tags once a tag is edited.
                                     taggerNameField.setText(temp2);
                                    }
                              else if (state==1 && nextLine.indexOf("<imageNumber>")==0)
                                    {continueSetNumber=0;    //should never fail to be set from project file
                                    // The number stays 0 when the value is not an integer, so
                                    // processCSV then starts at the first set.
                                    String value = stripTagsFromLine("imageNumber",nextLine);
                                    try
                                        {continueSetNumber = Integer.parseInt(value);
                                        }
                                    catch (Exception e)
                                        {
                                        }
                                    }

                             }
                          }


                       // The tag list came from the project and cannot be changed now. With the
                       // temperature field empty, processCSV reads no pixel locations, so
                       // findTemperature finds no symbols and temperature tags stay blank.
                       directories[directories.length-1].setText("");                   //disable access to the tag list file
                       directories[directories.length-1].setEnabled(false);
                       directoryButtons[directories.length-1].setEnabled(false);

                       directories[directories.length-2].setText("");                   //disable access to temperature symbols list
                       directories[directories.length-2].setEnabled(false);
                       directoryButtons[directories.length-2].setEnabled(false);

	                  }
	               catch (Exception e)
	                {System.out.println("Error loading project: " + temp.getPath() + "\n" + e);
	                }

                }
         }


         //removes the tags from the string (which is presumably one line of an xml project file)
         private String stripTagsFromLine(String tag, String nextLine)
            {
            // Returns the trimmed text between <tag> and </tag>, which must both be on this line;
            // for <merge> true </merge> it returns true. A missing closing tag makes substring
            // throw, and the caller's catch ends the project load.
            int pos=nextLine.indexOf("<"+tag+">")+("<"+tag+">").length();    //stip label
            String temp2 = nextLine.substring(pos);
            temp2 = temp2.substring(0,temp2.indexOf("</"+tag+">")).trim();  //strip value
            return temp2;
            }


    /**
     * Lets the user pick a folder for row j, 0 for processed and 1 for retained; cancelling keeps
     * the old text.
     */
    public void setDirectory(int j)        //processes the directory button  requests
        {JFileChooser chooser = new JFileChooser(new File("."));
	     chooser.setDialogTitle("Select directory " + (j+1));     //display the open file dialog
         chooser.setMultiSelectionEnabled(false);
         chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
         int returnValue = chooser.showOpenDialog(null);
         if (returnValue == JFileChooser.APPROVE_OPTION)
             directories[j].setText(chooser.getSelectedFile().getPath());
        }

    /**
     * Lets the user pick an XML file for row j, one of the last two rows; cancelling keeps the old
     * text.
     */
    public void setInputFile(int j, String string)        //processes the file button  requests
        {JFileChooser chooser = new JFileChooser(new File("."));
	     chooser.setDialogTitle(string);     //display the open file dialog
         chooser.setFileFilter(new FileNameExtensionFilter("eXtensible Markup Language","xml"));
         chooser.setMultiSelectionEnabled(false);
         chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
         int returnValue = chooser.showOpenDialog(null);
         if (returnValue == JFileChooser.APPROVE_OPTION)
            {directories[j].setText(chooser.getSelectedFile().getPath());
            System.out.println("File Selected: " + chooser.getSelectedFile().getName());
            }
        }



    /**
     * Single-folder tagging: checks the processed and retained directories, reads every file in
     * the processed directory as an ImageAndDate, keeps the valid ones sorted, and passes them to
     * processCSV for each listed CSV. Any failed check prints a message and returns, leaving the
     * setup window open.
     */
    public void tagImages()             //tags all the images
        {
         // Runs once for the processed (0) and once for the retained (1) directory; the retained
         // one is only checked in this method, never read.
         for (int i=0;i<2;i++)
            {for(int j=0;j<directories.length;j++)
	            {
                 System.out.print("||||| " + directories[j].getText() + " |||||\n");
	            }

             if (directories[i].getText().length()<=0)
                {System.out.println("Error - no directory for " + names[i] + " directory");
                 System.out.println("Aborting tagging operation");
                 return;
                }

             // With merging chosen, a master CSV path is required before anything is read.
             if (mergeFiles.isSelected())
                 if (masterCSVTextField.getText().length() <= 0)
                     {System.out.println("Error - no directory for master CSV directory");
                     System.out.println("Aborting tagging operation");
                     return;
                     }

             File testFile = new File(directories[i].getText());
             System.out.print("Directory: " + testFile.getName());

             System.out.print(", exists = " + testFile.exists());
             System.out.println(", is directory = " + testFile.isDirectory());
             // A path that names a file rather than a directory, or that does not exist, stops
             // tagging.
             if (testFile.exists() && !testFile.isDirectory())
                {System.out.println("Error for " + testFile.getPath());
                 System.out.println("The file exists but is not a directory");
                 return;
                }
             else if (!testFile.exists())
                {System.out.println("Error, directory does not exist: " + testFile.getName());
                 return;
                }
            }


         //march through the images in the processed directory
             {
             System.out.println("Examining files in: "+ directories[0].getText().trim());
             File temp = new File(directories[0].getText().trim());
             if (!temp.exists() || !temp.isDirectory())
                {System.out.println("Error - input directory either doesn't exist or is not a directory");
                 System.out.println("Aborting copy operation");
                 return;
                }

             String files[] = temp.list();            //create a list of filanames
             System.out.println("Opening Files ... ");              //open each file and determine the date
             ArrayList<ImageAndDate> allImages;
             int countImages;
             countImages=0;         //number of valid files
             JFrame watchProgress = new JFrame("Opening images...");
             // The bar spans three phases: files.length steps to count valid images, files.length
             // more to collect them, then one step per CSV; 50 files and one CSV give a maximum of
             // 101.
             JProgressBar progress = new JProgressBar(0,2*files.length+listModel.size());
             progress.setPreferredSize(new Dimension(300, 30));
             watchProgress.add(progress);
             watchProgress.pack();
             watchProgress.setVisible(true);

             for (int j=0;j<files.length;j++)       //for each file in turn
                {progress.setValue(j);
                 // update with the bar's own graphics paints it at once; an ordinary repaint would
                 // wait until this event handler returns, since the loop runs on the event thread.
                 progress.update(progress.getGraphics());
                 temp = new File(directories[0].getText().trim()+ File.separatorChar + files[j].trim());         //open the file
                 if (temp.isDirectory())
                    System.out.println("  Error - file \"" + files[j].trim() + "\" is actually a directory, skipping file");
                 else
                    {ImageAndDate temp2 = new ImageAndDate(temp.getName(),temp.getPath(), false);
                     // The first pass only counts valid images to size the list below; each
                     // ImageAndDate is built again in the second pass.
                     if (temp2.validFile())
                        countImages++;
                    }

                }


             allImages = new ArrayList<ImageAndDate>(countImages);
             for (int j=0;j<files.length;j++)
                {

                 temp = new File(directories[0].getText().trim()+ File.separatorChar + files[j].trim());         //open the file
                 if (temp.isDirectory())
                    {
                    }
                 else
                    {
                     // Second phase of the bar, after the counting pass.
                     progress.setValue(files.length+j);
                     progress.update(progress.getGraphics());
                     ImageAndDate temp2 = new ImageAndDate(temp.getName(),temp.getPath(), false);
                     if (temp2.validFile())
                         allImages.add(temp2);
                    }
                }

             Collections.sort(allImages);   //sort the list by date

            for (int j=0;j<listModel.size();j++)
                {progress.setValue(2*files.length+j);
                 // processCSV reads the CSV name from the fileName field, so it must be set before
                 // each call.
                 fileName = listModel.get(j);
                 processCSV(allImages,false);   //read and process line
                }

                // Closed only after processCSV has returned, by which time it has opened the
                // tagging window or printed why it could not.
                watchProgress.dispose();
            }
        }

    /**
     *  tags the images when the csv file lists images from more than one directory
     */
    public void tagMergedImages()             //tags all the images
        {
         // Multi-folder tagging. After the same directory checks as tagImages, it lists one
         // processed directory per camera folder in imagePaths, sorting each folder's images by
         // date and appending them, so allImages is grouped by folder in imagePaths order and
         // ordered by date within each folder. The processed field must point at the first camera
         // folder's processed directory; each later folder's path is made by swapping the folder
         // name in that text.
         System.out.println("size of text field: " + masterCSVTextField.getText().length());
         ArrayList<ImageAndDate> allImages = new ArrayList<ImageAndDate>(0);   //list of all images in directories later in array
                                    //initializing to empty in case other directories don't exist

         ArrayList<ImageAndDate> folderImages = new ArrayList<ImageAndDate>(0);

         // Starts as the processed directory of the first camera folder and is rewritten after
         // each folder is read.
         String currentDirectory = directories[0].getText().trim();    //string filled with current directory path

         for (int i=0;i<2;i++)
            {for(int j=0;j<directories.length;j++)
	            {
                 System.out.print("||||| " + directories[j].getText() + "|||||\n");
	            }

                if (mergeFiles.isSelected())
                    {System.out.println("||||| " + mergeFiles.isSelected() + " |||||");
                     System.out.println("||||| " + masterCSVTextField.getText().trim() + " |||||");
                    }

                if (directories[i].getText().length()<=0)
                    {System.out.println("Error - no directory for " + names[i] + " directory");
                     System.out.println("Aborting tagging operation");
                     return;
                    }
                if (mergeFiles.isSelected())
                if (masterCSVTextField.getText().length() <= 0)
                    {System.out.println("Error - no directory for master CSV directory");
                     System.out.println("Aborting tagging operation");
                     return;
                    }
              File testFile = new File(directories[i].getText());
             System.out.print("Directory: " + testFile.getName());
             System.out.print(", exists = " + testFile.exists());
             System.out.println(", is directory = " + testFile.isDirectory());
             if (testFile.exists() && !testFile.isDirectory())
                {System.out.println("Error for " + testFile.getPath());
                 System.out.println("The file exists but is not a directory");
                 return;
                }
             else if (!testFile.exists())
                {System.out.println("Error, directory does not exist: " + testFile.getName());
                 return;
                }
            }

         JFrame watchProgress = new JFrame("Opening images...");   //window to display progress bar
         JProgressBar progress;
         int counter=0;
         progress = new JProgressBar(0,imagePaths.size());
         counter=0;
         progress.setValue(counter);

         progress.setPreferredSize(new Dimension(300, 30));
         // The bar advances 10 per camera folder, so three folders give a maximum of 30.
         progress.setMaximum(imagePaths.size()*10);        //estimated progress bar

         watchProgress.add(progress);
         watchProgress.pack();
         watchProgress.setVisible(true);


        // One pass per camera folder in imagePaths order; currentDirectory must point at that
        // folder's processed directory when each pass starts.
        for(int index = 0; index < imagePaths.size(); index++) {
            progress.update(progress.getGraphics());        //redraw progress bar

            System.out.println("Examining files in: " + currentDirectory);
            File temp = new File(currentDirectory);

            // A camera folder without the expected processed directory stops tagging here.
            if (!temp.exists() || !temp.isDirectory()) {
                System.out.println("Error - input directory either doesn't exist or is not a directory");
                System.out.println("Aborting copy operation");
                return;
            }


            String files[] = temp.list();            //create a list of filename

            System.out.println("Opening Files ... ");              //open each file and determine the date


            // This pass only reports entries that are directories; the next loop collects the
            // valid images.
            for (int j = 0; j < files.length; j++)  //for each file in turn
            {
                temp = new File(currentDirectory + File.separatorChar + files[j].trim());         //open the file
                if (temp.isDirectory())
                    System.out.println("  Error - file \"" + files[j].trim() + "\" is actually a directory, skipping file");
                else {
                    ImageAndDate temp2 = new ImageAndDate(temp.getName(), temp.getPath(), false);
                    if (temp2.validFile()) {
                    }
                }
            }
            for (int j = 0; j < files.length; j++) {

                temp = new File(currentDirectory + File.separatorChar + files[j].trim());         //open the file
                if (temp.isDirectory()) {
                } else {
                    ImageAndDate temp2 = new ImageAndDate(temp.getName(), temp.getPath(), false);
                    if (temp2.validFile())
                        folderImages.add(temp2);
                }
            }
            Collections.sort(folderImages);   //sort current folder by date
            allImages.addAll(folderImages);   //each imported folder is added sorted by date
            // Cleared so the next folder's images are sorted on their own and not mixed with this
            // folder's.
            folderImages.clear();
            // Swaps the camera folder name in the path: with imagePaths [Cam1, Cam2],
            // /data/Cam1/processed becomes /data/Cam2/processed. replaceAll treats the name as a
            // regular expression and replaces every occurrence in the path.
            if(index != imagePaths.size() - 1)
                currentDirectory = currentDirectory.replaceAll(imagePaths.get(index), imagePaths.get(index+1));
            counter += 10;
            progress.setValue(counter);

        }
         //march through the list of input files to be processed
         for (int j=0;j<listModel.size();j++)
            {
             // processCSV reads fileName, and merged true makes it map each CSV line to its own
             // camera folder's processed directory.
             fileName = listModel.get(j);
                 processCSV(allImages,true);   //read and process line
            }

         watchProgress.dispose();
        }

    /**
     *  Processes the input csv file and opens the tagging window.
     *
     *  @param  allImages  ArrayList of all images currently in the input or processed directory
     *  @param  merged set to true if the images from multiple directories listed in CSV file should be read.
     *  @return nothing
     */
    public void processCSV(ArrayList allImages, boolean merged)
        {
            // Builds the list of image sets from the CSV named by fileName and then opens the
            // tagging window. Each data line gives the first and last image, the image count, a
            // label, the best image, x and y movement and an object count; the first image is
            // looked up in allImages and the next count images form the set. Only sets whose label
            // matches a ticked tag option are kept. Any exception while reading the CSV ends the
            // program.
            String currentProcessedDirectory = directories[0].getText().trim();

         try
            {System.out.println(fileName);
             // A missing CSV throws here and ends the program through the catch below.
             FileInputStream fs = new FileInputStream(fileName);
             Scanner scan = new Scanner(fs);
             Scanner temp=null;
             String s1,s2,s3;

             // Each call starts a fresh list. The local current below shadows the field while the
             // list is built, and the field is set from head once reading is done.
             head=null;
             ImageSetForProcessing current=null;

             while (scan.hasNextLine())          //for each sample in the file
                {String nextLine = scan.nextLine();

                //skip the header line
                 if(nextLine.contains("Start Image")){
                    // A header line is replaced by the line after it, so the header never becomes
                    // a set.
                    if(scan.hasNextLine())
                        nextLine = scan.nextLine();
                }




                // Paths must not contain commas, since the fields are split on every comma, quoted
                // or not.
                temp = new Scanner(nextLine);
                temp.useDelimiter(",");        //sets Scanner delimiters

                s1 = temp.next();        //first image in set
                s2 = temp.next();        //last image in set
                // The third field is the number of images in the set, parsed below.
                s3 = temp.next();        //number of images

                // Surrounding quotes are removed from both paths so they can be compared with
                // ImageAndDate path names.
                if (s1.length()>0)
                   {if (s1.charAt(0)=='"')
                      s1=s1.substring(1);
                    if (s1.charAt(s1.length()-1)=='"')
                      s1=s1.substring(0,s1.length()-1);
                   }
                if (s2.length()>0)
                   {if (s2.charAt(0)=='"')
                      s2=s2.substring(1);
                    if (s2.charAt(s2.length()-1)=='"')
                      s2=s2.substring(0,s2.length()-1);
                   }

                // The start and end images are first checked where the CSV says they are. If such
                // a path is not an existing file and contains a colon followed by this system's
                // separator, its folder is replaced by the current processed directory and only
                // the file name kept, so on Windows E:\old\IMG1.JPG becomes <processed>\IMG1.JPG
                // and can match the images listed from that directory.
                File startImage = new File(s1);

                // Merged mode: the camera folder of this line's first image, found the same way as
                // in addFile, replaces the folder name in currentProcessedDirectory.
                if (merged) {   //substitute in the processed path from the actual csv files
                    Path temppath = new File(s1).toPath();
                    String pathString = temppath.toString();
                    if (!System.getProperty("os.name").contains("Windows") && pathString.indexOf(":") > 0) {
                        String newPathString = pathString.substring(pathString.indexOf(":") + 1, pathString.length() - 1);
                        newPathString = newPathString.replaceAll("\\\\", "" + File.separator);   //makes separators right on *nix systems
                        temppath = new File(newPathString).toPath();
                    }

                    int temppathLength = temppath.getNameCount();
                    String cameraFolder =  temppath.getName(temppathLength-3).toString();


                    temppath = new File(currentProcessedDirectory.trim()).toPath();
                    temppathLength = temppath.getNameCount();
                    // The name just above the last one in the processed path is taken as the
                    // camera folder to replace: /data/Cam1/processed gives Cam1, and a line from
                    // Cam2 turns the path into /data/Cam2/processed. The value carries over to the
                    // next line, which swaps its own folder in the same way.
                    String tempPathString = temppath.getName(temppathLength-2).toString();
                  currentProcessedDirectory = currentProcessedDirectory.replace(tempPathString,cameraFolder);
                          }


                //read in any files that can't be opened in place - may or may not be processed directory
                if (!startImage.exists() || !startImage.isFile())                       //if the image can't be found at given path, try in processed
                    if (s1.indexOf(":"+File.separator)>0)     //trying to copy from non-Windows environment
                        {s1= currentProcessedDirectory.trim() + File.separatorChar + s1.substring(s1.lastIndexOf("" + File.separator)+1);
                        }

                File endImage = new File(s2);
                // Same rewrite for the last image of the set.
                if (!endImage.exists() || !endImage.isFile())                           //if the image can't be found at given path, try in processed
                    if (s2.indexOf(":"+File.separator)>0)     //trying to copy from non-Windows environment
                        {s2=currentProcessedDirectory.trim() + File.separatorChar + s2.substring(s2.lastIndexOf("" + File.separator)+1);
                        }


                // A count that is not an integer throws, and the catch at the end ends the
                // program.
                int numberOfImages = Integer.parseInt(s3);
                int startIndex=0;
                boolean found=false;
                // Linear search for the first image by exact path text after trimming; the
                // ImageAndDate paths come from the processed directory text joined to each file
                // name, so the CSV path must be spelled the same way.
                while (!found && startIndex<allImages.size())
                    {ImageAndDate thisImage = (ImageAndDate) allImages.get(startIndex);
                        if (s1.trim().compareTo(thisImage.getPathName().trim())==0)
                            found=true;

                        else
                            startIndex++;
                    }


		        // A first image missing from allImages skips the set with a message; the rest of
		        // its line is not read.
		        if (!found || startIndex>=allImages.size())                                       //see if the file is found
               		{
                     	System.out.println("\n\n -- ERROR -- no match found for " + numberOfImages + " images starting at " + s1 + " \n\n");
                    }
                else
                   {
                    // The set is still built when its last image does not match; the check only
                    // warns. For a 5-image set starting at index 10, allImages[14] is expected to
                    // be the CSV's last image.
                    if (startIndex+numberOfImages-1>=allImages.size() ||
                            ((ImageAndDate) allImages.get(startIndex+numberOfImages-1)).getPathName().trim().compareTo(s2.trim())!=0)     //see what's at the end of the list
                        System.out.println("-- WARNING -- End picture " + s2 + " doesn't match calculated name");

                    //one entry for each tag option in TagOptions.csv, then set from the checkboxes
                    List<Boolean> tagOptions = new ArrayList<Boolean>();

                    // Builds one false entry per line of TagOptions.csv in the working directory
                    // that has exactly two comma-separated parts, once for every matched set; a
                    // read failure prints its trace and leaves fewer entries.
                    String projectRoot = System.getProperty("user.dir");
                    File TagOptionsFile = new File(projectRoot, "TagOptions.csv");
                    try (BufferedReader br = new BufferedReader(new FileReader(TagOptionsFile))) {
                        String line;
                        // Read through the CSV file line by line
                        while ((line = br.readLine()) != null) {
                            // Split the line by comma to check each part
                            String[] parts = line.split(",");
                            // Ensure the line has exactly two parts
                            if (parts.length == 2) {
                                tagOptions.add(false);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Copies the checkbox states over those entries in order. The file must yield
                    // at least as many entries as there are checkboxes; a shorter list makes set
                    // throw, and the outer catch ends the program.
                    for (int i = 0; i < checkboxes.size(); i++) {
                        tagOptions.set(i, checkboxes.get(i).isSelected());
                    }

                    // The fourth field is the label; Y marks an animal set, U an unprocessed one,
                    // and anything else counts as no animal.
                    s1 = temp.next();        //label
                    int classified=NO_ANIMAL_FOUND;
                    double xdisplacement=0,ydisplacement=0;   //direction in which objects are moving
                    int objectCount=0;      //number of humans/animals present in image
                        String label = s1;
                        if (label.equals("Y")) classified=ANIMAL_FOUND;
                        else if (label.equals("U")) classified=IMAGE_UNPROCESSED_FOR_ANIMAL;
                        //given the category, see if the user has chosen to save it
                        Map<String, Boolean> labelMap = new HashMap<>();
                        // Maps each checkbox text to whether it is ticked, so a set is kept only
                        // when its label equals a ticked option's text exactly; a label with no
                        // checkbox, or with an unticked one, drops the set.
                        for(int i = 0; i < checkboxes.size(); i++){
                            labelMap.put(checkboxes.get(i).getText(), tagOptions.get(i));
                        }
                        boolean labelEnabled = false;
                        if (labelMap.containsKey(label)) {  //check if label is found
                            labelEnabled = labelMap.get(label);
                        }
                            if (labelEnabled)
                            {
                            // Fifth field, the best image. It gets the same folder rewrite as the
                            // first image, but always with the processed directory field rather
                            // than the merged path, and when rewritten a trailing quote is
                            // removed.
                            s1 = temp.next().trim();        // best image - absolute path
                            File startFile = new File(s1);
                            if (!startFile.exists() || !startFile.isFile())  //if image not in current directory
                                if (s1.indexOf(":"+File.separator)>0)     //trying to copy from non-Windows environment
                                    {s1= directories[0].getText().trim() + File.separatorChar + s1.substring(s1.lastIndexOf("" + File.separator)+1);
                                        if (s1.length()>0)
                                            if (s1.charAt(s1.length()-1)=='"')
                                                s1=s1.substring(0,s1.length()-1);
                                    }
                            try
                                {
                                s2 = temp.next().trim();        // movement in x direction
                                s3 = temp.next().trim();		// movement in y direction
				                     String animalCountString;
	                                animalCountString = temp.next().trim(); 	//animal count
                                 	xdisplacement=Double.parseDouble(s2);
                                	ydisplacement=Double.parseDouble(s3);
                               	 	// The count is rounded half up, so 2.5 becomes 3 and 2.4
                               	 	// becomes 2. A parse failure leaves the movement and count at
                               	 	// 0, and the set is still added.
                               	 	double dDouble = Double.parseDouble(animalCountString);
                              		objectCount=(int)(dDouble + 0.5);             //number of objects
                                }
				            catch (Exception e)
				                {System.out.println("Error determining the direction of movement or the number of objects.\n" + e);  //this exception should never trigger if input file is properly formed
				                }
                            // One slot per image the CSV promises; when allImages ends before that
                            // many are taken, the remaining slots stay null.
                            String imageNames[] = new String[numberOfImages];
                            for (int i=startIndex;i<allImages.size() && i<startIndex+numberOfImages;i++)
                                {try
                                  {ImageAndDate thisImage = (ImageAndDate) allImages.get(i);
                                  // Each image fills the slot at its offset from startIndex, so
                                  // allImages[12] goes to slot 2 of a set starting at 10.
                                  imageNames[i-startIndex]=thisImage.getPathName().trim();
                                  }
                                 catch (Exception e)
                                  {System.out.println(" -- Error in file\n" + e);  //print something descriptive is exception occurs
                                 }
                                }
                            // An unprocessed set, or one with an empty best image, examines its first image.
                            if (classified==IMAGE_UNPROCESSED_FOR_ANIMAL || s1.length()==0)
                                s1=imageNames[0];
                    // The set keeps the whole CSV line so the save and merge listeners can write
                    // it back followed by the tag values.
                    if (head==null)
                        {head=new ImageSetForProcessing(s1,imageNames,null,classified, nextLine);
                            current=head;
                        }
                    else
                        {current.setNext(new ImageSetForProcessing(s1,imageNames,current,classified, nextLine));
                         // New sets are linked after current, which is passed as the previous set,
                         // so the list runs in CSV order.
                         current=current.getNext();
                        }
	                // Movement and count feed the default direction and count tag values filled in
	                // further down.
	                current.setXDirection(xdisplacement);
	                current.setYDirection(ydisplacement);
	                current.setAnimalCount(objectCount);
	            }
                   }
                }
             temp.close();
             scan.close();
            }
        catch (Exception e)
            {System.out.println("There was an error processing: " + fileName + "\n" + e);
             System.out.println("");
             e.printStackTrace();
             // Any failure while reading the CSV ends the whole program after printing the trace.
             System.exit(1);
            }


        // With no set to tag, the setup window stays open.
        if (head==null)
            {System.out.println("Error - no image set in " + fileName + " has a ticked label");
             return;
            }

        // From here on the setup window is gone, so its exit-on-close no longer applies and the
        // tagging window handles closing.
        frame.dispose();

        // A saved set number past the last set resumes at the last set.
        current=head;
        int count=1;
        // A saved number of 5 advances four times from head to the fifth set, while 0 or 1 leaves
        // current at head.
        while (count < continueSetNumber && current.getNext()!=null)
            {current = current.getNext();
                count++;
            }

        String title="Tag Event: ";
        // Animal sets are titled as events and all others as image sets; the same choice is
        // repeated whenever current changes.
        if (current.getClassification()==NO_ANIMAL_FOUND || current.getClassification()==IMAGE_UNPROCESSED_FOR_ANIMAL)
            title="Tag Image Set: ";
        // The title shows the set's image count and its number out of
        // ImageSetForProcessing.getCount().
        taggerFrame = new JFrame(title + current.getImageCount() + " images in set " +
                                           "(Set " + current.getNumber() + " of " + ImageSetForProcessing.getCount() + ")");
        taggerFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);    //custom close options so as not to lose data

        taggerFrame.addWindowListener(new WindowAdapter()   //confirm before closing, warning about unsaved changes
                {
                public void windowClosing(WindowEvent e)
                    {String wantToExit="Are you sure you want to exit?";
                    int iconType=JOptionPane.QUESTION_MESSAGE;
                    // The warning wording and icon appear only when changeSinceLastSave is set;
                    // answering yes exits without saving either way.
                    if (changeSinceLastSave)
                        {wantToExit = "You have unsaved changes, are you sure you want to exit?";
                         iconType = JOptionPane.WARNING_MESSAGE;
                        }
                    int result=JOptionPane.showConfirmDialog(frame,wantToExit, "Exit?",JOptionPane.YES_NO_OPTION,iconType);
                    if (result == JOptionPane.YES_OPTION)
                        {System.out.println("Goodbye.");
                        System.exit(0);
                        }
                    }
                });

        JPanel contentPane = new JPanel(new BorderLayout());
        JPanel imageAndButtons = new JPanel(new BorderLayout());

        // Layout of the tagging window: large image in the centre, thumbnails and set buttons
        // above it, image names on the left, tag tabs on the right and the Save button below.
        taggerFrame.add(contentPane);       //add first panel to frame
        contentPane.add(imageAndButtons,BorderLayout.CENTER);

        examineImage = new ImagePanel(current.getExamineImage());
        imageAndButtons.add(examineImage,BorderLayout.CENTER);
        examineImage.setPreferredWidth(800);

        JPanel imageButtons= new JPanel();
        imageAndButtons.add(imageButtons,BorderLayout.NORTH);
        // The three thumbnails show the images the set returns from getAThreeImage.
        threeImages = new ImagePanel[3];

        JButton prevSetTop = new JButton("<html>Previous<p>Set</html>");
        JButton nextSetTop = new JButton("<html>Next<p>Set</html>");
        JPanel tempP= new JPanel(new GridLayout(1,1));
        // JPanel.add returns the component it was given, so prevSetTop itself is placed in
        // imageButtons and tempP is never shown.
        imageButtons.add(tempP.add(prevSetTop));
        for (int i=0;i<threeImages.length;i++)
            {threeImages[i] = new ImagePanel( current.getAThreeImage(i));
             threeImages[i].setPreferredWidth(200);
             imageButtons.add(threeImages[i]);
            }
            // The set buttons take the first thumbnail's preferred size so the top row lines up.
            nextSetTop.setPreferredSize(new Dimension(threeImages[0].getPreferredSize()));
            prevSetTop.setPreferredSize(new Dimension(threeImages[0].getPreferredSize()));
            imageButtons.add(nextSetTop);

        imagesListModel = new DefaultListModel<String>();
        imageNamesList = new JList<>(imagesListModel);
        imageAndButtons.add(new JScrollPane(imageNamesList),BorderLayout.WEST);

        // Fills the names list with each file name after its last separator, wrapping the three
        // thumbnail images in asterisks as in *IMG2.JPG*, and notes the row of the image being
        // examined. If that image is not in the set the index stays -1 and no row is selected.
        int whichInArray=-1;
        for(int i=0;i<current.getImageCount();i++)
            {
             if (current.getAThreeImage(0).compareTo(current.getImageName(i))==0)
                imagesListModel.addElement("*"+current.getImageName(i).substring(current.getImageName(i).lastIndexOf(""+File.separatorChar) +1)+"*");
             else if (current.getAThreeImage(1).compareTo(current.getImageName(i))==0)
                imagesListModel.addElement("*"+current.getImageName(i).substring(current.getImageName(i).lastIndexOf(""+File.separatorChar) +1)+"*");
             else if (current.getAThreeImage(2).compareTo(current.getImageName(i))==0)
                imagesListModel.addElement("*"+current.getImageName(i).substring(current.getImageName(i).lastIndexOf(""+File.separatorChar) +1)+"*");
             else
                imagesListModel.addElement(current.getImageName(i).substring(current.getImageName(i).lastIndexOf(""+File.separatorChar) +1));
             if (current.getExamineImage().compareTo(current.getImageName(i))==0)
                whichInArray=i;
            }

         imageNamesList.setSelectedIndex(whichInArray);

         ListSelectionListener listSelectionListener = new ListSelectionListener()
                 {
                 public void valueChanged(ListSelectionEvent listSelectionEvent)
                    {
                    // The range check skips events with no selection, such as those fired while
                    // the list is cleared during navigation.
                    if (imageNamesList.getSelectedIndex()>=0 && imageNamesList.getSelectedIndex()<current.getImageCount())
                        examineImage.setImage(current.getImageName(imageNamesList.getSelectedIndex()));
                    }
                 };

        imageNamesList.addListSelectionListener(listSelectionListener);

        // Moves to the previous set; at the first set it does nothing. The order is required:
        // listeners off, the widgets saved into the set being left, current moved, title, images
        // and names refreshed, the new set's saved tags loaded into the widgets, then listeners
        // back on. Saving after moving would store the old values under the new set.
        ActionListener previousListener = new ActionListener() { public void actionPerformed(ActionEvent exitEvt)
                    {if (current.getPrev()==null)
                        return;

                     changeListenersEnabled = false;      //dynamic lists fire actions when grabbing values with java v1.7

                     current.saveCurrentUserTags(jListHead);	//save the last tags set by the user
                     current = current.getPrev();
                     String title="Tag Event: ";
                     if (current.getClassification()==NO_ANIMAL_FOUND || current.getClassification()==IMAGE_UNPROCESSED_FOR_ANIMAL)
                             title="Tag Image Set: ";
                     taggerFrame.setTitle(title + current.getImageCount() + " images in set " +
                                 "(set " + current.getNumber() + " of " + ImageSetForProcessing.getCount() + ")");

                     examineImage.setImage(current.getExamineImage());
                     for (int i=0;i<threeImages.length;i++)
                        threeImages[i].setImage( current.getAThreeImage(i));
                     imagesListModel.clear();
                     int whichInArray=-1;
                     for(int i=0;i<current.getImageCount();i++)
                        {
                         if (current.getAThreeImage(0).compareTo(current.getImageName(i))==0)
                            imagesListModel.addElement("*"+current.getImageName(i).substring(current.getImageName(i).lastIndexOf("" + File.separatorChar) +1)+"*");
                         else if (current.getAThreeImage(1).compareTo(current.getImageName(i))==0)
                            imagesListModel.addElement("*"+current.getImageName(i).substring(current.getImageName(i).lastIndexOf("" + File.separatorChar) +1)+"*");
                         else if (current.getAThreeImage(2).compareTo(current.getImageName(i))==0)
                            imagesListModel.addElement("*"+current.getImageName(i).substring(current.getImageName(i).lastIndexOf("" + File.separatorChar) +1)+"*");
                         else
                            imagesListModel.addElement(current.getImageName(i).substring(current.getImageName(i).lastIndexOf("" + File.separatorChar) +1));
                         if (current.getExamineImage().compareTo(current.getImageName(i))==0)
                            whichInArray=i;
                        }
                     imageNamesList.setSelectedIndex(whichInArray);
                     current.setTagOptions(jListHead);				//set tab options associated with the image

                     //RE-ENABLE CHANGE LISTENERS
                     changeListenersEnabled = true;
                     // Returns to the main tab and focuses its first tag, so keyboard tagging can
                     // resume at once.
                     tagTabbedPane.setSelectedIndex(0);

			        // The cast chain goes from the tab's scroll pane to its viewport, the tab
			        // panel, the first tag panel and that panel's first component; an empty tab
			        // throws, which is ignored.
			        try{
            //calls the focusRequestInWindow(), if a exception is caught do nothing
                ((JPanel)((JPanel)((JViewport)(((JScrollPane) (tagTabbedPane.getComponentAt(0))).getComponent(0))).getComponent(0)).getComponent(0)).getComponent(0).requestFocusInWindow();
            //The exception will catch any instances where the above line cannot be run
            	}catch (Exception e){}

                    }
                };



        prevSetTop.addActionListener(previousListener);

        // Same steps as the previous-set listener in the forward direction; at the last set it
        // does nothing. It also serves the Next image set buttons in every tag tab and the Next
        // menu item.
        ActionListener nextListener = new ActionListener() { public void actionPerformed(ActionEvent exitEvt)
                    {if (current.getNext()==null)
                        return;

                     changeListenersEnabled = false;      //dynamic lists fire actions when grabbing values with java v1.7

                     current.saveCurrentUserTags(jListHead);	//save the last tags set by the user
                     current = current.getNext();
                     String title="Tag Event: ";
                     if (current.getClassification()==NO_ANIMAL_FOUND || current.getClassification()==IMAGE_UNPROCESSED_FOR_ANIMAL)
                             title="Tag Image Set: ";
                     taggerFrame.setTitle(title + current.getImageCount() + " images in set " +
                                 "(Set " + current.getNumber() + " of " + ImageSetForProcessing.getCount() + ")");


                     examineImage.setImage(current.getExamineImage());
                     for (int i=0;i<threeImages.length;i++)
                        {threeImages[i].setImage(current.getAThreeImage(i));
                        }
                     imagesListModel.clear();
                     int whichInArray=-1;
                     for(int i=0;i<current.getImageCount();i++)
                        {
                         if (current.getAThreeImage(0).compareTo(current.getImageName(i))==0)
                            imagesListModel.addElement("*"+current.getImageName(i).substring(current.getImageName(i).lastIndexOf("" + File.separatorChar) +1)+"*");
                         else if (current.getAThreeImage(1).compareTo(current.getImageName(i))==0)
                            imagesListModel.addElement("*"+current.getImageName(i).substring(current.getImageName(i).lastIndexOf("" + File.separatorChar) +1)+"*");
                         else if (current.getAThreeImage(2).compareTo(current.getImageName(i))==0)
                            imagesListModel.addElement("*"+current.getImageName(i).substring(current.getImageName(i).lastIndexOf("" + File.separatorChar) +1)+"*");
                         else
                            imagesListModel.addElement(current.getImageName(i).substring(current.getImageName(i).lastIndexOf("" + File.separatorChar) +1));
                         if (current.getExamineImage().compareTo(current.getImageName(i))==0)
                            whichInArray=i;
                        }
                     imageNamesList.setSelectedIndex(whichInArray);
                     current.setTagOptions(jListHead);				//set tab options associated with the image

                     //RE-ENABLE CHANGE LISTENERS
                     changeListenersEnabled = true;
                     tagTabbedPane.setSelectedIndex(0);
                            try{
				    //calls the focusRequestInWindow(), if a exception is caught do nothing
                        ((JPanel)((JPanel)((JViewport)(((JScrollPane) (tagTabbedPane.getComponentAt(0))).getComponent(0))).getComponent(0)).getComponent(0)).getComponent(0).requestFocusInWindow();
                    //The exception will catch any instances where the above line cannot be run
			        }catch (Exception e){}


                    }
                };

        nextSetTop.addActionListener(nextListener);


        // Clicking a thumbnail shows it large and selects its row in the names list when it is
        // among the set's images.
        threeImages[0].addActionListener(new ActionListener() { public void actionPerformed(ActionEvent exitEvt)
                    {examineImage.setImage(current.getAThreeImage(0));
                     int whichInArray=-1;
                     for(int i=0;i<current.getImageCount();i++)
                        {
                         if (current.getAThreeImage(0).compareTo(current.getImageName(i))==0)
                            whichInArray=i;
                        }
                     imageNamesList.setSelectedIndex(whichInArray);
                    }
                });
        threeImages[1].addActionListener(new ActionListener() { public void actionPerformed(ActionEvent exitEvt)
                    {examineImage.setImage(current.getAThreeImage(1));
                     int whichInArray=-1;
                     for(int i=0;i<current.getImageCount();i++)
                        {
                         if (current.getAThreeImage(1).compareTo(current.getImageName(i))==0)
                            whichInArray=i;
                        }
                     imageNamesList.setSelectedIndex(whichInArray);
                    }
                });
        threeImages[2].addActionListener(new ActionListener() { public void actionPerformed(ActionEvent exitEvt)
                    {examineImage.setImage(current.getAThreeImage(2));
                     int whichInArray=-1;
                     for(int i=0;i<current.getImageCount();i++)
                        {
                         if (current.getAThreeImage(2).compareTo(current.getImageName(i))==0)
                            whichInArray=i;
                        }
                     imageNamesList.setSelectedIndex(whichInArray);
                    }
                });




        // A click zooms the large image at the clicked point; the other mouse events are ignored.
        MouseListener mouseListener = new MouseListener() {
        public void mouseClicked(MouseEvent e)
            {
            examineImage.zoom(e.getX(),e.getY());
            }

        public void mouseEntered(MouseEvent e)
            {}

        public void mouseExited(MouseEvent e)
            {}

        public void mousePressed(MouseEvent e)
            {}

        public void mouseReleased(MouseEvent e)
            {}
        };


        examineImage.addMouseListener(mouseListener);
        //end gui code




        //read in the location of the temperature bits on the image
        //put them into the list of symbols being examined

        temperatureLocationHead = null;
        // Reads the temperature bit-mask XML into two lists: pixel rectangles from Location blocks
        // and symbol patterns from Symbol blocks, both inside TemperatureImage. loopState tracks
        // the block: 0 outside, 1 inside TemperatureImage, 2 in a Location, 3 in a Symbol.
        TemperatureLocationList temperatureLocationLast = null;
        symbolHead = null;
        SymbolList symbolLast = null;

        try
            {
            Scanner ts=null;

            // An empty file field, as after loading a project, reads from an empty string, so both
            // lists stay empty and findTemperature finds nothing.
            if (directories[names.length-2].getText().trim().length()>0)
                ts=new Scanner(new File(directories[names.length-2].getText().trim()));
            else
                ts=new Scanner("");



            int loopState=0;
            String tempLine=null;
            // Values gathered for the block being read; they are reset to -1 or null after each
            // block is added.
            int tempX=-1, tempY=-1, tempWidth=-1, tempHeight=-1;
            String tempName=null, tempPattern=null;

            if (ts.hasNext())
                tempLine = ts.nextLine().trim();


            while (ts.hasNext())           //for each line in the input file
                {
                // Blank lines are skipped, and every recognised element must begin its trimmed
                // line.
                if (tempLine.length()!=0)
                   {if (loopState==0 && tempLine.indexOf("<TemperatureImage>")==0)
                  			loopState=1;
                    else if (loopState==1 && tempLine.indexOf("</TemperatureImage>")==0)
                        loopState=0;
                    else if (loopState==1 && tempLine.indexOf("<Location>")==0)
                        loopState=2;
                    else if (loopState==2 && tempLine.indexOf("</Location>")==0)
                        {
                        // A closed Location appends a rectangle from the last X, Y, Width and
                        // Height seen; any that were missing stay -1.
                        if (temperatureLocationHead==null)
                            {temperatureLocationHead=new TemperatureLocationList(tempX,tempY,tempWidth,tempHeight);
                             temperatureLocationLast=temperatureLocationHead;
                            }
                        else
                            {temperatureLocationLast.setNext(new TemperatureLocationList(tempX,tempY,tempWidth,tempHeight));
                            temperatureLocationLast = temperatureLocationLast.getNext();
                            }
                        tempX = tempY = tempWidth = tempHeight = -1;
                        // After a Location or Symbol closes, parsing returns to the
                        // TemperatureImage level.
                        loopState=1;
                        }
                    else if (loopState==1 && tempLine.indexOf("<Symbol>")==0)
                        loopState=3;
                    else if (loopState==3 && tempLine.indexOf("</Symbol>")==0)
                        {
                        // A closed Symbol appends its name and bit pattern to the symbol list.
                        if (symbolHead==null)
                            {symbolHead=new SymbolList(tempName, tempPattern);
                             symbolLast=symbolHead;
                            }
                        else
                            {symbolLast.setNext(new SymbolList(tempName, tempPattern));
                            symbolLast = symbolLast.getNext();
                            }
                        tempName = tempPattern = null;
                        loopState=1;
                        }
                    else if (loopState==1 && tempLine.indexOf("<CameraBrand>")==0)     //read but not used
                        {String brand = tempLine.substring("<CameraBrand>".length());
                        // Element values may span lines: following trimmed lines are appended
                        // until the closing tag appears, and the text before it is the value.
                        // Every element below is read the same way.
                        while (brand.indexOf("</CameraBrand>")<0)
                            {tempLine = ts.nextLine().trim();
                            brand= brand + tempLine;
                            }
                        brand=brand.substring(0,brand.indexOf("</CameraBrand>"));
                        }
                    else if (loopState==1 && tempLine.indexOf("<CameraName>")==0)    //read but not used
                        {String brand = tempLine.substring("<CameraName>".length());
                        while (brand.indexOf("</CameraName>")<0)
                            {tempLine = ts.nextLine().trim();
                            brand= brand + tempLine;
                            }
                        brand=brand.substring(0,brand.indexOf("</CameraName>"));
                        }
                    else if (loopState==1 && tempLine.indexOf("<ErrorsAllowed>")==0)
                        {String bits = tempLine.substring("<ErrorsAllowed>".length());
                        while (bits.indexOf("</ErrorsAllowed>")<0)
                            {tempLine = ts.nextLine().trim();
                            bits = bits + tempLine;
                            }
                        bits=bits.substring(0,bits.indexOf("</ErrorsAllowed>"));
                        // Sets how many mismatched bits findTemperature still accepts; a
                        // non-integer value throws and stops reading the file, keeping what was
                        // read so far.
                        temperatureBitErrorsAllowed= Integer.parseInt(bits);
                        }
                    else if (loopState==2 && tempLine.indexOf("<Name>")==0)        //location names are read but not used
                        {String name = tempLine.substring("<Name>".length());
                        while (name.indexOf("</Name>")<0)
                            {tempLine = ts.nextLine().trim();
                            name= name + tempLine;
                            }
                        name=name.substring(0,name.indexOf("</Name>"));
                        }
                    else if (loopState==2 && tempLine.indexOf("<X>")==0)            //irrelevant unless loopstate ==2
                        {String x = tempLine.substring("<X>".length());
                        while (x.indexOf("</X>")<0)
                            {tempLine = ts.nextLine().trim();
                            x= x + tempLine;
                            }
                        x=x.substring(0,x.indexOf("</X>"));
                        tempX=Integer.parseInt(x);
                        }
                    else if (loopState==2 && tempLine.indexOf("<Y>")==0)
                        {String y = tempLine.substring("<Y>".length());
                        while (y.indexOf("</Y>")<0)
                            {tempLine = ts.nextLine().trim();
                            y= y + tempLine;
                            }
                        y=y.substring(0,y.indexOf("</Y>"));
                        tempY=Integer.parseInt(y);
                        }
                    else if (loopState==2 && tempLine.indexOf("<Width>")==0)
                        {String w = tempLine.substring("<Width>".length());
                        while (w.indexOf("</Width>")<0)
                            {tempLine = ts.nextLine().trim();
                            w= w + tempLine;
                            }
                        w=w.substring(0,w.indexOf("</Width>"));
                        tempWidth=Integer.parseInt(w);
                        }
                    else if (loopState==2 && tempLine.indexOf("<Height>")==0)
                        {String h = tempLine.substring("<Height>".length());
                        while (h.indexOf("</Height>")<0)
                            {tempLine = ts.nextLine().trim();
                            h= h + tempLine;
                            }
                        h=h.substring(0,h.indexOf("</Height>"));
                        tempHeight=Integer.parseInt(h);
                       }
                    else if (loopState==3 && tempLine.indexOf("<Name>")==0)
                        {String name = tempLine.substring("<Name>".length());
                        while (name.indexOf("</Name>")<0)
                            {tempLine = ts.nextLine().trim();
                            name= name + tempLine;
                            }
                        name=name.substring(0,name.indexOf("</Name>"));
                        tempName=name;
                        }
                    else if (loopState==3 && tempLine.indexOf("<Pattern>")==0)
                        {String pat = tempLine.substring("<Pattern>".length());
                        while (pat.indexOf("</Pattern>")<0)
                            {tempLine = ts.nextLine().trim();
                            pat= pat + tempLine;
                            }
                        pat=pat.substring(0,pat.indexOf("</Pattern>"));
                        tempPattern=pat;
                        }
                    }
                tempLine=ts.nextLine().trim();    //see if there is another line with data
                }


            }
        catch(Exception e)
            {System.out.println("Error reading the temperature bit xml file\n" + e);
            }


        // The tag pane is built here, after current is set and the temperature lists are read,
        // because makeTagTabbedPane uses current and findTemperature to preselect count, direction
        // and temperature values. A pane loaded with the project was built without a Next
        // listener, so nextListener is attached to its buttons instead.
        if (tagTabbedPane==null)
            tagTabbedPane=makeTagTabbedPane(null, nextListener);        //create the panel with labels for tagging
        else if (nextButtons!=null)
            {for (int i=0;i<nextButtons.length;i++)
                nextButtons[i].addActionListener(nextListener);
            }

        contentPane.add(tagTabbedPane,BorderLayout.EAST);


        //now cycle through all image sets, and apply default tag values to any that already have them set (could be slow
        //because it requires opening the image)
        int errorCount=0;
        // Defaults are filled for every set before the window is used; errorString collects at
        // most four temperature errors so the console output stays short.
        String errorString="";
        count=0;
        // This first walk only counts the sets for the progress bar.
        ImageSetForProcessing temp1 = head;
        while (temp1!=null)
            {temp1=temp1.getNext();
                count++;
            }

        JFrame setValuesFrame = new JFrame("Initializing Image Set Data...");
        JProgressBar progress = new JProgressBar(0,count);
        progress.setPreferredSize(new Dimension(300, 30));
        setValuesFrame.add(progress);
        setValuesFrame.pack();
        setValuesFrame.setVisible(true);
        count=0;


        temp1 = head;
        while (temp1!=null)
            {               //set values for each image set
            // update paints the bar at once, since this loop runs on the event thread.
            progress.setValue(count++);
            progress.update(progress.getGraphics());
            StringListNode temp2=null;                 //keeps the last StringListNode object in the list, so new objects can be appended at end.
            JListList temp3 = jListHead;            //the current List Object with the tag categories
            boolean thisImageSetPreviouslyTagged=false;

            // Whether the CSV counts as already classified depends only on the file: any line
            // containing the word classified marks it, so every set gets the same answer.
            String imagefile = fileName;   //name of the csv file
            String line = "";
            ArrayList<String> lines = new ArrayList<String>();

                try {    // check whether the csv file has already been classified
                    BufferedReader in = new BufferedReader(new FileReader(imagefile));

                    while ((line = in.readLine()) != null) {
                        if (line.contains("classified"))
                            thisImageSetPreviouslyTagged = true;
                    }
                }
                catch (FileNotFoundException e) {
                    System.out.println("isClassified file not found");
                }
                catch (IOException e) {
                    System.out.println("error while working with classified");
                }

                    boolean failed=false;               //set when the csv file isn't classified but this set already has tags
                    // A set that already carries a tag list while the file is not marked
                    // classified is left untouched.
                    if (!thisImageSetPreviouslyTagged && temp1.getTagList()!=null)  //untagged image set has tags for some other reason
                        failed=true;
                    if (temp1.getTagList()!=null && failed)         //already tagged set - don't do anything here
                        {temp3=null;
                        }
                    else if (temp1.getTagList()!=null && !failed)   //false, but maybe for bad reason
                        {boolean isFirstTag=true;
                         // One StringListNode is made per JListList node, so tag values keep the
                         // same order as the header columns.
                         while (temp3!=null)                //for each entry on tag list
                            {if (temp2==null)
                                {temp2 = new StringListNode(new String(""));
                                 // When the file is marked classified and the set already has a
                                 // tag list, a new list replaces it: the first tag takes
                                 // getSpecies, temperature and count tags are recomputed, and the
                                 // other tags become empty.
                                 temp1.setTagList(temp2);
                                }
                             else
                                {temp2.setNext(new StringListNode(new String("")));
                                 temp2 = temp2.getNext();
                                }
                             if (isFirstTag)
                                {temp2.set(temp1.getSpecies());
                                 isFirstTag=false;
                                }
                             else if (temp3.temperatureTag())
                                {try
                                    {String tempString=null;
                                      // The temperature comes from the examined image, or from the
                                      // first image when none is set; an empty result stores an
                                      // empty value.
                                      if (temp1.getExamineImage()==null || temp1.getExamineImage().length()==0)
                                          tempString=findTemperature(temp1.getImageName(0));    //get the image
                                      else
                                          tempString=findTemperature(temp1.getExamineImage());
                                        if (tempString!=null && tempString.length()>0)
                                            temp2.set(tempString);
                                        else
                                            temp2.set("");
                                    }
                                 catch (Exception e)
                                     {errorCount++;
                                      if (errorCount < 5)   //don't print details if there are too many
                                        if (temp1.getExamineImage()==null || temp1.getExamineImage().length()==0)
                                            errorString=errorString+"Warning, unable to determine Temperature for " + temp1.getImageName(0) + "\n" + e +"\n";
                                        else
                                            errorString=errorString+"Warning, unable to determine temperature for " + temp1.getExamineImage() + "\n" + e +"\n";
                                    }
                                }
                             else if (temp3.countTag())
                                {boolean displayNumber=(temp3.containsNumberField() ||  temp3.containsTextField());
                                    // A number or text count tag shows the count directly; a list
                                    // count tag is set only when one of its options parses to the
                                    // same integer. With options 0, 1, 2 and 3+, a count of 2
                                    // gives 2, while a count of 5 matches nothing and leaves the
                                    // value empty.
                                    if (displayNumber)
                                        temp2.set(""+temp1.getAnimalCount());
                                    else
                                        {for(int m=0;m<temp3.getJList().getModel().getSize();m++)    //look at each value in the list
                                        {                      //to see if it matches, in case not displaying
                                        try
                                            {int whichEntry = Integer.parseInt(""+ temp3.getJList().getModel().getElementAt(m));
                                            if (whichEntry==temp1.getAnimalCount())
                                                temp2.set(""+temp1.getAnimalCount());
                                            }
                                        catch (NumberFormatException e)
                                            {
                                            }
                                        }
                                        }
                                }
                             temp3=temp3.getNext();
                            }
                        }

                 // Sets with no tag list yet get one value per tag here, in jListHead order. The
                 // loop above always finishes with temp3 null, so this loop runs only for those
                 // fresh sets.
                 while (temp3!=null && !failed)
                    {if (temp2==null)
                        {temp2 = new StringListNode(new String(""));
                         temp1.setTagList(temp2);
                        }
                     else
                        {temp2.setNext(new StringListNode(new String("")));
                         temp2 = temp2.getNext();
                        }

                    if (temp3.countTag())
                        {boolean displayNumber=(temp3.containsNumberField() ||  temp3.containsTextField());
                        if (displayNumber)
                            temp2.set(""+temp1.getAnimalCount());
                        else
                            {for(int m=0;m<temp3.getJList().getModel().getSize();m++)        //look at each value in the list
                                {//to see if it matches, in case not displaying
                                try
                                    {int whichEntry = Integer.parseInt(""+ temp3.getJList().getModel().getElementAt(m));
                                    if (whichEntry==temp1.getAnimalCount())
                                        temp2.set(""+temp1.getAnimalCount());
                                    }
                                catch (NumberFormatException e)
                                    {
                                    }
                                }
                            }
                        }
                    else if (temp3.directionTag())
                        {
                        // Direction options are taken by position: option 0 for negative x
                        // movement, 1 for positive, 2 for none. The tag list must order them that
                        // way. Applied only when getClassification returns ANIMAL_FOUND.
                        if (temp1.getClassification()==ANIMAL_FOUND)
                            {if (temp1.getXDirection() < 0)
                                temp2.set(""+temp3.getJList().getModel().getElementAt(0));
                            else  if (temp1.getXDirection() > 0)
                                temp2.set(""+temp3.getJList().getModel().getElementAt(1));
                            else
                                temp2.set(""+temp3.getJList().getModel().getElementAt(2));
                            }
                        }

                    else if (temp3.temperatureTag())
                        {try
                            {String tempString=null;
                            if (temp1.getExamineImage()==null || temp1.getExamineImage().length()==0)
                                tempString=findTemperature(temp1.getImageName(0));    //get the image
                            else
                                tempString=findTemperature(temp1.getExamineImage());
                            if (tempString!=null && tempString.length()>0)
                                temp2.set(tempString);
                            else
                                temp2.set("");
                            }
                         catch (Exception e)
                             {errorCount++;
                              if (errorCount < 5)   //don't print details if there are too many
                                if (temp1.getExamineImage()==null || temp1.getExamineImage().length()==0)
                                    errorString=errorString+"Warning, unable to determine Temperature for " + temp1.getImageName(0) + "\n" + e +"\n";
                                else
                                    errorString=errorString+"Warning, unable to determine temperature for " + temp1.getExamineImage() + "\n" + e +"\n";
                            }
                        }
                    else if (temp3.taggerIDTag())
                        {
                        }
                     temp3=temp3.getNext();
                    }
            temp1=temp1.getNext();      //now go to the next image set
            }			//next image set

        // More than five failures print a count followed by the first four details; one to five
        // print just the details. Seven failures give the count 7 and four messages.
        if (errorCount>5)
            System.out.println("Warning, there were " + errorCount + " sets with errors determining temperature\n\n" + errorString + "\n...\n");
        else if (errorCount>0)
            System.out.println(errorString);

        setValuesFrame.dispose();      //close setValuesFrame window




        //You have now finished initializing the array.  Set the tag options
        current.setTagOptions(jListHead);			//set tab options associated with the image

        //create a button for the save function
        JButton saveCsvButton = new JButton("Save");
        // Save stays at the bottom of the image column whichever set is shown.
        imageAndButtons.add(saveCsvButton,BorderLayout.SOUTH);

        //creates an action listener for the above button
        ActionListener saveListener = new ActionListener() { public void actionPerformed(ActionEvent exitEvt)
                    {System.out.println("Saving file ...");
                     // Saves the shown widgets into the current set first, so its latest choices
                     // are written. The tagged CSV is written next, then the project file is
                     // offered; cancelling either dialog stops at that point.
                     current.saveCurrentUserTags(jListHead);

		            String file=fileName;
		            if (file.indexOf(".csv")>0)
		                file=file.substring(0, file.indexOf(".csv"));

		            //add guard to remove part of filename if this is already a tagged file
		            if (file.indexOf("_tagged")>0)
		                file=file.substring(0, file.indexOf("_tagged"));

		            // The suggestion is the input name without .csv or any _tagged part, plus
		            // _tagged.csv: /d/run.csv and /d/run_tagged.csv both suggest
		            // /d/run_tagged.csv.
		            String suggestedFile=file+"_tagged.csv";

                     // The chooser opens in the CSV's folder, the text before its last separator.
                     JFileChooser fc=new JFileChooser(suggestedFile.substring(0,suggestedFile.lastIndexOf(""+File.separatorChar)));

                     fc.setDialogTitle("Save tagged CSV file");
                     fc.setFileFilter(new FileNameExtensionFilter("Comma-Separated values","csv"));
                     fc.setMultiSelectionEnabled(false);

                     fc.setSelectedFile(new File(suggestedFile));
                     // The dialog starts on the suggested name; cancelling saves nothing.
                     int fcReturn=fc.showSaveDialog(null);
                     File csvFileName=null;
                     if(fcReturn==JFileChooser.APPROVE_OPTION)      //accept if a filename is specified
                        {
                        File temp = fc.getSelectedFile();
                        // An input that is itself a _tagged.csv file may be overwritten after
                        // confirmation; any other input CSV can never be chosen as the output, and
                        // any other existing file needs confirmation.
                        if (fileName.indexOf("_tagged.csv")>5 && temp.equals(new File(fileName)))
			                {if (JOptionPane.showConfirmDialog(null,"File exists, over-write file?","Warning",JOptionPane.YES_NO_OPTION)==JOptionPane.NO_OPTION)
			                    {JOptionPane.showMessageDialog(null,"Operation cancelled, no data was saved", "Warning", JOptionPane.WARNING_MESSAGE);
			                     return;
			                    }
			                }
			             else
			                {if (temp.equals(new File(fileName)))
			                    {System.out.println("Error - same filename");
			                     JOptionPane.showMessageDialog(null,"Save aborted - same name as input CSV file", "Error", JOptionPane.ERROR_MESSAGE);
			                     return;
			                    }
			                 if (temp.exists())
			                    if (JOptionPane.showConfirmDialog(null,"File exists, over-write file?","Warning",JOptionPane.YES_NO_OPTION)==JOptionPane.NO_OPTION)
			                        {JOptionPane.showMessageDialog(null,"Operation cancelled, no data was saved", "Warning", JOptionPane.WARNING_MESSAGE);
			                         return;
			                        }
			                }
                            csvFileName=fc.getSelectedFile();   //a filename was specified
                        }
                     else
                        {System.out.println("User cancelled save operations, no data was saved.");
                         return;
                        }

		             PrintWriter tempPrWriter=null;
		             String filenameToSave = csvFileName.getPath();
		             int linesWritten=0;

            try
                {tempPrWriter = new PrintWriter(filenameToSave);
                 if (csvHeaders.isSelected())
                    tempPrWriter.println(headerString);						//start line of sheet is fixed, but quotes are optional
                 ImageSetForProcessing temp = head;
                 // Each row is the set's stored CSV line followed by a comma and each tag value in
                 // tag order, with sets in list order; a set with three tags gives line,a,b,c.
                 while (temp!=null)
                    {tempPrWriter.print(temp.getLine() + "");
                     //following lines take all data from various tags
                     //and writes it
                    for(StringListNode nextString = temp.getTagList(); nextString != null; nextString = nextString.getNext())
                        {tempPrWriter.print(","+nextString.get());
		                }
                        tempPrWriter.println("");
                    temp=temp.getNext();
                    linesWritten++;
                    }
                 tempPrWriter.flush();
                 tempPrWriter.close();
                 System.out.println("Completed saving " + linesWritten + " sets to file \"" + filenameToSave + "\"");
                 // The unsaved flag is cleared only after the CSV was written in full.
                 changeSinceLastSave=false;
                }
            catch (FileNotFoundException e)
                {JOptionPane.showMessageDialog(null,"There was an error saving the file, " + linesWritten + " sets were written.", "Error Saving", JOptionPane.WARNING_MESSAGE);
                 System.out.println("Error saving file\n" + e);
                }

            //also save the project file, including the tag name options

			String projectName=filenameToSave;
			// The project name drops .csv and _tagged from the saved CSV path, so
			// /d/run_tagged.csv suggests /d/run.tagger.
			if (projectName.indexOf(".csv")>0)
			    projectName=projectName.substring(0,projectName.indexOf(".csv"));

			if (projectName.indexOf("_tagged")>0)
                projectName=projectName.substring(0,projectName.indexOf("_tagged"));

            String suggestedProjectName=projectName+".tagger";

            fc=new JFileChooser(suggestedProjectName.substring(0,suggestedProjectName.lastIndexOf(""+File.separatorChar)));
            fc.setDialogTitle("Save EventTagger project");
            fc.setFileFilter(new FileNameExtensionFilter("Event Tagger Project","tagger"));
            fc.setMultiSelectionEnabled(false);
            fc.setSelectedFile(new File(suggestedProjectName));
            int returnedValue=fc.showSaveDialog(null);
            File taggerFileName=null;
            if(returnedValue==JFileChooser.APPROVE_OPTION)      //accept if a filename is specified
                {File temp = fc.getSelectedFile();
                 // Declining to overwrite keeps the tagged CSV already written, but no project is
                 // saved.
                 if (temp.exists())
                    if (JOptionPane.showConfirmDialog(null,"Project file exists, over-write file?","Warning",JOptionPane.YES_NO_OPTION)==JOptionPane.NO_OPTION)
                        {JOptionPane.showMessageDialog(null,"Operation cancelled, only csv file was saved, not the project", "Warning", JOptionPane.WARNING_MESSAGE);
                         return;
                        }


                taggerFileName=fc.getSelectedFile();   //a filename was specified
                }
            else
                {System.out.println("User cancelled save project operations, only csv file was saved.");
                return;
                }

            String projectFileToSave=taggerFileName.getPath();

		            try
		                {tempPrWriter = new PrintWriter(projectFileToSave);
		                // Every element is written on one line with its closing tag, the form
		                // loadProject and stripTagsFromLine require.
		                tempPrWriter.println("<EventTaggerSavedProject>");
		                tempPrWriter.println("\t<comment>This is an automatically generated file by EventTaggerfile not intended for user editing</comment>");
		                tempPrWriter.println("\t<comment>Most xml entries require the opening and closing tag on the same line</comment>");
		                tempPrWriter.print("\t<comment>Creation Date: ");
		                try
		                    {SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");      //to print it appropriately
                             tempPrWriter.print("" + dateFormatter.format(new Date()));    //print the information with nice formatting
                            }
                        catch (Exception e)
                            {
                            }
	                    tempPrWriter.println("</comment>");
                        // loadProject skips version and comment elements.
                        tempPrWriter.println("\t<version>1.1</version>");
						tempPrWriter.println("");
		                // The project points at the tagged CSV just saved, so reopening continues
		                // from it rather than from the original input.
		                tempPrWriter.println("\t<csvFile>" + filenameToSave + "</csvFile>");

		                tempPrWriter.println("");
                        tempPrWriter.println("\t<comment>processed and retained directories should be specified after the csvFile or they may be overwritten</comment>");
						tempPrWriter.println("\t<processedDirectory>" +  directories[0].getText().trim() + "</processedDirectory>");
		                tempPrWriter.println("\t<retainedDirectory>" +  directories[1].getText().trim() + "</retainedDirectory>");
                        tempPrWriter.println("\t<merge>" +  mergeFiles.isSelected() + "</merge>");
		                tempPrWriter.println("\t<mergedDirectory>" +  masterCSVTextField.getText().trim() + "</mergedDirectory>");

						tempPrWriter.println("");
		                tempPrWriter.println("\t<comment>valid options for processAllSets are true or false</comment>");

		                tempPrWriter.print("\t<processAllSets>");
		                tempPrWriter.print("true");
		                tempPrWriter.println("</processAllSets>");

                        tempPrWriter.println("");
                        tempPrWriter.println("\t<comment>valid options for csvHeaders are true and false</comment>");
                        tempPrWriter.print("\t<csvHeaders>");
                        if (csvHeaders.isSelected())
                            tempPrWriter.print("true");
                        else
                            tempPrWriter.print("false");
                        tempPrWriter.println("</csvHeaders>");

		                tempPrWriter.println("");    //formatting

		                tempPrWriter.println("\t<TagList>");

                        // Writes back each tag in the form makeTagTabbedPane reads, so the tabs
                        // can be rebuilt from the project alone.
                        JListList tagEntry=jListHead;
                        while (tagEntry!=null)
                            {tempPrWriter.println("\t\t<Tag>");
                             tempPrWriter.println("\t\t\t<CategoryName>" + tagEntry.getCategoryName() + "</CategoryName>");
                             tempPrWriter.print(  "\t\t\t<Meaning>");
                             // The tooltip set from the tag's Meaning lives on the panel that
                             // holds the widget, so it is read from the widget's parent.
                             tempPrWriter.print(  "" + ((JPanel) tagEntry.getComponent().getParent()).getToolTipText());
                             tempPrWriter.println("</Meaning>");

                             String priorityString=null;

							 // The tab a tag sits in is found by identity: the widget's parent is
							 // its tag panel, and that panel's parent is one of the tab panels
							 // inside each scroll pane's viewport. The tertiary tab is checked
							 // only when it exists.
							 JPanel priority = ((JPanel) ((JViewport)((JScrollPane) (tagTabbedPane.getComponentAt(0))).getComponent(0)).getComponent(0));
							 if (tagEntry.getComponent().getParent().getParent()==priority)
    							priorityString="<Priority>main</Priority>";
							 JPanel priority2 = ((JPanel) ((JViewport)((JScrollPane) (tagTabbedPane.getComponentAt(1))).getComponent(0)).getComponent(0));
                             if (tagEntry.getComponent().getParent().getParent()==priority2)
                                priorityString="<Priority>secondary</Priority>";
                             if (tagTabbedPane.getTabCount()>2)
                                {JPanel priority3 = ((JPanel) ((JViewport)((JScrollPane) (tagTabbedPane.getComponentAt(2))).getComponent(0)).getComponent(0));
                                if (tagEntry.getComponent().getParent().getParent()==priority3)
                                   priorityString="<Priority>tertiary</Priority>";
                                }

                             // Text tags save their flag plus TaggerIDTag when set; number tags
                             // save their spinner bounds and step; list tags save their options in
                             // order and their visible row count.
                             if (tagEntry.containsTextField())
                                {tempPrWriter.println("\t\t\t<TextField>true</TextField>");
                                 if (tagEntry.taggerIDTag())
                                        tempPrWriter.println("\t\t\t<TaggerIDTag>true</TaggerIDTag>");
                                 tempPrWriter.println("\t\t\t" + priorityString);
                                }
                             else if (tagEntry.containsNumberField())
                                {SpinnerNumberModel numberModel = (SpinnerNumberModel) ((JSpinner)tagEntry.getComponent()).getModel();
                                 // The spinner model's bounds and step are written so loadProject
                                 // can rebuild the same spinner; makeTagTabbedPane parses them as
                                 // integers.
                                 tempPrWriter.println("\t\t\t<Number>");
                                 tempPrWriter.println("\t\t\t\t<Minimum>" + numberModel.getMinimum() + "</Minimum>");
                                 tempPrWriter.println("\t\t\t\t<Maximum>" + numberModel.getMaximum() + "</Maximum>");
                                 tempPrWriter.println("\t\t\t\t<Increment>" + numberModel.getStepSize() + "</Increment>");
                                 tempPrWriter.println("\t\t\t</Number>");
                                 tempPrWriter.println("\t\t\t" + priorityString);
                                }
                             else
                               {ListModel listModel = (tagEntry.getJList().getModel());

                                for (int j=0;j<listModel.getSize();j++)
                                 tempPrWriter.println("\t\t\t<OptionName>" + listModel.getElementAt(j) + "</OptionName>");
                                tempPrWriter.println("\t\t\t" + priorityString);
                                // The list's visible row count is written when positive; for a
                                // list with no VisibleRows element this is the JList default of 8.
                                if (tagEntry.getJList().getVisibleRowCount()>0)
                                   tempPrWriter.println("\t\t\t<VisibleRows>" + tagEntry.getJList().getVisibleRowCount() + "</VisibleRows>");
                               }

                                tempPrWriter.println("\t\t</Tag>");
                             tagEntry=tagEntry.getNext();
                            }

	                     tempPrWriter.println("\t</TagList>");

			 			// This blank line matters on reload: makeTagTabbedPane reads one line past
			 			// </TagList> from the scanner it shares with loadProject, and this is the
			 			// line it consumes.
			 			tempPrWriter.println("");     //formatting
				       	tempPrWriter.println("\t<comment>Which image was the user looking at when they saved - go back to that one</comment>");
				       	// loadProject reads this back as continueSetNumber, so the next session
				       	// opens at the same set.
				       	tempPrWriter.println("\t<imageNumber>" + current.getNumber() + "</imageNumber>");

						// Restored into the tagger name field by loadProject.
						tempPrWriter.println("\t<TaggerName>" + taggerNameField.getText().trim() + "</TaggerName>");

						tempPrWriter.println("</EventTaggerSavedProject>");


		                 tempPrWriter.flush();
		                 tempPrWriter.close();
		                 System.out.println("Completed saving project to file: " + projectFileToSave);
                        }
                    catch (FileNotFoundException e)
                        {System.out.println("Error saving project to file: " + projectFileToSave + "\n" + e);
                         JOptionPane.showMessageDialog(null,"There was an error saving the project, only the csv file was saved.", "Error Saving", JOptionPane.WARNING_MESSAGE);
                        }






                    }
        };
        saveCsvButton.addActionListener(saveListener);

        taggerFrame.pack();             //pack and set the frame visible
        taggerFrame.setVisible(true);

        // Building the tabs and filling defaults run with change listeners enabled and can set
        // this flag, so it is cleared once the window first shows.
        changeSinceLastSave=false;


      // The menus repeat the buttons and add keyboard shortcuts: File for save, merge and exit,
      // Navigation for moving between sets, Focus for moving keyboard focus.
      JMenuBar menuBar = new JMenuBar();

        JMenu fileMenu = new JMenu("File");     //create new menu
        fileMenu.setMnemonic(KeyEvent.VK_F);
        menuBar.add(fileMenu);

        JMenu goMenu = new JMenu("Navigation");
        goMenu.setMnemonic(KeyEvent.VK_N);
        menuBar.add(goMenu);

        JMenu focusMenu = new JMenu("Focus");
        focusMenu.setMnemonic(KeyEvent.VK_O);
        menuBar.add(focusMenu);

        JMenuItem saveItem = new JMenuItem("Save", KeyEvent.VK_S);       //create a new menu item labeled Save
        saveItem.setAccelerator(KeyStroke.getKeyStroke("control S"));
        fileMenu.add(saveItem);                     //add it to the menu
        saveItem.addActionListener(saveListener);     //add a listsner to this item


        JMenuItem merge = new JMenuItem("Merge");       //create a new menu item labeled Merge
        // Merge is enabled only when the merge box was ticked before tagging started.
        if(!mergeFiles.isSelected()){
            merge.setEnabled(false);
        }
        fileMenu.add(new JSeparator());
        fileMenu.add(merge);                     //add it to the menu
        merge.addActionListener(new ActionListener()
        { //merges the tagged sets into the master csv

            // Merges the tagged sets into a copy of the master CSV. Every master row is read into
            // masterCSVLookupTable; for each set, the rebuilt line, its stored CSV line plus tag
            // values, replaces every master row whose first field contains the set's first field.
            // The result goes to a file the user chooses, so the master file changes only if it is
            // picked as the target.
            public void actionPerformed(ActionEvent exitEvt)
            {
                current.saveCurrentUserTags(jListHead);	//save the last tags set by the user
                String nextLine="";
                ImageSetForProcessing temp1 = head;
                StringListNode temp2=null;
                if (JOptionPane.showConfirmDialog(frame,"Are you sure you want to merge changes with the Master CSV?", "Exit?",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE)==JOptionPane.YES_OPTION)
                {
                    // A fresh copy of the master rows is read each time Merge is chosen.
                    masterCSVLookupTable = new ArrayList<String>();
                    int test = 0;
                    try {
                        File masterCSV = new File(masterCSVTextField.getText());
                        Scanner MstrScan = new Scanner(masterCSV);
                        while (MstrScan.hasNextLine()) {        //read in all the lines from the mastercsv file save each row as a String to an arralyList
                            String masterCSVCurrentLine = MstrScan.nextLine();
                            masterCSVLookupTable.add(masterCSVCurrentLine);
                            test++;
                        }
                        System.out.println(test + " rows found in Master CSV");
                        MstrScan.close();
                        // test is reused below to count replaced rows.
                        test = 0;

                    } catch (Exception e) {
                        JOptionPane.showMessageDialog(null, "There was a problem resolving the master csv file path. \n Make sure the file path and file name are correct.", "Error", JOptionPane.ERROR_MESSAGE);
                        return;
                    }

                    try {

                        while (temp1 != null)
                        { //while there are more imageSets in the program
                            nextLine = temp1.getLine();
                            temp2 = temp1.getTagList();
                            while (temp2 != null) { //while there are more Tags
                                nextLine = nextLine.concat("," + temp2.get());
                                temp2 = temp2.getNext();
                            }

                            for (int i = 0; i < masterCSVLookupTable.size(); i++) { //go through all records in the master list
                                // Containment rather than equality lets a quoted master entry such
                                // as "/a/IMG1.JPG" match /a/IMG1.JPG. A master row without a comma
                                // makes substring throw; the general catch below prints the error
                                // and nothing is written.
                                String tovalidate = nextLine.substring(0, nextLine.indexOf(","));
                                String tovalidate2 = masterCSVLookupTable.get(i).substring(0, masterCSVLookupTable.get(i).indexOf(","));
                                //look for the image set being worked on in the master list
                                if (tovalidate2.contains(tovalidate)) { //find entry in master csv based on the start image of entry in the ImageSetForProcessing list
                                    // Every matching row gets the same rebuilt line, and test
                                    // counts each replacement.
                                    masterCSVLookupTable.set(i, nextLine);        //set found record to updated record
                                    test++;

                                }
                            }
                            nextLine = "";
                            temp1 = temp1.getNext();
                        }//END WHILE

                        // The save dialog opens in the CSV's folder and suggests Merged
                        // Master.csv.
                        JFileChooser fc=new JFileChooser(fileName.substring(0,fileName.lastIndexOf(""+File.separatorChar)));

                        fc.setDialogTitle("Save merged CSV file");
                        fc.setFileFilter(new FileNameExtensionFilter("Comma-Separated values","csv"));
                        fc.setMultiSelectionEnabled(false);

                        fc.setSelectedFile(new File("Merged Master.csv"));
                        int fcReturn=fc.showSaveDialog(null);
                        if(fcReturn==JFileChooser.APPROVE_OPTION)      //accept if a filename is specified
                        {
                            File mergedFile = fc.getSelectedFile();
                            System.out.println(mergedFile);
                            if (mergedFile.exists())
                                if (JOptionPane.showConfirmDialog(null,"File exists, over-write file?","Warning",JOptionPane.YES_NO_OPTION)==JOptionPane.NO_OPTION)
                                {JOptionPane.showMessageDialog(null,"Operation cancelled, no data was saved", "Warning", JOptionPane.WARNING_MESSAGE);
                                    return;
                                }
                            // The output holds every master row in its original order, with
                            // matched rows replaced.
                            PrintWriter out = new PrintWriter(mergedFile.getPath());
                            for (int i = 0; i < masterCSVLookupTable.size(); i++) {
                                out.println(masterCSVLookupTable.get(i));
                            }
                            System.out.println(test + " rows modified");
                            out.flush();
                            out.close();
                        }
                        else
                        {System.out.println("User cancelled merge operations, no data was merged.");
                            return;
                        }

                    }
                    catch (FileNotFoundException e)
                    {
                        // A FileNotFoundException here comes from opening the output file, for
                        // example when another program holds it open.
                        JOptionPane.showMessageDialog(null, "Cannot merge files. Check to see if the target file is open in another program", "Error", JOptionPane.ERROR_MESSAGE);
                    }
                    catch (Exception e)
                    {System.out.println("There was a problem merging the files "+e);
                    }
                }
            }
        });




        JMenuItem exitItem = new JMenuItem("Exit", KeyEvent.VK_X);       //create a new menu item labeled Exit, ALT-X open
        fileMenu.add(new JSeparator());
        fileMenu.add(exitItem);                     //add it to the menu
        // Same confirmation as closing the window, with the stronger warning when there are
        // unsaved changes; yes exits without saving.
        exitItem.addActionListener(new ActionListener()
            { //confirm before exiting
            public void actionPerformed(ActionEvent exitEvt)
                {String wantToExit="Are you sure you want to exit?";
                    int iconType=JOptionPane.QUESTION_MESSAGE;
                    if (changeSinceLastSave)
                        {wantToExit = "You have unsaved changes, are you sure you want to exit?";
                         iconType = JOptionPane.WARNING_MESSAGE;
                        }
                    int result=JOptionPane.showConfirmDialog(frame,wantToExit, "Exit?",JOptionPane.YES_NO_OPTION,iconType);
                    if (result == JOptionPane.YES_OPTION)
                        {System.out.println("Goodbye.");
                        System.exit(0);
                        }
                }
            });


        // Ctrl+P and Ctrl+N reuse the listeners of the on-screen Previous and Next buttons; Jump
        // has no shortcut.
        JMenuItem previousItem = new JMenuItem("Previous image set", KeyEvent.VK_P);
        JMenuItem skipItem = new JMenuItem("Jump to set", KeyEvent.VK_J);
        JMenuItem nextItem = new JMenuItem("Next image set", KeyEvent.VK_N);
        goMenu.add(previousItem);                     //add it to the menu
        goMenu.add(skipItem);
        goMenu.add(nextItem);                     //add it to the menu
        previousItem.addActionListener(previousListener);    //add a listener to this item
        nextItem.addActionListener(nextListener);    //add a listener to this item
        previousItem.setAccelerator(KeyStroke.getKeyStroke("control P"));
        nextItem.setAccelerator(KeyStroke.getKeyStroke("control N"));
        // Jumps to a typed set number. Numbers above getCount() or below 1 are refused before
        // anything changes, and text that is not a number is reported by the catch. Otherwise the
        // current tags are saved, current walks from head, so 3 moves twice, and the window is
        // refreshed the same way the Next and Previous listeners do it.
        skipItem.addActionListener(new ActionListener()
            { //jumps to the image set number entered by the user
            public void actionPerformed(ActionEvent exitEvt)
                {String input = JOptionPane.showInputDialog(frame, "Enter set number", "Jump to set", JOptionPane.QUESTION_MESSAGE);
                    if (input!=null)
                        try
                            {
                            int skipToNumber = Integer.parseInt(input.trim());
                            if (skipToNumber > ImageSetForProcessing.getCount())
                                {System.out.println("Error, there are not that many image sets");
                                return;
                                }

                            if (skipToNumber<1)
                                {System.out.println("Please select at least image set 1 (or greater)");
                                return;
                                }

                            current.saveCurrentUserTags(jListHead);	//save the last tags set by the user

                            current=head;
                            int i=1;
                            while (i<skipToNumber)
                                   {current=current.getNext();
                                    i++;
                                    }

                            changeListenersEnabled = false;      //dynamic lists fire actions when grabbing values with java v1.7

                            String title="Tag Event: ";
                            if (current.getClassification()==NO_ANIMAL_FOUND || current.getClassification()==IMAGE_UNPROCESSED_FOR_ANIMAL)
                                title="Tag Image Set: ";
                            taggerFrame.setTitle(title + current.getImageCount() + " images in set " +
                                 "(set " + current.getNumber() + " of " + ImageSetForProcessing.getCount() + ")");
                            examineImage.setImage(current.getExamineImage());
                            for (int i2=0;i2<threeImages.length;i2++)
                                threeImages[i2].setImage(current.getAThreeImage(i2));

                            imagesListModel.clear();
                            int whichInArray=-1;
                            for(int i2=0;i2<current.getImageCount();i2++)
                                {
                                if (current.getAThreeImage(0).compareTo(current.getImageName(i2))==0)
                                   imagesListModel.addElement("*"+current.getImageName(i2).substring(current.getImageName(i2).lastIndexOf("" + File.separatorChar) +1)+"*");
                                else if (current.getAThreeImage(1).compareTo(current.getImageName(i2))==0)
                                    imagesListModel.addElement("*"+current.getImageName(i2).substring(current.getImageName(i2).lastIndexOf("" + File.separatorChar) +1)+"*");
                                else if (current.getAThreeImage(2).compareTo(current.getImageName(i2))==0)
                                    imagesListModel.addElement("*"+current.getImageName(i2).substring(current.getImageName(i2).lastIndexOf("" + File.separatorChar) +1)+"*");
                                else
                                    imagesListModel.addElement(current.getImageName(i2).substring(current.getImageName(i2).lastIndexOf("" + File.separatorChar) +1));
                                if (current.getExamineImage().compareTo(current.getImageName(i2))==0)
                                    {
                                    whichInArray=i2;
                                }
                                }
                             imageNamesList.setSelectedIndex(whichInArray);

                             current.setTagOptions(jListHead);				//set tab options associated with the image
                             changeListenersEnabled = true;      //dynamic lists fire actions when grabbing values with java v1.7

				        	 try{
      						//calls the focusRequestInWindow(), if a exception is caught do nothing
      			    			((JPanel)((JPanel)((JViewport)(((JScrollPane) (tagTabbedPane.getComponentAt(0))).getComponent(0))).getComponent(0)).getComponent(0)).getComponent(0).requestFocusInWindow();
			    			//The exception will catch any instances where the above line cannot be run
								}catch (Exception e2){};

                            } //end try block
                       catch(Exception e){System.out.println("Unable to convert input string to number");}   //end catch block
                }       //end action listener
            });


        // Ctrl+M and Ctrl+1 both focus the main tab, Ctrl+2 the secondary tab, and Ctrl+3 the
        // tertiary tab when the tag list created one.
        JMenuItem tagItem = new JMenuItem("Focus on main tab", KeyEvent.VK_M);
        JMenuItem fourthItem = new JMenuItem("Focus on main tab");
        JMenuItem moreItem = new JMenuItem("Focus on secondary tab", KeyEvent.VK_S);
        focusMenu.add(tagItem);                     //add it to the menu
        focusMenu.add(fourthItem);
        focusMenu.add(moreItem);                     //add it to the menu
        tagItem.setAccelerator(KeyStroke.getKeyStroke("control M"));
        fourthItem.setAccelerator(KeyStroke.getKeyStroke("control 1"));
        moreItem.setAccelerator(KeyStroke.getKeyStroke("control 2"));
        ActionListener tagFocus = new ActionListener()
            { //focus on the main tab
            public void actionPerformed(ActionEvent exitEvt)
                {
        			// Selecting the tab first makes its first tag component visible before focus
        			// is requested; the cast chain is the same as after navigation.
        			tagTabbedPane.setSelectedIndex(0);
			        try
	            		{((JPanel)((JPanel)((JViewport)(((JScrollPane) (tagTabbedPane.getComponentAt(0))).getComponent(0))).getComponent(0)).getComponent(0)).getComponent(0).requestFocusInWindow();
	            		}
	            	catch (Exception e)
	            		{}
					}
            };
        tagItem.addActionListener(tagFocus);    //add a listener to this item
        fourthItem.addActionListener(tagFocus);    //add a listener to this item

        moreItem.addActionListener(new ActionListener()
            { //focus on the secondary tab
            public void actionPerformed(ActionEvent exitEvt)
                {
        			tagTabbedPane.setSelectedIndex(1);  //go to new tab
			        try
	            		{
	            		((JPanel)((JPanel)((JViewport)(((JScrollPane) (tagTabbedPane.getComponentAt(1))).getComponent(0))).getComponent(0)).getComponent(0)).getComponent(0).requestFocusInWindow();
	            		}
	            	catch (Exception e)
	            		{}
				}
            });
        // The third tab exists only when some tag asked for tertiary priority, so its menu item is
        // added only then.
        if (tagTabbedPane.getTabCount()>2)
            {JMenuItem evenMoreItem = new JMenuItem("Focus on tertiary tab", KeyEvent.VK_T);
            focusMenu.add(evenMoreItem);                     //add it to the menu
            evenMoreItem.setAccelerator(KeyStroke.getKeyStroke("control 3"));
            evenMoreItem.addActionListener(new ActionListener()
                { //focus on the tertiary tab
                public void actionPerformed(ActionEvent exitEvt)
                    {tagTabbedPane.setSelectedIndex(2);  //go to new tab
			    	 try
                        {((JPanel)((JPanel)((JViewport)(((JScrollPane) (tagTabbedPane.getComponentAt(2))).getComponent(0))).getComponent(0)).getComponent(0)).getComponent(0).requestFocusInWindow();
                        }
                    catch (Exception e)
                        {}
                    }
                });
            }

        JMenuItem imageFocus = new JMenuItem("Focus on image list", KeyEvent.VK_I);

        focusMenu.add(imageFocus);                     //add it to the menu
        imageFocus.setAccelerator(KeyStroke.getKeyStroke("control I"));
        imageFocus.addActionListener(new ActionListener()
            { //focus on the list of image names
            public void actionPerformed(ActionEvent exitEvt)
                {
			    	 try
                        {
                        imageNamesList.requestFocusInWindow();
                        }
                    catch (Exception e)
                        {}
                    }
                });




            taggerFrame.setJMenuBar(menuBar);
            // The window opens on the main tab with focus on its first tag.
            tagTabbedPane.setSelectedIndex(0);

			        try
	            		{
	            		((JPanel)((JPanel)((JViewport)(((JScrollPane) (tagTabbedPane.getComponentAt(0))).getComponent(0))).getComponent(0)).getComponent(0)).getComponent(0).requestFocusInWindow();
	            		}
	            	catch (Exception e)
	            		{}  //end of code to add menu bar functionality
        }




    /**
     * Builds the tag tabs from tag-list XML, either a file when scan is null or the TagList
     * section of a project when scan is already past <TagList>. Each Tag becomes a titled panel
     * with a text area, a number spinner or a single-choice list, placed in the main, secondary or
     * tertiary tab by its Priority and linked into jListHead; its label is appended to
     * headerString. Elements must start their trimmed line, and values may span lines. It enables
     * change listeners on success and returns the pane even when parsing fails partway.
     */
    public JTabbedPane makeTagTabbedPane(Scanner scan, ActionListener nextSet)
        {headerString = new String(headerStart);           //contents of header (the first) line in the csv file will go in here
        // Main and Secondary tabs always exist; the Tertiary tab is added on first use.
        JTabbedPane returnPanel = new JTabbedPane();

        JPanel priority1Panel = new JPanel();
        priority1Panel.setLayout(new BoxLayout(priority1Panel, BoxLayout.Y_AXIS));
        JScrollPane priority1Scroller = new JScrollPane(priority1Panel);
        priority1Scroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        priority1Scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

        JPanel priority2Panel = new JPanel();
        priority2Panel.setLayout(new BoxLayout(priority2Panel, BoxLayout.Y_AXIS));
        JScrollPane priority2Scroller = new JScrollPane(priority2Panel);
        priority2Scroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        priority2Scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

        JPanel priority3Panel=null;
        JScrollPane priority3Scroller=null;


        returnPanel.add("Main Tags", priority1Scroller);
        returnPanel.add("Secondary Tags", priority2Scroller);


        //change listeners for the jListLists contained in the returnPanel
            DocumentListener documentListener = new DocumentListener()
                {public void changedUpdate(DocumentEvent e)
                    {
                    }

                // These listeners only mark unsaved work, and only while changeListenersEnabled is
                // true, so values loaded during navigation do not count as edits.
                public void insertUpdate(DocumentEvent e)
                    {if (changeListenersEnabled)
                        changeSinceLastSave=true;
                    }
                public void removeUpdate(DocumentEvent e)
                    {if (changeListenersEnabled)
                        changeSinceLastSave=true;
                    }
                };

        ListSelectionListener listSelectionListener = new ListSelectionListener()
                 {
                 public void valueChanged(ListSelectionEvent listSelectionEvent)
                    {
                    if (changeListenersEnabled)
                        changeSinceLastSave=true;
                    }
                 };


        ChangeListener changeListener = new ChangeListener()
                 {
                 public void stateChanged(ChangeEvent e)
                    {if (changeListenersEnabled)
                           changeSinceLastSave=true;
                    }
                 };

        // tempList is the last node of jListHead, where the next tag is appended.
        JListList tempList;

        try
            {int state=0;
            String nextLine=null;
            // state: 0 before <TagList>, 1 inside it between tags, 2 inside a Tag, 5 inside a
            // Number block, 6 after </TagList>, which ends the loop.
            if (scan==null)
                 scan=new Scanner(new File(directories[names.length-1].getText()));
            else
                 state=1;           //the <TagList> line was already read from the project file
            String label=null;
            // The first line is read before the loop; each pass examines nextLine and reads the
            // following one at the bottom.
            if (scan.hasNext())
                {nextLine = scan.nextLine().trim();
                }

            JPanel tempJPanel=null;   //temporary JPanel that keeps a pointer to the current JPanel with the checks
            DefaultListModel<String> tempModel=null;
            JPanel priorityLevel=priority1Panel; 	//controls which tab the JPanel is put in (main by default, can be changed by the xml file)
            String tempToolTip="";
            // Per-tag settings collected from the elements inside one Tag and reset after its
            // </Tag>.
            boolean isTextField=false, isTempTag=false, isDirTag=false, isIndTag=false, isTaggerIDTag=false;
            jListHead=null;
            tempList=null;                             //the current List Object with the tag categories
            int visibleRows=-1;

            boolean isNumberField=false;
            int min=-1, max=-1, step=-1;

            while (scan.hasNext() && state!=6)
                {
                if (nextLine.length()==0)       //skip blank lines
                    ;
                else if (state==0 && nextLine.indexOf("<TagList>")==0)
                    state=1;
                else if (state==1 && nextLine.indexOf("</TagList>")==0)
                    state=6;                  //done
                else if (state==1 && nextLine.indexOf("<Tag>")==0)
                    {
                     // A new tag gets a one-column panel and an empty option model; label stays
                     // null until its CategoryName is read.
                     state=2;
                     label=null;
                     //make the tempJPanel
                     tempJPanel = new JPanel(new GridLayout(0,1));
                     tempModel = new DefaultListModel<String>();             //an interface version of vector
                    }
                else if (state==2 && nextLine.indexOf("</Tag>")==0)
                    {
                     // At </Tag> the widget is chosen from the collected flags: a text area when
                     // TextField is true, otherwise a spinner when a Number block was read,
                     // otherwise a list of the OptionName values.
                     JList<String> tempDynamicList = new JList<String>(tempModel);
                     tempDynamicList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                     //set behaviour so a second click de-selects it (only for single items)
                     tempDynamicList.setSelectionModel(new DefaultListSelectionModel()    //anonymous class
                       {
                       // Overrides selection so only one item is ever selected and clicking a
                       // selected item clears it: click option 2, then option 2 again, and nothing
                       // is selected. Only the second index is used, so a dragged range collapses
                       // to one item.
                       public void setSelectionInterval(int index0, int index1)
                          {if(isSelectedIndex(index1))
                             removeSelectionInterval(index1, index1);       //deselect
                          else
                             super.setSelectionInterval(index1, index1);    //set as selected
                          }

                         // Ctrl-click and similar additions follow the same toggle rule, so a
                         // multiple selection never forms.
                         public void addSelectionInterval(int i1,int i2)
                            {if(isSelectedIndex(i2))
                                {removeSelectionInterval(i2,i2);
                                }
                            else
                                super.setSelectionInterval(i2,i2);
                            }
                       }
                         );


                        // A VisibleRows value above zero sets the list height; otherwise the JList
                        // default of 8 rows applies.
                        if (visibleRows > 0)
                            tempDynamicList.setVisibleRowCount(visibleRows);
                      JTextArea tempTxtArea = new JTextArea();                      //the Text Area (if any)
                       tempTxtArea.setLineWrap(true);

                     JSpinner tempSpinner=null;
                     if (isTextField)
                        {tempJPanel.add(tempTxtArea);
                        if (!isTaggerIDTag)
                            tempTxtArea.getDocument().addDocumentListener(this);     //not added to the tagger ID field, which this listener itself fills in
                        tempTxtArea.getDocument().addDocumentListener(documentListener);

                        //modify focus traversal so tab key behaves differently
                        Set forwardKeys = new HashSet(tempTxtArea.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
                        // Tab and Enter move focus forward instead of typing into the area, and
                        // Shift+Tab moves back, so tags can be filled from the keyboard.
                        forwardKeys.add(KeyStroke.getKeyStroke("TAB"));
                        forwardKeys.add(KeyStroke.getKeyStroke("ENTER"));
			    		  tempTxtArea.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);

			    		  tempTxtArea.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
			    			  Collections.singleton(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB,
			    					  InputEvent.SHIFT_DOWN_MASK)));
                        }
                     else if (isNumberField)
                        {SpinnerNumberModel numberModel = new SpinnerNumberModel ( min, min, max, step);
                         numberModel.addChangeListener (changeListener);
                         numberModel.addChangeListener (this);
                            tempSpinner = new JSpinner(numberModel);
                            // The spinner starts at the minimum, which is also its lower bound;
                            // Minimum 0, Maximum 20 and Increment 1 give 0 to 20 in steps of 1,
                            // starting at 0.
                            tempSpinner.setValue(min);
                            tempJPanel.add(tempSpinner);
                        }
                     else
                        {tempDynamicList.addListSelectionListener(this);
                         tempDynamicList.addListSelectionListener(listSelectionListener);

                         Set forwardKeys = new HashSet(tempDynamicList.getFocusTraversalKeys( KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
                        forwardKeys.add(KeyStroke.getKeyStroke("TAB"));
                        forwardKeys.add(KeyStroke.getKeyStroke("ENTER"));
			    		  tempDynamicList.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);

                        tempJPanel.add(tempDynamicList);
                        }
                     // The Meaning text becomes the panel's tooltip and is cleared so it does not
                     // carry over to the next tag.
                     tempJPanel.setToolTipText(tempToolTip);
                     tempToolTip = "";
                     // Tabs are filled in tag order, so within a tab the tags appear in file
                     // order.
                     priorityLevel.add(tempJPanel);
                     state=1;
                     priorityLevel = priority1Panel;   	//reset the priorityLevel of the tags by default putting them into the main tab
                     // The new tag is appended to jListHead with the widget just made and its
                     // flags, keeping tags in file order.
                     if (jListHead==null)
                        {if (isTextField)
                            tempList = jListHead = new JListList(tempTxtArea, isTextField, isNumberField, isIndTag, isDirTag, isTempTag, isTaggerIDTag, label);
                         else if (isNumberField)
                            tempList = jListHead = new JListList(tempSpinner, isTextField, isNumberField, isIndTag, isDirTag, isTempTag, isTaggerIDTag, label);
                         else
                            tempList = jListHead = new JListList(tempDynamicList, isTextField, isNumberField, isIndTag, isDirTag, isTempTag, isTaggerIDTag, label);
                        }
                     else
                        {if (isTextField)
                            tempList.setNext(new JListList(tempTxtArea, isTextField, isNumberField, isIndTag, isDirTag, isTempTag, isTaggerIDTag, label));
                         else if (isNumberField)
                            tempList.setNext(new JListList(tempSpinner, isTextField, isNumberField, isIndTag, isDirTag, isTempTag, isTaggerIDTag, label));
                         else
                            tempList.setNext(new JListList(tempDynamicList, isTextField, isNumberField, isIndTag, isDirTag, isTempTag, isTaggerIDTag, label));
                         tempList=tempList.getNext();
                        }

                     // One CSV header column per tag, in the same order as the tag values written
                     // on save.
                     headerString = headerString +","+label;


                     // Preselection happens only when current is set, which is when processCSV
                     // builds the pane. A count list selects the option equal to the set's count,
                     // a direction list picks option 0, 1 or 2 by the sign of x movement for
                     // animal sets, and a temperature text area is filled from findTemperature.
                     if (isIndTag && current!=null && !isTextField)
	                    for(int m=0;m<tempDynamicList.getModel().getSize();m++)    //look at each value in the list
	                        {                      //to see if it matches, in case not displaying
	                         try
	                            {int whichEntry = Integer.parseInt(""+ tempDynamicList.getModel().getElementAt(m));
	                             if (whichEntry==current.getAnimalCount())
	                                tempDynamicList.setSelectedIndex(m);
	                            }
	                         catch (NumberFormatException e)
	                            {
	                            }
	                        }

	                    else if (isDirTag && current!=null && !isTextField)
	                        {if (current.getClassification()==ANIMAL_FOUND)
                                     {if (current.getXDirection() < 0)
                                         tempDynamicList.setSelectedIndex(0);
                                     else  if (current.getXDirection() > 0)
                                         tempDynamicList.setSelectedIndex(1);
                                     else
                                        tempDynamicList.setSelectedIndex(2);
                                    }
                        }
                    else if (isTempTag && current!=null && isTextField)
                        {String imageNameForTemp = current.getExamineImage();
                        if (imageNameForTemp==null || imageNameForTemp.length()==0)		//fall back to the first image of the set
                            imageNameForTemp=current.getImageName(0);
                        // findTemperature can throw for an unreadable image; that reaches the
                        // catch at the end of this method and stops reading the tag list.
                        String temperatureText = findTemperature(imageNameForTemp);
                        if (temperatureText!=null)
                             tempTxtArea.setText(temperatureText);
                        }
                    else if (isTaggerIDTag && current!=null && isTextField)
                        {taggerIDFound=true;
                        }

                     // Flags are reset so the next tag starts as a plain list in the main tab.
                     tempJPanel=null;
                     isTextField=false;
                     isIndTag=false;
                     isDirTag=false;
                     isTempTag=false;
                     visibleRows=-1;
                     isTaggerIDTag=false;
                     isNumberField=false;
                    }
                else if (state==2 && nextLine.indexOf("<CategoryName>")==0)
                    {nextLine=nextLine.substring("<CategoryName>".length());
                    // Only the first CategoryName of a tag sets its label and border title; later
                    // ones are ignored.
                    while (nextLine.indexOf("</CategoryName>")<0)
                        nextLine = nextLine + scan.nextLine().trim();
                    nextLine=nextLine.substring(0,nextLine.indexOf("</CategoryName>"));
                    if (label==null)
                        {label=nextLine;
                        // The border shows the label, so a CategoryName of Species appears as
                        // Species: above the widget.
                        TitledBorder borderTitle = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black), label + ": ");
                        borderTitle.setTitleJustification(TitledBorder.CENTER);
                        tempJPanel.setBorder(borderTitle);
                        }
                    }
                else if (state==2 && nextLine.indexOf("<OptionName>")==0)     //ANIMAL, HUMAN etc. lines
                    {nextLine=nextLine.substring("<OptionName>".length());
                    while (nextLine.indexOf("</OptionName>")<0)
                        nextLine = nextLine + scan.nextLine().trim();
                    nextLine=nextLine.substring(0,nextLine.indexOf("</OptionName>"));
                    // Options keep file order; direction lists rely on it, since options 0, 1 and
                    // 2 are chosen by position.
                    tempModel.addElement(nextLine);
                    }
                else if (state==2 && nextLine.indexOf("<Priority>")==0)
                    {nextLine=nextLine.substring("<Priority>".length());
                    while (nextLine.indexOf("</Priority>")<0)
                        nextLine = nextLine + scan.nextLine().trim();
                    nextLine=nextLine.substring(0,nextLine.indexOf("</Priority>"));

                    // Any priority other than secondary or tertiary, including main, leaves the
                    // tag in the main tab.
                    if (nextLine.compareTo("secondary")==0)
                        priorityLevel = priority2Panel;
                    else if (nextLine.compareTo("tertiary")==0)
                        {if (priority3Panel==null)
                            {priority3Panel = new JPanel();
                            priority3Panel.setLayout(new BoxLayout(priority3Panel, BoxLayout.Y_AXIS));
                            priority3Scroller = new JScrollPane(priority3Panel);
                            priority3Scroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
                            priority3Scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
                            returnPanel.add("Tertiary Tags", priority3Scroller);
                            }
                         priorityLevel = priority3Panel;
                        }
                     }
                else if (state==2 && nextLine.indexOf("<Meaning>")==0)
                    {nextLine=nextLine.substring("<Meaning>".length());
                    while (nextLine.indexOf("</Meaning>")<0)
                        nextLine = nextLine + scan.nextLine().trim();
                    nextLine=nextLine.substring(0,nextLine.indexOf("</Meaning>"));
                    tempToolTip = nextLine;
                    }
                 else if (state==2 && nextLine.indexOf("<IndividualCountTag>")==0)    //set count flag true if present in xml file
                    {nextLine=nextLine.substring("<IndividualCountTag>".length());
                    while (nextLine.indexOf("</IndividualCountTag>")<0)
                        nextLine = nextLine + scan.nextLine().trim();
                    nextLine=nextLine.substring(0,nextLine.indexOf("</IndividualCountTag>"));
                    // Flags count only when their value is true in any letter case.
                    if (nextLine.compareToIgnoreCase("true")==0)
                        isIndTag=true;
                    }
                else if (state==2 && nextLine.indexOf("<DirectionTag>")==0)    //set direction flag true if present in xml file
                    {nextLine=nextLine.substring("<DirectionTag>".length());
                    while (nextLine.indexOf("</DirectionTag>")<0)
                        nextLine = nextLine + scan.nextLine().trim();
                    nextLine=nextLine.substring(0,nextLine.indexOf("</DirectionTag>"));
                    if (nextLine.compareToIgnoreCase("true")==0)
                        isDirTag=true;
                    }
                else if (state==2 && nextLine.indexOf("<TemperatureTag>")==0)    //set temperature flag true if present in xml file
                    {nextLine=nextLine.substring("<TemperatureTag>".length());
                    while (nextLine.indexOf("</TemperatureTag>")<0)
                        nextLine = nextLine + scan.nextLine().trim();
                    nextLine=nextLine.substring(0,nextLine.indexOf("</TemperatureTag>"));
                    if (nextLine.compareToIgnoreCase("true")==0)
                        isTempTag=true;
                    }
                else if (state==2 && nextLine.indexOf("<TaggerIDTag>")==0)    //set tagger ID flag true if present in xml file
                    {nextLine=nextLine.substring("<TaggerIDTag>".length());
                    while (nextLine.indexOf("</TaggerIDTag>")<0)
                        nextLine = nextLine + scan.nextLine().trim();
                    nextLine=nextLine.substring(0,nextLine.indexOf("</TaggerIDTag>"));
                    if (nextLine.compareToIgnoreCase("true")==0)
                        {isTaggerIDTag=true;
                        // taggerIDFound is set here for any tag flagged this way, whether or not
                        // current is known, so setTaggerField also works for panes built from a
                        // project.
                        taggerIDFound=true;
                        }
                    }
                else if (state==2 && nextLine.indexOf("<TextField>")==0)
                    {nextLine=nextLine.substring("<TextField>".length());
                    while (nextLine.indexOf("</TextField>")<0)
                        nextLine = nextLine + scan.nextLine().trim();
                    nextLine=nextLine.substring(0,nextLine.indexOf("</TextField>"));
                    if (nextLine.compareToIgnoreCase("true")==0)
                        {isTextField=true;
                        }
                    }
                else if (state==2 && nextLine.indexOf("<VisibleRows>")==0)
                    {nextLine=nextLine.substring("<VisibleRows>".length());
                    while (nextLine.indexOf("</VisibleRows>")<0)
                        nextLine = nextLine + scan.nextLine().trim();
                    nextLine=nextLine.substring(0,nextLine.indexOf("</VisibleRows>"));

                    // A bad number prints a message and keeps -1, so no visible row count is
                    // applied.
                    try
                        {visibleRows=Integer.parseInt(nextLine);
                        }
                    catch (NumberFormatException e)
                        {System.out.println("Error determining number of visible rows: \n" + e);
                        }
                    }



                else if (state==2 && nextLine.indexOf("<Number>")==0)
                        {state=5;
                        }
                else if (state==5 && nextLine.indexOf("<Minimum>")==0)
                    {nextLine=nextLine.substring("<Minimum>".length());
                    while (nextLine.indexOf("</Minimum>")<0)
                        nextLine = nextLine + scan.nextLine().trim();
                    nextLine=nextLine.substring(0,nextLine.indexOf("</Minimum>"));
                    try
                        {min=Integer.parseInt(nextLine);
                        }
                    catch (NumberFormatException e)
                        {System.out.println("Error determining minimum number: \n" + e);
                        }
                    }
                else if (state==5 && nextLine.indexOf("<Maximum>")==0)
                    {nextLine=nextLine.substring("<Maximum>".length());
                    while (nextLine.indexOf("</Maximum>")<0)
                        nextLine = nextLine + scan.nextLine().trim();
                    nextLine=nextLine.substring(0,nextLine.indexOf("</Maximum>"));
                    try
                        {max=Integer.parseInt(nextLine);
                        }
                    catch (NumberFormatException e)
                        {System.out.println("Error determining Maximum number: \n" + e);
                        }
                    }
                else if (state==5 && nextLine.indexOf("<Increment>")==0)
                    {nextLine=nextLine.substring("<Increment>".length());
                    while (nextLine.indexOf("</Increment>")<0)
                        nextLine = nextLine + scan.nextLine().trim();
                    nextLine=nextLine.substring(0,nextLine.indexOf("</Increment>"));
                    try
                        {step=Integer.parseInt(nextLine);
                        }
                    catch (NumberFormatException e)
                        {System.out.println("Error determining Increment number: \n" + e);
                        }
                     }
                else if (state==5 && nextLine.indexOf("</Number>")==0)
                    {isNumberField=true;
                     // The closing </Number> marks the tag as a number field. Minimum, Maximum and
                     // Increment keep their last values, -1 if never given, and carry over to
                     // later number tags that omit them.
                     state=2;
                    }

                // Reads the next line for the following pass; after </TagList> this still consumes
                // one more line from the scanner.
                nextLine = scan.nextLine().trim();
                }

            //found all the tags, now add to the panel

            JButton nextSetMainPanel = new JButton("Next image set");
            // Each tab ends with a Next image set button. nextSet is null when called from
            // loadProject, which adds no listener, and processCSV wires these buttons through
            // nextButtons later.
            priority1Panel.add(nextSetMainPanel);
            nextSetMainPanel.addActionListener(nextSet);

            JButton nextSetTabPanel = new JButton("Next image set");
            priority2Panel.add(nextSetTabPanel);
            nextSetTabPanel.addActionListener(nextSet);

            if (priority3Panel!=null)
                {JButton nextSetTab2Panel = new JButton("Next image set");
                priority3Panel.add(nextSetTab2Panel);
                nextSetTab2Panel.addActionListener(nextSet);
                // nextButtons has one slot per tab, so processCSV can wire every Next button when
                // the pane came from a project.
                nextButtons = new JButton[3];
                nextButtons[2] = nextSetTab2Panel;
                }
            else
                nextButtons = new JButton[2];

            nextButtons[0] = nextSetMainPanel;
            nextButtons[1] = nextSetTabPanel;

            // Listeners start marking changes only once the tabs are complete; a parse failure
            // skips this and the Next buttons.
            changeListenersEnabled=true;
            }
        catch (Exception e)
            {System.out.println("Error processing tag xml file\n" + e);
            }



        return returnPanel;
        }

    /**
     *  finds the temperature for this particular image
     *  <br/>
     *  Each temperature bit location is read as a string of bits and compared against
     *  the symbol list, allowing up to temperatureBitErrorsAllowed mismatched bits.
     *
     *  @param  imageName must match the path name entered into the directories text box
     *  @return String consisting of the corresponding symbols found in the temperature bit list file.
     */
    public String findTemperature(String imageName) throws Exception
        {BufferedImage img = null;
	    // Reads the image and, for each temperature location in order, turns its pixels into a
	    // string of bits, then appends the symbol of every pattern that matches within the allowed
	    // bit errors. Two locations matching the symbols 1 and 5 give 15. A file that cannot be
	    // read throws to the caller; with no locations the result is empty.
	    img = ImageIO.read(new File(imageName));

        TemperatureLocationList tLList = temperatureLocationHead;
        String outputBits="";
        String returnString="";

        while (tLList!=null)
            {outputBits="";
            // A rectangle reaching past the image edge ends that location's reading early, keeping
            // the bits read so far.
            try
                {int red,green,blue;
                 // Pixels are read row by row from the top of the rectangle, left to right within
                 // each row, whatever the loop variables are called. A pixel whose red, green and
                 // blue are all above 200 gives 1, all below 50 gives 0, and anything else E, so a
                 // 2 by 2 block of white, black, black, grey gives 100E.
                 for (int column=0;column<tLList.getHeight();column++)
                    for (int row=0;row<tLList.getWidth();row++)
                        {red=getRed(img.getRGB(tLList.getX()+row, tLList.getY()+column) );
                         green=getGreen(img.getRGB(tLList.getX()+row, tLList.getY()+column) );
                         blue=getBlue(img.getRGB(tLList.getX()+row, tLList.getY()+column) );
                         if (red > 200 && green > 200 && blue > 200)              //bright pixel
                            outputBits = outputBits + "1";
                         else if (red < 50 && green < 50 && blue < 50)            //dark pixel
                            outputBits = outputBits + "0";
                         else
                            outputBits = outputBits + "E";
                        }
                }
            catch (ArrayIndexOutOfBoundsException e)
                {
                }
            // Every symbol is tried against each location, so one location can add several symbols
            // or none. A matches result from 0 up to temperatureBitErrorsAllowed counts; with the
            // default of 0 only a result of 0 does.
            SymbolList sL = symbolHead;
            while (sL!=null)             //for all symbols in the symbolList
                {if (sL.matches(outputBits)>=0 && sL.matches(outputBits)<=temperatureBitErrorsAllowed)
                   {returnString=returnString+sL.getSymbol();
                    }
                sL=sL.getNext();
                }

            tLList=tLList.getNext();
            }
        // Symbols are joined in location order, then symbol-list order, with nothing between them.
        return returnString;
        }

/*
 *  the following section is to read and write image values from BufferedImages
 */

    /**
     *  returns alpha value (0 for transparent) of a 32-bit pixel
     *  @param argb the 4-byte alpha, red, green, blue values for a pixel
     *  @return int representing alpha (0 for transparent)
     *
     */
    public static int getAlpha(int argb)
        {return (argb & 0xff000000)>>>24;
        }


    /**
     *  returns red value of a 32-bit pixel
     *  @param argb the 4-byte alpha, red, green, blue values for a pixel
     *  @return int representing red value (0-255)
     *
     */
    public static int getRed(int argb)
        {return (argb & 0x00ff0000)>>>16;
        }

    /**
     *  returns green value of a 32-bit pixel
     *  @param argb the 4-byte alpha, red, green, blue values for a pixel
     *  @return int representing green value (0-255)
     *
     */
    public static int getGreen(int argb)
        {return (argb & 0x0000ff00)>>>8;
        }

    /**
     *  returns blue value of a 32-bit pixel     *
     *  @param argb the 4-byte alpha, red, green, blue values for a pixel
     *  @return int representing blue value (0-255)
     */
    public static int getBlue(int argb)
        {return (argb & 0x000000ff);
        }

    /**
     *  bitwise operation to make an opaque ARGB pixel
     *  @param red green blue (0-255)
     */
    public static int makeColour(int red, int green, int blue)
        {return 255<<24|red<<16|green<<8|blue;    //magic constants (255<<24 alpha value)
        }

    /**
     * @param alphaShift number of bits to shift the alpha value of 255
     */
    public static int makeColour(int alphaShift, int red, int green, int blue)
    {return 255 << alphaShift | red << 16 | green << 8 | blue ;
    }


}       //end class
