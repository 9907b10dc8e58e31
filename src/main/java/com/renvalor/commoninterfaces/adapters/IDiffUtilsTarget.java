package com.renvalor.commoninterfaces.adapters;

/** An item compared by DiffUtil when a list is updated. */
public interface IDiffUtilsTarget<T> {
  /** Same entry (same key). */
  boolean isItemTheSame(T item);

  /** Same shown content. */
  boolean isContentTheSame(T item);
}
