/*
 * Stores objects as JSON text in files named key plus ".data" under Constants.DATADIR and reads
 * them back. writeData makes sure the directory exists through initDataDir, serializes with one
 * shared Gson instance, and copies the text into the file in 1024-char chunks. The three readers
 * rebuild the file line by line, adding a newline after each line. readJsonDataList and
 * readJsonData parse that text into a Type or a Class and return null when the file is missing,
 * empty or unreadable. readJsonString returns the raw text, or an empty string.
 */
package com.dt.idobox.mgr;

import android.text.TextUtils;

import com.dt.idobox.global.Constants;
import com.dt.idobox.utils.LogHelper;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.reflect.Type;

public class JsonMgr {
    private static Gson mGson = new Gson();


    /**
     * Returns true only for a non-null object and a non-empty key when the copy finishes without
     * an IOException. FileWriter replaces any earlier file for the same key.
     */
    public static boolean writeData(Object o, String key){
        // Timing uses whole seconds, so a write shorter than a second logs 0.
        long startTime = System.currentTimeMillis()/1000;
        boolean result = false;

        if(o == null) {
            return result;
        }

        BufferedWriter writer = null;
        BufferedReader reader = null;

        try {
            // The key is checked inside the try. The early return still runs the finally block,
            // with both streams still null.
            if(TextUtils.isEmpty(key)) {
                return result;
            }

            initDataDir();
            String dataPath = Constants.DATADIR + key + ".data";

            String jsonString = mGson.toJson(o);

            reader = new BufferedReader(new StringReader(jsonString));
            writer = new BufferedWriter(new FileWriter(dataPath));

            char[] buffer = new char[1024];

            int len = reader.read(buffer);

            while(len != -1){
                writer.write(buffer, 0, len);
                len = reader.read(buffer);
            }

        }catch(IOException e){
            // On an IOException the method returns false, but the finally block still flushes and
            // closes any stream that was opened.
            return result;
        }finally {
            try {
                if(writer != null){
                    // Flushing before close pushes the buffered characters out to the file.
                    writer.flush();
                    writer.close();
                }
                if(reader != null){
                    reader.close();
                }

            }catch(IOException e){
                e.printStackTrace();
            }
        }


        long endTime = System.currentTimeMillis()/1000;
        LogHelper.d(JsonMgr.class.getName(),(endTime-startTime)+ " 耗时");
        result = true;
        return result;
    }

    /**
     * mkdirs also creates missing parent directories. Any failure is only printed, and a later
     * FileWriter then fails inside writeData.
     */
    public static void  initDataDir() {
        try{
            File f = new File(Constants.DATADIR);
            if(!f.exists()){
                f.mkdirs();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Takes a Type so callers can pass generic types, such as a Gson TypeToken for a list, which a
     * Class cannot express. The result must be cast by the caller.
     */
    public static Object readJsonDataList(String key,Type type) {

        String ins = "";

        try {
            String dataPath = Constants.DATADIR + key + ".data";
            File f = new File(dataPath);

            if (f.exists()) {
                InputStream inStream = new FileInputStream(dataPath);
                InputStreamReader inStreamReader = new InputStreamReader(inStream);
                BufferedReader bufReader = new BufferedReader(inStreamReader);
                String line = "";
                while ((line = bufReader.readLine()) != null) {
                    // Reading by lines drops the original line endings and appends "\n" to each
                    // line, so "a\r\nb" comes back as "a\nb\n". Gson ignores this whitespace.
                    ins += line + "\n";
                }
                inStream.close();

                if (!TextUtils.isEmpty(ins)) {
                    return mGson.fromJson(ins, type);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns "" both when the file is missing and when reading fails, so callers cannot tell
     * these cases from an empty file.
     */
    public static String readJsonString(String key) {

        String ins = "";

        try {
            String dataPath = Constants.DATADIR + key + ".data";
            File f = new File(dataPath);

            if (f.exists()) {
                InputStream inStream = new FileInputStream(dataPath);
                InputStreamReader inStreamReader = new InputStreamReader(inStream);
                BufferedReader bufReader = new BufferedReader(inStreamReader);
                String line = "";
                while ((line = bufReader.readLine()) != null) {
                    ins += line + "\n";
                }
                inStream.close();

                return ins;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return ins;
    }

    /**
     * Same reading steps as readJsonDataList, but parses into a Class. The return type is still
     * Object, so callers cast it.
     */
    public static  <T> Object readJsonData(String key,Class<T> type) {

        String ins = "";

        try {
            String dataPath = Constants.DATADIR + key + ".data";
            File f = new File(dataPath);

            if (f.exists()) {
                InputStream inStream = new FileInputStream(dataPath);
                InputStreamReader inStreamReader = new InputStreamReader(inStream);
                BufferedReader bufReader = new BufferedReader(inStreamReader);
                String line = "";
                while ((line = bufReader.readLine()) != null) {
                    ins += line + "\n";
                }
                inStream.close();

                if (!TextUtils.isEmpty(ins)) {
                    return mGson.fromJson(ins, type);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
