/*
 * Builds a .bar asset in a temporary zip, loads a Gl2dImage from a record offset inside it, then
 * clears and reloads it. ContextWithBar packs the asset and returns a Context whose getAssets
 * serves that zip. Gl2dImage.Init must receive that context before any image is loaded.
 */
package com.solmerex.gl2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.solmerex.resmanager.RmAssets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class Gl2dImageTest {
	@Rule
	public TemporaryFolder mTemp = new TemporaryFolder();

	/**
	 * A .bar with a 10-byte filler record, then a 6x4 PNG record at byte offset 10.
	 */
	private Context ContextWithBar(String name) throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_ARGB), "png", png);
		byte[] body = png.toByteArray();

		// The layout is a 10-byte filler record, then a 10-byte header at offset 10, then the PNG
		// body at offset 20.
		byte[] bar = new byte[10 + 10 + body.length];
		int n = body.length;
		// The body length goes little-endian into header bytes 1 to 4, which are bytes 11 to 14 of
		// the file.
		bar[11] = (byte)n;
		bar[12] = (byte)(n >> 8);
		bar[13] = (byte)(n >> 16);
		bar[14] = (byte)(n >> 24);
		System.arraycopy(body, 0, bar, 20, n);

		// an apk-like zip with the .bar stored uncompressed, as aapt -0 bar does
		File zip = mTemp.newFile("assets.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			ZipEntry e = new ZipEntry("assets/" + name);
			CRC32 crc = new CRC32();
			crc.update(bar);
			// A STORED entry must have its size and CRC set before putNextEntry, because
			// ZipOutputStream checks them.
			e.setMethod(ZipEntry.STORED);
			e.setSize(bar.length);
			e.setCrc(crc.getValue());
			out.putNextEntry(e);
			out.write(bar);
			out.closeEntry();
		}
		// A fresh AssetManager reads only the temporary zip, not the application's own assets.
		final AssetManager am = new AssetManager();
		am.addAssetPath(zip.getPath());
		return new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public AssetManager getAssets() {
				return am;
			}
		};
	}

	@Test
	public void loadsTheRecordAtItsOffsetAndReloadsAfterClear() throws Exception {
		Context ctx = ContextWithBar("glphys_test.bar");
		Gl2dImage.Init(new RmAssets(ctx), ctx);

		// The 10 is the byte offset of the PNG record inside the .bar.
		Gl2dImage img = new Gl2dImage("glphys_test.bar", 10);
		img.Load();
		assertNotEquals(-1, img.mTexture);
		assertEquals(6, img.mWidth, 0);
		assertEquals(4, img.mHeight, 0);
		// The hotspot is half the 6-pixel width.
		assertEquals(3, img.mHotspotX, 0);

		// a lost context: the texture goes, the source stays
		img.Clear();
		// -1 marks that no texture is held.
		assertEquals(-1, img.mTexture);
		img.Load();
		assertNotEquals(-1, img.mTexture);
		assertEquals(6, img.mWidth, 0);
	}
}
