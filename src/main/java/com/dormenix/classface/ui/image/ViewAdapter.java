/*
 * Static helpers that bind images and theme-dependent resources to views. Themed backgrounds and
 * text colours are found by appending the current theme suffix to a resource's name. Images are
 * loaded from URLs with Glide, styled plain, with rounded top corners, or as circles. A layout's
 * content can also be swapped for a single child view.
 */
package com.dormenix.classface.ui.image;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dormenix.classface.R;
import com.dormenix.classface.entity.Constants;

import java.util.Random;

public final class ViewAdapter {

    public static void setViewTheme(View view, int id) {
        // The themed resource is the given resource's name with Constants.getTheme() appended.
        // getIdentifier returns 0 when no such resource exists, and then the background is left
        // unchanged.
        String resourceName = view.getResources().getResourceName(id) + Constants.getTheme();
        int resourceId = view.getResources()
                .getIdentifier(resourceName, "drawable", view.getContext().getPackageName());
        if (resourceId != 0) {
            view.setBackgroundResource(resourceId);
        }
    }

    public static void setTextColor(TextView view, int id) {
        // Same lookup as setViewTheme, but for a colour; without a themed variant, the text colour
        // stays as it is.
        String resourceName = view.getResources().getResourceName(id) + Constants.getTheme();
        int resourceId = view.getResources()
                .getIdentifier(resourceName, "color", view.getContext().getPackageName());
        if (resourceId != 0) {
            view.setTextColor(view.getResources().getColor(resourceId));
        }
    }

    public static void setImageUri(ImageView imageView, String url, int placeholderId,int defId) {
        // A null or empty URL returns at once, leaving the view's current image and never showing
        // the placeholder.
        if (!TextUtils.isEmpty(url)) {
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(placeholderId);
            Glide.with(imageView.getContext())
                    .load(url)
                    .apply(requestOptions.error(defId))
                    .centerCrop()
                    .into(imageView);
        }
    }


    public static void setSrc(ImageView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            // The radius of 50 is scaled by display density. The two true flags keep the bottom
            // corners square, so only the top corners are rounded.
            GlideCircleTransform transform = new GlideCircleTransform(view.getContext(),50.0f);
            transform.setExceptCorner(false,false,true,true);
            Glide.with(view.getContext())
                    .load(url)
                    .transform(transform)
                    .into(view);
        }
    }

    public static void setCircle(ImageView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(view.getContext()).load(url)
                    .error(R.mipmap.default_photo)
                    .placeholder(R.mipmap.default_photo)
                    .transform(new GlideCircleTransUtils())
                    .into(view);
        }
    }

    public static void setImgWidth(ImageView view, int width) {
        // A positive width replaces the view's layout width.
        if (width > 0) {
            // getLayoutParams must be non-null here, so the view needs layout params before this
            // is called.
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            int random = new Random().nextInt(300);
            layoutParams.width = width;
            view.setLayoutParams(layoutParams);
        }
    }

    public static void createImproveView(LinearLayout linearLayout, RelativeLayout imView) {
        if (imView == null) {
            return;
        }
        // Children are removed only after the null check, so a null view leaves the layout as it
        // was.
        linearLayout.removeAllViews();

        // addView throws when the child still has a parent, so the view is first detached from
        // wherever it was shown.
        if (imView.getParent() != null) {
            ViewGroup vp = (ViewGroup) imView.getParent();
            vp.removeView(imView);
        }
        linearLayout.addView(imView);
    }
}
