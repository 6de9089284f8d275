/*
 * Shows a dialog that back presses and outside touches cannot close, with a progress bar, a text
 * label, an image and yes/no buttons, and passes the button choice to a ClickCallback. The views
 * exist only after onCreate has run, so clickYes, setProgress and setProgressText need the dialog
 * to have been shown first.
 */
package com.elvilia.apkupdate;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DownloadDialog extends AlertDialog {

    private View view;
    private Context mContext;
    private ProgressBar mProgressBar;
    private TextView mTextView;
    private ImageView iv;
    public ImageButton btnNo;
    private ImageButton btnYes;
    private ClickCallback clickCallback;



    public interface ClickCallback{
        void onYes();
        void onNo();
    }

    /**
     * Protected, so only this package or a subclass can create it. The callback may be null, in
     * which case the buttons only change visibility or dismiss the dialog.
     */
    protected DownloadDialog(Context context, ClickCallback callback) {
        super(context);
        clickCallback = callback ;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set before the content view is inflated and attached.
        setStyle();
        initView();
    }

    private void initView() {
        view = View.inflate(mContext, R.layout.download_dialog, null);

        mTextView = view.findViewById(R.id.mTextView);
        mProgressBar = view.findViewById(R.id.mProgressBar);
        iv = view.findViewById(R.id.gonggao);
        btnYes = view.findViewById(R.id.btn_yes);
        btnNo = view.findViewById(R.id.btn_no);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons are hidden rather than the dialog dismissed, so the dialog stays up
                // to show progress after a yes.
                btnYes.setVisibility(View.INVISIBLE);
                btnNo.setVisibility(View.INVISIBLE);
                if(clickCallback != null)
                    clickCallback.onYes();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first and then calls onNo, so the callback runs after the dialog is
                // closed.
                dismiss();
                if(clickCallback != null )
                    clickCallback.onNo();
            }
        });
        setContentView(view);

    }
    /**
     * A yes made from code, with the same effect as tapping btnYes.
     */
    public void clickYes(){
        btnYes.setVisibility(View.INVISIBLE);
        btnNo.setVisibility(View.INVISIBLE);
        if(clickCallback != null)
            clickCallback.onYes();
    }

    private void setStyle() {
        setCancelable(false);   //可不可以用“返回键”取消
        setCanceledOnTouchOutside(false);
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The flags are assigned, not added, so FLAG_FULLSCREEN replaces any flags already in the
        // params.
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        params.gravity = Gravity.CENTER;
    }

    /**
     * Updates both the bar and the label; for example, 42 shows "42%".
     */
    public void setProgress(int progress) {
        mTextView.setText(progress+"%");
        mProgressBar.setProgress(progress);
    }

    public void setProgressText(String text) {
        mTextView.setText(text);
    }




}
