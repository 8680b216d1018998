/*
 * A MIDlet that starts a kernel thread, which on the "init" request installs Sh.py from the jar
 * into record storage and starts a Python thread running it as "Sh". The static arrays in and out
 * are shared mailboxes. A script thread calls add_req, which puts a request in the first empty in
 * slot and spins until out[0] is not empty. init's loop takes requests from in[0] and handles
 * "print", "ask" and "term". For "print" the answer is the request itself; for "ask" the answer
 * comes when the user presses Ok.
 */
package ValvoRio;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public final class Kernel extends MIDlet implements CommandListener{
	/**
	 * An entry of "" marks an empty slot; startApp fills all 100 before any thread reads them.
	 */
	static volatile String[] in=new String[100];
	static volatile String[] out=new String[100];
	static int termsignal=0;
	Command okCommand;
	TextField tmpTextField;
	Command tmpCommand;
	Form tty1=new Form("ValvoRio-tty1");
	Display display=Display.getDisplay(this);
	Thread kernel;

	// Called again on resume: the kernel thread is started once.
	protected void startApp() {
		if(kernel!=null) return;
		System.out.println("Starting...");
		String buf="";
		for(int a=0;a<100;a++) in[a]=buf;
		for(int a=0;a<100;a++) out[a]=buf;
		// This is set before the thread starts, so the kernel loop's first pass calls init.
		in[0]="init";
		kernel=new Thread(){public void run(){Kernel();}};
		kernel.start();
	}
	protected void pauseApp() {}
	protected void destroyApp(boolean unconditional) {}
	public void commandAction(Command c, Displayable s) {
		// This supplies the answer to an "ask" request and releases the add_req caller spinning on
		// out[0].
		if (c==okCommand) out[0]=tmpTextField.getString();
	}
	public void Kernel(){
		System.out.println("Kernel started");
		while(true){
			if(in[0]!=""){
				System.out.println("Kernel request: '"+in[0]+"'");
				if(in[0]=="init"){
					in[0]="";
					// init serves the shell until "term" ends the program.
					init();
				}
				if(out[0]=="") System.out.println("Kernel answer: 'can't understend input request'");
				else System.out.println("Kernel answer: '"+out[0]+"'");
				in[0]="";
			}
		}
	}
	private void install(){
		String buf="";
		int i;
		InputStream inputStream = null;
		try{
			// Reads Sh.py one byte at a time, turning each byte into one char.
			inputStream = this.getClass().getResourceAsStream("/Sh.py");
			if (inputStream != null){
				while((i=inputStream.read())!=-1) buf+=((char)i);
				inputStream.close();
			}
		}catch (IOException e){}
		if(inputStream != null) inputStream=null;
		else System.out.println("Error reading file Sh.py");
		// A missing store makes DeleteFile print and return an error, which is ignored.
		IO.DeleteFile("Sh.py");
		IO.create_file("Sh.py",buf,"777");
	}
	private String init() {
		install();
		okCommand = new Command("Ok", Command.EXIT, 1);
		// The script thread starts before the loop below begins serving its requests.
		exec("Sh");
	int term=0;
	String cmd="";
	// serve "print" and "ask" requests coming from the shell thread
	while (term==0){
		if (!in[0].equals("")){
			cmd=in[0];
			in[0]="";
			if(get_param(cmd,0,false).equals("print")){
				tty1.append(get_param(cmd,1,true)+"\n");
				display.setCurrent(tty1);
				// Echoing the request gives out[0] a non-empty value, so add_req returns.
				out[0]=cmd;
			}
			// No answer is set here; each "ask" appends another TextField to tty1 and waits for
			// commandAction.
			if(get_param(cmd,0,false).equals("ask")){
				tty1.addCommand(okCommand);
				tmpTextField = new TextField(get_param(cmd,1,true),"",100,TextField.ANY );
				tty1.append(tmpTextField);
				tty1.setCommandListener(this);
				display.setCurrent(tty1);
			}
			if(cmd.equals("term")) notifyDestroyed();
		}
	}
	display.setCurrent(tty1);
	return "done";
}
/**
 * Splits on spaces after adding one trailing space. For "print hi there", n=0 gives "print", and
 * n=1 gives "hi". With rest true, n=1 returns "hi there " with its trailing space.
 */
private String get_param(String s, int n, boolean rest){
	int at=0;
	s+=" ";
	String tmp="";
	if(rest==true && n!=0) n=n-1;
	while(at!=n+1){
		tmp=s.substring(0,s.indexOf(" "));
		s=s.substring(s.indexOf(" ")+1,s.length());
		at+=1;
	}
	if(rest==true) return s;
	else return tmp;
}
private String exec(String in){
	Python obj = new Python(0);
	// The script name is set before start() because run reads it.
	obj.in=in;
	obj.start();
	return "done";
}
static String add_req(String s){
	int n=0;
	while(!in[n].equals("")) n++;
	if(n<100){
		System.out.println("Req: "+s);
		System.out.println("Waiting...");
		in[n]=s;
		try{
			// Spins until init or commandAction writes a non-empty answer.
			while(out[0].equals("")){}
		}catch(Exception e){System.err.println("Errore>"+e.toString());}
		s=out[0];
		System.out.println("Ans: "+s);
		out[0]="";
		// Shifts the queue left so the next pending request reaches in[0], which is the only slot
		// init reads.
		for(int a=0;a<99;a++) in[a]=in[a+1];
		return s;
	}else return "error!kernel busy";
}
}
