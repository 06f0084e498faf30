package com.lanvebex.search.service.client.util;

import jakarta.xml.bind.DatatypeConverter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A utility class providing all (static) supporting methods.
 * 
 */
public class ClientUtils {
	/**
	 * Constants for statements/messages.
	 */
	public static final String MSG_REQUEST_OK = "Submitted http service request was successful!!!";//$NON-NLS-1$
	public static final String MSG_REQUEST_KO = "Submitted http service request was not successful!!!";//$NON-NLS-1$
	public static final String MSG_REQUEST = "Client submitting service request to url: %s using user: %s; HTTP Request Type: %s\n";//$NON-NLS-1$

	/**
	 * simple date formatter instance.
	 */
	private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");//$NON-NLS-1$

	/**
	 * Returns the current time stamp in string format provided for the format pattern.
	 * 
	 */
	public static String getCurrentDate() {
		// date format instance.
		DateFormat dateFormat = null;
		// inorder to avoid concurrency issue we do need to synchronize the simple date format and get
		// clone one of the instance.
		synchronized (simpleDateFormat) {
			// SimpleDateFormat is not thread-safe. Each caller formats on its own clone, outside
			// the lock, so the shared instance is never used to format.
			dateFormat = (DateFormat) simpleDateFormat.clone();
		}

		String currentdate = "";
		// if date format is not null then
		if (dateFormat != null) {
			// assign formatted date to the local variable.
			currentdate = dateFormat.format(new Date());
		}
		return currentdate != null ? currentdate : "";
	}

	/**
	 * Trace something to logs/stdout
	 * 
	 * @param verbose flag for turn on/off verbosity
	 * @param something what to trace out
	 */
	public static void Trace(boolean verbose, String something) {
		// Prints only when verbose is true and never writes to stderr.
		if (verbose) {
			System.out.println(something);
		}
	}

	/**
	 * Returns the first line of the file at filepath.
	 *
	 * @param filePath file from which the 1st line needs to be read.
	 * @return appSecret -- first line of the file
	 * @exception Exception if file path is empty, file path not available.
	 */

	public static String getFirstLineFromFile(String filePath) throws Exception {
		String appSecret = null;

		BufferedReader br = new BufferedReader(new FileReader(filePath));
		String line = null;
		// Only the first line is read and its terminator is dropped. An empty file yields null. A
		// missing path throws FileNotFoundException.
		if ((line = br.readLine()) != null) {
			appSecret = line;
		}
		br.close();

		return (appSecret);
	}

	/**
	 * Decrypts a Base64 encoded, obfuscated String and returns the cleartext.
	 *
	 * @param encString String to be decrypted.
	 * @return password.
	 */
	public static String decrypt(String encString) throws Exception {
		String obfuscationKey = "PLACEHOLDER_KEY!";
		String obfuscationAlgo = "AES";
		String password = "";
		// The key bytes come from the platform default charset. AES accepts only 16, 24 or 32
		// bytes, otherwise cipher.init throws InvalidKeyException.
		SecretKeySpec aeskeySpec = new SecretKeySpec(obfuscationKey.getBytes(), obfuscationAlgo);
		Cipher cipher;
		// "AES" with no mode or padding takes the provider's default transformation, so the
		// encrypting side must use the same one.
		cipher = Cipher.getInstance(obfuscationAlgo);
		cipher.init(Cipher.DECRYPT_MODE, aeskeySpec);
		// The input must be Base64 of whole cipher blocks, otherwise doFinal throws
		// IllegalBlockSizeException or BadPaddingException.
		byte[] plaintext = cipher.doFinal(DatatypeConverter.parseBase64Binary(encString));
		// The result is decoded with the platform default charset.
		password = new String(plaintext);
		return (password);
	}
}
