package com.renvalor.commonobjects.net;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * An e-mail to hand to the user's mail app: recipients, subject and plain-text body.
 */
public class MailMessage {

  private final List<String> to = new ArrayList<>();
  private String subject;
  private String body;

  public void addTo(String address) {
    to.add(address);
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public void setBody(String body) {
    this.body = body;
  }

  /** A mailto: SENDTO intent, so only mail apps answer it; starting it throws when there is none. */
  public Intent createIntent() {
    return new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
        .putExtra(Intent.EXTRA_EMAIL, to.toArray(new String[0]))
        .putExtra(Intent.EXTRA_SUBJECT, subject)
        .putExtra(Intent.EXTRA_TEXT, body);
  }
}
