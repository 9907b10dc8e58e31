/*
 * Applies the device registration answer to the HR settings: the lock flag is saved every time,
 * the terminal group id only when present, and isDeviceLocked gives the caller the same flag.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrremotedatalib.HRdtoRegisterDevice;

/**
 * Stores the outcome of the device registration in the HR settings.
 */
public class HRboRegisterDevice {
  private final HRdtoRegisterDevice dto;

  public HRboRegisterDevice(HRdtoRegisterDevice dto) {
    this.dto = dto;
  }

  public void ProcessData(DbSyncContext syncContext, errorInfo error) {
    HRPrefsContext.get().SaveFromRegisterDevice(dto.device_locked);
    // An empty group id leaves the stored one as it is rather than clearing it.
    if (!StringUtilities.isEmpty(dto.terminal_group_id))
      HRPrefsContext.get().setTerminalGroupId(dto.terminal_group_id);
  }

  public boolean isDeviceLocked() {
    return dto.device_locked;
  }
}
