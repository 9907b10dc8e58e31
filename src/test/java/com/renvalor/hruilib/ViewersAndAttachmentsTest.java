/*
 * Robolectric tests that open documents in their viewers and keep an attachment with a document,
 * run against a stub HR server held by a JUnit rule. The helper open stores bytes as a DMS
 * document, asks DocumentViewer for an intent, checks which viewer class it names, then starts
 * that activity and lays out its window. The first test opens a PDF, an image and a video; the
 * second logs in, attaches a PDF in a document editor, follows it to the container and viewer,
 * saves, and reloads the document. The main looper is paused, so work posted to it only runs when
 * a test waits or idles it.
 */
package com.renvalor.hruilib;

import static com.renvalor.hruilib.ErmDocumentsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;
import com.renvalor.commonobjects.attachments.AttachmentData;
import com.renvalor.commonobjects.attachments.AttachmentHandlerManager;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hr.hrworkflow.MainActivity;
import com.renvalor.hr.hrworkflow.StartTest;
import com.renvalor.hr.hrworkflow.StubServerRule;
import com.renvalor.hr.hrworkflow.TestApp;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrobjects.HTR.workobjects.HTRDocumentManagerKey;
import com.renvalor.hrobjects.HTR.workobjects.HTRFactory;
import com.renvalor.hruilib.HTR.activities.editors.DocumentManagerEditorActivity;
import com.renvalor.hruilib.apps.activities.viewers.DmsImagesContainerActivity;
import com.renvalor.hruilib.apps.activities.viewers.HRImageViewerActivity;
import com.renvalor.hruilib.apps.activities.viewers.HRPDFViewerActivity;
import com.renvalor.hruilib.apps.activities.viewers.HRVideoViewerActivity;
import com.renvalor.hruilib.apps.fragments.viewers.HRVideoViewerFragment;
import com.renvalor.hruilib.hrbase.application.DocumentViewer;
import com.renvalor.zcontrolslib.attachmentsselector.AttachmentsImagesView;
import com.renvalor.zinterfaces.dms.IZDms;
import com.renvalor.zobjects.dms.ZDms;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.fakes.RoboMenuItem;

/** Documents open in the app's viewers; an attachment picked for a travel document is kept with it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ViewersAndAttachmentsTest {
  /**
   * Bytes decoded from a Base64 constant and stored with the extension png, so DocumentViewer must
   * choose the image viewer for them.
   */
  private static final byte[] PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg==", 0);
  private static final String PAGE = "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] >>";
  /**
   * A PDF whose page tree lists two kids of the same PAGE object with Count 2, which is what the
   * first test expects pdf.getPageCount() to reach.
   */
  private static final byte[] PDF = ("%PDF-1.4\n1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n2 0 obj\n<< /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 >>\nendobj\n"
      + "3 0 obj\n" + PAGE + "\nendobj\n4 0 obj\n" + PAGE + "\nendobj\ntrailer\n<< /Root 1 0 R >>\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1);

  /**
   * Gives each test a running stub server and the context used to build intents.
   */
  @Rule public StubServerRule stub = new StubServerRule();

  /** The viewer DocumentViewer opens for a DMS document with these bytes, shown. */
  private Activity open(int dmsId, byte[] payload, String ext, Class<?> viewer) {
    ZDms dms = new ZDms();
    errorInfo err = new errorInfo();
    // Loads the DMS record into dms before its payload and extension are set, so getIntent can
    // pick a viewer from them.
    dms.get(dmsId, 1, false, err);
    dms.saveDmsPayload(dmsId, payload, ext, err);
    Intent intent = DocumentViewer.getIntent(stub.context, dms);
    // Fails here if DocumentViewer routes the extension to another viewer, before any activity is
    // built.
    assertEquals(viewer.getName(), intent.getComponent().getClassName());
    // setup runs create, start and resume, and visible attaches the window so its views can be
    // measured.
    @SuppressWarnings("unchecked") Activity a = Robolectric.buildActivity((Class<Activity>) viewer, intent).setup().visible().get();
    View root = a.getWindow().getDecorView();
    // Until a layout pass runs, every view has zero width and height, so the decor view is
    // measured and laid out at exactly 720 by 1280.
    root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 720, 1280);
    return a;
  }

  @Test
  public void aPdfAnImageAndAVideoOpenInTheirViewers() throws Exception {
    PDFView pdf = open(901, PDF, "pdf", HRPDFViewerActivity.class).findViewById(R.id.pdf_view);
    // Page count rises to two only after the paused main looper has run the PDF loading work, so
    // it is polled.
    await("the PDF's pages", () -> pdf.getPageCount() == 2);
    // PDFView pages are zero-based, so index 1 is the second of the two pages.
    pdf.jumpTo(1);
    assertEquals(1, pdf.getCurrentPage());

    ImageView image = open(902, PNG, "png", HRImageViewerActivity.class).findViewById(R.id.image_view);
    await("the image", () -> image.getDrawable() != null);

    // Only an eight-byte header is served; the test checks for the video view and the fullscreen
    // action, not for playback.
    Activity video = open(903, new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'}, "mp4", HRVideoViewerActivity.class);
    assertNotNull(video.findViewById(R.id.video_view));
    // The first fragment of the video activity is taken to be its HRVideoViewerFragment; a
    // different first fragment would fail this cast.
    HRVideoViewerFragment fragment = (HRVideoViewerFragment) ((androidx.fragment.app.FragmentActivity) video).getSupportFragmentManager().getFragments().get(0);
    fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_fullscreen));
    // Choosing fullscreen starts HRVideoViewerActivity again, seen as the next activity started
    // from the video activity.
    assertEquals(HRVideoViewerActivity.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void anAttachmentPickedForATravelDocumentIsStoredInItsContainer() throws Exception {
    TestApp.enableModules(true);
    Activity login = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Logs in with the seeded user against this test's stub server, so the later download and save
    // go to the same server.
    StartTest.logIn(login, stub.server.getBaseUrl(), "mrossi", "demo123");
    StubServerRule.waitFor(stub::downloadsDone); // the seed's taxi expense (manager 1), stored by the startup download

    HTRDocumentManagerKey key = new HTRDocumentManagerKey("RDM", "000123", 1);
    // Opens the stored document in its editor for editing, with the false flag as given.
    Activity editor = Robolectric.buildActivity(DocumentManagerEditorActivity.class,
        DocumentManagerEditorActivity.getIntentForDocumentEdit(login, key, false)).setup().get();
    AttachmentsImagesView attachments = editor.findViewById(R.id.htr_editor_attachments);
    // the picker hands over the file the user chose
    attachments.onAttachmentSelected(new AttachmentData(new ByteArrayInputStream(PDF), "application/pdf", "receipt", "pdf"),
        AttachmentHandlerManager.get().factoryAttachment("HTR_expense", "pdf"));
    // Becomes visible only once the selected attachment has been processed on the paused looper.
    await("the attachment", () -> editor.findViewById(R.id.main_image).getVisibility() == View.VISIBLE);

    // Clicking the main image starts the container of all attachments rather than a viewer.
    editor.findViewById(R.id.main_image).performClick();
    Intent all = shadowOf(editor).getNextStartedActivity();
    assertEquals(DmsImagesContainerActivity.class.getName(), all.getComponent().getClassName());
    Activity container = Robolectric.buildActivity(DmsImagesContainerActivity.class, all).setup().get();
    RecyclerView list = container.findViewById(R.id.dms_recycler_view);
    // A RecyclerView creates no child rows before layout, so without this getChildAt(0) would
    // return null.
    list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 720, 1280);
    // Caption joins the picked name and extension: "receipt" and "pdf" give "receipt.pdf".
    assertEquals("receipt.pdf", ((TextView) list.getChildAt(0).findViewById(R.id.dms_caption)).getText().toString());
    list.getChildAt(0).performClick();
    // The row of a pdf attachment opens the PDF viewer, as DocumentViewer did for document 901.
    assertEquals(HRPDFViewerActivity.class.getName(), shadowOf(container).getNextStartedActivity().getComponent().getClassName());

    editor.findViewById(R.id.base_main_action).performClick(); // saved with its attachment
    // Runs the work the save posted to the paused main looper before the stored copy is read back.
    shadowOf(Looper.getMainLooper()).idle();
    // Reloads the document by its key, so the check reads what was saved, not the editor's copy.
    IHTRDocumentManagerBO stored = HTRFactory.factoryFromKey(key, new errorInfo());
    List<IZDms> documents = stored.getAttachments().getDocuments();
    // Exactly one attachment must be stored; a second copy or a lost one fails here.
    assertEquals(1, documents.size());
    assertEquals("receipt.pdf", documents.get(0).getFileName());
  }
}
