package com.renvalor.hrobjects.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.images.IImgLoaderItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.images.AbsImgLoaderItem;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbDao;
import com.renvalor.dmslib.DmsConfig;
import com.renvalor.hrinterfaces.notifications.ISystemNotification;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.R;

import java.io.File;
import java.util.List;

/** A company communication sent to the user (module AP005), with its preview image. */
public class HRUserCompanyCommunication extends AbsHRUserDocument {
  public static final String JSON_ARRAY = "communications";
  /** Communications shown on the workspace. */
  private static final int WORKSPACE_LIMIT = 10;

  private ImgItem imgItem;

  public static String getTableNameSTATIC() { return "user_company_communications"; }

  @Override
  public String getTableName() { return getTableNameSTATIC(); }

  @Override
  protected DbDao factoryNew() { return new HRUserCompanyCommunication(); }

  @Override
  protected String getFilePrefix() { return "com"; }

  /** The newest communications of the user not archived. */
  public static List<HRUserCompanyCommunication> getWorkSpaceUserCommunications(HRUser user, errorInfo err) {
    return list(new HRUserCompanyCommunication(), user, WORKSPACE_LIMIT, err);
  }

  /** All the communications of the user not archived, newest first. */
  public static List<HRUserCompanyCommunication> getUserCommunications(HRUser user, errorInfo err) {
    return list(new HRUserCompanyCommunication(), user, 0, err);
  }


  /** The preview image (img_url), cached on the device under the communication key. */
  public IImgLoaderItem getImgPathImgLoaderItem() {
    if (imgItem == null) imgItem = new ImgItem();
    return imgItem;
  }

  /** True when the server published a notice announcing the communication. */
  public boolean hasPublishedNotificationLink() { return notification_status != 0; }

  public PublishedNotificationLink getPublishedNotificationLink() {
    return hasPublishedNotificationLink() ? new PublishedNotificationLink() : null;
  }

  /** Link from the communication to the notice published with it. */
  public class PublishedNotificationLink {
    public ISystemNotification getNotification(errorInfo err) {
      final int status = notification_status;
      return () -> status;
    }
  }

  private class ImgItem extends AbsImgLoaderItem {
    @Override
    public int getDefaultImage() { return R.drawable.no_image_place_holder; }

    @Override
    public String getDownloadURL() { return img_url; }

    @Override
    public boolean havePath() { return !StringUtilities.isEmpty(img_url) && getLocalFile() != null; }

    @Override
    public boolean existLocalFile() {
      File f = getLocalFile();
      return f != null && f.isFile();
    }

    @Override
    public File getLocalFile() {
      File dir = DmsConfig.get().getCacheDir();
      return dir != null ? new File(dir, "com_img_" + user_id + "_" + item_id) : null;
    }

    @Override
    public String getErrorMessage(Context context) {
      return context.getString(R.string.erm_communication_image_not_available);
    }
  }
}
