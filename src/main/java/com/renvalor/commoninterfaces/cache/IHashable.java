package com.renvalor.commoninterfaces.cache;

/** An object that gives the bytes to hash for a cache key. */
public interface IHashable {
  byte[] getHashableBytes();
}
