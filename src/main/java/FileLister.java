/*
 * Lists the regular files in the current working directory whose names fully match a regular
 * expression, and writes each name through a format pattern to standard output or to a file. The
 * settings are a three-key map. It is built from the default constants, loaded from a properties
 * file (with defaults filling absent keys), or written out as a sample file. run chooses among
 * these from the command-line arguments, and main turns any IOException into a printed message.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FileLister {

	/**
	 * These keys are shared by properties files and the settings map, and processProperties reads
	 * exactly these three.
	 */
	public static String KEY_FILE_NAME_PATTERN = "File_Name_Pattern";
	public static String KEY_OUTPUT_LINE_PATTERN = "Output_Line_Pattern";
	public static String KEY_OUTPUT_FILE_NAME = "Output_File_Name";

	/**
	 * Sample values are written only by createSamplePropertiesFile; for example
	 * Tests_Group12_parser.c matches and becomes the line #include "Tests_Group12_parser.c".
	 */
	public static String VALUE_SAMPLE_FILE_NAME_PATTERN = "Tests_Group(\\d+)_(.*)(\\.)c";
	public static String VALUE_SAMPLE_OUTPUT_LINE_PATTERN = "#include \"%s\"";
	public static String VALUE_SAMPLE_OUTPUT_FILE_NAME = "Tests_All.c";
	
	/**
	 * Because matches must cover the whole name, the default pattern accepts any name containing a
	 * dot, so Makefile is skipped; "System.out" is a sentinel meaning the console rather than a
	 * file path.
	 */
	public static String VALUE_DEFAULT_FILE_NAME_PATTERN = "(.*)(\\.)(.*)";
	public static String VALUE_DEFAULT_OUTPUT_LINE_PATTERN = "%s";
	public static String VALUE_DEFAULT_OUTPUT_FILE_NAME = "System.out"; 

	public static void createSamplePropertiesFile(final String fileName) throws IOException {
		Properties properties = new Properties();
		properties.setProperty(KEY_FILE_NAME_PATTERN, VALUE_SAMPLE_FILE_NAME_PATTERN);
		properties.setProperty(KEY_OUTPUT_LINE_PATTERN, VALUE_SAMPLE_OUTPUT_LINE_PATTERN);
		properties.setProperty(KEY_OUTPUT_FILE_NAME, VALUE_SAMPLE_OUTPUT_FILE_NAME);

        // FileOutputStream creates or overwrites the file, and try-with-resources closes it even
        // if store fails.
        try (OutputStream out = new FileOutputStream(fileName)) {
			properties.store(out, "File Lister Configuration (Regex patterns should be in Java format)");
        }
	}

	public static Map<String,String> readPropertiesFile(final String fileName, final boolean print) throws IOException {
		Properties properties;
        try (InputStream in = new FileInputStream(fileName)) {
        	properties = new Properties();
        	properties.load(in);
        }
        
		// Each missing key falls back to its own default, so a file that sets only the output name
		// still lists with the default name pattern.
		String fileNamePattern = properties.getProperty(KEY_FILE_NAME_PATTERN, VALUE_DEFAULT_FILE_NAME_PATTERN);
		String outputLinePattern = properties.getProperty(KEY_OUTPUT_LINE_PATTERN, VALUE_DEFAULT_OUTPUT_LINE_PATTERN);
		String outputFileName = properties.getProperty(KEY_OUTPUT_FILE_NAME, VALUE_DEFAULT_OUTPUT_FILE_NAME);
		
		// Printing only echoes the values; the returned map is the same either way, and run passes
		// false.
		if(print) {
			System.out.printf(KEY_FILE_NAME_PATTERN + " = %s%n", fileNamePattern);
			System.out.printf(KEY_OUTPUT_LINE_PATTERN + " = %s%n", outputLinePattern);
			System.out.printf(KEY_OUTPUT_FILE_NAME + " = %s%n", outputFileName);
		}
		
		Map<String, String> map = new HashMap<String, String>();
		map.put(KEY_FILE_NAME_PATTERN, fileNamePattern);
		map.put(KEY_OUTPUT_LINE_PATTERN, outputLinePattern); 
		map.put(KEY_OUTPUT_FILE_NAME, outputFileName);
		return map;
	}

	public static void processProperties(Map<String,String> propertiesMap) throws FileNotFoundException {
		String fileNamePattern = propertiesMap.get(KEY_FILE_NAME_PATTERN);
		String outputLinePattern = propertiesMap.get(KEY_OUTPUT_LINE_PATTERN);
		String outputFileName = propertiesMap.get(KEY_OUTPUT_FILE_NAME);
		
		PrintStream printStream;
		// Only an exact match of the sentinel selects the console; any other value is a path that
		// PrintStream creates or truncates, throwing FileNotFoundException if it cannot be opened.
		if(outputFileName.equals("System.out")) {
			printStream = System.out;
		}
		else {
			printStream = new PrintStream(outputFileName);
		}

        File currentDirectory = new File(".");
        File[] fileList = currentDirectory.listFiles();
        // listFiles gives no guaranteed order, so the order of output lines may differ between
        // systems.
        for(File f : fileList) {
        	if(!f.isDirectory()) {
        		if(f.getName().matches(fileNamePattern)) {
        			// The pattern is the format string, with the file name as its only argument
        			// and a platform line separator appended, so a literal percent sign in it must
        			// be written as %%.
        			printStream.printf(outputLinePattern + "%n", f.getName());
        		}
        	}
        }
        
        // System.out stays open so later console output still works; only a stream opened here is
        // closed.
        if(printStream != System.out) {
        	printStream.close();
        }
	}

	public static void run(String[] args) throws IOException {
		// No arguments runs the defaults, one argument is an option or a properties path, and two
		// or more are accepted only when the first is -c, with extra arguments ignored.
		if(args.length == 0) {
			Map<String, String> propertiesMap = new HashMap<String, String>();
			propertiesMap.put(KEY_FILE_NAME_PATTERN, VALUE_DEFAULT_FILE_NAME_PATTERN);
			propertiesMap.put(KEY_OUTPUT_LINE_PATTERN, VALUE_DEFAULT_OUTPUT_LINE_PATTERN); 
			propertiesMap.put(KEY_OUTPUT_FILE_NAME, VALUE_DEFAULT_OUTPUT_FILE_NAME);
			processProperties(propertiesMap);
		}
		else if(args.length == 1) {
			if(args[0].equals("-h")) {
    			System.out.println();
				System.out.println("File Lister v1.0 by Jane Doe");
    			System.out.println();
				System.out.println("Command Line Options:");
				System.out.println("  NONE                   : Run with default values");
				System.out.println("  <PropertiesFileName>   : Run with values from specified properties file");
				System.out.println(" -h                      : Print this help information");
				System.out.println(" -p                      : Print default values");
				System.out.println(" -c <PropertiesFileName> : Create sample properties file");
    			System.out.println();
			}
			else if(args[0].equals("-p")) {
    			System.out.println();
				System.out.printf(KEY_FILE_NAME_PATTERN + " = %s%n", VALUE_DEFAULT_FILE_NAME_PATTERN);
				System.out.printf(KEY_OUTPUT_LINE_PATTERN + " = %s%n", VALUE_DEFAULT_OUTPUT_LINE_PATTERN);
				System.out.printf(KEY_OUTPUT_FILE_NAME + " = %s%n", VALUE_DEFAULT_OUTPUT_FILE_NAME);
    			System.out.println();
			}
			else if(args[0].equals("-c")) {
				System.out.println();
    			System.out.println("Run with -h option to get help on usage.");
				System.out.println();
			}
			else {
				// Any other single argument is read as a properties file path; a missing file
				// raises FileNotFoundException, which main reports.
				Map<String, String> propertiesMap = readPropertiesFile(args[0], false);
				processProperties(propertiesMap);
			}
		}
		else {
			if(args[0].equals("-c")) {
				createSamplePropertiesFile(args[1]);
				System.out.println();
				System.out.printf("%s : Sample properties file created.%n", args[1]);
				System.out.println();
			}
			else {
				System.out.println();
    			System.out.println("Run with -h option to get help on usage.");
				System.out.println();
			}
		}
	}

	public static void main(String[] args) {
		try {
			run(args);
		}
		catch(IOException e) {
			// Here IO failures from any branch end with the message and a usage hint instead of a
			// stack trace, while other exceptions still propagate.
			System.out.println();
			System.out.println(e.getMessage());
			System.out.println("Run with -h option to get help on usage.");
			System.out.println();
		}
		
	}

}
