/*
 * Backs one settings list with the visible items of a single type from a NavigationMenu, and lets
 * rows be reordered and, for choice items, deleted. setNavigableItems must run first: it stores
 * the context, menu and type, then calls invalidateItems, which recomputes visibility and fetches
 * that type's visible items into navigableItems. Moves swap both the list positions and the items'
 * order values. Touches on a row's drag handle and taps on its delete button are passed out
 * through the two listener interfaces. The owner then starts the drag, or hides the item and calls
 * invalidateItems.
 */
package com.renvalor.hruilib.preferences.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenu;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItem;

import java.util.Collections;
import java.util.List;

/**
 * Adapter used to display lists of {@link com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenu},
 * this Adapter provides dragging capabilities to reorder items, and deleting buttons for
 * {@link com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItem}'s of the favourite type
 */
public class NavigableItemsAdapter extends RecyclerView.Adapter<NavigableItemsAdapter.NavigableItemViewHolder> {

    private Context context; //Auxiliary member used to access Resources to convert titles to Strings
    /**
     * Stays null until setNavigableItems runs, and getItemCount reports 0 in that case. It is
     * reassigned from getVisibleItemsByType on every invalidateItems call.
     */
    private List<NavigationMenuItem> navigableItems;
    private NavigationMenu navigationMenu;
    private int navigationMenuItemType;

    private OnDragStartListener onDragStartListener;
    private OnItemDeleteListener onItemDeleteListener;

    public void setNavigableItems(final Context context, final NavigationMenu navigationMenu, final int navigationMenuItemType) {
        this.context = context;
        this.navigationMenu = navigationMenu;
        this.navigationMenuItemType = navigationMenuItemType;

        invalidateItems();

        notifyDataSetChanged();
    }

    /**
     * Only reloads the list and sends no notification, so callers must notify afterwards, as the
     * activity does. It throws a NullPointerException if called before setNavigableItems, because
     * navigationMenu is still null.
     */
    public void invalidateItems() {
        navigationMenu.invalidateVisibility();
        navigableItems = navigationMenu.getVisibleItemsByType(context, navigationMenuItemType);
    }

    public void setOnDragStartListener(OnDragStartListener listener) {
        onDragStartListener = listener;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        onItemDeleteListener = listener;
    }

    @Override
    public NavigableItemViewHolder onCreateViewHolder(final ViewGroup parent, int i) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_navigation_menu_settings_item, parent, false);
        return new NavigableItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final NavigableItemViewHolder navigableItemViewHolder, int i) {
        // The title is resolved with the row view's own context rather than the stored context
        // field.
        final Context context = navigableItemViewHolder.itemText.getContext();
        final NavigationMenuItem item = navigableItems.get(i);

        // View type TYPE_CHOICE identifies favourite items, the only ones that can be deleted
        navigableItemViewHolder.deleteButton.setVisibility(item.getViewType() == NavigationMenuItem.TYPE_CHOICE ? View.VISIBLE : View.GONE);
        // The position is read at click time through getAdapterPosition rather than taken from the
        // bound index i, so it stays correct after rows have been moved without a rebind.
        navigableItemViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemDeleteListener != null) {
                    onItemDeleteListener.onItemDelete(item, navigableItemViewHolder.getAdapterPosition());
                }
            }
        });
        navigableItemViewHolder.itemText.setText(item.getTitle(context));
        navigableItemViewHolder.dragView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // A press on the handle starts the drag at once and consumes the event; every
                // other action returns false and is not handled here.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                    if (onDragStartListener != null) {
                        onDragStartListener.onDragStart(navigableItemViewHolder);
                    }

                    return true;
                }

                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return navigableItems == null ? 0 : navigableItems.size();
    }

    /**
     * Moves the item at fromPosition to toPosition through adjacent swaps. For example, moving
     * [A,B,C,D] from 1 to 3 swaps (1,2) and (2,3), giving [A,C,D,B]. Each swap also exchanges the
     * order values of the two swapped items, so the orders follow the shown order.
     */
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                swapOrders(i, i + 1);

                Collections.swap(navigableItems, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                swapOrders(i, i - 1);

                Collections.swap(navigableItems, i, i - 1);
            }
        }

        // A single notifyItemMoved covers the whole move, since every row in between shifts by one
        // place.
        notifyItemMoved(fromPosition, toPosition);

        return true;
    }

    /**
     * For example, if the items at first and second have orders 4 and 5, they end up with 5 and 4.
     * The set of order values in the list never changes; only the item holding each value does.
     */
    private void swapOrders(int first, int second) {
        int order = navigableItems.get(first).getOrder();
        navigableItems.get(first).setOrder(navigableItems.get(second).getOrder());
        navigableItems.get(second).setOrder(order);
    }

    static class NavigableItemViewHolder extends RecyclerView.ViewHolder {
        TextView itemText;
        ImageView deleteButton;
        ImageView dragView;

        /**
         * The three views are looked up once per holder and reused on every bind.
         */
        NavigableItemViewHolder(View itemView) {
            super(itemView);

            itemText = (TextView) itemView.findViewById(R.id.item_title);
            deleteButton = (ImageView) itemView.findViewById(R.id.delete_item_button);
            dragView = (ImageView) itemView.findViewById(R.id.drag_item_button);
        }
    }

    public interface OnDragStartListener {
        void onDragStart(RecyclerView.ViewHolder viewHolder);
    }

    public interface OnItemDeleteListener {
        /**
         * The adapter does not remove the item itself. The listener receives the item and its
         * current position and must update the data and notify the adapter.
         */
        void onItemDelete(NavigationMenuItem item, int viewHolderPosition);
    }
}
