/*
 * Builds report text from three kinds of section: a header, one device list for inside devices and
 * one for sensors, and the statistics. Each section is read from the AppComponent, formatted with
 * string resources, and written to the cache directory. Every section ends in newlines, so the
 * sections can be joined directly. exportReport joins them into one file, while exportReportFiles
 * writes each section to its own file.
 */
package pl.fenroren.smartcare.core.report;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import pl.fenroren.smartcare.core.di.AppComponent;
import pl.fenroren.smartcare.ui.report.model.DeviceItem;
import pl.tmobile.doctor.R;

/**
 * Writes the finished report as text into the app's cache folder, which the FileProvider shares.
 */
public class ReportExporter {
    private final AppComponent component;
    private final Context context;

    public ReportExporter(AppComponent component, Context context) {
        this.component = component;
        this.context = context;
    }

    /** The whole report in one file. */
    public File exportReport() {
        try {
            return write("report.txt", header() + devices(false) + devices(true) + statistics());
        } catch (IOException e) {
            // Wrapped unchecked, so callers of exportReport need no try, while exportReportFiles
            // passes the IOException on.
            throw new RuntimeException(e);
        }
    }

    /** The report in four files: header, inside devices, sensors and statistics. */
    public File[] exportReportFiles() throws IOException {
        // The files are written in order; a failure stops the later files, and the earlier ones
        // stay in the cache.
        return new File[]{
                write("report_header.txt", header()),
                write("report_inside_devices.txt", devices(false)),
                write("report_sensors.txt", devices(true)),
                write("report_statistics.txt", statistics())};
    }

    private String header() {
        ReportStatus status = component.getReportStatus();
        return context.getString(R.string.report_export_date, status.getDate()) + "\n"
                + context.getString(R.string.report_export_phone, status.getPhone()) + "\n\n";
    }

    private String devices(boolean sensors) {
        // Example with sensors = true and two items: the sensors title and a colon, then one
        // working or not-working line per item, then an empty line.
        StringBuilder text = new StringBuilder(context.getString(sensors ? R.string.sensors : R.string.inside_devices)).append(":\n");
        for (DeviceItem item : component.getDeviceItems(context, sensors)) {
            text.append(context.getString(item.isWorking() ? R.string.report_export_working : R.string.report_export_not_working, item.getName())).append('\n');
        }
        return text.append('\n').toString();
    }

    private String statistics() {
        // Each line fills the statistic string with the section name, the working count and the
        // total count.
        return context.getString(R.string.report_export_statistic, context.getString(R.string.sensors), component.getWorkingSensors(), component.getSensorCount()) + "\n"
                + context.getString(R.string.report_export_statistic, context.getString(R.string.inside_devices), component.getWorkingInsideDevices(), component.getInsideDeviceCount()) + "\n";
    }

    private File write(String name, String text) throws IOException {
        // The same name is used on every export, so each export overwrites the file from the
        // previous one.
        File file = new File(context.getCacheDir(), name);
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        try {
            writer.write(text);
        } finally {
            // Closed in finally, so the stream is released even when the write fails.
            writer.close();
        }
        return file;
    }
}
