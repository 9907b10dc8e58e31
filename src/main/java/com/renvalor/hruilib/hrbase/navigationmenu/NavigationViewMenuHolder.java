package com.renvalor.hruilib.hrbase.navigationmenu;

/**
 * A view that shows a {@link NavigationMenu}.
 */
public interface NavigationViewMenuHolder {
    void setMenu(NavigationMenu menu);

    void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener);

    void loadMenu();

    void invalidateDownloadStatus();
}
