import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Scanner;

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

public class EventSplitterMover implements ActionListener {
	/**
	 * Positions here are the directory indices used everywhere: 0 Input, 1 Processed, 2
	 * Unprocessed, 3 Retained. The count must equal the length of names.
	 */
	final int numberOfDirectories = 4;
	final String[] names = new String[] {
			"Input",		// should always be index = 0
			"Processed",	// should always be index = 1
			"Unprocessed",	// should always be index = 2
			"Retained"		// should always be index = 3
	};
	
	/**
	 * Category from the fourth CSV field: only an exact "Y" gives ANIMAL_FOUND, and any other text
	 * gives NO_ANIMAL_FOUND.
	 */
	public static final int ANIMAL_FOUND = 1;
	public static final int NO_ANIMAL_FOUND = 0;
	
	JList fileList;
	DefaultListModel listModel;
	JButton addFiles;
	JTextField[] directories;
	JButton[] directoryButtons;
	JButton startButton;
	
	public static void main(String[] args) {
		System.out.println("Starting program - last updated May, 2020 to add Mac functionality");
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) { }
		
		// Null means no CSV is preloaded, so the user adds files with the button.
		new EventSplitterMover(null);
	}
	
	/**
	 * A non-null inputFilename is added as if it had been picked in the file dialog, before the
	 * frame is shown.
	 */
	public EventSplitterMover(String inputFilename) {
		JFrame frame = new JFrame("Event Splitter Picture Mover- Revised May, 2020");
		JPanel mainPanel = new JPanel();
		JPanel grid = new JPanel();
		frame.add(mainPanel);
		
		grid.setLayout(new GridLayout(0,1));		// grid in one column, the rows will be as many as needed
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(grid, BorderLayout.SOUTH);
		
		listModel = new DefaultListModel();
		fileList = new JList(listModel);
		mainPanel.add(fileList);
		mainPanel.add(new JScrollPane(fileList), BorderLayout.CENTER);
		
		addFiles = new JButton("Add CSV Files");			// button to get CSV list
		addFiles.addActionListener(this);
		grid.add(addFiles);
		
		directories = new JTextField[numberOfDirectories];
		directoryButtons = new JButton[numberOfDirectories];
		
		for (int i = 0;i < numberOfDirectories;i++) {
			JPanel temp = new JPanel();
			grid.add(temp);
			
			temp.add(new JLabel(names[i] + " Directory : "));
			directories[i] = new JTextField("", 40);			// text field for entering the directory name
			temp.add(directories[i]);
			directoryButtons[i] = new JButton("Change");		// buttons to pick the directory names
			temp.add(directoryButtons[i]);
			directoryButtons[i].addActionListener(this);
		}
		
		startButton = new JButton("Start");				// start button (see below)
		grid.add(startButton);
		startButton.addActionListener(this);
		
		if (inputFilename != null)
			addFiles(inputFilename);
		
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}
	
	/**
	 * One listener serves every button, so the button is found by comparing the source against
	 * each stored reference.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == addFiles)
			addFiles(null);
		
		if (e.getSource() == startButton)
			copyFiles();
		
		for (int i = 0;i < numberOfDirectories;i++) {
			if (e.getSource() == directoryButtons[i])
				setDirectory(i);
		}
	}
	
	/**
	 * With a non-null filenameParam no dialog is shown and that single file counts as approved.
	 * Only the first selected file is read to suggest directories.
	 */
	public void addFiles(String filenameParam) {
		JFileChooser fc = new JFileChooser(new File("."));
		fc.setDialogTitle("Select CSV files");		 // put up an open dialog that allows sub-selection
		fc.setFileFilter(new FileNameExtensionFilter("Comma-Separated values", "csv"));
		fc.setMultiSelectionEnabled(true);
		
		int returnVal;
		if (filenameParam == null)
			returnVal = fc.showOpenDialog(null);
		else {
			returnVal = JFileChooser.APPROVE_OPTION;
			File[] temp = new File[1];
			temp[0] = new File(filenameParam);
			fc.setSelectedFiles(temp);
		}
		
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File[] selectedFiles = fc.getSelectedFiles();
			for (int i = 0;i < selectedFiles.length;i++) {
				System.out.println("Adding file: " + selectedFiles[i].getName());
				
				String path = selectedFiles[i].getPath();		// change for Mac and Linux with the following two lines
				// Only the first "/./" is removed, e.g. "/home/u/./a.csv" becomes "/home/u/a.csv".
				if (path.indexOf("/./") >= 0)
					path = path.substring(0, path.indexOf("/./")) + path.substring(path.indexOf("/./")+2);
				listModel.addElement(path);
			}
			
			// also get possible default directories by looking at the csv file
			try {
				FileInputStream fileInput = new FileInputStream(selectedFiles[0].getPath());
				Scanner scan = new Scanner(fileInput);
				
				if (scan.hasNextLine()) {
					String line = scan.nextLine();		// get the first line
					Scanner lineTokens = new Scanner(line);
					lineTokens.useDelimiter(",");
					
					// The first line must have at least two comma fields; otherwise next() throws
					// and only the message below is printed.
					String token1 = lineTokens.next();
					String token2 = lineTokens.next();
					// Unless both fields have a backslash past index 0, "/" is tried instead, and
					// it is cut only when both fields contain one. Each field is cut back to its
					// parent directory.
					if (token1.lastIndexOf("\\") <= 0 || token2.lastIndexOf("\\") <= 0) {	// if Mac or Linux
						if (token1.lastIndexOf("/") > 0 && token2.lastIndexOf("/") > 0) {
							token1 = token1.substring(0, token1.lastIndexOf("/"));		// remove ending in last "/" in token1 and token2
							token2 = token2.substring(0, token2.lastIndexOf("/"));
						}
					} else {
						token1 = token1.substring(0, token1.lastIndexOf("\\"));		// remove ending in last "\" in token1 and token2
						token2 = token2.substring(0, token2.lastIndexOf("\\"));
					}
					
					// A leading quote is dropped. An empty field throws here and lands in the
					// catch below.
					if (token1.charAt(0) == '"')
						token1 = token1.substring(1);
					if (token2.charAt(0) == '"')
						token2 = token2.substring(1);
					// Defaults are filled only when both fields share a directory ending in
					// "\input". E.g. "C:\cam\input" has length 12 and its match at 6, so the
					// others become "C:\cam\processed" and so on. Non-blank fields are kept.
					if (token1.compareTo(token2) == 0 && token1.lastIndexOf("\\input") == (token1.length() - 6)) {		// found a match and it contains "\input" at the end
						if (directories[0].getText().trim().length() == 0)
							directories[0].setText(token1);
						String basePath = token1.substring(0, token1.lastIndexOf("\\") + 1);
						
						if (directories[1].getText().trim().length() == 0)
							directories[1].setText(basePath + "processed");
						if (directories[2].getText().trim().length() == 0)
							directories[2].setText(basePath + "unprocessed");
						if (directories[3].getText().trim().length() == 0)
							directories[3].setText(basePath + "retained");
					} else if (token1.compareTo(token2) == 0 && token1.lastIndexOf("/input") == (token1.length() - 6)) {	// mostly for mac
						if (directories[0].getText().trim().length() == 0)
							directories[0].setText(token1);
						String basePath = token1.substring(0, token1.lastIndexOf("/") + 1);
						
						if (directories[1].getText().trim().length() == 0)
							directories[1].setText(basePath + "processed");
						if (directories[2].getText().trim().length() == 0)
							directories[2].setText(basePath + "unprocessed");
						if (directories[3].getText().trim().length() == 0)
							directories[3].setText(basePath + "retained");
					}
				}
				scan.close();
			} catch (Exception ex) {
				System.out.println("Error reading file: " + selectedFiles[0].getPath() + "\n" + ex);
			}
		}
	}
	
	public void setDirectory(int index) {
		JFileChooser fc = new JFileChooser(new File("."));
		// The title number is 1-based, so index 0 shows as directory 1.
		fc.setDialogTitle("Select output directory " + (index+1));
		fc.setMultiSelectionEnabled(false);
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		
		if (fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
			directories[index].setText(fc.getSelectedFile().getPath());
			System.out.println("Directory: " + fc.getSelectedFile().getName());
		}
	}
	
	/**
	 * Checks all four directories, sorts the valid pictures in Input, runs every listed CSV, then
	 * moves what is left in Input to Unprocessed. The program ends afterwards.
	 */
	public void copyFiles() {
		// check to make sure each of the directories exists and is a directory
		// if not, ask if they want to be created
		for (int i = 0;i < directories.length;i++) {
			// An empty field for any directory aborts before any file is touched.
			if (directories[i].getText().length() <= 0) {
				System.out.println("Error - no directory for " + names[i] + " directory");
				System.out.println("Aborting copy operation");
				return;
			}
			
			File temp = new File(directories[i].getText());
			System.out.print("Directory: " + temp.getName());
			System.out.print(", exists = " + temp.exists());
			System.out.println(", is directory = " + temp.isDirectory());
			
			if (temp.exists() && !temp.isDirectory()) {		// error if a file with that name already exists
				System.out.println("Error for " + temp.getPath());
				System.out.println("The file exists but is not a directory");
				return;
			} else if (!temp.exists()) {
				System.out.println("Directory does not exist so ask user if they want it created");
				
				int response = JOptionPane.showConfirmDialog(null, "Missing directory, should I create directory \"" + temp.getName() + "\"?", "Create Directory?", JOptionPane.YES_NO_OPTION);
				if (response == JOptionPane.YES_OPTION) {
					System.out.println("Creating directory: " + temp.getPath());
					try {
						// Only the last path level is created, so a missing parent makes this
						// throw and the copy is aborted.
						Files.createDirectory(FileSystems.getDefault().getPath(temp.getPath()));
						System.out.println("Successfully created: " + temp.getPath());
					} catch (IOException ex) {
						System.out.println("There was a problem creating directory\n" + temp.getPath() + "\n" + ex);
						System.out.println("Aborting copy operation");
						return;
					}
				} else if (response == JOptionPane.NO_OPTION) {
					System.out.println("Ending copy operation since directory does not exist");
					return;
				} else {
					// Closing the dialog gives neither answer, and the copy ends as for No.
					System.out.println("!!!! Error, got a third answer to a yes / no question !!!! response # = " + response);
					return;
				}
			}
		}
		
		// examine all the files in the input directory and sort them
		System.out.println("Examining files in: " + directories[0].getText().trim());
		File inputDirectory = new File(directories[0].getText().trim());
		if (!inputDirectory.exists() || !inputDirectory.isDirectory()) {
			System.out.println("Error - input directory either doesn't exist or is not a directory");
			System.out.println("Aborting copy operation");
			return;
		}
		
		// The first pass only counts valid files to size the list, and the second pass fills it.
		String[] files = inputDirectory.list();
		System.out.println("Files: ");
		int count = 0;
		for (int i = 0;i < files.length;i++) {
			System.out.println("  " + i + ": " + directories[0].getText().trim() + File.separatorChar + files[i].trim());
			
			File temp = new File(directories[0].getText().trim() + File.separatorChar + files[i].trim());
			if (temp.isDirectory())
				System.out.println("  Error - file is actually a directory, skipping file");
			else {
				ImageAndDate tempDate = new ImageAndDate(temp.getName(), temp.getPath());
				if (tempDate.validFile())
					count++;
			}
		}
		System.out.println("-----------------------");
		ArrayList pictures = new ArrayList(count);
		for (int i = 0;i < files.length;i++) {
			File temp = new File(directories[0].getText().trim() + File.separatorChar + files[i].trim());
			if (!temp.isDirectory()) {
				ImageAndDate tempDate = new ImageAndDate(temp.getName(), temp.getPath());
				if (tempDate.validFile())
					pictures.add(tempDate);
			}
		}
		
		// sort the pictures
		Collections.sort(pictures);
		System.out.println("\nSorted list of files in the directory: ");
		for (int i = 0;i < pictures.size();i++)
			System.out.println(i + ": " + pictures.get(i));
		
		// now check each of the items in the csv file
		for (int i = 0;i < listModel.size();i++) {
			System.out.println("Processing: " + listModel.get(i));
			processCSV((String)listModel.get(i), pictures);		// helper method that processes a CSV file
		}
		
		// move any remaining files to the 'Unprocessed' directory
		String[] remainingFiles = new File(directories[0].getText().trim()).list();
		System.out.println("\n -- There are " + remainingFiles.length + " unprocessed files -- ");
		for (int i = 0;i < remainingFiles.length;i++) {
			String tempStart = directories[0].getText().trim() + File.separatorChar + remainingFiles[i];
			String tempEnd = directories[2].getText().trim() + File.separatorChar + remainingFiles[i];
			System.out.print((i+1) + ": " + tempStart);
			try {
				// Files.move without options fails when the target exists, and the file then stays
				// in Input.
				Files.move(FileSystems.getDefault().getPath(tempStart), FileSystems.getDefault().getPath(tempEnd));
				System.out.println(" -- moved ");
			} catch (Exception ex) {
				System.out.println(" -- Error moving unprocessed file\n  " + ex);
			}
		}
		
		// The program always ends after one run, even if some moves failed.
		System.exit(0);
	}
	
	/**
	 * This method processes each CSV line.
	 * 
	 * @param filename The CSV file that is going to be processed.
	 * @param pictures The list of pictures available in the image files.
	 */
	public void processCSV(String filename, ArrayList pictures) {
		try {
			FileInputStream stream = new FileInputStream(filename);
			Scanner scan = new Scanner(stream);
			
			while (scan.hasNextLine()) {
				String line = scan.nextLine();
				System.out.println("\n" + line);
				
				Scanner temp = new Scanner(line);
				temp.useDelimiter(",");
				String start = temp.next().trim();		// the event's first file
				String end = temp.next().trim();		// the event's last file
				String numTemp = temp.next().trim();	// the number of files to process
				
				// Surrounding quotes are stripped from both paths. An empty field throws, which
				// ends the program through the catch below.
				if (start.charAt(0) == '"')
					start = start.substring(1);
				if (start.charAt(start.length() - 1) == '"')
					start = start.substring(0,start.length() - 1);
				if (end.charAt(0) == '"')
					end = end.substring(1);
				if (end.charAt(end.length() - 1) == '"')
					end = end.substring(0, end.length() - 1);
				
				System.out.println();
				System.out.println("Start: " + start);
				System.out.println("End: " + end);
				
				// A count that is not an integer throws, and the whole run exits with status 1.
				int interval = Integer.parseInt(numTemp);
				System.out.println("Size: " + interval);
				
				// find the 'start' in pictures
				int id = 0;
				boolean found = false;
				
				// Linear search for an exact match of the trimmed start path against each
				// picture's path name.
				while (!found && id < pictures.size()) {
					ImageAndDate currentImage = (ImageAndDate)pictures.get(id);
					
					if (start.trim().compareTo(currentImage.getPathName().trim()) == 0) {
						found = true;
					} else {
						id++;
					}
				}
					
				// found 'start', process all the files in this interval
				if (found && id < pictures.size()) {
					// check to make sure this is the same as the end (if event)
					if ((id+interval-1) >= pictures.size() || ((ImageAndDate)pictures.get(id+interval-1)).getPathName().trim().compareTo(end.trim()) != 0)
						System.out.println("\n\n -- WARNING -- End picture " + end + " doesn't match calculated name \n\n");
					
					String tempCategory = temp.next().trim();
					int category;
					
					if (tempCategory.equals("Y"))
						category = ANIMAL_FOUND;
					else
						category = NO_ANIMAL_FOUND;
					
					// check if it was an animal in the camera trap or not
					// if it is an animal, extract it and put it in a Retained directory
					if (category == ANIMAL_FOUND) {
						String path = PictureMoverBestDated.unquote(temp.next().trim());
						System.out.println("Path: " + path);
						System.out.println("Category: " + category);
						System.out.println();
						
						System.out.println("   -> copy to: " + directories[3].getText().trim());
						System.out.println(" -> Copy from: " + path);
						
						File pname = new File(path);
						String end2 = directories[3].getText().trim() + File.separatorChar + pname.getName();
						System.out.println(" -> Copy to: " + end2);
						
						// Copies from the path in the CSV, not from the picture list. A failed copy,
						// e.g. onto an existing target, is reported and the event's moves go on.
						try {
							Files.copy(FileSystems.getDefault().getPath(path),FileSystems.getDefault().getPath(end2));
						} catch (Exception e) {
							System.out.println(" -- Error copying retained file\n  " + e);
						}
					}
					
					// Moves at most interval pictures and stops at the end of the list. The target
					// name is the picture's toString.
					for (int i = id;i < pictures.size() && i < (id+interval);i++) {
						System.out.print("  " + (i-id+1) + ": " + pictures.get(i));
						
						try {
							String start2 = ((ImageAndDate)pictures.get(i)).getPathName().trim();
							String end2 = directories[1].getText().trim() + File.separatorChar + pictures.get(i);
							Files.move(FileSystems.getDefault().getPath(start2), FileSystems.getDefault().getPath(end2));
							System.out.println(" -- moved ");
						} catch (Exception e) {
							System.out.println(" -- Error moving processed file\n  " + e);
						}
					}
				} else {					// couldn't find 'start'
					System.out.println("\n\n -- ERROR -- no match found for " + interval + " images starting at " + start + " \n\n");
				}
			}
			scan.close();
		} catch (Exception e) {
			System.out.println("There was an error processing: " + filename + "\n" + e);
			System.exit(1);
		}
	}

}
