/*
 * Holds a server reply as a raw string and decodes it once, either as text or as protobuf bytes,
 * recording whether the payload was compressed. Its error accessors turn the subclass's code
 * string and description into a numeric code, an errorItem and a formatted message. dump writes
 * toString() to a file named with a timestamp. Call setRawResponse before exactly one decode call,
 * because each decode clears the raw string and a second call throws.
 */
package com.renvalor.zobjects.webservices;

import android.util.Base64;

import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commonobjects.compression.zcompress;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.net.ConnectivityManager;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.nio.charset.Charset;

import org.joda.time.DateTime;

public abstract class ZWebServiceResponse implements IZWebServiceResponse
{
    /**
     * Present only until one of the decode methods consumes it.
     */
    String raw_response;
    /**
     * Meaningful only after a decode call has run.
     */
    boolean is_response_compressed;

    public void setRawResponse(String rawResponse) {
this.raw_response = rawResponse;
}

    @Override
    public boolean isResponseCompressed()
    {
        return is_response_compressed;
    }

    @Override
    public int getErrorCode()
    {
        // Falls back to 0 when the string is not numeric or is null, because parseInt throws
        // NumberFormatException in both cases. For example, "E12" gives 0 and "1005" gives 1005.
        int errorCode = 0;
        try
        {errorCode = Integer.parseInt(getErrorCodeString());}
        catch (NumberFormatException ex)
        {}
        return errorCode;
    }

    String getErrorDescriptionWithDefault()
    {
        // The description must not be null because it is trimmed. A blank or whitespace-only
        // description becomes "unspecified error".
        String errorDescr = getErrorDescription();
        if (StringUtilities.isEmpty(errorDescr.trim()))
            errorDescr = "unspecified error";
        return errorDescr;
    }

    @Override
    public errorItem getErrorItem()
    {
        errorItem result = new errorItem();
        result.setErrorType(IErrorItem.errorType.Logical);
        result.setErrorNumber(getErrorCode());
        result.setNativeErrorMessage(getErrorDescriptionWithDefault());

        /* error 1005: update the status in the ConnectivityManager */
        if (getErrorCode() == 1005)
            ConnectivityManager.get().setStatus(2);

        return result;
    }

    @Override
    public String getFormattedErrorMessage()
    {
        return StringUtilities.formatError(getErrorCodeString(),
                getErrorDescriptionWithDefault());
    }

    abstract String getDumpFileExtension();

    @Override
    public void dump(String nameTag)
    {
        // For example, name tag "login" on a compressed response with extension ".json" gives
        // <millisecond timestamp>.login.response-compressed.json.
        String dfh = DateTime.now().toString("yyyyMMddHHmmssSSS");
        String dumpFullPath = dfh + "." + nameTag + ".response" +
                (isResponseCompressed() ? "-compressed" : "") +
                getDumpFileExtension();

        ZPrefsContext.get().SaveStringToFile(this.toString(), dumpFullPath);
    }

    public final String decodeAsString()
            throws Exception
    {
        String result;

        if (raw_response == null)
            throw new IllegalStateException("response missing or already deserialized !");

        // A "zip:" prefix marks the payload. The text after the first 4 characters is
        // Base64-decoded, decompressed by zcompress and read back as UTF-8.
        if (raw_response.startsWith("zip:"))
        {
            result = new String(zcompress.decompress(Base64.decode(
                            raw_response.substring(4).getBytes(Charset.forName("UTF-8")),
                            Base64.DEFAULT)),
                    Charset.forName("UTF-8"));
            is_response_compressed = true;
        }
        else
            result = raw_response;

        // Makes the object single-use: a second decode of either kind throws
        // IllegalStateException.
        raw_response = null;     // drop the raw response string.

        return result;
    }

    public final byte[] decodeAsProtobufByteArray()
            throws Exception
    {
        byte[] result;

        if (raw_response == null)
            throw new IllegalStateException("response missing or already deserialized !");

        result = ProtobufUtils.pre_deserialize(raw_response);
        // Must run before raw_response is cleared below, because the compression flag is read from
        // the same raw string.
        is_response_compressed = ProtobufUtils.isPayloadCompressed(raw_response);

        raw_response = null;     // drop the raw response string.

        return result;
    }
}
