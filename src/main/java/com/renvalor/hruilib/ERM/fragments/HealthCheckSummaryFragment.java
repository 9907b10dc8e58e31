/*
 * Shows the result of a health-check self-assessment held by a CheckFormConverterCoordinator and
 * lets the user accept or reject it. The coordinator comes in through setHelper. onCreateView
 * caches the result card views, onViewCreated shows the card only when the "ermHealthCheck2"
 * feature is enabled, and onStart colours it from the answers' status and fills in the HTML notes.
 * acceptForm sends at once, while rejectForm first asks for confirmation. Both send in a
 * background task and, on success, set RESULT_OK and finish the host activity.
 */
package com.renvalor.hruilib.ERM.fragments;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.material.card.MaterialCardView;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.os.AsyncHRPBaseTask;
import com.renvalor.hrinterfaces.ERM.IERMCheckAnswer;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.ERM.helpers.CheckFormConverterCoordinator;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.dialogs.GenericMessageDialogFragment;
import com.renvalor.hruilib.apps.dialogs.PositiveNegativeGenericMessageDialogFragment;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;

/**
 * Sommario del questionario di auto-valutazione.
 * Mostra l'esito del form e la relativa descrizione
 *
 * @see AppConfiguration
 */
public class HealthCheckSummaryFragment extends HRFragment {
    /**
     * Fixed tags under which the dialogs are added to the child fragment manager.
     */
    private static final String REJECT_HEALTH_CHECK_CONFIRMATION_DIALOG_TAG = "RejectConfirmationDialogTag";
    private static final String HEALTH_CHECK_ERROR_DIALOG_TAG = "healthCheckErrorDialog";
    private static final String HEALTH_CHECK_SENT_DIALOG_TAG = "healthCheckSentDialog";

    /**
     * Supplies the answers, the notes HTML and the send operations. onStart reads it directly, so
     * it must be set before the fragment starts.
     */
    private CheckFormConverterCoordinator helper;
    private TextView specificationView;
    private TextView resultDescription;
    private MaterialCardView resultCardSummary;
    private ImageView resultIconView;

    /**
     * The helper is a plain field and is not stored in the arguments, so a fragment instance the
     * system recreates starts without it and needs this call again.
     */
    public void setHelper(CheckFormConverterCoordinator helper) {
        this.helper = helper;
    }

    /**
     * Costruttore statico
     * @return instanza del fragment
     */
    public static  HealthCheckSummaryFragment newInstance(){
        // The arguments Bundle stays empty; the only input this fragment gets is through
        // setHelper.
        Bundle args = new Bundle();
        HealthCheckSummaryFragment fragment = new HealthCheckSummaryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Permette il recupero degli oggetti necessari all'avvio del fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The views are kept in fields because onStart, which may run many times, writes to them
        // after the view is created.
        View v = inflater.inflate(R.layout.erm_health_check_fragment_confirm, container, false);

        //Card del risultato
        resultCardSummary = v.findViewById(R.id.result_card_view);
        resultIconView = v.findViewById(R.id.result_icon_view);
        resultDescription = v.findViewById(R.id.result_description_view);

        //TextView contenente l'esito del questionario
        specificationView = v.findViewById(R.id.result_specification_text);
        return v;
    }

    /**
     * Recupero del flag utilizzato per rendere invisibile la Card con l'esito del questionario
     *
     * @see AppConfiguration
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When the feature is disabled the card is only hidden; onStart still fills it in.
        final boolean isNewTrafficLightEnabled = AppConfiguration.getModel().getFeature("ermHealthCheck2").isEnabled();
        resultCardSummary.setVisibility(isNewTrafficLightEnabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Ad ogni {@link #onStart()} vengono ri-settati le tipologie di messaggio associato al semaforo:
     * <ul>
     *     <li>colore</li>
     *     <li>Icona</li>
     *     <li>Etichetta dell'esito</li>
     *     <li>Specifica del risultato</li>
     * </ul>
     *
     * <p>per uno stato non riconosciuto colori e icona vengono azzerati</p>
     */
    @Override
    public void onStart() {
        super.onStart();

        // Each colour local is assigned only inside its own case. iconDrawable starts as null so
        // that the default case clears the icon.
        int green, on_green, red, on_red, yellow, on_yellow;
        Drawable iconDrawable = null;

        // Runs on every onStart, so a returning fragment re-applies the result. STATUS_RED is red, STATUS_YELLOW
        // yellow and STATUS_GREEN green; each sets a background, a contrasting foreground for icon and text,
        // and an icon. The caption always shows the raw status number, unknown values included.
        switch(helper.getAnswers().getStatus()) {

            case IERMCheckAnswer.STATUS_RED: // rosso
                red = ContextCompat.getColor(requireContext(), R.color.color_theme_red);
                on_red = ContextCompat.getColor(requireContext(), R.color.color_theme_on_red);
                iconDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.icon_self_evaluation_status_alert);
                resultCardSummary.setCardBackgroundColor(red);
                resultIconView.setImageTintList(ColorStateList.valueOf(on_red));
                resultIconView.setImageDrawable(iconDrawable);
                resultDescription.setTextColor(on_red);
                resultDescription.setText(getString(R.string.health_check_score_caption, helper.getAnswers().getStatus()));
                break;
            case IERMCheckAnswer.STATUS_YELLOW: // giallo
                yellow = ContextCompat.getColor(requireContext(), R.color.color_theme_yellow);
                on_yellow = ContextCompat.getColor(requireContext(), R.color.color_theme_on_yellow);
                iconDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.icon_self_evaluation_status_warning);
                resultCardSummary.setCardBackgroundColor(yellow);
                resultIconView.setImageTintList(ColorStateList.valueOf(on_yellow));
                resultIconView.setImageDrawable(iconDrawable);
                resultDescription.setTextColor(on_yellow);
                resultDescription.setText(getString(R.string.health_check_score_caption, helper.getAnswers().getStatus()));
                break;
            case IERMCheckAnswer.STATUS_GREEN: // verde
                green = ContextCompat.getColor(requireContext(), R.color.color_theme_green);
                on_green = ContextCompat.getColor(requireContext(), R.color.color_theme_on_green);
                iconDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.icon_self_evaluation_status_ok);
                resultCardSummary.setCardBackgroundColor(green);
                resultIconView.setImageTintList(ColorStateList.valueOf(on_green));
                resultIconView.setImageDrawable(iconDrawable);
                resultDescription.setTextColor(on_green);
                resultDescription.setText(getString(R.string.health_check_score_caption, helper.getAnswers().getStatus()));
                break;
            default:
                // 0 as a colour int is fully transparent. The card background, icon tint and text
                // colour all become invisible, and the null drawable removes the icon.
                resultCardSummary.setCardBackgroundColor(0);
                resultIconView.setImageTintList(ColorStateList.valueOf(0));
                resultIconView.setImageDrawable(iconDrawable);
                resultDescription.setTextColor(0);
                resultDescription.setText(getString(R.string.health_check_score_caption, helper.getAnswers().getStatus()));
                break;
        }
        // The form notes are converted from HTML to styled text again on every onStart, after the
        // status switch.
        Spanned spanned = Html.fromHtml(helper.getFormNotesHTML());
        specificationView.setText(spanned);
    }

    /**
     * Da richiamare tramite bottone per mostrare {@link PositiveNegativeGenericMessageDialogFragment} e permettere
     * di confermare il rifiuto del rilievo
     */
    public void rejectForm() {
        // Nothing is sent until the user confirms: onPositiveResponse starts doRejectOnline, and
        // onNegativeResponse does nothing.
        PositiveNegativeGenericMessageDialogFragment dialog = PositiveNegativeGenericMessageDialogFragment.newInstance(R.string.reject_filling_health_check_dialog_title, R.string.reject_filling_health_check_dialog_message_new, 0, false);
        dialog.setOnButtonPressedListener(new PositiveNegativeGenericMessageDialogFragment.OnButtonPressedListener() {
            @Override
            public void onPositiveResponse() {
                doRejectOnline();
            }
            @Override
            public void onNegativeResponse() {

            }
        });
        dialog.show(getChildFragmentManager(), REJECT_HEALTH_CHECK_CONFIRMATION_DIALOG_TAG);
    }

    /**
     * Rigetto del questionario di auto-valutazione in approccio online
     */
    private void doRejectOnline() {
        // The background step fills a fresh errorInfo through the helper. With a null helper no
        // send happens and the untouched errorInfo is returned to onPostExecute.
        AsyncHRPBaseTask<Void, Void, errorInfo> asyncTask = new AsyncHRPBaseTask<Void, Void, errorInfo>() {
            @Override
            protected errorInfo doInBackground(Void... voids) {
                errorInfo result = new errorInfo();
                if (helper != null) {
                    helper.doSendRejectedOnline(result);
                }
                return result;
            }

            @Override
            protected void onPostExecute(errorInfo result) {
                super.onPostExecute(result);
                // Success needs both isAllOk and an attached activity; only then is RESULT_OK set
                // and the activity finished. Every other outcome shows the short error toast.
                if (result.isAllOk() && getActivity() != null) {
                    Toast.makeText(getContext(), R.string.health_check_rejected_correctly, Toast.LENGTH_SHORT).show();
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else {
                    Toast.makeText(getContext(), R.string.health_check_send_error, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The wait message and the registration are set up before execute, so they are in place
        // for the whole send.
        asyncTask.setShowWait(getContext(), R.string.sending_data);
        registerAsyncTask(asyncTask);
        asyncTask.execute();
    }

    private void doRejectEnqueue() {
        errorInfo ori = new errorInfo();

        createAsyncJobManager(new SimpleAsyncJob<Boolean>() {

            @Override
            public Boolean onExecuteInBackground(Bundle bundle, errorInfo ori) {
                if (helper != null) {
                    helper.doSendRejected(ori);
                    return ori.isAllOk();
                } else return false;
            }

            @Override
            public void onJobExecuted(Boolean result) {
                if (result) {
                    if (getActivity() != null) {
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                }
            }
        }, ori).execute();
    }

    /**
     * Unlike rejectForm, this has no confirmation step and starts the send immediately.
     */
    public void acceptForm() {
        doAcceptOnline();
    }

    private void doAcceptOnline() {
        AsyncHRPBaseTask<Void, Void, errorInfo> asyncTask = new AsyncHRPBaseTask<Void, Void, errorInfo>() {
            @Override
            protected errorInfo doInBackground(Void... voids) {
                errorInfo result = new errorInfo();
                if (helper != null) {
                    helper.doSendAcceptedOnline(result);
                }
                return result;
            }

            @Override
            protected void onPostExecute(errorInfo result) {
                super.onPostExecute(result);
                // Same success rule as the reject path. On failure, however, an error dialog with
                // an empty title is shown under HEALTH_CHECK_ERROR_DIALOG_TAG instead of a toast.
                if (result.isAllOk() && getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.health_check_correcty_sent, Toast.LENGTH_SHORT).show();
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else {
                    GenericMessageDialogFragment dialog = GenericMessageDialogFragment.newInstance("", getString(R.string.health_check_send_error));
                    dialog.show(getChildFragmentManager(), HEALTH_CHECK_ERROR_DIALOG_TAG);
                }
            }
        };
        asyncTask.setShowWait(getContext(), R.string.sending_data);
        registerAsyncTask(asyncTask);
        asyncTask.execute();
    }

    private void doAcceptEnqueue() {
        errorInfo ori = new errorInfo();

        createAsyncJobManager(new SimpleAsyncJob<Boolean>() {
            @Override
            public Boolean onExecuteInBackground(Bundle bundle, errorInfo ori) {
                if (helper != null) {
                    helper.doSendAccepted(ori);
                    return ori.isAllOk();
                } else return false;
            }

            @Override
            public void onJobExecuted(Boolean result) {
                if (result && getActivity() != null) {
                    getActivity().setResult(Activity.RESULT_OK);

                    getActivity().finish();
                }
            }
        }, ori).execute();
    }
}
