/*
 * Checks the command-line FileLister end to end by running it from a JUnit temporary folder and
 * inspecting what it prints or writes there. The run helper reuses the current JVM's java binary
 * and classpath and requires exit code zero, so even misuse must end normally. touch seeds empty
 * files, and lines turns output into a set for comparison.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Each test starts FileLister in a child JVM whose working directory is a temporary folder,
// as a user runs it. Listing order is unspecified, so lines are compared as sets.
public class FileListerTest {

	@TempDir
	Path dir;

	private String run(String... args) throws IOException, InterruptedException {
		List<String> command = new ArrayList<>(List.of(
				System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", System.getProperty("java.class.path"), "FileLister"));
		command.addAll(List.of(args));
		// Merging stderr into stdout lets error messages show up in the returned text, and the
		// working directory makes relative names resolve inside the temp folder.
		Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
		// All output is read before waitFor so the child cannot stall on a full pipe buffer.
		String output = new String(process.getInputStream().readAllBytes());
		assertEquals(0, process.waitFor());
		return output;
	}

	private void touch(String... names) throws IOException {
		for(String name : names) {
			Files.createFile(dir.resolve(name));
		}
	}

	private static Set<String> lines(String text) {
		Set<String> set = new HashSet<>(text.lines().toList());
		// Dropping the empty string keeps blank output lines from breaking set equality.
		set.remove("");
		return set;
	}

	@Test
	void noArgumentsListsFileNamesWithADot() throws Exception {
		touch("a.txt", "b.c", "noext");
		Files.createDirectory(dir.resolve("sub.dir"));
		assertEquals(Set.of("a.txt", "b.c"), lines(run()));
	}

	@Test
	void propertiesFileSetsPatternsAndOutputFileAndMissingKeysFallBack() throws Exception {
		touch("a.txt", "b.txt", "c.log");
		// The Java literal \\\\. is written to the file as \\. and Properties loading then reduces
		// it to \. so the regex matches a literal dot.
		Files.writeString(dir.resolve("full.properties"),
				"File_Name_Pattern=(.*)\\\\.txt\nOutput_Line_Pattern=<%s>\nOutput_File_Name=out.lst\n");
		// Console output stays empty because matches go to out.lst instead.
		assertEquals("", run("full.properties"));
		assertEquals(Set.of("<a.txt>", "<b.txt>"), lines(Files.readString(dir.resolve("out.lst"))));

		// Only the pattern is set here, so lines fall back to plain names on the console.
		Files.writeString(dir.resolve("partial.properties"), "File_Name_Pattern=(.*)\\\\.log\n");
		assertEquals(Set.of("c.log"), lines(run("partial.properties")));
	}

	@Test
	void sampleFileIsCreatedAndIncludesTheTestGroups() throws Exception {
		assertEquals(Set.of("sample.properties : Sample properties file created."), lines(run("-c", "sample.properties")));
		// other.c is expected to be left out of Tests_All.c.
		touch("Tests_Group1_A.c", "Tests_Group2_B.c", "other.c");
		assertEquals("", run("sample.properties"));
		assertEquals(Set.of("#include \"Tests_Group1_A.c\"", "#include \"Tests_Group2_B.c\""),
				lines(Files.readString(dir.resolve("Tests_All.c"))));
	}

	@Test
	void helpListsTheFiveOptions() throws Exception {
		String help = run("-h");
		for(String option : new String[] {"  NONE ", "  <PropertiesFileName> ", " -h ", " -p ", " -c <PropertiesFileName> "}) {
			// Prefixing a newline requires each option to start its own help line with that exact
			// indentation.
			assertTrue(help.contains("\n" + option), option);
		}
	}

	@Test
	void printDefaultsShowsTheThreeDefaults() throws Exception {
		assertEquals(Set.of("File_Name_Pattern = (.*)(\\.)(.*)", "Output_Line_Pattern = %s", "Output_File_Name = System.out"),
				lines(run("-p")));
	}

	@Test
	void misusePrintsTheUsageHintAndWritesNothing() throws Exception {
		for(String[] args : new String[][] {{"-c"}, {"-x", "out.properties"}}) {
			assertEquals(Set.of("Run with -h option to get help on usage."), lines(run(args)), String.join(" ", args));
			// An empty listing shows no file was created, not even the named out.properties.
			assertArrayEquals(new String[0], dir.toFile().list(), String.join(" ", args));
		}
		// A file that cannot be read also names the cause.
		assertEquals(Set.of("missing.properties (No such file or directory)", "Run with -h option to get help on usage."),
				lines(run("missing.properties")));
		assertArrayEquals(new String[0], dir.toFile().list());
	}
}
