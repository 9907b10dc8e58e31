/*
 * Maps employees' credit card transactions for display and linking. doList runs one query per
 * employee over a date range and stores the shared module config on each row. Unless only values
 * are wanted, resolve then looks up the card, the document type and the DMS document through that
 * config. linked_type drives the status text, colors, link permissions and linked object, and the
 * config supplies currencies.
 */
package com.renvalor.hrobjects.HTR;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrinterfaces.HTR.IHRCompanyDocumentTypeHTR;
import com.renvalor.hrinterfaces.HTR.IHRCreditCardHTR;
import com.renvalor.hrinterfaces.HTR.IHTRCreditCardTrans;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRLinkedTransactionObject;
import com.renvalor.hrinterfaces.IHRCurrency;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HRTableDao;
import com.renvalor.hrobjects.R;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.zinterfaces.dms.IZDms;
import com.renvalor.zobjects.dms.ZDms;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A company credit card transaction of an employee, as sent by the card issuer. linked_type tells
 * what it is justified by: 0 nothing yet, 1 a travel, 2 an expense report (linked_id).
 */
public class HTRCreditCardTrans extends HRTableDao implements IHTRCreditCardTrans {
  /**
   * Indexes follow this list: 5 ref_date, 9 currency_id, 11 domestic_currency_id, 14
   * document_type_id, 15 dms_id, 16 linked_type, 17 linked_id, 18 may_link_travel, 19
   * may_link_expense.
   */
  static final Table T = new Table("htr_credit_card_trans", 3, 0, "ref_date desc",
      "company_id", "", "credit_card_id", "", "transaction_id", "", "emp_company_id", "", "emp_id", "",
      "ref_date", HRDate.zero(), "acc_date", HRDate.zero(), "description", "", "amount", 0d, "currency_id", "",
      "domestic_amount", 0d, "domestic_currency_id", "", "location", "", "notes", "", "document_type_id", "",
      "dms_id", 0, "linked_type", 0, "linked_id", "", "may_link_travel", false, "may_link_expense", false);

  /** The travel or expense report a transaction is linked to. */
  public static final class LinkedDocument implements IHTRLinkedTransactionObject {
    /**
     * True for linked_type 1; any other non-zero linked type gives false.
     */
    public final boolean travel;
    public final String id;

    LinkedDocument(boolean travel, String id) {
      this.travel = travel;
      this.id = id;
    }
  }

  /**
   * Only doList sets this, before resolve; getCurrency and the domestic value string read it.
   */
  private HRModuleConfigHTR config;
  private IHRCreditCardHTR creditCard;
  private IHRCompanyDocumentTypeHTR documentType;
  /**
   * Stays null when dms_id is not positive, when no user is logged in, or when only values were
   * asked for.
   */
  private ZDms document;

  @Override protected Table table() { return T; }

  /**
   * The transactions of the employees in range; with valuesOnly the card, document type and DMS
   * document are not resolved.
   */
  public static List<IHTRCreditCardTrans> doList(Set<IHREmpIdent> emps, IHRDateRange range, HRModuleConfigHTR config,
      boolean valuesOnly, errorInfo err) {
    List<IHTRCreditCardTrans> res = new ArrayList<>();
    for (IHREmpIdent emp : emps) {
      DbIteratorContainer c = new DbIteratorContainer();
      // between includes both range ends. Rows come newest first within each employee, and
      // employees follow the set's iteration order.
      c.setQryString(T.select() + "where emp_company_id = ? and emp_id = ? and ref_date between ? and ? order by ref_date desc");
      c.getStmtIterate().setParameter(emp.getCompanyId(), 0).setParameter(emp.getEmpId(), 1)
          .setParameter(range.getStartDate(), 2).setParameter(range.getEndDate(), 3);
      HTRCreditCardTrans t;
      while ((t = (HTRCreditCardTrans) new HTRCreditCardTrans().iterateOnNew(c, err)) != null) {
        // Set even when valuesOnly is true, because the currency getters need the config.
        t.config = config;
        if (!valuesOnly) t.resolve(err);
        // On an error, the list built so far is returned, the current row is not added, and the
        // remaining employees are skipped.
        if (!err.isAllOk()) return res;
        res.add(t);
      }
    }
    return res;
  }

  private void resolve(errorInfo err) {
    IHREmpIdent emp = new HREmpIdent(str(3), str(4));
    // Passes the row's employee, its ref_date and the card key (company_id and credit_card_id) to
    // the config.
    creditCard = config.getCreditCard(emp, getRefDate(),
        HrHtrData.HTRCreditCardIdent.newBuilder().setCompanyId(str(0)).setCreditCardId(str(1)).build());
    // An empty document_type_id leaves documentType null without asking the config.
    documentType = str(14).isEmpty() ? null : config.getDocumentType(str(0), str(0), str(14));
    // Without a logged user there is no user id to fetch the document with, so it stays null.
    if (num(15) > 0 && config.getLoggedUser() != null) {
      document = new ZDms();
      document.get(num(15), config.getLoggedUser().getUserId(), false, err);
    }
  }

  @Override
  public HrHtrData.HTRCreditCardTransIdent getIdent() {
    return HrHtrData.HTRCreditCardTransIdent.newBuilder().setCompanyId(str(0)).setCreditCardId(str(1))
        .setTransactionId(str(2)).build();
  }

  @Override public int getColorRes() { return isLinked() ? R.color.htr_card_trans_linked : R.color.htr_card_trans_free; }
  @Override public int getOnColorRes() { return isLinked() ? R.color.htr_card_trans_on_linked : R.color.htr_card_trans_on_free; }
  @Override public String getDescription() { return str(7); }
  @Override public IHRCreditCardHTR getCreditCard() { return creditCard; }
  @Override public String getStatus(Context ctx) { return ctx.getString(getStatusDescriptionRes()); }

  @Override
  public int getStatusDescriptionRes() {
    // Maps linked_type 1 to the travel text and 2 to the expense text. Any other value gets the
    // to-justify text, so 3 reads as to justify even though isLinked is true.
    return num(16) == 1 ? R.string.htr_card_trans_linked_travel
        : num(16) == 2 ? R.string.htr_card_trans_linked_expense : R.string.htr_card_trans_to_justify;
  }

  @Override public IHRDate getRefDate() { return date(5); }
  @Override public IHRDate getAccDate() { return date(6); }
  @Override public boolean hasAccDate() { return !date(6).isZero(); }
  @Override public double getAmount() { return dbl(8); }
  @Override public double getDomesticAmount() { return dbl(10); }
  @Override public IHRCurrency getCurrency() { return config.getCurrencyWithDefault(str(9)); }

  @Override
  public String getDomesticFormattedValueWithSymbolOrId(Context ctx) {
    // Appends the currency id, not a symbol, of domestic_currency_id as resolved with the config's
    // default.
    return getDomesticFormattedValue() + " " + config.getCurrencyWithDefault(str(11)).getCurrencyId();
  }

  /**
   * Two decimals with grouping in the device locale; for example, 1234.5 gives 1,234.50 in an
   * English locale.
   */
  @Override public String getAmountFormattedValue() { return String.format(Locale.getDefault(), "%,.2f", getAmount()); }
  @Override public String getDomesticFormattedValue() { return String.format(Locale.getDefault(), "%,.2f", getDomesticAmount()); }
  /**
   * True only when domestic_currency_id is filled and differs from currency_id; equal or empty ids
   * give false.
   */
  @Override public boolean hasCurrencyConversionFields() { return !str(11).isEmpty() && !str(11).equals(str(9)); }
  @Override public boolean isLinked() { return num(16) != 0; }
  @Override public boolean mayLinkedToTravel() { return !isLinked() && flag(18); }
  @Override public boolean mayLinkedToExpense() { return !isLinked() && flag(19); }
  /**
   * Creates a new object on each call, and returns null when linked_type is 0.
   */
  @Override public IHTRLinkedTransactionObject getLinkedObject() { return isLinked() ? new LinkedDocument(num(16) == 1, str(17)) : null; }
  @Override public String getLocation() { return str(12); }
  @Override public boolean hasLocation() { return !str(12).isEmpty(); }
  @Override public String getNotes() { return str(13); }
  @Override public IHRCompanyDocumentTypeHTR getDocumentType() { return documentType; }
  @Override public IZDms getDmsDocument() { return document; }
}
