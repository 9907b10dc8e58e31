package com.renvalor.hruilib.apps.fragments.stamps;

import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.location.LocationAndProviderStatusChangedListener;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.location.QuickLocationManager;
import com.renvalor.commonobjects.ntp.NTPTimeProvider;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;

/**
 * Definisce un Fragment comune che contiene le funzionalità per inseguire il tempo
 * e anche la posizione quando necessario
 */
public abstract class HRAbsRealtimeStampsFragment extends HRFragment implements LocationAndProviderStatusChangedListener {

    /* Tempo di refresh dell'orario nella view */
    private static final int REFRESH_TIME_PERIOD = 1000; //1s

    /* Rapresenta la data ed ora corrente */
    protected IHRDateTime currentDateTime;

    /* Offset del fuso orario corrente */
    protected String timezoneOffset;

    /* QuickLocationManager per recuperare posizione  */
    protected QuickLocationManager quickLocationManager;

    /* Handlers */
    protected Handler timeRefreshHandler;

    /* Runnable di aggiornamento del tempo nel dashboard */
    protected Runnable timeRefreshRunnable = new Runnable() {
        // The runnable reschedules itself, so it keeps ticking about once a second until onStop
        // removes it.
        @Override
        public void run() {
            refreshDateTimeFromSystemClock(false);
            timeRefreshHandler.postDelayed(timeRefreshRunnable, REFRESH_TIME_PERIOD);
        }
    };

    /**
     * Metodo che si occupa di preparare i servizi necessari per ricavare
     * la data e l'ora correnti.
     */
    protected void setupDateTimeServices() {

        //Preparo la data e l'ora di sistema
        setDateTimeFromSystemClock();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the first read, when currentDateTime is still null, so the time is set before
        // any view exists.
        setupDateTimeServices();

        //Handlers
        timeRefreshHandler = new Handler();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onCreate has usually set the time already, so the minute rarely differs here and
        // updateUI normally gets false.
        refreshDateTimeFromSystemClock(false);
    }

    @Override
    public void onStart() {
        super.onStart();

        //Inizio aggiornamento automatico della data e dell'ora
        refreshDateTimeFromSystemClock(true);
        timeRefreshHandler.postDelayed(timeRefreshRunnable, REFRESH_TIME_PERIOD);

        //Preparazione per il recupero della posizione
        quickLocationManager = new QuickLocationManager();
        quickLocationManager.initialize(getContext(), new QuickLocationManager.AccessLocationPermissionListener() {
            @Override
            public void onAccessLocationPermissionDenied() {
            }

            @Override
            public void onAccessLocationPermissionGranted() {
                //Avvio immediato recupero update di posizione
                quickLocationManager.requestUpdates(true);
                setupLocation();
            }
        });
        quickLocationManager.setLocationListener(this);

        //Avvio i provider per il recupero del tempo
        NTPTimeProvider.get().start();

        //Preparo inizialmente il provider di tracciamento
        refreshLocationProviderStatus();
    }

    protected void setupLocation() {
        if (quickLocationManager != null) {
            Location fastLocation = quickLocationManager.getFastLocation();
            if (fastLocation != null)
                onLocationChanged(fastLocation);
        }
    }

    @Override
    public void onStop() {
        // NTP, location and the timer are all stopped before super.onStop, which mirrors what
        // onStart started.
        NTPTimeProvider.get().stop();

        //Stop all location services
        if (quickLocationManager != null)
            quickLocationManager.requestUpdates(false);

        //Disabilita l'aggiornamento dell'orario corrente nel form
        timeRefreshHandler.removeCallbacks(timeRefreshRunnable);
        super.onStop();
    }

    @Override
    public void onLocationProviderEnabledChanged() {
        refreshLocationProviderStatus();
    }

    protected boolean setDateTimeFromSystemClock() {
        boolean minuteChanged;
        HRDateTime newDateTime = HRDateTime.now();

        //Verifica se il minuto è cambiato rispetto all'ultimo aggiornamento
        minuteChanged = (currentDateTime == null || !currentDateTime.isSameMinute(newDateTime));

        //Salvo l'attuale data e ora
        currentDateTime = newDateTime;
        timezoneOffset = HRDate.getCurrentTimeZoneOffset();
        return minuteChanged;
    }

    /**
     * Aggiorna la variabile locale che contiene l'attuale data/ora
     */
    protected void refreshDateTimeFromSystemClock(boolean force) {
        boolean minuteChanged = setDateTimeFromSystemClock();
        // force lets a caller redraw even within the same minute.
        updateUI(minuteChanged || force);
    }

    /**
     * This dialog has no buttons, so it can only be closed by back or by touching outside it.
     */
    protected void showAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title).setMessage(message);
        builder.show();
    }

    protected void showAlert(int titleResource, int messageResource) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(titleResource).setMessage(messageResource)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    protected abstract void refreshLocationProviderStatus();

    protected abstract void updateUI(boolean minuteChanged);
}
