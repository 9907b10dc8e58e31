package com.renvalor.hruilib.apps.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.renvalor.commonobjects.net.ConnectivityManager;
import com.renvalor.hrobjects.HRAppInfo;
import com.renvalor.hrobjects.HRMailSupport;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.fragments.appinfo.CreditsFragment;
import com.renvalor.hruilib.apps.fragments.appinfo.HardwareInfoFragment;
import com.renvalor.hruilib.apps.fragments.appinfo.InfoListFragment;
import com.renvalor.hruilib.hrbase.activities.HRSingleFrameActivity;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;
import com.renvalor.hruilib.hrbase.fragments.HRWebViewer;
import com.renvalor.platformapis.AppRatingApis;

/**
 * Info screen. A list of app items opens a browser, child fragments, mail, video tutorials or the
 * rating intent.
 */
public class HRInfoActivity extends HRSingleFrameActivity implements InfoListFragment.OnInfoItemSelectedListener
{
	// S T A T I C		V A R I A B L E S

	private static final String APP_SITE_URL_RESOURCE_TAG = "app_site_url"; // string resource name, looked up in the application package
	private static final String APP_FAQ_URL_RESOURCE_TAG = "app_faq_url"; // the same as above

	private static final String LIST_FRAGMENT_TAG = "listFragment";
	private static final String FAQ_FRAGMENT_TAG = "faqFragment";
	private static final String CREDITS_FRAGMENT_TAG = "creditsFragment";
	private static final String HARDWARE_FRAGMENT_TAG = "hardwareFragment";

	/**
	 * Static but reassigned in every onCreate from the application's resources.
	 */
	private static String APP_SITE_URL; // read from the "app_site_url" string resource
	private static String APP_FAQ_URL; // read from the "app_faq_url" string resource

	// O B J E C T		V A R I A B L E S

	private HRAppInfo appInfo = new HRAppInfo();

	// C O N S T R U C T O R

	public HRInfoActivity()
	{
	}

	// A C T I V I T I E S		L I F E C Y C L E		M E T H O D S

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setDisplayHomeAsUpEnabled(true);
		setTitle(appInfo.getAppName(this));

		// getIdentifier returns 0 for a missing resource and getString(0) throws
		// Resources.NotFoundException, so both strings are required.
		APP_SITE_URL = getString(getResources().getIdentifier(APP_SITE_URL_RESOURCE_TAG, "string", getPackageName())); // this resource must be provided by the application package
		APP_FAQ_URL = getString(getResources().getIdentifier(APP_FAQ_URL_RESOURCE_TAG, "string", getPackageName())); // the same as above

		openFragment(InfoListFragment.newInstance(), LIST_FRAGMENT_TAG);
	}

	// O V E R R I D E N		M E T H O D S

	@Override
	protected boolean needNestedScrollingBehavior()
	{
		// Nested scrolling applies only to the list and hardware children, not to the FAQ viewer
		// or the credits.
		return (getCurrentChildTag().equals(LIST_FRAGMENT_TAG) || getCurrentChildTag().equals(HARDWARE_FRAGMENT_TAG));
	}

	@Override
	protected void onFragmentRetrieved(HRFragment hrFragment, String tag)
	{
	}

	@Override
	protected void inflateToolbarChildren(LayoutInflater inflater, ViewGroup parent)
	{
		super.inflateToolbarChildren(inflater, parent);

		// The version labels are attached to the toolbar, so they stay visible above every child.
		inflater.inflate(R.layout.apps_layout_info_activity_versions, parent, true);

		TextView txtAppVersion = parent.findViewById(R.id.app_version_label);
		txtAppVersion.setText(appInfo.getVersionDescription(this));

		TextView txtDbVersion = parent.findViewById(R.id.db_version_label);
		txtDbVersion.setText(appInfo.getDbVersionDescription(this));
	}

	// O P T I O N S		M E N U		H A N D L E R			M E T H O D S

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			// Up acts like back, so from a child it returns to the list.
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onInfoItemSelected(int itemPosition)
	{
		// Positions are matched against the listed values only (0, 5, 10 and so on). Any other
		// value does nothing.
		switch (itemPosition)
		{
			case 0: // site -> open a browser for site navigation
				// Site and FAQ need a connection; offline, a toast is shown instead.
				if (ConnectivityManager.get().isConnected())
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(APP_SITE_URL)));
				else
					Toast.makeText(this, R.string.you_must_be_online_for_this_section, Toast.LENGTH_LONG).show();
				break;
			case 5: // FAQ -> open an inner webviewer for faq navigation
				if (ConnectivityManager.get().isConnected())
					switchToChild(HRWebViewer.newInstance(APP_FAQ_URL), FAQ_FRAGMENT_TAG);
				else
					Toast.makeText(this, R.string.you_must_be_online_for_this_section, Toast.LENGTH_LONG).show();
				break;
			case 10: // videoTutorial -> open the video tutorials
				startActivity(TutorialVideoActivity.getIntent(this));
				break;
			case 15: // support -> create a support email intent
				// Any exception while building or starting the mail intent is reported as having
				// no mail client. startActivity throws ActivityNotFoundException when no app
				// handles the intent.
				try
				{
					Intent emailIntent = HRMailSupport.prepareSupportEmailIntent(this);
					// A null intent is reported differently from a failed start.
					if (emailIntent != null) startActivity(emailIntent);
					else
						Toast.makeText(this, R.string.error_creating_email_intent, Toast.LENGTH_LONG).show();
				}
				catch (Exception noMailApps)
				{
					Toast.makeText(this, R.string.no_email_client_configured, Toast.LENGTH_LONG).show();
				}
				break;
			case 20: // hardware -> open the hardware info
				switchToChild(HardwareInfoFragment.newInstance(), HARDWARE_FRAGMENT_TAG);
				break;
			case 25: // credits -> open the credits
				switchToChild(CreditsFragment.newInstance(), CREDITS_FRAGMENT_TAG);
				break;
			case 30: // rate this app -> start the rate intent
				startActivity(AppRatingApis.get().getRateIntent(this));
				break;
		}
	}

	private void switchToChild(HRFragment newChild, String tag)
	{
		openFragment(newChild, tag, true);
	}

	@Override
	protected boolean shouldInflateCollapsibleToolbar()
	{
		return true;
	}

}
