/*
 * Shows the identifiers of an entity tuple as a vertical list, one row per identifier, either as
 * tappable selector fields or as read-only caption and value rows. Tapping an unlocked selector
 * starts a search activity through the host's start-activity delegate. onActivityResult then reads
 * the chosen identifier from MemoryBundleMap, stores it in the tuple by entity index, refreshes
 * that row and notifies the selection listener. The subclass's HREntitiesMgr entity list is
 * indexed in step with the tuple's identifiers. When hideMainEntity is set, entity index 0 is
 * skipped, so row positions are one lower than entity indexes.
 */
package com.renvalor.hruilib.apps.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.renvalor.commoninterfaces.intents.IActivityResultListener;
import com.renvalor.commoninterfaces.intents.IStartActivityDelegate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.IHREntitiesTuple;
import com.renvalor.hrinterfaces.IHREntityIdent;
import com.renvalor.hrobjects.GTL.HREntitiesMgr;
import com.renvalor.hrobjects.GTL.HREntityIdent;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.search.SearchGenericEntityActivity;
import com.renvalor.zcontrolslib.material.helpers.TextInputLayoutHelper;
import com.renvalor.zcontrolslib.utlis.HostActivityResolver;

/**
 * Abstract list view that subclasses complete by supplying the entity manager whose captions and
 * types line up with the tuple's identifiers.
 */
public abstract class HREntityTupleView extends RecyclerView implements IActivityResultListener {

    /**
     * Used both to register this view as result listener and to filter incoming results, so only
     * the search this view started is handled.
     */
    private static final int SEARCH_ENTITY_REQUEST_CODE = 9163;
    private static final String SEARCH_FRAGMENT_DIALOG_TAG = "searchDialog";

    /**
     * Passed to getDimension as its default, so it is used as raw pixels when the attribute is
     * absent.
     */
    private static final float DEFAULT_SELECTOR_BOTTOM_MARGIN = 10f;

    private FragmentActivity hostActivity;

    private OnEntityTupleViewSelectionListener onEntityTupleViewSelectionListener;

    /**
     * Stays null until setTuple; getItemCount treats null as an empty list, but the bind and
     * result paths dereference it directly.
     */
    protected IHREntitiesTuple tuple = null;

    private boolean hideMainEntity;
    private float selectorBottomMargin;

    /**
     * Takes effect only in onActivityResult and only when canChangeLockedEntities is also true.
     */
    private boolean lockEntitiesOnSelect = false;
    private boolean canChangeLockedEntities = false;

    private boolean readonlyMode;


    private IStartActivityDelegate startActivityDelegate;

    protected abstract HREntitiesMgr getEntitiesMgr();

    public HREntityTupleView(Context context) {
        super(context);
        init(context, null);
    }

    public HREntityTupleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HREntityTupleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public float getSelectorBottomMargin() {
        return selectorBottomMargin;
    }

    public void setSelectorBottomMargin(float selectorBottomMargin) {
        this.selectorBottomMargin = selectorBottomMargin;
    }

    /**
     * Rebinding every row recomputes each holder's enabled flag, click listeners and icon from the
     * new state.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Calls areAllMandatorySet on the argument right away, so a null tuple throws; the listener
     * hears about completion before the rows are refreshed.
     */
    public void setTuple(IHREntitiesTuple tuple) {
        this.tuple = tuple;
        if (tuple.areAllMandatorySet() && onEntityTupleViewSelectionListener != null) {
            onEntityTupleViewSelectionListener.onAllMandatorySet();
        }
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Only the editable adapter can show errors; in read-only mode the call is silently ignored.
     * Passing null clears every row's error on the rebind.
     */
    public void setError(errorInfo errorInfo) {
        if (getAdapter() instanceof EntityAdapter) {
            ((EntityAdapter) getAdapter()).bindError(errorInfo);
        }
    }

    public void clearError() {
        setError(null);
    }

    /**
     * The host activity and delegate are resolved first, so a context without a suitable host
     * fails before any layout setup is done.
     */
    private void init(Context context, AttributeSet attrs) throws IllegalStateException {
        setOverScrollMode(OVER_SCROLL_NEVER);
        setNestedScrollingEnabled(false);
        this.hostActivity = HostActivityResolver.getFragmentActivityOrThrow(context, this.getClass());
        this.startActivityDelegate = HostActivityResolver.getActivityDelegateOrThrow(context, this.getClass());
        // With null attrs, as from the single-argument constructor, the attribute is missing and
        // the default margin is used.
        final TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.HREntityTupleView, 0, 0);
        selectorBottomMargin = ta.getDimension(R.styleable.HREntityTupleView_selector_marginBottom, DEFAULT_SELECTOR_BOTTOM_MARGIN);
        ta.recycle();
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        readonlyMode = false;
        // readonlyMode was just set to false, so construction always installs the editable
        // adapter.
        setupAdapter();
    }

    public void setOnEntityTupleViewSelectionListener(OnEntityTupleViewSelectionListener l) {
        this.onEntityTupleViewSelectionListener = l;
    }

    public boolean getCanChangeLockedEntities() {
        return canChangeLockedEntities;
    }

    public void setCanChangeLockedEntities(boolean canChangeLockedEntities) {
        this.canChangeLockedEntities = canChangeLockedEntities;
        getAdapter().notifyDataSetChanged();
    }

    public void setLockEntitiesOnSelect(boolean lockEntitiesOnSelect) {
        this.lockEntitiesOnSelect = lockEntitiesOnSelect;
    }

    private boolean isEntityTypeLocked(IHREntity.EntityType entityType) {
        return tuple.isEntityLocked(entityType);
    }

    public boolean isHideMainEntity() {
        return hideMainEntity;
    }

    public void setHideMainEntity(boolean hideMainEntity) {
        this.hideMainEntity = hideMainEntity;
    }

    public boolean isReadonlyMode() {
        return readonlyMode;
    }

    /**
     * Installs a fresh adapter, so any error set on the previous editable adapter is dropped;
     * returns this so calls can be chained.
     */
    public HREntityTupleView setReadonlyMode(boolean readonlyMode) {
        this.readonlyMode = readonlyMode;
        setupAdapter();
        getAdapter().notifyDataSetChanged();
        return this;
    }

    private void setupAdapter() {
        if (readonlyMode) {
            this.setAdapter(new EntityReadonlyAdapter());
        } else {
            this.setAdapter(new EntityAdapter());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The search result carries the entity index plus keys into MemoryBundleMap, since the
        // selected object is held in memory rather than put in the intent.
        if (requestCode == SEARCH_ENTITY_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            int idx = data.getIntExtra("index", -1);
            // removeBundle takes the bundle out of the shared map, so each result can be read only
            // once.
            MemoryBundle memoryBundle = MemoryBundleMap.getInstance().removeBundle(data.getIntExtra("selectedItemsDataKey", 0));
            if (memoryBundle != null) {
                IHREntityIdent selectedEntity = (IHREntityIdent) memoryBundle.get(data.getStringExtra("selectedItemsObjectKey"));
                if (selectedEntity != null) {

                    IHREntity.EntityType selectedEntityType = getEntitiesMgr().getEntities().get(idx).getType();

                    // switchEntityLock toggles, so the not-locked check makes selection lock the
                    // entity and never unlock one that was already locked.
                    if (canChangeLockedEntities && lockEntitiesOnSelect && !tuple.isEntityLocked(selectedEntityType)) {
                        tuple.switchEntityLock(selectedEntityType);
                    }

                    // An empty selection stores a new empty identifier for the tuple's module and
                    // skips onItemSelected, which fires only for real values.
                    if (selectedEntity.isEmpty()) {
                        tuple.setEntityByIndex(idx, HREntityIdent.empty(tuple.getModule()));
                        // idx is an entity index; for example, with hideMainEntity and idx 3,
                        // adapter row 2 is refreshed.
                        getAdapter().notifyItemChanged(hideMainEntity ? idx - 1 : idx);
                    } else {
                        tuple.setEntityByIndex(idx, selectedEntity);
                        if (onEntityTupleViewSelectionListener != null) {
                            onEntityTupleViewSelectionListener.onItemSelected(idx);
                        }
                        getAdapter().notifyItemChanged(hideMainEntity ? idx - 1 : idx);
                    }

                    // Checked after every accepted result, so the listener can be told more than
                    // once while all mandatory entities stay set.
                    if (tuple.areAllMandatorySet() && onEntityTupleViewSelectionListener != null) {
                        onEntityTupleViewSelectionListener.onAllMandatorySet();
                    }

                }
            }
        }
    }

    /**
     * Shared base: subclasses fill their rows, then call super, which runs the holder's updateUI
     * last.
     */
    private abstract class AbsEntityAdapter<VH extends AbsEntityViewHolder> extends Adapter<VH> {

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            holder.updateUI();
        }

        @Override
        public int getItemCount() {
            // One row per identifier, minus the hidden main entity; for example, 4 identifiers
            // with hideMainEntity give 3 rows.
            return tuple != null ? tuple.getIdents().size() - (hideMainEntity ? 1 : 0) : 0;
        }
    }

    /**
     * Base holder whose updateUI applies state that the adapter stored on it during binding.
     */
    private abstract class AbsEntityViewHolder extends RecyclerView.ViewHolder {

        AbsEntityViewHolder(View itemView) {
            super(itemView);
        }

        abstract void updateUI();

    }

    private class EntityReadonlyAdapter extends AbsEntityAdapter<EntityReadonlyViewHolder> {

        @NonNull
        @Override
        public EntityReadonlyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_entity_readonly, viewGroup, false);
            return new EntityReadonlyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull EntityReadonlyViewHolder holder, int position) {
            // Converts adapter position to entity index; with hideMainEntity, position 0 shows
            // entity 1.
            int entityIndex = position + (hideMainEntity?1:0);
            IHREntityIdent ident = tuple.getIdents().get(entityIndex);
            String entityLabel = getEntitiesMgr().getEntityCaptionByIndex(entityIndex);
            if (ident.isEmpty()) {
                holder.captionTextView.setText(entityLabel);
                holder.valueTextView.setText("");
            } else {
                holder.captionTextView.setText(entityLabel);
                holder.valueTextView.setText(ident.getDescription());
            }
            super.onBindViewHolder(holder, position);
        }
    }

    private class EntityAdapter extends AbsEntityAdapter<EntityViewHolder> {
        private errorInfo info;

        private EntityAdapter() {
        }

        public void bindError(errorInfo info) {
            this.info = info;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public EntityViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_entity_selector, viewGroup, false);
            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
            marginLayoutParams.setMargins(0, 0, 0, (int) selectorBottomMargin);
            view.setLayoutParams(marginLayoutParams);
            return new EntityViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final EntityViewHolder holder, int position) {
            int entityIndex = position + (hideMainEntity?1:0);
            // Identifier, entity type and caption are all looked up by the same entity index, so
            // the tuple and the manager's entity list must have matching order and length.
            IHREntityIdent ident = tuple.getIdents().get(entityIndex);
            IHREntity.EntityType type = getEntitiesMgr().getEntities().get(entityIndex).getType();
            String entityLabel = getEntitiesMgr().getEntityCaptionByIndex(entityIndex);
            // Recycled holders may still show an earlier row's error, so the error state is
            // cleared before the new state is applied.
            TextInputLayoutHelper.resetErrorStatus(holder.inputLayout);
            if (ident.isEmpty()) {
                holder.inputText.setText("");
                holder.inputLayout.setHint(entityLabel);
            } else {
                holder.inputLayout.setHint(entityLabel);
                holder.inputText.setText(ident.getDescription());
            }
            if (info != null) {
                // Errors are matched to rows by a tag equal to the identifier's hashCode.
                final errorItem errorItem = info.getErrorItemByTag(ident.hashCode());
                if (errorItem != null) {
                    // When the field's error auto-resets, the item is also removed from the shared
                    // errorInfo so later rebinds don't show it again.
                    TextInputLayoutHelper.setErrorStatus(holder.inputLayout, errorItem.toUIString(holder.itemView.getContext()), new TextInputLayoutHelper.AutoResetErrorListener() {
                        @Override
                        public void onErrorReset(TextInputLayout editText) {
                            if (EntityAdapter.this.info != null) {
                                EntityAdapter.this.info.removeErrorItem(errorItem);
                            }
                        }
                    });
                } else {
                    TextInputLayoutHelper.resetErrorStatus(holder.inputLayout);
                }
            } else {
                TextInputLayoutHelper.resetErrorStatus(holder.inputLayout);
            }
            // These flags are only stored here; updateUI, run by super.onBindViewHolder at the
            // end, turns them into icon and colour.
            holder.enabled = isEnabled();
            holder.locked = isEntityTypeLocked(type);
            holder.inputLayout.setEndIconMode(TextInputLayout.END_ICON_NONE);

            // Disabled or locked rows get no-op listeners instead of null, replacing whatever a
            // recycled holder carried.
            if (isEnabled() && !holder.locked) {
                holder.inputText.setOnClickListener(new EntitySelectorOnClickListener(entityIndex));
                holder.inputLayout.setEndIconOnClickListener(new EntitySelectorOnClickListener(entityIndex));
            } else {
                holder.inputText.setOnClickListener(new EmptyOnClickListener());
                holder.inputLayout.setEndIconOnClickListener(new EmptyOnClickListener());
            }

            // Long press toggles the lock only when locked entities may be changed; otherwise a
            // consuming no-op handles the long press.
            if (canChangeLockedEntities) {
                holder.inputText.setOnLongClickListener(new EntitySelectorOnLongClickListener(entityIndex));
                holder.inputLayout.setEndIconOnLongClickListener(new EntitySelectorOnLongClickListener(entityIndex));
            } else {
                holder.inputText.setOnLongClickListener(new EmptyOnLongClickListener());
                holder.inputLayout.setEndIconOnLongClickListener(new EmptyOnLongClickListener());
            }

            super.onBindViewHolder(holder, position);
        }
    }

    private class EntityViewHolder extends AbsEntityViewHolder {
        private TextInputLayout inputLayout;
        private TextInputEditText inputText;
        private boolean enabled;
        private boolean locked;
        private int colorStandard;
        private int colorLocked;
        private int colorDisabled;

        EntityViewHolder(View itemView) {
            super(itemView);
            inputLayout = itemView.findViewById(R.id.entity_layout);
            inputText = itemView.findViewById(R.id.entity_text);
            locked = false;
            readonlyMode = false;
            // A negative attribute in a state set means that state is absent, so the first array
            // selects the not-enabled text colour.
            final int[] textStateMask = new int[]{-android.R.attr.state_enabled};
            final int[] textStateNormal = new int[]{android.R.attr.state_enabled};

            colorStandard = inputText.getTextColors().getColorForState(textStateNormal, R.color.color_action_disabled);
            colorLocked = inputText.getTextColors().getColorForState(textStateMask, R.color.color_action_disabled);
            // Locked and disabled rows use the same not-enabled text colour; only the end icon
            // tells them apart.
            colorDisabled = colorLocked;
        }

        @Override
        public void updateUI() {
            // Enabled rows show a lock icon when locked and a search icon otherwise; disabled rows
            // hide the icon entirely.
            if (enabled) {
                inputLayout.setEnabled(true);
                if (locked) {
                    inputLayout.setEndIconVisible(true);
                    inputLayout.setEndIconDrawable(R.drawable.icon_lock);
                    inputText.setTextColor(colorLocked);
                } else {
                    inputLayout.setEndIconVisible(true);
                    inputLayout.setEndIconDrawable(R.drawable.icon_search);
                    inputText.setTextColor(colorStandard);
                }
            } else {
                inputLayout.setEnabled(false);
                inputLayout.setEndIconVisible(false);
                inputText.setTextColor(colorDisabled);
            }

        }
    }

    /**
     * Read-only rows get their text in the adapter's bind, so updateUI has nothing to apply.
     */
    private class EntityReadonlyViewHolder extends AbsEntityViewHolder {
        private TextView captionTextView;
        private TextView valueTextView;

        EntityReadonlyViewHolder(View itemView) {
            super(itemView);
            captionTextView = itemView.findViewById(R.id.captionTextView);
            valueTextView = itemView.findViewById(R.id.valueTextView);
        }

        @Override
        public void updateUI() {
        }
    }

    private static class EmptyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
        }
    }


    /**
     * Returning true consumes the long press, so it triggers nothing further on the view.
     */
    private class EmptyOnLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View view) {
            return true;
        }
    }

    /**
     * Carries the entity index, not the adapter position, because the search activity and the
     * result use entity indexes.
     */
    private class EntitySelectorOnClickListener implements View.OnClickListener {

        private int index;

        EntitySelectorOnClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            // The intent carries the whole tuple, the entity index and its caption for the search
            // screen.
            Intent intent = SearchGenericEntityActivity.getIntent(getContext(), tuple, index, getEntitiesMgr().getEntityCaptionByIndex(index));
            // Registering before launching ensures the delegate routes the result for this request
            // code back to this view's onActivityResult.
            startActivityDelegate.registerResultListener(SEARCH_ENTITY_REQUEST_CODE, HREntityTupleView.this);
            startActivityDelegate.proxyStartActivityForResult(SEARCH_ENTITY_REQUEST_CODE, intent);
        }
    }

    /**
     * Toggles the lock of the entity at the given entity index and refreshes only that row.
     */
    private class EntitySelectorOnLongClickListener implements View.OnLongClickListener {
        private int index;

        EntitySelectorOnLongClickListener(int index) {
            this.index = index;
        }

        @Override
        public boolean onLongClick(View view) {
            IHREntity.EntityType type = getEntitiesMgr().getEntities().get(index).getType();

            tuple.switchEntityLock(type);
            // index is an entity index; convert it to the adapter position
            getAdapter().notifyItemChanged(hideMainEntity ? index - 1 : index);

            return true;
        }
    }

    /**
     * Receives selection events from onActivityResult; the index passed is an entity index, not an
     * adapter position.
     */
    public interface OnEntityTupleViewSelectionListener {
        /**
         * Metodo di callback chiamato quando selezione un'entità.
         *
         * @param index indice dell'entita selezionata.
         */
        void onItemSelected(int index);

        /**
         * Called from setTuple and after each handled result whenever areAllMandatorySet is true,
         * so it can fire repeatedly.
         */
        void onAllMandatorySet();
    }

}
