/*
 * Shows the page named by the url intent extra full-screen, reusing the activity_privacy layout;
 * unlike the privacy and protocol screens it has no fallback page and sets no close button
 * handler.
 */
package com.ralvarex.game;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.dfqyzzblm.zbw.R;

public class QuestionnaireActivity extends Activity {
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

        web_view = new WebView(getApplicationContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        web_view.setLayoutParams(layoutParams);

        web_view.setWebViewClient(new WebViewClient());
        web_view_container.addView(web_view);

        String url = getIntent().getStringExtra("url");
        // The url extra is loaded as given; the caller has to supply it, as no default is set
        // here.
        web_view.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the view before destroying it; both fields come from initView.
        web_view_container.removeAllViews();
        web_view.destroy();
    }
}
