package com.renvalor.hrobjects.GTL;

import com.renvalor.hrinterfaces.GTL.IHRRequestGTL;

/** Teamwork settings common to all companies (taken from the first company config). */
public class HRCommonConfigTMW {
  private final IHRRequestGTL.RequestDuration diaryRequestDuration;
  private final int startDay;

  public HRCommonConfigTMW(IHRRequestGTL.RequestDuration diaryRequestDuration, int startDay) {
    this.diaryRequestDuration = diaryRequestDuration;
    this.startDay = startDay;
  }

  public IHRRequestGTL.RequestDuration getDiaryRequestDuration() { return diaryRequestDuration; }
  public int getStartDay() { return startDay; }
}
