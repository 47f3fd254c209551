// Stand-in for the data binding adapters library's ImageViewBindingAdapter
// (androidx.databinding.adapters, not served): android:src from a Drawable.
package androidx.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageViewBindingAdapter {
    public static void setImageDrawable(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }
}
