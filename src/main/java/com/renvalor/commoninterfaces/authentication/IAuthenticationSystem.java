package com.renvalor.commoninterfaces.authentication;

/**
 * The way a REST web service authenticates its calls (set on RESTfulWebService).
 */
public interface IAuthenticationSystem {
}
