/*
 * Runs a tiny line-based script language on its own thread. run clears the variables and runs
 * in+".py" if it exists. ExecFile turns newlines into commas, requires a first line of
 * "#!/bin/python" in any case, and then runs each line. A line "name=expr" stores its result, a
 * line ending in ':' is skipped, and any other line's result is printed through Kernel.add_req.
 * RunCommand handles halt, print and raw_input. get_value resolves quoted literals, variable names
 * and '+' joins by calling RunCommand again, and var keeps the variables.
 */
package ValvoRio;

public class Python extends Thread{
 long minPrime;
 String in="";
 /**
  * Each slot is "" when free or a "name=value" string.
  */
 String[] variables=new String[100];
 Python(long minPrime) {
  this.minPrime = minPrime;
 }
 public void run() {
	for(int a=0;a<100;a++) variables[a]="";
	if(in!=""){
		System.out.println("Trying to exec the file: "+in);
		if(IO.FileExists(in+".py")=="yes") ExecFile(in);
		else System.out.println("Error: the file doesn't exist");
		in="";
	}
 }
 private void ExecFile(String file){
	String cmd="",execfl;String cmd_output="";
	System.out.println("Starting Sh...");
	execfl=IO.ReadFileText(in+".py");
	// Because newlines become commas, a comma inside a line also splits it into separate commands.
	execfl=execfl.replace('\n',',');
	if(execfl.indexOf(",")!=-1){
		if(execfl.substring(0,execfl.indexOf(",")).toLowerCase().equals("#!/bin/python")){
			// The trailing comma ends the last line. Once no comma remains, indexOf returns -1,
			// substring throws, and the catch ends the run.
			execfl+=",";
			while(!cmd.equals("exit")){
				try{
					cmd=execfl.substring(0,execfl.indexOf(","));
					execfl=execfl.substring(execfl.indexOf(",")+1,execfl.length());
				}catch(Exception e){
					cmd="exit";
					System.out.println("File execution completed!");
					return;
				}
				if(!cmd.equals("exit")){
					if(cmd.indexOf("=")>-1){
						cmd_output=RunCommand(cmd.substring(cmd.indexOf("=")+1, cmd.length()));
						// "done" means the command gave no value; any other result is stored, so
						// x=raw_input("Name") stores the typed answer under x.
						if(cmd_output!="done") var("set",cmd.substring(0,cmd.indexOf("=")),cmd_output);
					}else if(cmd.endsWith(":")){
					}else{
						cmd_output=RunCommand(cmd);
						if(cmd_output!="done") Kernel.add_req("print "+cmd_output);
					}
				}
			}
		}else System.out.println("Can't exec a text file: not an executable file! (Initial declaration not found)."+(execfl.substring(0,execfl.indexOf(",")).compareTo("#!/bin/python"))+".");
	}else System.out.println("Can't exec a text file: not an executable file!");
 }
private String RunCommand(String cmd){
	String cmd_output="done";
		// A blank line yields "", which ExecFile sends as "print " and so shows as an empty line.
		if(cmd.trim().equals("")) cmd_output="";
		if (cmd.length()>3){
			System.out.println(cmd);
			if (cmd.substring(0,4).toLowerCase().equals("halt")){
				System.out.println(cmd+"...");
				cmd_output=(Kernel.add_req("term"));
			}
		}
		if (cmd.length()>0){
			// A quoted value, or a single word with no space or '(', becomes a print, so "x" turns
			// into "print x" and yields x's value.
			if (cmd.charAt(0)=='"') cmd="print "+cmd;
			else if (((cmd.indexOf(" ")==-1)&(cmd.indexOf("(")==-1))) cmd="print "+cmd;
		}
		if (cmd.length()>4) 
			if (cmd.substring(0,5).toLowerCase().equals("print")) 
				cmd_output=get_value(cmd.substring(5).trim());
		if (cmd.length()>10)
			if (cmd.substring(0,10).toLowerCase().equals("raw_input(")) 
				cmd_output=Kernel.add_req("ask "+get_value(cmd.substring(10,cmd.length()-1).trim()));
	
	return cmd_output;
}
private String get_value(String cmd_output){
		// Without '+', unquoted text is looked up as a variable, and quoted text has every '"'
		// removed.
		if (cmd_output.indexOf("+")==-1){
			if(cmd_output.indexOf('"')==-1) cmd_output=var("get",cmd_output,"");
			else while(cmd_output.indexOf('"')>-1) cmd_output=cmd_output.substring(0,cmd_output.indexOf('"'))+cmd_output.substring(cmd_output.indexOf('"')+1);
		}else{
			while(cmd_output.indexOf("+")>-1){
			if (cmd_output.indexOf("+",cmd_output.indexOf("+")+1)>-1){
				// Joins the first two operands in quotes and keeps the rest from the second '+'
				// on. So "a"+"b"+c becomes "ab"+c, and the next pass gives ab followed by the
				// value of c.
				cmd_output='"'+RunCommand(cmd_output.substring(0,cmd_output.indexOf("+")).trim())+RunCommand(cmd_output.substring(cmd_output.indexOf("+")+1,cmd_output.indexOf("+",cmd_output.indexOf("+")+1)).trim())+'"'+cmd_output.substring(cmd_output.indexOf("+",cmd_output.indexOf("+")+1),cmd_output.length());
			}else cmd_output=RunCommand(cmd_output.substring(0,cmd_output.indexOf("+")).trim())+RunCommand(cmd_output.substring(cmd_output.indexOf("+")+1,cmd_output.length()).trim());
			}
		}
return cmd_output;
}
private String var(String op, String var, String val){
       String ret="";
       if (op.equals("get")){
		// "ciao" always reads "ciauz", ahead of any stored variable.
		if(var.equals("ciao")) ret="ciauz";
		if(ret.equals("")){
		       boolean temp=false;
		       // The loop does not stop on a match, so the last matching slot wins. Because set
		       // always fills a new slot, the latest assignment is the one read.
		       for(int a=0;a<100;a++)
			       if(variables[a].indexOf("=")>-1)
				       if(variables[a].substring(0,variables[a].indexOf("=")).equals(var)){
					       temp=true;
					       ret=variables[a].substring(variables[a].indexOf("=")+1);
				       }
		       if(temp==false) ret="";
	       }
       }
       if (op.equals("set")){
	       boolean temp=false;
	       for(int a=0;a<100;a++) 
		       if((temp==false)&(variables[a].equals(""))){
			       variables[a]=var+"="+val;
			       temp=true;
		       }
	       // When all 100 slots are full, the value is dropped after this message.
	       if(temp==false) System.out.println("memory error: cannot set the variable "+var);
       }
       return ret;
}

}
