/*
 * Lists the vehicle's traffic insurance policies, looked up by the account's chassis number. Each
 * row's button calls onPolicyItemClick with that row's record id. The method finds the matching
 * policy in the loaded list and downloads its document through the same session client. It writes
 * the document to the app's external files directory as documentName.extension and hands a
 * FileProvider URI to a viewer app for the matching MIME type. A progress dialog covers each call,
 * and every failure ends in a message dialog.
 */
package com.gardelia.copilot.modules.navigation;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardelia.copilot.R;
import com.gardelia.copilot.VOdin;
import com.gardelia.copilot.model.accountmodel.TrafficPolicyModel;
import com.gardelia.copilot.modules.base.BaseActivity;
import com.gardelia.copilot.network.interfaces.TrafficPolicyInterface;
import com.gardelia.copilot.util.TraficPolicyItemClickListener;
import com.gardelia.copilot.util.adapter.TrafficPolicyListAdapter;
import com.garrevo.common.api.VApiHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the vehicle's traffic insurance policies; a row's button fetches the policy document,
 * keeps it as a file and opens it with a viewer.
 */
public class TrafficPolicyActivity extends BaseActivity implements TraficPolicyItemClickListener {

    /**
     * Null until the list call answers. It holds the response body, which may be null.
     */
    private List<TrafficPolicyModel> policies;
    /**
     * Created once in onCreate and reused for every document download.
     */
    private TrafficPolicyInterface policyInterface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traffic_policy);

        ImageView homeIcon = findViewById(R.id.home_icon);
        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        final RecyclerView policyList = findViewById(R.id.policyList);
        policyList.setLayoutManager(new LinearLayoutManager(this));

        policyInterface = VApiHelper.getInstance().createSessionRetrofit().create(TrafficPolicyInterface.class);
        showProgress();
        // Needs an account with a vehicle here: a null account or vehicle throws before any
        // request is sent.
        policyInterface.getTrafficPolicyList(VOdin.getInstance().getAccount().vehicle.chassisNumber)
                .enqueue(new Callback<List<TrafficPolicyModel>>() {
            @Override
            public void onResponse(Call<List<TrafficPolicyModel>> call, Response<List<TrafficPolicyModel>> response) {
                hideProgress();
                // Retrofit gives a null body for a non-2xx reply, so a server error shows the same
                // no-policy message as an empty list.
                policies = response.body();
                if (policies == null || policies.isEmpty()) {
                    showMessage(getString(R.string.NO_TRAFFIC_POLICY));
                    return;
                }
                // The adapter is set only when there are policies, so rows and their clicks exist
                // only once policies is filled.
                policyList.setAdapter(new TrafficPolicyListAdapter(policies, TrafficPolicyActivity.this));
            }

            @Override
            public void onFailure(Call<List<TrafficPolicyModel>> call, Throwable t) {
                hideProgress();
                showMessage(getString(R.string.NO_CONNECTION_TRY_AGAIN));
            }
        });
    }

    @Override
    public void onPolicyItemClick(String recordID) {
        TrafficPolicyModel policy = null;
        // The loop has no break, so if two policies share a record id, the last one wins. A null
        // recordID matches nothing, and the method returns.
        for (TrafficPolicyModel item : policies) {
            if (recordID != null && recordID.equals(item.recordId)) policy = item;
        }
        if (policy == null) return;
        // Copied into a final local so the anonymous callback below can use it.
        final TrafficPolicyModel selected = policy;
        showProgress();
        policyInterface.getDocument(recordID).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideProgress();
                if (response.body() == null) {
                    showMessage(getString(R.string.SERVER_SIDE_ERROR_TRY_AGAIN));
                    return;
                }
                // For example, documentName "trafik-policesi" and extension "pdf" give
                // trafik-policesi.pdf. An existing file with that name is overwritten.
                File file = new File(getExternalFilesDir(null), selected.documentName + "." + selected.extension);
                // Try-with-resources closes the stream even when writing fails. On an IOException
                // the viewer is not opened.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // bytes() reads the whole document into memory before it is written.
                    out.write(response.body().bytes());
                } catch (IOException e) {
                    showMessage(getString(R.string.SERVER_SIDE_ERROR_TRY_AGAIN));
                    return;
                }
                openDocument(file, selected.extension);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideProgress();
                showMessage(getString(R.string.NO_CONNECTION_TRY_AGAIN));
            }
        });
    }

    private void openDocument(File file, String extension) {
        // The authority must match a FileProvider declared for this package, with a path that
        // covers the external files directory. Otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The MIME type comes from the extension, so "pdf" gives "application/pdf". An unknown
        // extension gives a null type.
        intent.setDataAndType(uri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
        // The grant lets the receiving app read this content URI without any storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showMessage(getString(R.string.NO_DOCUMENT_VIEWER));
        }
    }
}
