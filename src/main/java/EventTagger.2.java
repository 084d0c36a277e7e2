import java.awt.AWTKeyStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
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
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;

public class EventTagger implements ActionListener, DocumentListener, ListSelectionListener, ChangeListener
{
   final int numberOfClassifications = 2;						//The max number of classes for the events/images
   /**
    * Order matters. Indices 0 and 1 are the directories, length-2 is the temperature masks and
    * length-1 is the tag list. Code uses both fixed and end-relative indices into this array and
    * into directories.
    */
   final String[] names = {"Processed", "Retained", "Temperature Symbols", "Tag List"}; 

//------------------ To access the number of animals detected field   -----------------------------------------------------------				
   

   public static final int ANIMAL_FOUND = 1;
   public static final int NO_ANIMAL_FOUND = 0;
   public static final int IMAGE_UNPROCESSED_FOR_ANIMAL = 2;
   
//----------- Original frame and its components   ---------------------------------------------   
   JList fileList;		
   DefaultListModel listModel;  
   JFrame frame; 
   JButton addFiles;        
	JLabel orLabel;        
	JButton loadProjectButton;
   JTextField directories[];
   JButton directoryButtons[];
   JCheckBox processAllAnimals;
   JCheckBox csvHeaders;
   JButton startButton;
   ImageSetForProcessing head, current;
//---------------------   Tagger Frame and its components  -----------------------------------------------------
   JFrame taggerFrame;
	
   JListList jListHead;                // linked list of the jList elements
   TemperatureLocationList temperatureLocationHead;
   SymbolList symbolHead;
   /**
    * Set from <ErrorsAllowed> in the temperature mask file.
    */
   int temperatureBitErrorsAllowed = 0; //When detecting the temperature value, extract the temperature even if n bits are in error
																							//temperature symbols that don't match in n or less bits than the symbol are retained.
																							//Note that the saved display symbol could also be distorted.
																							
   JList imageNamesList;
   ImagePanel examineImage;            //currently selected primary picture
   ImagePanel threeImages[];           //The three images next to the selected picture
   DefaultListModel imagesListModel;   //The name of each picture
   JTabbedPane tagTabbedPane = null;   //The panel containing all the tag tabs
   JButton nextButtons[];              //The next buttons for each tab
   JTextField taggerNameField;			 //The user can add their name once
   boolean taggerIDFound = false;
   
   String fileName;
   boolean changeListenersEnabled = false;  //Before all the GUI elements are created, don't allow document changes to trigger a change in JList selection
	
	boolean changeSinceLastSave = false;
  
   int continueSetNumber;  //Used when continuing from a saved project, which event they last saved they were examining 
   String headerString; //Header string for the csv file output
   public static final String headerStart = "Start Image, End Image, Number of Images, Animal Present, BestImage, xDirection, yDirection, average number, time to process, start image date, start image time, end image time";

//------------------------ Main ---------------------------------------------------------------------------------------
   public static void main(String args[])
   {
		System.out.println("Starting program - last updated May, 2020");
		System.out.println("Made at Example College, Example City");
		System.out.println("Thanks for previous funding from the Sample Wildlife Foundation and the Sample Parks Agency");
      new EventTagger(args);
   }
 
   public EventTagger(String args[])
   {       
      frame = new JFrame("Event Tagger -  April, 2020");
      JPanel main = new JPanel();
		JPanel center = new JPanel();
      frame.add(main);
//---------------------------------------------------------------------------------------------------------------------
		center.setLayout(new GridLayout(0,1));
      main.setLayout(new BorderLayout());
		main.add(center, BorderLayout.SOUTH);

//---------------------------------------------------------------------------------------------------------------------
        
      listModel = new DefaultListModel();
      fileList = new JList(listModel);
      fileList.setVisibleRowCount(2);
      main.add(fileList);
      main.add(new JScrollPane(fileList), BorderLayout.CENTER);
		
		addFiles = new JButton("Select CSV File");
      addFiles.addActionListener(this);
      center.add(addFiles);
		
		orLabel = new JLabel("                                               ... or ... ");
		center.add(orLabel);
		
		loadProjectButton = new JButton("Continue from Saved Project");
		loadProjectButton.setEnabled(true);  
		loadProjectButton.addActionListener(this);
		center.add(loadProjectButton);
		
		directories = new JTextField[names.length];
		directoryButtons = new JButton[names.length];
		for(int i = 0; i < names.length; i++)
		{
			JPanel p = new JPanel();
			center.add(p);
			if(i != names.length-1 && i != names.length-2)    		 //For all directories, not for TagList or Temperature Masks
				p.add(new JLabel(names[i] + " Directory: "));
			else
				p.add(new JLabel(names[i] + ": "));
			
			directories[i] = new JTextField("", 40);
			// Arguments fill the fields by position in names. The two file fields are then given
			// the defaults below, whatever was passed.
			if(args != null && args.length > i && args[i] != null)
				directories[i].setText(args[i]);		//Set the initial directories according to any command line arguments
			p.add(directories[i]);
			directoryButtons[i] = new JButton("Change"); 
			p.add(directoryButtons[i]);
			directoryButtons[i].addActionListener(this);
		}
		directories[names.length-1].setText("TagList.xml");               //Set the default TagList 
		directories[names.length-2].setText("TemperatureBitMasks.xml");   //And the default temperature reading... both a file in user area
		
		processAllAnimals = new JCheckBox("Process all image sets even if no event detected.", true);
		JPanel procAll = new JPanel();
		center.add(procAll);
		procAll.add(processAllAnimals);
		
		csvHeaders = new JCheckBox("Include headers in csv save file");
		csvHeaders.setSelected(true);
		JPanel headers = new JPanel();
		center.add(headers);
		headers.add(csvHeaders);
		
		JPanel tagger = new JPanel();
		tagger.add(new JLabel("Human Tagger Name/ID:"));
		taggerNameField = new JTextField("Unspecified", 30);
		tagger.add(taggerNameField);
		center.add(tagger);
		
		startButton = new JButton("Start Tagging");
		center.add(startButton);
		startButton.addActionListener(this);

//---------------------------------------------------------------------------------------------------------------------
        
     frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
     frame.pack();
     frame.setVisible(true); 
   }

//---------------------------------------------------------------------------------------------------------------------
   public void actionPerformed(ActionEvent ae)
   {
      if(ae.getSource() == addFiles)
		{
         addFile(null);
		}
		if(ae.getSource() == loadProjectButton)
		{ 
			loadProject();
		}
		
		if(ae.getSource() == startButton)
			tagImages();
			
		// Buttons 0 and 1 choose directories and the last two pick XML files, which relies on the
		// order of names.
		for(int i = 0; i < 2; i++)
		{
			if(ae.getSource() == directoryButtons[i])
				setDirectory(i);
		}
		if(ae.getSource() == directoryButtons[directoryButtons.length-1])
			setInputFile(directories.length-1, "Select Tag List");
			
		if(ae.getSource() == directoryButtons[directoryButtons.length-2])
			setInputFile(directories.length-2, "Select Temperature Bit Mask");
   }

//------ Tag changes copy the tagger name into any tagger ID tags ----------------------- 
	public void changedUpdate(DocumentEvent de){}
	/**
	 * EventTagger listens on every tag component except tagger ID areas, so any tag edit refreshes
	 * the tagger name.
	 */
	public void insertUpdate(DocumentEvent de)
	{
		if(changeListenersEnabled)
		{
			setTaggerField();
		}
	}
	public void removeUpdate(DocumentEvent de)
	{
		if(changeListenersEnabled)
		{
			setTaggerField();
		}
	}
	public void valueChanged(ListSelectionEvent lse)
	{  
		if(changeListenersEnabled)
		{
			setTaggerField();
		}
	}
	public void stateChanged(ChangeEvent ce)
	{
		if(changeListenersEnabled)
		{
			setTaggerField();
		}
	}
	
	/**
	 * Copies the trimmed tagger name into every tagger ID text area. A blank name leaves those
	 * areas as they are.
	 */
	public void setTaggerField()
	{
		if(taggerIDFound)
		{
			if(taggerNameField != null && taggerNameField.getText().trim().length() > 0)   //Might not prompt user for name initially but could later
			{
				JListList temp = jListHead;
				while(temp != null) 
				{
					if(temp.taggerIDTag())
					{
						((JTextArea) temp.getComponent()).setText(taggerNameField.getText().trim());
					}
					temp = temp.getNext();
				}
			}
		}
	}
	
   public void addFile(String initialDirectory)  //Adds a CSV file, with a dialog box unless a path is given (used when loading a project)
	{
      JFileChooser fc = new JFileChooser(new File("."));
      fc.setDialogTitle("Select CSV file");
      fc.setFileFilter(new FileNameExtensionFilter("Comma-Separated values", "csv"));
      fc.setMultiSelectionEnabled(false);
      
      // result 0 equals JFileChooser.APPROVE_OPTION, so a given path skips the dialog and is
      // treated as approved.
      int result = 0;
      if(initialDirectory == null)
         result = fc.showOpenDialog(null);
      if(result == JFileChooser.APPROVE_OPTION)
      {
         File theFile = null;
         if(initialDirectory == null)
				theFile = fc.getSelectedFile();
			else
				theFile = new File(initialDirectory);
         System.out.println("Adding file: " + theFile.getName());
			
//----------------------   Try to recreate the paths that the CSV file was generated from (If it was from an input directory, recreate the path for each)  ----------------------------	
			String start = theFile.getPath();
			// Only the first "/./" is removed, and only in the name shown in the list:
			// "/a/./b.csv" is shown as "/a/b.csv".
			if(start.indexOf("/./") >=  0)  //Remove a /./ in the path
				start = start.substring(0, start.indexOf("/./")) + start.substring(start.indexOf("/./") + 2);
         listModel.addElement(start);
			
			
         try
			{
				FileInputStream fis = new FileInputStream(theFile.getPath());
				Scanner s = new Scanner(fis);
				String line;
				// Only the first data row is read to guess the directories.
				if(s.hasNextLine())   //Should be there
				{
					line = s.nextLine();
					if(line.startsWith(headerStart))
					{
						if(s.hasNextLine())
							line = s.nextLine();   // Go to the next line if a header exists
					}
					Scanner sline = new Scanner(line);
					sline.useDelimiter(",");
					
					String startName = sline.next();
					String endName = sline.next();
					
					// Both names need a backslash after the first character, otherwise forward
					// slashes are tried. Cutting at the last separator also drops any closing
					// quote after the file name.
					if(startName.lastIndexOf("\\") > 0 && endName.lastIndexOf("\\") > 0)
					{
						startName = startName.substring(0, startName.lastIndexOf("\\"));
						endName = endName.substring(0, endName.lastIndexOf("\\"));
					}
					else if(startName.lastIndexOf("/") > 0 && endName.lastIndexOf("/") > 0)
					{
						startName = startName.substring(0, startName.lastIndexOf("/"));
						endName = endName.substring(0, endName.lastIndexOf("/"));
					}
					
//------------------ remove stray quotes left at the start of the start and endNames in IDRISI format   ---------------------------------------------------					
					if(startName.length() > 0 && startName.charAt(0) == '"')
						startName = startName.substring(1);
					if(endName.length() > 0 && endName.charAt(0) == '"')
						endName = endName.substring(1);
//------------------- There are multiple configurations possible for the input directory (Windows vs. Mac)   ----------------------------------------------						
					if(startName.compareTo(endName) == 0 && startName.lastIndexOf("\\input") == (startName.length() - 6))    //Windows, the whole file path exists, contains .../input    6 is length of \input
					{
						File potentialDir = new File(startName);	

                  startName = startName.substring(0, startName.lastIndexOf("\\") + 1);
//----------------  Try to set the processed and retained directories   ----------------------------------	
						
						
						File defaultProcessed = new File(startName + "processed");
						File defaultRetained = new File(startName + "retained");
					
						if(defaultProcessed.exists() && defaultProcessed.isDirectory() && directories[0].getText().trim().length() == 0)
							directories[0].setText(startName + "processed");
						if(defaultRetained.exists() && defaultRetained.isDirectory() && directories[1].getText().trim().length() == 0)
							directories[1].setText(startName + "retained");
	
					}
					else if(startName.compareTo(endName) == 0 && startName.lastIndexOf("/input") == (startName.length() - 6))       //Mac
					{
						System.out.println("Mac format detected");
						System.out.println("Names match and input found on the end");
					 	File potentialDir = new File(startName);	
						startName = startName.substring(0, startName.lastIndexOf("/") + 1);  //include the separator in the substring
						System.out.println("Start name is now: " + startName);
						
						File defaultProcessed = new File(startName + "processed");
						File defaultRetained = new File(startName + "retained");
						if(defaultProcessed.exists() && defaultProcessed.isDirectory() && directories[0].getText().trim().length() == 0)
							directories[0].setText(startName + "processed");
						if(defaultRetained.exists() && defaultRetained.isDirectory() && directories[1].getText().trim().length() == 0)
							directories[1].setText(startName + "retained");
	
					}
				}	
				// The fallback looks beside the CSV itself. With no separator in the path,
				// lastIndexOf gives -1, the prefix becomes "", and the folders are looked up in
				// the working directory.
				if(directories[0].getText().trim().length() == 0 && directories[1].getText().trim().length() == 0)
				{ 
	//-------------- Try to set the processed and retained directories based on the CSV file path ----------------------------------	 //Sets default directories in same folder as the selected csv file
					String name = theFile.getPath();
					name = name.substring(0, name.lastIndexOf(File.separatorChar)+1);			//lastIndexOf Returns -1 if this character does not occur
					File defaultProcessed = new File(name + "processed");
					File defaultRetained = new File(name + "retained");
					
					if(defaultProcessed.exists() && defaultProcessed.isDirectory() && directories[0].getText().trim().length() == 0)
						directories[0].setText(name + "processed");
					if(defaultRetained.exists() && defaultRetained.isDirectory() && directories[1].getText().trim().length() == 0)
						directories[1].setText(name + "retained");
				}	
				
				// Reached only when reading succeeded. After that, neither another CSV nor a
				// project can be chosen.
				addFiles.setEnabled(false);
				orLabel.setText("");
				loadProjectButton.setEnabled(false);   
			}
			catch(Exception e)
			{
				System.out.println("Error reading file: " + theFile.getPath() + "\n" + e);
			}
      }
   }
	
//------------------  LoadProject -----------------------------------------------------------------
	public void loadProject()
	{
		System.out.println("Loading saved project");
		JFileChooser fc = new JFileChooser(new File("."));
      fc.setDialogTitle("Select Project file");
      fc.setFileFilter(new FileNameExtensionFilter("EventTagger Project", "tagger"));
      fc.setMultiSelectionEnabled(false);
      int result = fc.showOpenDialog(null);
      if(result == JFileChooser.APPROVE_OPTION)
		{
			// State 0 is outside <EventTaggerSavedProject> and state 1 is inside it. Elements are
			// recognised only in state 1 and only at the start of the trimmed line, so each value
			// and its closing tag must share a line.
			int state = 0;
			File theFile = fc.getSelectedFile();
         System.out.println("Project file: " + theFile.getName());
			
			try
			{
				FileInputStream fis = new FileInputStream(theFile.getPath());
				Scanner s = new Scanner(fis);
				String line;
				while(s.hasNextLine())
				{
					line = s.nextLine().trim();
					if(line.length() == 0)
						continue;       //Ignore blank lines
					else if(state == 0 && line.indexOf("<EventTaggerSavedProject>") == 0)     //File type should be consistant, enter loop and set state of entering outer tags
						state = 1;
					else if(state == 1 && line.indexOf("</EventTaggerSavedProject>") == 0)
						state = 0;                //Exiting <EventTaggerSavedProject> tag
						
//---------------------         Comment and version tags are ignored  -----------------     						
					else if(state == 1 && line.indexOf("<comment>") == 0)
					{}     //Ignore the comment (for internal user use)
					else if(state == 1 && line.indexOf("<version>") == 0)
					{}
						
//----------------------- The csv file name   --------------------------------						
					else if(state == 1 && line.indexOf("<csvFile>") == 0)
					{  
						// Adding 1 to "<csvFile".length() also skips the '>', so
						// "<csvFile>a.csv</csvFile>" yields "a.csv".
						String temp = line.substring("<csvFile".length()+1);                              //First char after the opening tag (note Java strings are indexed from 0)
						temp = temp.substring(0, temp.indexOf("</csvFile>"));
						temp = temp.trim();
						// addFile fills empty directory fields from the CSV location.
						// processedDirectory and retainedDirectory lines later in the file then
						// replace those values.
						addFile(temp);                                             //Reads the CSV file and sets the default directories
					}

//------------------ Process all sets option  --------------------------------------------------------------------------------------------
				else if(state == 1 && line.indexOf("<processAllSets>") == 0)
					{
						String temp = line.substring("<processAllSets".length()+1);
						temp = temp.substring(0, temp.indexOf("</processAllSets>"));
						temp = temp.trim();
						if(temp.compareToIgnoreCase("true") == 0)
							processAllAnimals.setSelected(true);
						if(temp.compareToIgnoreCase("false") == 0)
							processAllAnimals.setSelected(false);
						// Which rows become sets depends on this option, and the saved imageNumber
						// counts sets. Changing it would make that number point at a different
						// set.
						processAllAnimals.setEnabled(false);      //disable this field if they are continuing a process already started
					}
						
//----------------- The spreedsheet has a header (and generates one)   ---------------------------------------									
					else if(state == 1 && line.indexOf("<csvHeaders>") == 0)
					{
						String temp = line.substring("<csvHeaders".length()+1);
						temp = temp.substring(0, temp.indexOf("</csvHeaders>"));
						temp = temp.trim();
						if(temp.compareToIgnoreCase("true") == 0)
							csvHeaders.setSelected(true);
						if(temp.compareToIgnoreCase("false") == 0)
							csvHeaders.setSelected(false);	
					}											
					
//----------------- The processed and retainted directories if set by user   --------------------------------						
					else if(state == 1 && line.indexOf("<processedDirectory>") == 0)
					{  
						String temp = stripTagsFromLine("processedDirectory", line);										
						directories[0].setText(temp);		
					}
					else if(state == 1 && line.indexOf("<retainedDirectory>") == 0)
					{
						String temp = stripTagsFromLine("retainedDirectory", line);										
						directories[1].setText(temp);
					}
						
//----------------- The eventTagger tag names are read   --------------------------------------------------------------------------------
               else if(state == 1 && line.indexOf("<TagList>") == 0)
               {
						// makeTagTabbedPane shares this scanner and reads through </TagList>, so
						// this loop resumes on the line after the tag list. The pane is built
						// before processCSV runs, while current is still null, so no per-set
						// defaults are applied here.
						if(tagTabbedPane == null)                                            //Load custom Tag List From Project
							tagTabbedPane = makeTagTabbedPane(s, null);
					}
						
//----------------- The current tagger name  -------------------------------------------------------------
					else if(state == 1 && line.indexOf("<TaggerName>") == 0)
					{
						String temp = stripTagsFromLine("TaggerName", line);
						taggerNameField.setText(temp);	
					}	
					
//----------------- Set the field for the event or image set they were last viewing  ----------------------
					else if(state == 1 && line.indexOf("<imageNumber>") == 0)  //Tagging will start on image set continueSetNumber
					{
						// A number that does not parse leaves 0, which starts at the first set.
						continueSetNumber = 0;
						String temp = stripTagsFromLine("imageNumber", line);
						try
						{
							continueSetNumber = Integer.parseInt(temp);
						}
						catch(Exception e){}
					}
				}  
			//The tag list and temperature masks come from the project
			directories[directories.length-1].setText("");   //Do not permit user to use loadProject then still return to old TagList
			directories[directories.length-1].setEnabled(false);
			directoryButtons[directories.length-1].setEnabled(false);
			directories[directories.length-2].setText("");		//Do not permit user to use loadProject then still return to old temperature bit masks
			directories[directories.length-2].setEnabled(false);
			directoryButtons[directories.length-2].setEnabled(false);
			}
			catch(Exception e)
			{
				System.out.println("Error loading project: " + theFile.getPath() + "\n" + e);
			}
		}
	}
	
//------ stripTagsFromLine ------------------------------------------------------------	
	private String stripTagsFromLine(String tag, String line)
	{
		// tag.length()+2 skips the '<' and '>', so for "TaggerName" the 12 characters of
		// "<TaggerName>" are skipped. The line must start with the opening tag and contain the
		// closing tag, otherwise substring throws.
		String temp = line.substring(tag.length()+2);                              //First char after the opening tag (note Java strings are indexed from 0)
		temp = temp.substring(0, temp.indexOf("</" + tag + ">"));
		temp = temp.trim();
		return temp;		
	}   

//---------------------    Set Directory (Button press)
	public void setDirectory(int i)
	{
		JFileChooser fc = new JFileChooser(new File("."));
      fc.setDialogTitle("Select directory " + (i+1));
      fc.setMultiSelectionEnabled(false);
      fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		
      int result = fc.showOpenDialog(null);
      if(result == JFileChooser.APPROVE_OPTION)
         directories[i].setText(fc.getSelectedFile().getPath());
	}
//---------------------------------------------------------------------------------------------	

	public void setInputFile(int i, String title)
	{
		JFileChooser fc = new JFileChooser(new File("."));
      fc.setDialogTitle(title);
      fc.setFileFilter(new FileNameExtensionFilter("eXtensible Markup Language", "xml"));
      fc.setMultiSelectionEnabled(false);
      fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		
      int result = fc.showOpenDialog(null);
      if(result == JFileChooser.APPROVE_OPTION)
		{
         directories[i].setText(fc.getSelectedFile().getPath());
			System.out.println("File Selected: " + fc.getSelectedFile().getName());
		}
	}

//--------------   Start -----------------------------------
   public void tagImages()
   {
		// Only the processed and retained directories are checked here. Both must be given and
		// exist as directories, otherwise tagging stops with a console message.
		for(int i = 0; i < 2; i++)		//2 directories named
		{
			if(directories[i].getText().length() > 0)
			{
				File f = new File(directories[i].getText());
				System.out.print("Directory: " + f.getName());
				System.out.print(", exists = " + f.exists());
				System.out.println(", is directory = " + f.isDirectory());
				if(f.exists() && !f.isDirectory())	
				{
					System.out.println("Error for " + f.getPath());
					System.out.println("The file exists but is not a directory");
					return;
				}
				if(!f.exists())
				{
					System.out.println("Error, directory does not exist: " + f.getName());
					return;
				}
			}
			else
			{
				System.out.println("Error - no directory for " + names[i] + " directory");
				System.out.println("Aborting tagging operation");
				return;
			}
		}
//-------------- Count the number of valid files -----------------------------------------------------------------------
      System.out.println("Examining files in: " + directories[0].getText().trim());
      File indir = new File(directories[0].getText().trim());
      if(indir.exists() && indir.isDirectory())
      {
         String fileArray[] = indir.list();
         System.out.println("Openning Files ... ");
         // The first pass only counts valid files to size the list, and the second pass fills it.
         int validListIndex = 0;

         JFrame counter = new JFrame("Openning images...");
         // The bar covers two passes over the files and one step per CSV, so 100 files and 1 CSV
         // give a maximum of 201.
         JProgressBar pb = new JProgressBar(0, (2*fileArray.length) + listModel.size());
         pb.setPreferredSize(new Dimension(300,30));
         counter.add(pb);
         counter.pack();
         counter.setVisible(true);

         for(int i = 0; i < fileArray.length; i++)  //Filearray is the length of all files and directories
         {
            pb.setValue(i);
            // This runs on the event thread, so the bar is painted directly. A repaint request
            // would not be drawn until the method returns.
            pb.update(pb.getGraphics());
            File f = new File(directories[0].getText().trim() + File.separatorChar + fileArray[i].trim());  //Note filearray is 'name + extension'
            if(f.isDirectory())
               System.out.println("  Error - file \"" + fileArray[i].trim() + "\" is actually a directory, skipping file");
            else
            {
               ImageAndDate iad = new ImageAndDate(f.getName(), f.getPath(), false);
               if(iad.validFile())
                  validListIndex++;
            }
         }
//------------------   Then fill the ArrayList     ---------------------------------------
         ArrayList validList = new ArrayList(validListIndex);
         for(int i = 0; i < fileArray.length; i++)
         {
            File f = new File(directories[0].getText().trim() + File.separatorChar + fileArray[i].trim());
            if(!f.isDirectory())
            {
               pb.setValue(i + fileArray.length);
               pb.update(pb.getGraphics());
               ImageAndDate iad = new ImageAndDate(f.getName(), f.getPath(), false);
               if(iad.validFile())
                  validList.add(iad);
            }
         }

//------------------------------------ then sort it ---------------------------------------
         Collections.sort(validList);

         for(int i = 0; i < listModel.size(); i++)
         {
              pb.setValue((2 * fileArray.length) + i);
              fileName = (String) listModel.get(i);
              // Each call rebuilds head from the CSV named in fileName.
              processCSV(validList);        //Read the CSV file and run the process algorithm
         }
         counter.dispose();
      }
      else
      {
         System.out.println("Error - input directory either doesn't exist or is not a directory");
         System.out.println("Aborting copy operation");
      }
   }

//--------------------- Read and process the CSV file    --------------------------------
   public void processCSV(ArrayList validList)
   {
      // Each CSV row becomes an ImageSetForProcessing, but only when the row has an animal, is
      // unprocessed, or processAllAnimals is ticked. Fields follow headerStart: start, end, count,
      // Y/N/U, best image, x, y, average number, then four skipped fields, 12 in all. A row too
      // short for sline.next() ends the program through the catch below.
      try
      {
         String line;
         FileInputStream fis = new FileInputStream(fileName);
         Scanner s = new Scanner(fis);
         head = null;
         ImageSetForProcessing ih = null;
         while(s.hasNextLine())
         {
            line = s.nextLine();
            // This is checked on every line, so a header anywhere is skipped. That includes the
            // header of a tagged file, which also begins with headerStart.
            if(line.startsWith(headerStart))
            {
               if(s.hasNextLine())
                  line = s.nextLine();  //put line to next line
            }
            Scanner sline = new Scanner(line);
            sline.useDelimiter(",");
            String startName = sline.next();
            String endName = sline.next();
            String numberText = sline.next();

//----------------- remove stray quotes in IDRISI format   ---------------------------------------------
            if(startName.length() > 0)
            {
               if(startName.charAt(0) == '"')
                  startName = startName.substring(1);
               if(startName.charAt(startName.length()-1) == '"')
                  startName = startName.substring(0, startName.length()-1);
            }
				
            if(endName.length() > 0)
            {
               if(endName.charAt(0) == '"')
                  endName = endName.substring(1);
               if(endName.charAt(endName.length()-1) == '"')
                  endName = endName.substring(0, endName.length()-1);
            }
				
//--------------- Try to resolve case where input and output directories are different     -------------------------------------------------
            File startFile = new File(startName);
            // A path that does not exist here is rebuilt as the processed directory plus the file
            // name, so a CSV made on another machine can still match. With processed directory
            // /data/processed, "D:\cams\input\IMG1.JPG" becomes /data/processed/IMG1.JPG. A
            // Windows path is recognised by ":\" after its first character. A start name in
            // neither form ends the program.
            if(!startFile.exists() || !startFile.isFile())
            {
               if(startName.indexOf(":\\") > 0)       //Windows
                  startName = directories[0].getText().trim() + File.separatorChar + startName.substring(startName.lastIndexOf("\\")+1);
               else if(startName.indexOf("/") >= 0)   //Mac
                  startName = directories[0].getText().trim() + File.separatorChar + startName.substring(startName.lastIndexOf("/")+1);
               else
               {
                  System.out.println("-- ERROR -- The file system seems to be neither Windows or Mac style ... exiting");
                  System.exit(0);
               }
            }
				
            File endFile = new File(endName);
            if(!endFile.exists() || !endFile.isFile())
            {
               if(endName.indexOf(":\\") > 0)       //Windows
                 endName = directories[0].getText().trim() + File.separatorChar + endName.substring(endName.lastIndexOf("\\")+1);
               else if(endName.indexOf("/") >= 0)   //Mac
                  endName = directories[0].getText().trim() + File.separatorChar + endName.substring(endName.lastIndexOf("/")+1);
            }
//---------------------------------------------------------------------------------------------------
            int imageNumber = Integer.parseInt(numberText);
            int index = 0;
            boolean found = false;
            // The start image is found by exact path in the sorted list, and the set is the next
            // imageNumber images. Starting at index 10 with 5 images, the end image must be at
            // index 14. Otherwise only a warning is printed, and the set is still built.
            while(!found && index < validList.size())
            {
               ImageAndDate temp = (ImageAndDate) validList.get(index);
               if(startName.trim().compareTo(temp.getPathName().trim()) == 0)
                  found = true;
               else
                  index++;
            }
            if(found && index < validList.size())
            {
                if((index + imageNumber - 1) >= validList.size()
                   || ((ImageAndDate) validList.get(index+imageNumber-1)).getPathName().trim().compareTo(endName.trim()) != 0)
                   System.out.println("-- WARNING -- End picture " + endName + " doesn't match calculated name");
						 
                String yn = sline.next();
                int animalFound = NO_ANIMAL_FOUND;
                // Only "Y" and "U" are recognised. Any other value, including "N", counts as no
                // animal.
                if(yn.equals("Y"))  animalFound = ANIMAL_FOUND;
					 else if(yn.equals("U")) animalFound = IMAGE_UNPROCESSED_FOR_ANIMAL;
					 
                String examineName = "";
                String imageSet[] = new String[imageNumber];
                double xDir = 0.0, yDir = 0.0;
                int animalNumber = 0;
					 
					 //-------------- If this image set needs to be processed or we do all animal sets anyways.
					 boolean processSet = false;
					 if(animalFound == ANIMAL_FOUND || animalFound == IMAGE_UNPROCESSED_FOR_ANIMAL || processAllAnimals.isSelected())
					 {
						 processSet = true;
						 // For an unprocessed set the first image is examined instead of the
						 // listed best image. Only Windows-style names are rebuilt here, and a
						 // trailing quote is removed only on that path.
						 examineName = sline.next().trim();
						 if(animalFound == IMAGE_UNPROCESSED_FOR_ANIMAL)
							 examineName = startName;
						 File f = new File(examineName);
						 if(!f.exists() || !f.isFile())
						 {
							 if(examineName.indexOf(":\\") > 0)    //Windows
							 {
								 examineName = directories[0].getText().trim() + File.separatorChar + examineName.substring(examineName.lastIndexOf("\\")+1);
								 if(examineName.length() > 0 && examineName.charAt(examineName.length()-1) == '"')
									  examineName = examineName.substring(0, examineName.length()-1);
							 }
						 }
						 
						 try
                   {
                      String xDirText = sline.next();
                      String yDirText = sline.next();
                      String numberText2 = sline.next();
			              xDir = Double.parseDouble(xDirText);                 						    		 
                      yDir = Double.parseDouble(yDirText);
                      double numberValue = Double.parseDouble(numberText2);
                      // Adding 0.5 before truncation rounds halves up for non-negative values: 2.5
                      // gives 3 and 2.49 gives 2.
                      animalNumber = (int)(numberValue + 0.5);
                   }
                   catch(Exception excep)
                   { System.out.println("Error determining the direction of movement or the number of objects.\n" + excep); }

						  sline.next();         //These arbitrary arguments no longer used
						  sline.next();
                  sline.next();
                  
                  
                  sline.next();
                                 
                 // Positions past the end of validList leave null entries in imageSet.
                 for(int a = index; a < validList.size() && a < index + imageNumber; a++)
                  {
                     try
                        {
                           ImageAndDate temp = (ImageAndDate) validList.get(a);
                           imageSet[a-index] = temp.getPathName().trim();
                        }
                        catch(Exception exception)
                        { System.out.println(" -- Error in file\n" + exception); }
                  }
					 }

                // Rows that are not processed add no node. So ih is non-null whenever processSet
                // is true, and set numbers count only processed rows.
                if(head == null)
                {
						  if(processSet)                 //If processing this set or we are including all sets in output.
						  {
								// The raw line is kept so that save writes it back unchanged
								// before the tag columns.
								ih = new ImageSetForProcessing(examineName, imageSet, null, animalFound, line);
								head = ih;
						  }
				  }
				  else if(processSet)
				  {   
						ih.setNext(new ImageSetForProcessing(examineName, imageSet, ih, animalFound, line));
						ih = ih.getNext();
				  }
				  
				  if(processSet)   //ih != null
				  {
					  ih.setXDirection(xDir);
					  ih.setYDirection(yDir);
					  ih.setAnimalCount(animalNumber);
				  }
            }
            else
               System.out.println("\n\n -- ERROR -- no match found for " + imageNumber + " images starting at " + startName + " \n\n");
         }
      }
      catch(Exception e)
      {
         System.out.println("There was an error processing: " + fileName + "\n" + e);
         System.exit(1);
		}
		
		frame.dispose();   //Removes original frame

//-----------------------------------------------------------------------------------------------------------------------
//----------------- Make the tagger frame return to the set they were viewing when they saved   -----------------
		current = head;
		// A saved number n takes n-1 steps from head, so 3 shows the third set. A value of 0 or 1
		// shows the first.
		for(int i = 1; i < continueSetNumber; i++)
			current = current.getNext();
		
		String label = "Tag Event: ";
		if(current.getClassification() == NO_ANIMAL_FOUND || current.getClassification() == IMAGE_UNPROCESSED_FOR_ANIMAL)
			label = "Tag Image Set: ";
		taggerFrame = new JFrame(label + current.getImageCount() + " images in set (Set " + current.getNumber() + " of " + current.getCount() + ")");

		// Closing is left to the window listener, which asks first and warns when
		// changeSinceLastSave is set.
		taggerFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		taggerFrame.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				String question = "Are you sure you want to exit?";
				int response = JOptionPane.QUESTION_MESSAGE;
				
				if(changeSinceLastSave == true)
				{
					question = "You have unsaved changes, are you sure you want to exit?";
					response = JOptionPane.WARNING_MESSAGE;
				}
				
				int n = JOptionPane.showConfirmDialog(frame, question, "Exit?", JOptionPane.YES_NO_OPTION, response);
				if(n == JOptionPane.YES_OPTION)
				{
					System.out.println("Goodbye.");
					System.exit(0);
				}
			}
		});

//-------------------- Next the tagger frame-----------------------------------------------------------------------------------
		JPanel main = new JPanel(new BorderLayout());
		JPanel leftPanel = new JPanel(new BorderLayout());
		taggerFrame.add(main);
		main.add(leftPanel, BorderLayout.CENTER);

//----------------------- Image Panel ----------------------------------------------------------------------------------------------		
	
		examineImage = new ImagePanel(current.getExamineImage());  
		leftPanel.add(examineImage, BorderLayout.CENTER);
		examineImage.setPreferredWidth(800);
		
		JPanel previousNextPanel = new JPanel();
		leftPanel.add(previousNextPanel, BorderLayout.NORTH);		
		threeImages = new ImagePanel[3];
		JButton previousButton = new JButton("<html>Previous<p>Set</html>");
		JButton nextButton = new JButton("<html>Next<p>Set</html>");                          
		// Container.add returns its argument, so the button itself is placed in previousNextPanel.
		previousNextPanel.add(new JPanel(new GridLayout(1,1)).add(previousButton));  
		for(int i = 0; i < threeImages.length; i++)
		{
			threeImages[i] = new ImagePanel(current.getAThreeImage(i));
			threeImages[i].setPreferredWidth(200);
			previousNextPanel.add(threeImages[i]);
		}

//--------------------- Next button resizing   --------------------------------------------------------------------------------------
		nextButton.setPreferredSize(new Dimension(threeImages[0].getPreferredSize()));
		previousButton.setPreferredSize(new Dimension(threeImages[0].getPreferredSize()));
		previousNextPanel.add(nextButton);

//---------------------- Create the list of images to select from  ----------------------------------------------------------------
		imagesListModel = new DefaultListModel();
		imageNamesList = new JList(imagesListModel);
		leftPanel.add(new JScrollPane(imageNamesList), BorderLayout.WEST);
		int base = -1;
		for(int i = 0; i < current.getImageCount(); i++)
		{
			// The three preview images are wrapped in '*', and every entry shows only the part
			// after the last separator. base ends as the index of the examine image, or -1 if that
			// image is not in the set.
			if(current.getAThreeImage(0).compareTo(current.getImageName(i)) == 0)
				imagesListModel.addElement("*" + current.getImageName(i).substring(current.getImageName(i).lastIndexOf("" + File.separatorChar)+1) + "*");
			else if(current.getAThreeImage(1).compareTo(current.getImageName(i)) == 0)
				imagesListModel.addElement("*" + current.getImageName(i).substring(current.getImageName(i).lastIndexOf("" + File.separatorChar)+1) + "*");
			else if(current.getAThreeImage(2).compareTo(current.getImageName(i)) == 0)
				imagesListModel.addElement("*" + current.getImageName(i).substring(current.getImageName(i).lastIndexOf("" + File.separatorChar)+1) + "*");
			else
				imagesListModel.addElement(current.getImageName(i).substring(current.getImageName(i).lastIndexOf("" + File.separatorChar)+1));
			if(current.getExamineImage().compareTo(current.getImageName(i)) == 0)
				base = i;
		}
		imageNamesList.setSelectedIndex(base);     //Initialize with the correct index for examine image
		ListSelectionListener listSelectionListener = new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent lse)
			{
				// Clearing and refilling the model fires selection events with index -1, and the
				// range check keeps those from loading an image.
				if(imageNamesList.getSelectedIndex() >= 0 && imageNamesList.getSelectedIndex() < current.getImageCount())
					examineImage.setImage(current.getImageName(imageNamesList.getSelectedIndex()));
			}
		};
		imageNamesList.addListSelectionListener(listSelectionListener);

//------------------------ Create the Listeners for Next and Previous button ----------------------------------------------------------------------------------------------------------
		ActionListener previous = new ActionListener()       //Save current event tag settings, then show the previous set
		{
			public void actionPerformed(ActionEvent ae)
			{
				if(current.getPrev() == null)
				{}
				else
				{
					// Listeners stay off while tags are swapped, so restoring another set's tags
					// neither marks unsaved changes nor triggers setTaggerField. The old set's
					// tags must be saved before current moves. The new set's tags must be loaded
					// before the listeners come back on.
					changeListenersEnabled = false;            //temporarily disable the change listeners as tags are set
					current.saveCurrentUserTags(jListHead);
					current = current.getPrev();
					
					String label = "Tag Event: ";
					if(current.getClassification() == NO_ANIMAL_FOUND || current.getClassification() == IMAGE_UNPROCESSED_FOR_ANIMAL)
						label = "Tag Image Set: ";
					
					taggerFrame.setTitle(label + current.getImageCount() + " images in set (set " + current.getNumber() + " of " + current.getCount() + ")");
					examineImage.setImage(current.getExamineImage());
					for(int i = 0; i < threeImages.length; i++)
						threeImages[i].setImage(current.getAThreeImage(i));
					
					imagesListModel.clear();
					int base = -1;
					for(int i = 0; i < current.getImageCount(); i++)
					{
						if(current.getAThreeImage(0).compareTo(current.getImageName(i)) == 0)
							imagesListModel.addElement("*" + current.getImageName(i).substring(current.getImageName(i).lastIndexOf("" + File.separatorChar)+1) + "*");
						else if(current.getAThreeImage(1).compareTo(current.getImageName(i)) == 0)
							imagesListModel.addElement("*" + current.getImageName(i).substring(current.getImageName(i).lastIndexOf("" + File.separatorChar)+1) + "*");
						else if(current.getAThreeImage(2).compareTo(current.getImageName(i)) == 0)
							imagesListModel.addElement("*" + current.getImageName(i).substring(current.getImageName(i).lastIndexOf("" + File.separatorChar)+1) + "*");
						else
							imagesListModel.addElement(current.getImageName(i).substring(current.getImageName(i).lastIndexOf("" + File.separatorChar)+1));
						if(current.getExamineImage().compareTo(current.getImageName(i)) == 0)
							base = i;
					}
					imageNamesList.setSelectedIndex(base);
					
//-------------- Update the tab options to reflect tags set for this Image set.   --------------------------------					
					current.setTagOptions(jListHead);
					changeListenersEnabled = true;                     //Re-enable change listeners after setting the tags from the new image set   
					tagTabbedPane.setSelectedIndex(0);      //Select the main tab
					// The focus target is the first component of the first tag panel on the main
					// tab. The path runs JScrollPane, JViewport, tab panel, tag panel. An empty
					// tab makes getComponent throw, and that is ignored.
					try
					{
					((JPanel) ((JPanel) ((JViewport) ((JScrollPane)tagTabbedPane.getComponentAt(0)).getComponent(0)).getComponent(0)).getComponent(0)).getComponent(0).requestFocusInWindow(); //as all panels in ScrollPane.getView()
				}
				catch(Exception e)
					{}
				}
			}
		};
		previousButton.addActionListener(previous);  
		
		ActionListener nextAction = new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				if(current.getNext() == null)
				{}
				else
				{
					changeListenersEnabled = false;
					current.saveCurrentUserTags(jListHead);
					current = current.getNext();
					
					String label = "Tag Event: ";
					if(current.getClassification() == NO_ANIMAL_FOUND || current.getClassification() == IMAGE_UNPROCESSED_FOR_ANIMAL)
						label = "Tag Image Set: ";
					
					taggerFrame.setTitle(label + current.getImageCount() + " images in set (Set " + current.getNumber() + " of " + current.getCount() + ")");
					examineImage.setImage(current.getExamineImage());
					for(int i = 0; i < threeImages.length; i++)
						threeImages[i].setImage(current.getAThreeImage(i));
					
					imagesListModel.clear();
					int base = -1;
					for(int i = 0; i < current.getImageCount(); i++)
					{
						if(current.getAThreeImage(0).compareTo(current.getImageName(i)) == 0)
							imagesListModel.addElement("*" + current.getImageName(i).substring(current.getImageName(i).lastIndexOf("" + File.separatorChar)+1) + "*");
						else if(current.getAThreeImage(1).compareTo(current.getImageName(i)) == 0)
							imagesListModel.addElement("*" + current.getImageName(i).substring(current.getImageName(i).lastIndexOf("" + File.separatorChar)+1) + "*");
						else if(current.getAThreeImage(2).compareTo(current.getImageName(i)) == 0)
							imagesListModel.addElement("*" + current.getImageName(i).substring(current.getImageName(i).lastIndexOf("" + File.separatorChar)+1) + "*");
						else
							imagesListModel.addElement(current.getImageName(i).substring(current.getImageName(i).lastIndexOf("" + File.separatorChar)+1));
						if(current.getExamineImage().compareTo(current.getImageName(i)) == 0)
							base = i;
					}
					imageNamesList.setSelectedIndex(base);
					
//------------------------- Retrieve Past Tag Settings -----------------------------------------------------------------------------
					current.setTagOptions(jListHead);						//Set the options to those selected for this set
					changeListenersEnabled = true;
					tagTabbedPane.setSelectedIndex(0);
					try
					{
						((JPanel) ((JPanel) ((JViewport) ((JScrollPane) tagTabbedPane.getComponentAt(0)).getComponent(0)).getComponent(0)).getComponent(0)).getComponent(0).requestFocusInWindow(); //as all panels in ScrollPane.getView()
					}
					catch(Exception e)
					{}
				}				
			}
		};
		nextButton.addActionListener(nextAction); 
		
		threeImages[0].addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent ae)
			{
				examineImage.setImage(current.getAThreeImage(0));
				int index = -1;
				for(int i = 0; i < current.getImageCount(); i++)
					if(current.getAThreeImage(0).compareTo(current.getImageName(i)) == 0)
						index = i;
				
				imageNamesList.setSelectedIndex(index);
			}
		});
		threeImages[1].addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent ae)
			{
				examineImage.setImage(current.getAThreeImage(1));
				int index = -1;
				for(int i = 0; i < current.getImageCount(); i++)
					if(current.getAThreeImage(1).compareTo(current.getImageName(i)) == 0)
						index = i;
				
				imageNamesList.setSelectedIndex(index);
			}
		});
		threeImages[2].addActionListener(new ActionListener()  
		{
			public void actionPerformed(ActionEvent ae)
			{
				examineImage.setImage(current.getAThreeImage(2));
				int index = -1;
				for(int i = 0; i < current.getImageCount(); i++)
					if(current.getAThreeImage(2).compareTo(current.getImageName(i)) == 0)
						index = i;
				
				imageNamesList.setSelectedIndex(index);
			}
		});
		
//------------------------------- Zooming and un-Zooming the main image -----------------------------------------------------------------------------------
		MouseListener zoomListener = new MouseListener()    //These are for viewing the single large picture in the centre
		{
			public void mouseClicked(MouseEvent e) 
			{
				examineImage.zoom(e.getX(), e.getY()); 
			}
			public void mouseEntered(MouseEvent e){}
			public void mouseExited(MouseEvent e){}
			public void mousePressed(MouseEvent e){}
			public void mouseReleased(MouseEvent e){}
		};
		examineImage.addMouseListener(zoomListener);

//------------------------------- End zooming behaviour -----------------------------------------------------------------------------------

//------------------- Extract the Temperature bit Masks ---------------------------------------------------------
		temperatureLocationHead = null;	
		TemperatureLocationList temperatureLocationTail = null; 
		symbolHead = null;
		SymbolList symbolTail = null;
		try
		{
//----------- Read the XML file etc. -------------------------------------------
			Scanner xmlReader;
			if(directories[names.length-2].getText().trim().length() > 0)     //the last 2 is TemperatureMasks
				xmlReader = new Scanner(new File(directories[names.length-2].getText().trim()));  
			else
				xmlReader = new Scanner("");            //No user-specified temperature masks file
			
			
//------------ State variable, temporary values ---------------------------------------
		int state = 0, x = -1, y = -1, width = -1, height = -1;
		String line = null, symbolName = null, symbolPattern = null;
			if(xmlReader.hasNext())
				line = xmlReader.nextLine().trim();
			while(xmlReader.hasNext())
			{
				if(line.length() == 0)	//ignore blank lines
				{}
//---------------- Interpreting the xml file    --------------------------------------						
				else if(state == 0 && line.indexOf("<TemperatureImage>") == 0)
				{
					state = 1;                            //Ignore what comes before <TemperatureImage> 
				}
				else if(state == 1 && line.indexOf("</TemperatureImage>") == 0)
				{
					state = 0;
				}
				else if(state == 1 && line.indexOf("<Location>") == 0)
				{
					state = 2;
				}
				else if(state == 2 && line.indexOf("</Location>") == 0)
				{
					if(temperatureLocationHead == null)
					{
						temperatureLocationHead = new TemperatureLocationList(x, y, width, height);
						temperatureLocationTail = temperatureLocationHead;
					}
					else
					{
						temperatureLocationTail.setNext(new TemperatureLocationList(x, y, width, height));
						temperatureLocationTail = temperatureLocationTail.getNext();
					}
					// Reset so each location is built only from its own fields; a missing field
					// stays -1.
					x = y = width = height = -1;
					state = 1;
				}
				else if(state == 1 && line.indexOf("<Symbol>") == 0)
				{
					state = 3;
				}
				else if(state == 3 && line.indexOf("</Symbol>") == 0)
				{
					if(symbolHead == null)
					{
						symbolHead = new SymbolList(symbolName, symbolPattern);
						symbolTail = symbolHead;
					}
					else
					{
						symbolTail.setNext(new SymbolList(symbolName, symbolPattern));
						symbolTail = symbolTail.getNext();
					}
					symbolName = symbolPattern = null;
					state = 1;
				}
				else if(state == 1 && line.indexOf("<CameraBrand>") == 0)
				{
					String temp = line.substring("<CameraBrand>".length());
					while(temp.indexOf("</CameraBrand>") < 0)
						temp = temp + xmlReader.nextLine().trim();
					temp = temp.substring(0, temp.indexOf("</CameraBrand>"));
				}
				else if(state == 1 && line.indexOf("<CameraName>") == 0)
				{
					String temp = line.substring("<CameraName>".length());
					while(temp.indexOf("</CameraName>") < 0)
						temp = temp + xmlReader.nextLine().trim();
					temp = temp.substring(0, temp.indexOf("</CameraName>"));
				}
				else if(state == 1 && line.indexOf("<ErrorsAllowed>") == 0)
				{
					String temp = line.substring("<ErrorsAllowed>".length());
					while(temp.indexOf("</ErrorsAllowed>") < 0)
						temp = temp + xmlReader.nextLine().trim();
					// A value that does not parse ends reading through the catch below, and the
					// locations and symbols read so far are kept.
					temperatureBitErrorsAllowed = Integer.parseInt(temp.substring(0, temp.indexOf("</ErrorsAllowed>")));
				}
				else if(state == 2 && line.indexOf("<Name>") == 0)
				{
					String temp = line.substring("<Name>".length());
					while(temp.indexOf("</Name>") < 0)
						temp = temp + xmlReader.nextLine().trim();
					String name = temp.substring(0, temp.indexOf("</Name>"));
				}
				else if(state == 2 && line.indexOf("<X>") == 0)
				{
					String temp = line.substring("<X>".length());
					while(temp.indexOf("</X>") < 0)
						temp = temp + xmlReader.nextLine().trim();
					x = Integer.parseInt(temp.substring(0, temp.indexOf("</X>")));
				}
				else if(state == 2 && line.indexOf("<Y>") == 0)
				{
					String temp = line.substring("<Y>".length());
					while(temp.indexOf("</Y>") < 0)
						temp = temp + xmlReader.nextLine().trim();
					y = Integer.parseInt(temp.substring(0, temp.indexOf("</Y>")));
				}
				else if(state == 2 && line.indexOf("<Width>") == 0)
				{
					String temp = line.substring("<Width>".length());
					while(temp.indexOf("</Width>") < 0)
						temp = temp + xmlReader.nextLine().trim();
					width = Integer.parseInt(temp.substring(0, temp.indexOf("</Width>")));		}
				else if(state == 2 && line.indexOf("<Height>") == 0)
				{
					String temp = line.substring("<Height>".length());
					while(temp.indexOf("</Height>") < 0)
						temp = temp + xmlReader.nextLine().trim();
					height = Integer.parseInt(temp.substring(0, temp.indexOf("</Height>")));
				}
				else if(state == 3 && line.indexOf("<Name>") == 0)			//Symbol name and pattern
				{
					String temp = line.substring("<Name>".length());
					while(temp.indexOf("</Name>") < 0)
						temp = temp + xmlReader.nextLine().trim();
					symbolName = temp.substring(0, temp.indexOf("</Name>"));
				}
				else if(state == 3 && line.indexOf("<Pattern>") == 0)
				{
					String temp = line.substring("<Pattern>".length());
					while(temp.indexOf("</Pattern>") < 0)
						temp = temp + xmlReader.nextLine().trim();
					symbolPattern = temp.substring(0, temp.indexOf("</Pattern>"));
				}				
//------------ Successfully read -------------------------------------------------				
				
				line = xmlReader.nextLine().trim();
			}		
		}
		catch(Exception e)
		{
			System.out.println("Error reading the temperature bit xml file\n" + e);
		}
//-------------------- Now setting up the tagging customization frame ---------------------------
		
		if(tagTabbedPane == null)                                         //Tag panel not yet made by loading a project
			tagTabbedPane = this.makeTagTabbedPane(null, nextAction);
		else
		{
			// A pane built while loading a project got a null nextAction, so its next buttons only
			// gain the listener here.
			if(nextButtons != null)     //Set addActionListener for each nextButton to nextAction
			{
				for(int i = 0; i < nextButtons.length; i++)
					nextButtons[i].addActionListener(nextAction);
			}
		}
		
		main.add(tagTabbedPane, BorderLayout.EAST);
		
//------------------ Process the Information for each Tag, setting the defaults to be the ImageSetForProcessing attributes ---------------------------	
	//Load the image classification information, only for sets that do not have tags yet	
		String warnings20 = "";
		int numberForWarnings = 0;
		
		int count = 0;
		for(ImageSetForProcessing temp = head; temp != null; temp = temp.getNext())
			count++;
			
		JFrame progressBarFrame = new JFrame("Initializing Image Set Data...");
		JProgressBar jpb = new JProgressBar(0, count);	
		jpb.setPreferredSize(new Dimension(300,30));
		progressBarFrame.add(jpb);
		progressBarFrame.pack();
		progressBarFrame.setVisible(true);
	
		count = 0;
		
		// Gives every set without a tag list one entry per tag, in jListHead order, each starting
		// as "". Count, direction and temperature tags are then prefilled from the detector
		// results. Tagger ID and other tags stay empty.
		for(ImageSetForProcessing temp = head; temp != null; temp = temp.getNext())
		{
			jpb.setValue(count++);
			jpb.update(jpb.getGraphics());
			StringList tagsForThisSet = null;
			JListList jtemp = jListHead;
			// Sets that already hold tags keep them untouched.
			if(temp.getTagList() != null)  //Sets that already have tags keep them
			{
				jtemp = null;
			}
			
			while(jtemp != null)
			{
//------------ tagsForThisSet is the current tag being set ---------------------------			
				if(tagsForThisSet == null)
				{
					tagsForThisSet = new StringList(new String(""));
					temp.setTagList(tagsForThisSet);
				}
				else
				{
					tagsForThisSet.setNext(new StringList(new String("")));
					tagsForThisSet = tagsForThisSet.getNext();
				}
				
//------------------- then depending on what type of tag it is	-------------------------------
				if(jtemp.countTag())
				{
					// Text and number tags take the count directly. List tags take it only when an
					// option's text equals the count, so count 3 selects option "3". Non-numeric
					// options are skipped.
					if(jtemp.containsNumberField() || jtemp.containsTextField())
					{
						tagsForThisSet.set("" + temp.getAnimalCount());
					} 
					else{   
						for(int i = 0; i < jtemp.getJList().getModel().getSize(); i++)
						{
							try
							{
								if(Integer.parseInt("" + jtemp.getJList().getModel().getElementAt(i)) == temp.getAnimalCount())
									tagsForThisSet.set("" + temp.getAnimalCount());
							}
							catch(NumberFormatException nfe){}
						}
					}
				}	
				else if(jtemp.directionTag())
				{
					// Direction gets a default only for sets with an animal found. Options are
					// used by position: 0 for a negative x direction, 1 for positive and 2 for
					// zero. A direction tag list therefore needs at least three options in that
					// order.
					if(temp.getClassification() == ANIMAL_FOUND)
					{
						if(temp.getXDirection() < 0.0)
							tagsForThisSet.set("" + jtemp.getJList().getModel().getElementAt(0));
						else if(temp.getXDirection() > 0.0)
							tagsForThisSet.set("" + jtemp.getJList().getModel().getElementAt(1));
						else
							tagsForThisSet.set("" + jtemp.getJList().getModel().getElementAt(2));
					}
				}
				else if(jtemp.temperatureTag())
				{
					try 
					{
						String temperatureString;
						if(temp.getExamineImage() == null || temp.getExamineImage().length() == 0)
							temperatureString = this.findTemperature(temp.getImageName(0));
						else
							temperatureString = this.findTemperature(temp.getExamineImage());
		
						if(temperatureString != null && temperatureString.length() > 0)
							tagsForThisSet.set(temperatureString);
						else
							tagsForThisSet.set("");              //Ensure non-null
					}
					catch(Exception e)
					{
						// Every failure is counted, but only the first four are described.
						numberForWarnings++;
						if(numberForWarnings < 5)
						{
							if(temp.getExamineImage() != null && temp.getExamineImage().length() != 0) 
								warnings20 += "Warning, unable to determine temperature for " + temp.getExamineImage() + "\n" + e + "\n";
							else
								warnings20 += "Warning, unable to determine Temperature for " + temp.getImageName(0) + "\n" + e + "\n";
						}
					}
				}
				else if(jtemp.taggerIDTag())
				{
				}
				
				jtemp = jtemp.getNext();
			}
		}
//------------------  Finish by displaying all warnings   ------------------------------------------------
		if(numberForWarnings > 5)
			System.out.println("Warning, there were " + numberForWarnings + " sets with errors determining temperature\n\n" + warnings20 + "\n...\n");
		else if(numberForWarnings > 0)
			System.out.println(warnings20);

		progressBarFrame.dispose();
		
		current.setTagOptions(jListHead);
		
		JButton save = new JButton("Save");
		main.add(save, BorderLayout.SOUTH);
		ActionListener saveAction = new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				System.out.println("Saving file ...");
				current.saveCurrentUserTags(jListHead);		//Store the tags of the set being viewed before saving
				
				// "/d/run1.csv" and "/d/run1_tagged.csv" both default to "/d/run1_tagged.csv".
				// Only the first ".csv" and the first "_tagged" are cut.
				String defaultName = fileName;
				if(defaultName.indexOf(".csv") > 0)
					defaultName = defaultName.substring(0, defaultName.indexOf(".csv"));
				if(defaultName.indexOf("_tagged") > 0)
					defaultName = defaultName.substring(0, defaultName.indexOf("_tagged"));
				defaultName = defaultName + "_tagged.csv";
				// The chooser opens in the folder of the default name, so fileName must contain a
				// separator.
				JFileChooser fileSelector = new JFileChooser(defaultName.substring(0, defaultName.lastIndexOf(""+File.separatorChar)));
				fileSelector.setDialogTitle("Save tagged CSV file");
				fileSelector.setFileFilter(new FileNameExtensionFilter("Comma-Separated values", "csv"));
				fileSelector.setMultiSelectionEnabled(false);
				fileSelector.setSelectedFile(new File(defaultName));
				
				int returnVal = fileSelector.showSaveDialog(null);
				File f = null;
				if(returnVal == JFileChooser.APPROVE_OPTION)
				{
					f = fileSelector.getSelectedFile();

//-------------- check to see if file overwriting is being executed (and if so that is acceptable) --------------------
					int response = -1;
					// Writing over the input file is allowed only when it is already named
					// "_tagged.csv", and even then only after confirmation. A save never replaces
					// the detector's own CSV. Any other existing file also needs confirmation.
					if((fileName.indexOf("_tagged.csv") > 5) && f.equals(new File(fileName)))
					{
						response = JOptionPane.showConfirmDialog(null, "File exists, over-write file?", "Warning", JOptionPane.YES_NO_OPTION);
						if(response == JOptionPane.NO_OPTION)
						{
							JOptionPane.showMessageDialog(null, "Operation cancelled, no data was saved", "Warning", JOptionPane.WARNING_MESSAGE);
							return;
						}
					}
					else
					{
						if(f.equals(new File(fileName)))
						{
							System.out.println("Error - same filename");
							JOptionPane.showMessageDialog(null, "Save aborted - same name as input CSV file", "Error", JOptionPane.ERROR_MESSAGE);
							return;
						}
							
						if(f.exists())
						{
							response = JOptionPane.showConfirmDialog(null, "File exists, over-write file?", "Warning", JOptionPane.YES_NO_OPTION);
							if(response == JOptionPane.NO_OPTION)
							{
								JOptionPane.showMessageDialog(null, "Operation cancelled, no data was saved", "Warning", JOptionPane.WARNING_MESSAGE);
								return;
							}
						}
					}
					
					String file = f.getPath();
					
					int count = 0;
					try
					{
						PrintWriter fw = new PrintWriter(file);
						
						
//----------------- First write the headers   --------------------------------------------------------------
						if(csvHeaders.isSelected()) 
							fw.println(headerString);
							
						ImageSetForProcessing temp = head;
						while(temp != null)
						{
							// Each row is the original line followed by one value per tag, in
							// header order.
							fw.print("" + temp.getLine());     //Print the line out as it was originally
							StringList tagEntries = temp.getTagList();
							while(tagEntries != null)
							{
								fw.print("," + tagEntries.get());
								tagEntries = tagEntries.getNext();
							}
							fw.println("");
							temp = temp.getNext();
							count++;
						}
						fw.flush();
						fw.close();
						System.out.println("Completed saving " + count + " sets to file \"" + file + "\"");
						// Cleared once the CSV is written, whether or not the project is saved
						// too.
						changeSinceLastSave = false;
					}
					catch(FileNotFoundException fne)
					{
						JOptionPane.showMessageDialog(null, "There was an error saving the file, " + count + " sets were written.", "Error Saving", JOptionPane.WARNING_MESSAGE);
						System.out.println("Error saving file\n" + fne);
					}
					
					
					//Then save the project file
					String defaultProjectName = file;	
					if(defaultProjectName.indexOf(".csv") > 0)
						defaultProjectName = defaultProjectName.substring(0, defaultProjectName.indexOf(".csv"));
					if(defaultProjectName.indexOf("_tagged") > 0)
						defaultProjectName = defaultProjectName.substring(0, defaultProjectName.indexOf("_tagged"));
					defaultProjectName = defaultProjectName + ".tagger";
					fileSelector = new JFileChooser(defaultProjectName.substring(0, defaultProjectName.lastIndexOf(""+File.separatorChar)));
					fileSelector.setDialogTitle("Save EventTagger project");
					fileSelector.setFileFilter(new FileNameExtensionFilter("Event Tagger Project", "tagger"));
					fileSelector.setMultiSelectionEnabled(false);
					fileSelector.setSelectedFile(new File(defaultProjectName));
					
					
					returnVal = fileSelector.showSaveDialog(null);
					f = null;
					if(returnVal == JFileChooser.APPROVE_OPTION)
					{
						f = fileSelector.getSelectedFile();
//------------------------  If the project file exists, ask before overwriting ---------------------------------------------
						
						response = -1;
						
						if(f.exists())
						{
							response = JOptionPane.showConfirmDialog(null, "Project file exists, over-write file?", "Warning", JOptionPane.YES_NO_OPTION);
							if(response == JOptionPane.NO_OPTION)
							{
								JOptionPane.showMessageDialog(null, "Operation cancelled, only csv file was saved, not the project", "Warning", JOptionPane.WARNING_MESSAGE);
								return;
							}
						}
						
//------------------------  Output the saved project file if selected. ---------------------------------------------
						
						String projectFile = f.getPath();	
						
						try
						{
							PrintWriter fw = new PrintWriter(projectFile);
							fw.println("<EventTaggerSavedProject>");
							
							fw.println("\t<comment>This is an automatically generated file by EventTagger" +
											"file not intended for user editing</comment>");
							fw.println("\t<comment>Most xml entries require the opening and closing tag on the same line</comment>");
//------------------- Creation Date --------------------------							
							fw.print("\t<comment>Creation Date: ");
							try
							{
								Date date = new Date();
								SimpleDateFormat myDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
								fw.print("" + myDate.format(date));
							}
							catch(Exception e){}
							fw.println("</comment>");
							
							fw.println("\t<version>1.0</version>");
							fw.println("");
							// Points at the tagged CSV just written, so continuing the project
							// reloads the tagged rows.
							fw.println("\t<csvFile>" + file + "</csvFile>");    //The csv file read by loadProject
							fw.println("");
//--------------- Processed and retainted   ------------------------------------------------------------
							fw.println("\t<comment>processed and retained directories should be specified after the csvFile or they may be overwritten</comment>");
							fw.println("\t<processedDirectory>" + directories[0].getText().trim() + "</processedDirectory>");
							fw.println("\t<retainedDirectory>" + directories[1].getText().trim() + "</retainedDirectory>");
							fw.println("");
//-------------------------- 
							fw.println("\t<comment>valid options for processAllSets are true or false</comment>");
							fw.print("\t<processAllSets>");
							if(processAllAnimals.isSelected())
								fw.print("true");
							else
								fw.print("false");
							fw.println("</processAllSets>");
							fw.println("");
//-------------------------- 
							fw.println("\t<comment>valid options for csvHeaders are true and false</comment>");
							fw.print("\t<csvHeaders>");
							if(csvHeaders.isSelected())
								fw.print("true");
							else
								fw.print("false");
							fw.println("</csvHeaders>");
							fw.println("");
//------------------- The tag name lists (additional event tagging features etc. are purely defined by the TagList)   ------------------------								
							fw.println("\t<TagList>");       //Gather user (Tagger) TagList
							
							JListList jtemp = jListHead;
							while(jtemp != null)
							{
								fw.println("\t\t<Tag>");
								fw.println("\t\t\t<CategoryName>" + jtemp.getCategoryName() + "</CategoryName>");
								fw.print("\t\t\t<Meaning>");
								fw.print("" + ((JPanel) jtemp.getComponent().getParent()).getToolTipText());
								fw.println("</Meaning>");
								
								String priorityString = null;
								// A tag's component sits in its tag panel, whose parent is a tab
								// panel. That tab panel is reached through the JScrollPane and its
								// JViewport, and it decides which priority is written.
								JPanel mainPanel = (JPanel)((JViewport) ((JScrollPane)tagTabbedPane.getComponentAt(0)).getComponent(0)).getComponent(0);
								if(jtemp.getComponent().getParent().getParent() == mainPanel)
								{
									priorityString = "<Priority>main</Priority>";
								}
									
								JPanel secondaryPanel = (JPanel)((JViewport) ((JScrollPane)tagTabbedPane.getComponentAt(1)).getComponent(0)).getComponent(0);  //JScrollPane -> View
								if(jtemp.getComponent().getParent().getParent() == secondaryPanel)       //Also need to account for JScrollPane
								{
									priorityString = "<Priority>secondary</Priority>";
								}
		
								if(tagTabbedPane.getTabCount() > 2)
								{
									JPanel tertiaryPanel = (JPanel)((JViewport) ((JScrollPane)tagTabbedPane.getComponentAt(2)).getComponent(0)).getComponent(0);
									if(jtemp.getComponent().getParent().getParent() == tertiaryPanel)
									{
										priorityString = "<Priority>tertiary</Priority>";
									}
								}
								
								
								if(jtemp.containsTextField())
								{
									fw.println("\t\t\t<TextField>true</TextField>");
									if(jtemp.taggerIDTag())
									{
										fw.println("\t\t\t<TaggerIDTag>true</TaggerIDTag>");
									}
									fw.println("\t\t\t" + priorityString);
								}
								else if(jtemp.containsNumberField())
								{
									SpinnerNumberModel snm = (SpinnerNumberModel)((JSpinner) jtemp.getComponent()).getModel();
									fw.println("\t\t\t<Number>");
									fw.println("\t\t\t\t<Minimum>" + snm.getMinimum() + "</Minimum>");
									fw.println("\t\t\t\t<Maximum>" + snm.getMaximum() + "</Maximum>");
									fw.println("\t\t\t\t<Increment>" + snm.getStepSize() + "</Increment>");
									fw.println("\t\t\t</Number>");
									fw.println("\t\t\t" + priorityString);
								}
								else
								{ 
									ListModel options = jtemp.getJList().getModel();
									for(int i = 0; i < options.getSize(); i++)
									{
										fw.println("\t\t\t<OptionName>" + options.getElementAt(i) + "</OptionName>");
									}
									fw.println("\t\t\t" + priorityString);
									// A JList reports 8 visible rows unless told otherwise, so
									// this line is also written for list tags that never gave
									// VisibleRows.
									if(jtemp.getJList().getVisibleRowCount() > 0)
										fw.println("\t\t\t<VisibleRows>" + jtemp.getJList().getVisibleRowCount() + "</VisibleRows>");
								}
								fw.println("\t\t</Tag>");
								jtemp = jtemp.getNext();                   //next tag saved for this image set
							}
							fw.println("\t</TagList>");
							fw.println("");
							fw.println("\t<comment>Which image was the user looking at when they saved - go back to that one</comment>");
							// loadProject reads this back into continueSetNumber.
							fw.println("\t<imageNumber>" + current.getNumber() + "</imageNumber>");
							fw.println("\t<TaggerName>" + taggerNameField.getText().trim() + "</TaggerName>");
								
							fw.println("</EventTaggerSavedProject>");
																
							fw.flush();
							fw.close();
							System.out.println("Completed saving project to file: " + projectFile);
						}
						catch(FileNotFoundException fne)
						{}
					}
					else
						System.out.println("User cancelled save project operations, only csv file was saved.");
//-------------------- End of user selecting a destination  ---------------------------------------------------------------------
					
				}
				else
					System.out.println("User cancelled save operations, no data was saved.");
				
				
				}
		};
		save.addActionListener(saveAction);
		
		taggerFrame.pack();
      taggerFrame.setVisible(true);		
		// setTagOptions and the frame set-up above run with the change listeners enabled. Clearing
		// the flag here keeps the set shown first from counting as edited.
		changeSinceLastSave = false;  //Should be set false here after taggerframe and components constructed
		
//------------------------ Menu Bar    ---------------------------
		JMenuBar menuBar = new JMenuBar();
		
		JMenu fileMenu = new JMenu("File");
		fileMenu.setMnemonic(KeyEvent.VK_F);
		menuBar.add(fileMenu);
			
		JMenu navigationMenu = new JMenu("Navigation");
		navigationMenu.setMnemonic(KeyEvent.VK_N);
		menuBar.add(navigationMenu);
		
		JMenu focusMenu = new JMenu("Focus");
		focusMenu.setMnemonic(KeyEvent.VK_O);
		menuBar.add(focusMenu);
		
//------------------ File menu -----------------
		JMenuItem saveItem = new JMenuItem("Save", KeyEvent.VK_S);
		saveItem.setAccelerator(KeyStroke.getKeyStroke("control S"));
		fileMenu.add(saveItem);
		saveItem.addActionListener(saveAction);		
			
		JMenuItem exit = new JMenuItem("Exit", KeyEvent.VK_X);
		fileMenu.add(new JSeparator());
		fileMenu.add(exit);
		exit.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			 {
				String question = "Are you sure you want to exit?";
				int response = JOptionPane.QUESTION_MESSAGE;
				
				if(changeSinceLastSave == true)
				{
					question = "You have unsaved changes, are you sure you want to exit?";
					response = JOptionPane.WARNING_MESSAGE;
				}
				
				int n = JOptionPane.showConfirmDialog(frame, question, "Exit?", JOptionPane.YES_NO_OPTION, response);
				if(n == JOptionPane.YES_OPTION)
				{
					System.out.println("Goodbye.");
					System.exit(0);
				}
			}
		});
		
//------------------ Navigate menu -----------------
		JMenuItem previousItem = new JMenuItem("Previous image set", KeyEvent.VK_P);
		JMenuItem jumpItem = new JMenuItem("Jump to set", KeyEvent.VK_J);
		JMenuItem nextItem = new JMenuItem("Next image set", KeyEvent.VK_N);
		navigationMenu.add(previousItem);
		navigationMenu.add(jumpItem);
		navigationMenu.add(nextItem);
		
		previousItem.addActionListener(previous);
		nextItem.addActionListener(nextAction);
		
		previousItem.setAccelerator(KeyStroke.getKeyStroke("control P"));
		nextItem.setAccelerator(KeyStroke.getKeyStroke("control N"));
		
		jumpItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				String number = JOptionPane.showInputDialog(frame, "Enter set number", "Jump to set", JOptionPane.QUESTION_MESSAGE);
				if(number != null)
				{
					try
					{
						int i = Integer.parseInt(number.trim());
						if(i > ImageSetForProcessing.getCount())
						{
							System.out.println("Error, there are not that many image sets");
						}
						else if(i < 1)
						{
							System.out.println("Please select at least image set 1 (or greater)");
						}
						else
						{
							//Do everything that the next and previous listeners do, but set current to head and then move
							current.saveCurrentUserTags(jListHead);
							current = head;
							for(int j = 1; j < i; j++)
								current = current.getNext();
							changeListenersEnabled = false;
							String label = "Tag Event: ";
							if(current.getClassification() == NO_ANIMAL_FOUND || current.getClassification() == IMAGE_UNPROCESSED_FOR_ANIMAL)
								label = "Tag Image Set: ";
							
							taggerFrame.setTitle(label + current.getImageCount() + " images in set (set " + current.getNumber() + " of " + current.getCount() + ")");
							examineImage.setImage(current.getExamineImage());
							for(int k = 0; k < threeImages.length; k++)
									threeImages[k].setImage(current.getAThreeImage(k));
								
								imagesListModel.clear();
								int base = -1;
								for(int k = 0; k < current.getImageCount(); k++)
								{
									if(current.getAThreeImage(0).compareTo(current.getImageName(k)) == 0)
										imagesListModel.addElement("*" + current.getImageName(k).substring(current.getImageName(k).lastIndexOf("" + File.separatorChar)+1) + "*");
									else if(current.getAThreeImage(1).compareTo(current.getImageName(k)) == 0)
										imagesListModel.addElement("*" + current.getImageName(k).substring(current.getImageName(k).lastIndexOf("" + File.separatorChar)+1) + "*");
									else if(current.getAThreeImage(2).compareTo(current.getImageName(k)) == 0)
										imagesListModel.addElement("*" + current.getImageName(k).substring(current.getImageName(k).lastIndexOf("" + File.separatorChar)+1) + "*");
									else
										imagesListModel.addElement(current.getImageName(k).substring(current.getImageName(k).lastIndexOf("" + File.separatorChar)+1));
									if(current.getExamineImage().compareTo(current.getImageName(k)) == 0)
										base = k;
								}
								imageNamesList.setSelectedIndex(base);
								current.setTagOptions(jListHead);
								changeListenersEnabled = true;
								try
								{
									((JPanel) ((JPanel) ((JViewport) ((JScrollPane) tagTabbedPane.getComponentAt(0)).getComponent(0)).getComponent(0)).getComponent(0)).getComponent(0).requestFocusInWindow(); //as all panels in ScrollPane.getView()
								}
								catch(Exception e)
								{}
						}
					}
					catch(Exception e)
					{
						System.out.println("Unable to convert input string to number");
					}
				}
				
			}
		});
		
		JMenuItem mainFocusItem = new JMenuItem("Focus on main tab", KeyEvent.VK_M);
		JMenuItem mainFocusItem2 = new JMenuItem("Focus on main tab");
		JMenuItem secondaryFocusItem = new JMenuItem("Focus on secondary tab", KeyEvent.VK_S);
		focusMenu.add(mainFocusItem);
		focusMenu.add(mainFocusItem2);
		focusMenu.add(secondaryFocusItem);
	
		mainFocusItem.setAccelerator(KeyStroke.getKeyStroke("control M"));
		mainFocusItem2.setAccelerator(KeyStroke.getKeyStroke("control 1"));
		secondaryFocusItem.setAccelerator(KeyStroke.getKeyStroke("control 2"));
		
		ActionListener manageTabFocus = new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				tagTabbedPane.setSelectedIndex(0);
				try
				{
					((JPanel) ((JPanel) ((JViewport) ((JScrollPane)tagTabbedPane.getComponentAt(0)).getComponent(0)).getComponent(0)).getComponent(0)).getComponent(0).requestFocusInWindow(); //as all panels in ScrollPane.getView()
				}
				catch(Exception e)
				{}
			}
		};
		mainFocusItem.addActionListener(manageTabFocus);
		mainFocusItem2.addActionListener(manageTabFocus);
		secondaryFocusItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				tagTabbedPane.setSelectedIndex(1);
				try
				{
					((JPanel) ((JPanel) ((JViewport) ((JScrollPane)tagTabbedPane.getComponentAt(1)).getComponent(0)).getComponent(0)).getComponent(0)).getComponent(0).requestFocusInWindow(); //as all panels in ScrollPane.getView()
				}
				catch(Exception e)
				{}
			}
		});
		
		if(tagTabbedPane.getTabCount() > 2)
		{
			JMenuItem tertiaryFocusItem = new JMenuItem("Focus on tertiary tab", KeyEvent.VK_T);
			focusMenu.add(tertiaryFocusItem);
			
			tertiaryFocusItem.setAccelerator(KeyStroke.getKeyStroke("control 3"));
			
			tertiaryFocusItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					tagTabbedPane.setSelectedIndex(2);
					try
					{
						((JPanel) ((JPanel) ((JViewport) ((JScrollPane)tagTabbedPane.getComponentAt(2)).getComponent(0)).getComponent(0)).getComponent(0)).getComponent(0).requestFocusInWindow(); //as all panels in ScrollPane.getView()
					}
					catch(Exception e)
					{}
				}
			});
		}
		
		JMenuItem imageListFocusItem = new JMenuItem("Focus on image list", KeyEvent.VK_I);
		focusMenu.add(imageListFocusItem);
		imageListFocusItem.setAccelerator(KeyStroke.getKeyStroke("control I"));
		imageListFocusItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				try
				{
					imageNamesList.requestFocusInWindow();
				}
				catch(Exception e)
				{}
			}			
		});
		
		
		taggerFrame.setJMenuBar(menuBar);
		tagTabbedPane.setSelectedIndex(0);
		try
		{
			((JPanel) ((JPanel) ((JViewport) ((JScrollPane)tagTabbedPane.getComponentAt(0)).getComponent(0)).getComponent(0)).getComponent(0)).getComponent(0).requestFocusInWindow(); //as all panels in ScrollPane.getView()
		}
		catch(Exception e)
		{}
	}

//-------------------- Make the Tag Tabbed Pane ---------------------------------------- 
	public JTabbedPane makeTagTabbedPane(Scanner theScanner, ActionListener nextAction)
	{
//---------------------- Make the CSV File Header Line --------------------------------
		headerString = new String(headerStart);
//---------------------- Make the Tabbed Pane for customizing tags  -------------------
		JTabbedPane tabbedPane = new JTabbedPane();
			// Builds the tag tabs and jListHead, either from the tag list XML file or from a
			// project scanner already inside <TagList>. headerString is reset to headerStart plus
			// one column per tag. nextAction may be null, in which case processCSV attaches it to
			// nextButtons afterwards.
			JPanel mainTagPane = new JPanel();
			mainTagPane.setLayout(new BoxLayout(mainTagPane, BoxLayout.Y_AXIS));
			JScrollPane mainScroll = new JScrollPane(mainTagPane);                //To make scrollbar appear
			mainScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			mainScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			
			JPanel secondaryTagPane = new JPanel();
			secondaryTagPane.setLayout(new BoxLayout(secondaryTagPane, BoxLayout.Y_AXIS));
			JScrollPane secondaryScroll = new JScrollPane(secondaryTagPane);      //To make scrollbar appear
			secondaryScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			secondaryScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
				
			JPanel tertiaryTagPane = null;
			
			tabbedPane.add("Main Tags", mainScroll);
			tabbedPane.add("Secondary Tags", secondaryScroll);

//------------------- ChangeListener for ensuring change since last save detection ----------------------------			
			DocumentListener dl = new DocumentListener()
			{
				public void changedUpdate(DocumentEvent de){}
				public void insertUpdate(DocumentEvent de)
				{
					if(changeListenersEnabled)
						changeSinceLastSave = true;
				}
				public void removeUpdate(DocumentEvent de)
				{
					if(changeListenersEnabled)
						changeSinceLastSave = true;
				}
			};
			
			ListSelectionListener lsl = new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent lse)
				{  
					if(changeListenersEnabled)
					{			
						changeSinceLastSave = true;
					}
				}
			};
			
			
			ChangeListener cl = new ChangeListener()
			{
				public void stateChanged(ChangeEvent ce)
				{
					if(changeListenersEnabled)
						changeSinceLastSave = true;
				}
			};
			
				
//-------------------- Process and Implement the Tags ---------------------------------------------------	
			try
			{
				String line = null;
				int state = 0;
				if(theScanner == null)
					theScanner = new Scanner(new File(directories[names.length-1].getText()));  
				else      
					state = 1;    //Already in 1 (start at TagList)	
				String name = null;

				if(theScanner.hasNext())
					line = theScanner.nextLine().trim();
				JPanel tag = null;                 //the panel being appended
				DefaultListModel model = null;
					JPanel currentTagPane = mainTagPane;
				String infoString = "";
				
				boolean inputTagFound = false;
				boolean individualCountTag = false;
				boolean directionTag = false;
				boolean temperatureTag = false;
				boolean taggerID = false;
				boolean numberField = false;
				jListHead = null;
				JListList jListTail = null;
				int visibleRows = -1;
				int minimum = -1, maximum = -1, increment = -1;
				
				// States are 0 before <TagList>, 1 inside it, 2 inside a <Tag>, 5 inside a
				// <Number>, and 6 after </TagList>. Each pass handles the line read at the end of
				// the previous pass. Stopping at state 6 matters when the scanner is the project
				// file, because loadProject keeps reading it afterwards.
				while(theScanner.hasNext() && state != 6)
				{   //state 6 means end tag found
					if(line.length() == 0)	//ignore blank lines
					{}
					else if(state == 0 && line.indexOf("<TagList>") == 0)  //Whitespace before main tag is okay
					{
						state = 1;
					}
					else if(state == 1 && line.indexOf("</TagList>") == 0)
					{
						state = 6;
					}
					else if(state == 1 && line.indexOf("<Tag>") == 0)
					{
						state = 2;
						name = null;
						tag = new JPanel(new GridLayout(0,1));  //0 rows, 1 column
						model = new DefaultListModel();
					}
					else if(state == 2 && line.indexOf("</Tag>") == 0)
					{
						JList temp = new JList(model);
						temp.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
						// Clicking the selected option clears it, so a tag can be left unset. Only
						// index1 is used, so a drag or ctrl-click never selects more than one
						// option. addSelectionInterval toggles in the same way.
						temp.setSelectionModel(new DefaultListSelectionModel()
						{
							//Clicking a selected item deselects it
							public void setSelectionInterval(int index0, int index1)
							{
								if(isSelectedIndex(index1))
									removeSelectionInterval(index1, index1);
								else
								{
									super.setSelectionInterval(index1, index1);
								}  }
														
							public void addSelectionInterval(int index0, int index1)
							{
								if(isSelectedIndex(index1))
									removeSelectionInterval(index1, index1);
								else
									super.setSelectionInterval(index1, index1);
							}
						});
						if(visibleRows > 0)
							temp.setVisibleRowCount(visibleRows);
						
						JTextArea jtaNew = new JTextArea();
						jtaNew.setLineWrap(true);
						JSpinner js = null;
						if(inputTagFound)
						{
							tag.add(jtaNew);
							// Tagger ID areas are left out because setTaggerField writes into
							// them, and Swing throws when a document is changed during its own
							// notification. The change-tracking listener dl is still attached to
							// every text area.
							if(!taggerID)
								jtaNew.getDocument().addDocumentListener(this);
							jtaNew.getDocument().addDocumentListener(dl);
							
							// getFocusTraversalKeys returns a set that cannot be modified, hence
							// the copy. Adding TAB and ENTER makes both move to the next tag
							// instead of being typed into the area. Shift-TAB becomes the only
							// backward key.
							Set<AWTKeyStroke> forward = new HashSet<AWTKeyStroke>(jtaNew.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
   					 forward.add(KeyStroke.getKeyStroke("TAB"));
    					forward.add(KeyStroke.getKeyStroke("ENTER"));
				    	jtaNew.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forward);
					 		 
					 		Set<AWTKeyStroke> backward = Collections.singleton(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK));
    					jtaNew.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backward);
						}
						else if(numberField)
						{
							// The spinner starts at its minimum. SpinnerNumberModel throws
							// IllegalArgumentException when the minimum is above the maximum, and
							// that ends tag parsing through the catch at the end of this method.
							// Values missing from the Number block stay at -1.
							SpinnerNumberModel snm = new SpinnerNumberModel(minimum, minimum, maximum, increment);
							snm.addChangeListener(cl);
							snm.addChangeListener(this);
							js = new JSpinner(snm);
							js.setValue(minimum);
							tag.add(js);
						}
						else
						{
//-------------- TAB and ENTER move the focus to the next tag -----------------------
							temp.addListSelectionListener(this);
							temp.addListSelectionListener(lsl);
							Set<AWTKeyStroke> forward = new HashSet<AWTKeyStroke>(temp.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
   					 forward.add(KeyStroke.getKeyStroke("TAB"));
    					forward.add(KeyStroke.getKeyStroke("ENTER"));
				    	temp.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forward);
							tag.add(temp);  
						}
						tag.setToolTipText(infoString);
						infoString = "";                   //Set to default state for next tag
						currentTagPane.add(tag);            //panel
						state = 1;
						
						// A priority applies only to the tag it appears in. The tertiary tab is
						// created at the first tertiary tag, so it exists only if some tag asks
						// for it, and code elsewhere checks getTabCount() > 2 before using it.
						currentTagPane = mainTagPane;      //Reset default tab for next item
						
						if(jListHead == null)
						{
							if(inputTagFound)
								jListHead = jListTail = new JListList(jtaNew, inputTagFound, numberField, individualCountTag, directionTag, temperatureTag, taggerID, name);
							else if(numberField)
								jListHead = jListTail = new JListList(js, inputTagFound, numberField, individualCountTag, directionTag, temperatureTag, taggerID, name);
							else
								jListHead = jListTail = new JListList(temp, inputTagFound, numberField, individualCountTag, directionTag, temperatureTag, taggerID, name);
						}
						else
						{
							if(inputTagFound)
								jListTail.setNext(new JListList(jtaNew, inputTagFound, numberField, individualCountTag, directionTag, temperatureTag, taggerID, name));
							else if(numberField)
								jListTail.setNext(new JListList(js, inputTagFound, numberField, individualCountTag, directionTag, temperatureTag, taggerID, name));
							else
								jListTail.setNext(new JListList(temp, inputTagFound, numberField, individualCountTag, directionTag, temperatureTag, taggerID, name));
							jListTail = jListTail.getNext();
						}
						// Adds one CSV column name per tag, in jListHead order. Save writes each
						// set's tag values in that same order, so header and values line up.
						headerString += "," + name;
						
//--------------- Set the tag from the image set currently being viewed   -------------------------						
						if(individualCountTag && current != null && !inputTagFound)
						{
							for(int i = 0; i < temp.getModel().getSize(); i++)
							{
								try
								{
									if(Integer.parseInt("" + temp.getModel().getElementAt(i)) == current.getAnimalCount())
										temp.setSelectedIndex(i);
								}
								catch(NumberFormatException nfe){}
							}
						}
						else if(directionTag && current != null && !inputTagFound)
						{
							if(current.getClassification() == ANIMAL_FOUND)
							{
								if(current.getXDirection() < 0.0)
									temp.setSelectedIndex(0);
								else if(current.getXDirection() > 0.0)
									temp.setSelectedIndex(1);
								else
									temp.setSelectedIndex(2);
							}
						}
						else if(temperatureTag && current != null && inputTagFound)
						{
							// Uses the examine image or, when none is set, the first image of the
							// set.
							String what = current.getExamineImage();
							if(what == null)
								what = current.getImageName(0);
							String temperatureString = findTemperature(what);
							if(temperatureString != null)
								jtaNew.setText(temperatureString);
						}
						else if(taggerID && current != null && inputTagFound)
						{
							taggerIDFound = true;
						}
						
						tag = null;
						inputTagFound = false;
						individualCountTag = false;
						directionTag = false;
						temperatureTag = false;
						visibleRows = -1;
						taggerID = false;
						numberField = false;
					}
					else if(state == 2 && line.indexOf("<CategoryName>") == 0)      //Only the first category name is used
					{
						String temp = line.substring("<CategoryName>".length());	
						while(temp.indexOf("</CategoryName>") < 0)    //If the category name is on multiple lines, go to next line until the closing tag is found
							temp = temp + theScanner.nextLine().trim();
						String newName = temp.substring(0, temp.indexOf("</CategoryName>"));
						if(name == null)
						{
							name = newName;  
							Border one = BorderFactory.createLineBorder(Color.black);		//Make an entry of selectable options
							TitledBorder two = BorderFactory.createTitledBorder(one, name + ": ");		
							two.setTitleJustification(TitledBorder.CENTER);
						
							tag.setBorder(two); 
						}
					}
					else if(state == 2 && line.indexOf("<OptionName>") == 0)
					{
						String temp = line.substring("<OptionName>".length());				
						while(temp.indexOf("</OptionName>") < 0)
							temp = temp + theScanner.nextLine().trim();
						model.addElement(temp.substring(0, temp.indexOf("</OptionName>")));   
					}
					else if(state == 2 && line.indexOf("<Priority>") == 0)
					{
						String temp = line.substring("<Priority>".length());				
						while(temp.indexOf("</Priority>") < 0)
							temp = temp + theScanner.nextLine().trim();
						
						String priority = temp.substring(0, temp.indexOf("</Priority>"));
						if(priority.compareTo("secondary") == 0)
						{
							currentTagPane = secondaryTagPane; 
						}
						else if(priority.compareTo("tertiary") == 0)
						{
							if(tertiaryTagPane == null)
							{
								tertiaryTagPane = new JPanel();
								tertiaryTagPane.setLayout(new BoxLayout(tertiaryTagPane, BoxLayout.Y_AXIS));
								JScrollPane tertiaryScroll = new JScrollPane(tertiaryTagPane);      //To make scrollbar appear
								tertiaryScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
								tertiaryScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
								tabbedPane.add("Tertiary Tags", tertiaryScroll);
							}
							currentTagPane = tertiaryTagPane; 
						}
					}
					else if(state == 2 && line.indexOf("<Meaning>") == 0)             //Use meaning to hold text description of the meaning of a tag
					{
						String temp = line.substring("<Meaning>".length());				
						while(temp.indexOf("</Meaning>") < 0)
							temp = temp + theScanner.nextLine().trim();
						infoString = temp.substring(0, temp.indexOf("</Meaning>"));
					}
					else if(state == 2 && line.indexOf("<IndividualCountTag>") == 0)
					{
						String temp = line.substring("<IndividualCountTag>".length());				
						while(temp.indexOf("</IndividualCountTag>") < 0)
							temp = temp + theScanner.nextLine().trim();
						String entry = temp.substring(0, temp.indexOf("</IndividualCountTag>"));
						if(entry.compareToIgnoreCase("true") == 0)
							individualCountTag = true;
					}
					else if(state == 2 && line.indexOf("<DirectionTag>") == 0)
					{
						String temp = line.substring("<DirectionTag>".length());				
						while(temp.indexOf("</DirectionTag>") < 0)
							temp = temp + theScanner.nextLine().trim();
						String entry = temp.substring(0, temp.indexOf("</DirectionTag>"));
						if(entry.compareToIgnoreCase("true") == 0)
							directionTag = true;
					}
					else if(state == 2 && line.indexOf("<TemperatureTag>") == 0)
					{
						String temp = line.substring("<TemperatureTag>".length());				
						while(temp.indexOf("</TemperatureTag>") < 0)
							temp = temp + theScanner.nextLine().trim();
						String entry = temp.substring(0, temp.indexOf("</TemperatureTag>"));
						if(entry.compareToIgnoreCase("true") == 0)
							temperatureTag = true;
					}
					else if(state == 2 && line.indexOf("<TaggerIDTag>") == 0)
					{
						String temp = line.substring("<TaggerIDTag>".length());				
						while(temp.indexOf("</TaggerIDTag>") < 0)
							temp = temp + theScanner.nextLine().trim();
						String entry = temp.substring(0, temp.indexOf("</TaggerIDTag>"));  
						if(entry.compareToIgnoreCase("true") == 0)
						{
							taggerID = true;
							taggerIDFound = true;
						}
					}
					else if(state == 2 && line.indexOf("<TextField>") == 0)
					{
						String temp = line.substring("<TextField>".length());				
						while(temp.indexOf("</TextField>") < 0)
							temp = temp + theScanner.nextLine().trim();
						String entry = temp.substring(0, temp.indexOf("</TextField>"));
						if(entry.compareToIgnoreCase("true") == 0)
							inputTagFound = true;
					}
					else if(state == 2 && line.indexOf("<VisibleRows>") == 0)
					{
						String temp = line.substring("<VisibleRows>".length());
						while(temp.indexOf("</VisibleRows>") < 0)
							temp = temp + theScanner.nextLine().trim();
						
						String entry = temp.substring(0, temp.indexOf("</VisibleRows>"));
						try
						{
							visibleRows = Integer.parseInt(entry);
						}
						catch(NumberFormatException nfe)
						{
							System.out.println("Error determining number of visible rows: \n" + nfe);
						}
					}
					else if(state == 2 && line.indexOf("<Number>") == 0)
					{
						state = 5;
					}
					else if(state == 5 && line.indexOf("<Minimum>") == 0)
					{
						String temp = line.substring("<Minimum>".length());				
						while(temp.indexOf("</Minimum>") < 0)
							temp = temp + theScanner.nextLine().trim();
							
						String entry = temp.substring(0, temp.indexOf("</Minimum>"));
						try
						{
							minimum = Integer.parseInt(entry);
						}
						catch(NumberFormatException nfe)
						{
							System.out.println("Error determining minimum number: \n" + nfe);
						}
					}
					else if(state == 5 && line.indexOf("<Maximum>") == 0)
					{
						String temp = line.substring("<Maximum>".length());				
						while(temp.indexOf("</Maximum>") < 0)
							temp = temp + theScanner.nextLine().trim();
							
						String entry = temp.substring(0, temp.indexOf("</Maximum>"));
						try
						{
							maximum = Integer.parseInt(entry);
						}
						catch(NumberFormatException nfe)
						{
							System.out.println("Error determining Maximum number: \n" + nfe);
						}
					}
					else if(state == 5 && line.indexOf("<Increment>") == 0)
					{
						String temp = line.substring("<Increment>".length());				
						while(temp.indexOf("</Increment>") < 0)
							temp = temp + theScanner.nextLine().trim();
							
						String entry = temp.substring(0, temp.indexOf("</Increment>"));
						try
						{
							increment = Integer.parseInt(entry);
						}
						catch(NumberFormatException nfe)
						{
							System.out.println("Error determining Increment number: \n" + nfe);
						}
					}
					else if(state == 5 && line.indexOf("</Number>") == 0)
					{
						numberField = true;
						state = 2;
					}
					
					
					line = theScanner.nextLine().trim();
				}
				
				
//--------------- Add a Next button to each tab  -------------------------------------------------------				
				JButton next = new JButton("Next image set");
				mainTagPane.add(next);
				next.addActionListener(nextAction);
				
				JButton nextSecondary = new JButton("Next image set");
				secondaryTagPane.add(nextSecondary);
				nextSecondary.addActionListener(nextAction);
				
				if(tertiaryTagPane != null)
				{
					JButton nextTertiary = new JButton("Next image set");
					tertiaryTagPane.add(nextTertiary);  
					nextTertiary.addActionListener(nextAction);
					// nextButtons holds one button per tab, which processCSV uses when nextAction
					// was not yet available.
					nextButtons = new JButton[3];
					nextButtons[2] = nextTertiary;
				}
				else
					nextButtons = new JButton[2];
				
				nextButtons[0] = next;
				nextButtons[1] = nextSecondary;
				
				// Listeners are enabled only once all tags exist, so events fired while building
				// the components do not mark changes.
				changeListenersEnabled = true;
			}
			catch(Exception e)
			{
				System.out.println("Error processing tag xml file\n" + e);
			}
			
			return tabbedPane;
	}

//----------------------------- Find the temperature using the 'settings' from previous analysis --------------------------------------------------	
	public String findTemperature(String name) throws Exception
	{
		// Reads the image once and turns each temperature location into a bit string, row by row.
		// A pixel with red, green and blue all above 200 gives '1', all below 50 gives '0', and
		// anything else gives 'E'. A 4 by 2 location yields an 8 character string. Every symbol
		// within the allowed bit errors is appended, with locations taken in file order. With no
		// locations the result is "".
		int y = 0;
			BufferedImage curImage;
			curImage = ImageIO.read(new File(name));
		
		String total = "";
		TemperatureLocationList curTempLocation = temperatureLocationHead; 
		while(curTempLocation != null)
		{
			String temp = "";
			try
			{
			// Pixels outside the image make getRGB throw ArrayIndexOutOfBoundsException. It is
			// caught here so the bits read before the edge are still matched against the symbols.
			// Any other failure, such as an image file that cannot be read, passes to the caller,
			// which records it as a temperature warning.
			for(y = 0; y < curTempLocation.getHeight(); y++)
			{
				for(int x = 0; x < curTempLocation.getWidth(); x++)	
				{
					int red = EventTagger.getRed(curImage.getRGB(curTempLocation.getX() + x, curTempLocation.getY() + y));
					int green = EventTagger.getGreen(curImage.getRGB(curTempLocation.getX() + x, curTempLocation.getY() + y));
					int blue = EventTagger.getBlue(curImage.getRGB(curTempLocation.getX() + x, curTempLocation.getY() + y));
					if(red > 200 && green > 200 && blue > 200)   //bright
						temp += "1";
					else if(red < 50 && green < 50 && blue < 50)  //dark
						temp += "0";
					else 
						temp += "E";				//Unknown/ambiguous value (Don't know what was there)
				}
			}
			}
			catch(ArrayIndexOutOfBoundsException exception)
			{
			}		
//------------------------------------------------------------------------------------------------				
			SymbolList cur = symbolHead;
			while(cur != null)
			{
				// Only match results from 0 up to temperatureBitErrorsAllowed are accepted, so a
				// negative result never adds a symbol. With the default of 0 only exact patterns
				// count. With 2 allowed, a pattern off by one or two bits is still read. Several
				// symbols can match one location, and all of them are appended.
				if(cur.matches(temp) >= 0 && cur.matches(temp) <= temperatureBitErrorsAllowed)
					total += cur.getSymbol();
				cur = cur.getNext();
			}
		curTempLocation = curTempLocation.getNext();
		}
		return total;
	}	
   

	public static int getAlpha(int rgb)
	{
		// Each mask picks one byte of a packed ARGB int. For 0x80FF4020 this gives alpha 128, red
		// 255, green 64 and blue 32. The unsigned shift keeps alpha in 0..255 even though the top
		// bit makes the int negative.
		return (rgb & 0xff000000) >>> 24;
	} 	
	public static int getRed(int rgb)
	{
		return (rgb & 0x00ff0000) >>> 16;
	}
	public static int getGreen(int rgb)
	{	
		return (rgb & 0x0000ff00) >>> 8;
	}
	public static int getBlue(int rgb)
	{
		return (rgb & 0x000000ff);
	}

	public static int makeColour(int alpha, int red, int green, int blue)
	{
		// Channels are shifted into place without masking, so each argument must lie in 0..255 or
		// its extra bits spill into the neighbouring channel. makeColour(255, 16, 32, 64) gives
		// 0xFF102040.
		return (alpha << 24) | (red << 16) | (green << 8) | blue; 
	}
	public static int makeColour(int red, int green, int blue)
	{
		// Alpha is fixed at 255, so makeColour(16, 32, 64) equals makeColour(255, 16, 32, 64).
		return 255 << 24 | (red << 16) | (green << 8) | blue; 
	}
	
	
}
