/*
 * Describes one navigation menu entry: its ids, resources, launch target, sort key and the checks
 * that decide whether it is shown. Instances come only from the nested Builder, which fixes most
 * fields at build time. After that, only order, checked state, hidden flag and launch target can
 * change. NavigationMenu filters items through isVisible, isVisibleOrHidden and
 * isHiddenAndEnabled, sorts them with compareTo and has bindView fill in each row. The checked and
 * empty icons are static, so every item shares them once created.
 */
package com.renvalor.hruilib.hrbase.navigationmenu;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.TextViewCompat;

import com.renvalor.commoninterfaces.adapters.ISelectableItem;
import com.renvalor.hruilib.R;

import java.util.ArrayList;
import java.util.List;

public class NavigationMenuItem implements Comparable<NavigationMenuItem>, ISelectableItem {
    /**
     * These values are also the primary sort key in compareTo, so default items come before area,
     * choice and settings items.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_AREA = 1;
    public static final int TYPE_CHOICE = 2;
    public static final int TYPE_SETTINGS = 3;

    /**
     * Both are created lazily by the first bindView that needs them and are reused for every item
     * after that. Their bounds stay fixed from the attributes seen at that first call.
     */
    private static Drawable checkedDrawable;
    private static Drawable emptyDrawable;

    private int id;
    private int iconRes;
    private int titleRes;
    private int overflowMenuTitleRes;
    private int order;
    private Class<?> activityClass;
    private Bundle onClickIntentExtras;
    private String itemTag;
    private boolean checked;
    private boolean bottomNavigationChecked;
    private int bottomIconRes;
    private boolean hasCustomIntent;
    private IntentExecutor customIntentExecutor;
    private int type;
    private boolean isHiddenFromMainMenu;
    /**
     * All of them must pass for the item to count as visible or hidden. The builder hands over its
     * own list, not a copy.
     */
    private List<VisibilityRequirement> visibilityRequirements;
    private boolean forceOnNavigationMenu;
    private boolean canSaveInFavorites;
    private boolean availableForNavigation;
    private boolean needEmptySpaceIfIconMissing;

    public void setActivityClass(Class<?> activityClass) {
        this.activityClass = activityClass;
    }

    public void setOnClickIntentExtras(Bundle onClickIntentExtras) {
        this.onClickIntentExtras = onClickIntentExtras;
    }

    private NavigationMenuItem() {}

    public int getId() {
        return id;
    }

    /**
     * A zero resource id means no icon, and null is returned without touching resources.
     */
    public Drawable getIcon(Context context) {
        Drawable icon = null;
        if (iconRes != 0) {
            icon = ContextCompat.getDrawable(context, iconRes);
        }
        return icon;
    }

    public Drawable getBottomIcon(Context context) {
        Drawable icon = null;
        if (bottomIconRes != 0) {
            icon = ContextCompat.getDrawable(context, bottomIconRes);
        }
        return icon;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getBottomIconRes() {
        return bottomIconRes;
    }

    public boolean isNeedEmptySpaceIfIconMissing() {
        return needEmptySpaceIfIconMissing;
    }

    /**
     * Returns an empty string rather than null when no title resource was set.
     */
    public String getTitle(Context context) {
        if (titleRes != 0) {
            return context.getString(titleRes);
        } else {
            return "";
        }
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getItemTag() {
        return itemTag;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isBottomNavigationChecked() {
        return bottomNavigationChecked;
    }

    public void setBottomNavigationChecked(boolean bottomNavigationChecked) {
        this.bottomNavigationChecked = bottomNavigationChecked;
    }

    public boolean isHiddenFromMainMenu() {
        return isHiddenFromMainMenu;
    }

    public void setHiddenFromMainMenu(boolean hiddenFromMainMenu) {
        isHiddenFromMainMenu = hiddenFromMainMenu;
    }

    public boolean canSaveInFavorites() {
        return canSaveInFavorites;
    }

    public boolean isAvailableForNavigation() {
        return availableForNavigation;
    }

    public boolean isForceOnNavigationMenu() {
        return forceOnNavigationMenu;
    }

    /**
     * Returns null when no activity class was set. The stored extras are copied into the intent's
     * own extras, so later changes to the Bundle do not reach an intent already built.
     */
    public Intent getIntent(Context context) {
        Intent intent = null;
        if (activityClass != null) {
            intent = new Intent(context, activityClass);
            if (onClickIntentExtras != null)
                intent.putExtras(onClickIntentExtras);
        }
        return intent;
    }

    public boolean hasCustomIntent() {
        return hasCustomIntent;
    }

    @Override
    public int compareTo(NavigationMenuItem other) {
        // The type is weighted so it outranks order. For example, an area item with order 5 scores
        // 1000005 and a default item with order 30 scores 30, so the default item sorts first. The
        // grouping holds only while orders stay between 0 and 999999.
        int thisTypeMultiplied = type * 1000000;
        int otherTypeMultiplied = other.type * 1000000;
        return (thisTypeMultiplied + order) - (otherTypeMultiplied + other.order);
    }

    public boolean isVisibleOrHidden(Context context) {
        boolean visible = true;

        // Stops at the first failing requirement. With no requirements at all, the item counts as
        // visible.
        for (VisibilityRequirement requirement : visibilityRequirements) {
            if (!requirement.checkVisibilityRequirement(context)) {
                visible = false;
                break;
            }
        }

        return visible;
    }

    /**
     * A visible item passes all requirements, is not hidden from the main menu and is available
     * for navigation.
     */
    public boolean isVisible(Context context) {
        return isVisibleOrHidden(context) && !isHiddenFromMainMenu && availableForNavigation;
    }

    /**
     * Ignores availableForNavigation, so an item can be listed here even when isVisible would
     * reject it for being unavailable.
     */
    public boolean isHiddenAndEnabled(Context context) {
        return isVisibleOrHidden(context) && isHiddenFromMainMenu;
    }

    /**
     * Does nothing when no executor was set. hasCustomIntent is a separate flag and is not checked
     * here.
     */
    public void executeCustomIntent(Context context) {
        if (customIntentExecutor != null)
            customIntentExecutor.executeCustomIntent(context);
    }

    public int getViewType() {
        return type;
    }

    public void bindView(View view, NavigationMenuItemsAttributes attributes) {

        Drawable icon;

        // Picks the icon in priority order: the shared checked mark, then the item's own icon,
        // then a blank placeholder, then none.
        if (checked) {
            
            if (checkedDrawable == null) {
                int checkedResId = attributes.getCheckedItemDrawableId();
                // A zero drawable id in the attributes falls back to the library's own checked
                // icon.
                checkedResId = checkedResId == 0 ? R.drawable.navicon_checked : checkedResId;
                checkedDrawable = view.getContext().getDrawable(checkedResId);
                if (checkedDrawable != null)
                    checkedDrawable.setBounds(0, 0, attributes.getCheckedItemIconSize(), attributes.getCheckedItemIconSize());
            }

            icon = checkedDrawable;
            
        } else if (iconRes != 0) {

            icon = getIcon(view.getContext());
            if (icon != null) {
                // Making a new copy from the constant state, then wrapping and mutating it, lets
                // the tint apply to this row only instead of to every drawable loaded from the
                // same resource.
                icon = icon.getConstantState() != null ? icon.getConstantState().newDrawable() : icon;
                icon = DrawableCompat.wrap(icon).mutate();
                icon.setTintList(attributes.getItemIconTintList());
                icon.setBounds(0, 0, attributes.getItemIconSize(), attributes.getItemIconSize());
            }

        } else if (needEmptySpaceIfIconMissing) {

            // The blank placeholder keeps titles lined up with rows that have icons.
            if (emptyDrawable == null) {
                emptyDrawable = view.getContext().getDrawable(R.drawable.navicon_empty);
                if (emptyDrawable != null)
                    emptyDrawable.setBounds(0, 0, attributes.getItemIconSize(), attributes.getItemIconSize());
            }

            icon = emptyDrawable;

        } else {

            icon = null;

        }

        CheckedTextView item = view.findViewById(R.id.text_view);
        item.setChecked(checked);
        item.setText(getTitle(view.getContext()));
        // The text appearance is applied before setTextColor, so the color from the attributes
        // wins over any color in the appearance.
        if (attributes.getItemTextAppearance() != 0)
            TextViewCompat.setTextAppearance(item, attributes.getItemTextAppearance());
        item.setTextColor(attributes.getItemTextColor());
        item.setCompoundDrawablePadding(attributes.getItemIconPadding());
        // The icon goes in the start slot, so it sits on the right in right-to-left layouts. The
        // drawables already have bounds, so they must be set with this method rather than the
        // intrinsic-bounds variant.
        item.setCompoundDrawablesRelative(icon, null, null, null);
    }

    @Override
    public String getItemViewTitle(Context context) {
        return getTitle(context);
    }

    public int getOverflowMenuTitleRes() {
        // Falls back to the normal title when no separate overflow title was set.
        return overflowMenuTitleRes == 0 ? titleRes : overflowMenuTitleRes;
    }

    @Override
    public boolean hasItemViewSubtitle() {
        return false;
    }

    @Override
    public String getItemViewSubtitle(Context context) {
        return null;
    }

    @Override
    public boolean hasItemViewDescription() {
        return false;
    }

    @Override
    public String getItemViewDescription(Context context) {
        return null;
    }

    public interface IntentExecutor {
        void executeCustomIntent(Context context);
    }

    public interface VisibilityRequirement {
        boolean checkVisibilityRequirement(Context context);
    }

    /**
     * Unset fields keep their defaults: type default, id 0, order 0, no icon and available for
     * navigation.
     */
    public static class Builder {
        private int type;
        private int iconRes;
        private int bottomIconRes = 0;
        private int titleRes;
        private int overflowMenuTitleRes;
        private int menuItemId;
        private int defaultOrder;
        private String itemTag;
        private boolean hasCustomIntent;
        private IntentExecutor customIntentExecutor;
        private Class<?> activityClass;
        private Bundle intentExtras;
        private boolean isAvailableForNavigation = true;
        private boolean forceOnNavigationMenu;
        private boolean canSaveInFavorites;
        private boolean needEmptySpaceIfIconMissing;
        private List<VisibilityRequirement> visibilityRequirements = new ArrayList<>();

        public Builder(int type) {
            this.type = type;
        }

        public Builder() {
            this(TYPE_DEFAULT);
        }

        public Builder setItemType(int type) {
            this.type = type;
            return this;
        }

        public Builder setCanSaveInFavorites(boolean canSaveInFavorites) {
            this.canSaveInFavorites = canSaveInFavorites;
            return this;
        }

        public Builder setAvailableForNavigation(boolean availableForNavigation) {
            this.isAvailableForNavigation = availableForNavigation;
            return this;
        }

        public Builder setItemTag(String itemTag) {
            this.itemTag = itemTag;
            return this;
        }

        public Builder setMenuItemId(int menuItemId) {
            this.menuItemId = menuItemId;
            return this;
        }

        public Builder setTitleRes(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public Builder setOverflowMenuTitleRes(int overflowMenuTitleRes) {
            this.overflowMenuTitleRes = overflowMenuTitleRes;
            return this;
        }

        public Builder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setBottomIconRes(int bottomIconRes) {
            this.bottomIconRes = bottomIconRes;
            return this;
        }

        public Builder setForceOnNavigationMenu(boolean forceOnNavigationMenu) {
            this.forceOnNavigationMenu = forceOnNavigationMenu;
            return this;
        }

        public Builder setNeedEmptySpaceIfIconMissing(boolean needEmptySpaceIfIconMissing) {
            this.needEmptySpaceIfIconMissing = needEmptySpaceIfIconMissing;
            return this;
        }

        public Builder setDefaultOrder(int defaultOrder) {
            this.defaultOrder = defaultOrder;
            return this;
        }

        public Builder setHasCustomIntent(boolean hasCustomIntent) {
            this.hasCustomIntent = hasCustomIntent;
            return this;
        }

        public Builder setCustomIntentExecutor(IntentExecutor customIntentExecutor) {
            this.customIntentExecutor = customIntentExecutor;
            return this;
        }

        public Builder setActivityClass(Class<?> activityClass) {
            this.activityClass = activityClass;
            return this;
        }

        public Builder setIntentExtras(Bundle intentExtras) {
            this.intentExtras = intentExtras;
            return this;
        }

        public Builder addVisibilityRequirement(VisibilityRequirement visibilityRequirement) {
            visibilityRequirements.add(visibilityRequirement);
            return this;
        }

        public NavigationMenuItem build() {
            NavigationMenuItem item = new NavigationMenuItem();
            item.type = type;
            // An item that is not available for navigation can never be saved in favorites,
            // whatever was requested.
            item.canSaveInFavorites = canSaveInFavorites && isAvailableForNavigation;
            item.availableForNavigation = isAvailableForNavigation;
            item.itemTag = itemTag;
            item.hasCustomIntent = hasCustomIntent;
            item.customIntentExecutor = customIntentExecutor;
            item.activityClass = activityClass;
            item.onClickIntentExtras = intentExtras;
            item.id = menuItemId;
            item.iconRes = iconRes;
            item.bottomIconRes = bottomIconRes;
            item.forceOnNavigationMenu = forceOnNavigationMenu;
            item.needEmptySpaceIfIconMissing = needEmptySpaceIfIconMissing;
            item.titleRes = titleRes;
            item.overflowMenuTitleRes = overflowMenuTitleRes;
            item.order = defaultOrder;
            // The builder's list itself is passed on, so reusing the same builder makes its items
            // share one requirements list.
            item.visibilityRequirements = visibilityRequirements;
            // Choice items start hidden from the main menu. Saved preferences can later change
            // this through setHiddenFromMainMenu.
            item.isHiddenFromMainMenu = type == TYPE_CHOICE;
            return item;
        }
    }

}
