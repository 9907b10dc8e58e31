package com.renvalor.hrobjects.ws;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.HRW.HRModuleConfigHRW;
import com.renvalor.hrobjects.HRW.HRModuleConfigHRWApprover;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTR;
import com.renvalor.hrobjects.HUT.HRModuleConfigHUT;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.HRDownloadHelper_HRW;
import com.renvalor.hrobjects.downloadws.units.ERM.CitiesDownloadUnit;
import com.renvalor.hrobjects.downloadws.units.ERM.ConfigDownloadUnitERM;
import com.renvalor.hrobjects.downloadws.units.ERM.HRduGetPositionsUnitERM;
import com.renvalor.hrobjects.downloadws.units.ERM.StartupDownloadUnitERM;
import com.renvalor.hrobjects.downloadws.units.ERM.SystemsDownloadUnit;
import com.renvalor.hrobjects.downloadws.units.ERM.UserDocumentsUnit_CompanyCommunications;
import com.renvalor.hrobjects.downloadws.units.ERM.UserDocumentsUnit_Notifications;
import com.renvalor.hrobjects.downloadws.units.ERM.UserDocumentsUnit_PersonalDocuments;
import com.renvalor.hrobjects.downloadws.units.GTL.ConfigDownloadUnitGTL;
import com.renvalor.hrobjects.downloadws.units.GTL.HRduGetReasonsTMW;
import com.renvalor.hrobjects.downloadws.units.GTL.StartupDownloadUnitGTL;
import com.renvalor.hrobjects.downloadws.units.HAU.StartupDownloadUnitHAU;
import com.renvalor.hrobjects.downloadws.units.HCF.StartupDownloadUnitHCF;
import com.renvalor.hrobjects.downloadws.units.HTR.HRduHTRGetDistances;
import com.renvalor.hrobjects.downloadws.units.HTR.HRduHTRStartupData;
import com.renvalor.hrobjects.downloadws.units.HUT.StartupDownloadUnitHUT;
import com.renvalor.hrobjects.webservices.HRBaseDownloadUnit;
import com.renvalor.hrobjects.webservices.HRqshAdvanceCourseSessionPart;
import com.renvalor.hrobjects.webservices.HRqshSendCourseStamps;

import java.util.Iterator;
import java.util.List;

/**
 Startup download unit. AppConfiguration class is the model to keep track of the modules associated to the user profile. The do_work method cycles through all modules to decide on which procedures to call.
 StartupDownloadUnitHUT is called for HUT modules to recover configuration data and data inside a dates range. Same structure to get configuration data for HTR, HAU, HCF and GTL modules and the correspondent data.
 StartupDownloadUnitERM and HRduGetPositionsUnitERM (geo fence and stations data for the employees) are always called. If AP011 or AP401 modules are available, SystemsDownloadUnit is called. AP005, AP015 and AP025 modules get company communications, personal documents and notifications related to user.
 By adding the appropriate DownloadUnits to the DownloadManager, everything will be stored in database
 */
public class HRduStartupUserData extends HRBaseDownloadUnit
{
	/**
	 * Queues one download unit per enabled module of the current app, plus three ERM units for
	 * every user. Units are only added to the DownloadManager here; only COURSES does its work
	 * inline, and its errors reach i_timing at the very end.
	 */
	@Override
	public void do_work (Context i_context, errorInfo i_timing)
	{
		//RANGES//
		//Data Period
		IHRDateRange data_period = HRDate.today().toMonthRange(-1, 1);

		//Current and future data
		IHRDateRange planning_range = HRDate.today().toMonthRange(-1, 6);
		//Normalize range
		HRModuleConfigHUT.NormalizePlanRange(planning_range);

		//Error check structures
		errorInfo timing_courses = new errorInfo();
		errorInfo timing_hut = new errorInfo();

		// If i_timing already holds an error, nothing is queued, but timing_courses is still
		// merged below.
		if(i_timing.isAllOk())
		{
			/**
			 * 1. Cycle on modules
			 * 2. Get module config
			 * 3. Define the download ranges for the module configuration and module data
			 * 4. Call the appropriate download units
			 */

			// General calls, done for every user
			StartupDownloadUnitERM duERM = new StartupDownloadUnitERM();
			// The ERM startup and positions units are queued before the module loop, so they do
			// not depend on the user's module list.
			duERM.setIgnoreCache(false);
			DownloadManager.get().addDownloadUnit(i_context, duERM);

			HRduGetPositionsUnitERM du = new HRduGetPositionsUnitERM();
			du.setIgnoreCache(false);
			DownloadManager.get().addDownloadUnit(i_context, du);

			ConfigDownloadUnitERM duConfig = new ConfigDownloadUnitERM();
			duConfig.setIgnoreCache(false);
			DownloadManager.get().addDownloadUnit(i_context, duConfig);

			// List of available modules for current user
			modules:
			for(IModule CurrentModule:
					AppConfiguration.getModel().getCurrentApp().getAppModules())
			{
				// Exit cycle on error
				if(!i_timing.isAllOk()){ break; }

				// An enabled module gets its downloads even before its config is stored: they bring it
				if(CurrentModule.isEnabled())
				{
					// Fresh per module, so a failed queue check in COURSES is kept apart from
					// i_timing.
					errorInfo timing = new errorInfo();

						//Choose the appropriate action
					switch (CurrentModule.getModuleCode())
					{
						// AP005, AP015 and AP025 read no module config and queue their unit
						// unconditionally.
						case "AP005":
							/**
							 * Load communications data.
							 * No module config required (not an AP module config)
							 */
							UserDocumentsUnit_CompanyCommunications communications = new UserDocumentsUnit_CompanyCommunications();
							DownloadManager.get().addDownloadUnit(i_context, communications);

							break;
						case "AP015":

							//Personal Documents for Home View
							UserDocumentsUnit_PersonalDocuments documents = new UserDocumentsUnit_PersonalDocuments();
							DownloadManager.get().addDownloadUnit(i_context, documents);
							break;

						case "AP025":
							UserDocumentsUnit_Notifications notifications = new UserDocumentsUnit_Notifications();
							DownloadManager.get().addDownloadUnit(i_context, notifications);
							break;

						case "AP011":
						case "AP401":
							if(CurrentModule.getModuleCode().equals("AP401"))
								addGtlConfigUnit(i_context);
							// AP011 and AP401 share the same unit over data_period.
							SystemsDownloadUnit systems = new SystemsDownloadUnit(data_period);
							systems.setIgnoreCache(false);
							DownloadManager.get().addDownloadUnit(i_context, systems);
							break;
						case "AP400":
						case "AP405":
							addGtlConfigUnit(i_context);
							break;
						case "AP100":
							// The config must be an HRModuleConfigHRW or the cast throws; a null
							// config skips the module.
							HRModuleConfigHRW AP100_config =  (HRModuleConfigHRW) CurrentModule.getModuleConfig();
							if(AP100_config != null)
							{
								HRDownloadHelper_HRW hrwHelper = new HRDownloadHelper_HRW();
								List<IDownloadUnit> list = hrwHelper.getAllDownloadUnits(AP100_config.getNavigationInfoRange(false), false, false);
								// A null list from the helper queues nothing for this module.
								if(list != null)
									for(IDownloadUnit dl:list)
									{
										DownloadManager.get().addDownloadUnit(i_context, dl);
									}
							}
							break;

						case "AP110":
							// Same as AP100, but with the approver config and true for both the
							// range flag and the first helper flag.
							HRModuleConfigHRWApprover AP110_config =  (HRModuleConfigHRWApprover) CurrentModule.getModuleConfig();
							if(AP110_config != null)
							{
								HRDownloadHelper_HRW hrwHelper = new HRDownloadHelper_HRW();
								List<IDownloadUnit> list = hrwHelper.getAllDownloadUnits(AP110_config.getNavigationInfoRange(true), true, false);
								if(list != null)
									for(IDownloadUnit dl:list)
									{
										DownloadManager.get().addDownloadUnit(i_context, dl);
									}
							}
							break;
                        case "CARAPP":
                            //HCF DEFAULTS DOWNLOAD UNITS
                            StartupDownloadUnitHCF hcf = new StartupDownloadUnitHCF(data_period);
                            hcf.setIgnoreCache(false);
                            DownloadManager.get().addDownloadUnit(i_context, hcf);
                            // the destinations of the bookings
                            DownloadManager.get().addDownloadUnit(i_context, new CitiesDownloadUnit(""));
                            break;
                        case "SCHEDAPP":
                        case "SCHEDMP":
                        case "WFSCHEAPP":
                        case "WFSCHE":
                            //FOR HUT DEFAULTS DOWNLOAD UNITS:
                            StartupDownloadUnitHUT du_HUT = new StartupDownloadUnitHUT(planning_range);
                            du_HUT.setIgnoreCache(false);
                            DownloadManager.get().addDownloadUnit(i_context, du_HUT);
                            break;

                        case "AUISPE":
                        case "AUINCI":
                            //HAU DEFAULTS DOWNLOAD UNITS
                            StartupDownloadUnitHAU du_HAU = new StartupDownloadUnitHAU();
                            du_HAU.setIgnoreCache(false);
                            DownloadManager.get().addDownloadUnit(i_context, du_HAU);
                            break;

						case "PAYIMP":
						case "EXPENSE":
						case "TRAVEL":
							//HTR DEFAULTS DOWNLOAD UNITS
							HRduHTRStartupData du_HTR = new HRduHTRStartupData(HRModuleConfigHTR.getConfigurationDownloadRange());
							DownloadManager.get().addDownloadUnit(i_context, du_HTR);

							//Distances download
							HRduHTRGetDistances distancesUnit = new HRduHTRGetDistances();
							DownloadManager.get().addDownloadUnit(i_context, distancesUnit);

							//Cities of the travels and of the invoice address
							DownloadManager.get().addDownloadUnit(i_context, new CitiesDownloadUnit(""));
							break;

						case "TMWAPP":
							addGtlConfigUnit(i_context);
							{
                                //Data download units
                                StartupDownloadUnitGTL gtlData = new StartupDownloadUnitGTL(data_period);
								gtlData.setIgnoreCache(false);
                                DownloadManager.get().addDownloadUnit(i_context, gtlData);

								// With a new HRTargetsHRW and the same data_period as the GTL data unit.
								HRduGetReasonsTMW reasonsUnit = new HRduGetReasonsTMW(new HRTargetsHRW(), data_period);
								DownloadManager.get().addDownloadUnit(i_context, reasonsUnit);
							}

							break;

						case "COURSES":
							/**
							 * Course sessions download, skipped while course stamps or session advances are still queued.
							 */

							//Check Requests
							boolean found = false;
							if(HRQueueTask.isTaskQueuedByType(HRqshSendCourseStamps.class.getSimpleName(), timing))
							{
								found = true;
							} else if(HRQueueTask.isTaskQueuedByType(HRqshAdvanceCourseSessionPart.class.getSimpleName(), timing))
							{
								found = true;
							}
							// A failed queue check stops the whole module cycle
							if(!timing.isAllOk()) { timing_courses.add(timing); break modules; }

							// This break leaves only the switch, so the following modules are
							// still processed.
							if(found) break;

							//Load the courses handler
							HRhdCourses coursesHandler = new HRhdCourses();
							//Set the reporting link
							coursesHandler.setProgressPublisher(getProgressPublisher());

							// Runs synchronously inside this unit rather than being queued. Its
							// errors stay in timing and timing_courses, so they never stop the
							// module loop.
							coursesHandler.doAllCourseSessions(false, timing);

							//Collect result
							timing_courses.add(timing);

							break;
						// Unknown module codes queue nothing.
						default:
							// DO NOTHING: no download for other modules
					}
				}

				//Exit cycle on error
				if(!i_timing.isAllOk()){ break; }
			}
		}

		//Collect error check results
		i_timing.add(timing_courses);
	}

	/** The GTL configuration of the user, his companies and employees: the queue keeps one for all the GTL modules. */
	private static void addGtlConfigUnit(Context i_context)
	{
		ConfigDownloadUnitGTL gtlConfig = new ConfigDownloadUnitGTL();
		gtlConfig.setIgnoreCache(false);
		DownloadManager.get().addDownloadUnit(i_context, gtlConfig);
	}
}
