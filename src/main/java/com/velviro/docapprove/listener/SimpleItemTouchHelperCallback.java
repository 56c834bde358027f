/*
 * Tells ItemTouchHelper which rows of the selected list may be dragged or swiped, and forwards
 * each accepted move or swipe to an OnMoveAndSwipedListener, which owns the data. getMovementFlags
 * decides for each row, onMove rejects drops onto locked rows, and onSwiped passes the removal on.
 * Rows are locked only when updateType is 0.
 */
package com.velviro.docapprove.listener;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 已选列表的拖动与滑动：拖动排序，左右滑动删除。
 * 修改签收排（updateType 0）时，当前用户（currentUserPosition）及其之前的人不可移动、删除，也不可把别人移到那里。
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private OnMoveAndSwipedListener listener;
    private int currentUserPosition;
    private int updateType;

    public SimpleItemTouchHelperCallback(OnMoveAndSwipedListener listener, int currentUserPosition, int updateType) {
        this.listener = listener;
        this.currentUserPosition = currentUserPosition;
        this.updateType = updateType;
    }

    private boolean isLocked(int position) {
        // With updateType 0 and currentUserPosition 2, rows 0 to 2 are locked, and so is any later
        // row that the listener reports as the current user. With any other updateType nothing is
        // locked.
        return updateType == 0 && (position <= currentUserPosition || listener.checkCurrentPosition(position));
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (isLocked(viewHolder.getAdapterPosition())) {
            // Returning no flags turns off both dragging and swiping for a locked row.
            return makeMovementFlags(0, 0);
        }
        int dragFlags;
        // Grid items have neighbours beside them as well as above and below, so a grid gets all
        // four drag directions, while a linear list only moves rows vertically.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        // START and END allow swiping in both horizontal directions, following the layout
        // direction.
        return makeMovementFlags(dragFlags, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Only the drop target is checked here, because getMovementFlags has already stopped a
        // locked row from being dragged at all.
        if (isLocked(target.getAdapterPosition())) {
            return false;
        }
        return listener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // No lock check is needed here, since locked rows never receive swipe flags.
        listener.onItemDismiss(viewHolder.getAdapterPosition());
    }
}
