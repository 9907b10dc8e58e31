/*
 * Calls the ERM health-check configuration service as a mobile CRC client bound to the ERM web app
 * only. deserialize turns the raw reply into an HRwsERMGetConfigResponse carrying the parsed
 * protobuf, whose header decides success. The two string resources label the download and
 * processing steps.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.R;
import com.renvalor.hrprotobuf.erm.HrWsErmGetCheckConfig;
import com.renvalor.hrremotedatalib.ws.HRwsERMGetConfigResponse;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;

import java.util.Collections;

/**
 * The health-check configuration of the companies of the logged user, and the key its answers are
 * encrypted with.
 */
public class HRwsERMGetConfigClient extends HRWebServiceMobileClientCrc {

  public HRwsERMGetConfigClient() {
    super(Collections.singletonList(HRWebApplication.ERM), "usws_fwbmogetcheckconfig");
  }

  @Override
  protected IZWebServiceResponse deserialize(String rawResponse) throws Exception {
    HRwsERMGetConfigResponse response = new HRwsERMGetConfigResponse();
    response.setRawResponse(rawResponse);
    // decodeAsProtobufByteArray takes no argument and works on the response object, so
    // setRawResponse must run first; a parse failure is thrown rather than returning a half-filled
    // response.
    response.writePayload(HrWsErmGetCheckConfig.GetCheckConfigResponse.parseFrom(response.decodeAsProtobufByteArray()));
    return response;
  }

  @Override
  protected int getExecutionStringRes() {
    return R.string.erm_check_config_data_downloading;
  }

  @Override
  protected int getProcessStringRes() {
    return R.string.erm_check_config_data_processing;
  }
}
