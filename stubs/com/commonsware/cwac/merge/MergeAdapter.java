/*
 * Stand-in for com.commonsware.cwac:merge, which no registry reachable here serves. A small working
 * replacement: a ListAdapter that shows the rows of the added adapters one after the other, each
 * position answered by the adapter that owns it.
 */
package com.commonsware.cwac.merge;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MergeAdapter extends BaseAdapter {

    private final List<ListAdapter> pieces = new ArrayList<ListAdapter>();

    public void addAdapter(ListAdapter adapter) {
        pieces.add(adapter);
        notifyDataSetChanged();
    }

    /** The adapter that owns the position, and the position within it. */
    private ListAdapter owner(int[] position) {
        for (ListAdapter piece : pieces) {
            if (position[0] < piece.getCount()) {
                return piece;
            }
            position[0] -= piece.getCount();
        }
        throw new IndexOutOfBoundsException("No row at this position");
    }

    /** The view types that the adapters before this one take up. */
    private int typeOffset(ListAdapter adapter) {
        int offset = 0;
        for (ListAdapter piece : pieces) {
            if (piece == adapter) {
                break;
            }
            offset += piece.getViewTypeCount();
        }
        return offset;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (ListAdapter piece : pieces) {
            count += piece.getCount();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int[] local = {position};
        return owner(local).getItem(local[0]);
    }

    @Override
    public long getItemId(int position) {
        int[] local = {position};
        return owner(local).getItemId(local[0]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] local = {position};
        return owner(local).getView(local[0], convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        int count = 0;
        for (ListAdapter piece : pieces) {
            count += piece.getViewTypeCount();
        }
        return Math.max(count, 1);
    }

    @Override
    public int getItemViewType(int position) {
        int[] local = {position};
        ListAdapter piece = owner(local);
        int type = piece.getItemViewType(local[0]);
        return type < 0 ? type : typeOffset(piece) + type;
    }

    @Override
    public boolean areAllItemsEnabled() {
        for (ListAdapter piece : pieces) {
            if (!piece.areAllItemsEnabled()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        int[] local = {position};
        return owner(local).isEnabled(local[0]);
    }
}
