package com.renvalor.hruilib.apps.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.renvalor.hrobjects.HRAppInfo;
import com.renvalor.hruilib.R;

/**
 * Dialog fragment che mostra una finestra di dialogo con un messaggio che avvisa
 * che la versione è demo.
 * <p>
 * Può essere usato sia in modalità informazionale,
 * per cui sarà visualizzato solamente il tasto "OK",
 * sia nel caso sia necessario chiedere conferma
 * che si vuole continuare.
 * <p>
 * Nel secondo caso saranno visualizzati i tasti:
 * <br/>"OK"
 * <br/>"ANNULLA"
 * <p>
 * Nel secondo caso è necessario inoltre impostare
 * un listener implementato dall'interfaccia
 * {@link OnProceedWithDemoListener}
 * per ricevere la conferma dell'utente.
 * <p>
 * In ogni caso per rendere persistenti i dati
 * nelle rotazioni è necessario istanziare il fragment
 * tramite il factory method
 * {@link DemoModeAlertDialogFragment#newInstance(boolean)}
 */
public class DemoModeAlertDialogFragment extends DialogFragment {

    /**
     * The same key is used for the factory arguments and for the saved state, so both places read
     * the flag under one name.
     */
    private static final String ASK_FOR_PROCEEDING_ARG = "askForProceeding";

    private boolean askForProceeding;

    /**
     * This listener is not written to the saved state, so after the fragment is recreated it must
     * be set again or OK will only close the dialog.
     */
    private OnProceedWithDemoListener onProceedWithDemoListener;

    public interface OnProceedWithDemoListener {
        void onProceedWithDemoMode();
    }

    /**
     * Imposta un listener implementato dall'interfaccia
     * {@link OnProceedWithDemoListener}
     * per controllare se procedere o meno.
     * <p>
     * Attivo solo se è stato istanziato il fragment
     * con il flag
     * {@link DemoModeAlertDialogFragment#askForProceeding} impostato a true.
     *
     * @param onProceedWithDemoListener Listener a cui agganciarsi
     */
    public void setOnProceedWithDemoListener(OnProceedWithDemoListener onProceedWithDemoListener) {
        this.onProceedWithDemoListener = onProceedWithDemoListener;
    }

    /**
     * Without this factory the flag has no arguments to come from and defaults to false, giving
     * the OK-only variant.
     */
    public static DemoModeAlertDialogFragment newInstance(boolean askForProceeding) {
        DemoModeAlertDialogFragment fragment = new DemoModeAlertDialogFragment();

        //Passo il flag che specifica il tipo di dialog
        Bundle args = new Bundle();
        args.putBoolean(ASK_FOR_PROCEEDING_ARG, askForProceeding);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Ricerco il parametro specificato al momento dell'istanziazione
        if (savedInstanceState != null) {
            askForProceeding = savedInstanceState.getBoolean(ASK_FOR_PROCEEDING_ARG);
        } else {
            askForProceeding = getArguments() != null && getArguments().getBoolean(ASK_FOR_PROCEEDING_ARG);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(ASK_FOR_PROCEEDING_ARG, askForProceeding);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //Preparo la finestra di avviso
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        //Titolo - recupero il nome applicazione per completare il titolo della finestra di dialogo
        builder.setTitle(new HRAppInfo().getAppDescription(getContext()));

        //Messaggio
        builder.setMessage(R.string.demo_mode_alert_message);

        //Aggiungo il tasto OK
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The callback fires only in confirmation mode and only when a listener is set. In
                // informational mode OK simply closes the dialog.
                if (askForProceeding && onProceedWithDemoListener != null) {
                    onProceedWithDemoListener.onProceedWithDemoMode();
                }
            }
        });

        //Se necessario, aggiungo anche il tasto ANNULLA
        if (askForProceeding) {
            // A null listener means Cancel just dismisses the dialog, and the proceed callback is
            // never reached.
            builder.setNegativeButton(android.R.string.cancel, null);
        }

        return builder.create();
    }
}
