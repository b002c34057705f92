/*
 * Shows modal alert dialogs that have a confirm button and, in the cancel-confirm variants, a
 * cancel button. Every public overload fills in its defaults and forwards to showAlertDialog,
 * choosing the dialog type, an optional title, optional click listeners and an optional
 * DialogCallback. showAlertDialog does no work on the calling thread: it posts a Runnable to the
 * shared Handler from HandlerUtil, and that Runnable builds, configures and shows the dialog.
 * Titles and messages may be text or string resource ids, and the button labels always come from
 * string resources.
 */
package com.pelmevia.base.uibase.util;

import android.content.Context;
import android.view.View;

import com.pelmevia.SmartHome.R;
import com.pelmevia.uibase.dialog.alert.SweetAlertDialog;

public class DialogUtil {

    /**
     * Lets a caller act on the SweetAlertDialog that one show call creates. It is invoked once per
     * dialog, on the shared handler's thread, before the dialog is shown.
     */
    public static interface DialogCallback {
        void callback(SweetAlertDialog dialog);
    }

    /**
     * A null title or message leaves that text unset, and null listeners mean the buttons only
     * dismiss the dialog. The Context builds the dialog and resolves every string resource, and
     * the posted Runnable holds it until it runs.
     */
    private static void showAlertDialog(final Context mContext, final Object alertTitle, final Object alertMassage,
                                        final DialogUtil.AlertDialogTypeEnum alertDialogTypeEnum, final View.OnClickListener confirmClickListerner,
                                        final View.OnClickListener cancelClickListerner, final DialogCallback dialogCallback) {
        // The dialog is created asynchronously, so the show methods return before it exists.
        // Exceptions thrown inside run surface on the handler's thread and never reach the caller.
        HandlerUtil.getBaseHandler(mContext).post(new Runnable() {
            @Override
            public void run() {
                final SweetAlertDialog dialog = new SweetAlertDialog(mContext);
                // The callback runs before the lines below, so anything it sets for cancelability,
                // confirm text, title, content or the confirm listener is replaced. Settings those
                // lines leave alone stay in effect.
                if (dialogCallback != null) {
                    dialogCallback.callback(dialog);
                }
                // Cancelable is turned off both in general and for outside touches, so the dialog
                // closes only through its button listeners or a call on the instance.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setConfirmText(mContext.getResources().getString(R.string.confirm));

                // Title and message are either text or a string resource id
                if (alertTitle != null)
                    dialog.setTitleText(alertTitle instanceof CharSequence ? String.valueOf(alertTitle) : mContext.getResources().getString(Integer.parseInt(alertTitle.toString())));
                // For example, the Integer R.string.confirm_delete fails the CharSequence test, so
                // its toString is parsed back to the id and resolved. An object that is neither
                // text nor an integer string makes parseInt throw NumberFormatException inside
                // run.
                if (alertMassage != null)
                    dialog.setContentText(alertMassage instanceof CharSequence ? String.valueOf(alertMassage) : mContext.getResources().getString(Integer.parseInt(alertMassage.toString())));

                // The dialog is dismissed before the caller's listener runs, and that listener
                // receives the clicked View, not the dialog. An exception from either step is
                // caught and printed, so it does not leave the click handler.
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog, View view) {
                        try {
                            sweetAlertDialog.dismiss();
                            if (confirmClickListerner != null) {
                                confirmClickListerner.onClick(view);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // CONFIRM_CANCEL adds the cancel button with its label and listener. CONFIRM and
                // default leave the cancel button untouched, so only the confirm button set up
                // above is configured.
                switch (alertDialogTypeEnum) {
                    case CONFIRM_CANCEL:
                        dialog.showCancelButton(true);
                        dialog.setCancelText(mContext.getResources().getString(R.string.cancel));
                        // This handler has no try/catch, unlike the confirm handler, so an
                        // exception from dismiss or the cancel listener propagates out of the
                        // click handler.
                        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog, View view) {
                                sweetAlertDialog.dismiss();
                                if (cancelClickListerner != null) {
                                    cancelClickListerner.onClick(view);
                                }
                            }
                        });
                        break;
                    case CONFIRM:
                        break;
                    default:
                        break;

                }
                // Failures from show are printed and swallowed, so run ends normally and the
                // caller gets no sign that the dialog did not appear.
                try {
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The overloads differ only in what they pass through. Those without a title pass null, so no
     * title text is set. Those without a cancel listener pass null, so cancel only dismisses.
     */
    public static void showCancelConfirmDialog(Context context, Object alertMassage,
                                               View.OnClickListener confirmClickListerner) {
        showAlertDialog(context, null, alertMassage,
                AlertDialogTypeEnum.CONFIRM_CANCEL, confirmClickListerner, null,
                null);
    }

    public static void showCancelConfirmDialogWithTitle(Context context, Object alertTitle, Object alertMassage,
                                                        View.OnClickListener confirmClickListerner) {
        showAlertDialog(context, alertTitle, alertMassage,
                AlertDialogTypeEnum.CONFIRM_CANCEL, confirmClickListerner, null,
                null);
    }

    public static void showCancelConfirmDialog(Context context, Object alertMassage,
                                               View.OnClickListener confirmClickListerner,
                                               View.OnClickListener cancelClickListerner) {
        showAlertDialog(context, null, alertMassage,
                AlertDialogTypeEnum.CONFIRM_CANCEL, confirmClickListerner, cancelClickListerner,
                null);
    }

    public static void showCancelConfirmDialogWithTitle(Context context, Object alertTitle, Object alertMassage,
                                                        View.OnClickListener confirmClickListerner,
                                                        View.OnClickListener cancelClickListerner) {
        showAlertDialog(context, alertTitle, alertMassage,
                AlertDialogTypeEnum.CONFIRM_CANCEL, confirmClickListerner, cancelClickListerner,
                null);
    }

    public static void showConfirmDialog(Context context, Object alertMassage) {
        showAlertDialog(context, null, alertMassage,
                AlertDialogTypeEnum.CONFIRM, null, null,
                null);
    }

    public static void showConfirmDialogWithTitle(Context context, Object alertTitle, Object alertMassage) {
        showAlertDialog(context, alertTitle, alertMassage,
                AlertDialogTypeEnum.CONFIRM, null, null,
                null);
    }

    public static void showConfirmDialogWithTitle(Context context, Object alertTitle, Object alertMassage,
                                                  View.OnClickListener confirmClickListerner) {
        showAlertDialog(context, alertTitle, alertMassage,
                AlertDialogTypeEnum.CONFIRM, confirmClickListerner, null,
                null);
    }

    public static void showConfirmDialog(Context context, Object alertMassage,
                                         View.OnClickListener confirmClickListerner) {
        showAlertDialog(context, null, alertMassage,
                AlertDialogTypeEnum.CONFIRM, confirmClickListerner, null,
                null);

    }

    /**
     * R.string.confirm_delete is an int that is boxed to Integer, so it takes the resource-id path
     * in showAlertDialog rather than the CharSequence path.
     */
    public static void showDeleteCancelConfirmDialog(Context context, View.OnClickListener confirmClickListerner) {
        showAlertDialog(context, null, R.string.confirm_delete,
                AlertDialogTypeEnum.CONFIRM_CANCEL, confirmClickListerner, null,
                null);
    }

    /**
     * From here on, the overloads mirror the ones above but also forward a DialogCallback, which
     * is invoked on the new dialog before the defaults are applied.
     */
    public static void showCancelConfirmDialog(Context context, Object alertMassage,
                                               View.OnClickListener confirmClickListerner, DialogUtil.DialogCallback dialogCallback) {
        showAlertDialog(context, null, alertMassage,
                AlertDialogTypeEnum.CONFIRM_CANCEL, confirmClickListerner, null,
                dialogCallback);

    }

    public static void showCancelConfirmDialogWithTitle(Context context, Object alertTitle, Object alertMassage,
                                                        View.OnClickListener confirmClickListerner, DialogUtil.DialogCallback dialogCallback) {
        showAlertDialog(context, alertTitle, alertMassage,
                AlertDialogTypeEnum.CONFIRM_CANCEL, confirmClickListerner, null,
                dialogCallback);

    }

    public static void showCancelConfirmDialog(Context context, Object alertMassage,
                                               View.OnClickListener confirmClickListerner,
                                               View.OnClickListener cancelClickListerner, DialogCallback dialogCallback) {
        showAlertDialog(context, null, alertMassage,
                AlertDialogTypeEnum.CONFIRM_CANCEL, confirmClickListerner, cancelClickListerner,
                dialogCallback);

    }

    public static void showCancelConfirmDialogWithTitle(Context context, Object alertTitle, Object alertMassage,
                                                        View.OnClickListener confirmClickListerner,
                                                        View.OnClickListener cancelClickListerner, DialogCallback dialogCallback) {
        showAlertDialog(context, alertTitle, alertMassage,
                AlertDialogTypeEnum.CONFIRM_CANCEL, confirmClickListerner, cancelClickListerner,
                dialogCallback);

    }

    public static void showConfirmDialog(Context context, Object alertMassage, DialogUtil.DialogCallback dialogCallback) {
        showAlertDialog(context, null, alertMassage,
                AlertDialogTypeEnum.CONFIRM, null, null,
                dialogCallback);
    }

    public static void showConfirmDialogWithTitle(Context context, Object alertTitle, Object alertMassage,
                                                  DialogUtil.DialogCallback dialogCallback) {
        showAlertDialog(context, alertTitle, alertMassage,
                AlertDialogTypeEnum.CONFIRM, null, null,
                dialogCallback);
    }

    public static void showConfirmDialogWithTitle(Context context, Object alertTitle, Object alertMassage,
                                                  View.OnClickListener confirmClickListerner, DialogUtil.DialogCallback dialogCallback) {
        showAlertDialog(context, alertTitle, alertMassage,
                AlertDialogTypeEnum.CONFIRM, confirmClickListerner, null,
                dialogCallback);

    }

    public static void showConfirmDialog(Context context, Object alertMassage,
                                         View.OnClickListener confirmClickListerner, DialogUtil.DialogCallback dialogCallback) {
        showAlertDialog(context, null, alertMassage,
                AlertDialogTypeEnum.CONFIRM, confirmClickListerner, null,
                dialogCallback);

    }

    public static void showDeleteCancelConfirmDialog(Context context, View.OnClickListener confirmClickListerner,
                                                     DialogUtil.DialogCallback dialogCallback) {
        showAlertDialog(context, null, R.string.confirm_delete,
                AlertDialogTypeEnum.CONFIRM_CANCEL, confirmClickListerner, null,
                dialogCallback);

    }

    /**
     * Selects the button layout in showAlertDialog. Because the enum is private, callers choose it
     * only by which public method they call.
     */
    private static enum AlertDialogTypeEnum {
        CONFIRM_CANCEL, CONFIRM
    }

}
