package com.renvalor.hrobjects.dms;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.zinterfaces.dms.IZDmsContainer;
import com.renvalor.zinterfaces.dms.IZDmsLink;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The attachment links of an object, edited in memory and then saved: links loaded from the
 * database are "serialized"; removed ones are deleted on save.
 */
public abstract class HRDmsContainer<T extends DbDao & IZDmsLink> implements IZDmsContainer {
  private final List<T> links = new ArrayList<>();
  private final List<T> removed = new ArrayList<>();
  private final Set<Integer> serialized = new HashSet<>();

  @Override
  public List<T> getLinks() { return links; }

  public boolean canAddDocument() { return true; }

  public boolean canRemoveDocument(int dmsId) { return hasDocument(dmsId); }

  /** True when the link was read from the database (it was already sent with its object). */
  public boolean isDocSerialized(int dmsId) { return serialized.contains(dmsId); }

  public boolean hasDocument(int dmsId) { return find(dmsId) != null; }

  /** Links the document; null when it cannot be added. */
  public abstract IZDmsLink addDocument(int dmsId);

  public boolean removeDocument(int dmsId) {
    T link = find(dmsId);
    if (link == null || !canRemoveDocument(dmsId)) return false;
    links.remove(link);
    removed.add(link);
    return true;
  }

  protected void addLink(T link) { links.add(link); }

  public void reset() {
    links.clear();
    removed.clear();
    serialized.clear();
  }

  /** Loads the links of the full iterator of proto (keyed to the parent). */
  @SuppressWarnings("unchecked")
  public void loadItems(T proto, errorInfo err) {
    reset();
    T link = proto;
    while ((link = (T) link.iterateOnNew(err)) != null) {
      links.add(link);
      serialized.add(link.getDmsId());
    }
  }

  public void saveItems(errorInfo err) {
    for (T link : removed) if (err.isAllOk()) link.doDelete(err);
    for (T link : links) if (err.isAllOk()) link.doReplace(err);
    if (err.isAllOk()) {
      removed.clear();
      for (T link : links) serialized.add(link.getDmsId());
    }
  }

  public void deleteItems(errorInfo err) {
    removed.addAll(links);
    links.clear();
    for (T link : removed) if (err.isAllOk()) link.doDelete(err);
    if (err.isAllOk()) reset();
  }

  private T find(int dmsId) {
    for (T link : links) if (link.getDmsId() == dmsId) return link;
    return null;
  }
}
