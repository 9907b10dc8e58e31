/*
 * Runs a web-service call and turns its raw JSON reply into a typed response object, using a
 * deserializer supplied by the subclass. Any failure is added to the caller's errorInfo: a
 * transport error, a parse exception, or a KO result inside a parsed reply. BuildService takes the
 * base URL from the subclass before the base build runs. ExecuteWebService is the intended entry
 * point, and callers then read the result through getResponseObject.
 */
package com.renvalor.zobjects.webservices;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.exceptions.IllegalConditionException;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;

public abstract class ZWebServiceClient extends SPWebService
{
    /**
     * Set by ExecuteWebService; null after a failed parse.
     */
    protected IZWebServiceResponse z_response;

    public ZWebServiceClient(String url) { super(url); }

    public IZWebServiceResponse getResponseObject()
    { return z_response; }

    @Override
    public void BuildService() throws Exception
    {
        // Once built, the service keeps its URL, so ServletLocationUrlTD is not called again.
        if (serviceBuilt)
            return;
        else
            setBaseUrl(ServletLocationUrlTD());

        super.BuildService();
    }

    /**
     *
     * @return proper server URL for TD
     */
    protected abstract String ServletLocationUrlTD() throws Exception;

    /**
     * deserialize the rawJsonResponse into the desired response object
     *
     * @param rawJsonResponse
     */
    protected abstract IZWebServiceResponse deserialize(String rawJsonResponse) throws Exception;

    @Override
    @Deprecated
    public String ExecuteService(errorInfo error)
    {
        IllegalConditionException.throwNew("do not use this method !");
        return null;
    }

    /**
     * use this method only
     *
     * @param error
     */
    protected void ExecuteWebService(errorInfo error)
    {
        // Calls the base implementation directly, bypassing the overridden ExecuteService that
        // refuses to run.
        String rawJsonResponse = super.ExecuteService(error);
        if (error.isAllOk())
        {
            try
            { z_response = deserialize(rawJsonResponse); }
            catch (Exception ex)
            {
                // Cleared so a failed parse does not leave the previous call's response readable.
                z_response = null;
                error.addError(ex);
            }

            if (z_response != null)
            {
                // A reply can parse correctly and still report KO, so its logical error is also
                // added to error.
                if (z_response.KO())
                    error.addError(z_response.getErrorItem());
            }
        }
    }
}
