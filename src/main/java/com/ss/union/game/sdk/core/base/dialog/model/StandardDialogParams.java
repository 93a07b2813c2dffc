/*
 * Holds what a standard dialog shows and which of its buttons are on, filled through chained
 * setters that each store one field and return the same object.
 */
package com.ss.union.game.sdk.core.base.dialog.model;

/**
 * What a standard dialog shows: title, description, a strong (enhance) and a weak button, close
 * and back buttons.
 */
public class StandardDialogParams {

    /**
     * The texts start null and the three flags start false until the matching setter is called.
     */
    public String title;
    public String description;
    public String enhanceBtnText;
    public String weaknessBtnText;
    public boolean closeBtnEnable;
    public boolean backBtnEnable;
    public boolean weaknessBtnEnable;

    /**
     * Each setter returns this, so new StandardDialogParams().setTitle(t).setCloseBtnEnable(true)
     * yields one object with both values set.
     */
    public StandardDialogParams setTitle(String title) {
        this.title = title;
        return this;
    }

    public StandardDialogParams setDescription(String description) {
        this.description = description;
        return this;
    }

    public StandardDialogParams setEnhanceBtnText(String enhanceBtnText) {
        this.enhanceBtnText = enhanceBtnText;
        return this;
    }

    public StandardDialogParams setWeaknessBtnText(String weaknessBtnText) {
        this.weaknessBtnText = weaknessBtnText;
        return this;
    }

    public StandardDialogParams setCloseBtnEnable(boolean closeBtnEnable) {
        this.closeBtnEnable = closeBtnEnable;
        return this;
    }

    public StandardDialogParams setBackBtnEnable(boolean backBtnEnable) {
        this.backBtnEnable = backBtnEnable;
        return this;
    }

    public StandardDialogParams setWeaknessBtnEnable(boolean weaknessBtnEnable) {
        this.weaknessBtnEnable = weaknessBtnEnable;
        return this;
    }
}
