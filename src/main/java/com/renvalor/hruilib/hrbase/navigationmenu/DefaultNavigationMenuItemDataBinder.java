/*
 * Fills the navigation drawer header with the logged user's caption and profile picture, and
 * forwards taps on the settings icon to a listener. The picture is chosen in order: the user's
 * document image if it has a valid file, then a saved per-user file in the app's files directory,
 * then a bundled placeholder drawable. The last two are cached in static fields. Menu items bind
 * themselves, and the footer gets nothing.
 */
package com.renvalor.hruilib.hrbase.navigationmenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renvalor.commonobjects.images.ImageLoader;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hruilib.R;
import com.renvalor.zinterfaces.dms.IZDms;

import java.io.File;

public class DefaultNavigationMenuItemDataBinder implements NavigationViewItemBinder {

    /**
     * Static, so both cached drawables are shared by every binder instance and kept once loaded;
     * each is loaded at most once while it stays non-null, and the user picture also while the
     * logged user stays the same.
     */
    private static Drawable oldUserPicture = null;
    private static String oldUserPictureUserName = null;
    private static Drawable noUserPicture = null;
    /**
     * Read only when the settings icon is tapped, so a listener set after the header is bound
     * still gets clicks.
     */
    private NavigationMenu.OnNavigationMenuSettingsListener onNavigationMenuSettingsListener;

    public void setOnNavigationMenuSettingsListener(NavigationMenu.OnNavigationMenuSettingsListener onNavigationMenuSettingsListener) {
        this.onNavigationMenuSettingsListener = onNavigationMenuSettingsListener;
    }

    @Override
    public void onBindHeaderView(View headerView) {
        Context context = headerView.getContext();

        TextView textViewName = headerView.findViewById(R.id.text_view_name);

        String format = context.getString(R.string.user_name_format);
        String label = HRAppBasket.get().getUserCaption(format);

        textViewName.setText(label);

        ImageView imageViewUser = headerView.findViewById(R.id.user_image);
        Drawable pictureDrawable = null;
        IZDms image = HRAppBasket.get().getLoggedUser().getDmsImage();
        if (image != null && image.hasValidFile()) {
            // The target size is the view's last measured size, which is 0 by 0 until layout has
            // run.
            Bitmap picture = ImageLoader.getBitmapResizedFromFile(image.getDocumentFile().getAbsolutePath(),imageViewUser.getMeasuredWidth(),imageViewUser.getMeasuredHeight());
            pictureDrawable = new BitmapDrawable(context.getResources(),picture);
        }

        // A valid document image always yields a non-null BitmapDrawable, so the fallbacks run
        // only when that image is missing or has no valid file.
        if (pictureDrawable == null) {
            String userName = HRAppBasket.get().getLoggedUser().getUserName();
            // The saved picture is reloaded when the cache is empty or the user name changed. If
            // the user has no saved file, the cache stays null, so every bind checks the file
            // again.
            if (oldUserPicture == null || !TextUtils.equals(userName, oldUserPictureUserName)) {
                // Only the view's height is passed, and it is used for both width and height,
                // giving a square bitmap.
                oldUserPicture = loadOldUserPicture(context, imageViewUser.getMeasuredHeight());
                oldUserPictureUserName = userName;
            }

            if (oldUserPicture != null) {
                pictureDrawable = oldUserPicture;
            } else {
                if (noUserPicture == null) {
                    noUserPicture = loadNoUserPicture(context, imageViewUser.getMeasuredHeight());
                }
                if (noUserPicture != null) {
                    pictureDrawable = noUserPicture;
                }
            }
        }

        imageViewUser.setImageDrawable(pictureDrawable);

        ImageView imageViewSetting = headerView.findViewById(R.id.settings_view);
        imageViewSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onNavigationMenuSettingsListener != null) {
                    onNavigationMenuSettingsListener.onNavigationMenuSettingsClick();
                }
            }
        });
    }

    /**
     * The size parameter is not used; the drawable is returned at its resource size.
     */
    private static Drawable loadNoUserPicture(Context context, int size) {
        return ContextCompat.getDrawable(context,R.drawable.no_user_profile);
    }

    private static Drawable loadOldUserPicture(Context context, int size) {
        // The path is profiles/userPicture_ followed by the user name, under the directory from
        // getFilesDir().
        File oldPicture = new File(context.getFilesDir(),"profiles/userPicture_" + HRAppBasket.get().getLoggedUser().getUserName());
        if (oldPicture.exists()) {
            Bitmap picture = ImageLoader.getBitmapResizedFromFile(oldPicture.getAbsolutePath(),size,size);
            return new BitmapDrawable(context.getResources(),picture);
        }
        // A null return sends the caller to the placeholder drawable.
        return null;
    }

    @Override
    public void onBindMenuItem(View parent, NavigationMenuItem menuItem, NavigationMenuItemsAttributes attributes) {
        // Each item draws itself from the shared attributes, so styling changes belong in
        // NavigationMenuItem.bindView.
        menuItem.bindView(parent, attributes);
    }

    @Override
    public void onBindFooterView(View footerView) {

    }
}
