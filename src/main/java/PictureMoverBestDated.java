import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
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

public class PictureMoverBestDated implements ActionListener {

	/**
	 * The order of names matches the directories and directoryButtons indexes used throughout: 0
	 * input, 1 processed, 2 unprocessed, 3 retained.
	 */
	final int numberOfClassifications = 4;
	final String names[] = {"Input", "Processed", "Unprocessed", "Retained"} ;
	public final static int ANIMAL_FOUND = 1;
	public final static int NO_ANIMAL_FOUND = 0;

	// GUI für die Bildauswahl

	JList fileList;
	DefaultListModel listModel;
	JButton addFiles;
	JTextField directories[];

	JButton directoryButtons[];
	JButton startButton;

	public static void main(String[] args) {
		System.out.println("Starting program - last updated Aug, 2024");

		// If the system look and feel cannot be set, the Swing default stays in use.
		try { UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName()); } 
		catch (Exception e) {}

		new PictureMoverBestDated(args);
	}

	// Bildauswahl fallt anfängliche Eingabe von vorhandene CSV-Datei und Ordner.

	public PictureMoverBestDated(String[] initialDirectories) {
		JFrame frame = new JFrame("Picture Mover- Revised April, 2018");
		JPanel mainPanel = new JPanel();
		JPanel buttonPanel = new JPanel();

		frame.add(mainPanel);

		buttonPanel.setLayout(new GridLayout(0, 1));
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);

		listModel = new DefaultListModel();
		fileList = new JList(listModel);
		mainPanel.add(fileList);
		mainPanel.add(new JScrollPane(fileList), BorderLayout.CENTER);

		// CSV-Dateien hinzufügen Button
		addFiles = new JButton("Add CSV Files");
		addFiles.addActionListener(this);
		buttonPanel.add(addFiles);

		directories = new JTextField[numberOfClassifications];
		directoryButtons = new JButton[numberOfClassifications];

		for (int i=0; i < numberOfClassifications; i++) {
			JPanel panel = new JPanel();
			buttonPanel.add(panel);
			panel.add(new JLabel(names[i] + " Directory : "));
			directories[i] = new JTextField("", 40);

			// Command-line arguments fill the fields in that order. Missing or null arguments
			// leave a field blank, and extra ones are ignored.
			if ((initialDirectories != null) && (initialDirectories.length > i)
		    		&& (initialDirectories[i] != null)) {
				directories[i].setText(initialDirectories[i]);
			}

			panel.add(directories[i]);

			directoryButtons[i] = new JButton("Change");
			panel.add(directoryButtons[i]);
			directoryButtons[i].addActionListener(this);
		}

		// Start Button
		startButton = new JButton("Start");
		buttonPanel.add(startButton);
		startButton.addActionListener(this);

		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}

	// Aktionen, die durch Klicken von Mausknopfe hervorgerufen werden

	@Override
	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == addFiles) { addFiles(); }
		if (evt.getSource() == startButton) { copyFiles(); }

		//If a directory button is pushed show a JFileChooser
		for (int i=0; i < numberOfClassifications; i++) {
			// Each directory button fills the text field with the same index.
			if (evt.getSource() == directoryButtons[i]) { setDirectory(i); }
		}
	}

	// Dateibrowser mit Filter für CSV-Dateien

	public void addFiles() {
		JFileChooser chooser = new JFileChooser(new File("."));

		chooser.setDialogTitle("Select CSV files");
		chooser.setFileFilter(new FileNameExtensionFilter("Comma-Separated values", "csv"));
		chooser.setMultiSelectionEnabled(true);

		if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {

			File listOfFiles[] = chooser.getSelectedFiles();
            
			for (int i=0; i < listOfFiles.length; i++) {
				System.out.println("Adding file: " + listOfFiles[i].getName());
				// Full paths are kept in selection order. The first entry drives the directory
				// guess and the non-Windows CSV pass.
				listModel.addElement(listOfFiles[i].getPath());
			}                
            
			// Auslese der Eingabedateiordner automatisch

			try {
				// Only the first selected file is read to guess the directories. A CSV with no
				// lines leaves the fields unchanged.
				FileInputStream fstream = new FileInputStream(listOfFiles[0].getPath());
				Scanner csvFile = new Scanner(fstream);            
                
				if (csvFile.hasNextLine()) {
					String csvLine = csvFile.nextLine();                
					Scanner stringLine = new Scanner(csvLine);                
					stringLine.useDelimiter(",");
                	
					// Auslese des Pfad und Dateiname von dem CSV-Dateien
                	String start = stringLine.next();
                	String stop = stringLine.next();                	
                	// A leading quote, as EventSplitter writes its paths, is dropped.
                	if (start.charAt(0) == '"')
                		start = start.substring(1);
                	if (stop.charAt(0) == '"')
                		stop = stop.substring(1);
       
                	// Verzeichnisanteil der beiden Dateipfade bestimmen
                	String startName = start.substring(0, start.lastIndexOf("" + File.separator));
                	String stopName = stop.substring(0, stop.lastIndexOf("" + File.separator));
                	
                	// Aktualisierung der automatische Zugang fur Userschnitstelle (Graphical User Interface)
                	if (startName.compareTo(stopName) == 0
                			&& startName.lastIndexOf(File.separator + "input") 
                				== startName.length() - 6) {
                		// This block is reached only when both files share one folder that ends in
                		// separator + "input". That suffix is 6 characters, so "/data/cam1/input"
                		// (length 16) matches at index 10. Each field is filled only if it is
                		// blank, so typed or command-line values win.
                		if (directories[0].getText().trim().length() == 0) {                		
                			directories[0].setText(startName); }

                    	// The trailing separator is kept, so "/data/cam1/input" gives
                    	// "/data/cam1/" and the fields become "/data/cam1/processed" and so on.
                    	String dir = startName.substring(0, 
                			startName.lastIndexOf("" + File.separator) + 1);
                    	
       					if (directories[1].getText().trim().length() == 0) {  
       						directories[1].setText(dir + "processed"); }
       					
       					if (directories[2].getText().trim().length() == 0) {  
       						directories[2].setText(dir + "unprocessed"); }              				

       					if (directories[3].getText().trim().length() == 0) { 
       						directories[3].setText(dir + "retained"); }   
                	}
                }
				csvFile.close();
			} 
			catch (Exception e) {
				System.out.println("Error reading file: " + listOfFiles[0].getPath() + "\n" + e);
			}
		}
	}

	// Methode für das Festlegen der Pfade- In-, Out-directories.

	public void setDirectory(int btnNumber) {      
		JFileChooser chooser = new JFileChooser(new File("."));       
		chooser.setDialogTitle("Select output directory " + (btnNumber+1));
		chooser.setMultiSelectionEnabled(false);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		int selection = chooser.showOpenDialog(null);

		if (selection == JFileChooser.APPROVE_OPTION) {
			directories[btnNumber].setText((chooser.getSelectedFile()).getPath());
			System.out.println("Directory: " + chooser.getSelectedFile().getName());            
		}
	}

	// Methode für das kopieren von Dateien auf einer Liste, loscht sie von der alte Pfad und 
	//anderung der CSV Datei bei dem neue Pfad-Dateien

	public void copyFiles() {
		//Erkennung ob alle Pfade erstellt sind, falls nicht bietet Programm die Möglichkeit an 
		// fehlende Pfade zu erstellen.
		for (int i=0; i < numberOfClassifications; i++) {
			// The length here is untrimmed, so a field holding only spaces passes this check.
			if (directories[i].getText().length() <= 0) {
				System.out.println("Error - no directory for " + names[i] + " directory");
				System.out.println("Aborting copy operation");
				return;
			}
            
			File outputDirectory = new File(directories[i].getText());
            
			System.out.print("Directory: " + outputDirectory.getName());
			System.out.print(", exists = " + outputDirectory.exists());
			System.out.println(", is directory = " + outputDirectory.isDirectory());
            
			// A plain file at the path aborts the run. Checks stop at the first failing directory,
			// in the order of names.
			if (outputDirectory.exists() && !outputDirectory.isDirectory()) {
				System.out.println("Error for " + outputDirectory.getPath());
				System.out.println("The file exists but is not a directory");
				return;
			}
            
			if (!outputDirectory.exists()) {
				System.out.println("Directory does not exist so ask user if they want it created");
                
				int response = JOptionPane.showConfirmDialog(null, 
						"Missing directory, should I create directory \"" 
				                + outputDirectory.getName() + "\"?", "Create Directory?", JOptionPane.YES_NO_OPTION);

				if (response == JOptionPane.YES_OPTION) {
					System.out.println("Creating directory: " + outputDirectory.getPath());
					try {
						// createDirectory makes only the last level. A missing parent makes it
						// throw, and the run aborts.
						Files.createDirectory(FileSystems.getDefault().getPath(outputDirectory.getPath()));
						System.out.println("Successfully created: " + outputDirectory.getPath()); 
					}
					catch (IOException err) {
						System.out.println("There was a problem creating directory\n"
			                            + outputDirectory.getPath() + "\n" + err);
						System.out.println("Aborting copy operation");
						return;
					}
				}
				else if (response == JOptionPane.NO_OPTION) {
					System.out.println("Ending copy operation since directory does not exist");
					return;
				}
				else {
					// Closing the dialog returns neither YES nor NO. The loop then goes on without
					// creating the directory.
					System.out.println("!!!! Error, got a third answer to a yes / no question !!!! response # = " + response);
				}
			}
		}
		// Ende von Methode was die Pfade erstellt.

		// *** Move JPEG files and update CSV ***
		String inputDirectory = directories[0].getText().trim();         // Fotos Verzeichnis.
		String processedDirectory = directories[1].getText().trim();
		String retainedDirectory = directories[3].getText().trim();

		// These three checks are trimmed, which catches fields holding only spaces. The
		// unprocessed directory (index 2) is not used by the non-Windows pass.
		if (inputDirectory.isEmpty() || processedDirectory.isEmpty() || retainedDirectory.isEmpty()) {
			System.out.println("One or more directory paths are empty. Please check the paths.");
			return;
		}

		// Code muss sich nur auf Linux oder andere Betriebssysteme beziehen.
		if (System.getProperty("os.name").startsWith("Windows")) {

		} else {
			// Nehmen Sie den CSV-Speicherort aus der listModel-Datenstruktur.
			File csvFile = new File((String) listModel.get(0));

			// Pruft ob die CSV Datei da ist.
			if (csvFile.exists() && csvFile.isFile()) {
				// Only the first listed CSV is read, and one must have been added, because get(0)
				// throws on an empty list.
				try (Scanner scanner = new Scanner(new FileInputStream(csvFile))) {
					while (scanner.hasNextLine()) {
						String line = scanner.nextLine();
						String[] columns = line.split(",");

						// Check there are 5 columns.
						if (columns.length > 4) {
							// Column 5 (index 4) names a file to copy into the retained directory.
							// An existing file of the same name there is replaced.
							String filePath = columns[4].trim();

							if (!filePath.isEmpty()) {
								File file = new File(filePath);
								if (file.exists()) {
									// Vorhandene Dateien gleichen Namens werden überschrieben.
									try {
										Files.copy(file.toPath(), Paths.get(retainedDirectory, file.getName()), StandardCopyOption.REPLACE_EXISTING);
									} catch (IOException e) {
										System.out.println("Error copying file: " + filePath + "\n" + e);
									}
								} else {
									System.out.println("File not found: " + filePath);
								}
							}
						}
					}
				} catch (IOException e) {
					System.out.println("Error reading file: " + csvFile + "\n" + e);
				}
			} else { System.out.println("CSV file is not there."); }

			// Verzeichnis Pfade
			File inputDir = new File(inputDirectory);
			File processedDir = new File(processedDirectory);

			// Prüft dasa Eingang Pfad ein Verzeichnis ist.
			if (!inputDir.isDirectory()) {
				System.out.println("Input directory does not exist or is not a directory.");
				return;
			}

			// Verzeichnis von Bearbeiteten Fotos erzeugen.
			if (!processedDir.exists()) {
				processedDir.mkdirs();
			}

			// Bewegen Sie alle JPEG-Dateien im Eingabeverzeichnis in das Verzeichnis „processed“.
			File[] files = inputDir.listFiles();

			if (files != null) {
				for (File file : files) {
					// The suffix test ignores case, so .jpg and .JPG both move, as the CSV rewrite
					// below expects.
					if (file.isFile() && file.getName().toLowerCase().endsWith(".jpg")) {
						Path sourcePath = file.toPath();
						Path targetPath = Paths.get(processedDirectory, file.getName());

						try {
							Files.move(sourcePath, targetPath, StandardCopyOption.REPLACE_EXISTING);
						} catch (IOException e) {
							System.out.println("Error moving file: " + file.getName() + "\n" + e.getMessage());
						}
					}
				}
			} else { System.out.println("No files found in the input dir"); }

			// Pfade in der CSV-Datei aktualisieren
			// The rewrite goes to a sibling file named by appending "_temp". The original is then
			// replaced by a delete followed by a rename, and between these two steps only the temp
			// file holds the data.
			File csvFileTemp = new File(csvFile.getAbsolutePath() + "_temp");

			try (BufferedReader reader = new BufferedReader(new FileReader(csvFile));
					BufferedWriter writer = new BufferedWriter(new FileWriter(csvFileTemp))) {

				String line;
				while ((line = reader.readLine()) != null) {
					// split drops trailing empty fields, so "a,b,,," is written back as "a,b". The quotes
					// around the first two fields are dropped so that their paths can be rewritten.
					String[] columns = line.replace("\"", "").split(",");

					if (columns.length > 0) {
						// Spalte 1 aktualisieren (vorher verarbeitetes Verzeichnis)
						if (columns[0].trim().toLowerCase().endsWith(".jpg")) {
							String fileName = new File(columns[0]).getName();
 							// Only the file name is kept, and the entry now points into the
 							// processed directory where the move above put the file.
 							columns[0] = processedDirectory + File.separator + fileName;
						}

						// Spalte 2 aktualisieren (vorher verarbeitetes Verzeichnis)
						if (columns.length > 1 ) {
							if (columns[1].trim().toLowerCase().endsWith(".jpg")) {
								String fileName = new File(columns[1]).getName();
								columns[1] = processedDirectory + File.separator + fileName;
							}
						}

						// Spalte 5 aktualisieren (übernommenes Verzeichnis).
						if (columns.length > 4) {
							if (!columns[4].trim().isEmpty()) {
								if (columns[4].trim().toLowerCase().endsWith(".jpg")) {
									String fileName = new File(columns[4]).getName();
									// The entry now points at the copy the first CSV pass made in
									// the retained directory.
									columns[4] = retainedDirectory + File.separator + fileName;
								}
							}
						}
					}

					// Eine Zeile in die temporäre CSV-Datei schreiben
					writer.write(String.join(",", columns));
					writer.newLine();
				}
			} catch (IOException e) {
				// The original CSV is kept and the run ends as failed.
				e.printStackTrace();
				csvFileTemp.delete();
				System.exit(1);
			}

			// Replace the original CSV with the updated one
			if (csvFile.delete()) {
				if (!csvFileTemp.renameTo(csvFile)) {
					System.out.println("Could not rename the temporary file.");
				}
			} else {
				System.out.println("Could not delete the original file.");
			}

			// Every run on a system whose name does not start with "Windows" ends here. The
			// sorting and CSV-driven moves below run only on Windows.
			System.exit(0);
		}

		//Erstellung von Datei auf einer Liste für alle Bildern auf dem Eingangspfad. 
		System.out.println("Examining files in: " + directories[0].getText().trim());

		File inputDir = new File(directories[0].getText().trim());

		if (!inputDir.exists() || !inputDir.isDirectory()) {
			System.out.println("Error - input directory either doesn't exist or is not a directory");
			System.out.println("Aborting copy operation");
			return;
		}

		// The directory is listed once and walked twice. The first pass counts valid images to
		// size the list, and the second pass collects them.
		String[] files = inputDir.list();
        
		int numFiles = 0;
        
		System.out.println("Files: ");
		for (int i=0; i < files.length; i++) {        	        	
			System.out.println("  " + i + ": " + directories[0].getText().trim() + File.separatorChar + files[i].trim());               
        	
			File currentFile = new File(directories[0].getText().trim() +  File.separatorChar + files[i].trim());
        
			if (currentFile.isDirectory()) {
				System.out.println("  Error - file is actually a directory, skipping file");
			} 
			else {
				ImageAndDate id = new ImageAndDate(currentFile.getName(), currentFile.getPath());
            
				if (id.validFile()) {
					numFiles++;
				}
			}
		}

		System.out.println("-----------------------");        

		//Listen der Bildpfad und Name für Vergleich leichtmachung.
		ArrayList imageList = new ArrayList(numFiles);
        
		for (int i=0; i < files.length; i++) {            
			File currentFile = new File(directories[0].getText().trim() +  File.separatorChar + files[i].trim());

			if (!currentFile.isDirectory()) {
				ImageAndDate id = new ImageAndDate(currentFile.getName(), currentFile.getPath());

				if (id.validFile()) {
					imageList.add(id);
				}
			}
		}

		// Sorting needs ImageAndDate to be comparable. This order decides which images a CSV run
		// of a given size covers.
		Collections.sort(imageList);

		System.out.println("\nSorted list of files in the directory: ");
		for (int i=0; i < imageList.size(); i++) {
			System.out.println(i + ": " + imageList.get(i));
		}

		// Verarbeitung der CSV-Dateien
		for (int i=0; i < listModel.size(); i++) {
			System.out.println("Processing: " + listModel.get(i));
			processCSV((String)listModel.get(i), imageList);
		}

		// Update CSV file paths after processing
		for (int i = 0; i < listModel.size(); i++) {
			// Skip this step on Windows
			if (!System.getProperty("os.name").toLowerCase().contains("win")) {
				updateCSVPaths((String) listModel.get(i), imageList);
			}
		}
                          
		// Bewegen unverarbeiteter Dateien in unverarbeiteten Ordner
		String[] remainingFiles = new File(directories[0].getText().trim()).list();
        
		System.out.println("\n -- There are " + remainingFiles.length + " unprocessed files -- ");
        
		for (int i=0; i < remainingFiles.length; i++) {          
			String source = directories[0].getText().trim()
			        + File.separatorChar + remainingFiles[i];
			String dest = directories[2].getText().trim()
			        + File.separatorChar + remainingFiles[i];
           
			System.out.print((i+1) + ": " + source);
           
			try {
				Files.move(FileSystems.getDefault().getPath(source),
			            FileSystems.getDefault().getPath(dest));
				System.out.println(" -- moved ");
			}
			catch (Exception err) {
				System.out.println(" -- Error moving unprocessed file\n  " + err);
			}
		}      
       

		System.exit(0);
	}
    
	// The field without the double quotes around it, if it has them.
	static String unquote(String field) {
		if (field.length() > 1 && field.charAt(0) == '"' && field.charAt(field.length() - 1) == '"')
			return field.substring(1, field.length() - 1);
		return field;
	}

	// Methode für das kopieren von Dateien auf einer Liste und Pfadänderung
	public void processCSV(String csvFileName, ArrayList imageList) {
		try {
			FileInputStream fstream = new FileInputStream(csvFileName);
			Scanner csvFile = new Scanner(fstream);
            
			while (csvFile.hasNextLine()) {
				String csvLineString = csvFile.nextLine();
              
				System.out.println("\n" + csvLineString);                
                
				Scanner stringLine = new Scanner(csvLineString);
				stringLine.useDelimiter(",");
                
				// Each line needs at least start, stop and size. Scanner.next throws when a field
				// is missing, and a size that is not a number makes parseInt throw.
				String start = stringLine.next().trim();
				String stop = stringLine.next().trim();
				String size = stringLine.next().trim();
				// EventSplitter's quotes around the two paths are dropped.
				start = unquote(start);
				stop = unquote(stop);
                
				System.out.println();
                
				System.out.println("Start: " + start);
				System.out.println("End: " + stop);  
				System.out.println("Size: " + Integer.parseInt(size));
                
				boolean foundFlag = false;                 
				int currentIndex = 0;
                
				// The search compares full paths in order. Moved images stay in imageList, so a
				// later line naming them still matches, but each of their moves then fails on its
				// own.
				while (!foundFlag && currentIndex < imageList.size()) {
					ImageAndDate id = (ImageAndDate) imageList.get(currentIndex);
                    
					if (start.trim().compareTo(id.getPathName().trim()) == 0) {
						foundFlag = true;
					}
					else {
						currentIndex++;
					}
				}
                
				if (foundFlag && currentIndex < imageList.size()) {
					// Start picture has been found, check end
					if (((currentIndex + Integer.parseInt(size) - 1 >= imageList.size())
					    || !(((ImageAndDate)(imageList.get(currentIndex + Integer.parseInt(size) - 1))).getPathName().trim().compareTo(stop.trim()) == 0))) {
						System.out.println("\n\n -- WARNING -- End picture " + stop + " doesn't match calculated name \n\n");
					}

					boolean copyImage;
					String copyFrom; 					

					// The fourth field is read only after the start image is found. "Y" means the
					// fifth field names a file to copy into the retained directory.
					if (stringLine.next().trim().equals("Y")) {
						copyImage = true;
					}
					else {
						copyImage = false;
					}
					
					if (copyImage) {
						copyFrom = stringLine.next().trim();												
						copyFrom = unquote(copyFrom);
						System.out.println(" -> Copy from: " + copyFrom);						
						File copyFile = new File(copyFrom);						
						String copyToPath = directories[3].getText().trim()
							     + File.separatorChar + copyFile.getName();
						System.out.println(" -> Copy to: " + copyToPath);						
						// A failed copy, e.g. onto a name that already exists in the retained
						// directory, is reported and the moves go on.
						try {
							Files.copy(FileSystems.getDefault().getPath(copyFrom), FileSystems.getDefault().getPath(copyToPath));
						} catch (Exception err) {
							System.out.println(" -- Error copying retained file\n  " + err);
						}
					}
                    
					//Dateien bewegenins processed Ordner
                        
					for (int i=currentIndex; (i < imageList.size())
					         && (i < currentIndex + Integer.parseInt(size)); i++) {    
                        
						System.out.print("  " + (i - currentIndex + 1) + ": " + imageList.get(i));
                        
						try {
							String source = ((ImageAndDate) imageList.get(i)).getPathName().trim();
                        	
							// The target file name is the string form of the list entry, the same
							// text printed in the listing above.
							String dest = directories[1].getText().trim()
								     + File.separatorChar + imageList.get(i);
                        	
							Files.move(FileSystems.getDefault().getPath(source), FileSystems.getDefault().getPath(dest));
							System.out.println(" -- moved ");
						}
						catch (Exception err) {
							System.out.println(" -- Error moving processed file\n  " + err);
						}                        
					}
				}
				else {
					System.out.println("\n\n -- ERROR -- no match found for " + Integer.parseInt(size)
							 + " images starting at " + start + " \n\n");
				}
			} //end of while loop, means we've reached EOF
			csvFile.close();
		}// try
		catch (Exception e) {
			System.out.println("There was an error processing: " + csvFileName + "\n" + e);
            
			// Abort the whole run on any processing error
			System.exit(1);
		}
	}
    
	// Method um Änderungen in den CSV-Dateipfaden aus der Verarbeitung vorzunehmen.    
	public void updateCSVPaths(String csvFileName, ArrayList<ImageAndDate> imageList) {
		// Erhalten Sie die Verzeichnispfade von der Benutzeroberfläche
		String processedDirectory = directories[1].getText().trim();  // Path for processed directory
		String retainedDirectory = directories[3].getText().trim();   // Path for retained directory

		// Erstellen Sie eine Datei aus dem CSV-Dokumentnamen
		File csvFileOriginal = new File(csvFileName);
		File csvFileTemp = new File(csvFileOriginal.getAbsolutePath() + "_temp");  // Path for temporary CSV file

		try (BufferedReader reader = new BufferedReader(new FileReader(csvFileOriginal));
				BufferedWriter writer = new BufferedWriter(new FileWriter(csvFileTemp))) {

			String line;
			while ((line = reader.readLine()) != null) {
				String[] columns = line.split(",");

				if (columns.length > 0) {
					// Spalte 1 aktualisieren (vorher verarbeitetes Verzeichnis)
					if (columns[0].trim().toLowerCase().endsWith(".jpg")) {
						String fileName = new File(columns[0]).getName();
						columns[0] = processedDirectory + File.separator + fileName;
					}

					// Spalte 5 aktualisieren (übernommenes Verzeichnis).
					if (columns.length > 4) {
						if (!columns[4].trim().isEmpty()) {
							if (columns[4].trim().toLowerCase().endsWith(".jpg")) {
								String fileName = new File(columns[4]).getName();
								columns[4] = retainedDirectory + File.separator + fileName;
							}
						}
					}
				}
				// Eine Zeile in die temporäre CSV-Datei schreiben
				writer.write(String.join(",", columns));
				writer.newLine();
			}
		} catch (IOException e) {
			// The original CSV is kept.
			e.printStackTrace();
			csvFileTemp.delete();
			return;
		}

		// Ersetzen Sie das ursprüngliche CSV-Dokument durch die aktualisierte Version.
		if (csvFileOriginal.delete()) {
			if (!csvFileTemp.renameTo(csvFileOriginal)) {
				System.out.println("Could not rename the temporary file.");
			}
		} else {
			System.out.println("Could not delete the original file.");
		}
	}

}
