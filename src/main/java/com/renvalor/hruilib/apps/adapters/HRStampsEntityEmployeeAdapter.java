/*
 * Shows a tree of entities and employees as an expandable list, built from a flat list whose
 * entries carry a nesting level. setEntitiesEmployees turns the flat list into top-level nodes
 * with nested childrenItems, and getVisibleItems flattens that tree again on every call,
 * descending only into nodes that are not collapsed. Every adapter position, view type and bind
 * indexes into that freshly flattened list. Tapping an entity row flips its collapsed flag, which
 * changes what the next flattening returns and so the row count.
 */
package com.renvalor.hruilib.apps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hrinterfaces.GTL.IHRStampsEntityEmployee;
import com.renvalor.hruilib.R;
import com.renvalor.zcontrolslib.adapters.ExpandableRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class HRStampsEntityEmployeeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds only the top-level nodes; deeper nodes are reached through childrenItems.
     * setEntitiesEmployees replaces it as a whole.
     */
    private List<EntityEmployeeListItem> allItems;
    /**
     * Replaced by the parent's context in onCreateViewHolder, so text and dimensions come from the
     * context of the list being shown.
     */
    private Context context;

    /**
     * One tree node wrapping a single entry; childrenItems stays null for a node with no nested
     * entries.
     */
    class EntityEmployeeListItem extends ExpandableRecyclerAdapter.ListItem {
        IHRStampsEntityEmployee entityEmployee;
        List<EntityEmployeeListItem> childrenItems;
        boolean collapsed;

        /**
         * Leaves collapsed false; only the constructor below sets it to true.
         */
        public EntityEmployeeListItem(int type) {
            super(type);
        }

        public EntityEmployeeListItem(int type, IHRStampsEntityEmployee entityEmployee) {
            this(type);
            this.entityEmployee = entityEmployee;
            // Nodes start collapsed, so after setEntitiesEmployees only the top level is visible.
            this.collapsed = true;
        }

        public IHRStampsEntityEmployee getEntityEmployee() {
            return entityEmployee;
        }

        public List<EntityEmployeeListItem> getChildrenItems() {
            return childrenItems;
        }

        public void setChildrenItems(List<EntityEmployeeListItem> childrenItems) {
            this.childrenItems = childrenItems;
        }

        public boolean isCollapsed() {
            return collapsed;
        }

        public void setCollapsed(boolean collapsed) {
            this.collapsed = collapsed;
        }
    }

    class HRStampsEntityViewHolder extends RecyclerView.ViewHolder {
        /**
         * Arrow rotation in degrees for a collapsed node; an expanded node shows the arrow at 0.
         */
        private final float DEGREE_COLLAPSED = 180;

        private TextView description;
        private ImageView arrow;

        public HRStampsEntityViewHolder(View view) {
            super(view);
            description = view.findViewById(R.id.entity_description);
            arrow = view.findViewById(R.id.arrow);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition indexes the same flattened list the adapter binds from, so
                    // the tapped node is found in the tree and its flag is flipped.
                    toggleExpandedItems(getVisibleItems(allItems).get(getLayoutPosition()), true);
                }
            });
        }

        public void doCollapse(boolean collapsed) {
            arrow.setRotation(collapsed ? DEGREE_COLLAPSED : 0);
        }
    }

    class HRStampsEmployeeViewHolder extends RecyclerView.ViewHolder {
        private TextView description;

        public HRStampsEmployeeViewHolder(View view) {
            super(view);
            description = view.findViewById(R.id.employee_description);
        }
    }


    public HRStampsEntityEmployeeAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view;
        RecyclerView.ViewHolder holder;

        // TYPE_EMPLOYEE is an employee row; every other type uses the entity layout
        switch (viewType){
            case IHRStampsEntityEmployee.TYPE_EMPLOYEE : {
                view = LayoutInflater.from(context).inflate(R.layout.gtl_stamps_employee_item, parent, false);
                holder = new HRStampsEmployeeViewHolder(view);
                break;
            } default: {
                view = LayoutInflater.from(context).inflate(R.layout.gtl_stamps_entity_item, parent, false);
                holder = new HRStampsEntityViewHolder(view);
                break;
            }
        }
        return holder;
    }

    /**
     * Fills a row from the node at nPosition in the visible list and indents it by level: left
     * padding is the dimension times the level, so with a 16 px dimension a level-2 entry gets 32
     * px, while the other three paddings keep their layout values.
     */
    private void bind(TextView description, int nPosition) {
        description.setText(getVisibleItems(allItems).get(nPosition).getEntityEmployee().getDescription(context));
        int start = context.getResources().getDimensionPixelSize(R.dimen.gtl_stamps_list_left_padding)
                * getVisibleItems(allItems).get(nPosition).getEntityEmployee().getLevel();
        int end = description.getPaddingRight();
        description.setPadding(start, description.getPaddingTop(), end, description.getPaddingBottom());
        description.setText(getVisibleItems(allItems).get(nPosition).getEntityEmployee().getDescription(context));
        description.setHint(getVisibleItems(allItems).get(nPosition).getEntityEmployee().getHint(context));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Must match getItemViewType so the cast fits the holder made for that type. Types other
        // than TYPE_EMPLOYEE and TYPE_ENTITY get an entity holder but are not bound here.
        int type = getVisibleItems(allItems).get(position).getEntityEmployee().getType();

        switch (type) {
            case IHRStampsEntityEmployee.TYPE_EMPLOYEE : {
                HRStampsEmployeeViewHolder hrStampsEmployeeViewHolder = (HRStampsEmployeeViewHolder) holder;
                bind(hrStampsEmployeeViewHolder.description, position);
                break;
            } case IHRStampsEntityEmployee.TYPE_ENTITY : {
                HRStampsEntityViewHolder hrStampsEntityViewHolder = (HRStampsEntityViewHolder) holder;
                bind(hrStampsEntityViewHolder.description, position);
                // The arrow shows only for an entity with at least one child, and its rotation
                // follows the node's collapsed flag.
                hrStampsEntityViewHolder.arrow.setVisibility(getVisibleItems(allItems).get(position).getChildrenItems() != null
                        && getVisibleItems(allItems).get(position).getChildrenItems().size() > 0 ? View.VISIBLE : View.GONE);
                hrStampsEntityViewHolder.doCollapse(getVisibleItems(allItems).get(position).isCollapsed());
                break;
            }
        }
    }

    /**
     * Flips one node and reports the new state: true when it has just been expanded, false when
     * collapsed. The targeted notifications inside collapseItems and expandItems are followed by a
     * full refresh, so every row is rebound against the new flattening.
     */
    private boolean toggleExpandedItems(EntityEmployeeListItem item, boolean animate) {
        if (!item.isCollapsed()) {
            collapseItems(item, animate);
            notifyDataSetChanged();
            return false;
        } else {
            expandItems(item, animate);
            notifyDataSetChanged();
            return true;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's own type is the view type, which onCreateViewHolder maps to a layout.
        return getVisibleItems(allItems).get(position).getEntityEmployee().getType();
    }

    @Override
    public int getItemCount() {
        // Rebuilds the flattened list to count it, so the count follows each collapse and expand.
        return getVisibleItems(allItems).size();
    }

    /**
     * Builds the tree from a flat, pre-ordered list in which each entry's children follow it with
     * a higher level. Each pass builds one run of siblings with their subtrees and then skips past
     * every entry it consumed. Example: levels 0,1,1,0 give nodes A and D at the top with B and C
     * under A, and the first pass consumes all 4 entries. Sends no change notification.
     */
    public void setEntitiesEmployees(List<IHRStampsEntityEmployee> listEntitiesEmployees) {
        List<EntityEmployeeListItem> allItems = new ArrayList<>();
        int i = 0;

        while (i < listEntitiesEmployees.size()) {
            List<EntityEmployeeListItem> items = buildListItem(listEntitiesEmployees, i);

            allItems.addAll(items);
            // getChildrenSize counts each node and all its descendants, which equals the number of
            // flat entries the pass consumed.
            i += getChildrenSize(items);
        }

        this.allItems = allItems;
    }

    /**
     * Collects the entry at position and its following siblings at the same level, attaching each
     * deeper run as children of the last sibling added. Tracing levels 0,1,1,0 from 0: A is added;
     * level 1 is deeper, so a recursive call from 1 adds B and C and breaks on the level 0; those
     * become A's children, i jumps by 2 to 3, and D is added as A's sibling.
     */
    private List<EntityEmployeeListItem> buildListItem(List<IHRStampsEntityEmployee> listEntitiesEmployees, int position) {
        List<EntityEmployeeListItem> listItems = new ArrayList<EntityEmployeeListItem>();
        listItems.add(new EntityEmployeeListItem(listEntitiesEmployees.get(position).getType(), listEntitiesEmployees.get(position)));

        int i = position + 1;
        // The walk ends at the end of the list or at an entry whose level is below the first entry
        // of the whole list; an entry shallower than the starting one ends it through the break
        // below.
        while (i < listEntitiesEmployees.size() && listEntitiesEmployees.get(i).getLevel() >= listEntitiesEmployees.get(0).getLevel()) {
            if (listEntitiesEmployees.get(i).getLevel() == listEntitiesEmployees.get(position).getLevel()) {
                EntityEmployeeListItem item = new EntityEmployeeListItem(listEntitiesEmployees.get(i).getType(), listEntitiesEmployees.get(i));
                listItems.add(new EntityEmployeeListItem(item.getEntityEmployee().getType(), item.getEntityEmployee()));
                i++;
            } else if (listEntitiesEmployees.get(i).getLevel() > listEntitiesEmployees.get(position).getLevel()) {
                List<EntityEmployeeListItem> childrenItems = buildListItem(listEntitiesEmployees, i);
                listItems.get(listItems.size() - 1).setChildrenItems(childrenItems);
                // Skips every entry the recursive call consumed, including its own nested
                // children.
                i = i + getChildrenSize(childrenItems);
            } else {
                break;
            }
        }

        return listItems;
    }

    /**
     * Collapses the node after first collapsing every descendant that has children, so a later
     * expand reveals only one level.
     */
    private void collapseItems(EntityEmployeeListItem parent, boolean animate) {
        if (parent.getChildrenItems() != null && parent.getChildrenItems().size() > 0) {
            for (EntityEmployeeListItem item : parent.getChildrenItems()) {
                if (item.getChildrenItems() != null && item.getChildrenItems().size() > 0) {
                    collapseItems(item, animate);
                }
            }
        }

        parent.setCollapsed(true);
        int visibleRemoved = 0;
        // Counts only direct children, since their subtrees are collapsed by the recursion above.
        visibleRemoved = visibleRemoved + (parent.getChildrenItems() != null ? parent.getChildrenItems().size() : 0);

        // The parent stays visible after its own flag changes, so its index in the new flattening
        // is where its children began.
        int indexParent = getVisibleItems(allItems).indexOf(parent);
        notifyItemRangeRemoved(indexParent + 1, visibleRemoved);

        if (animate) {
            // Rebinds the parent row so its arrow turns.
            notifyItemChanged(indexParent);
        }
    }

    /**
     * Marks the node expanded and announces its direct children as inserted right after it; their
     * own subtrees start collapsed or were collapsed with this node, so they are not counted.
     */
    private void expandItems(EntityEmployeeListItem parent, boolean animate) {
        parent.setCollapsed(false);
        int visibleChanged = 0;
        visibleChanged = visibleChanged + (parent.getChildrenItems() != null ? parent.getChildrenItems().size() : 0);

        int indexParent = getVisibleItems(allItems).indexOf(parent);
        notifyItemRangeInserted(indexParent + 1, visibleChanged);

        if (animate) {
            notifyItemChanged(indexParent);
        }
    }

    /**
     * Counts the nodes in the list plus all their descendants, expanded or not. Example: A with
     * children B and C, where C has child D, gives 1 + (1 + 1 + 1) = 4.
     */
    private int getChildrenSize(List<EntityEmployeeListItem> listItems) {
        int nItems = 0;

        for (int index = 0; index < listItems.size(); index++) {
            nItems++;
            if (listItems.get(index).getChildrenItems() != null && listItems.get(index).getChildrenItems().size() > 0) {
                nItems = nItems + getChildrenSize(listItems.get(index).getChildrenItems());
            }
        }

        return nItems;
    }

    /**
     * Pre-order flattening: a node is followed by the visible rows of its children only when it is
     * expanded and has children. A new list is built per call, so positions hold only until the
     * next toggle.
     */
    private List<EntityEmployeeListItem> getVisibleItems(List<EntityEmployeeListItem> items) {
        List<EntityEmployeeListItem> listItems = new ArrayList<>();

        for (EntityEmployeeListItem item : items) {
            listItems.add(item);

            if (!item.isCollapsed() && item.getChildrenItems() != null && item.getChildrenItems().size() > 0) {
                listItems.addAll(getVisibleItems(item.getChildrenItems()));
            }
        }

        return listItems;
    }

}
