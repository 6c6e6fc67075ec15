/*
 * Computes a SHA-1 digest of a stream and renders byte arrays as lowercase hex. getSHA1 drains the
 * stream through a DigestInputStream, converts the digest with byteArrayToHex and closes both
 * streams, returning null on any failure.
 */
package com.zenvivel.themecenter.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;

public final class HashUtils {
	
	public static String getSHA1(final InputStream input){
		String c = null;
		DigestInputStream dis = null;
		try {
		    MessageDigest md = MessageDigest.getInstance("SHA1");
			dis = new DigestInputStream(input, md);
		    byte[] tmp = new byte[262144];    
	        while ((dis.read(tmp))>0);
	        md = dis.getMessageDigest(); 
	        byte []c1 = md.digest();
	        c = byteArrayToHex(c1);
		} catch (Exception e){
			//ignore exception
		} finally {
			try {
				close(dis);
				close(input);
			} catch (Exception e2) {}
		}
		return c;
	}


	/**
	 * Each byte gives two digits, high nibble first; masking with 0xf removes sign extension, so
	 * -1 becomes "ff" and 0x0F becomes "0f".
	 */
	public static String byteArrayToHex(byte[] ba) {
		final char[] hexDigits = 
				{'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
		char[] hd = new char[ba.length * 2];
		int i = 0;
		for (byte b : ba) {
			hd[i++] = hexDigits[(b >>> 4) & 0xf];
			hd[i++] = hexDigits[b & 0xf];
		}
		return new String(hd).toLowerCase();
	}
	

	
	public static void close(Closeable closeable) {
		if( closeable != null ) {
			try {
				closeable.close();
			} catch(IOException e ) {}
		}
	}
}
