package com.renvalor.hrobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.zobjects.dms.ZDms;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/** A car of the company fleet; its photo is a DMS document. */
public class HRCarFleet extends HRTableDao {
  static final Table T = new Table("hcf_cars", 2, 1, "car_name",
      "company_id", "", "car_id", "", "car_name", "", "license_plate", "", "photo_dms_id", 0);

  private ZDms photo;
  private byte[] photoBytes;

  @Override protected Table table() { return T; }

  public static String getTableNameSTATIC() { return T.getName(); }
  public static int getFieldCountSTATIC() { return 6; }

  public void setKey(String companyId, String carId) {
    set(0, companyId);
    set(1, carId);
  }

  public String getCarName() { return str(2); }
  public String getLicensePlate() { return str(3); }
  public int getPhotoDmsId() { return num(4); }

  /** The photo document (marked for download when not on the device); null without a photo. */
  public ZDms getCarPhotoDms() {
    if (photo == null && getPhotoDmsId() != 0 && HRAppBasket.get().getLoggedUser() != null) {
      errorInfo err = new errorInfo();
      ZDms dms = new ZDms();
      dms.get(getPhotoDmsId(), HRAppBasket.get().getLoggedUser().getUserId(), false, err);
      if (err.isAllOk()) {
        dms.markToDownload(null, false);
        photo = dms;
      }
    }
    return photo;
  }

  /** The photo bytes once downloaded, else null. */
  public byte[] getCarPhoto() {
    ZDms dms = getCarPhotoDms();
    File f = dms != null ? dms.getDocumentFile() : null;
    if (photoBytes == null && f != null) {
      try {
        photoBytes = FileUtils.readFileToByteArray(f);
      } catch (IOException e) {
        return null;
      }
    }
    return photoBytes;
  }
}
