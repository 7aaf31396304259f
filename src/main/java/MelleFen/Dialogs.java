/*
 * Builds and shows the app's dialogs on one Context: message and yes/no sheets, an image-source
 * picker, a progress dialog, and dialogs returned unshown to the caller. Methods that show at once
 * store their dialog in the shared dialog field, replacing any earlier reference, and dismiss()
 * closes only that latest one; DataTransmit relies on this by pairing showProgressDialog with
 * dismiss. customDialog, customDialogInfo and progressDialog neither show nor store their dialog,
 * so the caller must show and dismiss it. Text views and buttons in the shown layouts take their
 * typeface from the shared Fonts instance.
 */
package MelleFen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.garvolio.R;

public class Dialogs {

    /**
     * Process-wide instance that keeps whatever context first created it, not necessarily this
     * one.
     */
    private Fonts fonts;
    /**
     * Most recently shown dialog; every show method overwrites it, and dismiss() and the built-in
     * close listeners read it.
     */
    private Dialog dialog;
    private Context context;

    public Dialogs(Context context) {
        this.context = context;
        fonts = Fonts.getInstance(context);
    }


    /**
     * Titled with the app label. The OK button has only the caller's listener, so the dialog
     * closes only if that listener dismisses it or the user presses Back.
     */
    public void showActionSheetDialog(String message, View.OnClickListener onOKClickListener) {
        dialog = new Dialog(context);
        dialog.setTitle(Utilities.getAppLabel(context));
        dialog.setContentView(R.layout.layout_dialog_ok);
        // Outside touches are ignored while Back still cancels, because setCancelable(true)
        // follows.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);

        TextView textViewMessage = (TextView) dialog.findViewById(R.id.textViewMessage);

        fonts.setFontHelvetica(textViewMessage);
        textViewMessage.setText(message);

        Button buttonOK = (Button) dialog.findViewById(R.id.buttonOK);
        buttonOK.setOnClickListener(onOKClickListener);
        fonts.setFontHelvetica(buttonOK);

        dialog.show();
    }


    //TODO: IMP: Usage: create a method and override this method to enable the task which needs to be done on positive button click.
    public void showActionSheetDialog(String title, String message, View.OnClickListener clickListenerYes) {
        // Reads the dialog field when clicked, so it closes whichever dialog was shown last: this
        // one, unless another show method ran in between.
        View.OnClickListener clickListenerNo = new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        };

        // Delegates with fixed Yes/No labels; the Yes listener decides whether the dialog closes.
        showActionSheetDialog(title, message, "Yes", clickListenerYes, "No", clickListenerNo);
    }

    public void showActionSheetDialog(String title,
                                      String message,
                                      String buttonTextYes,
                                      View.OnClickListener clickListenerYes,
                                      String buttonTextNo,
                                      View.OnClickListener clickListenerNo) {


        // The field is replaced before the buttons are bound, so a No listener built by the
        // overload above finds this dialog.
        dialog = new Dialog(context);
        dialog.setTitle(title);
        dialog.setContentView(R.layout.layout_dialog_yes_no);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);

        TextView textViewMessage = (TextView) dialog.findViewById(R.id.textViewMessage);

        fonts.setFontHelvetica(textViewMessage);
        textViewMessage.setText(message);

        Button buttonYes = (Button) dialog.findViewById(R.id.buttonYes);
        buttonYes.setText(buttonTextYes);
        buttonYes.setOnClickListener(clickListenerYes);
        fonts.setFontHelvetica(buttonYes);

        Button buttonNo = (Button) dialog.findViewById(R.id.buttonNo);
        buttonNo.setText(buttonTextNo);
        buttonNo.setOnClickListener(clickListenerNo);
        fonts.setFontHelvetica(buttonNo);

        dialog.show();
    }


    /**
     * Same OK layout as the first overload, but the button closes the dialog itself through the
     * field.
     */
    public void showActionSheetDialog(String title, String message) {
        dialog = new Dialog(context);
        dialog.setTitle(title);
        dialog.setContentView(R.layout.layout_dialog_ok);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);

        TextView textViewMessage = (TextView) dialog.findViewById(R.id.textViewMessage);

        fonts.setFontHelvetica(textViewMessage);
        textViewMessage.setText(message);

        Button buttonOK = (Button) dialog.findViewById(R.id.buttonOK);
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        fonts.setFontHelvetica(buttonOK);

        dialog.show();
    }

	//TODO: IMP: Usage: create a method and override this method to enable the task which needs to be done on positive button click.
	public void showActionSheetDialogOK(String title, String message, View.OnClickListener onClickListenerOK) {

		// Same as the message-only OK sheet, except that the title is given and the caller's
		// listener owns closing the dialog.
		dialog = new Dialog(context);
		dialog.setTitle(title);
		dialog.setContentView(R.layout.layout_dialog_ok);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);

		TextView textViewMessage = (TextView) dialog.findViewById(R.id.textViewMessage);

		fonts.setFontHelvetica(textViewMessage);
		textViewMessage.setText(message);

		Button buttonOK = (Button) dialog.findViewById(R.id.buttonOK);
		buttonOK.setOnClickListener(onClickListenerOK);
		fonts.setFontHelvetica(buttonOK);

		dialog.show();
	}


    public void showActionSheetDialog(View.OnClickListener clickListenerTakePhoto,
                                      View.OnClickListener clickListenerBrowseGallery,
                                      View.OnClickListener clickListenerCancel,
                                      int width) {

        // The three buttons get only the caller's listeners, so each listener must dismiss the
        // dialog; no fonts are applied here.
        dialog = new Dialog(context);
        dialog.setTitle(Utilities.getAppLabel(context));
        dialog.setContentView(R.layout.layout_browse_image);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.findViewById(R.id.btnTakePhoto).setOnClickListener(clickListenerTakePhoto);
        dialog.findViewById(R.id.btnGetImageFromFile).setOnClickListener(clickListenerBrowseGallery);
        dialog.findViewById(R.id.btnCancel).setOnClickListener(clickListenerCancel);

        dialog.show();
    }


	/**
	 * Does nothing when context is null, leaving the field unchanged.
	 */
	public void showProgressDialog(String title, String message) {
		if (context != null) {
			dialog = new Dialog(context);
			// Must come before setContentView, because Android rejects requestWindowFeature once
			// content is set; the title is shown in txtTitle instead.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.layout_dialog_progress);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(true);

			TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
			fonts.setFontHelvetica(txtTitle);
			txtTitle.setText(title);
			TextView txtMessage = (TextView) dialog.findViewById(R.id.txtMessage);
			fonts.setFontHelvetica(txtMessage);
			txtMessage.setText(message);
			dialog.show();
		}
	}

	/**
	 * Returned unshown; the caller calls show(). parentDialog is optional and is closed along with
	 * this one on No or Back. On Yes, the alert button closes only the alert.
	 */
	public android.app.AlertDialog customDialog(String title,String message, DialogInterface.OnClickListener yesBtnListener, final Dialog parentDialog)
	{
		android.app.AlertDialog.Builder builder= new android.app.AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);

		builder.setPositiveButton("Yes",yesBtnListener);

		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Here dialog is the alert's DialogInterface parameter, which shadows the class
				// field.
				dialog.dismiss();
				if(parentDialog!=null)
					parentDialog.dismiss();
			}
		});

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if(parentDialog!=null)
					parentDialog.dismiss();
			}
		});
		return builder.create();
	}


	public Dialog customDialogInfo(String title,String message)
	{
		// Full-screen translucent theme with no title bar; the OK button closes this local dialog,
		// not the field.
		final Dialog infoDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		infoDialog.setContentView(R.layout.info_dialog);

		((TextView)infoDialog.findViewById(R.id.custom_infodialog_heading)).setText(title);
		((TextView)infoDialog.findViewById(R.id.custom_infodialog_message)).setText(message);
		infoDialog.findViewById(R.id.custom_infodialog_ok_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				infoDialog.dismiss();
			}
		});

		infoDialog.setCanceledOnTouchOutside(false);
		infoDialog.setCancelable(true);

		// Returned unshown; the caller calls show().
		return infoDialog;
	}



	public Dialog progressDialog()
	{
		// Same translucent theme as customDialogInfo, with the progress layout and no buttons.
		// Because it is not stored in the field, the caller must keep the reference to dismiss it,
		// and Back can still cancel it.
		final Dialog loading = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loading.setContentView(R.layout.progress);

		loading.setCanceledOnTouchOutside(false);
		loading.setCancelable(true);

		return loading;
	}



    public void showUpdateDialog(String value) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
    }

    public void showWarningDialog(String title, String value) {
        dialog = new Dialog(context);
        dialog.setTitle(title);
        dialog.show();
    }

    public void showWarningDialog(String title, String value, View.OnClickListener onClick) {
        dialog = new Dialog(context);
        dialog.setTitle(title);
        dialog.show();
    }

    /**
     * The null check covers calls made before any dialog was shown or after showProgressDialog
     * skipped creation; dismissing a dialog that is already closed has no effect in Android.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Uses the constructor's context with a fixed short duration.
     */
    public void makeToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public void showReportDialog(final DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Flags");
        builder.setCancelable(true);
        AlertDialog alert = builder.create();
        alert.show();
    }
}
