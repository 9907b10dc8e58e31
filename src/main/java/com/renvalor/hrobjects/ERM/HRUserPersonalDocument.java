package com.renvalor.hrobjects.ERM;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.hrobjects.HRUser;

import java.util.List;

/** A personal document of the user (module AP015), e.g. a pay slip. */
public class HRUserPersonalDocument extends AbsHRUserDocument {
  public static final String JSON_ARRAY = "documents";
  /** Documents shown on the workspace. */
  private static final int WORKSPACE_LIMIT = 10;

  public static String getTableNameSTATIC() { return "user_personal_documents"; }

  @Override
  public String getTableName() { return getTableNameSTATIC(); }

  @Override
  protected DbDao factoryNew() { return new HRUserPersonalDocument(); }

  @Override
  protected String getFilePrefix() { return "doc"; }

  /** The newest personal documents of the user not archived. */
  public static List<HRUserPersonalDocument> getLastUserPersonalDocuments(HRUser user, errorInfo err) {
    return list(new HRUserPersonalDocument(), user, WORKSPACE_LIMIT, err);
  }

  /** All the personal documents of the user not archived, newest first. */
  public static List<HRUserPersonalDocument> getUserPersonalDocuments(HRUser user, errorInfo err) {
    return list(new HRUserPersonalDocument(), user, 0, err);
  }

}
