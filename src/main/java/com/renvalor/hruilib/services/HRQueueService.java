package com.renvalor.hruilib.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.collection.ArrayMap;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commonobjects.android.AppForegroundStatusHelper;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.ServiceErrorReporting;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.logger.StackTraceUtils;
import com.renvalor.commonobjects.net.ConnectivityManager;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.IHRQueuableSendHelper;
import com.renvalor.hrinterfaces.messages.ITaskResponse;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.ebmessages.QueueTaskSent;
import com.renvalor.hrobjects.webservices.HRQueueableSendHelperFactory;
import com.renvalor.hruilib.R;
import com.renvalor.platformapis.CrashReportApis;
import com.renvalor.zinterfaces.IZTask;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

/**
 * Esegue il servizi di sync
 */

public class HRQueueService extends IntentService 
{
	// Value Objects
	private class TaskInfoContainer
	{
		/**
		 * Pairs a task with its response until the system notification is built after the loop.
		 */
		private HRQueueTask	task;
		private TaskResponse response;
		private int notificationId;

        public TaskInfoContainer(HRQueueTask task, TaskResponse response)
        {
            this.task = task;
            this.response = response;
            this.notificationId = (int) task.getRowId();
        }

        private NotificationCompat.Builder getNotificationBuilder(NotificationManager notificationManager)
        {
            errorInfo errors = this.response.info;
            errorInfo ws_errors = this.response.ws_info;
            String content_text;

            // Text choice: all ok with no webservice errors means success. All ok with webservice
            // errors shows the webservice message. Logical errors get their own text, and anything
            // else is shown as unrecoverable.
            if (errors.isAllOk()) {
                if (ws_errors.hasErrors()) {
                    content_text = String.format(getString(R.string.queue_service_notify_logical_webservice_error), this.response.description, ws_errors.toString(HRQueueService.this));
                } else {
                    content_text = String.format(getString(R.string.queue_service_notify_success), this.response.description);
                }
            } else {
                if (errors.hasErrorType(IErrorItem.errorType.Logical)){
                    content_text = String.format(getString(R.string.queue_service_notify_logical_errors), this.response.description);
                } else {
                    content_text = String.format(getString(R.string.queue_service_notify_unrecoverable_errors), this.response.description);
                }
            }

            NotificationCompat.Builder builder;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Oreo on, a notification needs an existing channel, so the channel is
                // created on first use and reused afterwards.
                if (notificationManager.getNotificationChannel(SERVICE_QUEUE_NOTIFICATION_CHANNEL) == null) {
                    // need to create a channel if it's not already there
                    // for oreo and above
                    String appName = ZPrefsContext.get().getAppName();
                    NotificationChannel mChannel = new NotificationChannel(SERVICE_QUEUE_NOTIFICATION_CHANNEL, appName, NotificationManager.IMPORTANCE_DEFAULT);
                    mChannel.setShowBadge(false);
                    notificationManager.createNotificationChannel(mChannel);
                }

                builder = new NotificationCompat.Builder(HRQueueService.this, SERVICE_QUEUE_NOTIFICATION_CHANNEL);
            } else {
                builder = new NotificationCompat.Builder(HRQueueService.this);
            }

            builder.setContentTitle(ZPrefsContext.get().getAppName())
					.setSmallIcon(R.drawable.icon_send)
					.setContentText(content_text)
					.setStyle(new NotificationCompat.BigTextStyle().bigText(content_text));

            return builder;
        }
    }
	/**
	 * Result of one task execution. run_again asks for an immediate new pass, and notify lets a
	 * system notification be shown.
	 */
	public class TaskResponse implements ITaskResponse
	{
		String	description;
		boolean notify;
		boolean run_again;
		errorInfo info;
        errorInfo ws_info;

		public TaskResponse(String description, boolean notify, boolean run_again, errorInfo info, errorInfo ws_info)
		{
			this.description = description;
			this.notify = notify;
			this.run_again = run_again;
			this.info = info;
            this.ws_info = ws_info;
		}

		@Override
		public String getDescription() { return this.description; }
		@Override
		public errorInfo getInfo() { return this.info; }

		@Override
		public errorInfo getWsInfo() { return this.ws_info; }
	}

	// Constants
	private static final String		SERVICE_QUEUE_NOTIFICATION_CHANNEL = "serviceSendQueueNotificationChannel";
	private static final String 	FOREGROUND_NOTIFICATION_CHANNEL_ID = "com.renvalor.queue.foregroundnotificationchannel";
	/**
	 * Upper bound on attempts per task. Reaching it marks the task Error.
	 */
	private static final int 		MAX_RETRY_COUNT = 1000;
	// Allowed HR_SINC_DB_RETURN Values
	private static final int		TRIGGER_STOP = 0;
	private static final int		TRIGGER_DELAYED = 1;
	private static final int		TRIGGER_IMMEDIATE = 2;

	public static final String END_DEQUEUE_ACTION = "com.renvalor.hruilib.END_DEQUEUE";
	public static final String DEQUEUE_ERROR_INFO = "errorInfo";

	public static final String RUN_IN_FOREGROUND_EXTRA = "runForeground";

	// Stato servizio
	private static volatile boolean		isServiceAwake = false;
	private static final AtomicInteger 	foregroundNotificationId = new AtomicInteger(4242);

	public HRQueueService()
	{
		// The name identifies the IntentService worker thread.
		super(HRQueueService.class.getName());
	}

	/**
	 * Permette di attivare il servizio di sync accodando una richiesta di sync
	 * Solo se il servizio non è sveglio viene chiamato il metodo StartService
	 *
	 * @param context 		: Context che permette l'avvio del servizio
	 * @param inForeground	: Indica che il servizio deve partire in Foreground Process
	 * @return : Indica se la chiamata a startService è stata effettuata
	 */
	public static boolean wakeQueueService(Context context, boolean inForeground)
	{
		if (!isServiceAwake)
		{
			Intent intent = new Intent(context, HRQueueService.class);
			intent.putExtra(RUN_IN_FOREGROUND_EXTRA, inForeground);

			boolean appInForegroundWhenEnqueued = AppForegroundStatusHelper.isAppInForeground(context);

			if (Build.VERSION.SDK_INT >= 26 && inForeground)
			{
				// The flag is set before starting so further calls return false until
				// onHandleIntent finishes. It is static and volatile, not synchronized.
				isServiceAwake = true;
				String message = "QueueService requested to start in foreground. App is currently in " + (appInForegroundWhenEnqueued ? "foreground" : "background") + "\n" + StackTraceUtils.getCurrentStackTrace();
				Logger.LogInformation("LOG_TAG_UI", message);
				CrashReportApis.get().log(Log.INFO, "QueueService", message);
				try
				{
					context.startForegroundService(intent);
				}
				catch (RuntimeException e)
				{
					isServiceAwake = false;
					throw e;
				}
			}
			else if (appInForegroundWhenEnqueued)
			{
				isServiceAwake = true;
				context.startService(intent);
			}

			// True only when one of the two branches above started the service.
			return isServiceAwake;
		}

		return false;
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		// A null intent or a missing extra both mean foreground.
		boolean runInForeground = true;

		if ((intent != null) && !intent.getBooleanExtra(RUN_IN_FOREGROUND_EXTRA, true))
		{
			runInForeground = false;
		}

		// start in foreground
		if (runInForeground)
		{
			// Each start gets a new id, starting at 4243.
			int foregroundNotificationIdValue = foregroundNotificationId.incrementAndGet();
			startForeground(foregroundNotificationIdValue, getForegroundNotification());
		}
		else
		{
			// Removes any foreground notification left by an earlier foreground run.
			stopForeground(true);
		}

		boolean qmoSingleLoop = true;

		// Controlla se devo ancora eseguire qualcosa
		while (qmoSingleLoop) 
		{
			// Lancia il metodo di sync del servizio
			// -------------------------------------
			int executeServiceResult = executeService(runInForeground);
			
			// Gestisce il valore di ritorno del metodo ExecuteService per programmare un nuovo triggerIntent per la prossima sync 
			// --------------------------------------------------------------------------------------------------------------------
			switch (executeServiceResult)
			{
                // continue skips the reset of qmoSingleLoop, so executeService runs again at once
                // in the same intent. The alarm is left unchanged until a pass ends with DELAYED
                // or STOP.
                case TRIGGER_IMMEDIATE:

                    // restart loop
                    continue;

                case TRIGGER_DELAYED:

                    // Chiedo un restart nell'intervallo standard
                    HRQueueAlarmManager.get().restartAlarm();
                    break;

                case TRIGGER_STOP:

                    // non c'e' nulla da fare... cancello l'allarme
                    HRQueueAlarmManager.get().cancelAlarm();
                    break;
			}

			qmoSingleLoop = false;
		}

		// Indica che il servizio si è addormentato
		isServiceAwake = false;
	}

	/**
	 * 
	 * Esegue la sync sul db indicato nel servizio.<br/>
	 * 
	 * @return un int che indica se può eseguire un'altra sync immediatamente, più tardi o se può fermarsi
	 */
	private int executeService(boolean isForeground)
	{
		// all'interno di un Service lancio sync e flush
        Map<String, TaskInfoContainer> tasksToNotifyMap = new ArrayMap<>();
		int nReturn = TRIGGER_STOP;
		errorInfo cumulated_info 	= new errorInfo();
		errorInfo info				= new errorInfo();
		HRQueueTask task = new HRQueueTask();
		DbIteratorContainer iterator = new DbIteratorContainer();

		// --------------------------------------------------------
		// Trasferisce tutti i record presenti nell'anagrafica SyncQueue 
		// --------------------------------------------------------
        int computedTask = 0;

		while (task.iterateTasks(iterator, info)) 
		{
			// Controllo la disponibilità di una connessione
			if (!ConnectivityManager.get().isConnected()) 
			{
				// Avvisa che deve ricontrollare la connessione per capire se deve procedere		
				nReturn = Math.max(nReturn, TRIGGER_DELAYED);
				break;
			}
			

			// Carica i parametri per l'invocazione del webservice
			if (task.getRetries() < MAX_RETRY_COUNT) 
			{
				TaskResponse response = executeTask(task);

				computedTask++;

				boolean notifyTask;

				// Gestisce il risultato dell'operazione demandato all'Helper
				if (!response.info.hasErrors()) {
					if (response.run_again) {
						// se è andato tutto ok ma notifica la volontà di rimanere in coda
						task.setStatus(IZTask.TaskStatus.Retrying);
						// se l'helper mi notifica non nap significa che andava ok e non voleva morire
						// ma non ha svuotato la tabella su cui ha lavorato
						if (nReturn < TRIGGER_IMMEDIATE) {
							// messaggio al sistema di richiedere un'esecuzione il prima possibile 
							// (potrei alleggerire il carico di lavoro...)
							nReturn = TRIGGER_IMMEDIATE;
						}
					} else {
						task.setStatus(IZTask.TaskStatus.Done);
					}

					notifyTask = true;

				} else {
					// NOTA: se non è retrabile devo cambiare lo status a none???
					if (response.info.canRetry() ||
							response.info.getFirstErrorItem().getErrorType() == IErrorItem.errorType.WebService_WrongCredentials ||
							response.info.getFirstErrorItem().getErrorType() == IErrorItem.errorType.WebService_SSO_enabled) {
						task.setStatus(IZTask.TaskStatus.Retrying);
						nReturn = Math.max(nReturn, TRIGGER_DELAYED);

						notifyTask = false;
					} else {
						task.setStatus(IZTask.TaskStatus.Error);

						notifyTask = true;
					}

					ServiceErrorReporting.report(
							this,
							"upload_service",
							task.getTaskType(),
							response.info);
				}

				task.setLastRun(HRDateTime.now());
				// Retries count every attempt, successful or not, so a task that keeps asking to
				// run again also reaches MAX_RETRY_COUNT and is then marked Error without running.
				task.setRetries(task.getRetries() + 1);
				task.setLastInfo(response.info.toString());
				task.doUpdate(info);

				// Collects the errors of every executed task for the end-of-dequeue broadcast.
				cumulated_info.add(response.info);

				if (notifyTask)
				{
					// An EventBus subscriber takes over every notification. Without one, only the
					// first notifying task of each task type gets a system notification per pass.
					if (EventBus.getDefault().hasSubscriberForEvent(QueueTaskSent.class)) {
						// let the app manage the notification

						QueueTaskSent sentTaskEvent = new QueueTaskSent(task, response);
						EventBus.getDefault().post(sentTaskEvent);
					} else if (!tasksToNotifyMap.containsKey(task.getTaskType()) && response.notify) {
						// schedule a system notification
						tasksToNotifyMap.put(task.getTaskType(), new TaskInfoContainer(task, response));
					}
				}
			} 
			else 
			{	
				// Raggiunta max retry
				task.setStatus(IZTask.TaskStatus.Error);
				task.setLastInfo(getString(R.string.queue_service_max_retry_count_reached));
				task.doUpdate(info);
			}

		}

		// The broadcast is sent only if at least one task was executed. Tasks only marked Error
		// for reaching the retry limit do not count.
		if (computedTask > 0)
		{
			Intent dequeueEnded = new Intent(END_DEQUEUE_ACTION);
			dequeueEnded.putExtra(DEQUEUE_ERROR_INFO, cumulated_info);
			LocalBroadcastManager.getInstance(this).sendBroadcast(dequeueEnded);
		}

		NotificationManager nm = null;

		// Se ho scritto delle notifiche scateno la consegna
		for (TaskInfoContainer container : tasksToNotifyMap.values())
		{

			if (nm == null) {
				nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			}

			// The row id, cast to int, is the notification id, so a later notification for the
			// same row replaces the earlier one. Ids beyond the int range are truncated.
			nm.notify(container.notificationId, container.getNotificationBuilder(nm).build());
		}
		
		// --------------------------------------------------
		// Restituisce il controllo al metodo che lo ha invocato
		// --------------------------------------------------
		return nReturn;
	}

    /*
	 * Simple notification to warn the user
     */
    private Notification getForegroundNotification() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

            if (nm != null)
            {
                String foregroundNotificationChannel = FOREGROUND_NOTIFICATION_CHANNEL_ID;
                NotificationChannel channel = nm.getNotificationChannel(foregroundNotificationChannel);

                // Channel created once with low importance so the ongoing upload notification
                // stays quiet.
                if (channel == null){
                    channel = new NotificationChannel(
                            foregroundNotificationChannel,
                            getString(R.string.queue_service_channel_title),
                            NotificationManager.IMPORTANCE_LOW
                    );

                    channel.setShowBadge(false);
                    nm.createNotificationChannel(channel);
                }
            }
        }

        // The channel id is passed on every version. Before Oreo it has no effect.
        return new NotificationCompat.Builder(this, FOREGROUND_NOTIFICATION_CHANNEL_ID)
                .setAutoCancel(true)
				.setChannelId(FOREGROUND_NOTIFICATION_CHANNEL_ID)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.sending_data))
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setProgress(0, 0, true).build();
    }
	
	/**
	 * Runs one task's helper inside a transaction on the "HR" sync context. Any error, including
	 * an unknown task type, rolls back the helper's writes and the table sync. The description
	 * stays empty when no helper exists, and notify defaults to true.
	 */
	private TaskResponse executeTask(HRQueueTask task) 
	{
		errorInfo info	= new errorInfo();
		errorInfo ws_info = new errorInfo();
		
		boolean run_again = false;
		boolean execute_notify = true;
		String description = "";

		// Istanzio il syncContext HR
		DbSyncContext syncContext = new DbSyncContext();
		syncContext.create("HR", info);	
	
		// Controllo se ho istanziato correttamente il sync Context HR 
		if (info.isAllOk()) 
		{
			DbSelector sel = DbSelector.get();
			sel.beginTransaction(info);
			if (info.isAllOk()) 
			{
				// Lancio l'helper per la sincronizzazione HR
				// =========================================

				// Recupero la CUSTOM CLASS
				IHRQueuableSendHelper helper = HRQueueableSendHelperFactory.factoryWebService(task.getTaskType());
				
				if (helper == null) {
					info.addError(new errorItem("unknown task type"));
				} else {				
					execute_notify = helper.hasNotify();
					description = helper.getDescription(this);

					// Setto il sync context
					helper.setSyncx(syncContext);

					// LoadWebserviceParameters
					helper.LoadWebserviceParameters(task, info);

					// Lancio il web service
					helper.ExecuteWebserviceMobile(info);

					// Controllo se l'helper chiede di rientrare
					run_again = helper.needRunAgain();

					// Webservice errors travel separately from info. They do not make the task
					// fail and only change the notification text.
					if (helper.hasWebServiceErrors())
						ws_info = helper.getWebServiceErrorInfo();
				}

				// =========================================

				
				//
				//	Lancio la syncManager per scaricare le modifiche in ingresso solamente all'interno di questa transazione
				//
				if (info.isAllOk())
				{
					// The table sync runs only after a successful helper, so its changes are
					// committed together with the helper's.
					syncContext.getSyncManager().syncTables(info, false);
				}

				// Esegue la Commit oppure RolBack
				if (info.isAllOk()) 
				{
					sel.commit(info);
				}
				else 
				{
					sel.rollBack(info);
				}
			}
		}

		return new TaskResponse(description, execute_notify, run_again, info, ws_info);
	}

}
