/*
 * Reads and writes whole files as byte arrays, or as strings in a named charset. Failures are
 * printed and reported as false or null instead of thrown.
 */
package com.velvara.sdklibrary.util2;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtils {

	/**
	 * 写文件
	 * 
	 * @return 是否写入成功
	 */

	public static boolean writeBytes(String file,byte[] bytes)
	{
		try
		{
			// FileOutputStream without an append flag truncates an existing file before writing.
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(bytes);
			}
			return true;
		}
		catch(Exception e)
		{
			System.out.println(e.getMessage());
		}
		return false;
	}

	/**
	 * 读文件
	 */

	public static byte[] readBytes(String file)
	{
		byte[] bytes;
		try (FileInputStream in = new FileInputStream(file))
		{
			// The array is sized from available() and filled with a single read call.
			bytes = new byte[in.available()];
			in.read(bytes);
			return bytes;
		}
		catch(Exception e)
		{
			System.out.println(e.getMessage());
		}
		return null;
	}

	public static void writeString(String file, String str, String encoding){
		try {
			byte[] bytes = str.getBytes(encoding);
			writeBytes(file, bytes);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}
	public static String readString(String file, String encoding){
		byte[] bytes = readBytes(file);
		try {
			// If readBytes returned null, this constructor throws and the catch returns null as
			// well.
			return  new String(bytes,encoding);
		} catch (Exception e) {
			System.err.println(e.toString());
		}
		return null;
	}
}
