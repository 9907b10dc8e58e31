/*
 * Requests stored positions for the employees held in the app basket. injectSelfParameters
 * collects their identities into a list, keeps it in a field and sends it as a protobuf parameter.
 * deserialize later hands that same list to the response, so the parser can register sync tables
 * for every requested employee.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHREmpIdentList;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HREmpIdentList;
import com.renvalor.hrobjects.HREmpIdentListProtobuf;
import com.renvalor.hrobjects.HREmployee;
import com.renvalor.hrobjects.R;
import com.renvalor.hrprotobuf.erm.HrWsErmGetPositions;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;

import java.util.Collections;
import java.util.List;

public class HRwsERMGetPositionsClient extends HRWebServiceMobileClientCrc
{
    /**
     * Built in injectSelfParameters and read in deserialize, so parameters must be injected before
     * a response is decoded.
     */
    private IHREmpIdentList empIdentList;

    public HRwsERMGetPositionsClient()
    {
        super(Collections.singletonList(HRWebApplication.ERM), "usws_fwbmogetpositions");
    }

    @Override
    public void injectSelfParameters(errorInfo i_timing)
    {
        super.injectSelfParameters(i_timing);

        empIdentList = new HREmpIdentList();

        List<HREmployee> employees = HRAppBasket.get().getEmployees();

        // A null or empty basket leaves nothing to ask for, so the call is skipped.
        if (employees != null && employees.size() > 0)
        {
            for (HREmployee employee : employees)
            {
                empIdentList.addEmpIdent(employee.getEmpIdent());
            }
        }
        else
        {
            SkipExecution();
        }

        HREmpIdentListProtobuf proto = HREmpIdentListProtobuf.factory(empIdentList);

        addParameterInjector(proto.getParameterInjectorGetPositionsERM());
    }

    @Override
    protected IZWebServiceResponse deserialize(String i_response) throws Exception
    {
        HRwsERMGetPositionsResponse response = new HRwsERMGetPositionsResponse(empIdentList);

        response.setRawResponse(i_response);

        // The response decodes the raw text to protobuf bytes, which are parsed as the positions
        // message and stored as the payload.
        HrWsErmGetPositions.ERMGetPositionsResponse proto = HrWsErmGetPositions.ERMGetPositionsResponse.parseFrom(response.decodeAsProtobufByteArray());

        response.writePayload(proto);

        return response;
    }

    @Override
    protected int getExecutionStringRes()
    {
        return R.string.erm_positions_data_downloading;
    }

    @Override
    protected int getProcessStringRes()
    {
        return R.string.erm_positions_data_processing;
    }
}
