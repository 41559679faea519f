/*
 * Collects R.type.name references from the main and stub Java sources with a regex and checks each
 * one against the generated R class and against the runtime Resources. The lookbehind skips
 * references preceded by a dot or word character, such as android.R.id.x. References are
 * deduplicated and sorted in a TreeSet, and all failures are gathered into one message.
 */
package tests;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.res.Resources;

/**
 * Every R.<type>.<name> the main sources use must exist in the built resources, at the id the
 * app's R class gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	private static final Pattern REF = Pattern.compile(
			"(?<![\\w.])R\\.(layout|id|string|drawable|color|anim|array|raw|xml)\\.(\\w+)");

	@Test
	public void everyReferencedResourceResolvesToItsId() throws Exception {
		Set<String> refs = new TreeSet<String>();
		for (String dir : new String[] { "src/main/java", "stubs/java" }) {
			if (!new File(dir).isDirectory())
				continue;
			List<Path> files;
			try (Stream<Path> s = Files.walk(new File(dir).toPath())) {
				files = s.filter(p -> p.toString().endsWith(".java") && !p.endsWith("R.java"))
						.collect(Collectors.toList());
			}
			for (Path p : files) {
				Matcher m = REF.matcher(new String(Files.readAllBytes(p), "UTF-8"));
				while (m.find())
					refs.add(m.group(1) + "/" + m.group(2));
			}
		}
		// Guards against a walk that finds nothing, since an empty set would pass the check below.
		assertTrue("no references found", refs.size() > 100);

		Resources res = RuntimeEnvironment.getApplication().getResources();
		StringBuilder failures = new StringBuilder();
		for (String ref : refs) {
			String type = ref.substring(0, ref.indexOf('/'));
			String name = ref.substring(ref.indexOf('/') + 1);
			int expected;
			try {
				expected = Class.forName("com.pridato.fotmobx.R$" + type).getField(name).getInt(null);
			} catch (NoSuchFieldException e) {
				failures.append(ref).append(": not in R\n");
				continue;
			}
			// getIdentifier gives 0 when no resource matches, so a missing resource is reported as
			// a mismatch in hex.
			int actual = res.getIdentifier(name, type, "com.pridato.fotmobx");
			if (actual != expected)
				failures.append(ref).append(": ").append(Integer.toHexString(actual))
						.append(" instead of ").append(Integer.toHexString(expected)).append('\n');
		}
		assertTrue(refs.size() + " references\n" + failures, failures.length() == 0);
	}
}
