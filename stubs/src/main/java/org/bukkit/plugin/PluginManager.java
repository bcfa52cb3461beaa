// Part of the stand-in server (stubs/): loads plug-ins (from a jar or the classpath), enables and
// disables them, registers their commands, permissions and listeners, and calls events.
package org.bukkit.plugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private record Handler(Plugin plugin, Object listener, Method method, boolean ignoreCancelled) {
    }

    private final Server server;
    private final List<Handler> handlers = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final Set<String> defaultPermissions = new HashSet<>();

    public PluginManager(Server server) {
        this.server = server;
    }

    public Plugin loadPlugin(File jar) throws IOException {
        return loadPlugin(new URLClassLoader(new URL[]{jar.toURI().toURL()}, getClass().getClassLoader()));
    }

    /** Reads plugin.yml from the loader, creates the main class and declares its commands and permissions. */
    public Plugin loadPlugin(ClassLoader loader) throws IOException {
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IOException("No plugin.yml");
            }
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin;
        try {
            plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IOException("Cannot create " + description.getMain(), e);
        }
        plugin.init(server, description, new File("plugins", description.getName()), loader);
        description.getCommands().forEach((name, values) -> {
            List<String> aliases = new ArrayList<>();
            if (values != null && values.get("aliases") instanceof List<?> list) {
                list.forEach(a -> aliases.add(String.valueOf(a).toLowerCase()));
            }
            commands.put(name.toLowerCase(), new PluginCommand(name, aliases, plugin));
        });
        description.getPermissions().forEach((node, values) -> {
            // Only a default of true is kept here, while Bukkit also accepts false, op and notop,
            // so nodes defaulting to op or notop count as not granted by default in this stub.
            if (values != null && "true".equals(String.valueOf(values.get("default")))) {
                defaultPermissions.add(node);
            }
        });
        return plugin;
    }

    public PluginCommand getCommand(String nameOrAlias) {
        String label = nameOrAlias.toLowerCase();
        PluginCommand command = commands.get(label);
        if (command == null) {
            command = commands.values().stream().filter(c -> c.getAliases().contains(label)).findFirst().orElse(null);
        }
        return command;
    }

    public boolean isDefaultPermission(String node) {
        return defaultPermissions.contains(node);
    }

    public void enablePlugin(Plugin plugin) {
        try {
            ((JavaPlugin) plugin).setEnabled(true);
        } catch (RuntimeException e) {
            System.err.println("Error occurred while enabling " + plugin.getDescription().getName());
            e.printStackTrace();
            disablePlugin(plugin);
        }
    }

    /** Runs onDisable, then cancels the plug-in's tasks and drops its listeners. */
    public void disablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            ((JavaPlugin) plugin).setEnabled(false);
            server.getScheduler().cancelTasks(plugin);
            handlers.removeIf(h -> h.plugin == plugin);
        }
    }

    /** Registers every @EventHandler method of the listener that takes one parameter. */
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods, inherited ones included, are scanned and the handler's priority is
        // never read, unlike Bukkit, which also registers the listener class's own non-public
        // handlers.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1) {
                handlers.add(new Handler(plugin, listener, method, annotation.ignoreCancelled()));
            }
        }
    }

    public void callEvent(Object event) {
        // Handlers run in registration order instead of being sorted by priority as in Bukkit, and
        // a handler's exception is printed to standard error rather than logged through the
        // server.
        for (Handler h : new ArrayList<>(handlers)) {
            if (!h.method.getParameterTypes()[0].isInstance(event)
                    || h.ignoreCancelled && event instanceof Cancellable c && c.isCancelled()) {
                continue;
            }
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException e) {
                System.err.println("Could not pass event " + event.getClass().getSimpleName() + " to " + h.plugin.getDescription().getName());
                e.getCause().printStackTrace();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
