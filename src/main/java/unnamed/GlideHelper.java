/*
 * Static shortcuts that pass the given context, activity, fragment or view to Glide.with. Each
 * casts the returned manager to GlideRequests, so callers get the app's typed request API.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;

/**
 * Static entry points returning the app's {@link GlideRequests} for a given context or view.
 */
public final class GlideHelper {

  public static GlideRequests with(Context context) {
    // Each cast throws ClassCastException if Glide returns a request manager that is not a
    // GlideRequests.
    return (GlideRequests) Glide.with(context);
  }

  public static GlideRequests with(Activity activity) {
    return (GlideRequests) Glide.with(activity);
  }

  public static GlideRequests with(FragmentActivity activity) {
    return (GlideRequests) Glide.with(activity);
  }

  public static GlideRequests with(Fragment fragment) {
    return (GlideRequests) Glide.with(fragment);
  }

  public static GlideRequests with(View view) {
    return (GlideRequests) Glide.with(view);
  }
}
