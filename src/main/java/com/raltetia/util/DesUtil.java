/*
 * Turns an encoded file into a decoded copy in one of three ways, and reads streams into text.
 * DecFile XORs every byte with one key. The block-size decrypt copies the source to the
 * destination, then XORs it in place through memory-mapped regions. The seed decrypt runs DES in
 * CBC mode without padding, using the shared IV. Each file method prints the stack trace on
 * failure and returns the destination file, or null when it fails.
 */
package com.raltetia.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesUtil {
	
	/**
	 * Eight bytes, matching the DES block size; every call of the seed decrypt uses this same IV.
	 */
	private static byte[] iv = { (byte) 0x12, (byte) 0x34, (byte) 0x56, (byte) 0x78, (byte) 0x90, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF };

	/**
	 * The XOR is its own inverse, so running this twice with the same key restores the input; when
	 * src is missing it writes nothing and returns null.
	 */
	public static File DecFile(File src,File dest,int key){
		InputStream is = null; 
		OutputStream os = null; 
		try {
			if(src.exists())
			{
				is = new FileInputStream(src);
				os = new FileOutputStream(dest);
	            byte[] buffer = new byte[1024];
	            int c = 0;
	            while ((c = is.read(buffer)) != -1) {
	                for (int i = 0; i < c; i++) { 
	                    // The compound assignment keeps only the low 8 bits of key, so key 0x107
	                    // acts like 7; byte 0x41 with key 7 becomes 0x46.
	                    buffer[i] ^= key;
	                }
	                os.write(buffer, 0, c);
	            }
	            is.close(); 
	            os.flush();
	            os.close();
			}else{
				System.out.println("source file not exixt");
				dest=null;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Util.close(is);
			Util.close(os);
			dest=null;
		} 
		return dest;
	}
    /**
     * If src is missing, the copy is skipped and dest itself, opened read-write, is transformed in
     * place.
     */
    public static File decrypt(File src,File dest,long blockSize){
    	
		try {
			
			if(src.exists())
			{
				InputStream is = new FileInputStream(src); 
				FileOutputStream os = new FileOutputStream(dest); 
				byte[] data = new byte[1444]; 
				while (true) { 
					int count = is.read(data);
		            if (count == -1) {
		                break;
		            }
		            os.write(data, 0, count);
				} 
				is.close(); 
				os.close();
				
			}
			RandomAccessFile inf = new RandomAccessFile(dest, "rw"); 
			long fileSize = inf.length();
			FileChannel inc = inf.getChannel(); 
			
			// For a 2500-byte file with blockSize 1024, this gives two full blocks at offsets 0
			// and 1024 and a 452-byte tail at 2048.
			long size = fileSize / blockSize;
			long restSize = fileSize % blockSize;
			
			for (int i = 0; i < size; i++) { 
				MappedByteBuffer inbuf = inc.map(FileChannel.MapMode.READ_WRITE, i * blockSize, blockSize); 
				for (int j = 0; j < blockSize; j++) {
					// Each byte is XORed with its offset inside its block, not in the file, and
					// the cast keeps only the low 8 bits of that offset, so offset 300 uses 44;
					// the pattern restarts with every block.
					inbuf.put(j, (byte) (inbuf.get(j) ^ j));
				}
				inbuf.force();
				inbuf.clear();
				inbuf = null; 
				
			}
			
			// When the size divides evenly, restSize is 0 and a zero-length region is mapped, so
			// the loop does nothing.
			MappedByteBuffer inbuf = inc.map(FileChannel.MapMode.READ_WRITE, size * blockSize, restSize); 
			for (int i = 0; i < restSize; i++) {
				inbuf.put(i, (byte) (inbuf.get(i) ^ i));
			}
			inbuf.force();
			inbuf.clear();
            inbuf = null; 
            inc.close();
			inf.close();
		} catch (Exception e) {
			e.printStackTrace();
			dest = null;
		} 
		return dest;
    }
    
	public static File decrypt(File src, File dest,byte[] seed){
        try {
        	   
        	  IvParameterSpec zeroIv = new IvParameterSpec(iv);
        	  Cipher dec=Cipher.getInstance("DES/CBC/NoPadding");
        	  // Android 7 起 SecureRandom(seed) 不再由 seed 决定: 钥匙直接由 seed 的字节生成, 同一 seed 总是同一把钥匙
        	  Key secretkey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(seed));
        	  // DESKeySpec uses the first 8 bytes of seed and throws when it has fewer, which ends
        	  // in the null return.
        	  dec.init(Cipher.DECRYPT_MODE,secretkey,zeroIv);
        	  InputStream is = new FileInputStream(src); 
              OutputStream os = new FileOutputStream(dest);
              CipherOutputStream cos = new CipherOutputStream(os, dec); 
              byte[] buffer = new byte[1024]; 
              int r; 
              while ((r = is.read(buffer)) >= 0) { 
                  cos.write(buffer, 0, r); 
              } 
              // The cipher stream is closed first so its final block is flushed into os before os
              // is closed.
              cos.close(); 
              os.close(); 
              is.close(); 
            return dest;
            
        }catch(Exception e) {
        	e.printStackTrace();
        	dest = null;
        }
        return dest;
        
    }
	
	/**
	 * 从流中读取字符串以编码方式 UTF-8
	 */
	public static String read(InputStream input) {
		return read(input, "UTF-8");
	}
	
	/**
	 * 从流中读取字符串
	 */
	public static String read(InputStream input, String encoding) {
		StringBuffer sb = new StringBuffer();
		try {
			InputStreamReader reader = new InputStreamReader(input, encoding);
			char[] chars = new char[1024];
			int readBytes = 0;
			while ((readBytes = reader.read(chars)) != -1) {
				sb.append(chars, 0, readBytes);
			}
			reader.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The result is trimmed, and after an unsupported encoding or read error it holds only
		// what was read so far, possibly nothing.
		return sb.toString().trim();
	}
	
}
