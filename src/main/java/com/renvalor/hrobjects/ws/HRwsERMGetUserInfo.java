/*
 * Client for a user info service, called with a guid; unlike the positions call, its reply is
 * decoded as JSON into a generic response object.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

public class HRwsERMGetUserInfo extends HRWebServiceClient
{
    public HRwsERMGetUserInfo(String guid)
    {
        super("usws_fwbmouserinfo", null, guid);
    }

    @Override
    protected IZWebServiceResponse deserialize(String i_response) throws Exception
    {
        ZWebServiceResponseJSON webServiceResponse = new ZWebServiceResponseJSON();

        return webServiceResponse.decode(i_response);
    }
}
