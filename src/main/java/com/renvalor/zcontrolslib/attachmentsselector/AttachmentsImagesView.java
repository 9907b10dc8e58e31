/*
 * A compound view that shows one attachment of a document container as a thumbnail, plus buttons
 * to add attachments and to open an activity that lists all of them. setDmsEntryContainer supplies
 * the documents. invalidateViewControls redraws everything from that container, sorted by the
 * comparator, and is called again after every change. setAttachmentContext must run before any add
 * click, because it builds the selector manager. A selected attachment becomes a
 * CreateDmsEntryAsyncTask whose onDocumentSaved callback adds the document and refreshes the view.
 * While the view is attached, a local broadcast receiver reloads the container in the background
 * when one of its documents' ids is reported as downloaded.
 */
package com.renvalor.zcontrolslib.attachmentsselector;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleObserver;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.renvalor.commoninterfaces.intents.IActivityResultListener;
import com.renvalor.commoninterfaces.intents.IStartActivityDelegate;
import com.renvalor.commonobjects.attachments.AttachmentData;
import com.renvalor.commonobjects.attachments.AttachmentHandler;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.zcontrolslib.R;
import com.renvalor.zcontrolslib.material.ThemeEnforcementUtils;
import com.renvalor.zcontrolslib.utlis.HostActivityResolver;
import com.renvalor.zcontrolslib.views.DefaultEmptyView;
import com.renvalor.zinterfaces.dms.IZDms;
import com.renvalor.zinterfaces.dms.IZDmsEntryContainer;
import com.renvalor.zobjects.dms.CreateDmsEntryAsyncTask;
import com.renvalor.zobjects.dms.ZDms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AttachmentsImagesView extends CoordinatorLayout
        implements IActivityResultListener, AttachmentsSelectorManager.OnAttachmentSelectedListener,
                CreateDmsEntryAsyncTask.OnDocumentSavedCallback, LifecycleObserver {

    /**
     * Keys for the extras that createAllImagesIntent puts on the all-images intent.
     * DOWNLOADED_DOCUMENTS_IDS is instead read from the download broadcast in the receiver.
     */
    public static final String ALLOW_DMS_DOC_ADD_TAG = "allowDmsDocAdd";
    public static final String ATTACHMENT_CONTEXT_TAG = "attachmentContext";
    public static final String ATTACHMENT_ORIGINATOR_TAG = "attachmentOriginator";
    private static final boolean DEFAULT_ALLOW_MULTIPLE_ATTACHMENTS = true;
    public static final String DOCUMENT_CONTAINER_KEY_TAG = "documentContainerKey";
    public static final String DOCUMENT_CONTAINER_TAG = "documentContainer";
    public static final String DOWNLOADED_DOCUMENTS_IDS = "downloadedDocumentsIds";


    /**
     * Action of the local broadcast the receiver listens for while the view is attached to a
     * window.
     */
    private static final String END_DEQUEUE_FILTER = "com.renvalor.dmslib.END_DEQUEUE_DMS";
    /**
     * Used both to register this view as result listener and to filter onActivityResult, so both
     * places must use the same value.
     */
    private static final int REQUEST_CODE_VIEW_ALL_IMAGES = 432;
    public static final String TITLE_TAG = "title";
    public static final String USER_ID_TAG = "userId";
    private ImageView mainImageView;
    private Button viewAllImagesButton;
    private Button maxAttachmentsSize;
    private FloatingActionButton addImageButton;
    private IZDmsEntryContainer dmsEntryContainer;
    private String zoomTitle;
    private Drawable defaultImagePlaceHolder;
    private String attachmentContext;
    private String attachmentOriginator;
    private int attachmentUserId;
    private boolean allowMultipleAttachments = DEFAULT_ALLOW_MULTIPLE_ATTACHMENTS;
    private boolean allowAddDocument = true;
    /**
     * Default ordering is by descending id, so index 0 after sorting holds the highest id: ids 3,
     * 7, 5 sort to 7, 5, 3 and 7 is shown. An XML attribute can replace this comparator.
     */
    private Comparator<IZDms> comparator = new Comparator<IZDms>() {
        @Override
        public int compare(IZDms lhs, IZDms rhs) {
            return rhs.getId() - lhs.getId();
        }
    };
    /**
     * Stays Activity.class unless the imagesContainerClassName attribute names a class that
     * Class.forName can load.
     */
    private Class<? extends Activity> viewAllImagesActivityClass = Activity.class;
    private OnImageAddedListener onImageAddedListener;
    private AttachmentsSelectorManager attachmentsSelectorManager;
    /**
     * Created on the constructing thread's looper; onDocumentsChanged posts through it so redraws
     * run on that thread whatever thread reports the change.
     */
    private Handler handler = new Handler();
    private BroadcastReceiver endDmsDocumentsDownloadBroadcastReceiver;



    public AttachmentsImagesView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The context is wrapped with the DEF_STYLE_RES theme before super, so getContext() and
        // the inflated children resolve styles against it.
        super(ThemeEnforcementUtils.createThemedContext(context, attrs, defStyleAttr, DEF_STYLE_RES)
                , attrs, defStyleAttr);

        Context tContext = getContext();
        int allImagesButtonMinWidth = 0;

        // With null attrs, the one-argument constructor path, every field keeps its declared
        // default and defaultImagePlaceHolder stays null.
        if(attrs!=null){
            TypedArray attributes = tContext.obtainStyledAttributes(attrs,
                    R.styleable.AttachmentsImagesView, defStyleAttr
                    , DEF_STYLE_RES);

            zoomTitle = attributes.getString(R.styleable.AttachmentsImagesView_zoomTitle);
            // The named class must have an accessible no-argument constructor; if lookup or
            // instantiation fails, the stack trace is printed and the descending-id comparator
            // remains.
            if(attributes.hasValue(R.styleable.AttachmentsImagesView_comparatorClassName)){
                String className = attributes.getString(R.styleable.AttachmentsImagesView_comparatorClassName);
                try {
                    comparator = (Comparator<IZDms>) Class.forName(className).newInstance();
                } catch (IllegalAccessException | InstantiationException | ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            if(attributes.hasValue(R.styleable.AttachmentsImagesView_imagesContainerClassName)){
                String className = attributes.getString(R.styleable.AttachmentsImagesView_imagesContainerClassName);
                try {
                    // The cast is unchecked; if the class cannot be found,
                    // viewAllImagesActivityClass keeps Activity.class.
                    viewAllImagesActivityClass = (Class<? extends Activity>) Class.forName(className);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }

            if(attributes.hasValue(R.styleable.AttachmentsImagesView_defaultImagePlaceHolder)){
                defaultImagePlaceHolder = attributes.getDrawable(R.styleable.AttachmentsImagesView_defaultImagePlaceHolder);
            } else{
                defaultImagePlaceHolder = ContextCompat.getDrawable(tContext, R.drawable.icon_attach);
            }

            allowMultipleAttachments = attributes.getBoolean(R.styleable.AttachmentsImagesView_allowMultipleAttachments, DEFAULT_ALLOW_MULTIPLE_ATTACHMENTS);
            allowAddDocument = attributes.getBoolean(R.styleable.AttachmentsImagesView_allowAddDocument, true);
            allImagesButtonMinWidth = attributes.getDimensionPixelSize(R.styleable.AttachmentsImagesView_allImagesButtonMinWidth, 0);
            attributes.recycle();

        }




        // The delegate is kept for viewAllImages, which starts the all-images activity through it
        // and receives the result back in onActivityResult.
        startActivityDelegate = HostActivityResolver.getActivityDelegateOrThrow(tContext,  getClass());
        inflate(tContext,R.layout.layout_attachments_images_view, this );
        mainImageView = (ImageView) findViewById(R.id.main_image);
        // reloads the container when one of its documents has finished downloading
        endDmsDocumentsDownloadBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts are ignored until setDmsEntryContainer has supplied a container.
                if(dmsEntryContainer == null) return;
                boolean matchingItems = false;
                // Stops at the first broadcast id that matches any container document. For
                // example, ids {4, 9} with the container holding 9 trigger a single reload.
                int[] downloadedDocumentsIds = intent.getIntArrayExtra(DOWNLOADED_DOCUMENTS_IDS);
                for(int id: downloadedDocumentsIds){
                    for(IZDms document : dmsEntryContainer.getDocuments()){
                        if(id == document.getId()) {
                            matchingItems = true;
                            break;
                        }
                    }
                    if(matchingItems) break;


                }
                if(matchingItems){
                    invalidateContainer();
                }

            }
        };
        mainImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                viewAllImages();
            }
        });

        defaultEmptyView = (DefaultEmptyView) findViewById(R.id.empty_view);
        addImageButton = (FloatingActionButton) findViewById(R.id.add_image_button);
        addImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // attachmentsSelectorManager exists only after setAttachmentContext.
                attachmentsSelectorManager.startAttachmentSelection();
            }
        });
        viewAllImagesButton = (Button)findViewById(R.id.all_images_button);
        viewAllImagesButton.setMinWidth(allImagesButtonMinWidth);
        viewAllImagesButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                viewAllImages();
            }
        });
        maxAttachmentsSize = (Button)findViewById(R.id.max_attachments_size);
        // With no container set yet this does nothing, so the initial look comes from the inflated
        // layout.
        invalidateViewControls();

    }

    public AttachmentsImagesView(Context context){
        this(context, null);
    }

    public AttachmentsImagesView(Context context, AttributeSet attributeSet) {
       this(context, attributeSet, R.attr.attachmentsImageSelectorStyle);

    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and unregistering in onDetachedFromWindow keeps the receiver active
        // only while the view is in a window, and the two calls always pair.
        LocalBroadcastManager localBroadcastManager =
                LocalBroadcastManager.getInstance(getContext());
        localBroadcastManager.registerReceiver(endDmsDocumentsDownloadBroadcastReceiver,
                new IntentFilter(END_DEQUEUE_FILTER));

    }
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocalBroadcastManager localBroadcastManager =
                LocalBroadcastManager.getInstance(getContext());
        localBroadcastManager.unregisterReceiver(endDmsDocumentsDownloadBroadcastReceiver);
    }

    /**
     * reloadDocuments runs on a background thread. The view is redrawn on the main thread only
     * when the reload reports no errors; otherwise the old display stays.
     */
    private void invalidateContainer() {
        AsyncTask<Void, Void, errorInfo> reloadDocumentsTask = new AsyncTask<Void, Void, errorInfo>() {
            @Override
            protected errorInfo doInBackground(Void... voids) {
                errorInfo error = new errorInfo();
                dmsEntryContainer.reloadDocuments(error);
                return error;
            }

            @Override
            protected void onPostExecute(errorInfo errorInfo) {
                if(errorInfo.isAllOk()){
                    invalidateViewControls();
                }
            }
        };
        reloadDocumentsTask.execute();
    }

    public void setAttachmentOriginator(String attachmentOriginator)
    {
        this.attachmentOriginator = attachmentOriginator;
    }

    public void setAttachmentUserId(int attachmentUserId) { this.attachmentUserId = attachmentUserId; }

    public void setAttachmentContext(String attachmentContext) {
        this.attachmentContext = attachmentContext;
        // Each call replaces the selector manager with one bound to the new context and the host
        // activity's fragment manager.
        initializeAttachmentSelector(getContext());
    }



    public void setDmsEntryContainer(IZDmsEntryContainer dmsEntryContainer) {
        this.dmsEntryContainer =dmsEntryContainer;
        // This replaces any listener set before on the same container.
        this.dmsEntryContainer.setOnDocumentsChangedListener(new IZDmsEntryContainer.OnDocumentsChangedListener() {
            @Override
            public void onDocumentsChanged() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        invalidateViewControls();
                    }
                });

            }
        });
        // The container's own setting overrides the allowMultipleAttachments XML attribute. The
        // container must be non-null, since it is used directly.
        allowMultipleAttachments = dmsEntryContainer.allowMultipleAttachments();
        invalidateViewControls();

    }

    private DefaultEmptyView defaultEmptyView;
    private void viewAllImages() {
        Intent intent = createAllImagesIntent();
        // The listener is registered before the activity starts so its result can be routed back
        // here.
        startActivityDelegate.registerResultListener(REQUEST_CODE_VIEW_ALL_IMAGES, this);
        startActivityDelegate.proxyStartActivityForResult(REQUEST_CODE_VIEW_ALL_IMAGES, intent);
    }

    private OnContainerChangedListener onContainerChangedListener;
    private IStartActivityDelegate startActivityDelegate;

    /**
     * Creates the intent that opens the activity showing all attachments
     * @return the configured intent
     */
    private Intent createAllImagesIntent() {
        Intent viewAllImagesIntent = new Intent(getContext(), viewAllImagesActivityClass);
        MemoryBundle bundle = new MemoryBundle();

        // The container is passed through the in-memory bundle registry under an integer key, not
        // serialized into the intent. The opened activity looks it up with
        // DOCUMENT_CONTAINER_KEY_TAG.
        bundle.put(DOCUMENT_CONTAINER_TAG, dmsEntryContainer);
        int id = MemoryBundleMap.getInstance().addBundle(bundle);
        viewAllImagesIntent.putExtra(DOCUMENT_CONTAINER_KEY_TAG, id);
        // Adding in the opened activity is allowed only when both this view and the container
        // allow it.
        viewAllImagesIntent.putExtra(ALLOW_DMS_DOC_ADD_TAG, allowAddDocument && dmsEntryContainer.canAddDocument());
        viewAllImagesIntent.putExtra(TITLE_TAG, zoomTitle);
        viewAllImagesIntent.putExtra(ATTACHMENT_CONTEXT_TAG, attachmentContext);
        viewAllImagesIntent.putExtra(USER_ID_TAG, attachmentUserId);
        viewAllImagesIntent.putExtra(ATTACHMENT_ORIGINATOR_TAG, attachmentOriginator);
        return viewAllImagesIntent;
    }




    /**
     * Rebuilds all control states from the container on each call. Sorting a copy leaves the list
     * returned by getDocuments in its own order.
     */
    private void invalidateViewControls(){
        if(dmsEntryContainer!=null){
            List<IZDms> documents = new ArrayList<>(dmsEntryContainer.getDocuments());
            Collections.sort(documents, comparator);
            final int numImages = documents.size();

            // With zero documents only the empty view shows. With documents, the thumbnail shows,
            // and the add button also shows when multiple attachments are allowed and the
            // container can add.
            mainImageView.setVisibility(numImages > 0 ? View.VISIBLE : View.GONE);
            addImageButton.setVisibility(numImages > 0
                    && allowMultipleAttachments
                    && dmsEntryContainer.canAddDocument() ?
                    View.VISIBLE : View.GONE);
            defaultEmptyView.setVisibility(numImages == 0 ? View.VISIBLE : View.GONE );
            // Passes 0 instead of the camera icon when the container cannot add documents.
            defaultEmptyView.setImage(dmsEntryContainer.canAddDocument() ?
                    R.drawable.icon_camera_2 : 0);
            defaultEmptyView.setText(dmsEntryContainer.canAddDocument() ? R.string.click_to_add_images : R.string.attachments_not_available);
            // The empty view is clickable only when adding is possible; passing null removes an
            // earlier listener.
            defaultEmptyView.setOnClickListener(dmsEntryContainer.canAddDocument() ? new OnClickListener() {
                @Override
                public void onClick(View view) {
                    attachmentsSelectorManager.startAttachmentSelection();
                }
            } : null);

            viewAllImagesButton
                    .setVisibility(numImages > 0 && allowMultipleAttachments ? VISIBLE : GONE);

            // A max pending size of -1 or below counts as no limit, so the size label stays
            // hidden.
            maxAttachmentsSize.setVisibility(numImages > 0 && dmsEntryContainer.getMaxPendingSize() > -1 && dmsEntryContainer.canAddDocument() ? VISIBLE : GONE);
            if(numImages>0){
                // Shows the first document after sorting: the file itself when it is an image,
                // else a MIME-type placeholder that falls back to defaultImagePlaceHolder.
                IZDms document = documents.get(0);
                if(document.isImage()){
                    mainImageView.setImageURI(Uri.fromFile(document.getDocumentFile()));
                } else {
                    mainImageView.setImageDrawable(document.getMimeTypePlaceholder(getContext(), defaultImagePlaceHolder));
                }
                viewAllImagesButton.setText(getContext().getString(R.string.dms_attachments_more_format, numImages));
                // Both sizes are divided by 1024 twice before formatting. For example, a current
                // pending size of 3,145,728 becomes 3.0.
                maxAttachmentsSize.setText(getContext().getString(R.string.max_attachments_size_format
                        , ((double)dmsEntryContainer.getCurrentPendingSize() ) /1024/1024, dmsEntryContainer.getMaxPendingSize()/1024/1024));
            }
        }
    }

    /** @noinspection ConstantConditions*/
    private void initializeAttachmentSelector(Context context) {

        // A new manager is built and initialized with the host FragmentActivity's fragment manager
        // each time the attachment context changes.
        attachmentsSelectorManager = new AttachmentsSelectorManager.Builder(context)
                .forContext(attachmentContext)
                .setAttachmentSelectedListener(this)
                .build();
        attachmentsSelectorManager.initialize(HostActivityResolver
                .getFragmentActivityOrThrow(context, getClass())
                .getSupportFragmentManager());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The listener is unregistered only on RESULT_OK, so other result codes leave it
        // registered. The container listener below is notified for every result.
        if(requestCode == REQUEST_CODE_VIEW_ALL_IMAGES
                && resultCode == Activity.RESULT_OK){
            startActivityDelegate.unregisterResultListener(requestCode);

            invalidateViewControls();


        }
        if(onContainerChangedListener!=null)
            onContainerChangedListener.onChange();
    }

    @Override
    public void onAttachmentSelected(AttachmentData attachmentData, AttachmentHandler handler) {
        CreateDmsEntryAsyncTask createDmsEntryAsyncTask = new CreateDmsEntryAsyncTask();
        createDmsEntryAsyncTask.setOnDocumentSavedCallback(this);
        // The size check is installed only when the container has a limit. For example, 4 MB
        // pending plus a 2 MB attachment against a 5 MB limit gives 6 > 5 and adds a size error.
        if(dmsEntryContainer.getMaxPendingSize() > -1){
            createDmsEntryAsyncTask.setOnAttachmentDataCheck(new CreateDmsEntryAsyncTask.OnAttachmentDataCheck() {
                @Override
                public void checkAttachmentData(AttachmentData attachmentData, errorInfo error) {
                    if(dmsEntryContainer.getMaxPendingSize() > -1 && dmsEntryContainer.getCurrentPendingSize() + attachmentData.getSize() > dmsEntryContainer.getMaxPendingSize()){
                        errorItem errorItem = new errorItem();
                        errorItem.setNativeErrorMessageId(R.string.dms_attachments_size_error);
                        error.addError(errorItem);
                    }
                }
            });
        }

        // Originator and user id come from their setters and are sent with every new document.
        createDmsEntryAsyncTask.execute(new CreateDmsEntryAsyncTask.DocumentData()
                .setAttachmentData(attachmentData)
                .setAttachmentHandler(handler)
                .setOriginator(attachmentOriginator)
                .setUserId(attachmentUserId));
    }

    @Override
    public void onAttachmentSelectedError(Uri attachmentUri, String mimeType, String error) {

    }

    @Override
    public void onDocumentSaved(ZDms zDms) {
        // The document is added only when a container is set, but both listeners are notified and
        // the view is redrawn either way.
        if(dmsEntryContainer !=null){
            dmsEntryContainer.addDocument(zDms);
        }
        if(onContainerChangedListener!=null)
            onContainerChangedListener.onChange();
        if(onImageAddedListener!=null)
            onImageAddedListener.onImageAdded(zDms);

        invalidateViewControls();
    }

    @Override
    public void onDocumentSaveError(errorInfo errorInfo) {
        // Only a generic message is shown; the errorInfo details are not displayed.
        Toast.makeText(getContext(), R.string.document_save_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDocumentCannotHandleAttachment(errorInfo error) {
            // The error's UI text is inserted into the cannot-handle-attachment message.
            Toast.makeText(getContext(),
                    getContext().getString(R.string.cannot_handle_attachment, error.toStringUI(getContext())), Toast.LENGTH_SHORT).show();
    }


    public void setOnImageAddedListener(OnImageAddedListener onImageAddedListener) {
        this.onImageAddedListener = onImageAddedListener;
    }

    public interface OnImageAddedListener{
        void onImageAdded(IZDms document);
    }
    public interface OnContainerChangedListener{
        void onChange();
    }

    public void setOnContainerChangedListener(OnContainerChangedListener onContainerChangedListener) {
        this.onContainerChangedListener = onContainerChangedListener;
    }

    /**
     * Static so the constructor can pass it to super before any instance field exists.
     */
    private static final int DEF_STYLE_RES = R.style.Widget_ZControls_AttachmentsImageView;

    /**
     * Sets the title sent with the all-images intent, overriding the zoomTitle XML attribute.
     */
    public void setZoomTitle(String zoomTitle) {
        this.zoomTitle = zoomTitle;
    }
}
