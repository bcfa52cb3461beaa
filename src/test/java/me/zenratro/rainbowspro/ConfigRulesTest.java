/*
 * Feeds the bundled config through one bad edit at a time and checks that enabling reports exactly
 * the expected message on the console. badEdits supplies each case as the text to replace, its
 * replacement (empty to delete the key) and the message. StandIn.config(from, to) builds the
 * edited config, and the test starts a StandIn on it. It then checks that the plugin stays enabled
 * yet refuses commands.
 */
package me.zenratro.rainbowspro;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.Stream;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/** The checks of RainbowCreator and RandomRainbowManager: each bad edit of the bundled config and its message. */
class ConfigRulesTest {

    /**
     * c, l and layer are the shared tails naming the rainbow or layer each check blames. The
     * expected values show how each key is read: height, length, spread and speed print as
     * decimals (0 becomes "0.0", -1 becomes "-1.0"), while refresh-rate, time, chance, the radii,
     * particle size and RGB print as whole numbers.
     */
    static Stream<Arguments> badEdits() {
        String c = "for rainbow 'Classic'. ";
        String l = "for rainbow 'Lucky'. ";
        String layer = "for layer '1' of rainbow 'Classic'. ";
        // Bounds as the messages state them: a max depth of 1 fails against the min depth of 2,
        // and a placeholder time of 120 fails because it must be strictly below the interval of
        // 120. A no-spawn-radius of 50 fails for equalling the area radius of 50. The first "B:
        // 255" in the config belongs to layer '3', so that message names it rather than layer '1'.
        return Stream.of(
                Arguments.of("height: 8\n", "height: 0\n", "Invalid height " + c + "Height must be > 0 but was: 0.0"),
                Arguments.of("    height: 8\n", "", "You must define a height for rainbow: 'Classic'"),
                Arguments.of("length: 20\n    # Ticks", "length: 0\n    # Ticks", "Invalid length " + c + "Length must be > 0 but was: 0.0"),
                Arguments.of("length: 20\n    # Ticks", "# Ticks", "You must define a length for rainbow: 'Classic'"),
                Arguments.of("refresh-rate: 10\n    # Seconds", "refresh-rate: 0\n    # Seconds",
                        "Invalid refresh rate " + c + "Refresh rate must be > 0 but was: 0"),
                Arguments.of("refresh-rate: 10\n    # Seconds", "# Seconds", "You must define a refresh-rate for rainbow: 'Classic'"),
                Arguments.of("time: 60", "time: 0", "Invalid time " + c + "Time must be > 0 but was: 0"),
                Arguments.of("time: '%TIME%'", "time: soon",
                        "Invalid time " + l + "Time must be an integer or placeholder %TIME%, but was soon"),
                Arguments.of("chance: 0", "chance: -1", "Invalid chance " + c + "Chance must be positive but was: -1"),
                // Classic (chance 0) gets the same bad treasure keys but is not checked for them.
                Arguments.of("treasure-radius: 10", "treasure-radius: -1",
                        "Invalid treasure-radius area " + l + "Treasure radius must be positive but was: -1"),
                Arguments.of("treasure-min-depth: 2", "treasure-min-depth: -1",
                        "Invalid treasure-min-depth " + l + "Minimum treasure depth must be positive but was: -1"),
                Arguments.of("treasure-max-depth: 5", "treasure-max-depth: 1",
                        "Invalid treasure-max-depth " + l + "Maximum treasure depth must be at least 2 (treasure-min-depth) but was: 1"),
                Arguments.of("treasure-max-offset: 3", "treasure-max-offset: -1",
                        "Invalid treasure-max-offset " + l + "Maximum treasure offset must be positive but was: -1"),
                Arguments.of("placeholder-%TIME%: 60", "placeholder-%TIME%: 120",
                        "Invalid time " + l + "Time must be < random-rainbow-interval (120) but was: 120"),
                Arguments.of("layers:", "stripes:", "You must define layers for rainbow: 'Classic'"),
                Arguments.of("particle: REDSTONE", "particle: GLITTER", "Invalid particle 'GLITTER' for layer '1' of rainbow 'Classic'"),
                Arguments.of("        particle: REDSTONE\n", "", "You must define a particle for layer: '1' of rainbow 'Classic'"),
                Arguments.of("R: 255", "R: 256", "Invalid R value " + layer + "RGB values must be in range 0-255 but was: 256"),
                Arguments.of("G: 0\n", "G: -1\n", "Invalid G value " + layer + "RGB values must be in range 0-255 but was: -1"),
                Arguments.of("B: 255", "B: 256",
                        "Invalid B value for layer '3' of rainbow 'Classic'. RGB values must be in range 0-255 but was: 256"),
                Arguments.of("particle-size: 2", "particle-size: 0", "Invalid particle size " + layer + "Particle size must be > 0 but was: 0"),
                Arguments.of("height: 0.3", "height: -0.3", "Invalid height " + layer + "Height must be positive but was: -0.3"),
                Arguments.of("spread: 0.5", "spread: 0", "Invalid spread " + layer + "Spread must be > 0 but was: 0.0"),
                Arguments.of("speed: 0\n", "speed: -1\n", "Invalid speed " + layer + "Speed must be positive but was: -1.0"),
                Arguments.of("  - world", "  - nether", "Invalid random world name 'nether' in random-rainbow-worlds."),
                Arguments.of("random-rainbow-worlds:\n  - world", "random-rainbow-worlds: []",
                        "You must define at least 1 world in random-rainbow-worlds."),
                Arguments.of("random-rainbow-worlds:\n  - world\n", "", "You must define random-rainbow-worlds."),
                Arguments.of("  X: 0\n", "", "You must define a the X coordinate of the random-area-center."),
                Arguments.of("  Z: 0\n", "", "You must define a the Z coordinate of the random-area-center."),
                Arguments.of("random-area-radius: 50", "random-area-radius: -1",
                        "Invalid radius for random rainbow area. Radius must be > 0 but was: -1"),
                Arguments.of("random-area-radius: 50\n", "", "You must define a random-area-radius."),
                Arguments.of("no-spawn-radius: 5", "no-spawn-radius: 50",
                        "Invalid no-spawn-radius for random rainbow area. no-spawn-radius must be < random-area-radius (50) but was: 50"));
    }

    /**
     * The display name is the expected message, so a failing case is named by the check it covers.
     */
    @ParameterizedTest(name = "{2}")
    @MethodSource("badEdits")
    void badConfigIsReportedAtEnableAndFlagsThePlugin(String from, String to, String message) {
        String config = StandIn.config(from, to);
        // Guards against a from text that is absent from the bundled config, which would leave the
        // config unchanged and test nothing.
        assertTrue(!config.equals(StandIn.config()), "the edit must change the config");
        StandIn s = new StandIn("v1_20_R2", config);

        // The message is matched as a whole console line, with the plugin prefix in front and the
        // newline after it, so a message with any words added or missing fails.
        assertTrue(s.output().contains("[console] [RainbowsPro] " + message + "\n"), s.output());
        // A config error does not disable the plugin; it leaves the plugin flagged, which the next
        // line checks through a command.
        assertTrue(s.plugin.isEnabled());
        // Non-ops may run rainbowlist, so the refusal here comes from the flag, not from a
        // permission.
        assertTrue(s.run("/rp rainbowlist").contains("There is an error in your config file"));
    }
}
