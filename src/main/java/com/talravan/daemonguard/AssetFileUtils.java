package com.talravan.daemonguard;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetFileUtils {

	public static void copyAssetDirToFiles(Context context, String dirname) throws IOException {
		// create the directory if not exists
		File dir = new File(context.getFilesDir() + "/" + dirname);
		dir.mkdir();
		
		// list all the directory contents
		String[] files = context.getAssets().list(dirname);
		
		for (String file : files) {
			String fullname = dirname + "/" + file;
			
			/* copy the file if it is not a subdirectory */
			if (context.getAssets().list(fullname).length == 0) {
				copyAssetFileToFiles(context, fullname);
			} else {
				// recursively copy the sub-directory
				copyAssetDirToFiles(context, fullname);
			}
		}
	}
	
	public static void copyAssetFileToFiles(Context context, String filename) throws IOException {
		// read the file from assets
		InputStream is = context.getAssets().open(filename);
		int size = is.available();
		byte[] buffer = new byte[size];
		is.read(buffer);
		is.close();

		// create the file if not exists
		File outfile = new File(context.getFilesDir() + "/" + filename);
		if (!outfile.exists()) {
			outfile.createNewFile();

			// write the buffer to the file
			FileOutputStream fos = new FileOutputStream(outfile);
			fos.write(buffer);
			fos.close();
		}
		
		Runtime.getRuntime().exec("chmod 755 " + outfile.getCanonicalPath());
	}
}
