/*
 * Builds NavigationMenuItem objects from the app model: one static factory turns an IArea into a
 * type 1 item, and an overload turns an IChoice into a type 2 item. Each method first fills a
 * NavigationMenuItem.Builder with shared settings (tag, activity class, intent extras, default
 * order and an enabled check), then switches on the code to add a menu id, titles, icons and extra
 * visibility checks. The default order is read once at creation, whereas each visibility check is
 * a callback that reads the model and configuration only when it is invoked. Related checks read
 * the same module configurations (AP401, SCHEDAPP, TRAVEL, EXPENSE), so items for related screens
 * follow the same rules.
 */
package com.renvalor.hruilib.hrbase.navigationmenu;

import android.content.Context;
import android.content.Intent;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.hrinterfaces.appmodel.IArea;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrinterfaces.enums.HRPlanningType;
import com.renvalor.hrobjects.GTL.HRModuleConfigGTL_GTL;
import com.renvalor.hrobjects.HCF.HRCarFleetUserAssigned;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRConfigurationProvider;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTR;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTRExpense;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTRTravel;
import com.renvalor.hrobjects.HTR.HRUserConfigHTR;
import com.renvalor.hrobjects.HUT.HRModuleConfigHUT;
import com.renvalor.hrobjects.IHRStampsConfigurationProvider;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.HTR.activities.ZTravelQrCodeDialogActivity;
import com.renvalor.hruilib.R;

/**
 * NavigationMenuItem factory, with the aim to centralize NavigationMenuItems creation
 * Static methods are just "factory methods"
 */
public class NavigationMenuItemFactory {

    /**
     * Builds the menu item for one area. The area code is used both as the item tag and as the
     * switch key, so the tag always equals the string the switch matched. The default order is
     * taken from the app that is current at the moment of the call, so later app changes do not
     * reorder an item already built.
     */
    public static NavigationMenuItem create(final IArea area) {
        // Item type 1: area
        NavigationMenuItem.Builder builder =
                new NavigationMenuItem.Builder(1)
                        .setItemTag(area.getAreaCode())
                        .setActivityClass(area.getActivityClass())
                        .setIntentExtras(area.getIntentExtras())
                        .setDefaultOrder(area.getOrderForApp(AppConfiguration.getModel().getCurrentApp()))
                        .addVisibilityRequirement(new NavigationMenuItem.VisibilityRequirement() {
                            // The anonymous requirement captures the final area parameter, so it
                            // keeps a reference to that area for as long as the item lives.
                            @Override
                            public boolean checkVisibilityRequirement(Context ctx) {
                                // Evaluated on every visibility check rather than once at
                                // creation, so an area enabled or disabled after the item is built
                                // is reflected the next time visibility is asked.
                                return area.isEnabled();
                            }
                        });

        // A Java switch on a String compares with equals, and a null area code would throw
        // NullPointerException here. An unmatched code falls out of the switch with only the
        // common settings, so that item gets no menu id and no title resource.
        switch (area.getAreaCode()) {
            // Most area cases only attach a menu id and a title; areas never get a bottom icon or
            // an overflow title in this method.
            case "AUDIT": {
                builder
                        .setMenuItemId(R.id.audit_area)
                        .setTitleRes(R.string.audit_area);

                break;
            }

            case "CARFLEET": {
                builder
                        .setMenuItemId(R.id.carfleet_area)
                        .setTitleRes(R.string.carfleet_area);

                break;
            }

            // CLOCKIN is the only area with a visibility check beyond isEnabled, and the check is
            // the same expression used by the clockinDashboard choice, so the area and its
            // dashboard appear under the same configuration.
            case "CLOCKIN": {
                builder
                        .setMenuItemId(R.id.clockin_area)
                        .setTitleRes(R.string.clockin_area)
                        .addVisibilityRequirement(new NavigationMenuItem.VisibilityRequirement() {
                            @Override
                            public boolean checkVisibilityRequirement(Context ctx) {
                                // The module config is fetched afresh on each check and cast to
                                // HRModuleConfigGTL_GTL, so the AP401 module must exist and carry
                                // that config type whenever this callback runs.
                                HRModuleConfigGTL_GTL configGTL = (HRModuleConfigGTL_GTL)AppConfiguration.getModel().getModule("AP401").getModuleConfig();
                                // Needs a multi-stamp manager plus at least one multi mode.
                                // Example: manager true, classic false, quick true gives true &&
                                // (false || true), so the area is shown; with both modes false it
                                // is hidden even for a manager.
                                return configGTL.isMultiStampManager() && (configGTL.getCompanyConfigGTL().getMultiClassicEnabled() || configGTL.getCompanyConfigGTL().getMultiQuickEnabled());
                            }
                        });

                break;
            }

            // The MENSA area uses the same canteen_area title string as the mensaReservation and
            // mensaDashboard choices.
            case "MENSA": {
                builder
                        .setMenuItemId(R.id.canteen_area)
                        .setTitleRes(R.string.canteen_area);

                break;
            }

            // PAYDAY maps to identifiers with a z prefix, as do several audit, car fleet and
            // travel items below; the resource names are used as they stand.
            case "PAYDAY": {
                builder
                        .setMenuItemId(R.id.zpayday_area)
                        .setTitleRes(R.string.zpayday_area);

                break;
            }

            case "SCHEDULING": {
                builder
                        .setMenuItemId(R.id.scheduling_area)
                        .setTitleRes(R.string.scheduling_area);

                break;
            }

            // SCHEDULINGPLANNER is a separate area from SCHEDULING with its own menu id and title,
            // and the planner choice further down links to it only through shared naming.
            case "SCHEDULINGPLANNER": {
                builder
                        .setMenuItemId(R.id.scheduling_planner_area)
                        .setTitleRes(R.string.scheduling_planner_area);

                break;
            }

            case "TEAMWORK": {
                builder
                        .setMenuItemId(R.id.teamwork_area)
                        .setTitleRes(R.string.teamwork_area);

                break;
            }

            case "TIMESHEET": {
                builder
                        .setMenuItemId(R.id.timesheet_area)
                        .setTitleRes(R.string.timesheet_area);

                break;
            }

            case "TRAVEL": {
                builder
                        .setMenuItemId(R.id.travel_area)
                        .setTitleRes(R.string.travel_area);

                break;
            }

            case "WORKFLOW": {
                builder
                        .setMenuItemId(R.id.workflow_area)
                        .setTitleRes(R.string.workflow_area);

                break;
            }

            // WORKSPACE shares its title string with the ermWorkspace choice, while the ids
            // differ, so the area and the choice remain separate menu entries.
            case "WORKSPACE": {
                builder
                        .setMenuItemId(R.id.workspace_area)
                        .setTitleRes(R.string.workspace_area);

                break;
            }
        }

        // Every path through the switch reaches this build call, including unmatched codes, so the
        // method never returns null on its own.
        return builder.build();
    }

    /**
     * Builds the menu item for one choice. As in the area overload, the code doubles as tag and
     * switch key and the default order is fixed at creation for the current app. Favourites
     * eligibility is derived from isDefaultAreaChoice: a default choice of an area gets false, any
     * other choice gets true unless a case below passes false again.
     */
    public static NavigationMenuItem create(final IChoice choice) {
        // Item type 2: choice
        NavigationMenuItem.Builder builder =
                new NavigationMenuItem.Builder(2)
                        .setItemTag(choice.getChoiceCode())
                        .setActivityClass(choice.getActivityClass())
                        .setIntentExtras(choice.getIntentExtras())
                        .setDefaultOrder(choice.getDefaultOrderForApp(
                                AppConfiguration.getModel().getCurrentApp()))
                        // Areas' default choices are not added to favorites
                        .setCanSaveInFavorites(!choice.isDefaultAreaChoice())
                        .addVisibilityRequirement(new NavigationMenuItem.VisibilityRequirement() {
                            // Like the area version, this callback keeps the captured choice and
                            // rereads its enabled flag each time visibility is checked.
                            @Override
                            public boolean checkVisibilityRequirement(Context ctx) {
                                return choice.isEnabled();
                            }
                        });


        // General needed details per choice code
        switch (choice.getChoiceCode()) {


            // Choice cases set a menu id, title and usually a bottom icon; the icon resources
            // mostly end in _checkable, which suggests drawables with a checked state for the
            // bottom bar.
            case "myStampsReview": {
                builder
                        .setMenuItemId(R.id.my_stamps_review_menu_item)
                        .setTitleRes(R.string.my_real_time_stampings_title)
                        .setBottomIconRes(R.drawable.icon_stamp_list_checkable)
                        .addVisibilityRequirement(new NavigationMenuItem.VisibilityRequirement() {
                            @Override
                            public boolean checkVisibilityRequirement(Context ctx) {
                                // The provider comes from a static factory on each check and may
                                // be null; the null test comes first so the && stops before
                                // hasHideStampsReview is called on a null reference.
                                IHRStampsConfigurationProvider configProvider = HRConfigurationProvider.factoryMyStampsConfigurationProvider();
                                // Visible only when a provider exists and it does not ask to hide
                                // the review. Example: a provider whose hasHideStampsReview
                                // returns true hides the item, and so does a null provider.
                                return configProvider != null && !configProvider.hasHideStampsReview();
                            }
                        });

                break;
            }
            // attendanceStamps, productionStamps and timesheet all reuse the icon_times_checkable
            // drawable but keep distinct menu ids and titles.
            case "attendanceStamps": {
                builder
                        .setMenuItemId(R.id.attendance_stamp_menu_item)
                        .setTitleRes(R.string.attendance_stamp)
                        .setBottomIconRes(R.drawable.icon_times_checkable);

                break;
            }
            // This item and allEmployeesStampsReview use the same condition, so they always appear
            // or disappear together.
            case "lastEmployeeStampsReview": {
                builder
                        .setMenuItemId(R.id.last_emp_stamps_review_multi_menu_item)
                        .setTitleRes(R.string.last_emp_real_time_stampings_multi_title)
                        .setBottomIconRes(R.drawable.icon_user_checkable)
                        .addVisibilityRequirement(new NavigationMenuItem.VisibilityRequirement() {
                            @Override
                            public boolean checkVisibilityRequirement(Context ctx) {
                                // Same AP401 lookup and cast as the clockin checks; the config
                                // must be an HRModuleConfigGTL_GTL whenever this callback runs.
                                HRModuleConfigGTL_GTL configGTL = (HRModuleConfigGTL_GTL)AppConfiguration.getModel().getModule("AP401").getModuleConfig();
                                // Adds !hasHideStamps to the clockin condition. Example: manager
                                // true, classic true, hideStamps false gives true; switching
                                // hideStamps to true hides this item and shows
                                // entitiesEmployeesStamps instead.
                                return configGTL.isMultiStampManager() && (configGTL.getCompanyConfigGTL().getMultiClassicEnabled() || configGTL.getCompanyConfigGTL().getMultiQuickEnabled()) && !configGTL.hasHideStamps();
                            }
                        });

                break;
            }
            // The condition is identical to lastEmployeeStampsReview, so both per-employee review
            // entries are shown or hidden as a pair.
            case "allEmployeesStampsReview": {
                builder
                        .setMenuItemId(R.id.all_emp_stamps_review_multi_menu_item)
                        .setTitleRes(R.string.all_emp_real_time_stampings_multi_title)
                        .setBottomIconRes(R.drawable.icon_group_checkable)
                        .addVisibilityRequirement(new NavigationMenuItem.VisibilityRequirement() {
                            @Override
                            public boolean checkVisibilityRequirement(Context ctx) {
                                HRModuleConfigGTL_GTL configGTL = (HRModuleConfigGTL_GTL)AppConfiguration.getModel().getModule("AP401").getModuleConfig();
                                return configGTL.isMultiStampManager() && (configGTL.getCompanyConfigGTL().getMultiClassicEnabled() || configGTL.getCompanyConfigGTL().getMultiQuickEnabled()) && !configGTL.hasHideStamps();
                            }
                        });

                break;
            }
            // Complements the two review items above: it shares their first two terms but requires
            // hasHideStamps to be true, so for a multi-stamp manager with a multi mode enabled
            // exactly one side is visible.
            case "entitiesEmployeesStamps": {
                builder
                        .setMenuItemId(R.id.ent_emp_stamps_menu_item)
                        .setTitleRes(R.string.ent_emp_stampings_title)
                        .setBottomIconRes(R.drawable.icon_group_checkable)
                        .addVisibilityRequirement(new NavigationMenuItem.VisibilityRequirement() {
                            @Override
                            public boolean checkVisibilityRequirement(Context ctx) {
                                HRModuleConfigGTL_GTL configGTL = (HRModuleConfigGTL_GTL)AppConfiguration.getModel().getModule("AP401").getModuleConfig();
                                // Example: manager true, quick true, hideStamps true gives true
                                // here, while the two review items evaluate false for the same
                                // configuration.
                                return configGTL.isMultiStampManager() && (configGTL.getCompanyConfigGTL().getMultiClassicEnabled() || configGTL.getCompanyConfigGTL().getMultiQuickEnabled()) && configGTL.hasHideStamps();
                            }
                        });

                break;
            }
            // Visible for quick multi mode only, while productionStampsMulti needs classic multi
            // mode; when both modes are enabled both items can be shown.
            case "productionStampsMultiQuick": {
                builder
                        .setMenuItemId(R.id.real_time_stamp_multi_quick_menu_item)
                        .setTitleRes(R.string.real_time_stamp_multi_quick)
                        .setBottomIconRes(R.drawable.icon_quick_checkable)
                        .addVisibilityRequirement(new NavigationMenuItem.VisibilityRequirement() {
                            @Override
                            public boolean checkVisibilityRequirement(Context ctx) {
                                HRModuleConfigGTL_GTL configGTL = (HRModuleConfigGTL_GTL)AppConfiguration.getModel().getModule("AP401").getModuleConfig();
                                // Unlike the clockin condition there is no OR here. Example:
                                // manager true, quick false, classic true gives false, so only the
                                // classic multi item remains.
                                return configGTL.isMultiStampManager() && configGTL.getCompanyConfigGTL().getMultiQuickEnabled();
                            }
                        });

                break;
            }
            // productionStamps carries no extra check, so its visibility depends only on the
            // choice being enabled.
            case "productionStamps": {
                builder
                        .setMenuItemId(R.id.real_time_stamp_menu_item)
                        .setTitleRes(R.string.real_time_stamp)
                        .setBottomIconRes(R.drawable.icon_times_checkable);

                break;
            }
            // The classic counterpart of productionStampsMultiQuick, keyed to
            // getMultiClassicEnabled.
            case "productionStampsMulti": {
                builder
                        .setMenuItemId(R.id.real_time_stamp_multi_menu_item)
                        .setTitleRes(R.string.real_time_stamp_multi)
                        .setBottomIconRes(R.drawable.icon_times_checkable)
                        .addVisibilityRequirement(new NavigationMenuItem.VisibilityRequirement() {
                            @Override
                            public boolean checkVisibilityRequirement(Context ctx) {
                                HRModuleConfigGTL_GTL configGTL = (HRModuleConfigGTL_GTL)AppConfiguration.getModel().getModule("AP401").getModuleConfig();
                                // Example: manager true, classic true, quick false gives true;
                                // manager false hides it whatever the modes are.
                                return configGTL.isMultiStampManager() && configGTL.getCompanyConfigGTL().getMultiClassicEnabled();
                            }
                        });

                break;
            }
            // Dashboard choices give the item a main title equal to the area title and a separate
            // overflow title for the home entry, here clockin_area and clockin_home.
            case "clockinDashboard": {
                builder
                        .setMenuItemId(R.id.clockin_dashboard_menu_item)
                        .setTitleRes(R.string.clockin_area)
                        .setOverflowMenuTitleRes(R.string.clockin_home)
                        .setBottomIconRes(R.drawable.icon_home_checkable)
                        .addVisibilityRequirement(new NavigationMenuItem.VisibilityRequirement() {
                            @Override
                            public boolean checkVisibilityRequirement(Context ctx) {
                                HRModuleConfigGTL_GTL configGTL = (HRModuleConfigGTL_GTL)AppConfiguration.getModel().getModule("AP401").getModuleConfig();
                                // The same condition as the CLOCKIN area check, so the dashboard
                                // choice and its area are visible under the same configuration.
                                return configGTL.isMultiStampManager() && (configGTL.getCompanyConfigGTL().getMultiClassicEnabled() || configGTL.getCompanyConfigGTL().getMultiQuickEnabled());
                            }
                        });

                break;
            }
            // The timesheet choice shares a title-style resource prefix with the TIMESHEET area
            // but uses its own timesheet string and menu id.
            case "timesheet": {
                builder
                        .setMenuItemId(R.id.timesheet_menu_item)
                        .setTitleRes(R.string.timesheet)
                        .setBottomIconRes(R.drawable.icon_times_checkable);

                break;
            }
            case "auditActions": {
                builder
                        .setMenuItemId(R.id.zaudit_actions_menu_item)
                        .setTitleRes(R.string.zaudit_actions)
                        .setBottomIconRes(R.drawable.icon_speaker_notes_checkable);

                break;
            }
            // The only choice whose visibility depends on both an app feature flag and data about
            // the logged user.
            case "carfleetAssignedCar": {
                builder
                        .setMenuItemId(R.id.zcarfleet_assigned_car_menu_item)
                        .setTitleRes(R.string.assigned_car)
                        .setBottomIconRes(R.drawable.icon_car_checkable)
                        .addVisibilityRequirement(new NavigationMenuItem.VisibilityRequirement() {
                            @Override
                            public boolean checkVisibilityRequirement(Context ctx) {
                                // The feature test comes first; because && short-circuits,
                                // hasAssignedCar is not queried when hcfInfoCar is disabled. The
                                // lookup uses today's date, so the result can change from one day
                                // to the next without rebuilding the item.
                                return AppConfiguration.getModel().getFeature("hcfInfoCar").isEnabled() &&
                                        HRCarFleetUserAssigned.hasAssignedCar(HRAppBasket.get().getLoggedUser().getUserId(), HRDate.today());
                            }
                        });

                break;
            }
            // carfleetRequests has no extra requirement, so it follows the choice's enabled state
            // alone.
            case "carfleetRequests": {
                builder
                        .setMenuItemId(R.id.zcarfleet_car_request_menu_item)
                        .setTitleRes(R.string.car_request)
                        .setBottomIconRes(R.drawable.icon_garage_checkable);

                break;
            }
            // auditTimeline and carfleetTimeline share icon_tiles_checkable but have different ids
            // and titles.
            case "auditTimeline": {
                builder
                        .setMenuItemId(R.id.zaudit_timeline_menu_item)
                        .setTitleRes(R.string.zaudit_timeline)
                        .setBottomIconRes(R.drawable.icon_tiles_checkable);

                break;
            }
            case "carfleetTimeline": {
                builder
                        .setMenuItemId(R.id.zcarfleet_menu_item)
                        .setTitleRes(R.string.car_fleet)
                        .setBottomIconRes(R.drawable.icon_tiles_checkable);

                break;
            }


            // shifts and activityPlan test the same SCHEDAPP planning type against different
            // values, so a user sees at most one of them.
            case "shifts": {
                builder
                        .setMenuItemId(R.id.shifts_menu_item)
                        .setTitleRes(R.string.my_shifts)
                        .setBottomIconRes(R.drawable.icon_calendar_checkable)
                        .addVisibilityRequirement(new NavigationMenuItem.VisibilityRequirement() {
                            @Override
                            public boolean checkVisibilityRequirement(Context ctx) {
                                HRModuleConfigHUT config = (HRModuleConfigHUT)AppConfiguration.getModel().getModule("SCHEDAPP").getModuleConfig();
                                // Enum values compare by identity with ==. Example: a planning
                                // type of ShiftPlan shows shifts and hides activityPlan;
                                // ActivityPlan does the reverse.
                                return config.getUserConfigHUT().getPlanningType() == HRPlanningType.ShiftPlan;
                            }
                        });

                break;
            }
            // schedulingRequests and timesheetRequests reuse the personal_requests_old title; the
            // menu id tells them apart.
            case "schedulingRequests": {
                builder
                        .setMenuItemId(R.id.scheduling_requests_menu_item)
                        .setTitleRes(R.string.personal_requests_old)
                        .setBottomIconRes(R.drawable.icon_replace_checkable);

                break;
            }
            // No approver check is attached here, unlike the travel and expense approver items, so
            // visibility rests on the choice being enabled.
            case "schedulingRequestsApprover": {
                builder
                        .setMenuItemId(R.id.scheduling_requests_approver_menu_item)
                        .setTitleRes(R.string.personal_requests_approver)
                        .setBottomIconRes(R.drawable.icon_request_list_checkable);

                break;
            }
            // planner sets no bottom icon, as do coursesSelection and coursesSessionManager
            // further down.
            case "planner": {
                builder
                        .setMenuItemId(R.id.planner_menu_item)
                        .setTitleRes(R.string.planning_activities);

                break;
            }


            // travelTimeline uses the expenses icon, the same one as htrExpenseDrafts.
            case "travelTimeline": {
                builder
                        .setMenuItemId(R.id.ztravel_menu_item)
                        .setTitleRes(R.string.ztravel)
                        .setBottomIconRes(R.drawable.icon_expenses_checkable);

                break;
            }
            // The user travel item has no extra check, while its approver counterpart below
            // requires an approver configuration.
            case "htrTravelUser": {
                builder
                        .setMenuItemId(R.id.travel_user_menu_item)
                        .setTitleRes(R.string.travel_user)
                        .setBottomIconRes(R.drawable.icon_suitcase_checkable);

                break;
            }
            // Visible only for travel approvers, read from the TRAVEL module configuration at
            // check time.
            case "htrTravelApprover": {
                builder
                        .setMenuItemId(R.id.travel_approver_menu_item)
                        .setTitleRes(R.string.travel_approver)
                        .setBottomIconRes(R.drawable.icon_suitcase_checkable)
                        .addVisibilityRequirement(new NavigationMenuItem.VisibilityRequirement() {
                            @Override
                            public boolean checkVisibilityRequirement(Context ctx) {
                                // A missing TRAVEL module is handled by falling through to false
                                // rather than hiding by exception.
                                IModule htrModule = AppConfiguration.getModel().getModule("TRAVEL");
                                if (htrModule != null) {
                                    HRModuleConfigHTRTravel moduleConfigHTR =
                                            (HRModuleConfigHTRTravel) htrModule.getModuleConfig();

                                    // The cast to HRModuleConfigHTRTravel happens before this
                                    // test, so a null config reaches here and yields false, while
                                    // a config of another type would fail at the cast.
                                    if (moduleConfigHTR != null) {
                                        return moduleConfigHTR.isApprover();
                                    }
                                }
                                // Reached when the module or its config is null, so any missing
                                // piece hides the approver entry.
                                return false;
                            }
                        });

                break;
            }
            // The only choice in this factory with a custom intent: it is shown when the expense
            // user configuration has a QR image and, when run, opens a dialog activity through the
            // executor.
            case "travelQrCode": {
                builder
                        .setMenuItemId(R.id.ztravel_qr_code_menu_item)
                        .setTitleRes(R.string.ztravel_company_qr_code)
                        .setBottomIconRes(R.drawable.icon_qrcode_checkable)
                        .addVisibilityRequirement(new NavigationMenuItem.VisibilityRequirement() {
                            @Override
                            public boolean checkVisibilityRequirement(Context ctx) {

                                // Reads the EXPENSE module, not TRAVEL, even though the item
                                // belongs to the travel group; the expense approver check below
                                // reads the same module.
                                IModule htrModule = AppConfiguration.getModel().getModule("EXPENSE");
                                if (htrModule != null) {
                                    HRModuleConfigHTR moduleConfigHTR =
                                            (HRModuleConfigHTR) htrModule.getModuleConfig();

                                    if (moduleConfigHTR != null) {
                                        // Three nested null checks (module, module config, user
                                        // config) each fall through to false, so visibility is
                                        // true only when checkQrImage returns true.
                                        HRUserConfigHTR userConfigHTR = moduleConfigHTR.getUserConfig();
                                        if (userConfigHTR != null) {
                                            return userConfigHTR.checkQrImage();
                                        }
                                    }
                                }
                                // Reached whenever any of the three lookups returns null.
                                return false;
                            }
                        })
                        .setHasCustomIntent(true)
                        .setCustomIntentExecutor(new NavigationMenuItem.IntentExecutor() {
                            // The executor receives the Context passed by the caller at run time,
                            // not one captured at creation.
                            @Override
                            public void executeCustomIntent(Context ctx) {
                                // The intent has no extras and no FLAG_ACTIVITY_NEW_TASK, so ctx
                                // is expected to be an Activity context for startActivity to
                                // succeed.
                                Intent intent = new Intent(ctx, ZTravelQrCodeDialogActivity.class);
                                ctx.startActivity(intent);
                            }
                        });

                break;
            }
            // Travel dashboard follows the dashboard pattern: the area title travel_area as main
            // title, travel_home in the overflow menu and the shared home icon.
            case "htrDashboard": {
                builder
                        .setMenuItemId(R.id.travel_dashboard_menu_item)
                        .setTitleRes(R.string.travel_area)
                        .setOverflowMenuTitleRes(R.string.travel_home)
                        .setBottomIconRes(R.drawable.icon_home_checkable);

                break;
            }

            // The expense user items (drafts, reports, electronic payments) attach no extra
            // visibility check.
            case "htrExpenseDrafts": {
                builder
                        .setMenuItemId(R.id.expenses_draft_menu_item)
                        .setTitleRes(R.string.expenses_drafts)
                        .setBottomIconRes(R.drawable.icon_expenses_checkable);

                break;
            }
            case "htrExpenseReportUser": {
                builder
                        .setMenuItemId(R.id.expenses_report_user_menu_item)
                        .setTitleRes(R.string.expenses_report_user)
                        .setBottomIconRes(R.drawable.icon_moneytransfer_checkable);

                break;
            }
            // Mirrors htrTravelApprover but reads the EXPENSE module and casts to
            // HRModuleConfigHTRExpense.
            case "htrExpenseReportApprover": {
                builder
                        .setMenuItemId(R.id.expenses_report_approver_menu_item)
                        .setTitleRes(R.string.expenses_report_approver)
                        .setBottomIconRes(R.drawable.icon_moneytransfer_checkable)
                        .addVisibilityRequirement(new NavigationMenuItem.VisibilityRequirement() {
                            @Override
                            public boolean checkVisibilityRequirement(Context ctx) {
                                // The travelQrCode check casts this same module's config to
                                // HRModuleConfigHTR, so both casts succeed only when the config
                                // object satisfies both types.
                                IModule htrModule = AppConfiguration.getModel().getModule("EXPENSE");
                                if (htrModule != null) {
                                    // A config of another type throws ClassCastException here;
                                    // null passes the cast and is handled by the test below.
                                    HRModuleConfigHTRExpense moduleConfigHTR =
                                            (HRModuleConfigHTRExpense) htrModule.getModuleConfig();

                                    if (moduleConfigHTR != null) {
                                        return moduleConfigHTR.isApprover();
                                    }
                                }
                                return false;
                            }
                        });

                break;
            }
            // Electronic payments is the only item using the credit card icon.
            case "htrExpenseElectronicPayments": {
                builder
                        .setMenuItemId(R.id.expenses_electronic_payments_menu_item)
                        .setTitleRes(R.string.expenses_electronic_payments)
                        .setBottomIconRes(R.drawable.icon_creditcard_checkable);

                break;
            }


            // Car fleet dashboard: main title carfleet_area, overflow title carfleet_home.
            case "hcfDashboard": {
                builder
                        .setMenuItemId(R.id.carfleet_dashboard_menu_item)
                        .setTitleRes(R.string.carfleet_area)
                        .setOverflowMenuTitleRes(R.string.carfleet_home)
                        .setBottomIconRes(R.drawable.icon_home_checkable);

                break;
            }


            // Audit dashboard: main title audit_area, overflow title home_audit.
            case "hauDashboard": {
                builder
                        .setMenuItemId(R.id.audit_dashboard_menu_item)
                        .setTitleRes(R.string.audit_area)
                        .setOverflowMenuTitleRes(R.string.home_audit)
                        .setBottomIconRes(R.drawable.icon_home_checkable);

                break;
            }


            // workflowUser and workflowApprover are separate timeline entries with different icons
            // and no role check attached here.
            case "workflowUser": {
                builder
                        .setMenuItemId(R.id.workflow_timeline_user_menu_item)
                        .setTitleRes(R.string.hrw_timeline_user)
                        .setBottomIconRes(R.drawable.icon_tiles_checkable);

                break;
            }
            case "totalizers": {
                builder
                        .setMenuItemId(R.id.workflow_totalizer_menu_item)
                        .setTitleRes(R.string.hrw_totalizers)
                        .setBottomIconRes(R.drawable.icon_summary_checkable);

                break;
            }
            case "workflowApprover": {
                builder
                        .setMenuItemId(R.id.workflow_timeline_approver_menu_item)
                        .setTitleRes(R.string.hrw_timeline_approver)
                        .setBottomIconRes(R.drawable.icon_pass_fail_checkable);

                break;
            }
            // Workflow dashboard: main title workflow_area, overflow title workflow_home.
            case "hrwDashboard": {
                builder
                        .setMenuItemId(R.id.workflow_dashboard_menu_item)
                        .setTitleRes(R.string.workflow_area)
                        .setOverflowMenuTitleRes(R.string.workflow_home)
                        .setBottomIconRes(R.drawable.icon_home_checkable);

                break;
            }


            // The general portal items (communications, notifications, personal documents) carry
            // only a menu id, title and icon.
            case "companyCommunications": {
                builder
                        .setMenuItemId(R.id.company_communications_menu_item)
                        .setTitleRes(R.string.company_communications)
                        .setBottomIconRes(R.drawable.icon_megaphone_checkable);

                break;
            }
            case "notifications": {
                builder
                        .setMenuItemId(R.id.notifications_menu_item)
                        .setTitleRes(R.string.portal_notifications)
                        .setBottomIconRes(R.drawable.icon_notification_checkable);

                break;
            }
            case "personalDocuments": {
                builder
                        .setMenuItemId(R.id.personal_documents_menu_item)
                        .setTitleRes(R.string.personal_documents)
                        .setBottomIconRes(R.drawable.icon_document_checkable);

                break;
            }
            // ermWorkspace reuses the WORKSPACE area title and the home icon, with its own menu
            // id.
            case "ermWorkspace": {
                builder
                        .setMenuItemId(R.id.workspace_menu_item)
                        .setTitleRes(R.string.workspace_area)
                        .setBottomIconRes(R.drawable.icon_home_checkable);

                break;
            }
            // The only choice marked not available for navigation. It also passes false for
            // favourites after the common chain passed !isDefaultAreaChoice(), so it is excluded
            // from favourites even when it is not a default choice.
            case "ermHealthCheck": {
                builder
                        .setMenuItemId(R.id.health_check_menu_item)
                        .setTitleRes(R.string.health_check_form_name)
                        .setBottomIconRes(R.drawable.health_check_icon_checkable)
                        .setCanSaveInFavorites(false)
                        .setAvailableForNavigation(false);

                break;
            }


            // Counterpart of shifts: it is visible only when the SCHEDAPP planning type is
            // ActivityPlan.
            case "activityPlan": {
                builder
                        .setMenuItemId(R.id.activity_plan_menu_item)
                        .setTitleRes(R.string.my_activity_plan)
                        .setBottomIconRes(R.drawable.icon_calendar_checkable)
                        .addVisibilityRequirement(new NavigationMenuItem.VisibilityRequirement() {
                            @Override
                            public boolean checkVisibilityRequirement(Context ctx) {
                                HRModuleConfigHUT config = (HRModuleConfigHUT)AppConfiguration.getModel().getModule("SCHEDAPP").getModuleConfig();
                                // Cast and lookup match the shifts check, so the SCHEDAPP module
                                // must exist with an HRModuleConfigHUT config whenever either
                                // callback runs.
                                return config.getUserConfigHUT().getPlanningType() == HRPlanningType.ActivityPlan;
                            }
                        });

                break;
            }
            // Scheduling dashboard: main title scheduling_area, overflow title scheduling_home.
            case "hutDashboard": {
                builder
                        .setMenuItemId(R.id.scheduling_dashboard_menu_item)
                        .setTitleRes(R.string.scheduling_area)
                        .setOverflowMenuTitleRes(R.string.scheduling_home)
                        .setBottomIconRes(R.drawable.icon_home_checkable);

                break;
            }


            // Timesheet dashboard: main title timesheet_area, overflow title timesheet_home.
            case "gtlDashboard": {
                builder
                        .setMenuItemId(R.id.timesheet_dashboard_menu_item)
                        .setTitleRes(R.string.timesheet_area)
                        .setOverflowMenuTitleRes(R.string.timesheet_home)
                        .setBottomIconRes(R.drawable.icon_home_checkable);

                break;
            }


            // hr1Dashboard uses the home icon but, unlike the other dashboards, sets no overflow
            // title.
            case "hr1Dashboard": {
                builder
                        .setMenuItemId(R.id.hr1_dashboard_menu_item)
                        .setTitleRes(R.string.pagheweb_home)
                        .setBottomIconRes(R.drawable.icon_home_checkable);

                break;
            }
            case "hr1Agenda": {
                builder
                        .setMenuItemId(R.id.hr1_agenda_menu_item)
                        .setTitleRes(R.string.calendar_list_view)
                        .setBottomIconRes(R.drawable.icon_tiles_checkable);

                break;
            }
            case "hr1Totalizer": {
                builder
                        .setMenuItemId(R.id.hr1_totalizer_menu_item)
                        .setTitleRes(R.string.totalizers)
                        .setBottomIconRes(R.drawable.icon_summary_checkable);

                break;
            }


            // The only choice that forces itself onto the navigation menu; it also sets an
            // overflow title, teamwork_home, although its main title is diary_dashboard rather
            // than the area title.
            case "teamworkDiary": {
                builder
                        .setMenuItemId(R.id.diary_dashboard_menu_item)
                        .setTitleRes(R.string.diary_dashboard)
                        .setOverflowMenuTitleRes(R.string.teamwork_home)
                        .setBottomIconRes(R.drawable.icon_group_checkable)
                        .setForceOnNavigationMenu(true);
                break;
            }
            // Balance and budget dashboards use their own icons and rely only on the enabled
            // check.
            case "teamworkBalance": {
                builder
                        .setMenuItemId(R.id.balance_dashboard_menu_item)
                        .setTitleRes(R.string.teamwork_balance_dashboard)
                        .setBottomIconRes(R.drawable.icon_efd6__z_combo_chart_checkable);
                break;
            }
            case "teamworkBudget": {
                builder
                        .setMenuItemId(R.id.budget_dashboard_menu_item)
                        .setTitleRes(R.string.teamwork_budget_dashboard)
                        .setBottomIconRes(R.drawable.icon_travel_f61b_checkable);
                break;
            }

            // The two courses choices set only an id and a title, so they get no bottom icon.
            case "coursesSelection": {
                builder
                        .setMenuItemId(R.id.courses_sessions_selection_menu_item)
                        .setTitleRes(R.string.courses_selection);
                break;
            }
            case "coursesSessionManager": {
                builder
                        .setMenuItemId(R.id.courses_current_session_part_menu_item)
                        .setTitleRes(R.string.courses_session_part);
                break;
            }
            // The canteen choices use icon_cutlery, a drawable named without the _checkable suffix
            // that most bottom icons here carry.
            case "mensaReservation": {
                builder
                        .setMenuItemId(R.id.canteen_menu_item)
                        .setTitleRes(R.string.canteen_area)
                        .setBottomIconRes(R.drawable.icon_cutlery);
                break;
            }
            // Uses the same title and icon as mensaReservation.
            case "mensaDashboard": {
                builder
                        .setMenuItemId(R.id.canteen_dashboard_menu_item)
                        .setTitleRes(R.string.canteen_area)
                        .setBottomIconRes(R.drawable.icon_cutlery);
                break;
            }
            // Shares the personal_requests_old title with schedulingRequests but uses the
            // approver-list icon.
            case "timesheetRequests": {
                builder
                        .setMenuItemId(R.id.timesheet_requests_menu_item)
                        .setTitleRes(R.string.personal_requests_old)
                        .setBottomIconRes(R.drawable.icon_request_list_checkable);
                break;
            }


            // An unknown or null-free but unmatched code yields an item with no menu id, title or
            // icon, built from the common settings alone.
            default: // Other choices keep only the common settings
                break;
        }

        // As in the area overload, every case reaches this build call, so a built item is returned
        // for any choice code.
        return builder.build();
    }

}
