package com.renvalor.hrinterfaces;

/** A token (NFC tag or QR code) that stands for a set of values, e.g. the entities of a stamp. */
public interface IHRIdTag {

  enum TokenType {
    NFC("N"), QRCode("Q");

    private final String hr_code;

    TokenType(String hrCode) { hr_code = hrCode; }

    public String getHRcode() { return hr_code; }
  }
}
