/*
 * Boots Kernel once on MicroEmulator's file-backed RMS, then drives IO's static and instance file
 * calls against the stores it creates. All tests share that one host and its stores, including the
 * comma-delimited name list IO.ef, so each test uses its own file or directory names.
 */
package ValvoRio;

import static org.junit.Assert.*;

import java.nio.file.Files;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** IO on MicroEmulator's file RMS in a temporary home: its memory RMS can't open a store twice. */
public class IOTest {
	IO io = new IO(0);

	@BeforeClass
	public static void boot() throws Exception {
		// Set before Boot.start so the file RMS begins in an empty temporary home and no stores
		// from earlier runs are present.
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
		Boot.start("file");
	}

	@Test
	public void fileUnderPathIsWrittenReadAndDeleted() {
		assertEquals("done", IO.create_file("docs/a.txt", "hello", "644"));
		assertEquals("hello", IO.ReadFileText("docs/a.txt"));
		assertEquals("644", io.ReadFilePerm("docs/a.txt"));
		assertEquals("done", io.AddTextToFile("docs/a.txt", " world"));
		assertEquals("hello world", IO.ReadFileText("docs/a.txt"));
		assertEquals("done", io.ReplaceFileText("docs/a.txt", "new"));
		assertEquals("new", IO.ReadFileText("docs/a.txt"));
		assertEquals("done", io.ChMod("docs/a.txt", "600"));
		assertEquals("600", io.ReadFilePerm("docs/a.txt"));
		assertEquals("yes", IO.FileExists("docs/a.txt"));
		// Names in ef sit between commas, so ",docs/a.txt," matches only the whole entry, not a
		// longer name containing it.
		assertTrue(IO.ef.indexOf(",docs/a.txt,") > -1);
		assertEquals("done", IO.DeleteFile("docs/a.txt"));
		assertEquals("no", IO.FileExists("docs/a.txt"));
		assertEquals(-1, IO.ef.indexOf(",docs/a.txt,"));
		// A read of a deleted file returns the exception text instead of throwing.
		assertTrue(IO.ReadFileText("docs/a.txt").startsWith("javax.microedition.rms.RecordStoreNotFoundException"));
	}

	@Test
	public void fileOver10000BytesIsReadAndAppendedWhole() {
		StringBuffer big = new StringBuffer();
		// 10001 characters is one past 10000, so a read or append that stopped at 10000 bytes
		// would drop the last x.
		for (int i = 0; i < 10001; i++) big.append('x');
		IO.create_file("big.txt", big.toString(), "644");
		assertEquals("done", io.AddTextToFile("big.txt", "!"));
		assertEquals(big + "!", IO.ReadFileText("big.txt"));
	}

	@Test
	public void directoriesAreListedOnceAndTakenOut() throws Exception {
		io.Mkdir("sbin");
		io.Mkdir("bin");
		io.Mkdir("bin");
		assertTrue(IO.ef.indexOf(",sbin,") > -1);
		// The repeated Mkdir("bin") must not add a second entry: equal first and last positions
		// mean exactly one.
		assertEquals(IO.ef.indexOf(",bin,"), IO.ef.lastIndexOf(",bin,"));
		assertTrue(IO.ef.indexOf(",bin,") > -1);
		io.DeleteDir("sbin");
		assertEquals(-1, IO.ef.indexOf(",sbin,"));
		assertTrue(IO.ef.indexOf(",bin,") > -1);
		// Record 1 of the "ef" store must match the in-memory list, showing each change is written
		// back.
		RecordStore list = RecordStore.openRecordStore("ef", false);
		assertEquals(IO.ef, new String(list.getRecord(1)));
		list.closeRecordStore();
	}
}
