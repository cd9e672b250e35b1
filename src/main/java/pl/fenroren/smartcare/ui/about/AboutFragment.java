/*
 * Renders the about page. Four buttons each read a web address from string resources and open it
 * through an ACTION_VIEW intent. Outside the gradient theme, a licence button opens TextActivity
 * with the licence text. Flags from DeviceModels decide whether the developer info and the licence
 * button are shown.
 */
package pl.fenroren.smartcare.ui.about;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import pl.fenroren.smartcare.utils.DeviceModels;
import pl.tmobile.doctor.R;

public class AboutFragment extends Fragment {
    protected TextView devInfoText;

    protected View devInfoView;

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    /**
     * Passes the string resource id and the title as extras under the keys TextActivity reads,
     * "text_id" and "toolbar_title".
     */
    private void startTextActivity(int textId, String toolbarTitle) {
        Intent intent = new Intent(getContext(), TextActivity.class);
        intent.putExtra("toolbar_title", toolbarTitle);
        intent.putExtra("text_id", textId);

        startActivity(intent);
    }

    /**
     * Resolves the resource to a URL string and hands it to whichever app handles ACTION_VIEW for
     * that address.
     */
    private void openUrl(int urlRes) {
        String urlString = getString(urlRes);
        Uri webpage = Uri.parse(urlString);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(webpage);

        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot false, the fragment manager adds the returned view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (DeviceModels.isDevInfoShown()) {
            devInfoView.setVisibility(View.VISIBLE);
            devInfoText.setVisibility(View.VISIBLE);
        }

        view.findViewById(R.id.about_service_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUrl(R.string.about_service_url);
            }
        });

        view.findViewById(R.id.how_notify_damage_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUrl(R.string.how_to_report_damage_url);
            }
        });

        view.findViewById(R.id.regulation_service_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUrl(R.string.regulation_service_url);
            }
        });

        view.findViewById(R.id.regulation_app_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUrl(R.string.regulation_app_url);
            }
        });

        // The licence button is wired and made visible only outside the gradient theme; under that
        // theme it keeps its layout visibility.
        if (!DeviceModels.isGradientTheme()) {
            Button licenceButton = view.findViewById(R.id.licence_button);
            licenceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Here view is the clicked button, so its label becomes the toolbar title
                    // shown by TextActivity.
                    startTextActivity(R.string.licence_text, ((TextView)view).getText().toString());
                }
            });
            licenceButton.setVisibility(View.VISIBLE);
        }
    }
}
