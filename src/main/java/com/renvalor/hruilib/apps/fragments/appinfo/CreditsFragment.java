package com.renvalor.hruilib.apps.fragments.appinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;

/**
 * The third-party libraries the app is built with, and their licences.
 */
public class CreditsFragment extends HRFragment {

  public static CreditsFragment newInstance() {
    return new CreditsFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.apps_fragment_info_text, container, false);
    ((TextView) root.findViewById(R.id.info_text)).setText(R.string.info_credits_text);
    return root;
  }

  @Override
  public String getActivityTitleOverride(Context context) {
    return context.getString(R.string.info_item_credits);
  }
}
