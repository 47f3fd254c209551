// Stand-in for the changeskin library's SkinManager (no registry serves it): only the members the
// app calls. A view is skinned when its tag reads "skin:<resource name>:<attribute>" (attribute
// background, textColor or src); the skin "orange" gives it <resource name>_orange where that
// resource exists, the skin "" the resource itself, as ViewAdapter names its themed variants.
package com.zhy.changeskin;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SkinManager {
    private static final String TAG_PREFIX = "skin:";
    private static final SkinManager INSTANCE = new SkinManager();

    private final List<Activity> activities = new ArrayList<>();
    private Context context;
    private String suffix = "";

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void register(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
        injectSkin(activity.findViewById(android.R.id.content));
    }

    public void unregister(Activity activity) {
        activities.remove(activity);
    }

    /** Applies the skin named by suffix ("" for the default) to every registered activity. */
    public void changeSkin(String suffix) {
        this.suffix = suffix == null ? "" : suffix;
        for (Activity activity : new ArrayList<>(activities)) {
            injectSkin(activity.findViewById(android.R.id.content));
        }
    }

    /** Applies the current skin to the view and its children. */
    public void injectSkin(View view) {
        if (view == null) {
            return;
        }
        Object tag = view.getTag();
        if (tag instanceof String && ((String) tag).startsWith(TAG_PREFIX)) {
            String[] parts = ((String) tag).split(":");
            if (parts.length == 3) {
                apply(view, parts[1], parts[2]);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                injectSkin(group.getChildAt(i));
            }
        }
    }

    private void apply(View view, String name, String attribute) {
        Resources res = view.getResources();
        String pkg = context != null ? context.getPackageName() : view.getContext().getPackageName();
        // a text colour is a colour; a background or image a drawable, or else a plain colour
        String[] types = "textColor".equals(attribute) ? new String[]{"color"} : new String[]{"drawable", "color"};
        int id = suffix.isEmpty() ? 0 : find(res, name + "_" + suffix, types, pkg);
        if (id == 0) {
            id = find(res, name, types, pkg);
        }
        if (id == 0) {
            return;
        }
        if ("textColor".equals(attribute) && view instanceof TextView) {
            ((TextView) view).setTextColor(res.getColorStateList(id, view.getContext().getTheme()));
        } else if ("src".equals(attribute) && view instanceof ImageView) {
            ((ImageView) view).setImageResource(id);
        } else if ("background".equals(attribute)) {
            view.setBackgroundResource(id);
        }
    }

    private static int find(Resources res, String name, String[] types, String pkg) {
        for (String type : types) {
            int id = res.getIdentifier(name, type, pkg);
            if (id != 0) {
                return id;
            }
        }
        return 0;
    }
}
