/*
 * Shows the full detail of one attendance stamp as a read-only screen of labels, a map and a
 * production tuple. The factory stores the stamp object in the in-memory MemoryBundleMap and
 * passes only its integer key in the arguments. onCreate takes the stamp back out of that map, and
 * initModule picks the module configuration. onCreateView looks up every child view and then calls
 * bindData. bindData sets the visibility and content of each view from the stamp. On re-creation,
 * the memory-data hooks restore the stamp, and the saved Bundle restores only the person-info
 * flag.
 */
package com.renvalor.hruilib.apps.fragments.stamps;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.IHRStamp_Position;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.GTL.HRCompanyConfigGTL;
import com.renvalor.hrobjects.GTL.HREmployeeConfigGTL;
import com.renvalor.hrobjects.GTL.HREntitiesTuple;
import com.renvalor.hrobjects.GTL.HRModuleConfigGTL_GTL;
import com.renvalor.hrobjects.HRPersonInfo;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.ERM.activities.HRMapsOsmFullScreenActivity;
import com.renvalor.hruilib.GTL.views.HREntityGTLTupleView;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.adapters.StampingsViewUtils;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;
import com.renvalor.zcontrolslib.utlis.ThemeColorHelper;
import com.renvalor.zcontrolslib.views.mapviews.ZMapView;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.util.Locale;

public class HRStampsReviewDetailFragment extends HRFragment {
    /**
     * Keys shared by the arguments Bundle, the saved-state Bundle and the MemoryBundle; the save
     * and read sides must use the same constant.
     */
    private static final String STAMP_TAG = "stamp";
    private static final String SHOW_PERSON_INFO_TAG    = "showPersonInfo";
    private static final String STAMP_MEMORY_BUNDLE_KEY_TAG   = "stampMemoryBundleKey";

    /**
     * The stamp goes into a MemoryBundle rather than into the Bundle itself, so IHRStamp never has
     * to be parcelable. Only the key returned by addBundle is written to the arguments, and
     * onCreate consumes that entry.
     */
    public static HRStampsReviewDetailFragment newInstance(IHRStamp stamp, boolean showPersonInfo) {
        HRStampsReviewDetailFragment fragment = new HRStampsReviewDetailFragment();
        Bundle args = new Bundle();
        MemoryBundle memoryBundle = new MemoryBundle();
        memoryBundle.put(STAMP_TAG, stamp);
        int bundleKey = MemoryBundleMap.getInstance().addBundle(memoryBundle);
        args.putInt(STAMP_MEMORY_BUNDLE_KEY_TAG, bundleKey);
        args.putBoolean(SHOW_PERSON_INFO_TAG, showPersonInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Null when neither the arguments nor the memory data supplied one; bindData then hides every
     * view.
     */
    private IHRStamp stamp;
    private boolean showPersonInfo;

    private TextView subjectView;
    private TextView subjectInfoView;
    private TextView dateView;
    private TextView timeView;
    private TextView timeValidatedView;
    private TextView directionView;
    private ImageView alertImageView;
    private TextView alertView;
    private TextView causeTitleView;
    private TextView causeView;
    private TextView positionTitleView;
    private TextView positionView;
    private TextView positionAddressView;
    private TextView positionMapTitleView;
    private Button positionMapButtonView;
    private ZMapView positionMapView;
    private TextView tandaTitleView;
    private TextView tandaView;
    private HREntityGTLTupleView tupleView;
    private TextView qtyWorkedTitleView;
    private TextView qtyWorkedView;
    private TextView qtyDiscardedTitleView;
    private TextView qtyDiscardedView;
    private TextView notesTitleView;
    private TextView notesView;
    /**
     * Chosen in initModule. It stays null when neither AP400 nor AP010 is enabled.
     */
    private IModule module;
    /**
     * Both config objects are set only through the AP400 module and stay null otherwise. The
     * production section reads a null config as "feature off".
     */
    private HREmployeeConfigGTL employeeConfigGTL;
    private HRCompanyConfigGTL configGTL;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before state is read, so the module and config fields are ready by the time
        // onCreateView calls bindData.
        initModule();

        // After re-creation the arguments are not read again, because their memory bundle was
        // already removed the first time. The stamp comes from onRestoreMemoryData and the flag
        // from the saved Bundle.
        if (savedInstanceState != null) {
            showPersonInfo = savedInstanceState.getBoolean(SHOW_PERSON_INFO_TAG, false);
        } else if (getArguments() != null) {
            // -1 is the fallback when the key is absent. A key with no live bundle leaves
            // memoryBundle null and stamp unset.
            int bundleKey = getArguments().getInt(STAMP_MEMORY_BUNDLE_KEY_TAG, -1);
            // removeBundle rather than a plain lookup, so the map entry is taken out as soon as
            // the stamp is read.
            MemoryBundle memoryBundle = MemoryBundleMap.getInstance().removeBundle(bundleKey);
            if( memoryBundle != null ) {
                stamp = (IHRStamp) memoryBundle.get(STAMP_TAG);
            }
            showPersonInfo = getArguments().getBoolean(SHOW_PERSON_INFO_TAG, false);
        }
    }

    /**
     * Prefers AP400 over AP010. For example, if both are enabled, AP400 wins and also supplies the
     * company and employee GTL configs. With only AP010 enabled, those configs stay null, so
     * tanda, quantities and notes are never shown.
     */
    protected void initModule() {

        if (AppConfiguration.getModel().getModule("AP400").isEnabled()) {
            module = AppConfiguration.getModel().getModule("AP400");
            // The cast assumes AP400's module config is an HRModuleConfigGTL_GTL.
            configGTL = ((HRModuleConfigGTL_GTL) module.getModuleConfig()).getCompanyConfigGTL();
            employeeConfigGTL = ((HRModuleConfigGTL_GTL) module.getModuleConfig()).getEmployeeConfigGTL();

        } else if (AppConfiguration.getModel().getModule("AP010").isEnabled()) {
            module = AppConfiguration.getModel().getModule("AP010");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_hr_stamps_review_detail, container, false);

        subjectView = view.findViewById(R.id.subject);
        subjectInfoView = view.findViewById(R.id.subjectInfo);
        dateView = view.findViewById(R.id.date);
        timeView = view.findViewById(R.id.time);
        timeValidatedView = view.findViewById(R.id.timeValidated);
        directionView = view.findViewById(R.id.direction);
        alertImageView = view.findViewById(R.id.alertImage);
        alertView = view.findViewById(R.id.alert);
        causeTitleView = view.findViewById(R.id.causeTitle);
        causeView = view.findViewById(R.id.cause);
        positionTitleView = view.findViewById(R.id.positionTitle);
        positionView = view.findViewById(R.id.position);
        positionAddressView = view.findViewById(R.id.positionAddress);
        positionMapTitleView = view.findViewById(R.id.positionMapTitle);
        positionMapButtonView = view.findViewById(R.id.positionMapButton);
        positionMapView = view.findViewById(R.id.positionMap);
        tandaTitleView = view.findViewById(R.id.tandaTitle);
        tandaView = view.findViewById(R.id.tanda);

        tupleView = view.findViewById(R.id.tupleView);
        qtyWorkedTitleView = view.findViewById(R.id.qtyWorkedTitle);
        qtyWorkedView = view.findViewById(R.id.qtyWorked);
        qtyDiscardedTitleView = view.findViewById(R.id.qtyDiscardedTitle);
        qtyDiscardedView = view.findViewById(R.id.qtyDiscarded);
        notesTitleView = view.findViewById(R.id.notesTitle);
        notesView = view.findViewById(R.id.notes);

        // Must follow all the findViewById calls, since bindData sets the visibility of every one
        // of these fields.
        bindData();

        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SHOW_PERSON_INFO_TAG, showPersonInfo);
    }

    @Override
    protected void onSaveMemoryData(MemoryBundle memBundle) {
        super.onSaveMemoryData(memBundle);
        memBundle.put(STAMP_TAG, stamp);
    }

    @Override
    protected void onRestoreMemoryData(MemoryBundle memBundle) {
        super.onRestoreMemoryData(memBundle);
        stamp = (IHRStamp) memBundle.get(STAMP_TAG);
    }

    /**
     * Every branch sets the visibility of each view it covers, so binding does not depend on the
     * layout's default visibility. The exceptions are noted where they occur. The stamp sections
     * are independent: subject, date, time, direction, alert, cause, position and production.
     */
    private void bindData() {
        // Without a stamp there is nothing to show, so all twenty-five views are collapsed.
        if (stamp == null) {
            subjectView.setVisibility(View.GONE);
            subjectInfoView.setVisibility(View.GONE);
            dateView.setVisibility(View.GONE);
            timeView.setVisibility(View.GONE);
            timeValidatedView.setVisibility(View.GONE);
            directionView.setVisibility(View.GONE);
            alertImageView.setVisibility(View.GONE);
            alertView.setVisibility(View.GONE);
            causeTitleView.setVisibility(View.GONE);
            causeView.setVisibility(View.GONE);
            positionTitleView.setVisibility(View.GONE);
            positionAddressView.setVisibility(View.GONE);
            positionView.setVisibility(View.GONE);
            positionMapTitleView.setVisibility(View.GONE);
            positionMapButtonView.setVisibility(View.GONE);
            positionMapView.setVisibility(View.GONE);
            tandaTitleView.setVisibility(View.GONE);
            tandaView.setVisibility(View.GONE);
            tupleView.setVisibility(View.GONE);
            qtyWorkedTitleView.setVisibility(View.GONE);
            qtyWorkedView.setVisibility(View.GONE);
            qtyDiscardedTitleView.setVisibility(View.GONE);
            qtyDiscardedView.setVisibility(View.GONE);
            notesTitleView.setVisibility(View.GONE);
            notesView.setVisibility(View.GONE);

        } else {

            //subject
            if (showPersonInfo) {
                // When the person info fails isSbjEmpAllOk, one fallback line is shown in place of
                // the employee and company pair, and the second line is hidden.
                if( HRPersonInfo.isSbjEmpAllOk(stamp.getPersonInfo()) ) {
                    subjectView.setVisibility(View.VISIBLE);
                    subjectView.setText(stamp.getPersonInfo().getFormattedEmployee(getContext(), false));
                    subjectInfoView.setVisibility(View.VISIBLE);
                    subjectInfoView.setText(stamp.getPersonInfo().getFormattedCompany(getContext(), true));
                } else {
                    subjectView.setVisibility(View.VISIBLE);
                    subjectView.setText(getResources().getString(R.string.subject_not_found));
                    subjectInfoView.setVisibility(View.GONE);
                }
            } else {
                subjectView.setVisibility(View.GONE);
                subjectInfoView.setVisibility(View.GONE);
            }

            //date
            dateView.setVisibility(View.VISIBLE);
            dateView.setText(stamp.getItemDate().toMediumString());

            //time
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(stamp.getItemTime().toShortString(getContext()));
            // Only a stamp that has send info whose date-time is not validated gets the tinted
            // time and the caption line. A stamp without send info takes the else branch, with the
            // theme's colorOnPrimary and no caption.
            if (stamp.hasSendInfo() && !stamp.getSendInfo().isDateTimeValidated()) {
                // colorOnPrimary is passed as the default colour that getDateTimeValidatedColor
                // can fall back on. The same colour is applied to the time and to its caption.
                timeView.setTextColor(stamp.getSendInfo().getDateTimeValidatedColor(getContext(), ThemeColorHelper.getThemeColor(getContext(), R.attr.colorOnPrimary)));

                timeValidatedView.setVisibility(View.VISIBLE);
                timeValidatedView.setTextColor(stamp.getSendInfo().getDateTimeValidatedColor(getContext(), ThemeColorHelper.getThemeColor(getContext(), R.attr.colorOnPrimary)));
                timeValidatedView.setText(stamp.getSendInfo().getDateTimeValidatedCaption(getContext()));
            } else {
                timeValidatedView.setVisibility(View.GONE);
                timeView.setTextColor(ThemeColorHelper.getThemeColor(getContext(), R.attr.colorOnPrimary));
            }

            //direction
            directionView.setVisibility(View.VISIBLE);
            directionView.setText(StampingsViewUtils.getUnifiedDirectionOperationCaption(getContext(), stamp));

            //alert
            if (stamp.hasSendInfo() && stamp.getSendInfo().hasSendStatusNotice()) {
                alertImageView.setVisibility(View.VISIBLE);
                alertImageView.setColorFilter(stamp.getSendInfo().getSendStatusColor(getContext(), ThemeColorHelper.getThemeColor(getContext(), R.attr.colorOnSurface)));

                alertView.setVisibility(View.VISIBLE);
                alertView.setText(stamp.getSendInfo().getSendStatusCaption(getContext()));
                alertView.setTextColor(stamp.getSendInfo().getSendStatusColor(getContext(), ThemeColorHelper.getThemeColor(getContext(), R.attr.colorOnSurface)));

            } else {
                alertImageView.setVisibility(View.GONE);
                alertView.setVisibility(View.GONE);
            }

            //cause
            if (stamp.hasAttendance()) {
                causeTitleView.setVisibility(View.VISIBLE);
                causeView.setVisibility(View.VISIBLE);
                causeView.setText(stamp.getAttendance().getCauseDescription(getContext()));
            } else {
                causeTitleView.setVisibility(View.GONE);
                causeView.setVisibility(View.GONE);
            }

            //position
            if (stamp.hasPosition()) {
                positionTitleView.setVisibility(View.VISIBLE);

                // Kinds other than POSITION_KIND_GEOFENCE and POSITION_KIND_STATION leave the title text from the layout unchanged.
                switch (stamp.getPosition().getPositionKind()) {
                    case IHRStamp_Position.POSITION_KIND_GEOFENCE:
                        positionTitleView.setText(R.string.stamps_review__position_title_geofence);
                        break;
                    case IHRStamp_Position.POSITION_KIND_STATION:
                        positionTitleView.setText(R.string.stamps_review__position_title_station);
                        break;
                }

                positionView.setVisibility(View.VISIBLE);
                positionView.setText(stamp.getPosition().getPositionTitle(getContext()));
                // The address line is collapsed when the address is empty, so no blank line is
                // left under the position title.
                positionAddressView.setVisibility(StringUtilities.isEmpty( stamp.getPosition().getPositionAddress(getContext())) ? View.GONE : View.VISIBLE);
                positionAddressView.setText(stamp.getPosition().getPositionAddress(getContext()));

                // A geofence turns on the map section. Without one, the map title, button and map
                // are all collapsed.
                if (stamp.getPosition().hasGeoFence()) {
                    positionMapTitleView.setVisibility(View.VISIBLE);

                    // Tablets hide the full-screen button and show only the inline map. Phones
                    // also get a button.
                    if(ZPrefsContext.get().isTabletDevice()) {
                        positionMapButtonView.setVisibility(View.GONE);
                    } else {
                        positionMapButtonView.setVisibility(View.VISIBLE);
                        positionMapButtonView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The geofence is read again when the button is clicked, from the
                                // stamp field at that moment.
                                Intent intent = HRMapsOsmFullScreenActivity.getIntentShow(getContext(), stamp.getPosition().getGeoFence());
                                startActivity(intent);
                            }
                        });
                    }

                    positionMapView.setVisibility(View.VISIBLE);
                    // The map is cleared before the geofence is set, so rebinding the view does
                    // not leave shapes from an earlier stamp on the map.
                    positionMapView.clearMap();
                    positionMapView.setGeoFence(stamp.getPosition().getGeoFence());

                } else {
                    positionMapTitleView.setVisibility(View.GONE);
                    positionMapButtonView.setVisibility(View.GONE);
                    positionMapView.setVisibility(View.GONE);
                }

            } else {
                positionTitleView.setVisibility(View.GONE);
                positionView.setVisibility(View.GONE);
                positionAddressView.setVisibility(View.GONE);
                positionMapTitleView.setVisibility(View.GONE);
                positionMapButtonView.setVisibility(View.GONE);
                positionMapView.setVisibility(View.GONE);
            }

            //production
            if (stamp.hasProduction()) {
                // Set by whichever operation case runs, using that case's own company-config flag.
                // It is read once after the switch to show or hide the tanda row. A null configGTL
                // keeps it false.
                boolean isAllowedTanda = false;

                // Each case sets the tuple, quantity and notes views itself. An operation value
                // outside these three cases matches nothing: isAllowedTanda stays false and those
                // views keep whatever state they had.
                switch (stamp.getProduction().getOperation()) {
                    case GenericEnd:
                        // A generic end has no entity tuple, no quantities and no notes. Only
                        // tanda can be shown.
                        tupleView.setVisibility(View.GONE);

                        if ( configGTL != null && configGTL.getAllowStampTandaProdGenericend() ) {
                            isAllowedTanda = true;
                        }
                        qtyWorkedTitleView.setVisibility(View.GONE);
                        qtyWorkedView.setVisibility(View.GONE);
                        qtyDiscardedTitleView.setVisibility(View.GONE);
                        qtyDiscardedView.setVisibility(View.GONE);
                        notesTitleView.setVisibility(View.GONE);
                        notesView.setVisibility(View.GONE);
                        break;
                    case Start:
                        // The tuple is built from the production data and the current module. It
                        // is then filled from the same container and the adapter is refreshed, so
                        // the read-only list shows the stamp's values.
                        HREntitiesTuple tupleStart = new HREntitiesTuple(stamp.getProduction(), module);
                        tupleView.setVisibility(View.VISIBLE);
                        tupleView.setTuple(tupleStart);
                        // Disabled and set to read-only, because this screen only reviews the
                        // stamp and the entity selectors must not be edited.
                        tupleView.setEnabled(false);
                        tupleView.setReadonlyMode(true);
                        tupleView.getTuple().setFromContainer(stamp.getProduction());
                        tupleView.getAdapter().notifyDataSetChanged();

                        if ( configGTL != null && configGTL.getAllowStampTandaProdStart() ) {
                            isAllowedTanda = true;
                        }
                        qtyWorkedTitleView.setVisibility(View.GONE);
                        qtyWorkedView.setVisibility(View.GONE);
                        qtyDiscardedTitleView.setVisibility(View.GONE);
                        qtyDiscardedView.setVisibility(View.GONE);
                        notesTitleView.setVisibility(View.GONE);
                        notesView.setVisibility(View.GONE);
                        break;
                    case End:
                        HREntitiesTuple tupleEnd = new HREntitiesTuple(stamp.getProduction(), module);
                        tupleView.setVisibility(View.VISIBLE);
                        tupleView.setTuple(tupleEnd);
                        tupleView.setEnabled(false);
                        tupleView.setReadonlyMode(true);
                        tupleView.getTuple().setFromContainer(stamp.getProduction());
                        tupleView.getAdapter().notifyDataSetChanged();

                        if (configGTL != null && configGTL.getAllowStampTandaProdEnd()) {
                            isAllowedTanda = true;
                        }

                        // Each quantity row is gated by its own company flag. "%.2f" in the
                        // default locale turns 3.5 into "3.50", or "3,50" in a locale that uses a
                        // decimal comma.
                        if (configGTL != null && configGTL.getAllowStampProdQtyWorked()) {
                            qtyWorkedTitleView.setVisibility(View.VISIBLE);
                            qtyWorkedView.setVisibility(View.VISIBLE);
                            qtyWorkedView.setText(String.format(Locale.getDefault(), "%.2f", stamp.getProduction().getQtyWorked()));

                        } else {
                            qtyWorkedTitleView.setVisibility(View.GONE);
                            qtyWorkedView.setVisibility(View.GONE);
                        }

                        if (configGTL != null && configGTL.getAllowStampProdQtyDiscarded()) {
                            qtyDiscardedTitleView.setVisibility(View.VISIBLE);
                            qtyDiscardedView.setVisibility(View.VISIBLE);
                            qtyDiscardedView.setText(String.format(Locale.getDefault(), "%.2f", stamp.getProduction().getQtyDiscarded()));

                        } else {
                            qtyDiscardedTitleView.setVisibility(View.GONE);
                            qtyDiscardedView.setVisibility(View.GONE);
                        }

                        // Unlike the quantities, the notes depend on the employee-level config. It
                        // is null unless AP400 is the active module.
                        if (employeeConfigGTL != null && employeeConfigGTL.getAllowSAD()) {
                            notesTitleView.setVisibility(View.VISIBLE);
                            notesView.setVisibility(View.VISIBLE);
                            notesView.setText(stamp.getProduction().getNotes());

                        } else {
                            notesTitleView.setVisibility(View.GONE);
                            notesView.setVisibility(View.GONE);
                        }
                        break;
                }

                if (isAllowedTanda) {
                    tandaTitleView.setVisibility(View.VISIBLE);
                    tandaView.setVisibility(View.VISIBLE);
                    // The tanda value is shown as the localized yes or no string, taken from the
                    // production's isTandA flag.
                    tandaView.setText(stamp.getProduction().isTandA() ? R.string.yes : R.string.no);

                } else {
                    tandaTitleView.setVisibility(View.GONE);
                    tandaView.setVisibility(View.GONE);
                }

            } else {
                // A stamp without production data collapses the whole production block, including
                // the tuple view.
                tandaTitleView.setVisibility(View.GONE);
                tandaView.setVisibility(View.GONE);
                tupleView.setVisibility(View.GONE);
                qtyWorkedTitleView.setVisibility(View.GONE);
                qtyWorkedView.setVisibility(View.GONE);
                qtyDiscardedTitleView.setVisibility(View.GONE);
                qtyDiscardedView.setVisibility(View.GONE);
                notesTitleView.setVisibility(View.GONE);
                notesView.setVisibility(View.GONE);
            }
        }
    }

}
