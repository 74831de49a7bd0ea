package com.velrelin.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * An adapter like the ListAdapter interface but with added methods
 * {@link #getHeaderView(int, android.view.View, android.view.ViewGroup)} and
 * {@link #getHeaderId(int)}.
 */
public interface StickyListHeadersAdapter extends ListAdapter, se.emilsjolander.stickylistheaders.StickyListHeadersAdapter {

    /**
     * Get a View that displays the header data at the specified position in the data set.
     * @param position position of the item within the adapter's data set
     * @param convertView The old view to reuse, if possible. Note: You should check that this view
     *        is non-null and of an appropriate type before using. If it is not possible to convert
     *        this view to display the correct data, this method can create a new view.
     * @param parent The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    public View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * @param position - position of the item within the adapter's data set
     *
     * @return the header ID for a item
     */
    public long getHeaderId(int position);

}
