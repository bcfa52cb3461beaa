/*
 * Stores permanent rainbows as one JSON file each, named after the save name, in a "Permanent
 * Rainbows" folder inside the plugin's data folder. The constructor sets the static folder that
 * the static methods use. Until it has run, deleting does nothing and the list methods return
 * null. Listings combine the saved files with RainbowCreator's pending permanent rainbows.
 */
package me.zenratro.rainbowspro.rainbowdata;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import me.zenratro.rainbowspro.RainbowsPro;
import me.zenratro.rainbowspro.rainbows.Rainbow;
import me.zenratro.rainbowspro.rainbows.RainbowCreator;

public class RainbowDataManager {

    private final RainbowsPro plugin;

    private static File rainbowDataFolder;
    private static final Gson gson = new Gson();

    public RainbowDataManager(RainbowsPro plugin) {
        this.plugin = plugin;
        rainbowDataFolder = new File(plugin.getDataFolder(), "Permanent Rainbows");
        // mkdir creates only this last level and does nothing when the folder already exists.
        rainbowDataFolder.mkdir();
    }

    public static void saveToFile(Rainbow rainbow, String saveName) {
        if (rainbow == null) return;
        try {
            final RainbowData data = new RainbowData(rainbow);
            final File file = new File(rainbowDataFolder, saveName + ".json");
            // Refuses save names that resolve outside the folder, such as "../x", so nothing is
            // written there; an existing file with the same name is overwritten.
            if (!isInsideDataFolder(file)) return;
            try (FileWriter writer = new FileWriter(file)) {
                writer.write(gson.toJson(data));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static boolean isInsideDataFolder(File file) throws IOException {
        // Canonical paths resolve ".." and symbolic links, and Path.startsWith compares whole name
        // elements, so a sibling such as "Permanent Rainbows2" does not count as inside.
        return file.getCanonicalFile().toPath().startsWith(rainbowDataFolder.getCanonicalFile().toPath());
    }

    public static void deleteFile(String saveName) {
        if (rainbowDataFolder != null) {
            final File[] rainbowDataFiles = rainbowDataFolder.listFiles();
            if (rainbowDataFiles != null) {
                for (File file : rainbowDataFiles) {
                    // Matching ignores case, and RainbowCreator's permanent rainbows are refreshed
                    // after each file deleted.
                    if (file.getName().equalsIgnoreCase(saveName + ".json")) {
                        file.delete();
                        RainbowCreator.refreshPermanentRainbows();
                    }
                }
            }
        }
    }

    public static List<RainbowData> getPermanentRainbows() {
        if (rainbowDataFolder != null) {
            // listFiles returns null when the folder is missing or cannot be read, which leads to
            // the null return below; every file is read, whatever its extension.
            final File[] rainbowDataFiles = rainbowDataFolder.listFiles();
            if (rainbowDataFiles != null) {
                final List<RainbowData> permanentRainbowDataList = new ArrayList<>();
                for (File file : rainbowDataFiles) {
                    try(BufferedReader reader = new BufferedReader(new FileReader(file))) {
                        // Every file in the folder is parsed as RainbowData. A file that cannot be
                        // read or parsed is logged and skipped, and an empty one, read as null, too.
                        RainbowData rainbowData = gson.fromJson(reader, RainbowData.class);
                        if (rainbowData != null) permanentRainbowDataList.add(rainbowData);
                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                    }
                }
                return permanentRainbowDataList;
            }
        }
        return null;
    }

    /**
     * Returns the save names joined by ", ", or null when getPermanentRainbowStringList gives
     * null; that list is built twice here, reading the folder each time.
     */
    public static String getPermanentRainbowSaveNamesFormatted() {
        if (getPermanentRainbowStringList() != null) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String saveName : getPermanentRainbowStringList()) {
                stringBuilder.append(saveName).append(", ");
            }
            // Removes the separator after the last name: "a, b, " becomes "a, b".
            stringBuilder.delete(stringBuilder.length() - 2, stringBuilder.length());
            return stringBuilder.toString();
        }
        return null;
    }

    public static List<String> getPermanentRainbowStringList() {
        List<RainbowData> permanentRainbows = getPermanentRainbows();
        // Null unless the folder could be listed and there is at least one saved or pending
        // rainbow, so callers never get an empty list.
        if (permanentRainbows != null && (!permanentRainbows.isEmpty() || !RainbowCreator.getPendingPermanentRainbows().isEmpty())) {
            List<String> permanentRainbowNames = permanentRainbows.stream().map(RainbowData::getSaveName).collect(Collectors.toList());
            // Pending save names, taken from the map's values, follow the saved ones; a name found
            // in both appears twice.
            permanentRainbowNames.addAll(RainbowCreator.getPendingPermanentRainbows().values());
            return permanentRainbowNames;
        }
        return null;
    }

}
