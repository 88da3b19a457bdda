/*
 * Computes MD5 digests of a string or of a file's contents as lowercase hex, 32 characters for the
 * 16-byte digest. Failures give null.
 */
package com.velvara.sdklibrary.util2;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils
{
	/**
	 * 取得md5码
	 */

	public static String md5(String str)
	{
		try
		{
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII text hashes according to
			// that encoding.
			digest.update(str.getBytes());
			return digestToHex(digest);
		}
		catch(NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	private static String digestToHex(MessageDigest digest)
	{
		StringBuilder sBuilder = new StringBuilder();
		byte[] bytes = digest.digest();
		for(byte b: bytes)
		{

			// Each nibble is masked to 0-15 and written as one hex digit, high first: byte -1
			// gives "ff" and byte 10 gives "0a".
			sBuilder.append(Integer.toHexString( (b >> 4) & 0x0f));
			sBuilder.append(Integer.toHexString(b & 0x0f));
		}
		return sBuilder.toString();
	}

	/**
	 * 取得文件的md5码
	 */

	public static String fileMd5(File file)
	{
		String md5 = null;
		// Directories and missing paths skip hashing and return null.
		if(file.isFile())
		{
			MessageDigest digest;
			byte[] buffer = new byte[1024];
			int len;
			try (FileInputStream in = new FileInputStream(file))
			{
				digest = MessageDigest.getInstance("MD5");
				while((len = in.read(buffer, 0, 1024)) != -1)
				{
					digest.update(buffer, 0, len);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				return md5;
			}
			byte[] bytes = digest.digest();
			md5 = bytesToHex(bytes);
		}
		return md5;
	}

	private static String bytesToHex(byte[] bytes)
	{
		StringBuilder sb = new StringBuilder("");
		if((bytes == null) || (bytes.length <= 0))
		{
			return null;
		}
		for(int i = 0; i < bytes.length; i++)
		{
			int v = bytes[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if(hv.length() < 2)
			{
				// Values below 16 get a leading zero so that every byte takes two characters,
				// which matches digestToHex.
				sb.append(0);
			}
			sb.append(hv);
		}
		return sb.toString();
	}

}
