package com.pelvovel.universalib.origin.mvp;

import android.content.Context;

/**
 * What a presenter may ask of its screen. Declared in Java so callers can write both
 * view.getContext() and view.context. BaseActivity and BaseFragment implement every member.
 */
public interface BaseView {

    /** Shows a blocking loading indicator; calling it again while shown changes nothing. */
    void showProgressBar();

    void showProgressBar(String message);

    /** Hides the loading indicator; does nothing when none is shown. */
    void hideProgressBar();

    void toastSuccess(String message);

    void toastFail(String message);

    Context getContext();
}
