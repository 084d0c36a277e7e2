/*
 * Builds a Swing window that takes either an XML setup file or a source and destination folder
 * pair, then copies JPEG files into destination folders under names made from site, camera name,
 * date, time and a sequence number. The start button either calls startTransfer, which runs
 * readXMLSetupFile and then processImages for each listed source folder, or runs readXMLSetupFile
 * itself and calls processImages once with the user's destination. readXMLSetupFile fills the
 * shared list fields that processImages and findCameraName read later, so it must run first.
 * findCameraName scans raw file bytes through nextByte, which keeps its buffer in fields. Many
 * error paths end the whole JVM with System.exit.
 */
import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;

import java.applet.Applet;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * This program lists the children of source folders and copies the pictures to destination folders,
 * renaming them by site, camera name, date and time.
 * This program needs an XML file for setting up names and information.
 */

public class CameraTransfer {

    /**
     * Destination entries from validDestination blocks, each added as directory, camera name and
     * delete flag; match returns the ListNode for a camera name, or null. Rebuilt by every
     * readXMLSetupFile call.
     */
    List validCameraNameList;
    /**
     * Camera models from validCameraModel tags; in setup-file mode processImages exits when an
     * image's model fails validCameraList.match.
     */
    StringList validCameraList;
    /**
     * Holds the last sourceDirectory value read; readXMLSetupFile only uses it to check that at
     * least one was given.
     */
    String sourceDirectory;
    /**
     * Every sourceDirectory value in file order; startTransfer walks it with getNext, and
     * processImages shows its count in the progress text.
     */
    StringList sourceList;
    /**
     * Text built up across all folders of one run; the start button clears it before each run and
     * shows it in a dialog afterwards.
     */
    String summaryString;
    JProgressBar progressBar;
    /**
     * Bytes fetched per read by nextByte.
     */
    public static int BYTE_ARRAY_SIZE = 1024;
    /**
     * Read buffer shared by findCameraName and nextByte; findCameraName resets it together with
     * the two counters below before each file.
     */
    byte currentBytes[];
    /**
     * Index of the next unread byte in currentBytes; -1 forces nextByte to refill before its first
     * byte.
     */
    int currentBytePosition;
    /**
     * Bytes filled by the last read, or a negative value once the stream has ended, which nextByte
     * then returns on every later call.
     */
    int validByteCount = 0;


    public static void main(String[] args) {
        System.out.println("Made at Northfield College in Riverton.");
        System.out.println("Version Date: April, 2020");
        try { // Set for a look and feel of whatever OS is in use
            // Any failure to set the look and feel is ignored, leaving Swing's default.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {}
        // The constructor shows the window; main then returns while the Swing event thread keeps
        // the program alive.
        new CameraTransfer();
    }

    /**
     * Constructs the GUI for this program
     */
    public CameraTransfer() {
        System.out.println("Starting file transfer ...");
        summaryString = "";
        
        JFrame frame = new JFrame("Select transfer options");
        // Closing the window ends the JVM, even in the middle of a transfer.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        
        // GridLayout(0,1) stacks any number of rows in one column.
        JPanel panel = new JPanel(new GridLayout(0,1));
        frame.add(panel);

        JPanel xmlPanel = new JPanel();
        panel.add(xmlPanel);
        JRadioButton setupXMLRadioButton = new JRadioButton("XML file:", true);
        xmlPanel.add(setupXMLRadioButton);
        // The default path is relative to the working directory.
        JTextField xmlFileName = new JTextField("setup.xml", 22);
        xmlPanel.add(xmlFileName);
        JButton changeXMLFile = new JButton("Change XML file");
        xmlPanel.add(changeXMLFile);
        changeXMLFile.addActionListener(new ActionListener() { 
                public void actionPerformed(ActionEvent e) { 
                    JFileChooser chooser = new JFileChooser(".");
                    chooser.setFileFilter(new FileNameExtensionFilter("XML files", "xml"));
                    // The chosen path replaces the text only when the file exists; otherwise an
                    // error is printed and the field is left unchanged.
                    if (chooser.showOpenDialog(frame)==JFileChooser.APPROVE_OPTION) {
                        if (!chooser.getSelectedFile().exists()) {
                            System.out.println("Error, selected file does not exist");
                        } else {
                            xmlFileName.setText(chooser.getSelectedFile().getPath());
                        }
                    }
                }
            });

        // When there is no camera name found
        JPanel noMatchPanel = new JPanel(new GridLayout(0,1));
        panel.add(noMatchPanel);
        noMatchPanel.setBorder(BorderFactory.createTitledBorder("Use following when no camera name found:"));
        // Passed trimmed to processImages; an empty value means no default is applied, so an image
        // with no camera name ends the program.
        JTextField defaultCameraName = new JTextField("", 20);
        noMatchPanel.add(defaultCameraName);
        noMatchPanel.add(new JLabel("   (Leave blank to exit rather than using default name)"));

        // When directly copying from a directory
        JPanel directoryPanel = new JPanel();
        panel.add(directoryPanel);
        JRadioButton directoryCopyRadioButton = new JRadioButton("Directory Copy:", false);
        directoryPanel.add(directoryCopyRadioButton);
        JPanel directoryInnerPanel = new JPanel(new GridLayout(0,1));
        directoryPanel.add(directoryInnerPanel);

        JPanel sourcePanel = new JPanel();
        JPanel destinationPanel = new JPanel();
        directoryInnerPanel.add(sourcePanel);
        directoryInnerPanel.add(destinationPanel);
        JTextField sourceDirectoryPath = new JTextField("", 20);
        sourcePanel.add(sourceDirectoryPath);
        JButton sourceDirectoryButton = new JButton("Change Source");
        sourcePanel.add(sourceDirectoryButton);
        JTextField destinationDirectoryPath = new JTextField("", 20);
        destinationPanel.add(destinationDirectoryPath);
        JButton destinationDirectoryButton = new JButton("Change Destination");
        destinationPanel.add(destinationDirectoryButton);
        // Gives both folder buttons the same width so the two rows line up.
        sourceDirectoryButton.setPreferredSize(destinationDirectoryButton.getPreferredSize());

        sourceDirectoryButton.addActionListener(new ActionListener() { 
                public void actionPerformed(ActionEvent e) { 
                    JFileChooser chooser = new JFileChooser(".");
                    chooser.setDialogTitle("Select source directory...");
                    chooser.setMultiSelectionEnabled(false);
                    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                    // Same checks as the XML chooser, plus a rejection of non-folders; only an
                    // existing folder is written into the field.
                    if (chooser.showOpenDialog(frame)==JFileChooser.APPROVE_OPTION) {
                        if (!chooser.getSelectedFile().exists()) {
                            System.out.println("Error, selected directory does not exist");
                        } else if (!chooser.getSelectedFile().isDirectory()) {
                            System.out.println("Error, the selection is not a directory");
                        } else {
                            sourceDirectoryPath.setText(chooser.getSelectedFile().getPath());
                        }
                    }
                }
            });
        
        destinationDirectoryButton.addActionListener(new ActionListener() { 
                public void actionPerformed(ActionEvent e) { 
                    JFileChooser chooser = new JFileChooser(".");
                    chooser.setDialogTitle("Select destination directory...");
                    chooser.setMultiSelectionEnabled(false);
                    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                    // Identical to the source chooser except that it fills the destination field.
                    if (chooser.showOpenDialog(frame)==JFileChooser.APPROVE_OPTION) {
                        if (!chooser.getSelectedFile().exists()) {
                            System.out.println("Error, selected directory does not exist");
                        } else if (!chooser.getSelectedFile().isDirectory()) {
                            System.out.println("Error, the selection is not a directory");
                        } else {
                            destinationDirectoryPath.setText(chooser.getSelectedFile().getPath());
                        }
                    }
                }
            });
        sourceDirectoryPath.setEnabled(false); //Only enabled when specifying directories mode on
        sourceDirectoryButton.setEnabled(false);
        destinationDirectoryPath.setEnabled(false);
        destinationDirectoryButton.setEnabled(false);

        // The button group keeps the two modes mutually exclusive.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(setupXMLRadioButton);
        buttonGroup.add(directoryCopyRadioButton);
        
        setupXMLRadioButton.addActionListener(new ActionListener() { 
                // Restores setup-file mode: XML and default-name controls on, folder controls off.
                public void actionPerformed(ActionEvent e) { 
                    xmlFileName.setEnabled(true);
                    changeXMLFile.setEnabled(true);
                    noMatchPanel.setEnabled(true);
                    defaultCameraName.setEnabled(true);
                    sourceDirectoryPath.setEnabled(false);
                    sourceDirectoryButton.setEnabled(false);
                    destinationDirectoryPath.setEnabled(false);
                    destinationDirectoryButton.setEnabled(false);
                }
            });

        directoryCopyRadioButton.addActionListener(new ActionListener() {
                // Only turns the folder controls on; the XML and default-name controls stay as
                // they were.
                public void actionPerformed(ActionEvent e) { 
                    sourceDirectoryPath.setEnabled(true);
                    sourceDirectoryButton.setEnabled(true);
                    destinationDirectoryPath.setEnabled(true);
                    destinationDirectoryButton.setEnabled(true);
                }
            });

        JPanel prependPanel = new JPanel(new GridLayout(0,1));
        panel.add(prependPanel);
        prependPanel.setBorder(BorderFactory.createTitledBorder("Prepend Site Name:"));
        // Optional prefix for every new file name; blank leaves it out.
        JTextField siteName = new JTextField("", 20);
        prependPanel.add(siteName);
        prependPanel.add(new JLabel("Site name for images.  Leave blank if camera contains the site name"));

        JButton startTransfer = new JButton("Start Transfer");
        panel.add(startTransfer);
        // The transfer runs inside this listener on the Swing event thread, so the window doesn't
        // repaint by itself while it works.
        startTransfer.addActionListener(new ActionListener() { 
                public void actionPerformed(ActionEvent e) { 
                    //Check if the XML file exists
                    // If use setup option chosen
                    if (new File(xmlFileName.getText()).exists()) {
                        if (setupXMLRadioButton.isSelected()) {
                            summaryString = "";
                            startTransfer(xmlFileName.getText().trim(), defaultCameraName.getText().trim(), siteName.getText().trim());
                            JOptionPane.showMessageDialog(null, summaryString, "Summary", JOptionPane.INFORMATION_MESSAGE);
                        // If copy directory option chosen
                        } else if (directoryCopyRadioButton.isSelected()) {
                            summaryString = "";
                            System.out.println("Copy and rename images: \n" + "Source: " + sourceDirectoryPath.getText().trim() + "\nDestination: " + destinationDirectoryPath.getText().trim());
                            // Get the setup file
                            readXMLSetupFile(xmlFileName.getText().trim());
                            // Index 0 and a non-null destination put processImages into
                            // directory-copy mode: errors about the source return instead of
                            // exiting, the model check is skipped, and the user destination
                            // replaces configured ones.
                            processImages(sourceDirectoryPath.getText().trim(), 0, defaultCameraName.getText().trim(), siteName.getText().trim(), destinationDirectoryPath.getText().trim());
                            JOptionPane.showMessageDialog(null, summaryString, "Summary", JOptionPane.INFORMATION_MESSAGE);
                        } else {
                            System.out.println("Error, I didn't find a radio button option selected that I expected ...");
                        }
                    } else {
                        System.out.println("Error, XML file does not exist");
                    }
                }
            });

        // Stays disabled until processImages sets its range for a folder.
        progressBar = new JProgressBar();
        progressBar.setPreferredSize(new Dimension(300,30));
        panel.add(progressBar);
        progressBar.setEnabled(false);

        frame.pack();
        frame.setVisible(true);
    }
	
    /** Starts the transfer procedure after getting setup file and default values
     * @param setupFile The name of the file to setup the transfer
     * @param defaultName The default name to use if none is found, keep blank for program to quit if none found
     * @param siteName The name of the site to prepend - can be blank
     */
    public void startTransfer(String setupFile, String defaultName, String siteName) {
        System.out.println("Reading file\n");
        // Fills sourceList and the camera lists; processImages depends on them.
        readXMLSetupFile(setupFile);

        // An empty source list ends the program.
        if (!sourceList.hasAtLeastOneElement()) {
                System.out.println("Error: no source directories found");
                System.exit(0);
            }
	    
        // Counts from 1, so the progress text reads "Processing 1 of N" for the first folder.
        int index=1;
        String name = sourceList.getNext();
        // getNext yields null once the list is exhausted, which ends the loop.
        while (name!=null) {
                System.out.println("Processing Directory: "+name);
                // A missing folder is noted in the summary and skipped here, whereas processImages
                // would exit on it.
                if(new File(name).exists()) {
                        processImages(name, index, defaultName, siteName, null);
                } else {
                    System.out.println("Skipping since directory does not exists");
                    summaryString+="\nSkipping directory " + name + " since it was not found\n";
                }
                name = sourceList.getNext();
                index++;
            }

        System.out.println("\n\nResults: " + summaryString);

        try{
                // Loads the sound from the classpath; any failure, such as a missing resource, is
                // only printed.
                Applet.newAudioClip(
                                    getClass().getClassLoader().getResource("fanfare_x.wav")).play();
            }catch(Exception e){System.out.println("Unable to play ending sound file ... oh well, hopefully you noticed I\'m done :)  \n\n" + e);}
	
    }
	
    /** Reads the setup file for the transfer to occur
     * @param setupFile The name of the setup file to use with the transfer
     */
    public void readXMLSetupFile(String setupFile) {
        try {
                // A hand-written scanner reads the file one byte at a time. Text between '<' and
                // '>' collects in currentTagName, and text outside tags collects in currentToken.
                // Each '>' then handles the tag as an opening or a closing one. Bytes are cast
                // straight to char, so multi-byte characters arrive as separate chars.
                FileInputStream setupFileStream = new FileInputStream(setupFile);
                // Despite its name, this flag is true while the scanner is inside angle brackets,
                // from '<' to the next '>'.
                boolean closingTag = false;
                String currentToken = "";
                String currentTagName = "";
                int currentChar = setupFileStream.read();
                // Holds the names of open tags; its toString is compared with paths such as
                // "<cameraTransfer><sourceDirectory>" to decide where a value belongs.
                Stack openTagStack = new Stack();
                validCameraNameList = new List();
                validCameraList = new StringList();
                // Before cameraTransfer has opened, every tag is treated as an opening tag, even
                // one starting with '/'.
                boolean inCameraTransfer = false;
                // For the version number
                boolean inVersionTag = false;
                String majorVersion = null;
                String minorVersion = null;
                // Collects directory, cameraName and deleteWhenMoved for the current
                // validDestination block until its closing tag stores them as one entry.
                boolean inValidDestinationTag = false;
                String directoryVDestTag = null;
                String cameraNameVDestTag = null;
                boolean deleteVDestTag = false;
		
                // Clears the source settings so values from an earlier run don't carry over.
                sourceDirectory = null;
                sourceList = new StringList();
                while (currentChar>=0) {
                        if (currentChar == 62) { // >
                                closingTag = false;
                                // An opening tag is any tag outside cameraTransfer, an empty name,
                                // or a name not starting with '/'. Everything else is a closing
                                // tag.
                                if (!inCameraTransfer || currentTagName.length()==0 || currentTagName.charAt(0)!='/') {
                                        if (currentTagName.compareToIgnoreCase("cameraTransfer")==0) inCameraTransfer = true;
                                        String currentTagPath = openTagStack.toString();
                                        // The path is taken before the push, so it matches only
                                        // tags that sit directly inside cameraTransfer.
                                        if (currentTagPath.compareToIgnoreCase("<cameraTransfer>")==0) {
                                                if (currentTagName.compareToIgnoreCase("validDestination")==0) {
                                                        inValidDestinationTag=true;
                                                        cameraNameVDestTag=null;
                                                        directoryVDestTag=null;
                                                    } else if (currentTagName.compareToIgnoreCase("version")==0) {
                                                        inVersionTag=true;
                                                    }
                                            }
                                        openTagStack.push(currentTagName);
                                        // Text before an opening tag is dropped, so a closing tag
                                        // sees only the text since the last tag: the element's
                                        // value for leaf elements.
                                        currentToken="";
                                        currentTagName="";
                                    } else {
                                        // Path including the tag being closed
                                        String currentTagPath = ""+openTagStack;
                                        String endingTagName = openTagStack.pop();
                                        // A closing tag must match the most recent open tag,
                                        // ignoring case; a mismatch ends the program.
                                        if (currentTagName.compareToIgnoreCase("/"+endingTagName)!=0) {
                                                System.out.println("!!!Error!!! - \""+endingTagName+"\" tag doesn't match closing tag \""+currentTagName+"\"");
                                                System.exit(0);
                                            }
                                        // Text inside comment elements is skipped.
                                        if (endingTagName.compareToIgnoreCase("comment")!=0) {
                                                if (currentTagPath.compareToIgnoreCase("<cameraTransfer><sourceDirectory>")==0) {
                                                        sourceDirectory=currentToken.trim();
                                                        sourceList.add(currentToken.trim());
                                                    } else if (currentTagPath.compareToIgnoreCase("<cameraTransfer><validCameraModel>")==0) {
                                                        validCameraList.add(currentToken.trim());
                                                    } else if (inValidDestinationTag && endingTagName.compareToIgnoreCase("directory")==0) {
                                                        directoryVDestTag = currentToken.trim();
                                                    } else if (inValidDestinationTag && endingTagName.compareToIgnoreCase("cameraName")==0) {
                                                        cameraNameVDestTag = currentToken.trim();
                                                    } else if (inValidDestinationTag && endingTagName.compareToIgnoreCase("deleteWhenMoved")==0) {
                                                        // Only "yes", in any case, turns deletion on; any
                                                        // other text turns it off.
                                                        if (currentToken.trim().compareToIgnoreCase("yes")==0) {
                                                                deleteVDestTag=true;
                                                            } else {
                                                                deleteVDestTag=false;
                                                            }
                                                    } else if (inVersionTag && endingTagName.compareToIgnoreCase("major")==0) {
                                                        majorVersion = currentToken.trim();
                                                    } else if (inVersionTag && endingTagName.compareToIgnoreCase("minor")==0) {
                                                        minorVersion = currentToken.trim();
                                                    } else if (openTagStack.toString().compareToIgnoreCase("<cameraTransfer>")==0 && currentTagName.compareToIgnoreCase("/version")==0) {
                                                        inVersionTag = false;
                                                    } else if (openTagStack.toString().compareToIgnoreCase("<cameraTransfer>")==0 && currentTagName.compareToIgnoreCase("/validDestination")==0) {
                                                        inValidDestinationTag = false;
                                                        // A block without a camera name or directory ends
                                                        // the program. A complete block is stored, and the
                                                        // temporaries are reset so the next block starts
                                                        // empty.
                                                        if (cameraNameVDestTag==null) {
                                                                System.out.println("Error: destination camera name not specified in setup.xml");
                                                                System.exit(0);
                                                            } else if (directoryVDestTag==null) {
                                                                System.out.println("Error: no destination for camera "+cameraNameVDestTag+" in setup.xml");
                                                                System.exit(0);
                                                            } else {
                                                                validCameraNameList.add(directoryVDestTag,cameraNameVDestTag,deleteVDestTag);
                                                                cameraNameVDestTag=null;
                                                                directoryVDestTag=null;
                                                                deleteVDestTag=false;
                                                            }
                                                    } else if (endingTagName.compareToIgnoreCase("cameraTransfer")==0) {
                                                        inCameraTransfer = false;
                                                    } else {
                                                        // Any other element is reported with its path, text
                                                        // and closing tag, and then ignored.
                                                        System.out.println("Unknown tag in setup.xml file");
                                                        System.out.print(""+currentTagPath);
                                                        System.out.print(""+currentToken.trim());
                                                        System.out.println("<"+currentTagName+">");
                                                    }
                                            }
                                        currentToken="";
                                    }
                                currentTagName="";
                            }
                        if (closingTag==true) {
                                // Runs after the '>' check, so '>' itself never enters the name.
                                // On '<' the flag is still false here, so '<' is left out as well.
                                currentTagName+=(char)currentChar;
                            }
                        if (currentChar == 60) { //<
                                closingTag = true;
                            }
                        // Text outside tags goes into the token, except the '>' that has just
                        // ended a tag.
                        if (closingTag==false && currentChar!=62) {
                                currentToken+=(char)currentChar;
                            }
		    
                        currentChar = setupFileStream.read();
                    }
                // Both version parts, at least one source folder, one camera model and one
                // destination entry are required; any missing one ends the program.
                if (majorVersion!=null && minorVersion!=null) {
                        System.out.println("Version: "+majorVersion.trim()+"."+minorVersion.trim());
                    } else {
                        System.out.println("Error, either major or minor version not specified\n");
                        System.exit(0);
                    }

                if (sourceDirectory==null) {
                        System.out.println("Error, no source directory found in setup.xml file");
                        System.exit(0);
                    } else {
                        System.out.println("Source directory to get files: "+sourceDirectory);
                    }
                if (!validCameraList.hasAtLeastOneElement()) {
                        System.out.println("Error, there are no valid camera models correctly specified");
                        System.exit(0);
                    } else {
                        System.out.println("\nValid Camera Models: \n"+validCameraList);
                    }
                if (!validCameraNameList.hasAtLeastOneElement()) {
                        System.out.println("Error, there are no valid camera names correctly specified");
                        System.exit(0);
                    } else {
                        System.out.println("Camera Names: "+validCameraNameList);
                    }
                setupFileStream.close();
            } catch (Exception e) {
                System.out.println("Something went wrong\n"+e);
            }
    }

    /**
     * @param directoryName The directory name containing the image files to analyze
     * @param directoryIndex The index that the directory name is from the sourceList
     * @param defaultName The default name to use if none is found, keep blank for program to quit if none found
     * @param siteName User provided site name to preprend - can be blank
     * @param destinationName Only applies for a user manually specifying the directories - otherwise leave as null
     */
    public void processImages(String directoryName, int directoryIndex, String defaultName, String siteName, String destinationName) {
        File sourceDirectoryFile = new File(directoryName);
        // Directory-copy mode passes a non-null destinationName and gets a plain return here;
        // setup-file mode ends the program.
        if (!sourceDirectoryFile.exists()) {
            if(destinationName!=null) {
                System.out.println("Error, destination directory does not exist\n  " +destinationName);
                return;
            }
            System.out.println("Error: specified directory in setup.xml does not exist");
            System.exit(0);
        }
        if(!sourceDirectoryFile.isDirectory()) {
            if(destinationName!=null) {
                System.out.println("Error, the directory provided is not actually a directory\n  " +destinationName);
                return;
            }
            System.out.println("Error: specified directory in setup.xml is not a directory");
            System.exit(0);
        }
        
        // listFiles gives no ordering guarantee, so suffix numbers for images with the same
        // timestamp follow the order in which files are listed.
        File[] files = sourceDirectoryFile.listFiles();
        System.out.println("Found "+files.length+" files in "+directoryName);
        int duplicateImageCount = 0;
        int imageFoundCount = 0;
        StringList imageFilesMoved = new StringList();
        progressBar.setEnabled(true);
        progressBar.setMinimum(0);
        // One step per directory entry, including entries that are skipped.
        progressBar.setMaximum(files.length);
        //Make sure the sourceList is properly initialized so the Site # of Site # is correct
        if (destinationName==null) {
            // e.g. the second of three configured folders shows "Processing 2 of 3".
            progressBar.setString("Processing "+directoryIndex+" of "+sourceList.getCount());
        } else {
            progressBar.setString("Processing...");
        }
        for (int i=0;i<files.length; i++) {
            String fileName = files[i].getName();
            System.out.print("\n File "+(i+1)+": "+fileName+", ");
            String extension = "";
            // The extension runs from the last dot: "IMG_7.jpg" gives ".jpg", which passes the
            // case-insensitive test below; "a.jpeg" and names without a dot are skipped.
            if (fileName.indexOf(".")>=0) {
                extension = fileName.substring(fileName.lastIndexOf("."),fileName.length());
            }
            progressBar.setValue(i);
            // Paints the bar straight away, because this loop holds the event thread and no normal
            // repaint can happen until it returns.
            progressBar.update(progressBar.getGraphics());
            // Only regular files ending in .JPG, in any case, are counted and copied.
            if (!files[i].isFile() || extension.compareToIgnoreCase(".JPG")!=0 ) {
                System.out.println(" skipping since not a .JPG file");
            } else {
                imageFoundCount++;
                System.out.println(" processing ...");
                ListNode currentCameraNameLink = null;
                try {
                    String time = null;
                    String date = null;
                    String model = null;
                    Metadata metadata = ImageMetadataReader.readMetadata(files[i]);
                    // Walks every metadata directory and tag. A tag's string form ends in "Name -
                    // value", and the value is taken after the last " - ". When several tags
                    // match, the one found later wins.
                    Iterator direct = metadata.getDirectories().iterator();
                    while (direct.hasNext()) {
                        Directory subDirect = (Directory)direct.next();
                        Iterator<Tag> tags = subDirect.getTags().iterator();
                        String dateTime = null;
                        
                        while (tags.hasNext()) {
                            String temp = tags.next() + "";
                            if (temp.contains("Time Created - ")) {
                                time = temp.substring(temp.lastIndexOf(" - ")+3).trim();
                            }
                            else if (temp.contains("Date Created - ")) {
                                date = temp.substring(temp.lastIndexOf(" - ")+3).trim();
                            }
                            else if (temp.contains("Date/Time Original - ")) {
                                // Original date/time has the form "YYYY:MM:DD hh:mm:ss"; it is
                                // split at the first space into a date part and a time part.
                                dateTime = temp.substring(temp.lastIndexOf(" - ")+3).trim();
                                date = dateTime.substring(0, dateTime.indexOf(" ")).trim();
                                time = dateTime.substring(dateTime.indexOf(" ")).trim();
                            }
                            else if (temp.contains("Model - ")) {
                                model = temp.substring(temp.lastIndexOf(" - ")+3).trim();
                            }
                        }  
                    }

                    // A picture with no date or time is reported like unreadable meta data.
                    if (time==null || date==null) {
                            throw new ImageProcessingException("no date or time in the meta data");
                        }
                    // Colons become underscores so the values can appear in a file name, e.g.
                    // "hh:mm:ss" becomes "hh_mm_ss".
                    time = time.replace(":", "_");
                    date = date.replace(":", "_");
                    System.out.println("  Time: " + time);
                    System.out.println("  Date: " + date);
                    System.out.println("  Model: " + model);
                    // The model check applies only in setup-file mode; a model not in
                    // validCameraList, including a null one, ends the program.
                    if (destinationName==null && !validCameraList.match(model)) {
                            System.out.println("Error: Model of camera \""+model+"\" is not recognized");
                            System.exit(0); // If model in image header doesn't match the list in setup.xml file
                        } else {
                            if (model!=null) {
                                    // Looks for a configured camera name in the raw file bytes
                                    // after the model string; without a model, no search is made.
                                    currentCameraNameLink = findCameraName(model, files[i], destinationName);
                                }
                            if (destinationName!=null && currentCameraNameLink==null) {
                                // In directory-copy mode with no name found, the user destination
                                // is used, with defaultName as the camera name; a blank default
                                // drops the name from the file name.
                                currentCameraNameLink = new ListNode(destinationName,defaultName, false);
                            }
                            // The default name must itself be a configured camera name, since its
                            // destination comes from validCameraNameList; otherwise match leaves
                            // the link null and the program ends.
                            if (currentCameraNameLink==null && defaultName!=null &&defaultName.length()>0) {
                                currentCameraNameLink = validCameraNameList.match(defaultName);
                                System.out.println("  *** No camera name found in image so assigning default camera name ("+defaultName+") ***");
                            }
			    
                            if (currentCameraNameLink==null) {
                                    System.out.println("Error - did not find the camera name for file: "+fileName);
                                    System.exit(0);  // Either no camera name found in the image or else the camera name found in image is not in setup.xml file
                                } else {
                                    System.out.println("  Camera name is: "+currentCameraNameLink.getName());
                                    System.out.println("  Copy file to directory: "+currentCameraNameLink.getDestination()); 
				    
                                    // The destination, whether from setup or from the user, must
                                    // be an existing folder, or the program ends.
                                    File destinationDirectoryFileTest = new File(currentCameraNameLink.getDestination());
                                    if (!destinationDirectoryFileTest.exists()) {
                                            System.out.println("Error, destination "+currentCameraNameLink.getDestination()+" does not exist");
                                            System.exit(0);
                                        }
                                    if (!destinationDirectoryFileTest.isDirectory()) {
                                            System.out.println("Error, destination "+currentCameraNameLink.getDestination()+" is not a directory");
                                            System.exit(0);
                                        }
                                }
                        }
                    FileInputStream sourceFileStream = new FileInputStream(files[i]);
                    String destinationFileName;
                    // Name layout is destination/[site_][camera_]date_time_N.JPG, e.g. site
                    // "Ridge", camera "Cam3" and time "hh_mm_ss" give
                    // ".../Ridge_Cam3_<date>_hh_mm_ss_1.JPG".
                    destinationFileName = currentCameraNameLink.getDestination()+File.separatorChar;
                    if (siteName!=null && siteName.length()>0) {
                            destinationFileName+=siteName+"_";
                        }
                    if (currentCameraNameLink.getName().length()>0) {
                            destinationFileName+=currentCameraNameLink.getName()+"_";
                        }
                    destinationFileName+=date+"_";
                    destinationFileName+=time+"_";
		    
                    // Suffix 1 is tried first and raised until the name is free, so images taken
                    // in the same second each get their own file.
                    int suffixNumber = 1;
                    destinationFileName+=suffixNumber+".JPG";
                    File destinationFileTest = new File(destinationFileName);
                    while (destinationFileTest.exists()) {
                            // A collision on the very first image's first try suggests the folder
                            // was already copied, so the user may stop the whole program here.
                            if (imageFoundCount==1 && suffixNumber==1) {
                                    String warningString = "Warning the first image name already exists\n" +
                                            "This may indicate that you have already copied these files\n";
                                    if (JOptionPane.showConfirmDialog(null, warningString+"\nDo you want to continue?", "Continue?", JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
                                            System.out.println("\nExiting transfer at user request since likely duplicate image transfer.");
                                            System.out.println("Interm summary: "+summaryString);
                                            System.exit(0);
                                        }
                                }
                            // Counted once per image, only on its first collision, so the count is
                            // the number of images whose plain name was taken.
                            if (suffixNumber==1) duplicateImageCount++;
                            suffixNumber++;
                            // Cuts back to the last underscore, which sits just before the suffix:
                            // "..._1.JPG" becomes "..._" and then "..._2.JPG".
                            destinationFileName=destinationFileName.substring(0,destinationFileName.lastIndexOf("_")+1);
                            destinationFileName+=suffixNumber+".JPG";
                            destinationFileTest = new File(destinationFileName);
                        }
                    System.out.println("  new file name is: "+destinationFileName);
                    // Files.copy throws FileAlreadyExistsException, an IOException, if the target
                    // has appeared since the check; the IOException handler below deals with it.
                    Files.copy(sourceFileStream, FileSystems.getDefault().getPath(destinationFileName));
                    sourceFileStream.close();
                    imageFilesMoved.add(files[i].getPath());
                } catch (FileNotFoundException fnfe) {
                    System.out.println("Error: "+fileName+" was not found\n"+fnfe);
                    try {
                            Applet.newAudioClip(
                                                getClass().getClassLoader().getResource("slide_whistle_down.wav")).play();
                        }catch(Exception e){System.out.println("Minor error - unable to play warning sound, you may ignore this one");}
                    if (JOptionPane.showConfirmDialog(null, "Error: "+fileName+" was not found", "Continue?", JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
                            System.out.println("\nExiting transfer at user request since file was not found.");
                            System.out.println("Interm summary: "+summaryString);
                            System.exit(0);
                        }
                } catch (IOException ioe) {
                    System.out.println("Error while copying file: "+fileName+"\n"+ioe);
                    try {
                            Applet.newAudioClip(
                                                getClass().getClassLoader().getResource("slide_whistle_down.wav")).play();
                        }catch(Exception e){System.out.println("Minor error - unable to play warning sound, you may ignore this one");}
                    if (JOptionPane.showConfirmDialog(null, "Error while copying file: "+fileName, "Continue?", JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
                            System.out.println("\nExiting transfer at user request since there was an error copying the file.");
                            System.out.println("Interm summary: "+summaryString);
                            System.exit(0);
                        }
                } catch (ImageProcessingException ipe) {
                    System.out.println("Error reading the meta data in file: "+fileName+"\n"+ipe);
                    try {
                            Applet.newAudioClip(
                                                getClass().getClassLoader().getResource("slide_whistle_down.wav")).play();
                        }catch(Exception e){System.out.println("Minor error - unable to play warning sound, you may ignore this one");}
                    if (JOptionPane.showConfirmDialog(null, "Error while reading the meta data in file: "+fileName, "Continue?", JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
                            System.out.println("\nExiting transfer at user request since there was an error copying the file.");
                            System.out.println("Interm summary: "+summaryString);
                            System.exit(0);
                        }
                }
            }
        }
        // e.g. 3 collisions among 4 images give 75.0, above 60, so a warning appears. With no JPG
        // images, 0.0/0 yields NaN, which shows no warning and appears as NaN in the summary.
        double percentDuplicate = 100.0 * duplicateImageCount/imageFoundCount;
        if (percentDuplicate>60) {
                String imageDuplicateString = 
                    "Warning! "+percentDuplicate+"% of images used a name already used.\n";
                imageDuplicateString+=
                    "This may indicate that you just copied images that already exist!\n";
                imageDuplicateString+=
                    "I kept both copies and incremented the sequence number (last digit of file before .JPG) \n";
                System.out.println("\n**********\n"+imageDuplicateString+"**********\n");
                JOptionPane.showMessageDialog(null, imageDuplicateString, "Warning! Likely duplicate images", JOptionPane.WARNING_MESSAGE);
            }
        summaryString+= "\nSummary for "+directoryName+"\n";
        summaryString+= "Found "+imageFoundCount+" JPG images in "+files.length+" files\n";
        // Same figure as the warning, the share of images whose plain name was already taken.
        summaryString+= percentDuplicate+"% of images were taken at same time as another image\n";
	
        // Clears the bar for the next folder or run.
        progressBar.setValue(0);
        progressBar.setEnabled(false);
    }

    /** Returns the camera name for the given model and file
     * @param model The model name of the camera to get the camera name
     * @param imageFile The image file to find the camera name
     * @param destinationName Destination replacing the one from the setup file, or null to keep it
     * @return Returns a ListNode object containing the camera name and destination information.  Returns null if an error occurs
     */
    public ListNode findCameraName(String model, File imageFile, String destinationName) {
        // A fresh buffer with position -1 and count 0 makes the first nextByte call read from this
        // file.
        currentBytes = new byte[BYTE_ARRAY_SIZE];
        currentBytePosition = -1;
        validByteCount = 0;
        try {
                FileInputStream imageFileStream = new FileInputStream(imageFile);
                
                // Splits the bytes into tokens of letters, digits, '_', '-' and spaces. Once a
                // token equal to the model has been seen, each later token of more than two
                // characters is tried against validCameraNameList. For example, bytes "Model
                // X\0Cam3\0" with model "Model X" return the entry for "Cam3". The scan stops at
                // the first match or when nextByte reports the end of the stream.
                int currentByte = nextByte(imageFileStream);
                int byteCount = 0;
                String currentToken = "";
                boolean foundModelTag = false;
                // The camera name is the first known name token following the model token
                while (currentByte>=0 && byteCount<150) {
                        if (currentByte==0 || !isOkayChar((char)currentByte)) {
                                // The check comes before the model comparison, so the model token
                                // itself is never taken as the camera name.
                                if (foundModelTag && currentToken.trim().length()>2) {
                                        ListNode currentListNode = validCameraNameList.match(currentToken);
                                        // In directory-copy mode the camera name and delete flag
                                        // are kept, but the user destination replaces the
                                        // configured one.
                                        if (currentListNode!=null && destinationName!=null) {
                                                currentListNode = new ListNode(destinationName, currentListNode.getName(),currentListNode.getDelete());
                                            }
                                        if (currentListNode!=null) {
                                                imageFileStream.close();
                                                return currentListNode;
                                            }
                                    }
                                if (currentToken.trim().compareToIgnoreCase(model.trim())==0) {
                                        foundModelTag=true;
                                    }
                                currentToken="";
                            } else {
                                currentToken+=(char)currentByte;
                            }
                        currentByte = nextByte(imageFileStream);
                    }
                imageFileStream.close();
            } catch (IOException ioe) {
                System.out.println("Error reading the file to determine camera name\n"+ioe);
                return null;
            }
        return null;
    }

    /** Sets up the image file stream to read each byte individually
     * This function does not read byte individually from the stream
     * because it speeds up the reading process.  It works by doing reading
     * the bytes in larger groups to read them individually
     * @param stream The input stream of the image bytes
     * @return The value of the next byte as an int
     */
    public int nextByte(FileInputStream stream) {
        // Once the stream has ended, the negative count is returned on every call without reading
        // again.
        if (validByteCount<0) return validByteCount;        
        // Refills before the first byte (position -1) and whenever the bytes from the last read
        // are used up; a short read counts only validByteCount bytes.
        if (currentBytePosition<0 || currentBytePosition>=currentBytes.length || currentBytePosition>=validByteCount) {
                try {
                        validByteCount = stream.read(currentBytes);
                        if (validByteCount<0) return validByteCount;
                        currentBytePosition=0;
                    } catch (Exception e) {
                        System.out.println("There was a problem reading the input file\n"+e);
                    }
            }
        currentBytePosition++;
        // Java bytes are signed, so negative values get 256 added to yield 0 to 255: byte -1
        // becomes 255.
        if (currentBytes[currentBytePosition-1]<0) return currentBytes[currentBytePosition-1]+256;
        else return currentBytes[currentBytePosition-1];
    }
	
    /**
     * Test to determine if char passes criteria for valid characters
     */
    private boolean isOkayChar(char c) {
        // Token characters are ASCII letters, digits, '_', '-' and space; any other char,
        // including bytes 128 to 255 cast to char, ends a token in findCameraName.
        if (c>='A' && c<='Z') return true;
        if (c>='a' && c<='z') return true;
        if (c>='0' && c<='9') return true;
        if (c=='_') return true;
        if (c=='-') return true;
        if (c==' ') return true;
        return false;
    }
}
