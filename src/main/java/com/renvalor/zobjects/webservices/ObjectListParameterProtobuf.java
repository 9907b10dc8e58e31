package com.renvalor.zobjects.webservices;

import com.google.protobuf.GeneratedMessageV3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list parameter of a web service made of wrapped protobuf messages. A wrapper may hold no
 * message (null): it is skipped, and a list of such wrappers only is empty.
 */
public abstract class ObjectListParameterProtobuf<W extends ObjectListParameterProtobuf.IProtoWrapper<P>, P extends GeneratedMessageV3> {

  public interface IProtoWrapper<P> {
    P getProto();
  }

  private final List<W> list;

  public ObjectListParameterProtobuf(List<W> list) {
    this.list = list;
  }

  public ObjectListParameterProtobuf(W wrapper) {
    this(Collections.singletonList(wrapper));
  }

  public List<P> getProtoArray() {
    List<P> protos = new ArrayList<>();
    for (W w : list)
      if (w != null && w.getProto() != null)
        protos.add(w.getProto());
    return protos;
  }

  public boolean isEmpty() {
    return getProtoArray().isEmpty();
  }
}
