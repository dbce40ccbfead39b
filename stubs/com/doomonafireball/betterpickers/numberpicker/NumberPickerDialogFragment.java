/*
 * Stand-in for the BetterPickers number picker dialog, which no registry serves: a support
 * DialogFragment with a number field and its label. Set hands a number between min and max to
 * the activity's NumberPickerDialogHandler and refuses any other; cancel tells the handler so.
 */
package com.doomonafireball.betterpickers.numberpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NumberPickerDialogFragment extends DialogFragment {

    public interface NumberPickerDialogHandler {
        void onDialogNumberSet(int reference, int number, double decimal, boolean isNegative, double fullNumber);

        void onDialogCanceled(int reference);
    }

    private NumberPickerDialogHandler handler() {
        // The handler is always the activity, cast without a check; BetterPickers also tries
        // registered handlers and the target fragment, and calls only those that implement the
        // interface.
        return (NumberPickerDialogHandler) getActivity();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final EditText number = new EditText(getActivity());
        number.setId(android.R.id.edit);
        number.setInputType(InputType.TYPE_CLASS_NUMBER);
        number.setText(args.getString("start"));
        TextView label = new TextView(getActivity());
        label.setText(args.getString("label"));
        LinearLayout view = new LinearLayout(getActivity());
        view.addView(number, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        view.addView(label);

        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), args.getInt("style"))
                .setTitle(args.getString("title")).setIcon(args.getInt("icon")).setView(view)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        handler().onDialogCanceled(args.getInt("reference"));
                    }
                }).create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // Set is wired here so that a refused number leaves the dialog open.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int min = args.getInt("min");
                        int max = args.getInt("max");
                        int value;
                        try {
                            value = Integer.parseInt(number.getText().toString());
                        } catch (NumberFormatException e) {
                            value = min - 1;
                        }
                        if (value < min || value > max) {
                            number.setError(min + " - " + max);
                            return;
                        }
                        dismiss();
                        // The decimal is always 0 and isNegative false here, while BetterPickers
                        // passes the typed decimal part and sign.
                        handler().onDialogNumberSet(args.getInt("reference"), value, 0, false, value);
                    }
                });
            }
        });
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        handler().onDialogCanceled(getArguments().getInt("reference"));
    }
}
