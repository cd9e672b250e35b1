/*
 * Lists the phone's specifications in a vertical RecyclerView, with items from
 * SpecificationProvider bound by SpecificationAdapter. Everything is set up once in onCreate.
 * DeviceModels flags choose between a visible phone background and divider lines between items,
 * and decide whether titles are upper case.
 */
package pl.fenroren.smartcare.ui.optimization;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import pl.fenroren.smartcare.core.device.SpecificationProvider;
import pl.fenroren.smartcare.utils.DeviceModels;
import pl.fenroren.smartcare.ui.divider.DividerDecoration;
import pl.fenroren.smartcare.ui.optimization.adapter.SpecificationAdapter;
import pl.tmobile.doctor.R;

public class SpecificationActivity extends AppCompatActivity {

    protected RecyclerView specsList;
    protected SpecificationAdapter adapter;
    protected Toolbar toolbar;
    protected View phoneBackground;
    SpecificationProvider specProvider;


    protected TextView titleView;

    protected View statsContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_specification);

        specsList = findViewById(R.id.rv_phone_specification);
        phoneBackground = findViewById(R.id.phone_bg);
        toolbar = findViewById(R.id.toolbar);
        specProvider = new SpecificationProvider(this);
        // The layout may lack a toolbar; only when one is present does it become the action bar
        // with a title and an up arrow.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            setTitle(getString(R.string.phone_specification));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (DeviceModels.hasPhoneBackground()) {
            phoneBackground.setVisibility(View.VISIBLE);
        }
        if (DeviceModels.hasUpperCaseTitles()) {
            statsContainer.setVisibility(View.VISIBLE);
            titleView.setAllCaps(true);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        // Specifications are read once here, and this activity does not refresh the list later.
        adapter = new SpecificationAdapter(this, specProvider.getSpecifications());

        specsList.setAdapter(adapter);
        specsList.setLayoutManager(layoutManager);

        // Dividers are added only when no phone background is shown, so the two looks never
        // combine.
        if (!DeviceModels.hasPhoneBackground()) {
            DividerDecoration divider = new DividerDecoration(this, R.drawable.list_divider, R.dimen.phone_specs_divider_padding);
            specsList.addItemDecoration(divider);
        }
    }

}
