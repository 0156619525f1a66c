/*
 * Shows one web page filling the activity_privacy layout and closes when its optional close button
 * is tapped.
 */
package com.ralvarex.game;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.dfqyzzblm.zbw.R;

public class PrivacyActivity extends Activity {

    private WebView web_view;
    private FrameLayout web_view_container;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        initView();
    }

    private void initView(){
            web_view_container = findViewById(R.id.web_view_container);

            // Made with the application context and attached in code; onDestroy needs both fields
            // that this method sets, so initView must have run first.
            web_view = new WebView(getApplicationContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

            web_view.setLayoutParams(layoutParams);

            // With a WebViewClient set, links open inside this view rather than in another app.
            web_view.setWebViewClient(new WebViewClient());
            web_view_container.addView(web_view);
        //隐私条款: the url the game asked for, else the fixed page
        String url = getIntent().getStringExtra("url");
             web_view.loadUrl(url != null ? url : "https://h5.gameportal.example/static/statement/privacy.html");
        ImageButton btn_close = findViewById(R.id.btn_close);
        // The close button is optional in the layout; this is the last step, so returning skips
        // nothing else.
        if (btn_close == null) return;
        btn_close.setOnClickListener(view -> finish());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view leaves its container before it is destroyed.
        web_view_container.removeAllViews();
        web_view.destroy();
    }
}
