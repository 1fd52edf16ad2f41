// Stand-in for net.minecraft.server.MinecraftServer: the data packs (the mod resources on the class path plus extra
// folders), their item tags and recipes, one level and its players.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MinecraftServer {
    private static final Logger LOGGER = LogManager.getLogger();
    private final List<Path> dataPackFolders;
    private final RecipeManager recipeManager = new RecipeManager();
    private final PlayerList playerList = new PlayerList(this);
    private final ServerLevel overworld;

    public MinecraftServer(List<Path> dataPackFolders) {
        this.dataPackFolders = List.copyOf(dataPackFolders);
        loadDataPacks();
        this.overworld = new ServerLevel(this, 0L);
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    /** As /reload: reads the data packs again, then syncs them to every player. */
    public void reloadResources() {
        // The game's reloadResources takes the selected pack ids and returns a future that
        // completes later; this one reloads at once on the calling thread, keeps no pack
        // selection, and sends recipes straight to each connected player.
        loadDataPacks();
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(playerList, null));
        playerList.getPlayers().stream().filter(player -> player.connection != null)
            .forEach(player -> player.connection.handleUpdateRecipes(recipeManager.getRecipes()));
    }

    /**
     * Only item tags and recipes are read; block tags and other data kinds are not loaded, unlike
     * the game.
     */
    private void loadDataPacks() {
        List<Path> roots = new ArrayList<>();
        try {
            Enumeration<URL> classPathRoots = MinecraftServer.class.getClassLoader().getResources("data");
            while (classPathRoots.hasMoreElements()) {
                URL root = classPathRoots.nextElement();
                if ("file".equals(root.getProtocol())) roots.add(Path.of(root.toURI()));
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot list the class path data packs", e);
        }
        dataPackFolders.forEach(folder -> roots.add(folder.resolve("data")));
        Map<ResourceLocation, JsonElement> tagFiles = new HashMap<>();
        Map<ResourceLocation, List<JsonElement>> tags = new HashMap<>();
        Map<ResourceLocation, JsonElement> recipes = new HashMap<>();
        for (Path root : roots) {
            readJson(root, "tags/item", tagFiles);
            tagFiles.forEach((id, json) -> {
                if (json.getAsJsonObject().has("replace") && json.getAsJsonObject().get("replace").getAsBoolean()) tags.remove(id);
                tags.computeIfAbsent(id, key -> new ArrayList<>()).add(json);
            });
            tagFiles.clear();
            readJson(root, "recipe", recipes);
        }
        Map<TagKey<Item>, List<Item>> bound = new HashMap<>();
        tags.keySet().forEach(id -> bound.put(ItemTags.create(id), List.copyOf(resolveTag(id, tags, new LinkedHashSet<>(), new LinkedHashSet<>()))));
        BuiltInRegistries.ITEM.bindTags(bound);
        recipeManager.apply(recipes);
    }

    /** Entries are item ids or #tag references; unknown ids are logged and left out. */
    private static Set<Item> resolveTag(ResourceLocation id, Map<ResourceLocation, List<JsonElement>> tags, Set<Item> items, Set<ResourceLocation> visiting) {
        // The game fails a tag with a missing required entry or referenced tag and reports cycles;
        // here an unknown item is only logged and skipped, "required" is ignored, a missing tag
        // adds nothing, and a cycle just stops.
        if (!visiting.add(id)) return items;
        for (JsonElement file : tags.getOrDefault(id, List.of())) {
            for (JsonElement entry : file.getAsJsonObject().getAsJsonArray("values")) {
                String value = entry.isJsonObject() ? entry.getAsJsonObject().get("id").getAsString() : entry.getAsString();
                if (value.startsWith("#")) {
                    resolveTag(ResourceLocation.parse(value.substring(1)), tags, items, visiting);
                } else if (BuiltInRegistries.ITEM.containsKey(ResourceLocation.parse(value))) {
                    items.add(BuiltInRegistries.ITEM.get(ResourceLocation.parse(value)));
                } else {
                    LOGGER.warn("Tag {} names unknown item {}", id, value);
                }
            }
        }
        return items;
    }

    /** Every data/<namespace>/<kind>/<path>.json below the root, by namespace:path. */
    private static void readJson(Path root, String kind, Map<ResourceLocation, JsonElement> into) {
        if (!Files.isDirectory(root)) return;
        try (Stream<Path> namespaces = Files.list(root)) {
            for (Path namespace : namespaces.toList()) {
                Path folder = namespace.resolve(kind);
                if (!Files.isDirectory(folder)) continue;
                try (Stream<Path> files = Files.walk(folder)) {
                    for (Path file : files.filter(path -> path.toString().endsWith(".json")).toList()) {
                        String path = folder.relativize(file).toString().replace('\\', '/');
                        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace.getFileName().toString(),
                            path.substring(0, path.length() - ".json".length()));
                        try (Reader reader = Files.newBufferedReader(file)) {
                            into.put(id, JsonParser.parseReader(reader));
                        } catch (RuntimeException e) {
                            LOGGER.error("Couldn't parse data file {} from {}", id, file, e);
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
