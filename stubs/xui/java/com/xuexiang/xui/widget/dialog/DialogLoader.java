/* Stand-in for xuexiang XUI's DialogLoader (not the library's code): shows confirm, input and single-choice
   dialogs and reports the user's answer to the caller's listeners. */
package com.xuexiang.xui.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.dialog.strategy.InputCallback;
import com.xuexiang.xui.widget.dialog.strategy.InputInfo;

public class DialogLoader {

    private static final DialogLoader INSTANCE = new DialogLoader();

    private DialogLoader() {
    }

    public static DialogLoader getInstance() {
        return INSTANCE;
    }

    /** Message with a positive and a negative button; each button calls its listener. */
    public Dialog showConfirmDialog(Context context, String content,
                                    String positiveText, DialogInterface.OnClickListener positiveListener,
                                    String negativeText, DialogInterface.OnClickListener negativeListener) {
        return new MaterialDialog.Builder(context)
                .content(content)
                .positiveText(positiveText)
                .onPositive((dialog, which) -> click(positiveListener, dialog, DialogInterface.BUTTON_POSITIVE))
                .negativeText(negativeText)
                .onNegative((dialog, which) -> click(negativeListener, dialog, DialogInterface.BUTTON_NEGATIVE))
                .show();
    }

    /**
     * A MaterialDialog with an input field. The positive button first hands the text to inputCallback, then calls
     * positiveListener. The buttons do not close the dialog themselves: the listeners decide.
     */
    public Dialog showInputDialog(Context context, int iconRes, String title, String content, InputInfo inputInfo,
                                  InputCallback inputCallback,
                                  String positiveText, DialogInterface.OnClickListener positiveListener,
                                  String negativeText, DialogInterface.OnClickListener negativeListener) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .iconRes(iconRes)
                .title(title)
                .content(content)
                .positiveText(positiveText)
                .onPositive((dialog, which) -> {
                    if (inputCallback != null && dialog.getInputEditText() != null) {
                        inputCallback.onInput(dialog, dialog.getInputEditText().getText());
                    }
                    click(positiveListener, dialog, DialogInterface.BUTTON_POSITIVE);
                })
                .negativeText(negativeText)
                .onNegative((dialog, which) -> click(negativeListener, dialog, DialogInterface.BUTTON_NEGATIVE))
                .autoDismiss(false);
        if (inputInfo != null) {
            builder.input(inputInfo.getInputType(), inputInfo.getHint());
        }
        return builder.show();
    }

    /**
     * A single-choice list with selectedIndex checked. Tapping a row checks it; the positive button calls
     * listener with the checked row's index and closes the dialog; the negative button just closes it.
     */
    public Dialog showSingleChoiceDialog(Context context, String title, String[] items, int selectedIndex,
                                         DialogInterface.OnClickListener listener,
                                         String positiveText, String negativeText) {
        final String[] rows = items != null ? items : new String[0];
        int checked = selectedIndex >= 0 && selectedIndex < rows.length ? selectedIndex : -1;
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(rows, checked, null)
                .setPositiveButton(positiveText, (d, which) -> {
                    int position = ((AlertDialog) d).getListView().getCheckedItemPosition();
                    if (listener != null && position >= 0 && position < rows.length) {
                        listener.onClick(d, position);
                    }
                })
                .setNegativeButton(negativeText, null)
                .create();
        dialog.show();
        return dialog;
    }

    private static void click(DialogInterface.OnClickListener listener, DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onClick(dialog, which);
        }
    }
}
