/*
 * Shows a centred confirm/cancel dialog with a transparent background and a width of the screen
 * width less 32 dp. onCreate inflates the layout, then sizes the window through init, then binds
 * the three text views and routes both buttons to onClick. The text setters use view fields that
 * are only assigned in onCreate, so they work only once the dialog has been created (for example
 * after show()). Either button first notifies the optional AlertDialogClickListener and then
 * dismisses the dialog.
 */
package com.jalvino.smapp.widget.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalvino.smapp.R;

public class CustomAlertDialog extends Dialog implements View.OnClickListener{

    private DisplayMetrics metrics;
    private TextView confirm;
    private TextView cancel;
    private TextView alertContent;

    /**
     * Sets the metrics init() reads to size the window; the other constructors take the
     * context's own.
     */
    public CustomAlertDialog(Context context, DisplayMetrics metrics) {
        // The shareDialog style is applied only here; the other constructors use the theme or
        // defaults passed to them.
        super(context, R.style.shareDialog);
        this.metrics = metrics;
    }

    public CustomAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.metrics = context.getResources().getDisplayMetrics();
    }

    protected CustomAlertDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.metrics = context.getResources().getDisplayMetrics();
    }

    /**
     * Callback for the two buttons; a null listener is allowed, and the dialog still dismisses
     * itself.
     */
    public interface AlertDialogClickListener{
        void clickConfirm();

        void clickCancel();
    }

    private AlertDialogClickListener clickListener;

    public void setAlertDialogClickListener(AlertDialogClickListener listener){
        this.clickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_custom_alert_dialog);
        // init has to run after setContentView and before the dialog is shown, so the new window
        // width takes effect on the first layout.
        init();
        confirm = (TextView) findViewById(R.id.tv_confirm);
        cancel = (TextView) findViewById(R.id.tv_cancel);
        alertContent = (TextView) findViewById(R.id.tv_alert_content);
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);

    }

    private void init (){
        Window dialogWindow = this.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wl = dialogWindow.getAttributes();
        // Subtracts 16 dp of margin on each side: widthPixels 1080 with density 3.0 gives 1080 -
        // 96 = 984 px.
        wl.width = (int) (metrics.widthPixels - 32.0f*metrics.density);
        Log.i("tester", "屏幕宽度：" + String.valueOf(metrics.widthPixels));
        dialogWindow.setAttributes(wl);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
    }
    public void setConfirmText(String confirmText){
        confirm.setText(confirmText);
    }

    public void setConfirmText(int confirmText){
        confirm.setText(confirmText);
    }

    public void setCancelText(String text){
        cancel.setText(text);
    }

    public void setCancelText(int text){
        cancel.setText(text);
    }

    public void setAlertContentText(String alertContentText){
        alertContent.setText(alertContentText);
    }
    public void setAlertContentText (int res){
        alertContent.setText(res);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id fall through and do nothing.
        switch (v.getId()){
            case R.id.tv_cancel:
                if (clickListener != null) {
                    clickListener.clickCancel();
                }
                // Dismissal follows the callback, so the listener runs while the dialog is still
                // showing.
                dismiss();
                break;
            case R.id.tv_confirm:
                if (clickListener != null) {
                    clickListener.clickConfirm();
                }
                dismiss();
                break;
        }
    }
}
