/*
 * Maps module names to IApiModule instances in a HashMap, one module per name. A module with a
 * null or empty name is not added, and adding a second module under a taken name replaces the
 * first without releasing it. Removal and releaseModules call release on the modules they drop.
 */
package com.yy.mobile.util.javascript.apiModule;

import com.yy.mobile.util.log.Logger2;

import java.util.HashMap;
import java.util.Map;

public class ApiModuleManager implements IApiModuleManager {

    private Map<String, IApiModule> modules = new HashMap<String, IApiModule>();

    @Override
    public void addModule(IApiModule module) {
        if(module.getModuleName() != null && module.getModuleName().length() > 0) {
            modules.put(module.getModuleName(), module);
        } else {
            Logger2.warn(this, "invalid module name, skip mapping.");
        }
    }

    @Override
    public void removeModule(IApiModule module) {
        modules.remove(module.getModuleName());
        // Releases the module passed in, even when the map held a different instance under that
        // name.
        module.release();
    }

    @Override
    public void removeModuleByName(String moduleName) {
        IApiModule module = modules.get(moduleName);
        if(module != null) {
            removeModule(module);
        }
    }

    @Override
    public IApiModule getModule(String moduleName) {
        return modules.get(moduleName);
    }

    public void releaseModules() {
        for (Map.Entry<String, IApiModule> entry : modules.entrySet()) {
            IApiModule module = entry.getValue();
            module.release();
        }
        // Cleared after the loop, because removing entries while iterating would fail.
        modules.clear();
    }
}
