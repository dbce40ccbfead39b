/*
 * Shows an integer number picker for the Details row at the static position, limited to 0 through
 * that row's max and starting at its current val. Callers set position before starting this
 * activity. Setting a number stores it as a string in the row's val, refreshes MainActivity's
 * adapter and closes the activity, while cancelling only closes it.
 */
package com.example.mpwysylka;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.doomonafireball.betterpickers.numberpicker.NumberPickerBuilder;
import com.doomonafireball.betterpickers.numberpicker.NumberPickerDialogFragment;

public class DialogNumber extends FragmentActivity implements NumberPickerDialogFragment.NumberPickerDialogHandler {
    public static int position = 0;

    private AlertDialog dialog;

    @SuppressLint("InflateParams") @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogview = inflater.inflate(R.layout.dialog_number, null);
        // The reference is the row index and comes back as the reference argument of
        // onDialogNumberSet, which uses it for the write-back; decimals and the sign are hidden,
        // so only whole numbers 0..max can be entered.
        NumberPickerBuilder npb = new NumberPickerBuilder()
        .setReference(position)
        .setMinNumber(0)
        .setMaxNumber(CustomAdapter.detArrayList.get(position).max)
        .setMaxDecimal(0)
        .setFragmentManager(getSupportFragmentManager())
        .setDecimalVisibility(View.GONE)
        .setPlusMinusVisibility(View.GONE)
        .setStartNumber(CustomAdapter.detArrayList.get(position).val)
        .setTitleText(CustomAdapter.detArrayList.get(position).txt)
        .setDialogIcon(R.drawable.ic_launcher)
        .setLabelText(getString(R.string.unit_details))
        .setStyleResId(R.style.BetterPickersDialogFragment);

        builder.setView(dialogview).setCancelable(true);

        dialog = builder.create();
        // An empty dialog is shown behind the picker, and EndActivity dismisses it before
        // finishing.
        dialog.show();
        npb.show();
    }

    private void EndActivity() {
        dialog.dismiss();
        this.finish();
    }

    @Override
    public void onDialogNumberSet(int reference, int number, double decimal, boolean isNegative, double fullNumber) {
        // Picking 7 stores "7".
        CustomAdapter.detArrayList.get(reference).val = ""+(number);
        MainActivity.detailsAdapter.notifyDataSetChanged();
        EndActivity();
    }

    @Override
    public void onDialogCanceled(int reference) {
        // Cancelling leaves val unchanged.
        EndActivity();
    }

}
