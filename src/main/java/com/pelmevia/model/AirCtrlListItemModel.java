/*
 * A mutable row for a selectable list: id, display text, optional icon resource id, selected flag
 * and a flag for the cancel row. Shorter constructors chain to the five-argument one and fill
 * defaults: icon -1, not selected, not a cancel row. getCancelItem builds the cancel row, taking
 * its label from Android string resources.
 */
package com.pelmevia.model;

import android.content.Context;

import com.pelmevia.SmartHome.R;

public class AirCtrlListItemModel {
    /**
     * getCancelItem also uses -1, but the row is marked as the cancel row by the isCancelItem
     * flag, not by this id.
     */
    private int itemId;// -1就是取消

    private String itemDisplay;

    /**
     * Holds -1 when the row was built without an icon, as with the two-argument constructor or
     * getCancelItem.
     */
    private int itemIconResId;

    /** 标识Item是否是单元按钮，如：取消按钮 */
    private boolean isCancelItem;

    private boolean selected;

    public AirCtrlListItemModel(int itemId, String itemDisplay, int itemIconResId, boolean selected,
            boolean isCancelItem) {
        super();
        this.itemId = itemId;
        this.itemDisplay = itemDisplay;
        this.itemIconResId = itemIconResId;
        this.selected = selected;
        this.isCancelItem = isCancelItem;
    }

    /**
     * Always creates a non-cancel row; only the five-argument form can set the cancel flag.
     */
    public AirCtrlListItemModel(int itemId, String itemDisplay, int itemIconResId, boolean selected) {
        this(itemId, itemDisplay, itemIconResId, selected, false);
    }

    /**
     * Text-only rows: icon -1, unselected, not a cancel row.
     */
    public AirCtrlListItemModel(int itemId, String itemDisplay) {

        this(itemId, itemDisplay, -1, false);
    }

    /**
     * Needs a non-null Context to read the label; each call returns a new instance with id -1, no
     * icon, unselected and flagged as the cancel row.
     */
    public static AirCtrlListItemModel getCancelItem(Context cxt) {
        return new AirCtrlListItemModel(-1, cxt.getResources().getString(R.string.cancel), -1, false, true);

    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getItemDisplay() {
        return itemDisplay;
    }

    public void setItemDisplay(String itemDisplay) {
        this.itemDisplay = itemDisplay;
    }

    public int getItemIconResId() {
        return itemIconResId;
    }

    public void setItemIconResId(int itemIconResId) {
        this.itemIconResId = itemIconResId;
    }

    public boolean isCancelItem() {
        return isCancelItem;
    }

    public void setCancelItem(boolean isCancelItem) {
        this.isCancelItem = isCancelItem;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
