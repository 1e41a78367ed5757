// Stand-in for the Webtrends-style optimisation SDK used by WTOptTextView/WTOptWebView, written from the app's calls.
package com.calnenix.mobile.analytics;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Options come from an optimisation server, which is not here: the registry records the views
 * that register and has no option for any identifier.
 */
public class Optimizer {
    private static final Optimizer INSTANCE = new Optimizer();
    private final Registry registry = new Registry();

    public static Optimizer getInstance() {
        return INSTANCE;
    }

    public Registry getRegistry() {
        return registry;
    }

    public static class Registry {
        private final Map<String, Set<Integer>> views = new HashMap<>();
        private final OptionStore optionStore = new OptionStore();

        public synchronized void registerView(String optionKey, String wtIdentifier, int viewHash) {
            Set<Integer> hashes = views.get(wtIdentifier);
            if (hashes == null) views.put(wtIdentifier, hashes = new HashSet<>());
            hashes.add(viewHash);
        }

        public OptionStore getOptionStore() {
            return optionStore;
        }

        /** The option for an identifier, as its fields; null when there is none. */
        public Map<String, Object> getOption(String wtIdentifier) {
            return null;
        }
    }

    public static class OptionStore {
        public List<Map<String, Object>> getRelatedOptions(String wtIdentifier) {
            return Collections.emptyList();
        }
    }
}
