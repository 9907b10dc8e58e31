package com.renvalor.hruilib.apps.managers;

import android.content.Context;
import android.os.AsyncTask;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbQuery;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.ERM.HRDocumentHelper;
import com.renvalor.hrobjects.ERM.HRUserCompanyCommunication;
import com.renvalor.hrobjects.ERM.HRUserNotification;
import com.renvalor.hrobjects.ERM.HRUserPersonalDocument;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.adapters.ActivitiesListItemsAdapter.HighlightedItemInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Counts in the background what the user has still to look at: the unread company communications,
 * personal documents and notifications of the enabled modules. The result goes to the registered
 * callback, if any is registered when the count ends.
 */
public class ActivitiesListInfoViewManager {

  public interface CountersCallback {
    /** Navigation menu item id -> document type -> ids of the unread items. */
    void onActivitiesListCountersCalculated(HashMap<Integer, HashMap<Integer, List<Integer>>> result);

    void onActivitiesListItemsInfoCalculated(List<HighlightedItemInfo> itemsInfoList, int totalCount);
  }

  private CountersCallback callback;

  public void registerCallback(CountersCallback callback) { this.callback = callback; }

  public void removeCallback() { this.callback = null; }

  @SuppressWarnings("deprecation")
  public void calculatesCountersAsync(Context context) {
    new AsyncTask<Void, Void, HashMap<Integer, HashMap<Integer, List<Integer>>>>() {
      @Override
      protected HashMap<Integer, HashMap<Integer, List<Integer>>> doInBackground(Void... voids) {
        return calculateCounters();
      }

      @Override
      protected void onPostExecute(HashMap<Integer, HashMap<Integer, List<Integer>>> result) {
        CountersCallback cb = callback;
        if (cb == null || result == null) return;
        cb.onActivitiesListCountersCalculated(result);
        List<HighlightedItemInfo> infos = new ArrayList<>();
        int total = 0;
        for (Map.Entry<Integer, HashMap<Integer, List<Integer>>> e : result.entrySet()) {
          int count = 0;
          for (List<Integer> ids : e.getValue().values()) count += ids.size();
          if (count > 0) {
            infos.add(new HighlightedItemInfo(e.getKey(), titleOf(e.getKey()), count, null));
            total += count;
          }
        }
        cb.onActivitiesListItemsInfoCalculated(infos, total);
      }
    }.execute();
  }

  private static int titleOf(int menuItemId) {
    if (menuItemId == R.id.company_communications_menu_item) return R.string.company_communications;
    if (menuItemId == R.id.personal_documents_menu_item) return R.string.personal_documents;
    return R.string.portal_notifications;
  }

  private static HashMap<Integer, HashMap<Integer, List<Integer>>> calculateCounters() {
    HRUser user = HRAppBasket.get().getLoggedUser();
    if (user == null) return null;
    errorInfo err = new errorInfo();
    HashMap<Integer, HashMap<Integer, List<Integer>>> result = new HashMap<>();
    count(result, "AP005", R.id.company_communications_menu_item, HRDocumentHelper.TYPE_COMPANY_COMMUNICATION,
        "select item_id from " + HRUserCompanyCommunication.getTableNameSTATIC() + " where user_id = ? and is_read = 0 and is_archived = 0", user, err);
    count(result, "AP015", R.id.personal_documents_menu_item, HRDocumentHelper.TYPE_PERSONAL_DOCUMENT,
        "select item_id from " + HRUserPersonalDocument.getTableNameSTATIC() + " where user_id = ? and is_read = 0 and is_archived = 0", user, err);
    count(result, "AP025", R.id.notifications_menu_item, HRDocumentHelper.TYPE_NOTIFICATION,
        "select item_nr from " + HRUserNotification.getTableNameSTATIC() + " where user_id = ? and is_read = 0", user, err);
    return err.isAllOk() ? result : null;
  }

  private static void count(HashMap<Integer, HashMap<Integer, List<Integer>>> result, String moduleCode, int menuItemId,
                            int docType, String sql, HRUser user, errorInfo err) {
    IModule module = AppConfiguration.getModel().getModule(moduleCode);
    if (module == null || !module.isEnabled() || !err.isAllOk()) return;
    List<Integer> ids = new ArrayList<>();
    DbQuery qry = new DbQuery();
    qry.setSqlString(sql);
    qry.setParameter(user.getUserId(), 0);
    if (qry.open(err)) {
      while (qry.ReadNext(err) == DbQuery.QueryStatus.Ready) ids.add(qry.getValue(0, 0));
      qry.close(err);
    }
    HashMap<Integer, List<Integer>> byType = new HashMap<>();
    byType.put(docType, ids);
    result.put(menuItemId, byType);
  }
}
