/*
 * Backs up the clipboard provider data through Android's key/value backup. performBackup exports
 * every category and note to JSON through the mapper, gzips the text and compares a CRC32 of the
 * compressed bytes with the checksum kept in the old state file. Only when they differ does it
 * write one "db" entity and store the new checksum in the new state. restoreEntity runs the other
 * way: it reads the entity, gunzips it, parses the JSON and hands it to the mapper for insertion.
 * Checked exceptions are logged rather than thrown.
 */
package app.backup;

import android.app.backup.BackupDataInputStream;
import android.app.backup.BackupDataOutput;
import android.app.backup.BackupHelper;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import belvotro.clipboard.ClipboardBackupAgent;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.CRC32;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ClipboardBackupHelper implements BackupHelper {

	/**
	 * The mapper reaches the content resolver through this context for both export and import.
	 */
	private final Context context;
	
	public ClipboardBackupHelper(Context context) {
		this.context = context;
	}
	
    /**
     * The result is compared with the checksum from the previous run to decide whether anything
     * has to be sent.
     */
    private long computeChecksum(byte[] data) {
        CRC32 checksum = new CRC32();
        checksum.update(data);
        return checksum.getValue();
    }
    
    /**
     * Returns gzip bytes of the exported JSON text, or null when the export or the compression
     * throws.
     */
    private byte[] buildCompressedBackup() {

    	byte[] data = null;
		ClipboardJsonMapper mapper = new ClipboardJsonMapper();
		try {
			JSONObject dbJson = mapper.exportAll(context);
			
			// Compress the file
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			GZIPOutputStream gos = new GZIPOutputStream(bos);
			gos.write(dbJson.toString().getBytes());
			// finish writes the remaining deflate output and the gzip trailer, so the bytes taken
			// from bos below form a complete stream.
			gos.finish();
			gos.close();

			data = bos.toByteArray();
			bos.close();
			
		} catch (JSONException e) {
			Logger.getLogger(ClipboardBackupAgent.class.getName()).log(Level.SEVERE, null, e);
		} catch (IOException io) {
			Logger.getLogger(ClipboardBackupAgent.class.getName()).log(Level.SEVERE, null, io);
		}

		return data;

    }
 
	/**
	 * Reads back the 8-byte value written by writeStoredChecksum. An empty state file makes
	 * readLong throw EOFException, which is logged, and 0 is returned, so any non-zero new
	 * checksum leads to a backup.
	 */
	private long readStoredChecksum(ParcelFileDescriptor oldStateDescriptor) {
        long oldChecksum = 0;
        DataInputStream oldStateInput = new DataInputStream(new FileInputStream(oldStateDescriptor.getFileDescriptor()));
        try {
        	oldChecksum = oldStateInput.readLong();
        } catch (IOException ex) {
        	Logger.getLogger(ClipboardBackupAgent.class.getName()).log(Level.SEVERE, null, ex);
        }
        return oldChecksum;
	}

	/**
	 * Restore from backup 
	 * @param data Compressed backup data
	 */
	private void restoreFromBackup(BackupDataInputStream data) {
		ClipboardJsonMapper mapper = new ClipboardJsonMapper();
		try {
			// The buffer is sized to the entity length reported by the stream, so it can hold the
			// whole compressed payload.
			byte[] buffer = new byte[data.size()];
			data.read(buffer);
			
			// decompress
			ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
			GZIPInputStream gis = new GZIPInputStream(bis);
			BufferedReader br = new BufferedReader(new InputStreamReader(gis));
			StringBuilder sb = new StringBuilder();
			String line;
			// Lines are rejoined with '\n'. Raw newlines can only appear as whitespace between
			// JSON tokens, so the parsed object is unaffected.
			while ((line = br.readLine()) != null) {
				sb.append(line).append('\n');
			}
			br.close();
			gis.close();
			
			// insert the restored values into the database
			JSONObject dbJson = new JSONObject(sb.toString()); 
			mapper.importAll(context, dbJson);
		} catch (IOException ex) {
			Logger.getLogger(ClipboardBackupAgent.class.getName()).log(Level.SEVERE, null, ex);
		} catch (OperationApplicationException ex) {
			Logger.getLogger(ClipboardBackupAgent.class.getName()).log(Level.SEVERE, null, ex);
		} catch (RemoteException ex) {
			Logger.getLogger(ClipboardBackupAgent.class.getName()).log(Level.SEVERE, null, ex);
		} catch (JSONException ex) {
			Logger.getLogger(ClipboardBackupAgent.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	/**
	 * The value written here is what the next performBackup reads back from oldState.
	 */
	private void writeStoredChecksum(ParcelFileDescriptor newState, long value) {
        DataOutputStream out = new DataOutputStream(new FileOutputStream(newState.getFileDescriptor()));
        try {
        	out.writeLong(value);
        } catch (IOException ex) {
        	Logger.getLogger(ClipboardBackupAgent.class.getName()).log(Level.SEVERE, null, ex);
        }
	}
	
	@Override
	public void performBackup(ParcelFileDescriptor oldState, BackupDataOutput data,
			ParcelFileDescriptor newState) {
		
    	// The export is built and compressed on every call, even when nothing has changed, because
    	// the checksum is taken over these bytes.
    	byte[] newData = buildCompressedBackup();
	
    	long oldChecksum = readStoredChecksum(oldState);
        long newChecksum = computeChecksum(newData);
        
        // If data has changed, back it up
        if (oldChecksum != newChecksum) {
        	try {
        		if (newData != null) {
        			// The whole export goes out as one entity under the key "db", with its length
        			// as the entity size.
        			data.writeEntityHeader("db", newData.length);
        			data.writeEntityData(newData, newData.length);
        		}        		
        		// The checksum is recorded after the entity is written, so the next run compares
        		// against what was last sent.
        		writeStoredChecksum(newState, newChecksum);
        	} catch (IOException ex) {
        		Logger.getLogger(ClipboardBackupAgent.class.getName()).log(Level.SEVERE, null, ex);
        	}
        }
	}

	/**
	 * Each entity given to this helper is treated as the compressed export; its key is not
	 * checked.
	 */
	@Override
	public void restoreEntity(BackupDataInputStream data) {
		restoreFromBackup(data);
	}

	@Override
	public void writeNewStateDescription(ParcelFileDescriptor newState) {}

}
