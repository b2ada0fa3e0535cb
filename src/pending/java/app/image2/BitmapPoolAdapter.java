/*
 * Supplies a frame decoder with bitmaps and with byte and int buffers. It draws them from pools
 * and hands them back to the pools on release.
 */
package app.image2;

import android.graphics.Bitmap;

public final class BitmapPoolAdapter implements app.decoder.FrameDecoder.BitmapProvider
{
	 private final app.pool.BitmapPool bitmapPool;
	 private final app.pool.ArrayPool arrayPool;

	 public BitmapPoolAdapter(app.pool.BitmapPool bitmapPool, app.pool.ArrayPool arrayPool)
	{
		 this.bitmapPool = bitmapPool;
		 this.arrayPool = arrayPool;
	 }

	 @Override
	 public void release(byte[] bytes)
	 {
		 // Without an array pool, released arrays are simply dropped, and the obtain calls
		 // allocate new arrays of the exact size.
		 if (arrayPool == null)
			 return;
		 
		 arrayPool.put(bytes);
	 }

	 @Override
	 public byte[] obtainByteArray(int size)
	 {
		 if (arrayPool == null)
			 return new byte[size];
		 else
			 return arrayPool.get(size, byte[].class);
	 }

	 @Override
	 public void release(int[] bytes)
	 {
		 if (arrayPool == null)
			 return;
		 
		 arrayPool.put(bytes);
	 }

	 @Override
	 public int[] obtainIntArray(int size)
	 {
		 if (arrayPool == null)
			 return new int[size];
		 else
			 return arrayPool.get(size, int[].class);
	 }

	 @Override
	 public Bitmap obtain(int width, int height, Bitmap.Config config)
	 {
		 // The bitmap pool has no null check, so the constructor must receive one.
		 return bitmapPool.get(width, height, config);
	 }

	 @Override
	 public void release(Bitmap bitmap)
	 {
		 bitmapPool.put(bitmap);
	 }	
}
