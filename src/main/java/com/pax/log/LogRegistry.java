/*
 * Holds an ordered list of registered names with no duplicates, plus a class map. PaxLogWrapper
 * adds names to the list directly through the package-visible field. It also hands this same
 * object to the file loggers it builds in setLogConfig.
 */
package com.pax.log;

import java.util.ArrayList;
import java.util.HashMap;

final class LogRegistry {

    private HashMap<String, Class> classRegistry = new HashMap<String, Class>();
    ArrayList<String> registeredNames = new ArrayList<String>();

    private HashMap<String, Class> getClassRegistry() {
        return classRegistry;
    }

    private ArrayList<String> getRegisteredNames() {
        return registeredNames;
    }

    private boolean isEmpty() {
        return registeredNames.isEmpty();
    }

    private void clearRegisteredNames() {
        registeredNames.clear();
    }

    private void registerLog(String name) {
        if (!LogUtils.isEmpty(name) && !registeredNames.contains(name)) {
            registeredNames.add(name);
        }
    }
}//class end
