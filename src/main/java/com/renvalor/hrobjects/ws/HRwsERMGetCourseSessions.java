package com.renvalor.hrobjects.ws;

import com.renvalor.zobjects.parametersinjectors.StringParameterInjector;

/**
 * The parts of the course sessions the user runs, on the HR portal:
 * {"parts":[{session_id, part_nr, course_id, course_desc, part_date, start_time, end_time, location, part_status}]}.
 */
public class HRwsERMGetCourseSessions extends HRWebServiceClient {

  public HRwsERMGetCourseSessions(String guid) {
    super("usws_fwbmogetcoursesessions", null, guid);
  }

  /** The base parameters and pCLOSED (1: also the sessions whose parts are all done). */
  public void addParameterInjector(boolean includeClosed) {
    addParameterInjector();
    addParameterInjector(StringParameterInjector.get("pCLOSED", includeClosed ? "1" : "0"));
  }
}
