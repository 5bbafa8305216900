/*
 * Lets the user toggle any of twelve dashboard warning-light icons, then sorts the selection into
 * a severity category that picks the next breakdown screen. bindLightToggle ties each icon to a
 * fixed integer id and flips that id in lightSelections on every tap. The continue handler
 * requires at least one light to be selected. It raises selectedCategory to the highest category
 * among the selected ids, records a category label in the VOdin settings map for most outcomes,
 * starts the matching activity and then resets the category.
 */
package com.gardelia.copilot.modules.main.breakdown;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.gardelia.copilot.R;
import com.gardelia.copilot.VOdin;
import com.gardelia.copilot.modules.base.BaseActivity;
import com.gardelia.copilot.modules.main.RootActivity;

import java.util.HashMap;
import java.util.Map;

public class SelectWarningLightsActivity extends BaseActivity {

    private ImageView engineFaultLight;
    private ImageView engineTempLight;
    private ImageView oilPressureLight;
    private ImageView oilLevelLight;
    private ImageView chargingLight;
    private ImageView transmissionTempLight;
    private ImageView tirePressureLight;
    private ImageView brakePadLight;
    private ImageView absLight;
    private ImageView glowPlugLight;
    private ImageView brakeLight;
    private ImageView dieselFilterLight;

    private ImageView homeIcon;
    /**
     * Maps a light id to whether it is currently selected. An id is only added after its first
     * tap, and deselecting stores false rather than removing the key.
     */
    private HashMap<Integer, Boolean> lightSelections;

    /**
     * Holds the severity found during one continue click, where 4 is the most severe and 0 means
     * none. It is a field, so it has to be reset after each navigation or the next click would
     * start from the old value.
     */
    private int selectedCategory = 0;
    private Button continueButton;
    private TextView questionText;

    /**
     * The icon keeps the grey filter as its visual selected state, while the map holds the logical
     * state. Clearing the filter at bind time makes both states start as unselected.
     */
    private void bindLightToggle(final ImageView icon, final int lightId) {
        icon.getDrawable().clearColorFilter();

        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A light never tapped has no key, so it is seeded as false and the first tap
                // selects it.
                if (!lightSelections.keySet().contains(lightId))
                    lightSelections.put(lightId, false);

                if (!lightSelections.get(lightId)) {
                    // DST_OVER draws the grey behind the drawable's own pixels, so it fills only
                    // the transparent areas and gives a grey background that marks the icon as
                    // selected.
                    icon.getDrawable().setColorFilter(ContextCompat.getColor(SelectWarningLightsActivity.this, R.color.greyTextColor), PorterDuff.Mode.DST_OVER);
                    lightSelections.put(lightId, true);
                } else {
                    // Deselecting stores false rather than removing the key, which is why the
                    // continue check looks for a true value rather than an empty map.
                    icon.getDrawable().clearColorFilter();
                    if (lightSelections.get(lightId))
                        lightSelections.put(lightId, false);
                }
            }

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_warning_lights);

        lightSelections = new HashMap<>();
        engineFaultLight = findViewById(R.id.icon_motor_ariza);
        engineTempLight = findViewById(R.id.icon_motor_sicaklik);
        oilPressureLight = findViewById(R.id.icon_motor_yag_basinc);
        oilLevelLight = findViewById(R.id.icon_motor_yag_seviye);
        chargingLight = findViewById(R.id.icon_sarj);
        transmissionTempLight = findViewById(R.id.icon_sanziman_hararet);
        tirePressureLight = findViewById(R.id.icon_lastik_basinc);
        brakePadLight = findViewById(R.id.icon_fren_balata);
        absLight = findViewById(R.id.icon_abs);
        glowPlugLight = findViewById(R.id.icon_kizdirma_sistemi);
        brakeLight = findViewById(R.id.icon_fren);
        dieselFilterLight = findViewById(R.id.icon_dizel_filtre);

        questionText = findViewById(R.id.question);
        questionText.setText(getString(R.string.SELECT_WARNING_LIGHTS));

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setPadding(0, 0, 0, 0);
        homeIcon = findViewById(R.id.home_icon);
        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SelectWarningLightsActivity.this, RootActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        continueButton = findViewById(R.id.continueBtn);
        continueButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Stays on the screen with a prompt when nothing is selected, which covers both an
                // empty map and one where every light was toggled back off.
                if (!lightSelections.containsValue(true)) {
                    showMessage(getResources().getString(R.string.CHOOSE_LIGHTS));
                    return;
                }

                Intent intent = null;

                // The most severe selected light decides the next screen
                for (Map.Entry<Integer, Boolean> selection : lightSelections.entrySet()) {
                    // Ids 1, 2, 3, 5, 11 and 12 are category 4, ids 4, 8 and 10 are category 3,
                    // ids 6 and 9 are category 2, and id 7 is category 1. Each check only ever
                    // raises the value, so the HashMap's iteration order does not matter. For
                    // example, selecting 7 and 4 gives 1 and then 3 in either order.
                    if (selection.getKey() == 1 || selection.getKey() == 2 || selection.getKey() == 3 || selection.getKey() == 11 || selection.getKey() == 12 || selection.getKey() == 5) {
                        if (selection.getValue() && selectedCategory <= 4) {
                            selectedCategory = 4;
                        }
                    } else if (selection.getKey() == 4 || selection.getKey() == 8 || selection.getKey() == 10) {
                        if (selection.getValue() && selectedCategory <= 3) {
                            selectedCategory = 3;
                        }
                    } else if (selection.getKey() == 6 || selection.getKey() == 9) {
                        if (selection.getValue() && selectedCategory <= 2) {
                            selectedCategory = 2;
                        }
                    } else if (selection.getKey() == 7) {
                        if (selection.getValue() && selectedCategory <= 1) {
                            selectedCategory = 1;
                        }
                    }
                }

                // Category 2 and the zero case both go to RestartCarActivity and record the label
                // "Kategori 4".
                if (selectedCategory == 2 || selectedCategory == 0) {
                    intent = new Intent(SelectWarningLightsActivity.this, RestartCarActivity.class);
                    if(VOdin.getInstance().getSettings() != null) {
                        VOdin.getInstance().getSettings().put(SelectWarningLightsActivity.this.getString(R.string.SELECT_WARNING_LIGHTS), "Kategori 4");
                    }
                    intent.putExtra("workOrderType", "ARIZA");
                } else if (selectedCategory == 1) {
                    // The tire-pressure-only case goes to CheckTirePressureActivity without
                    // writing any settings entry.
                    intent = new Intent(SelectWarningLightsActivity.this, CheckTirePressureActivity.class);
                    intent.putExtra("workOrderType", "ARIZA");
                } else if (selectedCategory == 3) {
                    intent = new Intent(SelectWarningLightsActivity.this, ServiceListActivity.class);
                    if(VOdin.getInstance().getSettings() != null) {
                        VOdin.getInstance().getSettings().put(SelectWarningLightsActivity.this.getString(R.string.SELECT_WARNING_LIGHTS), "Kategori 3");
                    }
                    intent.putExtra("workOrderType", "ARIZA");
                    intent.putExtra("button", "road");
                }else if (selectedCategory == 4) {
                    // The most severe category records "Kategori 1-2" and passes "ARIZA" under the
                    // "workSubType" key rather than "workOrderType".
                    intent = new Intent(SelectWarningLightsActivity.this, TowWillBeCalled.class);
                    if(VOdin.getInstance().getSettings() != null) {
                        VOdin.getInstance().getSettings().put(SelectWarningLightsActivity.this.getString(R.string.SELECT_WARNING_LIGHTS), "Kategori 1-2");
                    }
                    intent.putExtra("workSubType", "ARIZA");
                }

                startActivity(intent);
                // The reset runs after startActivity, so returning to this screen and pressing
                // continue recomputes the category from the current toggles only.
                selectedCategory = 0;
            }
        });

        // These ids must match the groups in the continue handler. An id that appears in none of
        // the groups would leave the category at 0 and send the user to RestartCarActivity.
        bindLightToggle(engineFaultLight, 1);
        bindLightToggle(engineTempLight, 2);
        bindLightToggle(oilPressureLight, 3);
        bindLightToggle(oilLevelLight, 4);
        bindLightToggle(chargingLight, 5);
        bindLightToggle(transmissionTempLight, 6);
        bindLightToggle(tirePressureLight, 7);
        bindLightToggle(brakePadLight, 8);
        bindLightToggle(absLight, 9);
        bindLightToggle(glowPlugLight, 10);
        bindLightToggle(brakeLight, 11);
        bindLightToggle(dieselFilterLight, 12);
    }
}
