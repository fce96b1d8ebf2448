package norletec;

import com.lanbelor.releaseinfo.ReleaseInfoViewer;

/**
 * The release info viewer of this package, as the JReleaseInfo tool places it beside AppReleaseInfo.
 */
class JReleaseInfoViewer extends ReleaseInfoViewer {
	JReleaseInfoViewer(Class<?> infoClass) {
		super(infoClass);
	}
}
