/*
 * Shows the latest diagnostic report: the phone and date, one row per device marked working or
 * not, and working-over-total statistics for sensors and for inside devices. All data comes from
 * the AppComponent returned by DCApplication.componentOf. refresh() rebuilds the screen from it
 * and switches between the report view and the empty view. refresh runs when the view is created
 * and again on each local "open_report" broadcast, through a receiver held from onCreate to
 * onDestroy. The share menu item exports the report through ReportExporter and sends it as
 * FileProvider URIs, and a button posts a PositionEvent to the app bus.
 */
package pl.fenroren.smartcare.ui.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.base.BaseDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import pl.fenroren.smartcare.DCApplication;
import pl.fenroren.smartcare.core.di.AppComponent;
import pl.fenroren.smartcare.core.report.ReportExporter;
import pl.fenroren.smartcare.core.report.ReportStatus;
import pl.fenroren.smartcare.event.PositionEvent;
import pl.fenroren.smartcare.utils.DeviceModels;
import pl.fenroren.smartcare.ui.BaseFragment;
import pl.fenroren.smartcare.ui.report.model.DeviceItem;
import pl.fenroren.smartcare.ui.report.model.DeviceStatistic;
import pl.tmobile.doctor.R;

public class ReportFragment extends BaseFragment {
	/**
	 * Supplies every report value used by refresh and the render methods. It is assigned in
	 * onViewCreated before the first refresh.
	 */
	protected AppComponent reportManager;
	protected ViewGroup emptyScreen;
	protected ViewGroup reportScreen;
	LinearLayout statisticLayout;
	LinearLayout deviceListLayout;
	TextView phoneText;
	TextView dateText;
	protected ReportExporter reportExporter;
	TextView headerDay;
	Button restartButton;
	/**
	 * Created from the fragment's context in onViewCreated and reused for every device and
	 * statistic row.
	 */
	private LayoutInflater inflater;

	public static ReportFragment newInstance() {
		return new ReportFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_report, container, false);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.report_menu, menu);
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		emptyScreen = v.findViewById(R.id.empty_report_screen);
		reportScreen = v.findViewById(R.id.report_screen);
		statisticLayout = v.findViewById(R.id.report_device_statistic_layout);
		deviceListLayout = v.findViewById(R.id.report_device_list_layout);
		phoneText = v.findViewById(R.id.report_phone);
		dateText = v.findViewById(R.id.report_date);
		headerDay = v.findViewById(R.id.report_header_day);
		restartButton = v.findViewById(R.id.report_restart_diagnosis);

		reportManager = DCApplication.componentOf(getContext());
		reportExporter = new ReportExporter(reportManager, getContext());
		inflater = LayoutInflater.from(getContext());

		// Devices with upper-case titles hide the date header; other devices show today's date
		// inside the header string resource.
		if (DeviceModels.hasUpperCaseTitles()) {
			headerDay.setVisibility(View.GONE);
		} else {
			BaseDateTime time = new DateTime();
			// Day and month are printed without zero padding and joined by hyphens.
			DateTimeFormatter formatter = DateTimeFormat.forPattern("d-M-Y");
			headerDay.setText(String.format(getString(R.string.report_screen_header_day), formatter.print(time.getMillis())));
		}

		// Runs only after reportManager, reportExporter and inflater are set, because refresh and
		// the render methods use them.
		refresh();
		v.findViewById(R.id.report_make_diagnosis).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Posts a PositionEvent with value 1 on the shared bus; the fragment does no
				// navigation itself.
				DCApplication.bus.post(new PositionEvent(1));
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.report_share) {
			Intent shareIntent = new Intent();

			// From KitKat on, a single exported report file is shared with ACTION_SEND. Older
			// versions share the separate exported files with ACTION_SEND_MULTIPLE.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				shareIntent.setAction(Intent.ACTION_SEND);

				File reportFile = reportExporter.exportReport();
				// FileProvider is given the package name as its authority, so that name must match
				// the app's declared provider authority.
				Uri uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName(), reportFile);
				shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
			} else {
				shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
				File[] files = new File[0];
				try {
					files = reportExporter.exportReportFiles();
				} catch (IOException e) {
					e.printStackTrace();
					// Nothing was exported, so there is nothing to share.
					return true;
				}

				// URIs for the first four exported files go into one stream list, in index order.
				ArrayList<Uri> uris = new ArrayList<Uri>();

				uris.add(FileProvider.getUriForFile(getContext(), getContext().getPackageName(), files[0]));
				uris.add(FileProvider.getUriForFile(getContext(), getContext().getPackageName(), files[1]));
				uris.add(FileProvider.getUriForFile(getContext(), getContext().getPackageName(), files[2]));
				uris.add(FileProvider.getUriForFile(getContext(), getContext().getPackageName(), files[3]));

				shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

			}

			// Both branches share as plain text through a chooser whose title comes from a string
			// resource.
			shareIntent.setType("text/plain");
			startActivity(Intent.createChooser(shareIntent, getString(R.string.report_share_choose_option)));
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Rebuilds the whole screen from reportManager. It can run repeatedly without duplicating
	 * rows, because each row container is cleared before it is refilled.
	 */
	public void refresh() {
		// Once a report exists, the options menu is enabled and rebuilt so that the share item
		// appears.
		if (reportManager.hasReport()) {
			setHasOptionsMenu(true);
			getActivity().invalidateOptionsMenu();
		}

		reportScreen.setVisibility(reportManager.hasReport() ? View.VISIBLE : View.GONE);

		// The restart button follows the report's visibility only on devices with a phone
		// background or upper-case titles. The layout may lack the button, so it is checked for
		// null.
		if (DeviceModels.hasPhoneBackground() || DeviceModels.hasUpperCaseTitles()) {
			if (restartButton != null) {
				restartButton.setVisibility(reportManager.hasReport() ? View.VISIBLE : View.GONE);
			}
		}
		emptyScreen.setVisibility(reportManager.hasReport() ? View.GONE : View.VISIBLE);

		// Device rows and statistics are rendered whether or not a report exists.
		renderDevices();
		renderStatistics();
	}

	private void renderDevices() {
		ReportStatus status = reportManager.getReportStatus();
		// With no report status the method returns before clearing, so any earlier rows stay in
		// place.
		if (status == null) {
			return;
		}

		dateText.setText(status.getDate());
		phoneText.setText(status.getPhone());

		List<DeviceItem> items = reportManager.getDeviceItems(getContext());

		deviceListLayout.removeAllViews();

		// Each item inflates its own row. Rows keep the layout's default checkbox image, and only
		// non-working items switch to the negative one.
		for (DeviceItem item : items) {

			final View reportItem = inflater.inflate(R.layout.item_report_device, null, false);
			ImageView checkbox = reportItem.findViewById(R.id.item_device_report_checkbox);
			TextView deviceName = reportItem.findViewById(R.id.item_device_report_title);

			if (!item.isWorking()) {
				checkbox.setImageResource(R.drawable.checkbox_neg);
			}

			deviceName.setText(item.getName());

			deviceListLayout.addView(reportItem);
		}
	}

	/**
	 * Builds two statistics, sensors first and inside devices second, each from working and total
	 * counts. DeviceStatistic throws if a working count is negative or above its total.
	 */
	private void renderStatistics() {
		List<DeviceStatistic> statisticList = new ArrayList<>();

		DeviceStatistic sensorsStatistic = new DeviceStatistic(reportManager.getWorkingSensors(), reportManager.getSensorCount(), getString(R.string.sensors));
		DeviceStatistic devicesStatistic = new DeviceStatistic(reportManager.getWorkingInsideDevices(), reportManager.getInsideDeviceCount(), getString(R.string.inside_devices));

		statisticList.add(sensorsStatistic);
		statisticList.add(devicesStatistic);

		// Zero width with weight 0.5 makes the two statistic cells split the row's width equally.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.weight = 0.5f;

		statisticLayout.removeAllViews();

		for (DeviceStatistic statistic : statisticList) {
			final View reportItem = inflater.inflate(R.layout.item_report_statistic, null, false);
			TextView workingDevices = reportItem.findViewById(R.id.report_working_devices);
			TextView maxDevices = reportItem.findViewById(R.id.report_max_devices);
			TextView deviceTypeTitle = reportItem.findViewById(R.id.report_device_type_title);

			workingDevices.setText(String.valueOf(statistic.getWorking()));
			// The total gets a leading slash, so a cell reads e.g. "7" followed by "/9".
			maxDevices.setText(String.format("/%s", statistic.getMax()));
			deviceTypeTitle.setText(statistic.getTitle());

			if (DeviceModels.isReportColored()) {
				// Because working never exceeds max, this is OK only when every device works: 9/9
				// passes, but 8/9 fails.
				boolean isOk = statistic.getWorking() >= statistic.getMax();
				int color = isOk ? R.color.report_ok : R.color.report_fail;
				workingDevices.setTextColor(ContextCompat.getColor(requireContext(), color));
				maxDevices.setTextColor(ContextCompat.getColor(requireContext(), color));
			}

			reportItem.setLayoutParams(params);

			statisticLayout.addView(reportItem);
		}
	}

	/**
	 * Each local "open_report" broadcast runs refresh again to redraw the report.
	 */
	private BroadcastReceiver reportReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The receiver registered here is removed in onDestroy(); keep the two paired.
		LocalBroadcastManager.getInstance(getActivity())
				.registerReceiver(reportReceiver, new IntentFilter("open_report"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(reportReceiver);
	}

}
