package com.renvalor.hrinterfaces.ERM;

import android.content.Context;

import androidx.annotation.IntDef;

import com.renvalor.commoninterfaces.adapters.IFilterable;
import com.renvalor.commoninterfaces.enums.ErrorLevel;
import com.renvalor.zinterfaces.dms.IZDms;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A document shown in a filterable list; getPayloadType() decides which of the payload getters
 * below holds the content.
 */
public interface IHRDocument extends IFilterable
{
    String INTERNAL_DOCUMENT_URL_PREFIX = "../DocumentiAzienda/";
    String DMS_ID_PREFIX = "DMS:";

    /**
     * Source retention means only lint checks these values; nothing is enforced at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
        PAYLOAD_TYPE_NONE,
        PAYLOAD_TYPE_EMBEDDED,
        PAYLOAD_TYPE_URL,
        PAYLOAD_TYPE_WEBSERVICE,
        PAYLOAD_TYPE_DMS,
    })
    @interface PayloadType {
    }

    /**
     * Each constant must keep a distinct value, because the payload type is compared as a plain
     * int.
     */
    int PAYLOAD_TYPE_NONE = 0;
    int PAYLOAD_TYPE_EMBEDDED = 1; //Payload viene inviato direttamente dal server
    int PAYLOAD_TYPE_URL = 2; //Payload tramite un link esterno
    int PAYLOAD_TYPE_WEBSERVICE = 3; //Payload tramite l'invocazione di un web-service
    int PAYLOAD_TYPE_DMS = 4; // Payload is a Document Management Service ID (or Full JSON object)
    int PAYLOAD_TYPE_EXTERNAL = 5; // Payload is a document to be opened by OpenWithSelector (specified as URL)

    @PayloadType
    int getPayloadType();

    String getTitle(Context ctx);

    String getSubTitle(Context ctx);

    boolean isRead();

    IZDms getDmsItem();

    ErrorLevel getErrorLevel();

    /**
     * Se getPayloadType() è PAYLOAD_TYPE_EMBEDDED questo metodo restituisce il contenuto in base64;
     * se è PAYLOAD_TYPE_URL restituisce il link per scaricare il documento;
     * altrimenti restituisce stringa vuota
     */
    String getEmbeddedPayload();

    /**
     * Se getPayloadType() è PAYLOAD_TYPE_WEBSERVICE questo metodo restituisce il nome del
     * web service (es. "HR/ESS/GetDocument") in format METHOD|URL da utilizzare per richiedere il
     * contenuto del documento, altrimenti restituisce stringa vuota
     */
    String getDownloadURL();

    /**
     * Se getPayloadType() è PAYLOAD_TYPE_EXTERNAL questo metodo restituisce l'URL del documento
     * altrimenti restituisce stringa vuota
     */
    String getExternalLink();
    boolean canArchive();
    File getLocalFileReference();
    int getDmsId();
    String getMimeType();

    /**
     * Only lint checks these values, so any new action constant must also be listed here.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            LOCAL_ACTION_NONE,
            LOCAL_ACTION_MARK_AS_READ,
            LOCAL_ACTION_ARCHIVE
    })
    @interface Action {
    }

    /**
     * Zero means no local action, the same convention as PAYLOAD_TYPE_NONE.
     */
    int LOCAL_ACTION_NONE = 0;
    int LOCAL_ACTION_MARK_AS_READ = 1;
    int LOCAL_ACTION_ARCHIVE = 2;


}
