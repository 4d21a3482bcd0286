/*
 * Uses reflection to reach the static THEME_RES_FOR_TYPE array of the platform's internal
 * MenuBuilder class and overwrite the theme resources for icon and expanded menus. The static
 * block looks up the field once, and setMenuTheme then writes into that array.
 */
package com.hx.android.util;

import java.lang.reflect.Field;

public class MenuHelper {

    private static Field sThemeResForTypeField;

    static {
        // If the class or field cannot be found, the field stays null, and every setMenuTheme call
        // then fails inside its try and only prints the error.
        try {
            Class<?> menuBuilderClass = Class.forName("com.android.internal.view.menu.MenuBuilder");
            sThemeResForTypeField = menuBuilderClass.getDeclaredField("THEME_RES_FOR_TYPE");
            sThemeResForTypeField.setAccessible(true);
        } catch (Exception e) {
        }
    }

    public final static int TYPE_ICON = 0;
    public final static int TYPE_EXPANDED = 1;
    public final static int TYPE_DIALOG = 2;

    public static void setMenuTheme(int iconMenuThemeRes, int expandedMenuThemeRes) {
        try {
            Object value = sThemeResForTypeField.get(null);
            int[] array = (int[])value;
            // The array is changed in place, and the TYPE_DIALOG entry keeps its current value.
            array[TYPE_ICON] = iconMenuThemeRes;   // icon menu
            array[TYPE_EXPANDED] = expandedMenuThemeRes; // expanded menu
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
