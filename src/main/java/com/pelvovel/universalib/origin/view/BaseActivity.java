/*
 * Runs a subclass's setup around setContentView and owns one loading dialog per screen. The dialog
 * is built on the first showProgressBar call. Later calls reuse it and only swap its message. It
 * is dismissed by hideProgressBar or onDestroy. getContentView returns null until setContentView
 * in onCreate has run.
 */
package com.pelvovel.universalib.origin.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsatix.business.R;

/**
 * Base of every screen. onCreate runs beforeViewAttachBaseViewAction, beforeViewAttach, sets the
 * layout of getLayoutResID(), then afterViewAttachBaseViewAction and afterViewAttach.
 * It also gives the loading dialog and toasts that BaseView asks for.
 * Declared in Java so callers can write both getContentView() and contentView.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private View contentView;
    /**
     * Built lazily by showProgressBar and kept for the activity's life; null means it was never
     * shown.
     */
    private Dialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so a hook here sees a null getContentView and may still
        // request window features.
        beforeViewAttachBaseViewAction(savedInstanceState);
        beforeViewAttach(savedInstanceState);
        setContentView(getLayoutResID());
        // android.R.id.content is the frame the layout was inflated into, so its first child is
        // the root of getLayoutResID().
        contentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        afterViewAttachBaseViewAction(savedInstanceState);
        afterViewAttach(savedInstanceState);
    }

    @LayoutRes
    protected abstract int getLayoutResID();

    public void beforeViewAttachBaseViewAction(@Nullable Bundle savedInstanceState) {
    }

    public void beforeViewAttach(@Nullable Bundle savedInstanceState) {
    }

    public void afterViewAttachBaseViewAction(@Nullable Bundle savedInstanceState) {
    }

    public void afterViewAttach(@Nullable Bundle savedInstanceState) {
    }

    /** The root view of getLayoutResID(), set once the layout is attached. */
    public View getContentView() {
        return contentView;
    }

    public Context getContext() {
        return this;
    }

    public void showProgressBar() {
        // An empty message hides the message line of the dialog.
        showProgressBar("");
    }

    public void showProgressBar(String message) {
        // Skipped once the activity is finishing, as its window is going away.
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new Dialog(this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.universal_progress);
            // Not cancelable, so the back key cannot close it; only hideProgressBar or onDestroy
            // dismisses it.
            progressDialog.setCancelable(false);
        }
        TextView text = progressDialog.findViewById(R.id.universal_progress_message);
        text.setText(message);
        // A null or empty message hides the text view; showProgressBar() passes "" and so shows no
        // text.
        text.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
        // This guard makes a repeat call only update the message of a dialog already showing.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgressBar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void toastSuccess(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void toastFail(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so no dialog stays attached to the destroyed activity.
        hideProgressBar();
        super.onDestroy();
    }
}
