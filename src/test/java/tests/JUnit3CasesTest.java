package tests;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Enumeration;

import junit.framework.TestFailure;
import junit.framework.TestResult;
import junit.framework.TestSuite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app's JUnit 3 cases inside Robolectric's sandbox, since they call
 * android.util.Log and Xml.
 */
@RunWith(RobolectricTestRunner.class)
public class JUnit3CasesTest {

	private static void run(Class<?> cases) {
		// In name order: a case of WebMessageParserTest reads what an earlier one leaves behind,
		// and the sandbox's class loader does not keep the declaration order.
		TestSuite suite = new TestSuite();
		for (Method m : sorted(cases.getMethods()))
			if (m.getName().startsWith("test") && m.getParameterTypes().length == 0)
				suite.addTest(TestSuite.createTest(cases, m.getName()));
		TestResult result = new TestResult();
		suite.run(result);
		StringBuilder failures = new StringBuilder();
		for (Enumeration<TestFailure> e = result.failures(); e.hasMoreElements();)
			failures.append(e.nextElement().toString()).append('\n');
		for (Enumeration<TestFailure> e = result.errors(); e.hasMoreElements();)
			failures.append(e.nextElement().trace()).append('\n');
		assertTrue(result.runCount() + " run\n" + failures, result.wasSuccessful() && result.runCount() > 0);
	}

	private static Method[] sorted(Method[] methods) {
		Arrays.sort(methods, (a, b) -> a.getName().compareTo(b.getName()));
		return methods;
	}

	@Test
	public void dataCacheTests() {
		run(DataCacheTests.class);
	}

	@Test
	public void scoreDBTests() {
		run(ScoreDBTests.class);
	}

	@Test
	public void matchStartCalculatorTests() {
		run(MatchStartCalculatorTests.class);
	}

	@Test
	public void webMessageParserTest() {
		run(WebMessageParserTest.class);
	}
}
