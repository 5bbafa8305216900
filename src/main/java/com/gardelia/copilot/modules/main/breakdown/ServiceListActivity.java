/*
 * Finds service suppliers near the device's current position and lists them; tapping one opens its
 * detail screen. onCreate sets up the progress dialog, the views and their listeners, then checks
 * location permission. With permission, connectLocationServices checks the location settings and
 * requestSingleLocation takes one fix. That fix is stored as the VOdin destination, and
 * loadSuppliers reads it back to query one of two supplier endpoints. Both callbacks add results
 * to the shared services list, which backs ServicesListAdapter and is indexed by position when an
 * item is clicked. The progress dialog is dismissed by the network callbacks and by the location
 * timeout.
 */
package com.gardelia.copilot.modules.main.breakdown;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;
import com.gardelia.copilot.R;
import com.gardelia.copilot.VOdin;
import com.gardelia.copilot.model.accountmodel.ServiceModel;
import com.gardelia.copilot.modules.base.BaseActivity;
import com.gardelia.copilot.modules.main.RootActivity;
import com.gardelia.copilot.network.interfaces.SupplierInterface;
import com.gardelia.copilot.network.responses.SupplierResponse;
import com.garrevo.common.api.VApiHelper;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceListActivity extends BaseActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener
{
	/**
	 * Holds the suppliers shown on screen: the network callbacks add to it, while the adapter and
	 * the item click read it by position. Nothing here clears it, so a second load would append to
	 * the first.
	 */
	private ArrayList<ServiceModel> services;
	private ImageView homeIcon;
	private ListView serviceListView;
	private RelativeLayout errorLayout;
	private Button cancelButton, callButton;

	/**
	 * A new adapter is built after each successful load and set on the list view.
	 */
	private ServicesListAdapter adapter;
	private LocationManager locationManager;
	/**
	 * Request code for the location permission prompt; onRequestPermissionsResult compares against
	 * it to decide whether a refusal closes the screen.
	 */
	private static int locationRequestCode = 99;
	/**
	 * Stays null until the first connectLocationServices call, so the client and the settings
	 * check are set up at most once.
	 */
	private GoogleApiClient googleApiClient;

	/**
	 * Reads the destination that requestSingleLocation just stored, so it must run after a fix has
	 * arrived.
	 */
	private void loadSuppliers() {

		SupplierInterface service = VApiHelper.getInstance().createSessionRetrofit().create(SupplierInterface.class);

		String latitude = String.valueOf(VOdin.getInstance().getDestination().latitude);
		String longitude = String.valueOf(VOdin.getInstance().getDestination().longitude);
		String serviceType;

		// Maps the "button" extra to a type: reserve gives BAKIM, hasar gives HASAR, road gives
		// ARIZA, lastik gives LASTIK, lastik2 gives LASTIK2, and anything else gives an empty
		// string.
		if (getIntent().getStringExtra("button").equals("reserve")) {
			serviceType = "BAKIM";
		} else if (getIntent().getStringExtra("button").equals("hasar")) {
			serviceType = "HASAR";
		} else if (getIntent().getStringExtra("button").equals("road")) {
			serviceType = "ARIZA";
		} else if (getIntent().getStringExtra("button").equals("lastik")) {
			serviceType = "LASTIK";
		} else if (getIntent().getStringExtra("button").equals("lastik2")) {
			serviceType = "LASTIK2";
		} else {
			serviceType = "";
		}

		// A missing or zero regionId sends ARIZA and HASAR to the type-only endpoint. LASTIK2 with
		// no region is sent there as LASTIK. For example, button "road" with regionId 5 instead
		// calls getSuppliersNew2("ARIZA", "5", lat, lng).
		if ((serviceType.equals("ARIZA") || serviceType.equals("HASAR")) && getIntent().getIntExtra("regionId", 0) == 0) {
			loadSuppliersByType(serviceType, latitude, longitude);
		} else if (serviceType.equals("LASTIK2") && getIntent().getIntExtra("regionId", 0) == 0) {
			loadSuppliersByType("LASTIK", latitude, longitude);
		} else {
			// The region is sent as text, so a missing regionId goes out as "0" for types such as
			// BAKIM.
			service.getSuppliersNew2(serviceType, getIntent().getIntExtra("regionId", 0) + "", latitude, longitude).enqueue(new Callback<SupplierResponse>() {
				@Override
				public void onFailure(Call<SupplierResponse> call, Throwable error) {
					progressDialog.dismiss();
					// Retrofit reports network failures as IOException, which is what separates
					// the no-connection message from the server-error one.
					if (error instanceof IOException) {
						showMessage(getString(R.string.NO_CONNECTION_TRY_AGAIN));
					} else {
						showMessage(getString(R.string.SERVER_SIDE_ERROR_TRY_AGAIN));
					}

					errorLayout.setVisibility(View.VISIBLE);
				}

				@Override
				public void onResponse(Call<SupplierResponse> call, Response<SupplierResponse> response) {
					SupplierResponse body = response.body();
					if (body != null && body.services != null) {
						// Drops any supplier whose lat or lon is exactly 0. For example, lat 41.0
						// with lon 0 is skipped. The type-only path keeps such entries.
						for(ServiceModel model : body.services) {
							if (model.lat != 0 && model.lon != 0) {
								services.add(model);
							}
						}

						if (services.size() > 0) {
							adapter = new ServicesListAdapter();
							serviceListView.setAdapter(adapter);
							adapter.notifyDataSetChanged();

							errorLayout.setVisibility(View.GONE);
							progressDialog.dismiss();
						} else {
							progressDialog.dismiss();
							showMessageDialog("Hata", getString(R.string.SERVICE_NOT_FOUND), getString(android.R.string.ok));
							errorLayout.setVisibility(View.VISIBLE);
						}
						// Returning here keeps the not-found handling below for a null body or a
						// null services field only.
						return;
					}

					// Reached when body() is null, which includes non-success responses, or when
					// the services field is missing.
					progressDialog.dismiss();

					showMessageDialog("Hata", getString(R.string.SERVICE_NOT_FOUND), getString(android.R.string.ok));
					errorLayout.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * Queries by type and position only, without a region, and adds every returned supplier
	 * without the coordinate filter.
	 */
	private void loadSuppliersByType(String serviceType, String latitude, String longitude) {
		SupplierInterface service = VApiHelper.getInstance().createSessionRetrofit().create(SupplierInterface.class);

		service.getSuppliersNew3(serviceType, latitude, longitude).enqueue(new Callback<SupplierResponse>() {
			@Override
			public void onFailure(Call<SupplierResponse> call, Throwable e) {
				progressDialog.dismiss();
				showMessageDialog("Hata", getString(R.string.CANNOT_LOAD_DATA_PLEASE_TRY_AGAIN), getString(android.R.string.ok));
				errorLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onResponse(Call<SupplierResponse> call, Response<SupplierResponse> response) {
				SupplierResponse body = response.body();

				if (body == null || body.services == null) {
					progressDialog.dismiss();
					showMessageDialog("Hata", getString(R.string.SERVICE_NOT_FOUND), getString(android.R.string.ok));
					errorLayout.setVisibility(View.VISIBLE);
					return;
				}

				// Entries with zero coordinates are kept here, so the item click can forward lat
				// or lng as 0.
				services.addAll(body.services);

				if (services.size() > 0) {
					adapter = new ServicesListAdapter();
					serviceListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();

					errorLayout.setVisibility(View.GONE);
					progressDialog.dismiss();
				} else {
					progressDialog.dismiss();
					showMessageDialog("Hata", getString(R.string.SERVICE_NOT_FOUND), getString(android.R.string.ok));
					errorLayout.setVisibility(View.VISIBLE);
				}


			}
		});
	}

	/**
	 * Asks LocationManager for one update from a provider that matches coarse accuracy and high
	 * power. The listener saves the fix and starts loadSuppliers. A 7500 ms timer then removes the
	 * listener and dismisses the dialog.
	 */
	private void requestSingleLocation() {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		criteria.setPowerRequirement(Criteria.POWER_HIGH);

		final LocationListener locationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				double lat = location.getLatitude();
				double lng = location.getLongitude();

				// Overwrites the shared destination with the device position; loadSuppliers on the
				// next line reads it back.
				VOdin.getInstance().setDestination(new LatLng(lat, lng));

				loadSuppliers();
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {

			}

			@Override
			public void onProviderEnabled(String provider) {

			}

			@Override
			public void onProviderDisabled(String provider) {

			}
		};

		// The listener and the timeout handler share the calling thread's looper, so both run on
		// that thread, and that thread must have a looper.
		Looper looper = Looper.myLooper();

		locationManager.requestSingleUpdate(criteria, locationListener, looper);

		Handler locationHandler = new Handler(looper);

		// Stop waiting for a location fix after a timeout
		locationHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (ContextCompat.checkSelfPermission(ServiceListActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					try {
						locationManager.removeUpdates(locationListener);

						progressDialog.dismiss();
					} catch (Exception ex) {
						ex.printStackTrace();
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				} else {
					try {
						locationManager.removeUpdates(locationListener);
						progressDialog.dismiss();
					} catch (Exception ex) {
						ex.printStackTrace();
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				}
			}
		}, 7500);
	}

	/**
	 * The connection callbacks below are empty, so the flow continues only through the settings
	 * result callback. The check is issued right after connect().
	 */
	private void connectLocationServices() {
		if (googleApiClient == null) {
			GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);

			builder.addApi(LocationServices.API);
			builder.addConnectionCallbacks(this);
			builder.addOnConnectionFailedListener(this);

			googleApiClient = builder.build();

			googleApiClient.connect();

			LocationRequest locationRequest = LocationRequest.create();
			locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			// The interval values of 30000 ms and 5000 ms only describe the request for the
			// settings check; the actual fix comes from LocationManager, not from this request.
			locationRequest.setInterval(30000);
			locationRequest.setFastestInterval(5000);

			LocationSettingsRequest.Builder settingsBuilder = new LocationSettingsRequest.Builder();
			settingsBuilder.addLocationRequest(locationRequest);
			// Asks for the settings dialog to be shown every time a resolution is needed.
			settingsBuilder.setAlwaysShow(true);

			LocationServices.SettingsApi.checkLocationSettings(
					googleApiClient, settingsBuilder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {
				@Override
				public void onResult(LocationSettingsResult locationSettingsResult) {
					final Status status = locationSettingsResult.getStatus();

					// The returned settings states are not used.
					locationSettingsResult.getLocationSettingsStates();

					// SUCCESS goes straight to a fix. RESOLUTION_REQUIRED opens the system dialog
					// with request code 1000, which onActivityResult answers. Any other code does
					// nothing, and the dialog stays up until the user cancels it.
					switch (status.getStatusCode()) {
						case LocationSettingsStatusCodes.SUCCESS:
							requestSingleLocation();
							break;
						case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
							try {
								status.startResolutionForResult(ServiceListActivity.this, 1000);
							} catch (IntentSender.SendIntentException e) {
							}
							break;
					}
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only an OK answer to request 1000 continues to a fix; any other request code or result
		// closes the screen.
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			requestSingleLocation();
		} else {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_service_list);

		// The list must exist before any callback or the adapter constructor touches it.
		services = new ArrayList<>();
		// Cancelling the dialog, for example with back, finishes the activity, so the user can
		// leave while location or network work is still pending.
		progressDialog.show();
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				finish();
			}
		});

		locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

		homeIcon = findViewById(R.id.home_icon);
		homeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ServiceListActivity.this, RootActivity.class);
				// CLEAR_TOP together with SINGLE_TOP brings an existing RootActivity to the front
				// and removes the activities above it.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});

		serviceListView = findViewById(R.id.serviceList);
		errorLayout = findViewById(R.id.relative);
		cancelButton = findViewById(R.id.cancel);
		callButton = findViewById(R.id.call);

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Without permission, this tap only asks for it, with request code 0; the call
				// happens on a later tap once it is granted.
				if (ContextCompat.checkSelfPermission(ServiceListActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(ServiceListActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 0);
				} else {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4440000"));
					if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
						showWarning(getResources().getString(R.string.PERMISSION_DENIED), true);
						return;
					}
					startActivity(intent);
				}
			}
		});

		// The position indexes the same services list the adapter shows. The region, city, date,
		// hour, type and button extras are forwarded from this screen's own intent.
		serviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent service_detail = new Intent(ServiceListActivity.this, SupplierDisplayActivity.class);
				service_detail.putExtra("title", services.get(position).name);
				service_detail.putExtra("address", services.get(position).address);
				service_detail.putExtra("region", getIntent().getStringExtra("region"));
				service_detail.putExtra("id", services.get(position).serviceId);
				service_detail.putExtra("city", getIntent().getStringExtra("city"));
				service_detail.putExtra("date", getIntent().getStringExtra("date"));
				service_detail.putExtra("hour", getIntent().getStringExtra("hour"));

				if(getIntent().getStringExtra("type") != null)
					service_detail.putExtra("type", getIntent().getStringExtra("type"));

				service_detail.putExtra("phone", services.get(position).phoneNumber);
				// A distanceInKm of 9999 is sent as "----- ". Other values get one decimal, for
				// example 12.345 becomes "12.3" in the default locale's format.
				if(services.get(position).distanceInKm != 9999)
					service_detail.putExtra("distanceInKm",String.format("%.1f", services.get(position).distanceInKm) + "");
				else
					service_detail.putExtra("distanceInKm","----- ");

				service_detail.putExtra("button", getIntent().getStringExtra("button"));
				service_detail.putExtra("workHours", services.get(position).workingHours);
				service_detail.putExtra("lat", services.get(position).lat);
				service_detail.putExtra("lng", services.get(position).lon);
				startActivity(service_detail);
			}
		});

		// The flow continues only if fine or coarse location is granted. When neither is, only
		// fine location is requested, with code 99.
		if (ContextCompat.checkSelfPermission(ServiceListActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
				ContextCompat.checkSelfPermission(ServiceListActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
		) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, locationRequestCode);
		} else {
			connectLocationServices();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Both permissions are checked directly instead of reading grantResults. Only the answer to
		// the location prompt closes the screen; a call-permission answer with location granted
		// reaches connectLocationServices, which then does nothing.
		if (ContextCompat.checkSelfPermission(ServiceListActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
				ContextCompat.checkSelfPermission(ServiceListActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
		) {
			connectLocationServices();
		} else if (requestCode == locationRequestCode) {
			// in case of not allowing location access
			finish();
		}
	}

	@Override
	public void onConnected(@Nullable Bundle bundle) {

	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

	}

	/**
	 * Backed directly by the services list, so the rows follow the list's order and size.
	 */
	private class ServicesListAdapter extends ArrayAdapter<ServiceModel> {

		public ServicesListAdapter() {
			super(ServiceListActivity.this, R.layout.listview_item_service, services);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			View serviceView = view;

			// Inflates a row only when there is no recycled view to reuse.
			if (view == null) {
				// This will be used to create the view from the layout file
				serviceView = getLayoutInflater().inflate(
						R.layout.listview_item_service, parent, false);
			}
			// Find the service
			ServiceModel currentService = services.get(position);
			// Fill the View
			TextView name = serviceView
					.findViewById(R.id.serviceName);
			name.setText(currentService.name);

			TextView address = serviceView
					.findViewById(R.id.serviceAddress);
			address.setText(currentService.address);

			TextView distance = serviceView
					.findViewById(R.id.serviceDistance);

			// For example, 3.26 km shows as "3.3 km" and a durationInMin of 14.6 shows as "15 dk";
			// the decimal separator follows the default locale.
			String distanceStr = String.format("%.1f", currentService.distanceInKm)+ " km";
			distance.setText(distanceStr);


			TextView duration = serviceView
					.findViewById(R.id.distanceInMin);
			String durationStr = String.format("%.0f", currentService.durationInMin)+ " dk";
			duration.setText(durationStr);

			TextView shifts = serviceView.findViewById(R.id.shift_times);

			// Every row shows the same fixed hours; the supplier's workingHours value is only
			// passed to the detail screen.
			shifts.setText("8:30 - 16:00");

			return serviceView;
		}
	}
}
