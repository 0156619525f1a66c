/*
 * Shows one web page filling the activity_protocol layout, with the same setup, url fallback rule
 * and teardown as the privacy screen, and closes on its optional close button.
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

public class ProtocolActivity extends Activity {
    private WebView web_view;
    private FrameLayout web_view_container;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);

        initView();
    }

    private void initView(){
        web_view_container = findViewById(R.id.web_view_container);

        // Built with the application context, not this activity; initView must have set this and
        // the container before onDestroy uses them.
        web_view = new WebView(getApplicationContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        web_view.setLayoutParams(layoutParams);

        // Setting a WebViewClient keeps navigation from this page inside the view.
        web_view.setWebViewClient(new WebViewClient());
        web_view_container.addView(web_view);

            //用户协议: the url the game asked for, else the fixed page
        String url = getIntent().getStringExtra("url");
        web_view.loadUrl(url != null ? url : "https://h5.gameportal.example/static/statement/protocol.html");

        ImageButton btn_close = findViewById(R.id.btn_close);
        // A layout without btn_close just gets no click handler; nothing follows this check.
        if (btn_close == null) return;
        btn_close.setOnClickListener(view -> finish());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detached from the container first, then destroyed.
        web_view_container.removeAllViews();
        web_view.destroy();
    }
}
