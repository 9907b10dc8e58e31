/*
 * Runs the clock-in dashboard: it hosts one ClockinDashboardListsFragment and downloads the
 * "AP401" module's data for it. When download is allowed, or the user refreshes, it queues an
 * EntitiesDownloadUnitGTL for the logged employee covering the month of today, and the cache is
 * ignored only on refresh. It observes three tables, and the list fragment reloads when an update
 * names any of them or when a started activity returns. The fragment's callbacks open menu choices
 * for a new stamp, one employee's latest stamps or all stamps, each gated by company config or by
 * the choice being enabled.
 */
package com.renvalor.hruilib.apps.activities;

import android.content.Intent;
import android.os.Bundle;

import com.renvalor.commoninterfaces.observablemanager.IObservableTarget;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.listutils.ListUtils;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.GTL.HREntitiesIdTag;
import com.renvalor.hrobjects.GTL.HREntity;
import com.renvalor.hrobjects.GTL.HRModuleConfigGTL_GTL;
import com.renvalor.hrobjects.HREmployeeReason;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.units.GTL.EntitiesDownloadUnitGTL;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItemFactory;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.fragments.stamps.ClockinDashboardListsFragment;
import com.renvalor.hruilib.apps.utils.MultiUserStampsTemporaryInfo;
import com.renvalor.hruilib.hrbase.activities.DashboardActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class ClockinDashboardActivity extends DashboardActivity implements ClockinDashboardListsFragment.OnDashboardItemActionListener
{
	private static final String FRAGMENT_TAG = "listFragment";
	private static final int NEW_EVENT_REQUEST_CODE = 0xB02;
	private static final int EDIT_EVENT_REQUEST_CODE = 0xB01;

	/**
	 * This is set in onCreate, and downloadClockinData reads it, so downloads depend on onCreate
	 * having run first.
	 */
	private IModule moduleUser;
	private ClockinDashboardListsFragment fragment;

	public ClockinDashboardActivity()
	{
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		moduleUser = AppConfiguration.getModel().getModule("AP401");
	}

	@Override
	protected void onCreateFragments()
	{
		super.onCreateFragments();
		// The fragment is shown under FRAGMENT_TAG, the same tag onRetrieveFragments uses to find
		// it again after recreation.
		fragment = ClockinDashboardListsFragment.newInstance();
		displayMasterFragment(fragment, FRAGMENT_TAG);
	}

	@Override
	protected void onRetrieveFragments()
	{
		super.onRetrieveFragments();
		fragment = (ClockinDashboardListsFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
	}

	@Override
	protected void onAllowedToDataDownload()
	{
		super.onAllowedToDataDownload();
		downloadClockinData(false);
	}

	private void downloadClockinData(boolean ignoreCache)
	{
		// If the module is disabled, nothing is queued and no progress listener is started.
		if (moduleUser.isEnabled())
		{
			DownloadManager.get().pullDownUIPriorityUnits(this);

			// The unit asks for the logged person's employee ident over the range from
			// HRDate.today().toMonthRange().
			EntitiesDownloadUnitGTL unit = new EntitiesDownloadUnitGTL(
					moduleUser.getModuleConfig().getLoggedPersonInfo().getEmpInfo().getEmpIdent(),
					moduleUser,
					HRDate.today().toMonthRange());

			unit.setIgnoreCache(ignoreCache);

			DownloadManager.get().addDownloadUnitUIPriority(this, unit);
			// Progress is tracked by the unit's tag and uses the download_user_config message.
			startListeningOnUnit(unit.getTag(), 1, getString(R.string.download_user_config));
		}
	}

	@Override
	protected boolean onRefreshDataRequested()
	{
		super.onRefreshDataRequested();

		// A user refresh passes true, so this unit is marked to ignore the cache, whereas
		// onAllowedToDataDownload passes false.
		downloadClockinData(true);
		return true;
	}

	@Override
	protected void addTargetingObjects(Set<String> targetingObjects)
	{
		super.addTargetingObjects(targetingObjects);
		// Adds the three table names from getTargets so that update is called for changes to them.
		targetingObjects.addAll(getTargets());
	}

	private List<String> getTargets()
	{
		return Arrays.asList(
				HREntitiesIdTag.getTableNameSTATIC(),
				HREntity.getTableNameSTATIC(),
				HREmployeeReason.getTableNameSTATIC());
	}

	@Override
	protected IChoice getCurrentMenuChoice()
	{
		return AppConfiguration.getModel().getChoice("clockinDashboard");
	}

	@Override
	public void update(IObservableTarget target, List<String> properties)
	{
		super.update(target, properties);

		// Any overlap between the changed properties and the three table names reloads the list,
		// and other updates only reach the parent class.
		if (ListUtils.intersected(getTargets(), properties))
		{
			fragment.refreshData();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The list reloads for every returning activity, whatever the request or result code.
		fragment.refreshData();
	}

	@Override
	protected boolean hasSingleFrameBehaviour()
	{
		return true;
	}

	@Override
	protected boolean needMasterNestedScrollingBehavior()
	{
		return true;
	}

	@Override
	public void onNewStampRequested()
	{
		HRModuleConfigGTL_GTL moduleGTLStartConfig = (HRModuleConfigGTL_GTL) AppConfiguration.getModel().getModule("AP401").getModuleConfig();
		// The classic multi mode is checked first, so if both modes are enabled the classic choice
		// opens. If neither is enabled, nothing happens.
		if (moduleGTLStartConfig.getCompanyConfigGTL().getMultiClassicEnabled()) {
			openChoiceActivity(AppConfiguration.getModel().getChoice("productionStampsMulti"));
		}
		else if (moduleGTLStartConfig.getCompanyConfigGTL().getMultiQuickEnabled()) {
			openChoiceActivity(AppConfiguration.getModel().getChoice("productionStampsMultiQuick"));
		}
	}

	@Override
	public void onStampClicked(IHRStamp stamp)
	{
		// All three checks must pass. The stamp's person info is stored in
		// MultiUserStampsTemporaryInfo before the review choice opens.
		if (AppConfiguration.getModel().getChoice("lastEmployeeStampsReview").isEnabled() && stamp.getPersonInfo() != null && stamp.getPersonInfo().isSbjEmpAllOk())
		{
			MultiUserStampsTemporaryInfo.get().setLatestStampReviewPersonInfo(stamp.getPersonInfo());
			openChoiceActivity(AppConfiguration.getModel().getChoice("lastEmployeeStampsReview"));
		}
	}

	@Override
	public void onAllStampsRequested()
	{
		if (AppConfiguration.getModel().getChoice("allEmployeesStampsReview").isEnabled())
		{
			openChoiceActivity(AppConfiguration.getModel().getChoice("allEmployeesStampsReview"));
		}
	}

	/** The title of the screen's choice in the menu. */
	@Override
	public String getActivityTitleOverride()
	{
		return NavigationMenuItemFactory.create(getCurrentMenuChoice()).getTitle(this);
	}
}
