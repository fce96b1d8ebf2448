package norletec;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class AppReleaseInfoTest {
	@Test
	public void releaseInfoPrintsAsText() throws Exception {
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(text, true));
		try {
			AppReleaseInfo.main(new String[] { "-t" });
		} finally {
			System.setOut(out);
		}
		assertTrue(text.toString().contains("NorleTec"));
	}
}
