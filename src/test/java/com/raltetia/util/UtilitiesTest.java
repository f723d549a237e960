/*
 * Checks DesUtil's XOR, DES and reading helpers, StringCodec.shiftString and KeyedCallbackList on
 * small inputs. It uses temporary files from the rule.
 */
package com.raltetia.util;

import static org.junit.Assert.*;

import android.os.Binder;
import android.os.IInterface;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void desUtilXorDecodeRoundTripPositionXorAndRead() throws Exception {
		byte[] plain = "日志 log 0123".getBytes("UTF-8");
		File src = tmp.newFile();
		Files.write(src.toPath(), plain);
		// XOR with 0x5A: applying it twice returns the plain bytes, and a missing source gives
		// null.
		File enc = DesUtil.DecFile(src, tmp.newFile(), 0x5A);
		assertFalse(java.util.Arrays.equals(plain, Files.readAllBytes(enc.toPath())));
		assertArrayEquals(plain, Files.readAllBytes(DesUtil.DecFile(enc, tmp.newFile(), 0x5A).toPath()));
		assertNull(DesUtil.DecFile(new File(tmp.getRoot(), "missing"), tmp.newFile(), 1));

		byte[] expected = plain.clone(); // each byte XOR its place in a block of 4, last block short
		for (int i = 0; i < expected.length; i++) {
			expected[i] ^= i % 4;
		}
		// The long 4 sets the block length for the position XOR.
		assertArrayEquals(expected, Files.readAllBytes(DesUtil.decrypt(src, tmp.newFile(), 4L).toPath()));

		// The leading space and the trailing newline are dropped.
		assertEquals("日志 log", DesUtil.read(new ByteArrayInputStream(" 日志 log\n".getBytes("UTF-8"))));
	}

	@Test
	public void desDecryptWithTheSeedsKeyGivesThePlainTextBack() throws Exception {
		byte[] plain = "支付日志 log".getBytes("UTF-8"); // 16 bytes: NoPadding takes whole blocks
		byte[] seed = "seed1234".getBytes("UTF-8");
		// DesUtil's private IV is read so the test encrypts with the same one.
		Field iv = DesUtil.class.getDeclaredField("iv");
		iv.setAccessible(true);
		Cipher enc = Cipher.getInstance("DES/CBC/NoPadding");
		// The 8-byte seed becomes the DES key, and decrypt is given the same seed.
		enc.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(seed)),
				new IvParameterSpec((byte[]) iv.get(null)));
		File src = tmp.newFile();
		Files.write(src.toPath(), enc.doFinal(plain));
		assertArrayEquals(plain, Files.readAllBytes(DesUtil.decrypt(src, tmp.newFile(), seed).toPath()));
	}

	@Test
	public void shiftStringEncryptThenDecryptGivesInput() {
		String enc = StringCodec.shiftString("pay 日志 {\"a\":1}", 12345);
		assertNotEquals("pay 日志 {\"a\":1}", enc);
		// Shifting by -12345 undoes +12345, including for non-ASCII text.
		assertEquals("pay 日志 {\"a\":1}", StringCodec.shiftString(enc, -12345));
	}

	@Test
	public void keyedCallbackListRegisterGetAndRemoveByKey() {
		final Binder binder = new Binder();
		// asBinder is IInterface's one method, so a lambda serves.
		IInterface callback = () -> binder;
		KeyedCallbackList<IInterface> list = new KeyedCallbackList<IInterface>();
		assertTrue(list.register(callback, "k"));
		assertSame(callback, list.getItem("k"));
		assertTrue(list.removeItem("k"));
		// A second removal finds nothing and returns false.
		assertFalse(list.removeItem("k"));
		assertNull(list.getItem("k"));
	}
}
