package com.pelvovel.universalview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import com.dorsatix.business.R;

/**
 * Shows one of its states: the content (the child given in the layout), loading, empty or error.
 * The three other views come from the layouts named by msv_loadingView, msv_emptyView and
 * msv_errorView (a progress bar and two messages by default); msv_viewState is the first state.
 * Written in Java so callers can use both setViewState and setMViewState.
 */
public class MultiplyStateView extends FrameLayout {

    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_EMPTY = 2;
    public static final int VIEW_STATE_LOADING = 3;

    private final SparseArray<View> stateViews = new SparseArray<>();
    private View contentView;
    private int mViewState;

    public MultiplyStateView(Context context) {
        this(context, null);
    }

    public MultiplyStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiplyStateView);
        addStateView(VIEW_STATE_LOADING, a.getResourceId(R.styleable.MultiplyStateView_msv_loadingView, R.layout.multiply_state_loading));
        addStateView(VIEW_STATE_EMPTY, a.getResourceId(R.styleable.MultiplyStateView_msv_emptyView, R.layout.multiply_state_empty));
        addStateView(VIEW_STATE_ERROR, a.getResourceId(R.styleable.MultiplyStateView_msv_errorView, R.layout.multiply_state_error));
        mViewState = a.getInt(R.styleable.MultiplyStateView_msv_viewState, VIEW_STATE_CONTENT);
        a.recycle();
    }

    private void addStateView(int state, int layout) {
        View view = inflate(getContext(), layout, null);
        stateViews.put(state, view);
        addView(view);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (stateViews.indexOfValue(getChildAt(i)) < 0) contentView = getChildAt(i);
        }
        setViewState(mViewState);
    }

    /** The view shown in that state; the content view for VIEW_STATE_CONTENT. */
    public View getView(int state) {
        return state == VIEW_STATE_CONTENT ? contentView : stateViews.get(state);
    }

    public void setViewState(int state) {
        mViewState = state;
        if (contentView != null) contentView.setVisibility(state == VIEW_STATE_CONTENT ? VISIBLE : GONE);
        for (int i = 0; i < stateViews.size(); i++) {
            stateViews.valueAt(i).setVisibility(stateViews.keyAt(i) == state ? VISIBLE : GONE);
        }
    }

    public void setMViewState(int state) {
        setViewState(state);
    }
}
