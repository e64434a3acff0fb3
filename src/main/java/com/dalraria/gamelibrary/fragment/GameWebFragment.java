/*
 * newInstance puts the GameInfo into the arguments bundle under one key, and onCreateView reads it
 * back and builds a new WebView each time the fragment's view is created.
 */
package com.dalraria.gamelibrary.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.dalraria.gamelibrary.bean.GameInfo;

/** Shows the game's page in a WebView that fills the fragment; the game's links stay in it. */
public class GameWebFragment extends Fragment {
    private static final String ARG_GAME_INFO = "gameInfo";

    public static GameWebFragment newInstance(GameInfo gameInfo) {
        GameWebFragment fragment = new GameWebFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_GAME_INFO, gameInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireArguments throws if the fragment was built without arguments rather than through
        // newInstance; a bundle without the key gives null, which fails at getGameUrl.
        GameInfo gameInfo = requireArguments().getParcelable(ARG_GAME_INFO);
        WebView webView = new WebView(requireContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // Turns on the page's DOM storage, such as localStorage.
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(gameInfo.getGameUrl());
        return webView;
    }
}
