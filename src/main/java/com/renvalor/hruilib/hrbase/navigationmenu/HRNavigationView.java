package com.renvalor.hruilib.hrbase.navigationmenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.annotation.StyleRes;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.content.ContextCompat;
import androidx.customview.view.AbsSavedState;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.MaterialShapeUtils;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.renvalor.hruilib.R;
import com.renvalor.zcontrolslib.material.ThemeEnforcementUtils;
import com.renvalor.zcontrolslib.utlis.ThemeColorHelper;

/**
 * Drawer view built from a fixed header container, a RecyclerView of menu items and a fixed footer
 * container. A header or footer with scrolling behaviour becomes a row inside the list, and its
 * container is hidden.
 */
@SuppressLint("RestrictedApi")
public class HRNavigationView extends RelativeLayout implements NavigationViewMenuHolder {

    /**
     * Matched against the int read from headerBehaviour, so these values must stay equal to the
     * attribute's declared values. Any other value falls through the switch, which then neither
     * inflates nor changes visibility.
     */
    private static final int HEADER_BEHAVIOUR_MISSING = -1;
    private static final int HEADER_BEHAVIOUR_FIXED = 0;
    private static final int HEADER_BEHAVIOUR_SCROLLING = 1;

    private static final int FOOTER_BEHAVIOUR_MISSING = -1;
    private static final int FOOTER_BEHAVIOUR_FIXED = 0;
    private static final int FOOTER_BEHAVIOUR_SCROLLING = 1;

    private ViewGroup headerContainer;
    private ViewGroup footerContainer;

    private NavigationViewItemBinder navigationViewItemBinder;

    private static final int[] CHECKED_STATE_SET = new int[] {android.R.attr.state_checked};
    private static final int[] DISABLED_STATE_SET = new int[] {-android.R.attr.state_enabled};

    /**
     * Stays 0 (FIXED) when no headerLayout attribute is given. In that case notifyChanged still
     * asks the binder to bind the empty header container; the same holds for footerBehaviour.
     */
    private int headerBehaviour;
    private int footerBehaviour;
    private RecyclerView itemsView;
    private NavigationMenuItemsPresenter presenter;
    private NavigationMenuItemsSeparatorDecoration separatorDecoration;
    private int maxWidth;

    /**
     * Expects the presenter to exist, which the constructor always creates.
     */
    private void setNavigationViewItemBinder(NavigationViewItemBinder navigationViewItemBinder) {
        this.navigationViewItemBinder = navigationViewItemBinder;
        this.presenter.setItemBinder(navigationViewItemBinder);
    }

    public boolean hasMenu() {
        return (menu != null);
    }

    /**
     * The guard skips the scroll when there is no adapter or the list is empty.
     */
    public void resetScrollStatus() {
        if (itemsView.getAdapter() != null && itemsView.getAdapter().getItemCount() > 0) {
            itemsView.scrollToPosition(0);
        }
    }


    /**
     * Gets the {@link ColorStateList} which is used for the item icons.
     *
     * @return the {@link ColorStateList} which is used for the item icons
     * @attr ref com.renvalor.hruilib.R.styleable#HRNavigationView_itemIconTint
     * @see #setItemIconTintList(ColorStateList)
     */

    public ColorStateList getItemIconTintList() {
        return navigationMenuItemsAttributes.getItemIconTintList();
    }

    /**
     * Sets the {@link ColorStateList} which is used for the item icons.
     *
     * @param tint the {@link ColorStateList} used for the item icons
     * @attr ref com.renvalor.hruilib.R.styleable#HRNavigationView_itemIconTint
     * @see #getItemIconTintList()
     */
    public void setItemIconTintList(@Nullable ColorStateList tint) {
        navigationMenuItemsAttributes.setItemIconTintList(tint);
    }

    /**
     * Gets the {@link ColorStateList} which is used for the item text.
     *
     * @return the {@link ColorStateList} which is used for the item text
     * @attr ref com.renvalor.hruilib.R.styleable#HRNavigationView_itemTextColor
     * @see #setItemTextColor(ColorStateList)
     */
    public ColorStateList getItemTextColor() {
        return navigationMenuItemsAttributes.getItemTextColor();
    }

    /**
     * Sets the {@link ColorStateList} which is used for the item text.
     *
     * @param textColor the {@link ColorStateList} used for the item text
     * @attr ref com.renvalor.hruilib.R.styleable#HRNavigationView_itemTextColor
     * @see #getItemTextColor()
     */
    public void setItemTextColor(@Nullable ColorStateList textColor) {
        navigationMenuItemsAttributes.setItemTextColor(textColor);
    }

    /**
     * Gets the {@link Drawable} background of NavigationMenuItems.
     *
     * @return the {@link Drawable} background of NavigationMenuItems
     * @attr ref com.renvalor.hruilib.R.styleable#HRNavigationView_itemBackground
     * @see #setItemBackgroundResource(int)
     */
    public Drawable getItemBackground() {
        return navigationMenuItemsAttributes.getItemBackground();
    }

    /**
     * Sets the background of NavigationMenuItems to the {@link Drawable} with the given resource
     * id.
     *
     * @param resId The identifier of the resource.
     * @attr ref com.renvalor.hruilib.R.styleable#HRNavigationView_itemBackground
     * @see #setItemBackground(Drawable)
     * @see #getItemBackground()
     */
    public void setItemBackgroundResource(@DrawableRes int resId) {
        setItemBackground(ContextCompat.getDrawable(getContext(), resId));
    }

    /**
     * Sets the {@link Drawable} background of NavigationMenuItems.
     *
     * @param itemBackground the {@link Drawable} used for the item background
     * @attr ref com.renvalor.hruilib.R.styleable#HRNavigationView_itemBackground
     * @see #getItemBackground()
     * @see #setItemBackgroundResource(int)
     */
    public void setItemBackground(@Nullable Drawable itemBackground) {
        navigationMenuItemsAttributes.setItemBackground(itemBackground);
    }

    /**
     * Gets the horizontal padding set on NavigationMenuItems.
     *
     * @return NavigationMenuItem horizontal padding
     * @attr ref com.renvalor.hruilib.R.styleable#HRNavigationView_itemHorizontalPadding
     * @see #setItemHorizontalPadding(int)
     */
    public int getItemHorizontalPadding() {
        return navigationMenuItemsAttributes.getItemHorizontalPadding();
    }

    /**
     * Sets the horizontal padding for NavigationMenuItems.
     *
     * @param padding The padding to set
     * @attr ref com.renvalor.hruilib.R.styleable#HRNavigationView_itemHorizontalPadding
     * @see #getItemHorizontalPadding()
     */
    public void setItemHorizontalPadding(@Px int padding) {
        navigationMenuItemsAttributes.setItemHorizontalPadding(padding);
    }

    /**
     * Sets the horizontal padding for NavigationMenuItems.
     *
     * @param paddingResource The resource identifier of the padding to set
     * @attr ref com.renvalor.hruilib.R.styleable#HRNavigationView_itemHorizontalPadding
     * @see #setItemHorizontalPadding(int)
     * @see #getItemHorizontalPadding()
     */
    public void setItemHorizontalPaddingResource(@DimenRes int paddingResource) {
        navigationMenuItemsAttributes.setItemHorizontalPadding(getResources().getDimensionPixelSize(paddingResource));
    }

    /**
     * Gets the padding between the icon and title of NavigationMenuItems.
     *
     * @return the NavigationMenuItem icon padding.
     * @attr ref com.renvalor.hruilib.R.styleable#HRNavigationView_itemIconPadding
     * @see #setItemIconPadding(int)
     */
    public int getItemIconPadding() {
        return navigationMenuItemsAttributes.getItemIconPadding();
    }

    /**
     * Sets the padding between the icon and title of NavigationMenuItems.
     *
     * @param padding The padding to set.
     * @attr ref com.renvalor.hruilib.R.styleable#HRNavigationView_itemIconPadding
     * @see #getItemIconPadding()
     */
    public void setItemIconPadding(@Px int padding) {
        navigationMenuItemsAttributes.setItemIconPadding(padding);
    }

    /**
     * Sets the padding between the icon and title of NavigationMenuItems.
     *
     * @param paddingResource The resource identifier of the padding to set
     * @attr ref com.renvalor.hruilib.R.styleable#HRNavigationView_itemIconPadding
     * @see #setItemIconPadding(int)
     * @see #getItemIconPadding()
     */
    public void setItemIconPaddingResource(@DimenRes int paddingResource) {
        navigationMenuItemsAttributes.setItemIconPadding(getResources().getDimensionPixelSize(paddingResource));
    }

    /**
     * Set the currently checked menu item.
     *
     * @param id The item ID of the currently checked menu item
     */
    public void setCheckedItem(@IdRes int id) {
        NavigationMenuItem item = menu.findItemById(id);
        if (item != null) {
            navigationMenuItemsAttributes.setCheckedItem(item);
        }
    }

    /**
     * Set the currently checked menu item.
     *
     * @param item The currently checked menu item (Uses Menu Item  ID)
     */
    public void setCheckedItem(@NonNull NavigationMenuItem item) {
        // The item is looked up by id, so the stored checked item is the menu's own instance and
        // not the one passed in.
        NavigationMenuItem foundItem = menu.findItemById(item.getId());
        if (foundItem != null) {
            navigationMenuItemsAttributes.setCheckedItem(foundItem);
        }
    }

    /**
     * Returns the currently checked menu item, or null if no menu item is checked.
     *
     * @return The currently checked menu item.
     */
    @Nullable
    public NavigationMenuItem getCheckedItem() {
        return navigationMenuItemsAttributes.getCheckedItem();
    }

    /**
     * Set the text appearance of item titles
     *
     * @param textAppearanceResourceId The resource identifier of the desired text appearance.
     */
    public void setItemTextAppearance(@StyleRes int textAppearanceResourceId) {
        navigationMenuItemsAttributes.setItemTextAppearance(textAppearanceResourceId);
    }

    /**
     * Set the icon size
     *
     * @param size the icon size.
     */
    public void setItemIconSize(int size) {
        navigationMenuItemsAttributes.setItemIconSize(size);
    }

    /**
     * Set the checked icon size
     *
     * @param size the checked icon size.
     */
    public void setCheckedItemIconSize(int size) {
        navigationMenuItemsAttributes.setCheckedItemIconSize(size);
    }

    /**
     * Sets the maximun number of lines a menu item can have
     *
     * @param maxLines Maximum number of lines
     */
    public void setItemMaxLines(int maxLines) {
        navigationMenuItemsAttributes.setItemMaxLines(maxLines);
    }

    /**
     * Return the maximun number of lines a menu item can have
     * @return Maximum number of lines
     */
    public int getItemMaxLines() {
        return navigationMenuItemsAttributes.getItemMaxLines();
    }

    private NavigationMenu menu;
    private NavigationMenuItemsAttributes navigationMenuItemsAttributes;

    /**
     * Constructor without attributes.
     * @param context Context
     */
    public HRNavigationView(Context context) {
        this(context, null);
    }

    /**
     * Constructor used when inflating from xml.
     * @param context Context
     * @param attrs AttributeSet
     */
    @SuppressLint("ClickableViewAccessibility")
    public HRNavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.navigationViewStyle);
    }

    @SuppressLint("ClickableViewAccessibility")
    public HRNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Layout, presenter and item attributes are created here, also when attrs is null.
        {
            TintTypedArray a =
                    ThemeEnforcementUtils.obtainTintedStyledAttributes(
                            context,
                            attrs,
                            R.styleable.HRNavigationView,
                            defStyleAttr,
                            R.style.Widget_HRAppTheme_NavigationView);

            Context _context = getContext();
            LayoutInflater inflater = LayoutInflater.from(_context);
            inflater.inflate(R.layout.base_layout_navigation_view,this,true);

            this.headerContainer = (ViewGroup)findViewById(R.id.header_container);
            // The listener makes the container clickable, so taps on the header are consumed there
            // and are not passed to views beneath it.
            this.headerContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            this.footerContainer = (ViewGroup)findViewById(R.id.footer_container);
            this.itemsView = (RecyclerView) findViewById(R.id.items_view);

            presenter = new NavigationMenuItemsPresenter();

            separatorDecoration = new NavigationMenuItemsSeparatorDecoration(_context);

            this.itemsView.addItemDecoration(separatorDecoration);
            this.itemsView.setLayoutManager(new LinearLayoutManager(_context));
            this.itemsView.setAdapter(presenter);

            navigationMenuItemsAttributes = new NavigationMenuItemsAttributes();

            // Without an explicit tint, icons use the theme's textColorSecondary.
            ColorStateList itemIconTint = a.hasValue(R.styleable.HRNavigationView_itemIconTint) ? a.getColorStateList(R.styleable.HRNavigationView_itemIconTint) : ThemeColorHelper.createDefaultColorStateList(_context,android.R.attr.textColorSecondary, EMPTY_STATE_SET);
            int itemTextAppearance = 0;
            boolean itemTextAppearanceSet = false;
            if (a.hasValue(R.styleable.HRNavigationView_itemTextAppearance)) {
                itemTextAppearance = a.getResourceId(R.styleable.HRNavigationView_itemTextAppearance, 0);
                itemTextAppearanceSet = true;
            }
            if (a.hasValue(R.styleable.HRNavigationView_checkedItemTextAppearance)) {
                a.getResourceId(R.styleable.HRNavigationView_checkedItemTextAppearance, 0);
            }

            if (a.hasValue(R.styleable.HRNavigationView_itemIconSize)) {
                navigationMenuItemsAttributes.setItemIconSize(a.getDimensionPixelSize(R.styleable.HRNavigationView_itemIconSize, 0));
            }

            if (a.hasValue(R.styleable.HRNavigationView_checkedItemIconSize)) {
                navigationMenuItemsAttributes.setCheckedItemIconSize(a.getDimensionPixelSize(R.styleable.HRNavigationView_checkedItemIconSize, 0));
            }

            // Falls back to R.drawable.navicon_checked when the attribute is absent.
            navigationMenuItemsAttributes.setCheckedItemDrawableId(a.getResourceId(R.styleable.HRNavigationView_checkedItemDrawableRes,R.drawable.navicon_checked));

            ColorStateList itemTextColor = null;
            if (a.hasValue(R.styleable.HRNavigationView_itemTextColor)) {
                itemTextColor = a.getColorStateList(R.styleable.HRNavigationView_itemTextColor);
            }

            // When only a text appearance is given, itemTextColor stays null.
            if (!itemTextAppearanceSet && itemTextColor == null) {
                // If there isn't a text appearance set, we'll use a default text color
                itemTextColor = ThemeColorHelper.createDefaultColorStateList(_context,android.R.attr.textColorPrimary, EMPTY_STATE_SET);
            }

            Drawable itemBackground = a.getDrawable(R.styleable.HRNavigationView_itemBackground);
            // A shape background is built only when no explicit itemBackground exists and a shape
            // appearance or overlay is given; otherwise the background stays null.
            if (itemBackground == null
                    && (a.hasValue(R.styleable.HRNavigationView_itemShapeAppearance)
                    || a.hasValue(R.styleable.HRNavigationView_itemShapeAppearanceOverlay))) {
                itemBackground = createDefaultItemBackground(a);
            }

            // Defaults to 0 when android:maxWidth is absent; onMeasure uses it as a cap and as the
            // width when unconstrained.
            this.maxWidth = a.getDimensionPixelSize(R.styleable.HRNavigationView_android_maxWidth, 0);

            // Horizontal and vertical padding are set only when present, so the attributes object
            // keeps its own defaults. Icon padding, by contrast, is always set, with 0 when
            // absent.
            if (a.hasValue(R.styleable.HRNavigationView_itemHorizontalPadding)) {
                navigationMenuItemsAttributes.setItemHorizontalPadding(a.getDimensionPixelSize(R.styleable.HRNavigationView_itemHorizontalPadding, 0));
            }

            if (a.hasValue(R.styleable.HRNavigationView_itemVerticalPadding)) {
                navigationMenuItemsAttributes.setItemVerticalPadding(a.getDimensionPixelSize(R.styleable.HRNavigationView_itemVerticalPadding, 0));
            }

            final int itemIconPadding = a.getDimensionPixelSize(R.styleable.HRNavigationView_itemIconPadding, 0);

            // A menu item is limited to one line unless itemMaxLines says otherwise.
            navigationMenuItemsAttributes.setItemMaxLines(a.getInt(R.styleable.HRNavigationView_itemMaxLines, 1));
            navigationMenuItemsAttributes.setItemIconTintList(itemIconTint);
            if (itemTextAppearanceSet) {
                navigationMenuItemsAttributes.setItemTextAppearance(itemTextAppearance);
            }

            navigationMenuItemsAttributes.setItemTextColor(itemTextColor);
            navigationMenuItemsAttributes.setItemBackground(itemBackground);
            navigationMenuItemsAttributes.setItemIconPadding(itemIconPadding);

            if (a.hasValue(R.styleable.HRNavigationView_headerLayout)) {

                // Behaviour defaults to FIXED when a headerLayout is given without a
                // headerBehaviour. With MISSING the layout is ignored and the container hidden.
                this.headerBehaviour = a.getInt(R.styleable.HRNavigationView_headerBehaviour, HEADER_BEHAVIOUR_FIXED);
                int headerLayout = a.getResourceId(R.styleable.HRNavigationView_headerLayout,0);
                switch (this.headerBehaviour) {
                    case HEADER_BEHAVIOUR_MISSING:
                        this.headerContainer.setVisibility(ViewGroup.GONE);
                        break;
                    case HEADER_BEHAVIOUR_FIXED:
                        inflater.inflate(headerLayout,this.headerContainer);
                        this.headerContainer.setVisibility(ViewGroup.VISIBLE);
                        break;
                    case HEADER_BEHAVIOUR_SCROLLING:
                        // The presenter inflates the header as a list row, so the fixed container
                        // is hidden to avoid showing it twice.
                        this.presenter.setHeaderLayoutId(headerLayout);
                        separatorDecoration.setHeaderRowsCount(1);
                        this.headerContainer.setVisibility(ViewGroup.GONE);
                        break;
                }

            }


            if (a.hasValue(R.styleable.HRNavigationView_footerLayout)) {

                this.footerBehaviour = a.getInt(R.styleable.HRNavigationView_footerBehaviour, FOOTER_BEHAVIOUR_FIXED);
                int footerLayout = a.getResourceId(R.styleable.HRNavigationView_footerLayout,0);
                switch (this.footerBehaviour) {
                    case FOOTER_BEHAVIOUR_MISSING:
                        this.footerContainer.setVisibility(ViewGroup.GONE);
                        break;
                    case FOOTER_BEHAVIOUR_FIXED:
                        inflater.inflate(footerLayout,this.footerContainer);
                        this.footerContainer.setVisibility(ViewGroup.VISIBLE);
                        break;
                    case FOOTER_BEHAVIOUR_SCROLLING:
                        // Same as the header: the presenter shows the footer as a list row and the
                        // fixed container stays hidden.
                        this.presenter.setFooterLayoutId(footerLayout);
                        this.footerContainer.setVisibility(ViewGroup.GONE);
                        break;
                }

            }

            // Must come after every attribute read above; the typed array can't be used once
            // recycled.
            a.recycle();
        }
    }

    /**
     * Only FIXED header and footer are bound here. Scrolling ones live in the list and are
     * refreshed by the presenter, which holds the same binder.
     */
    public void notifyChanged() {
        if (this.navigationViewItemBinder != null) {
            if (this.headerBehaviour == HEADER_BEHAVIOUR_FIXED) {
                this.navigationViewItemBinder.onBindHeaderView(this.headerContainer);
            }
            if (this.footerBehaviour == FOOTER_BEHAVIOUR_FIXED) {
                this.navigationViewItemBinder.onBindFooterView(this.footerContainer);
            }
        }
        this.presenter.notifyChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Lets MaterialShapeDrawable backgrounds take the elevation of parent views into account.
        MaterialShapeUtils.setParentAbsoluteElevation(this);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {

        int widthMode = MeasureSpec.getMode(widthSpec);

        switch (widthMode) {
            // Example: the parent allows at most 400px and maxWidth is 320px, so the view is
            // measured at exactly 320px. EXACTLY specs are passed through unchanged.
            case MeasureSpec.AT_MOST:
                // If we have a maxWidth set, we should limit our width to it
                widthSpec =
                        MeasureSpec.makeMeasureSpec(
                                Math.min(MeasureSpec.getSize(widthSpec), this.maxWidth), MeasureSpec.EXACTLY);
                break;
            case MeasureSpec.UNSPECIFIED:
                // Without a constraint from the parent, use maxWidth as the exact width
                widthSpec = MeasureSpec.makeMeasureSpec(this.maxWidth, MeasureSpec.EXACTLY);
                break;
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // When a menu is set, its presenter states go into their own Bundle
        // alongside the superclass state.
        Parcelable superState = super.onSaveInstanceState();
        SavedState state = new SavedState(superState);
        state.menuState = new Bundle();
        if (menu != null) {
            menu.savePresenterStates(state.menuState);
        }
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // State not written by this class goes straight to the superclass.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        if (menu != null) {
            menu.restorePresenterStates(savedState.menuState);
        }
    }

    @Override
    public void setMenu(NavigationMenu menu) {
        this.menu = menu;
        this.setNavigationViewItemBinder(menu.getDataBinder());
    }

    @Override
    public void setNavigationItemSelectedListener(@NonNull OnNavigationItemSelectedListener listener) {
        presenter.setOnNavigationItemSelectedListener(listener);
    }

    @Override
    public void loadMenu() {
        this.presenter.initForMenu(getContext(),menu,navigationMenuItemsAttributes);
        separatorDecoration.setNavigationMenu(menu);
        notifyChanged();
    }

    @Override
    public void invalidateDownloadStatus() {
        this.presenter.notifyChanged();
    }

    /**
     * Builds a MaterialShapeDrawable from the item shape appearance and overlay, fills it with
     * itemShapeFillColor, and wraps it in an InsetDrawable; each missing inset is 0.
     */
    private Drawable createDefaultItemBackground(TintTypedArray a) {
        int shapeAppearanceResId = a.getResourceId(R.styleable.HRNavigationView_itemShapeAppearance, 0);
        int shapeAppearanceOverlayResId = a.getResourceId(R.styleable.HRNavigationView_itemShapeAppearanceOverlay, 0);

        ShapeAppearanceModel shapeAppearanceModel = ShapeAppearanceModel
                .builder(getContext(),shapeAppearanceResId,shapeAppearanceOverlayResId)
                .build();
        MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable(shapeAppearanceModel);

        shapeDrawable.setFillColor(a.getColorStateList(R.styleable.HRNavigationView_itemShapeFillColor));

        int insetStart = a.getDimensionPixelSize(R.styleable.HRNavigationView_itemShapeInsetStart, 0);
        int insetTop = a.getDimensionPixelSize(R.styleable.HRNavigationView_itemShapeInsetTop, 0);
        int insetEnd = a.getDimensionPixelSize(R.styleable.HRNavigationView_itemShapeInsetEnd, 0);
        int insetBottom = a.getDimensionPixelSize(R.styleable.HRNavigationView_itemShapeInsetBottom, 0);

        return new InsetDrawable(shapeDrawable,insetStart, insetTop,insetEnd, insetBottom);
    }

    /** User interface state that is stored by HRNavigationView for savedInstanceState */
    public static class SavedState extends AbsSavedState {
        public Bundle menuState;

        /**
         * Reads the Bundle after the superclass state, in the same order writeToParcel writes it.
         */
        public SavedState(Parcel in, ClassLoader loader) {
            super(in, loader);
            menuState = in.readBundle(loader);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeBundle(menuState);
        }

        public static final Creator<SavedState> CREATOR =
                new ClassLoaderCreator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in, ClassLoader loader) {
                        return new SavedState(in, loader);
                    }

                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in, null);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }
}
