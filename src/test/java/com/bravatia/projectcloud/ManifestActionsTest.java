/*
 * Walks every Java source under src/main/java and collects each quoted string that starts with
 * com.bravatia. or com.jskj. followed by word characters and dots. It then asks the Robolectric
 * package manager whether some activity answers that string as a plain intent action. The test
 * fails if fewer than 81 distinct strings are found, or if any string resolves to nothing.
 */
package com.bravatia.projectcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** Every action string that the app's code starts answers to an activity of the manifest. */
public class ManifestActionsTest extends AppTestBase {

	@Test
	public void everyActionTheCodeStartsResolves() throws Exception {
		Pattern action = Pattern.compile("\"((com\\.bravatia|com\\.jskj)\\.[\\w.]+)\"");
		List<Path> sources;
		// The path is relative, so the test must run with the module directory as its working
		// directory.
		try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
			sources = files.filter(f -> f.toString().endsWith(".java")).collect(Collectors.toList());
		}
		// TreeSets drop duplicates found in several files and keep the failure message sorted.
		Set<String> found = new TreeSet<String>(), missing = new TreeSet<String>();
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		for (Path source : sources) {
			Matcher m = action.matcher(new String(Files.readAllBytes(source), StandardCharsets.UTF_8));
			while (m.find()) {
				found.add(m.group(1));
				// MATCH_DEFAULT_ONLY keeps only activities whose filters carry the default
				// category, which are the ones a plain startActivity with this action can reach.
				if (pm.resolveActivity(new Intent(m.group(1)), PackageManager.MATCH_DEFAULT_ONLY) == null) {
					missing.add(m.group(1));
				}
			}
		}
		// The floor catches a walk that found no sources, which would leave missing empty and
		// pass.
		assertTrue(found.size() > 80);
		assertEquals(new TreeSet<String>(), missing);
	}
}
