package com.renvalor.hrinterfaces;

/** An object sent to and received back from the server, which may carry errors (no member is called in the tree). */
public interface IHRBidirectionalErrors {
}
