/*
 * Supplies fixed build metadata through ReleaseInfo overrides, each of which returns a static
 * field set in the source: project, version, build number and revision, timestamp, build date,
 * host and vendor details. The main method passes this class to JReleaseInfoViewer and picks text
 * or info display from the first argument.
 */
package norberix;

import com.lanbelor.releaseinfo.ReleaseInfo;

import java.util.Date;

/**
 * All values are static, so every instance reports the same data.
 */
public class AppReleaseInfo extends ReleaseInfo {

	// Build date
	private static Date buildDate = new Date(1603192393249L);

	@Override
	public Date getBuildDate() {
		// Returns the shared Date object itself, so a caller that mutates it changes what later
		// calls see.
		return buildDate;
	}

	// Build Project
	private static String project = "NorbeRix";

	@Override
	public String getProject() {
		return project;
	}

	// Build Timestamp
	private static String buildTimeStamp = "20201020-1313";

	@Override
	public String getBuildTimeStamp() {
		return buildTimeStamp;
	}

	// Copyright
	private static String copyright = "Example Vendor Ltd.";

	@Override
	public String getCopyright() {
		return copyright;
	}

	// Mail
	private static String mail = "office@vendor.example";

	@Override
	public String getMail() {
		return mail;
	}

	// Version
	private static String version = "TS-3.2.0";

	@Override
	public String getVersion() {
		return version;
	}

	// Build revision
	private static String buildRevision = "0";

	@Override
	public String getBuildRevision() {
		return buildRevision;
	}

	// Company
	private static String company = "Example Vendor Ltd.";

	@Override
	public String getCompany() {
		return company;
	}

	// BuildHost
	private static String buildHost = "jenkins 10.10.8.68";

	@Override
	public String getBuildHost() {
		return buildHost;
	}

	// BuildNumber
	private static String buildNumber = "1141";

	@Override
	public String getBuildNumber() {
		return buildNumber;
	}

	// Home
	private static String home = "http://www.vendor.example";

	@Override
	public String getHome() {
		return home;
	}

	public static void main(String[] args) throws Exception {
		// Only a first argument exactly equal to "-t" selects showText. No arguments, or any other
		// first argument, lead to showInfo, and further arguments are ignored.
		if (args.length != 0 && args[0].equals("-t")) {
			JReleaseInfoViewer view = new JReleaseInfoViewer(
					AppReleaseInfo.class);
			view.showText();
		} else {
			JReleaseInfoViewer view = new JReleaseInfoViewer(
					AppReleaseInfo.class);
			view.showInfo();
		}
	}
}
