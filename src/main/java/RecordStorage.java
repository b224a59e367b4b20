/*
 * Stores key-value pairs in MIDP record stores. Values live as byte records in one store, and a
 * second index store maps each key to its record ID with entries of the form "id#key". Each read
 * or write opens the data store, looks up the ID with findIndex, which opens and closes the index
 * store itself, and then closes the data store. The static store fields hold whichever handle was
 * opened last. Ints and longs are turned into big-endian bytes, and errors are printed and turned
 * into false results or the marker bytes.
 */
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class RecordStorage {

    public static RecordStore recordStore=null;
    public static String storeName="store";

	public static RecordStore indexStore = null;
	public static String indexStoreName="indexDB";

	public static String emptyMarker = "EMPTY";
	public static String defaultValue = "avrWwrQevcze4537e645d27fA45h273";
    public static String separator = "#";


    /**
     * A key counts as absent when readRecord returns the marker bytes, which happens when the
     * index has no entry or the store fails; a value stored as the marker text also reads as
     * absent.
     */
    public static boolean hasRecord(String key){
        byte[] bytes=readRecord(key);
        String value=new String(bytes);
        if(value.equals(emptyMarker)){
            return false;
        }else{
            return true;
        }
    }
	/**
	 * Starts from the marker bytes so that a missing key or a caught exception returns them
	 * instead of null.
	 */
	private synchronized static byte[] readRecord(String key) {
		int index;
		byte[] value = emptyMarker.getBytes();
		
		try {
			recordStore = RecordStore.openRecordStore(storeName, true);
			index=findIndex(key);  //Achtung: Falls key nicht vorhanden, wird -1 zurückgegeben!
			if(index!=-1){
				value = recordStore.getRecord(index);
			}
			recordStore.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Database-Error 1: " + e.toString());
		}
		return value;
    }
    
	public static int readInt(String key){
        byte[] bytes=readRecord(key);
        // A missing key yields the marker bytes, which read as 0.
        int value=new String(bytes).equals(emptyMarker) ? 0 : bytesToInt(bytes);
        return value;
    }
    
    public static long readLong(String key){
            byte[] bytes=readRecord(key);
            long value=bytesToLong(bytes);
            return value;
    }

	public static String readString(String key){
			byte[] bytes=readRecord(key);
			String value=new String(bytes);
			// Undoes writeString, which stores defaultValue in place of an empty string, so an
			// empty string written is read back as empty.
			if(value.equals(defaultValue)){
					value="";
			}
			return value;
	}
    
    //Schreibt Bytefolge in den RecordStore und hält die verwendete Record-ID im Index:
	private synchronized static boolean writeRecord(String key, byte[] bytes) {
		int index;
        try {
            recordStore = RecordStore.openRecordStore(storeName, true);
			index=findIndex(key);
            
			// findIndex gives -1 for an unknown key, and RMS record IDs start at 1, so a positive
			// index names an existing record to overwrite.
			if(index>0){
				recordStore.setRecord(index, bytes, 0, bytes.length);
			}else{
				int rID = recordStore.addRecord(bytes, 0, bytes.length);

				//Index des RecordStore speichern:
				byte[] indexBytes = concatBytes(new String(Integer.toString(rID)+separator).getBytes(), key.getBytes());
				indexStore = RecordStore.openRecordStore(indexStoreName, true);
				indexStore.addRecord(indexBytes, 0, indexBytes.length);
				indexStore.closeRecordStore();
			}
            recordStore.closeRecordStore();
            return true;
        } catch (Exception e) {
            System.out.println("Database-Error 2: " + e.toString());
            return false;
        }
    }

	public synchronized static boolean writeString(String key, String value) {
			if("".equals(value)){
					value = defaultValue;
			}
			return writeRecord(key, value.getBytes());
	}
    
    public synchronized static boolean writeLong(String key, long value) {
			return writeRecord(key, longToBytes(value));
	}
    
    public synchronized static boolean writeInt(String key, int value) {
        return writeRecord(key, intToBytes(value));
	}
	
	/**
	 * Scans every index entry and keeps the ID of the last one whose key matches, so a duplicate
	 * key resolves to whichever entry is enumerated last; returns -1 when nothing matches or on
	 * error.
	 */
	private synchronized static int findIndex(String key){
        int index=-1;
        
		try {
			indexStore = RecordStore.openRecordStore(indexStoreName, true);
			RecordEnumeration re = indexStore.enumerateRecords(null, null, false);
			while (re.hasNextElement()) {
				String storeEntry=new String(re.nextRecord());
				// Splits at the first separator only, so a key may itself contain the separator
				// and still compare whole.
				int count=storeEntry.indexOf(separator);
				if(count!=-1){
					String entryKey=storeEntry.substring(count+1, storeEntry.length()); //key
					if(entryKey.equals(key)){
						String entryId=storeEntry.substring(0, count); //value
						index = Integer.parseInt(entryId);
					}
				}
			}
			re.destroy();
			indexStore.closeRecordStore();
		} catch (Exception ex) {
			System.out.println("Database-Error 4: " + ex.toString());
		}
		return index;
	}
	
    //Helfer-Methode zum kaskadieren von Bytefeldern:
    private static byte[] concatBytes(byte[] a, byte[] b){
		byte[] bytes = new byte[a.length + b.length];
        System.arraycopy(a, 0, bytes, 0, a.length);
        System.arraycopy(b, 0, bytes, a.length, b.length);
		return bytes;
    }
    
	/**
	 * Big-endian, most significant byte first: 258 becomes {0, 0, 1, 2}.
	 */
	private static byte[] intToBytes(int v){
		byte[] aw;
        aw = new byte[4];
        aw[0] = (byte)(0xFF & (v >> 24));
        aw[1] = (byte)(0xFF & (v >> 16));
        aw[2] = (byte)(0xFF & (v >> 8));
        aw[3] = (byte)(0xFF & (v));
        return aw;
	}
	
	private static int bytesToInt(byte[] bytes) {
        if((bytes.length)>4){
            System.out.println("byte2int()-Warnung: Byte-Folge enth\ufffdlt keinen Integer-Wert!");
        }   
		int pos = 0;
        int i = 0;
        // Short arrays fill from the most significant byte, so {1, 2} yields 0x01020000 rather
        // than 0x0102.
        if(bytes.length == 1){
            i |= (bytes[pos++] & 0xFF) << 24;
        }else if(bytes.length == 2){
            i |= (bytes[pos++] & 0xFF) << 24;
            i |= (bytes[pos++] & 0xFF) << 16;
        }else if(bytes.length == 3){
            i |= (bytes[pos++] & 0xFF) << 24;
            i |= (bytes[pos++] & 0xFF) << 16;
            i |= (bytes[pos++] & 0xFF) << 8;
        }else{
            i |= (bytes[pos++] & 0xFF) << 24;
            i |= (bytes[pos++] & 0xFF) << 16;
            i |= (bytes[pos++] & 0xFF) << 8;
            i |= (bytes[pos++] & 0xFF) << 0;
        }
        return i;
	}
	
	/**
	 * Big-endian like intToBytes; the byte cast keeps the low eight bits of each shift, so 1L
	 * gives seven zero bytes followed by 1.
	 */
	private static byte[] longToBytes(long value) {
		byte[] bytes = new byte[8]; 
		for (int i = 0; i < 8; i++) { 
			bytes[i] = (byte) (value >> (7-i)*8); 
			} 
		return bytes; 
	} 

	/**
	 * Reads the first eight bytes in big-endian order; for a longer array the warning is printed
	 * and any bytes beyond eight are ignored.
	 */
	private static long bytesToLong(byte[] bytes) {
        if((bytes.length)>8){
            System.out.println("byte2Long()-Warnung: Byte-Folge enth\ufffdlt keinen Long-Wert!");
        }   
		long value = 0; 
		for (int i = 0; i < 8; i++) {
			value |= ((long) (bytes[i] & 0xFF)) << ((7-i)*8); 
		} 
		return value; 
	}	
}
