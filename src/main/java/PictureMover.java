import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Scanner;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

/***
 * This class is the main class that runs the Picture Mover Mechanical turk app.
 * 
 * When the app is run the user is presented with an app screen that enables the user
 * to upload one or more csv files generated froma  Mechanical Turk task. These CSV files
 * contain a list of files to copy, and a categorization for each file.
 * 
 * The app will read these CSV files, find each file in the list, and copy it to a directory
 * based on the classification found in the CSV file.
 * 
 * The app supports up to 5 classifications. The user must chose an existing directory in 
 * the local file system for each one of the classifications found in the CSV files.
 * 
 **/
public class PictureMover implements ActionListener {
    // the constructor will handle all of the GUI layout. We save all of the JComponents
    // in these member variables so they are accessible in the actionPerformed method
    JList fileList;
    DefaultListModel listModel;
    JButton addFiles;
    JTextField[] directories;
    JButton[] directoryButtons;
    JButton startButton;
    
    // this is the number of categories we support.
    final int numberOfClassifications = 5;
    
    /**
     * The main just does the initialization steps and creates the main object
     */
    public static void main( String args[]) {
        // The constructor builds and shows the window. After main returns, the open window keeps
        // the program running until it is closed.
        new PictureMover(args);
    }
    
    /**
     * The constructor is used to set up the GUI. All of the GUI is created using 
     * code.
     */
    public PictureMover(String[] args) {
        JFrame frame = new JFrame("Picture Mover");
        JPanel content = new JPanel();
        JPanel dirPanel = new JPanel();
        
        frame.add(content);
        // Zero rows lets the grid grow by one row per added component, in a single column.
        dirPanel.setLayout( new GridLayout(0,1));
        
        // This layout makes the dirPanel stay near the bottom of the window.
        // The file list picks up any extra space.
        content.setLayout( new BorderLayout());
        content.add(dirPanel, BorderLayout.SOUTH);
        
        // Set up the CSV file list. The default list model is updated when the user
        // presses the addFiles button
        listModel = new DefaultListModel();
        fileList = new JList(listModel);
        content.add(fileList);
        content.add(new JScrollPane(fileList), BorderLayout.CENTER);
        
        // The addFiles button
        addFiles = new JButton("Add CSV Files");
        dirPanel.add(addFiles);
        addFiles.addActionListener(this);
        
        directories = new JTextField[numberOfClassifications];
        directoryButtons = new JButton[numberOfClassifications];
        for(int i=0;i<numberOfClassifications;i++) {
            // for each classification make a line with a lable, text area and change button
            JPanel jp = new JPanel();
            dirPanel.add(jp);
            
            // the classification label
            jp.add( new JLabel("Directory " + (i+1) +": "));
            
            // The text box showing the directory
            directories[i] = new JTextField("", 40);
            
            // this loads directory object from command line arguments
            // if the command line args are present.
            if (args != null && args.length > i) {
                // Argument i prefills the field for directory i+1. Arguments beyond the fifth are
                // ignored.
                if (args[i] != null) {
                    directories[i].setText(args[i]);
                }
            }
            jp.add(directories[i]);
            
            // the change button. When pressed the callback pops up a directory
            // chooser. This lets the user change the directory.
            directoryButtons[i] = new JButton("Change");
            jp.add(directoryButtons[i]);
            directoryButtons[i].addActionListener(this);
        }
        
        // The "start" button will load all of the CSV files, and copy all of the files
        // into the directories as specified in the CSV files.
        startButton = new JButton("Start");
        dirPanel.add(startButton);
        startButton.addActionListener(this);
        
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // sets size of the frame to the "preferred" size, aka the minimum to display
        // all of the swing components
        frame.pack();
        frame.setVisible(true);
    }
    
    /**
     * This is the callback routine called automatically by the swing framework.
     * All of the other callback routines in this class are called from this one. 
     */
    public void actionPerformed( ActionEvent ae) {
        if (ae.getSource() == addFiles) {
            addFiles();
        }
        if (ae.getSource() == startButton) {
            copyFiles();
        }
        // Button i edits directories[i], which receives CSV category i+1.
        for(int i=0;i<numberOfClassifications;i++) {
            if (ae.getSource() == directoryButtons[i]) {
                // the classification indexes are zero based
                setDirectory(i);
            }
        }
    }
    
    /**
     * Add CSV files to the CSV list displayed in the main window.
     * uses a filter to find just CSV files.
     */
    public void addFiles() {
        JFileChooser filechooser = new JFileChooser(new File("."));
        filechooser.setDialogTitle("Select CSV files");
        // The filter only narrows what is shown, since other files can still be picked. Picking
        // the same file twice lists it twice, so it is processed twice.
        filechooser.setFileFilter(new FileNameExtensionFilter("Comma-Separated values", "csv"));
        filechooser.setMultiSelectionEnabled(true);
        if (filechooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
            File[] theFiles = filechooser.getSelectedFiles();
            for(int i=0;i<theFiles.length;i++) {
                System.out.println("Adding file: " + theFiles[i].getName());
                listModel.addElement( theFiles[i].getPath());
            }
        }     
    }
    
    /**
     * Set a classification directory. The index is the classification index.
     */
    public void setDirectory(int index) {
        JFileChooser filechooser = new JFileChooser(new File("."));
        filechooser.setDialogTitle("Select output directory "+(index+1));
        filechooser.setMultiSelectionEnabled(false);
        filechooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (filechooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
            // Cancelling keeps the previous directory. The full path is stored, but only the name
            // is printed.
            directories[index].setText(filechooser.getSelectedFile().getPath());
            System.out.println("Directory: " + filechooser.getSelectedFile().getName());
        }
    }
    
    /**
     * Start copying the files
     */
    public void copyFiles() {
        // first make sure that all of the directories are set:
        for(int i=0;i<numberOfClassifications;i++) {
            // All five fields must be filled even if the CSV files use fewer categories. Text is
            // not trimmed here, so spaces alone pass this check, and the directory is not checked
            // to exist.
            if (directories[i].getText().length() <= 0) {
                System.out.println("Error - no directory for category " + (i+1));
                return;
            }
        }
        
        // CSV files are processed in list order and stay listed, so pressing Start again copies
        // everything again.
        for(int i=0;i<listModel.size();i++) {
            System.out.println("Processing: " + listModel.get(i));
            processCSV( (String) listModel.get(i));
        }
    }
    
    /**
     * Process one csv file... copy all the files listed in the CSV file
     */
    public void processCSV(String csvFileName) {
        // Each line must hold a path, then an integer category from 1 to 5. Splitting happens at
        // every comma with no quote handling, so a path containing a comma is cut short. A header
        // row, a blank line or a non-integer category throws, and the outer catch ends the
        // program.
        try {
            FileInputStream fs = new FileInputStream(csvFileName);
            Scanner scanner = new Scanner(fs);
            while(scanner.hasNextLine()) {
                String nextLine = scanner.nextLine();
                System.out.println(nextLine);
                Scanner lineScanner = new Scanner(nextLine);
                lineScanner.useDelimiter(",");               
                
                // these are the first two columns of the CSV file
                String path = lineScanner.next();
                int category = lineScanner.nextInt();
               
                System.out.println( "  path=" + path + ", category = " + category);
                // category-1 turns the one-based CSV category into an array index. A category of 0
                // or 6 throws here, before any copy.
                System.out.println( "   -> copy to: " + directories[category-1].getText().trim());
           
                try {
                    File f = new File(path);
                    if (!f.exists()) {
                        System.out.println("File: " + path + " does not exist!");
                        // Exiting aborts the whole run, and files already copied stay in place.
                        System.exit(1);
                    }
                    if (!f.isFile()) {
                        System.out.println(path + " is not a file!");
                        System.exit(1);
                    }
                    // now we will create an output stream with the location and name where
                    // we want to copy the file to.
                    String toFileStr = directories[category-1].getText().trim() + File.separator + f.getName();
                    System.out.println("Copy " + path + " to " + toFileStr);
                    FileInputStream fis = new FileInputStream(f);
                    // The target is the directory and the source file name joined with the
                    // file separator. Two sources with the same name in one category overwrite each
                    // other, and an existing target file is overwritten.
                    FileOutputStream fos = new FileOutputStream(toFileStr);
                    
                    // standard routine copy from one stream to the other, using a buffer.
                    byte[] data = new byte[1024]; // read chunks of 1k
                    int bytesRead = fis.read(data);
                    // read returns -1 at end of file. Only bytesRead bytes are written because the
                    // last chunk is partial, so a 2500-byte file goes out as 1024, 1024 and 452.
                    while(bytesRead >= 0) {
                        fos.write(data, 0, bytesRead); // write out the bytes we just read
                        bytesRead = fis.read(data);
                    }
                    fis.close();
                    fos.close();
                } catch(Exception e) {
                    System.out.println("There was an error processing " + csvFileName + " at file "+ path + "\n" + e);
                    System.exit(1);
                }
            }
            scanner.close();
        } catch(Exception e) {
            System.out.println("There was an error processing: " + csvFileName + "\n" + e);
            System.exit(1);
        }
    }
}
