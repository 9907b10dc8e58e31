package com.renvalor.hrinterfaces;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * A workflow request (timesheet, teamwork, travel...) sent to the server for approval.
 */
public interface IHRRequest {

  /** Where the request comes from; the HR code is the request source on the server. */
  enum RequestSource {
    Timesheet("TSH"), Planning_Originated("HUT"), Teamwork_Diary("TMD"), Teamwork_Budget("TMB");

    private final String hr_code;

    RequestSource(String hrCode) { hr_code = hrCode; }

    public String getHRcode() { return hr_code; }
  }

  /** Life cycle of a request: app code stored locally, HRW code on the wire. */
  enum RequestStatus {
    LocalDraft(0, "L", R.string.request_status_local_draft, R.color.request_status_local_draft),
    ServerDraft(1, "D", R.string.request_status_server_draft, R.color.request_status_server_draft),
    Pending(2, "P", R.string.request_status_pending, R.color.request_status_pending),
    Approved(3, "A", R.string.request_status_approved, R.color.request_status_approved),
    Rejected(4, "R", R.string.request_status_rejected, R.color.request_status_rejected),
    Canceled(5, "C", R.string.request_status_canceled, R.color.request_status_canceled),
    ServerLocked(6, "K", R.string.request_status_server_locked, R.color.request_status_server_locked);

    private final int app_code;
    private final String hrw_code;
    private final int text;
    private final int color;

    RequestStatus(int appCode, String hrwCode, int text, int color) {
      app_code = appCode;
      hrw_code = hrwCode;
      this.text = text;
      this.color = color;
    }

    public int getAppCode() { return app_code; }

    public String getHRcodeHRW() { return hrw_code; }

    /** Type marker for DbQuery.getValue. */
    public static int getAppCodeTYPE() { return 0; }

    /** Unknown codes give LocalDraft. */
    public static RequestStatus fromAppCode(int appCode) {
      for (RequestStatus s : values()) if (s.app_code == appCode) return s;
      return LocalDraft;
    }

    /** Unknown codes give null. */
    public static RequestStatus fromHRcodeHRW(String hrwCode) {
      for (RequestStatus s : values()) if (s.hrw_code.equals(hrwCode)) return s;
      return null;
    }

    public String toString(Context ctx) { return ctx.getString(text); }

    public int getColor(Context ctx) { return ContextCompat.getColor(ctx, color); }
  }

  /** Workflow module of the server; the HR code is its id. */
  enum WorkflowModule {
    WF_Timesheet("TSH"), WF_Teamwork("TMW"), WF_Travel("HTR");

    private final String hr_code;

    WorkflowModule(String hrCode) { hr_code = hrCode; }

    public String getHRcode() { return hr_code; }
  }

  boolean canSend();

  RequestSource getReqSource();
}
