/*
 * Wraps an animated drawable as a resource, taking its size from the drawable and stopping it
 * before recycling.
 */
package app.image2;

public class WrappedDrawableResource extends app.resource.DrawableResource<AnimatedDrawable>
{
	 public WrappedDrawableResource(AnimatedDrawable drawable)
	{
	        super(drawable);
	 }

	 @Override
	 public Class<AnimatedDrawable> getResourceClass() {
	        return AnimatedDrawable.class;
	 }

	 @Override
	 public int getSize()
	 {
	        return drawable.getSize();
	 }

	 @Override
	 public void recycle()
	 {
	        drawable.stop();
	        drawable.recycle();
	 }

	 @Override
	 public void initialize()
	 {
	        // Prepares only the first frame for drawing.
	        drawable.getFirstFrame().prepareToDraw();
	 }
}
