/*
 * Fragment that displays the page at the URL passed to newInstance, using a WebView built in code
 * as its whole view.
 */
package com.renvalor.hruilib.hrbase.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a web page inside the app; links the page opens stay in the viewer.
 */
public class HRWebViewer extends HRFragment {

  private static final String URL_ARG = "url";

  public static HRWebViewer newInstance(String url) {
    HRWebViewer fragment = new HRWebViewer();
    Bundle args = new Bundle();
    args.putString(URL_ARG, url);
    fragment.setArguments(args);
    return fragment;
  }

  @SuppressLint("SetJavaScriptEnabled")
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    WebView webView = new WebView(requireContext());
    webView.getSettings().setJavaScriptEnabled(true);
    // A plain WebViewClient makes the WebView load clicked links itself instead of handing them to
    // a browser app.
    webView.setWebViewClient(new WebViewClient());
    // requireArguments throws when the fragment was created without the arguments that newInstance
    // sets.
    webView.loadUrl(requireArguments().getString(URL_ARG));
    return webView;
  }
}
