/*
 * Orders credit card transactions by reference date, latest first, then by description ignoring
 * case; the dates are compared with the arguments swapped to reverse the order.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.hrinterfaces.HTR.IHTRCreditCardTrans;

import java.util.Comparator;

/** Newest transactions first; same day by description. */
public class HTRCreditCardTransComparator implements Comparator<IHTRCreditCardTrans> {
  @Override
  public int compare(IHTRCreditCardTrans t1, IHTRCreditCardTrans t2) {
    int res = t2.getRefDate().compareTo(t1.getRefDate());
    return res != 0 ? res : t1.getDescription().compareToIgnoreCase(t2.getDescription());
  }
}
