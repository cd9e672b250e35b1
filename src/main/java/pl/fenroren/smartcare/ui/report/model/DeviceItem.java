/*
 * Holds a device name and whether it works, for one row of the report's device list.
 */
package pl.fenroren.smartcare.ui.report.model;

public class DeviceItem {
	private String name;
	private boolean working = true;

	public DeviceItem(String name, boolean working) {
		this.working = working;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isWorking() {
		return working;
	}
}
