/*
 * Caches one logged user's travel and expense configuration and answers lookups against it.
 * loadConfig fills the maps in a fixed order: the user configuration and invoice address, the
 * logged subject's employees, the set of their companies, catalogs per company, lists per
 * employee, and finally all currencies. invalidate sets the maps back to null. The get and list
 * methods read only these maps, so loadConfig must have run first; the doList and doGet methods
 * query storage again at call time and report through errorInfo. Subclasses supply the module
 * code, entity-manager sections, workflow process id and selection tag that shape those queries.
 */
package com.renvalor.hrobjects.HTR;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.attachments.AttachmentHandlerManager;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.GTL.IHRTimesheet;
import com.renvalor.hrinterfaces.HTR.IHRCarModelHTR;
import com.renvalor.hrinterfaces.HTR.IHRCarTypeHTR;
import com.renvalor.hrinterfaces.HTR.IHRCompanyAdvanceSupplyModeHTR;
import com.renvalor.hrinterfaces.HTR.IHRCompanyDocumentTypeHTR;
import com.renvalor.hrinterfaces.HTR.IHRCompanyFinancialTransactionTypeHTR;
import com.renvalor.hrinterfaces.HTR.IHRCompanyTravelServiceHTR;
import com.renvalor.hrinterfaces.HTR.IHRContractualTreatmentHTR;
import com.renvalor.hrinterfaces.HTR.IHRCreditCardHTR;
import com.renvalor.hrinterfaces.HTR.IHRExpenseTypeHTR;
import com.renvalor.hrinterfaces.HTR.IHRPaymentTypeHTR;
import com.renvalor.hrinterfaces.HTR.IHRReasonHTR;
import com.renvalor.hrinterfaces.HTR.IHRRefundTypeHTR;
import com.renvalor.hrinterfaces.HTR.IHRSuppliersHTR;
import com.renvalor.hrinterfaces.HTR.IHRVatRateHTR;
import com.renvalor.hrinterfaces.HTR.IHTRCreditCardTrans;
import com.renvalor.hrinterfaces.HTR.IHTREmployeeTravelAssignedCar;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRExpenseTypeIdentWrapper;
import com.renvalor.hrinterfaces.IHRCompanyDataProvider;
import com.renvalor.hrinterfaces.IHRCurrency;
import com.renvalor.hrinterfaces.IHRCustomerOffice;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHREntitiesTuple;
import com.renvalor.hrinterfaces.IHREntityIdent;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrinterfaces.enums.HRvalues;
import com.renvalor.hrobjects.GTL.HREntitiesMgr;
import com.renvalor.hrobjects.GTL.HREntity;
import com.renvalor.hrobjects.GTL.HREntityIdent;
import com.renvalor.hrobjects.HRCity;
import com.renvalor.hrobjects.HRCompanyCurrency;
import com.renvalor.hrobjects.HRCountry;
import com.renvalor.hrobjects.HRCountryCityHelper;
import com.renvalor.hrobjects.HRCurrency;
import com.renvalor.hrobjects.HRCustomerOffice;
import com.renvalor.hrobjects.HREmployee;
import com.renvalor.hrobjects.HREmployeeHistory;
import com.renvalor.hrobjects.HRModuleConfig;
import com.renvalor.hrobjects.HTR.workobjects.HREntitiesTupleHTR;
import com.renvalor.hrobjects.HTR.workobjects.HTRCreditCardTransComparator;
import com.renvalor.hrobjects.HTR.workobjects.IHTRAccountingReferenceContainer;
import com.renvalor.hrobjects.IHRModuleEntitiesProvider;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.zinterfaces.dms.IZDms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Abstract base for the module configurations of this family; it keeps both company-level and
 * employee-level caches, keyed by company id or by employee ident.
 */
public abstract class HRModuleConfigHTR extends HRModuleConfig implements IHRCompanyDataProvider,
        IHRModuleEntitiesProvider {
    /**
     * Module codes this configuration family handles.
     */
    public static final String[] MANAGED_MODULES_CODES = {"EXPENSE", "TRAVEL", "PAYIMP"};

    /**
     * Display format passed to every entity listing made by doListAllowedEntities.
     */
    public static final IHRTimesheet.EntityViewFormat ENTITY_VIEW_FORMAT = IHRTimesheet.EntityViewFormat.Desc;

    /**
     * Fixed set of request statuses; getKnownRequestStatuses returns this same static array, so a
     * caller that writes into it changes it for all instances.
     */
    private static final IHRRequest.RequestStatus[] KNOWN_REQUEST_STATUSES = { IHRRequest.RequestStatus.LocalDraft,
            IHRRequest.RequestStatus.ServerDraft, IHRRequest.RequestStatus.Pending,
            IHRRequest.RequestStatus.Approved, IHRRequest.RequestStatus.Rejected,
            IHRRequest.RequestStatus.Canceled, IHRRequest.RequestStatus.ServerLocked };

    /**
     * Drops the cached configuration so that the next loadConfig rebuilds it; until then the
     * lookup methods that dereference these maps directly would fail on the null fields.
     */
    @Override
    public void invalidate() {
        user_config = null;
        employees = null;
        companies = null;
        company_configs = null;
        company_currencies = null;
        company_banned_currencies = null;
        company_document_types = null;
        company_vat_rates = null;
        company_travel_services = null;
        company_financial_transaction_types = null;
        company_advance_supply_modes = null;
        company_car_types = null;
        company_car_models = null;
        company_refund_types = null;
        company_biohazard_levels = null;
        company_entities_managers = null;
        employee_expense_types = null;
        employee_payment_types = null;
        employee_histories_htr = null;
        employee_histories = null;
        employee_credit_cards = null;
        employee_travel_assigned_car = null;
        currencies = null;
        user_config_invoice_country = null;
        user_config_invoice_city = null;
        employee_histories_acc_ref_default = null;
    }

    /**
     * Code used by getModule to find this module in the application model.
     */
    abstract public String getModuleCode();

    /**
     * Date range that a subclass downloads its data for.
     */
    public abstract IHRDateRange getDownloadRange();

    /**
     * Section names for which loadConfig builds one entities manager per company; getEntitiesMgr
     * later looks them up by company and section.
     */
    abstract protected String[] getEntitiesManagerSections();

    /**
     * Flag passed through to HRReasonHTR.doList by doListAllowedReasons and doGetDefaultReasonHTR.
     */
    protected abstract Boolean getReasonAllowTravelOnlyExpense();

    /**
     * Workflow module used in reason queries; subclasses may override the travel default.
     */
    protected IHRRequest.WorkflowModule getWorkflowModule() {
        return IHRRequest.WorkflowModule.WF_Travel;
    }

    abstract protected boolean isApprover();

    abstract protected String getWorkflowProcessId();

    /**
     * Tag derived from the employee history valid at the queried date, passed to reason queries to
     * filter reasons.
     */
    abstract protected String getSelectionTag(HREmployeeHistoryHTR history);

    /**
     * Configuration row of the logged user, loaded by user id; the invoice getters at the end of
     * the class read from it.
     */
    HRUserConfigHTR user_config;
    /**
     * Employees of the logged subject keyed by employee ident; its key set drives both the company
     * set and the per-employee loads.
     */
    Map<IHREmpIdent, HREmployee> employees;
    /**
     * Distinct company ids of the loaded employees; two employees of the same company give a
     * single entry.
     */
    HashSet<String> companies;
    /**
     * Company configuration per company id; a company whose configuration row is missing has no
     * entry here or in any other company map.
     */
    Map<String, HRCompanyConfigHTR> company_configs;
    Map<String, List<HRCompanyCurrency>> company_currencies;
    /**
     * Banned currency ids per company, used by listCurrencies and isBannedCurrency.
     */
    Map<String, HashSet<String>> company_banned_currencies;
    Map<String, List<HRCompanyDocumentTypeHTR>> company_document_types;
    Map<String, List<HRVatRateHTR>> company_vat_rates;
    Map<String, List<HRCompanyTravelServiceHTR>> company_travel_services;
    Map<String, List<HRContractualTreatmentHTR>> company_contractual_treatments;
    Map<String, List<HRCompanyFinancialTransactionTypeHTR>> company_financial_transaction_types;
    Map<String, List<HRCompanyAdvanceSupplyModeHTR>>  company_advance_supply_modes;
    Map<String, List<HRCarTypeHTR>> company_car_types;
    Map<String, List<HRCarModelHTR>> company_car_models;
    Map<String, List<HRRefundTypeHTR>> company_refund_types;
    Map<String, List<HTRBiohazardTravelLevel>> company_biohazard_levels;
    /**
     * Entities managers per company, then per section name from getEntitiesManagerSections.
     */
    Map<String, Map<String, HREntitiesMgr>> company_entities_managers;
    Map<IHREmpIdent, List<HRExpenseTypeHTR>> employee_expense_types;
    Map<IHREmpIdent, List<HRPaymentTypeHTR>> employee_payment_types;
    Map<IHREmpIdent, List<HREmployeeHistoryHTR>> employee_histories_htr;
    Map<IHREmpIdent, List<HREmployeeHistory>> employee_histories;
    Map<IHREmpIdent, List<HRCreditCardHTR>> employee_credit_cards;
    Map<IHREmpIdent, List<HTREmployeeTravelAssignedCar>> employee_travel_assigned_car;
    /**
     * Accounting-reference defaults per employee, loaded only for history row number 1.
     */
    Map<IHREmpIdent, List<HTREmployeeHistoryAccRefDefault>> employee_histories_acc_ref_default;
    /**
     * All currencies keyed by currency id, independent of company.
     */
    Map<String, HRCurrency> currencies;
    HRCountry user_config_invoice_country;
    HRCity user_config_invoice_city;

    /**
     * Builds all caches from storage. The method stops at the first error, leaving the maps loaded
     * so far in place and the rest at their previous value. Without a logged subject only the user
     * configuration is loaded.
     */
    @Override
    protected void loadConfig(errorInfo info) {
        // The user configuration comes first; if its row is missing an error is pushed and nothing
        // else is loaded.
        user_config = new HRUserConfigHTR();
        user_config.setUserId(logged_user.getUserId());
        boolean found = user_config.getByPrimaryKey(info);
        if (!info.isAllOk()) {
            return;
        }
        if (!found) {
            PushUserConfigurationNotFoundError(info);
            return;
        }
        // Everything below is keyed on the logged subject, so without one the employee and company
        // maps stay unloaded.
        if (logged_subject==null)
            return;
        // Country / city
        HRCountry country = new HRCountry();
        country.setCountryId(user_config.getInvoiceAddrCountryId());
        found = country.getByPrimaryKey(info);
        if (info.isAllOk() && found) {
            user_config_invoice_country = country;
            HRCity city = new HRCity();
            city.setCountryId(country.getCountryId());
            city.setCityId(user_config.getInvoiceAddrCityId());
            found = city.getByPrimaryKey(info);
            if (info.isAllOk() && found) {
                user_config_invoice_city = city;
            }
        }
        if (!info.isAllOk()) return;
        // Runs the QR image check on the user configuration before any employee data is read; an
        // error here stops the load.
        user_config.doCheckQrImage(info);
        if (!info.isAllOk()) return;

        //load current user employees
        employees = new HashMap<>();
        HREmployee empToAdd;
        List<HREmployee> employeeList =HREmployee.listBySubject(logged_subject.getSbjIdent(),null,info);
        if (!info.isAllOk()) return;
        for (HREmployee emp:employeeList) {
            empToAdd = emp;
            employees.put(empToAdd.getHREmpIdent(), empToAdd);
        }

        //load company configuration and related entities
        companies = new HashSet<>();
        for (IHREmpIdent empIdent:employees.keySet())
            companies.add(empIdent.getCompanyId());
        company_configs = new HashMap<>();
        company_currencies = new HashMap<>();
        company_banned_currencies = new HashMap<>();
        company_document_types = new HashMap<>();
        company_vat_rates = new HashMap<>();
        company_travel_services = new HashMap<>();
        company_contractual_treatments = new HashMap<>();
        company_financial_transaction_types = new HashMap<>();
        company_advance_supply_modes = new HashMap<>();
        company_car_types = new HashMap<>();
        company_car_models = new HashMap<>();
        company_refund_types = new HashMap<>();
        company_entities_managers = new HashMap<>();
        company_biohazard_levels = new HashMap<>();
        // For each company the configuration row is read first; when it is absent the company is
        // skipped with `continue`, so its catalogs are never read and the lookups below return
        // null or empty lists for it.
        for (String companyId:companies) {
            HRCompanyConfigHTR company_config = new HRCompanyConfigHTR();
            company_config.emptyValues();
            company_config.setCompanyId(companyId);
            boolean configFound = company_config.getByPrimaryKey(info);
            if (!info.isAllOk()) return;
            if (!configFound) continue;
            company_configs.put(companyId, company_config);
            {
                // Each block follows the same pattern: a seed object with emptyValues and the
                // company key set is passed to iterateOnNew, which returns the next matching row
                // as a new object or null at the end, and the loop keeps the returned objects.
                List<HRCompanyCurrency> currencies = new ArrayList<>();
                HRCompanyCurrency companyCurrency = new HRCompanyCurrency();
                companyCurrency.emptyValues();
                companyCurrency.setCompanyId(companyId);
                // Currency rows are read in storage order; getDomesticCurrencyId later returns the
                // first row whose validity range contains the date.
                while ((companyCurrency = (HRCompanyCurrency) companyCurrency.iterateOnNew(info)) != null) {
                    if (!info.isAllOk()) return;
                    currencies.add(companyCurrency);
                }
                if (!info.isAllOk()) return;
                company_currencies.put(companyId, currencies);
            }
            {
                // Only the currency ids are kept, in a set, since the banned rows are used just
                // for membership tests.
                HashSet<String> banned_currencies = new HashSet<>();
                HRCompanyBannedCurrencyHTR companyBannedCurrency = new HRCompanyBannedCurrencyHTR();
                companyBannedCurrency.emptyValues();
                companyBannedCurrency.setCompanyId(companyId);
                while ((companyBannedCurrency = (HRCompanyBannedCurrencyHTR) companyBannedCurrency.iterateOnNew(info)) != null) {
                    if (!info.isAllOk()) return;
                    banned_currencies.add(companyBannedCurrency.getCurrencyId());
                }
                if (!info.isAllOk()) return;
                company_banned_currencies.put(companyId, banned_currencies);
            }
            {
                List<HRCompanyDocumentTypeHTR> document_types = new ArrayList<>();
                HRCompanyDocumentTypeHTR documentType = new HRCompanyDocumentTypeHTR();
                documentType.emptyValues();
                documentType.setCompanyId(companyId);
                // In this block and the catalog blocks after it, an error breaks the loop and the
                // list read so far is still stored; the error is then seen by the check after the
                // company loop, or earlier by the explicit return in some blocks.
                while ((documentType = (HRCompanyDocumentTypeHTR) documentType.iterateOnNew(info)) != null) {
                    if (!info.isAllOk()) break;
                    document_types.add(documentType);
                }
                company_document_types.put(companyId, document_types);
            }
            {
                // VAT rates come from a static list method instead of the iterate pattern; an
                // error ends the load at once.
                List<HRVatRateHTR> vatRates = HRVatRateHTR.doList(companyId, info);
                if (!info.isAllOk()) return;
                company_vat_rates.put(companyId, vatRates);
            }
            {
                List<HRCompanyTravelServiceHTR> travelServices = new ArrayList<>();
                HRCompanyTravelServiceHTR companyTravelService = new HRCompanyTravelServiceHTR();
                companyTravelService.emptyValues();
                companyTravelService.setCompanyId(companyId);
                while ((companyTravelService = (HRCompanyTravelServiceHTR) companyTravelService.iterateOnNew(info)) != null) {
                    if (!info.isAllOk()) break;
                    travelServices.add(companyTravelService);
                }
                company_travel_services.put(companyId, travelServices);
                if (!info.isAllOk()) return;
            }
            {
                List<HRContractualTreatmentHTR> contractualTreatments = new ArrayList<>();
                HRContractualTreatmentHTR contractualTreatment = new HRContractualTreatmentHTR();
                contractualTreatment.emptyValues();
                contractualTreatment.setCompanyId(companyId);
                while ((contractualTreatment = (HRContractualTreatmentHTR) contractualTreatment.iterateOnNew(info)) != null) {
                    if (!info.isAllOk()) break;
                    contractualTreatments.add(contractualTreatment);
                }
                company_contractual_treatments.put(companyId, contractualTreatments);
                if (!info.isAllOk()) return;
            }
            {
                List<HRCompanyFinancialTransactionTypeHTR> financialTransactionTypes = new ArrayList<>();
                HRCompanyFinancialTransactionTypeHTR financialTransactionType =
                        new HRCompanyFinancialTransactionTypeHTR();
                financialTransactionType.emptyValues();
                financialTransactionType.setCompanyId(companyId);
                while ((financialTransactionType =
                        (HRCompanyFinancialTransactionTypeHTR) financialTransactionType.iterateOnNew(info)) != null) {
                    if (!info.isAllOk()) break;
                    financialTransactionTypes.add(financialTransactionType);
                }
                company_financial_transaction_types.put(companyId, financialTransactionTypes);
            }
            {
                List<HRCompanyAdvanceSupplyModeHTR> advancedSupplyModes = new ArrayList<>();
                HRCompanyAdvanceSupplyModeHTR advancedSupplyMode =
                            new HRCompanyAdvanceSupplyModeHTR();
                advancedSupplyMode.emptyValues();
                advancedSupplyMode.setCompanyId(companyId);
                while ((advancedSupplyMode =
                        (HRCompanyAdvanceSupplyModeHTR) advancedSupplyMode.iterateOnNew(info)) != null) {
                    if (!info.isAllOk()) break;
                    advancedSupplyModes.add(advancedSupplyMode);
                }
                company_advance_supply_modes.put(companyId, advancedSupplyModes);
            }
            {
                List<HRCarTypeHTR> carTypes = new ArrayList<>();
                HRCarTypeHTR carType = new HRCarTypeHTR();
                carType.emptyValues();
                carType.setCompanyId(companyId);
                while ((carType = (HRCarTypeHTR) carType.iterateOnNew(info)) != null) {
                    if (!info.isAllOk()) break;
                    carTypes.add(carType);
                }
                company_car_types.put(companyId, carTypes);
            }
            {
                List<HRCarModelHTR> carModels = new ArrayList<>();
                HRCarModelHTR carModel = new HRCarModelHTR();
                carModel.emptyValues();
                carModel.setCompanyId(companyId);
                while ((carModel = (HRCarModelHTR) carModel.iterateOnNew(info)) != null) {
                    if (!info.isAllOk()) break;
                    carModels.add(carModel);
                }
                company_car_models.put(companyId, carModels);
            }
            {
                List<HRRefundTypeHTR> refundTypes = new ArrayList<>();
                HRRefundTypeHTR refundType = new HRRefundTypeHTR();
                refundType.emptyValues();
                refundType.setCompanyId(companyId);
                while ((refundType = (HRRefundTypeHTR) refundType.iterateOnNew(info)) != null) {
                    if (!info.isAllOk()) break;
                    refundTypes.add(refundType);
                }
                company_refund_types.put(companyId, refundTypes);
            }
            {
                List<HTRBiohazardTravelLevel> levels = new ArrayList<>();
                HTRBiohazardTravelLevel level = new HTRBiohazardTravelLevel();
                level.emptyValues();
                level.setCompanyId(companyId);
                while ((level = (HTRBiohazardTravelLevel) level.iterateOnNew(info)) != null) {
                    if (!info.isAllOk()) break;
                    levels.add(level);
                }
                company_biohazard_levels.put(companyId, levels);
            }
            // Entity managers
            {
                // One manager per configured section is built and configured for this company; an
                // error stops the section loop and leaves the managers built so far.
                for (String section:getEntitiesManagerSections()) {
                    HREntitiesMgr entitiesMgr = new HREntitiesMgr(module, section);
                    entitiesMgr.configure(companyId, info);
                    if (!info.isAllOk()) break;
                    // The inner map for the company is created lazily on the first section, so a
                    // company with no sections has no entry and getEntitiesMgr returns null for
                    // it.
                    Map<String, HREntitiesMgr> companyEntitiesMgrs = company_entities_managers.get(companyId);
                    if (companyEntitiesMgrs == null) {
                        companyEntitiesMgrs = new HashMap<>();
                        company_entities_managers.put(companyId, companyEntitiesMgrs);
                    }
                    companyEntitiesMgrs.put(section, entitiesMgr);
                }
            }
        }
        // Checks for an error left by any company block that only broke out of its loop.
        if (!info.isAllOk()) return;
        // load employee information
        employee_histories_htr = new HashMap<>();
        employee_histories = new HashMap<>();
        employee_credit_cards = new HashMap<>();
        employee_expense_types = new HashMap<>();
        employee_payment_types = new HashMap<>();
        employee_travel_assigned_car = new HashMap<>();
        employee_histories_acc_ref_default = new HashMap<>();
        // Per-employee loads use the company id and employee id of the ident as keys; as with the
        // catalogs, the iterate loops store partial lists on error while the static doList calls
        // return at once.
        for (IHREmpIdent empIdent:employees.keySet()) {
            List<HREmployeeHistoryHTR> employeeHistoriesHR = new ArrayList<>();
            HREmployeeHistoryHTR employeeHistoryHR = new HREmployeeHistoryHTR();
            employeeHistoryHR.emptyValues();
            employeeHistoryHR.setCompanyId(empIdent.getCompanyId());
            employeeHistoryHR.setEmployeeId(empIdent.getEmpId());
            while ((employeeHistoryHR = (HREmployeeHistoryHTR) employeeHistoryHR.iterateOnNew(info)) != null) {
                if (!info.isAllOk()) break;
                employeeHistoriesHR.add(employeeHistoryHR);
            }
            employee_histories_htr.put(empIdent, employeeHistoriesHR);
            List<HREmployeeHistory> histories = new ArrayList<>();
            HREmployeeHistory employeeHistory = new HREmployeeHistory();
            employeeHistory.emptyValues();
            employeeHistory.setCompanyId(empIdent.getCompanyId());
            employeeHistory.setEmployeeId(empIdent.getEmpId());
            while ((employeeHistory = (HREmployeeHistory) employeeHistory.iterateOnNew(info)) != null) {
                if (!info.isAllOk()) break;
                histories.add(employeeHistory);
            }
            employee_histories.put(empIdent, histories);
            List<HRCreditCardHTR> creditCards = HRCreditCardHTR.doList(empIdent, info);
            if (!info.isAllOk()) return;
            employee_credit_cards.put(empIdent, creditCards);
            List<HRExpenseTypeHTR> expenseTypes = HRExpenseTypeHTR.doList(empIdent, info);
            if (!info.isAllOk()) return;
            employee_expense_types.put(empIdent, expenseTypes);
            List<HRPaymentTypeHTR> paymentTypes = HRPaymentTypeHTR.doList(empIdent, info);
            if (!info.isAllOk()) return;
            employee_payment_types.put(empIdent, paymentTypes);
            List<HTREmployeeTravelAssignedCar> assignedCars = new ArrayList<>();
            HTREmployeeTravelAssignedCar assignedCar = new HTREmployeeTravelAssignedCar();
            assignedCar.emptyValues();
            assignedCar.setCompanyId(empIdent.getCompanyId());
            assignedCar.setEmployeeId(empIdent.getEmpId());
            while ((assignedCar = (HTREmployeeTravelAssignedCar) assignedCar.iterateOnNew(info)) != null) {
                if (!info.isAllOk()) break;
                assignedCars.add(assignedCar);
            }
            employee_travel_assigned_car.put(empIdent, assignedCars);
            List<HTREmployeeHistoryAccRefDefault> accRefDefaultList = new ArrayList<>();
            HTREmployeeHistoryAccRefDefault accRefDefault = new HTREmployeeHistoryAccRefDefault();
            accRefDefault.emptyValues();
            accRefDefault.setCompanyId(empIdent.getCompanyId());
            accRefDefault.setEmployeeId(empIdent.getEmpId());
            // Accounting-reference defaults are restricted to history row 1, so defaults attached
            // to other history rows are never cached.
            accRefDefault.setHistoryRowNr(1);
            while ((accRefDefault = (HTREmployeeHistoryAccRefDefault) accRefDefault.iterateOnNew(info)) != null) {
                if (!info.isAllOk()) break;
                accRefDefaultList.add(accRefDefault);
            }
            employee_histories_acc_ref_default.put(empIdent, accRefDefaultList);
        }
        if (!info.isAllOk()) return;
        // Load all currencies
        List<HRCurrency> allCurrencies = HRCurrency.getAllCurrencies(info);
        if (!info.isAllOk()) return;
        currencies = new HashMap<>();
        for (HRCurrency currency:allCurrencies)
            currencies.put(currency.getCurrencyId(), currency);
    }

    /**
     * Returns the flag stored in the user configuration and leaves info untouched; it dereferences
     * user_config, so loadConfig must have loaded it.
     */
    @Override
    public boolean checkValidUserConfig(errorInfo info)
    {
        return user_config.getWorkIsConfigured();
    }

    public IHRRequest.RequestStatus[] getKnownRequestStatuses() {
        return KNOWN_REQUEST_STATUSES;
    }

    public HRUserConfigHTR getUserConfig() {
        return user_config;
    }

    /**
     * Returns null for a null id or for a company whose configuration was not found during
     * loadConfig.
     */
    public HRCompanyConfigHTR getCompanyConfig(String companyId) {
        return companyId != null && company_configs.containsKey(companyId)
                ? company_configs.get(companyId) : null;
    }

    /**
     * Falls back to a new empty set, so callers can test membership without a null check; an
     * unknown or null company therefore has no banned currencies.
     */
    private HashSet<String> getCompanyBannedCurrencies(String companyId) {
        return companyId != null && company_banned_currencies.containsKey(companyId)
                ? company_banned_currencies.get(companyId) : new HashSet<String>();
    }


    public Set<IHREmpIdent> getEmpIdents() {
        return employees.keySet();
    }

    /**
     * Chooses among all loaded employees through HREmployee.getValidEmployee, which decides which
     * one is valid on the date.
     */
    public HREmployee getEmployee(IHRDate date) {
        return HREmployee.getValidEmployee(employees.values(), date);
    }

    public HREmployee getEmployee(IHREmpIdent empIdent) {
        return employees.get(empIdent);
    }

    /**
     * Linear scan returning the first history whose validity range contains the date; null for a
     * null ident, an unknown employee or a date outside all ranges.
     */
    public HREmployeeHistoryHTR getEmployeeHistoryHTR(IHREmpIdent empIdent, IHRDate date) {
        if (empIdent != null) {
            List<HREmployeeHistoryHTR> employeeHistoriesHTR = employee_histories_htr.get(empIdent);
            if (employeeHistoriesHTR != null) {
                for (HREmployeeHistoryHTR employeeHistoryHR:employeeHistoriesHTR) {
                    if (employeeHistoryHR.getValidRange().containsDate(date))
                        return employeeHistoryHR;
                }
            }
        }
        return null;
    }

    /**
     * Same first-match scan as getEmployeeHistoryHTR, over the general employee histories.
     */
    public HREmployeeHistory getEmployeeHistory(IHREmpIdent empIdent, IHRDate date) {
        if (empIdent != null) {
            List<HREmployeeHistory> employeeHistories = employee_histories.get(empIdent);
            if (employeeHistories != null) {
                for (HREmployeeHistory employeeHistory:employeeHistories) {
                    if (employeeHistory.getValidRange().containsDate(date)) {
                        return employeeHistory;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the currency of the first company-currency row valid on the date, in storage order;
     * null when the company has no rows or none covers the date.
     */
    public String getDomesticCurrencyId(String companyId, IHRDate date) {
        HRCompanyCurrency valid_company_currency = null;
        List<HRCompanyCurrency> companyCurrencies = null;
        if (company_currencies.containsKey(companyId)) {
            companyCurrencies = company_currencies.get(companyId);
        }
        if (companyCurrencies != null) {
            for (HRCompanyCurrency companyCurrency : companyCurrencies) {
                if (companyCurrency.getValidRange().containsDate(date)) {
                    valid_company_currency = companyCurrency;
                    break;
                }
            }
        }
        return valid_company_currency != null ? valid_company_currency.getCurrencyId() : null;
    }

    /**
     * Same lookup, but "EUR" is returned when no valid row exists, so the caller always gets a
     * currency id.
     */
    public String getDomesticCurrencyIdWithDefault(String companyId, IHRDate date) {
        String currencyId = getDomesticCurrencyId(companyId, date);
        return currencyId == null ? "EUR" : currencyId;
    }

    /**
     * The list is chosen by the item's company, then the entry must match the introducer company
     * id and the type id; null when either does not match.
     */
    public HRCompanyDocumentTypeHTR getDocumentType(
            String itemCompanyId, String introducerCompanyId, String documentTypeId)
    {
        List<HRCompanyDocumentTypeHTR> companyDocumentTypes = company_document_types.get(itemCompanyId);
        if (companyDocumentTypes != null) {
            for (HRCompanyDocumentTypeHTR companyDocumentType:companyDocumentTypes) {
                if (companyDocumentType.getCompanyId().equals(introducerCompanyId) &&
                        companyDocumentType.getTypeId().equals(documentTypeId))
                    return companyDocumentType;
            }
        }
        return null;
    }

    /**
     * Returns a new list, so callers may change it without touching the cache; an unknown company
     * gives an empty list.
     */
    public List<IHRCompanyDocumentTypeHTR> listDocumentTypes(String companyId) {
        List<IHRCompanyDocumentTypeHTR> documentTypes = new ArrayList<>();
        List<HRCompanyDocumentTypeHTR> companyDocumentTypes = company_document_types.get(companyId);
        if (companyDocumentTypes != null)
            documentTypes.addAll(companyDocumentTypes);
        return documentTypes;
    }

    /**
     * Reads suppliers from storage on every call and loads each one's country before adding it. On
     * error the suppliers gathered so far are returned, so callers must check info to tell a
     * partial result from a complete one.
     */
    public List<IHRSuppliersHTR> doListSuppliers(String companyId, errorInfo info) {
        List<IHRSuppliersHTR> suppliers = new ArrayList<>();
        HRSupplierHTR supplier = new HRSupplierHTR();
        supplier.setCompanyId(companyId);
        while ((supplier = (HRSupplierHTR)supplier.iterateOnNew(info)) != null) {
            if(!info.isAllOk())
                return suppliers;
            supplier.getCountryDao(info);
            if (!info.isAllOk())
                return suppliers;
            suppliers.add(supplier);
        }
        return suppliers;
    }

    /**
     * Delegates to HRCustomerOffice.listHTR, which queries storage for the company at the given
     * date.
     */
    public List<IHRCustomerOffice> doListCustomerOffices(String companyId, IHRDate date, errorInfo info) {
        return HRCustomerOffice.listHTR(companyId, date, info);
    }

    /**
     * Lists every cached currency, optionally dropping the company's banned ones, sorted by
     * currency id. For a null or unknown company the banned set is empty, so
     * onlyNonBannedCurrencies removes nothing.
     */
    public List<IHRCurrency> listCurrencies(
            String itemCompanyId,
            boolean onlyNonBannedCurrencies) {
        List<IHRCurrency> currenciesToReturn = new ArrayList<>();
        HashSet<String> bannedCurrencies = getCompanyBannedCurrencies(itemCompanyId);
        for (IHRCurrency currency:currencies.values()) {
            if (onlyNonBannedCurrencies && bannedCurrencies.contains(currency.getCurrencyId()))
                continue;
            currenciesToReturn.add(currency);
        }
        // Sorting by id makes the order independent of HashMap iteration order; for example "CHF"
        // comes before "EUR" and "USD".
        Collections.sort(currenciesToReturn, new Comparator<IHRCurrency>() {
            @Override
            public int compare(IHRCurrency c1, IHRCurrency c2) {
                return c1.getCurrencyId().compareTo(c2.getCurrencyId());
            }});
        return currenciesToReturn;
    }

    /**
     * Matches on both the company id and the type id of the proto ident; returns null when the
     * employee has no payment types or none matches.
     */
    public HRPaymentTypeHTR getPaymentType(IHREmpIdent empIdent, HrHtrData.HTRPaymentTypeIdent paymentTypeIdent) {
        List<HRPaymentTypeHTR> paymentTypes = employee_payment_types.get(empIdent);
        if (paymentTypes != null) {
            for (HRPaymentTypeHTR paymentType:paymentTypes) {
                if (paymentType.getCompanyId().equals(paymentTypeIdent.getCompanyId()) &&
                        paymentType.getPaymentTypeId().equals(paymentTypeIdent.getTypeId()))
                    return paymentType;
            }
        }
        return null;
    }

    /**
     * Only payment types whose isAllowed is true are returned, in cache order.
     */
    public List<IHRPaymentTypeHTR> listPaymentTypes(IHREmpIdent empIdent) {
        List<IHRPaymentTypeHTR> paymentTypesToReturn = new ArrayList<>();
        List<HRPaymentTypeHTR> paymentTypes = employee_payment_types.get(empIdent);
        if (paymentTypes != null) {
            for (HRPaymentTypeHTR paymentType:paymentTypes) {
                if (!paymentType.isAllowed())
                    continue;
                paymentTypesToReturn.add(paymentType);
            }
        }
        return paymentTypesToReturn;
    }

    /**
     * Returns the employee's cards valid on the date. When paymentTypeIdent is null the
     * payment-type filter is skipped; otherwise a card must match both company id and type id,
     * compared through StringUtilities.Equal.
     */
    public List<IHRCreditCardHTR> listCreditCards(
            IHREmpIdent empIdent,
            HrHtrData.HTRPaymentTypeIdent paymentTypeIdent,
            IHRDate date) {
        List<IHRCreditCardHTR> creditCardsToReturn = new ArrayList<>();
        List<HRCreditCardHTR> creditCards = employee_credit_cards.get(empIdent);
        if (creditCards != null) {
            for (HRCreditCardHTR creditCard : creditCards) {
                if (paymentTypeIdent != null) {
                    if (!StringUtilities.Equal(creditCard.payment_type_company_id, paymentTypeIdent.getCompanyId()) ||
                            !StringUtilities.Equal(creditCard.payment_type_id, paymentTypeIdent.getTypeId()))
                        continue;
                }
                if (!creditCard.getValidRange().containsDate(date))
                    continue;
                creditCardsToReturn.add(creditCard);
            }
        }
        return creditCardsToReturn;
    }

    /**
     * Collects the cards of all loaded employees whose validity range intersects the range, unlike
     * the overload above, which needs the date to fall inside the range.
     */
    public List<IHRCreditCardHTR> listCreditCards(IHRDateRange range) {
        List<IHRCreditCardHTR> creditCardsToReturn = new ArrayList<>();
        for (IHREmpIdent empIdent:getEmpIdents()) {
            List<HRCreditCardHTR> creditCards = employee_credit_cards.get(empIdent);
            if (creditCards != null) {
                for (HRCreditCardHTR creditCard : creditCards) {
                    if (creditCard.getValidRange().intersectRange(range)) {
                        creditCardsToReturn.add(creditCard);
                    }
                }
            }
        }
        return creditCardsToReturn;
    }

    /**
     * Returns the cars assigned to one employee whose validity range intersects the range; an
     * unknown employee gives an empty list.
     */
    public List<IHTREmployeeTravelAssignedCar> listTravelAssignedCar(IHREmpIdent empIdent, IHRDateRange range) {
        List<IHTREmployeeTravelAssignedCar> assignedCarToReturn = new ArrayList<>();
        List<HTREmployeeTravelAssignedCar> assignedCar = employee_travel_assigned_car.get(empIdent);
        if (assignedCar != null) {
            for (HTREmployeeTravelAssignedCar item : assignedCar) {
                if (item.getValidRange().intersectRange(range)) {
                    assignedCarToReturn.add(item);
                }
            }
        }
        return assignedCarToReturn;
    }

    /**
     * First cached default whose range intersects the range and whose reason id equals reasonId;
     * since only history row 1 was loaded, defaults of other rows are never returned.
     */
    public HTREmployeeHistoryAccRefDefault getAccRefDefault(IHREmpIdent empIdent, IHRDateRange range, String reasonId) {
        List<HTREmployeeHistoryAccRefDefault> accRefDefaultList = employee_histories_acc_ref_default.get(empIdent);
        if (accRefDefaultList != null) {
            for (HTREmployeeHistoryAccRefDefault accRefDefault:accRefDefaultList) {
                if (accRefDefault.getValidRange().intersectRange(range) && accRefDefault.getReasonId().equals(reasonId))
                    return accRefDefault;
            }
        }
        return null;
    }

    /**
     * A card must both equal the proto ident and be valid on the date; the first such card wins,
     * null otherwise.
     */
    public IHRCreditCardHTR getCreditCard(
            IHREmpIdent empIdent,
            IHRDate date,
            HrHtrData.HTRCreditCardIdent creditCardIdent) {
        List<HRCreditCardHTR> creditCards = employee_credit_cards.get(empIdent);
        if (creditCards != null) {
            for (HRCreditCardHTR creditCard:creditCards) {
                if (creditCard.getIdent().equals(creditCardIdent) &&
                        creditCard.getValidRange().containsDate(date))
                    return creditCard;
            }
        }
        return null;
    }

    /**
     * Filters the employee's expense types and sorts them for display. Types that are not allowed
     * are dropped. When a type's document type is not editable and documentTypeToMatch is given,
     * its default document type must equal that type id. Types with a fixed amount or with
     * detection are kept only when includeDetectionExpenseTypes is true.
     */
    public List<IHRExpenseTypeHTR> listExpenseTypes(
            IHREmpIdent empIdent,
            IHRCompanyDocumentTypeHTR documentTypeToMatch,
            boolean includeDetectionExpenseTypes) {
        // The raw list lets the sort use a comparator on the concrete type while the method
        // returns the interface type.
        List expenseTypesToReturn = new ArrayList<>();
        List<HRExpenseTypeHTR> expenseTypes = employee_expense_types.get(empIdent);
        if (expenseTypes != null) {
            for (HRExpenseTypeHTR expenseType:expenseTypes) {
                if (!expenseType.isAllowed())
                    continue;
                if (!expenseType.getHasEditableTypeDoc()) {
                    if (documentTypeToMatch != null) {
                        if (!StringUtilities.Equal(expenseType.getDefaultDocumentType(),
                                documentTypeToMatch.getIdent().getTypeId()))
                            continue;
                    }
                }
                // The second if is the body of the first: types with neither fixed amount nor
                // detection are never skipped here, whatever the flag.
                if (expenseType.getHasFixedAmount() ||
                        expenseType.getHasDetection())
                if (!includeDetectionExpenseTypes)
                    continue;
                expenseTypesToReturn.add(expenseType);
            }
        }
        // Order list
        Collections.sort(expenseTypesToReturn, new Comparator<HRExpenseTypeHTR>() {
            @Override
            public int compare(HRExpenseTypeHTR e1, HRExpenseTypeHTR e2) {
                int result = e1.getViewOrder()-e2.getViewOrder();
                if (result == 0)
                    result = e1.getDescription().toUpperCase().compareTo(e2.getDescription().toUpperCase());
                if (result == 0)
                    result = e1.getCompanyId().compareTo(e2.getCompanyId());
                if (result == 0)
                    result = e1.getTypeId().compareTo(e2.getTypeId());
                return result;
            }});
        // Returns a copy, so callers cannot reorder the sorted working list.
        return new ArrayList<>(expenseTypesToReturn);
    }

    /**
     * Unwraps the proto ident and delegates to getExpenseType.
     */
    public IHRExpenseTypeHTR getExpenseTypeByWrapper(
            IHREmpIdent empIdent,
            IHTRExpenseTypeIdentWrapper expenseTypeIdentW) {
        return getExpenseType(empIdent, expenseTypeIdentW.getProto());
    }

    /**
     * Matches by equality of the full proto ident; returns null for an unknown employee or ident.
     */
    public IHRExpenseTypeHTR getExpenseType(
            IHREmpIdent empIdent,
            HrHtrData.HTRExpenseTypeIdent expenseTypeIdent) {
        List<HRExpenseTypeHTR> expenseTypes = employee_expense_types.get(empIdent);
        if (expenseTypes != null) {
            for (HRExpenseTypeHTR expenseType:expenseTypes) {
                if (expenseType.getExpenseTypeIdent().equals(expenseTypeIdent))
                    return expenseType;
            }
        }
        return null;
    }

    /**
     * Looks up the company's VAT rates by proto ident equality; null when none matches.
     */
    public IHRVatRateHTR getVatRate(
            String companyId,
            HrHtrData.HTRVatRateIdent vatRateIdent) {
        List<HRVatRateHTR> vatRates = company_vat_rates.get(companyId);
        if (vatRates != null) {
            for (HRVatRateHTR vatRate:vatRates) {
                if (vatRate.getIdent().equals(vatRateIdent))
                    return vatRate;
            }
        }
        return null;
    }

    /**
     * Copies the company's cached VAT rates into a new list; empty for an unknown company.
     */
    public List<IHRVatRateHTR> listVatRates(String companyId) {
        List<IHRVatRateHTR> vatRatesToReturn = new ArrayList<>();
        List<HRVatRateHTR> vatRates = company_vat_rates.get(companyId);
        if (vatRates != null) {
            for (HRVatRateHTR vatRate:vatRates)
                vatRatesToReturn.add(vatRate);
        }
        return vatRatesToReturn;
    }

    /**
     * Same ident-equality scan over the company's travel services.
     */
    public IHRCompanyTravelServiceHTR getTravelService(
            String companyId,
            HrHtrData.HTRTravelServiceIdent travelServiceIdent)  {
        List<HRCompanyTravelServiceHTR> travelServices = company_travel_services.get(companyId);
        if (travelServices != null) {
            for (HRCompanyTravelServiceHTR travelService:travelServices) {
                if (travelService.getIdent().equals(travelServiceIdent))
                    return travelService;
            }
        }
        return null;
    }

    /**
     * The output follows IHRCompanyTravelServiceHTR.TRAVEL_SERVICE_ID_ORDER instead of storage
     * order: for each id in that order all services with that id are added, so a service whose id
     * is absent from the order is not returned.
     */
    public List<IHRCompanyTravelServiceHTR> listTravelServices(String companyId) {
        List<IHRCompanyTravelServiceHTR> travelServicesToReturn = new ArrayList<>();
        List<HRCompanyTravelServiceHTR> travelServices = company_travel_services.get(companyId);
        if (travelServices != null) {
            for (String travelServiceId:IHRCompanyTravelServiceHTR.TRAVEL_SERVICE_ID_ORDER) {
                for (HRCompanyTravelServiceHTR travelService:travelServices) {
                    if (StringUtilities.Equal(travelService.getTravelServiceId(), travelServiceId))
                        travelServicesToReturn.add(travelService);
                }
            }

        }
        return travelServicesToReturn;
    }

    /**
     * Ident-equality scan over the company's contractual treatments; null when none matches.
     */
    public IHRContractualTreatmentHTR getContractualTreatment(
            String companyId,
            HrHtrData.HTRContractualTreatmentIdent contractualTreatmentIdent) {
        List<HRContractualTreatmentHTR> contractualTreatments = company_contractual_treatments.get(companyId);
        if (contractualTreatments != null) {
            for (HRContractualTreatmentHTR contractualTreatment:contractualTreatments) {
                if (contractualTreatment.getIdent().equals(contractualTreatmentIdent))
                    return contractualTreatment;
            }
        }
        return null;
    }

    /**
     * Copies the cached treatments into a new list; an unknown company gives an empty list.
     */
    public List<IHRContractualTreatmentHTR> listContractualTreatments(String companyId) {
        List<IHRContractualTreatmentHTR> contractualTreatmentsToReturn = new ArrayList<>();
        List<HRContractualTreatmentHTR> contractualTreatments = company_contractual_treatments.get(companyId);
        if (contractualTreatments != null) {
            if (contractualTreatments.size() > 0)
                contractualTreatmentsToReturn.addAll(contractualTreatments);
        }
        return contractualTreatmentsToReturn;
    }

    /**
     * Ident-equality scan over the company's financial transaction types.
     */
    public IHRCompanyFinancialTransactionTypeHTR getFinancialTransactionType(
            String companyId,
            HrHtrData.HTRFinancialTransactionTypeIdent financialTransactionTypeIdent) {
        List<HRCompanyFinancialTransactionTypeHTR> financialTransactions = company_financial_transaction_types
                .get(companyId);
        if (financialTransactions != null) {
            for (HRCompanyFinancialTransactionTypeHTR financialTransaction:financialTransactions) {
                if (financialTransaction.getIdent().equals(financialTransactionTypeIdent))
                    return financialTransaction;
            }
        }
        return null;
    }

    /**
     * Copies the cached financial transaction types; empty for an unknown company.
     */
    public List<IHRCompanyFinancialTransactionTypeHTR> listFinancialTransactionTypes(String companyId) {
        List<IHRCompanyFinancialTransactionTypeHTR> financialTransactionTypesToReturn = new ArrayList<>();
        List<HRCompanyFinancialTransactionTypeHTR> financialTransactionTypes = company_financial_transaction_types
                .get(companyId);
        if (financialTransactionTypes != null) {
            financialTransactionTypesToReturn.addAll(financialTransactionTypes);
        }
        return financialTransactionTypesToReturn;
    }

    /**
     * Returns the company's biohazard levels whose validity range contains the date.
     */
    public List<HTRBiohazardTravelLevel> listBiohazardLevels(String companyId, IHRDate date) {
        List<HTRBiohazardTravelLevel> biohazardLevelsToReturn = new ArrayList<>();
        List<HTRBiohazardTravelLevel> biohazardLevels = company_biohazard_levels.get(companyId);
        if (biohazardLevels != null) {
            for (HTRBiohazardTravelLevel level:biohazardLevels) {
                if (level.getValidRange().containsDate(date))
                    biohazardLevelsToReturn.add(level);
            }
        }
        return biohazardLevelsToReturn;
    }

    /**
     * Returns null for an id missing from the full currency cache.
     */
    public IHRCurrency getCurrency(String currencyId) {
        return currencies.get(currencyId);
    }

    /**
     * Unknown ids still yield a currency object, built by HRCurrency.factoryCurrency from the id.
     */
    public IHRCurrency getCurrencyWithDefault(String currencyId) {
        IHRCurrency currency = currencies.get(currencyId);
        return (currency == null) ? HRCurrency.factoryCurrency(currencyId) : currency;
    }

    /**
     * True when the currency id is in the banned set of the employee's company; false for a
     * company with no banned entries.
     */
    public boolean isBannedCurrency(IHREmpIdent empIdent, IHRCurrency currency) {
        return getCompanyBannedCurrencies(empIdent.getCompanyId()).contains(currency.getCurrencyId());
    }

    /**
     * Finds the manager for the employee's company and the section, then the entity's index in it;
     * false when there is no manager or the type is not configured there (negative index).
     */
    public boolean isEntityMandatory(
            IHREmpIdent empIdent,
            IHREntity.EntityType entityType,
            String section) {
        HREntitiesMgr mgr = getEntitiesMgr(empIdent.getCompanyId(), section);
        if (mgr != null) {
            int index = mgr.getEntityIndexByType(entityType);
            if (index >= 0) {
                return mgr.isEntityMandatoryByIndex(index);
            }
        }
        return false;
    }

    /**
     * Same manager and index lookup as isEntityMandatory, reading the auto-fill flag instead.
     */
    public boolean isEntityEnabledAutoFill(
            IHREmpIdent empIdent,
            IHREntity.EntityType entityType,
            String section) {
        HREntitiesMgr mgr = getEntitiesMgr(empIdent.getCompanyId(), section);
        if (mgr != null) {
            int index = mgr.getEntityIndexByType(entityType);
            if (index >= 0) {
                return mgr.isEntityEnableAutoFillByIndex(index);
            }
        }
        return false;
    }

    /**
     * Lists the entities selectable for one type in the context of an accounting tuple. The tuple
     * must be an HREntitiesTupleHTR, since it is cast to reach its container, which supplies the
     * employee, and so the company, and the date range. Returns an empty list when no manager or
     * index exists.
     */
    public List<IHREntityIdent> doListAllowedEntities(
            Context context,
            IHREntity.EntityType entityType,
            IHREntitiesTuple entityTuple,
            String filter,
            String section,
            errorInfo info) {
        List<IHREntityIdent> entitiesToReturn = new ArrayList<>();
        HREntitiesTupleHTR tuple = (HREntitiesTupleHTR)entityTuple;
        IHTRAccountingReferenceContainer tupleContainer = tuple.getTupleContainer();
        HREntitiesMgr mgr = getEntitiesMgr(tupleContainer.getEmpIdent().getCompanyId(), section);
        if (mgr != null) {
            int index = mgr.getEntityIndexByType(entityType);
            if (index >= 0) {
                // When the manager checks validity for this entity, only entities valid in the
                // container's date range qualify; otherwise the widest range from HRvalues is
                // used, so validity dates are ignored.
                IHRDateRange range = mgr.isEntityCheckValidityByIndex(index) ?
                        tupleContainer.getEntitiesDateRange() :
                        HRvalues.DateTime.getMinMaxDateRange();
                ArrayList<IHREntityIdent> entities = mgr.doListEntitiesByIndex(
                        context,
                        tuple,
                        index, filter,
                        tupleContainer.getEmpIdent(),
                        range,
                        ENTITY_VIEW_FORMAT, null,
                        true,
                        tuple.getEntityMandatoryBehaviour(entityType),
                        info);
                if (entities != null && entities.size() > 0) {
                    entitiesToReturn.addAll(entities);
                }
            }
        }

        return entitiesToReturn;
    }

    /**
     * Reads entities of one type for a company straight from storage. The result always starts
     * with an empty ident, so a caller can offer "no value". On error the list built so far is
     * returned.
     */
    public List<IHREntityIdent> doListGenericEntities(
            Context context,
            IHREntity.EntityType entityType,
            String companyId,
            String section,
            IHRDate compatibilityDate,
            errorInfo info) {
        List<IHREntityIdent> entityIdentList = new ArrayList<>();
        entityIdentList.add(HREntityIdent.empty(context, module));
        HREntity entity = new HREntity();
        entity.emptyValues();
        entity.setCompanyId(companyId);
        entity.setEntityType(entityType);
        HREntitiesMgr mgr = getEntitiesMgr(companyId, section);
        // Without a manager for the company and section no validity filtering is done and
        // compatibilityDate is not read.
        boolean checkValidity = false;
        if (mgr != null)
            checkValidity = mgr.isEntityCheckValidityByIndex(mgr.getEntityIndexByType(entityType));
        while ((entity = entity.iterateForShow(info)) != null) {
            if (!info.isAllOk())
                return entityIdentList;
            IHREntityIdent entityIdent = entity.getHREntityIdent(section);
            if (!info.isAllOk())
                return entityIdentList;
            // With validity checking on, an entity is kept only if compatibilityDate falls between
            // its start and end dates, as decided by between.
            if (checkValidity) {
                if (!compatibilityDate.between(entity.getStartDate(), entity.getEndDate()))
                    continue;
            }
            entityIdentList.add(entityIdent);
        }
        return entityIdentList;
    }

    /**
     * Resolves the module from the application model by the subclass's module code on every call.
     */
    @Override
    public IModule getModule() {
        return AppConfiguration.getModel().getModule(getModuleCode());
    }

    /**
     * Returns null when either the company or the section has no manager, so callers such as
     * isEntityMandatory treat it as not configured.
     */
    @Override
    public HREntitiesMgr getEntitiesMgr(
            String companyId,
            String section) {
        return company_entities_managers.containsKey(companyId) &&
                company_entities_managers.get(companyId).containsKey(section)
                ? company_entities_managers.get(companyId).get(section)
                : null;
    }

    /**
     * Lists the reasons allowed for an employee on a date. The history valid on that date supplies
     * the selection tag and, when no treatment is passed, its default contractual treatment, used
     * only if its id is not empty. With no valid history the list is empty. On error any result is
     * cleared, so callers never see a partial list.
     */
    public List<IHRReasonHTR> doListAllowedReasons(IHREmpIdent empIdent,
                                                   IHRDate date,
                                                   HrHtrData.HTRContractualTreatmentIdent contractualTreatmentIdent,
                                                   errorInfo info) {
        List<IHRReasonHTR> reasonList = new ArrayList<>();
        HREmployeeHistoryHTR employeeHistoryHTR = getEmployeeHistoryHTR(empIdent, date);
        if (employeeHistoryHTR != null) {
            List<HrHtrData.HTRContractualTreatmentIdent> contractualTreatmentList = new ArrayList<>();
            if (contractualTreatmentIdent != null)
                contractualTreatmentList.add(contractualTreatmentIdent);
            if (contractualTreatmentList.size() == 0 &&
                    !StringUtilities.isEmpty(employeeHistoryHTR.getDefaultContractualTreatmentIdent().getContractualTreatmentId())) {
                contractualTreatmentList.add(employeeHistoryHTR.getDefaultContractualTreatmentIdent());
            }
            // Queries storage with the subclass's workflow module, process id and travel-only
            // flag; the null argument means no single reason id is requested.
            reasonList = HRReasonHTR.doList(empIdent, getSelectionTag(employeeHistoryHTR),
                    getWorkflowModule(), getWorkflowProcessId(), contractualTreatmentList, null,
                    getReasonAllowTravelOnlyExpense(), info);
        }
        if (!info.isAllOk()) {
            reasonList.clear();
        }

        return reasonList;
    }

    /**
     * Reads the card transactions of the given employees in the range and sorts them with
     * HTRCreditCardTransComparator. On error the list is emptied, so a failed call returns an
     * empty list with the error in info.
     */
    public List<IHTRCreditCardTrans> doListCreditCardTransactions(
            Set<IHREmpIdent> empIdentSet, IHRDateRange range, boolean valuesOnly, errorInfo info) {
        List creditCardTransList = new ArrayList<>();
        List<IHTRCreditCardTrans> transList = HTRCreditCardTrans.doList(empIdentSet, range, this, valuesOnly, info);
        if (info.isAllOk()) {
            creditCardTransList.addAll(transList);
            Collections.sort(creditCardTransList, new HTRCreditCardTransComparator());
        }
        if (!info.isAllOk()) {
            creditCardTransList.clear();
        }

        return creditCardTransList;
    }

    /**
     * Convenience overload covering every employee loaded by loadConfig.
     */
    public List<IHTRCreditCardTrans> doListCreditCardTransactions(
            IHRDateRange range, boolean valuesOnly, errorInfo info) {
        return doListCreditCardTransactions(getEmpIdents(), range, valuesOnly, info);
    }

    /**
     * Convenience overload for a single employee, wrapped in a one-element set.
     */
    public List<IHTRCreditCardTrans> doListCreditCardTransactions(
            IHREmpIdent empIdent, IHRDateRange range, boolean valuesOnly, errorInfo info) {
        return doListCreditCardTransactions(Collections.singleton(empIdent), range, valuesOnly, info);
    }

    /**
     * Returns the employee's default reason on the date, or null. It queries only when the valid
     * history names a default reason, limits the query to that reason and the history's default
     * treatment, and takes the first result; an error or an empty result gives null.
     */
    public IHRReasonHTR doGetDefaultReasonHTR(
            IHREmpIdent empIdent, IHRDate date, errorInfo info)
    {
        HREmployeeHistoryHTR employeeHistoryHTR = getEmployeeHistoryHTR(empIdent, date);
        if (employeeHistoryHTR != null) {
            if (!StringUtilities.isEmpty(employeeHistoryHTR.getDefaultReasonId())) {
                List<IHRReasonHTR> defaultReasonList = HRReasonHTR.doList(
                        empIdent, getSelectionTag(employeeHistoryHTR),
                        getWorkflowModule(), getWorkflowProcessId(),
                        Collections.singletonList(employeeHistoryHTR.getDefaultContractualTreatmentIdent()),
                        employeeHistoryHTR.getDefaultReasonId(),
                        getReasonAllowTravelOnlyExpense(),
                        info);
                if (info.isAllOk() && defaultReasonList.size() > 0)
                    return defaultReasonList.get(0);
            }
        }
        return null;
    }

    /**
     * Range built by toMonthRange on today's date with offsets -12 and 1; it changes with the
     * current date.
     */
    public static IHRDateRange getConfigurationDownloadRange() {
        return HRDate.today().toMonthRange(-12, 1);
    }

    /**
     * Caps the attachment size at 1024 KB and stores it for both image and PDF attachments of
     * expenses; for example 2048 gives "1024KB" and 500 gives "500KB".
     */
    public static void initAttachmentsHandlerManager(int maxSizeKB) {
        int maxWidth = Math.min(maxSizeKB, 1024);
        String maxSize = maxWidth + "KB";
        AttachmentHandlerManager.get().setString("HTR_expense", "image", "max_size", maxSize);
        AttachmentHandlerManager.get().setString("HTR_expense", "pdf", "max_size", maxSize);
    }

    /**
     * Ident-equality scan over the company's advance supply modes; null when none matches.
     */
    public IHRCompanyAdvanceSupplyModeHTR getAdvancedSupplyMode(
            String companyId,
            HrHtrData.HTRAdvanceSupplyModeIdent advanceSupplyModeIdent) {
        List<HRCompanyAdvanceSupplyModeHTR> advancedSupplyModes = company_advance_supply_modes.get(companyId);
        if (advancedSupplyModes != null) {
            for (HRCompanyAdvanceSupplyModeHTR advancedSupplyMode:advancedSupplyModes) {
                if (advancedSupplyMode.getIdent().equals(advanceSupplyModeIdent))
                    return advancedSupplyMode;
            }
        }
        return null;
    }

    /**
     * Copies the company's advance supply modes into a new list; empty for an unknown company.
     */
    public List<IHRCompanyAdvanceSupplyModeHTR> listAdvanceSupplyModes(String companyId) {
        List<IHRCompanyAdvanceSupplyModeHTR> list = new ArrayList<>();
        List<HRCompanyAdvanceSupplyModeHTR> advancedSupplyModes = company_advance_supply_modes.get(companyId);
        if (advancedSupplyModes != null) {
            list.addAll(advancedSupplyModes);
        }
        return list;
    }

    /**
     * Ident-equality scan over the company's car types, including disabled ones, unlike
     * listCarTypes.
     */
    public IHRCarTypeHTR getCarType(
            String companyId,
            HrHtrData.HTRCarTypeIdent carTypeIdent) {
        List<HRCarTypeHTR> carTypes = company_car_types.get(companyId);
        if (carTypes != null) {
            for (HRCarTypeHTR carType:carTypes) {
                if (carType.getIdent().equals(carTypeIdent))
                    return carType;
            }
        }
        return null;
    }

    /**
     * Returns only car types whose getEnabled is true.
     */
    public List<IHRCarTypeHTR> listCarTypes(String companyId) {
        List<IHRCarTypeHTR> carTypesToReturn = new ArrayList<>();
        List<HRCarTypeHTR> carTypes = company_car_types.get(companyId);
        if (carTypes != null) {
            for (HRCarTypeHTR carType:carTypes) {
                if (carType.getEnabled())
                    carTypesToReturn.add(carType);
            }

        }
        return carTypesToReturn;
    }

    /**
     * Ident-equality scan over all cached car models, whatever their date range.
     */
    public IHRCarModelHTR getCarModel(
            String companyId,
            HrHtrData.HTRCarModelIdent carModelIdent) {
        List<HRCarModelHTR> carModels = company_car_models.get(companyId);
        if (carModels != null) {
            for (HRCarModelHTR carModel:carModels) {
                if (carModel.getIdent().equals(carModelIdent))
                    return carModel;
            }
        }
        return null;
    }

    /**
     * Returns the cached car models whose date range contains the date, without filtering by car
     * type.
     */
    public List<IHRCarModelHTR> listCarModels(String companyId, IHRDate date) {
        List<IHRCarModelHTR> carModelsToReturn = new ArrayList<>();
        List<HRCarModelHTR> carModels = company_car_models.get(companyId);
        if (carModels != null) {
            for (HRCarModelHTR carModel:carModels) {
                if (carModel.getDateRange().containsDate(date))
                    carModelsToReturn.add(carModel);
            }

        }
        return carModelsToReturn;
    }

    /**
     * Without a car type no query is made and an empty list is returned; otherwise storage is
     * queried for models of that type over the single day of the date.
     */
    public List<IHRCarModelHTR> doListAllowedCarModels(
            String companyId, IHRDate date, HrHtrData.HTRCarTypeIdent carTypeIdent, errorInfo info) {
        return (carTypeIdent != null) ?
                HRCarModelHTR.doList(companyId, date.toOneDayRange(), carTypeIdent, info) :
                new ArrayList<IHRCarModelHTR>();
    }

    public IHRRefundTypeHTR getRefundType(
            String companyId,
            HrHtrData.HTRRefundTypeIdent refundTypeIdent) {
        List<HRRefundTypeHTR> refundTypes = company_refund_types.get(companyId);
        if (refundTypes != null) {
            for (HRRefundTypeHTR refundType:refundTypes) {
                if (refundType.getIdent().equals(refundTypeIdent))
                    return refundType;
            }
        }
        return null;
    }

    public List<IHRRefundTypeHTR> listRefundTypes(String companyId) {
        List<IHRRefundTypeHTR> refundTypesToReturn = new ArrayList<>();
        List<HRRefundTypeHTR> refundTypes = company_refund_types.get(companyId);
        if (refundTypes != null) {
            refundTypesToReturn.addAll(refundTypes);
        }
        return refundTypesToReturn;
    }

    /**
     * Formats a range as one short date when it spans one day, or as "start - end" otherwise; a
     * range whose isConsistent result is not 0 gives an empty string.
     */
    public static String getFormattedDateRangeShort(Context context, IHRDateRange range) {
        String dateRangeText;
        if (range.isConsistent() == 0) {
            if (range.getDays() == 1) {
                dateRangeText = range.getStartDate().toShortString();
            } else {
                dateRangeText = range.getStartDate().toShortString() + " - " + range.getEndDate().toShortString();
            }
        } else {
            dateRangeText = "";
        }
        return dateRangeText;
    }

    /**
     * Null when the invoice country was not found during loadConfig.
     */
    public HRCountry getInvoiceAddrCountry() {
        return user_config_invoice_country;
    }
    /**
     * Null when the country or the city was not found during loadConfig.
     */
    public HRCity getInvoiceAddrCity() {
        return user_config_invoice_city;
    }

    /**
     * The following provider methods read invoice data straight from user_config, so they need
     * loadConfig to have loaded it.
     */
    @Override
    public IZDms getQrPhotoDms(){
        return user_config.getQRImageDms();
    }

    @Override
    public String getVatNumber() {
        return user_config.getInvoiceVatNumber();
    }

    @Override
    public String getCompanyDesc() {
        return user_config.getInvoiceCompanyDesc();
    }

    /**
     * Returns null instead of failing when no invoice country was found.
     */
    @Override
    public String getCountryDescription() {
        return getInvoiceAddrCountry()!=null? getInvoiceAddrCountry().getDescription(): null;
    }

    /**
     * Returns null when no invoice city was found.
     */
    @Override
    public String getCityDescription() {
        return getInvoiceAddrCity()!=null? getInvoiceAddrCity().getDescription(): null;
    }

    /**
     * Delegates to HRCountryCityHelper with the cached city and country, either of which may be
     * null.
     */
    @Override
    public String getCityOrCountryDescription(Context context) {
        return HRCountryCityHelper.getCityOrCountryDescription(context, getInvoiceAddrCity(), getInvoiceAddrCountry(), null);
    }

    @Override
    public String getAddrLocation() {
        return user_config.getInvoiceAddrAddress();
    }

    @Override
    public String getFiscalCode() {
        return user_config.getInvoiceFiscalCode();
    }

    @Override
    public String getAddrStreetNr() {
        return user_config.getInvoiceAddrStreetNr();
    }

    @Override
    public String getAddrZipCode() {
        return user_config.getInvoiceAddrZipCode();
    }

    @Override
    public String getSdiCode() { return user_config.getInvoiceSdiCode(); }

    @Override
    public String getSdiPec() { return user_config.getInvoicePecMail(); }
}
