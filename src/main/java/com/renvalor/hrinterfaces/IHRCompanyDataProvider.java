package com.renvalor.hrinterfaces;

import android.content.Context;

import com.renvalor.zinterfaces.dms.IZDms;

/** Invoice identity of the user's company, shown with its QR code (e.g. for e-invoices). */
public interface IHRCompanyDataProvider {
  IZDms getQrPhotoDms();
  String getVatNumber();
  String getCompanyDesc();
  String getCountryDescription();
  String getCityDescription();
  String getCityOrCountryDescription(Context context);
  String getAddrLocation();
  String getFiscalCode();
  String getAddrStreetNr();
  String getAddrZipCode();
  String getSdiCode();
  String getSdiPec();
}
