package com.dt.idobox.utils;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;

/**
 * 缓存对象：按名称存于应用私有目录（Java序列化），或按目录以Json存储
 */
public class SerializableUtils {
	private static Gson sGson = new Gson();

	public static Object readSerializableFile(String name, Context context) {
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(context.openFileInput(name));
			return in.readObject();
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
		}
	}

	public static void inputSerializableFile(Object obj, String name, Context context) {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE));
			out.writeObject(obj);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
		}
	}

	public static Object readSerializableFile(String dir, String name, Class<?> clazz) {
		return readListSerializableFile(dir, name, clazz);
	}

	public static Object readListSerializableFile(String dir, String name, Type type) {
		File file = new File(dir, name);
		if (!file.exists())
			return null;
		Reader reader = null;
		try {
			reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
			return sGson.fromJson(reader, type);
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (Exception e) {
			}
		}
	}

	public static void inputSerializableFile(String dir, Object obj, String name) {
		Writer writer = null;
		try {
			new File(dir).mkdirs();
			writer = new OutputStreamWriter(new FileOutputStream(new File(dir, name)), "UTF-8");
			sGson.toJson(obj, writer);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (writer != null)
					writer.close();
			} catch (Exception e) {
			}
		}
	}
}
