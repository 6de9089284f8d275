/*
 * Shows a dialog built from the download_dialog layout with its progress text and bar hidden,
 * leaving the notice image and the yes and no buttons. Either button dismisses the dialog before
 * calling the matching ClickCallback method, and only when a callback was given. When a notice
 * image URL is set, onCreate starts a background thread that fetches and decodes it, then posts
 * the bitmap to the image view on the UI thread.
 */
package com.elvilia.apkupdate;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * The notice dialog: the notice image from the config, and two buttons that close it.
 */
public class UpdateDialog extends AlertDialog {

    private Context mContext;
    private ImageView iv;
    private ClickCallback clickCallback;
    private String noticeImg;

    public interface ClickCallback {
        void onYes();

        void onNo();
    }

    protected UpdateDialog(Context context, ClickCallback callback) {
        // An empty URL makes onCreate skip the image download, so the image view stays blank.
        this(context, callback, "");
    }

    protected UpdateDialog(Context context, ClickCallback callback, String noticeImg) {
        super(context);
        clickCallback = callback;
        mContext = context;
        this.noticeImg = noticeImg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, R.layout.download_dialog, null);
        view.findViewById(R.id.mTextView).setVisibility(View.GONE);
        view.findViewById(R.id.mProgressBar).setVisibility(View.GONE);
        // iv has to be assigned before loadNotice runs, because its thread posts the bitmap
        // through iv.
        iv = view.findViewById(R.id.gonggao);
        view.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (clickCallback != null)
                    clickCallback.onYes();
            }
        });
        view.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (clickCallback != null)
                    clickCallback.onNo();
            }
        });
        setContentView(view);
        if (!TextUtils.isEmpty(noticeImg)) {
            loadNotice();
        }
    }

    private void loadNotice() {
        new Thread() {
            public void run() {
                try {
                    InputStream is = new URL(noticeImg).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    iv.post(new Runnable() {
                        @Override
                        public void run() {
                            iv.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    // A network or decode error only prints the trace, and the dialog stays up
                    // with no image.
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
