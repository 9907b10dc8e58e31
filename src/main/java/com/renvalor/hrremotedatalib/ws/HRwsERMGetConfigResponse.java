/*
 * Gives the parent the header held in the response field of GetCheckConfigResponse, from which KO
 * and the error code and description are read.
 */
package com.renvalor.hrremotedatalib.ws;

import com.renvalor.commonprotobuf.WebServiceResponses;
import com.renvalor.hrprotobuf.erm.HrWsErmGetCheckConfig;

/**
 * Reply of the ERM health-check configuration service.
 */
public class HRwsERMGetConfigResponse extends HRWebServiceResponseProtobufCrc<HrWsErmGetCheckConfig.GetCheckConfigResponse> {

  @Override
  protected WebServiceResponses.WebServiceResponseCrc extractWebServiceResponseCrc(HrWsErmGetCheckConfig.GetCheckConfigResponse proto) {
    return proto.getResponse();
  }
}
