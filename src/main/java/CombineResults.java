import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.util.Scanner;

/**
 * Output goes to args[0]. With no arguments the index error is caught and reported as a combining
 * error.
 */
public class CombineResults {

	/**
	 * This class will accept any number of results files and combine them into a single master results file
	 * 
	 * arg[] 0 - Name of the output file
	 *       1 - nth file to combine .....
	 */
	
	public static void main(String[] args) {
		String copyBuffer = "";		//Temporary storage of final results for copy command
		
		try{
			PrintStream out = new PrintStream(args[0]);
			for(int i = 1; i < args.length; i++){//Start @ index 1 the first arg is our output file name
				
				FileInputStream fis = new FileInputStream(args[i]);
				Scanner input = new Scanner(fis);
				
				while(input.hasNextLine()){
					String test = input.nextLine();
					
					// Any line of two characters or fewer is dropped, not only empty ones.
					if(test.length() > 2 ){			//skip blank lines
						out.println(test);
						
						// Commas become tabs only in the clipboard copy, so it pastes into
						// spreadsheet columns. The file keeps the commas.
						test = test.replace(',','\t');
						test += "\n";
						copyBuffer += test;
					}
				}
				input.close();
			}
			out.close();
			
			// A clipboard failure is reported on its own, so the combined file still stands.
			try {
				StringSelection classList = new StringSelection(copyBuffer);
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(classList,null );
			} catch (Exception e) {
				System.out.println("There was a problem copying the combined data to the clipboard");
			}
		}catch(Exception e){
			System.out.println("Error in combining files\n" + e);
		}
	}
}
