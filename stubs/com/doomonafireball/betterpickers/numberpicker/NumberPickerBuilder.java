/*
 * Stand-in for the BetterPickers number picker builder, which no registry serves: written from
 * DialogNumber, its only caller, with just the members it calls. It puts up
 * NumberPickerDialogFragment, where a whole number is typed in. That picker has no decimal or
 * sign keys, so the decimal and plus/minus settings are taken and not used.
 */
package com.doomonafireball.betterpickers.numberpicker;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

public class NumberPickerBuilder {
    private final Bundle args = new Bundle();
    private FragmentManager manager;

    public NumberPickerBuilder setReference(int reference) {
        args.putInt("reference", reference);
        return this;
    }

    public NumberPickerBuilder setMinNumber(int minNumber) {
        args.putInt("min", minNumber);
        return this;
    }

    public NumberPickerBuilder setMaxNumber(int maxNumber) {
        args.putInt("max", maxNumber);
        return this;
    }

    public NumberPickerBuilder setMaxDecimal(int maxDecimal) {
        return this;
    }

    public NumberPickerBuilder setFragmentManager(FragmentManager manager) {
        this.manager = manager;
        return this;
    }

    public NumberPickerBuilder setDecimalVisibility(int visibility) {
        return this;
    }

    public NumberPickerBuilder setPlusMinusVisibility(int visibility) {
        return this;
    }

    public NumberPickerBuilder setStartNumber(String startNumber) {
        args.putString("start", startNumber);
        return this;
    }

    public NumberPickerBuilder setTitleText(String titleText) {
        args.putString("title", titleText);
        return this;
    }

    public NumberPickerBuilder setDialogIcon(int iconResId) {
        args.putInt("icon", iconResId);
        return this;
    }

    public NumberPickerBuilder setLabelText(String labelText) {
        args.putString("label", labelText);
        return this;
    }

    public NumberPickerBuilder setStyleResId(int styleResId) {
        args.putInt("style", styleResId);
        return this;
    }

    public void show() {
        NumberPickerDialogFragment fragment = new NumberPickerDialogFragment();
        fragment.setArguments(args);
        fragment.show(manager, "number_dialog");
    }
}
