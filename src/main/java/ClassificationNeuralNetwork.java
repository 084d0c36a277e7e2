import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Objects of this class represent all the information about a neural network that is read from an XML file.
 */
public class ClassificationNeuralNetwork {

	String name;
	String description;
	String weightsDirectory;
	String inputXML;
	String selectedSequenceRule;
	Map<Integer,String> outputs;
	int numberOfLayers;
	
	public String getSelectedSequenceRule() {
		return selectedSequenceRule;
	}
	public void setSelectedSequenceRule(String selectedSequenceRule) {
		this.selectedSequenceRule = selectedSequenceRule;
	}
	public int getNumberOfLayers() {
		return numberOfLayers;
	}
	public void setNumberOfLayers(int numberOfLayers) {
		this.numberOfLayers = numberOfLayers;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getWeightsDirectory() {
		return weightsDirectory;
	}
	public void setWeightsDirectory(String weightsDirectory) {
		this.weightsDirectory = weightsDirectory;
	}
	public String getInputXML() {
		return inputXML;
	}
	public void setInputXML(String inputXML) {
		this.inputXML = inputXML;
	}
	public Map<Integer, String> getOutputs() {
		return outputs;
	}
	public void setOutputs(Map<Integer, String> outputs) {
		this.outputs = outputs;
	}
	/**
	 * Defaults are set before processXML, so any tag missing from the file keeps them: empty
	 * description and weights directory, and 50 layers. selectedSequenceRule stays null.
	 */
	public ClassificationNeuralNetwork(String inputXML){
		this.inputXML = inputXML;
		setDescription("");
		outputs = new HashMap<Integer,String>(); 
		setWeightsDirectory("");
		setNumberOfLayers(50);
		
		processXML();
	}
	/**
	 * This method will extract required data from the XML file.
	 */
	public void processXML() {
		// The file is read line by line, not parsed as XML. Each tag must start its trimmed line,
		// and value tags must open and close on that same line. Any exception, such as a missing
		// file or a non-numeric number, is printed and stops reading, and fields already read keep
		// their values.
		try {
			Scanner input = new Scanner(new File(getInputXML()));
			
			int lineCount = 0;
			// lineCount is never advanced, so it stays 0 and OPEN_NN == lineCount means "inside
			// the block". After the closing tag OPEN_NN becomes -2, which matches neither test, so
			// only the first ClassificationNeuralNetwork block is read.
			int CLOSE_NN = -2;
			int OPEN_NN = -1;
			String line = null;
			int outputValue = -1;
			String outputLabel = ""; 
			
			if(input.hasNext()) {
				line = input.nextLine().trim();
			}
			while(input.hasNext()) {
				if(!(line.length() == 0)) {
					if(OPEN_NN == -1 && line.indexOf("<ClassificationNeuralNetwork>") == 0) {
						OPEN_NN = lineCount;
					}else if(OPEN_NN == lineCount) {
						if(line.indexOf("</ClassificationNeuralNetwork>") == 0) {
							OPEN_NN = CLOSE_NN;
						}else if(line.indexOf("<output>") == 0) {
							// Reads ahead until the closing </output> line. outputValue and
							// outputLabel are not reset between blocks, so a block lacking one of
							// them reuses the previous block's value.
							while(line.indexOf("</output>") != 0) {
								line = input.nextLine().trim();
								if(line.indexOf("<value>") == 0) {
									outputValue = Integer.parseInt(extractLineContent("value",line));
								}else if(line.indexOf("<label>") == 0) {
									outputLabel = extractLineContent("label",line);
								}
							}
							// A repeated value replaces the earlier label in the map.
							outputs.put(outputValue,outputLabel);
						}else if(line.indexOf("<description>") == 0) {
							setDescription(extractLineContent("description",line));
						}else if(line.indexOf("<weightsDirectory>") == 0) {
							setWeightsDirectory(extractLineContent("weightsDirectory",line));
						}else if(line.indexOf("<numberOfLayers>") == 0) {
							setNumberOfLayers(Integer.parseInt(extractLineContent("numberOfLayers",line)));
						}else if(line.indexOf("<selectedSequenceRule>") == 0) {
							setSelectedSequenceRule(extractLineContent("selectedSequenceRule",line));
						}
					}
				}
				line = input.nextLine().trim();
			}
			input.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns the text between an opening and a closing XML tag on a single line.
	 * 
	 * @param xmlTag the targeted XML tag from the caller 
	 * @param content the entire String from scanner to be processed
	 * @return String the content between the xmlTag values
	 */
	public static String extractLineContent(String xmlTag, String content) {
		// Requires content to start with the opening tag and to contain the closing tag, otherwise
		// substring throws. Example: xmlTag "label" and content "<label>Deer</label>" drops the
		// 7-character "<label>" and returns "Deer".
		String openLabel = "<"+xmlTag+">";
		String endLabel = "</"+xmlTag+">";
		content = content.substring(openLabel.length());
		return content.substring(0,content.indexOf(endLabel));
	}
}
