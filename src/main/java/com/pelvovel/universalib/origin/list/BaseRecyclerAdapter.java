package com.pelvovel.universalib.origin.list;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * A list of E shown as rows of getItemLayoutRes(), with an optional header row (getHeaderLayoutRes())
 * before them and an optional footer row (getFooterLayoutRes()) after them. H is the header's data type.
 * Positions given to and taken from subclasses are indexes into the data list, header aside.
 * Declared in Java so callers can write both getDataList() and dataList, and set onItemClick
 * through setOnItemClick.
 */
public abstract class BaseRecyclerAdapter<H, E> extends RecyclerView.Adapter<BaseRecyclerViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FOOTER = 2;

    protected final Context mContext;
    private ArrayList<E> mDataList = new ArrayList<>();
    private boolean headerShown = true;
    /** Called with the item and its index when a row is tapped. */
    protected Function2<E, Integer, Unit> onItemClick;

    public BaseRecyclerAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @LayoutRes
    public abstract int getItemLayoutRes();

    /** 0 means no header. */
    @LayoutRes
    public int getHeaderLayoutRes() {
        return 0;
    }

    /** 0 means no footer. */
    @LayoutRes
    public int getFooterLayoutRes() {
        return 0;
    }

    public abstract void itemViewChange(BaseRecyclerViewHolder holder, int position);

    public void headerViewChange(BaseRecyclerViewHolder holder) {
    }

    public void footerViewChange(BaseRecyclerViewHolder holder) {
    }

    /** Partial rebind of an item for refreshItemWithPlayLoad; by default a full rebind. */
    public void itemViewChangeWithPlayLoads(BaseRecyclerViewHolder holder, int position, List<Object> payloads) {
        itemViewChange(holder, position);
    }

    /** The holder of item rows; header and footer rows get a plain BaseRecyclerViewHolder. */
    protected BaseRecyclerViewHolder getViewHolder(View itemView) {
        return new BaseRecyclerViewHolder(itemView);
    }

    private int getHeaderSize() {
        return getHeaderLayoutRes() != 0 && headerShown ? 1 : 0;
    }

    public int getFootViewSize() {
        return getFooterLayoutRes() != 0 ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return getHeaderSize() + mDataList.size() + getFootViewSize();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderSize()) {
            return TYPE_HEADER;
        }
        if (position >= getHeaderSize() + mDataList.size()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @NonNull
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? getHeaderLayoutRes()
                : viewType == TYPE_FOOTER ? getFooterLayoutRes() : getItemLayoutRes();
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return viewType == TYPE_ITEM ? getViewHolder(view) : new BaseRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseRecyclerViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_HEADER) {
            headerViewChange(holder);
        } else if (type == TYPE_FOOTER) {
            footerViewChange(holder);
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = holder.getAdapterPosition() - getHeaderSize();
                    if (onItemClick != null && index >= 0 && index < mDataList.size()) {
                        onItemClick.invoke(getItem(index), index);
                    }
                }
            });
            itemViewChange(holder, position - getHeaderSize());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (!payloads.isEmpty() && getItemViewType(position) == TYPE_ITEM) {
            itemViewChangeWithPlayLoads(holder, position - getHeaderSize(), payloads);
        } else {
            onBindViewHolder(holder, position);
        }
    }

    public E getItem(int position) {
        return mDataList.get(position);
    }

    public ArrayList<E> getDataList() {
        return mDataList;
    }

    /** Uses the given list as the data; the caller notifies. */
    public void setDataList(ArrayList<E> dataList) {
        mDataList = dataList;
    }

    public void setOnItemClick(Function2<E, Integer, Unit> onItemClick) {
        this.onItemClick = onItemClick;
    }

    /** Replaces the data; null leaves it as it is. */
    public void setDataToAdapter(List<E> data) {
        if (data == null) {
            return;
        }
        mDataList.clear();
        mDataList.addAll(data);
        notifyDataSetChanged();
    }

    public void setDataToAdapterWithAnim(List<E> data) {
        setDataToAdapterWithAnim(data, 0);
    }

    /**
     * Replaces the data after delayMills, animating the old rows out and the new rows in;
     * null leaves the data as it is.
     */
    public void setDataToAdapterWithAnim(final List<E> data, long delayMills) {
        if (data == null) {
            return;
        }
        Runnable replace = new Runnable() {
            @Override
            public void run() {
                int oldSize = mDataList.size();
                mDataList.clear();
                notifyItemRangeRemoved(getHeaderSize(), oldSize);
                mDataList.addAll(data);
                notifyItemRangeInserted(getHeaderSize(), data.size());
            }
        };
        if (delayMills > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(replace, delayMills);
        } else {
            replace.run();
        }
    }

    /** Appends the items; null adds nothing. */
    public void addData(List<E> data) {
        if (data == null) {
            return;
        }
        int start = getHeaderSize() + mDataList.size();
        mDataList.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    public void addData(E item) {
        mDataList.add(item);
        notifyItemInserted(getHeaderSize() + mDataList.size() - 1);
    }

    public void insertData(int position, E item) {
        mDataList.add(position, item);
        notifyItemInserted(getHeaderSize() + position);
        notifyItemRangeChanged(getHeaderSize() + position, mDataList.size() - position);
    }

    /** Removes the item at the index and rebinds the rows after it, whose indexes moved. */
    public void removeItem(int position) {
        mDataList.remove(position);
        notifyItemRemoved(getHeaderSize() + position);
        notifyItemRangeChanged(getHeaderSize() + position, mDataList.size() - position);
    }

    /** Puts item at the index and rebinds its row through itemViewChangeWithPlayLoads. */
    public void refreshItemWithPlayLoad(E item, int position) {
        mDataList.set(position, item);
        notifyItemChanged(getHeaderSize() + position, item);
    }

    /** Drops the header row; the caller notifies. */
    public void hideHeader() {
        headerShown = false;
    }

    /** Brings the header row back; the caller notifies. */
    public void showHeader() {
        headerShown = true;
    }
}
