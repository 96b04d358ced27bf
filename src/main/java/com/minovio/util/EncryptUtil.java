/*
 * Computes MD5 digests as hex text. The two string methods share one encoder, and the 16-character
 * method keeps the middle of the 32-character result. The path overload for files hands off to the
 * File overload, which reads the file in chunks. File hashing prints any failure and returns an
 * empty string.
 */
package com.minovio.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtil {

	/**
	 * 取32位结果的中间16位
	 */
	public static String MD5StringTo16Bit(String oriPwd, boolean isUpperCase) throws Exception{
		String pwd = MD5StringTo32Bit(oriPwd, isUpperCase);
		// Only a null input gives a length other than 32 here, because the 16 digest bytes always
		// yield two characters each.
		if (pwd.length() == 32)
			pwd = pwd.substring(8,24);
		else
			pwd = "";
		return pwd;
	}

	public static String MD5StringTo32Bit(String oriPwd, boolean isUpperCase)
			throws Exception {
		String pwd = "";
		if (oriPwd != null) {
			// 创建加密对象
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// 传入要加密的字符串
			byte[] result = digest.digest(oriPwd.getBytes());
			StringBuilder sb = new StringBuilder();
			// 按照16进制格式遍历
			for (int i = 0; i < result.length; i++) {
				// 进行与运算，转为无符号值
				int num = result[i] & 0xff;
				// For example, byte 0x0a gives "a", which becomes "aF" below and then "af" or "AF"
				// after the final case conversion.
				String str = Integer.toHexString(num);
				// 当前字节转化为16进制后，只有一位，在后面补F
				if (str.length() == 1)
					str += "F";
				sb.append(str);
			}
			pwd = sb.toString();
		}
		return isUpperCase ? pwd.toUpperCase() : pwd.toLowerCase();
	}


	/**
	 * 获取文件的 md5
	 */
	public static String getFileMd5(String filePath) {
		String md5 = "";
		if (TextUtils.isEmpty(filePath)) {
			return md5;
		}
		File file = new File(filePath);

		return getFileMd5(file);
	}

	/**
	 * 获取文件的 md5
	 */
	public static String getFileMd5(File file) {
		MessageDigest messageDigest = null;
		String md5 = "";
		RandomAccessFile randomAccessFile = null;

		try {
			messageDigest = MessageDigest.getInstance("MD5");
			if (file == null) {
				return md5;
			}
			if (!file.exists()) {
				return md5;
			}

			// md5 stays empty unless the whole read completes, so an IOException partway through
			// returns "".
			randomAccessFile = new RandomAccessFile(file, "r");
			// Buffer of 10 MiB, allocated again on every call.
			byte[] bytes = new byte[1024 * 1024 * 10];

			int len;
			while ((len = randomAccessFile.read(bytes)) != -1) {
				messageDigest.update(bytes, 0, len);
			}

			// Signum 1 keeps the digest non-negative, but toString(16) drops leading zeros: a
			// digest starting with byte 0x0f prints only 31 characters, and the loop pads it back.
			BigInteger bigInteger = new BigInteger(1, messageDigest.digest());
			md5 = bigInteger.toString(16);
			while (md5.length() < 32) {
				md5 = "0" + md5;
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (randomAccessFile != null) {
				try {
					randomAccessFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return md5;
	}

}
