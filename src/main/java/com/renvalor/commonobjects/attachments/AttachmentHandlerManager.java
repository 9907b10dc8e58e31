package com.renvalor.commonobjects.attachments;

import com.renvalor.commonobjects.mimetypes.MimeTypesUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Attachment policy per business context (e.g. "HTR_expense"): the attachment types allowed and the
 * options of each type's handler. A context with no settings allows every attachment type.
 */
public class AttachmentHandlerManager {
  private static final AttachmentHandlerManager instance = new AttachmentHandlerManager();
  private static final List<String> ALL_TYPES = Arrays.asList(MimeTypesUtils.TYPE_IMAGE, MimeTypesUtils.TYPE_VIDEO,
      MimeTypesUtils.TYPE_PDF, MimeTypesUtils.TYPE_TEXT, MimeTypesUtils.TYPE_DOCUMENT);

  /** context key -> attachment type -> option -> value */
  private final Map<String, Map<String, Map<String, String>>> contexts = new HashMap<>();

  public static AttachmentHandlerManager get() {
    return instance;
  }

  public synchronized List<String> getAllowedAttachmentTypes(String contextKey) {
    Map<String, Map<String, String>> types = contexts.get(contextKey);
    return new ArrayList<>(types != null ? types.keySet() : ALL_TYPES);
  }

  /** A handler for type in the context, with the options set for them. */
  public synchronized AttachmentHandler factoryAttachment(String contextKey, String type) {
    Map<String, Map<String, String>> types = contexts.get(contextKey);
    Map<String, String> options = types != null ? types.get(type) : null;
    return new AttachmentHandler(type, options != null ? new HashMap<>(options) : new HashMap<String, String>());
  }

  /** Sets an option of type's handler in the context (this also allows type there). */
  public synchronized void setString(String contextKey, String type, String key, String value) {
    Map<String, Map<String, String>> types = contexts.get(contextKey);
    if (types == null) contexts.put(contextKey, types = new LinkedHashMap<>());
    Map<String, String> options = types.get(type);
    if (options == null) types.put(type, options = new HashMap<>());
    options.put(key, value);
  }
}
