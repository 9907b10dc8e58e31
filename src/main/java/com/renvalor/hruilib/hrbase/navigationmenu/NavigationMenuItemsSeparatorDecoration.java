/*
 * Adds space for, and draws, dividers between RecyclerView rows wherever the NavigationMenu asks
 * for a separator. Adapter positions are shifted by headerRowsCount to menu indexes.
 * setNavigationMenu must be called before layout, since every check goes through the menu.
 * getItemOffsets makes room below a separating row and above the row after it. onDraw paints the
 * themed divider at the bottom of each visible separating row.
 */
package com.renvalor.hruilib.hrbase.navigationmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hruilib.R;

/**
 * Questa classe si occupa di disegnare il divisore tra gli elementi della recyclerview della classe {@link NavigationViewMenu}.
 */
public class NavigationMenuItemsSeparatorDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[]{
            R.attr.listDividerInset
    };

    private Drawable divider;
    /**
     * -1 means not read yet; getItemOffsets loads the dimension on first use and keeps it for
     * later calls.
     */
    private int separatorOffset = -1;
    private Context context;
    private NavigationMenu navigationMenu;
    // Rows above the first menu item (a scrolling header), taken off adapter positions.
    private int headerRowsCount;

    /**
     * Default divider will be used
     */
    public NavigationMenuItemsSeparatorDecoration(Context context) {
        this.context = context;
        // The divider drawable comes from the theme's listDividerInset attribute, and the
        // TypedArray is recycled right after reading it.
        final TypedArray arr = context.obtainStyledAttributes(ATTRS);
        divider = arr.getDrawable(0);
        arr.recycle();
    }

    public void setNavigationMenu(NavigationMenu menu) {
        this.navigationMenu = menu;
    }

    public void setHeaderRowsCount(int headerRowsCount) {
        this.headerRowsCount = headerRowsCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int position = parent.getChildAdapterPosition(view);

        if (separatorOffset == -1)
            separatorOffset = context.getResources().getDimensionPixelSize(R.dimen.navigation_menu_items_separator_offset);

        // Example: if the row at position 4 separates, row 4 gets extra bottom space and, through
        // the next check, row 5 gets extra top space, so the gap is separatorOffset on each side.
        if (shouldDrawSeparator(context, position))
            outRect.bottom += separatorOffset;

        if (shouldDrawSeparator(context, position - 1))
            outRect.top += separatorOffset;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        c.save();
        final int left;
        final int right;
        //noinspection AndroidLintNewApi - NewApi lint fails to handle overrides.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            c.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);

            if (shouldDrawSeparator(context, position)) {
                // The bounds include the decoration offsets, so the divider's bottom edge sits at
                // the bottom of the added space and follows the child's translationY during
                // animations. The divider extends upward by its intrinsic height.
                parent.getDecoratedBoundsWithMargins(child, bounds);
                final int bottom = bounds.bottom + Math.round(child.getTranslationY());
                final int top = bottom - divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
        // Undoes the clip set above so later drawing on this canvas is not restricted.
        c.restore();
    }

    /**
     * Questo metodo determina se va disegnato il separatore
     *
     * @param position è la posizione nella lista delle opzioni
     * @return true se va disegnato
     */
    private boolean shouldDrawSeparator(Context context, int position) {
        // Example: with one header row, adapter position 3 asks the menu about index 2.
        return navigationMenu.shouldDrawSeparator(context, position - headerRowsCount);
    }

    /**
     * Reused across onDraw calls so drawing does not allocate a Rect per child.
     */
    private final Rect bounds = new Rect();
}
