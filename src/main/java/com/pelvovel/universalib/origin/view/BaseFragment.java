/*
 * Gives fragments fixed lifecycle hooks and passes loading indicators and toasts to the host
 * activity. The host is captured when the fragment attaches, and the loading and toast helpers
 * read it from there. Subclasses supply only a layout resource; the four hook methods are empty
 * and may be overridden.
 */
package com.pelvovel.universalib.origin.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Base of every fragment. onCreateView runs beforeViewAttachBaseViewAction and beforeViewAttach,
 * then inflates getLayoutResID(); once the view exists (onViewCreated) afterViewAttachBaseViewAction
 * and afterViewAttach run. Loading and toasts go to the host BaseActivity.
 */
public abstract class BaseFragment extends Fragment {

    /** The host activity, set in onAttach. */
    protected AppCompatActivity currentActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host is not an AppCompatActivity, so these
        // fragments must live in one.
        currentActivity = (AppCompatActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both pre-inflation hooks run before any view exists, so overrides there can read
        // savedInstanceState but have no views to touch.
        beforeViewAttachBaseViewAction(savedInstanceState);
        beforeViewAttach(savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; with true, inflate would return the container instead of the layout.
        return inflater.inflate(getLayoutResID(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The post hooks run after super, when getView() already returns the inflated layout, so
        // overrides can look up child views.
        super.onViewCreated(view, savedInstanceState);
        afterViewAttachBaseViewAction(savedInstanceState);
        afterViewAttach(savedInstanceState);
    }

    /**
     * Must name a layout; it is inflated again on every onCreateView call.
     */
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

    /** The host's context; the fragment is attached whenever the app asks for it. */
    @NonNull
    @Override
    public Context getContext() {
        // Returns the activity captured in onAttach, not the framework's own host lookup.
        return currentActivity;
    }

    public void showProgressBar() {
        // Loading calls are passed on only when the host is a BaseActivity; any other host, or
        // none yet, makes them do nothing.
        if (currentActivity instanceof BaseActivity) {
            ((BaseActivity) currentActivity).showProgressBar();
        }
    }

    public void showProgressBar(String message) {
        if (currentActivity instanceof BaseActivity) {
            ((BaseActivity) currentActivity).showProgressBar(message);
        }
    }

    public void hideProgressBar() {
        if (currentActivity instanceof BaseActivity) {
            ((BaseActivity) currentActivity).hideProgressBar();
        }
    }

    public void toastSuccess(String message) {
        // Both toast helpers show a short toast through the host and differ only in name.
        Toast.makeText(currentActivity, message, Toast.LENGTH_SHORT).show();
    }

    public void toastFail(String message) {
        Toast.makeText(currentActivity, message, Toast.LENGTH_SHORT).show();
    }
}
