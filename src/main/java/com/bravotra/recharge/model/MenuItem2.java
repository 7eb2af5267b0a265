/*
 * Builds menu trees from nodes that each hold a label, an icon resource id, a menu id and a child
 * list. The three-argument constructor makes a leaf with an empty child list. isAvailable matches
 * the label against entries of the menu_options string-array resource and checks a UserPrefs flag
 * for the matched entry. Setters are private, so a node does not change after construction.
 */
package com.bravotra.recharge.model;

import android.content.Context;
import android.content.res.TypedArray;

import com.bravotra.recharge.R;
import com.bravotra.recharge.utils.UserPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of a menu tree: a label, an icon, a menu id and child entries.
 */
public final class MenuItem2 {
    private String label;
    /**
     * Starts as an empty mutable list, so getChildren is non-null for nodes from the
     * three-argument constructor. The four-argument constructor stores the given list reference as
     * is, so later changes to that list show in the node.
     */
    private List<MenuItem2> children = new ArrayList<>();
    private int iconRes;
    private int menuId;


    public MenuItem2(String label, int iconRes, int menuId) {
        this.label = label;
        this.iconRes = iconRes;
        this.menuId = menuId;
    }

    public MenuItem2(String label, int iconRes, List<MenuItem2> children, int menuId) {
        this.label = label;
        this.iconRes = iconRes;
        this.children = children;
        this.menuId = menuId;
    }

    public int getMenuId() {
        return menuId;
    }

    // True when this entry is one of the menu options at positions 9 to 11 and its red dot flag is set
    public boolean isAvailable(Context context) {
        // The array resource is loaded again on every call; a null context leaves it null, and the
        // method then returns false.
        TypedArray typedArray = context != null ? context.getResources().obtainTypedArray(R.array.menu_options) : null;
        try {
            // A null label also falls through to false.
            if (typedArray != null && label != null) {
                if (typedArray.length() >= 11) {
                    // Matching ignores case, and each array entry is tied to its own flag: index 9
                    // with hasRedDot(1), index 10 with hasRedDot(2), index 11 with
                    // isRedDotNotification. The first match whose flag is set returns true.
                    if (label.equalsIgnoreCase((String) typedArray.getText(9)) && UserPrefs.hasRedDot(1)) {
                        return true;
                    }
                    if (label.equalsIgnoreCase((String) typedArray.getText(10)) && UserPrefs.hasRedDot(2)) {
                        return true;
                    }
                    if (label.equalsIgnoreCase((String) typedArray.getText(11)) && UserPrefs.isRedDotNotification()) {
                        return true;
                    }
                }
            }
        } finally {
            // Recycling in finally releases the TypedArray on each early true return as well as on
            // the fall-through; the array must not be read after this.
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
        return false;
    }

    private void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public String getLabel() {
        return label;
    }

    private void setLabel(String label) {
        this.label = label;
    }

    public List<MenuItem2> getChildren() {
        return children;
    }

    private void setChildren(List<MenuItem2> children) {
        this.children = children;
    }

    public int getIconRes() {
        return iconRes;
    }

    private void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

}
