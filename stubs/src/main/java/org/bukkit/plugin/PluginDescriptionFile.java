package org.bukkit.plugin;

import java.io.Reader;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

/** Stand-in for Bukkit's PluginDescriptionFile: a plug-in's name, main class, version and commands, read from its plugin.yml. */
public class PluginDescriptionFile {
    private final Map<String, Object> yaml;

    public PluginDescriptionFile(Reader reader) {
        yaml = new Yaml().load(reader);
    }

    public String getName() {
        return (String) yaml.get("name");
    }

    public String getMain() {
        return (String) yaml.get("main");
    }

    public String getFullName() {
        return getName() + " v" + yaml.get("version");
    }

    public Map<?, ?> getCommands() {
        return (Map<?, ?>) yaml.getOrDefault("commands", Map.of());
    }
}
