package com.renvalor.hrinterfaces.HUT;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.hrinterfaces.IHRSbjInfo;

/**
 * One planned shift for one subject. The caption and color getters take a Context, while the
 * dates, the rest flag and the subject info do not.
 */
public interface IHRPlanningEvent {

    IHRDate getStartDate();

    IHRDate getEndDate();

    IHRDate getRefDate();

    boolean isRestShift();

    String getShiftSpotCaption();

    IHRSbjInfo getSbjInfo();

    /**
     * Who is looking at or acting on a plan. The constants carry no value, so only their names and
     * order tell them apart.
     */
    enum Mode {
        Operator,   // Operatore che modifica un piano col proprio pianificatore
        Workgroup,  // Operatore di cui si vede il piano e, cliccando qualcosa, si lanciano azioni come uno scambio turno
        Planner,    // Pianificatore che modifica il piano dei propri operatori
        Lookup,     // Pianificatore che cerca un proprio operatore, facendolo scambiare, inserirlo a disponibilità, recuperarlo per esiguità di organico, trasferirlo etc.
        Candidates  // Operatore candidato per uno dei precedenti
    }

    String getTasksCaption();

    String getShiftCaption(Context context);

    String getShiftTimeRangeCaption(Context context);

    int getShiftColor(Context context);
}
