/*
 * Reads an input stream to its end in 4096-byte chunks and returns every byte in one array,
 * closing the stream once the end is reached.
 */
package cn.lorvaria.baoleizhiye.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ByteUtil {

	/**
	 * 读完并关闭输入流
	 */
	public static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
