/*
 * Maps attachment categories such as image, video, pdf, text and document to fixed sets of
 * accepted MIME type strings, and tells whether a MIME type belongs to a category.
 * getAllowedInputMimeTypes picks the set for a category, isAllowedMimeType combines that lookup
 * with a pass-through for the any category, and the isXMimeType helpers test one set each by exact
 * string match.
 */
package com.renvalor.commonobjects.mimetypes;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MimeTypesUtils{
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_PDF = "pdf";
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_DOCUMENT = "document";
    // All Any Type
    public static final String TYPE_ANY = "~any~";

    /**
     * MIME_TYPE_HTML is in none of the sets below, so isAllowedMimeType accepts it only for
     * TYPE_ANY.
     */
    public static final String MIME_TYPE_HTML = "text/html";
    public static final String MIME_TYPE_PDF = "application/pdf";
    public static final String MIME_TYPE_TEXT = "text/plain";

    /**
     * SOURCE retention means the allowed values are checked only by lint at build time; at run
     * time any string can arrive, and one outside the list gets the empty-set fallback.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({
            TYPE_IMAGE,
            TYPE_VIDEO,
            TYPE_PDF,
            TYPE_TEXT,
            TYPE_DOCUMENT,
            TYPE_ANY
    })

    public @interface AttachmentType {}


    /**
     * Lists the same six values as the StringDef above, so a new category must be added in both
     * places.
     */
    public static final String[] ATTACHMENT_TYPES =  {
            TYPE_IMAGE,
            TYPE_VIDEO,
            TYPE_PDF,
            TYPE_TEXT,
            TYPE_DOCUMENT,
            TYPE_ANY
    };

    public static final HashSet<String> ImageMimeTypes = new HashSet<>(Arrays.asList(
            "image/png",
            "image/jpeg",
            "image/jpg",
            "image/gif",
            "image/x-ms-bmp"));
    public static final HashSet<String> VideoMimeTypes = new HashSet<>(Arrays.asList("video/mp4"));
    public static final HashSet<String> PdfMimeTypes = new HashSet<>(Arrays.asList("application/pdf"));
    public static final HashSet<String> TextMimeTypes = new HashSet<>(Arrays.asList("text/plain", "text/csv"));
    public static final HashSet<String> DocumentMimeTypes = new HashSet<>(Arrays.asList(
            "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.oasis.opendocument.text",
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "application/vnd.oasis.opendocument.spreadsheet"));

    public static Set<String> getAllowedInputMimeTypes(final @AttachmentType String type) {
            switch (type) {
                    case TYPE_IMAGE:
                            return ImageMimeTypes;
                    case TYPE_VIDEO:
                            return VideoMimeTypes;
                    case TYPE_PDF:
                            return PdfMimeTypes;
                    case TYPE_TEXT:
                            return TextMimeTypes;
                    case TYPE_DOCUMENT:
                            return DocumentMimeTypes;
                    case TYPE_ANY:
                            return Collections.singleton("*/*");
            }
            return Collections.emptySet();
    }

    public static boolean isAllowedMimeType(final @AttachmentType String type, String mime) {
        return getAllowedInputMimeTypes(type).contains(mime) || type.equals(TYPE_ANY);
    }

    /**
     * Matching is exact and case-sensitive, so "IMAGE/PNG" or "image/png; q=1" returns false.
     */
    public static boolean isImageMimeType(String in) {
            return ImageMimeTypes.contains(in);
    }
    public static boolean isVideoMimeType(String in) {
            return VideoMimeTypes.contains(in);
    }
    public static boolean isPdfMimeType(String in) {
            return PdfMimeTypes.contains(in);
    }
    public static boolean isTextMimeType(String in) {
            return TextMimeTypes.contains(in);
    }
    public static boolean isDocumentMimeType(String in) {
            return DocumentMimeTypes.contains(in);
    }

}
