package ValvoRio;

import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts Kernel in MicroEmulator's Headless mode, as the program is started, and reads tty1. */
class Boot {
	/** The thread that runs Headless.main, which calls startApp. */
	static Thread host;

	static Kernel start(String rms) throws Exception {
		System.setProperty("java.awt.headless", "true");
		final String[] args = {"--rms", rms, "--appclassloader", "system", "ValvoRio.Kernel"};
		host = new Thread() {
			public void run() { Headless.main(args); }
		};
		host.setDaemon(true);
		host.start();
		for (int i = 0; i < 300; i++) {
			Object m = MIDletBridge.getCurrentMIDlet();
			if (m instanceof Kernel && tty1((Kernel) m).indexOf("Welcome to ValvoRio") > -1) return (Kernel) m;
			Thread.sleep(100);
		}
		throw new AssertionError("Kernel did not boot");
	}

	/** Saves the script (unless text is null) and runs it on a Python thread, as Kernel.exec() does. */
	static Python script(String name, String text) {
		if (text != null) IO.create_file(name + ".py", text, "777");
		Python p = new Python(0);
		p.in = name;
		p.start();
		return p;
	}

	/** The tty1 text, one line an item. */
	static String tty1(Kernel k) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < k.tty1.size(); i++) {
			Item it = k.tty1.get(i);
			if (it instanceof StringItem) b.append(((StringItem) it).getText());
		}
		return b.toString();
	}
}
