package com.renvalor.hruilib.apps.fragments.appinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renvalor.hrobjects.HRAppInfo;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;

/**
 * The items of the info screen. A tap hands the item's code to the host activity, which must
 * implement OnInfoItemSelectedListener.
 */
public class InfoListFragment extends HRFragment {

  public interface OnInfoItemSelectedListener {
    void onInfoItemSelected(int itemPosition);
  }

  // Codes the host switches on, in list order: site, FAQ, video tutorial, support mail, hardware,
  // credits, rating.
  private static final int[] ITEM_CODES = {0, 5, 10, 15, 20, 25, 30};
  private static final int[] ITEM_TITLES = {R.string.info_item_site, R.string.info_item_faq, R.string.info_item_video_tutorial,
      R.string.info_item_support, R.string.info_item_hardware, R.string.info_item_credits, R.string.info_item_rate};

  public static InfoListFragment newInstance() {
    return new InfoListFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    String[] titles = new String[ITEM_TITLES.length];
    for (int i = 0; i < titles.length; i++) {
      titles[i] = getString(ITEM_TITLES[i]);
    }
    ListView list = new ListView(requireContext());
    list.setId(R.id.info_list);
    list.setNestedScrollingEnabled(true);
    list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, titles));
    list.setOnItemClickListener((parent, view, position, id) -> {
      if (getActivity() instanceof OnInfoItemSelectedListener) {
        ((OnInfoItemSelectedListener) getActivity()).onInfoItemSelected(ITEM_CODES[position]);
      }
    });
    return list;
  }

  @Override
  public String getActivityTitleOverride(Context context) {
    return new HRAppInfo().getAppName(context);
  }
}
