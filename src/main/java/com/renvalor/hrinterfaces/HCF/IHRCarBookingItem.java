package com.renvalor.hrinterfaces.HCF;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.IHRSbjIdent;
import com.renvalor.zinterfaces.dms.IZDms;

/**
 * Interface for a <b>Prenotazione auto aziendale</b>
 */
public interface IHRCarBookingItem
{
    /**
     * A company car booking that can be either a request or a reservation, as the two flags below
     * report.
     */
    String getCompanyId();              // Azienda
    boolean isRequestObj();             // E' un oggetto di tipo richiesta
    boolean isReservationObj();         // E' un oggetto di tipo prenotazione
    String getCarId();                  // auto

    String getCarName();                // Nome auto
    String getCarLicensePlate();        // Mobile: Targa
    byte[] getCarPhoto();               // Mobile: Foto riservata all'azienda o, in mancanza, alla flotta nel suo complesso
    /**
     * The same car photo as a DMS item rather than raw bytes.
     */
    IZDms getCarPhotoDms();

    /**
     * The request status uses the shared IHRRequest status values.
     */
    IHRRequest.RequestStatus getReqStatus();

    boolean hasAttachments();           // Mobile: Allegati presenti. Nel caso ci siano allegati si presenta un bottone che VISUALIZZA gli ADJS (nelle nuove UI tramite un nodo "..")

    IHRDateTime getPickupDatetime();    // Data/Ora ritiro auto
    String getPickupGarageId();         // Filiale ritiro auto campo chiave, non va mostrato
    /**
     * Shown text for the pickup garage; the matching id is only a key.
     */
    String getPickupGarageDesc();

    /**
     * Return data mirrors pickup: a date-time, a shown description and a hidden key.
     */
    IHRDateTime getReturnDatetime();
    String getReturnGarageDesc();
    String getReturnGarageId();         // Filiale restituzione auto: campo chiave, non va mostrato

    IHRSbjIdent getSbjIdent();   // Rappresenta l'identificativo del sistema oggetto al quale fa riferimento il record, utile per recuperare info ausiliarie (azienda/dipendente/sessioneId)

    /**
     * Errors and warnings are reported by separate flags.
     */
    boolean hasError();
    boolean hasWarning();

    boolean hasPassengers();            // Mobile: Si presenta un bottone "Passeggeri" (lo stesso sovracitato per gli allegati..)
    String getCityDesc();               // Mobile: Nome della città (lo stesso di Descrizione + ind+cap+prov)

}
