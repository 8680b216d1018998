/*
 * Stores each file as a record store named after its path with '/' turned into '-', where record 1
 * holds the text and record 2 the permissions. The static string ef lists created files and
 * directories as comma-separated names. create_file, Mkdir, DeleteFile and DeleteDir edit ef and
 * then call update("ef") to copy it into a store named "ef". Every method opens and closes its
 * store on each call, and returns "done" or the exception text instead of throwing.
 */
package ValvoRio;

import javax.microedition.rms.RecordStore;

public class IO extends Thread{
	long minPrime;
	IO(long minPrime) {
   	this.minPrime = minPrime;
	}
	/**
	 * Starts as a lone comma and each name is followed by one, so every entry reads ",name,",
	 * which the indexOf lookups in Mkdir and unlist rely on; after creating "a" and "b/c" it is
	 * ",a,b/c,".
	 */
	static String ef=",";
	public int tty1_changed=0;
	public String krnl_in;
	
	public void run() {}
	
	// record 1 holds the file text, record 2 its permissions
	public static String create_file(String nome, String contenuto,String permessi){
		String out="";
		byte[] bdata;
		try{
			// Opening with true creates a missing store; on an existing store the two addRecord
			// calls append further records, so Kernel.install deletes the store first to keep the
			// text in record 1.
			RecordStore table = RecordStore.openRecordStore(nome.replace('/','-'),true);
			bdata=contenuto.getBytes();
			table.addRecord(bdata,0,contenuto.length());
			bdata=permessi.getBytes();
			table.addRecord(bdata,0,permessi.length());
			table.closeRecordStore();
			// The name reaches ef only after both records are written; an exception skips the
			// listing.
			ef+=nome+",";
			IO.update("ef");
			out="done";
		} catch(Exception e){
			System.err.println(e.toString());
			out=e.toString();
		}
		return out;
	}
	/**
	 * The first call adds record 1 and later calls overwrite it with the whole current ef.
	 */
	public static void update(String s){
		try{
			RecordStore table = RecordStore.openRecordStore(s,true);
			byte[] bdata=ef.getBytes();
			if(table.getNumRecords()==0) table.addRecord(bdata,0,bdata.length);
			else table.setRecord(1,bdata,0,bdata.length);
			table.closeRecordStore();
		} catch(Exception e){
			System.err.println(e.toString());
		}
	}
	public static String ReadFileText(String nome){
		String out="";
		String buf=null;int l;
		byte[] data;
		RecordStore table=null;
		try{
			// With false a missing store throws, and the caller gets the exception text in place
			// of file content.
			table = RecordStore.openRecordStore(nome.replace('/','-'),false);
			data=new byte[table.getRecordSize(1)];
			l = table.getRecord(1,data,0);
  			buf = new String(data,0,l);
			table.closeRecordStore();
			out=buf;
		} catch(Exception e){
			System.err.println(e.toString());
			out=e.toString();
			if(table!=null) try{table.closeRecordStore();}catch(Exception e2){}
		}
		return out;
	}
	public String AddTextToFile(String nome, String contenuto){
		String out="";
		byte[] bdata;
		try{
			RecordStore table = RecordStore.openRecordStore(nome.replace('/','-'),false);
			// ReadFileText opens the same store again and closes it before the new text is
			// written.
			String text=ReadFileText(nome);
			bdata=(text+contenuto).getBytes();
				// The result is the old text followed by the new text, rewritten into record 1.
				table.setRecord(1,bdata,0,(text+contenuto).length());
			table.closeRecordStore();
			out="done";
		} catch(Exception e){
			System.err.println(e.toString());
			out=e.toString();
		}
		return out;
	}
	public String ReplaceFileText(String nome, String contenuto){
		String out="";
		byte[] bdata;
		try{
			RecordStore table = RecordStore.openRecordStore(nome.replace('/','-'),false);
			bdata=contenuto.getBytes();
			table.setRecord(1,bdata,0,contenuto.length());
			table.closeRecordStore();
			out="done";
		} catch(Exception e){
			System.err.println(e.toString());
			out=e.toString();
		}
		return out;
	}
	public String ChMod(String nome, String perm){
		String out="";
		byte[] bdata;
		try{
			RecordStore table = RecordStore.openRecordStore(nome.replace('/','-'),false);
			bdata=perm.getBytes();
			// Only record 2 changes; the text in record 1 is left as it is.
			table.setRecord(2,bdata,0,perm.length());
			table.closeRecordStore();
			out="done";
		} catch(Exception e){
			System.err.println(e.toString());
			out=e.toString();
		}
		return out;
	}
	public String ReadFilePerm(String nome){
		String out="";
		String buf=null;int l;
		byte[] data=new byte[10000];
		try{
			RecordStore table = RecordStore.openRecordStore(nome.replace('/','-'),false);
			l = table.getRecord(2,data,0);
  			buf = new String(data,0,l);
			table.closeRecordStore();
			out=buf;
		} catch(Exception e){
			System.err.println(e.toString());
			out=e.toString();
		}
		return out;
	}
	public static String DeleteFile(String nome){
		String out="";
		try{
			// The store is deleted before unlist, so if deletion throws, ef keeps the name.
			RecordStore.deleteRecordStore(nome.replace('/','-'));
			unlist(nome);
			IO.update("ef");
			out="done";
		} catch(Exception e){
			System.err.println(e.toString()+"("+nome+")");
			out=e.toString();
		}
		return out;
	}
	public static String FileExists(String nome){
		String out="";
		try{
			// Existence is tested by opening without create, and any exception counts as "no".
			RecordStore table = RecordStore.openRecordStore(nome.replace('/','-'),false);
			table.closeRecordStore();
			out="yes";
		} catch(Exception e){
			out="no";
		}
		return out;
	}
	public String Mkdir(String nome){
		// Only ef is changed, and no store is created; the ",name," check keeps a name from being
		// listed twice.
		if(ef.indexOf(","+nome+",")==-1){ef+=nome+",";IO.update("ef");}
		return "done";
	}
	public String DeleteDir(String nome){
		unlist(nome);
		IO.update("ef");
		return "done";
	}
	// takes the entry nome out of ef
	static void unlist(String nome){
		// With ef ",a,b," and nome "a", i is 0, and ",": substring(0,1) plus substring(3) gives
		// ",b,".
		int i=ef.indexOf(","+nome+",");
		if(i>-1) ef=ef.substring(0,i+1)+ef.substring(i+nome.length()+2);
	}
	
}
