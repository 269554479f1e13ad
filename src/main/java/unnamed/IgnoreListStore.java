/*
 * Keeps a process-wide set of ignored package names, loaded from AppPreferences under
 * "ignore_set_key", and writes the full set back after each add or remove.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 维护忽略黑名单
 */
public class IgnoreListStore {
	private static IgnoreListStore instance = null;
	private static Set<String> ignored = new HashSet<String>();

	private IgnoreListStore() {
		// Replaces the static set with a new HashSet built from the stored one, so later edits
		// change only this set until it is written back.
		ignored = new HashSet<String>(AppPreferences.getInstance().getStringSet("ignore_set_key", new HashSet<String>()));
	}

	public static IgnoreListStore getInstance() {
		if (instance == null) {
			synchronized (IgnoreListStore.class) {
				instance = new IgnoreListStore();
			}
		}
		return instance;
	}

	public void addIgnored(String pkg) {
		ignored.add(pkg);
		AppPreferences.getInstance().putStringSet("ignore_set_key", ignored);
	}

	public List<String> getIgnored() {
		// Returns a new list in HashSet order, which callers may change without affecting the
		// store.
		return new ArrayList<String>(ignored);
	}

	public void removeIgnored(String pkg) {
		ignored.remove(pkg);
		AppPreferences.getInstance().putStringSet("ignore_set_key", ignored);
	}
}
