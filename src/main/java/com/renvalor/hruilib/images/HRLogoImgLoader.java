package com.renvalor.hruilib.images;

/**
 * Loads the company logo (HRPrefsContext.getLogoImgLoaderItem) into image views.
 */
public class HRLogoImgLoader extends AbsImgLoader {

  private static final HRLogoImgLoader instance = new HRLogoImgLoader();

  private HRLogoImgLoader() {
  }

  public static HRLogoImgLoader get() {
    return instance;
  }
}
