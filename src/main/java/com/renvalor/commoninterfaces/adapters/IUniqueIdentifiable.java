package com.renvalor.commoninterfaces.adapters;

/** An item of the UI with a stable identity of its own (no member is called in the tree). */
public interface IUniqueIdentifiable {
}
