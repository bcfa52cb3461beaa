/*
 * Drives /rp through StandIn's run, which takes console-style lines such as "/rp ...", "tick N"
 * and "player Name" and returns the transcript. The tests check which save names create accepts,
 * what a non-op may run and what a flagged plugin still lets through after a bad config. Each test
 * builds its own StandIn, and "player" switches the sender for the later lines of that instance.
 */
package me.zenratro.rainbowspro;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Save names of permanent rainbows, and the permission and bad-config gates of /rp. */
class CommandRulesTest {

    private static final String HELP = "/rp help - Open this menu";
    /**
     * Subcommands that need more than the default rights, each written with full arguments;
     * whileFlaggedOnlyReloadAndBareRpGetThrough reuses all of them except the first, reload.
     */
    private static final String[] GATED = {"reload", "spawn Classic 5", "spawnrandom", "create Classic x", "cancel", "list",
            "delete x", "treasure", "start", "stop"};

    /**
     * Sorts the names because File.list gives no fixed order; the folder must exist, or list
     * returns null and the sort throws.
     */
    private static String[] saved(StandIn s) {
        String[] names = new File(s.plugin.getDataFolder(), "Permanent Rainbows").list();
        Arrays.sort(names);
        return names;
    }

    @Test
    void takenSaveNamesAreRefusedWhetherSavedOrPending() {
        StandIn s = new StandIn();
        // 600 ticks is the 30-second wait before a pending rainbow is written, so "home" is saved
        // here, while "away" below stays pending.
        s.run("/rp create Classic home", "tick 600");
        assertTrue(s.run("/rp create Lucky home").contains("Invalid rainbow save-name: 'home', It's already in use"));

        s.run("/rp create Lucky away");
        // Alex is made an op so the create gets as far as the name check, and it is still refused
        // because Steve's pending "away" holds the name.
        String other = s.run("player Alex op", "/rp create Classic away");
        assertTrue(other.contains("[Alex] Invalid rainbow save-name: 'away', It's already in use"), other);
        // Switching back to Steve lets him cancel his own pending "away", so it is never written.
        assertTrue(s.run("player Steve", "/rp cancel").contains("Permanent rainbow 'away' has not been saved."));
        // Only the saved name ends up as a file, stored as the save name plus ".json".
        assertArrayEquals(new String[]{"home.json"}, saved(s));
    }

    @Test
    void saveNameEscapingTheFolderWritesNothing() {
        StandIn s = new StandIn();
        // Even after the full 600-tick wait, nothing lands one level up in the data folder or
        // inside the save folder.
        s.run("/rp create Classic ../escape", "tick 600");
        assertFalse(new File(s.plugin.getDataFolder(), "escape.json").exists());
        assertArrayEquals(new String[0], saved(s));
    }

    @Test
    void nonOpGetsTheDefaultCommandsOnly() {
        StandIn s = new StandIn();
        s.run("player Alex");
        assertTrue(s.run("/rp help").contains("[Alex] " + HELP));
        assertTrue(s.run("/rp rainbowlist").contains("[Alex] [RainbowsPro] Your available rainbow names are: Classic, Lucky"));
        for (String sub : GATED) {
            String out = s.run("/rp " + sub);
            assertTrue(out.contains("[Alex] [RainbowsPro] You have no permission to perform that command"), out);
        }
    }

    @Test
    void whileFlaggedOnlyReloadAndBareRpGetThrough() {
        // Setting Classic's height to 0 is one of the edits ConfigRulesTest lists as rejected, and
        // it leaves the plugin flagged.
        StandIn s = new StandIn("v1_20_R2", StandIn.config("height: 8\n", "height: 0\n"));
        List<String> subs = new ArrayList<>(List.of("help", "discord", "patreon", "rainbowlist", "nonsense"));
        // Every gated subcommand except reload, which must still get through.
        subs.addAll(List.of(GATED).subList(1, GATED.length));
        for (String sub : subs) {
            String out = s.run("/rp " + sub);
            assertTrue(out.contains("There is an error in your config file, commands are disabled"), sub + ": " + out);
        }
        // A bare /rp is not blocked and still prints the help menu.
        assertTrue(s.run("/rp").contains(HELP));
        // Reload re-reads the still-bad config and reports that failure instead of the flag
        // message.
        assertTrue(s.run("/rp reload").contains("There was an error reloading the plugin"));
    }
}
