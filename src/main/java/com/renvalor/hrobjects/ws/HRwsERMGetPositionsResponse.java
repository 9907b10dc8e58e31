/*
 * Protobuf response for the positions call. It also carries the employee list the client
 * requested, so the parser knows whose tables to register.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commonprotobuf.WebServiceResponses;
import com.renvalor.hrinterfaces.IHREmpIdentList;
import com.renvalor.hrprotobuf.erm.HrWsErmGetPositions;
import com.renvalor.hrremotedatalib.ws.HRWebServiceResponseProtobufCrc;

public class HRwsERMGetPositionsResponse extends HRWebServiceResponseProtobufCrc<HrWsErmGetPositions.ERMGetPositionsResponse>
{
    private final IHREmpIdentList empIdentList;

    public HRwsERMGetPositionsResponse(IHREmpIdentList empIdentList)
    {
        this.empIdentList = empIdentList;
    }

    public IHREmpIdentList getEmpIdentList()
    {
        return empIdentList;
    }

    /**
     * Gives the base class the CRC response block embedded in the payload message.
     */
    @Override
    protected WebServiceResponses.WebServiceResponseCrc extractWebServiceResponseCrc(HrWsErmGetPositions.ERMGetPositionsResponse i_proto)
    {
        return i_proto.getResponse();
    }
}
