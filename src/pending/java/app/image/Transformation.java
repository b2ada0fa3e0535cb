package app.image;

import android.content.Context;

import app.resource.Resource;

/**
 * An interface for transforming the provided resource that is loaded.
 *
 * @param <T> The type of resource to transform.
 */
public interface Transformation<T> extends Digestible {

  /**
   * Transforms the given resource with the given width and height.
   *
   * @param context A context.
   * @param resource The {@link Resource} to transform.
   * @param outWidth The ideal width of the transformed resource.
   * @param outHeight The ideal height of the transformed resource.
   */
  Resource<T> transform(Context context, Resource<T> resource, int outWidth,
      int outHeight);
}
