package com.renvalor.hrinterfaces;

/**
 * Key of a subject (a person): company plus subject id.
 */
public interface IHRSbjIdent {
	String getCompanyId();
	String getSubjectId();
}
