/*
 * Supplies fixed release metadata by overriding each accessor of the ReleaseInfo base class. Each
 * override returns a value held in a private static field. It also offers a command-line entry
 * point that hands this class to a viewer, which then shows that metadata.
 */
package renmetra;

import com.lanbelor.releaseinfo.ReleaseInfo;

import java.util.Date;

public class AppReleaseInfo extends ReleaseInfo
{
	/**
	 * The Date(long) constructor reads the literal as milliseconds since the epoch. The field is
	 * static, so every instance reports the same build time.
	 */
	private  static Date buildDate = new Date(1603192388928L);
	@Override
	public Date getBuildDate()
	{
		return buildDate;
	}
	private  static String project = "RenmeTra";
	@Override
	public String getProject()
	{
		return project;
	}
	private  static String buildTimeStamp = "20201020-1313";
	@Override
	public String getBuildTimeStamp()
	{
		return buildTimeStamp;
	}
	private  static String copyright = "Example Vendor Co.";
	@Override
	public String getCopyright()
	{
		return copyright;
	}
	private  static String mail = "office@vendor.example";
	@Override
	public String getMail()
	{
		return mail;
	}
	private  static String version = "TS-3.2.0";
	@Override
	public String getVersion()
	{
		return version;
	}
	private  static String buildRevision = "0";
	@Override
	public String getBuildRevision()
	{
		return buildRevision;
	}
	private  static String company = "Example Vendor Co.";
	@Override
	public String getCompany()
	{
		return company;
	}
	private  static String buildHost = "jenkins 10.10.8.68";
	@Override
	public String getBuildHost()
	{
		return buildHost;
	}
	private  static String buildNumber = "1141";
	@Override
	public String getBuildNumber()
	{
		return buildNumber;
	}
	private  static String home = "http://www.vendor.example";
	@Override
	public String getHome()
	{
		return home;
	}
	
	
	public static void main(String[] args) throws Exception 
	{
		// Only an exact first argument "-t" selects showText. No arguments, or any other first
		// argument, falls through to showInfo, and further arguments are ignored.
		if (args.length == 0 || !args[0].equals("-t"))
		{
			// The viewer is given the class object rather than an instance.
			JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
			view.showInfo();
		}
		else 
		{
			JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
			view.showText();
		}		
	}
	

}
