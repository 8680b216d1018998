package ValvoRio;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** halt ends the program through System.exit, so the program runs in a child JVM with its own Sh.py. */
public class HaltTest {
	@Test
	public void haltEndsTheProgramWithExitCodeZero() throws Exception {
		File dir = Files.createTempDirectory("halt").toFile();
		Files.write(new File(dir, "Sh.py").toPath(), "#!/bin/python\nprint \"bye\"\nhalt\n".getBytes());
		File log = new File(dir, "out.txt");
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
				"-cp", dir + File.pathSeparator + System.getProperty("java.class.path"),
				"org.microemu.app.Headless", "--rms", "memory", "--appclassloader", "system", "ValvoRio.Kernel")
				.redirectErrorStream(true).redirectOutput(log).start();
		boolean ended = p.waitFor(60, TimeUnit.SECONDS);
		if (!ended) p.destroyForcibly();
		String out = new String(Files.readAllBytes(log.toPath()));
		assertTrue(out, ended && out.indexOf("Ans: print \0bye\0") > -1 && out.indexOf("Req: term") > -1);
		assertEquals(0, p.exitValue());
	}
}
