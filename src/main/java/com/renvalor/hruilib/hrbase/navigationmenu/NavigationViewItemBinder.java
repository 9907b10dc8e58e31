package com.renvalor.hruilib.hrbase.navigationmenu;

import android.view.View;

/**
 * Interfaccia che definisce i metodi per associare i metodi di binding all'adapter
 */
public interface NavigationViewItemBinder {

    /**
     * Esegue il binding tra la view e l'item associato
     *
     * @param view
     * @param item
     * @param navigationMenuItemsAttributes
     */
    void onBindMenuItem(View view, NavigationMenuItem item, NavigationMenuItemsAttributes navigationMenuItemsAttributes);

    /**
     * Esegue il binding sulla view dell'intestazione
     *
     * @param view
     */
    void onBindHeaderView(View view);

    /**
     * Esegue il binding sulla view del piede pagina
     *
     * @param view
     */
    void onBindFooterView(View view);
}
