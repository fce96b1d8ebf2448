/*
 * Captures what AppReleaseInfo.main prints for "-t" and expects the checked name literal in the
 * text.
 */
package renmetra;

import static org.junit.Assert.assertTrue;

import com.lanbelor.configuration.Output;

import org.junit.Test;

public class AppReleaseInfoTest {
	@Test
	public void releaseInfoPrintsAsText() throws Exception {
		assertTrue(Output.of(() -> AppReleaseInfo.main(new String[] { "-t" })).contains("RenmeTra"));
	}
}
