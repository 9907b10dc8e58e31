/*
 * Adapts a NavigationMenu's visible items to a RecyclerView. It adds an optional header row first
 * and an optional footer row last, each present only when its layout id is non-zero. initForMenu
 * must run before the adapter is attached, because counting, typing, inflating and binding rows
 * all read the context, inflater, menu and attributes it stores. The menu inflates item rows and
 * the NavigationViewItemBinder fills every row. When the selection listener accepts a click, the
 * item is marked checked in the shared attributes and every row is rebound.
 */
package com.renvalor.hruilib.hrbase.navigationmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Questa classe rappresenta il presenter della recyclerview nella classe {@link NavigationViewMenu}.
 */
public class NavigationMenuItemsPresenter extends RecyclerView.Adapter<NavigationMenuItemsPresenter.NavigationViewItemHolder> {

    /**
     * View types for the header and footer rows; every other row takes its type from
     * NavigationMenu.getItemViewType and is inflated by the menu with that same value.
     */
    private final static int HEADER_VIEW_TYPE = 100;
    private final static int FOOTER_VIEW_TYPE = 101;
    private final static int GROUP_HEADER_VIEW_TYPE = 103;
    private final static int UNKNOWN_VIEW_TYPE = -1;

    // Il layout passato come layout dell'intestazione del recycler view. Se 0 allora verrà ignorato.
    private int headerLayoutId;
    // Il layout passato come layout del piede del recycler view. Se 0 allora verrà ignorato.
    private int footerLayoutId;
    // La classe che si occuperà delle implementazioni specifiche del recyclerview
    private NavigationViewItemBinder itemBinder;
    // Il listener del click sul navigationmenuitem
    private OnNavigationItemSelectedListener onNavigationItemSelectedListener;

    private Context context;
    private LayoutInflater layoutInflater;
    private NavigationMenu navigationMenu;
    private NavigationMenuItemsAttributes navigationMenuItemsAttributes;

    public void setHeaderLayoutId(int headerLayoutId) {
        this.headerLayoutId = headerLayoutId;
    }

    public void setFooterLayoutId(int footerLayoutId) {
        this.footerLayoutId = footerLayoutId;
    }

    public void setItemBinder(NavigationViewItemBinder itemBinder) {
        this.itemBinder = itemBinder;
    }

    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener onNavigationItemSelectedListener) {
        this.onNavigationItemSelectedListener = onNavigationItemSelectedListener;
    }

    public void initForMenu(Context context, NavigationMenu menu, NavigationMenuItemsAttributes navigationMenuItemsAttributes) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.navigationMenu = menu;
        this.navigationMenuItemsAttributes = navigationMenuItemsAttributes;
    }

    /**
     * Notifica l'adapter sulle modifiche apportate al menu
     */
    public void notifyChanged() {
        // Runs before the full rebind, so getItemCount and onBindViewHolder then read the menu's
        // visible items after the invalidation.
        navigationMenu.invalidateVisibility();
        notifyDataSetChanged();
    }

    @Override
    public NavigationViewItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Header and footer rows inflate the caller's raw layouts; any other viewType is handed
        // back to the menu that produced it in getItemViewType.
        switch (viewType) {
            case HEADER_VIEW_TYPE:
                view = layoutInflater.inflate(headerLayoutId, parent, false);
                break;
            case FOOTER_VIEW_TYPE:
                view = layoutInflater.inflate(footerLayoutId, parent, false);
                break;
            default:
                view = navigationMenu.inflateItemView(layoutInflater, parent, viewType, navigationMenuItemsAttributes);
                break;
        }
        return new NavigationViewItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final NavigationViewItemHolder holder, final int position) {
        // Without a binder, rows are still created but stay unbound and get no click listener, so
        // tapping them does nothing.
        if (itemBinder == null) {
            return;
        }
        switch (holder.getItemViewType()) {
            case HEADER_VIEW_TYPE:
                itemBinder.onBindHeaderView(holder.itemView);
                break;
            case FOOTER_VIEW_TYPE:
                itemBinder.onBindFooterView(holder.itemView);
                break;
            default:
                // Removes the header row from the position: with a header, adapter position 1 is
                // visible item 0. Footer rows never reach this branch.
                final int itemPosition = headerLayoutId != 0 ? position - 1 : position;
                // The item is captured here, so the click handler below acts on the item this row
                // showed when it was bound.
                final NavigationMenuItem item = navigationMenu.getVisibleItems(context).get(itemPosition);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean selectionCompleted = false;

                        // With no listener, selectionCompleted stays false and the item is never
                        // checked; otherwise the listener's return value decides whether the click
                        // counts as a selection.
                        if (onNavigationItemSelectedListener != null)
                            selectionCompleted = onNavigationItemSelectedListener.onNavigationItemSelected(item);

                        if (selectionCompleted) {
                            navigationMenuItemsAttributes.setCheckedItem(item);
                            // All rows are rebound so the previously checked row loses its checked look.
                            notifyDataSetChanged();
                        }
                    }
                });
                itemBinder.onBindMenuItem(holder.itemView, item, navigationMenuItemsAttributes);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Example: 3 visible items with both header and footer gives 5 rows; with neither layout
        // set it gives 3.
        int itemCount = navigationMenu.getVisibleItems(context).size();
        if (headerLayoutId != 0) {
            itemCount++;
        }
        if (footerLayoutId != 0) {
            itemCount++;
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // Tracing 3 items with header and footer: position 0 is the header, position 4 (count 5
        // minus 1) is the footer, and positions 1 to 3 map to menu indexes 0 to 2. With no items
        // and both layouts, position 0 is the header and 1 the footer.
        if (position == 0 && headerLayoutId != 0) {
            type = HEADER_VIEW_TYPE;
        } else if (position == getItemCount() - 1 && footerLayoutId != 0) {
            type = FOOTER_VIEW_TYPE;
        } else {
            int index = headerLayoutId != 0 ? position - 1 : position;
            navigationMenuItemsAttributes.isDrawGroupsSeparators();
            type = navigationMenu.getItemViewType(index);
        }
        return type;
    }

    /**
     * Plain holder; all per-row work happens in onBindViewHolder through holder.itemView.
     */
    class NavigationViewItemHolder extends RecyclerView.ViewHolder {
        NavigationViewItemHolder(View itemView) {
            super(itemView);
        }
    }
}
