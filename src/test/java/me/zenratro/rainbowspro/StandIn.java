package me.zenratro.rainbowspro;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.stream.Stream;

import org.bukkit.Server;
import org.bukkit.craftbukkit.Main;

/**
 * Test helper: a fresh stand-in server (in Surefire's working folder) with this plug-in loaded from
 * the classpath through its plugin.yml, enabled with the op Steve, and driven through the console.
 */
public class StandIn {

    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    public final Server server;
    public final RainbowsPro plugin;
    public final Main console;

    public StandIn() {
        this("v1_20_R2", null);
    }

    /** The server version, and a config.yml to enable with in place of the bundled one (or null). */
    public StandIn(String version, String configYml) {
        this(version, configYml, true);
    }

    private StandIn(String version, String configYml, boolean wipe) {
        try {
            File plugins = new File("plugins");
            if (wipe && plugins.exists()) {
                try (Stream<java.nio.file.Path> paths = Files.walk(plugins.toPath())) {
                    paths.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
                }
            }
            System.setProperty("server.version", version);
            server = Server.create(new PrintStream(output, true, StandardCharsets.UTF_8));
            plugin = (RainbowsPro) server.getPluginManager().loadPlugin(getClass().getClassLoader());
            if (configYml != null) {
                plugin.getDataFolder().mkdirs();
                Files.writeString(new File(plugin.getDataFolder(), "config.yml").toPath(), configYml);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        console = new Main(server, plugin);
    }

    /** Disables the plug-in and starts a new server on the same plugins folder. */
    public StandIn restart() {
        run("disable");
        return new StandIn(server.getVersionPackage(), null, false);
    }

    /** The bundled config.yml with each "from" replaced by the following "to". */
    public static String config(String... fromTo) {
        try (var in = StandIn.class.getResourceAsStream("/config.yml")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            for (int i = 0; i < fromTo.length; i += 2) {
                text = text.replace(fromTo[i], fromTo[i + 1]);
            }
            return text;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Everything printed so far. */
    public String output() {
        return output.toString(StandardCharsets.UTF_8);
    }

    /** Plays the console lines and returns what they printed. */
    public String run(String... lines) {
        int start = output.size();
        for (String line : lines) {
            console.execute(line);
        }
        return output.toString(StandardCharsets.UTF_8).substring(start);
    }
}
