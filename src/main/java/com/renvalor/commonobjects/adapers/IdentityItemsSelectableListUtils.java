package com.renvalor.commonobjects.adapers;

import android.content.Context;

import com.renvalor.commoninterfaces.adapters.IIdentityItem;
import com.renvalor.commoninterfaces.adapters.IIdentitySelectableItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps a list of items to a list of identities (for spinners) and back, by identity value.
 */
public class IdentityItemsSelectableListUtils<T extends IIdentitySelectableItem> {
  private final List<T> items;
  private final List<IIdentityItem> identities = new ArrayList<>();

  public IdentityItemsSelectableListUtils(List<T> items) {
    this.items = items;
  }

  public List<T> getSelectableItems() {
    return items;
  }

  /** One identity per item, titled with the item's title; getIdentityFromItem returns these. */
  public List<IIdentityItem> createIdentityList(Context context) {
    identities.clear();
    for (T item : items) {
      identities.add(new IdentityItem(item.getItemIdentityValue(), item.getItemViewTitle(context)));
    }
    return new ArrayList<>(identities);
  }

  /** The identity of item in the list createIdentityList made; null when it has none. */
  public IIdentityItem getIdentityFromItem(T item) {
    if (item == null) return null;
    for (IIdentityItem identity : identities) {
      if (identity.getIdentity().equals(item.getItemIdentityValue())) return identity;
    }
    return null;
  }

  public T getItemFromIdentity(IIdentityItem identity) {
    if (identity == null) return null;
    for (T item : items) {
      if (item.getItemIdentityValue().equals(identity.getIdentity())) return item;
    }
    return null;
  }

  private static final class IdentityItem implements IIdentityItem {
    private final String identity;
    private final String title;

    IdentityItem(String identity, String title) {
      this.identity = identity;
      this.title = title;
    }

    @Override public String getIdentity() { return identity; }
    @Override public String getTitle() { return title; }
    @Override public String toString() { return title; }
  }
}
