package ValvoRio;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** halt hands the end of the program to the host, which then shows its launcher. */
public class HaltTest {
	@Test
	public void haltEndsTheProgram() throws Exception {
		Kernel kernel = Boot.start("memory");
		Boot.script("h", "#!/bin/python\nhalt\nprint \"after\"");
		for (int i = 0; i < 200 && MIDletBridge.getCurrentMIDlet() == kernel; i++) Thread.sleep(50);
		assertNotSame(kernel, MIDletBridge.getCurrentMIDlet());
		assertEquals(-1, Boot.tty1(kernel).indexOf("after"));
	}
}
