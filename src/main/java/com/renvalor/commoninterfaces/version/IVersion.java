package com.renvalor.commoninterfaces.version;

/**
 * A dotted version (major.minor.revision.build), as the app and the server web apps give it.
 * toString gives the version text.
 */
public interface IVersion {

  int getMajor();

  int getMinor();

  int getRevision();

  int getBuild();
}
