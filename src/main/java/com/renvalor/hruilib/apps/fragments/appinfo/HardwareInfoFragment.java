package com.renvalor.hruilib.apps.fragments.appinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvalor.commonobjects.os.OSInfo;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;

/**
 * The device report of OSInfo: Android version, maker, model and screen.
 */
public class HardwareInfoFragment extends HRFragment {

  public static HardwareInfoFragment newInstance() {
    return new HardwareInfoFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.apps_fragment_info_text, container, false);
    OSInfo info = new OSInfo();
    info.initialize(requireContext());
    ((TextView) root.findViewById(R.id.info_text)).setText(info.getReport(requireContext()));
    return root;
  }

  @Override
  public String getActivityTitleOverride(Context context) {
    return context.getString(R.string.info_item_hardware);
  }
}
