/*
 * Loads the page named by the "url" extra into a WebView. The accept button stays visible only
 * while there is an account whose eulaSigned flag is false. Tapping it sends updateEula for that
 * account, and on success it sets the flag in memory and closes the screen. Failures show a
 * message and leave the button available for another try.
 */
package com.gardelia.copilot.modules.navigation;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import com.gardelia.copilot.R;
import com.gardelia.copilot.VOdin;
import com.gardelia.copilot.model.accountmodel.AccountModel;
import com.gardelia.copilot.modules.base.BaseActivity;
import com.gardelia.copilot.network.interfaces.EulaUpdateInterface;
import com.gardelia.copilot.network.responses.EulaUpdateResponse;
import com.garrevo.common.api.VApiHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the page at the "url" extra. While the account has not signed the agreement, its accept
 * button sets the flag on the server and closes the page.
 */
public class UrlActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url);

        ImageView homeIcon = findViewById(R.id.home_icon);
        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        WebView webView = findViewById(R.id.webView);
        // A plain WebViewClient keeps links that are followed inside this WebView instead of
        // handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));

        final AccountModel account = VOdin.getInstance().getAccount();
        Button acceptButton = findViewById(R.id.acceptButton);
        // With no account, or an agreement already signed, the button is hidden and no click
        // listener is attached.
        if (account == null || account.eulaSigned) {
            acceptButton.setVisibility(View.GONE);
            return;
        }
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgress();
                VApiHelper.getInstance().createSessionRetrofit().create(EulaUpdateInterface.class)
                        .updateEula(account.accountId).enqueue(new Callback<EulaUpdateResponse>() {
                    @Override
                    public void onResponse(Call<EulaUpdateResponse> call, Response<EulaUpdateResponse> response) {
                        hideProgress();
                        // Success needs a body whose error field is null. A non-2xx reply has a
                        // null body and counts as a failure.
                        if (response.body() != null && response.body().error == null) {
                            // The in-memory account is marked signed so later screens see the
                            // change without reloading it. The screen closes only in this case.
                            account.eulaSigned = true;
                            finish();
                        } else {
                            showMessage(getString(R.string.SERVER_SIDE_ERROR_TRY_AGAIN));
                        }
                    }

                    @Override
                    public void onFailure(Call<EulaUpdateResponse> call, Throwable t) {
                        hideProgress();
                        showMessage(getString(R.string.NO_CONNECTION_TRY_AGAIN));
                    }
                });
            }
        });
    }
}
