package com.renvalor.hrinterfaces;

/**
 * Key of a company.
 */
public interface IHRCompanyIdent {
}
