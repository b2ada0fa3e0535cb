/*
 * Applies a bitmap transformation to an animated drawable by running it once on the first frame.
 * The drawable is then given both the transformation and the result to use for its frames.
 * Equality, hashing and digest updates all delegate to the wrapped bitmap transformation, so two
 * instances that wrap equal transformations behave as the same.
 */
package app.image2;

import android.content.Context;
import android.graphics.Bitmap;

import app.bitmap.BitmapResource;
import app.image.Transformation;
import app.resource.Resource;
import app.pool.BitmapPool;
import app.util.Preconditions;

import com.bumptech.glide.Glide;

import java.security.MessageDigest;

/** A {@link Transformation} for {@link AnimatedDrawable} objects. */
public class DrawableTransformation implements Transformation<AnimatedDrawable>
{
	 private final Transformation<Bitmap> bitmapTransformation;
	 
	 /**
	  * Constructs a transformation for {@link AnimatedDrawable} objects given a
	  * transformation for {@link Bitmap} objects.
	  *
	  * @param transformation The transformation to use to transform bitmaps.
	  */
	 public DrawableTransformation(Transformation<Bitmap> transformation)
	{
		 this.bitmapTransformation = Preconditions.checkNotNull(transformation);
	 }

	 @Override
	 public Resource<AnimatedDrawable> transform(
	      Context context, Resource<AnimatedDrawable> resource, int outWidth, int outHeight)
	{
		 AnimatedDrawable drawable = resource.get();
		 BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
	
	        Bitmap bitmap = drawable.getFirstFrame();
			
	        Resource<Bitmap> bitmapResource = new BitmapResource(bitmap, bitmapPool);
	
	        Resource<Bitmap> transformed =
	        bitmapTransformation.transform(context, bitmapResource, outWidth, outHeight);
	        
	        // The wrapper around the first frame is recycled only when the transformation produced
	        // a different resource. If the transformation returned the input itself, recycling it
	        // would release the bitmap that is about to be passed on.
	        if (!bitmapResource.equals(transformed))
	       	bitmapResource.recycle();
	
	        Bitmap transformedBitmap = transformed.get();
	
	        drawable.setFrameTransformation(bitmapTransformation, transformedBitmap);

	        // The drawable is changed in place, so the same resource comes back rather than a new
	        // one.
	        return resource;

	 }

	 @Override
	 public boolean equals(Object o)
	{
		 if (o instanceof DrawableTransformation) {
			 DrawableTransformation other = (DrawableTransformation) o;
			 return bitmapTransformation.equals(other.bitmapTransformation);
		 }
		 return false;
	 }

	 @Override
	 public void updateDigest(MessageDigest messageDigest)
	{
		 bitmapTransformation.updateDigest(messageDigest);
	 }

	 @Override
	 public int hashCode()
	{
		 return bitmapTransformation.hashCode();
	 }
}
