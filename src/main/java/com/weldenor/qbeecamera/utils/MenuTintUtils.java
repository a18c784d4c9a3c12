package com.weldenor.qbeecamera.utils;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.weldenor.commonutilityandroid.app.AppHolder;
import com.weldenor.commonutilityandroid.utils.BaseUtils;
import com.weldenor.qbeecamera.R;

public class MenuTintUtils extends BaseUtils {

    private static final int[] UNIT_LABELS = new int[]{R.string.UnitB, R.string.UnitKB,
	    R.string.UnitMB, R.string.UnitGB, R.string.UnitTB};

    /**
     * Tint drawable in main blue color.
     *
     * @param drawable Drawable to tint.
     * @param resources Resources
     */
    public static void tintBlue(Drawable drawable, Resources resources) {
	tintDrawable(drawable, R.color.main_blue_color);
    }

    /**
     * Inflate menu with tinted items.
     *
     * @param inflater the {@link MenuInflater}.
     * @param resources the {@link Resources}.
     * @param menu the {@link Menu}.
     */
    public static void inflateAcceptMenu(MenuInflater inflater, Resources resources, Menu menu) {
	inflateMenu(inflater, resources, menu, R.menu.accept_menu);
    }

    /**
     * Inflate menu with tinted items.
     *
     * @param inflater the {@link MenuInflater}
     * @param resources the {@link Resources}
     * @param menu the {@link Menu}
     */
    public static void inflateSaveMenu(MenuInflater inflater, Resources resources, Menu menu) {
	inflateMenu(inflater, resources, menu, R.menu.save_menu);
    }

    /**
     * Tint drawable.
     * @param drawable the {@link Drawable}.
     * @param colorResId the resource id of color.
     */
    public static void tintDrawable(Drawable drawable, int colorResId) {
	// mutate() gives this drawable its own state, so the filter does not recolor other drawables
	// loaded from the same resource. SRC_IN keeps the icon's alpha shape and replaces only its
	// color.
	drawable.mutate().setColorFilter(AppHolder.getColor(colorResId), PorterDuff.Mode.SRC_IN);
    }

    public static void tintMenuItem(Resources resources, Menu menu, MenuItem item) {
	// Null items and items without an icon are left as they are.
	if (item == null) {
	    return;
	}
	Drawable drawable = item.getIcon();
	if (drawable != null) {
	    MenuTintUtils.tintBlue(drawable, resources);
	    item.setIcon(drawable);
	}
    }

    public static void tintMenuItems(Resources resources, Menu menu) {
	// Only top-level items are visited; icons inside submenus keep their color.
	for (int i = 0; i < menu.size(); i++) {
	    MenuItem item = menu.getItem(i);
	    tintMenuItem(resources, menu, item);
	}
    }

    public static void inflateMenu(MenuInflater inflater, Resources resources, Menu menu,
            int menuResId) {
	// Tinting runs over the whole menu after inflation, so items added before this call are tinted
	// again too.
	inflater.inflate(menuResId, menu);
	MenuTintUtils.tintMenuItems(resources, menu);
    }
}
