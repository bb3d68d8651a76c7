/*
 * Computes the lowercase hex MD5 of a file by reading the whole file into memory and hashing the
 * bytes. fileMd5 chains readFileBytes, readStreamBytes and toMd5Hex, and turns any failure,
 * including I/O errors rethrown unchecked through sneakyThrow, into null.
 */
package com.zenrotix.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Util {
	public Md5Util() {
	}

	/** 十六进制下数字到字符的映射数组 */
	protected static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * 计算字节数组的MD5，返回十六进制字符串
	 */
	public static String toMd5Hex(byte[] data) {
		try {
			// Null or empty input returns null rather than the digest of no bytes, so an empty
			// file's fileMd5 is null.
			if (data != null && data.length > 0) {
				MessageDigest mdInst = MessageDigest.getInstance("MD5");
				// 使用指定的字节更新摘要
				mdInst.update(data);
				// 获得密文
				byte[] messageDigest = mdInst.digest();
				int j = messageDigest.length;
				char str[] = new char[j * 2];
				int k = 0;
				for (int i = 0; i < j; i++) {
					byte byte0 = messageDigest[i];
					// The byte is sign-extended to int before the shift, and the mask keeps only
					// the high nibble. For example, byte 0xA7 (-89) gives index 10 ('a'), then 7,
					// giving "a7".
					str[k++] = hexDigits[byte0 >>> 4 & 0xf];
					str[k++] = hexDigits[byte0 & 0xf];
				}
				return new String(str);
			}
		} catch (Exception e) {
		}
		return null;
	}

	
	public static byte[] readFileBytes(File f){
		try{
			// A null or missing file returns null, which toMd5Hex then passes on as null.
			if(f != null && f.exists()){
				return readStreamBytes(new FileInputStream(f));
			}
		} catch(Exception e){
			throw Md5Util.<RuntimeException>sneakyThrow(e);
		}
		
		return null;
	}
	
	public static byte[] readStreamBytes(InputStream in){
		// Try-with-resources on the parameter closes the stream on every exit, including when read
		// throws.
		try (in) {
			int i;
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			byte bytes[] = new byte[1024];
			while ((i = in.read(bytes)) != -1) {
				bout.write(bytes, 0, i);
			}
			
			byte[] barray = bout.toByteArray();
			bout.close();
			in.close();
			
			return barray;
		} catch(Exception e){
			throw Md5Util.<RuntimeException>sneakyThrow(e);
		}
	}
	
	/**
     * 计算文件的MD5
     */
    public static String fileMd5(File targetFile)
    {
    	 try {
    		 byte[] bytes = readFileBytes(targetFile);
    		 return toMd5Hex(bytes);
    	 } catch(Exception e){
    		return null;
    	 }
    }

	// 不声明受检异常而原样抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so nothing is checked at runtime and the original
		// exception escapes. The RuntimeException return type only lets callers write "throw"; the
		// method never returns.
		throw (T) thrown;
	}

}
