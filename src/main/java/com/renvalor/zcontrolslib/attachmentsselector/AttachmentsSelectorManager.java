/*
 * Lets a user pick an attachment from document storage, the gallery or the camera, and hands the
 * chosen content to a listener together with the handler registered for its type. Handlers are
 * registered under type strings such as "image", "video", "text", "pdf" and "document", and each
 * registration recomputes which source flags are enabled. startAttachmentSelection launches the
 * only enabled source directly, or shows a chooser dialog whose choice comes back through
 * onAttachmentTypeSelected. Each source first requests a permission through the host's subscriber,
 * then starts an intent under a scaled request code and registers itself for the result.
 * onActivityResult scales the code back, works out the uri, file, MIME type and handler, and
 * openStreamAndCallback opens a stream and reports success or an error.
 */
package com.renvalor.zcontrolslib.attachmentsselector;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.IntDef;
import androidx.fragment.app.FragmentManager;

import com.renvalor.commoninterfaces.intents.IActivityResultListener;
import com.renvalor.commoninterfaces.intents.IStartActivityDelegate;
import com.renvalor.commonobjects.android.intents.IntentCreator;
import com.renvalor.commonobjects.attachments.AttachmentData;
import com.renvalor.commonobjects.attachments.AttachmentHandler;
import com.renvalor.commonobjects.attachments.AttachmentHandlerManager;
import com.renvalor.commonobjects.mimetypes.MimeTypesUtils;
import com.renvalor.commonobjects.os.FileNameUriResolver;
import com.renvalor.commonobjects.permissions.PermissionRequestCallback;
import com.renvalor.commonobjects.permissions.PermissionRequestSubscriber;
import com.renvalor.zcontrolslib.R;
import com.renvalor.zcontrolslib.utlis.HostActivityResolver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public class AttachmentsSelectorManager implements AttachmentChooserDialogFragment.OnAttachmentTypeSelectedListener, IActivityResultListener {

    /**
     * Distinct powers of two, so they can be combined as flags per the IntDef below; each one also
     * serves as the unscaled request code, and onActivityResult switches on it after dividing by
     * the multiplier.
     */
    static final int ATTACHMENT_INTENT_EXT_STORAGE = 0x01;
    static final int ATTACHMENT_INTENT_CAMERA_IMAGE = 0x02;
    static final int ATTACHMENT_INTENT_CAMERA_VIDEO = 0x04;
    static final int ATTACHMENT_INTENT_GALLERY = 0x08;

    @IntDef(flag=true, value = {
            ATTACHMENT_INTENT_EXT_STORAGE,
            ATTACHMENT_INTENT_CAMERA_IMAGE,
            ATTACHMENT_INTENT_CAMERA_VIDEO,
            ATTACHMENT_INTENT_GALLERY
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface AttachmentTypeDef {}


    /**
     * Tag under which the chooser dialog is added to the fragment manager.
     */
    private static final String ATTACHMENT_TYPE_CHOOSER_FRAGMENT_TAG = "attachmentTypeChooser";

    /**
     * Prefixes for File.createTempFile, which appends generated characters and the suffix, so each
     * capture gets a fresh file.
     */
    private static final String CAPTURED_IMAGE_FILE_NAME = "ZHR camera image";
    private static final String CAPTURED_VIDEO_FILE_NAME = "ZHR camera video";

    private Context context;
    private FragmentManager fragmentManager;

    /**
     * Being a set, a flag enabled twice is kept once; "image" and "video" handlers both enable the
     * gallery. Its size decides between launching directly and showing the dialog.
     */
    private HashSet<Integer> enabledIntentTypes;
    /**
     * Keyed by type string; adding a second handler for the same key replaces the first.
     */
    private Map<String, AttachmentHandler> attachmentHandlers;

    private IStartActivityDelegate startActivityDelegate;

    private FileNameUriResolver uriResolver;
    private OnAttachmentSelectedListener onAttachmentSelectedListener;

    private String title;
    /**
     * Only when this is true is title used; otherwise the dialog shows the default string
     * resource.
     */
    private boolean hasCustomTitle;

    /**
     * Kept between launching the camera and receiving its result, because onActivityResult reads
     * the file the camera wrote into.
     */
    private File capturedImageFile;
    private File capturedVideoFile;

    /**
     * Request codes are flag times this value, and results are mapped back by dividing by it. For
     * example, with 1010 the camera image flag 2 becomes 2020, and 2020 / 1010 gives 2 again. It
     * must be non-zero and must not change between starting an intent and receiving its result.
     */
    private int REQUEST_CODE_MULTIPLIER = 1010;

    private PermissionRequestSubscriber permissionRequestSubscriber;

    /**
     * Does not call init, so setContext must run before handlers are added or a selection starts.
     */
    public AttachmentsSelectorManager() {

    }

    public void setRequestCodeMultiplier(int multiplier) {
        this.REQUEST_CODE_MULTIPLIER = multiplier;
    }

    public void setOnAttachmentSelectedListener(OnAttachmentSelectedListener onAttachmentSelectedListener) {
        this.onAttachmentSelectedListener = onAttachmentSelectedListener;
    }

    /**
     * Goes through init, which builds new handler and flag collections, so calling it after
     * handlers were added discards them.
     */
    public void setContext(Context context) {
        init(context);
    }

    /**
     * The fragment manager is needed only when more than one source is enabled and the chooser
     * dialog has to be shown.
     */
    public void initialize(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Binds an already existing chooser dialog to this manager, so that its selection reaches
     * startActivity here.
     */
    public void initializeFromDialog(FragmentManager fragmentManager, AttachmentChooserDialogFragment attachmentChooserDialogFragment) {
        this.fragmentManager = fragmentManager;
        attachmentChooserDialogFragment.setOnAttachmentTypeSelectedListener(this);
    }

    /**
     * Fetches the start-activity delegate and the permission subscriber for this context through
     * HostActivityResolver, and creates empty collections plus a uri resolver tied to the context.
     */
    private void init(Context context) {
        this.context = context;

        this.startActivityDelegate = HostActivityResolver.getActivityDelegateOrThrow(context, getClass());

        this.permissionRequestSubscriber = HostActivityResolver.getPermissionRequestSubscriberOrThrow(context, getClass());

        this.attachmentHandlers = new HashMap<>();
        this.enabledIntentTypes = new HashSet<>();

        uriResolver = new FileNameUriResolver();
        uriResolver.setContext(context);
    }

    private void enableIntentType(@AttachmentTypeDef int attachmentType) {
        this.enabledIntentTypes.add(attachmentType);
    }

    /**
     * Every add recomputes the enabled flags. Flags are only ever added, so a handler added
     * earlier keeps its sources enabled.
     */
    public void addAttachmentHandler(String attachmentType, AttachmentHandler attachmentHandler) {
        this.attachmentHandlers.put(attachmentType, attachmentHandler);
        prepareIntentTypes();
    }

    private boolean hasAttachmentHandler(String attachmentType) {
        return this.attachmentHandlers.containsKey(attachmentType);
    }

    /**
     * Maps handler types to sources: "image" enables camera image and gallery, "video" enables
     * camera video and gallery, and any of "text", "pdf" or "document" enables document storage.
     * Other keys enable nothing.
     */
    private void prepareIntentTypes() {
        if (hasAttachmentHandler("image")) {
            enableIntentType(ATTACHMENT_INTENT_CAMERA_IMAGE);
            enableIntentType(ATTACHMENT_INTENT_GALLERY);
        }
        if (hasAttachmentHandler("video")) {
            enableIntentType(ATTACHMENT_INTENT_CAMERA_VIDEO);
            enableIntentType(ATTACHMENT_INTENT_GALLERY);
        }
        if (    hasAttachmentHandler("text")
                || hasAttachmentHandler("pdf")
                || hasAttachmentHandler("document")) {
            enableIntentType(ATTACHMENT_INTENT_EXT_STORAGE);
        }
    }

    /**
     * If no flag is enabled, neither branch runs and nothing happens.
     */
    public void startAttachmentSelection() {

        if (this.enabledIntentTypes.size() == 1) {
            int type = this.enabledIntentTypes.iterator().next();
            startActivity(type);
        } else if (this.enabledIntentTypes.size() > 1) {

            String actionTitle = hasCustomTitle ? title : context.getString(R.string.attachment_chooser_select_action);

            AttachmentChooserDialogFragment attachmentChooserDialogFragment = AttachmentChooserDialogFragment.newInstance(enabledIntentTypes, actionTitle);
            attachmentChooserDialogFragment.setOnAttachmentTypeSelectedListener(this);
            attachmentChooserDialogFragment.show(fragmentManager, ATTACHMENT_TYPE_CHOOSER_FRAGMENT_TAG);
        }

    }

    @Override
    public void onAttachmentTypeSelected(int attachmentType) {
        startActivity(attachmentType);
    }

    /**
     * Every branch requests a permission first and builds its intent only inside the granted
     * callback. An intent that no installed app can resolve is skipped without any notice, and a
     * denial shows a toast.
     */
    private void startActivity(int attachmentType) {

        switch (attachmentType) {
            case ATTACHMENT_INTENT_EXT_STORAGE:
                permissionRequestSubscriber.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, null, new PermissionRequestCallback() {
                    @Override
                    public void onPermissionGranted(int requestCode, String permissionType) {
                        // Merges the MIME types of all registered handlers, image and video ones
                        // included, so the document picker offers every type that has a handler.
                        HashSet<String> allowedDocumentMimeTypes = new HashSet<>();

                        for (AttachmentHandler attachmentHandler : attachmentHandlers.values()) {
                            allowedDocumentMimeTypes.addAll(attachmentHandler.getAllowedInputMimeTypes());
                        }

                        Intent intent = IntentCreator.createDocumentSelectionIntent(context, allowedDocumentMimeTypes);

                        if (IntentCreator.canResolveIntent(context, intent)) {
                            startIntent(intent, ATTACHMENT_INTENT_EXT_STORAGE);
                        }
                    }

                    @Override
                    public void onPermissionDenied(int requestCode, String permissionType) {
                        Toast.makeText(context, R.string.read_storage_permission_denied, Toast.LENGTH_SHORT).show();
                    }
                });
                break;

            case ATTACHMENT_INTENT_CAMERA_IMAGE:

                // Unlike the storage branches, this request passes an explanation string for the
                // camera permission.
                permissionRequestSubscriber.requestPermission(Manifest.permission.CAMERA, context.getString(R.string.camera_permission_explanation), new PermissionRequestCallback() {
                    @Override
                    public void onPermissionGranted(int requestCode, String permissionType) {
                        try {
                            if (hasAttachmentHandler("image")) {
                                // The temporary file is created in app-private storage and passed
                                // to the camera intent as its output target; the result later
                                // reads from this same field.
                                File storageDir = context.getFilesDir();
                                capturedImageFile = File.createTempFile(CAPTURED_IMAGE_FILE_NAME, ".jpg", storageDir);

                                Intent intent = IntentCreator.createImageCameraIntent(context, capturedImageFile);

                                if (IntentCreator.canResolveIntent(context, intent)) {
                                    startIntent(intent, ATTACHMENT_INTENT_CAMERA_IMAGE);
                                }
                            }
                        } catch (IOException ex) {
                            // A failure to create the file only prints the trace: no intent starts
                            // and the listener is not called.
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onPermissionDenied(int requestCode, String permissionType) {
                        Toast.makeText(context, R.string.camera_permission_denied, Toast.LENGTH_SHORT).show();
                    }
                });
                break;

            case ATTACHMENT_INTENT_CAMERA_VIDEO:
                permissionRequestSubscriber.requestPermission(Manifest.permission.CAMERA, context.getString(R.string.camera_permission_explanation), new PermissionRequestCallback() {
                    @Override
                    public void onPermissionGranted(int requestCode, String permissionType) {
                        try {
                            if (hasAttachmentHandler("video")) {
                                File storageDir = context.getFilesDir();
                                capturedVideoFile = File.createTempFile(CAPTURED_VIDEO_FILE_NAME, ".mp4", storageDir);

                                Intent intent = IntentCreator.createVideoCameraIntent(context, capturedVideoFile);

                                if (IntentCreator.canResolveIntent(context, intent)) {
                                    startIntent(intent, ATTACHMENT_INTENT_CAMERA_VIDEO);
                                }
                            }
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onPermissionDenied(int requestCode, String permissionType) {
                        Toast.makeText(context, R.string.camera_permission_denied, Toast.LENGTH_SHORT).show();
                    }
                });
                break;

            case ATTACHMENT_INTENT_GALLERY:
                permissionRequestSubscriber.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, null, new PermissionRequestCallback() {
                    @Override
                    public void onPermissionGranted(int requestCode, String permissionType) {
                        // With both image and video handlers registered, a document selection
                        // intent over the combined image and video MIME types from MimeTypesUtils
                        // is used. With only one of them, the dedicated gallery intent for that
                        // type is used instead.
                        Intent intent = null;

                        if (hasAttachmentHandler("image") && hasAttachmentHandler("video")) {

                            HashSet<String> allowedMimeTypes = new HashSet<>();
                            allowedMimeTypes.addAll(MimeTypesUtils.getAllowedInputMimeTypes("image"));
                            allowedMimeTypes.addAll(MimeTypesUtils.getAllowedInputMimeTypes("video"));

                            intent = IntentCreator.createDocumentSelectionIntent(context, allowedMimeTypes);

                            if (IntentCreator.canResolveIntent(context, intent)) {
                                startIntent(intent, ATTACHMENT_INTENT_GALLERY);
                            }

                        } else if (hasAttachmentHandler("image")) {
                            intent = IntentCreator.createImageGalleryIntent(context);
                            if (IntentCreator.canResolveIntent(context, intent)) {
                                startIntent(intent, ATTACHMENT_INTENT_GALLERY);
                            }
                        } else if (hasAttachmentHandler("video")) {
                            intent = IntentCreator.createVideoGalleryIntent(context);
                            if (IntentCreator.canResolveIntent(context, intent)) {
                                startIntent(intent, ATTACHMENT_INTENT_GALLERY);
                            }
                        }
                    }

                    @Override
                    public void onPermissionDenied(int requestCode, String permissionType) {
                        Toast.makeText(context, R.string.read_storage_permission_denied, Toast.LENGTH_SHORT).show();
                    }
                });

                break;
        }

    }

    /**
     * The listener is registered under the scaled code before the activity starts, so the result
     * is routed back to onActivityResult here.
     */
    private void startIntent(Intent intent, int requestCode) {
        if (intent != null) {
            startActivityDelegate.registerResultListener(REQUEST_CODE_MULTIPLIER * requestCode, this);
            startActivityDelegate.proxyStartActivityForResult(REQUEST_CODE_MULTIPLIER * requestCode, intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancel, are ignored and no listener callback is
        // made.
        if (resultCode == Activity.RESULT_OK) {
            // the request code is the intent type scaled by the multiplier
            int originalRequestCode = requestCode / REQUEST_CODE_MULTIPLIER;
            Uri uri = null;
            File file = null;
            AttachmentHandler attachmentHandler = null;
            String mimeType = "";

            // A quotient matching no flag falls to default. For example, 3030 / 1010 = 3 leaves
            // uri null, and nothing is reported.
            switch (originalRequestCode) {
                case ATTACHMENT_INTENT_EXT_STORAGE:
                case ATTACHMENT_INTENT_GALLERY:
                    // The handler is chosen from the content resolver's MIME type, tested in the
                    // order image, video, pdf, text, document, and the first match wins. If there
                    // is no match, or no handler for the matching type, attachmentHandler stays
                    // null and the error callback follows.
                    uri = data.getData();

                    if (uri != null) {
                        // The resolved file supplies only the name and extension; if it is null,
                        // openStreamAndCallback takes the error path.
                        file = uriResolver.resolveUri(uri);
                        mimeType = context.getContentResolver().getType(uri);

                        if (mimeType != null) {
                            if (MimeTypesUtils.isImageMimeType(mimeType)) {
                                attachmentHandler = attachmentHandlers.get("image");
                            } else if (MimeTypesUtils.isVideoMimeType(mimeType)) {
                                attachmentHandler = attachmentHandlers.get("video");
                            } else if (MimeTypesUtils.isPdfMimeType(mimeType)) {
                                attachmentHandler = attachmentHandlers.get("pdf");
                            } else if (MimeTypesUtils.isTextMimeType(mimeType)) {
                                attachmentHandler = attachmentHandlers.get("text");
                            } else if (MimeTypesUtils.isDocumentMimeType(mimeType)) {
                                attachmentHandler = attachmentHandlers.get("document");
                            }
                        }
                    }

                    break;

                case ATTACHMENT_INTENT_CAMERA_IMAGE:
                    uri = Uri.fromFile(capturedImageFile);
                    file = capturedImageFile;
                    // The MIME type comes from the file's extension: "jpg" maps to "image/jpeg"
                    // here, and "mp4" to "video/mp4" in the video case.
                    mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FilenameUtils.getExtension(capturedImageFile.toString()));
                    attachmentHandler = attachmentHandlers.get("image");
                    break;

                case ATTACHMENT_INTENT_CAMERA_VIDEO:
                    uri = Uri.fromFile(capturedVideoFile);
                    file = capturedVideoFile;
                    mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FilenameUtils.getExtension(capturedVideoFile.toString()));
                    attachmentHandler = attachmentHandlers.get("video");
                    break;

                default:
                    break;
            }

            // A uri is set only by the known cases, so an unmatched code or a missing data uri
            // ends here without a callback.
            if (uri != null) {
                openStreamAndCallback(uri, file, attachmentHandler, mimeType);
            }

        }
    }

    /**
     * Opens the uri through the content resolver, which handles both the file uris from camera
     * captures and the content uris from pickers. On success the open stream goes to the listener
     * inside AttachmentData and is not closed here.
     */
    private void openStreamAndCallback(Uri attachmentUri, File attachmentFile, AttachmentHandler attachmentHandler, String mimeType) {

        InputStream inputStream;
        String fileName = "";
        String extension = "";

        try {

            inputStream = context.getContentResolver().openInputStream(attachmentUri);

            if (attachmentFile != null && attachmentHandler != null) {

                // Takes the bare name without directories or extension. For example, ".../ZHR
                // camera image123.jpg" gives fileName "ZHR camera image123" and extension "jpg".
                fileName = FilenameUtils.removeExtension(FilenameUtils.getName(attachmentFile.toString()));
                extension = FilenameUtils.getExtension(attachmentFile.toString());

                AttachmentData attachmentData = new AttachmentData(inputStream, mimeType, fileName, extension);

                if (onAttachmentSelectedListener != null) {
                    onAttachmentSelectedListener.onAttachmentSelected(attachmentData, attachmentHandler);
                }
            } else {
                // Without a file or a handler the data cannot be delivered, so the stream is
                // closed and an error is reported with an empty name.
                IOUtils.closeQuietly(inputStream);
                if (onAttachmentSelectedListener != null) {
                    onAttachmentSelectedListener.onAttachmentSelectedError(attachmentUri, "", mimeType);
                }
            }

        } catch (Exception ex) {
            // Any exception, for example a failure to open the stream, reports an error carrying
            // whatever fileName had been set by then, which is empty if the failure came first.
            ex.printStackTrace();

            if (onAttachmentSelectedListener != null) {
                onAttachmentSelectedListener.onAttachmentSelectedError(attachmentUri, fileName, mimeType);
            }
        }


    }


    /**
     * Success delivers the data with the handler chosen for its MIME type; an error delivers the
     * uri, the name if known and the MIME type, which may be null or empty.
     */
    public interface OnAttachmentSelectedListener {
        void onAttachmentSelected(AttachmentData data, AttachmentHandler attachmentHandler);
        void onAttachmentSelectedError(Uri uri, String fileName, String mimeType);
    }

    /**
     * The constructor runs init at once, so the context is ready for setTitle(int). The fragment
     * manager still has to be supplied through initialize before a selection that needs the
     * dialog.
     */
    public static class Builder {
        private AttachmentsSelectorManager selectorManager;

        public Builder(Context context) {
            selectorManager = new AttachmentsSelectorManager();
            selectorManager.init(context);
        }

        /**
         * Registers one handler, built by AttachmentHandlerManager, for each type allowed under
         * contextKey. Calling prepareIntentTypes again changes nothing, because flags go into a
         * set.
         */
        public Builder forContext(String contextKey) {
            AttachmentHandlerManager attachmentHandlerManager = AttachmentHandlerManager.get();

            for (String allowedAttachmentType : attachmentHandlerManager.getAllowedAttachmentTypes(contextKey)) {
                selectorManager.addAttachmentHandler(allowedAttachmentType, attachmentHandlerManager.factoryAttachment(contextKey, allowedAttachmentType));
            }

            selectorManager.prepareIntentTypes();

            return this;
        }

        /**
         * Adds a single type's handler built for contextKey; it can be combined with forContext to
         * add more types.
         */
        public Builder enableType(String contextKey, String attachmentType) {
            AttachmentHandlerManager attachmentHandlerManager = AttachmentHandlerManager.get();
            selectorManager.addAttachmentHandler(attachmentType, attachmentHandlerManager.factoryAttachment(contextKey, attachmentType));
            selectorManager.prepareIntentTypes();

            return this;
        }

        public Builder setTitle(String title) {
            selectorManager.title = title;
            selectorManager.hasCustomTitle = true;
            return this;
        }

        /**
         * Resolves the string through the context given to the Builder constructor.
         */
        public Builder setTitle(int resId) {
            return setTitle(selectorManager.context.getString(resId));
        }

        public Builder setAttachmentSelectedListener(OnAttachmentSelectedListener onAttachmentSelectedListener) {
            selectorManager.setOnAttachmentSelectedListener(onAttachmentSelectedListener);
            return this;
        }

        /**
         * Returns the same instance the Builder keeps, so any later Builder calls still change it.
         */
        public AttachmentsSelectorManager build() {
            return selectorManager;
        }
    }
}
