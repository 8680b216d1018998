/*
 * Boots one Kernel on the memory RMS for all tests and runs scripts on Python threads against it.
 * Because every test writes to the same tty1, run records the text length before starting a script
 * and returns only what was appended. Expected outputs show each printed value followed by " \n",
 * with a leading " \n" when a script starts.
 */
package ValvoRio;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The booted Kernel serving scripts that a Python thread runs, as Kernel.exec() starts them. */
public class KernelTest {
	static Kernel kernel;

	@BeforeClass
	public static void boot() throws Exception {
		kernel = Boot.start("memory");
	}

	/** Runs the script and returns what it added to tty1. */
	private static String run(String name, String text) throws Exception {
		// Measured before the thread starts, so output from earlier tests is excluded from the
		// returned suffix.
		int before = Boot.tty1(kernel).length();
		Python p = Boot.script(name, text);
		p.join(20000);
		// After the 20-second join, a live thread fails the test instead of returning partial
		// output.
		assertFalse("script still running", p.isAlive());
		return Boot.tty1(kernel).substring(before);
	}

	@Test
	public void bootInstallsShippedScriptAndShowsItsGreeting() throws Exception {
		// The relative path means tests must run from the project root.
		String shipped = new String(Files.readAllBytes(Paths.get("src/main/resources/Sh.py")));
		assertEquals(shipped, IO.ReadFileText("Sh.py"));
		assertTrue(Boot.tty1(kernel).indexOf("Welcome to ValvoRio \n") > -1);
		// The Headless thread ends only if startApp returned instead of blocking.
		Boot.host.join(10000);
		assertFalse("startApp did not return", Boot.host.isAlive());
	}

	@Test(timeout = 30000)
	public void resumeKeepsTheRunningShell() throws Exception {
		// Calling startApp again acts as a resume; the single "Welcome" check below shows the
		// greeting is not shown a second time.
		MIDletBridge.getMIDletAccess(kernel).startApp();
		assertEquals(" \nx \n", run("r", "#!/bin/python,\"x\""));
		String tty = Boot.tty1(kernel);
		assertEquals(tty.indexOf("Welcome"), tty.lastIndexOf("Welcome"));
	}

	@Test
	public void printsLiteralVariableAndJoinedValue() throws Exception {
		assertEquals(" \nlit \nval \nis val \nis val! \n",
				run("p", "#!/bin/python\nprint \"lit\"\nv=\"val\"\nprint v\nprint \"is \"+v\nprint \"is \" + v + \"!\""));
	}

	@Test
	public void rawInputShowsPromptAndStoresTheAnswer() throws Exception {
		Python p = Boot.script("ask", "#!/bin/python\nn=raw_input(\"Name?\")\nprint \"Hi \"+n");
		TextField field = null;
		for (int i = 0; i < 200 && field == null; i++) {
			for (int j = 0; j < kernel.tty1.size(); j++) {
				Item it = kernel.tty1.get(j);
				if (it instanceof TextField && it.getLabel().indexOf("Name?") > -1) field = (TextField) it;
			}
			Thread.sleep(50);
		}
		assertNotNull("no prompt on tty1", field);
		field.setString("Ada");
		// Firing okCommand on tty1 submits the field, so "Ada" becomes n.
		kernel.commandAction(kernel.okCommand, kernel.tty1);
		p.join(20000);
		assertTrue(Boot.tty1(kernel).endsWith("Hi Ada \n"));
	}

	@Test
	public void refusesMissingFileAndFileWithoutDeclaration() throws Exception {
		// With null text no file is written; like the file lacking the declaration, it must add
		// nothing to tty1, not even the leading " \n".
		assertEquals("", run("missing", null));
		assertEquals("", run("text", "hello\nprint \"x\""));
	}

	@Test
	public void blankLineDoesNotEndTheRun() throws Exception {
		assertTrue(run("blank", "#!/bin/python\nprint \"before\"\n\nprint \"after\"\n").indexOf("after \n") > -1);
	}

	@Test
	public void servesMoreThan98Requests() throws Exception {
		StringBuffer script = new StringBuffer("#!/bin/python");
		for (int i = 1; i <= 110; i++) script.append("\nprint \"line" + i + "\"");
		// 110 prints exceed 98 requests; the last two lines prove every one was served.
		assertTrue(run("many", script.toString()).endsWith("line109 \nline110 \n"));
	}
}
