// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base): a working
// RecyclerView adapter written from the app's callers.
// - Data: mData (the list given, kept as is when it is a java.util.ArrayList, else copied so it can
//   grow), getData, setNewData, addData, getItem (null when out of range), remove; subclasses bind
//   rows in convert(holder, item), using mContext.
// - Header: addHeaderView puts views into one header row at adapter position 0; data positions
//   (getItem, remove, click positions, getViewByPosition) do not count it.
// - Clicks: OnItemClickListener gets taps on a row, OnItemChildClickListener taps on the views a
//   holder registered with addOnClickListener(id).
// - Load more: once setOnLoadMoreListener is given, a footer row follows the data (not shown while
//   there is no data or load-more is disabled with setEnableLoadMore(false); enabled by default).
//   When the footer is bound while idle it shows LOADING_TEXT and calls onLoadMoreRequested() on
//   the main looper; loadMoreComplete() returns to idle, loadMoreEnd() shows END_TEXT and stops
//   loading, loadMoreEnd(true) stops loading and hides the footer, loadMoreFail() shows FAIL_TEXT
//   and a tap on it retries. setNewData returns the footer to idle.
// - View types 0x111 (header) and 0x222 (load-more footer) are reserved; 0x333 and 0x555 are kept
//   free as well. In a GridLayoutManager both rows span the full width.
package com.chad.library.adapter.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    public static final int HEADER_VIEW = 0x111;
    public static final int LOADING_VIEW = 0x222;

    static final String LOADING_TEXT = "正在加载…";
    static final String FAIL_TEXT = "加载失败，点击重试";
    static final String END_TEXT = "没有更多了";

    private static final int LOAD_IDLE = 0;
    private static final int LOAD_LOADING = 1;
    private static final int LOAD_FAIL = 2;
    private static final int LOAD_END = 3;

    protected Context mContext;
    protected List<T> mData;

    private final int layoutResId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LinearLayout headerLayout;
    private OnItemClickListener itemClickListener;
    private OnItemChildClickListener itemChildClickListener;
    private RequestLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled = true;
    private int loadState = LOAD_IDLE;
    private boolean loadEndGone;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.mData = own(data);
    }

    protected abstract void convert(K helper, T item);

    private static <T> List<T> own(List<T> data) {
        if (data == null) return new ArrayList<>();
        return data instanceof ArrayList ? data : new ArrayList<>(data);
    }

    // ---- data ----

    public List<T> getData() {
        return mData;
    }

    public void setNewData(List<T> data) {
        mData = own(data);
        loadState = LOAD_IDLE;
        loadEndGone = false;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        int start = mData.size();
        mData.addAll(newData);
        // from no data to some, the load-more footer may appear as well
        if (start == 0) notifyDataSetChanged();
        else notifyItemRangeInserted(headerCount() + start, newData.size());
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void remove(int position) {
        mData.remove(position);
        // with no data left, the load-more footer goes as well
        if (mData.isEmpty()) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(headerCount() + position);
            notifyItemRangeChanged(headerCount() + position, mData.size() - position);
        }
    }

    // ---- header ----

    public int addHeaderView(View header) {
        if (headerLayout == null) {
            headerLayout = new LinearLayout(header.getContext());
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            headerLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (header.getParent() instanceof ViewGroup) ((ViewGroup) header.getParent()).removeView(header);
        headerLayout.addView(header);
        if (headerLayout.getChildCount() == 1) notifyItemInserted(0);
        return headerLayout.getChildCount() - 1;
    }

    private int headerCount() {
        return headerLayout != null && headerLayout.getChildCount() > 0 ? 1 : 0;
    }

    // ---- clicks ----

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        itemChildClickListener = listener;
    }

    void onItemChildClicked(BaseViewHolder holder, View view) {
        int position = holder.getLayoutPosition() - headerCount();
        if (itemChildClickListener != null && position >= 0) {
            itemChildClickListener.onItemChildClick(this, view, position);
        }
    }

    public View getViewByPosition(RecyclerView recyclerView, int position, int viewId) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(headerCount() + position);
        return holder instanceof BaseViewHolder ? ((BaseViewHolder) holder).getView(viewId) : null;
    }

    // ---- load more ----

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        changeLoadMore(() -> {
            loadMoreListener = listener;
            loadState = LOAD_IDLE;
        });
    }

    public void setEnableLoadMore(boolean enable) {
        changeLoadMore(() -> loadMoreEnabled = enable);
    }

    public void loadMoreComplete() {
        changeLoadMore(() -> loadState = LOAD_IDLE);
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    public void loadMoreEnd(boolean gone) {
        changeLoadMore(() -> {
            loadState = LOAD_END;
            loadEndGone = gone;
        });
    }

    public void loadMoreFail() {
        changeLoadMore(() -> loadState = LOAD_FAIL);
    }

    private int loadMoreCount() {
        if (loadMoreListener == null || !loadMoreEnabled || mData.isEmpty()) return 0;
        return loadState == LOAD_END && loadEndGone ? 0 : 1;
    }

    private void changeLoadMore(Runnable change) {
        int before = loadMoreCount();
        change.run();
        int after = loadMoreCount();
        int position = headerCount() + mData.size();
        if (before == 1 && after == 0) notifyItemRemoved(position);
        else if (before == 0 && after == 1) notifyItemInserted(position);
        else if (after == 1) notifyItemChanged(position);
    }

    private void bindLoadMore(TextView footer) {
        footer.setText(loadState == LOAD_FAIL ? FAIL_TEXT : loadState == LOAD_END ? END_TEXT : LOADING_TEXT);
        if (loadState != LOAD_IDLE) return;
        loadState = LOAD_LOADING;
        RequestLoadMoreListener listener = loadMoreListener;
        // posted: the listener may change the adapter, which RecyclerView forbids while binding
        mainHandler.post(() -> {
            if (loadState == LOAD_LOADING && loadMoreListener == listener) listener.onLoadMoreRequested();
        });
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        return headerCount() + mData.size() + loadMoreCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) return HEADER_VIEW;
        int dataPosition = position - headerCount();
        return dataPosition < mData.size() ? getDefItemViewType(dataPosition) : LOADING_VIEW;
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        K holder;
        if (viewType == HEADER_VIEW) {
            if (headerLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) headerLayout.getParent()).removeView(headerLayout);
            }
            holder = createBaseViewHolder(headerLayout);
        } else if (viewType == LOADING_VIEW) {
            holder = createBaseViewHolder(createLoadMoreView());
            holder.itemView.setOnClickListener(v -> {
                if (loadState == LOAD_FAIL) changeLoadMore(() -> loadState = LOAD_IDLE);
            });
        } else {
            holder = onCreateDefViewHolder(parent, viewType);
            K row = holder;
            holder.itemView.setOnClickListener(v -> {
                int position = row.getLayoutPosition() - headerCount();
                if (itemClickListener != null && position >= 0) itemClickListener.onItemClick(this, v, position);
            });
        }
        holder.adapter = this;
        return holder;
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(inflate(layoutResId, parent));
    }

    View inflate(int layoutResId, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    private View createLoadMoreView() {
        TextView footer = new TextView(mContext);
        int padding = (int) (16 * mContext.getResources().getDisplayMetrics().density);
        footer.setPadding(padding, padding, padding, padding);
        footer.setGravity(Gravity.CENTER);
        footer.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return footer;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == HEADER_VIEW) return;
        if (viewType == LOADING_VIEW) {
            bindLoadMore((TextView) holder.itemView);
            return;
        }
        convert(holder, mData.get(position - headerCount()));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mContext = recyclerView.getContext();
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            GridLayoutManager.SpanSizeLookup cells = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = getItemViewType(position);
                    return viewType == HEADER_VIEW || viewType == LOADING_VIEW
                            ? grid.getSpanCount() : cells.getSpanSize(position);
                }
            });
        }
    }

    // ---- listeners ----

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
